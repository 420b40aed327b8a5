/*
 * Opens PurchaseHistoryListing for the selected event. It first copies
 * AppConstants.selectedEventId into the static ViewEventRegister.eventId, which sets the id on the
 * class rather than on this activity instance.
 */
package eventactions;

import android.content.Intent;
import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.modules.event.BadgeEntryCheck.PurchaseHistoryListing;
import com.selvotor.mobileapps.mleadsenterprise.modules.event.ViewEventRegister;

import ee.AppConstants;

public class PurchaseHistoryClickListener implements View.OnClickListener {
	public final ViewEventRegister activity;

	public PurchaseHistoryClickListener(ViewEventRegister activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ViewEventRegister.eventId = AppConstants.selectedEventId;
		activity.startActivity(new Intent(activity, PurchaseHistoryListing.class));
	}
}
