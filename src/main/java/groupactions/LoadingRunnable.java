/*
 * Loads the team members for the groups list off the UI thread, then fills the user spinner on the
 * uiHandler from the reply kept in teamMemberJson. The parallel arrays userIds and userNames are
 * built from AddTeamMemberList, so spinner position i maps to userIds[i]. Picking a different user
 * makes that user current and asks the activity to reload groups for them. Whatever the reply, the
 * current user is then reset to the signed-in user and the loading dialog is closed.
 */
package groupactions;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.groups.GroupsListActivity;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import ee.AppConstants;

import org.json.JSONObject;

public class LoadingRunnable implements Runnable {
	public final GroupsListActivity activity;
	public final int action;

	public LoadingRunnable(GroupsListActivity activity, int action) {
		this.activity = activity;
		this.action = action;
	}

	@Override
	public void run() {
		activity.loadTeamMembers();
		activity.uiHandler.post(new Runnable() {

			@Override
			public void run() {
				try {
					// A missing reply or a status other than "YES" skips the spinner setup; the
					// reset and dialog dismissal below still run.
					JSONObject result = activity.teamMemberJson == null ? null : activity.teamMemberJson.optJSONObject("AddTeamMember");
					if (result != null && result.optString("status").equals("YES")) {
						activity.dayJsonArray = result.optJSONArray("AddTeamMemberList");
						// Both arrays take the list's length, so an entry's id and display name
						// sit at the same index. The name is first and last name joined by one
						// space, so "Ann" and "Lee" give "Ann Lee".
						activity.userIds = new String[activity.dayJsonArray.length()];
						activity.userNames = new String[activity.dayJsonArray.length()];
						for (int i = 0; i < activity.dayJsonArray.length(); i++) {
							JSONObject user = activity.dayJsonArray.optJSONObject(i);
							activity.userIds[i] = user.optString("created_timestamp");
							activity.userNames[i] = user.optString("first_name") + " " + user.optString("last_name");
						}
						activity.userSpinner.setAdapter(new ArrayAdapter<String>(activity, R.layout.spinnerrow, R.id.weekofday, activity.userNames));
						activity.userSpinner.setSelection(activity.findUserPosition());
						activity.userSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

							@Override
							public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
								// the selection made above while filling the list loads nothing
								if (position != GroupsListActivity.selectedIndex) {
									GroupsListActivity.selectedIndex = position;
									activity.currentUserId = activity.userIds[position];
									AppConstants.selectedUserId = activity.currentUserId;
									// With no period chosen, the type code falls back to "17".
									String typeId = AppConstants.selectedPeriodCode == null ? "17" : AppConstants.selectedPeriodCode;
									activity.loadGroupsFromServer(AppUtils.userId, activity.currentUserId, typeId);
									// The event dialog closes only after the reload for the new
									// user has been requested.
									activity.eventDialog.dismiss();
								}
							}

							@Override
							public void onNothingSelected(AdapterView<?> parent) {
							}
						});
					}
				} catch (Exception e) {
					e.toString();
				}
				// Whether or not the reply held users, the current user goes back to the signed-in
				// one; only a later pick of a new spinner position changes it.
				activity.currentUserId = AppUtils.userId;
				// The check covers a dialog that was never created or is already closed.
				if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
					activity.loadingDialog.dismiss();
				}
			}
		});
	}
}
