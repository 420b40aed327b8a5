/*
 * Runs on a worker thread: posts the lead id with type List to the opportunity service, keeps the
 * opportunityList array only when the answer's status is YES, then rebuilds the rows on the UI
 * thread through the activity's handler. Offline no request is made, so the list simply shows as
 * empty; an exception marks the load as failed, which shows a toast instead of the empty image.
 */
package te;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.OpportunityList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;

/** OpportunityList's loader: fetches the lead's opportunities, then shows one row each, or the empty image. */
public class LoadOpportunitiesRunnable implements Runnable {
	private final OpportunityList activity;

	public LoadOpportunitiesRunnable(OpportunityList activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		final OpportunityList a = activity;
		// Cleared first so a failed or offline load never shows rows from an earlier run.
		a.opportunityArray = null;
		boolean loadFailed = false;
		try {
			a.requestParams = new ArrayList<NameValuePair>();
			a.requestParams.add(new BasicNameValuePair("leadId", a.leadId));
			a.requestParams.add(new BasicNameValuePair("type", "List"));
			if (a.appUtils.isNetworkAvailable()) {
				a.opportunityJson = new JSONObject(a.appUtils.webClient.postJson("https://www.crm-backend.example/MLeads9.7.22/getOpprtunityList.php", "leadDetail", a.requestParams));
				JSONObject getOpportunity = a.opportunityJson.optJSONObject("getOpportunity");
				if (getOpportunity != null && getOpportunity.optString("status").equals("YES")) {
					a.opportunityArray = getOpportunity.optJSONArray("opportunityList");
				}
			}
		} catch (Exception e) {
			loadFailed = true;
			Log.w("LoadOpportunitiesRunnable", "Opportunity list load failed", e);
		}
		// Copied into a final local so the posted runnable can read it.
		final boolean failed = loadFailed;
		a.handler.post(new Runnable() {
			@Override
			public void run() {
				a.taskLayout.removeAllViews();
				String[] statuses = a.getResources().getStringArray(R.array.probability_status);
				int count = a.opportunityArray == null ? 0 : a.opportunityArray.length();
				for (int i = 0; i < count; i++) {
					JSONObject item = a.opportunityArray.optJSONObject(i);
					// status_id is 1-based and defaults to 1; e.g. 3 picks the third probability
					// label, and an id outside the array gives an empty label.
					int statusIndex = item.optInt("status_id", 1) - 1;
					String status = statusIndex >= 0 && statusIndex < statuses.length ? statuses[statusIndex] : "";
					OpportunityList.addTaskRow(a, item.optString("id"), item.optString("opportunity_name"), status,
							item.optString("targetAmount"), item.optString("nextStepDate"), item.optString("targetCloseDate"),
							item.optString("periods"), item.optString("targetFutureAmount"));
				}
				a.noOpportunityImage.setVisibility(count == 0 && !failed ? View.VISIBLE : View.GONE);
				if (failed) {
					Toast.makeText(a, "Could not load opportunities", Toast.LENGTH_SHORT).show();
				}
				// The progress dialog may be absent or already closed, so it is checked before
				// dismissing.
				if (a.progressDialog != null && a.progressDialog.isShowing()) {
					a.progressDialog.dismiss();
				}
			}
		});
	}
}
