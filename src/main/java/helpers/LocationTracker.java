/*
 * Registers itself for updates from each enabled provider, network first and then GPS, and keeps
 * whichever last-known fix is newest. Each update replaces the fix and sets
 * BumpTestNew.locationFound. The getters return 0 until a fix exists.
 */
package helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.selvotor.mobileapps.mleadsenterprise.modules.lead.BumpTestNew;

/** BumpTestNew's position: the newest fix of the GPS or network provider; a fresh fix ends the screen's wait. */
public class LocationTracker implements LocationListener {
	public final Activity activity;
	public boolean gpsEnabled;
	private Location location;
	private boolean listening;

	public LocationTracker(Activity activity) {
		this.activity = activity;
		getLocation();
	}

	public Location getLocation() {
		LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		// Counts the network provider too, so this is true when either provider is on.
		gpsEnabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		try {
			for (String provider : new String[] {LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
				if (!manager.isProviderEnabled(provider))
					continue;
				if (!listening)
					manager.requestLocationUpdates(provider, 1000, 0, this, Looper.getMainLooper());
				Location last = manager.getLastKnownLocation(provider);
				// A GPS fix replaces the network fix only if its timestamp is later.
				if (last != null && (location == null || last.getTime() > location.getTime()))
					location = last;
			}
			// Once any provider was on, later calls only refresh from last-known fixes and do not
			// register again.
			listening = gpsEnabled;
		} catch (SecurityException e) {
			e.toString();
		}
		return location;
	}

	public double getLatitude() {
		return location != null ? location.getLatitude() : 0;
	}

	public double getLongitude() {
		return location != null ? location.getLongitude() : 0;
	}

	public void promptEnableGps() {
		activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
	}

	@Override
	public void onLocationChanged(Location newLocation) {
		location = newLocation;
		BumpTestNew.locationFound = true;
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
