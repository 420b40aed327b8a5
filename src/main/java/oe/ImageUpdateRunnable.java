/*
 * Shows the activity's selectedBitmap in statusImage; it touches a view, so it must run on the UI
 * thread.
 */
package oe;

import com.selvotor.mobileapps.mleadsenterprise.modules.followup.action.EditCustomLeadStatus;

public class ImageUpdateRunnable implements Runnable {
	public final EditCustomLeadStatus activity;
	public final int source;

	public ImageUpdateRunnable(EditCustomLeadStatus activity, int source) {
		this.activity = activity;
		this.source = source;
	}

	@Override
	public void run() {
		activity.statusImage.setImageBitmap(activity.selectedBitmap);
	}
}
