/*
 * Gives a whole list row a focus highlight. When the watched view gains focus, the stored row gets
 * the blue list drawable, and when it loses focus, the row gets the shared AppUtils event-row
 * background.
 */
package rowlisteners;

import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.groups.GroupsListActivity;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

public class RowFocusListener implements View.OnFocusChangeListener {
	public final GroupsListActivity activity;
	public final View row;
	public final String groupId;
	public final String name;
	public final String ownerTimestamp;

	public RowFocusListener(GroupsListActivity activity, View row, String groupId, String name, String ownerTimestamp) {
		this.activity = activity;
		this.row = row;
		this.groupId = groupId;
		this.name = name;
		this.ownerTimestamp = ownerTimestamp;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			// This colours row rather than the view passed in, so the listener can sit on a child
			// view inside the row and still mark the whole row.
			row.setBackgroundResource(R.drawable.list_blue_bg);
		} else {
			row.setBackground(AppUtils.eventRowBackground);
		}
	}
}
