/*
 * Tests the task screens against the in-memory "taskschedule" table in Store, for a lead, for an
 * event and for a group. Each test signs in, seeds rows with task and sets the static AppConstants
 * and AppUtils fields before it builds an activity with Robolectric. It then settles, taps rows
 * and clicks buttons, and checks the listed views, the next started intent, the stored row or the
 * scheduled alarms. Those static fields keep their values from one test to the next, so each test
 * sets all the fields its screen reads.
 */
package com.selvotor.mobileapps.mleadsenterprise;

import static com.selvotor.mobileapps.mleadsenterprise.GroupsTest.settle;
import static com.selvotor.mobileapps.mleadsenterprise.GroupsTest.signedIn;
import static com.selvotor.mobileapps.mleadsenterprise.GroupsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvotor.mobileapps.mleadsenterprise.modules.groups.TaskListGroupActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.task.AddTaskSchedule;
import com.selvotor.mobileapps.mleadsenterprise.modules.task.EditTaskSchedule;
import com.selvotor.mobileapps.mleadsenterprise.modules.task.TaskListActivity;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ee.AppConstants;
import server.Store;

public class TasksTest extends AppTest {
	/**
	 * Month/day/year, the same pattern as the seeded startDt and endDt; for example, 2026-03-05
	 * formats to "03/05/2026".
	 */
	static final DateTimeFormatter US = DateTimeFormatter.ofPattern("MM/dd/yyyy");

	/** A task the service keeps for a lead (or, with key eventId, an event or group). */
	static Map<String, String> task(String userId, String key, String owner, String id, String subject) {
		// The Map.of pairs are copied into a HashMap because Map.of is immutable, and callers
		// later put into the row. Map.of also throws IllegalArgumentException on a repeated key,
		// so key must not be one of the nine other names here.
		Map<String, String> row = new HashMap<>(Map.of("created_timestamp", id, "user_id", userId, key, owner, "subject", subject,
				"statusId", "1", "priorityId", "2", "startDt", "03/05/2026", "endDt", "03/09/2026", "reminderSet", "0", "updated_timestamp", "0"));
		// Adds under the Store.class lock, the same lock the stream checks in these tests take.
		synchronized (Store.class) {
			Store.rows("taskschedule").add(row);
		}
		// Returns the stored map itself, so a later put, or an edit the app makes to that row,
		// shows through this reference.
		return row;
	}

	/**
	 * Sets the static fields for a plain lead task list: user type "E", event mode off,
	 * group-event tasks off, and the given lead selected.
	 */
	static void leadTasks(String lead) {
		AppUtils.userType = "E";
		AppConstants.isEventMode = false;
		AppConstants.isGroupEventTask = false;
		AppConstants.selectedLeadId = lead;
	}

	@Test
	public void aLeadsTasksAreListedAndATaskOpensForEditing() throws Exception {
		String me = signedIn("t1@example.com");
		task(me, "leadId", "511", "8001", "Call back");
		task(me, "leadId", "512", "8002", "Other lead");
		// The put goes into the stored row, so this task has statusId "9" instead of "1".
		task(me, "leadId", "511", "8003", "No such status").put("statusId", "9");
		leadTasks("511");
		TaskListActivity list = Robolectric.buildActivity(TaskListActivity.class).setup().get();
		settle(20);
		LinearLayout rows = list.findViewById(R.id.taskLinearLayout);
		// Three rows are seeded, but 8002 belongs to lead 512 and 8003 has statusId 9, so only
		// 8001 is listed for lead 511.
		assertEquals(1, rows.getChildCount());
		assertEquals("Call back", ((TextView) rows.getChildAt(0).findViewById(R.id.taskSubjectTextView)).getText().toString());
		// The seeded startDt "03/05/2026" is expected to be shown as "Mar 05, 2026".
		assertEquals("Mar 05, 2026", ((TextView) rows.getChildAt(0).findViewById(R.id.taskDateTextView)).getText().toString());
		tap(rows.getChildAt(0));
		list.findViewById(R.id.editTask).performClick();
		Intent next = nextScreen(list);
		assertEquals(EditTaskSchedule.class.getName(), next.getComponent().getClassName());
		// The extra carries the tapped task's created_timestamp.
		assertEquals("8001", next.getStringExtra("EditTaskId"));
	}

