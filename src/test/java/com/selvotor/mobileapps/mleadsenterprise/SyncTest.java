/*
 * Robolectric tests for offline sync. Records are written straight into the device database while
 * the network is marked down; then the network comes back, and a connectivity broadcast starts a
 * sync pass. syncedUntil waits until the row's local status column reaches the expected value, and
 * onServer then looks the record up in the in-memory server Store while holding the Store.class
 * monitor. The cases cover an event, a lead with photo, memo and file attachment, a follow-up
 * template with an attachment, and two follow-up emails under one event.
 */
package com.selvotor.mobileapps.mleadsenterprise;

import static com.selvotor.mobileapps.mleadsenterprise.FollowupActionTest.await;
import static com.selvotor.mobileapps.mleadsenterprise.FollowupActionTest.local;
import static com.selvotor.mobileapps.mleadsenterprise.FollowupActionTest.offline;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;

import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import data.FollowupAttachment;
import database.DatabaseHelper;
import ee.EventRecord;
import ee.FollowupMessage;
import ee.LeadAttachment;
import ee.LeadRecord;
import ee.MemoAttachment;
import ee.PhotoAttachment;
import ee.ReminderRequest;
import server.Store;

public class SyncTest extends AppTest {
	/** The device's database, opened while the network is down, as the app keeps what is saved offline. */
	static DatabaseHelper offlineDatabase() {
		// The network is marked down before the database opens, so the inserts that follow stay on
		// the device until syncedUntil brings the network back.
		offline(true);
		DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
		db.open();
		return db;
	}

	/** The network returns, and the app syncs until the row's local status is the one given. */
	static void syncedUntil(String status, String sql, String id) throws InterruptedException {
		offline(false);
		// The broadcast tells the app's registered receivers that the network changed.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		await(() -> status.equals(local(sql, id)));
		// The plain assertion after await still fails with expected and actual values if the wait
		// ran out.
		assertEquals(status, local(sql, id));
	}

	static Map<String, String> onServer(String table, String column, String value) {
		synchronized (Store.class) {
			// Returns the first row whose column equals the value, or null; a missing row then
			// shows up as a NullPointerException at the caller's get.
			return Store.rows(table).stream().filter(r -> value.equals(r.get(column))).findFirst().orElse(null);
		}
	}

	@Test
	public void anEventSavedOfflineReachesTheServerWhenTheNetworkReturns() throws Exception {
		DatabaseHelper db = offlineDatabase();
		// The event is stored with sync status 'N', and after the pass its sync_status column must
		// read "O".
		db.insertEvent(new EventRecord("1700000001", "41", "Expo offline", "Hall 2", "Pune", "MH", "India", "2026-12-20", "2026-12-21", "N", "", "", "", "", 'N', 1700000001L, 1700000001L, "E", "", ""));
		db.close();
		syncedUntil("O", "select sync_status from event where eventId = ?", "1700000001");
		assertEquals("Expo offline", onServer("event", "eventId", "1700000001").get("eventName"));
	}

