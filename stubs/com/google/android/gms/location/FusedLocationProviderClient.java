// Stand-in for Play services' FusedLocationProviderClient (location is a device service, not rebuilt): no updates are running to remove.
package com.google.android.gms.location;

import android.app.Activity;

import com.google.android.gms.tasks.Task;

public class FusedLocationProviderClient {
	public FusedLocationProviderClient(Activity activity) {
	}

	public Task<Void> removeLocationUpdates(LocationCallback callback) {
		return new Task<Void>(null, null);
	}
}
