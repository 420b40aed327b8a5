/*
 * An OK button that only dismisses the dialog it was given, whichever screen and action created
 * it.
 */
package callbacks;

import android.app.Dialog;
import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.modules.lead.Guidelines_Attendees;

public class NoSdCardOkClickListener implements View.OnClickListener {
	private final Dialog dialog;

	public NoSdCardOkClickListener(Guidelines_Attendees activity, String action, Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
