/*
 * Robolectric tests that drive the lead e-mail, drip, template, voice memo, spoken-lead and
 * quick-record screens against the in-process Store, then read back the mails and the drip, mail
 * and lead rows those screens caused. Static helpers build a screen, fill it and press its
 * buttons. After each press the tests call settle, often in loops of at most 50 rounds that stop
 * once the screen is finishing or a list has its adapter, because the screens finish their work
 * after the click returns. The tests share statics in AppConstants and AppUtils, such as the send
 * mode, the lead ids, the picked template and the user type, so resetMessageAndRole resets them
 * after each test.
 */
package com.selvotor.mobileapps.mleadsenterprise;

import static com.selvotor.mobileapps.mleadsenterprise.FollowupLeadTest.settle;
import static com.selvotor.mobileapps.mleadsenterprise.FollowupLeadTest.signedIn;
import static com.selvotor.mobileapps.mleadsenterprise.LeadNoteDripSurveyTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.Spinner;

import com.selvotor.mobileapps.mleadsenterprise.modules.home.HomeActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.AddLeadActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.AddLeadFirstPageActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.MessageListFetcher;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.MessageListLoader;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.MultiLeadSelection_Activity;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.NewMessage;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.PlayRecordedLead;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.QuickRecord;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.QuickRecordLeads;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.RecordVoiceMemoActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.SearchClass;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.SendButtonListener;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.SpeakLeadPage;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ee.AppConstants;
import server.Store;

public class LeadMailRecordTest extends AppTest {
	/**
	 * Folder the recorder screens write temp.wav into, as the recorder's output path assertion
	 * shows; it ends in a slash because file paths are built by appending a name to it.
	 */
	static final String MEDIA = "/sdcard/Android/media/com.selvotor.mobileapps.mleadsenterprise/Mleads/";

	/** A picked template, its pending "follow-up done?" prompt and the role stay in the app's statics; later tests start from a new message and a full-access user. */
	@After
	public void resetMessageAndRole() {
		AppConstants.isMailSent = false;
		AppConstants.messageId = "1";
		AppConstants.messageType = "New Message";
		AppConstants.messageBodyHtml = "";
		// E is the type the other tests expect; aRecordedLeadIsDeletedByAFullAccessUser switches
		// to S to hide deletion, so it must be put back here.
		AppUtils.userType = "E";
	}

