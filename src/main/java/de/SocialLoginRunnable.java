/*
 * Runs a social-account login for the login screen with the stored name and e-mail. Cases 0 and 1
 * call different login methods, put the result in the static offline-login flag and post different
 * routing steps on the UI thread. Any other case does nothing.
 */
package de;

import com.selvotor.mobileapps.mleadsenterprise.LoginActivity;

public final class SocialLoginRunnable implements Runnable {
	private final LoginActivity activity;
	private final String userName;
	private final String userEmail;
	private final int caseId;

	public SocialLoginRunnable(LoginActivity activity, String userName, String userEmail, int caseId) {
		this.activity = activity;
		this.userName = userName;
		this.userEmail = userEmail;
		this.caseId = caseId;
	}

	@Override
	public void run() {
		final LoginActivity a = activity;
		switch (caseId) {
			case 0:
				LoginActivity.offlineLoginAllowed = a.loginWithSocialAccount(userName, userEmail);
				a.runOnUiThread(() -> LoginActivity.postRouteAlt(a));
				return;
			case 1:
				LoginActivity.offlineLoginAllowed = a.loginWithSocialAccountAlt(userName, userEmail);
				a.runOnUiThread(() -> LoginActivity.postRouteThird(a));
				return;
			default:
				return;
		}
	}
}
