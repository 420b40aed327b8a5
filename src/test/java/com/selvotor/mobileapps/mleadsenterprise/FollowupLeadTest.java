/*
 * Robolectric tests drive the follow-up screens against rows put straight into the Store tables:
 * the completed-actions list and its type filter, the note editor, the screen that records a
 * completed action, and a lead's own follow-up list. signedIn registers an account and records its
 * id in both the "myPrefs" preferences and AppUtils.userId. followUp appends a completed follow-up
 * row and returns that same map. settle alternates main-looper idling with real sleeps so that
 * work on other threads can post back. Static fields on AppConstants and SearchClass are set
 * before an activity is built, because the tests expect the new screen to pick them up.
 */
package com.selvotor.mobileapps.mleadsenterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selvotor.mobileapps.mleadsenterprise.modules.lead.ActionCompleted;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.ActionCompletedNoteAdding;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.SearchClass;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.viewpage;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import android.app.AlarmManager;
import android.widget.Spinner;

import com.selvotor.mobileapps.mleadsenterprise.modules.event.EventsListActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.event.ViewEvent;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.HomeActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.CustomFollowupActionCompleted;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.FollowupResponse;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.Followup_For_Lead;
import com.squareup.moshi.Moshi;

import data.FollowUpActionRecord;
import database.DatabaseHelper;
import ee.AppConstants;

import java.time.LocalDate;
import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

import server.Store;

public class FollowupLeadTest extends AppTest {
	/** Registers an account and leaves it signed in, as the login screen leaves it. */
	static String signedIn(String email) {
		LoginTest.register(email, "secret99", 12);
		String id = Store.find(email).get("userId");
		// commit() writes synchronously, so the stored user id is in place before any activity
		// built afterwards reads the preferences.
		RuntimeEnvironment.getApplication().getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit().putString("current_user_id", id).commit();
		AppUtils.userId = id;
		return id;
	}

	/** A follow-up the service keeps, as a save from the app leaves it. */
	static Map<String, String> followUp(String userId, String eventId, String actionId, String leadId, String leadName) {
		// The id joins "9", the lead id and the action id, so lead "501" with action "3" gives
		// "95013", and one lead can hold rows for several actions. Map.of takes at most ten pairs,
		// so the rest go in through putAll below, and the HashMap copy keeps the row mutable for
		// later puts.
		Map<String, String> row = new HashMap<>(Map.of("id", "9" + leadId + actionId, "user_id", userId, "event_id", eventId, "lead_id", leadId,
				"action_id", actionId, "leadName", leadName, "subject", "Hello", "toEmail", "lee@example.com", "phoneNumber", "5550100", "notes", "first"));
		row.putAll(Map.of("comment", "", "sentDt", "2026-12-01", "time", "", "status", "completed", "sendType", "M"));
		// Rows are added directly only while holding the Store.class lock, as everywhere else in
		// these tests.
		synchronized (Store.class) {
			Store.rows("followup").add(row);
		}
		// The caller gets the very map held in the table, so later asserts see what a save writes
		// into it, such as new notes.
		return row;
	}

	/**
	 * Each tenth runs the pending main-looper tasks and then sleeps 100 ms, so settle(20) waits
	 * about two seconds.
	 */
	static void settle(int tenths) throws InterruptedException {
		for (int i = 0; i < tenths; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
	}

	@Test
	public void theFollowUpsDoneShowFromSearchByActionType() throws Exception {
		String me = signedIn("j1@example.com");
		synchronized (Store.class) {
			Store.rows("event").add(new HashMap<>(Map.of("user_id", me, "eventId", "41", "eventName", "Expo")));
		}
		// Both rows belong to event 41, with action 3 for one lead and action 1 for the other. The
		// first load is expected to list only the action-3 row.
		followUp(me, "41", "3", "501", "Lee Ann");
		followUp(me, "41", "1", "502", "Kim Bo");
		SearchClass.selectedUserId = "";
		ActionCompleted screen = Robolectric.buildActivity(ActionCompleted.class, new Intent()).setup().get();
		settle(20);
		ListView list = screen.findViewById(R.id.listView1);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Lee Ann", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txtLeadName)).getText().toString());
		// The event name comes from the event row added above, matched to the follow-ups through
		// event id 41.
		assertEquals("Expo", ((TextView) screen.findViewById(R.id.txt_eventswithin)).getText().toString());

		screen.spnrLeadStatus.setSelection(0);
		settle(5);
		// After setSelection, the listener is called directly with position 0. The asserts below
		// expect that position to list the action-1 row, labelled "Call".
		screen.spnrLeadStatus.getOnItemSelectedListener().onItemSelected(screen.spnrLeadStatus, null, 0, 0);
		settle(20);
		assertEquals("Kim Bo", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txtLeadName)).getText().toString());
		assertEquals("Call", ((TextView) screen.findViewById(R.id.txtType)).getText().toString());