	/**
	 * Sets the send mode and the comma-separated lead ids that NewMessage reads from AppConstants,
	 * opens the screen, fills subject and text and presses Send. It returns straight after the
	 * click, so callers either poll isFinishing or read the dialog the click raised.
	 */
	static NewMessage compose(String mode, String leads, String subject, String text) throws InterruptedException {
		AppConstants.sendMode = mode;
		AppConstants.leadIds = new StringBuilder(leads);
		// The Leadsize extra is the count of comma-separated ids, as a string: "61" gives "1" and
		// "61,62" would give "2".
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewMessage.class).putExtra("Leadsize", String.valueOf(leads.split(",").length));
		NewMessage screen = Robolectric.buildActivity(NewMessage.class, intent).setup().get();
		settle(5);
		// Closes each dialog shown while the screen loaded before the fields are filled, so any
		// dialog a test checks afterwards comes from the Send click.
		for (Dialog shown : ShadowDialog.getShownDialogs()) shown.dismiss();
		((EditText) screen.findViewById(R.id.edtxt_subject)).setText(subject);
		((EditText) screen.findViewById(R.id.edtxt_message)).setText(text);
		screen.findViewById(R.id.SendButton).performClick();
		return screen;
	}

	/** An account that has bought so many e-mails, signed in as the login screen does: it takes the e-mails left from the service. */
	static String signedInWithEmails(String email, int bought) throws InterruptedException {
		String me = signedIn(email);
		// Credit is added before the login below because the remaining count is taken when signing
		// in; the first test then expects 1000 bought to read 999 after one mail.
		Store.addEmails(me, bought);
		// The login must land on HomeActivity; anything else fails here, before a test starts
		// composing.
		assertEquals(HomeActivity.class.getName(), nextScreen(LoginTest.signIn(email, "secret99")).getComponent().getClassName());
		return me;
	}

	/**
	 * Sends a single ACTION_UP touch with down time 0 at the view's origin rather than a click,
	 * because the record and play controls react to touches; on the record control each tap
	 * switches recording on or off, as aVoiceMemoIsRecordedAndKept shows.
	 */
	static void tap(View v) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
	}

	/** Opens the user's lead list, selects its leads (but the one given), taps Save and the mail option given. */
	static MultiLeadSelection_Activity mailOption(String unchecked, int option) throws Exception {
		SearchClass list = LeadsListTest.myLeads();
		list.findViewById(R.id.btnSelectLeads).performClick();
		MultiLeadSelection_Activity pick = HomeTest.open(MultiLeadSelection_Activity.class, list);
		// The lead's place in the screen's id list is taken as its list row; only that lead is
		// unchecked, and the others keep the state the screen gave them.
		if (unchecked != null) pick.listView.setItemChecked(pick.leadIds.indexOf(unchecked), false);
		pick.findViewById(R.id.SaveButton).performClick();
		// option is a view id in the dialog that Save raises: the tests use btnOk to send now,
		// btnselect for a dated mail and btnDripEmail for a drip.
		ShadowDialog.getLatestDialog().findViewById(option).performClick();
		return pick;
	}

	/** Writes and sends the message that the lead selection opened. */
	static void send(MultiLeadSelection_Activity pick, String subject) throws Exception {
		// The NewMessage intent is the one the selection screen started after the mail option was
		// chosen.
		NewMessage screen = HomeTest.open(NewMessage.class, pick);
		settle(5);
		for (Dialog shown : ShadowDialog.getShownDialogs()) shown.dismiss();
		((EditText) screen.findViewById(R.id.edtxt_subject)).setText(subject);
		((EditText) screen.findViewById(R.id.edtxt_message)).setText("Hi");
		screen.findViewById(R.id.SendButton).performClick();
		// Waits at most 50 rounds for the screen to finish and does not fail if it stays open; the
		// callers check Store instead.
		for (int i = 0; i < 50 && !screen.isFinishing(); i++) settle(1);
	}

	static void pickDate(int year, int month, int day) {
		// The newest dialog must be a date picker, or the cast fails.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// month is taken 1-based and DatePicker months are 0-based, so 12 becomes 11 (December)
		// and 1 becomes 0 (January).
		picker.updateDate(year, month - 1, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs what the positive button posted, so the next picker or
		// dialog is up before the caller looks for it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void anEmailGoesToTheChosenLeadsNowAndAsADrip() throws Exception {
		String me = signedInWithEmails("j6@example.com", 1000);
		LeadsListTest.lead(me, "61", "9301", "Kim", "Bo", "Acme", "2");
		AppConstants.eventId = "41";
		NewMessage screen = compose("Now", "61", "Thanks", "Good to meet you");
		for (int i = 0; i < 50 && !screen.isFinishing(); i++) settle(1);
		assertTrue(screen.isFinishing());
		// Each mail in Store is an array of recipient, subject and body; the lead's address is
		// matched against the first slot.
		String[] mail = Store.mails().stream().filter(m -> m[0].equals("kim@acme.example")).findFirst().get();
		assertEquals("Thanks", mail[1]);
		// The body is stored with each space turned into &nbsp;, so the typed text comes back in
		// that form.
		assertEquals("Good&nbsp;to&nbsp;meet&nbsp;you", mail[2]);
		// One mail to one lead takes one e-mail off the account: 1000 becomes 999.
		assertEquals("999", Store.user(me).get("Emailcounts"));

		// Second part: every listed lead stays selected and the drip option is chosen, which asks
		// for a start day, then an end day, then an interval.
		MultiLeadSelection_Activity pick = mailOption(null, R.id.btnDripEmail);
		// The first picker gives the start day and the second gives the end day; they match sdate
		// and edate in the row checked below.
		pickDate(2026, 12, 20);
		pickDate(2027, 1, 20);
		AlertDialog every = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(every).getView()).setText("7");
		every.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		send(pick, "Week one");
		Map<String, String> drip = Store.rows("drip").stream().filter(d -> me.equals(d.get("user_id"))).findFirst().get();
		// The drip row keeps the lead, both days as year-month-day, the interval and the subject
		// given to send.
		assertEquals(List.of("61", "2026-12-20", "2027-01-20", "7", "Week one"),
				List.of(drip.get("lead_id"), drip.get("sdate"), drip.get("edate"), drip.get("interval"), drip.get("subject")));
	}

	@Test
	public void leadsPickedFromTheListGetTheMailNow() throws Exception {
		String me = signedInWithEmails("bulk.e9@example.com", 100);
		LeadsListTest.lead(me, "9381", "9301", "Ada", "Byron", "Acme", "2");
		LeadsListTest.lead(me, "9382", "9301", "Bo", "Lee", "Acme", "2");
		// Both leads start checked; the second is unchecked before the send-now option is chosen.
		send(mailOption("9382", R.id.btnOk), "Hello");
		// After sending, the shared lead id string holds only the checked lead.
		assertEquals("9381", AppConstants.leadIds.toString());
		assertTrue(Store.mails().stream().anyMatch(m -> m[0].equals("ada@acme.example") && m[1].equals("Hello")));
		assertTrue(Store.mails().stream().noneMatch(m -> m[0].equals("bo@acme.example")));
	}

	@Test
	public void aFutureMailFromTheListCarriesItsDate() throws Exception {
		String me = signedInWithEmails("bulk.e10@example.com", 100);
		LeadsListTest.lead(me, "9391", "9301", "Ada", "Byron", "Acme", "2");
		// btnselect asks for a date before the message screen opens.
		MultiLeadSelection_Activity pick = mailOption(null, R.id.btnselect);
		pickDate(2026, 12, 24);
		send(pick, "Later");
		Map<String, String> mail = Store.rows("mail").stream().filter(m -> me.equals(m.get("user_id"))).findFirst().get();
		// A dated mail is stored in the mail table rather than sent, with its lead id, the picked
		// day and the flag value F.
		assertEquals(List.of("9391", "2026-12-24", "F"), List.of(mail.get("lead_id"), mail.get("date"), mail.get("send_mail_future_or_current")));
	}

	@Test
	public void anAccountWithoutEmailsBoughtSendsNothing() throws Exception {
		signedInWithEmails("j6b@example.com", 0);
		NewMessage screen = compose("Now", "1", "Thanks", "Hi");
		// With no e-mails bought, Send is refused with the email_count_failure message and the
		// screen stays open.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.email_count_failure), dialogMessage());
		assertTrue(!screen.isFinishing());
	}

	@Test
	public void aMailWithASubjectButNoTextIsNotSent() throws Exception {
		String me = signedInWithEmails("j6c@example.com", 100);
		LeadsListTest.lead(me, "9366", "9301", "Zed", "Ray", "Acme", "2");
		// A filled subject with an empty text is enough to have the mail refused.
		compose("Now", "9366", "Thanks", "");
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.all_fields_are_mandatory), dialogMessage());
		assertTrue(Store.mails().stream().noneMatch(m -> m[0].equals("zed@acme.example")));
	}

	@Test
	public void aLeadFromSearchIsMailedWithAChosenTemplate() throws Exception {
		String me = signedIn("j7@example.com");
		// Two templates: one for the lead's event 41 and one whose event id is 1; the picker lists
		// both.
		row("followup_message", Map.of("user_id", me, "messageId", "71", "eventId", "41", "subject", "Thanks for visiting", "message", "Hi there"));
		row("followup_message", Map.of("user_id", me, "messageId", "72", "eventId", "1", "subject", "General", "message", "Hello"));
		SearchClass search = Robolectric.buildActivity(SearchClass.class).setup().get();
		// The lead and the event are set on the screen's fields directly rather than picked from
		// its list.
		search.leadId = "1001";
		search.eventId = "41";
		// The listener is run with a null view; it fetches the user's templates and shows a picker
		// once they arrive.
		new SendButtonListener(search).onClick(null);
		AlertDialog picker = null;
		// Polls for up to 50 rounds until the latest alert dialog exists and has its list.
		for (int i = 0; i < 50 && (picker == null || picker.getListView() == null); i++) {
			settle(1);
			picker = ShadowAlertDialog.getLatestAlertDialog();
		}
		// Three rows: the two templates and a New Message entry, which both template tests expect
		// last.
		assertEquals(3, picker.getListView().getAdapter().getCount());
		assertEquals("New Message", picker.getListView().getAdapter().getItem(2));
		// Picking the first row, the event's own template, starts NewMessage and puts the
		// template's id, its body and the lead id into AppConstants.
		shadowOf(picker).clickOnItem(0);
		Intent next = shadowOf(search).getNextStartedActivity();
		assertEquals(NewMessage.class.getName(), next.getComponent().getClassName());
		assertEquals(List.of("71", "Hi there", "1001"), List.of(AppConstants.messageId, AppConstants.messageBodyHtml, AppConstants.leadIds.toString()));
	}

	@Test
	public void aVoiceMemoIsRecordedAndKept() throws Exception {
		// FileName Add with an empty Quick extra opens the plain memo recorder.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordVoiceMemoActivity.class).putExtra("FileName", "Add").putExtra("Quick", "");
		RecordVoiceMemoActivity screen = Robolectric.buildActivity(RecordVoiceMemoActivity.class, intent).setup().get();
		// The first tap starts recording into temp.wav under MEDIA.
		tap(screen.findViewById(R.id.llRecordMemoImageView));
		ShadowMediaRecorder recorder = shadowOf(screen.recorder);
		assertEquals(MEDIA + "temp.wav", recorder.getOutputPath());
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
		// The second tap stops the recording, and the screen then drops its recorder, leaving the
		// field null.
		tap(screen.findViewById(R.id.llRecordMemoImageView));
		assertEquals(null, screen.recorder);
		// Save ends the screen with RESULT_OK.
		screen.findViewById(R.id.SaveButton).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertTrue(screen.isFinishing());

		// Second part: a new screen with a temp.wav already on disk, as an earlier recording would
		// leave it.
		screen = Robolectric.buildActivity(RecordVoiceMemoActivity.class, intent).setup().get();
		new File(MEDIA).mkdirs();
		Files.write(new File(MEDIA + "temp.wav").toPath(), new byte[] {1});
		// Leaving by the back button cancels and deletes temp.wav.
		screen.findViewById(R.id.imgTopBackButton).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
		assertTrue(!new File(MEDIA + "temp.wav").exists());
	}

	@Test
	public void aRecordedLeadIsDeletedByAFullAccessUser() throws Exception {
		String me = signedIn("j13@example.com");
		row("lead", Map.of("user_id", me, "leadId", "131", "firstName", "Record", "lastName", "Lead"));
		// E is the full-access type, which shows the delete control.
		AppUtils.userType = "E";
		// The screen reads the lead to delete from the selected-lead statics.
		AppConstants.selectedLeadId = "131";
		AppConstants.selectedFirstName = "Record";
		AppConstants.selectedLastName = "Lead";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayRecordedLead.class).putExtra("FileName", "https://www.leads-portal.example/uploads/lead-131.wav");
		PlayRecordedLead screen = Robolectric.buildActivity(PlayRecordedLead.class, intent).setup().get();
		settle(10);
		// On this screen SaveButton deletes the lead, once the confirm dialog's btnOk is pressed.
		screen.findViewById(R.id.SaveButton).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.btnOk).performClick();
		// After the delete the app goes to the lead list, and the row is gone from Store.
		assertEquals(SearchClass.class.getName(), nextScreen(screen).getComponent().getClassName());
		assertTrue(Store.rows("lead").stream().noneMatch(l -> "131".equals(l.get("leadId"))));

		// With type S the same screen hides the delete control.
		AppUtils.userType = "S";
		screen = Robolectric.buildActivity(PlayRecordedLead.class, intent).setup().get();
		assertEquals(View.GONE, screen.findViewById(R.id.SaveButton).getVisibility());
	}

	/**
	 * mic indexes the four speak buttons: 0 name, 1 email, 2 domain, 3 phone. Each press raises a
	 * dialog whose btnOk starts listening, and the recognizer's results are then fed in as if the
	 * phrase had been heard.
	 */
	static void speak(SpeakLeadPage screen, int mic, String heard) throws InterruptedException {
		View[] mics = {screen.namePlusImg, screen.emailSpeakImg, screen.domainSpeakImg, screen.phonePlusImg};
		mics[mic].performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
		settle(1);
		Bundle results = new Bundle();
		// RESULTS_RECOGNITION carries the list of guesses; giving a single guess leaves the screen
		// only one to use.
		results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of(heard)));
		shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
		settle(1);
	}

	@Test
	public void aLeadSpokenFromTheAddMenuFillsTheAddForm() throws Exception {
		// Speech needs the audio permission and an activity that resolves the recognize-speech
		// intent; both are set up on the shadows.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), new ResolveInfo());
		// The account's default lead type is 2; signing in may change
		// AppConstants.defaultLeadType, so the old value is kept and put back in finally.
		Store.user(signedIn("j14@example.com")).put("default_lead_type", "2");
		int leadType = AppConstants.defaultLeadType;
		try {
			HomeActivity home = Robolectric.buildActivity(HomeActivity.class, nextScreen(LoginTest.signIn("j14@example.com", "secret99"))).setup().get();
			home.findViewById(R.id.llEAdd).performClick();
			// The add menu's Add Leads button leads to the first add page, and from there to the
			// speaking page.
			home.addMenuPopup.getContentView().findViewById(R.id.AddLeadsButton).performClick();
			SpeakLeadPage screen = HomeTest.open(SpeakLeadPage.class, HomeTest.open(AddLeadFirstPageActivity.class, home));
			speak(screen, 0, "Anna Lee 42");
			speak(screen, 1, "anna lee");
			speak(screen, 2, "example.com");
			speak(screen, 3, "555 0100 ext 7");
			screen.OptionClick(screen.findViewById(R.id.continue_btn));
			AddLeadActivity form = HomeTest.open(AddLeadActivity.class, screen);
			// The form shows the spoken parts cleaned up: the name loses its spaces and digits,
			// the e-mail part loses its spaces and gets the spoken domain after an @, and of 555
			// 0100 ext 7 only 5550100 is kept.
			assertEquals(List.of("AnnaLee", "annalee@example.com", "5550100"), List.of(form.firstNameEditText.getText().toString(),
					form.emailEditText.getText().toString(), form.phoneEditText.getText().toString()));
		} finally {
			AppConstants.defaultLeadType = leadType;
		}
	}

	@Test
	public void aSpokenLeadNeedsAValidEmail() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		// No speech is used here; the fields are filled by code.
		SpeakLeadPage screen = Robolectric.buildActivity(SpeakLeadPage.class).setup().get();
		screen.nameInput.setText("Ann");
		screen.emailInput.setText("ann");
		screen.OptionClick(screen.findViewById(R.id.continue_btn));
		// An address with no @ and no domain is refused with EmailInvalidHint, and no screen
		// starts.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.EmailInvalidHint), dialogMessage());
		assertEquals(null, shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void aQuickRecordedLeadIsUploadedWithItsRecording() throws Exception {
		String me = signedIn("j15@example.com");
		row("event", Map.of("user_id", me, "eventId", "151", "eventName", "Expo", "eventDate", "2099-01-01"));
		// A Quick extra of Quick opens the record screen in its quick-lead mode, which saves a
		// lead to an event.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuickRecord.class).putExtra("FileName", "Add").putExtra("Quick", "Quick");
		QuickRecord screen = Robolectric.buildActivity(QuickRecord.class, intent).setup().get();
		Spinner events = screen.findViewById(R.id.spnEvent);
		// Waits for the event list to load before recording.
		for (int i = 0; i < 50 && events.getAdapter() == null; i++) settle(1);
		tap(screen.findViewById(R.id.llRecordMemoImageView));
		new File(MEDIA).mkdirs();
		// The test writes temp.wav itself between the two taps, so that Save finds a recording on
		// disk to upload.
		Files.write(new File(MEDIA + "temp.wav").toPath(), new byte[] {'R', 'I', 'F', 'F', 1, 2, 3});
		tap(screen.findViewById(R.id.llRecordMemoImageView));
		screen.findViewById(R.id.SaveButton).performClick();
		for (int i = 0; i < 50 && !screen.isFinishing(); i++) settle(1);
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		Map<String, String> lead = Store.rows("lead").stream().filter(l -> me.equals(l.get("user_id"))).findFirst().get();
		// The new lead is in event 151, named Record, with lead type 7 and scan type quickrecord.
		assertEquals(List.of("151", "Record", "7", "quickrecord"), List.of(lead.get("eventId"), lead.get("firstName"), lead.get("addedLeadType"), lead.get("scantypes")));
		assertTrue(lead.get("recordSoundUrl").endsWith(".wav"));
	}

	@Test
	public void aQuickLeadSavedWithoutRecordingIsUploadedWithoutOne() throws Exception {
		String me = signedIn("j15c@example.com");
		row("event", Map.of("user_id", me, "eventId", "152", "eventName", "Expo", "eventDate", "2099-01-01"));
		// An earlier test may have left temp.wav behind; it is deleted so that this save finds
		// none.
		new File(MEDIA + "temp.wav").delete();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuickRecord.class).putExtra("FileName", "Add").putExtra("Quick", "Quick");
		QuickRecord screen = Robolectric.buildActivity(QuickRecord.class, intent).setup().get();
		Spinner events = screen.findViewById(R.id.spnEvent);
		for (int i = 0; i < 50 && events.getAdapter() == null; i++) settle(1);
		screen.findViewById(R.id.SaveButton).performClick();
		for (int i = 0; i < 50 && !screen.isFinishing(); i++) settle(1);
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		Map<String, String> lead = Store.rows("lead").stream().filter(l -> me.equals(l.get("user_id"))).findFirst().get();
		// Without a recording the lead is still saved, with an empty recording address.
		assertEquals(List.of("152", "Record", ""), List.of(lead.get("eventId"), lead.get("firstName"), lead.get("recordSoundUrl")));
	}

	@Test
	public void aFlatMessageListOffersTheEventsAndTheDefaultTemplates() throws Exception {
		signedIn("j7f@example.com");
		SearchClass search = Robolectric.buildActivity(SearchClass.class).setup().get();
		search.eventId = "41";
		search.eventDetailParams = new ArrayList<>();
		// The event, the detail list and the progress dialog are set on the screen by hand,
		// because the loader is run on its own without the screen's request.
		search.dialog = new ProgressDialog(search);
		// Service reply with three templates, for events 1, 42 and 41 in that order.
		String flat = "{\"getFollowUpMessageList\":{\"status\":\"YES\",\"followUpMessageList\":["
				+ "{\"eventId\":\"1\",\"messageId\":\"72\",\"subject\":\"General\",\"message\":\"Hello\"},"
				+ "{\"eventId\":\"42\",\"messageId\":\"73\",\"subject\":\"Other fair\",\"message\":\"Hey\"},"
				+ "{\"eventId\":\"41\",\"messageId\":\"71\",\"subject\":\"Thanks for visiting\",\"message\":\"Hi there\"}]}}";
		// Runs the loader on the reply at once, with no network fetch.
		new MessageListLoader(new MessageListFetcher(new SendButtonListener(search), null), flat).run();
		ListAdapter items = ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter();
		// The current event's template comes first, then the event-1 template, then New Message;
		// the event-42 template is left out.
		assertEquals(List.of("Thanks for visiting", "General", "New Message"), List.of(items.getItem(0), items.getItem(1), items.getItem(2)));
		assertEquals(3, items.getCount());
	}

	@Test
	public void theQuickRecordVariantSavesToTheDefaultEventAndHasNothingToPlayFirst() throws Exception {
		String me = LeadsListTest.signedIn("j15b@example.com");
		row("event", Map.of("user_id", me, "eventId", "1800001551", "eventName", "Expo", "eventDate", "2099-01-01"));
		row("event", Map.of("user_id", me, "eventId", "1800001552", "eventName", "Fair", "eventDate", "2099-01-01"));
		// The existing lead belongs to the second event.
		LeadsListTest.lead(me, "1800001553", "1800001552", "Ann", "Lee", "Acme", "1");
		SearchClass leads = LeadsListTest.myLeads();
		leads.findViewById(R.id.btnQuickRecord).performClick();
		QuickRecordLeads screen = HomeTest.open(QuickRecordLeads.class, leads);
		settle(10);
		// Before anything is recorded, the play control only toasts Nothing to Play.
		tap(screen.findViewById(R.id.llPlayMemo));
		assertEquals("Nothing to Play", ShadowToast.getTextOfLatestToast());
		// Recording is started but never stopped; Save is pressed once temp.wav has been written.
		tap(screen.findViewById(R.id.llRecordMemoImageView));
		new File(MEDIA).mkdirs();
		Files.write(new File(MEDIA + "temp.wav").toPath(), new byte[] {'R', 'I', 'F', 'F', 4, 5, 6});
		screen.findViewById(R.id.SaveButton).performClick();
		for (int i = 0; i < 50 && !screen.isFinishing(); i++) settle(1);
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		Map<String, String> lead = Store.rows("lead").stream().filter(l -> me.equals(l.get("user_id")) && "7".equals(l.get("addedLeadType"))).findFirst().get();
		// The recorded lead goes to the second event, the one holding the existing lead, and is
		// named Record Lead.
		assertEquals(List.of("1800001552", "Record Lead"), List.of(lead.get("eventId"), lead.get("firstName")));
		assertTrue(lead.get("recordSoundUrl").endsWith(".wav"));
	}
}
