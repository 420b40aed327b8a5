/*
 * Opens an event from a card in the events list when a touch on the card is released, and offers
 * the same opening step as a static method. The touch path first paints the card with the selector
 * drawable and then calls openEvent. openEvent writes the event's id and name into shared
 * AppConstants fields before it starts the next screen. The static flag
 * EventsListActivity.isWithinMode decides which screen opens.
 */
package eventlist;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.event.EventsListActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.event.ViewEvent;
import com.selvotor.mobileapps.mleadsenterprise.modules.event.ViewEventRegister;

import ee.AppConstants;

public class OpenEventTouchListener implements View.OnTouchListener {
	public final EventsListActivity activity;
	public final ConstraintLayout card;
	public final String eventId;
	public final String name;
	public final String createdTimestamp;
	public final String agenda;
	public final String addedFor;

	public OpenEventTouchListener(EventsListActivity activity, ConstraintLayout card, String eventId, String name, String createdTimestamp, String agenda, String addedFor) {
		this.activity = activity;
		this.card = card;
		this.eventId = eventId;
		this.name = name;
		this.createdTimestamp = createdTimestamp;
		this.agenda = agenda;
		this.addedFor = addedFor;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only the final ACTION_UP opens the event; DOWN and MOVE events change nothing, but the
		// true return below still consumes them.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			card.setBackgroundResource(R.drawable.leads_selector);
			openEvent(activity, eventId, name);
		}
		// Returning true claims the whole gesture, so the card's own click handling never sees it.
		return true;
	}

	/**
	 * Makes the tapped event the current one for the screens that follow, then opens it: one of
	 * my events in ViewEvent, a registered one in its hub.
	 */
	public static void openEvent(EventsListActivity activity, String eventId, String name) {
		// Each shared field is set before startActivity, so any of them that the started screen
		// reads already holds this event's id or name.
		AppConstants.eventId = eventId;
		AppConstants.selectedEventId = eventId;
		AppConstants.currentEventId = eventId;
		AppConstants.eventName = name;
		AppConstants.eventTitle = name;
		if (EventsListActivity.isWithinMode) {
			activity.startActivity(new Intent(activity, ViewEvent.class));
		} else {
			activity.startActivity(new Intent(activity, ViewEventRegister.class));
		}
	}
}
