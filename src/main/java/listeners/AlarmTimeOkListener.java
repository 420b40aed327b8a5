package listeners;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TimePicker;

import com.selvotor.mobileapps.mleadsenterprise.modules.meeting.AddMeetingSchedule;

/** Confirms the picked alarm time as "HH:mm" into the reminder field. */
public class AlarmTimeOkListener implements DialogInterface.OnClickListener {
	private final AddMeetingSchedule activity;
	private final TimePicker picker;
	private final EditText reminderField;

	public AlarmTimeOkListener(AddMeetingSchedule activity, TimePicker picker, EditText reminderField) {
		this.activity = activity;
		this.picker = picker;
		this.reminderField = reminderField;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		reminderField.setText(String.format("%02d:%02d", picker.getCurrentHour(), picker.getCurrentMinute()));
		dialog.dismiss();
	}
}
