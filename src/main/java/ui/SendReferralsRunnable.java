/*
 * Submits the five friend name and e-mail pairs from the ReferFriend form on the calling thread.
 * It then posts to the activity's handler, which closes the progress dialog and shows either a
 * success dialog that finishes the screen or the activity's errorMessage.
 */
package ui;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.ReferFriend;

public class SendReferralsRunnable implements Runnable {
	private final ReferFriend activity;

	public SendReferralsRunnable(ReferFriend activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		final boolean sent = activity.submitReferrals(activity.friend1NameField.getText().toString(),
				activity.friend1EmailField.getText().toString(), activity.friend2NameField.getText().toString(),
				activity.friend2EmailField.getText().toString(), activity.friend3NameField.getText().toString(),
				activity.friend3EmailField.getText().toString(), activity.friend4NameField.getText().toString(),
				activity.friend4EmailField.getText().toString(), activity.friend5NameField.getText().toString(),
				activity.friend5EmailField.getText().toString());
		activity.handler.post(new Runnable() {
			@Override
			public void run() {
				// The progress dialog closes before either result dialog is shown.
				ReferFriend.dismissProgress(activity);
				if (sent) {
					activity.appUtils.showDialogThenFinish(activity.getString(R.string.app_name),
							activity.getString(R.string.refer_friend_success), activity);
				} else {
					activity.appUtils.showAlertDialog(activity.getString(R.string.app_name), activity.errorMessage);
				}
			}
		});
	}
}
