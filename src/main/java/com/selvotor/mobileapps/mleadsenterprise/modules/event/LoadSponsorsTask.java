/*
 * Runs loadSponsers on the current thread, filling the static sponsors list. On the UI thread it
 * then shows the no-sponsors text, or fills the pager and gallery from that list.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.event;

import android.view.View;

public class LoadSponsorsTask implements Runnable {
	public final ViewSponsorsListNew a;

	public LoadSponsorsTask(ViewSponsorsListNew a) {
		this.a = a;
	}

	@Override
	public void run() {
		ViewSponsorsListNew.loadSponsers(a);
		a.handler.post(new Runnable() {

			@Override
			public void run() {
				if (ViewSponsorsListNew.sponsors.isEmpty()) {
					a.noSponsorText.setVisibility(View.VISIBLE);
					// An empty list leaves the pager and gallery adapters as they were.
					return;
				}
				a.noSponsorText.setVisibility(View.GONE);
				a.pager.setAdapter(a.new ImagePagerAdapter(ViewSponsorsListNew.sponsors));
				a.galleryAdapter = a.new GalleryAdapter(a, ViewSponsorsListNew.sponsors);
				a.gallery.setAdapter(a.galleryAdapter);
			}
		});
	}
}
