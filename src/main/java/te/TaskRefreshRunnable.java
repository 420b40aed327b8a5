/*
 * Reloads ViewTaskActivity's task by running loadTaskDetail on the calling thread; the handler
 * then fills the views and closes the progress dialog. Values already on the activity serve as
 * defaults and are replaced by the server's task detail when the answer says YES. Numeric priority
 * and status ids are turned into labels.
 */
package te;

import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.modules.lead.ViewTaskActivity;

import org.json.JSONObject;

/** Loads the task (createdTimestamp) off the main thread, then shows it with its lead or event. */
public class TaskRefreshRunnable implements Runnable {
	private final ViewTaskActivity activity;

	public TaskRefreshRunnable(ViewTaskActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		final ViewTaskActivity a = activity;
		a.loadTaskDetail();
		a.handler.post(new Runnable() {
			public void run() {
				// Any exception while filling the views is only printed, so dismissProgress still
				// runs.
				try {
					show(a);
				} catch (Exception e) {
					e.printStackTrace();
				}
				a.dismissProgress();
			}
		});
	}

	private static void show(ViewTaskActivity a) {
		String subject = a.subject, start = a.startDate, end = a.endDate, priority = a.priority, status = a.status;
		JSONObject answer = a.taskData == null ? null : a.taskData.optJSONObject("getTaskDetail");
		// The status must equal YES exactly. Any other value, a missing answer or a null taskData
		// keeps the defaults and leaves pendingTaskDetail and the next and previous ids untouched.
		JSONObject t = answer == null || !answer.optString("status").equals("YES") ? null : answer.optJSONObject("taskDetail");
		if (t != null) {
			a.pendingTaskDetail = t;
			subject = t.optString("subject");
			start = t.optString("startDt");
			end = t.optString("endDt");
			priority = t.optString("priorityId");
			status = t.optString("statusId");
			a.nextTaskId = t.optString("nextTaskId");
			a.previousTaskId = t.optString("previousTaskId");
			boolean isEvent = "Event".equalsIgnoreCase(a.sourceType);
			// Lead fields and event fields never show together: an Event source, matched ignoring
			// case, shows the event name and date, and any other source shows the lead's names and
			// company.
			int lead = isEvent ? View.GONE : View.VISIBLE;
			int event = isEvent ? View.VISIBLE : View.GONE;
			a.leadFirstNameView.setText(t.optString("firstName"));
			a.lastNameView.setText(t.optString("lastName"));
			a.companyNameView.setText(t.optString("company"));
			a.eventNameView.setText(t.optString("eventName"));
			a.eventDateView.setText(t.optString("eventDate"));
			a.leadFirstNameView.setVisibility(lead);
			a.lastNameView.setVisibility(lead);
			a.companyNameView.setVisibility(lead);
			a.leadFirstNameLabelView.setVisibility(lead);
			a.lastNameLabelView.setVisibility(lead);
			a.companyNameLabelView.setVisibility(lead);
			a.eventNameView.setVisibility(event);
			a.eventNameLabelView.setVisibility(event);
			a.eventDateView.setVisibility(event);
			a.eventDateLabelView.setVisibility(event);
			a.detailLabelView.setVisibility(View.VISIBLE);
		}
		a.subjectView.setText(subject);
		a.userStartDateView.setText(start);
		a.endDateView.setText(end);
		a.priorityView.setText(label(a.priorityLabels, priority));
		a.statusView.setText(label(a.statusLabels, status));
	}

	/**
	 * Treats id as a 1-based index. With labels {"Low","Medium","High"}, id "2" gives "Medium". An
	 * id of "0" or "4", a non-number, or a null array returns the id itself, and a null id returns
	 * an empty string.
	 */
	private static String label(String[] labels, String id) {
		try {
			return labels[Integer.parseInt(id) - 1];
		} catch (Exception e) {
			return id == null ? "" : id;
		}
	}
}
