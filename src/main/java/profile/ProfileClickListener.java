/*
 * Click handler for the profile screen. Index 0 closes the screen. Any other index marks the
 * pending upload as a profile image and asks whether to take a picture with the camera or pick one
 * from the gallery. The gallery pick returns to the activity as request code 10.
 */
package profile;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.myprofile.My_new_profile_info;

public class ProfileClickListener implements View.OnClickListener {
	public final My_new_profile_info activity;
	public final int index;

	public ProfileClickListener(My_new_profile_info activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		if (index == 0) {
			activity.finish();
			return;
		}
		// The picture is taken with the camera (request 20) or picked from the gallery (request 10).
		activity.logoType = "profile_image";
		// logoType is set just above, before either button is pressed, so it applies to the camera
		// and gallery results alike.
		new AlertDialog.Builder(activity)
				.setTitle(R.string.app_name_manifest)
				.setMessage(R.string.upload_pro_pic)
				.setPositiveButton(R.string.take_pic, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.appUtils.launchCamera(activity);
					}
				})
				.setNegativeButton(R.string.select_pic, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.startActivityForResult(new Intent(Intent.ACTION_PICK,
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 10);
					}
				})
				.show();
	}
}
