/*
 * Logs at info level under the NearbyShare tag when a Nearby Messages publication expires; other
 * publish callbacks keep their default behavior.
 */
package listeners;

import android.util.Log;

import com.google.android.gms.nearby.messages.PublishCallback;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.NearbyShare;

public class PublishResultListener extends PublishCallback {
	private final NearbyShare activity;

	public PublishResultListener(NearbyShare activity) {
		this.activity = activity;
	}

	@Override
	public void onExpired() {
		Log.i("NearbyShare", "Publish expired");
	}
}
