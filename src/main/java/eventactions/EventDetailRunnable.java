/*
 * Loads an event's details and shows them on the event screen. run calls activity.loadEventDetails
 * on whatever thread executes it, then posts all field and view updates through activity.handler.
 * When the reply is missing or its status is not "YES", no field or view changes, but the progress
 * dialog is still dismissed.
 */
package eventactions;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.selvotor.mobileapps.mleadsenterprise.modules.event.ViewEventRegister;

import logging.ErrorLogger;

import org.json.JSONObject;

public class EventDetailRunnable implements Runnable {
	public final ViewEventRegister activity;

	public EventDetailRunnable(ViewEventRegister activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.loadEventDetails();
		activity.handler.post(new Runnable() {

			@Override
			public void run() {
				try {
					// Expects eventDetail to be shaped as {"getEventDetail": {"status": "YES",
					// "eventDetail": {...}}}. Any other shape leaves reply null or fails the
					// status check.
					JSONObject reply = activity.eventDetail == null ? null : activity.eventDetail.optJSONObject("getEventDetail");
					if (reply != null && reply.optString("status").equals("YES")) {
						activity.eventInfo = reply.optJSONObject("eventDetail");
						// These values are kept on the activity as well as shown, because other
						// listeners read eventInfo and eventCity later, for the agenda, survey,
						// links and map search.
						activity.eventName = activity.eventInfo.optString("eventName");
						activity.eventDate = activity.eventInfo.optString("eventDate");
						activity.eventCity = activity.eventInfo.optString("city");
						activity.eventOrganizer = activity.eventInfo.optString("contactPerson");
						activity.eventDescription = activity.eventInfo.optString("purpose");
						activity.titleText.setText(activity.eventName);
						activity.fromDateText.setText(activity.eventDate);
						activity.toDateText.setText(activity.eventInfo.optString("eventEndDate"));
						activity.locationText.setText(activity.eventInfo.optString("location"));
						activity.cityText.setText(activity.eventCity);
						activity.organizerText.setText(activity.eventOrganizer);
						activity.descriptionText.setText(activity.eventDescription);
						// The loader is created and initialised only on first use and is reused on
						// later refreshes.
						if (activity.imageLoader == null) {
							activity.imageLoader = ImageLoader.getInstance();
							activity.imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
						}
						activity.imageLoader.displayImage(activity.eventInfo.optString("eventLogo"), activity.eventLogo, activity.displayOptions);
					}
				} catch (Exception e) {
					ErrorLogger.log("error in event detail : ", e, System.out);
				}
				// Sits outside the try, so the dialog closes even when parsing or a view update
				// throws.
				ViewEventRegister.dismissProgress(activity);
			}
		});
	}
}
