/*
 * Closes the given dialog on click and does nothing else; the activity is only held as a field.
 */
package se;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

public class CancelImportListener implements View.OnClickListener {
	public final Activity activity;
	public final Dialog dialog;

	public CancelImportListener(Activity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
