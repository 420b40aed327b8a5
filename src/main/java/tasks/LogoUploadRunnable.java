/*
 * Uploads a profile or white-label logo bitmap through the profile activity. It then posts
 * dismissLoader to uiHandler, so the loader is closed on that handler's thread once uploadLogo
 * returns.
 */
package tasks;

import android.graphics.Bitmap;
import android.os.Looper;

import com.selvotor.mobileapps.mleadsenterprise.modules.myprofile.My_new_profile_info;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

/** Uploads the new profile picture off the UI thread, then closes the loader. */
public class LogoUploadRunnable implements Runnable {
	public final My_new_profile_info activity;
	public final Bitmap bitmap;

	public LogoUploadRunnable(My_new_profile_info activity, Bitmap bitmap) {
		this.activity = activity;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
		// Gives this thread its own Looper. Calling it twice on the same thread throws, so each
		// instance needs a thread with no Looper yet.
		Looper.prepare();
		// logoType must be non-null. For userId "42", "white_label_logo" names the file
		// "W_42.jpg", and any other type names it "P_42.jpg".
		String prefix = activity.logoType.equals("white_label_logo") ? "W_" : "P_";
		activity.uploadLogo(bitmap, prefix + AppUtils.userId + ".jpg");
		activity.uiHandler.post(new Runnable() {
			@Override
			public void run() {
				activity.dismissLoader();
			}
		});
	}
}
