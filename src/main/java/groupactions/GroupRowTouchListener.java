/*
 * Opens a group when a touch on its row in the groups list is released, after painting the row
 * with the blue list background. RowTouchListener.openGroup does the opening, using the group's
 * id, name and addedFor value.
 */
package groupactions;

import android.view.MotionEvent;
import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.groups.GroupsListActivity;

import rowlisteners.RowTouchListener;

public class GroupRowTouchListener implements View.OnTouchListener {
	public final GroupsListActivity activity;
	public final View row;
	public final String groupId;
	public final String name;
	public final String ownerTimestamp;
	public final String addedFor;

	public GroupRowTouchListener(GroupsListActivity activity, View row, String groupId, String name, String ownerTimestamp, String addedFor) {
		this.activity = activity;
		this.row = row;
		this.groupId = groupId;
		this.name = name;
		this.ownerTimestamp = ownerTimestamp;
		this.addedFor = addedFor;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Earlier touch events are consumed without effect; returning true keeps the whole gesture
		// here, so the row's click handling does not also run.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			row.setBackgroundResource(R.drawable.list_blue_bg);
			RowTouchListener.openGroup(activity, groupId, name, addedFor);
		}
		return true;
	}
}
