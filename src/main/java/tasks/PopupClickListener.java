/*
 * Closes a popup dialog and then finishes QRScanActivity, so one tap closes both the popup and the
 * scan screen.
 */
package tasks;

import android.app.Dialog;
import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.modules.lead.QRScanActivity;

public class PopupClickListener implements View.OnClickListener {
	private final QRScanActivity activity;
	private final Dialog dialog;

	public PopupClickListener(QRScanActivity activity, Dialog dialog, int index) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
		activity.finish();
	}
}
