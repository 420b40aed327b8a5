/*
 * Asks OpportunityList to confirm deleting the opportunity held in
 * AppConstants.selectedOpportunityId and selectedOpportunityName. The listener deletes nothing
 * itself. It passes the app name, the DeleteEventDialogMessage text and that id and name to
 * showDeleteConfirmation.
 */
package te;

import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.OpportunityList;

import ee.AppConstants;

/** OpportunityList's delete icon: asks to delete the selected opportunity. */
public class DeleteClickListener implements View.OnClickListener {
	private final OpportunityList activity;

	public DeleteClickListener(OpportunityList activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showDeleteConfirmation(activity.getString(R.string.app_name), activity.getString(R.string.DeleteEventDialogMessage),
				AppConstants.selectedOpportunityId, AppConstants.selectedOpportunityName);
	}
}
