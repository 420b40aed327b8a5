/*
 * Writes the time chosen in the picker into the given field when the dialog's OK is pressed, then
 * closes the dialog.
 */
package listeners;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TimePicker;

import com.selvotor.mobileapps.mleadsenterprise.modules.meeting.AddMeetingSchedule;

/** Confirms a picked time as 24-hour "HH:mm"; mode 1 (start) and 2 (end) also show it in 12-hour form. */
public class TimeOkListener implements DialogInterface.OnClickListener {
	private final AddMeetingSchedule activity;
	private final TimePicker picker;
	private final EditText field;
	private final int mode;

	public TimeOkListener(AddMeetingSchedule activity, TimePicker picker, EditText field, int mode) {
		this.activity = activity;
		this.picker = picker;
		this.field = field;
		this.mode = mode;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The picker reports 24-hour values, so 9:05 PM gives "21:05"; zero padding keeps two
		// digits, 7:03 giving "07:03".
		String time = String.format("%02d:%02d", picker.getCurrentHour(), picker.getCurrentMinute());
		field.setText(time);
		// Other modes only fill the field.
		if (mode == 1) {
			activity.startTimeDisplay.setText(activity.to12HourFormat(time));
		} else if (mode == 2) {
			activity.endTimeDisplay.setText(activity.to12HourFormat(time));
		}
		dialog.dismiss();
	}
}
