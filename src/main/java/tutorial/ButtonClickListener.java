/*
 * Handles MyTutorialPage's buttons by caseId: 0 leaves the tutorial, 1 calls updateUserTutorial,
 * and 2 moves the pager one page forward.
 */
package tutorial;

import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.modules.MyTutorialPage;

public final class ButtonClickListener implements View.OnClickListener {
	private final int caseId;
	private final Object owner;

	public ButtonClickListener(MyTutorialPage activity, int caseId) {
		this.caseId = caseId;
		this.owner = activity;
	}

	@Override
	public void onClick(View view) {
		MyTutorialPage activity = (MyTutorialPage) owner;
		switch (caseId) {
			case 0:
				// An event tutorial finishes directly; any other tutorial goes through
				// onBackPressed.
				if (activity.tutorialFor.equalsIgnoreCase("event")) {
					activity.finish();
				} else {
					activity.onBackPressed();
				}
				return;
			case 1:
				activity.updateUserTutorial();
				return;
			case 2:
				activity.viewPager.setCurrentItem(activity.viewPager.getCurrentItem() + 1);
				return;
			default:
				return;
		}
	}
}
