/*
 * Robolectric tests for the quick-note lead form, stopping and viewing drip e-mails, a lead's
 * read-only note, the survey questionnaire and an event hub's survey links, each checked against
 * Store rows. row adds a table row and is also used by LeadMailRecordTest; quickNote fills and
 * saves the quick-note form. Screens load their data after setup, so the tests call settle in
 * rounds of at most 50 until a list, an adapter or a text appears.
 */
package com.selvotor.mobileapps.mleadsenterprise;

import static com.selvotor.mobileapps.mleadsenterprise.FollowupLeadTest.settle;
import static com.selvotor.mobileapps.mleadsenterprise.FollowupLeadTest.signedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.selvotor.mobileapps.mleadsenterprise.modules.event.ViewEventRegister;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.AddLeadActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.LeadQuickNoteActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.StopDripEmailList;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.SurveyQuestionnaire;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.ViewNote;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.ViewSurvey;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.View_Drip_Message;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.viewpage;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.Store;

public class LeadNoteDripSurveyTest extends AppTest {
	/**
	 * Adds a mutable copy, because a Map.of row could not take the later put calls the tests make
	 * on Store rows; the Store class lock is held, as in the other tests that touch Store.
	 */
	static void row(String table, Map<String, String> values) {
		synchronized (Store.class) {
			Store.rows(table).add(new HashMap<>(values));
		}
	}

	/**
	 * Waits up to 50 rounds for the event spinner's adapter, fills name, e-mail and note, and
	 * presses Save without waiting; callers poll isFinishing or read the dialog.
	 */
	static LeadQuickNoteActivity quickNote(String first, String email) throws InterruptedException {
		LeadQuickNoteActivity screen = Robolectric.buildActivity(LeadQuickNoteActivity.class).setup().get();
		Spinner events = screen.findViewById(R.id.spnEvent);
		for (int i = 0; i < 50 && events.getAdapter() == null; i++) settle(1);
		((EditText) screen.findViewById(R.id.FirstNameEditText)).setText(first);
		((EditText) screen.findViewById(R.id.LastNameEditText)).setText("Lee");
		((EditText) screen.findViewById(R.id.EmailEditText)).setText(email);
		((EditText) screen.findViewById(R.id.NotesEditText)).setText("Met at the booth");
		screen.findViewById(R.id.btn_save).performClick();
		return screen;
	}

	@Test
	public void aQuickNoteLeadIsAddedToTheNearestEvent() throws Exception {
		String me = signedIn("j5@example.com");
		// One event lies in the past and one in the future; the lead is expected on the future
		// one.
		row("event", Map.of("user_id", me, "eventId", "51", "eventName", "Past fair", "eventDate", "2020-01-01", "type", "E"));
		row("event", Map.of("user_id", me, "eventId", "52", "eventName", "Next fair", "eventDate", "2099-01-01", "type", "E"));
		LeadQuickNoteActivity screen = quickNote("Ann", "ann.lee@example.com");
		for (int i = 0; i < 50 && !screen.isFinishing(); i++) settle(1);
		assertTrue(screen.isFinishing());
		Map<String, String> lead = Store.rows("lead").stream().filter(r -> "ann.lee@example.com".equals(r.get("email"))).findFirst().get();
		// The lead keeps the signed-in user, event 52, the typed name and note, lead type 6 and
		// scan type quicknote.
		assertEquals(List.of(me, "52", "Ann", "Met at the booth", "6", "quicknote"), List.of(lead.get("user_id"), lead.get("eventId"),
				lead.get("firstName"), lead.get("notes"), lead.get("addedLeadType"), lead.get("scantypes")));
	}

