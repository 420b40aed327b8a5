/*
 * Form values are read on the main thread and stored in static AppConstants fields before the
 * worker thread starts. The worker's result then comes back through the activity's handler, where
 * the outcome is handled.
 */
package actions;

import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.Opportunity;

import ee.AppConstants;

/** Opportunity's save button: copies the form into AppConstants, submits it off the main thread, then closes or reports the failure. */
public class SaveOpportunityClickListener implements View.OnClickListener {
	private final Opportunity activity;

	public SaveOpportunityClickListener(Opportunity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// An invalid name stops here, before anything is copied or the loader appears.
		if (!activity.validateOpportunityName()) {
			return;
		}
		AppConstants.opportunityName = activity.opporName.getText().toString().trim();
		AppConstants.periods = String.valueOf(activity.spn_periods.getSelectedItem());
		AppConstants.targetAmount = activity.edt_target_amount.getText().toString();
		AppConstants.targetFutureAmount = activity.edt_targetfuture_amount.getText().toString();
		AppConstants.targetCloseDate = activity.edtDate.getText().toString();
		AppConstants.nextStepDate = activity.edtEndDate.getText().toString();
		AppConstants.probabilityClosePer = String.valueOf(activity.spnProbabilityClosing.getSelectedItem());
		// The status is stored 1-based, so the first spinner entry gives "1" and the third gives
		// "3".
		AppConstants.probabilityStatus = String.valueOf(activity.spnProbabilityStatus.getSelectedItemPosition() + 1);
		activity.showLoading();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean saved = activity.submitOpportunity();
				activity.handler.post(new Runnable() {
					@Override
					public void run() {
						// The loader closes before either outcome, so a failed save leaves the
						// form open for another try.
						Opportunity.dismissLoading(activity);
						if (saved) {
							// These flags are static and are changed before finish, so the next
							// screen to read them sees them already updated.
							AppConstants.isEditOpportunity = false;
							AppConstants.refreshOpportunities = true;
							activity.finish();
						} else {
							activity.appUtils.showErrorDialog(activity.getString(R.string.app_name));
						}
					}
				});
			}
		}).start();
	}
}
