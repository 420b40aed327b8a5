package listeners;

import android.view.View;
import android.widget.TextView;

import com.selvotor.mobileapps.mleadsenterprise.modules.task.EditTaskSchedule;

/** A hint chip of the edit-task form: bounces and becomes the one selected chip. */
public class TaskClickListener implements View.OnClickListener {
	private final EditTaskSchedule activity;
	private final TextView chip;
	private final int index;

	public TaskClickListener(EditTaskSchedule activity, TextView chip, int index) {
		this.activity = activity;
		this.chip = chip;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		activity.playBounceAnimation(chip);
		activity.selectField(chip);
	}
}
