/*
 * Receives a broadcast and hands it to NotificationService by copying the id, title and message
 * extras into a service intent and marking its type as "task"; this receiver posts nothing itself.
 */
package com.selvotor.mobileapps.mleadsenterprise;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationPublisher extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {


		// A missing id becomes 0.
		int notificationId = intent.getIntExtra("notification_id", 0);
		String title = intent.getStringExtra("notification_title");
		String message = intent.getStringExtra("notification_message");

		Intent serviceIntent = new Intent(context, NotificationService.class);
		serviceIntent.putExtra("notification_id", notificationId);
		serviceIntent.putExtra("notification_title", title);
		serviceIntent.putExtra("notification_message", message);
        serviceIntent.putExtra("notification_type", "task");

		context.startService(serviceIntent);
	}
}
