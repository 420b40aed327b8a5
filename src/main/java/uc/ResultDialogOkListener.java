package uc;

import android.app.Dialog;
import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.modules.home.Settings;

/** OK of the settings screen's subscription result: closes the message, and after a purchase returns home. */
public final class ResultDialogOkListener implements View.OnClickListener {

	public final Settings activity;
	public final Dialog dialog;
	public final int value;

	public ResultDialogOkListener(Settings activity, Dialog dialog, int value) {
		this.activity = activity;
		this.dialog = dialog;
		this.value = value;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		if (value == 1) {
			activity.onBackPressed();
		}
	}
}
