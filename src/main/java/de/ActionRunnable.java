/*
 * Runs one follow-up action for the login screen, chosen by the case number given at construction.
 * Case 0 starts the upload thread. Case 1 shows the no-internet error on the UI thread. Case 2
 * logs in with the typed credentials, stores the result in the static offline-login flag, then
 * routes on the UI thread. Cases 8, 9, 12 and 14 show the login failure alert, and other cases do
 * nothing.
 */
package de;

import com.selvotor.mobileapps.mleadsenterprise.LoginActivity;
import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

public final class ActionRunnable implements Runnable {
	private final LoginActivity activity;
	private final int caseId;

	public ActionRunnable(LoginActivity activity, int caseId) {
		this.activity = activity;
		this.caseId = caseId;
	}

	@Override
	public void run() {
		final LoginActivity a = activity;
		switch (caseId) {
			case 0: {
				// the connection came back after the screen started offline: upload what was kept locally
				AppUtils.SyncTask syncTask = a.appUtils.syncTask;
				// A task that is still running is left alone, so a second upload thread is not
				// started over it.
				if (syncTask != null && !syncTask.running) {
					syncTask.startSyncThread();
				}
				return;
			}
			case 1:
				a.runOnUiThread(() -> a.appUtils.showErrorDialog(AppUtils.noInternetMessage));
				return;
			case 2: {
				String userName = a.usernameField.getText().toString();
				String password = a.passwordField.getText().toString();
				LoginActivity.offlineLoginAllowed = a.loginWithCredentials(userName, password);
				a.runOnUiThread(() -> LoginActivity.postRouteFirst(a));
				return;
			}
			case 8:
			case 9:
			case 12:
			case 14:
				// "UDID NOT MATCH": the account is signed in on another device
				a.dismissProgress();
				a.appUtils.showAlertDialog(a.getString(R.string.app_name), a.getString(R.string.login_failure));
				return;
			default:
				return;
		}
	}
}
