/*
 * Runs a full sync off the UI thread and then, whether it finishes or throws, posts to
 * HomeActivity's main handler to clear the syncing flag there.
 */
package se;

import com.selvotor.mobileapps.mleadsenterprise.modules.home.HomeActivity;

public class SyncRunnable implements Runnable {
	public final HomeActivity activity;

	public SyncRunnable(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			activity.appUtils.syncTask.syncAll();
		} finally {
			activity.mainHandler.post(new Runnable() {

				@Override
				public void run() {
					activity.syncing = false;
				}
			});
		}
	}
}
