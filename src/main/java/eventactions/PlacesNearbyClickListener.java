/*
 * Opens a map search for the event's place through a geo URI query. With event info loaded, the
 * query is the "location" value, a comma and the city; otherwise it is eventCity alone.
 */
package eventactions;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.modules.event.ViewEventRegister;

public class PlacesNearbyClickListener implements View.OnClickListener {
	public final ViewEventRegister activity;

	public PlacesNearbyClickListener(ViewEventRegister activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String place = activity.eventInfo == null ? activity.eventCity : activity.eventInfo.optString("location") + ", " + activity.eventCity;
		// Uri.encode escapes spaces and commas, so "Hall 3, Berlin" becomes "Hall%203%2C%20Berlin"
		// in the query.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(place))));
	}
}
