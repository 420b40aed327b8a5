/*
 * When the finger lifts, selects a task row through TaskFocusChangeListener's static selectRow,
 * passing the task's id, subject, reminder date and time, and status id. Returning true consumes
 * every touch event on the row.
 */
package re;

import android.view.MotionEvent;
import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.modules.task.TaskListActivity;

import ye.TaskFocusChangeListener;

/** Selects a task row of TaskListActivity when it is tapped. */
public class TaskRowTouchListener implements View.OnTouchListener {
	private final TaskListActivity activity;
	private final String taskId, subject, reminderDate, reminderTime, statusId;

	public TaskRowTouchListener(TaskListActivity activity, String taskId, String subject, String reminderDate,
			String reminderTime, String statusId) {
		this.activity = activity;
		this.taskId = taskId;
		this.subject = subject;
		this.reminderDate = reminderDate;
		this.reminderTime = reminderTime;
		this.statusId = statusId;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			TaskFocusChangeListener.selectRow(activity, v, taskId, subject, reminderDate, reminderTime, statusId);
		}
		return true;
	}
}
