/*
 * Closes the option dialog, stores the chosen send mode, then gathers the dates that mode needs
 * through chained dialogs before opening the composer. Each date dialog hands its result to the
 * next step through a callback, so compose runs only after the last value is set. Cancelling any
 * dialog leaves this screen open, with the mode already changed.
 */
package ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.selvotor.mobileapps.mleadsenterprise.modules.lead.MultiLeadSelection_Activity;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.NewMessage;

import ee.AppConstants;

import java.util.Calendar;
import java.util.Locale;
import java.util.function.Consumer;

/**
 * MultiLeadSelection_Activity's mail options: 0 send now; 1 send on a chosen date (AppConstants.sendStartDate); 2 drip e-mail
 * from a start to an end date every so many days (AppConstants.startDate, endDate, initialDate, which NewMessage's drip sends as
 * sdate, edate and interval). Each then opens NewMessage for the checked leads.
 */
public class MailOptionClickListener implements View.OnClickListener {
	private static final String[] MODES = {"Now", "Future", "Drip"};
	private final MultiLeadSelection_Activity activity;
	private final Dialog dialog;
	private final int index;

	public MailOptionClickListener(MultiLeadSelection_Activity activity, Dialog dialog, int index) {
		this.activity = activity;
		this.dialog = dialog;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		// The index also selects the mode name, so it must be 0, 1 or 2.
		AppConstants.sendMode = MODES[index];
		if (index == 0) {
			compose();
		} else if (index == 1) {
			pickDate("Send on", date -> {
				AppConstants.sendStartDate = date;
				compose();
			});
		} else {
			// The order is start date, then end date, then interval. AppConstants are written only
			// on the last dialog's OK, so a partial choice never changes them.
			pickDate("Start date", start -> pickDate("End date", end -> {
				final EditText days = new EditText(activity);
				days.setInputType(InputType.TYPE_CLASS_NUMBER);
				new AlertDialog.Builder(activity).setTitle("Send every (days)").setView(days).setPositiveButton(android.R.string.ok, (d, which) -> {
					AppConstants.startDate = start;
					AppConstants.endDate = end;
					AppConstants.initialDate = days.getText().toString();
					compose();
				}).show();
			}));
		}
	}

	private void pickDate(String title, Consumer<String> picked) {
		Calendar today = Calendar.getInstance();
		// DatePicker months are zero-based: month index 0, day 7 gives "YYYY-01-07".
		DatePickerDialog picker = new DatePickerDialog(activity, (view, year, month, day) -> picked.accept(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day)),
				today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
		picker.setTitle(title);
		picker.show();
	}

	private void compose() {
		Intent intent = new Intent(activity, NewMessage.class);
		// The count of checked leads is sent as a string extra.
		intent.putExtra("Leadsize", activity.selectedCount + "");
		activity.startActivity(intent);
		// The selection screen closes once the composer has been started.
		activity.finish();
	}
}
