/*
 * Tests of the action icons on a lead: the leads list (SearchClass) icons for calling, SMS, mail
 * with and without templates, web and LinkedIn research, maps and the address book, plus the lead
 * detail's LinkedIn button. selected() signs in, seeds one lead through LeadsListTest, opens the
 * user's lead list and touches that lead's row so the icons act on it. started() idles the main
 * looper before taking the next started intent, so a start that was posted to the main thread has
 * already run. localRow() reads the device's local SQLite tables, while Store rows show what
 * reached the server. Work that finishes off the main thread is waited for by polling up to 50
 * times at 100 ms, about five seconds.
 */
package com.selvotor.mobileapps.mleadsenterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;

import com.selvotor.mobileapps.mleadsenterprise.modules.event.ViewEvent;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.LinkedInActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.MapActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.NewMessage;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.SearchClass;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.viewpage;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import database.DatabaseHelper;
import ee.AppConstants;
import server.Store;

public class LeadActionsTest extends AppTest {
	/** The user's list with one own lead selected. */
	static SearchClass selected(String email, String leadId, String last) throws Exception {
		String me = LeadsListTest.signedIn(email);
		LeadsListTest.lead(me, leadId, "9301", "Ada", last, "Acme", "2");
		SearchClass list = LeadsListTest.myLeads();
		// The row is found by the view tag that equals the lead id.
		LeadsListTest.touch(list.leadsListLayout.findViewWithTag(leadId));
		return list;
	}

	static Intent started(SearchClass list) {
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(list).getNextStartedActivity();
	}

	static String[] localRow(String sql) {
		DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
		db.open();
		// Returns the first two columns of the first row as strings, or null when the query finds
		// no row. Callers poll on that null. The cursor is closed by try-with-resources, and the
		// database is closed in finally even when the query throws.
		try (Cursor c = db.database.rawQuery(sql, null)) {
			return c.moveToFirst() ? new String[] {c.getString(0), c.getString(1)} : null;
		} finally {
			db.close();
		}
	}

