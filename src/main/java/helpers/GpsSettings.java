/*
 * Creates all four values once in the constructor and exposes them as final fields, tying each
 * instance to the activity it was built with.
 */
package helpers;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.SettingsClient;

/** What MapActivity needs to check that GPS is on: the location manager and a high-accuracy settings request. */
public class GpsSettings {
	public final Activity activity;
	public final LocationManager locationManager;
	public final SettingsClient settingsClient;
	public final LocationSettingsRequest settingsRequest;

	public GpsSettings(Activity activity) {
		this.activity = activity;
		this.locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		this.settingsClient = LocationServices.getSettingsClient(activity);
		// The request carries a single LocationRequest with PRIORITY_HIGH_ACCURACY and otherwise
		// default settings.
		this.settingsRequest = new LocationSettingsRequest.Builder()
				.addLocationRequest(LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)).build();
	}
}
