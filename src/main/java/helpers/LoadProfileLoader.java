/*
 * Loads the profile on the thread that runs it, then posts showProfile to the activity's handler
 * for the UI work.
 */
package helpers;

import android.os.Looper;

import com.selvotor.mobileapps.mleadsenterprise.modules.myprofile.MyProfile;

public class LoadProfileLoader implements Runnable {
	public final MyProfile activity;
	public final int index;

	public LoadProfileLoader(MyProfile activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void run() {
		// Gives this worker thread a Looper; it throws if the thread already has one.
		Looper.prepare();
		activity.loadProfile();
		activity.handler.post(new Runnable() {
			@Override
			public void run() {
				MyProfile.showProfile(activity);
			}
		});
	}
}
