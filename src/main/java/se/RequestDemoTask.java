/*
 * Sends the demo request through HomeActivity. Then, on the main handler, it clears the
 * in-progress flag, closes the loading dialog and shows the outcome.
 */
package se;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.HomeActivity;

public class RequestDemoTask implements Runnable {
	public final HomeActivity activity;

	public RequestDemoTask(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		final boolean sent = activity.requestDemoOnServer();
		activity.mainHandler.post(new Runnable() {

			@Override
			public void run() {
				activity.demoRequestInProgress = false;
				HomeActivity.dismissLoadingDialog(activity);
				String message;
				if (sent) {
					message = activity.getString(R.string.request_demo_success);
				} else if (activity.demoError.equals("")) {
					// With an empty demoError the generic failure text is shown; a non-empty one
					// is shown as it stands.
					message = activity.getString(R.string.request_demo_fail);
				} else {
					message = activity.demoError;
				}
				activity.appUtils.showAlertDialog(activity.getString(R.string.app_name), message);
			}
		});
	}
}
