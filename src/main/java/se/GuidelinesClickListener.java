/*
 * Closes the guidelines screen, returning result code 100 when it was reached from an event, lead
 * or group screen.
 */
package se;

import android.content.Intent;
import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.modules.home.Guidelines;

import ee.AppConstants;

/** Guidelines' buttons: 0 back to the screen that opened it, 1 continue the lead import. */
public class GuidelinesClickListener implements View.OnClickListener {
	private final Guidelines a;
	private final int index;

	public GuidelinesClickListener(Guidelines activity, int index) {
		this.a = activity;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		if (index == 0) {
			a.onBackPressed();
			return;
		}
		String previous = AppConstants.previousScreen;
		// The match ignores case. previousScreen "Settings", set by SettingsClickListener,
		// finishes without a result.
		if (previous.equalsIgnoreCase("Event") || previous.equalsIgnoreCase("Leads") || previous.equalsIgnoreCase("Group")) {
			a.setResult(100, new Intent());
		}
		a.finish();
	}
}
