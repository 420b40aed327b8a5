/*
 * Drives the reports menu end to end under Robolectric. Each test signs a user in through
 * reports(), taps one report tile and follows the screens it opens. It then checks the result
 * against rows seeded in the shared server Store: a chart activity's WebView URL, a dialog, an
 * exported CSV or a mail intent. Background loading is awaited by loops that idle the main looper
 * and sleep 100 ms, at most 100 times, and filled() and exportPipeline() package two of these
 * patterns. Rows are added to Store under the Store class lock, and AppUtils.userId is read only
 * after sign-in, when it holds the signed-in user's id.
 */
package com.selvotor.mobileapps.mleadsenterprise;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Spinner;

import com.selvotor.mobileapps.mleadsenterprise.charts.BarChartDemo01Activity;
import com.selvotor.mobileapps.mleadsenterprise.charts.PieChartDemo01Activity;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.AttendeesCharts;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.BarChart;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.Dashboard;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.HomeActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.ReportButtons;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.SalesReport;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.SponsorsClicks;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import java.util.Map;

import server.Store;

public class HomeReportsTest extends AppTest {
	/** Signs in (with one team member, when given) and opens the reports menu from home. */
	static ReportButtons reports(String email, String member) throws Exception {
		// The member is registered before sign-in but linked to the owner only after home()
		// returns, because the link uses AppUtils.userId, which the tests read as the signer's id
		// once signed in.
		if (member != null) LoginTest.register(member, "secret99", 0);
		HomeActivity home = HomeTest.home(email, 12);
		// Store.find gives the member's row map, edited in place: reportsTo makes them the owner's
		// team member, and the names give the "Max Roe" label the report spinners show.
		if (member != null) Store.find(member).putAll(Map.of("reportsTo", AppUtils.userId, "firstName", "Max", "lastName", "Roe"));
		home.onClick(home.reportsButton);
		return HomeTest.open(ReportButtons.class, home);
	}

