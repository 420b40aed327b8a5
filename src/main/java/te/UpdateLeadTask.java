/*
 * Saves BusinessCardCorrection's lead through updateLead on the calling thread. Then, on the UI
 * thread, it closes the progress, clears isSaving, and either finishes the screen or shows
 * errorMessage in an alert.
 */
package te;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.BusinessCardCorrection;

public class UpdateLeadTask implements Runnable {
	private final BusinessCardCorrection activity;

	public UpdateLeadTask(BusinessCardCorrection activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		final BusinessCardCorrection a = activity;
		final boolean ok = a.updateLead();
		a.runOnUiThread(() -> {
			a.dismissProgress();
			a.isSaving = false;
			if (ok)
				a.finish();
			else
				a.applicationClass.showAlertDialog(a.getString(R.string.app_name), a.errorMessage);
		});
	}
}
