package listeners;

import android.widget.TimePicker;

import com.selvotor.mobileapps.mleadsenterprise.modules.meeting.AddMeetingSchedule;

/**
 * Start time when an end time is set: it may not be after the end time and, unless the date is a
 * later day, not before now.
 */
public class StartTimeBoundsListener implements TimePicker.OnTimeChangedListener {
	private final AddMeetingSchedule activity;
	private final int endHour, endMinute, nowHour, nowMinute;

	public StartTimeBoundsListener(AddMeetingSchedule activity, int endHour, int endMinute, int nowHour, int nowMinute) {
		this.activity = activity;
		this.endHour = endHour;
		this.endMinute = endMinute;
		this.nowHour = nowHour;
		this.nowMinute = nowMinute;
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		if (hourOfDay > endHour) {
			view.setCurrentHour(endHour);
			return;
		}
		if (hourOfDay == endHour && minute > endMinute) {
			view.setCurrentMinute(endMinute);
			return;
		}
		if (!activity.isDateInFuture) {
			if (hourOfDay < nowHour) {
				view.setCurrentHour(nowHour);
			} else if (hourOfDay == nowHour && minute < nowMinute) {
				view.setCurrentMinute(nowMinute);
			}
		}
	}
}
