/*
 * Fetches a lead's follow-up actions, fills Followup_For_Lead.followupItems with their ids and
 * names, and then posts UI work through the activity's handler. That UI work builds the action
 * spinner, shows the no-data views when the list is empty, and dismisses the progress dialog.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.lead;

import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;

/** Loads the follow-up actions a lead has into Followup_For_Lead's action spinner. */
public class FollowupListLoader implements Runnable {
	public final Followup_For_Lead activity;

	public FollowupListLoader(Followup_For_Lead activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		final Followup_For_Lead a = activity;
		JSONObject json = a.fetchFollowupList();
		JSONObject answer = json == null ? null : json.optJSONObject("getLeadFollowup");
		// The list is used only when the status is "YES"; a null reply, a missing wrapper or any
		// other status leaves list null.
		JSONArray list = answer == null || !answer.optString("status").equals("YES") ? null : answer.optJSONArray("followupList");
		// The old items are cleared even when loading fails, so a failure shows an empty spinner.
		a.followupItems.clear();
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject action = list.optJSONObject(i);
			Followup_For_Lead.FollowupItem item = a.new FollowupItem();
			item.followupActionId = action.optString("followupActionId");
			item.label = action.optString("followupActionName");
			a.followupItems.add(item);
		}
		// The spinner is built and the views are changed only in the posted runnable, after the
		// list has been filled.
		a.handler.post(new Runnable() {
			public void run() {
				a.setupActionSpinner();
				if (a.followupItems.isEmpty()) {
					a.noDataText.setVisibility(View.VISIBLE);
					a.noFollowupImage.setVisibility(View.VISIBLE);
				}
				Followup_For_Lead.dismissProgressDialog(a);
			}
		});
	}
}
