/*
 * Routes a click on one of ReportButtons' report tiles by its fixed index. Most tiles start a
 * report screen, some with a "From" extra naming the report; one runs the activity's
 * ReportExportTask, and the sponsor-style reports go through openSponsorsClicks. The animation
 * starts on the clicked view and is not waited for, so the next screen opens while it plays.
 */
package se;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;

import com.selvotor.mobileapps.mleadsenterprise.modules.home.AttendeesCharts;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.BarChart;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.Dashboard;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.ReportButtons;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.Request_For_Demo;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.SalesReport;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.SponsorsClicks;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.ReportsMeetingScheduleListActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.ReportsTaskListActivity;

/** The report tiles: each bounces, then opens its report (index as set by ReportButtons). */
public final class AnimatedClickListener implements View.OnClickListener {

	public final ReportButtons activity;
	public final Animation animation;
	public final int index;

	public AnimatedClickListener(ReportButtons activity, Animation animation, int index) {
		this.activity = activity;
		this.animation = animation;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		v.startAnimation(animation);
		ReportButtons a = activity;
		// An index outside 0 to 13 only plays the animation.
		switch (index) {
			case 0:
				a.startActivity(new Intent(a, Dashboard.class));
				break;
			case 1:
				// ReportExportTask is an inner class of ReportButtons, so it needs the a.new form
				// to bind it to this activity instance.
				a.new ReportExportTask().execute();
				break;
			case 2:
				// Indexes 2 to 5 and 10 all open SponsorsClicks and differ only in the From value;
				// for example, index 3 sends "Sales_Cycle_Report".
				openSponsorsClicks(a, "BarLeadsMurge");
				break;
			case 3:
				openSponsorsClicks(a, "Sales_Cycle_Report");
				break;
			case 4:
				openSponsorsClicks(a, "Convert_Customer_Report");
				break;
			case 5:
				openSponsorsClicks(a, "Product_Interest_Report");
				break;
			case 6:
				a.startActivity(new Intent(a, ReportsTaskListActivity.class));
				break;
			case 7:
				a.startActivity(new Intent(a, ReportsMeetingScheduleListActivity.class));
				break;
			case 8:
				// Indexes 8 and 9 open the same SalesReport screen, and the From extra "sales" or
				// "pipeline" is the only difference in their Intents.
				a.startActivity(new Intent(a, SalesReport.class).putExtra("From", "sales"));
				break;
			case 9:
				a.startActivity(new Intent(a, SalesReport.class).putExtra("From", "pipeline"));
				break;
			case 10:
				openSponsorsClicks(a, "Sponsors");
				break;
			case 11:
				a.startActivity(new Intent(a, AttendeesCharts.class).putExtra("From", "BarLeads_Attendees"));
				break;
			case 12:
				a.startActivity(new Intent(a, Request_For_Demo.class));
				break;
			case 13:
				a.startActivity(new Intent(a, BarChart.class));
				break;
		}
	}

	/**
	 * Sets the static SponsorsClicks.pendingLoad flag before starting the screen, so the flag is
	 * already true when the new SponsorsClicks instance is created.
	 */
	private static void openSponsorsClicks(ReportButtons a, String from) {
		SponsorsClicks.pendingLoad = true;
		a.startActivity(new Intent(a, SponsorsClicks.class).putExtra("From", from));
	}
}
