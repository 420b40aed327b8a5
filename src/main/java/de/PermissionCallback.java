package de;

import com.selvotor.mobileapps.mleadsenterprise.LoginActivity;

/** Runs once the permissions asked for are granted. */
public final class PermissionCallback implements Runnable {
	private final LoginActivity activity;
	private final int caseId;

	public PermissionCallback(LoginActivity activity, int caseId) {
		this.activity = activity;
		this.caseId = caseId;
	}

	@Override
	public void run() {
		switch (caseId) {
			case 0: // the permissions asked for on start
			case 1: // storage, asked for by createMleadsDirectory itself
				LoginActivity.createMleadsDirectory(activity);
				return;
			default:
				return;
		}
	}
}
