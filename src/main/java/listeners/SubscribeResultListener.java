/*
 * Logs at info level under the NearbyShare tag when a Nearby Messages subscription expires; other
 * subscribe callbacks keep their default behavior.
 */
package listeners;

import android.util.Log;

import com.google.android.gms.nearby.messages.SubscribeCallback;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.NearbyShare;

public class SubscribeResultListener extends SubscribeCallback {
	private final NearbyShare activity;

	public SubscribeResultListener(NearbyShare activity) {
		this.activity = activity;
	}

	@Override
	public void onExpired() {
		Log.i("NearbyShare", "Subscribe expired");
	}
}
