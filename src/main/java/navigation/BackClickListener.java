/*
 * Back button handler for four screens. Each constructor sets one field and leaves the other three
 * null, so onClick acts on that screen only. NearbyShare is finished directly, while the other
 * three go through onBackPressed so their own back handling runs.
 */
package navigation;

import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.TermsPrivacy;
import com.selvotor.mobileapps.mleadsenterprise.UserManual;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.Dashboard;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.NearbyShare;

public class BackClickListener implements View.OnClickListener {
	private NearbyShare nearbyShare;
	private UserManual userManual;
	private Dashboard dashboard;
	private TermsPrivacy termsPrivacy;

	public BackClickListener(NearbyShare activity) {
		this.nearbyShare = activity;
	}

	public BackClickListener(UserManual activity) {
		this.userManual = activity;
	}

	public BackClickListener(Dashboard activity) {
		this.dashboard = activity;
	}

	public BackClickListener(TermsPrivacy activity) {
		this.termsPrivacy = activity;
	}

	@Override
	public void onClick(View v) {
		// These are separate ifs rather than else-if, but each constructor sets only one of the
		// four fields.
		if(nearbyShare != null) {
			nearbyShare.finish();
		}
		if(userManual != null) {
			userManual.onBackPressed();
		}
		if(dashboard != null) {
			dashboard.onBackPressed();
		}
		if(termsPrivacy != null) {
			termsPrivacy.onBackPressed();
		}
	}
}
