/*
 * Index 0 goes back. Any other index opens the meeting's lead in viewpage, after copying its id,
 * first and last name and company into AppConstants. A null or empty leadId makes the lead button
 * do nothing.
 */
package te;

import android.content.Intent;
import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.modules.lead.ViewMeetingActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.viewpage;

import ee.AppConstants;

/** ViewMeetingActivity's buttons: 0 back, 1 the meeting's lead. */
public class ActivityButtonClickListener implements View.OnClickListener {
	private final ViewMeetingActivity activity;
	private final int index;

	public ActivityButtonClickListener(ViewMeetingActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		ViewMeetingActivity a = activity;
		if (index == 0) {
			a.onBackPressed();
			return;
		}
		if (a.leadId == null || a.leadId.equals("")) {
			return;
		}
		// The same id fills both selectedLeadId and currentLeadId, and both are set before
		// startActivity.
		AppConstants.selectedLeadId = a.leadId;
		AppConstants.currentLeadId = a.leadId;
		AppConstants.selectedFirstName = a.FirstName;
		AppConstants.selectedLastName = a.lastName;
		AppConstants.selectedCompanyName = a.Company;
		a.startActivity(new Intent(a, viewpage.class));
	}
}
