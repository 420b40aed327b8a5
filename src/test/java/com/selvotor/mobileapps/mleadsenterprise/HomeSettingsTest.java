/*
 * Covers the settings and home-screen helpers under Robolectric: feedback mail, language choice,
 * demo requests, manual sync and the import guides. Screens are reached by clicking through
 * HomeTest.home and HomeTest.open. Tests check outcomes in the shared server Store (mails,
 * demo_request and event rows), in shared preferences or in files, along with the message of the
 * dialog the screen shows. Static app state a test changes, such as AppUtils.langType, is put back
 * before that test ends.
 */
package com.selvotor.mobileapps.mleadsenterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.selvotor.mobileapps.mleadsenterprise.modules.home.ChangeLanguage;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.FeedBack;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.Guidelines;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.Guidelines_Attendees;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.HomeActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.ReportButtons;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.Request_For_Demo;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.Settings;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import database.DatabaseHelper;
import ee.EventRecord;
import ee.TimeZoneItem;
import server.Store;

public class HomeSettingsTest extends AppTest {
	/**
	 * Path home → Settings → FeedBack; the same path as settings() with one more tap.
	 */
	static FeedBack feedback(String email) throws Exception {
		HomeActivity home = HomeTest.home(email, 12);
		home.findViewById(R.id.SettingsButton).performClick();
		Settings settings = HomeTest.open(Settings.class, home);
		settings.findViewById(R.id.textfeedback).performClick();
		return HomeTest.open(FeedBack.class, settings);
	}

	@Test
	public void feedbackFromSettingsIsMailedToTheService() throws Exception {
		FeedBack feedback = feedback("set1@example.com");
		((EditText) feedback.findViewById(R.id.edtxt_feedback_subject)).setText("Scanner");
		((EditText) feedback.findViewById(R.id.edtxt_feedback_message)).setText("Please add duplex cards");
		feedback.findViewById(R.id.SaveButton).performClick();
		// Store.mails() keeps sent mails as string arrays with the newest last: the subject is at
		// index 1, and the body at index 2 begins with the sender's email.
		String[] mail = Store.mails().get(Store.mails().size() - 1);
		// The typed subject is sent with a "Feedback: " prefix.
		assertEquals("Feedback: Scanner", mail[1]);
		assertTrue(mail[2].startsWith("set1@example.com"));
		// A successful send clears the subject field.
		assertEquals("", feedback.subjectEdit.getText().toString());
	}

	@Test
	public void feedbackWithoutASubjectGetsTheAppsOwnMessage() throws Exception {
		FeedBack feedback = feedback("set2@example.com");
		((EditText) feedback.findViewById(R.id.edtxt_feedback_message)).setText("No subject");
		// The mail count before the tap is kept, so the check below proves nothing was sent when
		// the subject is empty.
		int mails = Store.mails().size();
		feedback.findViewById(R.id.SaveButton).performClick();
		assertEquals(feedback.getString(R.string.feedback_fields_required), dialogMessage());
		assertEquals(mails, Store.mails().size());
	}

	@Test
	public void choosingGermanStoresItAndReopensHome() throws Exception {
		Settings settings = settings("set3@example.com");
		// textTutorial is the entry that opens ChangeLanguage.
		settings.findViewById(R.id.textTutorial).performClick();
		ChangeLanguage language = HomeTest.open(ChangeLanguage.class, settings);
		language.findViewById(R.id.Lin_German).performClick();
		assertEquals(language.getString(R.string.settingChangeLanguageMsg), dialogMessage());
		// After OK on the restart notice, HomeActivity must start and "de" must be stored under
		// appLanguage.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
		assertEquals(HomeActivity.class.getName(), nextScreen(language).getComponent().getClassName());
		assertEquals("de", language.getSharedPreferences("myPrefs", Context.MODE_PRIVATE).getString("appLanguage", ""));
		// A freshly built ChangeLanguage reads the stored choice back, marking German in the
		// user_name colour and English in contents_text.
		ChangeLanguage again = Robolectric.buildActivity(ChangeLanguage.class).setup().get();
		assertEquals(again.getColor(R.color.user_name), again.labelGermanPrimary.getCurrentTextColor());
		assertEquals(again.getColor(R.color.contents_text), again.labelEnglishPrimary.getCurrentTextColor());
		// langType is static, so it is set back to English for the tests that follow.
		AppUtils.langType = "en";
	}

	@Test
	public void aOneTapDemoRequestReachesTheService() throws Exception {
		HomeActivity home = HomeTest.home("set4@example.com", 12);
		// One tap on the home text sends a demo request with no form, and the newest demo_request
		// row must belong to the signer.
		home.requestDemoText.performClick();
		assertEquals(home.getString(R.string.request_demo_success), dialogMessage());
		assertEquals(AppUtils.userId, Store.rows("demo_request").get(Store.rows("demo_request").size() - 1).get("user_id"));
	}

