/*
 * Drives the My Leads list screen against the in-process Store. Helpers seed users, events and
 * leads as Store rows, sign a user in, and open the list from the home tile. Each test then reads
 * what the list shows through names(). Every Store access here takes the Store.class lock. The
 * current user is whoever signedIn ran for last, since it returns the shared AppUtils.userId. Rows
 * are seeded before myLeads() is called, so the list's first load finds them.
 */
package com.selvotor.mobileapps.mleadsenterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.gmailauth.WebViewActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.HomeActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.ActionCompleted;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.AddLeadActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.EditLeadActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.ModifyActionCompleted;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.SearchClass;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.TokenActivity;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.HashMap;
import java.util.Map;

import database.DatabaseHelper;
import ee.AppConstants;
import ee.LeadRecord;
import server.Store;

public class LeadsListTest extends AppTest {
	/** Registers and signs in on a paid plan; gives the new user's id. */
	static String signedIn(String email) throws Exception {
		// A 12-month paid plan; register does nothing when the email already has an account, so
		// repeated calls reuse it.
		LoginTest.register(email, "secret99", 12);
		nextScreen(LoginTest.signIn(email, "secret99"));
		// Read only after nextScreen, once the login has gone through; each later signedIn call
		// overwrites this shared field.
		return AppUtils.userId;
	}

	/** A lead the user added, as the add-lead call stores it. */
	static void lead(String userId, String leadId, String eventId, String first, String last, String company, String status) {
		Map<String, String> row = new HashMap<>(Map.of("user_id", userId, "leadId", leadId, "eventId", eventId, "firstName", first,
				"lastName", last, "company", company, "email", first.toLowerCase() + "@acme.example", "phone", "5550101", "lead_status", status));
		row.put("city", "Pune");
		// Held for the write, as for every Store read and write in these tests.
		synchronized (Store.class) {
			Store.rows("lead").add(row);
		}
	}

	static void event(String userId, String eventId, String name) {
		synchronized (Store.class) {
			// The list's event spinner shows eventName, e.g. Fair for event 9102 in the first
			// test.
			Store.rows("event").add(new HashMap<>(Map.of("user_id", userId, "eventId", eventId, "eventName", name)));
		}
	}

