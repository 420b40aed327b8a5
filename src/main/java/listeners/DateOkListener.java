/*
 * Writes the confirmed meeting date into AddMeetingSchedule's date field and closes the dialog.
 */
package listeners;

import android.content.DialogInterface;
import android.widget.DatePicker;

import com.selvotor.mobileapps.mleadsenterprise.modules.meeting.AddMeetingSchedule;

/** Confirms the picked meeting date into the date field as MM/dd/yyyy. */
public class DateOkListener implements DialogInterface.OnClickListener {
	private final AddMeetingSchedule activity;
	private final DatePicker picker;

	public DateOkListener(AddMeetingSchedule activity, DatePicker picker) {
		this.activity = activity;
		this.picker = picker;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The picker's month is zero-based, hence the +1. For example, month 0, day 5, year 2024
		// gives "01/05/2024".
		activity.date.setText(String.format("%02d/%02d/%d", picker.getMonth() + 1, picker.getDayOfMonth(), picker.getYear()));
		dialog.dismiss();
	}
}
