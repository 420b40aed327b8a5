/*
 * Sends the edited task to the server and reports the result. saveTaskToServer runs on the thread
 * that calls run, and the outcome is posted to the activity's handler to update the screen. The
 * owner id comes from the task JSON stored by LoadTaskRunnable.
 */
package listeners;

import android.widget.Toast;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.task.EditTaskSchedule;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import ee.AppConstants;

import org.json.JSONObject;

/** Saves the edited task off the main thread, then shows the result on it. */
public class SaveTaskRunnable implements Runnable {
	private final EditTaskSchedule activity;

	public SaveTaskRunnable(EditTaskSchedule activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		final EditTaskSchedule a = activity;
		JSONObject task = EditTaskSchedule.getSecondaryJson(a);
		// Stays empty when no task was loaded; in event or event-lead mode the task's eventId is
		// the owner, otherwise its leadId.
		String ownerId = "";
		if (task != null) {
			ownerId = AppConstants.isEventMode || AppConstants.isEventLeadMode ? task.optString("eventId") : task.optString("leadId");
		}
		// Captured once so the success message names the subject that was saved.
		final String subject = a.edtSubject.getText().toString().trim();
		final boolean saved = a.saveTaskToServer(ownerId, a.secondaryId, subject, a.edtStartDate.getText().toString(),
				a.edtEndDate.getText().toString(), a.priorityId, a.statusId, a.edtReminderDate.getText().toString(),
				a.edt_reminderTime.getText().toString());
		a.handler.post(new Runnable() {
			public void run() {
				a.isSaving = false;
				EditTaskSchedule.dismissProgress(a);
				if (saved) {
					Toast.makeText(a, a.getString(R.string.save_task_success, subject), Toast.LENGTH_LONG).show();
					AppConstants.refreshTaskList = true;
					AppConstants.reloadTaskList = true;
					AppConstants.isTaskDetailOpen = false;
					a.finish();
				} else {
					AppUtils.dialogShowing = true;
					a.showPopup(a.getString(R.string.app_name), a.lastError.equals("")
							? a.getString(R.string.save_task_failure, subject) : a.lastError);
				}
			}
		});
	}
}
