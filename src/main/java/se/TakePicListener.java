/*
 * Click handler for a picture-choice dialog: closes the dialog, then casts the application object
 * to AppUtils and asks it to launch the camera for this activity.
 */
package se;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

public class TakePicListener implements View.OnClickListener {
	public final Activity activity;
	public final Dialog dialog;

	public TakePicListener(Activity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		((AppUtils) activity.getApplication()).launchCamera(activity);
	}
}