		// A row click must start the note screen, carrying the row's action id as
		// followup_action_id.
		list.performItemClick(null, 0, 0);
		Intent note = shadowOf(screen).getNextStartedActivity();
		assertEquals(ActionCompletedNoteAdding.class.getName(), note.getComponent().getClassName());
		assertEquals("1", note.getStringExtra("followup_action_id"));

		// The screen's JSON for action "3" is parsed with Moshi. The asserts expect that action's
		// group at index 2 of the event's followupActionList.
		FollowupResponse answer = new Moshi.Builder().build().adapter(FollowupResponse.class).fromJson(screen.fetchFollowUpJson("", "", "3").toString());
		FollowupResponse.GetAllCustomActionFollowUpList.GetFollowupActionCompleted mine = answer.getGetAllCustomActionFollowUpList().getGetFollowupActionCompletedList().get(0);
		assertEquals("Expo", mine.getEventWiseFollowups().get(0).getEventDetail().getEventName());
		assertEquals("Lee Ann", mine.getEventWiseFollowups().get(0).getFollowupActionList().get(2).getFollowupActionList().get(0).getLeadName());
	}

	/**
	 * Builds the extras the note screen is opened with from a stored row. followup_id carries the
	 * row id, stpencom the status and statusfolo the sendType. The action name is always "Email"
	 * and the time is empty, whatever the row holds.
	 */
	static Intent noteIntent(Map<String, String> row) {
		return new Intent(RuntimeEnvironment.getApplication(), ActionCompletedNoteAdding.class).putExtra("user_id", row.get("user_id"))
				.putExtra("followup_action_id", row.get("action_id")).putExtra("followup_action_Name", "Email").putExtra("followup_id", row.get("id"))
				.putExtra("date", row.get("sentDt")).putExtra("notes", row.get("notes")).putExtra("stpencom", row.get("status"))
				.putExtra("statusfolo", row.get("sendType")).putExtra("time", "");
	}

	@Test
	public void aNoteIsSavedOnACompletedEmailAndACall() throws Exception {
		String me = signedIn("j2@example.com");
		Map<String, String> email = followUp(me, "41", "3", "601", "Lee Ann");
		ActionCompletedNoteAdding screen = Robolectric.buildActivity(ActionCompletedNoteAdding.class, noteIntent(email)).setup().get();
		// The note field opens filled with the row's current notes.
		assertEquals("first", ((EditText) screen.findViewById(R.id.edt_Comment)).getText().toString());
		((EditText) screen.findViewById(R.id.edt_Comment)).setText("Sent the brochure");
		screen.findViewById(R.id.SaveButton).performClick();
		assertEquals(ActionCompleted.class.getName(), nextScreen(screen).getComponent().getClassName());
		// This reads the map followUp returned, which is the stored row, so the new note shows up
		// here only if the save updated that row.
		assertEquals("Sent the brochure", email.get("notes"));

		Map<String, String> call = followUp(me, "41", "1", "602", "Kim Bo");
		screen = Robolectric.buildActivity(ActionCompletedNoteAdding.class, noteIntent(call)).setup().get();
		((EditText) screen.findViewById(R.id.edt_Comment)).setText("Called back");
		screen.findViewById(R.id.SaveButton).performClick();
		Intent back = nextScreen(screen);
		// Saving a note on the action-1 row sends back an intent whose sendBack extra is "1".
		assertEquals("1", back.getStringExtra("sendBack"));
		assertEquals("Called back", call.get("notes"));
	}

	@Test
	public void anEmptyNoteGetsTheWarningAndOnlyTheOwnerMaySave() throws Exception {
		String me = signedIn("j2b@example.com");
		Map<String, String> row = followUp(me, "41", "7", "603", "Lee Ann");
		ActionCompletedNoteAdding screen = Robolectric.buildActivity(ActionCompletedNoteAdding.class, noteIntent(row)).setup().get();
		((EditText) screen.findViewById(R.id.edt_Comment)).setText("  ");
		screen.findViewById(R.id.SaveButton).performClick();
		settle(2);
		assertEquals("Please Enter Notes", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivity());

		// Once the row belongs to another user id, the rebuilt screen hides Save.
		row.put("user_id", "someone-else");
		screen = Robolectric.buildActivity(ActionCompletedNoteAdding.class, noteIntent(row)).setup().get();
		assertEquals(android.view.View.INVISIBLE, screen.findViewById(R.id.SaveButton).getVisibility());
	}

	/**
	 * Sets the AppConstants lead fields before building the screen. It then polls up to 50 times,
	 * about five seconds, because the action spinner may have no adapter yet when setup() returns.
	 */
	static CustomFollowupActionCompleted actionScreen(String leadId) throws InterruptedException {
		AppConstants.leadId = leadId;
		AppConstants.eventId = "41";
		AppConstants.lname = "Lee";
		AppConstants.fname = "Ann";
		AppConstants.emailId = "lee@example.com";
		CustomFollowupActionCompleted screen = Robolectric.buildActivity(CustomFollowupActionCompleted.class).setup().get();
		for (int i = 0; i < 50 && screen.actionSpinner.getAdapter() == null; i++) settle(1);
		return screen;
	}

	/** Signs in and opens a quick-note lead's detail as the app does: Home, Events, the event, its leads, the lead. */
	static viewpage leadDetail(String email, String eventId, String leadId) throws Exception {
		HomeActivity home = HomeTest.home(email, 12);
		String me = Store.find(email).get("userId");
		EventsTest.event(me, eventId, "Expo", LocalDate.now());
		EventsTest.lead(me, eventId, leadId, "Ann", "Lee");
		synchronized (Store.class) {
			// The stored lead's addedLeadType is set to "6" before the screens load it.
			// findFirst().get() throws if no lead row with this id was added.
			Store.rows("lead").stream().filter(l -> leadId.equals(l.get("leadId"))).findFirst().get().put("addedLeadType", "6");
		}
		home.onClick(home.findViewById(R.id.EventsButton));
		EventsListActivity events = HomeTest.open(EventsListActivity.class, home);
		// Waits until exactly one event card is shown before tapping the first one.
		EventsTest.waitFor(() -> EventsTest.cards(events).size() == 1);
		EventsTest.tap(events.EventsListLayout.getChildAt(0));
		ViewEvent event = HomeTest.open(ViewEvent.class, events);
		EventsTest.waitFor(() -> event.eventDetail != null);
		return EventsTest.leadDetail(event);
	}

	@Test
	public void aCompletedEmailAndCallAreRecordedWithAReminder() throws Exception {
		viewpage detail = leadDetail("j3@example.com", "1800000731", "1800000701");
		String me = AppUtils.userId;
		detail.findViewById(R.id.btnActionCompleted).performClick();
		CustomFollowupActionCompleted screen = HomeTest.open(CustomFollowupActionCompleted.class, detail);
		for (int i = 0; i < 50 && screen.actionSpinner.getAdapter() == null; i++) settle(1);
		// Spinner position 2 is expected to save as action id "3", with the subject field in use.
		screen.actionSpinner.setSelection(2);
		settle(2);
		((EditText) screen.findViewById(R.id.edt_Comment)).setText("Sent prices");
		((EditText) screen.findViewById(R.id.subject12)).setText("Prices");
		screen.findViewById(R.id.SaveButton).performClick();
		settle(2);
		assertTrue(screen.isFinishing());
		Map<String, String> saved = Store.rows("followup").stream().filter(r -> "1800000701".equals(r.get("lead_id"))).findFirst().get();
		// The lead's name and email come from the lead row, not from the form. The name is formed
		// first name then last name.
		assertEquals(List.of(me, "1800000731", "3", "Prices", "Sent prices", "Ann Lee", "ann@acme.example"), List.of(saved.get("user_id"),
				saved.get("event_id"), saved.get("action_id"), saved.get("subject"), saved.get("notes"), saved.get("leadName"), saved.get("toEmail")));
		assertEquals(LocalDate.now().toString(), saved.get("sentDt"));
		// A scheduled alarm is taken as the reminder set by the save.
		assertNotNull(shadowOf((AlarmManager) screen.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());

		detail.findViewById(R.id.btnActionCompleted).performClick();
		screen = HomeTest.open(CustomFollowupActionCompleted.class, detail);
		for (int i = 0; i < 50 && screen.actionSpinner.getAdapter() == null; i++) settle(1);
		// Position 0 is expected to save as action id "1", with the number typed in the phone
		// field.
		screen.actionSpinner.setSelection(0);
		settle(2);
		((EditText) screen.findViewById(R.id.edt_Comment)).setText("Called");
		((EditText) screen.findViewById(R.id.phoneandsms)).setText("5550199");
		screen.findViewById(R.id.SaveButton).performClick();
		Predicate<Map<String, String>> call = r -> "1800000701".equals(r.get("lead_id")) && "1".equals(r.get("action_id"));
		// Unlike the email save, this row is polled for up to about five seconds before it is
		// read.
		for (int i = 0; i < 50 && Store.rows("followup").stream().noneMatch(call); i++) settle(1);
		saved = Store.rows("followup").stream().filter(call).findFirst().get();
		assertEquals(List.of("5550199", "Called", "1800000731", "Ann Lee"), List.of(saved.get("phoneNumber"), saved.get("notes"), saved.get("event_id"), saved.get("leadName")));

		synchronized (Store.class) {
			// Adds a user-defined action with id 77. The rebuilt screen is then expected to offer
			// it at position 3 and save its text under "comment" rather than "notes".
			Store.rows("followup_action").add(new HashMap<>(Map.of("user_id", me, "id", "77", "action", "Visit")));
		}
		screen = actionScreen("704");
		screen.actionSpinner.setSelection(3);
		settle(2);
		((EditText) screen.findViewById(R.id.edt_Comment)).setText("Visited the plant");
		((EditText) screen.findViewById(R.id.phoneandsms)).setText("-");
		screen.findViewById(R.id.SaveButton).performClick();
		saved = Store.rows("followup").stream().filter(r -> "704".equals(r.get("lead_id"))).findFirst().get();
		assertEquals(List.of("77", "Visited the plant"), List.of(saved.get("action_id"), saved.get("comment")));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aBlankCommentGetsTheWarning() throws Exception {
		signedIn("j3b@example.com");
		CustomFollowupActionCompleted screen = actionScreen("703");
		screen.findViewById(R.id.SaveButton).performClick();
		settle(2);
		assertEquals("Please Enter Comment.", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void offlineAnOwnActionIsNotSavedAndSaysSo() throws Exception {
		String me = signedIn("j3c@example.com");
		DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
		db.open();
		// The user's own action exists only in the device database, and it is picked at position 0
		// while offline.
		db.insertFollowUpAction(new FollowUpActionRecord("1700000790", me, "Visit", 'N', 1700000790L, 0));
		db.close();
		FollowupActionTest.offline(true);
		try {
			CustomFollowupActionCompleted screen = actionScreen("705");
			screen.actionSpinner.setSelection(0);
			settle(2);
			((EditText) screen.findViewById(R.id.edt_Comment)).setText("Visited");
			((EditText) screen.findViewById(R.id.phoneandsms)).setText("-");
			screen.findViewById(R.id.SaveButton).performClick();
			settle(2);
			// Offline, the save shows this toast and the screen stays open.
			assertEquals("Data Not Save.", ShadowToast.getTextOfLatestToast());
			assertFalse(screen.isFinishing());
		} finally {
			// The network is restored in finally, so later tests start online even if an assert
			// fails.
			FollowupActionTest.offline(false);
		}
	}

	@Test
	public void aLeadsFollowUpsShowByActionType() throws Exception {
		viewpage detail = leadDetail("j4@example.com", "1800000841", "1800000801");
		String me = AppUtils.userId;
		followUp(me, "41", "3", "1800000801", "Lee Ann");
		// put on the returned map changes the stored row, so the action-1 row gets an earlier sent
		// date than the others.
		followUp(me, "41", "1", "1800000801", "Lee Ann").put("sentDt", "2026-11-20");
		followUp(me, "41", "3", "802", "Kim Bo");
		detail.findViewById(R.id.btnFollowups).performClick();
		Followup_For_Lead screen = HomeTest.open(Followup_For_Lead.class, detail);
		Spinner actions = screen.findViewById(R.id.spn_action_complete_FollowUP);
		for (int i = 0; i < 50 && actions.getAdapter() == null; i++) settle(1);
		// Only this lead's actions count, so the spinner offers two types with "Email" first.
		assertEquals(2, actions.getAdapter().getCount());
		assertEquals("Email", actions.getAdapter().getItem(0).toString());
		actions.setSelection(1);
		settle(20);
		ListView list = screen.findViewById(R.id.expandableListView1);
		assertEquals(1, list.getAdapter().getCount());
		// Position 1 lists only the action-1 row, and its date field shows the stored ISO date as
		// an abbreviated month, a two-digit day and a year.
		assertEquals("Nov 20, 2026", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txttoEmail)).getText().toString());
	}
}
