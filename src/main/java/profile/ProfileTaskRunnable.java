/*
 * Two jobs for the profile screen, chosen by index. Index 0 posts the loader's dismissal to the UI
 * handler. Any other index loads the profile image into the screen's image view through Picasso.
 */
package profile;

import android.os.Looper;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.myprofile.My_new_profile_info;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import ee.AppConstants;

public class ProfileTaskRunnable implements Runnable {
	public final My_new_profile_info activity;
	public final int index;

	public ProfileTaskRunnable(My_new_profile_info activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void run() {
		if (index == 0) {
			// Looper.prepare throws if the thread already has a Looper, so this branch must run on
			// a thread that has none, such as a new Thread.
			Looper.prepare();
			activity.uiHandler.post(new Runnable() {
				@Override
				public void run() {
					activity.dismissLoader();
				}
			});
		} else {
			try {
				// NO_CACHE skips Picasso's memory cache, so an image at the same address is
				// fetched again. logo1 shows while loading and on a load error.
				Picasso.with(activity).load(AppConstants.profileImage).placeholder(R.drawable.logo1).error(R.drawable.logo1)
						.memoryPolicy(MemoryPolicy.NO_CACHE).into(activity.profileImage);
			} catch (Exception e) {
				// If the request itself throws, the view gets the same logo that Picasso uses on
				// failure.
				activity.profileImage.setImageResource(R.drawable.logo1);
			}
		}
	}
}
