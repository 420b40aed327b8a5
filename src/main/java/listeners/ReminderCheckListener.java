package listeners;

import android.view.View;
import android.widget.CompoundButton;

import com.selvotor.mobileapps.mleadsenterprise.modules.task.EditTaskSchedule;

/** Shows the reminder date and time only while the reminder is checked. */
public class ReminderCheckListener implements CompoundButton.OnCheckedChangeListener {
	private final EditTaskSchedule activity;

	public ReminderCheckListener(EditTaskSchedule activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.Lin_remiderNotification.setVisibility(isChecked ? View.VISIBLE : View.GONE);
	}
}
