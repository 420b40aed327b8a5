/*
 * Sends the permission JSON from the adapter to the server on a worker thread and shows a popup
 * with the outcome on the handler. Any index other than 1 takes this path.
 */
package se;

import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.ManageExportAbility;

/** ManageExportAbility's buttons: 0 send the ticked permissions, 1 back. */
public class ExportAbilityClickListener implements View.OnClickListener {
	private final ManageExportAbility a;
	private final int index;

	public ExportAbilityClickListener(ManageExportAbility activity, int index) {
		this.a = activity;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		if (index == 1) {
			a.finish();
			return;
		}
		if (a.adapter == null) {
			return;
		}
		// The JSON is built on the UI thread before the worker starts, so the worker only reads a
		// fixed string.
		final String json = a.adapter.buildExportJson();
		a.showLoading();
		new Thread(() -> {
			final boolean updated = a.updateExportAbility(json);
			a.handler.post(() -> {
				a.dismissProgress();
				// The third argument is "1" on success and "0" on failure.
				a.showPopup(a.getString(R.string.app_name),
						a.getString(updated ? R.string.export_ability_updated : R.string.export_ability_update_failed), updated ? "1" : "0");
			});
		}).start();
	}
}
