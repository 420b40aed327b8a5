package se;

import com.selvotor.mobileapps.mleadsenterprise.modules.home.HomeActivity;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

public class SyncRunnable implements Runnable {
	public final HomeActivity activity;

	public SyncRunnable(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		AppUtils.SyncTask syncTask = activity.appUtils.syncTask;
		syncTask.running = true;
		try {
			// templates' attachments first: getSync sends their texts and marks them sent
			syncTask.syncFollowupMessages();
			syncTask.syncFreshRecords();
			syncTask.syncLeadAttachments();
		} finally {
			syncTask.running = false;
			activity.mainHandler.post(new Runnable() {

				@Override
				public void run() {
					activity.syncing = false;
				}
			});
		}
	}
}
