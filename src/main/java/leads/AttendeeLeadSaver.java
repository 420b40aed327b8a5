/*
 * Runs AttendeeListing's target-lead check off the UI thread, then posts the outcome back through
 * the activity's handler.
 */
package leads;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.B_Social.AttendeeListing;

public class AttendeeLeadSaver implements Runnable {
	private final AttendeeListing activity;
	private final int groupPosition;

	public AttendeeLeadSaver(AttendeeListing activity, int groupPosition) {
		this.activity = activity;
		this.groupPosition = groupPosition;
	}

	@Override
	public void run() {
		// checkTargetLead runs on this worker thread; only its boolean crosses to the handler.
		final boolean ok = activity.checkTargetLead(groupPosition);
		activity.handler.post(new Runnable() {
			@Override
			public void run() {
				// The saving flag is cleared before the outcome is shown, so another save can
				// start. On success the attendee list reloads for the current category, and on
				// failure the activity's errorMessage is shown.
				activity.saving = false;
				AttendeeListing.dismissProgress(activity);
				if (ok) {
					activity.loadAttendees(activity.selectedCategoryId);
				} else {
					activity.appUtils.showAlertDialog(activity.getString(R.string.app_name), activity.errorMessage);
				}
			}
		});
	}
}
