/*
 * Fills the quick record screen's event spinner in two steps. On the running thread it turns
 * eventListJson's eventList into parallel eventNames and eventIds arrays plus a name-to-id map,
 * and finds the nearest event. Then, on the handler, it shows the list or a no-events state and
 * closes the progress dialog.
 */
package handlers;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.QuickRecord;

import java.util.HashMap;

import org.json.JSONObject;

public class EventLoader implements Runnable {
	public final QuickRecord activity;
	public final int action;

	public EventLoader(QuickRecord activity, int action) {
		this.activity = activity;
		this.action = action;
	}

	@Override
	public void run() {
		final QuickRecord a = activity;
		boolean loaded = false;
		try {
			if (a.hasEvents()) {
				a.eventList = a.eventListJson.optJSONArray("eventList");
				a.eventNames = new String[a.eventList.length()];
				a.eventIds = new String[a.eventList.length()];
				a.eventMap = new HashMap<String, String>();
				for (int i = 0; i < a.eventList.length(); i++) {
					JSONObject event = a.eventList.optJSONObject(i);
					a.eventNames[i] = event.optString("eventName");
					a.eventIds[i] = event.optString("eventId");
					// The map is keyed by name, so two events with the same name keep only the
					// later id.
					a.eventMap.put(a.eventNames[i], a.eventIds[i]);
				}
				a.findNearestEvent(a.eventList);
				// An empty list counts as not loaded, so the screen shows its no-events state.
				loaded = a.eventNames.length > 0;
			}
		} catch (Exception e) {
			e.toString();
		}
		final boolean hasList = loaded;
		a.handler.post(new Runnable() {
			public void run() {
				try {
					if (hasList) {
						a.eventSpinner.setEnabled(true);
						a.eventSpinner.setAdapter(new ArrayAdapter<String>(a, R.layout.spinnerrow, R.id.weekofday, a.eventNames));
						// The nearest event is preselected only when findNearestEvent found one.
						if (a.nearestEventIndex >= 0) {
							a.eventSpinner.setSelection(a.nearestEventIndex);
						}
						a.eventSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
							public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
								// The pick is stored as an index into eventIds, which the save
								// button reads when choosing the event id.
								a.eventIndex = position;
							}

							public void onNothingSelected(AdapterView<?> parent) {
							}
						});
					} else {
						a.showNoEvents();
					}
				} catch (Exception e) {
					e.toString();
				}
				a.dismissProgress();
			}
		});
	}
}