	@Test
	public void aQuickNoteNeedsAValidEmail() throws Exception {
		String me = signedIn("j5b@example.com");
		row("event", Map.of("user_id", me, "eventId", "53", "eventName", "Fair", "eventDate", "2099-01-01", "type", "E"));
		LeadQuickNoteActivity screen = quickNote("Ann", "not-an-email");
		// An address without @ raises EmailInvalidHint, and the form stays open.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.EmailInvalidHint), dialogMessage());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void aCheckedDripCampaignIsStopped() throws Exception {
		viewpage detail = FollowupLeadTest.leadDetail("j8@example.com", "1800000881", "1800000882");
		// The drip rows use the user id that AppUtils holds after leadDetail.
		String me = AppUtils.userId;
		row("drip", Map.of("user_id", me, "drip_id", "81", "subject", "Week one", "lead_id", "1800000882"));
		row("drip", Map.of("user_id", me, "drip_id", "82", "subject", "Week two", "lead_id", "1800000882"));
		// Stop Drip on the detail screen lists the lead's two drips.
		detail.findViewById(R.id.btnStopDrip).performClick();
		StopDripEmailList screen = HomeTest.open(StopDripEmailList.class, detail);
		ListView list = screen.findViewById(R.id.allleads_listview);
		for (int i = 0; i < 50 && list.getAdapter() == null; i++) settle(1);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Week two", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.itemName)).getText().toString());
		// getView builds a fresh row on each call, yet clicking its checkbox still marks the
		// second drip, as the final check, with only drip 81 left, shows.
		list.getAdapter().getView(1, null, list).findViewById(R.id.itemCheckBox).performClick();
		screen.findViewById(R.id.SaveButton).performClick();
		// Save deletes the checked drip and confirms with a dialog.
		assertEquals("Drip e-mail stopped.", dialogMessage());
		assertEquals(List.of("81"), Store.rows("drip").stream().filter(d -> me.equals(d.get("user_id"))).map(d -> d.get("drip_id")).toList());
	}

	@Test
	public void theLeadDetailShowsTheLeadsNoteToRead() throws Exception {
		String me = LeadsListTest.signedIn("note.e31@example.com");
		Map<String, String> e = EventsTest.event(me, "1800000891", "Note fair", LocalDate.now());
		EventsTest.lead(me, "1800000891", "1800000892", "Ada", "Byron");
		// The note is added under the lock before the detail screen loads the lead.
		synchronized (Store.class) {
			Store.rows("lead").stream().filter(l -> "1800000892".equals(l.get("leadId"))).findFirst().get().put("notes", "Wants a demo");
		}
		viewpage detail = EventsTest.leadDetail(EventsTest.viewEvent(e));
		detail.findViewById(R.id.btnViewNote).performClick();
		ViewNote note = HomeTest.open(ViewNote.class, detail);
		assertEquals("Wants a demo", note.notesEditText.getText().toString());
		// The note is shown disabled, so it can only be read.
		assertFalse(note.notesEditText.isEnabled());
	}

	@Test
	public void stoppingWithNothingCheckedAsksForAChoice() throws Exception {
		signedIn("j8b@example.com");
		// This user has no drips, so nothing can be checked.
		StopDripEmailList screen = Robolectric.buildActivity(StopDripEmailList.class).setup().get();
		settle(10);
		screen.findViewById(R.id.SaveButton).performClick();
		assertEquals("Please select a drip e-mail.", dialogMessage());
	}

