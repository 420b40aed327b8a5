/*
 * Refreshes the event list screen. run calls activity.ensureLoggedIn on the running thread, then
 * posts the UI work to mHandler. There, a JSONResponse whose AddTeamMember status is "YES" fills
 * the user spinner from AddTeamMemberList. In every case, events are then fetched for the
 * signed-in user and the refresh dialog is closed.
 */
package eventlist;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.event.EventsListActivity;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import ee.AppConstants;

import org.json.JSONObject;

public class EventsRefreshTask implements Runnable {
	public final EventsListActivity activity;
	public final int action;

	public EventsRefreshTask(EventsListActivity activity, int action) {
		this.activity = activity;
		this.action = action;
	}

	@Override
	public void run() {
		activity.ensureLoggedIn();
		activity.mHandler.post(new Runnable() {

			@Override
			public void run() {
				try {
					JSONObject result = activity.JSONResponse == null ? null : activity.JSONResponse.optJSONObject("AddTeamMember");
					if (result != null && result.optString("status").equals("YES")) {
						activity.userArray = result.optJSONArray("AddTeamMemberList");
						// userIds and userNames stay index-aligned, because entry i of each comes
						// from the same array element. So a spinner position indexes straight into
						// userIds.
						activity.userIds = new String[activity.userArray.length()];
						activity.userNames.clear();
						for (int i = 0; i < activity.userArray.length(); i++) {
							JSONObject user = activity.userArray.optJSONObject(i);
							// The id kept for each user is its created_timestamp value, and that
							// is what fetchEvents later receives as the second argument.
							activity.userIds[i] = user.optString("created_timestamp");
							activity.userNames.add(user.optString("first_name") + " " + user.optString("last_name"));
						}
						activity.spnrUser.setAdapter(new ArrayAdapter<String>(activity, R.layout.spinnerrow, R.id.weekofday, activity.userNames));
						activity.lastSelectedPosition = activity.findCurrentUserIndex();
						activity.spnrUser.setSelection(activity.lastSelectedPosition);
						activity.spnrUser.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

							@Override
							public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
								// the selection made above while filling the list loads nothing
								if (position != activity.lastSelectedPosition) {
									activity.lastSelectedPosition = position;
									activity.selectedUser = activity.userIds[position];
									// Falls back to type id "17" when no period code has been
									// chosen.
									String typeId = AppConstants.selectedPeriodCode == null ? "17" : AppConstants.selectedPeriodCode;
									activity.fetchEvents(AppUtils.userId, activity.userIds[position], typeId);
									// For example, picking position 2 with userIds {"a","b","c"}
									// fetches events for "c" and then hides the dialog.
									activity.dialog.dismiss();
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
				// a load still running from onCreate would leave its dialog behind once fetchEvents replaces it
				activity.dismissProgressDialog();
				// Runs after the try whether or not the spinner was filled, and loads events with
				// the signed-in user id as both ids and type "17".
				activity.fetchEvents(AppUtils.userId, AppUtils.userId, "17");
				if (activity.refreshDialog != null && activity.refreshDialog.isShowing()) {
					activity.refreshDialog.dismiss();
				}
			}
		});
	}
}
