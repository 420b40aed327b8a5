/*
 * Pulls the task end date picker back to the given lower bound whenever the user scrolls before
 * it. Later dates pass unchanged.
 */
package listeners;

import android.widget.DatePicker;

import com.selvotor.mobileapps.mleadsenterprise.modules.task.EditTaskSchedule;

/** Keeps the end date on or after the start date (given as the lower bound). */
public class EndDatePickerListener implements DatePicker.OnDateChangedListener {
	private final EditTaskSchedule activity;
	private final int minYear, minMonth, minDay;
	private final DatePicker picker;

	public EndDatePickerListener(EditTaskSchedule activity, int minYear, DatePicker picker, int minMonth, int minDay) {
		this.activity = activity;
		this.minYear = minYear;
		this.picker = picker;
		this.minMonth = minMonth;
		this.minDay = minDay;
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// Any earlier year jumps to the full minimum date and keeps none of the picked month or
		// day.
		if (year < minYear) {
			picker.init(minYear, minMonth, minDay, this);
		} else if (year == minYear && monthOfYear < minMonth) {
			// An earlier month in the same year keeps the picked day. For example, with a minimum
			// of 2024-05-20, 2024-03-25 becomes 2024-05-25.
			picker.init(minYear, minMonth, dayOfMonth, this);
		} else if (year == minYear && monthOfYear == minMonth && dayOfMonth < minDay) {
			// An earlier day in the minimum month moves to the minimum day. For example,
			// 2024-05-10 becomes 2024-05-20.
			picker.init(minYear, minMonth, minDay, this);
		}
	}
}
