package callbacks;

import android.app.Dialog;
import android.view.View;

/** A dialog's No/Cancel button: closes the dialog. */
public class DismissClickListener implements View.OnClickListener {
	private final Dialog dialog;

	public DismissClickListener(Dialog dialog, int id) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
