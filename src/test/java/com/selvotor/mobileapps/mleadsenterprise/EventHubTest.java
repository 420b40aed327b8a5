/*
 * Runs the screens an attendee or organizer reaches from one event against rows planted in the
 * Store tables, and checks both the views and the rows changed afterwards. The add and registered
 * helpers build the fixture: an organizer, an event, the attendee's registration and four tickets
 * under one shared unique id. The hub helper then opens the attendee's event screen. Each test
 * clicks through to one sub-screen and waits on adapters or fields, because those fill in after
 * the click rather than at once.
 */
package com.selvotor.mobileapps.mleadsenterprise;

import static com.selvotor.mobileapps.mleadsenterprise.EventsTest.event;
import static com.selvotor.mobileapps.mleadsenterprise.EventsTest.tap;
import static com.selvotor.mobileapps.mleadsenterprise.EventsTest.viewEvent;
import static com.selvotor.mobileapps.mleadsenterprise.EventsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvotor.mobileapps.mleadsenterprise.modules.event.EventsListActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.event.NewAgenda;
import com.selvotor.mobileapps.mleadsenterprise.modules.event.Showalertnote;
import com.selvotor.mobileapps.mleadsenterprise.modules.event.ViewEvent;
import com.selvotor.mobileapps.mleadsenterprise.modules.event.ViewEventRegister;
import com.selvotor.mobileapps.mleadsenterprise.modules.event.ViewNote;
import com.selvotor.mobileapps.mleadsenterprise.modules.event.ViewSponsorsList;
import com.selvotor.mobileapps.mleadsenterprise.modules.event.ViewSponsorsListNew;
import com.selvotor.mobileapps.mleadsenterprise.modules.event.BadgeEntryCheck.BadgeTicketListing;
import com.selvotor.mobileapps.mleadsenterprise.modules.event.BadgeEntryCheck.PurchaseHistoryListing;
import com.selvotor.mobileapps.mleadsenterprise.modules.event.BadgeEntryCheck.SessionListing;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import ee.AppConstants;
import server.Store;

public class EventHubTest extends AppTest {
	/**
	 * Copies the row before storing it, so an immutable Map.of argument becomes editable and later
	 * puts on the stored row work.
	 */
	static void add(String table, Map<String, String> row) {
		// Every Store access in these tests locks the Store class, so the screens reading the same
		// tables never see a half-written list.
		synchronized (Store.class) {
			Store.rows(table).add(new HashMap<>(row));
		}
	}

	/** An organizer's event that the signed-in attendee registered for, with a ticket pair, a service and a session bought by the attendee. */
	static Map<String, String> registered(String attendeeEmail, String eventId) {
		// The organizer account is derived from the attendee's email, so each test gets its own
		// organizer without clashing with other tests.
		LoginTest.register("org-" + attendeeEmail, "secret99", 12);
		Map<String, String> e = event(Store.find("org-" + attendeeEmail).get("userId"), eventId, "Hub Expo", LocalDate.now());
		// Signs in as the attendee last, so the app's current user is the attendee rather than the
		// organizer.
		String me = GroupsTest.signedIn(attendeeEmail);
		add("event_registration", Map.of("user_id", me, "eventId", eventId));
		// Each entry is id suffix, ticket type, description and first name. Types 0, 1 and 2 are
		// the kinds the purchase screen separates, and only suffix 2 starts out registered.
		for (String[] t : new String[][] {{"1", "0", "Full pass", "Ann"}, {"2", "0", "Full pass", "Ben"}, {"3", "1", "Parking", "Ann"}, {"4", "2", "Keynote", "Ann"}}) {
			add("ticket", Map.of("ticket_id", eventId + "T" + t[0], "eventId", eventId, "user_id", me, "unique_primary", eventId + "U",
					"type", t[1], "description", t[2], "first_name", t[3], "last_name", "Lee", "registered", t[0].equals("2") ? "1" : "0"));
		}
		return e;
	}

	static ViewEventRegister hub(String eventId) throws InterruptedException {
		// The hub opens whatever event this static field names, so it must be set before the
		// activity is built.
		AppConstants.selectedEventId = eventId;
		ViewEventRegister hub = Robolectric.buildActivity(ViewEventRegister.class).setup().get();
		// eventInfo is filled in after setup, so the caller gets the hub only once it has loaded.
		waitFor(() -> hub.eventInfo != null);
		return hub;
	}

