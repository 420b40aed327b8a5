/*
 * Fetches one action's follow-ups for a lead and hands them to Followup_For_Lead. run() calls
 * fetchFollowupDetails in whatever thread runs it, unwraps getLeadFollowup, accepts
 * followupDetails only when status is "YES", and maps each entry to a FollowupRecord. The view
 * work is posted to the activity's handler. That posted step stores the list in leadItems, sets a
 * new FollowupAdapter, toggles the empty-state views and closes the progress dialog.
 */
package tasks;

import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.modules.lead.Followup_For_Lead;

import common.FollowupRecord;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** Loads the lead's follow-ups of one action into Followup_For_Lead's list. */
public class FollowupDetailsLoader implements Runnable {
	public final Followup_For_Lead activity;
	public final String actionId;

	public FollowupDetailsLoader(Followup_For_Lead activity, String actionId) {
		this.activity = activity;
		this.actionId = actionId;
	}

	@Override
	public void run() {
		final Followup_For_Lead a = activity;
		JSONObject json = a.fetchFollowupDetails(actionId);
		JSONObject answer = json == null ? null : json.optJSONObject("getLeadFollowup");
		// A null response, a missing getLeadFollowup object or any status but "YES" leaves list
		// null. The loop is then skipped, and the screen shows its empty state instead of failing.
		JSONArray list = answer == null || !answer.optString("status").equals("YES") ? null : answer.optJSONArray("followupDetails");
		final ArrayList<FollowupRecord> rows = new ArrayList<>();
		// The null check sits in the loop condition, so a null list gives zero rows; the later
		// steps still run on an empty ArrayList.
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject row = list.optJSONObject(i);
			FollowupRecord record = new FollowupRecord();
			record.leadName = row.optString("leadName");
			record.sendDate = row.optString("sendDate");
			record.ticketPersonName = row.optString("userName");
			record.primaryDate = row.optString("sentDt");
			record.secondaryDate = row.optString("callDt");
			record.fallbackDate = row.optString("actionDate");
			rows.add(record);
		}
		a.handler.post(new Runnable() {
			public void run() {
				a.leadItems = rows;
				a.listView.setAdapter(a.new FollowupAdapter(rows));
				// One visibility value drives both the no-data text and the image. For example, 0
				// rows gives VISIBLE, and 3 rows gives GONE.
				int empty = rows.isEmpty() ? View.VISIBLE : View.GONE;
				a.noDataText.setVisibility(empty);
				a.noFollowupImage.setVisibility(empty);
				// Reached after an empty or failed fetch too, so the progress dialog does not stay
				// open when nothing loads.
				Followup_For_Lead.dismissProgressDialog(a);
			}
		});
	}
}
