/*
 * Loads event data for the selected id and type through loadEventData on a worker. It then posts
 * to mHandler, where showEvents displays it on the UI thread using the same two values.
 */
package tasks;

import com.selvotor.mobileapps.mleadsenterprise.modules.event.EventsListActivity;

public class EventListLoadRunnable implements Runnable {
	public final EventsListActivity activity;
	public final String userId;
	public final String selectedId;
	public final String typeId;

	public EventListLoadRunnable(EventsListActivity activity, String userId, String selectedId, String typeId) {
		this.activity = activity;
		this.userId = userId;
		this.selectedId = selectedId;
		this.typeId = typeId;
	}

	@Override
	public void run() {
		activity.loadEventData(selectedId, typeId);
		activity.mHandler.post(new Runnable() {

			@Override
			public void run() {
				EventsListActivity.showEvents(activity, selectedId, typeId);
			}
		});
	}
}
