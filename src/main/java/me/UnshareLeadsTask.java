/*
 * Unshares leads for the selected users off the UI thread, then on the handler dismisses progress
 * and shows a popup whose text and DONE or NOTDONE tag follow the result.
 */
package me;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.event.UnSharedLead;

public class UnshareLeadsTask implements Runnable {
	public final UnSharedLead a;

	public UnshareLeadsTask(UnSharedLead a) {
		this.a = a;
	}

	@Override
	public void run() {
		final boolean unshared = a.unshareLeads(a.selectedUserIds);
		a.handler.post(new Runnable() {

			@Override
			public void run() {
				UnSharedLead.dismissProgress(a);
				a.showPopup(a.getString(R.string.app_name), a.getString(unshared ? R.string.unshare_leads_success : R.string.unshare_leads_error),
						unshared ? "DONE" : "NOTDONE");
			}
		});
	}
}
