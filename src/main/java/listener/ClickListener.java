/*
 * Handles the AddCustomLeadStatus buttons. Action 0 goes back, 1 validates and saves the status
 * name on a worker thread, and 2 offers a camera or gallery picture. The save is guarded by the
 * activity's uploading flag, which is set here before the thread starts and cleared on the UI
 * handler when it finishes, so a second tap while saving only shows a wait toast.
 */
package listener;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.followup.action.AddCustomLeadStatus;
import com.selvotor.mobileapps.mleadsenterprise.modules.followup.action.Custom_Lead_Status_Listing;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

public class ClickListener implements View.OnClickListener {
	public final AddCustomLeadStatus activity;
	public final int action;

	public ClickListener(AddCustomLeadStatus activity, int action) {
		this.activity = activity;
		this.action = action;
	}

	@Override
	public void onClick(View v) {
		final AddCustomLeadStatus a = activity;
		switch (action) {
		case 0:
			a.onBackPressed();
			break;
		case 1:
			if (a.validateInput()) {
				if (a.uploading) {
					Toast.makeText(a, a.getString(R.string.wait_while_save_message), Toast.LENGTH_LONG).show();
					return;
				}
				a.uploading = true;
				a.showProgress();
				// The name is read and trimmed on the UI thread before the worker starts, and the
				// same value is reused in the failure message.
				final String name = a.EdtLeadStatusName.getText().toString().trim();
				new Thread(new Runnable() {
					public void run() {
						// saveStatus blocks on the worker thread; only its result is posted back
						// to uiHandler.
						final boolean ok = a.saveStatus(name);
						a.uiHandler.post(new Runnable() {
							public void run() {
								try {
									if (ok) {
										Toast.makeText(a.getBaseContext(), a.getString(R.string.add_custom_lead_status_success), Toast.LENGTH_LONG).show();
										a.finish();
										a.appState.startActivityInNewTask(Custom_Lead_Status_Listing.class);
									} else {
										// On failure the formatted message names the status and
										// has the activity's error text appended after a space.
										a.appState.showAlertDialog(a.getString(R.string.app_name), a.getString(R.string.add_custom_lead_status_failure, name) + " " + a.errormesssage);
									}
								} catch (Exception e) {
									e.toString();
								} finally {
									// Inside finally, the flag and progress are reset even if
									// showing the outcome throws.
									a.uploading = false;
									AddCustomLeadStatus.dismissProgress(a);
								}
							}
						});
					}
				}).start();
			}
			break;
		case 2:
			// The picture choice needs no follow-up here, so an empty action is passed.
			choosePicture(a, () -> { });
			break;
		default:
			break;
		}
	}

	/** Asks where the status image comes from: the camera, or a picture picked from the gallery (request 10); then runs chosen. */
	public static void choosePicture(final Activity a, final Runnable chosen) {
		new AlertDialog.Builder(a)
				.setItems(new String[]{a.getString(R.string.take_pic), a.getString(R.string.select_pic)}, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Item 0 is the take-picture entry; any other index picks from the
						// gallery.
						if (which == 0) {
							((AppUtils) a.getApplication()).launchCamera(a);
						} else {
							// Request code 10 is the one the activity's onActivityResult receives.
							a.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 10);
						}
						// chosen runs straight after the camera or picker is launched, not after a
						// picture comes back.
						chosen.run();
					}
				})
				.show();
	}
}
