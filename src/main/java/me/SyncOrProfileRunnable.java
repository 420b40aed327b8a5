/*
 * One Runnable for two jobs, picked by the constructor used. Case 0 runs a full sync on the
 * calling thread. Case 1 switches to the UI thread to hide the loading dialog and load a profile
 * with the token.
 */
package me;

import android.app.Activity;

import com.selvotor.mobileapps.mleadsenterprise.modules.registration.Registration_Using_Open_source;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

public final class SyncOrProfileRunnable implements Runnable {
	private final int caseId;
	private final Object owner;
	/**
	 * Holds the token String for case 1; run casts it without a check, so caseId and argument must
	 * agree.
	 */
	private final Object argument;

	public SyncOrProfileRunnable(AppUtils.SyncTask syncTask, Activity activity) {
		this.caseId = 0;
		this.owner = syncTask;
		this.argument = activity;
	}

	public SyncOrProfileRunnable(Registration_Using_Open_source activity, String token) {
		this.caseId = 1;
		this.owner = activity;
		this.argument = token;
	}

	@Override
	public void run() {
		switch (caseId) {
			case 0: {
				((AppUtils.SyncTask) owner).syncAll();
				return;
			}
			case 1: {
				final Registration_Using_Open_source a = (Registration_Using_Open_source) owner;
				a.runOnUiThread(new Runnable() {
					public void run() {
						a.hideLoadingDialog();
						a.loadLinkedInProfile((String) argument);
					}
				});
				return;
			}
			default:
				return;
		}
	}
}
