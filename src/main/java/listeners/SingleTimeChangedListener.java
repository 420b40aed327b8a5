package listeners;

import android.widget.TimePicker;

import com.selvotor.mobileapps.mleadsenterprise.modules.meeting.AddMeetingSchedule;

/** Start time with no end time yet: unless the date is a later day, it may not be before now. */
public class SingleTimeChangedListener implements TimePicker.OnTimeChangedListener {
	private final AddMeetingSchedule activity;
	private final int nowHour, nowMinute;

	public SingleTimeChangedListener(AddMeetingSchedule activity, int nowHour, int nowMinute) {
		this.activity = activity;
		this.nowHour = nowHour;
		this.nowMinute = nowMinute;
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		if (!activity.isDateInFuture) {
			if (hourOfDay < nowHour) {
				view.setCurrentHour(nowHour);
			} else if (hourOfDay == nowHour && minute < nowMinute) {
				view.setCurrentMinute(nowMinute);
			}
		}
	}
}
