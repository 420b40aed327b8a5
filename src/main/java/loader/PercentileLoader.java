/*
 * Loads the lead percentages for the report and shows them. loadLeadPercentile runs on the calling
 * thread and leaves its reply in percentileJson, and the chart or popup work is then posted to the
 * activity's handler.
 */
package loader;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.LeadsReport;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import org.json.JSONObject;

/** LeadsReport's loader: fetches the last month's lead percentages, then draws the chart or says why not. */
public class PercentileLoader implements Runnable {
	private final LeadsReport activity;

	public PercentileLoader(LeadsReport activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.loadLeadPercentile();
		final JSONObject json = activity.percentileJson;
		// Data counts only when status equals Yes, ignoring case; values A to F are copied into
		// tempVal fields before the post, and G is read inside it.
		final boolean hasData = json != null && json.optString("status").equalsIgnoreCase("Yes");
		if (hasData) {
			activity.tempVal1 = json.optString("A");
			activity.tempVal2 = json.optString("B");
			activity.tempVal3 = json.optString("C");
			activity.tempVal4 = json.optString("D");
			activity.tempVal5 = json.optString("E");
			activity.tempVal6 = json.optString("F");
		}
		activity.handler.post(new Runnable() {
			@Override
			public void run() {
				LeadsReport.dismissProgress(activity);
				if (hasData) {
					LeadsReport.loadChart(activity, activity.tempVal1, activity.tempVal2, activity.tempVal3,
							activity.tempVal4, activity.tempVal5, activity.tempVal6, json.optString("G"));
				} else if (!AppUtils.popupShown) {
					// The shared popupShown flag keeps a repeat failure from stacking another
					// popup; a null reply shows the no-internet message.
					AppUtils.popupShown = true;
					activity.showPopup(activity.getString(R.string.app_name),
							json == null ? AppUtils.noInternetMessage : json.optString("message"));
				}
			}
		});
	}
}
