/*
 * Covers the bulk lead actions started from an organizer's event screen: share, unshare, transfer,
 * delete, SMS and picking leads for a meeting. The organizer helper signs in, stores an event with
 * two leads and opens its screen. The other helpers wait for the lead selection screen and read
 * results back from the Store tables. Each action passes through SelectLeads, where rows are
 * checked and saved, and the test then checks the resulting dialog text and the stored rows.
 */
package com.selvotor.mobileapps.mleadsenterprise;

import static com.selvotor.mobileapps.mleadsenterprise.EventsTest.event;
import static com.selvotor.mobileapps.mleadsenterprise.EventsTest.lead;
import static com.selvotor.mobileapps.mleadsenterprise.EventsTest.viewEvent;
import static com.selvotor.mobileapps.mleadsenterprise.EventsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.selvotor.mobileapps.mleadsenterprise.modules.event.SelectLeads;
import com.selvotor.mobileapps.mleadsenterprise.modules.event.ShareLeads;
import com.selvotor.mobileapps.mleadsenterprise.modules.event.UnSharedLead;
import com.selvotor.mobileapps.mleadsenterprise.modules.event.ViewEvent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.List;
import java.util.stream.Collectors;

import ee.AppConstants;
import server.Store;

public class EventLeadsTest extends AppTest {
	/** An organizer with one event and its leads Adam Ray (…502) and Zoe Park (…501, no phone); returns the event's screen. */
	static ViewEvent organizer(String email, String eventId) throws Exception {
		// Signing in sets AppUtils.userId, which later tests reuse as the organizer id.
		String me = GroupsTest.signedIn(email);
		event(me, eventId, "Lead Fair", LocalDate.now());
		lead(me, eventId, eventId + "1", "Zoe", "Park");
		lead(me, eventId, eventId + "2", "Adam", "Ray");
		synchronized (Store.class) {
			// Clearing one lead's phone lets the SMS test show that leads without a phone are left
			// out.
			Store.rows("lead").stream().filter(l -> (eventId + "1").equals(l.get("leadId"))).findFirst().get().put("phone", "");
		}
		return viewEvent(Store.rows("event").stream().filter(e -> eventId.equals(e.get("eventId"))).findFirst().get());
	}

	static SelectLeads select(Activity from, int count) throws Exception {
		SelectLeads select = HomeTest.open(SelectLeads.class, from);
		// The adapter fills in after the screen opens, so this waits for the expected lead count.
		waitFor(() -> select.leadsListView.getAdapter() != null && select.leadsListView.getAdapter().getCount() == count);
		return select;
	}

	static List<String> eventLeadIds(String eventId) {
		synchronized (Store.class) {
			// Sorted so the result can be compared with a fixed list whatever order the rows were
			// stored in.
			return Store.rows("lead").stream().filter(l -> eventId.equals(l.get("eventId"))).map(l -> l.get("leadId")).sorted().collect(Collectors.toList());
		}
	}

	static void clickOk() {
		// Presses OK on the newest dialog, which here is the confirmation shown before a delete.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
	}

	/** Opens Share Leads from the event, picks its one team member and waits for that member's lead selection. */
	static SelectLeads shareToTheOneMember(ViewEvent view) throws Exception {
		view.findViewById(R.id.btnShareLeads).performClick();
		ShareLeads share = HomeTest.open(ShareLeads.class, view);
		ListView members = share.findViewById(R.id.allleads_listview);
		waitFor(() -> members.getAdapter() != null && members.getAdapter().getCount() == 1);
		members.performItemClick(members.getAdapter().getView(0, null, members), 0, 0);
		// The member's selection screen offers both event leads.
		return select(share, 2);
	}

	@Test
	public void leadsAreSharedWithATeamMemberThenUnshared() throws Exception {
		ViewEvent view = organizer("el1@example.com", "180000051");
		LoginTest.register("el1m@example.com", "secret99", 12);
		String member = Store.find("el1m@example.com").get("userId");
		// Reporting to the signed-in organizer makes this user the one team member offered;
		// removing the link later makes the share fail.
		Store.find("el1m@example.com").put("reportsTo", com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils.userId);

		SelectLeads select = shareToTheOneMember(view);
		// The chosen member's id travels to the selection screen in the leadid extra.
		assertEquals(member, select.getIntent().getStringExtra("leadid"));
		// Row 0 is the lead whose id ends in 2, as the share row asserted below shows.
		select.leadsListView.setItemChecked(0, true);
		select.saveButton.performClick();
		assertEquals(select.getString(R.string.sharing_leads_success), dialogMessage());
		// Dismissed so the unshare step reads its own dialog and not this one.
		ShadowDialog.getLatestDialog().dismiss();
		synchronized (Store.class) {
			assertEquals(List.of("180000051" + "2/" + member), Store.rows("lead_share").stream().map(s -> s.get("leadId") + "/" + s.get("shared_with")).collect(Collectors.toList()));
		}

		view.findViewById(R.id.btnUnshareLeads).performClick();
		UnSharedLead unshare = HomeTest.open(UnSharedLead.class, view);
		waitFor(() -> unshare.leadListView.getAdapter() != null && unshare.leadListView.getAdapter().getCount() == 2);
		assertEquals("Adam", unshare.displayedItems.get(1).firstName);
		// Row 1 on the unshare screen is the shared lead, so checking it removes the only share
		// row.
		unshare.leadListView.setItemChecked(1, true);
		unshare.saveButton.performClick();
		assertEquals(unshare.getString(R.string.unshare_leads_success), dialogMessage());
		synchronized (Store.class) {
			assertTrue(Store.rows("lead_share").isEmpty());
		}
	}

