/*
 * Dialog button handler that only dismisses; the shared stateless instance can serve every dialog.
 */
package de;

import android.content.DialogInterface;

public class CancelClickListener implements DialogInterface.OnClickListener {
	public static final CancelClickListener instance = new CancelClickListener();

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
