/*
 * Handles the two buttons of the recorded-lead playback screen, reading the selected lead's id and
 * names from the shared AppConstants fields.
 */
package listeners;

import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.PlayRecordedLead;

import ee.AppConstants;

/** PlayRecordedLead's buttons: 0 = delete the lead (asks first), 1 = back. */
public class LeadClickListener implements View.OnClickListener {
	private final PlayRecordedLead activity;
	private final int index;

	public LeadClickListener(PlayRecordedLead activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		if (index == 0) {
			// The name comes from the shared selection, which must already hold the lead shown on
			// this screen.
			String name = AppConstants.selectedFirstName + " " + AppConstants.selectedLastName;
			activity.showConfirmDialog(activity.getString(R.string.DeleteLeadTitle), activity.getString(R.string.delete_lead_message, name),
					AppConstants.selectedLeadId, AppConstants.selectedFirstName);
		} else {
			// Any index other than 0 acts as back.
			activity.onBackPressed();
		}
	}
}
