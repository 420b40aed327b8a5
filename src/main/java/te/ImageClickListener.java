/*
 * Handles a tap on one of SpeakLeadPage's mic icons: plays the tap animation, picks from the
 * icon's index which field the speech fills, then opens the start dialog.
 */
package te;

import android.view.View;
import android.view.animation.Animation;

import com.selvotor.mobileapps.mleadsenterprise.modules.lead.SpeakLeadPage;

public class ImageClickListener implements View.OnClickListener {
	/** The field each mic icon fills: name, email, domain, phone (SpeakLeadPage.fieldMode). */
	private static final int[] FIELD_MODES = {1, 2, 4, 3};
	public final SpeakLeadPage activity;
	public final Animation animation;
	public final int index;

	public ImageClickListener(SpeakLeadPage activity, Animation animation, int index) {
		this.activity = activity;
		this.animation = animation;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		v.startAnimation(animation);
		// index must be 0 to 3; index 2, for example, sets mode 4.
		activity.fieldMode = FIELD_MODES[index];
		activity.showStartDialog();
	}
}
