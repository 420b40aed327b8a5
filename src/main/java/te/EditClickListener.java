/*
 * Opens the selected opportunity in Opportunity for editing. copySelected searches
 * opportunityArray for the entry whose id matches AppConstants.selectedOpportunityId, copies its
 * fields into AppConstants and sets isEditOpportunity. Only when a match is found is
 * refreshOpportunities set and Opportunity started.
 */
package te;

import android.content.Intent;
import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.modules.lead.Opportunity;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.OpportunityList;

import org.json.JSONObject;

import ee.AppConstants;

/** OpportunityList's edit icon: opens the selected opportunity in Opportunity, in edit mode. */
public class EditClickListener implements View.OnClickListener {
	private final OpportunityList activity;

	public EditClickListener(OpportunityList activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (copySelected(activity)) {
			// Set before startActivity, and only after the fields were copied.
			AppConstants.refreshOpportunities = true;
			activity.startActivity(new Intent(activity, Opportunity.class));
		}
	}

	/** Copies the selected opportunity into the AppConstants fields that Opportunity fills its form from. */
	static boolean copySelected(OpportunityList activity) {
		// A straight scan where the first matching id wins. A null array or no match returns false
		// and leaves AppConstants unchanged, so the edit click does nothing.
		for (int i = 0; activity.opportunityArray != null && i < activity.opportunityArray.length(); i++) {
			JSONObject item = activity.opportunityArray.optJSONObject(i);
			if (item.optString("id").equals(AppConstants.selectedOpportunityId)) {
				AppConstants.isEditOpportunity = true;
				AppConstants.opportunityId = item.optString("id");
				AppConstants.opportunityName = item.optString("opportunity_name");
				AppConstants.periods = item.optString("periods");
				AppConstants.targetAmount = item.optString("targetAmount");
				AppConstants.targetFutureAmount = item.optString("targetFutureAmount");
				AppConstants.targetCloseDate = item.optString("targetCloseDate");
				AppConstants.nextStepDate = item.optString("nextStepDate");
				AppConstants.probabilityClosePer = item.optString("probabilityClosePer");
				// probabilityStatus comes from the entry's status_id key.
				AppConstants.probabilityStatus = item.optString("status_id");
				return true;
			}
		}
		return false;
	}
}