	@Test
	public void aRegisteredEventIsListedAndOpensItsHub() throws Exception {
		registered("hub1@example.com", "180000061");
		EventsListActivity list = Robolectric.buildActivity(EventsListActivity.class).setup().get();
		try {
			list.findViewById(R.id.btnMyRegisterEvent).performClick();
			// The registered-events button switches the list to the user's registrations; the
			// single card shows the event name in upper case.
			waitFor(() -> EventsTest.cards(list).equals(List.of("HUB EXPO")));
			tap(list.EventsListLayout.getChildAt(0));
			ViewEventRegister hub = HomeTest.open(ViewEventRegister.class, list);
			waitFor(() -> hub.eventInfo != null);
			assertEquals("Hub Expo/Hall 4/Pune/Kim", hub.titleText.getText() + "/" + hub.locationText.getText() + "/" + hub.cityText.getText()
					+ "/" + hub.organizerText.getText());
		} finally {
			// The flag is static and outlives this activity, so it is set back to true even when
			// an assertion fails.
			EventsListActivity.isWithinMode = true;
		}
	}

	@Test
	public void purchasesAreListedByKindAndATicketShowsItsQrCode() throws Exception {
		registered("hub2@example.com", "180000062");
		ViewEventRegister hub = hub("180000062");
		hub.purchaseHistoryLayout.performClick();
		PurchaseHistoryListing buys = HomeTest.open(PurchaseHistoryListing.class, hub);
		ListView list = buys.findViewById(R.id.listTicketListing);
		// Only the two type 0 tickets appear, and they share a description, so they fold into one
		// row with quantity 2.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		android.view.View row = list.getAdapter().getView(0, null, list);
		assertEquals("Full pass x2", ((TextView) row.findViewById(R.id.txtName)).getText() + " x" + ((TextView) row.findViewById(R.id.txtQTY)).getText());
		list.performItemClick(row, 0, 0);
		Intent qr = shadowOf(buys).getNextStartedActivity();
		assertEquals("com.google.zxing.client.android.ENCODE", qr.getAction());
		// The tap starts the barcode encoder. Its payload joins the shared unique id, the first
		// type 0 ticket's id and the event id.
		assertEquals("MLEADS:UniqueID:180000062U;TicketID:180000062T1;EventID:180000062", qr.getBundleExtra("ENCODE_DATA").getString("TICKET_INFO"));

		// The session tab swaps the same list over to the type 2 purchase.
		buys.findViewById(R.id.btnSession).performClick();
		waitFor(() -> "Keynote".equals(((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txtName)).getText().toString()));
	}

	@Test
	public void theSessionScheduleIsShownByDay() throws Exception {
		registered("hub3@example.com", "180000063");
		// The two sessions fall on different days, which gives the day filter two entries.
		add("session", Map.of("eventId", "180000063", "title", "Opening", "description", "Welcome", "speaker", "Kim", "sessionstart", "2027-05-01 09:00:00", "sessionend", "2027-05-01 10:00:00"));
		add("session", Map.of("eventId", "180000063", "title", "Closing", "description", "Bye", "speaker", "Lu", "sessionstart", "2027-05-02 16:00:00", "sessionend", "2027-05-02 17:00:00"));
		ViewEventRegister hub = hub("180000063");
		hub.sessionListLayout.performClick();
		SessionListing sessions = HomeTest.open(SessionListing.class, hub);
		// days holds one entry per distinct session date, in ascending order.
		waitFor(() -> sessions.days.size() == 2);
		assertEquals("2027-05-01, 2027-05-02", sessions.days.stream().map(Object::toString).collect(Collectors.joining(", ")));
		ExpandableListView list = sessions.findViewById(R.id.expandablelistview_session);
		// Choosing the second day leaves only the closing session. Its child row shows the speaker
		// and a 12-hour start time, so 16:00 reads 04:00:00 PM.
		sessions.dayFilter.setSelection(1);
		waitFor(() -> list.getExpandableListAdapter() != null && "Closing".equals(((SessionListing.SessionItem) list.getExpandableListAdapter().getGroup(0)).title));
		android.view.View child = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
		assertEquals("Lu 05/02/2027 04:00:00 PM", ((TextView) child.findViewById(R.id.txtSpeakerName)).getText() + " "
				+ ((TextView) child.findViewById(R.id.txtStartTime)).getText());
	}

