/*
 * Checks the input rules and guards of the event screens. Adding or editing an event must reject
 * bad names, date order and phone extensions, and must not store anything when it does. An offline
 * edit is kept in the local database with an update status. The event list sends a missing user to
 * login. Alerts need text and attendees, and a scanned badge for another event is refused.
 * alertAfter gathers each rejection message and dismisses its dialog, so the next check reads a
 * fresh one.
 */
package com.selvotor.mobileapps.mleadsenterprise;

import static com.selvotor.mobileapps.mleadsenterprise.EventsTest.event;
import static com.selvotor.mobileapps.mleadsenterprise.EventsTest.viewEvent;
import static com.selvotor.mobileapps.mleadsenterprise.EventsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.selvotor.mobileapps.mleadsenterprise.modules.event.AddEventActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.event.EditEventActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.event.EventsListActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.event.Showalertnote;
import com.selvotor.mobileapps.mleadsenterprise.modules.event.ViewEvent;
import com.selvotor.mobileapps.mleadsenterprise.modules.event.BadgeEntryCheck.BadgeTicketListing;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.Map;

import database.DatabaseHelper;
import ee.EventRecord;
import server.Store;

public class EventRulesTest extends AppTest {
	/**
	 * Runs the action, reads the message of the dialog it raised, and dismisses that dialog so the
	 * next call starts clean.
	 */
	static String alertAfter(Runnable action) throws InterruptedException {
		action.run();
		String message = dialogMessage();
		ShadowDialog.getLatestDialog().dismiss();
		return message;
	}

	@Test
	public void anEventNeedsANameDatesInOrderAndANumericExtension() throws Exception {
		GroupsTest.signedIn("evrule1@example.com");
		AddEventActivity add = Robolectric.buildActivity(AddEventActivity.class).setup().get();
		add.locationEdit.setText("Hall 7");
		add.cityEdit.setText("Austin");
		add.startDateEdit.setText("Jan 10, 2027");
		add.endDateEdit.setText("Jan 12, 2027");
		// The name is checked first, even though the other fields are filled.
		assertEquals(add.getString(R.string.AddEventEventNameHint), alertAfter(add.saveButton::performClick));
		add.eventNameEdit.setText("Rule Expo");
		// A letter in the extension fails the numeric check.
		add.phoneExtEdit.setText("12a");
		assertEquals(add.getString(R.string.PhoneExtValidation), alertAfter(add.saveButton::performClick));
		add.phoneExtEdit.setText("");
		// With the extension cleared, an end date before the start date is the only fault left.
		add.endDateEdit.setText("Jan 09, 2027");
		assertEquals(add.getString(R.string.startDate_after_endDate), alertAfter(add.saveButton::performClick));
		synchronized (Store.class) {
			// None of the three rejected saves stored the event.
			assertEquals(0, Store.rows("event").stream().filter(e -> "Rule Expo".equals(e.get("eventName"))).count());
		}
	}

	@Test
	public void anEditedExtensionMustBeAtMostFiveDigits() throws Exception {
		String me = GroupsTest.signedIn("evrule2@example.com");
		Map<String, String> e = event(me, "1800000702", "Rule Fair", LocalDate.of(2027, 3, 1));
		EditEventActivity edit = Robolectric.buildActivity(EditEventActivity.class, new Intent().putExtra("EditEventId", "1800000702")).setup().get();
		waitFor(() -> edit.eventRecord != null);
		// Six digits is one more than the five allowed.
		edit.phoneExtEdit.setText("123456");
		assertEquals(edit.getString(R.string.PhoneExtValidation), alertAfter(() -> edit.findViewById(R.id.SaveButton).performClick()));
		// A rejected extension is cleared from the field.
		assertEquals("", edit.phoneExtEdit.getText().toString());
		// The stored row's update timestamp stays 0, so nothing was sent.
		assertEquals("0", e.get("updatedTimeStamp"));
	}

	@Test
	public void offlineAnEditIsKeptLocallyWithItsEndDateForTheNextSync() throws Exception {
		String me = GroupsTest.signedIn("evrule3@example.com");
		Context app = RuntimeEnvironment.getApplication();
		DatabaseHelper db = new DatabaseHelper(app);
		db.open();
		// The event is stored locally with sync status O, so an edit must move it to an update
		// status.
		db.insertEvent(new EventRecord("1800000703", me, "Local Fair", "Hall 1", "Pune", "MH", "India", "2027-04-01", "2027-04-02", "N", "", "", "", "", 'O', 1800000703L, 0L, "E", "", ""));
		db.close();
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Reports a disconnected Wi-Fi network, which sends the save down the offline path.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		EditEventActivity edit = Robolectric.buildActivity(EditEventActivity.class, new Intent().putExtra("EditEventId", "1800000703")).setup().get();
		waitFor(() -> edit.eventRecord != null);
		// Dismisses the dialog the edit screen shows on opening while offline.
		ShadowDialog.getLatestDialog().dismiss();
		edit.endDateEdit.setText("04/05/2027");
		edit.findViewById(R.id.SaveButton).performClick();
		assertEquals(EventsListActivity.class.getName(), nextScreen(edit).getComponent().getClassName());
		db.open();
		try (Cursor c = db.database.rawQuery("select eventEndDate, sync_status from event where eventId = ?", new String[] {"1800000703"})) {
			c.moveToFirst();
			// The end date typed as month/day/year is stored as year-month-day, and the status
			// changes from O to U.
			assertEquals("2027-04-05 U", c.getString(0) + " " + c.getString(1));
		}
		db.close();
	}

	@Test
	public void theEventListWithoutASignedInUserOpensTheLogin() throws Exception {
		// An empty user id counts as signed out.
		AppUtils.userId = "";
		EventsListActivity list = Robolectric.buildActivity(EventsListActivity.class).setup().get();
		assertEquals(LoginActivity.class.getName(), nextScreen(list).getComponent().getClassName());
	}

	@Test
	public void anAlertNeedsATextAndAttendees() throws Exception {
		String me = GroupsTest.signedIn("evrule4@example.com");
		ViewEvent view = viewEvent(event(me, "1800000704", "Empty Hall", LocalDate.now()));
		view.findViewById(R.id.btnSendAlert).performClick();
		Showalertnote alert = HomeTest.open(Showalertnote.class, view);
		// With no text, the hint message is shown before attendees are looked at.
		assertEquals(alert.getString(R.string.AddShowAlertNameHint), alertAfter(alert.sendButton::performClick));
		alert.messageEditText.setText("Hello");
		// This event has no registered attendees, so even with text the alert fails.
		assertEquals(alert.getString(R.string.SendAlertFailMsg), alertAfter(alert.sendButton::performClick));
	}

	@Test
	public void aBadgeOfAnotherEventIsRejected() throws Exception {
		String me = GroupsTest.signedIn("evrule5@example.com");
		ViewEvent view = viewEvent(event(me, "1800000705", "Door Check", LocalDate.now()));
		Intent scan = new Intent().putExtra("resultString", "MLEADS:UniqueID:U9;TicketID:T9;EventID:1800000999").putExtra("resultType", "QR_CODE");
		// The scan names an event id other than this event's, so the badge screen opens with the
		// wrong-badge message.
		view.onActivityResult(ViewEvent.SCAN_BADGE, Activity.RESULT_OK, scan);
		BadgeTicketListing badge = HomeTest.open(BadgeTicketListing.class, view);
		assertEquals(badge.getString(R.string.str_badge_wrong_msg), dialogMessage());
	}
}
