/*
 * Starts the Settings screen from the event screen. No extras are added, so the Intent carries no
 * event context.
 */
package eventactions;

import android.content.Intent;
import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.modules.event.ViewEventRegister;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.Settings;

public class SettingsClickListener implements View.OnClickListener {
	public final ViewEventRegister activity;

	public SettingsClickListener(ViewEventRegister activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, Settings.class));
	}
}
