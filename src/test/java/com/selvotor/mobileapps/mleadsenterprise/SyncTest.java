package com.selvotor.mobileapps.mleadsenterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Map;

import database.DatabaseHelper;
import ee.EventRecord;
import server.Store;

public class SyncTest extends AppTest {
	@Test
	public void anEventSavedOfflineReachesTheServerWhenTheNetworkReturns() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		DatabaseHelper db = new DatabaseHelper(app);
		db.open();
		db.insertEvent(new EventRecord("1700000001", "41", "Expo offline", "Hall 2", "Pune", "MH", "India", "2026-12-20", "2026-12-21", "N", "", "", "", "", 'N', 1700000001L, 1700000001L, "E", "", ""));
		db.close();

		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Map<String, String> synced = null;
		String local = "N";
		for (int i = 0; i < 100 && !"O".equals(local); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			db.open();
			try (Cursor c = db.database.rawQuery("select sync_status from event where eventId = ?", new String[] {"1700000001"})) {
				assertTrue(c.moveToFirst());
				local = c.getString(0);
			}
			db.close();
		}
		assertEquals("O", local);
		synchronized (Store.class) {
			synced = Store.rows("event").stream().filter(r -> "1700000001".equals(r.get("eventId"))).findFirst().orElse(null);
		}
		assertEquals("Expo offline", synced.get("eventName"));
	}
}
