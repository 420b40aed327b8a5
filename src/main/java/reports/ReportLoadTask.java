package reports;

import android.graphics.Bitmap;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.charts.BarChartDemo01Activity;

/**
 * The bar chart screen's steps: 0/2 capture the report and mail it, 6/13 no-data notice, the other
 * codes (7-12, 14-19) show the chart image the server answered with.
 */
public class ReportLoadTask implements Runnable {
	private final BarChartDemo01Activity a;
	private final int action;

	public ReportLoadTask(BarChartDemo01Activity activity, int action) {
		this.a = activity;
		this.action = action;
	}

	@Override
	public void run() {
		switch (action) {
			case 0:
			case 2:
				a.runOnUiThread(() -> {
					a.captureChart();
					new Thread(() -> {
						a.fetchEmailTemplate();
						a.runOnUiThread(() -> BarChartDemo01Activity.onTemplateReady(a));
					}).start();
				});
				break;
			case 6:
			case 13:
				a.showMessageDialog(a.getString(R.string.app_name), a.getString(R.string.no_report_data));
				break;
			default:
				new Thread(() -> {
					final Bitmap bitmap = a.appUtils.downloadBitmap(a.imageUrl);
					a.runOnUiThread(() -> {
						if (bitmap != null) {
							a.chartImage.setImageBitmap(bitmap);
						}
						a.dismissProgress();
					});
				}).start();
				break;
		}
	}
}
