/*
 * The team-member fetch runs on the worker thread, while parsing and spinner setup are posted to
 * the activity's handler. The spinner shows first and last names. A parallel array holds each
 * member's created_timestamp, the id used to reload that member's tasks.
 */
package callbacks;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.ReportsTaskListActivity;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import org.json.JSONObject;

/** Loads the team members off the main thread, then fills the filter dialog's user spinner. */
public class ProgressRunnable implements Runnable {
	private final ReportsTaskListActivity activity;

	public ProgressRunnable(ReportsTaskListActivity activity, int code) {
		this.activity = activity;
	}

	@Override
	public void run() {
		final ReportsTaskListActivity a = activity;
		a.fetchTeamMembers();
		a.handler.post(new Runnable() {
			public void run() {
				try {
					JSONObject team = a.teamMemberJson == null ? null : a.teamMemberJson.optJSONObject("AddTeamMember");
					// The list is used only when status is exactly YES and the array exists.
					// Otherwise the spinner keeps whatever it already had.
					if (team != null && team.optString("status").equals("YES") && team.optJSONArray("AddTeamMemberList") != null) {
						a.userArray = team.optJSONArray("AddTeamMemberList");
						final String[] names = new String[a.userArray.length()];
						final String[] ids = new String[names.length];
						for (int i = 0; i < names.length; i++) {
							JSONObject member = a.userArray.optJSONObject(i);
							// Index i of names and ids describes the same member, so a spinner
							// position maps straight to an id.
							names[i] = member.optString("first_name") + " " + member.optString("last_name");
							ids[i] = member.optString("created_timestamp");
						}
						a.userSpinner.setAdapter(new ArrayAdapter<String>(a, R.layout.spinnerrow, R.id.weekofday, names));
						a.userSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
							// A selection equal to the last one is ignored, starting from position
							// 0. Only a change of member reloads tasks, so picking the first
							// member straight away does nothing.
							private int current = 0;

							public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
								if (position == current) {
									return;
								}
								current = position;
								a.selectedUserId = ids[position];
								// Old rows are removed before the reload, so the new member's
								// tasks don't mix with them.
								a.taskContainer.removeAllViews();
								a.reloadTasksAsync(AppUtils.userId, a.selectedUserId, ReportsTaskListActivity.selectedPeriodCode, a.rangeIndex);
								a.filterDialog.dismiss();
							}

							public void onNothingSelected(AdapterView<?> parent) {
							}
						});
					}
				} catch (Exception e) {
					// A parse error is only logged, and the progress indicator still closes below.
					e.printStackTrace();
				}
				a.dismissProgress();
			}
		});
	}
}
