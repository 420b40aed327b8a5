/*
 * Swaps an event card's background as focus moves. The card gets the leads_selector drawable while
 * focused and the shared AppUtils.eventRowBackground when focus leaves.
 */
package eventlist;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.event.EventsListActivity;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

public class EventCardFocusListener implements View.OnFocusChangeListener {
	public final EventsListActivity activity;
	/**
	 * The background goes on this card, not on the view passed to onFocusChange. So focus on a
	 * view inside the card restyles the whole card.
	 */
	public final ConstraintLayout card;
	public final String eventId;
	public final String name;
	public final String createdTimestamp;

	public EventCardFocusListener(EventsListActivity activity, ConstraintLayout card, String eventId, String name, String createdTimestamp) {
		this.activity = activity;
		this.card = card;
		this.eventId = eventId;
		this.name = name;
		this.createdTimestamp = createdTimestamp;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			card.setBackgroundResource(R.drawable.leads_selector);
		} else {
			card.setBackground(AppUtils.eventRowBackground);
		}
	}
}
