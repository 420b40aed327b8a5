/*
 * The same action switch as the lead status screen uses, applied to the follow-up action list. 0
 * adds, 1 goes back, 2 confirms deleting the selected action with its user id, and 3 edits the
 * selected action. Add and edit finish this screen after starting the next one.
 */
package oe;

import android.content.Intent;
import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.followup.action.AddFollowupActionActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.followup.action.EditFollowupActionActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.followup.action.FollowupActionsListActivity;

public class ButtonClickListener implements View.OnClickListener {
	public final FollowupActionsListActivity activity;
	public final int action;

	public ButtonClickListener(FollowupActionsListActivity activity, int action) {
		this.activity = activity;
		this.action = action;
	}

	@Override
	public void onClick(View v) {
		FollowupActionsListActivity a = activity;
		switch (action) {
		case 0:
			a.startActivity(new Intent(a, AddFollowupActionActivity.class));
			a.finish();
			break;
		case 1:
			a.goBack(v);
			break;
		case 2:
			// Delete and edit do nothing until a row has set selectedActionId.
			if (a.selectedActionId != null) {
				a.showConfirmDialog(a.getString(R.string.app_name),
						a.getString(R.string.delete_followup_action_message, a.selectedActionName),
						a.selectedActionId, a.selectedUserId);
			}
			break;
		case 3:
			if (a.selectedActionId != null) {
				Intent intent = new Intent(a, EditFollowupActionActivity.class);
				intent.putExtra("EditFollowupActionId", a.selectedActionId);
				intent.putExtra("EditFollowupActionName", a.selectedActionName);
				// sync_status is read from rowArray at selectedIndex, so selectedIndex must be the
				// row's position in rowArray; LoadActionsRunnable passes each row that index when
				// it adds the row.
				intent.putExtra("SYNC_STATUS", a.rowArray.optJSONObject(a.selectedIndex).optString("sync_status"));
				a.startActivity(intent);
				a.finish();
			}
			break;
		default:
			break;
		}
	}
}
