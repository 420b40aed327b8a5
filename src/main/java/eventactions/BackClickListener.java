/*
 * Routes a back button on the event screen to the activity's own onBackPressed, so any override
 * there also runs.
 */
package eventactions;

import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.modules.event.ViewEventRegister;

public class BackClickListener implements View.OnClickListener {
	public final ViewEventRegister activity;

	public BackClickListener(ViewEventRegister activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
