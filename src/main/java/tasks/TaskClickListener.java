/*
 * Handles TaskListGroupActivity's buttons by index and sets AppConstants flags before starting the
 * next screen. View, delete and edit act only when selectedTaskId is non-null; with no row
 * selected, a tap does nothing. View and edit both go through openTask, which opens
 * EditTaskSchedule with the selected task id.
 */
package tasks;

import android.content.Intent;
import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.groups.TaskListGroupActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.task.AddTaskSchedule;
import com.selvotor.mobileapps.mleadsenterprise.modules.task.EditTaskSchedule;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import ee.AppConstants;

/** TaskListGroupActivity's buttons: 0 add, 1 back, 2 view, 3 delete, 4 edit (the last three act on the selected row). */
public class TaskClickListener implements View.OnClickListener {
	private final TaskListGroupActivity activity;
	private final int index;

	public TaskClickListener(TaskListGroupActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		TaskListGroupActivity a = activity;
		switch (index) {
			case 0:
				// Add sets the group-task and reload flags before AddTaskSchedule starts, so they
				// are already set when it opens.
				AppConstants.isGroupEventTask = true;
				AppConstants.reloadTaskList = true;
				a.startActivity(new Intent(a, AddTaskSchedule.class));
				break;
			case 1:
				a.onBackPressed();
				break;
			case 2:
				if (a.selectedTaskId != null) {
					// View passes the group owner's id and adds isView "Y". Edit, below, passes
					// the current user's id, sets isEditTask and reloadTaskList, and adds no
					// isView extra.
					openTask(a, AppConstants.groupOwnerId, true);
				}
				break;
			case 3:
				if (a.selectedTaskId != null) {
					// taskTitle fills the delete_task_confirm text. The same id and title are also
					// passed on, so the dialog can act on this task.
					a.showConfirmDialog(a.getString(R.string.app_name), a.getString(R.string.delete_task_confirm, a.taskTitle), a.selectedTaskId, a.taskTitle);
				}
				break;
			case 4:
				if (a.selectedTaskId != null) {
					AppConstants.isEditTask = true;
					AppConstants.reloadTaskList = true;
					openTask(a, AppUtils.userId, false);
				}
				break;
		}
	}

	/**
	 * Sets ownerUserId and isTaskDetailOpen before startActivity, so the values are in place when
	 * EditTaskSchedule starts.
	 */
	private static void openTask(TaskListGroupActivity a, String ownerId, boolean viewOnly) {
		AppConstants.ownerUserId = ownerId;
		AppConstants.isTaskDetailOpen = true;
		Intent intent = new Intent(a, EditTaskSchedule.class);
		intent.putExtra("EditTaskId", a.selectedTaskId);
		if (viewOnly) {
			intent.putExtra("isView", "Y");
		}
		a.startActivity(intent);
	}
}
