package se;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.TeamMemberManagement;

/** Shows the server's message after a team member could not be deleted. */
public class ShowErrorRunnable implements Runnable {
	private final TeamMemberManagement a;

	public ShowErrorRunnable(TeamMemberManagement activity) {
		this.a = activity;
	}

	@Override
	public void run() {
		a.apputils.showAlertDialog(a.getString(R.string.app_name), a.message);
	}
}
