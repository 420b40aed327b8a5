package com.selvotor.mobileapps.mleadsenterprise;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A team member's last known position (extras LATITUDE, LONGITUDE, TEAM). The map renderer is not
 * part of this build, so the point is shown as the member's name and coordinates.
 */
public class Location_show extends Activity {
	public double latitude, longitude;
	public String memberName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		latitude = getIntent().getDoubleExtra("LATITUDE", 0);
		longitude = getIntent().getDoubleExtra("LONGITUDE", 0);
		memberName = getIntent().getStringExtra("TEAM");
		TextView marker = new TextView(this);
		marker.setGravity(Gravity.CENTER);
		marker.setText(memberName + "\n" + latitude + ", " + longitude);
		setContentView(marker);
	}
}
