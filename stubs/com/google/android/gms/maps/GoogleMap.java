// Stand-in for the Maps SDK's GoogleMap (the map is a renderer, not rebuilt): keeps the markers and camera it is given, and with the
// my-location layer on, reports the device's last known location to its listener.
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
	public interface InfoWindowAdapter {
	}

	public interface OnInfoWindowClickListener {
	}

	public interface OnMyLocationChangeListener {
		void onMyLocationChange(Location location);
	}

	private final Context context;
	private final List<Marker> markers = new ArrayList<Marker>();
	private LatLng cameraTarget;
	private float zoom;
	private boolean myLocationEnabled;
	private OnMyLocationChangeListener myLocationListener;

	GoogleMap(Context context) {
		this.context = context;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	/**
	 * Ignores the adapter, unlike the Maps SDK, which uses it for info windows.
	 */
	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
	}

	public void moveCamera(CameraUpdate update) {
		if (update.target != null) {
			cameraTarget = update.target;
		}
		if (update.zoom != null) {
			zoom = update.zoom;
		}
	}

	/**
	 * Jumps at once, unlike the Maps SDK, which animates.
	 */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
		myLocationListener = listener;
		reportLocation();
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		reportLocation();
	}

	/**
	 * Reports the last fix once per call; the SDK reports each change.
	 */
	private void reportLocation() {
		if (!myLocationEnabled || myLocationListener == null || context == null) {
			return;
		}
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location == null) {
				location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			if (location != null) {
				myLocationListener.onMyLocationChange(location);
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}
}
