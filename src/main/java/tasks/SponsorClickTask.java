/*
 * Records a sponsor tap by calling addSponsorClick in the calling thread. On the activity's
 * handler it then closes the progress dialog and opens link with an ACTION_VIEW intent.
 */
package tasks;

import android.content.Intent;
import android.net.Uri;

import com.selvotor.mobileapps.mleadsenterprise.modules.event.ViewSponsorsListNew;

/** Records a tap on a sponsor's page, then opens the sponsor's link. */
public class SponsorClickTask implements Runnable {
	public final ViewSponsorsListNew a;
	public final String sponsorId, link;

	public SponsorClickTask(ViewSponsorsListNew a, String sponsorId, String link) {
		this.a = a;
		this.sponsorId = sponsorId;
		this.link = link;
	}

	@Override
	public void run() {
		ViewSponsorsListNew.addSponsorClick(a, sponsorId);
		a.handler.post(new Runnable() {

			@Override
			public void run() {
				ViewSponsorsListNew.dismissProgress(a);
				// If no app can handle the link, startActivity throws ActivityNotFoundException.
				// The catch keeps the screen alive, and progress was already dismissed just above.
				try {
					a.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
				} catch (Exception e) {
					e.toString();
				}
			}
		});
	}
}
