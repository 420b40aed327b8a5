/*
 * Starts the screens reachable from EditLeadActivity, picked by index. Some are started for a
 * result with their own request codes: 2 for the barcode scan, 100 for the camera, 270 for the
 * gallery, 20 for image capture and 15 for the voice memo. onActivityResult receives these codes
 * back and uses them to tell the results apart. Before the barcode, camera and gallery screens,
 * keepFields saves the typed first name, last name, email, phone and company in the activity's
 * prev fields.
 */
package te;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import com.google.zxing.client.android.CaptureActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.CaptureImageActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.EditAddress;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.EditLeadActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.EditOpportunity;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.RecordVoiceMemoActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.SurveyQuestionnaire;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.ZoomImage;

public class EditLeadClickListener implements View.OnClickListener {
	private final EditLeadActivity activity;
	private final int index;

	public EditLeadClickListener(EditLeadActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void onClick(View view) {
		EditLeadActivity a = activity;
		switch(index) {
			case 0:
				keepFields(a);
				// Opens the ZXing barcode scanner.
				a.startActivityForResult(new Intent(a, CaptureActivity.class), 2);
				break;
			case 1:
				keepFields(a);
				// With no output URI, the camera app returns only a small thumbnail in the result
				// data.
				a.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 100);
				break;
			case 2:
				keepFields(a);
				// Lets the user pick an image from shared external storage.
				a.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 270);
				break;
			case 3:
				a.startActivity(new Intent(a, SurveyQuestionnaire.class));
				break;
			case 4:
				a.onBackPressed();
				break;
			case 5:
				a.startActivity(new Intent(a, EditAddress.class));
				break;
			case 6:
				a.startActivity(new Intent(a, EditOpportunity.class));
				break;
			case 7:
				a.startActivity(new Intent(a, ZoomImage.class));
				break;
			case 8:
				// The static flag is set before the capture screen starts.
				EditLeadActivity.captureInProgress = true;
				a.startActivityForResult(new Intent(a, CaptureImageActivity.class), 20);
				break;
			case 9: {
				Intent intent = new Intent(a, RecordVoiceMemoActivity.class);
				// The lead's id is passed as the FileName extra.
				intent.putExtra("FileName", EditLeadActivity.leadId);
				a.startActivityForResult(intent, 15);
				break;
			}
		}
	}

	/**
	 * Copies the text of five fields, read as strings at the moment of the tap.
	 */
	private static void keepFields(EditLeadActivity a) {
		a.prevFirstName = a.edtFirstName.getText().toString();
		a.prevLastName = a.edtLastName.getText().toString();
		a.prevEmail = a.edtEmail.getText().toString();
		a.prevPhone = a.edtPhone.getText().toString();
		a.prevCompany = a.edtCompany.getText().toString();
	}
}
