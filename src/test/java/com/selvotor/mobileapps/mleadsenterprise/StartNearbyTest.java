/*
 * Robolectric tests for the nearby profile exchange. nearbyGranted walks from the home screen
 * through the account screen into NearbyShare, then grants the two Bluetooth permissions that
 * screen requests; the other tests build on it or on a signed-in user. The tests check three
 * things: DiscoverUser publishes a message carrying the signed-in email and later starts a send
 * intent with the profile link; a denied permission shows a toast; and MyBackgroundService runs in
 * the foreground, publishes scanned device names and is started again after the screen turns off.
 */
package com.selvotor.mobileapps.mleadsenterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.selvotor.mobileapps.mleadsenterprise.modules.DiscoverUser;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.HomeActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.MyAccount;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.NearbyShare;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

public class StartNearbyTest extends AppTest {
	/** Opens the nearby exchange from the account menu, which asks for Bluetooth; the test answers as the system would. */
	static NearbyShare nearbyGranted(String email) throws Exception {
		HomeActivity home = HomeTest.home(email, 12);
		home.findViewById(R.id.E_acc).performClick();
		MyAccount account = HomeTest.open(MyAccount.class, home);
		account.findViewById(R.id.mynfc).performClick();
		NearbyShare nearby = HomeTest.open(NearbyShare.class, account);
		// The request the screen made when it opened is read back, so its code and permissions can
		// be replayed exactly in the answer below.
		ShadowActivity.PermissionsRequest asked = shadowOf(nearby).getLastRequestedPermission();
		assertEquals(100, asked.requestCode);
		assertEquals(List.of(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN), List.of(asked.requestedPermissions));
		// Granting in the shadow application comes before the callback, so any permission check
		// made after the answer sees both permissions as held.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
		// One PERMISSION_GRANTED per requested permission, in the same order as the request.
		nearby.onRequestPermissionsResult(100, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
		return nearby;
	}

	@Test
	public void nearbyExchangePublishesTheOwnProfileAndOffersItsLink() throws Exception {
		DiscoverUser discover = HomeTest.open(DiscoverUser.class, nearbyGranted("near@example.com"));
		// The pending message is filled in after the screen opens, so the test waits until its
		// bytes contain the email before asserting on it.
		FollowupActionTest.await(() -> new String(discover.pendingMessage.getContent()).contains("near@example.com"));
		assertTrue(discover.payload.contains("near@example.com"));
		assertTrue(new String(discover.pendingMessage.getContent()).contains("near@example.com"));
		// Advancing the main looper by ten seconds runs the delayed posts, and the share intent is
		// started among them.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		Intent share = SignInTermsTest.startedIntent(discover);
		while (share != null && !Intent.ACTION_SEND.equals(share.getAction())) share = shadowOf(discover).getNextStartedActivity();
		// The loop above skips earlier started activities until it finds an ACTION_SEND intent;
		// that intent's text must be the profile URL ending in the current user id.
		assertEquals("https://profile.backend.example/" + AppUtils.userId, share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void nearbyExchangeWithoutBluetoothIsRefused() throws Exception {
		SignInTermsTest.signedIn("far@example.com");
		// The permission is denied in the shadow, and the denial is handed straight to
		// DiscoverUser's callback, without going through NearbyShare.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.BLUETOOTH_CONNECT);
		DiscoverUser discover = Robolectric.buildActivity(DiscoverUser.class).setup().get();
		discover.onRequestPermissionsResult(100, new String[] {Manifest.permission.BLUETOOTH_CONNECT}, new int[] {PackageManager.PERMISSION_DENIED});
		assertEquals("Bluetooth permissions denied", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theBackgroundPresenceRunsInTheForegroundAndRestartsOnScreenOff() throws Exception {
		nearbyGranted("bg@example.com");
		Application app = RuntimeEnvironment.getApplication();
		// The service that nearbyGranted started is taken from the application's queue of started
		// services.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(MyBackgroundService.class.getName(), started.getComponent().getClassName());
		// startCommand(0, 1) passes flags 0 and start id 1 to onStartCommand, after which
		// lastUserDetail must hold the signed-in email.
		MyBackgroundService service = Robolectric.buildService(MyBackgroundService.class, started).create().startCommand(0, 1).get();
		assertTrue(service.lastUserDetail.contains("bg@example.com"));
		Notification shown = shadowOf(service).getLastForegroundNotification();
		assertEquals("Scanning for nearby Bluetooth devices...", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// the timer scans at once; a device found is published by its name
		BluetoothDevice phone = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
		shadowOf(phone).setName("Tom's phone");
		// The test waits until the service's LE scanner holds a registered callback before feeding
		// it a result.
		FollowupActionTest.await(() -> !shadowOf(service.leScanner).getScanCallbacks().isEmpty());
		// A result with no scan record, RSSI -50 and timestamp 0; the service must publish the
		// device's name as the message content.
		shadowOf(service.leScanner).getScanCallbacks().iterator().next().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(phone, null, -50, 0));
		assertEquals("Tom's phone", new String(service.lastMessage.getContent()));
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// Idling the main looper delivers the screen-off broadcast, after which a fresh start of
		// the service must be waiting in the queue.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MyBackgroundService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
