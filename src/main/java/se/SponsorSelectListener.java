/*
 * Records the sponsor the user picks in SponsorsClicks: the position is always stored, and when it
 * falls inside the loaded sponsors array, that row's created_timestamp and sponcer_name become the
 * selected sponsor id and name.
 */
package se;

import android.view.View;
import android.widget.AdapterView;

import com.selvotor.mobileapps.mleadsenterprise.modules.home.SponsorsClicks;

/** SponsorsClicks' sponsor pick. */
public class SponsorSelectListener implements AdapterView.OnItemSelectedListener {
	private final SponsorsClicks a;

	public SponsorSelectListener(SponsorsClicks activity) {
		this.a = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		a.selectedSponsorIndex = position;
		// With no sponsors array, or a position past its end, only the index changes and the
		// previous id and name stay.
		if (a.sponsorsArray != null && position < a.sponsorsArray.length()) {
			a.selectedSponsor = a.sponsorsArray.optJSONObject(position).optString("created_timestamp");
			a.selectedSponsorName = a.sponsorsArray.optJSONObject(position).optString("sponcer_name");
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
