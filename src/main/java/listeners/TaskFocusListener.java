/*
 * Marks a task row as the working row when it gains focus, so keyboard or D-pad focus selects it
 * as a touch would. Two constructors fix the owner to one of two task list screens, and each
 * screen has its own select helper.
 */
package listeners;

import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.modules.groups.TaskListGroupActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.ReportsTaskListActivity;

import callbacks.TaskTouchListener;

import touch.TaskTouchListener2;

/** A task row taking focus: marks it as the row the action strip works on. */
public class TaskFocusListener implements View.OnFocusChangeListener {
	private final Object owner;
	private final String taskId;
	private final String subject;

	public TaskFocusListener(TaskListGroupActivity activity, String taskId, String subject) {
		this.owner = activity;
		this.taskId = taskId;
		this.subject = subject;
	}

	public TaskFocusListener(ReportsTaskListActivity activity, String taskId, String subject) {
		this.owner = activity;
		this.taskId = taskId;
		this.subject = subject;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Losing focus does nothing; as owner has one type, at most one of the two checks runs.
		if (hasFocus && owner instanceof ReportsTaskListActivity) {
			TaskTouchListener.select((ReportsTaskListActivity) owner, v, taskId, subject);
		}
		if (hasFocus && owner instanceof TaskListGroupActivity) {
			TaskTouchListener2.select((TaskListGroupActivity) owner, v, taskId, subject);
		}
	}
}
