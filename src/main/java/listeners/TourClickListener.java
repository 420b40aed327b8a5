/*
 * Handles the tour's buttons by the action given at construction.
 */
package listeners;

import android.content.Intent;
import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.LoginActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.AppTourActivity;

/** The app tour's buttons: 0 skip, 1 next slide, 2 done. */
public class TourClickListener implements View.OnClickListener {
	private final AppTourActivity activity;
	private final int action;

	public TourClickListener(AppTourActivity activity, int action) {
		this.activity = activity;
		this.action = action;
	}

	@Override
	public void onClick(View v) {
		// PageChangeListener hides Next on the last slide.
		if (action == 1) {
			activity.pager.setCurrentItem(activity.pager.getCurrentItem() + 1);
			return;
		}
		// Every action but 1 leaves the tour: login opens, and finish removes the tour from the
		// back stack.
		activity.startActivity(new Intent(activity, LoginActivity.class));
		activity.finish();
	}
}
