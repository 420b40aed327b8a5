/*
 * Whichever dialog button it is attached to asks SpeakLeadPage for the record-audio permission;
 * the answer arrives in the activity's permission callback with request code 541.
 */
package te;

import android.Manifest;
import android.content.DialogInterface;

import com.selvotor.mobileapps.mleadsenterprise.modules.lead.SpeakLeadPage;

public class PermissionDialogListener implements DialogInterface.OnClickListener {
	public final SpeakLeadPage activity;

	public PermissionDialogListener(SpeakLeadPage activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 541);
	}
}
