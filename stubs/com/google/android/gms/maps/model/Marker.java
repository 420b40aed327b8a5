// Stand-in for the Maps SDK's Marker (the map is a renderer, not rebuilt): a marker placed on the map.
package com.google.android.gms.maps.model;

public final class Marker {
	final LatLng position;
	final String title;

	public Marker(MarkerOptions options) {
		this.position = options.position;
		this.title = options.title;
	}
}
