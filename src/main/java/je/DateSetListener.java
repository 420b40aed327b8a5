/*
 * Handles a date chosen in AddExpense's date picker by writing it as dd/MM/yyyy into the
 * activity's date field, or else resetting the picker and showing an alert.
 */
package je;

import android.app.DatePickerDialog;
import android.text.format.DateFormat;
import android.widget.DatePicker;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.Expense.AddExpense;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import java.util.Calendar;
import java.util.Date;

public class DateSetListener implements DatePickerDialog.OnDateSetListener {
	private final AddExpense activity;

	public DateSetListener(AddExpense activity) {
		this.activity = activity;
	}

	@Override
	public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
		try {
			// The Date constructor takes the year minus 1900 and a zero-based month. For example,
			// picking 2024, month index 2, day 5 gives Date(124, 2, 5), formatted as 05/03/2024.
			CharSequence chosenDate = DateFormat.format("dd/MM/yyyy", new Date(selectedYear - 1900, selectedMonth, selectedDay));
			// The check is made on the pattern string passed here. When it fails, the picker is
			// moved back to the activity's calendar date instead.
			if (AppUtils.isValidDateFormat("dd/MM/yyyy")) {
				activity.dateEdittext.setText(chosenDate);
			} else {
				Calendar c = activity.c;
				view.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
				activity.appUtils.showAlertDialog(activity.getString(R.string.app_name), activity.getString(R.string.AddValidEventDateHint));
			}
		} catch (Exception e) {
			e.toString();
		}
	}
}
