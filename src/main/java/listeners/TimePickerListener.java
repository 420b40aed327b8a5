/*
 * Writes the reminder time from the picker into the given field when OK is pressed, and mirrors it
 * in the activity's display field.
 */
package listeners;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TimePicker;

import com.selvotor.mobileapps.mleadsenterprise.modules.task.EditTaskSchedule;

/** Confirms the reminder time as "HH:mm" and shows it in 12-hour form. */
public class TimePickerListener implements DialogInterface.OnClickListener {
	private final EditTaskSchedule activity;
	private final TimePicker picker;
	private final EditText field;

	public TimePickerListener(EditTaskSchedule activity, TimePicker picker, EditText field) {
		this.activity = activity;
		this.picker = picker;
		this.field = field;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String time = String.format("%02d:%02d", picker.getCurrentHour(), picker.getCurrentMinute());
		field.setText(time);
		// LoadTaskRunnable also passes loaded reminder times through formatTime12h, so picked and
		// loaded times display alike.
		activity.edt_reminder_time_display.setText(activity.formatTime12h(time));
		dialog.dismiss();
	}
}
