/*
 * Tests team management reached from home through settings: the hierarchy switch, per-member
 * export permission, and deleting, transferring and locating a member. team() registers a member,
 * signs the owner in and links the member to them in the server Store, so tests start with one
 * team member, Max Roe. List screens load their rows in the background, so firstRow() waits for
 * the adapter and lays out the list before the first row's buttons are clicked. Results are
 * checked against the dialog message and the member's record in Store. Static state a test
 * changes, such as AppConstants.hierarchy, is reset at the end of that test.
 */
package com.selvotor.mobileapps.mleadsenterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selvotor.mobileapps.mleadsenterprise.modules.home.HomeActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.ManageExportAbility;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.Settings;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.TeamManagement;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.TeamMemberManagement;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import ee.AppConstants;
import server.Store;

public class HomeTeamTest extends AppTest {
	/** Signs the owner in with one member who reports to them, and opens team management from home through settings. */
	static TeamManagement team(String owner, String member) throws Exception {
		// Registered before the owner signs in and linked afterwards, because the link uses
		// AppUtils.userId, which holds the owner's id once signed in.
		LoginTest.register(member, "secret99", 0);
		HomeActivity home = HomeTest.home(owner, 12);
		Store.find(member).putAll(Map.of("reportsTo", AppUtils.userId, "firstName", "Max", "lastName", "Roe"));
		home.findViewById(R.id.SettingsButton).performClick();
		Settings settings = HomeTest.open(Settings.class, home);
		settings.findViewById(R.id.textteam).performClick();
		return HomeTest.open(TeamManagement.class, settings);
	}

	/** Lets the screen's loading thread fill the list, and gives its first row. */
	static android.view.View firstRow(ListView list) throws InterruptedException {
		// Polls for the adapter, at most 100 rounds of main-looper idle plus a 100 ms sleep.
		for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		// populateItems builds the list's child views from the adapter, so getChildAt(0) has a row
		// to return.
		shadowOf(list).populateItems();
		return list.getChildAt(0);
	}

	@Test
	public void theHierarchySwitchIsStoredOnTheServerAndShown() throws Exception {
		TeamManagement team = team("boss1@example.com", "max1@example.com");
		// A fresh owner starts on the three-level text. After confirming, the owner's server row
		// must store hierarchy "1" and the label must switch to the entire-hierarchy text.
		assertEquals(team.getString(R.string.set_teammember_3_level_hierarchy), team.hierarchyText.getText().toString());
		team.findViewById(R.id.btnTeamHierarchy).performClick();
		assertEquals(team.getString(R.string.hierarchy_change_confirm), dialogMessage());
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
		assertEquals(team.getString(R.string.hierarchy_update_success), dialogMessage());
		assertEquals("1", Store.find("boss1@example.com").get("hierarchy"));
		assertEquals(team.getString(R.string.set_teammember_entire_hierarchy), team.hierarchyText.getText().toString());
		// AppConstants.hierarchy is static, so it is set back to "0" for later tests.
		AppConstants.hierarchy = "0";
	}

	@Test
	public void unTickingAMemberTakesAwayTheirExportPermission() throws Exception {
		TeamManagement team = team("boss2@example.com", "max2@example.com");
		team.findViewById(R.id.btnManageExportAbility).performClick();
		ManageExportAbility export = HomeTest.open(ManageExportAbility.class, team);
		android.view.View row = firstRow((ListView) export.findViewById(R.id.listTeamMember));
		assertEquals("Max Roe", ((TextView) row.findViewById(R.id.txtLeadName)).getText().toString());
		CheckBox allowed = row.findViewById(R.id.chforUnshared);
		// The member starts with export allowed. One click unticks the box, and Update must write
		// export_allowed "0" to their server row.
		assertEquals(true, allowed.isChecked());
		allowed.performClick();
		export.findViewById(R.id.btnUpdate).performClick();
		assertEquals(export.getString(R.string.export_ability_updated), dialogMessage());
		assertEquals("0", Store.find("max2@example.com").get("export_allowed"));
	}

