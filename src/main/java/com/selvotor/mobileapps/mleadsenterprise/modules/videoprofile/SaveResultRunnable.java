/*
 * Main-thread follow-up to LinkSaveTask. On success it shows a toast and returns to VideoProfile;
 * otherwise it shows an alert with the failure text plus AddLink's errorMessage. The network check
 * chooses between two branches that act the same.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.videoprofile;

import android.content.Intent;
import android.widget.Toast;

import com.selvotor.mobileapps.mleadsenterprise.R;

public class SaveResultRunnable implements Runnable {
	public final LinkSaveTask task;

	@Override
	public void run() {
		// Runs on the main thread through AddLink.handler, so toasts, dialogs and starting
		// activities here happen on the UI thread.
		try {
			if (this.task.addLink.app.isNetworkAvailable()) {
				if (this.task.addLink.saved) {
					Toast.makeText(this.task.addLink.getBaseContext(),
							this.task.addLink.getResources().getString(R.string.add_vidLink_success, AddLink.name),
							Toast.LENGTH_LONG).show();
					Intent intent = new Intent(this.task.addLink, VideoProfile.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// CLEAR_TOP removes activities above an existing VideoProfile, and finish()
					// closes this screen as well.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					this.task.addLink.startActivity(intent);
					this.task.addLink.finish();
				}else {
					this.task.addLink.app.showAlertDialog(
							this.task.addLink.getResources().getString(R.string.app_name),
							this.task.addLink.getResources().getString(R.string.add_vidLink_failure, AddLink.name)+" "+this.task.addLink.errorMessage);
				}
			}else {
				if (this.task.addLink.saved) {
					Toast.makeText(this.task.addLink.getBaseContext(),
							this.task.addLink.getResources().getString(R.string.add_vidLink_success, AddLink.name),
							Toast.LENGTH_LONG).show();
					Intent intent = new Intent(this.task.addLink, VideoProfile.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					this.task.addLink.startActivity(intent);
					this.task.addLink.finish();
				}else {
					this.task.addLink.app.showAlertDialog(
							this.task.addLink.getResources().getString(R.string.app_name),
							this.task.addLink.getResources().getString(R.string.add_vidLink_failure, AddLink.name)+" "+this.task.addLink.errorMessage);
				}
			}

		} catch (Exception e) {
			e.toString();
		} finally {
			// Placed in finally so the saving flag and progress dialog are cleared even when the
			// branches above throw, which lets the user tap save again.
			this.task.addLink.saving = false;
			AddLink.dismissProgress(this.task.addLink);
		}
	}

	public SaveResultRunnable(LinkSaveTask task) {
		this.task = task;
	}
}
