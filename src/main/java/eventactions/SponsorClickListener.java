/*
 * Opens the new sponsor list for the selected event. It sets AppConstants.currentEventId from
 * selectedEventId first, not eventId as the attendee and chat actions do.
 */
package eventactions;

import android.content.Intent;
import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.modules.event.ViewEventRegister;
import com.selvotor.mobileapps.mleadsenterprise.modules.event.ViewSponsorsListNew;

import ee.AppConstants;

public class SponsorClickListener implements View.OnClickListener {
	public final ViewEventRegister activity;

	public SponsorClickListener(ViewEventRegister activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		AppConstants.currentEventId = AppConstants.selectedEventId;
		activity.startActivity(new Intent(activity, ViewSponsorsListNew.class));
	}
}
