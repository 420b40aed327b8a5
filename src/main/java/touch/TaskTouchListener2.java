/*
 * Selects a task row in TaskListGroupActivity on touch. The static select calls
 * resetTaskBackgrounds before highlighting this row, records the row's id and title on the
 * activity, and shows the action strip.
 */
package touch;

import android.view.MotionEvent;
import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.groups.TaskListGroupActivity;

/** A tap on a task row of a group: marks it as the row the action strip works on. */
public class TaskTouchListener2 implements View.OnTouchListener {
	private final TaskListGroupActivity activity;
	private final String taskId;
	private final String subject;

	public TaskTouchListener2(TaskListGroupActivity activity, String taskId, String subject) {
		this.activity = activity;
		this.taskId = taskId;
		this.subject = subject;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_UP selects, yet every event is consumed, so the row receives the full
		// gesture.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			select(activity, v, taskId, subject);
		}
		return true;
	}

	public static void select(TaskListGroupActivity a, View row, String taskId, String subject) {
		a.resetTaskBackgrounds();
		row.setBackgroundResource(R.drawable.list_blue_bg);
		a.selectedTaskId = taskId;
		a.taskTitle = subject;
		a.actionStripLayout.setVisibility(View.VISIBLE);
	}
}
