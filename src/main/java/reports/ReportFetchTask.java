/*
 * Calls requestChartImage on the bar chart screen with the stored user, event, sponsor, height,
 * width and end point. Because it is a Runnable, the request runs on whatever thread runs it, so
 * handing it to a new Thread keeps the request off the UI thread.
 */
package reports;

import com.selvotor.mobileapps.mleadsenterprise.charts.BarChartDemo01Activity;

/** Worker that asks the report server for the bar chart image. */
public class ReportFetchTask implements Runnable {
	private final BarChartDemo01Activity a;
	private final String userId, eventId, sponsorId, height, width, endPoint;

	public ReportFetchTask(BarChartDemo01Activity activity, String userId, String eventId, String sponsorId, String height, String width, String endPoint) {
		this.a = activity;
		this.userId = userId;
		this.eventId = eventId;
		this.sponsorId = sponsorId;
		this.height = height;
		this.width = width;
		this.endPoint = endPoint;
	}

	@Override
	public void run() {
		a.requestChartImage(userId, eventId, sponsorId, height, width, endPoint);
	}
}
