/*
 * Runs loadTeamMembers on a worker, then on uiHandler fills the user spinner with "first last"
 * names and an "All" row. If there are no members, it calls showNoEvents instead. members and
 * memberId read the reply that loadTeamMembers leaves in teamMembersResponse. A user picked in the
 * spinner is turned back into an id and passed to loadEvents.
 */
package se;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.selvotor.mobileapps.mleadsenterprise.modules.home.SponsorsClicks;

import org.json.JSONArray;
import org.json.JSONObject;

/** SponsorsClicks' team loader: fills the user spinner ("All" last); a pick loads that user's events. */
public class TeamMembersLoadTask implements Runnable {
	private final SponsorsClicks a;

	public TeamMembersLoadTask(SponsorsClicks activity, int code) {
		this.a = activity;
	}

	/** The team members of the last load, or null. */
	static JSONArray members(SponsorsClicks a) {
		JSONObject reply = a.teamMembersResponse == null ? null : a.teamMembersResponse.optJSONObject("AddTeamMember");
		// Any status other than exactly "YES" (case-sensitive) counts as no members.
		return reply == null || !reply.optString("status").equals("YES") ? null : reply.optJSONArray("AddTeamMemberList");
	}

	/** The id of the user at this spinner position; "-1" for the "All" row. */
	public static String memberId(SponsorsClicks a, int position) {
		JSONArray members = members(a);
		// The position equal to the member count is the "All" row added in run: with 3 members,
		// positions 0 to 2 map to ids and 3 maps to "-1".
		return members == null || position < 0 || position >= members.length() ? "-1"
				: members.optJSONObject(position).optString("created_timestamp");
	}

	@Override
	public void run() {
		a.loadTeamMembers();
		a.uiHandler.post(() -> {
			JSONArray members = members(a);
			if (members == null || members.length() == 0) {
				a.showNoEvents();
				a.dismissProgress();
				return;
			}
			// userNames is cleared before the names are added, so a reload replaces the list
			// instead of adding to it.
			a.userNames.clear();
			for (int i = 0; i < members.length(); i++) {
				JSONObject member = members.optJSONObject(i);
				a.userNames.add(member.optString("first_name") + " " + member.optString("last_name"));
			}
			a.userNames.add("All");
			a.userAdapter = new ArrayAdapter<String>(a, android.R.layout.simple_spinner_item, a.userNames);
			a.userAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			a.userSpinner.setAdapter(a.userAdapter);
			// The listener is attached after the adapter is set. Each pick stores the index and
			// name and then loads that user's events, or all events for "-1".
			a.userSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					a.selectedUserIndex = position;
					a.selectedUserName = a.userNames.get(position);
					a.loadEvents(memberId(a, position));
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
			a.dismissProgress();
		});
	}
}
