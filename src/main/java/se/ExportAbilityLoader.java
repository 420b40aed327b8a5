package se;

import com.selvotor.mobileapps.mleadsenterprise.modules.home.ManageExportAbility;

/** ManageExportAbility's loader: fetches the team members and lists them on the UI thread. */
public class ExportAbilityLoader implements Runnable {
	private final ManageExportAbility a;

	public ExportAbilityLoader(ManageExportAbility activity, int code) {
		this.a = activity;
	}

	@Override
	public void run() {
		a.fetchTeamMembers();
		a.handler.post(() -> {
			a.parseTeamMembers(a.response);
			a.dismissProgress();
		});
	}
}
