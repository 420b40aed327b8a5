/*
 * Loads the organizer's events on a worker thread, then on the activity's handler stores the JSON
 * and fills AttendeesCharts' event spinner.
 */
package listeners;

import android.view.View;
import android.widget.ArrayAdapter;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.AttendeesCharts;

import org.json.JSONArray;

import se.SponsorsLoadTask;

/** AttendeesCharts' loader: fills the event spinner with the organizer's events ("All" last). */
public class AttendeesLoadRunnable implements Runnable {
	private final AttendeesCharts a;
	private final String userId;

	public AttendeesLoadRunnable(AttendeesCharts activity, String userId) {
		this.a = activity;
		this.userId = userId;
	}

	@Override
	public void run() {
		// fetchEvents blocks on this worker thread; its result, possibly null, is handed to the
		// handler.
		final JSONArray events = SponsorsLoadTask.fetchEvents(a.app, userId);
		a.handler.post(() -> {
			// The array is stored even when it is null or empty.
			a.jsonArray = events;
			// With no events, the spinner shows a single no-events entry and is disabled.
			if (events == null || events.length() == 0) {
				a.eventsWithins.setAdapter(new ArrayAdapter<String>(a, android.R.layout.simple_spinner_item, new String[]{a.getString(R.string.NoEventsTitle)}));
				a.eventsWithins.setEnabled(false);
			} else {
				// The array is one slot longer than the events. For example, 3 events fill indices
				// 0 to 2 with names and index 3 with "All".
				a.events = new String[events.length() + 1];
				for (int i = 0; i < events.length(); i++) {
					a.events[i] = events.optJSONObject(i).optString("eventName");
				}
				a.events[events.length()] = "All";
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(a, android.R.layout.simple_spinner_item, a.events);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				a.eventsWithins.setAdapter(adapter);
				a.messageView.setVisibility(View.VISIBLE);
			}
			// Progress is dismissed in both branches.
			a.dismissProgress();
		});
	}
}
