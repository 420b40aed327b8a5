/*
 * Button handler for the address screen. Index 0 finishes the activity. Every other index runs
 * updateProfile and shows its result through ProfileButtonListener, showing null when the update
 * throws.
 */
package ve;

import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.modules.myprofile.My_new_address_info;

import helpers.ProfileButtonListener;

public class ClickListener implements View.OnClickListener {
	public final My_new_address_info activity;
	public final int index;

	public ClickListener(My_new_address_info activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		if (index == 0) {
			activity.finish();
			return;
		}
		try {
			ProfileButtonListener.showSaveResult(activity, activity.app, activity.updateProfile());
		} catch (Exception e) {
			ProfileButtonListener.showSaveResult(activity, activity.app, null);
		}
	}
}
