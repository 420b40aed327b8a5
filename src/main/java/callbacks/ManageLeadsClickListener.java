/*
 * Handles two buttons by index: 0 goes back, and 1 starts a new EncryptedLoginTask on each click,
 * but only when the network is available. Offline, it shows a long toast with the manage-leads
 * error text instead.
 */
package callbacks;

import android.view.View;
import android.widget.Toast;

import com.selvotor.mobileapps.mleadsenterprise.ManageLeadsOnWeb;
import com.selvotor.mobileapps.mleadsenterprise.R;

public class ManageLeadsClickListener implements View.OnClickListener {
	private final ManageLeadsOnWeb activity;
	private final int index;

	public ManageLeadsClickListener(ManageLeadsOnWeb activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		switch (index) {
			case 0:
				activity.onBackPressed();
				break;
			case 1:
				if (activity.appUtils.isNetworkAvailable()) {
					activity.new EncryptedLoginTask().execute();
				} else {
					Toast.makeText(activity, activity.getResources().getString(R.string.MANAGE_LEADS_ERROR), Toast.LENGTH_LONG).show();
				}
				break;
		}
	}
}
