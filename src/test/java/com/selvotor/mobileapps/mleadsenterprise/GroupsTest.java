/*
 * Robolectric tests for lead groups: adding one online and offline, refusing a missing name or an
 * over-long phone, listing by date period and by team member, viewing, editing with notes, and
 * opening a group's leads. signedIn and settle work as in the follow-up tests. group() appends a
 * group row to Store and returns that same map, so asserts read what saves write into it. Screens
 * that show one group take its id from AppConstants.leadGroupId, so tests set it before building
 * them. tap sends raw touch events for views that react to touches and not to performClick.
 */
package com.selvotor.mobileapps.mleadsenterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selvotor.mobileapps.mleadsenterprise.modules.groups.AddGroupActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.groups.EditGroupActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.groups.GroupsListActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.groups.LeadsListGroupActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.groups.TaskListGroupActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.groups.ViewGroup;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.viewpage;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import database.DatabaseHelper;
import ee.AppConstants;
import server.Store;

public class GroupsTest extends AppTest {
	/** Registers an account and leaves it signed in, as the login screen leaves it. */
	static String signedIn(String email) {
		LoginTest.register(email, "secret99", 12);
		String id = Store.find(email).get("userId");
		RuntimeEnvironment.getApplication().getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit().putString("current_user_id", id).commit();
		AppUtils.userId = id;
		return id;
	}

