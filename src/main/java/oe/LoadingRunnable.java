/*
 * Loads the custom lead status list on the calling thread, then posts to the activity's handler to
 * build the rows and close the progress dialog. The handler reads the reply at
 * getCustomLeadStatus.getCustomLeadStatusList and stores the parsed object and array back on the
 * activity.
 */
package oe;

import android.graphics.Color;
import android.view.Gravity;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.followup.action.Custom_Lead_Status_Listing;

import org.json.JSONObject;

public class LoadingRunnable implements Runnable {
	public final Custom_Lead_Status_Listing activity;
	public final int action;

	public LoadingRunnable(Custom_Lead_Status_Listing activity, int action) {
		this.activity = activity;
		this.action = action;
	}

	@Override
	public void run() {
		final Custom_Lead_Status_Listing a = activity;
		// The load finishes before the post, so the posted block reads a responseJson that
		// loadStatusList has already set.
		a.loadStatusList();
		a.handler.post(new Runnable() {
			public void run() {
				try {
					// A null reply or a missing key leaves leadStatusArray null, so no rows are
					// added and the empty-list label is shown.
					a.leadStatusJson = a.responseJson == null ? null : a.responseJson.optJSONObject("getCustomLeadStatus");
					a.leadStatusArray = a.leadStatusJson == null ? null : a.leadStatusJson.optJSONArray("getCustomLeadStatusList");
					if (a.leadStatusArray != null) {
						// Each row gets its position i as its index, matching its position in
						// leadStatusArray.
						for (int i = 0; i < a.leadStatusArray.length(); i++) {
							JSONObject row = a.leadStatusArray.optJSONObject(i);
							a.addActionRow(row.optString("sync_status"), row.optString("statusId"), row.optString("leadStatus"),
									row.optString("attachment"), i, row.optString("userId"));
						}
					}
					// The test counts views in the layout, not array entries, so it also covers
					// the case where parsing threw before any row was added.
					if (a.actionsListLayout.getChildCount() == 0) {
						a.appUtils.addStyledTextView(R.string.NoCustomProductFoundLabel, Color.BLACK, 2, 700,
								Gravity.CENTER, 20, a.actionsListLayout, a);
					}
				} catch (Exception e) {
					e.toString();
				}
				// This call sits after the try/catch, so the progress dialog closes even when
				// parsing throws.
				a.dismissProgress();
			}
		});
	}
}
