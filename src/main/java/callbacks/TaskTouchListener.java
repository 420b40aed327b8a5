/*
 * Each task row gets its own listener holding that task's values. When the finger lifts, the row
 * is marked through select, and ViewTaskActivity opens with those values as extras. select also
 * records the task in static fields that ActionClickListener reads for delete and edit.
 */
package callbacks;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.ReportsTaskListActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.ViewTaskActivity;

/** A tap on a task row of the report: selects it for edit/delete and opens the task. */
public class TaskTouchListener implements View.OnTouchListener {
	/**
	 * Static, so the selection outlives this listener and is shared by every instance. null means
	 * nothing is selected.
	 */
	public static String selectedTaskId = null;
	public static String selectedSubject = "";

	private final ReportsTaskListActivity activity;
	private final String subject, startDate, endDate, where, priorityId, statusId, createdDate;

	public TaskTouchListener(ReportsTaskListActivity activity, String assignee, String subject, String startDate, String endDate,
			String where, String priorityId, String statusId, String createdDate, String eventName) {
		this.activity = activity;
		this.subject = subject;
		this.startDate = startDate;
		this.endDate = endDate;
		this.where = where;
		this.priorityId = priorityId;
		this.statusId = statusId;
		this.createdDate = createdDate;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			ReportsTaskListActivity a = activity;
			// The created timestamp serves as the task id, both for the selection and for the
			// created_timestamp extra.
			select(a, v, createdDate, subject);
			Intent intent = new Intent(a, ViewTaskActivity.class);
			intent.putExtra("created_timestamp", createdDate);
			intent.putExtra("SUBJECT", subject);
			intent.putExtra("STARTDATE", startDate);
			intent.putExtra("ENDDATE", endDate);
			intent.putExtra("PRIORITY", priorityId);
			intent.putExtra("STATUS", statusId);
			intent.putExtra("Where", where);
			a.startActivity(intent);
		}
		// Returning true consumes every touch event, so the row gets no click or long-press
		// handling of its own.
		return true;
	}

	public static void select(ReportsTaskListActivity a, View row, String taskId, String subject) {
		// Every row's highlight is reset first, so only this row shows blue, and then the action
		// strip appears.
		a.resetRowBackgrounds();
		row.setBackgroundResource(R.drawable.list_blue_bg);
		selectedTaskId = taskId;
		selectedSubject = subject;
		a.actionStrip.setVisibility(View.VISIBLE);
	}
}
