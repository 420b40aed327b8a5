/*
 * Follows a reminder from alarm to posted notification under Robolectric. NotificationPublisher,
 * given an alarm intent with an id, a title and a message, must start NotificationService. That
 * service's work must then post a notification under the same id, carrying the title and the text.
 */
package com.selvotor.mobileapps.mleadsenterprise;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ReminderTest extends AppTest {
	@Test
	public void aReminderAlarmPostsItsNotification() {
		Application app = RuntimeEnvironment.getApplication();
		Intent alarm = new Intent(app, NotificationPublisher.class).putExtra("notification_id", 12).putExtra("notification_title", "Call Ann").putExtra("notification_message", "10:30 at the booth");
		new NotificationPublisher().onReceive(app, alarm);
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());

		// Robolectric only records the started service, so the test builds it from the recorded
		// intent and runs onHandleIntent itself.
		Robolectric.buildIntentService(NotificationService.class, started).create().get().onHandleIntent(started);
		Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(12);
		assertEquals("Call Ann", shadowOf(shown).getContentTitle().toString());
		assertEquals("10:30 at the booth", shadowOf(shown).getContentText().toString());
	}
}
