/*
 * On a worker thread, asks the server to unregister this device for the signed-in e-mail. It then
 * posts to the main handler to close the loading dialog, open LoginActivity and finish
 * HomeActivity.
 */
package se;

import android.content.Intent;

import com.selvotor.mobileapps.mleadsenterprise.LoginActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.HomeActivity;

import ee.AppConstants;

public class UnregisterRunnable implements Runnable {
	public final HomeActivity activity;

	public UnregisterRunnable(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.unregisterDeviceOnServer(AppConstants.userEmail, activity.appUtils.getUdid());
		activity.mainHandler.post(new Runnable() {

			@Override
			public void run() {
				HomeActivity.dismissLoadingDialog(activity);
				Intent actLogin = new Intent(activity, LoginActivity.class);
				// CLEAR_TOP removes any activities above an existing LoginActivity in the task
				// instead of stacking a second one.
				actLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(actLogin);
				activity.finish();
			}
		});
	}
}
