/*
 * One shared instance serves the QR scan, camera capture and gallery pick buttons. The activity
 * comes from the clicked view's context, so the buttons must live in an AddLeadActivity window or
 * the cast throws.
 */
package handlers;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import com.google.zxing.client.android.CaptureActivity;
import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.AddLeadActivity;

public class ScanClickListener implements View.OnClickListener {
	public static final ScanClickListener INSTANCE = new ScanClickListener();

	@Override
	public void onClick(View v) {
		AddLeadActivity a = (AddLeadActivity) v.getContext();
		// The current name, e-mail, phone and company texts are copied into the original* fields
		// on every click, before any screen starts.
		a.originalFirstName = a.firstNameEditText.getText().toString();
		a.originalLastName = a.lastNameEditText.getText().toString();
		a.originalEmail = a.emailEditText.getText().toString();
		a.originalPhone = a.phoneEditText.getText().toString();
		a.originalCompany = a.companyEditText.getText().toString();
		int id = v.getId();
		if (id == R.id.btnScanQR) {
			// Each button has its own request code, which is how the result handler can tell the
			// three results apart.
			a.startActivityForResult(new Intent(a, CaptureActivity.class), 2);
		} else if (id == R.id.btnBarCode) {
			a.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 100);
		} else if (id == R.id.btnOCRCode) {
			a.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 270);
		}
	}
}
