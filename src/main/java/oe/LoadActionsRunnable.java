/*
 * Loads the follow-up action list on a worker thread, then on the handler rebuilds rowArray from
 * the reply. Master actions are added first with code M, then user actions with code U, each also
 * added as a row on screen. If nothing was added and the layout is empty, a no-actions label is
 * shown. The progress dialog is hidden in every case, even when parsing throws.
 */
package oe;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.followup.action.FollowupActionsListActivity;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadActionsRunnable implements Runnable {
	public final FollowupActionsListActivity activity;
	public final int action;

	public LoadActionsRunnable(FollowupActionsListActivity activity, int action) {
		this.activity = activity;
		this.action = action;
	}

	@Override
	public void run() {
		final FollowupActionsListActivity a = activity;
		a.loadActionList();
		a.handler.post(new Runnable() {

			@Override
			public void run() {
				try {
					a.actionDetailJson = a.actionListJson == null ? null : a.actionListJson.optJSONObject("getFollowUpActionList");
					a.rowArray = new JSONArray();
					if (a.actionDetailJson != null) {
						// the app's own actions first, then the user's; the code tells them apart
						addRows(a, a.actionDetailJson.optJSONArray("masterActionList"), "M");
						a.actionArray = a.actionDetailJson.optJSONArray("userActionList");
						addRows(a, a.actionArray, "U");
					}
					if (a.rowArray.length() == 0 && a.actionListLayout.getChildCount() == 0) {
						a.appUtils.addTextView(R.string.NoFollowupActionFoundLabel, -16777216, 0, 0, a.actionListLayout, a);
					}
				} catch (Exception e) {
					e.toString();
				}
				a.hideProgressDialog();
			}
		});
	}

	private static void addRows(FollowupActionsListActivity a, JSONArray rows, String code) {
		if (rows == null) {
			return;
		}
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.optJSONObject(i);
			// Rows without a userId fall back to the logged-in user's id.
			String userId = row.optString("userId", AppUtils.userId);
			// The index is read before put, so it equals the row's position in rowArray; for
			// example, after two master rows the first user row gets 2.
			a.addActionRow(code, row.optString("actionId"), row.optString("action"), a.rowArray.length(), userId);
			a.rowArray.put(row);
		}
	}
}
