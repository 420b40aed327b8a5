/*
 * Runs EditLeadActivity's background jobs, picked by index, and posts the view changes to the
 * activity's handler. Indexes 0 and 5 save the lead from the form, the AppConstants address fields
 * and the opportunity values. 1 and 2 upload the photo and parse the returned text as a vCard. 3
 * loads events, follow-up actions, statuses, products and the lead, then refreshes the form. 4
 * shows progress and starts job 3 on a new thread.
 */
package te;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.EditLeadActivity;

import ee.AppConstants;

public class EditLeadTask implements Runnable {
	private final EditLeadActivity activity;
	private final int index;

	public EditLeadTask(EditLeadActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void run() {
		final EditLeadActivity a = activity;
		switch(index) {
			case 0:
			case 5: {
				// saved stays false if saveLead throws, for example when selectedEventPosition is
				// outside eventIds, so the alert with errorMessage is shown.
				boolean saved = false;
				try {
					saved = a.saveLead(a.eventIds[a.selectedEventPosition], a.edtFirstName.getText().toString(),
							a.edtLastName.getText().toString(), a.edtCompany.getText().toString(),
							a.edtEmail.getText().toString(), a.edtPhone.getText().toString(),
							a.txtFollowUpActions.getText().toString(), a.leadNotes, a.getSelectedLeadStatusId(),
							AppConstants.addressStreet, AppConstants.addressCity, AppConstants.addressState,
							AppConstants.addressCountry, AppConstants.addressZip,
							opportunity(AppConstants.targetValue, "targerAmount"), opportunity(AppConstants.periodValue, "periods"),
							opportunity(AppConstants.futureTargetValue, "targetFutureAmount"),
							opportunity(AppConstants.closingDateValue, "tagetCloseDate"),
							opportunity(AppConstants.probabilityValue, "probabilityClosePer"),
							opportunity(AppConstants.nextDateValue, "nextStepDate"), a.edtJobTitle.getText().toString(),
							a.edtOtherPhone.getText().toString(), a.edtPhoneExt.getText().toString(),
							a.edtOtherEmail.getText().toString(), a.productIdText);
				} catch(Exception e) {
					e.toString();
				}
				// Copied to a final local so the lambda can read it.
				final boolean ok = saved;
				a.handler.post(() -> {
					a.hideProgress();
					// isSaving is cleared only after the save has finished, on the handler's
					// thread.
					a.isSaving = false;
					if(ok)
						a.onBackPressed();
					else
						a.appUtils.showAlertDialog(a.getString(R.string.app_name), a.errorMessage);
				});
				break;
			}
			case 1:
			case 2:
				try {
					a.ocrText = a.uploadPhotoBytes();
					a.handler.post(() -> {
						try {
							// A parse error is caught so that hideProgress on the next line still
							// runs.
							a.parseVCard(a.ocrText);
						} catch(Exception e) {
							e.toString();
						}
						a.hideProgress();
					});
				} catch(Exception e) {
					// A failed upload still hides the progress.
					a.handler.post(a::hideProgress);
				}
				break;
			case 3:
				try {
					// The five loads run in order. If one throws, the rest are skipped,
					// refreshForm is not posted and only the progress is hidden.
					a.loadEventList();
					a.loadFollowUpActions();
					a.loadLeadStatusList();
					a.loadProductList();
					a.loadLeadDetail();
					a.handler.post(() -> EditLeadActivity.refreshForm(a));
				} catch(Exception e) {
					a.handler.post(a::hideProgress);
				}
				break;
			case 4:
				// Progress is shown in the thread that runs case 4, and loading then moves to a
				// new thread running case 3.
				a.showProgress();
				new Thread(new EditLeadTask(a, 3)).start();
				break;
		}
	}

	/** An opportunity value saved on EditOpportunity, else the lead's own. */
	private String opportunity(String edited, String key) {
		// Once saveClicked is set, the edited value is used even if it is empty. Otherwise the
		// value is read from leadDetail under key. For example, leadDetail {"periods":"3"} gives
		// "3", and a null leadDetail gives "".
		if(AppConstants.saveClicked)
			return edited;
		return activity.leadDetail == null ? "" : activity.leadDetail.optString(key);
	}
}
