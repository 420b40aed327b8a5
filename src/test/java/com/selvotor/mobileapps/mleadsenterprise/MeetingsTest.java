/*
 * Tests the meeting screens: listing and deleting, adding a meeting from a lead with a chosen
 * alarm time, validation messages, read-only viewing of another user's meeting, and editing.
 * meeting() seeds a row in Store's meetingschedule list, keyed by created_timestamp, and returns
 * the live map, so a test can read a saved edit straight from it. Screens are built with
 * Robolectric, and settle(n) is called after a screen starts or saves, before the asserts. Alarms
 * are counted on the shadow AlarmManager's scheduled list.
 */
package com.selvotor.mobileapps.mleadsenterprise;

import static com.selvotor.mobileapps.mleadsenterprise.GroupsTest.settle;
import static com.selvotor.mobileapps.mleadsenterprise.GroupsTest.signedIn;
import static com.selvotor.mobileapps.mleadsenterprise.GroupsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.selvotor.mobileapps.mleadsenterprise.modules.event.SelectLeads;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.SearchClass;
import com.selvotor.mobileapps.mleadsenterprise.modules.meeting.AddMeetingSchedule;
import com.selvotor.mobileapps.mleadsenterprise.modules.meeting.EditMeetingSchedule;
import com.selvotor.mobileapps.mleadsenterprise.modules.meeting.MeetingScheduleListActivity;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ee.AppConstants;
import server.Store;

public class MeetingsTest extends AppTest {
	static Map<String, String> meeting(String userId, String id, String subject) {
		// created_timestamp serves as the meeting's id; the edit tests open a meeting with an
		// EditMeetingId equal to it.
		Map<String, String> row = new HashMap<>(Map.of("created_timestamp", id, "user_id", userId, "subject", subject, "location", "Hall B",
				"leads", "501", "leadName", "Lee Ann", "meetingDt", "03/05/2026", "startTime", "14:00", "endTime", "15:30", "note", "bring slides"));
		// Map.of takes at most ten pairs, so the last two keys go in through putAll on the mutable
		// HashMap copy.
		row.putAll(Map.of("reminder", "", "updated_timestamp", "0"));
		synchronized (Store.class) {
			Store.rows("meetingschedule").add(row);
		}
		// The same map stays in Store, so whatever the app saves to this meeting shows through it.
		return row;
	}

	@Test
	public void theMeetingsAreListedAndTheOwnerDeletesOne() throws Exception {
		String me = signedIn("m1@example.com");
		meeting(me, "9001", "Demo");
		AppUtils.userType = "E";
		MeetingScheduleListActivity list = Robolectric.buildActivity(MeetingScheduleListActivity.class).setup().get();
		settle(20);
		LinearLayout rows = list.findViewById(R.id.meetingLinearLayout);
		assertEquals(1, rows.getChildCount());
		View row = rows.getChildAt(0);
		assertEquals("Demo", ((TextView) row.findViewById(R.id.meetingSubjectTextView)).getText().toString());
		// The stored 14:00 is shown in 12-hour form as 02:00 PM.
		assertEquals("02:00 PM", ((TextView) row.findViewById(R.id.meetingstartTimeTextView)).getText().toString());
		tap(row);
		list.findViewById(R.id.deleteMeeting).performClick();
		// The latest dialog is the delete confirmation; OK carries out the delete.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
		settle(20);
		// The row is hidden with GONE rather than taken out of the layout.
		assertEquals(View.GONE, row.getVisibility());
		synchronized (Store.class) {
			assertTrue(Store.rows("meetingschedule").stream().noneMatch(m -> "9001".equals(m.get("created_timestamp"))));
		}
	}

