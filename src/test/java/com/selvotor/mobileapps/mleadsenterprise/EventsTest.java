/*
 * Robolectric tests that drive the event screens against the rows kept in server.Store: listing
 * events by period and by team member, adding an event, editing one, and opening an event's leads.
 * The helpers put event and lead rows into Store while holding the Store.class lock. waitFor steps
 * the main looper until the app's background work has filled a screen. ViewEvent takes the event
 * to show from the static AppConstants.eventId and eventName, so viewEvent sets both before it
 * builds the screen. Each test signs in, seeds rows, then checks both the screens and the stored
 * rows.
 */
package com.selvotor.mobileapps.mleadsenterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.selvotor.mobileapps.mleadsenterprise.modules.event.AddEventActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.event.EditEventActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.event.EventsListActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.event.LeadsListActivity2;
import com.selvotor.mobileapps.mleadsenterprise.modules.event.ViewEvent;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.HomeActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.viewpage;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import database.DatabaseHelper;
import ee.AppConstants;
import server.Store;

public class EventsTest extends AppTest {
	/** An event the service keeps, as an add from the app leaves it. */
	static Map<String, String> event(String userId, String id, String name, LocalDate date) {
		// Map.of takes at most ten pairs, so the row is built from ten pairs and then eight more.
		// It is copied into a HashMap so the app can change it in place. The edit test reads this
		// same map back after saving.
		Map<String, String> row = new HashMap<>(Map.of("eventId", id, "user_id", userId, "eventName", name, "location", "Hall 4",
				"city", "Pune", "state", "MH", "country", "India", "eventDate", date.toString(), "eventEndDate", date.plusDays(1).toString()));
		// createdTimeStamp reuses the id, and notes holds two lines joined by <br />. The edit
		// screen's notes list later shows them as two rows.
		row.putAll(Map.of("purpose", "Launch", "isPrivate", "N", "contactPerson", "Kim", "phone", "5550101", "notes", "first<br />second",
				"createdTimeStamp", id, "updatedTimeStamp", "0", "type", "E"));
		// The Store.class lock is held while the shared row list is changed, because the app's
		// threads may be reading it.
		synchronized (Store.class) {
			Store.rows("event").add(row);
		}
		return row;
	}

	static void lead(String userId, String eventId, String id, String first, String last) {
		synchronized (Store.class) {
			Store.rows("lead").add(new HashMap<>(Map.of("leadId", id, "user_id", userId, "eventId", eventId, "firstName", first,
					"lastName", last, "company", "Acme", "phone", "5550" + id.substring(id.length() - 3), "email", first.toLowerCase() + "@acme.example",
					"addedLeadType", "0")));
		}
	}

	/**
	 * Checks once, then runs up to 150 rounds of idling the main looper and sleeping 100 ms, about
	 * 15 s in all. It fails the test if the condition still does not hold.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		boolean ok = done.getAsBoolean();
		for (int i = 0; i < 150 && !ok; i++) {
			shadowOf(android.os.Looper.getMainLooper()).idle();
			Thread.sleep(100);
			ok = done.getAsBoolean();
		}
		assertTrue(ok);
	}

	static List<String> cards(EventsListActivity list) {
		List<String> names = new ArrayList<>();
		// Children that have no EventNameTextView are skipped, so only event cards are counted.
		for (int i = 0; i < list.EventsListLayout.getChildCount(); i++) {
			TextView name = list.EventsListLayout.getChildAt(i).findViewById(R.id.EventNameTextView);
			if (name != null) names.add(name.getText().toString());
		}
		return names;
	}

	static void tap(android.view.View v) {
		// Sends a full press, a DOWN and then an UP 10 ms later at (1,1), so a card's touch
		// handling sees a complete tap.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** ViewEvent, opened as a card of the list opens it. */
	static ViewEvent viewEvent(Map<String, String> e) throws InterruptedException {
		// The screen is built with no intent, so it must find its event in these static fields.
		AppConstants.eventId = e.get("eventId");
		AppConstants.eventName = e.get("eventName");
		ViewEvent view = Robolectric.buildActivity(ViewEvent.class).setup().get();
		// The event's detail loads off the main thread, so the test waits for it before anyone
		// reads the screen.
		waitFor(() -> view.eventDetail != null);
		return view;
	}