	@Test
	public void aTeamMembersSalesReportOpensForThem() throws Exception {
		ReportButtons reports = reports("rep1@example.com", "maxr1@example.com");
		// Kept as the signer's id, which the report URL must carry as loginUserId next to the
		// member's own userId.
		String me = AppUtils.userId;
		reports.findViewById(R.id.frmSalesReport).performClick();
		SalesReport sales = HomeTest.open(SalesReport.class, reports);
		Spinner users = sales.findViewById(R.id.spnrUser);
		// Polls until the spinner has at least 3 entries. Idling the main looper runs posted
		// callbacks and the 100 ms sleep lets loading threads finish, for about 10 s at most. Only
		// positions 0 and 2 are checked.
		for (int i = 0; i < 100 && users.getCount() < 3; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		assertEquals("Max Roe", users.getItemAtPosition(0));
		assertEquals("All", users.getItemAtPosition(2));
		// Position 0 is the team member, so the report is asked for them rather than for the
		// signer.
		users.setSelection(0);
		sales.findViewById(R.id.GenerateReport).performClick();
		PieChartDemo01Activity chart = HomeTest.open(PieChartDemo01Activity.class, sales);
		String url = shadowOf((WebView) chart.findViewById(R.id.webViewReport)).getLastLoadedUrl();
		// Passing the URL as the assertion message shows the actual address when the check fails.
		assertTrue(url, url.contains("salesreport.php?userId=" + Store.find("maxr1@example.com").get("userId") + "&loginUserId=" + me));
	}

	@Test
	public void theEmailStatisticsTileOpensTheServersDashboardForTheUser() throws Exception {
		ReportButtons reports = reports("rep2@example.com", null);
		reports.findViewById(R.id.EmailStatisticsLayout).performClick();
		Dashboard dashboard = HomeTest.open(Dashboard.class, reports);
		String url = shadowOf((WebView) dashboard.findViewById(R.id.webView1)).getLastLoadedUrl();
		// The URL must end with the userId, so the dashboard query carries nothing after it.
		assertTrue(url, url.endsWith("dashboardmobile.php?userId=" + AppUtils.userId));
	}

	/** Taps the pipeline tile and, once the CSV is downloaded, picks email (0) or save (1) and OK. */
	static File exportPipeline(ReportButtons reports, int option) throws Exception {
		// Map.of is immutable, so the row is copied into a HashMap. It belongs to the signed-in
		// user, giving the export one lead to write.
		Map<String, String> lead = new HashMap<>(Map.of("user_id", AppUtils.userId, "firstName", "Lia", "lastName", "Park", "company", "Acme"));
		// Store's row lists are edited under the Store class lock, the same lock these tests take
		// whenever they add or read rows.
		synchronized (Store.class) {
			Store.rows("lead").add(lead);
		}
		reports.findViewById(R.id.frmPipeline).performClick();
		AlertDialog choice = null;
		// A ProgressDialog is itself an AlertDialog, so while the download runs, the latest alert
		// dialog is the progress one. The loop skips it and waits, about 10 s at most, for the
		// choice list.
		for (int i = 0; i < 100 && choice == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
			AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
			choice = shown instanceof ProgressDialog ? null : shown;
		}
		// Picks list item option (0 email, 1 save) and confirms with the positive button; the idle
		// after it runs what OK posted.
		shadowOf(choice).clickOnItem(option);
		choice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Expected path: the storage folder, a fixed prefix, today's date as MM-dd-yyyy and the
		// signed-in user's name, Ann Lee.
		return new File(reports.appUtils.storageDir + "Pipeline_Report_AsOf_" + new SimpleDateFormat("MM-dd-yyyy").format(new Date())
				+ "_Ann_Lee.csv");
	}

	@Test
	public void thePipelineIsExportedAsCsvAndKept() throws Exception {
		ReportButtons reports = reports("rep3@example.com", null);
		File csv = exportPipeline(reports, 1);
		// Saving (option 1) ends with a dialog that names the file's path.
		assertEquals(reports.getString(R.string.pipeline_report_saved, csv.getPath()), dialogMessage());
		// Fields are written quoted and comma-separated, so the seeded lead appears as
		// "Lia","Park","Acme" in one row.
		assertTrue(new String(Files.readAllBytes(csv.toPath())).contains("\"Lia\",\"Park\",\"Acme\""));
	}

	@Test
	public void thePipelineCsvIsMailedWithTheReportsTemplate() throws Exception {
		ReportButtons reports = reports("rep7@example.com", null);
		File csv = exportPipeline(reports, 0);
		Intent chooser = null;
		// Mailing goes through a chooser started on a later pass, so started activities are polled
		// the same way as dialogs.
		for (int i = 0; i < 100 && chooser == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
			chooser = shadowOf(reports).getNextStartedActivity();
		}
		// The chooser wraps the real send intent in EXTRA_INTENT, and subject, recipient and
		// attachment are read from that inner intent.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Pipeline report", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("rep7@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		Uri stream = mail.getParcelableExtra(Intent.EXTRA_STREAM);
		// The attachment is a content URI with read permission granted, not a file path. Reading
		// it through the content resolver must give the same bytes as the saved CSV.
		assertEquals("content", stream.getScheme());
		assertTrue((mail.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		try (InputStream attached = reports.getContentResolver().openInputStream(stream)) {
			assertArrayEquals(Files.readAllBytes(csv.toPath()), attached.readAllBytes());
		}
	}

	@Test
	public void theLeadsByAttendeesReportOpensForTheChosenEvent() throws Exception {
		ReportButtons reports = reports("rep4@example.com", null);
		synchronized (Store.class) {
			// The event is seeded after reports(), so AppUtils.userId is the signer's id, and the
			// screen must list the event ahead of "All".
			Store.rows("event").add(new HashMap<>(Map.of("eventId", "1700000901", "user_id", AppUtils.userId, "eventName", "Expo Nine", "eventDate", "2026-12-20")));
		}
		reports.findViewById(R.id.frmLeadsByAttendees).performClick();
		AttendeesCharts attendees = HomeTest.open(AttendeesCharts.class, reports);
		Spinner events = attendees.findViewById(R.id.eventsWithins);
		// Two entries are awaited: the seeded event and the trailing "All".
		for (int i = 0; i < 100 && events.getCount() < 2; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		assertEquals("Expo Nine", events.getItemAtPosition(0));
		assertEquals("All", events.getItemAtPosition(1));
		// Nothing is selected, so the spinner stays at position 0, the seeded event. Its id
		// appears in the URL with the signer as organizerId.
		attendees.findViewById(R.id.GenerateReport).performClick();
		BarChartDemo01Activity chart = HomeTest.open(BarChartDemo01Activity.class, attendees);
		String url = shadowOf((WebView) chart.findViewById(R.id.webViewReport)).getLastLoadedUrl();
		assertTrue(url, url.contains("attendeereport.php?eventId=1700000901&organizerId=" + AppUtils.userId));
	}

	@Test
	public void theLeadsByQualifierPieSaysSoWhenTheUserHasNoLeads() throws Exception {
		ReportButtons reports = reports("rep5@example.com", null);
		// The leadsinlastdays tile opens the BarChart user picker, whose Generate button leads on
		// to the pie chart.
		reports.findViewById(R.id.leadsinlastdays).performClick();
		BarChart selection = HomeTest.open(BarChart.class, reports);
		Spinner users = selection.findViewById(R.id.spnrUser);
		// The signed-in user, Ann Lee, heads the list. No lead rows are seeded for them, so the
		// pie screen shows the no_report_data dialog.
		for (int i = 0; i < 100 && users.getCount() < 2; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		assertEquals("Ann Lee", users.getItemAtPosition(0));
		selection.findViewById(R.id.GenerateReport).performClick();
		PieChartDemo01Activity pie = HomeTest.open(PieChartDemo01Activity.class, selection);
		assertEquals(pie.getString(R.string.no_report_data), dialogMessage());
	}

	/** Lets the screen's threads run until the spinner holds so many rows. */
	static Spinner filled(Spinner spinner, int rows) throws InterruptedException {
		// Same wait as the inline loops: at most 100 rounds of main-looper idle plus a 100 ms
		// sleep. It returns the spinner even when the count was not reached, so the caller's
		// assertion reports the shortfall.
		for (int i = 0; i < 100 && spinner.getCount() < rows; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		return spinner;
	}

	@Test
	public void theSponsorsReportOpensForTheChosenEventsSponsor() throws Exception {
		ReportButtons reports = reports("rep8@example.com", null);
		synchronized (Store.class) {
			Store.rows("event").add(new HashMap<>(Map.of("eventId", "1700000981", "user_id", AppUtils.userId, "eventName", "Expo Eight", "eventDate", "2026-12-24")));
			// The sponsor row is tied to the event by eventId, and its created_timestamp is what
			// the report URL must carry as sponsorId.
			Store.rows("sponsor").add(new HashMap<>(Map.of("eventId", "1700000981", "sponcer_name", "Acme", "created_timestamp", "1700000982")));
		}
		reports.findViewById(R.id.frmSponsorsByEvent).performClick();
		SponsorsClicks filter = HomeTest.open(SponsorsClicks.class, reports);
		// The event list needs its trailing "All" entry, making 2 rows; the sponsor list needs
		// only Acme.
		assertEquals("Expo Eight", filled(filter.findViewById(R.id.eventsWithins), 2).getItemAtPosition(0).toString());
		assertEquals("Acme", filled(filter.findViewById(R.id.SponsorNameSpinner), 1).getItemAtPosition(0).toString());
		// Spinner selection callbacks are posted, so one more idle lets them run before Generate
		// reads the choices.
		shadowOf(Looper.getMainLooper()).idle();
		filter.findViewById(R.id.GenerateReport).performClick();
		BarChartDemo01Activity chart = HomeTest.open(BarChartDemo01Activity.class, filter);
		String url = shadowOf((WebView) chart.findViewById(R.id.webViewReport)).getLastLoadedUrl();
		assertTrue(url, url.contains("sponsorclicks.php?eventId=1700000981&userId=" + AppUtils.userId + "&sponsorId=1700000982"));
	}

	@Test
	public void theSalesCycleCountsTheLeadsThatBecameCustomers() throws Exception {
		ReportButtons reports = reports("rep9@example.com", null);
		synchronized (Store.class) {
			Store.rows("event").add(new HashMap<>(Map.of("eventId", "1700000991", "user_id", AppUtils.userId, "eventName", "Expo Ten", "eventDate", "2026-12-26")));
			Store.rows("custom_lead_status").add(new HashMap<>(Map.of("statusId", "1700000992", "leadStatus", "Customer", "user_id", AppUtils.userId)));
			// Three leads under one event, all created at the same timestamp and updated 2, 4 and
			// -1 days (times 86400 s) later. Their ids come out as 1700001012, 1700001014 and
			// 1700001009.
			for (int days : new int[] {2, 4, -1}) {
				// Only the two leads with non-negative days get the Customer status id; the -1
				// lead keeps an empty status.
				Store.rows("lead").add(new HashMap<>(Map.of("leadId", "17000010" + (10 + days), "user_id", AppUtils.userId, "eventId", "1700000991",
						"createdTimeStamp", "1700000000", "updatedTimeStamp", String.valueOf(1700000000 + days * 86400), "lead_status", days < 0 ? "" : "1700000992")));
			}
		}
		reports.findViewById(R.id.frmSales_Cycle_Report).performClick();
		SponsorsClicks filter = HomeTest.open(SponsorsClicks.class, reports);
		// Both filter spinners are awaited, and a final idle runs their selection callbacks before
		// Generate.
		filled(filter.findViewById(R.id.spnrUser), 2);
		filled(filter.findViewById(R.id.eventsWithins), 2);
		shadowOf(Looper.getMainLooper()).idle();
		filter.findViewById(R.id.GenerateReport).performClick();
		BarChartDemo01Activity chart = HomeTest.open(BarChartDemo01Activity.class, filter);
		// The figures arrive after the chart opens, so the test waits until the average-days field
		// has text.
		for (int i = 0; i < 100 && chart.avgDaysText.getText().length() == 0; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		// Worked numbers: 3 leads in the event, 2 with the Customer status, and their update gaps
		// average (2 + 4) / 2 = 3 days.
		assertEquals("3", chart.noOfLeadsText.getText().toString());
		assertEquals("2", chart.convertCustomerText.getText().toString());
		assertEquals("3", chart.avgDaysText.getText().toString());
	}

	@Test
	public void theLeadsReportOpensForAMembersEvent() throws Exception {
		ReportButtons reports = reports("rep6@example.com", "maxr6@example.com");
		// The member's id is read after reports() has linked them, and the event is seeded under
		// that id, not the signer's.
		String member = Store.find("maxr6@example.com").get("userId");
		synchronized (Store.class) {
			Store.rows("event").add(new HashMap<>(Map.of("eventId", "1700000961", "user_id", member, "eventName", "Max Expo", "eventDate", "2026-12-22")));
		}
		reports.findViewById(R.id.leadsinlastdaysMarge).performClick();
		SponsorsClicks filter = HomeTest.open(SponsorsClicks.class, reports);
		// Waits for 3 entries, as in the sales report; only position 0, the member, is checked.
		Spinner users = filled(filter.findViewById(R.id.spnrUser), 3);
		assertEquals("Max Roe", users.getItemAtPosition(0));
		// The member is chosen first; the event spinner must then list Max Expo at position 0.
		users.setSelection(0);
		Spinner events = filled(filter.findViewById(R.id.eventsWithins), 2);
		assertEquals("Max Expo", events.getItemAtPosition(0).toString());
		events.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		filter.findViewById(R.id.GenerateReport).performClick();
		BarChartDemo01Activity chart = HomeTest.open(BarChartDemo01Activity.class, filter);
		String url = shadowOf((WebView) chart.findViewById(R.id.webViewReport)).getLastLoadedUrl();
		// The URL carries the chosen event, the member's userId and the signer as loginUserId.
		assertTrue(url, url.contains("leadsreport.php?eventId=1700000961&userId=" + member + "&loginUserId=" + AppUtils.userId));
	}
}
