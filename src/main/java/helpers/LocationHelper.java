package helpers;

import android.app.Activity;

/** MapActivity's location helper; the screen only creates it. */
public class LocationHelper {
	public final Activity activity;

	public LocationHelper(Activity activity) {
		this.activity = activity;
	}
}