	@Test
	public void aTaskAddedForALeadIsKeptAndItsRemindersAreSet() throws Exception {
		String me = signedIn("t2@example.com");
		leadTasks("501");
		AddTaskSchedule add = Robolectric.buildActivity(AddTaskSchedule.class).setup().get();
		// The dates are taken relative to today rather than fixed.
		LocalDate day = LocalDate.now().plusDays(3);
		add.subjectEdit.setText("Send offer");
		add.startDateEdit.setText(day.format(US));
		add.endDateEdit.setText(day.plusDays(2).format(US));
		add.reminderCheckBox.setChecked(true);
		add.reminderDateEdit.setText(day.format(US));
		add.reminderTimeEdit.setText("09:30");
		add.saveButton.performClick();
		settle(30);
		assertTrue(add.isFinishing());
		Map<String, String> row = Store.rows("taskschedule").get(Store.rows("taskschedule").size() - 1);
		assertEquals("Send offer", row.get("subject"));
		assertEquals("501", row.get("leadId"));
		assertEquals(me, row.get("user_id"));
		assertEquals("1", row.get("reminderSet"));
		ShadowAlarmManager alarms = shadowOf((AlarmManager) add.getSystemService(Context.ALARM_SERVICE));
		List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
		// Three alarms are expected, and the next two lines check two of them.
		assertEquals(3, scheduled.size());
		// Timestamp.valueOf reads the LocalDateTime in the default time zone, so this is the epoch
		// time in milliseconds of 09:30 local time on the start day.
		long at = java.sql.Timestamp.valueOf(day.atTime(9, 30)).getTime();
		assertTrue(scheduled.stream().anyMatch(a -> a.getTriggerAtMs() == at));
		// 300000 ms is 5 minutes, so a second alarm is expected at 09:25.
		assertTrue(scheduled.stream().anyMatch(a -> a.getTriggerAtMs() == at - 300000));
		// operation is the alarm's PendingIntent, and its shadow gives back the Intent it was
		// built from.
		Intent reminder = shadowOf(scheduled.stream().filter(a -> a.getTriggerAtMs() == at).findFirst().get().operation).getSavedIntent();
		assertEquals(NotificationPublisher.class.getName(), reminder.getComponent().getClassName());
		assertEquals("Task Reminder: Send offer", reminder.getStringExtra("notification_message"));
	}

	@Test
	public void aTaskWithoutASubjectGetsTheAppsOwnMessage() throws Exception {
		signedIn("t3@example.com");
		leadTasks("501");
		AddTaskSchedule add = Robolectric.buildActivity(AddTaskSchedule.class).setup().get();
		add.saveButton.performClick();
		// Saving the empty form must show the app's own SUBJECT_VALIDATION string.
		assertEquals(add.getString(R.string.SUBJECT_VALIDATION), dialogMessage());
	}

	@Test
	public void anEditedTaskIsSavedWithItsNewSubject() throws Exception {
		String me = signedIn("t4@example.com");
		Map<String, String> row = task(me, "leadId", "501", "8101", "Call back");
		leadTasks("501");
		// The activity gets the task to edit from the EditTaskId extra, here the created_timestamp
		// of the row seeded just above.
		EditTaskSchedule edit = Robolectric.buildActivity(EditTaskSchedule.class, new Intent().putExtra("EditTaskId", "8101")).setup().get();
		settle(20);
		assertEquals("Call back", edit.edtSubject.getText().toString());
		assertEquals("03/05/2026", edit.edtStartDate.getText().toString());
		edit.edtSubject.setText("Call again");
		edit.edtEndDate.setText("03/12/2026");
		edit.btnSave.performClick();
		settle(30);
		assertTrue(edit.isFinishing());
		// These checks read the map that task returned, so they pass only if the save changed that
		// stored row in place; priorityId and leadId were not edited and must keep "2" and "501".
		assertEquals("Call again", row.get("subject"));
		assertEquals("03/12/2026", row.get("endDt"));
		assertEquals("501", row.get("leadId"));
		assertEquals("2", row.get("priorityId"));
	}

