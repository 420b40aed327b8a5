package ui;

import android.location.Location;

import com.google.android.gms.maps.GoogleMap;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.MapActivity;

/**
 * MapActivity's callbacks: 0 the map's my-location updates (store the position, move the camera
 * there and load the leads around it once), 1 the GPS settings check succeeding.
 */
public class MapActivityCallback implements GoogleMap.OnMyLocationChangeListener {
	private final MapActivity activity;
	private final int index;
	private boolean leadsRequested;

	public MapActivityCallback(MapActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void onMyLocationChange(Location location) {
		if (index != 0) {
			return;
		}
		MapActivity.currentLat = String.valueOf(location.getLatitude());
		MapActivity.currentLng = String.valueOf(location.getLongitude());
		activity.onLocationChanged(location);
		if (!leadsRequested) {
			leadsRequested = true;
			activity.fetchLeadsInBackground("", "", "0");
		}
	}

	public void onGpsEnabled() {
		activity.gpsEnabled = true;
	}
}
