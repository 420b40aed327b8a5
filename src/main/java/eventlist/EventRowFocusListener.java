/*
 * Highlights an event row while it has focus, using leads_selector, and restores the shared
 * AppUtils.eventRowBackground when focus leaves. Unlike the card listener, it restyles the focused
 * view itself.
 */
package eventlist;

import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.event.EventsListActivity;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

public class EventRowFocusListener implements View.OnFocusChangeListener {
	public final EventsListActivity activity;
	public final String name;
	public final String eventId;

	public EventRowFocusListener(EventsListActivity activity, String name, String eventId) {
		this.activity = activity;
		this.name = name;
		this.eventId = eventId;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			v.setBackgroundResource(R.drawable.leads_selector);
		} else {
			v.setBackground(AppUtils.eventRowBackground);
		}
	}
}
