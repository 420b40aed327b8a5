/*
 * Worker that loads the Facebook profile for the given token, then hides the loading dialog on the
 * UI thread through ProfileUiUpdater with index 1.
 */
package we;

import com.selvotor.mobileapps.mleadsenterprise.modules.registration.Registration_Using_Open_source;

public final class FacebookProfileRunnable implements Runnable {
	private final Registration_Using_Open_source activity;
	private final String token;

	public FacebookProfileRunnable(Registration_Using_Open_source activity, String token) {
		this.activity = activity;
		this.token = token;
	}

	@Override
	public void run() {
		activity.loadFacebookProfile(token);
		activity.runOnUiThread(new ProfileUiUpdater(activity, 1));
	}
}
