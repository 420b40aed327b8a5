// Stand-in for Play services' SettingsClient (location is a device service, not rebuilt): checks that the device's GPS provider is on;
// when it is off, the failure can be resolved by the system's location settings screen.
package com.google.android.gms.location;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.tasks.Task;

public class SettingsClient {
	private final Activity activity;

	SettingsClient(Activity activity) {
		this.activity = activity;
	}

	public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
		LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			return new Task<LocationSettingsResponse>(new LocationSettingsResponse(), null);
		}
		return new Task<LocationSettingsResponse>(null, new ResolvableApiException(6));
	}
}
