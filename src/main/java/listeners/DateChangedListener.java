/*
 * Pulls the meeting date picker back to the minimum date whenever the user scrolls before it. Note
 * that the constructor takes the year, then the picker, then the month and day.
 */
package listeners;

import android.widget.DatePicker;

import com.selvotor.mobileapps.mleadsenterprise.modules.meeting.AddMeetingSchedule;

/** Keeps the meeting date picker on or after the day it was opened (today). */
public class DateChangedListener implements DatePicker.OnDateChangedListener {
	private final AddMeetingSchedule activity;
	private final int minYear, minMonth, minDay;
	private final DatePicker picker;

	public DateChangedListener(AddMeetingSchedule activity, int minYear, DatePicker picker, int minMonth, int minDay) {
		this.activity = activity;
		this.minYear = minYear;
		this.picker = picker;
		this.minMonth = minMonth;
		this.minDay = minDay;
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// An earlier year moves to minYear. The picked month and day are kept unless they fall
		// before the minimum's. For example, with a minimum of 2024-03-10 (month index 2),
		// 2023-04-05 becomes 2024-04-05 and 2023-02-01 becomes 2024-03-10.
		if (year < minYear) {
			if (monthOfYear < minMonth || (monthOfYear == minMonth && dayOfMonth < minDay)) {
				// init moves the picker and re-registers this listener.
				picker.init(minYear, minMonth, minDay, this);
			} else {
				picker.init(minYear, monthOfYear, dayOfMonth, this);
			}
		} else if (year == minYear && monthOfYear < minMonth) {
			// An earlier month in the same year moves to the minimum month and keeps the day. For
			// example, 2024-01-31 becomes 2024-03-31.
			picker.init(minYear, minMonth, dayOfMonth, this);
		} else if (year == minYear && monthOfYear == minMonth && dayOfMonth < minDay) {
			picker.init(minYear, minMonth, minDay, this);
		}
	}
}
