package handlers;

import com.selvotor.mobileapps.mleadsenterprise.modules.followup.message.FollowupMessagesListActivity;

/** Loads the message templates off the main thread, then renders them on it. */
public class LoadingRunnable implements Runnable {
	private final FollowupMessagesListActivity activity;

	public LoadingRunnable(FollowupMessagesListActivity activity, int mode) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.fetchMessages();
		activity.handler.post(new Runnable() {
			public void run() {
				FollowupMessagesListActivity.refreshMessages(activity);
			}
		});
	}
}
