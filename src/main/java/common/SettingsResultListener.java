/*
 * Handles the result of a location settings check. onSuccess reads only callback and onFailure
 * reads only settings, so each constructor fills just one of the two fields.
 */
package common;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import helpers.GpsSettings;
import ui.MapActivityCallback;

/** MapActivity's GPS settings check: success goes to the callback; a resolvable failure asks the user to turn GPS on (request 4097). */
public class SettingsResultListener implements OnSuccessListener<LocationSettingsResponse>, OnFailureListener {
	private MapActivityCallback callback;
	private GpsSettings settings;

	public SettingsResultListener(MapActivityCallback callback) {
		this.callback = callback;
	}

	public SettingsResultListener(GpsSettings settings) {
		this.settings = settings;
	}

	@Override
	public void onSuccess(LocationSettingsResponse response) {
		callback.onGpsEnabled();
	}

	@Override
	public void onFailure(Exception e) {
		// Only a ResolvableApiException can start the system dialog, so other failures are
		// ignored. An error while starting the dialog is printed and not rethrown.
		if (e instanceof ResolvableApiException) {
			try {
				((ResolvableApiException) e).startResolutionForResult(settings.activity, 4097);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
