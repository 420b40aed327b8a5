/*
 * Fetches either a user's events or an event's sponsors on a worker for SponsorsClicks, then posts
 * to the activity's uiHandler to fill the matching spinner and close the progress dialog. The
 * results and adapter state live in the activity's fields, so the UI step reads what the worker
 * step left there. For code 2, loadSponsorsList runs on the worker and showSponsors reads
 * sponsorsResponse afterwards. Every other code goes through fetchEvents and hands the array
 * straight to showEvents.
 */
package se;

import android.widget.ArrayAdapter;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.SponsorsClicks;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * SponsorsClicks' loaders: codes 0, 1 and 4 load the events and groups of the given user into the
 * event spinner ("All" last); code 2 loads the sponsors of the given event ("" = all events).
 */
public class SponsorsLoadTask implements Runnable {
	private final SponsorsClicks a;
	private final String id;
	private final int code;

	public SponsorsLoadTask(SponsorsClicks activity, String id, int code) {
		this.a = activity;
		this.id = id;
		this.code = code;
	}

	/** The user's events and groups (getEventList rows without the list headers), or null. */
	public static JSONArray fetchEvents(AppUtils app, String userId) {
		try {
			// Being offline, or any network or JSON exception below, gives null, which showEvents
			// handles like an empty list.
			if (!app.isNetworkAvailable()) {
				return null;
			}
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("userId", userId));
			JSONObject reply = new JSONObject(app.webClient.postJson("https://www.app-backend.example/api/getEventList.php", "eventList", params))
					.optJSONObject("getEventList");
			JSONArray rows = reply == null ? null : reply.optJSONArray("eventList");
			if (rows == null) {
				return null;
			}
			JSONArray events = new JSONArray();
			// Rows with an empty eventId are dropped, so rows [header, A, B] come back as [A, B].
			for (int i = 0; i < rows.length(); i++) {
				if (!rows.optJSONObject(i).optString("eventId").equals("")) {
					events.put(rows.optJSONObject(i));
				}
			}
			return events;
		} catch (Exception e) {
			e.toString();
			return null;
		}
	}

	@Override
	public void run() {
		// Only code 2 treats id as an event id; every other code treats it as a user id.
		if (code == 2) {
			a.loadSponsorsList(id);
			a.uiHandler.post(this::showSponsors);
			return;
		}
		final JSONArray events = fetchEvents(a.app, id);
		a.uiHandler.post(() -> showEvents(events));
	}

	private void showEvents(JSONArray events) {
		try {
			// Code 4 keeps the spinner but shows a single disabled "no events" entry; the other
			// codes leave the empty case to showNoEvents.
			if (events == null || events.length() == 0) {
				a.eventsArray = null;
				a.eventAdapter = null;
				if (code == 4) {
					a.eventSpinner.setAdapter(new ArrayAdapter<String>(a, android.R.layout.simple_spinner_item, new String[]{a.getString(R.string.NoEventsTitle)}));
					a.eventSpinner.setEnabled(false);
				} else {
					a.showNoEvents();
				}
				return;
			}
			a.eventsArray = events;
			a.eventIds.clear();
			a.eventKeys.clear();
			a.eventDisplayList.clear();
			for (int i = 0; i < events.length(); i++) {
				JSONObject event = events.optJSONObject(i);
				a.eventIds.add(event.optString("eventId"));
				a.eventKeys.add(event.optString("type"));
				a.eventDisplayList.add(event.optString("eventName"));
			}
			// "All" is added after the loop, so with n events display position n has no entry in
			// eventIds or eventKeys.
			a.eventDisplayList.add("All");
			a.eventAdapter = new ArrayAdapter<String>(a, android.R.layout.simple_spinner_item, a.eventDisplayList);
			a.eventAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			a.eventSpinner.setAdapter(a.eventAdapter);
		} finally {
			a.dismissProgress();
		}
	}

	private void showSponsors() {
		try {
			JSONObject reply = a.sponsorsResponse == null ? null : a.sponsorsResponse.optJSONObject("getSponcersList");
			JSONArray sponsors = reply == null ? null : reply.optJSONArray("sponcersListArr");
			// An empty id is checked first, so it shows all sponsors whatever the reply holds;
			// otherwise a missing or empty list, or a status other than YES in any case, clears
			// the selection.
			if (id.equals("")) {
				a.sponsorsArray = null;
				a.selectedSponsor = "";
				a.showAllSponsors();
			} else if (sponsors == null || sponsors.length() == 0 || !reply.optString("status").equalsIgnoreCase("YES")) {
				a.sponsorsArray = null;
				a.selectedSponsor = "";
				a.showNoSponsors();
			} else {
				a.sponsorsArray = sponsors;
				// sponsorNameArray matches sponsorsArray index for index, which lets
				// SponsorSelectListener map a spinner position back to its row.
				a.sponsorNameArray = new String[sponsors.length()];
				for (int i = 0; i < sponsors.length(); i++) {
					a.sponsorNameArray[i] = sponsors.optJSONObject(i).optString("sponcer_name");
				}
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(a, android.R.layout.simple_spinner_item, a.sponsorNameArray);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				a.sponsorSpinner.setAdapter(adapter);
				a.sponsorSpinner.setEnabled(true);
			}
		} finally {
			a.dismissProgress();
		}
	}
}