	@Test
	public void theAgendaIsDownloadedAndShown() throws Exception {
		Map<String, String> e = registered("hub4@example.com", "180000064");
		// e is the stored event row itself, so these puts change what the hub loads.
		synchronized (Store.class) {
			e.put("Agenda", "https://www.eventserver.example/MLeads9.7.22/getAgenda.php?eventId=180000064");
			e.put("agendaText", "9:00 Opening");
		}
		ViewEventRegister hub = hub("180000064");
		hub.agendaLayout.performClick();
		Intent intent = nextScreen(hub);
		assertEquals(NewAgenda.class.getName(), intent.getComponent().getClassName());
		// The agenda screen gets the path of a downloaded file, and that file holds exactly the
		// agenda text.
		assertEquals("9:00 Opening", new String(Files.readAllBytes(new File(intent.getStringExtra("filename")).toPath())));
	}

	@Test
	public void aBrokenAgendaLinkOpensNoAgenda() throws Exception {
		Map<String, String> e = registered("hub10@example.com", "180000060");
		synchronized (Store.class) {
			e.put("Agenda", "https://www.eventserver.example/MLeads9.7.22/agenda180000060.pdf");
		}
		ViewEventRegister hub = hub("180000060");
		hub.agendaLayout.performClick();
		// With this link the download fails: the hub shows the internet error dialog and starts no
		// screen.
		assertEquals(hub.getString(R.string.internet_error), dialogMessage());
		assertEquals(null, shadowOf(hub).getNextStartedActivity());
	}

	@Test
	public void theOrganizerAlertsTheAttendeesAndReadsTheNotes() throws Exception {
		Map<String, String> e = registered("hub5@example.com", "180000065");
		// The event row's user_id is the organizer's, so the event screen opens in the organizer's
		// name.
		com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils.userId = e.get("user_id");
		ViewEvent view = viewEvent(e);
		view.findViewById(R.id.btnSendAlert).performClick();
		Showalertnote alert = HomeTest.open(Showalertnote.class, view);
		alert.messageEditText.setText("Doors open at 9");
		alert.sendButton.performClick();
		assertEquals(alert.getString(R.string.SendAlertSuccessMsg), dialogMessage());
		synchronized (Store.class) {
			// One alert row is stored for each registered attendee. The attendee signed in by
			// registered is the only one here.
			assertEquals(List.of(Store.find("hub5@example.com").get("userId") + ": Doors open at 9"),
					Store.rows("push_alert").stream().filter(p -> "180000065".equals(p.get("eventId"))).map(p -> p.get("user_id") + ": " + p.get("msg")).collect(Collectors.toList()));
		}

		view.findViewById(R.id.btnViewNotes).performClick();
		ViewNote note = HomeTest.open(ViewNote.class, view);
		assertEquals("first\nsecond", ((TextView) note.findViewById(R.id.NotesEditText)).getText().toString());
	}

