/*
 * Background job for the address screen. It loads the user details on the current thread, then
 * posts to the activity's handler to fill the address, city, state, country and zip fields.
 */
package ve;

import android.os.Looper;

import com.selvotor.mobileapps.mleadsenterprise.modules.myprofile.My_new_address_info;

public class LoadTask implements Runnable {
	public final My_new_address_info activity;
	public final int index;

	public LoadTask(My_new_address_info activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void run() {
		// Looper.prepare throws if the thread already has a looper, so each run needs a fresh
		// thread.
		Looper.prepare();
		activity.loadUserDetail();
		activity.handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					if (activity.user != null) {
						activity.addressField.setText(activity.user.getAddress());
						activity.cityField.setText(activity.user.getCity());
						activity.stateField.setText(activity.user.getState());
						activity.countryField.setText(activity.user.getCountry());
						activity.zipCodeField.setText(activity.user.getZipCode());
					}
				} finally {
					// The progress dialog is dismissed even when no user was loaded or setting a
					// field throws.
					activity.dismissProgressDialog();
				}
			}
		});
	}
}
