/*
 * Highlights a row while it holds focus: gaining focus sets the blue list drawable on the focused
 * view, and losing focus puts the shared event-row background back.
 */
package rowlisteners;

import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.groups.GroupsListActivity;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

public class GroupRowFocusListener implements View.OnFocusChangeListener {
	public final GroupsListActivity activity;
	public final String groupId;
	public final String name;

	public GroupRowFocusListener(GroupsListActivity activity, String groupId, String name) {
		this.activity = activity;
		this.groupId = groupId;
		this.name = name;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			v.setBackgroundResource(R.drawable.list_blue_bg);
		} else {
			// The same AppUtils.eventRowBackground object goes back on every row that loses focus,
			// so it is the one default look for all rows.
			v.setBackground(AppUtils.eventRowBackground);
		}
	}
}