	/** Home's My Leads tile, then the list once its load has ended. */
	static SearchClass myLeads() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.onClick(home.findViewById(R.id.MyLeadsButton));
		// The list is built from the very intent the tile started, so it opens as Home asked.
		Intent intent = nextScreen(home);
		assertEquals(SearchClass.class.getName(), intent.getComponent().getClassName());
		SearchClass list = Robolectric.buildActivity(SearchClass.class, intent).setup().get();
		// Polls up to 100 times, 100 ms apart, about 10 s. Because && binds before ||, it waits
		// while the progress dialog shows, or while no rows are built and the event spinner is
		// still enabled. A disabled spinner marks the no-events case, where rows never come.
		for (int i = 0; i < 100 && (list.dialog.isShowing() || list.leadRowLayouts == null && list.eventSpinner.isEnabled()); i++) {
			Thread.sleep(100);
			// Idling the main looper runs what the background load posted, which is what builds
			// the rows.
			shadowOf(Looper.getMainLooper()).idle();
		}
		return list;
	}

	static void touch(View row) {
		long now = SystemClock.uptimeMillis();
		// Sends only an ACTION_UP at point (1,1), with down and event time both now; no
		// ACTION_DOWN precedes it.
		row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** Taps Yes on the app's Yes/No popup that shows now. */
	static void yes() {
		Dialog popup = null;
		// If several Yes/No popups are showing, the last one in shown order is kept.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && dialog.findViewById(R.id.btnOk) != null) popup = dialog;
		}
		// Throws NullPointerException when no showing dialog has a btnOk.
		popup.findViewById(R.id.btnOk).performClick();
		// Runs what the Yes handler posted, so its effects are in place before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String names(LinearLayout list) {
		StringBuilder shown = new StringBuilder();
		// Stops at the first child that is not a LinearLayout, so a list holding only a plain
		// TextView gives an empty string.
		for (int i = 0; i < list.getChildCount() && list.getChildAt(i) instanceof LinearLayout; i++) {
			LinearLayout block = (LinearLayout) list.getChildAt(i);
			// Skips the first two children of each block and reads nothing from a hidden block.
			// Each visible row adds its txtSearchName text and a ';', e.g. Ada Byron;Bob Stone;.
			for (int j = 2; j < block.getChildCount() && block.getVisibility() == View.VISIBLE; j++) {
				if (block.getChildAt(j).getVisibility() == View.VISIBLE) {
					shown.append(((TextView) block.getChildAt(j).findViewById(R.id.txtSearchName)).getText()).append(';');
				}
			}
		}
		return shown.toString();
	}

	@Test
	public void myLeadsListsTheTeamsLeadsByUserStatusAndEvent() throws Exception {
		// other signs in first, so me, signed in second, is left as AppUtils.userId.
		String other = signedIn("otto.e8@example.com");
		String me = signedIn("lena.e8@example.com");
		synchronized (Store.class) {
			// Makes other report to me, which puts other into me's user spinner.
			Store.user(other).put("reportsTo", me);
		}
		event(me, "9101", "Expo");
		event(me, "9102", "Fair");
		lead(me, "9201", "9101", "Ada", "Byron", "Acme", "4");
		lead(me, "9202", "9102", "Bob", "Stone", "Brick", "1");
		lead(other, "9203", "9101", "Cy", "Other", "Else", "1");
		LeadReportsTest.add("custom_lead_status", "user_id", me, "statusId", "1", "leadStatus", "Cold lead");
		LeadReportsTest.add("custom_lead_status", "user_id", me, "statusId", "4", "leadStatus", "Hot lead");
		SearchClass list = myLeads();
		// Only me's own leads show at first; Cy, other's lead, is absent even though it shares
		// event 9101.
		assertEquals("Ada Byron;Bob Stone;", names(list.leadsListLayout));
		// Position 2 keeps only Ada, whose lead_status 4 carries the Hot lead custom status.
		list.leadStatusSpinner.setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Ada Byron;", names(list.leadsListLayout));
		// Reset without idling; the next selection and the idle after it take effect together.
		list.leadStatusSpinner.setSelection(0);
		assertEquals("Fair", list.eventSpinner.getItemAtPosition(2));
		list.eventSpinner.setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Bob Stone;", names(list.leadsListLayout));
		// Choosing a single event clears the shared all-events flag.
		assertFalse(AppConstants.allEventsSelected);
		list.eventSpinner.setSelection(0);
		// Position 1 is other, the only user reporting to me; choosing it sets
		// SearchClass.selectedUserId and lists that user's lead.
		list.userSpinner.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Cy Other;", names(list.leadsListLayout));
		assertEquals(other, SearchClass.selectedUserId);
		// On another user's lead the action strip shows, but without delete or edit.
		touch(list.leadsListLayout.findViewWithTag("9203"));
		assertEquals(View.VISIBLE, list.actionStripLayout.getVisibility());
		assertEquals(View.GONE, list.deleteImage.getVisibility());
		assertEquals(View.GONE, list.editImage.getVisibility());
	}

	@Test
	public void searchingNarrowsTheListAndANonMatchSaysNoLeadsFound() throws Exception {
		String me = signedIn("sam.e8@example.com");
		lead(me, "9251", "9151", "Ada", "Byron", "Acme", "2");
		lead(me, "9252", "9151", "Bob", "Stone", "Brick", "2");
		SearchClass list = myLeads();
		((EditText) list.findViewById(R.id.etSearch)).setText("acm");
		list.findViewById(R.id.imgSearch).performClick();
		assertEquals("Ada Byron;", names(list.leadsListLayout));
		((EditText) list.findViewById(R.id.etSearch)).setText("zzz");
		list.findViewById(R.id.imgSearch).performClick();
		// The empty message is a TextView tagged with its own string resource id.
		TextView empty = list.leadsListLayout.findViewWithTag(R.string.NoLeadsFoundLabel);
		assertEquals(list.getString(R.string.NoLeadsFoundLabel), empty.getText());
	}

	@Test
	public void withoutLeadsTheSpinnersShowTheAppsEmptyTexts() throws Exception {
		signedIn("none.e8@example.com");
		SearchClass list = myLeads();
		// With no events the spinner shows the NoEventsTitle text and is disabled, which is the
		// state that ends myLeads' wait.
		assertEquals(list.getString(R.string.NoEventsTitle), list.eventSpinner.getSelectedItem());
		assertFalse(list.eventSpinner.isEnabled());
	}

	@Test
	public void touchingAnOwnLeadShowsItsActionsAndEditOpensIt() throws Exception {
		String me = signedIn("eddy.e8@example.com");
		event(me, "9111", "Expo");
		lead(me, "9211", "9111", "Ada", "Byron", "Acme", "2");
		SearchClass list = myLeads();
		touch(list.leadsListLayout.findViewWithTag("9211"));
		// Touching a row puts its tag, the lead id, in the shared AppConstants.selectedLeadId.
		assertEquals("9211", AppConstants.selectedLeadId);
		assertEquals(View.VISIBLE, list.actionStripLayout.getVisibility());
		assertEquals(View.VISIBLE, list.editImage.getVisibility());
		list.editImage.performClick();
		// Edit passes the lead and its event as the EditLeadId and EditEventId extras.
		Intent edit = nextScreen(list);
		assertEquals(EditLeadActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals("9211", edit.getStringExtra("EditLeadId"));
		assertEquals("9111", edit.getStringExtra("EditEventId"));
	}

	@Test
	public void deletingALeadRemovesItOnTheServerAndFromTheList() throws Exception {
		String me = signedIn("dora.e8@example.com");
		lead(me, "9231", "9131", "Ada", "Byron", "Acme", "2");
		lead(me, "9232", "9131", "Bob", "Stone", "Brick", "2");
		SearchClass list = myLeads();
		touch(list.leadsListLayout.findViewWithTag("9231"));
		list.deleteImage.performClick();
		// Confirming removes the row from the layout and the lead row from Store.
		yes();
		assertNull(list.leadsListLayout.findViewWithTag("9231"));
		assertEquals("Bob Stone;", names(list.leadsListLayout));
		synchronized (Store.class) {
			assertTrue(Store.rows("lead").stream().noneMatch(r -> "9231".equals(r.get("leadId"))));
		}
	}

	@Test
	public void addLeadAndFollowUpsOpenForTheSelectedEvent() throws Exception {
		String me = signedIn("adam.e8@example.com");
		event(me, "9141", "Expo");
		lead(me, "9241", "9141", "Ada", "Byron", "Acme", "2");
		// A completed follow-up for Ada at Expo, so this event's follow-up list has one entry.
		LeadReportsTest.add("followup", "id", "9341", "user_id", me, "event_id", "9141", "lead_id", "9241", "action_id", "3",
				"leadName", "Ada Byron", "subject", "Prices", "toEmail", "ada@acme.example", "sentDt", "2026-12-01", "status", "completed");
		SearchClass list = myLeads();
		// Position 1 is Expo, the user's only event; add-lead and follow-ups both use this choice.
		list.eventSpinner.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		touch(list.leadsListLayout.findViewWithTag("9241"));
		// Called directly with no view; it starts AddLeadActivity and records the event in
		// AppConstants.currentEventId.
		list.addLead(null);
		assertEquals(AddLeadActivity.class.getName(), nextScreen(list).getComponent().getClassName());
		assertEquals("9141", AppConstants.currentEventId);
		list.followUpButton.performClick();
		Intent followUps = nextScreen(list);
		assertEquals(ActionCompleted.class.getName(), followUps.getComponent().getClassName());
		// The event id travels as the lowercase eventid extra.
		assertEquals("9141", followUps.getStringExtra("eventid"));
		list.findViewById(R.id.btnModifyActionCompleted).performClick();
		ModifyActionCompleted modify = HomeTest.open(ModifyActionCompleted.class, list);
		ListView done = modify.findViewById(R.id.listView1);
		// The follow-ups load in the background, so the test waits for the adapter before counting
		// rows.
		FollowupActionTest.await(() -> done.getAdapter() != null);
		assertEquals(1, done.getAdapter().getCount());
		assertEquals("Ada Byron", ((TextView) done.getAdapter().getView(0, null, done).findViewById(R.id.txtLeadName)).getText().toString());
		assertEquals(View.GONE, modify.findViewById(R.id.imgFilter).getVisibility());
	}

	@Test
	public void aHubSpotCodeHandedToTheListIsExchangedForAToken() throws Exception {
		signedIn("hub.e28@example.com");
		// Starts the Google sign-in page from the login screen, then builds the WebViewActivity it
		// launched.
		LoginActivity login = SignInSocialTest.loginScreen();
		login.GoogleClick(null);
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, SignInSocialTest.startedScreen(login)).setup().get();
		// The WebView is the first child of the activity's content view.
		WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		Uri redirect = Uri.parse("https://www.crmportal.example/HubSpot/AuthCallback.php?code=hub-code-28");
		// Feeds a redirect to the HubSpot callback carrying code=hub-code-28; a true return means
		// the client takes the URL over instead of loading it.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, new WebResourceRequest() {
			public Uri getUrl() { return redirect; }
			public boolean isForMainFrame() { return true; }
			public boolean isRedirect() { return true; }
			public boolean hasGesture() { return false; }
			public String getMethod() { return "GET"; }
			public Map<String, String> getRequestHeaders() { return Map.of(); }
		}));
		// The page hands the code to SearchClass, which starts TokenActivity to exchange it.
		TokenActivity exchange = HomeTest.open(TokenActivity.class, HomeTest.open(SearchClass.class, page));
		// Waits up to about 5 s, 50 polls of 100 ms, for the exchange screen to finish.
		for (int i = 0; i < 50 && !exchange.isFinishing(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		Map<String, String> issued;
		synchronized (Store.class) {
			// reduce((a, b) -> b) keeps the last token row issued for this code; get() throws if
			// none was issued.
			issued = Store.rows("oauth_token").stream().filter(t -> "hub-code-28".equals(t.get("code"))).reduce((a, b) -> b).get();
		}
		assertEquals("authorization_code", issued.get("grant_type"));
		// The result intent carries the same access token that the store issued.
		assertEquals(issued.get("access_token"), shadowOf(exchange).getResultIntent().getStringExtra("access_token"));
	}

	@Test
	public void withoutANetworkTheListShowsTheLeadsStoredOnTheDevice() throws Exception {
		LeadRecord lead = new LeadRecord();
		lead.leadId = "9261";
		// signedIn runs while the network is still up.
		lead.userId = signedIn("olly.e8@example.com");
		lead.eventId = "9161";
		lead.firstName = "Off";
		lead.lastName = "Line";
		lead.syncStatus = 'N';
		// The lead is written only to the local database, never to Store, so it can show up only
		// from the device.
		DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
		db.open();
		db.insertLead(lead);
		db.close();
		ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Reports a disconnected Wi-Fi network, so the list falls back to what is stored on the
		// device.
		shadowOf(net).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		assertEquals("Off Line;", names(myLeads().leadsListLayout));
	}
}
