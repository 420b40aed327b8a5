package tasks;

import android.widget.LinearLayout;

import com.selvotor.mobileapps.mleadsenterprise.charts.BarChartDemo01Activity;

import org.json.JSONObject;

/**
 * Bar chart screen: with a type ("1" sales cycle, "2" converted to customer) it loads the report's
 * numbers on a worker; posted with the chart area it asks for the chart image at that area's size.
 */
public class ChartUpdateTask implements Runnable {
	private final BarChartDemo01Activity a;
	private String type;
	private LinearLayout layout;

	public ChartUpdateTask(BarChartDemo01Activity activity, String type) {
		this.a = activity;
		this.type = type;
	}

	public ChartUpdateTask(BarChartDemo01Activity activity, LinearLayout layout) {
		this.a = activity;
		this.layout = layout;
	}

	@Override
	public void run() {
		if (layout != null) {
			a.loadChartFromServer(a.userId, BarChartDemo01Activity.eventId, a.sponsorId, String.valueOf(layout.getHeight()),
					String.valueOf(layout.getWidth()), "LeadPersantileInLastMonth.php");
			return;
		}
		a.fetchSalesCycleData(type);
		a.runOnUiThread(() -> {
			JSONObject reply = a.templateResponse == null ? null : a.templateResponse.optJSONObject("salesCycleReport");
			if (reply != null) {
				a.noOfLeadsText.setText(reply.optString("noOfLeads"));
				a.convertCustomerText.setText(reply.optString("convertCustomer"));
				a.avgDaysText.setText(reply.optString("avgDays"));
			}
			a.dismissProgress();
		});
	}
}
