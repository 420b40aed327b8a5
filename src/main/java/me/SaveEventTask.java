/*
 * Runs on a worker thread. It reads the add-event form, calls saveEvent with trimmed text and with
 * the dates converted for storage, then posts to the activity's handler. There it clears the
 * saving flag and dismisses the loading dialog, then either sets the event-refresh flag and closes
 * the screen, or shows the failure with errorMessage.
 */
package me;

import android.os.Looper;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.event.AddEventActivity;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import ee.AppConstants;
import mh.MessageBanner;

public class SaveEventTask implements Runnable {
	public final AddEventActivity activity;
	public final int action;

	public SaveEventTask(AddEventActivity activity, int action) {
		this.activity = activity;
		this.action = action;
	}

	@Override
	public void run() {
		// Gives this thread a Looper; Looper.prepare throws if the thread already has one, so this
		// task must run on a fresh thread and not on the UI thread.
		Looper.prepare();
		final AddEventActivity a = activity;
		final String name = a.eventNameEdit.getText().toString().trim();
		// the pickers show "MMM dd, yyyy"; the server and the local table keep "yyyy-MM-dd"
		final boolean saved = a.saveEvent(name, a.locationEdit.getText().toString().trim(),
				a.cityEdit.getText().toString().trim(), a.stateEdit.getText().toString().trim(),
				a.countryEdit.getText().toString().trim(),
				AppUtils.reformatDate(a.startDateEdit.getText().toString(), "yyyy-MM-dd", "MMM dd, yyyy"),
				AppUtils.reformatDate(a.endDateEdit.getText().toString(), "yyyy-MM-dd", "MMM dd, yyyy"),
				a.purposeEdit.getText().toString().trim(), a.contactPersonEdit.getText().toString().trim(),
				a.phoneEdit.getText().toString().trim(), a.notes, a.otherPhoneEdit.getText().toString().trim(),
				a.phoneExtEdit.getText().toString().trim());
		a.handler.post(new Runnable() {

			@Override
			public void run() {
				// saving is cleared first so the form can be submitted again, whatever the outcome
				// of the save.
				a.saving = false;
				a.dismissLoadingDialog();
				if (saved) {
					AppConstants.refreshEvents = true;
					// A duration of 5000 ms is above MessageBanner's 2000 ms cut-off, so the toast
					// uses LENGTH_LONG.
					MessageBanner.show(a, a.getString(R.string.add_event_success, name), "SUCCESS", 80, 5000, null);
					a.finish();
				} else {
					a.appUtils.showAlertDialog(a.getString(R.string.app_name), a.getString(R.string.add_event_failure) + a.errorMessage);
				}
			}
		});
	}
}
