/*
 * Turns an expired nearby subscription on DiscoverUser into a try-again state.
 */
package listeners;

import android.view.View;

import com.google.android.gms.nearby.messages.SubscribeCallback;
import com.selvotor.mobileapps.mleadsenterprise.modules.DiscoverUser;

/** When DiscoverUser's nearby subscription expires, it offers to try again. */
public final class DiscoverSubscribeCallback extends SubscribeCallback {

	public final DiscoverUser activity;

	public DiscoverSubscribeCallback(DiscoverUser activity) {
		this.activity = activity;
	}

	@Override
	public void onExpired() {
		// The views are changed inside runOnUiThread.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// The ripple stops and the user image hides while the try-again text and icon
				// appear.
				activity.rippleBackground.stopRippleAnimation();
				activity.tryAgainText.setVisibility(View.VISIBLE);
				activity.tryAgainIcon.setVisibility(View.VISIBLE);
				activity.userImage.setVisibility(View.GONE);
			}
		});
	}
}
