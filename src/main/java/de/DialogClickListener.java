package de;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.LoginActivity;
import com.selvotor.mobileapps.mleadsenterprise.UpgradeEnterprise;
import com.selvotor.mobileapps.mleadsenterprise.modules.InAppPurchase;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import ee.AppConstants;

public final class DialogClickListener implements View.OnClickListener {
	private final LoginActivity activity;
	private final Dialog dialog;
	private final int caseId;

	public DialogClickListener(LoginActivity activity, Dialog dialog, int caseId) {
		this.activity = activity;
		this.dialog = dialog;
		this.caseId = caseId;
	}

	@Override
	public void onClick(View v) {
		LoginActivity a = activity;
		dialog.dismiss();
		switch (caseId) {
			case 0: // renew "Later"
			case 2: // activation pending "Continue"
			case 6: // free trial "Later"
				AppConstants.pendingUploadCount = 0;
				AppConstants.failedUploadCount = 0;
				AppConstants.syncEnabled = true;
				a.saveSyncPreference();
				a.startBackgroundSync(a);
				return;
			case 7: // free trial "btnRate": the upgrade or rate prompt, whose No thanks opens a new login
				a.startActivity(new Intent(a, UpgradeEnterprise.class));
				a.finish();
				return;
			case 1: // "Upgrade" / "Renew"
			case 5: // "Subscribe"
				a.startActivityForResult(new Intent(a, InAppPurchase.class), a.webViewRequestCode);
				return;
			case 3: // activation pending "OK"
			case 4: // activation expired "OK": send the activation link again
				a.checkActivationLink(AppUtils.userId);
				return;
			default:
				return;
		}
	}
}
