/*
 * Click handler for the edit custom lead status screen. 0 goes back, 1 validates and saves the
 * name on a worker thread behind a modal progress dialog, and 2 lets a full-access user pick a new
 * image. The save posts its outcome to the activity's handler. On success it shows a toast,
 * finishes, and reopens the status list in a new task; on failure it shows an error with
 * errorMessage.
 */
package oe;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Toast;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.followup.action.Custom_Lead_Status_Listing;
import com.selvotor.mobileapps.mleadsenterprise.modules.followup.action.EditCustomLeadStatus;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

public class EditClickListener implements View.OnClickListener {
	public final EditCustomLeadStatus activity;
	public final int action;

	public EditClickListener(EditCustomLeadStatus activity, int action) {
		this.activity = activity;
		this.action = action;
	}

	@Override
	public void onClick(View v) {
		final EditCustomLeadStatus a = activity;
		switch (action) {
		case 0:
			a.onBackPressed();
			break;
		case 1:
			if (a.validateInput()) {
				// isSaving keeps a second tap from starting a parallel save; it is set here on the
				// UI thread and cleared only in the posted finally block.
				if (a.isSaving) {
					Toast.makeText(a, a.getString(R.string.wait_while_save_message), Toast.LENGTH_LONG).show();
					return;
				}
				a.isSaving = true;
				a.progressDialog = new ProgressDialog(a);
				a.progressDialog.setCancelable(false);
				a.progressDialog.show();
				// Called after show so the custom layout replaces the content the dialog installs
				// when it is first shown.
				a.progressDialog.setContentView(R.layout.loding_layout);
				a.progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				// The name is read on the UI thread before the worker starts, so the worker never
				// touches views.
				final String name = a.statusNameEdit.getText().toString().trim();
				new Thread(new Runnable() {
					public void run() {
						final boolean ok = a.saveStatus(name);
						a.handler.post(new Runnable() {
							public void run() {
								try {
									if (ok) {
										Toast.makeText(a.getBaseContext(), a.getString(R.string.edit_Custom_LeadStatus_success), Toast.LENGTH_LONG).show();
										a.finish();
										a.appUtils.startActivityInNewTask(Custom_Lead_Status_Listing.class);
									} else {
										a.appUtils.showAlertDialog(a.getString(R.string.app_name), a.getString(R.string.edit_Custom_Leadstatus_failure, name) + " " + a.errorMessage);
									}
								} catch (Exception e) {
									e.toString();
								} finally {
									// The flag and dialog are cleared even if the toast, the
									// screen switch or the alert throws.
									a.isSaving = false;
									a.dismissProgress();
								}
							}
						});
					}
				}).start();
			}
			break;
		case 2:
			// Users without the full-access role get no picker; the role match ignores case.
			if (!AppUtils.fullAccessRole.equalsIgnoreCase(AppUtils.userType)) {
				return;
			}
			listener.ClickListener.choosePicture(a, () -> a.imageChanged = true);
			break;
		default:
			break;
		}
	}
}