	@Test
	public void aTappedDripEmailShowsItsScheduleAndLeads() throws Exception {
		String me = signedIn("j9@example.com");
		row("lead", Map.of("user_id", me, "leadId", "91", "firstName", "Kim", "lastName", "Bo"));
		row("drip", Map.of("user_id", me, "drip_id", "92", "subject", "Week one", "lead_id", "91", "sdate", "2026-12-20",
				"edate", "2027-01-20", "interval", "7", "body", "Hello<br />there"));
		StopDripEmailList drips = Robolectric.buildActivity(StopDripEmailList.class).setup().get();
		ListView list = drips.findViewById(R.id.allleads_listview);
		for (int i = 0; i < 50 && list.getAdapter() == null; i++) settle(1);
		// Tapping the first row, not its checkbox, opens the drip's detail.
		list.performItemClick(null, 0, 0);
		View_Drip_Message screen = HomeTest.open(View_Drip_Message.class, drips);
		TextView subject = screen.findViewById(R.id.txtSubjectView);
		// The detail loads after setup, so the test waits until the subject is filled.
		for (int i = 0; i < 50 && subject.getText().length() == 0; i++) settle(1);
		assertEquals("Week one", subject.getText().toString());
		assertEquals("7", ((TextView) screen.findViewById(R.id.txtIntervalView)).getText().toString());
		LinearLayout leads = screen.findViewById(R.id.EventsListLinearLayout);
		// Each lead of the drip is a row in the layout that shows its first and last name.
		assertEquals("Kim Bo", ((TextView) leads.getChildAt(0).findViewById(R.id.EventNameTextView)).getText().toString());
	}

	@Test
	public void surveyAnswersAreKeptForTheLead() throws Exception {
		String me = signedIn("j10@example.com");
		AddLeadActivity.surveyAnswers = "";
		// With no questions for the user, Save leaves the answers empty and closes the screen.
		SurveyQuestionnaire none = Robolectric.buildActivity(SurveyQuestionnaire.class).setup().get();
		for (int i = 0; i < 50 && none.progressDialog.isShowing(); i++) settle(1);
		none.findViewById(R.id.SaveButton).performClick();
		assertEquals("", AddLeadActivity.surveyAnswers);
		assertTrue(none.isFinishing());
		row("questionnaire", Map.of("user_id", me, "question", "Budget?", "option1", "Low", "option2", "High", "option3", "", "option4", "", "option5", ""));
		row("questionnaire", Map.of("user_id", me, "question", "When?", "option1", "Now", "option2", "Later", "option3", "", "option4", "", "option5", ""));
		AddLeadActivity.surveyAnswers = "";
		SurveyQuestionnaire screen = Robolectric.buildActivity(SurveyQuestionnaire.class).setup().get();
		TableLayout table = screen.findViewById(R.id.tablelayout);
		for (int i = 0; i < 50 && table.getChildCount() == 0; i++) settle(1);
		// The first question's RadioGroup has id 500. Picking its second option and leaving the
		// second question blank gives 2,-1: the answers are 1-based option numbers, or -1 for
		// none, joined by commas in question order.
		RadioGroup first = table.findViewById(500);
		first.check(first.getChildAt(1).getId());
		screen.findViewById(R.id.SaveButton).performClick();
		assertEquals("2,-1", AddLeadActivity.surveyAnswers);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void theEventHubsSurveysOpenTheirLinksAndABadListStaysEmpty() throws Exception {
		Map<String, String> event = EventHubTest.registered("j11@example.com", "180000711");
		synchronized (Store.class) {
			// The presurvey value is a JSON list holding a name and a link for each survey; it is
			// set under the Store lock.
			event.put("presurvey", "[{\"name\":\"Pre-show\",\"link\":\"https://survey.example/s/1\"}]");
		}
		ViewEventRegister hub = EventHubTest.hub("180000711");
		// The hub's survey tile starts ViewSurvey, and that intent is reused for both screens
		// below.
		hub.surveyLayout.performClick();
		Intent intent = nextScreen(hub);
		ViewSurvey screen = Robolectric.buildActivity(ViewSurvey.class, intent).setup().get();
		((ListView) screen.findViewById(R.id.listViewSurvey)).performItemClick(null, 0, 0);
		// Tapping a survey starts an activity whose data is that survey's link.
		assertEquals("https://survey.example/s/1", shadowOf(screen).getNextStartedActivity().getDataString());

		// A presurvey extra that is not JSON leaves the list without an adapter, and setup still
		// completes.
		screen = Robolectric.buildActivity(ViewSurvey.class, intent.putExtra("presurvey", "not json")).setup().get();
		assertEquals(null, ((ListView) screen.findViewById(R.id.listViewSurvey)).getAdapter());
	}
}
