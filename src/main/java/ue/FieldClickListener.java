package ue;

import android.view.View;
import android.widget.TextView;

import com.selvotor.mobileapps.mleadsenterprise.modules.meeting.EditMeetingSchedule;

/** A hint chip of the edit-meeting form: bounces and becomes the one selected chip. */
public class FieldClickListener implements View.OnClickListener {
	private final EditMeetingSchedule activity;
	private final TextView chip;
	private final int index;

	public FieldClickListener(EditMeetingSchedule activity, TextView chip, int index) {
		this.activity = activity;
		this.chip = chip;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		activity.animateView(chip);
		activity.selectField(chip);
	}
}
