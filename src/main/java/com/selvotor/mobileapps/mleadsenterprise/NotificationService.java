/*
 * Posts one notification per incoming intent on the IntentService worker thread, using the id,
 * title and message extras and a single "MLEADS" channel.
 */
package com.selvotor.mobileapps.mleadsenterprise;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public class NotificationService extends IntentService {

	 public NotificationService() {
		super("NotificationIntentSvc");

	}

	@Override
	public void onHandleIntent(Intent intent) {

		if (intent != null) {
			// The id is the key passed to notify. Two intents with the same id, including two that
			// lack it and so default to 0, replace each other's notification instead of stacking.
			int notificationId = intent.getIntExtra("notification_id", 0);
			String title = intent.getStringExtra("notification_title");
			String message = intent.getStringExtra("notification_message");


			NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "MLEADS");
			builder.setSmallIcon(R.drawable.icon2);
			builder.setContentTitle(title);
			builder.setContentText(message);
			builder.setAutoCancel(true);


			// Get the notification manager
			NotificationManager notificationManager =
					(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

			if (notificationManager != null) {
				// Channels exist from Android O on. Creating a channel whose id already exists
				// does not add a second one, so this runs on every intent.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					notificationManager.createNotificationChannel(new NotificationChannel("MLEADS",
							getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
				}
				notificationManager.notify(notificationId, builder.build());
			}

		}
	}

}
