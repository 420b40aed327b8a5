/*
 * Runs background work for the add-lead form, chosen by index. Indexes 0 and 2 save the lead, 1
 * loads the form's lookup lists and then fills the form, and 3 and 4 upload a card image and copy
 * the parsed contact into the fields. Each branch does its slow work on the running thread and
 * hands view changes back through runOnUiThread or the activity's handler. State is shared with
 * the activity through its fields and the static AppConstants values.
 */
package handlers;

import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.AddLeadActivity;

import ee.AppConstants;

import mh.MessageBanner;

public class BackgroundTask implements Runnable {
	private final AddLeadActivity activity;
	private final int index;

	public BackgroundTask(AddLeadActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void run() {
		final AddLeadActivity a = activity;
		switch (index) {
			case 0:
			case 2: {
				// A missing or out-of-range event selection saves the lead with an empty event id.
				// For example, position 3 with two event ids gives "".
				String eventId = a.eventIds == null || AddLeadActivity.selectedEventPosition >= a.eventIds.length ? ""
						: a.eventIds[AddLeadActivity.selectedEventPosition];
				final boolean saved = a.saveLead(eventId,
						a.firstNameEditText.getText().toString(), a.lastNameEditText.getText().toString(),
						a.companyEditText.getText().toString(), a.emailEditText.getText().toString(),
						a.phoneEditText.getText().toString(), a.followUpActionTextView.getText().toString(), a.note,
						AddLeadActivity.selectedLeadStatusId, a.jobTitleEditText.getText().toString(),
						AppConstants.leadCity, AppConstants.leadCountry, AppConstants.leadState, AppConstants.leadStreet,
						AppConstants.leadZip, a.otherPhoneEditText.getText().toString(),
						a.phoneExtEditText.getText().toString(), a.otherEmailEditText.getText().toString(), a.productIdText);
				// isSaving is cleared whether or not the save worked. On failure an alert shows
				// only when errorMessage holds text; otherwise the form just stays open.
				a.runOnUiThread(() -> {
					a.dismissLoading();
					a.isSaving = false;
					if (saved) {
						a.isSubmitted = true;
						MessageBanner.show(a, a.getString(R.string.add_lead_success), "SUCCESS", Gravity.BOTTOM, 5000, null);
						a.finish();
					} else if (!TextUtils.isEmpty(a.errorMessage)) {
						AddLeadActivity.appUtils.showAlertDialog(a.getString(R.string.app_name), a.errorMessage);
					}
				});
				break;
			}
			case 1: {
				a.fetchEvents();
				a.fetchFollowUpActions();
				a.fetchLeadStatuses();
				a.fetchProducts();
				String imagePath = a.getIntent().getStringExtra("OCR_IMAGE_PATH");
				// The scan count drops only when an OCR image path was passed and its submission
				// succeeded.
				if (imagePath != null && a.submitLeadWithImage(imagePath)) {
					a.decreaseScanCount("ocr");
				}
				// The form is filled only after all four fetches have returned, so it sees their
				// results.
				a.handler.post(() -> AddLeadActivity.runPopulateForm(a));
				break;
			}
			case 3:
			case 4: {
				String reply = null;
				// The six OCR fields are emptied first, so values from an earlier scan cannot fill
				// the form when this upload fails or parses nothing.
				AppConstants.ocrFirstName = AppConstants.ocrLastName = AppConstants.ocrEmail = "";
				AppConstants.ocrPhone = AppConstants.ocrCompany = AppConstants.ocrJobTitle = "";
				try {
					reply = a.uploadImage();
					a.applyParsedContact(a.parseVCardFields(reply));
				} catch (Exception e) {
					e.toString();
				}
				// Success means only that the upload returned a reply; if parsing then throws, any
				// fields set before the exception are still applied.
				final boolean read = reply != null;
				a.runOnUiThread(() -> {
					a.dismissLoading();
					if (read) {
						fill(a.firstNameEditText, AppConstants.ocrFirstName);
						fill(a.lastNameEditText, AppConstants.ocrLastName);
						fill(a.emailEditText, AppConstants.ocrEmail);
						fill(a.phoneEditText, AppConstants.ocrPhone);
						fill(a.companyEditText, AppConstants.ocrCompany);
						fill(a.jobTitleEditText, AppConstants.ocrJobTitle);
					}
				});
				break;
			}
		}
	}

	private static void fill(TextView field, String value) {
		// An empty value leaves the field's current text, so a partial scan never blanks what the
		// user typed.
		if (!TextUtils.isEmpty(value)) {
			field.setText(value);
		}
	}
}
