/*
 * Robolectric tests for the meetings, tasks and leads reports reached from the home screen, with
 * their rows added straight to Store. report follows Home's Reports tile to a report tile and
 * returns the report's intent. day builds meeting and task dates relative to today. settle sleeps
 * in 100 ms steps and runs the main looper between them, so that background loading and posted UI
 * work finish before the assertions.
 */
package com.selvotor.mobileapps.mleadsenterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.selvotor.mobileapps.mleadsenterprise.modules.home.HomeActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.ReportButtons;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.LeadsReport;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.ReportsMeetingScheduleListActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.ReportsTaskListActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.ViewMeetingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.Store;

public class LeadReportsTest extends AppTest {
	/** Home's Reports tile, then the report tile given. */
	static Intent report(int tile) throws Exception {
		// Home's onClick is called with its Reports button, and nextScreen gives the intent it
		// started.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.onClick(home.findViewById(R.id.ReportsButton));
		ReportButtons reports = Robolectric.buildActivity(ReportButtons.class, nextScreen(home)).setup().get();
		reports.findViewById(tile).performClick();
		// The report screen is not built here; the tests build it from this intent.
		return nextScreen(reports);
	}

	/**
	 * Formats today plus the offset as MM/dd/yyyy, the form the meeting and task rows use; day(0)
	 * is today and day(40) lies well past a list of today's items.
	 */
	static String day(int daysFromToday) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, daysFromToday);
		return new SimpleDateFormat("MM/dd/yyyy").format(c.getTime());
	}

	/**
	 * The arguments alternate key and value; an odd count throws ArrayIndexOutOfBoundsException on
	 * the last key.
	 */
	static void add(String table, String... keysAndValues) {
		Map<String, String> row = new HashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) row.put(keysAndValues[i], keysAndValues[i + 1]);
		synchronized (Store.class) {
			Store.rows(table).add(row);
		}
	}

	/**
	 * Works in rounds of 100 ms: settle(2000) makes 20 rounds, settle(150) makes 2 and settle(0)
	 * makes none.
	 */
	static void settle(long millis) throws Exception {
		for (long i = 0; i < millis; i += 100) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void theMeetingsReportListsTodaysMeetingsAndDeletesOne() throws Exception {
		String me = LeadsListTest.signedIn("mona.e8@example.com");
		add("meetingschedule", "created_timestamp", "9701", "user_id", me, "subject", "Demo call", "location", "Pune",
				"meetingDt", day(0), "startTime", "14:30", "endTime", "15:00", "leads", "9711");
		LeadsListTest.event(me, "9721", "Expo");
		LeadsListTest.lead(me, "9711", "9721", "Ada", "Byron", "Acme", "2");
		// This meeting is 40 days out and must not appear among today's meetings.
		add("meetingschedule", "created_timestamp", "9702", "user_id", me, "subject", "Next month", "location", "Pune",
				"meetingDt", day(40), "startTime", "10:00", "endTime", "11:00");
		Intent intent = report(R.id.schduledMeetings);
		assertEquals(ReportsMeetingScheduleListActivity.class.getName(), intent.getComponent().getClassName());
		ReportsMeetingScheduleListActivity screen = Robolectric.buildActivity(ReportsMeetingScheduleListActivity.class, intent).setup().get();
		settle(2000);
		assertEquals(1, screen.meetingListLayout.getChildCount());
		// Each row is tagged with its meeting's created_timestamp.
		View row = screen.meetingListLayout.findViewWithTag("9701");
		assertEquals("Demo call", ((TextView) row.findViewById(R.id.meetingSubjectTextView)).getText());
		// 14:30 is shown in 12-hour form; upper-casing makes the case of AM/PM not matter.
		assertEquals("02:30 PM", ((TextView) row.findViewById(R.id.meetingstartTimeTextView)).getText().toString().toUpperCase());
		LeadsListTest.touch(row);
		ViewMeetingActivity view = HomeTest.open(ViewMeetingActivity.class, screen);
		settle(1000);
		// The meeting view shows the meeting lead's name and that lead's event name.
		assertEquals("Ada", view.LEAD_FIRST_NAME.getText().toString());
		assertEquals("Expo", view.EVENT_NAME.getText().toString());
		long t = SystemClock.uptimeMillis();
		// A leftward swipe from x 500 to x 100 moves the view to the next meeting, the one 40 days
		// out.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 100, 0));
		settle(1000);
		assertEquals("Next month", view.tvSubject.getText().toString());
		// Delete on the list, confirmed with yes, hides the row and removes meeting 9701 from
		// Store.
		screen.findViewById(R.id.deleteMeeting).performClick();
		LeadsListTest.yes();
		FollowupActionTest.await(() -> row.getVisibility() == View.GONE);
		assertEquals(View.GONE, row.getVisibility());
		synchronized (Store.class) {
			assertTrue(Store.rows("meetingschedule").stream().noneMatch(m -> "9701".equals(m.get("created_timestamp"))));
		}
	}

	@Test
	public void theTasksReportListsTodaysOpenTasks() throws Exception {
		String me = LeadsListTest.signedIn("tess.e8@example.com");
		add("taskschedule", "created_timestamp", "9801", "user_id", me, "subject", "Send quote", "statusId", "1", "priorityId", "2",
				"startDt", day(0) + " 09:00", "endDt", day(2) + " 09:00", "leadId", "9877");
		LeadsListTest.lead(me, "9877", "9301", "Ada", "Byron", "Acme", "2");
		// This task has status 2 and is expected to stay out of the list, which leaves one task.
		add("taskschedule", "created_timestamp", "9802", "user_id", me, "subject", "Done one", "statusId", "2", "priorityId", "2",
				"startDt", day(0) + " 10:00", "endDt", day(0) + " 11:00", "leadId", "9877");
		Intent intent = report(R.id.schduledTask);
		assertEquals(ReportsTaskListActivity.class.getName(), intent.getComponent().getClassName());
		ReportsTaskListActivity screen = Robolectric.buildActivity(ReportsTaskListActivity.class, intent).setup().get();
		settle(2000);
		assertEquals(View.GONE, screen.noTasksImage.getVisibility());
		assertEquals(1, screen.taskInfos.size());
		// The task row's eventName field holds the lead's first and last name.
		assertEquals("Ada Byron", screen.taskInfos.get(0).eventName);
	}

	@Test
	public void aTasksReportWithoutTasksSaysSo() throws Exception {
		LeadsListTest.signedIn("tina.e8@example.com");
		ReportsTaskListActivity screen = Robolectric.buildActivity(ReportsTaskListActivity.class, report(R.id.schduledTask)).setup().get();
		settle(2000);
		// With no tasks the no-tasks image shows, and the container's first child carries the
		// NoTasks text.
		assertEquals(View.VISIBLE, screen.noTasksImage.getVisibility());
		assertEquals(screen.getString(R.string.NoTasks), ((TextView) screen.taskContainer.getChildAt(0)).getText());
	}

	@Test
	public void homesLeadsReportShowsTheChartOfTheLastMonthsLeadsByStatus() throws Exception {
		String me = LeadsListTest.signedIn("lena.e9@example.com");
		// Store timestamps are in seconds, so the milliseconds are divided by 1000.
		String now = String.valueOf(System.currentTimeMillis() / 1000);
		add("custom_lead_status", "user_id", me, "statusId", "4", "leadStatus", "Hot");
		add("lead", "leadId", "9701", "user_id", me, "createdTimeStamp", now, "lead_status", "4");
		add("lead", "leadId", "9702", "user_id", me, "createdTimeStamp", now, "lead_status", "1");
		// This lead has an old fixed timestamp and is expected to be left out of the last months'
		// figures.
		add("lead", "leadId", "9703", "user_id", me, "createdTimeStamp", "1600000000", "lead_status", "4");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.onClick(home.findViewById(R.id.LeadsReportButton));
		Intent intent = nextScreen(home);
		assertEquals(LeadsReport.class.getName(), intent.getComponent().getClassName());
		LeadsReport screen = Robolectric.buildActivity(LeadsReport.class, intent).setup().get();
		// Polls for up to 100 rounds of 100 ms while the progress dialog is showing.
		for (int i = 0; i < 100 && screen.progressDialog.isShowing(); i++) settle(100);
		// The two recent leads count for half each, so two of the six values read 50 and the rest
		// read 0; the old lead adds nothing.
		assertEquals(List.of("0", "0", "50", "0", "50", "0"), List.of(screen.tempVal1, screen.tempVal2, screen.tempVal3, screen.tempVal4, screen.tempVal5, screen.tempVal6));
		assertNotNull(screen.chartView.getDrawable());
	}
}
