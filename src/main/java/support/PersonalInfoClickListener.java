/*
 * Click handler for the personal-info screen. Index 0 closes the screen. Any other index saves the
 * profile and passes the result to ProfileButtonListener.showSaveResult.
 */
package support;

import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.modules.myprofile.My_new_personal_info;

import helpers.ProfileButtonListener;

public class PersonalInfoClickListener implements View.OnClickListener {
	public final My_new_personal_info activity;
	public final int index;

	public PersonalInfoClickListener(My_new_personal_info activity, int index) {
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
			ProfileButtonListener.showSaveResult(activity, activity.utils, activity.saveProfile());
		} catch (Exception e) {
			ProfileButtonListener.showSaveResult(activity, activity.utils, null);
		}
	}
}
