/*
 * Tests of four screens: the export of an event's leads to a Salesforce campaign, the completion
 * and saving of a quick lead from a group's list, the account menu with a nearby lead exchange,
 * and the opportunity editor. campaigns() builds the campaign list directly with the extras the
 * Salesforce sign-in would pass, and saveAndWait() presses save and then polls until the screen
 * finishes. Server effects are read from Store rows under the Store class lock. Background work is
 * waited for by polling, or through FollowupActionTest.await.
 */
package com.selvotor.mobileapps.mleadsenterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.modules.event.ViewEvent;
import com.selvotor.mobileapps.mleadsenterprise.modules.groups.LeadsListGroupActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.HomeActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.EditOpportunity;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.MyAccount;
import com.selvotor.mobileapps.mleadsenterprise.modules.myprofile.My_new_profile_info;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.NearbyShare;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.SalesforceListing;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.SearchClass;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.ViewQuickLead;

import com.google.android.gms.nearby.messages.Message;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Map;

import ee.AppConstants;
import server.Store;

public class LeadExportTest extends AppTest {
	/**
	 * A campaign response with totalSize 2 and two records, C1 "Spring" and C2 "Fall".
	 */
	static final String CAMPAIGNS = "{\"totalSize\":2,\"records\":[{\"Id\":\"C1\",\"Name\":\"Spring\"},{\"Id\":\"C2\",\"Name\":\"Fall\"}]}";

