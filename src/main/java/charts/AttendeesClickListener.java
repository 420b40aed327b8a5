/*
 * Turns a tap on one of AttendeesCharts' buttons into either a back navigation or the launch of
 * BarChartDemo01Activity keyed "BarLeads_Attendees". The event is read at tap time from the
 * spinner position and looked up in the activity's jsonArray. A position with no matching entry
 * sends the "All" defaults instead. Both fields are fixed at construction, so each button gets its
 * own instance.
 */
package charts;

import android.content.Intent;
import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.charts.BarChartDemo01Activity;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.AttendeesCharts;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import org.json.JSONObject;

/** AttendeesCharts' buttons: 0 back, 1 the leads-by-attendees report of the picked event. */
public class AttendeesClickListener implements View.OnClickListener {
	private final AttendeesCharts a;
	private final int index;

	public AttendeesClickListener(AttendeesCharts activity, int index) {
		this.a = activity;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		// Any index other than 0 opens the report, not only 1.
		if (index == 0) {
			a.onBackPressed();
			return;
		}
		int position = a.eventsWithins.getSelectedItemPosition();
		// A position at or beyond jsonArray.length() leaves event null, for example 3 with three
		// events, and so does no selection (-1). The extras then become eventName "All",
		// WhichEvent "A" and an empty id, date and location.
		JSONObject event = a.jsonArray != null && position >= 0 && position < a.jsonArray.length() ? a.jsonArray.optJSONObject(position) : null;
		Intent intent = new Intent(a, BarChartDemo01Activity.class);
		intent.putExtra("key", "BarLeads_Attendees");
		intent.putExtra("title", a.getString(R.string.leads_by_attendees));
		intent.putExtra("Id", "");
		// The report always goes to the signed-in user, and the Id and u_name extras stay empty.
		intent.putExtra("u_id", AppUtils.userId);
		intent.putExtra("u_name", "");
		intent.putExtra("eventId", event == null ? "" : event.optString("eventId"));
		intent.putExtra("eventName", event == null ? "All" : event.optString("eventName"));
		intent.putExtra("eventDate", event == null ? "" : event.optString("eventDate"));
		intent.putExtra("eventLocation", event == null ? "" : event.optString("location"));
		intent.putExtra("WhichEvent", event == null ? "A" : event.optString("type"));
		intent.putExtra("Yaxisvalue", "");
		a.startActivity(intent);
	}
}
