/*
 * Fetches the task list for the activity's current lead or event, then posts one UI pass to the
 * activity's handler that rebuilds the task rows. The fetch writes its outcome into the activity's
 * fields (requestParams, taskJson, taskArray, errorMessage). The posted pass reads taskArray back
 * from the activity rather than the local array, so it shows whatever taskArray holds when it
 * runs. Errors reach the user only as a toast from that pass.
 */
package ye;

import android.view.View;
import android.widget.Toast;

import com.selvotor.mobileapps.mleadsenterprise.modules.task.TaskListActivity;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import ee.AppConstants;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/** Loads the tasks of TaskListActivity's lead or event and shows one row per task. */
public class TaskLoadRunnable implements Runnable {
	private final TaskListActivity activity;
	private final int mode;

	public TaskLoadRunnable(TaskListActivity activity, int mode) {
		this.activity = activity;
		this.mode = mode;
	}

	@Override
	public void run() {
		final TaskListActivity a = activity;
		JSONArray tasks = null;
		String error = null;
		try {
			a.requestParams = new ArrayList<NameValuePair>();
			a.requestParams.add(new BasicNameValuePair("userId", AppUtils.userId));
			// a.layoutMode is sent as eventId in event mode and as leadId otherwise, and isEvent
			// repeats the same choice as Y or N.
			a.requestParams.add(new BasicNameValuePair(AppConstants.isEventMode ? "eventId" : "leadId", a.layoutMode));
			a.requestParams.add(new BasicNameValuePair("isEvent", AppConstants.isEventMode ? "Y" : "N"));
			// With no network, tasks and error both stay null, so the pass below clears the list,
			// shows the empty image and raises no toast, while taskJson keeps its earlier value.
			if (a.appUtils.isNetworkAvailable()) {
				a.taskJson = new JSONObject(a.appUtils.webClient.postJson(
						"https://www.crm-backend.example/api9.7.22/getTaskList.php", "taskList", a.requestParams))
						.optJSONObject("getTaskList");
				if (a.taskJson != null && a.taskJson.optString("status").equals("YES")) {
					tasks = a.taskJson.optJSONArray("taskList");
				} else {
					// A missing getTaskList object or any status other than YES is a failure: the
					// service's error text, or a fixed message when the object is absent, goes to
					// both errorMessage and the toast.
					a.errorMessage = error = a.taskJson != null ? a.taskJson.optString("error") : "Unable to load tasks";
				}
			}
		} catch (Exception e) {
			// Any exception, malformed JSON included, ends up as its own text in the toast instead
			// of ending the thread.
			a.errorMessage = error = e.toString();
		}
		a.taskArray = tasks;
		final String shownError = error;
		a.handler.post(new Runnable() {
			public void run() {
				a.taskListLayout.removeAllViews();
				// A null array gives zero rows.
				int count = a.taskArray == null ? 0 : a.taskArray.length();
				for (int i = 0; i < count; i++) {
					JSONObject t = a.taskArray.optJSONObject(i);
					a.addTaskView(t.optString("created_timestamp"), t.optString("subject"), t.optString("startDt"),
							t.optString("statusId"), t.optString("endDt"), t.optString("reminderDt"),
							t.optString("reminderTime"), t.optString("statusId"));
				}
				// The empty image follows the rows actually added, not what the response said.
				a.noTaskImage.setVisibility(a.taskListLayout.getChildCount() == 0 ? View.VISIBLE : View.GONE);
				if (shownError != null) {
					Toast.makeText(a, shownError, Toast.LENGTH_LONG).show();
				}
				if (a.progressDialog != null && a.progressDialog.isShowing()) {
					// Dismissed only when a dialog exists and is still showing.
					a.progressDialog.dismiss();
				}
			}
		});
	}
}
