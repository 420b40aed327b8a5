/*
 * Closes the dialog and opens the gallery picker for an image; the pick comes back to the
 * activity's onActivityResult under request code 10.
 */
package se;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

public class SelectPicListener implements View.OnClickListener {
	public final Activity activity;
	public final Dialog dialog;

	public SelectPicListener(Activity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 10);
	}
}
