/*
 * Runs ViewQuickLead's network work off the UI thread and posts view updates to the activity's
 * uiHandler. Cases 0 and 2 run independently and may finish in either order, so each calls
 * keepLeadEvent once its part is shown. Only the second one to finish finds both the event list
 * and the lead detail, and that call selects the lead's own event. Case 1 is started by
 * ButtonClickListener after it sets isBusy, and it clears isBusy when done.
 */
package listeners;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.ViewQuickLead;

import org.json.JSONObject;

import java.util.Arrays;

/** ViewQuickLead's work threads: 0 loads the events into the spinner, 1 saves the lead, 2 loads the lead into the form; the lead keeps its own event. */
public class BackgroundTask implements Runnable {
	private final ViewQuickLead activity;
	private final int index;

	public BackgroundTask(ViewQuickLead activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void run() {
		final ViewQuickLead a = activity;
		switch (index) {
			case 0: {
				a.loadEvents();
				// A missing response or a missing eventList key leaves eventsArray null, and the
				// names are then left as they were.
				a.eventsArray = a.eventListJson == null ? null : a.eventListJson.optJSONArray("eventList");
				if (a.eventsArray != null) {
					// Names and ids are parallel arrays, so spinner position i maps to
					// eventIds[i].
					a.eventNames = new String[a.eventsArray.length()];
					a.eventIds = new String[a.eventsArray.length()];
					for (int i = 0; i < a.eventNames.length; i++) {
						a.eventNames[i] = a.eventsArray.optJSONObject(i).optString("eventName");
						a.eventIds[i] = a.eventsArray.optJSONObject(i).optString("eventId");
					}
					a.findNearestEvent(a.eventsArray);
				}
				// Views are touched only inside this post on uiHandler.
				a.uiHandler.post(new Runnable() {
					@Override
					public void run() {
						if (a.eventNames == null || a.eventNames.length == 0) {
							a.showNoEvents();
						} else {
							a.eventSpinner.setAdapter(new ArrayAdapter<String>(a, R.layout.spinnerrow, R.id.weekofday, a.eventNames));
							a.eventSpinner.setEnabled(true);
							// A selectedEventIndex of -1 means no event is preselected.
							if (a.selectedEventIndex != -1)
								a.eventSpinner.setSelection(a.selectedEventIndex);
							// This runs after the adapter is set because keepLeadEvent returns
							// early while the spinner has no adapter.
							keepLeadEvent(a);
							// The listener is attached after the selections made in code and from
							// then on tracks the user's choice.
							a.eventSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
								@Override
								public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
									a.selectedEventIndex = position;
								}

								@Override
								public void onNothingSelected(AdapterView<?> parent) {
								}
							});
						}
						a.dismissProgress();
					}
				});
				break;
			}
			case 1: {
				// The field texts are read on this worker thread, and the event id comes from the
				// spinner position recorded in selectedEventIndex.
				final boolean saved = a.saveLead(a.eventIds[a.selectedEventIndex], a.firstNameEdit.getText().toString(),
						a.lastNameEdit.getText().toString(), a.emailEdit.getText().toString(),
						a.phoneEdit.getText().toString(), a.notesEdit.getText().toString());
				a.uiHandler.post(new Runnable() {
					@Override
					public void run() {
						// isBusy is cleared whatever the outcome, so the save button works again.
						// On failure nothing is shown here.
						a.isBusy = false;
						a.dismissProgress();
						if (saved) {
							Toast.makeText(a, a.getString(R.string.add_lead_success), Toast.LENGTH_LONG).show();
							a.onBackPressed();
						}
					}
				});
				break;
			}
			case 2: {
				a.loadLeadDetail();
				JSONObject detail = a.leadDetailJson == null ? null : a.leadDetailJson.optJSONObject("getLeadDetail");
				// A lead is only used when the status is "YES". Otherwise nothing is posted and
				// the form stays as it was.
				final JSONObject lead = detail == null || !detail.optString("status").equals("YES") ? null : detail.optJSONObject("leadDetail");
				if (lead != null) {
					a.uiHandler.post(new Runnable() {
						@Override
						public void run() {
							a.firstNameEdit.setText(lead.optString("firstName"));
							a.lastNameEdit.setText(lead.optString("lastName"));
							a.emailEdit.setText(lead.optString("email"));
							a.phoneEdit.setText(lead.optString("phone"));
							a.notesEdit.setText(lead.optString("notes"));
							keepLeadEvent(a);
						}
					});
				}
				break;
			}
		}
	}

	/** Once both the lead and the event list are shown, the lead's own event or group is the one selected. */
	private static void keepLeadEvent(ViewQuickLead a) {
		JSONObject detail = a.leadDetailJson == null ? null : a.leadDetailJson.optJSONObject("getLeadDetail");
		JSONObject lead = detail == null ? null : detail.optJSONObject("leadDetail");
		String eventId = lead == null ? "" : lead.optString("eventId");
		// The index is -1 when there is no event id, no id list, no spinner adapter, or no match.
		// For example, ids ["7","9"] and eventId "9" give 1.
		int index = eventId.isEmpty() || a.eventIds == null || a.eventSpinner.getAdapter() == null ? -1 : Arrays.asList(a.eventIds).indexOf(eventId);
		if (index >= 0) {
			a.selectedEventIndex = index;
			a.eventSpinner.setSelection(index);
		}
	}
}
