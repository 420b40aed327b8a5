/*
 * Adapts the map-ready callback into a call to MapActivity.onMapReady, passing the map on
 * unchanged.
 */
package ui;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.MapActivity;

/** Hands MapActivity its map once it is ready. */
public class MapReadyListener implements OnMapReadyCallback {
	private final MapActivity activity;

	public MapReadyListener(MapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		activity.onMapReady(googleMap);
	}
}
