/*
 * Calls loadSponsors on the current thread. Then, on the UI thread, it builds a new grid adapter
 * over a.sponsors, shows the empty text when it has no entries, and closes the progress dialog.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.event;

import android.view.View;

public class SponsorsLoadRunnable implements Runnable {
	public final ViewSponsorsList a;

	public SponsorsLoadRunnable(ViewSponsorsList a) {
		this.a = a;
	}

	@Override
	public void run() {
		ViewSponsorsList.loadSponsors(a);
		a.handler.post(new Runnable() {

			@Override
			public void run() {
				a.adapter = a.new SponsorsAdapter(a, a.sponsors, a.appUtils);
				a.sponsorsGrid.setAdapter(a.adapter);
				a.emptyText.setVisibility(a.sponsors.isEmpty() ? View.VISIBLE : View.GONE);
				ViewSponsorsList.dismissProgress(a);
			}
		});
	}
}
