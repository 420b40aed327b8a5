/*
 * Keeps the user, event and report type for one report request, and run passes them to
 * fetchReportData on whichever thread runs it.
 */
package workers;

import com.selvotor.mobileapps.mleadsenterprise.charts.PieChartDemo01Activity;

/** Worker that asks the report server for the pie image. */
public class LoadImageRunnable implements Runnable {
	private final PieChartDemo01Activity a;
	private final String userId, eventId, reportType;

	public LoadImageRunnable(PieChartDemo01Activity activity, String userId, String eventId, String reportType, String width, String height) {
		this.a = activity;
		this.userId = userId;
		this.eventId = eventId;
		this.reportType = reportType;
	}

	@Override
	public void run() {
		a.fetchReportData(userId, eventId, reportType);
	}
}
