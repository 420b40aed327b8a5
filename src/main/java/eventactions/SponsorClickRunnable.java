/*
 * run calls ViewSponsorsList.addSponsorClick on whatever thread executes it. It then posts the
 * dialog dismissal and the link launch to the screen's handler, so both happen on that handler's
 * thread, after the click is recorded.
 */
package eventactions;

import android.content.Intent;
import android.net.Uri;

import com.selvotor.mobileapps.mleadsenterprise.modules.event.ViewSponsorsList;

/** Records a tap on a sponsor tile, then opens the sponsor's link. */
public class SponsorClickRunnable implements Runnable {
	public final ViewSponsorsList a;
	public final String link, sponsorId;

	public SponsorClickRunnable(ViewSponsorsList a, String link, String sponsorId) {
		this.a = a;
		this.link = link;
		this.sponsorId = sponsorId;
	}

	@Override
	public void run() {
		ViewSponsorsList.addSponsorClick(a, sponsorId);
		a.handler.post(new Runnable() {

			@Override
			public void run() {
				ViewSponsorsList.dismissProgress(a);
				try {
					// startActivity throws when no app can handle the link. The catch drops that
					// case, so the screen stays open.
					a.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
				} catch (Exception e) {
					e.toString();
				}
			}
		});
	}
}
