/*
 * Handles the three options of AddLeadFirstPageActivity's capture dialog: each closes the dialog
 * first, then index 0 starts speech recognition, 1 opens CaptureImageActivity with ForOCR set and
 * 2 picks an image from the gallery.
 */
package te;

import android.app.Dialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.modules.lead.AddLeadFirstPageActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.CaptureImageActivity;

import ee.AppConstants;

public class OptionClickListener implements View.OnClickListener {
	private final AddLeadFirstPageActivity activity;
	private final Dialog dialog;
	private final int index;

	public OptionClickListener(AddLeadFirstPageActivity activity, Dialog dialog, int index) {
		this.activity = activity;
		this.dialog = dialog;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		AddLeadFirstPageActivity a = activity;
		dialog.dismiss();
		switch (index) {
			case 0:
				a.startSpeechRecognition();
				break;
			case 1:
				// Only this path sets ocrCode; both image paths flag a business-card scan and set
				// addedLeadType to 3.
				AppConstants.ocrCode = "1";
				AppConstants.businessCardScanFlag = "1";
				AppConstants.addedLeadType = "3";
				Intent capture = new Intent(a, CaptureImageActivity.class);
				capture.putExtra("ForOCR", true);
				a.startActivity(capture);
				break;
			case 2:
				AppConstants.businessCardScanFlag = "1";
				AppConstants.addedLeadType = "3";
				// The picked image comes back to the activity's result handler under request code
				// 2.
				a.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 2);
				break;
		}
	}
}
