/*
 * Click handler for a HomeActivity dialog button: dismisses the dialog and opens
 * ReportsTaskListActivity on top of home. HomeActivity is not finished, so going back returns to
 * it.
 */
package se;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.modules.home.HomeActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.ReportsTaskListActivity;

public class TaskButtonListener implements View.OnClickListener {
	public final HomeActivity activity;
	public final Dialog dialog;

	public TaskButtonListener(HomeActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		activity.startActivity(new Intent(activity, ReportsTaskListActivity.class));
	}
}
