/*
 * Handles BarChart's two buttons: index 0 closes the screen, and any other index opens
 * PieChartDemo01Activity keyed "leadspie" and then closes BarChart. The user and event come from
 * state that BarChartLoadRunnable leaves on the activity (selectedUser, USER_POS, usersArray and
 * eventsJArray), read at tap time.
 */
package charts;

import android.content.Intent;
import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.charts.PieChartDemo01Activity;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.BarChart;

import org.json.JSONObject;

/** BarChart's buttons: 0 back, 1 the leads pie for the picked user and event. */
public class BarChartClickListener implements View.OnClickListener {
	private final BarChart a;
	private final int index;

	public BarChartClickListener(BarChart activity, int index) {
		this.a = activity;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		if (index == 0) {
			a.finish();
			return;
		}
		int position = a.eventSpinner.getSelectedItemPosition();
		JSONObject event = a.eventsJArray != null && position >= 0 && position < a.eventsJArray.length() ? a.eventsJArray.optJSONObject(position) : null;
		// The static chartSelection is set before the pie starts. It holds the picked event's
		// type, or "A" when the trailing "All" entry is chosen (position equal to
		// eventsJArray.length()).
		BarChart.chartSelection = event == null ? "A" : event.optString("type");
		Intent intent = new Intent(a, PieChartDemo01Activity.class);
		intent.putExtra("key", "leadspie");
		intent.putExtra("title", a.getString(R.string.no_of_leads_by_lead_qualifier));
		// With no picked user the id is "-1", the same value the "All" user entry sets.
		intent.putExtra("u_id", a.selectedUser == null ? "-1" : a.selectedUser);
		intent.putExtra("u_name", a.usersArray != null && a.USER_POS >= 0 ? a.usersArray[a.USER_POS] : "");
		// For "All" the event id sent is "100", unlike the empty id AttendeesClickListener sends.
		intent.putExtra("eventId", event == null ? "100" : event.optString("eventId"));
		intent.putExtra("eventName", event == null ? "All" : event.optString("eventName"));
		intent.putExtra("eventDate", event == null ? "" : event.optString("eventDate"));
		intent.putExtra("eventLocation", event == null ? "" : event.optString("location"));
		a.startActivity(intent);
		a.finish();
	}
}
