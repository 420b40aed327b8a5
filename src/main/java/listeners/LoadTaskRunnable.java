/*
 * Fetches one task's detail and fills the edit-task form with it. run calls loadTaskDetail on the
 * thread it is given, then posts the form work to the activity's handler, which reads the stored
 * reply through EditTaskSchedule's static accessors. The task object is stored as the secondary
 * JSON even when null, and SaveTaskRunnable later reads it to choose the owner id.
 */
package listeners;

import com.selvotor.mobileapps.mleadsenterprise.modules.task.EditTaskSchedule;

import ee.AppConstants;
import ee.MeetingRecord;

import org.json.JSONObject;

import android.util.Log;
import android.widget.Toast;

/** Loads the task off the main thread, then fills the edit-task form with it. */
public class LoadTaskRunnable implements Runnable {
	private final EditTaskSchedule activity;

	public LoadTaskRunnable(EditTaskSchedule activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		final EditTaskSchedule a = activity;
		a.loadTaskDetail();
		a.handler.post(new Runnable() {
			public void run() {
				try {
					JSONObject answer = EditTaskSchedule.getTaskDetailJson(a);
					// Each level is read with optJSONObject, so a missing getTaskDetail or
					// taskDetail key gives a null task and the form is left as it was.
					answer = answer == null ? null : answer.optJSONObject("getTaskDetail");
					JSONObject task = answer == null ? null : answer.optJSONObject("taskDetail");
					EditTaskSchedule.setSecondaryJson(a, task);
					if (task != null) {
						String subject = task.optString("subject");
						EditTaskSchedule.getSubjectInput(a).setText(subject);
						EditTaskSchedule.getStartDateInput(a).setText(task.optString("startDt"));
						EditTaskSchedule.getEndDateInput(a).setText(task.optString("endDt"));
						a.statusId = task.optString("statusId", "1");
						a.priorityId = task.optString("priorityId", "1");
						// Ids are 1-based and spinner positions 0-based: status "3" selects
						// position 2, matching the position + 1 of the spinner listeners; a
						// non-numeric id throws and lands in the catch.
						EditTaskSchedule.getStatusSpinner(a).setSelection(Integer.parseInt(a.statusId) - 1);
						EditTaskSchedule.getPrioritySpinner(a).setSelection(Integer.parseInt(a.priorityId) - 1);
						String reminderDate = task.optString("reminderDt");
						String reminderTime = task.optString("reminderTime");
						a.ckBox_remiderNotification.setChecked(task.optString("reminderSet").equals("1"));
						EditTaskSchedule.getReminderDateInput(a).setText(reminderDate);
						EditTaskSchedule.getReminderTimeInput(a).setText(reminderTime);
						EditTaskSchedule.getReminderTimeDisplay(a).setText(reminderTime.equals("") ? "" : a.formatTime12h(reminderTime));
						a.taskName = subject;
						a.taskDate = reminderDate;
						// An empty reminder time leaves taskTime as it was.
						if (!reminderTime.equals("")) {
							a.taskTime = reminderTime;
						}
						long created = task.optLong("created_timestamp");
						EditTaskSchedule.setMyRecord(a, new MeetingRecord(task.optString("created_timestamp"), task.optString("user_id"),
								task.optString("eventId"), task.optString("eventName"), task.optString("leadId"),
								task.optString("leadName"), subject, a.statusId, a.priorityId, task.optString("startDt"),
								task.optString("endDt"), 'N', created, task.optLong("updated_timestamp")));
						AppConstants.reminderTaskName = subject;
						a.isLoaded = true;
					}
				} catch (Exception e) {
					Log.e("LoadTaskRunnable", "Could not fill the task form", e);
					Toast.makeText(a, "Could not load the task.", Toast.LENGTH_LONG).show();
				}
				// Placed after the try/catch, so the progress dialog closes on success, on a null
				// task and on failure.
				EditTaskSchedule.dismissProgress(a);
			}
		});
	}
}
