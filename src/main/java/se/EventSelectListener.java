/*
 * Keeps the chosen event of the sponsors report both on the SponsorsClicks instance and in static
 * AppConstants and SponsorsClicks fields, then reloads sponsors for it. select is shared with
 * AttendeeSelectListener.
 */
package se;

import android.view.View;
import android.widget.AdapterView;

import com.selvotor.mobileapps.mleadsenterprise.modules.home.SponsorsClicks;

import ee.AppConstants;

/** SponsorsClicks' event pick in the sponsors report: remembers the event, then loads its sponsors. */
public class EventSelectListener implements AdapterView.OnItemSelectedListener {
	private final SponsorsClicks a;

	public EventSelectListener(SponsorsClicks activity) {
		this.a = activity;
	}

	/** Remembers the picked event; the last row stands for all events. */
	static void select(SponsorsClicks a, int position) {
		// Without an adapter nothing is recorded, and onItemSelected skips the load too.
		if (a.eventAdapter == null) {
			return;
		}
		a.selectedEventIndex = position;
		// With five adapter rows, position 4 is the All row. Positions 0 to 3 read eventsArray,
		// and a position past its length only changes selectedEventIndex.
		if (a.eventAdapter.getCount() - 1 == position) {
			AppConstants.selectedEventPosition = String.valueOf(position);
			AppConstants.reportEventId = "100";
			AppConstants.reportEventName = "All";
			SponsorsClicks.selectedEventKey = "A";
			a.selectedEventId = "";
			a.selectedEventName = "All";
			a.selectedEventLocation = "";
			a.selectedEventDate = "";
		} else if (a.eventsArray != null && position < a.eventsArray.length()) {
			a.selectedEventId = a.eventIds.get(position);
			// A position past the end of eventKeys gets the key "x".
			SponsorsClicks.selectedEventKey = position < a.eventKeys.size() ? a.eventKeys.get(position) : "x";
			a.selectedEventName = a.eventsArray.optJSONObject(position).optString("eventName");
			a.selectedEventLocation = a.eventsArray.optJSONObject(position).optString("location");
			a.selectedEventDate = a.eventsArray.optJSONObject(position).optString("eventDate");
			// Only this branch updates currentEventId; the All branch leaves it as it was.
			AppConstants.reportEventId = a.selectedEventId;
			AppConstants.reportEventName = a.selectedEventName;
			AppConstants.currentEventId = a.selectedEventId;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		select(a, position);
		if (a.eventAdapter != null) {
			SponsorsClicks.loadSponsors(a, a.selectedEventId);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
