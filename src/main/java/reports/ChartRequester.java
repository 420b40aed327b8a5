package reports;

import android.app.Activity;

/** The chart screen that requests report images. */
public class ChartRequester {
	public final Activity activity;

	public ChartRequester(Activity activity) {
		this.activity = activity;
	}
}
