/*
 * Two steps chosen by index. Step 0 runs on a worker: it saves EditLink.linkUrl through
 * updateLink, stores the result in saved, and posts step 1 to the activity's handler. Step 1 runs
 * on the UI thread: it shows a success toast and returns to VideoProfile, or shows a failure
 * alert.
 */
package tasks;

import android.content.Intent;
import android.os.Looper;
import android.widget.Toast;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.videoprofile.EditLink;
import com.selvotor.mobileapps.mleadsenterprise.modules.videoprofile.VideoProfile;

/** Saves the edited link off the UI thread, then reports the outcome on EditLink's handler. */
public class EditLinkRunnable implements Runnable {
	public final EditLink activity;
	public final int index;

	public EditLinkRunnable(EditLink activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void run() {
		switch (index) {
			case 0:
				// Looper.prepare throws if the thread already has a Looper, so step 0 needs a
				// fresh thread each time.
				Looper.prepare();
				activity.saved = activity.updateLink(EditLink.linkUrl);
				activity.handler.post(new EditLinkRunnable(activity, 1));
				break;
			case 1:
				try {
					if (activity.saved) {
						Toast.makeText(activity.getBaseContext(),
								activity.getResources().getString(R.string.add_vidLink_success, activity.name),
								Toast.LENGTH_LONG).show();
						Intent intent = new Intent(activity, VideoProfile.class);
						// CLEAR_TOP reuses a VideoProfile already in the stack and drops the
						// screens above it; this screen then finishes.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						activity.startActivity(intent);
						activity.finish();
					} else {
						activity.app.showAlertDialog(activity.getResources().getString(R.string.app_name),
								activity.getResources().getString(R.string.add_vidLink_failure, activity.name));
					}
				} catch (Exception e) {
					e.toString();
				} finally {
					// saving and the progress dialog are reset after success, failure or an
					// exception, so another save can start.
					activity.saving = false;
					activity.dismissProgress();
				}
				break;
		}
	}
}
