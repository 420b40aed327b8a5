/*
 * Puts the date chosen in a date picker dialog into the add-lead screen's take-action field, as
 * zero-padded day/month/year.
 */
package datepicker;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.selvotor.mobileapps.mleadsenterprise.modules.lead.AddLeadActivity;

import java.util.Locale;

public class DateSetListener implements DatePickerDialog.OnDateSetListener {
	private final AddLeadActivity activity;

	public DateSetListener(AddLeadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
		// DatePicker months count from zero, so month + 1 is needed: day 5 with month 2 prints as
		// 05/03/ followed by the four-digit year.
		activity.takeActionByEditText.setText(String.format(Locale.ENGLISH, "%02d/%02d/%04d", dayOfMonth, month + 1, year));
	}
}