	/** The event's lead list, then the detail of its one lead. */
	static viewpage leadDetail(ViewEvent event) throws Exception {
		event.findViewById(R.id.btnEventLeads).performClick();
		LeadsListActivity2 leads = HomeTest.open(LeadsListActivity2.class, event);
		ListView rows = leads.findViewById(R.id.listViewLeads);
		// The count of 1 makes this helper usable only for an event with exactly one lead.
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		return HomeTest.open(viewpage.class, leads);
	}

	@Test
	public void myEventsAreListedByPeriodAndForATeamMember() throws Exception {
		HomeActivity home = HomeTest.home("ev1@example.com", 12);
		String me = Store.find("ev1@example.com").get("userId");
		LoginTest.register("ev1m@example.com", "secret99", 12);
		String member = Store.find("ev1m@example.com").get("userId");
		// Setting reportsTo makes the second user a member under the first. That gives the user
		// spinner two entries.
		Store.find("ev1m@example.com").put("reportsTo", me);
		event(me, "1800000101", "Expo soon", LocalDate.now().plusDays(10));
		event(me, "1800000102", "Old fair", LocalDate.now().minusDays(40));
		event(member, "1800000103", "Member summit", LocalDate.now().plusDays(12));

		home.onClick(home.findViewById(R.id.EventsButton));
		EventsListActivity list = HomeTest.open(EventsListActivity.class, home);
		// At first only the signed-in user's own events show, both past and future, and the
		// member's summit is absent. The list shows names upper-cased, with the earlier date
		// first.
		waitFor(() -> cards(list).size() == 2 && list.spnrUser.getCount() == 2);
		assertEquals(List.of("OLD FAIR", "EXPO SOON"), cards(list));

		list.findViewById(R.id.imgFilter).performClick();
		// Position 10 of the period spinner is the one labelled "Next 2 Weeks". Only the event 10
		// days ahead falls inside it, and the one 40 days back does not.
		list.periodSpinner.setSelection(10);
		waitFor(() -> cards(list).equals(List.of("EXPO SOON")));
		assertEquals("Next 2 Weeks", ((TextView) list.findViewById(R.id.txt_eventswithin)).getText().toString());

		list.findViewById(R.id.imgFilter).performClick();
		// Entry 1 of the user spinner is the team member, so the list switches to that member's
		// events.
		list.spnrUser.setSelection(1);
		waitFor(() -> cards(list).equals(List.of("MEMBER SUMMIT")));

		tap(list.EventsListLayout.getChildAt(0));
		assertEquals(ViewEvent.class.getName(), nextScreen(list).getComponent().getClassName());
		// The tap records the tapped card's event in AppConstants before ViewEvent opens.
		assertEquals("1800000103", AppConstants.eventId);
	}

	@Test
	public void anEventIsAddedOnTheServerAndKeptLocally() throws Exception {
		String me = GroupsTest.signedIn("ev2@example.com");
		AddEventActivity add = Robolectric.buildActivity(AddEventActivity.class).setup().get();
		add.eventNameEdit.setText("Spring Expo");
		add.locationEdit.setText("Hall 7");
		add.cityEdit.setText("Austin");
		add.startDateEdit.setText("Jan 10, 2027");
		add.endDateEdit.setText("Jan 12, 2027");
		add.phoneExtEdit.setText("123");
		// Checking radioIOS saves the event with isPrivate "Y".
		add.privacyGroup.check(R.id.radioIOS);
		// Request code 1 hands in the note as if it came back from the notes screen. It carries
		// quotes and a newline so the escaping can be checked.
		add.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("note", "Bring \"badges\"\nand flyers"));
		add.saveButton.performClick();
		// The screen finishes only after the save has gone through, so waiting on isFinishing
		// orders the checks after it.
		waitFor(add::isFinishing);

