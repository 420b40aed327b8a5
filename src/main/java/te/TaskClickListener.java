/*
 * Runs ViewTaskActivity's three buttons, each chosen by the index fixed at construction; any other
 * index does nothing.
 */
package te;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.event.ViewEvent;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.ViewTaskActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.viewpage;

import ee.AppConstants;

import org.json.JSONObject;

/** ViewTaskActivity's buttons: 0 mark the task completed, 1 its lead or event, 2 back. */
public class TaskClickListener implements View.OnClickListener {
	private final ViewTaskActivity activity;
	private final int index;

	public TaskClickListener(ViewTaskActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		final ViewTaskActivity a = activity;
		switch (index) {
			case 0:
				// Marks the task completed. The progress dialog shows on the UI thread, updateTask
				// runs on a new thread, and the result is posted back through the activity's
				// handler, so views are touched only on that handler's thread.
				a.showProgress();
				new Thread(new Runnable() {
					public void run() {
						final boolean updated = a.updateTask();
						a.handler.post(new Runnable() {
							public void run() {
								a.dismissProgress();
								String subject = a.subjectView.getText().toString();
								if (updated) {
									// Success shows a toast with the subject and reloads the task.
									// Failure shows an alert, and both messages use the subject
									// read from the view at that moment.
									Toast.makeText(a, a.getString(R.string.save_task_success, subject), Toast.LENGTH_LONG).show();
									a.refreshTask();
								} else {
									a.app.showAlertDialog(a.getString(R.string.app_name), a.getString(R.string.save_task_failure, subject));
								}
							}
						});
					}
				}).start();
				break;
			case 1:
				// Nothing happens until a task detail is present; TaskRefreshRunnable sets
				// pendingTaskDetail only from an answer whose status is YES.
				JSONObject task = a.pendingTaskDetail;
				if (task == null) {
					return;
				}
				// The comparison ignores case, and a null sourceType counts as a lead. optString
				// yields an empty string for any missing key. The ids are left in AppConstants
				// statics before the next screen starts.
				if ("Event".equalsIgnoreCase(a.sourceType)) {
					AppConstants.eventId = task.optString("eventId");
					AppConstants.selectedEventId = AppConstants.eventId;
					AppConstants.currentEventId = AppConstants.eventId;
					AppConstants.eventName = task.optString("eventName");
					a.startActivity(new Intent(a, ViewEvent.class));
				} else {
					AppConstants.selectedLeadId = task.optString("leadId");
					AppConstants.currentLeadId = AppConstants.selectedLeadId;
					AppConstants.selectedFirstName = task.optString("firstName");
					AppConstants.selectedLastName = task.optString("lastName");
					AppConstants.selectedCompanyName = task.optString("company");
					a.startActivity(new Intent(a, viewpage.class));
				}
				break;
			case 2:
				a.onBackPressed();
				break;
		}
	}
}
