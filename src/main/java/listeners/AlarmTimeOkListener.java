package listeners;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TimePicker;

import com.selvotor.mobileapps.mleadsenterprise.modules.meeting.AddMeetingSchedule;

/** Confirms the picked alarm time as "HH:mm" into the reminder field (sent as the reminder) and the alarm field (read by the alarms). */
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
		activity.alarmTime.setText(reminderField.getText());
		dialog.dismiss();
	}
}
