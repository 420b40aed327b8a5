/*
 * Checks the lead-capture rules: the add form's field checks, the server's refusal of a repeated
 * email in one event, offline saving and editing in the device database, an empty QR scan, and the
 * capture picker's tiles. openForm waits until the add form has its events, and save submits it
 * and returns the alert text. Sessions come from CaptureTest.signedInWithEvent or LoginTest.
 * Results are read back from the server's Store or from the device's lead table.
 */
package com.selvotor.mobileapps.mleadsenterprise;

import static com.selvotor.mobileapps.mleadsenterprise.CaptureTest.await;
import static com.selvotor.mobileapps.mleadsenterprise.CaptureTest.signedInWithEvent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.selvotor.mobileapps.mleadsenterprise.modules.lead.AddLeadActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.AddLeadFirstPageActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.EditLeadActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.LeadQuickNoteActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.NearbyShare;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.QRScanActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.QuickRecord;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.SnapShot_Lead;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.WebViewActivityBuy;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.viewpage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import database.DatabaseHelper;
import ee.AppConstants;
import ee.EventRecord;
import server.Store;

public class CaptureRulesTest extends AppTest {
	static AddLeadActivity openForm() throws Exception {
		AddLeadActivity form = Robolectric.buildActivity(AddLeadActivity.class).setup().get();
		// Returns only once eventIds is set, so tests act on a form that has finished loading its
		// events.
		await(() -> form.eventIds != null);
		return form;
	}

	/** Taps Add Lead and gives the alert's message, closing the alert. */
	static String save(AddLeadActivity form) throws Exception {
		form.addLead(null);
		String message = dialogMessage();
		// The alert is dismissed so that dialogMessage on the next save finds the new alert, not
		// this one still showing.
		ShadowDialog.getLatestDialog().dismiss();
		return message;
	}

	@Test
	public void theAddFormNamesWhatIsMissingOrWrong() throws Exception {
		signedInWithEvent("rule1@example.com", "1800000021");
		AddLeadActivity form = openForm();
		Context app = RuntimeEnvironment.getApplication();
		// Each save fixes the previous complaint and meets the next: first name, email, email
		// format, then phone and extension.
		assertEquals(app.getString(R.string.FirstNameHint), save(form));
		form.firstNameEditText.setText("Lena");
		assertEquals(app.getString(R.string.EmailHint), save(form));
		form.emailEditText.setText("lena-at-example");
		assertEquals(app.getString(R.string.EmailInvalidHint), save(form));
		// A malformed email is cleared from the field as well as refused.
		assertEquals("", form.emailEditText.getText().toString());
		form.emailEditText.setText("lena@example.com");
		// A 21-digit value in the other-phone field trips PhoneHint_New.
		form.otherPhoneEditText.setText("123456789012345678901");
		assertEquals(app.getString(R.string.PhoneHint_New), save(form));
		form.phoneExtEditText.setText("12a");
		assertEquals(app.getString(R.string.PhoneExtValidation), save(form));
	}

	@Test
	public void theServerRefusesASecondLeadWithTheSameEmailInTheEvent() throws Exception {
		signedInWithEvent("rule2@example.com", "1800000022");
		for (int i = 0; i < 2; i++) {
			AddLeadActivity form = openForm();
			form.firstNameEditText.setText("Omar");
			form.emailEditText.setText("omar@example.com");
			// The first pass saves and waits for the form to close; the second tries the same
			// email in the same event.
			if (i == 0) {
				form.addLead(null);
				await(form::isFinishing);
			} else {
				assertEquals("Email omar@example.com already exists.", save(form));
			}
		}
	}

	@Test
	public void offlineALeadIsKeptLocallyOnceForSync() throws Exception {
		String userId = signedInWithEvent("rule3@example.com", "1800000023");
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Reports a disconnected Wi-Fi network as the active one, so the app sees the device as
		// offline.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		DatabaseHelper db = new DatabaseHelper(app);
		db.open();
		// The offline lead is saved against this event, which exists only in the device database.
		db.insertEvent(new EventRecord("1800000024", userId, "Fair offline", "Hall 1", "Pune", "MH", "India", "2026-12-30", "2026-12-31", "N", "", "", "", "", 'O', 1800000024L, 1800000024L, "E", "", ""));
		db.close();
		for (int i = 0; i < 2; i++) {
			AddLeadActivity form = openForm();
			form.firstNameEditText.setText("Ida");
			form.emailEditText.setText("ida@example.com");
			form.addLead(null);
			// Waits for each save to end; only the first save closes the form, the repeat of the
			// same email leaves it open.
			await(() -> !form.isSaving);
			assertEquals(i == 0, form.isFinishing());
		}
		db.open();
		String leadId;
		try (Cursor c = db.database.rawQuery("select leadId from lead where email = ?", new String[] {"ida@example.com"})) {
			// Exactly one local row shows the repeat was not stored.
			assertEquals(1, c.getCount());
			c.moveToFirst();
			leadId = c.getString(0);
		}
		db.close();
		// edited offline before it was sent, it stays a new lead for the sync, and the edit confirms
		Intent edit = new Intent(app, EditLeadActivity.class).putExtra("EditLeadId", leadId).putExtra("EditEventId", "1800000024").putExtra("EditEventName", "Fair offline");
		EditLeadActivity form = Robolectric.buildActivity(EditLeadActivity.class, edit).setup().get();
		// Waits until the edit form has loaded the lead's first name before changing it.
		await(() -> form.edtFirstName.length() > 0);
		form.edtCompany.setText("Ida Co");
		form.saveLeadData(null);
		// A saved edit opens viewpage.
		assertEquals(viewpage.class.getName(), nextScreen(form).getComponent().getClassName());
		db.open();
		try (Cursor c = db.database.rawQuery("select sync_status, company from lead where leadId = ?", new String[] {leadId})) {
			c.moveToFirst();
			assertEquals("N", c.getString(0));
			assertEquals("Ida Co", c.getString(1));
		}
		db.close();
	}

