/*
 * Closes the add-meeting dialog it is attached to without writing any date or time.
 */
package listeners;

import android.content.DialogInterface;

import com.selvotor.mobileapps.mleadsenterprise.modules.meeting.AddMeetingSchedule;

/** Cancel of an add-meeting picker dialog. */
public class DateCancelListener implements DialogInterface.OnClickListener {
	private final AddMeetingSchedule activity;

	public DateCancelListener(AddMeetingSchedule activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only dismissal happens, so the fields keep their values.
		dialog.dismiss();
	}
}
