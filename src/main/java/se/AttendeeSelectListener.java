/*
 * Records the chosen event through EventSelectListener.select but, unlike EventSelectListener,
 * never calls loadSponsors, so a pick only updates the stored event fields.
 */
package se;

import android.view.View;
import android.widget.AdapterView;

import com.selvotor.mobileapps.mleadsenterprise.modules.home.SponsorsClicks;

/** SponsorsClicks' event pick in the leads-by-attendees report. */
public class AttendeeSelectListener implements AdapterView.OnItemSelectedListener {
	private final SponsorsClicks a;

	public AttendeeSelectListener(SponsorsClicks activity) {
		this.a = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		EventSelectListener.select(a, position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
