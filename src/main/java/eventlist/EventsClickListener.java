/*
 * One click handler class serves the event list's buttons, and its action code picks the
 * behaviour. Codes 0 and 1 switch between the two event lists, 2 opens Settings, 3 opens MyAccount
 * and 4 shows the activity's dialog. Any other code does nothing.
 */
package eventlist;

import android.content.Intent;
import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.event.EventsListActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.Settings;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.MyAccount;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

public class EventsClickListener implements View.OnClickListener {
	public final EventsListActivity activity;
	public final int action;

	public EventsClickListener(EventsListActivity activity, int action) {
		this.activity = activity;
		this.action = action;
	}

	@Override
	public void onClick(View v) {
		switch (action) {
		case 0:
			// Code 0 sets the static isWithinMode flag, swaps the two buttons' highlights and
			// clears the shown events. It only shows the loading dialog and issues no fetch here.
			EventsListActivity.isWithinMode = true;
			activity.myEventsButton.setBackgroundResource(R.drawable.leads_selector);
			activity.myRegisteredEventsButton.setBackgroundResource(R.drawable.black_btn_bg_setting);
			activity.clearEventViews();
			activity.showLoadingDialog();
			break;
		case 1:
			EventsListActivity.isWithinMode = false;
			activity.myEventsButton.setBackgroundResource(R.drawable.black_btn_bg_setting);
			activity.myRegisteredEventsButton.setBackgroundResource(R.drawable.leads_selector);
			activity.clearEventViews();
			// Passes an empty second id and the type id the activity currently has selected.
			activity.fetchEvents(AppUtils.userId, "", activity.selectedTypeId);
			break;
		case 2:
			activity.startActivity(new Intent(activity, Settings.class));
			break;
		case 3:
			activity.startActivity(new Intent(activity, MyAccount.class));
			break;
		case 4:
			activity.dialog.show();
			break;
		default:
			break;
		}
	}
}
