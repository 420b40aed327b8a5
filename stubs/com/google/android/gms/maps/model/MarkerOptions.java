// Stand-in for the Maps SDK's MarkerOptions (the map is a renderer, not rebuilt): where a marker goes and its title.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
	LatLng position;
	String title;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}
}
