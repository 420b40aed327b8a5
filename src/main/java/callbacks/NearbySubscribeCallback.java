/*
 * When a Nearby Messages subscription expires, subscribes the service's listener again with the
 * same scan settings, all of the app's message types, and this same callback. Listening therefore
 * resumes after every expiry.
 */
package callbacks;

import com.google.android.gms.nearby.Nearby;
import com.google.android.gms.nearby.messages.MessageFilter;
import com.google.android.gms.nearby.messages.SubscribeCallback;
import com.google.android.gms.nearby.messages.SubscribeOptions;
import com.selvotor.mobileapps.mleadsenterprise.MyBackgroundService;

public class NearbySubscribeCallback extends SubscribeCallback {
	private final MyBackgroundService service;

	public NearbySubscribeCallback(MyBackgroundService service) {
		this.service = service;
	}

	@Override
	public void onExpired() {
		Nearby.getMessagesClient(service).subscribe(service.messageListener,
				new SubscribeOptions(MyBackgroundService.scanSettings, MessageFilter.INCLUDE_ALL_MY_TYPES, this));
	}
}
