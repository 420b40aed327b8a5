/*
 * Loads shared leads off the UI thread, then on the handler shows empty states for a null response
 * or parses it, and dismisses progress.
 */
package me;

import com.selvotor.mobileapps.mleadsenterprise.modules.event.UnSharedLead;

public class LoadSharedLeadsTask implements Runnable {
	public final UnSharedLead a;

	public LoadSharedLeadsTask(UnSharedLead a) {
		this.a = a;
	}

	@Override
	public void run() {
		a.loadSharedLeads();
		a.handler.post(new Runnable() {

			@Override
			public void run() {
				if (a.response == null) {
					a.showNoUsers();
					a.showNoRecords();
				} else {
					a.parseLeadList(a.response);
				}
				UnSharedLead.dismissProgress(a);
			}
		});
	}
}