	static void settle(int tenths) throws InterruptedException {
		for (int i = 0; i < tenths; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
	}

	/** A group the service keeps, as a save from the app leaves it. */
	static Map<String, String> group(String userId, String id, String name, LocalDate date) {
		// Notes hold an HTML line break, which the group screen is expected to show as a newline.
		// Map.of is limited to ten pairs, so the rest go in through putAll, and createdTimeStamp
		// reuses the id.
		Map<String, String> row = new HashMap<>(Map.of("id", id, "user_id", userId, "lead_group_name", name, "lead_source", "Web",
				"lead_group_date", date.toString(), "purpose", "Launch", "contact_person", "Kim", "phone", "5550101", "notes", "first<br />second"));
		row.putAll(Map.of("isPrivate", "N", "createdTimeStamp", id, "updatedTimeStamp", "0"));
		synchronized (Store.class) {
			Store.rows("lead_group").add(row);
		}
		return row;
	}

	static void tap(View v) {
		// The down and up events share one timestamp at point (1,1), giving a tap with no movement
		// between them.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	@Test
	public void aGroupAddedFromHomeIsKeptByTheServiceAndOnTheDevice() throws Exception {
		String me = signedIn("h1@example.com");
		AddGroupActivity add = Robolectric.buildActivity(AddGroupActivity.class).setup().get();
		add.eventAutoComplete.setText("Spring fair");
		add.sourceAutoComplete.setText("Web");
		add.purposeEditText.setText("Launch");
		add.contactEditText.setText("Kim");
		add.phoneEditText.setText("5550101");
		// Checking radioIOS is expected to store the group with isPrivate "Y".
		add.selectionGroup.check(R.id.radioIOS);
		add.saveButton.performClick();
		settle(30);
		assertTrue(add.isFinishing());
		// The newest row is taken to be the one just saved, since rows are appended.
		Map<String, String> row = Store.rows("lead_group").get(Store.rows("lead_group").size() - 1);
		assertEquals("Spring fair", row.get("lead_group_name"));
		assertEquals(LocalDate.now().toString(), row.get("lead_group_date"));
		assertEquals("Y", row.get("isPrivate"));
		assertEquals(me, row.get("user_id"));
		DatabaseHelper db = new DatabaseHelper(add);
		db.open();
		// try-with-resources closes the cursor. The device copy is expected with the name and
		// sync_status "O".
		try (Cursor c = db.database.rawQuery("select lead_group_name, sync_status from lead_group where id = ?", new String[] {row.get("id")})) {
			assertTrue(c.moveToFirst());
			assertEquals("Spring fair", c.getString(0));
			assertEquals("O", c.getString(1));
		}
		db.close();
	}

	@Test
	public void aGroupWithoutANameOrWithALongPhoneGetsTheAppsOwnMessage() throws Exception {
		signedIn("h2@example.com");
		AddGroupActivity add = Robolectric.buildActivity(AddGroupActivity.class).setup().get();
		add.saveButton.performClick();
		assertEquals(add.getString(R.string.AddGroupGroupNameHint), dialogMessage());
		// The first dialog is reset so the next dialogMessage check reads the phone warning.
		ShadowDialog.reset();
		add.eventAutoComplete.setText("Spring fair");
		// A 21-digit phone number gets the phone hint, and no group is stored for the user by
		// either attempt.
		add.phoneEditText.setText("555010155501015550101");
		add.saveButton.performClick();
		assertEquals(add.getString(R.string.PhoneHint_New), dialogMessage());
		assertEquals(0, Store.rows("lead_group").stream().filter(g -> g.get("user_id").equals(AppUtils.userId)).count());
	}

	@Test
	public void todaysGroupsAreListedAndATapOpensTheGroup() throws Exception {
		String me = signedIn("h3@example.com");
		group(me, "7001", "Spring fair", LocalDate.now());
		group(me, "7002", "Old fair", LocalDate.now().minusDays(3));
		GroupsListActivity list = Robolectric.buildActivity(GroupsListActivity.class).setup().get();
		settle(30);
		LinearLayout rows = list.findViewById(R.id.EventsListLinearLayout);
		// Only today's group is listed at first, and its name is shown in upper case.
		assertEquals(1, rows.getChildCount());
		assertEquals("SPRING FAIR", ((TextView) rows.getChildAt(0).findViewById(R.id.EventNameTextView)).getText().toString());

		list.findViewById(R.id.imgFilter).performClick();
		// Spinner position 1 is expected to list only the group dated three days back.
		list.eventsWithinSpinner.setSelection(1);
		settle(30);
		assertEquals(1, list.eventsWithinSpinner.getSelectedItemPosition());
		assertEquals(1, rows.getChildCount());
		assertEquals("OLD FAIR", ((TextView) rows.getChildAt(0).findViewById(R.id.EventNameTextView)).getText().toString());

		tap(rows.getChildAt(0));
		assertEquals(ViewGroup.class.getName(), nextScreen(list).getComponent().getClassName());
		// Tapping a row opens the group screen and sets AppConstants.leadGroupId to that row's id.
		assertEquals("7002", AppConstants.leadGroupId);

		list.findViewById(R.id.llEAdd).performClick();
		// Add is reached through a popup window, whose add_Group item starts the add screen.
		list.popupWindow.getContentView().findViewById(R.id.add_Group).performClick();
		assertEquals(AddGroupActivity.class.getName(), nextScreen(list).getComponent().getClassName());
	}

	@Test
	public void theGroupScreenShowsTheGroupAndOpensItsEditor() throws Exception {
		String me = signedIn("h4@example.com");
		group(me, "7101", "Spring fair", LocalDate.of(2026, 3, 5));
		AppConstants.leadGroupId = "7101";
		ViewGroup view = Robolectric.buildActivity(ViewGroup.class).setup().get();
		settle(20);
		assertEquals("Spring fair", view.titleText.getText().toString());
		// The date shows as an abbreviated month, a two-digit day and a year, and the stored line
		// break becomes a newline.
		assertEquals("Mar 05, 2026", view.dateText.getText().toString());
		assertEquals("first\nsecond", view.notesText.getText().toString());
		view.findViewById(R.id.btnEditGroup).performClick();
		assertEquals(EditGroupActivity.class.getName(), nextScreen(view).getComponent().getClassName());
		view.findViewById(R.id.btnGroupLeads).performClick();
		assertEquals(LeadsListGroupActivity.class.getName(), nextScreen(view).getComponent().getClassName());
		// Opening the group's leads also sets AppConstants.leadsTitle to the group name.
		assertEquals("Spring fair", AppConstants.leadsTitle);
		view.findViewById(R.id.btnGroupTasks).performClick();
		assertEquals(TaskListGroupActivity.class.getName(), nextScreen(view).getComponent().getClassName());
	}

	@Test
	public void anEditedGroupIsSavedAndTheGroupScreenReopens() throws Exception {
		String me = signedIn("h5@example.com");
		Map<String, String> row = group(me, "7201", "Spring fair", LocalDate.of(2026, 3, 5));
		AppConstants.leadGroupId = "7201";
		Intent intent = new Intent().putExtra("leadGroupId", "7201");
		EditGroupActivity edit = Robolectric.buildActivity(EditGroupActivity.class, intent).setup().get();
		settle(20);
		// The editor shows the date as month/day/year. A date typed that way is stored in ISO
		// form, as asserted after saving.
		assertEquals("03/05/2026", edit.dateEditText.getText().toString());
		edit.groupNameEditText.setText("Summer fair");
		edit.dateEditText.setText("06/07/2026");
		tap(edit.findViewById(R.id.NotesButton));
		Intent notes = shadowOf(edit).getNextStartedActivity();
		assertEquals(NoteActivity.class.getName(), notes.getComponent().getClassName());
		assertEquals("first\nsecond", notes.getStringExtra("note"));
		// Simulates the notes screen returning an extra line, which becomes part of what Save
		// sends.
		shadowOf(edit).receiveResult(notes, Activity.RESULT_OK, new Intent().putExtra("note", "first\nsecond\nthird"));
		edit.findViewById(R.id.SaveButton).performClick();
		assertEquals(ViewGroup.class.getName(), nextScreen(edit).getComponent().getClassName());
		assertEquals("Summer fair", row.get("lead_group_name"));
		assertEquals("2026-06-07", row.get("lead_group_date"));
		// Fields the editor did not touch keep their stored values.
		assertEquals("Kim", row.get("contact_person"));

		edit.findViewById(R.id.multipleNotes).performClick();
		Intent all = shadowOf(edit).getNextStartedActivity();
		// Multiple_notes carries the group id, and the notes list for it is expected to hold three
		// entries after the save.
		assertEquals("7201", all.getStringExtra("Multiple_notes"));
		edit_lead_groups_multiple_notes list = Robolectric.buildActivity(edit_lead_groups_multiple_notes.class, all).setup().get();
		settle(20);
		assertEquals(3, ((ListView) list.findViewById(R.id.notesList)).getAdapter().getCount());
	}

	@Test
	public void aGroupsLeadsAreListedAndATapOpensTheLead() throws Exception {
		String me = signedIn("h6@example.com");
		group(me, "7301", "Spring fair", LocalDate.now());
		synchronized (Store.class) {
			Store.rows("lead").add(new HashMap<>(Map.of("leadId", "601", "user_id", me, "eventId", "7301", "firstName", "Lee", "lastName", "Ann",
					"company", "Acme", "lead_status", "1", "addedLeadType", "1")));
			Store.rows("lead").add(new HashMap<>(Map.of("leadId", "602", "user_id", me, "eventId", "41", "firstName", "Kim", "lastName", "Bo")));
		}
		AppConstants.leadGroupId = "7301";
		LeadsListGroupActivity leads = Robolectric.buildActivity(LeadsListGroupActivity.class).setup().get();
		settle(20);
		assertEquals(1, leads.leadsListView.getAdapter().getCount());
		leads.leadsListView.performItemClick(leads.leadsListView.getAdapter().getView(0, null, leads.leadsListView), 0, 0);
		assertEquals(viewpage.class.getName(), nextScreen(leads).getComponent().getClassName());
		assertEquals("601", AppConstants.currentLeadId);
		// Tapping the lead sets AppConstants.currentLeadId and the full name, first name then
		// last, before the lead screen opens.
		assertEquals("Lee Ann", AppConstants.selectedFullName);
	}

	@Test
	public void offlineANewGroupIsKeptOnTheDeviceAndListedFromIt() throws Exception {
		signedIn("h7@example.com");
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info, the app treats the device as offline, so the group is kept
		// only on the device.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		AddGroupActivity add = Robolectric.buildActivity(AddGroupActivity.class).setup().get();
		add.eventAutoComplete.setText("Garage sale");
		add.saveButton.performClick();
		settle(20);
		assertTrue(add.isFinishing());
		assertEquals(0, Store.rows("lead_group").stream().filter(g -> g.get("user_id").equals(AppUtils.userId)).count());
		GroupsListActivity list = Robolectric.buildActivity(GroupsListActivity.class).setup().get();
		settle(20);
		LinearLayout rows = list.findViewById(R.id.EventsListLinearLayout);
		// Offline, each list row wraps the name one layout deeper than online, so the name is read
		// through the row's first child.
		TextView name = ((LinearLayout) rows.getChildAt(0)).getChildAt(0).findViewById(R.id.EventNameTextView);
		assertEquals("Garage sale", name.getText().toString());
	}

	@Test
	public void aManagerPicksATeamMemberAndSeesTheirGroups() throws Exception {
		// The member registers first and the manager signs in last, so AppUtils.userId holds the
		// manager. Setting reportsTo on the member's record makes the member report to the
		// manager.
		LoginTest.register("h8b@example.com", "secret99", 12);
		String me = signedIn("h8@example.com");
		String member = Store.find("h8b@example.com").get("userId");
		Store.user(member).put("reportsTo", me);
		group(member, "7601", "Their fair", LocalDate.now());
		AppConstants.selectedPeriodCode = null;
		GroupsListActivity list = Robolectric.buildActivity(GroupsListActivity.class).setup().get();
		settle(20);
		LinearLayout rows = list.findViewById(R.id.EventsListLinearLayout);
		// The manager has no groups, so nothing is listed until a member is picked.
		assertNull(rows.findViewById(R.id.EventNameTextView));
		list.findViewById(R.id.imgFilter).performClick();
		assertTrue(list.eventDialog.isShowing());
		assertEquals(2, list.userSpinner.getAdapter().getCount());
		// The order of userIds is not fixed by the test, so it picks whichever index holds the
		// member.
		list.userSpinner.setSelection(list.userIds[0].equals(member) ? 0 : 1);
		settle(20);
		assertEquals("THEIR FAIR", ((TextView) rows.getChildAt(0).findViewById(R.id.EventNameTextView)).getText().toString());
	}
}
