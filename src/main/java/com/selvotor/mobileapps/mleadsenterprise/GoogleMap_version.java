/*
 * Geocodes the PINCODE_QUERY extra on a background thread and hands the first match back to the UI
 * thread through a Handler made in onCreate. showAddress then shows a toast when nothing was
 * found, or otherwise waits for the map fragment and places a titled marker. The lead name appears
 * in the title bar at once, before the lookup ends.
 */
package com.selvotor.mobileapps.mleadsenterprise;

import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;

/** Shows one lead's address on the map: the "PINCODE_QUERY" extra is looked up and marked with the lead's name. */
public class GoogleMap_version extends FragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.googlemap_version);
		final String leadName = getIntent().getStringExtra("LeadName");
		final String query = getIntent().getStringExtra("PINCODE_QUERY");
		((TextView) findViewById(R.id.txtTitle)).setText(leadName);
		findViewById(R.id.imgTopBackButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// Created on the UI thread in onCreate, so its posts run there, where showAddress can
		// touch views and the map.
		final Handler handler = new Handler();
		new Thread(new Runnable() {
			public void run() {
				LatLng found = null;
				try {
					// Geocoder may block on the network, which is why the lookup has its own
					// thread. The limit of 1 asks for the best match only.
					List<Address> addresses = new Geocoder(GoogleMap_version.this).getFromLocationName(query, 1);
					if (addresses != null && !addresses.isEmpty()) {
						found = new LatLng(addresses.get(0).getLatitude(), addresses.get(0).getLongitude());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				final LatLng position = found;
				handler.post(new Runnable() {
					public void run() {
						showAddress(leadName, position);
					}
				});
			}
		}).start();
	}

	public void showAddress(final String leadName, final LatLng position) {
		if (position == null) {
			Toast.makeText(this, getString(R.string.MAP_VALIDATION), Toast.LENGTH_SHORT).show();
			return;
		}
		// The fragment must be declared in googlemap_version with id map. The marker is added only
		// once the map is ready, and the camera moves to the point without changing zoom.
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
		mapFragment.getMapAsync(new OnMapReadyCallback() {
			public void onMapReady(GoogleMap map) {
				map.addMarker(new MarkerOptions().position(position).title(leadName));
				map.moveCamera(CameraUpdateFactory.newLatLng(position));
			}
		});
	}
}
