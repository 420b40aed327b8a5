/*
 * Runs one of two QRScanActivity jobs, picked by index, and posts the follow-up view work to the
 * activity's handler. Index 0 saves the scanned lead to the nearest event, then shows a
 * confirmation or the activity's errorMessage. Any other index loads the event list, picks the
 * nearest event and either starts the scanner or reports that there are no events.
 */
package tasks;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.QRScanActivity;

import ee.AppConstants;

public class ScanTaskRunnable implements Runnable {
	private final QRScanActivity activity;
	private final int index;

	public ScanTaskRunnable(QRScanActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void run() {
		final QRScanActivity a = activity;
		if(index == 0) {
			// The address comes from the AppConstants lead fields, not from the activity. Several
			// parameters are passed as empty strings or 0.
			final boolean saved = a.addLead(a.nearestEventId, a.firstName, a.lastName, a.website, a.emailAddress, a.phoneDigits, "", a.memo, 0, "",
					AppConstants.leadCity, AppConstants.leadCountry, AppConstants.leadState, AppConstants.leadStreet, AppConstants.leadZip,
					a.otherPhone, a.phoneExt, "", "");
			a.handler.post(() -> {
				a.dismissProgress();
				// saving is cleared only after addLead has returned, so the flag covers the whole
				// save.
				a.saving = false;
				if(saved)
					a.showConfirmPopup(a.getString(R.string.app_name), "Lead added to " + a.nearestEventName);
				else
					a.showInfoPopup(a.getString(R.string.app_name), a.errorMessage);
			});
		} else {
			a.loadEventList();
			a.eventArray = a.eventList == null ? null : a.eventList.optJSONArray("eventList");
			if(a.eventArray != null)
				a.findNearestEvent(a.eventArray);
			a.handler.post(() -> {
				a.dismissProgress();
				// nearestEventId must not be null here. If it is still empty, for example because
				// eventList had no "eventList" array, a popup is shown and the scanner is not
				// started.
				if(a.nearestEventId.equals(""))
					a.showInfoPopup(a.getString(R.string.app_name), a.getString(R.string.NoEventsTitle));
				else
					a.startScanner();
			});
		}
	}
}
