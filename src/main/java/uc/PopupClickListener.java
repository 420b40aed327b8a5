package uc;

import android.app.Dialog;
import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.LoginActivity;

/** OK of the login screen's subscription result: closes the message, and after a purchase signs in again to load the new plan. */
public final class PopupClickListener implements View.OnClickListener {
	private final LoginActivity activity;
	private final Dialog dialog;
	private final int location;

	public PopupClickListener(LoginActivity activity, Dialog dialog, int location) {
		this.activity = activity;
		this.dialog = dialog;
		this.location = location;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		if (location == 1) {
			activity.startLoginCheck();
		}
	}
}
