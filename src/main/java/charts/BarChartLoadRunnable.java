/*
 * Loads BarChart's team members with loadTeamMembers on the thread that runs it, then posts to the
 * activity's handler to turn the reply into the user spinner. Choosing a user stores its position
 * and id on the activity and calls loadEvents. loadEvents fetches that user's events on a new
 * thread and posts back to fill the event spinner. The arrays and positions written here are what
 * BarChartClickListener reads when the chart is opened.
 */
package charts;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.selvotor.mobileapps.mleadsenterprise.modules.home.BarChart;

import org.json.JSONArray;
import org.json.JSONObject;

import se.SponsorsLoadTask;

/** BarChart's loader: fills the user spinner ("All" last); a pick loads that user's events ("All" last). */
public class BarChartLoadRunnable implements Runnable {
	private final BarChart a;

	public BarChartLoadRunnable(BarChart activity, int code) {
		this.a = activity;
	}

	@Override
	public void run() {
		a.loadTeamMembers();
		a.handler.post(() -> {
			// The reply counts only when AddTeamMember.status is "YES". Otherwise, or when the
			// list is empty, the screen shows its no-data state and the user spinner is left as it
			// was.
			JSONObject reply = a.userJson == null ? null : a.userJson.optJSONObject("AddTeamMember");
			a.jsnArray = reply == null || !reply.optString("status").equals("YES") ? null : reply.optJSONArray("AddTeamMemberList");
			if (a.jsnArray == null || a.jsnArray.length() == 0) {
				a.showNoDataState();
				a.dismissProgress();
				return;
			}
			// One extra slot holds "All": with 3 members usersArray is {m0, m1, m2, "All"}.
			a.usersArray = new String[a.jsnArray.length() + 1];
			for (int i = 0; i < a.jsnArray.length(); i++) {
				a.usersArray[i] = a.jsnArray.optJSONObject(i).optString("first_name") + " " + a.jsnArray.optJSONObject(i).optString("last_name");
			}
			a.usersArray[a.jsnArray.length()] = "All";
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(a, android.R.layout.simple_spinner_item, a.usersArray);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			a.userSpinner.setAdapter(adapter);
			a.userSpinner.setEnabled(true);
			a.userSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					a.USER_POS = position;
					// A member's id is its created_timestamp. The "All" row (position equal to the
					// member count) maps to "-1".
					a.selectedUser = position < a.jsnArray.length() ? a.jsnArray.optJSONObject(position).optString("created_timestamp") : "-1";
					loadEvents(a.selectedUser);
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
			a.dismissProgress();
		});
	}

	private void loadEvents(final String userId) {
		a.showProgress();
		new Thread(() -> {
			final JSONArray events = SponsorsLoadTask.fetchEvents(a.app, userId);
			a.handler.post(() -> {
				a.eventsJArray = events;
				// The event position is reset because the event list is replaced.
				a.EVENT_POS = -1;
				// With no events the spinner offers only "All", so the chart button finds no event
				// and sends the "All" defaults.
				if (events == null || events.length() == 0) {
					a.eventSpinner.setAdapter(new ArrayAdapter<String>(a, android.R.layout.simple_spinner_item, new String[]{"All"}));
				} else {
					// Three events give {e0, e1, e2, "All"}, so "All" sits at index 3, past the
					// last JSON entry.
					a.eventsArray = new String[events.length() + 1];
					for (int i = 0; i < events.length(); i++) {
						a.eventsArray[i] = events.optJSONObject(i).optString("eventName");
					}
					a.eventsArray[events.length()] = "All";
					a.sAdapterg = new ArrayAdapter<String>(a, android.R.layout.simple_spinner_item, a.eventsArray);
					a.sAdapterg.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					a.eventSpinner.setAdapter(a.sAdapterg);
				}
				a.eventSpinner.setEnabled(true);
				a.dismissProgress();
			});
		}).start();
	}
}
