/*
 * Dismisses the dialog it was built with on any click; the activity argument is accepted but not
 * stored.
 */
package se;

import android.app.Dialog;
import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.modules.home.TeamMemberManagement;

/** Closes TeamMemberManagement's transfer dialog. */
public class CancelDialogListener implements View.OnClickListener {
	private final Dialog dialog;

	public CancelDialogListener(TeamMemberManagement activity, Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
