/*
 * UI-thread step that follows a registration background job. Index 0 puts the loaded email into
 * pstEmail and hides the loading dialog. Index 1 only hides the dialog, and any other index does
 * nothing.
 */
package we;

import com.selvotor.mobileapps.mleadsenterprise.modules.registration.Registration_Using_Open_source;

public final class ProfileUiUpdater implements Runnable {
	private final Registration_Using_Open_source activity;
	private final int index;

	public ProfileUiUpdater(Registration_Using_Open_source activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void run() {
		switch (index) {
			case 0:
				activity.pstEmail.setText(activity.email);
				activity.hideLoadingDialog();
				break;
			case 1:
				activity.hideLoadingDialog();
				break;
		}
	}
}
