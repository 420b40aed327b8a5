/*
 * Worker for the social links screen. Index 0 loads the profile and fills the Facebook, LinkedIn,
 * Twitter and WhatsApp fields from userInfo. Any other index saves and reports the result through
 * ProfileButtonListener. Both branches do their UI work in a block posted to the activity's
 * handler, and each block dismisses the loader.
 */
package profile;

import android.os.Looper;

import com.selvotor.mobileapps.mleadsenterprise.modules.myprofile.My_new_social_link_info;

import helpers.ProfileButtonListener;

public class SocialLinkTaskRunnable implements Runnable {
	public final My_new_social_link_info activity;
	public final int index;

	public SocialLinkTaskRunnable(My_new_social_link_info activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void run() {
		// Preparing a Looper twice on one thread throws, so each run needs a thread of its own.
		Looper.prepare();
		if (index == 0) {
			activity.loadProfile();
			activity.handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						if (activity.userInfo != null) {
							activity.facebookInput.setText(activity.userInfo.facebookProfile);
							activity.linkedinInput.setText(activity.userInfo.linkedinProfile);
							activity.twitterInput.setText(activity.userInfo.twitterProfile);
							activity.whatsappInput.setText(activity.userInfo.whatsappProfile);
						}
					} finally {
						// Being in finally, this closes the loader even if userInfo is null or
						// setting a field throws.
						activity.dismissLoader();
					}
				}
			});
		} else {
			String result = null;
			try {
				result = activity.saveProfile();
			} catch (Exception e) {
				// A save that throws leaves result null, and null is then handed to showSaveResult
				// as the status.
				e.toString();
			}
			final String status = result;
			activity.handler.post(new Runnable() {
				@Override
				public void run() {
					activity.dismissLoader();
					ProfileButtonListener.showSaveResult(activity, activity.appUtils, status);
				}
			});
		}
	}
}
