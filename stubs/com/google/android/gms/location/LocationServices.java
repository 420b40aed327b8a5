// Stand-in for Play services' LocationServices: the settings client of an activity.
package com.google.android.gms.location;

import android.app.Activity;

public class LocationServices {
	public static SettingsClient getSettingsClient(Activity activity) {
		return new SettingsClient(activity);
	}
}
