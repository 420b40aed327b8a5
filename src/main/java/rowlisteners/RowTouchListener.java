/*
 * Opens a group from a list row. When a touch ends, the row turns blue and openGroup writes the
 * group id, name and the current user as owner into AppConstants, then starts ViewGroup with a
 * plain Intent that carries no extras.
 */
package rowlisteners;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.groups.GroupsListActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.groups.ViewGroup;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import ee.AppConstants;

public class RowTouchListener implements View.OnTouchListener {
	public final GroupsListActivity activity;
	public final String groupId;
	public final String name;
	public final String modeFlag;

	public RowTouchListener(GroupsListActivity activity, String groupId, String name, String modeFlag) {
		this.activity = activity;
		this.groupId = groupId;
		this.name = name;
		this.modeFlag = modeFlag;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			v.setBackgroundResource(R.drawable.list_blue_bg);
			openGroup(activity, groupId, name, AppUtils.userId);
		}
		// Returning true consumes every event, including down and move, so the view's own click
		// handling never sees this touch.
		return true;
	}

	/**
	 * Makes the tapped group the current one for the group screens and opens its hub.
	 */
	public static void openGroup(GroupsListActivity activity, String groupId, String name, String ownerId) {
		// These statics must be set before startActivity so they already hold the new group when
		// the next screen starts; a later tap overwrites them.
		AppConstants.leadGroupId = groupId;
		AppConstants.selectedGroupName = name;
		AppConstants.groupOwnerId = ownerId;
		activity.startActivity(new Intent(activity, ViewGroup.class));
	}
}
