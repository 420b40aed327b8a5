/*
 * Stores its owner as Object, and the constructor used decides what a click does. A null dialog
 * marks the camera case, where the capture screen opens. Any other dialog is dismissed, and only a
 * SpeakLeadPage owner then restarts recognition.
 */
package ae;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.modules.lead.CaptureImageActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.PhotoCaptureActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.SpeakLeadPage;
import com.selvotor.mobileapps.mleadsenterprise.modules.meeting.MeetingScheduleListActivity;

import ee.AppConstants;

/** Closes a dialog; some screens then carry on with their own step. */
public class DialogDismissListener implements View.OnClickListener {
	public final Object owner;
	public final Dialog dialog;

	public DialogDismissListener(SpeakLeadPage owner, Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	public DialogDismissListener(MeetingScheduleListActivity owner, Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	public DialogDismissListener(CaptureImageActivity owner, Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	public DialogDismissListener(CaptureImageActivity owner, CaptureImageActivity camera) {
		this.owner = owner;
		// A null dialog is what sends onClick to the camera branch below.
		this.dialog = null;
	}

	@Override
	public void onClick(View v) {
		if (dialog == null) {
			// Only the camera constructor leaves dialog null, so this cast holds.
			CaptureImageActivity a = (CaptureImageActivity) owner;
			// With ocrCode "1" (in any letter case) and forOcr set, PhotoCaptureActivity opens for
			// a result under request code 10. Otherwise the app's camera launcher runs.
			if (AppConstants.ocrCode.equalsIgnoreCase("1") && a.forOcr) {
				a.startActivityForResult(new Intent(a, PhotoCaptureActivity.class), 10);
			} else {
				a.appUtils.launchCamera(a);
			}
			return;
		}
		dialog.dismiss();
		if (owner instanceof SpeakLeadPage) {
			((SpeakLeadPage) owner).restartRecognition();
		}
	}
}
