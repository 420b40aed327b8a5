/*
 * Robolectric tests for a lead's opportunities: adding, editing, deleting and read-only viewing,
 * plus the lead detail's revenue and address pages. Tests seed a lead and opportunity rows in the
 * Store. They reach OpportunityList from the lead detail screen (viewpage) and open the
 * Opportunity form from the list's buttons. Then they check stored rows and shown values. Static
 * state links the screens: AppConstants.selectedLeadId picks the lead,
 * AppConstants.isEditOpportunity marks an edit, and AppUtils.userType decides access. The waitFor
 * and save helpers poll for at most 100 rounds of 100 ms.
 */
package com.selvotor.mobileapps.mleadsenterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.selvotor.mobileapps.mleadsenterprise.modules.event.ViewEvent;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.Opportunity;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.OpportunityList;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.ViewLeadAddress;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.ViewLeadOpportunity;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.viewpage;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ee.AppConstants;
import server.Store;

public class OpportunityTest extends AppTest {
	/** A lead's detail screen, as a lead list opens it, then its opportunities once loaded. */
	static OpportunityList opportunitiesOf(String leadId) throws Exception {
		// The detail screen is built without an intent, so the lead it shows comes from this
		// static field.
		AppConstants.selectedLeadId = leadId;
		viewpage detail = Robolectric.buildActivity(viewpage.class).setup().get();
		detail.findViewById(R.id.opportunitybtn).performClick();
		Intent intent = nextScreen(detail);
		// Confirms the opportunities button leads to the list before the list is built from that
		// same intent.
		assertEquals(OpportunityList.class.getName(), intent.getComponent().getClassName());
		OpportunityList list = Robolectric.buildActivity(OpportunityList.class, intent).setup().get();
		waitFor(list);
		return list;
	}

