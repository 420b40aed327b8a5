/*
 * Runs worker-thread jobs for the quick-note lead screen, chosen by index: 0 saves a lead for the
 * selected event, and 1 loads the events and fills the spinner. Each job does its fetch on the
 * running thread, then posts the view updates to the activity's handler. The progress indicator is
 * dismissed there on every outcome.
 */
package callbacks;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.LeadQuickNoteActivity;

public class BackgroundTask implements Runnable {
	private final LeadQuickNoteActivity activity;
	private final int index;

	public BackgroundTask(LeadQuickNoteActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void run() {
		final LeadQuickNoteActivity a = activity;
		switch(index) {
			case 0: {
				// The event id comes from the entry at selectedEventIndex, which the spinner
				// listener below keeps in step with the user's choice.
				String eventId = a.jsonEventsObject.optJSONObject(a.selectedEventIndex).optString("eventId");
				final boolean saved = a.addLead(eventId, a.firstNameField.getText().toString(),
						a.lastNameField.getText().toString(), a.emailField.getText().toString(),
						a.phoneField.getText().toString(), a.notesField.getText().toString());
				a.handler.post(new Runnable() {
					@Override
					public void run() {
						a.dismissProgress();
						// On failure only the progress closes, leaving the form for another try.
						if(saved) {
							Toast.makeText(a, a.getString(R.string.add_lead_success), Toast.LENGTH_LONG).show();
							a.finish();
						}
					}
				});
				break;
			}
			case 1: {
				a.fetchEventList();
				// The list is read from jsonpTagsObject after the fetch. A missing reply or key
				// leaves it null.
				a.jsonEventsObject = a.jsonpTagsObject == null ? null : a.jsonpTagsObject.optJSONArray("eventList");
				if(a.jsonEventsObject != null)
					a.findNearestEvent(a.jsonEventsObject);
				a.handler.post(new Runnable() {
					@Override
					public void run() {
						// A null list and an empty list both show the no-events state.
						if(a.jsonEventsObject == null || a.jsonEventsObject.length() == 0) {
							a.showNoEvents();
						} else {
							// Labels follow list order, so a spinner position is also an index
							// into jsonEventsObject.
							String[] names = new String[a.jsonEventsObject.length()];
							for(int i = 0; i < names.length; i++)
								names[i] = a.jsonEventsObject.optJSONObject(i).optString("eventName");
							a.eventSpinner.setAdapter(new ArrayAdapter<>(a, R.layout.spinnerrow, R.id.weekofday, names));
							a.eventSpinner.setEnabled(true);
							// -1 means no event has been chosen yet, and then the spinner keeps
							// its first entry.
							if(a.selectedEventIndex != -1)
								a.eventSpinner.setSelection(a.selectedEventIndex);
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
		}
	}
}
