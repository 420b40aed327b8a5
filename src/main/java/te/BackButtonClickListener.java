/*
 * Finishes OpportunityList directly when its back button is tapped, without going through
 * onBackPressed.
 */
package te;

import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.modules.lead.OpportunityList;

/** OpportunityList's back button. */
public class BackButtonClickListener implements View.OnClickListener {
	private final OpportunityList activity;

	public BackButtonClickListener(OpportunityList activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
