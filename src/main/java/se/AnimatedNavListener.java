/*
 * Handles clicks on TeamManagement's tiles: each click first starts the tile animation, then opens
 * a management screen or asks for confirmation before flipping the team hierarchy.
 */
package se;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.ManageExportAbility;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.TeamManagement;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.TeamMemberManagement;

import ee.AppConstants;

/** TeamManagement's tiles: 0 export ability, 1 member management, 2 switch the team hierarchy. */
public class AnimatedNavListener implements View.OnClickListener {
	private final TeamManagement a;
	private final Animation animation;
	private final int index;

	public AnimatedNavListener(TeamManagement activity, Animation animation, int index) {
		this.a = activity;
		this.animation = animation;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		v.startAnimation(animation);
		// Any other index only animates.
		switch (index) {
			case 0:
				a.startActivity(new Intent(a, ManageExportAbility.class));
				break;
			case 1:
				a.startActivity(new Intent(a, TeamMemberManagement.class));
				break;
			case 2:
				// Proposes the other setting: a current "0", in any letter case, gives "1", and
				// any other value gives "0". For example, hierarchy "0" yields value "1" and the
				// entire-hierarchy text, and value is passed on for the confirm step.
				String value = "0".equalsIgnoreCase(AppConstants.hierarchy) ? "1" : "0";
				a.showMessageDialog(a.getString(value.equals("0") ? R.string.set_teammember_3_level_hierarchy : R.string.set_teammember_entire_hierarchy),
						a.getString(R.string.hierarchy_change_confirm), value);
				break;
		}
	}
}
