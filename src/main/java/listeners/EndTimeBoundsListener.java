/*
 * Keeps an end-time picker at or after the start hour and minute captured when the listener is
 * built, snapping back only the part that is too early.
 */
package listeners;

import android.widget.TimePicker;

import com.selvotor.mobileapps.mleadsenterprise.modules.meeting.AddMeetingSchedule;

/** End time: it may not be before the start time. */
public class EndTimeBoundsListener implements TimePicker.OnTimeChangedListener {
	private final AddMeetingSchedule activity;
	private final int startHour, startMinute;

	public EndTimeBoundsListener(AddMeetingSchedule activity, int startHour, int startMinute) {
		this.activity = activity;
		this.startHour = startHour;
		this.startMinute = startMinute;
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		// Only the hour is reset, so with a 10:30 start, 9:45 becomes 10:45.
		if (hourOfDay < startHour) {
			view.setCurrentHour(startHour);
		} else if (hourOfDay == startHour && minute < startMinute) {
			view.setCurrentMinute(startMinute);
		}
	}
}