	static void waitFor(OpportunityList list) throws Exception {
		// Polls up to 100 times, sleeping 100 ms and running posted main-thread work each time,
		// about ten seconds at most. It stops as soon as no progress dialog is showing and does
		// not fail on timeout.
		for (int i = 0; i < 100 && list.progressDialog != null && list.progressDialog.isShowing(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Returns the same mutable map that is stored, so a test can see in-place server updates
	 * through it. status_id "2" opens as status position 1.
	 */
	static Map<String, String> opportunity(String leadId, String id, String name) {
		Map<String, String> row = new HashMap<>(Map.of("id", id, "lead_id", leadId, "opportunity_name", name, "periods", "Quarterly",
				"targetAmount", "500", "targetFutureAmount", "0", "targetCloseDate", "12/31/2026", "nextStepDate", "0000-00-00",
				"probabilityClosePer", "40%", "status_id", "2"));
		synchronized (Store.class) {
			Store.rows("opportunity").add(row);
		}
		return row;
	}

	static String leadOf(String email) throws Exception {
		String me = LeadsListTest.signedIn(email);
		// Derives a lead id from the email hash, masked to its low 24 bits, so it lies in 0 to
		// 16,777,215.
		String leadId = String.valueOf(email.hashCode() & 0xffffff);
		LeadsListTest.lead(me, leadId, "9501", "Ada", "Byron", "Acme", "2");
		return leadId;
	}

	static Opportunity open(Intent intent) {
		return Robolectric.buildActivity(Opportunity.class, intent).setup().get();
	}

	static void save(Opportunity screen) throws Exception {
		screen.cmdSubmit.performClick();
		// Polls until the form finishes itself after the save reply, up to about ten seconds, then
		// asserts it did.
		for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(screen.isFinishing());
	}

	@Test
	public void anAddedOpportunityIsStoredAndListed() throws Exception {
		String leadId = leadOf("olga.e8@example.com");
		OpportunityList list = opportunitiesOf(leadId);
		// With no opportunities yet, the empty-state image is shown.
		assertEquals(View.VISIBLE, list.noOpportunityImage.getVisibility());
		list.addLayout.performClick();
		Opportunity add = open(nextScreen(list));
		add.opporName.setText("Fleet deal");
		add.edt_target_amount.setText("1200");
		// Period position 3 is stored as "Yearly".
		add.spn_periods.setSelection(3);
		// Status ids are position plus one: position 2 is stored as status_id "3" and listed as
		// "Won". Likewise, status_id "2" in the edit test opens at position 1.
		add.spnProbabilityStatus.setSelection(2);
		save(add);
		Map<String, String> stored;
		synchronized (Store.class) {
			stored = Store.rows("opportunity").stream().filter(o -> leadId.equals(o.get("lead_id"))).findFirst().get();
		}
		assertEquals("Fleet deal", stored.get("opportunity_name"));
		assertEquals("Yearly", stored.get("periods"));
		assertEquals("3", stored.get("status_id"));
		assertEquals(AppUtils.userId, stored.get("user_id"));
		// Calling onResume directly makes the list reload from the server, so the new row shows.
		list.onResume();
		waitFor(list);
		assertEquals(1, list.taskLayout.getChildCount());
		assertEquals("Fleet deal", ((TextView) list.taskLayout.getChildAt(0).findViewById(R.id.taskSubjectTextView)).getText());
		assertEquals("Won", ((TextView) list.taskLayout.getChildAt(0).findViewById(R.id.taskStatusTextView)).getText());
	}

	@Test
	public void editingAnOpportunityStartsFromItsValuesAndChangesIt() throws Exception {
		String leadId = leadOf("eric.e8@example.com");
		Map<String, String> row = opportunity(leadId, "9601", "Old name");
		OpportunityList list = opportunitiesOf(leadId);
		// Touching a row tagged with its id selects it and reveals the action strip with edit,
		// delete and view.
		LeadsListTest.touch(list.taskLayout.findViewWithTag("9601"));
		assertEquals(View.VISIBLE, list.actionStrip.getVisibility());
		list.editButton.performClick();
		Opportunity edit = open(nextScreen(list));
		assertEquals("Old name", edit.opporName.getText().toString());
		assertEquals("500", edit.edt_target_amount.getText().toString());
		// The seeded nextStepDate is all zeros, and the form shows an empty end date for it.
		assertEquals("", edit.edtEndDate.getText().toString());
		assertEquals("40%", edit.spnProbabilityClosing.getSelectedItem());
		assertEquals(1, edit.spnProbabilityStatus.getSelectedItemPosition());
		edit.opporName.setText("New name");
		save(edit);
		// The server updates the seeded map in place, so the returned row reflects the edit.
		assertEquals("New name", row.get("opportunity_name"));
		// Saving clears the static edit flag, so a later add is not treated as an edit.
		assertFalse(AppConstants.isEditOpportunity);
	}

	@Test
	public void deletingAnOpportunityRemovesItOnTheServer() throws Exception {
		String leadId = leadOf("dana.e8@example.com");
		opportunity(leadId, "9611", "Gone soon");
		opportunity(leadId, "9612", "Stays");
		OpportunityList list = opportunitiesOf(leadId);
		LeadsListTest.touch(list.taskLayout.findViewWithTag("9611"));
		list.deleteButton.performClick();
		// Confirms the delete dialog; nothing is removed before that.
		LeadsListTest.yes();
		// The deleted row's view is hidden, not removed from the layout.
		assertEquals(View.GONE, list.taskLayout.findViewWithTag("9611").getVisibility());
		synchronized (Store.class) {
			List<Map<String, String>> left = Store.rows("opportunity");
			assertTrue(left.stream().noneMatch(o -> "9611".equals(o.get("id"))));
			assertTrue(left.stream().anyMatch(o -> "9612".equals(o.get("id"))));
		}
	}

	@Test
	public void aRestrictedUserOnlyViewsOpportunities() throws Exception {
		String leadId = leadOf("vera.e8@example.com");
		opportunity(leadId, "9621", "Look only");
		// User type "T" is the restricted role: it hides add and edit and leaves only view.
		AppUtils.userType = "T";
		OpportunityList list = opportunitiesOf(leadId);
		assertEquals(View.GONE, list.addLayout.getVisibility());
		assertEquals(View.GONE, list.editButton.getVisibility());
		LeadsListTest.touch(list.taskLayout.findViewWithTag("9621"));
		list.viewTaskImage.performClick();
		Opportunity view = open(nextScreen(list));
		assertEquals("Look only", view.opporName.getText().toString());
		assertFalse(view.opporName.isEnabled());
		// In view mode the fields are disabled and the submit button is hidden.
		assertEquals(View.INVISIBLE, view.cmdSubmit.getVisibility());
		// Restores the static role and edit flag so later tests run with full access.
		AppConstants.isEditOpportunity = false;
		AppUtils.userType = AppUtils.fullAccessRole;
	}

	@Test
	public void anOpportunityNeedsAName() throws Exception {
		leadOf("nina.e8@example.com");
		Opportunity add = open(new Intent(RuntimeEnvironment.getApplication(), Opportunity.class));
		add.cmdSubmit.performClick();
		// An empty name is refused first. The dialog is then dismissed so the next check reads a
		// fresh one.
		assertEquals(add.getString(R.string.opp_name_VALIDATION), dialogMessage());
		ShadowDialog.getLatestDialog().dismiss();
		add.opporName.setText("Deal \"X\"");
		add.cmdSubmit.performClick();
		// A double quote in the name is refused as a special character.
		assertEquals(add.getString(R.string.no_special_char), dialogMessage());
	}

	@Test
	public void theLeadDetailShowsTheLeadsRevenueFieldsAndAddress() throws Exception {
		String me = LeadsListTest.signedIn("rhea.e8@example.com");
		Map<String, String> e = EventsTest.event(me, "9531", "Revenue fair", LocalDate.now());
		// the lead's revenue form (EditOpportunity) stores the probability without its "%"
		Map<String, String> lead = new HashMap<>(Map.of("leadId", "9532", "user_id", me, "eventId", "9531", "firstName", "Ada",
				"lastName", "Byron", "targerAmount", "700", "targetFutureAmount", "0", "periods", "Quarterly", "probabilityClosePer", "40"));
		// Map.of takes at most ten pairs, so the address fields are added with a second call.
		lead.putAll(Map.of("street", "1 Quay", "city", "Cork", "zip", "T12"));
		synchronized (Store.class) {
			Store.rows("lead").add(lead);
		}
		ViewEvent event = EventsTest.viewEvent(e);
		viewpage detail = EventsTest.leadDetail(event);
		detail.findViewById(R.id.btnViewOpportunity).performClick();
		ViewLeadOpportunity revenue = HomeTest.open(ViewLeadOpportunity.class, detail);
		assertEquals("700", revenue.targetView.getText().toString());
		// A future amount of "0" is shown as an empty field.
		assertEquals("", revenue.futureTargetView.getText().toString());
		assertEquals("Quarterly", revenue.periodSpinner.getSelectedItem());
		// The stored "40" is matched to the spinner entry "40%".
		assertEquals("40%", revenue.probabilitySpinner.getSelectedItem());
		detail.findViewById(R.id.btnViewAddress).performClick();
		ViewLeadAddress address = HomeTest.open(ViewLeadAddress.class, detail);
		assertEquals("1 Quay", ((TextView) address.findViewById(R.id.edtStreet)).getText().toString());
		// City and zip are joined with a space to check both in one assertion, giving "Cork T12".
		assertEquals("Cork T12", ((TextView) address.findViewById(R.id.edtCity)).getText() + " " + ((TextView) address.findViewById(R.id.edtZip)).getText());
	}
}
