/*
 * End-to-end Robolectric tests of the ways a lead is captured and edited: typed in, scanned from a
 * QR vCard, read by OCR from a card picked from the gallery or shot with the camera, corrected,
 * cropped, spoken, mapped from a badge, or swapped by bumping phones. Each test signs a user in
 * against the server's Store, drives the app's own screens, and then checks the rows the server
 * and the local database hold. The helpers wait by polling: they idle the main looper and sleep
 * until a condition holds, a screen is started or a toast or dialog appears. Store rows are read
 * and written only while holding Store.class, because the app's worker threads reach the same
 * store. Static state survives between tests (AppConstants.businessCardScanFlag,
 * viewpage.leadType, Gallery.picture), so the tests that change it set it back at their end.
 */
package com.selvotor.mobileapps.mleadsenterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.ListView;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.content.pm.ResolveInfo;

import com.selvotor.mobileapps.mleadsenterprise.modules.lead.AddLeadActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.AddLeadFirstPageActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.Addresslead;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.EditAddress;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.HomeActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.event.ViewEvent;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.BumpTestNew;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.BusinessCardCorrection;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.BusinessCardCropping;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.CaptureImageActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.PhotoCaptureActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.EditLeadActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.QRScanActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.addLeadsAttachmentTemplate;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.viewpage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import database.DatabaseHelper;
import ee.AppConstants;
import server.Store;

/**
 * Inherits AppTest's runner, the server started once per class and the reset of the tracker and
 * network receiver after each test; every other static it touches is restored by the test itself.
 */
public class CaptureTest extends AppTest {
	/** Registers and signs in on a paid plan, with one upcoming event of the user's on the server; gives the user's id. */
	static String signedInWithEvent(String email, String eventId) throws Exception {
		// The account is created first, and nextScreen runs the sign-in until it opens its next
		// screen, so the session is in place before the event row is added.
		LoginTest.register(email, "secret99", 12);
		nextScreen(LoginTest.signIn(email, "secret99"));
		// The server's user row is found by email, and its userId ties the event and the leads to
		// this user.
		String userId = Store.find(email).get("userId");
		// Map.of gives an immutable map, so it is copied into a HashMap to make the row mutable
		// like the others; the date is three days after today in yyyy-MM-dd form, so the event is
		// upcoming whenever the test runs.
		Map<String, String> event = new HashMap<>(Map.of("eventId", eventId, "user_id", userId, "eventName", "Expo " + eventId,
				"eventDate", java.time.LocalDate.now().plusDays(3).toString(), "type", "E"));
		// Same monitor as every other Store access in these tests, since the app's worker threads
		// may be reading rows at the same moment.
		synchronized (Store.class) {
			Store.rows("event").add(event);
		}
		return userId;
	}

