/*
 * Handles the entries of the add popup. attach wires one listener to all four buttons in the
 * popup's content view. onClick closes the popup and starts the add screen that matches the tapped
 * button's id. The listener keeps only the activity used to start screens and the popup it
 * dismisses.
 */
package eventlist;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.event.AddEventActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.followup.message.AddFollowupMessageActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.groups.AddGroupActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.HomeActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.AddLeadFirstPageActivity;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import ee.AppConstants;

/**
 * The add menu (optionlayout) on screens other than home: the same four entries as
 * HomeActivity.optionClick.
 */
public class OptionItemListener implements View.OnClickListener {
	public final Activity activity;
	public final PopupWindow popup;

	public OptionItemListener(Activity activity, PopupWindow popup) {
		this.activity = activity;
		this.popup = popup;
	}

	/**
	 * Call this once the popup's content view is set, since the four buttons are looked up inside
	 * it; one listener instance serves them all and tells them apart by view id.
	 */
	public static void attach(Activity activity, PopupWindow popup) {
		View content = popup.getContentView();
		OptionItemListener listener = new OptionItemListener(activity, popup);
		content.findViewById(R.id.AddLeadsButton).setOnClickListener(listener);
		content.findViewById(R.id.add_event).setOnClickListener(listener);
		content.findViewById(R.id.add_emailTemp).setOnClickListener(listener);
		content.findViewById(R.id.add_Group).setOnClickListener(listener);
	}

	@Override
	public void onClick(View v) {
		// The popup is closed before the switch, so it also closes for an id that falls through to
		// default.
		popup.dismiss();
		switch (v.getId()) {
		case R.id.AddLeadsButton:
			// Offline, the default lead type becomes 5 unless it is already 3. For example, type 1
			// with no network turns into 5, while type 3 stays 3. Online the value is left as it
			// is.
			if (!((AppUtils) activity.getApplication()).isNetworkAvailable() && AppConstants.defaultLeadType != 3) {
				AppConstants.defaultLeadType = 5;
			}
			HomeActivity.isActivityVisible = true;
			activity.startActivity(new Intent(activity, AddLeadFirstPageActivity.class));
			break;
		case R.id.add_event:
			activity.startActivity(new Intent(activity, AddEventActivity.class));
			break;
		case R.id.add_emailTemp:
			activity.startActivity(new Intent(activity, AddFollowupMessageActivity.class));
			break;
		case R.id.add_Group:
			activity.startActivity(new Intent(activity, AddGroupActivity.class));
			break;
		default:
			break;
		}
	}
}