	@Test
	public void aSponsorTapIsCountedAndOpensItsPage() throws Exception {
		Map<String, String> e = registered("hub6@example.com", "180000066");
		com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils.userId = e.get("user_id");
		// Image sizes are left empty; image_path is the page a tap opens.
		add("sponsor", Map.of("created_timestamp", "1800000661", "eventId", "180000066", "sponcer_name", "Acme", "image_name", "acme.png",
				"image_path", "https://acme.example/", "imageSize_Phone", "", "imageSize_Tablet", ""));
		ViewEvent view = viewEvent(e);
		view.findViewById(R.id.btnSponsors).performClick();
		ViewSponsorsList sponsors = HomeTest.open(ViewSponsorsList.class, view);
		waitFor(() -> sponsors.sponsorsGrid.getAdapter() != null && sponsors.sponsorsGrid.getAdapter().getCount() == 1);
		android.view.View cell = sponsors.sponsorsGrid.getAdapter().getView(0, null, sponsors.sponsorsGrid);
		assertEquals("Acme", ((TextView) cell.findViewById(R.id.sponsorName)).getText().toString());
		sponsors.sponsorsGrid.performItemClick(cell, 0, 0);
		// A one-element array lets the polling lambda keep the intent it found.
		Intent[] page = new Intent[1];
		waitFor(() -> (page[0] = shadowOf(sponsors).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW + " https://acme.example/", page[0].getAction() + " " + page[0].getDataString());
		synchronized (Store.class) {
			// The tap is also counted on the stored sponsor row, found by its created_timestamp.
			assertEquals("1", Store.rows("sponsor").stream().filter(s -> "1800000661".equals(s.get("created_timestamp"))).findFirst().get().get("clicks"));
		}
	}

	@Test
	public void theHubsSponsorGalleryCountsATap() throws Exception {
		registered("hub8@example.com", "180000068");
		add("sponsor", Map.of("created_timestamp", "1800000681", "eventId", "180000068", "sponcer_name", "Zeta", "image_name", "zeta.png",
				"image_path", "https://zeta.example/", "imageSize_Phone", "", "imageSize_Tablet", ""));
		ViewEventRegister hub = hub("180000068");
		hub.sponsorLayout.performClick();
		ViewSponsorsListNew gallery = HomeTest.open(ViewSponsorsListNew.class, hub);
		waitFor(() -> gallery.pager.getAdapter() != null && gallery.pager.getAdapter().getCount() == 1);
		// Taps the pager itself; its single page belongs to the only sponsor of this event.
		tap(gallery.pager);
		Intent[] page = new Intent[1];
		waitFor(() -> (page[0] = shadowOf(gallery).getNextStartedActivity()) != null);
		assertEquals("https://zeta.example/", page[0].getDataString());
		synchronized (Store.class) {
			assertEquals("1", Store.rows("sponsor").stream().filter(s -> "1800000681".equals(s.get("created_timestamp"))).findFirst().get().get("clicks"));
		}
	}

	@Test
	public void aTapOnAnEmptySponsorGalleryOpensNothing() throws Exception {
		registered("hub9@example.com", "180000069");
		ViewEventRegister hub = hub("180000069");
		hub.sponsorLayout.performClick();
		ViewSponsorsListNew gallery = HomeTest.open(ViewSponsorsListNew.class, hub);
		// With no sponsor rows, the gallery shows its empty-state text instead of pages.
		waitFor(() -> gallery.noSponsorText.getVisibility() == android.view.View.VISIBLE);
		tap(gallery.pager);
		// Runs whatever the tap posted to the main looper before checking that nothing was
		// started.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(null, shadowOf(gallery).getNextStartedActivity());
	}

	@Test
	public void aScannedBadgeListsItsTicketsAndTheCheckedOnesAreVerified() throws Exception {
		Map<String, String> e = registered("hub7@example.com", "180000067");
		com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils.userId = e.get("user_id");
		ViewEvent view = viewEvent(e);
		view.findViewById(R.id.btnBadgeTicket).performClick();
		// Returns a QR scan for ticket 2 of this event, the ticket that was already registered, as
		// the result of the scanner launched by the button.
		shadowOf(view).receiveResult(shadowOf(view).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("resultString", "MLEADS:UniqueID:180000067U;TicketID:180000067T2;EventID:180000067").putExtra("resultType", "QR_CODE"));
		BadgeTicketListing badge = HomeTest.open(BadgeTicketListing.class, view);
		ListView list = badge.findViewById(R.id.listview_ticket);
		// The badge lists the two type 0 tickets under the scanned unique id; the parking and
		// session tickets are left out.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		badge.findViewById(R.id.btnSaveButton).performClick();
		assertEquals(badge.getString(R.string.listed_attendees_are_verified), dialogMessage());
		synchronized (Store.class) {
			// Sorting by ticket id gives tickets 1, 2 and 3. Ticket 1 was just checked, ticket 2
			// was already registered and ticket 3 stays 0, so the result is "1 1 0".
			assertEquals("1 1 0", Store.rows("ticket").stream().filter(t -> t.get("ticket_id").startsWith("180000067T"))
					.sorted((a, b) -> a.get("ticket_id").compareTo(b.get("ticket_id"))).limit(3).map(t -> t.get("registered")).collect(Collectors.joining(" ")));
		}
	}
}
