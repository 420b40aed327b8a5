/*
 * Stores the new hierarchy value globally, updates the screen's hierarchy label and confirms the
 * change.
 */
package se;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.TeamManagement;

import ee.AppConstants;

/** Runs on the UI thread after the server stored the new team hierarchy. */
public class HierarchyUpdateTask implements Runnable {
	private final TeamManagement a;
	private final String hierarchy;

	public HierarchyUpdateTask(TeamManagement activity, String hierarchy, int code) {
		this.a = activity;
		this.hierarchy = hierarchy;
	}

	@Override
	public void run() {
		// This is updated first so AnimatedNavListener's next toggle proposes the opposite of this
		// value. "0" shows the three-level text, and anything else shows the entire-hierarchy
		// text.
		AppConstants.hierarchy = hierarchy;
		a.hierarchyText.setText(a.getString(hierarchy.equalsIgnoreCase("0") ? R.string.set_teammember_3_level_hierarchy : R.string.set_teammember_entire_hierarchy));
		a.app.showAlertDialog(a.getString(R.string.app_name), a.getString(R.string.hierarchy_update_success));
	}
}
