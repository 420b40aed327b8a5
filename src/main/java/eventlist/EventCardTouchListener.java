/*
 * Opens an event when a touch on its card ends. On ACTION_UP the view gets the leads_selector
 * background, and OpenEventTouchListener.openEvent receives the event id and name.
 */
package eventlist;

import android.view.MotionEvent;
import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.event.EventsListActivity;

public class EventCardTouchListener implements View.OnTouchListener {
	public final EventsListActivity activity;
	public final String name;
	public final String eventId;
	public final String addedFor;

	public EventCardTouchListener(EventsListActivity activity, String name, String eventId, String addedFor) {
		this.activity = activity;
		this.name = name;
		this.eventId = eventId;
		this.addedFor = addedFor;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			v.setBackgroundResource(R.drawable.leads_selector);
			OpenEventTouchListener.openEvent(activity, eventId, name);
		}
		// Returning true for every action consumes the whole gesture, so the view's own click and
		// long-click handling never run.
		return true;
	}
}
