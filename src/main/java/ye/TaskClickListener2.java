/*
 * Dispatches the task list's buttons and carries out a delete after its confirmation. View, delete
 * and edit read the selected id from the static TaskFocusChangeListener.selectedTaskId, which
 * deleteTask clears. View and edit both open EditTaskSchedule and differ only in the owner id, the
 * isView extra and the edit flags.
 */
package ye;

import android.content.Intent;
import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.task.EditTaskSchedule;
import com.selvotor.mobileapps.mleadsenterprise.modules.task.TaskListActivity;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import ee.AppConstants;

/** TaskListActivity's buttons: 0 back, 1 view, 2 delete, 3 edit (the last three act on the selected row). */
public class TaskClickListener2 implements View.OnClickListener {
	private final TaskListActivity activity;
	private final int index;

	public TaskClickListener2(TaskListActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		TaskListActivity a = activity;
		// This id can be null when no row is selected, for example after a delete, and that null
		// is passed on unchanged.
		String taskId = TaskFocusChangeListener.selectedTaskId;
		switch (index) {
			case 0:
				a.onBackPressed();
				break;
			case 1:
				openTask(a, taskId, "", true);
				break;
			case 2:
				a.showConfirmPopup(a.getString(R.string.app_name), a.getString(R.string.delete_task_confirm, a.taskName), taskId, a.taskName);
				break;
			case 3:
				// Only edit sets these app-wide flags; viewing leaves them as they were.
				AppConstants.isEditTask = true;
				AppConstants.refreshTaskList = true;
				openTask(a, taskId, AppUtils.userId, false);
				break;
		}
	}

	/**
	 * The Yes of the delete prompt: deletes the task on the server, then drops its row and its
	 * device calendar reminder.
	 */
	public static void deleteTask(final TaskListActivity a, final String taskId, final String taskName) {
		// The callback receives null on success and otherwise an error text to show.
		listeners.ConfirmClickListener.deleteTask(a, taskId, taskName, error -> {
			if (error == null) {
				// Rows are found by tag, which has to equal the task id string.
				View row = a.taskListLayout.findViewWithTag(taskId);
				if (row != null) {
					a.taskListLayout.removeView(row);
				}
				a.actionStripLayout.setVisibility(View.INVISIBLE);
				TaskFocusChangeListener.selectedTaskId = null;
				// The reminder is synced from the activity's taskDate and taskTime, which still
				// have to describe the deleted task.
				a.syncCalendarEvent(a.taskDate, a.taskTime, a.taskTime, "Remember Me");
				// The empty-list image appears once the last row is removed.
				a.noTaskImage.setVisibility(a.taskListLayout.getChildCount() == 0 ? View.VISIBLE : View.GONE);
			} else {
				a.appUtils.showAlertDialog(a.getString(R.string.app_name), error);
			}
		});
	}

	private static void openTask(TaskListActivity a, String taskId, String ownerId, boolean viewOnly) {
		AppConstants.ownerUserId = ownerId;
		AppConstants.isTaskDetailOpen = true;
		Intent intent = new Intent(a, EditTaskSchedule.class);
		intent.putExtra("EditTaskId", taskId);
		// Only view adds isView=Y; edit sends no isView extra at all.
		if (viewOnly) {
			intent.putExtra("isView", "Y");
		}
		a.startActivity(intent);
	}
}
