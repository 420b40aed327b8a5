/*
 * Puts ActionCompleted into its empty state on the thread that runs it. The loading dialog hides,
 * the rows are replaced by a new empty list under a fresh adapter, and the no-event message and
 * image appear.
 */
package te;

import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.modules.lead.ActionCompleted;

import java.util.ArrayList;

/** ActionCompleted's empty states: 0 = no events, 1 = no users, 2 = the list could not be loaded. */
public final class UiTask implements Runnable {
	public final ActionCompleted activity;
	public final int state;

	public UiTask(ActionCompleted activity, int state) {
		this.activity = activity;
		this.state = state;
	}

	@Override
	public void run() {
		ActionCompleted a = activity;
		a.hideLoadingDialog();
		a.followUpsListRows = new ArrayList<>();
		a.actionCompletedListView.setAdapter(new ActionCompleted.FollowUpAdapter(a, a.followUpsListRows));
		a.not12.setVisibility(View.VISIBLE);
		a.noEventImage.setVisibility(View.VISIBLE);
	}
}
