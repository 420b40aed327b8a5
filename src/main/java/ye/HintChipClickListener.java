package ye;

import android.view.View;
import android.widget.TextView;

import com.selvotor.mobileapps.mleadsenterprise.modules.task.AddTaskSchedule;

/** A hint chip of the add-task form: bounces and becomes the one selected chip. */
public class HintChipClickListener implements View.OnClickListener {
	private final AddTaskSchedule activity;
	private final TextView chip;
	private final int index;

	public HintChipClickListener(AddTaskSchedule activity, TextView chip, int index) {
		this.activity = activity;
		this.chip = chip;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		activity.bounceView(chip);
		activity.toggleSelection(chip);
	}
}
