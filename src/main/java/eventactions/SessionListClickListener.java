/*
 * Opens SessionListing for the selected event. Like the purchase history action, it writes
 * AppConstants.selectedEventId into the static ViewEventRegister.eventId just before starting the
 * screen.
 */
package eventactions;

import android.content.Intent;
import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.modules.event.BadgeEntryCheck.SessionListing;
import com.selvotor.mobileapps.mleadsenterprise.modules.event.ViewEventRegister;

import ee.AppConstants;

public class SessionListClickListener implements View.OnClickListener {
	public final ViewEventRegister activity;

	public SessionListClickListener(ViewEventRegister activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ViewEventRegister.eventId = AppConstants.selectedEventId;
		activity.startActivity(new Intent(activity, SessionListing.class));
	}
}
