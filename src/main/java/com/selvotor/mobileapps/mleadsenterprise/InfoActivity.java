/*
 * Reads this package's versionName from the PackageManager and shows it after the app name in a
 * centered TextView built in code, not from a layout.
 */
package com.selvotor.mobileapps.mleadsenterprise;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Shows the application name and version, opened from the info item of the options menu.
 */
public class InfoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stays empty if the package lookup fails, and a null versionName is also printed as
		// nothing, so the text never reads "null".
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.toString();
		}
		TextView infoText = new TextView(this);
		infoText.setGravity(Gravity.CENTER);
		infoText.setText(getString(R.string.app_name) + " " + (version == null ? "" : version));
		setContentView(infoText);
	}
}