	@Test
	public void callingALeadDialsAndLogsTheCallAndSmsOpensMessaging() throws Exception {
		SearchClass list = selected("carl.e8@example.com", "9311", "Byron");
		list.callImage.performClick();
		Intent dial = started(list);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:5550101", dial.getData().toString());
		// The test waits while list.dialog is showing, which gives the call-logging work time to
		// finish before the rows are checked.
		for (int i = 0; i < 50 && list.dialog.isShowing(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Store is read under its class lock, as the other Store reads in these tests are, since
		// background work may still be adding rows.
		synchronized (Store.class) {
			assertTrue(Store.rows("followup").stream().anyMatch(f -> "9311".equals(f.get("lead_id")) && "5550101".equals(f.get("phoneNumber"))));
		}
		// The same call must also be logged locally, with the phone in the first column of
		// followup_call.
		assertEquals("5550101", localRow("select phone, leadName from followup_call")[0]);
		list.smsImage.performClick();
		assertEquals("smsto:5550101", started(list).getData().toString());
	}

	@Test
	public void mailingALeadOffersTheUsersTemplatesAndOpensThePickedOne() throws Exception {
		SearchClass list = selected("tom.e8@example.com", "9371", "Byron");
		// A template for this user gives the mail tap one subject, "Thanks", to offer.
		LeadReportsTest.add("followup_message", "user_id", AppUtils.userId, "eventId", "1", "messageId", "9372", "subject", "Thanks",
				"message", "Nice to meet you");
		list.emailImage.performClick();
		AlertDialog templates = null;
		// The test polls until an alert dialog with a list is shown, since the template list
		// appears only after a background load.
		for (int i = 0; i < 50 && (templates == null || templates.getListView() == null); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			templates = ShadowAlertDialog.getLatestAlertDialog();
		}
		assertEquals("Thanks", templates.getListView().getAdapter().getItem(0));
		// The user's templates come first, then a fixed "New Message" entry.
		assertEquals("New Message", templates.getListView().getAdapter().getItem(1));
		shadowOf(templates).clickOnItem(0);
		Intent message = started(list);
		assertEquals(NewMessage.class.getName(), message.getComponent().getClassName());
		assertEquals("9372", AppConstants.messageId);
		assertEquals("9371", AppConstants.leadIds.toString());
		// Calling onResume acts as the return from the message screen, which asks whether the
		// follow-up was done. Answering yes writes the server row checked below.
		list.onResume();
		assertEquals(list.getString(R.string.FollowUPActionCompletedTitle), dialogMessage());
		LeadsListTest.yes();
		for (int i = 0; i < 50 && !Store.rows("followup").stream().anyMatch(f -> "9371".equals(f.get("lead_id"))); i++) Thread.sleep(100);
		Map<String, String> done = Store.rows("followup").stream().filter(f -> "9371".equals(f.get("lead_id"))).findFirst().get();
		// The server follow-up carries the lead's event id 9301, the template subject and the
		// lead's email.
		assertEquals(List.of("9301", "Thanks", "ada@acme.example"), List.of(done.get("event_id"), done.get("subject"), done.get("toEmail")));
	}

	@Test
	public void aMailWithoutTemplatesOpensTheMailAppAndTheFollowUpIsConfirmedOnReturn() throws Exception {
		SearchClass list = selected("mail.e8@example.com", "9321", "Byron");
		ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the mail tap skips the template list and starts the mail chooser
		// directly.
		shadowOf(net).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		list.emailImage.performClick();
		Intent chooser = started(list);
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("ada@acme.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		// Without a template, the subject falls back to "Other", and the same subject is logged
		// locally on confirmation.
		assertEquals("Other", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		list.onResume();
		assertEquals(list.getString(R.string.FollowUPActionCompletedTitle), dialogMessage());
		LeadsListTest.yes();
		for (int i = 0; i < 50 && localRow("select subject, toEmail from followup_email") == null; i++) Thread.sleep(100);
		String[] logged = localRow("select subject, toEmail from followup_email");
		assertEquals("Other", logged[0]);
		assertEquals("ada@acme.example", logged[1]);
	}

	@Test
	public void researchOpensASearchAndAsksForAMissingLastName() throws Exception {
		SearchClass list = selected("rita.e8@example.com", "9331", "Byron");
		list.googleImage.performClick();
		// The search URL joins first and last name with "+" and puts "%20" before the company, as
		// asserted.
		assertEquals("http://www.google.com/search?q=Ada+Byron%20Acme", started(list).getData().toString());
		// A company containing "&" must decode back whole from the q parameter, so the ampersand
		// does not split the query.
		list.company = "Smith & Sons";
		list.googleImage.performClick();
		assertEquals("Ada Byron Smith & Sons", started(list).getData().getQueryParameter("q"));
		list.websiteImage.performClick();
		assertEquals("http://www.acme.example", started(list).getData().toString());
		// With the last name cleared, the LinkedIn icon first asks for it in a dialog, and the
		// typed name is used in the directory URL.
		list.lastName = "";
		list.linkedInIcon.performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edtLastNameWeb)).setText("Byron");
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOKWeb).performClick();
		assertEquals("http://www.linkedin.com/pub/dir/?first=Ada&last=Byron&search=Go", started(list).getData().toString());
	}

	/** Installs an app labelled LinkedIn and gives its launcher activity. */
	static ComponentName installLinkedIn(Activity screen) throws Exception {
		// Registers a package labelled LinkedIn with a MAIN/LAUNCHER filter on one activity. A
		// launch intent for the package then resolves to the returned component.
		PackageInfo linkedIn = new PackageInfo();
		linkedIn.packageName = "com.linkedin.android";
		linkedIn.versionName = "4.1";
		linkedIn.applicationInfo = new ApplicationInfo();
		linkedIn.applicationInfo.packageName = linkedIn.packageName;
		linkedIn.applicationInfo.nonLocalizedLabel = "LinkedIn";
		shadowOf(screen.getPackageManager()).installPackage(linkedIn);
		ComponentName main = new ComponentName(linkedIn.packageName, "com.linkedin.android.Main");
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(screen.getPackageManager()).addActivityIfNotPresent(main);
		shadowOf(screen.getPackageManager()).addIntentFilterForActivity(main, launcher);
		return main;
	}

	@Test
	public void theLinkedInIconOpensTheInstalledLinkedInApp() throws Exception {
		SearchClass list = selected("lynn.e8@example.com", "9361", "Byron");
		ComponentName main = installLinkedIn(list);
		list.linkedInLeadImage.performClick();
		Intent opened = null;
		// The app lookup and its start may finish late, so the test polls up to 50 times for a
		// started intent.
		for (int i = 0; i < 50 && opened == null; i++) {
			Thread.sleep(100);
			opened = started(list);
		}
		assertEquals(main, opened.getComponent());
		// Opening the app must leave the list's main layout visible.
		assertEquals(View.VISIBLE, list.mainLayout.getVisibility());
	}

	@Test
	public void theLeadDetailOpensLinkedInForTheLead() throws Exception {
		String me = LeadsListTest.signedIn("liam.e9@example.com");
		Map<String, String> e = EventsTest.event(me, "9395", "Link fair", LocalDate.now());
		EventsTest.lead(me, "9395", "9396", "Ada", "Byron");
		ViewEvent event = EventsTest.viewEvent(e);
		viewpage detail = EventsTest.leadDetail(event);
		ComponentName main = installLinkedIn(detail);
		detail.findViewById(R.id.btnLinkedIn).performClick();
		Intent intent = nextScreen(detail);
		// The detail screen hands the lead's email, first name and last name to LinkedInActivity
		// as extras, and that activity then starts the installed app.
		assertEquals(List.of("ada@acme.example", "Ada", "Byron"), List.of(intent.getStringExtra("Email"), intent.getStringExtra("Fname"), intent.getStringExtra("Lname")));
		LinkedInActivity linkedIn = Robolectric.buildActivity(LinkedInActivity.class, intent).setup().get();
		assertEquals(main, nextScreen(linkedIn).getComponent());
	}

	@Test
	public void theMapOfLeadsNearTheDeviceShowsTheDemoMarkerAsNoLeadIsSentWithAPosition() throws Exception {
		String me = LeadsListTest.signedIn("mia.e9@example.com");
		LeadsListTest.lead(me, "9391", "9301", "Ada", "Near", "Acme", "2");
		SearchClass list = LeadsListTest.myLeads();
		list.findViewById(R.id.imgLeadsMap).performClick();
		Intent intent = started(list);
		assertEquals(MapActivity.class.getName(), intent.getComponent().getClassName());
		// Location permission is granted and a GPS fix is simulated before MapActivity is built,
		// so the screen has a device position when it starts.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(18.53);
		here.setLongitude(73.84);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		MapActivity map = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
		for (int i = 0; i < 50 && map.markerLeads.isEmpty(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The seeded lead has no position, so the only marker is the demo lead, named "MLeads
		// Demo".
		assertEquals(1, map.markerLeads.size());
		assertEquals("MLeads Demo", map.leads.get(0).firstName + " " + map.leads.get(0).lastName);
	}

	@Test
	public void theMapOpensForALeadWithACityOnly() throws Exception {
		SearchClass list = selected("mark.e8@example.com", "9341", "Byron");
		list.googleMapImage.performClick();
		Intent map = started(list);
		assertEquals(GoogleMap_version.class.getName(), map.getComponent().getClassName());
		// Only the city, "Pune", is passed as PINCODE_QUERY.
		assertEquals("Pune", map.getStringExtra("PINCODE_QUERY"));
		// With the city cleared, the tap shows the MAP_VALIDATION toast instead of opening the
		// map.
		list.city = "";
		list.googleMapImage.performClick();
		assertEquals(list.getString(R.string.MAP_VALIDATION), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void savingToTheAddressBookWritesTheContact() throws Exception {
		SearchClass list = selected("abby.e8@example.com", "9351", "Byron");
		list.addressBookImage.performClick();
		assertEquals(list.getString(R.string.Address_Book), ShadowToast.getTextOfLatestToast());
		// The content-provider operations recorded for the contacts authority are checked as text
		// for the lead's full name and phone.
		List<ContentProviderOperation> ops = shadowOf(list.getContentResolver()).getContentProviderOperations(ContactsContract.AUTHORITY);
		assertTrue(ops.toString().contains("Ada Byron"));
		assertTrue(ops.toString().contains("5550101"));
	}
}
