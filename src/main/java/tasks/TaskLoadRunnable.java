/*
 * Fetches the current group's task list in the calling thread and rebuilds the task rows on the
 * activity's handler. When the network is available, run() posts userId, eventId, isEvent "Y" and
 * type "G" through the app's web client, and keeps taskList only for status "YES". The posted step
 * adds one row per task through addTaskView. It shows the empty image only for a load that did not
 * throw, shows a toast on failure and closes the progress dialog.
 */
package tasks;

import android.view.View;
import android.widget.Toast;

import com.selvotor.mobileapps.mleadsenterprise.modules.groups.TaskListGroupActivity;

import ee.AppConstants;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/** Loads the tasks of the current group (AppConstants.leadGroupId) and shows one row per task. */
public class TaskLoadRunnable implements Runnable {
	private final TaskListGroupActivity activity;
	private final int mode;

	public TaskLoadRunnable(TaskListGroupActivity activity, int mode) {
		this.activity = activity;
		this.mode = mode;
	}

	@Override
	public void run() {
		final TaskListGroupActivity a = activity;
		// Cleared first, so an offline run, a non-"YES" status or an exception leaves no rows from
		// an earlier load.
		a.jsonArray = null;
		// A one-element array lets the posted inner class read a flag that is set after the array
		// is created; a plain local would have to stay unchanged.
		final boolean[] failed = { false };
		try {
			a.params = new ArrayList<NameValuePair>();
			a.params.add(new BasicNameValuePair("userId", a.currentUserId));
			a.params.add(new BasicNameValuePair("eventId", AppConstants.leadGroupId));
			a.params.add(new BasicNameValuePair("isEvent", "Y"));
			a.params.add(new BasicNameValuePair("type", "G"));
			// With no network, nothing is posted and failed stays false, so the user sees the
			// empty image rather than the error toast.
			if (a.app.isNetworkAvailable()) {
				a.json = new JSONObject(a.app.webClient.postJson(
						"https://www.crm-backend.example/api9.7.22/getTaskList.php", "taskList", a.params))
						.optJSONObject("getTaskList");
				if (a.json != null && a.json.optString("status").equals("YES")) {
					a.jsonArray = a.json.optJSONArray("taskList");
				}
			}
		} catch (Exception e) {
			failed[0] = true;
		}
		a.handler.post(new Runnable() {
			public void run() {
				// Old rows are removed first, so a reload replaces the list instead of adding to
				// it.
				a.taskContainer.removeAllViews();
				int count = a.jsonArray == null ? 0 : a.jsonArray.length();
				for (int i = 0; i < count; i++) {
					JSONObject t = a.jsonArray.optJSONObject(i);
					a.addTaskView(t.optString("created_timestamp"), t.optString("subject"), t.optString("startDt"),
							t.optString("statusId"), t.optString("endDt"));
				}
				// Three outcomes: a thrown load hides the image and shows the toast; a successful
				// load with 0 tasks shows the image; any rows hide it.
				a.noTaskImage.setVisibility(!failed[0] && a.taskContainer.getChildCount() == 0 ? View.VISIBLE : View.GONE);
				if (failed[0]) {
					Toast.makeText(a, "Could not load tasks", Toast.LENGTH_SHORT).show();
				}
				if (a.progressDialog != null && a.progressDialog.isShowing()) {
					a.progressDialog.dismiss();
				}
			}
		});
	}
}
