/*
 * Fetches the current user's meeting list on the calling thread and stores the response on the
 * activity. It then posts a main-thread step that rebuilds meetingListLayout from that response. A
 * status other than "YES" leaves jsonArray null, so no rows are added and the empty-list image is
 * shown. An exception instead hides that image and shows a toast.
 */
package ue;

import android.view.View;
import android.widget.Toast;

import com.selvotor.mobileapps.mleadsenterprise.modules.meeting.MeetingScheduleListActivity;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/** Loads the user's meetings and shows one row per meeting. */
public class MeetingLoadTask implements Runnable {
	private final MeetingScheduleListActivity activity;
	private final int mode;

	public MeetingLoadTask(MeetingScheduleListActivity activity, int mode) {
		this.activity = activity;
		this.mode = mode;
	}

	@Override
	public void run() {
		final MeetingScheduleListActivity a = activity;
		// Cleared first, so a failed or rejected request never renders the previous list again.
		a.jsonArray = null;
		boolean failed = false;
		try {
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("userId", AppUtils.userId));
			a.jsonObject = new JSONObject(a.appUtils.webClient.postJson(
					"https://api.example/MLeads9.7.22/getMeetingList.php", "meetingList", params))
					.optJSONObject("getMeetingList");
			if (a.jsonObject != null && a.jsonObject.optString("status").equals("YES")) {
				a.jsonArray = a.jsonObject.optJSONArray("meetingList");
			}
		} catch (Exception e) {
			e.printStackTrace();
			failed = true;
		}
		final boolean loadFailed = failed;
		a.handler.post(new Runnable() {
			public void run() {
				// Old rows are removed before new ones are added, so a reload never duplicates
				// them.
				a.meetingListLayout.removeAllViews();
				int count = a.jsonArray == null ? 0 : a.jsonArray.length();
				for (int i = 0; i < count; i++) {
					JSONObject m = a.jsonArray.optJSONObject(i);
					a.addMeetingItem(m.optString("created_timestamp"), m.optString("subject"), m.optString("location"),
							m.optString("meetingDt"), m.optString("startTime"), m.optString("endTime"), m.optString("user_id"));
				}
				// The empty-list image appears only after a successful request that produced no
				// rows.
				a.noMeetingsImage.setVisibility(!loadFailed && a.meetingListLayout.getChildCount() == 0 ? View.VISIBLE : View.GONE);
				if (loadFailed) {
					Toast.makeText(a, "Could not load meetings", Toast.LENGTH_SHORT).show();
				}
				// The progress dialog is closed whatever the outcome.
				if (a.progressDialog != null && a.progressDialog.isShowing()) {
					a.progressDialog.dismiss();
				}
			}
		});
	}
}
