/*
 * Handles the Yes of a task delete prompt for two task-list screens. onClick dismisses the prompt
 * and passes the activity to the matching delete method by its type. deleteTask posts the delete
 * on a worker thread, then hands a null or an error message to a callback on the UI thread. The
 * callback removes the task's row or shows the error.
 */
package listeners;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.groups.TaskListGroupActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.ReportsTaskListActivity;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import callbacks.TaskTouchListener;

import java.util.ArrayList;
import java.util.function.Consumer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/** The Yes of a task delete prompt: deletes the task on the server, then drops its row. */
public class ConfirmClickListener implements View.OnClickListener {
	/**
	 * Holds either activity type; onClick picks the delete path with instanceof.
	 */
	private final Object owner;
	private final Dialog dialog;
	private final String taskId;
	private final String subject;

	public ConfirmClickListener(TaskListGroupActivity activity, Dialog dialog, String taskId, String subject) {
		this.owner = activity;
		this.dialog = dialog;
		this.taskId = taskId;
		this.subject = subject;
	}

	public ConfirmClickListener(ReportsTaskListActivity activity, Dialog dialog, String taskId, String subject) {
		this.owner = activity;
		this.dialog = dialog;
		this.taskId = taskId;
		this.subject = subject;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		if (owner instanceof ReportsTaskListActivity) {
			deleteReportTask((ReportsTaskListActivity) owner, taskId, subject);
		}
		if (owner instanceof TaskListGroupActivity) {
			deleteGroupTask((TaskListGroupActivity) owner, taskId, subject);
		}
	}

	private static void deleteReportTask(final ReportsTaskListActivity a, final String taskId, final String subject) {
		deleteTask(a, taskId, subject, error -> {
			if (error == null) {
				// The loop runs backwards so that a removal does not shift rows that are not yet
				// visited. Every row tagged with the id is removed.
				for (int i = a.taskContainer.getChildCount() - 1; i >= 0; i--) {
					if (taskId.equals(a.taskContainer.getChildAt(i).getTag())) {
						a.taskContainer.removeViewAt(i);
					}
				}
				a.actionStrip.setVisibility(View.INVISIBLE);
				// The selected task id is a static field shared through TaskTouchListener, so it
				// is cleared here.
				TaskTouchListener.selectedTaskId = null;
			} else {
				a.showMessageDialog(a.getString(R.string.app_name), error);
			}
		});
	}

	private static void deleteGroupTask(final TaskListGroupActivity a, final String taskId, final String subject) {
		deleteTask(a, taskId, subject, error -> {
			if (error == null) {
				// findViewWithTag returns only the first match, so this path removes at most one
				// row.
				View row = a.taskContainer.findViewWithTag(taskId);
				if (row != null) {
					a.taskContainer.removeView(row);
				}
				a.actionStripLayout.setVisibility(View.INVISIBLE);
				a.selectedTaskId = null;
				// The empty-state image reappears once the last row is gone.
				a.noTaskImage.setVisibility(a.taskContainer.getChildCount() == 0 ? View.VISIBLE : View.GONE);
			} else {
				a.showMessageDialog(a.getString(R.string.app_name), error);
			}
		});
	}

	/**
	 * Deletes the task on the server (none without a network), then on the UI thread hands done null
	 * and shows the success, once deleted, or else hands done the error to show.
	 */
	public static void deleteTask(final Activity a, final String taskId, final String subject, final Consumer<String> done) {
		final AppUtils appUtils = (AppUtils) a.getApplication();
		// Without a network an error dialog is shown and done is never called.
		if (!appUtils.isNetworkAvailable()) {
			appUtils.showErrorDialog(AppUtils.noInternetMessage);
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				JSONObject result = null;
				try {
					ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("userId", AppUtils.userId));
					// The task id is sent as the created_timestamp parameter.
					params.add(new BasicNameValuePair("created_timestamp", taskId));
					// Any failure in the request or in parsing leaves result null, which counts as
					// a failed delete.
					result = new JSONObject(appUtils.webClient.postJson(
							"https://www.crm-backend.example/api9.7.22/getDeleteTask.php", "deleteTask", params))
							.optJSONObject("deleteTask");
				} catch (Exception e) {
					e.toString();
				}
				final JSONObject answer = result;
				a.runOnUiThread(new Runnable() {
					public void run() {
						// Success needs status "YES". done runs before the success toast.
						if (answer != null && answer.optString("status").equals("YES")) {
							done.accept(null);
							Toast.makeText(a, a.getString(R.string.delete_task_success, subject), Toast.LENGTH_LONG).show();
						} else {
							// The server's error text is used when non-empty; otherwise the
							// failure message is formatted with the subject. For example,
							// {"status":"NO","error":""} gives the formatted failure message.
							done.accept(answer != null && !answer.optString("error").equals("")
									? answer.optString("error") : a.getString(R.string.delete_task_failure, subject));
						}
					}
				});
			}
		}).start();
	}
}
