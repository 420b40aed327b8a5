/*
 * One class serves both halves of the load. The mode 0 instance runs off the UI thread, loads the
 * report's meetings and posts a mode 1 copy of itself to uiHandler. That copy renders the rows and
 * closes the progress dialog. The two halves share data only through the activity's fields, such
 * as meetingListJson.
 */
package handlers;

import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.modules.lead.ReportsMeetingScheduleListActivity;

import org.json.JSONObject;

/** Loads the meetings of the report off the main thread (mode 0), then shows one row per meeting (mode 1). */
public class MeetingListLoadRunnable implements Runnable {
	private final ReportsMeetingScheduleListActivity activity;
	private final String userId, selectedId, typeId;
	private final int mode;

	public MeetingListLoadRunnable(ReportsMeetingScheduleListActivity activity, String userId, String selectedId, String typeId, int mode) {
		this.activity = activity;
		this.userId = userId;
		this.selectedId = selectedId;
		this.typeId = typeId;
		this.mode = mode;
	}

	@Override
	public void run() {
		ReportsMeetingScheduleListActivity a = activity;
		if (mode == 0) {
			a.loadMeetings(userId, selectedId, typeId);
			// The same arguments are passed on, so the posted instance differs only in mode.
			a.uiHandler.post(new MeetingListLoadRunnable(a, userId, selectedId, typeId, 1));
			return;
		}
		showMeetings(a);
		a.dismissProgress();
	}

	/** Replaces the rows with the meetings of getMeetingList.meetingList. */
	public static void showMeetings(ReportsMeetingScheduleListActivity a) {
		// Rows, items and the action strip are reset first, so a failed or empty reply leaves an
		// empty list with the no-meetings image instead of old rows.
		a.meetingListLayout.removeAllViews();
		a.meetingItems.clear();
		a.actionStripLayout.setVisibility(View.INVISIBLE);
		a.meetingsArray = null;
		JSONObject answer = a.meetingListJson == null ? null : a.meetingListJson.optJSONObject("getMeetingList");
		if (answer != null && answer.optString("status").equals("YES")) {
			a.meetingsArray = answer.optJSONArray("meetingList");
		}
		// rowCount is 0 when the reply is missing or its status is not "YES".
		a.rowCount = a.meetingsArray == null ? 0 : a.meetingsArray.length();
		for (int i = 0; i < a.rowCount; i++) {
			JSONObject m = a.meetingsArray.optJSONObject(i);
			String id = m.optString("created_timestamp");
			// The created_timestamp fills three id arguments of addMeetingRow.
			a.addMeetingRow(id, id, m.optString("subject"), m.optString("location"), m.optString("meetingDt"),
					m.optString("startTime"), m.optString("endTime"), m.optString("note"), id, m.optString("subject"));
		}
		a.noMeetingsImage.setVisibility(a.rowCount == 0 ? View.VISIBLE : View.GONE);
	}
}
