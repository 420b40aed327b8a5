/*
 * Handles clicks on the groups list's header controls, and the action code fixed at construction
 * picks the effect. Code 0 goes back, 1 opens settings, 2 opens the account screen and 3 shows the
 * activity's event dialog. Any other code does nothing.
 */
package groupactions;

import android.content.Intent;
import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.modules.groups.GroupsListActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.Settings;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.MyAccount;

public class ActionClickListener implements View.OnClickListener {
	public final GroupsListActivity activity;
	public final int action;

	public ActionClickListener(GroupsListActivity activity, int action) {
		this.activity = activity;
		this.action = action;
	}

	@Override
	public void onClick(View v) {
		switch (action) {
		case 0:
			activity.onBackPressed();
			break;
		case 1:
			activity.startActivity(new Intent(activity, Settings.class));
			break;
		case 2:
			activity.startActivity(new Intent(activity, MyAccount.class));
			break;
		case 3:
			activity.eventDialog.show();
			break;
		default:
			break;
		}
	}
}