	@Test
	public void aShareTheServerRefusesIsNotReportedAsShared() throws Exception {
		ViewEvent view = organizer("el6@example.com", "180000056");
		LoginTest.register("el6m@example.com", "secret99", 12);
		Store.find("el6m@example.com").put("reportsTo", com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils.userId);
		SelectLeads select = shareToTheOneMember(view);
		// Dropping the link after the member was chosen makes the save fail, so no share row may
		// be stored.
		Store.find("el6m@example.com").remove("reportsTo");
		select.leadsListView.setItemChecked(0, true);
		select.saveButton.performClick();
		assertEquals(select.getString(R.string.sharing_leads_error_msg), dialogMessage());
		synchronized (Store.class) {
			assertTrue(Store.rows("lead_share").stream().noneMatch(s -> "180000056".equals(s.get("eventId"))));
		}
	}

	@Test
	public void checkedLeadsAreTransferredToATeamMember() throws Exception {
		ViewEvent view = organizer("el5@example.com", "180000055");
		LoginTest.register("el5m@example.com", "secret99", 12);
		String member = Store.find("el5m@example.com").get("userId");
		Store.find("el5m@example.com").put("reportsTo", com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils.userId);
		view.findViewById(R.id.btnTransferLeads).performClick();
		ShareLeads share = HomeTest.open(ShareLeads.class, view);
		ListView members = share.findViewById(R.id.allleads_listview);
		waitFor(() -> members.getAdapter() != null && members.getAdapter().getCount() == 1);
		members.performItemClick(members.getAdapter().getView(0, null, members), 0, 0);
		SelectLeads select = select(share, 2);
		assertEquals("Transfer", select.getIntent().getStringExtra("Where"));
		// Row 1 is the lead ending in 1; after the transfer its user_id is the member's.
		select.leadsListView.setItemChecked(1, true);
		select.saveButton.performClick();
		assertEquals(select.getString(R.string.transfer_leads_success), dialogMessage());
		synchronized (Store.class) {
			assertEquals(member, Store.rows("lead").stream().filter(l -> "1800000551".equals(l.get("leadId"))).findFirst().get().get("user_id"));
		}
		// csvSaved is static, so it is reset here to keep it from carrying into later tests.
		ViewEvent.csvSaved = false;
	}

	@Test
	public void checkedLeadsOfAnEventAreDeleted() throws Exception {
		ViewEvent view = organizer("el2@example.com", "180000052");
		lead(com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils.userId, "180000052", "1800000523", "Cy", "Lo");
		view.findViewById(R.id.btnDeleteLeads).performClick();
		SelectLeads select = select(view, 3);
		// Every lead starts checked on the delete screen.
		assertEquals(3, select.leadsListView.getCheckedItemCount());
		// Unchecking the third row spares the lead ending in 1. The other two are deleted once OK
		// confirms.
		select.leadsListView.setItemChecked(2, false);
		select.saveButton.performClick();
		clickOk();
		assertEquals(select.getString(R.string.leads_delete_success), dialogMessage());
		assertEquals(List.of("1800000521"), eventLeadIds("180000052"));
	}

	@Test
	public void anSmsGoesToTheCheckedLeadsWithAPhone() throws Exception {
		ViewEvent view = organizer("el3@example.com", "180000053");
		view.findViewById(R.id.btnSmsLeads).performClick();
		// Only one lead is offered, because the other has an empty phone.
		SelectLeads select = select(view, 1);
		select.leadsListView.setItemChecked(0, true);
		select.saveButton.performClick();
		Intent sms = shadowOf(select.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The one checked number is followed by a semicolon in the smsto address.
		assertEquals("smsto:5550532;", sms.getDataString());
		// The selection screen finishes after handing off to the messaging app.
		assertTrue(select.isFinishing());
	}

	@Test
	public void aMeetingPicksLeadsOfItsEvent() throws Exception {
		organizer("el4@example.com", "180000054");
		// The meeting's event id picks whose leads are listed; the leadid extra names a lead that
		// is already picked.
		AppConstants.meetingEventId = "180000054";
		Intent intent = new Intent().putExtra("leadid", "1800000541").putExtra("Where", "Meeting");
		SelectLeads select = Robolectric.buildActivity(SelectLeads.class, intent).setup().get();
		waitFor(() -> select.leadsListView.getAdapter() != null && select.leadsListView.getAdapter().getCount() == 2);
		// The lead from the extra, the one ending in 1, starts checked at row 1.
		assertTrue(select.leadsListView.isItemChecked(1));
		select.leadsListView.setItemChecked(0, true);
		select.saveButton.performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
		// The result lists the newly checked row 0 first and then the preselected lead, joined by
		// a comma.
		assertEquals("1800000542,1800000541", shadowOf(select).getResultIntent().getStringExtra("returnKey2"));
	}
}
