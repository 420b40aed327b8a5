package layouts;

import android.widget.LinearLayout;

import com.selvotor.mobileapps.mleadsenterprise.charts.PieChartDemo01Activity;

/** Posted on the chart area: once it is laid out, asks for the pie image at its size. */
public class ChartUpdateTask implements Runnable {
	private final PieChartDemo01Activity a;
	private final LinearLayout layout;

	public ChartUpdateTask(PieChartDemo01Activity activity, LinearLayout layout) {
		this.a = activity;
		this.layout = layout;
	}

	@Override
	public void run() {
		a.chartWidth = String.valueOf(layout.getWidth());
		a.chartHeight = String.valueOf(layout.getHeight());
		a.loadReportImage(a.userId, a.eventId, a.reportType, a.chartWidth, a.chartHeight);
	}
}
