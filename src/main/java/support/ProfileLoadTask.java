/*
 * Loads the current user's profile off the UI thread, then posts to the activity's Handler. That
 * step copies the e-mail, names, job title, other phone and default lead type into the form and
 * closes the progress dialog.
 */
package support;

import android.os.Looper;

import com.selvotor.mobileapps.mleadsenterprise.modules.myprofile.My_new_personal_info;

public class ProfileLoadTask implements Runnable {
	public final My_new_personal_info activity;
	public final int index;

	public ProfileLoadTask(My_new_personal_info activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void run() {
		// Gives this worker thread a Looper before loadProfile runs. Looper.prepare throws if the
		// thread already has one, so each run needs a fresh thread.
		Looper.prepare();
		activity.loadProfile();
		activity.Handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					if (activity.currentUser != null) {
						activity.edtEmailID.setText(activity.currentUser.getEmail());
						activity.edtFirstName.setText(activity.currentUser.getFirstName());
						activity.edtLastName.setText(activity.currentUser.getLastName());
						activity.edtJobTitle.setText(activity.currentUser.getJobTitle());
						activity.edtOtherPhone.setText(activity.currentUser.getOtherPhone());
						activity.extractedLeadType = activity.currentUser.getDefaultLeadType();
					}
				} finally {
					activity.dismissProgress();
				}
			}
		});
	}
}