	@Test
	public void aDemoIsBookedAtTheChosenDateTimeAndZone() throws Exception {
		ReportButtons reports = HomeReportsTest.reports("set5@example.com", null);
		reports.findViewById(R.id.frmRequestDemo).performClick();
		Request_For_Demo demo = HomeTest.open(Request_For_Demo.class, reports);
		// Submitting before a date is picked shows select_date_error. All dialogs are then
		// dismissed so the pickers opened next are the latest ones.
		demo.findViewById(R.id.btnSubmitRequest).performClick();
		assertEquals(demo.getString(R.string.select_date_error), dialogMessage());
		ShadowDialog.getShownDialogs().forEach(android.app.Dialog::dismiss);
		for (EditText field : new EditText[] {demo.dateField, demo.timeField}) {
			// An ACTION_UP touch opens the field's picker, its positive button accepts the preset
			// value, and the idle runs the callback that fills the field.
			field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		Spinner zones = demo.findViewById(R.id.spnTimeZone);
		// The time-zone list is loaded in the background, so the loop waits for an adapter.
		for (int i = 0; i < 100 && zones.getAdapter() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		// Zones are matched by TimeZoneItem.zone. If Europe/Berlin is missing, the selection stays
		// as it was and the stored-timezone check fails.
		for (int i = 0; i < zones.getCount(); i++) {
			if (((TimeZoneItem) zones.getItemAtPosition(i)).zone.equals("Europe/Berlin")) zones.setSelection(i);
		}
		demo.findViewById(R.id.btnSubmitRequest).performClick();
		assertEquals(demo.getString(R.string.request_demo_success), dialogMessage());
		Map<String, String> stored = Store.rows("demo_request").get(Store.rows("demo_request").size() - 1);
		assertEquals("Europe/Berlin", stored.get("timezone"));
		// The stored date and time must equal the values the screen kept from the pickers.
		assertEquals(demo.selectedDate, stored.get("date"));
		assertEquals(demo.selectedTime, stored.get("time"));
	}

	static Settings settings(String email) throws Exception {
		HomeActivity home = HomeTest.home(email, 12);
		home.findViewById(R.id.SettingsButton).performClick();
		return HomeTest.open(Settings.class, home);
	}

	@Test
	public void syncFromSettingsSendsWhatWasKeptOnTheDevice() throws Exception {
		Settings settings = settings("set6@example.com");
		// Opening Settings may start syncTask. The loop waits at least 0.3 s and then until that
		// task stops, about 10 s at most, before the local event is written.
		for (int i = 0; i < 100 && (i < 3 || settings.appUtils.syncTask.running); i++) {
			Thread.sleep(100);
		}
		DatabaseHelper db = new DatabaseHelper(settings);
		db.open();
		// The event is written straight into the device database, so the server learns of it
		// through the sync tapped next.
		db.insertEvent(new EventRecord("1700000601", AppUtils.userId, "Expo kept", "Hall 6", "Pune", "MH", "India", "2026-12-20", "2026-12-21", "N", "", "", "", "", 'N', 1700000601L, 1700000601L, "E", "", ""));
		db.close();
		settings.findViewById(R.id.textsync).performClick();
		boolean synced = false;
		// Store rows are read under the Store class lock while the sync runs on another thread;
		// polling stops at the first row with the matching eventName.
		for (int i = 0; i < 100 && !synced; i++) {
			Thread.sleep(100);
			synchronized (Store.class) {
				synced = Store.rows("event").stream().anyMatch(r -> "Expo kept".equals(r.get("eventName")));
			}
		}
		assertTrue(synced);
	}

	@Test
	public void theImportGuidesFromSettingsOnlyLeadBackAndTheAttendeeGuideCopiesItsSample() throws Exception {
		Settings settings = settings("set7@example.com");
		settings.findViewById(R.id.txtguidelines).performClick();
		Guidelines guide = HomeTest.open(Guidelines.class, settings);
		// Opened from settings, the guide hides its continue button and tutorial checkbox, leaving
		// only the way back.
		assertEquals(View.GONE, guide.findViewById(R.id.btncontinue).getVisibility());
		assertEquals(View.GONE, guide.findViewById(R.id.checkboxTutorial).getVisibility());
		guide.findViewById(R.id.btnSettings).performClick();
		// Going back starts Settings and finishes the guide.
		assertEquals(Settings.class.getName(), nextScreen(guide).getComponent().getClassName());
		assertTrue(guide.isFinishing());
		// The sample is deleted first, so finding it afterwards shows that opening
		// Guidelines_Attendees wrote it; its first line is the CSV header.
		File sample = new File("/sdcard/MLeads/Import_Attendees_Sample.csv");
		sample.delete();
		settings.findViewById(R.id.txtguidelines_attendees).performClick();
		HomeTest.open(Guidelines_Attendees.class, settings);
		assertTrue(Files.readAllLines(sample.toPath()).get(0).startsWith("First Name,Last Name,Email"));
	}
}
