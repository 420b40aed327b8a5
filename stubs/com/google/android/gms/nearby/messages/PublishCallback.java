// Stand-in for Nearby Messages' PublishCallback.
package com.google.android.gms.nearby.messages;

public abstract class PublishCallback {
	public void onExpired() {
	}
}