	/** Lets the app's threads and posts run until the condition holds. */
	static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
		// The condition is checked before each round, so a condition already true costs no wait;
		// after 150 rounds of 100 ms (about 15 seconds) it returns without failing, and the
		// caller's next assertion reports the timeout.
		for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
			// Runs the main-thread work that worker threads posted (handler.post, runOnUiThread),
			// without which UI updates from the app's threads would never land.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
	}

	static Map<String, String> serverLead(String email) {
		synchronized (Store.class) {
			// Returns the first lead with that email, or null when none is stored; callers call
			// get on the result straight away, so a missing lead shows up as a
			// NullPointerException.
			return Store.rows("lead").stream().filter(r -> email.equals(r.get("email"))).findFirst().orElse(null);
		}
	}

	/** Shows the code holding the text to the scanner the screen started, and hands the scanner's answer back to the screen. */
	static void scan(Activity screen, String text) throws Exception {
		Intent scanner = null;
		// Each poll pops the next activity started for a result; intents that are not the ZXing
		// CaptureActivity are dropped, and the loop stops at the first scanner intent or after
		// about 15 seconds.
		for (int i = 0; i < 150 && scanner == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
			if (started != null && started.intent.getComponent() != null && started.intent.getComponent().getClassName().equals(CaptureActivity.class.getName())) scanner = started.intent;
			if (scanner == null) Thread.sleep(100);
		}
		// ZXing encodes the text as a 240 by 240 QR matrix, which is then painted pixel by pixel,
		// black for set modules and white otherwise, into an ARGB bitmap.
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
		Bitmap frame = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 240; x++) for (int y = 0; y < 240; y++) frame.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
		// Set before the capture screen is built, because setup runs onCreate through onResume and
		// the screen reads this static frame during that.
		CaptureActivity.frame = frame;
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scanner).setup().get();
		// The scanner's result code and intent are delivered to the waiting screen as though the
		// scanner had finished on a device.
		shadowOf(screen).receiveResult(scanner, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
	}

	@Test
	public void aLeadTypedFromThePickerIsStoredOnTheServerAndLocally() throws Exception {
		String userId = signedInWithEvent("cap1@example.com", "1800000001");
		// The picker's typing tile starts AddLeadActivity; its intent is captured and the form is
		// built from it, so the form gets the same extras the picker set.
		AddLeadFirstPageActivity picker = Robolectric.buildActivity(AddLeadFirstPageActivity.class).setup().get();
		picker.findViewById(R.id.linear_type).performClick();
		Intent typed = nextScreen(picker);
		assertEquals(AddLeadActivity.class.getName(), typed.getComponent().getClassName());

		AddLeadActivity form = Robolectric.buildActivity(AddLeadActivity.class, typed).setup().get();
		// eventIds being non-null means the form has loaded the user's events, which addLead needs
		// in order to give the lead its event.
		await(() -> form.eventIds != null);
		form.firstNameEditText.setText("Maya");
		form.lastNameEditText.setText("Rao");
		form.emailEditText.setText("maya@rao.example");
		form.phoneEditText.setText("5550111");
		form.findViewById(R.id.AddressButtons).performClick();
		// The address button opens Addresslead; saving it hands the city back to the form before
		// the lead is added.
		Addresslead address = HomeTest.open(Addresslead.class, form);
		address.cityEditText.setText("Pune");
		address.saveButton.performClick();
		// A null view is passed because addLead is the button's click handler and the test calls
		// it directly.
		form.addLead(null);
		await(form::isFinishing);

		Map<String, String> lead = serverLead("maya@rao.example");
		assertEquals("Maya", lead.get("firstName"));
		assertEquals("Pune", lead.get("city"));
		// The user has exactly one event, so the lead must carry that event's id.
		assertEquals("1800000001", lead.get("eventId"));
		assertEquals(userId, lead.get("user_id"));
		DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
		db.open();
		// The lead is also written to the app's SQLite table; the test expects the sync_status
		// column to be "O" for a lead just saved to the server.
		try (Cursor c = db.database.rawQuery("select firstName, sync_status from lead where email = ?", new String[] {"maya@rao.example"})) {
			assertTrue(c.moveToFirst());
			assertEquals("Maya", c.getString(0));
			assertEquals("O", c.getString(1));
		}
		db.close();
	}

	/**
	 * A vCard 3.0 text with CRLF line breaks; N lists last name then first name, so "Lee;Ann"
	 * should become last name Lee and first name Ann.
	 */
	static final String VCARD = "BEGIN:VCARD\r\nVERSION:3.0\r\nN:Lee;Ann\r\nFN:Ann Lee\r\nORG:Lee Tools\r\nTEL:+1 555 0123\r\nEMAIL:ann@lee.example\r\nEND:VCARD";

	@Test
	public void aScannedVCardFillsTheAddForm() throws Exception {
		signedInWithEvent("cap3@example.com", "1800000003");
		AddLeadActivity form = Robolectric.buildActivity(AddLeadActivity.class).setup().get();
		await(() -> form.eventIds != null);
		form.findViewById(R.id.btnScanQR).performClick();
		scan(form, VCARD);
		// The email field is filled by the scan, so its becoming non-empty marks the end of
		// parsing.
		await(() -> form.emailEditText.length() > 0);
		assertEquals("Ann", form.firstNameEditText.getText().toString());
		assertEquals("Lee", form.lastNameEditText.getText().toString());
		assertEquals("ann@lee.example", form.emailEditText.getText().toString());
		// The form keeps only the digits of the TEL value: "+1 555 0123" becomes "15550123",
		// dropping the plus and the spaces.
		assertEquals("15550123", form.phoneEditText.getText().toString());
	}

	@Test
	public void aQuickQrScanSavesTheLeadToTheNearestEvent() throws Exception {
		String userId = signedInWithEvent("cap12@example.com", "1800000012");
		AddLeadFirstPageActivity picker = Robolectric.buildActivity(AddLeadFirstPageActivity.class).setup().get();
		// The quick QR tile opens QRScanActivity, which saves the scanned lead at once instead of
		// opening a form.
		picker.findViewById(R.id.linear_qr).performClick();
		Intent quick = nextScreen(picker);
		assertEquals(QRScanActivity.class.getName(), quick.getComponent().getClassName());
		QRScanActivity screen = Robolectric.buildActivity(QRScanActivity.class, quick).setup().get();
		scan(screen, VCARD);
		// The user's only event is "Expo 1800000012", so that is the nearest event the dialog
		// names.
		assertEquals("Lead added to Expo 1800000012", dialogMessage());
		Map<String, String> lead = serverLead("ann@lee.example");
		assertEquals("Ann", lead.get("firstName"));
		assertEquals(userId, lead.get("user_id"));
		assertEquals("1800000012", lead.get("eventId"));
	}

	/** Opens the edit form as the lead list does, on a lead of the signed-in user's, and waits for it to load. */
	static EditLeadActivity editForm(String email, String eventId) throws Exception {
		String userId = signedInWithEvent(email, eventId);
		synchronized (Store.class) {
			// The lead id is the event id with "9" appended, for example "1800000013" gives
			// "18000000139"; the map is copied into a HashMap so the row can change.
			Store.rows("lead").add(new HashMap<>(Map.of("leadId", eventId + "9", "user_id", userId, "eventId", eventId, "firstName", "Ravi",
					"lastName", "Shah", "email", "ravi@" + eventId + ".example", "company", "Old Co", "phone", "5550199", "lead_status", "0", "notes", "Met at the stand")));
		}
		Intent edit = new Intent(RuntimeEnvironment.getApplication(), EditLeadActivity.class);
		// The same three extras the lead list sends: the lead's id, its event id and its event
		// name.
		edit.putExtra("EditLeadId", eventId + "9").putExtra("EditEventId", eventId).putExtra("EditEventName", "Expo " + eventId);
		EditLeadActivity form = Robolectric.buildActivity(EditLeadActivity.class, edit).setup().get();
		// A non-empty first name means the form has finished loading the lead from the server.
		await(() -> form.edtFirstName.length() > 0);
		return form;
	}

	@Test
	public void anEditedLeadIsUpdatedOnTheServerAndTheDetailOpens() throws Exception {
		EditLeadActivity form = editForm("cap13@example.com", "1800000013");
		assertEquals("ravi@1800000013.example", form.edtEmail.getText().toString());
		form.edtCompany.setText("New Co");
		form.findViewById(R.id.AddressButtons).performClick();
		EditAddress address = HomeTest.open(EditAddress.class, form);
		address.cityField.setText("Goa");
		address.saveButton.performClick();
		// saveLeadData is the save button's handler, called directly with a null view; after the
		// save the detail screen, viewpage, is expected to open.
		form.saveLeadData(null);
		assertEquals(viewpage.class.getName(), nextScreen(form).getComponent().getClassName());
		assertEquals("New Co", serverLead("ravi@1800000013.example").get("company"));
		// The event id is checked as well as the changed fields, since an edit must keep the
		// lead's event.
		assertEquals("1800000013", serverLead("ravi@1800000013.example").get("eventId"));
		assertEquals("Goa", serverLead("ravi@1800000013.example").get("city"));
	}

	@Test
	public void theEditFormListsTheLeadsStoredProductsAndAttachmentsAndDropsOneRemoved() throws Exception {
		String userId = signedInWithEvent("cap15@example.com", "1800000015");
		// LeadReportsTest.add takes a table name and then key and value pairs; two products are
		// stored for the user so the lead can refer to both.
		LeadReportsTest.add("custom_product", "productId", "1800000151", "user_id", userId, "product", "Widget");
		LeadReportsTest.add("custom_product", "productId", "1800000152", "user_id", userId, "product", "Gadget");
		// The lead's product field holds comma-separated product ids, which the form must turn
		// into names in the same order, giving "Widget,Gadget".
		LeadReportsTest.add("lead", "leadId", "1800000159", "user_id", userId, "eventId", "1800000015", "firstName", "Ravi", "lastName", "Shah", "email", "ravi@1800000015.example", "lead_status", "0",
				"product", "1800000151,1800000152");
		LeadReportsTest.add("lead_attachment", "id", "1800000153", "lead_id", "1800000159", "name", "brochure.pdf", "url", "https://www.app-backend.example/uploads/brochure.pdf");
		Intent edit = new Intent(RuntimeEnvironment.getApplication(), EditLeadActivity.class);
		edit.putExtra("EditLeadId", "1800000159").putExtra("EditEventId", "1800000015").putExtra("EditEventName", "Expo 1800000015");
		EditLeadActivity form = Robolectric.buildActivity(EditLeadActivity.class, edit).setup().get();
		await(() -> form.edtFirstName.length() > 0);
		assertEquals("Widget,Gadget", form.txtProducts.getText().toString());
		// Loaded attachments go into the static AddLeadActivity.leadAttachments list, which the
		// attachment screen then shows.
		assertEquals(1, AddLeadActivity.leadAttachments.size());
		assertEquals("brochure.pdf", AddLeadActivity.leadAttachments.get(0).name);
		// The attachment button is driven with a raw ACTION_UP touch at (0, 0) rather than
		// performClick, so the screen opens from that touch.
		form.findViewById(R.id.AttachmentButton).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		ListView attachments = HomeTest.open(addLeadsAttachmentTemplate.class, form).findViewById(R.id.attachmentList);
		// A long click on the first row removes that attachment; the test then saves and expects
		// the server's attachment row to be gone.
		attachments.getOnItemLongClickListener().onItemLongClick(attachments, null, 0, 0);
		form.saveLeadData(null);
		assertEquals(viewpage.class.getName(), nextScreen(form).getComponent().getClassName());
		synchronized (Store.class) {
			assertTrue(Store.rows("lead_attachment").stream().noneMatch(a -> "1800000153".equals(a.get("id"))));
		}
	}

	@Test
	public void aNoteAddedWhileEditingIsSavedWithTheLead() throws Exception {
		EditLeadActivity form = editForm("cap14@example.com", "1800000014");
		// The add-more button opens an alert dialog holding the note field, and its positive
		// button adds the note to the form.
		form.findViewById(R.id.add_more).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.editTextNote)).setText("Wants a demo");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the dialog's main-thread work run so the note is part of the form before the save.
		shadowOf(Looper.getMainLooper()).idle();
		form.saveLeadData(null);
		nextScreen(form);
		// The new note is appended to the stored one on its own line: "Met at the stand" plus
		// "Wants a demo" joined by "\n".
		assertEquals("Met at the stand\nWants a demo", serverLead("ravi@1800000014.example").get("notes"));
	}

	/** The device's gallery: every picture picked or added is the one file given. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static so each test can point it at a new file before registering the provider under the
		 * "media" authority.
		 */
		static String picture;

		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			// Whatever URI is asked for, the cursor holds one row whose DATA column is the path in
			// picture, which is how the app turns a picked URI into a file path.
			MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			cursor.addRow(new Object[] {picture});
			return cursor;
		}
		@Override public String getType(Uri uri) { return "image/jpeg"; }
		/**
		 * Inserts return the given URI unchanged; the bytes written to it go wherever the test has
		 * registered an output stream.
		 */
		@Override public Uri insert(Uri uri, ContentValues values) { return uri; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/** A card printed with the lines given, as a JPEG file. */
	static File card(String... lines) throws Exception {
		// A 900 by 500 white canvas with black 40-point sans-serif text; line i is drawn at x 60
		// with baseline 120 + i × 90, so four lines sit at 120, 210, 300 and 390, all inside the
		// 500-pixel height.
		BufferedImage image = new BufferedImage(900, 500, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(java.awt.Color.WHITE);
		g.fillRect(0, 0, 900, 500);
		g.setColor(java.awt.Color.BLACK);
		g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 40));
		for (int i = 0; i < lines.length; i++) g.drawString(lines[i], 60, 120 + i * 90);
		// Each call writes a new temporary JPEG, so tests never share a card file.
		File file = File.createTempFile("card", ".jpg");
		ImageIO.write(image, "jpg", file);
		return file;
	}

	@Test
	public void aCardPickedFromTheGalleryFillsTheFormByOcr() throws Exception {
		// AWT draws the card images, and headless mode lets it run without a display.
		System.setProperty("java.awt.headless", "true");
		String userId = signedInWithEvent("cap4@example.com", "1800000004");
		Gallery.picture = card("Nina Patel", "nina@patel.example", "+1 555 010 7788").getPath();
		// The picked file's bytes are kept so the test can later prove the app left the user's
		// picture untouched.
		byte[] picked = java.nio.file.Files.readAllBytes(new File(Gallery.picture).toPath());
		Robolectric.setupContentProvider(Gallery.class, "media");
		AddLeadFirstPageActivity picker = Robolectric.buildActivity(AddLeadFirstPageActivity.class).setup().get();
		picker.findViewById(R.id.linear_ocr).performClick();
		// On the card tile's prompt, the cancel button takes the gallery route, which the
		// following ACTION_PICK check confirms; the ok button takes the camera route in shoot.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
		Intent pick = shadowOf(picker).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The id in the URI does not matter: the Gallery provider answers every query with the
		// same file.
		shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent form = nextScreen(picker);
		// the card is read from the app's own copy; the user's picture stays as it was
		assertEquals(picker.appUtils.storageDir + "OCRYES.jpg", form.getStringExtra("OCR_IMAGE_PATH"));
		assertTrue(java.util.Arrays.equals(picked, java.nio.file.Files.readAllBytes(new File(Gallery.picture).toPath())));

		ActivityController<AddLeadActivity> screen = Robolectric.buildActivity(AddLeadActivity.class, form).setup();
		AddLeadActivity ocr = screen.get();
		await(() -> ocr.emailEditText.length() > 0);
		assertEquals("Nina", ocr.firstNameEditText.getText().toString());
		assertEquals("Patel", ocr.lastNameEditText.getText().toString());
		assertEquals("nina@patel.example", ocr.emailEditText.getText().toString());
		// Unlike the vCard path, the OCR path keeps the leading plus while dropping the spaces:
		// "+1 555 010 7788" becomes "+15550107788".
		assertEquals("+15550107788", ocr.phoneEditText.getText().toString());
		// After one OCR read the server's remaining scan count for the user is expected to be "9".
		assertEquals("9", Store.user(userId).get("remainingScanCount"));
		// Destroys the form, which otherwise stays open in the shared process.
		screen.destroy();
	}

	/** The picker's card tile, Take picture, and the in-app camera shooting the card; gives the capture screen once it has handed the picture on. */
	static CaptureImageActivity shoot(AddLeadFirstPageActivity picker, File card) throws Exception {
		// An empty temporary file becomes the gallery's picture, and the output stream registered
		// next sends whatever the app writes to the external images URI into that file.
		Gallery.picture = File.createTempFile("shot", ".jpg").getPath();
		Robolectric.setupContentProvider(Gallery.class, "media");
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStream(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new java.io.FileOutputStream(Gallery.picture));
		picker.findViewById(R.id.linear_ocr).performClick();
		// The ok button of the card tile's prompt chooses the in-app camera rather than the
		// gallery.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
		CaptureImageActivity capture = Robolectric.buildActivity(CaptureImageActivity.class, nextScreen(picker)).setup().get();
		Intent shoot = nextScreen(capture);
		PhotoCaptureActivity camera = Robolectric.buildActivity(PhotoCaptureActivity.class, shoot).setup().get();
		// The camera screen opens the camera once its surface exists, so every registered surface
		// callback is told by hand that the surface was created.
		for (SurfaceHolder.Callback c : shadowOf(camera.surfaceView).getFakeSurfaceHolder().getCallbacks()) c.surfaceCreated(camera.surfaceHolder);
		camera.findViewById(R.id.imgCamera).performClick();
		// Reports a successful autofocus, after which the screen has asked the camera for a
		// picture and left its JPEG callback in place.
		shadowOf(camera.camera).invokeAutoFocusCallback(true, camera.camera);
		// the device hands its JPEG to the callback the screen gave takePicture
		Camera.PictureCallback jpeg = ReflectionHelpers.getField(camera.camera, "mJpegCallback");
		// The card's JPEG bytes are delivered as the captured photo.
		jpeg.onPictureTaken(java.nio.file.Files.readAllBytes(card.toPath()), camera.camera);
		// The camera screen's result goes back to the capture screen, which then hands the picture
		// on to the form.
		shadowOf(capture).receiveResult(shoot, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
		return capture;
	}

	@Test
	public void aCardTakenWithTheInAppCameraIsHandedToTheOcrFormUpright() throws Exception {
		System.setProperty("java.awt.headless", "true");
		signedInWithEvent("cap9@example.com", "1800000009");
		AddLeadFirstPageActivity picker = Robolectric.buildActivity(AddLeadFirstPageActivity.class).setup().get();
		Intent form = nextScreen(shoot(picker, card("Ivo Novak")));
		assertEquals(AddLeadActivity.class.getName(), form.getComponent().getClassName());
		Bitmap handed = BitmapFactory.decodeFile(form.getStringExtra("OCR_IMAGE_PATH"));
		// Held upright, the picture handed on is 544 wide by 980 high; the landscape test below
		// expects the same two sizes swapped.
		assertEquals(List.of(544, 980), List.of(handed.getWidth(), handed.getHeight()));
		// The scan flag is static and is not reset by AppTest, so it is set back to "0" for the
		// tests that follow.
		AppConstants.businessCardScanFlag = "0";
	}

	@Test
	@Config(qualifiers = "+land")
	public void aCardTakenWithTheDeviceHeldSidewaysIsHandedOnAsShot() throws Exception {
		System.setProperty("java.awt.headless", "true");
		signedInWithEvent("cap16@example.com", "1800000016");
		AddLeadFirstPageActivity picker = Robolectric.buildActivity(AddLeadFirstPageActivity.class).setup().get();
		Bitmap handed = BitmapFactory.decodeFile(nextScreen(shoot(picker, card("Ivo Novak"))).getStringExtra("OCR_IMAGE_PATH"));
		// With the +land qualifier the picture keeps its shot orientation, giving 980 by 544.
		assertEquals(List.of(980, 544), List.of(handed.getWidth(), handed.getHeight()));
		AppConstants.businessCardScanFlag = "0";
	}

	@Test
	public void aCardPhotographedFromTheFormIsReadByTheOcrService() throws Exception {
		System.setProperty("java.awt.headless", "true");
		signedInWithEvent("cap5@example.com", "1800000005");
		AddLeadActivity form = Robolectric.buildActivity(AddLeadActivity.class).setup().get();
		await(() -> form.eventIds != null);
		form.findViewById(R.id.btnBarCode).performClick();
		// The camera button starts the system capture intent for a result instead of the in-app
		// camera.
		Intent camera = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Bitmap photo = BitmapFactory.decodeFile(card("Omar Haddad", "omar@haddad.example", "+44 20 7946 0018").getPath());
		// The photo comes back as a Bitmap in the "data" extra, as the capture intent returns its
		// thumbnail.
		shadowOf(form).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		await(() -> form.emailEditText.length() > 0);
		assertEquals("Omar", form.firstNameEditText.getText().toString());
		assertEquals("Haddad", form.lastNameEditText.getText().toString());
		assertEquals("omar@haddad.example", form.emailEditText.getText().toString());
	}

	@Test
	public void aCardIsCorrectedAndCarriedToTheAddForm() throws Exception {
		System.setProperty("java.awt.headless", "true");
		String userId = signedInWithEvent("cap6@example.com", "1800000006");
		AddLeadFirstPageActivity picker = Robolectric.buildActivity(AddLeadFirstPageActivity.class).setup().get();
		File card = card("Lina Berg", "lina@berg.example", "+46 8 555 0100", "Booth 12");
		CaptureImageActivity capture = shoot(picker, card);
		// Waits until the capture screen has processed the picture before its kept file is
		// replaced.
		nextScreen(capture);
		// Robolectric's bitmaps lose their pixels in the camera screen's scaling: the picture kept gets the card's
		java.nio.file.Files.copy(card.toPath(), new File(capture.imageDirectory + "OCRYES.jpg").toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		capture.findViewById(R.id.SaveButton).performClick();
		BusinessCardCorrection correction = HomeTest.open(BusinessCardCorrection.class, capture);
		EditText first = correction.findViewById(R.id.edtFirstName);
		// The correction screen has finished OCR once the first name is filled and the unparsed
		// lines have been added to Lin_Non_Parsing.
		await(() -> first.length() > 0 && ((LinearLayout) correction.findViewById(R.id.Lin_Non_Parsing)).getChildCount() > 0);
		assertEquals("lina@berg.example", ((EditText) correction.findViewById(R.id.edtEmail)).getText().toString());
		((EditText) correction.findViewById(R.id.edtCity)).setText("Stockholm");
		correction.findViewById(R.id.SaveButton).performClick();
		AddLeadActivity form = HomeTest.open(AddLeadActivity.class, correction);
		await(() -> form.firstNameEditText.length() > 0);
		form.addLead(null);
		await(form::isFinishing);
		Map<String, String> lead = serverLead("lina@berg.example");
		// A lead added through the correction screen is expected to carry addedLeadType "1"
		// together with the OCR and edited fields.
		assertEquals(List.of("Lina", "Stockholm", "1"), List.of(lead.get("firstName"), lead.get("city"), lead.get("addedLeadType")));
		assertEquals("9", Store.user(userId).get("remainingScanCount"));
		AppConstants.businessCardScanFlag = "0";
	}

	@Test
	public void aBadgeScanIsMappedOntoItsLead() throws Exception {
		String me = LeadsListTest.signedIn("cap7@example.com");
		Map<String, String> e = EventsTest.event(me, "1800000007", "Badge fair", java.time.LocalDate.now());
		synchronized (Store.class) {
			Store.rows("lead").add(new HashMap<>(Map.of("leadId", "1800000079", "user_id", me, "eventId", "1800000007", "firstName", "Tomas",
					"lastName", "Ek", "email", "tomas@ek.example", "notes", "Hall B", "lead_status", "0", "addedLeadType", "8")));
		}
		ViewEvent event = EventsTest.viewEvent(e);
		viewpage detail = EventsTest.leadDetail(event);
		detail.findViewById(R.id.btnMapData).performClick();
		BusinessCardCorrection map = HomeTest.open(BusinessCardCorrection.class, detail);
		map.lastNameEditText.setText("Ekberg");
		map.findViewById(R.id.SaveButton).performClick();
		await(map::isFinishing);
		// viewpage.leadType is static, so it is cleared before the next test.
		viewpage.leadType = "";
		Map<String, String> lead = serverLead("tomas@ek.example");
		// The edit must update the same lead id and keep the fields it did not touch, such as the
		// notes.
		assertEquals(List.of("1800000079", "Tomas", "Ekberg", "Hall B"), List.of(lead.get("leadId"), lead.get("firstName"), lead.get("lastName"), lead.get("notes")));
	}

	/** The device's recogniser hears the words; the picker's prompt is answered with Start first. */
	static void speak(AddLeadFirstPageActivity picker, String words) {
		// The picker shows a prompt before each utterance; its ok (Start) button starts the
		// recogniser.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
		Bundle heard = new Bundle();
		// A single recognition hypothesis holding exactly the words given.
		heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of(words)));
		shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aSpokenLeadFillsTheAddForm() throws Exception {
		signedInWithEvent("cap11@example.com", "1800000011");
		// Gives the recogniser intent a matching activity, so the app finds speech recognition
		// available.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
				new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), new ResolveInfo());
		AddLeadFirstPageActivity picker = Robolectric.buildActivity(AddLeadFirstPageActivity.class).setup().get();
		picker.findViewById(R.id.linear_speak).performClick();
		// Three utterances fill name, phone and email in turn; the trailing "5" of the first is
		// not expected in the first name, which must read "Maya Rao".
		speak(picker, "Maya Rao 5");
		speak(picker, "555 0111");
		speak(picker, "maya@rao .example");
		// The positive button of the summary dialog takes the collected fields on to the add form.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AddLeadActivity form = Robolectric.buildActivity(AddLeadActivity.class, nextScreen(picker)).setup().get();
		assertEquals("Maya Rao", form.firstNameEditText.getText().toString().trim());
		assertEquals("5550111", form.phoneEditText.getText().toString());
		assertEquals("maya@rao.example", form.emailEditText.getText().toString());
	}

	@Test
	public void aPhotoFromTheGalleryIsUploadedWithTheLead() throws Exception {
		System.setProperty("java.awt.headless", "true");
		signedInWithEvent("cap8@example.com", "1800000008");
		Gallery.picture = card("Photo").getPath();
		Robolectric.setupContentProvider(Gallery.class, "media");
		AddLeadActivity form = Robolectric.buildActivity(AddLeadActivity.class).setup().get();
		await(() -> form.eventIds != null);
		form.findViewById(R.id.imgCapture).performClick();
		// Item 1 of the image dialog is the gallery choice, as the pick intent and data URI that
		// follow show.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/8")));
		// The picked picture is kept in the static AppConstants.capturedImage until the lead is
		// saved.
		assertNotNull(AppConstants.capturedImage);
		form.firstNameEditText.setText("Pia");
		form.emailEditText.setText("pia@example.com");
		form.addLead(null);
		await(form::isFinishing);
		// The uploaded image is stored under the lead's id, for example "lead-" + leadId + ".jpg".
		assertEquals("lead-" + serverLead("pia@example.com").get("leadId") + ".jpg", serverLead("pia@example.com").get("imageUrl"));
	}

	@Test
	public void aCroppedCardGoesToTheCorrection() throws Exception {
		System.setProperty("java.awt.headless", "true");
		LoginTest.register("cap10@example.com", "secret99", 12);
		// The user's default_lead_type is set to "0" on the server before the sign-in loads it.
		Store.find("cap10@example.com").put("default_lead_type", "0");
		signedInWithEvent("cap10@example.com", "1800000010");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.llEAdd).performClick();
		// The home screen's add menu opens the picker, so this test reaches the card flow the way
		// a user does.
		home.addMenuPopup.getContentView().findViewById(R.id.AddLeadsButton).performClick();
		AddLeadFirstPageActivity picker = HomeTest.open(AddLeadFirstPageActivity.class, home);
		HomeActivity.isActivityVisible = false;
		CaptureImageActivity capture = shoot(picker, card("Crop Me"));
		nextScreen(capture);
		// The capture screen keeps the picture as OCRYES.jpg in its image directory; the cropping
		// screen must pass that same path on.
		File scan = new File(capture.imageDirectory + "OCRYES.jpg");
		capture.findViewById(R.id.CapturedImageImageView).performClick();
		BusinessCardCropping crop = HomeTest.open(BusinessCardCropping.class, capture);
		crop.findViewById(R.id.Button_crop).performClick();
		crop.findViewById(R.id.SaveButton).performClick();
		Intent next = nextScreen(crop);
		assertEquals(BusinessCardCorrection.class.getName(), next.getComponent().getClassName());
		assertEquals(scan.getPath(), next.getStringExtra("OCR_IMAGE_PATH"));
		// The crop keeps the full upright size, 544 by 980, from the card shot.
		assertEquals(List.of(544, 980), List.of(crop.croppedBitmap.getWidth(), crop.croppedBitmap.getHeight()));
		AppConstants.businessCardScanFlag = "0";
	}

	/** The signed-in user bumps phones, from the add-lead picker, where the phone was last located; gives what the screen then shows. */
	static String bump() throws Exception {
		// Fine location is granted, and the fix set next is what the app reads as the last known
		// position.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(18.52);
		here.setLongitude(73.85);
		// The fix is dated 600000 ms, ten minutes, in the past.
		here.setTime(System.currentTimeMillis() - 600000);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		AddLeadFirstPageActivity picker = Robolectric.buildActivity(AddLeadFirstPageActivity.class).setup().get();
		picker.findViewById(R.id.linear_bump).performClick();
		BumpTestNew screen = HomeTest.open(BumpTestNew.class, picker);
		// The toast count before the shake, so the loop below waits for a new toast only.
		int toasts = ShadowToast.shownToastCount();
		// One accelerometer event with 40 m/s² on the z axis, far above the 9.81 of gravity at
		// rest, is sent straight to the screen's listener.
		screen.sensorListener.onSensorChanged(SensorEventBuilder.newBuilder(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER), new float[] {0, 0, 40}).build());
		// Waits at most 50 rounds of 100 ms (5 seconds); on timeout the latest older toast, if
		// any, is returned.
		for (int i = 0; i < 50 && ShadowToast.shownToastCount() == toasts; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void twoUsersBumpingTogetherGetTheOthersDetails() throws Exception {
		String first = signedInWithEvent("bump1@example.com", "1800000371");
		// The first user's bump is stored with that user's details, and the second user's bump
		// must find it.
		bump();
		signedInWithEvent("bump2@example.com", "1800000372");
		String shown = bump();
		// The toast text is the matched user's JSON, so it must hold the first user's id and
		// email; the message shows the text on failure.
		assertTrue(shown, shown.contains("\"user_id\":\"" + first + "\""));
		assertTrue(shown, shown.contains("bump1@example.com"));
	}
}
