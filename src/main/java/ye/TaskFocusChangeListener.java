package ye;

import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.task.TaskListActivity;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

/** Selects a task row of TaskListActivity when it gains focus. */
public class TaskFocusChangeListener implements View.OnFocusChangeListener {
	/** The task the action strip acts on. */
	public static String selectedTaskId = null;

	private final TaskListActivity activity;
	private final String taskId, subject, reminderDate, reminderTime, statusId;

	public TaskFocusChangeListener(TaskListActivity activity, String taskId, String subject, String reminderDate,
			String reminderTime, String statusId) {
		this.activity = activity;
		this.taskId = taskId;
		this.subject = subject;
		this.reminderDate = reminderDate;
		this.reminderTime = reminderTime;
		this.statusId = statusId;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			selectRow(activity, v, taskId, subject, reminderDate, reminderTime, statusId);
		}
	}

	/**
	 * Highlights the row, shows the action strip and keeps the task's title and reminder date and
	 * time, which are the keys of its device calendar entry (see syncCalendarEvent).
	 */
	public static void selectRow(TaskListActivity a, View row, String taskId, String subject, String reminderDate,
			String reminderTime, String statusId) {
		a.resetTaskRowBackgrounds();
		row.setBackgroundResource(R.drawable.list_blue_bg);
		selectedTaskId = taskId;
		a.taskName = subject;
		a.taskDate = AppUtils.reformatDate(reminderDate, "yyyy/MM/dd", "MM/dd/yyyy");
		a.taskTime = reminderTime;
		a.taskStatus = statusId;
		a.actionStripLayout.setVisibility(View.VISIBLE);
	}
}
