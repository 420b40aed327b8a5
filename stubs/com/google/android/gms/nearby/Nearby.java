// Stand-in for Play services Nearby: hands out the Nearby Messages client stand-in.
package com.google.android.gms.nearby;

import android.content.Context;

import com.google.android.gms.nearby.messages.MessagesClient;

public final class Nearby {
	private Nearby() {
	}

	public static MessagesClient getMessagesClient(Context context) {
		return MessagesClient.getInstance();
	}
}
