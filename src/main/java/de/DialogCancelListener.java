/*
 * Stateless dialog button handler that only dismisses; reuse the shared INSTANCE rather than
 * creating new ones.
 */
package de;

import android.content.DialogInterface;

public class DialogCancelListener implements DialogInterface.OnClickListener {
	public static final DialogCancelListener INSTANCE = new DialogCancelListener();

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