	/** The campaign list as the Salesforce sign-in hands it over for one event. */
	static SalesforceListing campaigns(String userId, String eventId, String response) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SalesforceListing.class).putExtra("accesstoken", "token-1")
				.putExtra("instanceurl", "https://crm.example").putExtra("event_id", eventId).putExtra("user_id", userId)
				.putExtra("response", response).putExtra("type", "1");
		return Robolectric.buildActivity(SalesforceListing.class, intent).setup().get();
	}

	static void saveAndWait(SalesforceListing screen) throws Exception {
		screen.saveButton.performClick();
		// The screen finishes only after its background export returns, so the test polls up to 50
		// times at 100 ms.
		for (int i = 0; i < 50 && !screen.isFinishing(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void anEventsLeadsGoToThePickedCampaign() throws Exception {
		String me = LeadsListTest.signedIn("sfdc.e8@example.com");
		Map<String, String> fair = EventsTest.event(me, "9402", "Expo", LocalDate.now());
		LeadsListTest.lead(me, "9401", "9402", "Ada", "Byron", "Acme", "2");
		synchronized (Store.class) {
			// A server-side campaign is added so the list opened from the event includes it.
			Store.rows("salesforce_campaign").add(Map.of("Id", "C9402", "Name", "Expo leads"));
		}
		ViewEvent event = EventsTest.viewEvent(fair);
		event.findViewById(R.id.btnSalesforce).performClick();
		SalesforceListing screen = HomeTest.open(SalesforceListing.class, event);
		// Records on the screen use lowercase keys "id" and "name", unlike the server row's "Id"
		// and "Name", so the lookup map is built that way.
		int picked = screen.campaignRecords.indexOf(Map.of("id", "C9402", "name", "Expo leads"));
		screen.campaignListView.performItemClick(null, picked, picked);
		saveAndWait(screen);
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		Map<String, String> export;
		synchronized (Store.class) {
			export = Store.rows("salesforce_export").stream().filter(e -> "9402".equals(e.get("eventId"))).findFirst().get();
		}
		assertEquals("C9402", export.get("campaign_id"));
		assertEquals("9401", export.get("leadIds"));
		// The export must carry an access token that the server issued as an OAuth token.
		assertTrue(Store.rows("oauth_token").stream().anyMatch(t -> t.get("access_token").equals(export.get("accesstoken"))));
	}

	@Test
	public void noCampaignsSaySoAndAFailedExportSaysItCouldNotConnect() throws Exception {
		String me = LeadsListTest.signedIn("sfnone.e8@example.com");
		// A response with totalSize 0 shows the no-campaigns text.
		assertEquals(View.VISIBLE, campaigns(me, "9412", "{\"totalSize\":0}").noCampaignText.getVisibility());
		// This list was built from the fixed token and instance URL, and the export made with them
		// is expected to fail: the screen shows the toast and still finishes.
		SalesforceListing screen = campaigns(me, "9412", CAMPAIGNS);
		screen.campaignListView.performItemClick(null, 0, 0);
		saveAndWait(screen);
		assertEquals("Unable to connect Salesforce", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aQuickNoteLeadIsCompletedAndSaved() throws Exception {
		String me = LeadsListTest.signedIn("quin.e8@example.com");
		EventsTest.event(me, "9430", "Expo soon", LocalDate.now().plusDays(2));
		GroupsTest.group(me, "9431", "Walk-ins", LocalDate.now());
		// A lead row with only a first name and an email is placed under group 9431.
		LeadReportsTest.add("lead", "user_id", me, "leadId", "9432", "eventId", "9431", "firstName", "Ada", "email", "ada@acme.example", "addedLeadType", "6");
		// The group list reads the group id from this static, so it must be set before the
		// activity is built.
		AppConstants.leadGroupId = "9431";
		LeadsListGroupActivity leads = Robolectric.buildActivity(LeadsListGroupActivity.class).setup().get();
		GroupsTest.settle(20);
		leads.leadsListView.performItemClick(leads.leadsListView.getAdapter().getView(0, null, leads.leadsListView), 0, 0);
		ViewQuickLead screen = HomeTest.open(ViewQuickLead.class, leads);
		// The screen loads the lead and the event spinner in the background. Saving before both
		// are ready would not test the loaded values.
		for (int i = 0; i < 50 && (screen.firstNameEdit.getText().length() == 0 || screen.eventSpinner.getOnItemSelectedListener() == null); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("ada@acme.example", screen.emailEdit.getText().toString());
		// An empty first name must stop the save with the FirstNameHint message.
		screen.firstNameEdit.setText("");
		screen.findViewById(R.id.btn_save).performClick();
		assertEquals(screen.getString(R.string.FirstNameHint), dialogMessage());
		ShadowDialog.getLatestDialog().dismiss();
		screen.firstNameEdit.setText("Adeline");
		// A non-ASCII last name checks that the stored value is kept intact.
		screen.lastNameEdit.setText("Inés");
		screen.findViewById(R.id.btn_save).performClick();
		assertEquals(SearchClass.class.getName(), nextScreen(screen).getComponent().getClassName());
		synchronized (Store.class) {
			Map<String, String> lead = Store.rows("lead").stream().filter(l -> "9432".equals(l.get("leadId"))).findFirst().get();
			assertEquals("Adeline", lead.get("firstName"));
			assertEquals("Inés", lead.get("lastName"));
			// The lead stays under group 9431 after the save.
			assertEquals("9431", lead.get("eventId"));
		}
	}

	@Test
	public void theAccountMenuOpensItsScreensAndANearbyExchangeSharesALink() throws Exception {
		String me = LeadsListTest.signedIn("nick.e8@example.com");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.E_acc).performClick();
		MyAccount account = Robolectric.buildActivity(MyAccount.class, nextScreen(home)).setup().get();
		account.findViewById(R.id.MyProfileButton).performClick();
		assertEquals(My_new_profile_info.class.getName(), nextScreen(account).getComponent().getClassName());
		account.findViewById(R.id.mynfc).performClick();
		NearbyShare nearby = Robolectric.buildActivity(NearbyShare.class, nextScreen(account)).setup().get();
		// The test waits until the published nearby message contains the user's email, since the
		// share data is built after the screen starts.
		FollowupActionTest.await(() -> new String(nearby.message.getContent()).contains("nick.e8@example.com"));
		assertTrue(nearby.shareData.contains("nick.e8@example.com"));
		assertTrue(new String(nearby.message.getContent()).contains("nick.e8@example.com"));
		// A peer's profile as JSON, with user id 4242. Every other field apart from the names and
		// email is empty.
		String peer = "{\"userDetail\":{\"userInfoArr\":{\"userId\":\"4242\",\"firstName\":\"Pia\",\"lastName\":\"Lund\",\"jobtitle\":\"\","
				+ "\"email\":\"pia.e8@example.com\",\"companyName\":\"\",\"phoneNumber\":\"\",\"other_phone\":\"\",\"phone_ext\":\"\",\"address\":\"\","
				+ "\"city\":\"\",\"state\":\"\",\"country\":\"\",\"zipCode\":\"\"}}}";
		// The listener is called directly to simulate receiving the peer's message.
		nearby.messageListener.onFound(new Message(peer.getBytes()));
		nearby.exchangeButton.performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent share = shadowOf(nearby).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// The shared link ends with the signed-in user's id followed by the peer id 4242.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/exchange-lead-data/" + me + "/4242"));
	}

	@Test
	public void aLeadsRevenueFieldsAreHandedBackWithoutThePercentSign() {
		EditOpportunity screen = Robolectric.buildActivity(EditOpportunity.class).setup().get();
		screen.targetEdit.setText("900");
		// Spinner position 7 must come back as "70", with the percent sign removed, and period
		// position 1 as "Quarterly".
		screen.probabilitySpinner.setSelection(7);
		screen.periodSpinner.setSelection(1);
		screen.saveButton.performClick();
		assertEquals("900", AppConstants.targetValue);
		assertEquals("70", AppConstants.probabilityValue);
		assertEquals("Quarterly", AppConstants.periodValue);
		// The values are handed back through AppConstants statics. saveClicked is set, and the
		// screen finishes.
		assertTrue(AppConstants.saveClicked);
		assertTrue(screen.isFinishing());
	}
}
