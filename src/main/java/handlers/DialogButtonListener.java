/*
 * Handles a button of an add-lead dialog; every click just dismisses the dialog it was built with,
 * whatever the index.
 */
package handlers;

import android.app.Dialog;
import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.modules.lead.AddLeadActivity;

public class DialogButtonListener implements View.OnClickListener {
	private final AddLeadActivity activity;
	private final Dialog dialog;
	private final int index;

	public DialogButtonListener(AddLeadActivity activity, Dialog dialog, int index) {
		this.activity = activity;
		this.dialog = dialog;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