	@Test
	public void aMeetingForAnEventsLeadsIsKeptWithItsAlarmsAtTheChosenTime() throws Exception {
		String me = LeadsListTest.signedIn("m2@example.com");
		LeadsListTest.event(me, "9301", "Expo");
		LeadsListTest.lead(me, "9401", "9301", "Lee", "Ann", "Acme", "1");
		SearchClass leads = LeadsListTest.myLeads();
		LeadsListTest.touch(leads.leadsListLayout.findViewWithTag("9401"));
		// The meeting icon on the touched lead opens the meeting list.
		leads.meetingImage.performClick();
		AppUtils.userType = "E";
		MeetingScheduleListActivity list = HomeTest.open(MeetingScheduleListActivity.class, leads);
		list.addLayout.performClick();
		AddMeetingSchedule add = HomeTest.open(AddMeetingSchedule.class, list);
		LocalDate day = LocalDate.now().plusDays(2);
		add.subject.setText("Demo");
		add.location.setText("Hall B");
		add.date.setText(day.format(TasksTest.US));
		// Each time is filled both as its 24-hour value and as its 12-hour display.
		add.startTime.setText("14:00");
		add.startTimeDisplay.setText("02:00 PM");
		add.endTime.setText("15:30");
		add.endTimeDisplay.setText("03:30 PM");
		add.alarmTime.performClick();
		// Tapping the alarm time opens an AlertDialog holding a TimePicker; 13:45 followed by OK
		// sets the reminder.
		AlertDialog alarm = (AlertDialog) ShadowDialog.getLatestDialog();
		TimePicker picker = alarm.findViewById(R.id.TimePicker01);
		picker.setHour(13);
		picker.setMinute(45);
		alarm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		add.leads.performClick();
		// The leads field starts SelectLeads for a result; that intent is used both to build the
		// screen and to return its answer.
		Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
		SelectLeads select = Robolectric.buildActivity(SelectLeads.class, pick).setup().get();
		// Waits until the lead list has at least one row before checking the first.
		EventsTest.waitFor(() -> select.leadsListView.getAdapter() != null && select.leadsListView.getAdapter().getCount() > 0);
		select.leadsListView.setItemChecked(0, true);
		select.saveButton.performClick();
		// Hands SelectLeads' result back to the add screen, standing in for the return to it.
		shadowOf(add).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
		add.saveButton.performClick();
		settle(30);
		assertTrue(add.isFinishing());
		// The new meeting is the last row in meetingschedule.
		Map<String, String> row = Store.rows("meetingschedule").get(Store.rows("meetingschedule").size() - 1);
		assertEquals("Demo", row.get("subject"));
		assertEquals("9401", row.get("leads"));
		assertEquals(me, row.get("user_id"));
		// Epoch milliseconds for 13:45 on the meeting day; Timestamp.valueOf reads that local
		// date-time in the default time zone.
		long at = java.sql.Timestamp.valueOf(day.atTime(13, 45)).getTime();
		List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf((AlarmManager) add.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
		// Three alarms in all; the two checked fire 300000 ms (five minutes) before 13:45 and at
		// 13:45.
		assertEquals(3, alarms.size());
		assertTrue(alarms.stream().anyMatch(a -> a.getTriggerAtMs() == at - 300000));
		assertTrue(alarms.stream().anyMatch(a -> a.getTriggerAtMs() == at));
	}

	@Test
	public void twoMeetingsSavedOneAfterTheOtherKeepTheirOwnAlarms() throws Exception {
		signedIn("m6@example.com");
		for (String subject : List.of("Demo", "Review")) {
			AddMeetingSchedule add = Robolectric.buildActivity(AddMeetingSchedule.class).setup().get();
			add.subject.setText(subject);
			add.location.setText("Hall B");
			add.date.setText(LocalDate.now().plusDays(2).format(TasksTest.US));
			// Only leadsText is set, with no lead ids and no alarm time picked.
			add.leadsText.setText("Lee Ann");
			add.startTime.setText("14:00");
			add.endTime.setText("15:30");
			add.saveButton.performClick();
			settle(30);
			assertTrue(add.isFinishing());
		}
		// Both meetings' alarms must be scheduled together, six in all.
		assertEquals(6, shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
	}

	@Test
	public void aMeetingWithoutLeadsOrEndingAsItStartsGetsTheAppsOwnMessage() throws Exception {
		signedIn("m3@example.com");
		// Clears the lead ids left in the shared AppConstants by earlier tests, so no lead counts
		// as picked.
		AppConstants.leadIds = new StringBuilder();
		AddMeetingSchedule add = Robolectric.buildActivity(AddMeetingSchedule.class).setup().get();
		add.subject.setText("Demo");
		add.location.setText("Hall B");
		add.date.setText(LocalDate.now().plusDays(2).format(TasksTest.US));
		// With no leads text and no lead ids, saving stops on the leads message.
		add.saveButton.performClick();
		assertEquals(add.getString(R.string.LEAD_VALIDATION), dialogMessage());
		// Clears the shown dialogs so that dialogMessage reads the next one.
		ShadowDialog.reset();
		add.leadsText.setText("Lee Ann");
		add.startTime.setText("14:00");
		// An end time equal to the start time fails the time check.
		add.endTime.setText("14:00");
		add.saveButton.performClick();
		assertEquals(add.getString(R.string.TIME_VALIDATION_NOT_SAME), dialogMessage());
		// Neither failed save stored a row for this user.
		assertTrue(Store.rows("meetingschedule").stream().noneMatch(m -> m.get("user_id").equals(AppUtils.userId)));
	}

	@Test
	public void anotherUsersMeetingOpensReadOnly() throws Exception {
		signedIn("m5@example.com");
		// Owned by user 42, not by the signed-in user.
		meeting("42", "9201", "Their demo");
		// The owner given to the edit screen differs from AppUtils.userId, and the screen opens
		// read-only.
		AppConstants.meetingOwnerId = "42";
		EditMeetingSchedule view = Robolectric.buildActivity(EditMeetingSchedule.class, new Intent().putExtra("EditMeetingId", "9201")).setup().get();
		settle(20);
		assertEquals("Their demo", view.subjectField.getText().toString());
		assertEquals(View.GONE, view.saveButton.getVisibility());
		assertTrue(!view.subjectField.isEnabled());
	}

	@Test
	public void twoMeetingsEditedOneAfterTheOtherKeepTheirOwnAlarms() throws Exception {
		String me = signedIn("m7@example.com");
		// The signed-in user owns both meetings, so each edit screen allows saving.
		AppConstants.meetingOwnerId = me;
		for (String id : List.of("9301", "9302")) {
			meeting(me, id, "Demo");
			EditMeetingSchedule edit = Robolectric.buildActivity(EditMeetingSchedule.class, new Intent().putExtra("EditMeetingId", id)).setup().get();
			settle(20);
			// Only the date changes, moved four days ahead.
			edit.dateField.setText(LocalDate.now().plusDays(4).format(TasksTest.US));
			edit.saveButton.performClick();
			settle(30);
			assertTrue(edit.isFinishing());
		}
		// Six alarms after both edits, as with two added meetings.
		assertEquals(6, shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
	}

	@Test
	public void theOwnerEditsAMeeting() throws Exception {
		String me = signedIn("m4@example.com");
		Map<String, String> row = meeting(me, "9101", "Demo");
		AppConstants.meetingOwnerId = me;
		EditMeetingSchedule edit = Robolectric.buildActivity(EditMeetingSchedule.class, new Intent().putExtra("EditMeetingId", "9101")).setup().get();
		settle(20);
		assertEquals("Demo", edit.subjectField.getText().toString());
		// leadsView shows the stored leadName, not the lead id 501.
		assertEquals("Lee Ann", edit.leadsView.getText().toString());
		// The note button starts a note screen that carries the current note as the note extra.
		tap(edit.noteButton);
		Intent note = shadowOf(edit).getNextStartedActivity();
		assertEquals("bring slides", note.getStringExtra("note"));
		// Returns an edited note as that screen's result.
		shadowOf(edit).receiveResult(note, Activity.RESULT_OK, new Intent().putExtra("note", "bring the slides"));
		edit.subjectField.setText("Second demo");
		edit.dateField.setText(LocalDate.now().plusDays(4).format(TasksTest.US));
		edit.saveButton.performClick();
		settle(30);
		assertTrue(edit.isFinishing());
		// The stored row itself is updated: the subject and note are new, while leads and
		// startTime keep their values.
		assertEquals("Second demo", row.get("subject"));
		assertEquals("501", row.get("leads"));
		assertEquals("14:00", row.get("startTime"));
		assertEquals("bring the slides", row.get("note"));
	}
}