	@Test
	public void aDeletedMemberLeavesTheServerAndTheList() throws Exception {
		TeamManagement team = team("boss3@example.com", "max3@example.com");
		team.findViewById(R.id.btnTeamMemberManagement).performClick();
		TeamMemberManagement members = HomeTest.open(TeamMemberManagement.class, team);
		ListView list = members.findViewById(R.id.listview_teammember);
		firstRow(list).findViewById(R.id.btnDeleteMember).performClick();
		// Delete asks first; after OK the member's row must be gone from Store and the list
		// adapter must hold no rows.
		assertEquals(members.getString(R.string.do_u_want_to_delete_teammember), dialogMessage());
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
		assertEquals(members.getString(R.string.teammember_deleted), dialogMessage());
		assertNull(Store.find("max3@example.com"));
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void aMemberIsTransferredToANewPersonButNotToAnEmailInUse() throws Exception {
		TeamManagement team = team("boss4@example.com", "max4@example.com");
		String memberId = Store.find("max4@example.com").get("userId");
		team.findViewById(R.id.btnTeamMemberManagement).performClick();
		TeamMemberManagement members = HomeTest.open(TeamMemberManagement.class, team);
		ListView list = members.findViewById(R.id.listview_teammember);
		// The first pass uses the owner's own address, already taken, so the transfer must fail;
		// the second uses a new address and must succeed.
		for (String email : new String[] {"boss4@example.com", "kim4@example.com"}) {
			firstRow(list).findViewById(R.id.btnTransferMember).performClick();
			android.app.Dialog form = ShadowDialog.getLatestDialog();
			((EditText) form.findViewById(R.id.edtFirstName)).setText("Kim");
			((EditText) form.findViewById(R.id.edtLastName)).setText("Ng");
			((EditText) form.findViewById(R.id.edtEmailID)).setText(email);
			form.findViewById(R.id.btnOKEmail).performClick();
			assertEquals(members.getString(R.string.transfer_teammember_confirm), dialogMessage());
			ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
			String expected = email.startsWith("boss") ? members.getString(R.string.teammem_tarnsfered_failed_as_email_exist) : members.getString(R.string.teammem_transfered_success);
			assertEquals(expected, dialogMessage());
			// The result dialog is closed so the next pass's form becomes the latest dialog.
			ShadowDialog.getLatestDialog().dismiss();
		}
		// The member is looked up by id, not email, because the transfer replaced their email and
		// names.
		assertEquals("Kim", Store.user(memberId).get("firstName"));
		assertEquals("kim4@example.com", Store.user(memberId).get("email"));

		// With offline(true) set, the same transfer must still end with the progress dialog
		// closed. await waits for that, and offline is switched back before the check.
		FollowupActionTest.offline(true);
		firstRow(list).findViewById(R.id.btnTransferMember).performClick();
		android.app.Dialog form = ShadowDialog.getLatestDialog();
		((EditText) form.findViewById(R.id.edtFirstName)).setText("Lee");
		((EditText) form.findViewById(R.id.edtLastName)).setText("Ng");
		((EditText) form.findViewById(R.id.edtEmailID)).setText("lee4@example.com");
		form.findViewById(R.id.btnOKEmail).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
		FollowupActionTest.await(() -> !members.progressDialog.isShowing());
		FollowupActionTest.offline(false);
		assertFalse(members.progressDialog.isShowing());
	}

	@Test
	public void aSignedInMemberIsShownOnTheMapAndOneNeverSignedInIsNot() throws Exception {
		TeamManagement team = team("boss5@example.com", "max5@example.com");
		team.findViewById(R.id.btnTeamMemberManagement).performClick();
		TeamMemberManagement members = HomeTest.open(TeamMemberManagement.class, team);
		// A member with no location on record gets a toast instead of the map.
		firstRow(members.findViewById(R.id.listview_teammember)).findViewById(R.id.location_add).performClick();
		assertEquals("Team member is not logged in", ShadowToast.getTextOfLatestToast());

		// Coordinates are added to the member's row and the members are reloaded. Clearing the
		// adapter makes firstRow wait for the reloaded one instead of reusing the old rows.
		Store.find("max5@example.com").putAll(Map.of("lat", "18.52", "long", "73.85"));
		members.loadTeamMembers();
		ListView list = members.findViewById(R.id.listview_teammember);
		list.setAdapter(null);
		firstRow(list).findViewById(R.id.location_add).performClick();
		// The map screen must get the coordinates as doubles and the member's full name.
		Intent map = shadowOf(members).getNextStartedActivity();
		assertEquals(Location_show.class.getName(), map.getComponent().getClassName());
		assertEquals(18.52, map.getDoubleExtra("LATITUDE", 0), 1e-9);
		assertEquals(73.85, map.getDoubleExtra("LONGITUDE", 0), 1e-9);
		assertEquals("Max Roe", map.getStringExtra("TEAM"));
	}

	@Test
	public void aTransferNeedsAllThreeFieldsAndAValidEmail() throws Exception {
		TeamManagement team = team("boss6@example.com", "max6@example.com");
		team.findViewById(R.id.btnTeamMemberManagement).performClick();
		TeamMemberManagement members = HomeTest.open(TeamMemberManagement.class, team);
		firstRow(members.findViewById(R.id.listview_teammember)).findViewById(R.id.btnTransferMember).performClick();
		android.app.Dialog form = ShadowDialog.getLatestDialog();
		((EditText) form.findViewById(R.id.edtFirstName)).setText("Kim");
		((EditText) form.findViewById(R.id.edtEmailID)).setText("kim6@example.com");
		form.findViewById(R.id.btnOKEmail).performClick();
		assertEquals(members.getString(R.string.transfer_fields_required), dialogMessage());
		ShadowDialog.getShownDialogs().stream().filter(d -> d != form).forEach(android.app.Dialog::dismiss);
		((EditText) form.findViewById(R.id.edtLastName)).setText("Ng");
		((EditText) form.findViewById(R.id.edtEmailID)).setText("kim6-at-example");
		form.findViewById(R.id.btnOKEmail).performClick();
		assertEquals(members.getString(R.string.EmailInvalidHint), dialogMessage());
		assertEquals("Max", Store.find("max6@example.com").get("firstName"));
	}
}
