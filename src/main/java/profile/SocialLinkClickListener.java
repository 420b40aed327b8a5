/*
 * Click handler for the social links screen. Index 0 closes the screen. Any other index shows the
 * loader and starts a new thread running SocialLinkTaskRunnable with index 1, the save branch.
 */
package profile;

import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.modules.myprofile.My_new_social_link_info;

public class SocialLinkClickListener implements View.OnClickListener {
	public final My_new_social_link_info activity;
	public final int index;

	public SocialLinkClickListener(My_new_social_link_info activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		if (index == 0) {
			activity.finish();
		} else {
			activity.showLoader();
			new Thread(new SocialLinkTaskRunnable(activity, 1)).start();
		}
	}
}
