/*
 * For case 0, starts the sync thread tied to the calling activity unless one is already running,
 * then marks the app-tour login and clears the sync-in-progress flag. On the UI thread, it closes
 * the progress indicator and opens either the startup tutorial or the home screen, then finishes
 * the login screen. Any other case value does nothing.
 */
package de;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.selvotor.mobileapps.mleadsenterprise.LoginActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.MyTutorialPage;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.HomeActivity;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import ee.AppConstants;

public final class LoginRunnable implements Runnable {
	private final LoginActivity activity;
	private final AppCompatActivity caller;
	private final int caseId;

	public LoginRunnable(LoginActivity activity, AppCompatActivity caller, int caseId) {
		this.activity = activity;
		this.caller = caller;
		this.caseId = caseId;
	}

	@Override
	public void run() {
		if (caseId != 0) {
			return;
		}
		final LoginActivity a = activity;
		AppUtils.SyncTask syncTask = a.appUtils.syncTask;
		if (syncTask != null && !syncTask.running) {
			syncTask.startSyncThreadWithActivity(caller);
		}
		a.markAppTourLogin();
		a.syncInProgress = false;
		a.runOnUiThread(() -> {
			a.dismissProgress();
			Intent intent;
			// A startupTutEnable of "1", in any letter case, opens the tutorial and sets the
			// tutorial flag to "N"; any other value opens home with the extra "value" set to "1".
			if (AppConstants.startupTutEnable.equalsIgnoreCase("1")) {
				intent = new Intent(a, MyTutorialPage.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				AppConstants.tutorialFlag = "N";
			} else {
				intent = new Intent(a, HomeActivity.class);
				intent.putExtra("value", "1");
			}
			a.startActivity(intent);
			a.finish();
		});
	}
}