		Map<String, String> saved;
		synchronized (Store.class) {
			saved = Store.rows("event").stream().filter(r -> "Spring Expo".equals(r.get("eventName"))).findFirst().get();
		}
		assertEquals(me, saved.get("user_id"));
		assertEquals("2027-01-10/2027-01-12/Austin/Y/123", saved.get("eventDate") + "/" + saved.get("eventEndDate") + "/"
				+ saved.get("city") + "/" + saved.get("isPrivate") + "/" + saved.get("phone_ext"));
		// Each quote is stored as a backslash and a quote, and the newline becomes <br />.
		assertEquals("Bring \\\"badges\\\"<br />and flyers", saved.get("notes"));
		assertTrue(AppConstants.refreshEvents);
		DatabaseHelper db = new DatabaseHelper(add);
		db.open();
		// The local copy is marked with sync_status "O".
		try (Cursor c = db.database.rawQuery("select eventName, sync_status from event where eventId = ?", new String[] {saved.get("eventId")})) {
			assertTrue(c.moveToFirst());
			assertEquals("Spring Expo O", c.getString(0) + " " + c.getString(1));
		}
		db.close();
	}

	@Test
	public void anEventIsEditedFromItsScreen() throws Exception {
		String me = GroupsTest.signedIn("ev3@example.com");
		Map<String, String> e = event(me, "1800000301", "Autumn Fair", LocalDate.of(2027, 3, 1));
		ViewEvent view = viewEvent(e);
		assertEquals("Autumn Fair", view.titleText.getText().toString());
		view.findViewById(R.id.btnEditEvent).performClick();
		EditEventActivity edit = HomeTest.open(EditEventActivity.class, view);
		waitFor(() -> edit.eventRecord != null);
		// The stored date 2027-03-01 appears in the edit field as MM/dd/yyyy.
		assertEquals("03/01/2027", edit.dateEdit.getText().toString());
		edit.findViewById(R.id.Notes).performClick();
		edit_event_multiple_notes notes = HomeTest.open(edit_event_multiple_notes.class, edit);
		ListView lines = notes.findViewById(R.id.notesList);
		// The two notes rows come from splitting "first<br />second".
		waitFor(() -> lines.getAdapter() != null && lines.getAdapter().getCount() == 2);
		edit.eventNameEdit.setText("Autumn Fair West");
		edit.endDateEdit.setText("03/04/2027");
		// Request code 2 delivers a new note, and "third" then replaces both earlier lines in the
		// saved notes.
		edit.onActivityResult(2, Activity.RESULT_OK, new Intent().putExtra("note", "third"));
		edit.findViewById(R.id.SaveButton).performClick();
		assertEquals(ViewEvent.class.getName(), nextScreen(edit).getComponent().getClassName());
		assertEquals("Autumn Fair West 2027-03-01 2027-03-04 third", e.get("eventName") + " " + e.get("eventDate") + " " + e.get("eventEndDate") + " " + e.get("notes"));
	}

	@Test
	public void anEventsLeadsAreListedAndOneOpens() throws Exception {
		String me = GroupsTest.signedIn("ev4@example.com");
		Map<String, String> e = event(me, "1800000401", "Lead Fair", LocalDate.now());
		lead(me, "1800000401", "1800000411", "Zoe", "Park");
		lead(me, "1800000401", "1800000412", "Adam", "Ray");
		// This lead belongs to a different event, so it must not appear and the count stays at 2.
		lead(me, "1800000999", "1800000413", "Other", "Event");
		ViewEvent view = viewEvent(e);
		view.findViewById(R.id.btnEventLeads).performClick();
		LeadsListActivity2 leads = HomeTest.open(LeadsListActivity2.class, view);
		ListView rows = leads.findViewById(R.id.listViewLeads);
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
		assertEquals("Lead Fair", ((TextView) leads.findViewById(R.id.leads_title)).getText().toString());
		ViewGroup first = (ViewGroup) rows.getAdapter().getView(0, null, rows);
		// Adam Ray was added second but is listed first.
		assertEquals("Adam Ray", ((TextView) first.findViewById(R.id.txtSearchName)).getText().toString());
		rows.performItemClick(first, 0, 0);
		assertEquals(viewpage.class.getName(), nextScreen(leads).getComponent().getClassName());
		// Opening a lead records its id in AppConstants.selectedLeadId for the lead page.
		assertEquals("1800000412", AppConstants.selectedLeadId);
	}
}