	@Test
	public void aLeadSavedOfflineReachesTheServerWithItsPhotoMemoAndAttachmentInOnePass() throws Exception {
		AppUtils app = (AppUtils) RuntimeEnvironment.getApplication();
		File file = new File(app.getCacheDir(), "notes.txt");
		// The attachment file holds the nine bytes of "Call back", which the server must record as
		// size "9".
		Files.write(file.toPath(), "Call back".getBytes());
		// the photo and memo the app keeps for the lead, under its id
		File photo = new File(app.storageDir, "1700000011");
		File memo = new File(app.storageDir, "1700000011song.wav");
		photo.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// An 8 by 8 bitmap compressed as JPEG gives the photo file real image bytes to upload.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Files.write(memo.toPath(), "RIFF memo".getBytes());
		LeadAttachment attachment = new LeadAttachment();
		attachment.id = "1700000012";
		attachment.userId = "41";
		attachment.name = "notes.txt";
		attachment.filePath = file.getPath();
		attachment.flag = "1";
		LeadRecord lead = new LeadRecord();
		lead.leadId = "1700000011";
		lead.userId = "41";
		lead.firstName = "Ada";
		lead.syncStatus = 'N';
		// Photo and memo each have their own id and point back to the lead through its id
		// 1700000011.
		lead.photo = new PhotoAttachment("1700000013", "41", "1700000011", photo.getName(), photo.getPath(), "", "", 'N', 0, 0);
		lead.memo = new MemoAttachment("1700000014", "41", "1700000011", memo.getName(), memo.getPath(), "", 'N', 0, 0);
		lead.attachments = new ArrayList<>(List.of(attachment));
		DatabaseHelper db = offlineDatabase();
		db.insertLead(lead);
		db.close();
		// the login screen listens for the network too, so its return is heard three times: the first
		// notice marks the pass running at once, and the others start none beside it
		SignInSocialTest.loginScreen();
		offline(false);
		// The receiver is called directly on the test thread, so the pass is marked running when
		// the call returns and can be checked on the next line.
		new NWChangeReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertTrue(app.syncTask.running);
		// The pass counts as done once the attachment's syncMode reads "0"; the attachment and the
		// lead with its photo and memo are then checked on the server.
		syncedUntil("0", "select syncMode from lead_attachment where id = ?", "1700000012");
		Map<String, String> sent = onServer("lead_attachment", "id", "1700000012");
		assertEquals(List.of("1700000011", "notes.txt", "9"), List.of(sent.get("lead_id"), sent.get("name"), sent.get("size")));
		Map<String, String> onServer = onServer("lead", "leadId", "1700000011");
		// The server names the uploaded photo and memo after the lead id, with .jpg and .wav
		// endings.
		assertEquals(List.of("lead-1700000011.jpg", "lead-1700000011.wav"), List.of(onServer.get("imageUrl"), onServer.get("recordSoundUrl")));
	}

	@Test
	public void aTemplateSavedOfflineReachesTheServerWithItsAttachmentAndIsMarkedSent() throws Exception {
		DatabaseHelper db = offlineDatabase();
		db.insertFollowup(new FollowupMessage("1700000021", "41", "1", "Thanks", "Hello", "YES", "0", "0", 'N', 1700000021L, 0));
		// The attachment points to the template through its id 1700000021, and its file name must
		// appear on the server under that message id.
		db.insertAttachment(new FollowupAttachment("1700000022", "41", "1700000021", "prices.txt", "Price list".getBytes(), 'N', "10"));
		db.close();
		syncedUntil("O", "select sync_status from followup_message where messageId = ?", "1700000021");
		assertEquals("Thanks", onServer("followup_message", "messageId", "1700000021").get("subject"));
		assertEquals("prices.txt", onServer("followup_attachment", "message_id", "1700000021").get("file_name"));
	}

	@Test
	public void twoFollowUpMailsSavedOfflineForOneEventBothReachTheServer() throws Exception {
		DatabaseHelper db = offlineDatabase();
		db.insertFollowUpEmail(new ReminderRequest("1700000031", "41", "1700000030", "Ada", "Prices", "ada@acme.example", 'N', "2026-12-20", "Mail"));
		// Both mails share event id 1700000030; the test waits on the second and then checks both,
		// so one mail must not replace the other.
		db.insertFollowUpEmail(new ReminderRequest("1700000032", "41", "1700000030", "Bo", "Demo", "bo@acme.example", 'N', "2026-12-21", "Mail"));
		db.close();
		syncedUntil("O", "select sync_status from followup_email where id = ?", "1700000032");
		assertEquals("Prices", onServer("followup_email", "id", "1700000031").get("subject"));
		assertEquals("Demo", onServer("followup_email", "id", "1700000032").get("subject"));
	}
}
