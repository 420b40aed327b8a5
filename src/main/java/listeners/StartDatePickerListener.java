/*
 * Clamps a date picker to the lower-bound date passed in, with months 0-based as DatePicker
 * reports them. Each correction calls init with this listener again, so the picker keeps the
 * bound.
 */
package listeners;

import android.widget.DatePicker;

import com.selvotor.mobileapps.mleadsenterprise.modules.task.EditTaskSchedule;

/** Keeps a picked date on or after today (given as the lower bound). */
public class StartDatePickerListener implements DatePicker.OnDateChangedListener {
	private final EditTaskSchedule activity;
	private final int minYear, minMonth, minDay;
	private final DatePicker picker;

	public StartDatePickerListener(EditTaskSchedule activity, int minYear, DatePicker picker, int minMonth, int minDay) {
		this.activity = activity;
		this.minYear = minYear;
		this.picker = picker;
		this.minMonth = minMonth;
		this.minDay = minDay;
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// With a bound of 2024, month 4, day 20: 2023, month 6, day 3 becomes 2024, month 6, day
		// 3, and 2024, month 4, day 12 becomes 2024, month 4, day 20.
		if (year < minYear) {
			if (monthOfYear < minMonth || (monthOfYear == minMonth && dayOfMonth < minDay)) {
				picker.init(minYear, minMonth, minDay, this);
			} else {
				picker.init(minYear, monthOfYear, dayOfMonth, this);
			}
		} else if (year == minYear && monthOfYear < minMonth) {
			picker.init(minYear, minMonth, dayOfMonth, this);
		} else if (year == minYear && monthOfYear == minMonth && dayOfMonth < minDay) {
			picker.init(minYear, minMonth, minDay, this);
		}
	}
}
