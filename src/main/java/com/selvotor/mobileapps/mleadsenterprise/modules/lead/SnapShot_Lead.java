package com.selvotor.mobileapps.mleadsenterprise.modules.lead;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import ee.AppConstants;

/**
 * Badge scan: takes a snapshot of the badge and hands it to the add-lead form as the lead's picture.
 */
public class SnapShot_Lead extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getExtras() != null
				&& data.getExtras().get("data") instanceof Bitmap) {
			AppConstants.capturedImage = (Bitmap) data.getExtras().get("data");
			startActivity(new Intent(this, AddLeadActivity.class));
		}
		finish();
	}
}
