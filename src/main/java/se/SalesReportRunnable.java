/*
 * Runs loadTeamMembers, then on the activity's handler turns the AddTeamMember reply into the
 * parallel name and id arrays behind the user spinner.
 */
package se;

import android.widget.ArrayAdapter;

import com.selvotor.mobileapps.mleadsenterprise.modules.home.SalesReport;

import org.json.JSONObject;

/** SalesReport's loader: fetches the team members, then fills the user spinner ("All" last). */
public class SalesReportRunnable implements Runnable {
	private final SalesReport a;

	public SalesReportRunnable(SalesReport activity, int code) {
		this.a = activity;
	}

	@Override
	public void run() {
		a.loadTeamMembers();
		a.handler.post(() -> {
			try {
				JSONObject reply = a.teamMemberListJson == null ? null : a.teamMemberListJson.optJSONObject("AddTeamMember");
				// Anything other than a reply with status "YES" and a member list shows the
				// no-users state.
				if (reply != null && reply.optString("status").equals("YES") && reply.optJSONArray("AddTeamMemberList") != null) {
					a.userArray = reply.optJSONArray("AddTeamMemberList");
					int count = a.userArray.length();
					// One extra slot holds All: two members give names [m0, m1, "All"] and ids
					// [ts0, ts1, "-1"], each id being a member's created_timestamp.
					// DialogOkClickListener indexes both arrays by the spinner position.
					a.userNames = new String[count + 1];
					a.userIds = new String[count + 1];
					for (int i = 0; i < count; i++) {
						JSONObject member = a.userArray.optJSONObject(i);
						a.userNames[i] = member.optString("first_name") + " " + member.optString("last_name");
						a.userIds[i] = member.optString("created_timestamp");
					}
					a.userNames[count] = "All";
					a.userIds[count] = "-1";
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(a, android.R.layout.simple_spinner_item, a.userNames);
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					a.userSpinner.setAdapter(adapter);
					a.userSpinner.setEnabled(true);
				} else {
					a.showNoUsers();
				}
			} finally {
				// The progress dialog closes even if building the list throws.
				a.dismissProgress();
			}
		});
	}
}
