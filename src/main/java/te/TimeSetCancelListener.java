/*
 * Closes CustomFollowupActionCompleted's time dialog without writing a time, so the target field
 * stays as it was.
 */
package te;

import android.content.DialogInterface;

import com.selvotor.mobileapps.mleadsenterprise.modules.lead.CustomFollowupActionCompleted;

/** Cancel of CustomFollowupActionCompleted's time dialog. */
public final class TimeSetCancelListener implements DialogInterface.OnClickListener {
	public final CustomFollowupActionCompleted activity;

	public TimeSetCancelListener(CustomFollowupActionCompleted activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
