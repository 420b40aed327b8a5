/*
 * Click handler for a view that closes the dialog it was built with, for example a button inside a
 * custom dialog layout.
 */
package de;

import android.app.Dialog;
import android.view.View;

public class DialogDismissListener implements View.OnClickListener {
	private final Dialog dialog;

	public DialogDismissListener(Dialog dialog, int id) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
