/*
 * Calls loadDripDetail in the calling thread, then unwraps getDripEmailDetail on the activity's
 * handler. Only for status "YES" does it fill the date, interval, subject and body views and
 * rebuild one row per lead through addEventRow. The progress is closed whether or not any detail
 * was shown.
 */
package te;

import android.text.Html;

import com.selvotor.mobileapps.mleadsenterprise.modules.lead.View_Drip_Message;

import org.json.JSONArray;
import org.json.JSONObject;

/** Loads one drip campaign off the UI thread, then fills View_Drip_Message: dates, interval, subject, body and one row per lead. */
public class DripLoadRunnable implements Runnable {
	private final View_Drip_Message activity;

	public DripLoadRunnable(View_Drip_Message activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		final View_Drip_Message a = activity;
		a.loadDripDetail();
		a.handler.post(new Runnable() {
			public void run() {
				JSONObject answer = a.dripDetail == null ? null : a.dripDetail.optJSONObject("getDripEmailDetail");
				JSONObject drip = answer == null || !answer.optString("status").equals("YES") ? null : answer.optJSONObject("dripEmailDetail");
				if (drip != null) {
					a.startDateView.setText(drip.optString("startDate"));
					a.endDateView.setText(drip.optString("endDate"));
					a.intervalView.setText(drip.optString("interval"));
					a.subjectView.setText(drip.optString("subject"));
					// The body is parsed as HTML, so its markup is shown as styled text rather
					// than as tags.
					a.bodyView.setText(Html.fromHtml(drip.optString("body")));
					// Old lead rows are removed first, so rows are not added on top of an earlier
					// load.
					a.eventsListLayout.removeAllViews();
					JSONArray leads = drip.optJSONArray("leads");
					// A missing leads array leaves the list empty; the other fields are still
					// filled.
					for (int i = 0; leads != null && i < leads.length(); i++) {
						a.addEventRow(leads.optJSONObject(i).optString("leadName"));
					}
				}
				View_Drip_Message.dismissProgress(a);
			}
		});
	}
}
