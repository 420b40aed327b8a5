/*
 * updateBadgeCheck runs on the calling worker thread, and only its boolean result crosses to the
 * handler. There the dialog is dismissed before either the success message or the error appears.
 */
package ne;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.event.BadgeEntryCheck.BadgeTicketListing;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

/** Sends the selected tickets as checked in, then closes the list or reports the failure. */
public class BadgeUpdateTask implements Runnable {
	public final BadgeTicketListing a;

	public BadgeUpdateTask(BadgeTicketListing a) {
		this.a = a;
	}

	@Override
	public void run() {
		final boolean updated = a.updateBadgeCheck();
		a.handler.post(new Runnable() {

			@Override
			public void run() {
				BadgeTicketListing.dismissDialog(a);
				if (updated) {
					a.appUtils.showDialogThenFinish(a.getString(R.string.app_name), a.getString(R.string.listed_attendees_are_verified), a);
				} else {
					// Every failed update is reported with the same no-internet message, whatever
					// made updateBadgeCheck fail.
					a.appUtils.showInternetErrorDialog(AppUtils.noInternetMessage);
				}
			}
		});
	}
}
