/*
 * Saves a phone or SMS follow-up for CustomFollowupActionCompleted by calling savePhoneFollowup on
 * the calling thread. It then posts the outcome to the activity's handler, which shows a success
 * or failure banner and dismisses the progress dialog. On success the screen also finishes.
 */
package te;

import android.os.Looper;
import android.util.Log;

import com.selvotor.mobileapps.mleadsenterprise.modules.lead.CustomFollowupActionCompleted;

import mh.MessageBanner;

/** CustomFollowupActionCompleted's call/SMS save, off the UI thread, then its result banner. */
public final class SaveCallRunnable implements Runnable {
	public final CustomFollowupActionCompleted activity;
	public final String type;

	public SaveCallRunnable(CustomFollowupActionCompleted activity, String type) {
		this.activity = activity;
		this.type = type;
	}

	@Override
	public void run() {
		final CustomFollowupActionCompleted a = activity;
		try {
			// Gives this thread a Looper before savePhoneFollowup runs. Looper.prepare throws if
			// the thread already has one, and that exception lands in the catch below.
			Looper.prepare();
			a.savePhoneFollowup(type);
			a.handler.post(new Runnable() {
				public void run() {
					if (a.saveSucceeded) {
						MessageBanner.show(a, "Follow-Up Action Updated Successfully", "SUCCESS", 80, 5000, null);
						a.finish();
					} else {
						// An empty errorMessage falls back to the generic failure text.
						MessageBanner.show(a, a.errorMessage.equals("") ? "Follow-Up Action Update Fail." : a.errorMessage, "FAILED", 80, 5000, null);
					}
					CustomFollowupActionCompleted.dismissProgressDialog(a);
				}
			});
		} catch (Exception e) {
			Log.e("SaveCallRunnable", "Follow-up save failed", e);
			a.handler.post(new Runnable() {
				public void run() {
					MessageBanner.show(a, "Follow-Up Action Update Fail.", "FAILED", 80, 5000, null);
				}
			});
			CustomFollowupActionCompleted.dismissProgressDialog(a);
		}
	}
}
