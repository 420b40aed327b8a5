/*
 * Runs the groups list's lead-group fetch on whichever thread executes it, then posts the display
 * step to the activity's uiHandler so the views change on that handler's thread.
 */
package groupactions;

import com.selvotor.mobileapps.mleadsenterprise.modules.groups.GroupsListActivity;

public class LeadGroupFetchRunnable implements Runnable {
	public final GroupsListActivity activity;
	public final String userId;
	public final String selectedId;
	public final String typeId;
	public final int mode;

	public LeadGroupFetchRunnable(GroupsListActivity activity, String userId, String selectedId, String typeId, int mode) {
		this.activity = activity;
		this.userId = userId;
		this.selectedId = selectedId;
		this.typeId = typeId;
		this.mode = mode;
	}

	@Override
	public void run() {
		// The display is posted only after the fetch returns, so showLeadGroups works with
		// whatever fetchLeadGroups stored.
		activity.fetchLeadGroups(selectedId, typeId);
		activity.uiHandler.post(new Runnable() {

			@Override
			public void run() {
				GroupsListActivity.showLeadGroups(activity, selectedId, typeId);
			}
		});
	}
}
