package listeners;

import android.view.View;
import android.widget.TextView;

import com.selvotor.mobileapps.mleadsenterprise.modules.meeting.AddMeetingSchedule;

/** A hint chip of the add-meeting form: bounces and becomes the one selected chip. */
public class ViewClickListener implements View.OnClickListener {
	private final AddMeetingSchedule activity;
	private final TextView chip;
	private final int index;

	public ViewClickListener(AddMeetingSchedule activity, TextView chip, int index) {
		this.activity = activity;
		this.chip = chip;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		activity.playBounceAnimation(chip);
		activity.toggleSelection(chip);
	}
}