	@Test
	public void aQrCodeWithNothingToReadSavesNothing() throws Exception {
		String userId = signedInWithEvent("rule4@example.com", "1800000025");
		QRScanActivity screen = Robolectric.buildActivity(QRScanActivity.class).setup().get();
		CaptureTest.scan(screen, "?");
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.QRNoData), dialogMessage());
		// Reads the Store's rows while holding its class lock; no lead may belong to this user.
		synchronized (Store.class) {
			assertTrue(Store.rows("lead").stream().noneMatch(lead -> userId.equals(lead.get("user_id"))));
		}
	}

	@Test
	public void withNoScansLeftTheCardTileOffersToBuyMore() throws Exception {
		LoginTest.register("rule5@example.com", "secret99", 0);
		nextScreen(LoginTest.signIn("rule5@example.com", "secret99"));
		// Zero scans both in AppConstants and in the myPrefs OCRNumber preference, so the card
		// tile has no count left to use.
		AppConstants.ocrScanCount = 0;
		RuntimeEnvironment.getApplication().getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit().putInt("OCRNumber", 0).commit();
		AddLeadFirstPageActivity picker = Robolectric.buildActivity(AddLeadFirstPageActivity.class).setup().get();
		picker.findViewById(R.id.linear_ocr).performClick();
		// The alert is read straight from the latest dialog, without waiting, since the click
		// shows it at once.
		TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.txtMessage);
		assertEquals(picker.getString(R.string.scan_business_renewal_subscription), message.getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
		Intent buy = nextScreen(picker);
		assertEquals(WebViewActivityBuy.class.getName(), buy.getComponent().getClassName());
		// RESULT_OK from the buy page only shows the waiting toast and leaves the picker open.
		shadowOf(picker).receiveResult(buy, Activity.RESULT_OK, null);
		assertEquals(picker.getString(R.string.wait_while_not_payment), ShadowToast.getTextOfLatestToast());
		assertFalse(picker.isFinishing());
	}

	@Test
	public void theOtherTilesOpenTheirScreens() throws Exception {
		LoginTest.register("rule6@example.com", "secret99", 12);
		nextScreen(LoginTest.signIn("rule6@example.com", "secret99"));
		AddLeadFirstPageActivity picker = Robolectric.buildActivity(AddLeadFirstPageActivity.class).setup().get();
		// tiles and screens pair up by index.
		int[] tiles = {R.id.linear_note, R.id.linear_record, R.id.linear_nearbyshare, R.id.linear_SnapShot};
		Class<?>[] screens = {LeadQuickNoteActivity.class, QuickRecord.class, NearbyShare.class, SnapShot_Lead.class};
		for (int i = 0; i < tiles.length; i++) {
			picker.findViewById(tiles[i]).performClick();
			assertEquals(screens[i].getName(), nextScreen(picker).getComponent().getClassName());
		}
		// After the four tiles, addedLeadType holds "8".
		assertEquals("8", AppConstants.addedLeadType);
		picker.findViewById(R.id.linear_speak).performClick();
		// The test device has no speech recognizer, so the speak tile answers with this toast.
		assertEquals("Sorry, your device does not support Speech recognotion", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void leavingTheAddFormAsksFirst() throws Exception {
		signedInWithEvent("rule7@example.com", "1800000027");
		AddLeadActivity form = openForm();
		form.findViewById(R.id.imgTopBackButton).performClick();
		assertEquals(form.getString(R.string.back_alert), dialogMessage());
		// Cancel keeps the form open; the system back key then raises the same alert, and OK
		// closes it.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
		assertFalse(form.isFinishing());
		form.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
		assertTrue(form.isFinishing());
	}
}
