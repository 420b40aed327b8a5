/*
 * Sends the bump data on the running thread, then on the handler closes the loading dialog, toasts
 * any response and clears bumpDetected.
 */
package helpers;

import android.widget.Toast;

import com.selvotor.mobileapps.mleadsenterprise.modules.lead.BumpTestNew;

public class OtherUserSearchTask implements Runnable {
	private final BumpTestNew activity;

	public OtherUserSearchTask(BumpTestNew activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		final BumpTestNew a = activity;
		// Cleared first so a response from an earlier attempt is not shown again.
		a.myResponseObj = null;
		a.sendBumpData();
		a.handler.post(() -> {
			BumpTestNew.dismissLoadingDialog(a);
			if (a.myResponseObj != null)
				Toast.makeText(a, a.myResponseObj.toString(), Toast.LENGTH_LONG).show();
			BumpTestNew.bumpDetected = false;
		});
	}
}