	@Test
	public void theGroupOwnerDeletesAGroupTask() throws Exception {
		String me = signedIn("t5@example.com");
		// A group task is stored under eventId, and its value 7301 matches leadGroupId below.
		task(me, "eventId", "7301", "8201", "Book the hall");
		AppConstants.leadGroupId = "7301";
		AppConstants.groupOwnerId = me;
		AppConstants.useSelectedUser = false;
		TaskListGroupActivity list = Robolectric.buildActivity(TaskListGroupActivity.class).setup().get();
		settle(20);
		LinearLayout rows = list.findViewById(R.id.taskLinearLayout);
		assertEquals(1, rows.getChildCount());
		tap(rows.getChildAt(0));
		list.findViewById(R.id.deleteTask).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.btnOk).performClick();
		settle(20);
		// After the confirmation, the row must leave the on-screen list as well as the table.
		assertEquals(0, rows.getChildCount());
		synchronized (Store.class) {
			assertTrue(Store.rows("taskschedule").stream().noneMatch(t -> "8201".equals(t.get("created_timestamp"))));
		}
	}

	@Test
	public void theGroupOwnerAddsATaskThatBelongsToTheGroup() throws Exception {
		String me = signedIn("t6@example.com");
		AppConstants.leadGroupId = "7401";
		AppConstants.groupOwnerId = me;
		TaskListGroupActivity list = Robolectric.buildActivity(TaskListGroupActivity.class).setup().get();
		settle(10);
		list.findViewById(R.id.llEAdd).performClick();
		assertEquals(AddTaskSchedule.class.getName(), nextScreen(list).getComponent().getClassName());
		// Robolectric only records the started intent, so the add screen is built here by hand and
		// reads the group from the static fields set above.
		AddTaskSchedule add = Robolectric.buildActivity(AddTaskSchedule.class).setup().get();
		add.subjectEdit.setText("Book the hall");
		add.startDateEdit.setText(LocalDate.now().format(US));
		add.endDateEdit.setText(LocalDate.now().plusDays(1).format(US));
		add.saveButton.performClick();
		settle(30);
		assertTrue(add.isFinishing());
		Map<String, String> row = Store.rows("taskschedule").get(Store.rows("taskschedule").size() - 1);
		assertEquals("7401", row.get("eventId"));
		// A task added from the group list is stored under eventId with type "G".
		assertEquals("G", row.get("type"));
	}

	@Test
	public void anotherUsersGroupTaskOpensReadOnly() throws Exception {
		signedIn("t7@example.com");
		// The owner is user "42", the same id as groupOwnerId, not the signed-in user.
		task("42", "eventId", "7501", "8301", "Their task");
		AppConstants.leadGroupId = "7501";
		AppConstants.groupOwnerId = "42";
		TaskListGroupActivity list = Robolectric.buildActivity(TaskListGroupActivity.class).setup().get();
		settle(20);
		// The signed-in user is not the group owner, so the add button is hidden.
		assertEquals(android.view.View.GONE, list.findViewById(R.id.llEAdd).getVisibility());
		tap(((LinearLayout) list.findViewById(R.id.taskLinearLayout)).getChildAt(0));
		list.findViewById(R.id.ViewTask).performClick();
		Intent next = nextScreen(list);
		assertEquals("Y", next.getStringExtra("isView"));
		// The view screen is built from the started intent, so it receives isView "Y".
		EditTaskSchedule view = Robolectric.buildActivity(EditTaskSchedule.class, next).setup().get();
		settle(20);
		assertEquals("Their task", view.edtSubject.getText().toString());
		assertEquals(android.view.View.GONE, view.btnSave.getVisibility());
	}

	@Test
	public void anEventsTasksAreListedAndANewOneBelongsToTheEvent() throws Exception {
		String me = signedIn("t8@example.com");
		task(me, "eventId", "4101", "8401", "Print badges");
		leadTasks("511");
		// leadTasks selects lead 511 first, and then event mode is turned on over it.
		AppConstants.isEventMode = true;
		AppConstants.eventId = "4101";
		TaskListActivity list = Robolectric.buildActivity(TaskListActivity.class).setup().get();
		settle(20);
		LinearLayout rows = list.findViewById(R.id.taskLinearLayout);
		assertEquals(1, rows.getChildCount());
		list.findViewById(R.id.llEAdd).performClick();
		assertEquals(AddTaskSchedule.class.getName(), nextScreen(list).getComponent().getClassName());
		AddTaskSchedule add = Robolectric.buildActivity(AddTaskSchedule.class).setup().get();
		add.subjectEdit.setText("Order chairs");
		add.startDateEdit.setText(LocalDate.now().format(US));
		add.endDateEdit.setText(LocalDate.now().format(US));
		add.saveButton.performClick();
		settle(30);
		Map<String, String> row = Store.rows("taskschedule").get(Store.rows("taskschedule").size() - 1);
		assertEquals("Order chairs", row.get("subject"));
		assertEquals("4101", row.get("eventId"));
		// In event mode the new task gets the event's id and no leadId, even though lead 511 is
		// still selected.
		assertEquals(null, row.get("leadId"));
	}
}
