/*
 * Opens OpportunityList's selected opportunity in the Opportunity screen, with the isView extra
 * set to "y".
 */
package te;

import android.content.Intent;
import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.modules.lead.Opportunity;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.OpportunityList;

/** OpportunityList's view icon: opens the selected opportunity in Opportunity, read-only. */
public class ViewOpportunityClickListener implements View.OnClickListener {
	private final OpportunityList activity;

	public ViewOpportunityClickListener(OpportunityList activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The screen starts only when EditClickListener.copySelected returns true; otherwise the
		// tap does nothing.
		if (EditClickListener.copySelected(activity)) {
			Intent intent = new Intent(activity, Opportunity.class);
			intent.putExtra("isView", "y");
			activity.startActivity(intent);
		}
	}
}
