/*
 * One listener class serves two screens: the constructor used sets one activity, and onClick
 * dispatches on the index. On the quick-note screen, 0 goes back and 1 saves. On the task report,
 * delete and edit read the row chosen through TaskTouchListener's static fields. Export writes a
 * CSV, then fetches an e-mail template on a worker thread before mailing the file.
 */
package callbacks;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.LeadQuickNoteActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.ReportsTaskListActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.task.EditTaskSchedule;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import ee.AppConstants;

import handlers.MeetingReportClickListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import mh.MessageBanner;

public class ActionClickListener implements View.OnClickListener {
	private LeadQuickNoteActivity quickNoteActivity;
	private ReportsTaskListActivity reportsActivity;
	private final int index;

	public ActionClickListener(LeadQuickNoteActivity activity, int index) {
		this.quickNoteActivity = activity;
		this.index = index;
	}

	/** ReportsTaskListActivity's controls: 0 filter, 1 delete, 2 export, 3 edit (delete and edit act on the selected row). */
	public ActionClickListener(ReportsTaskListActivity activity, int index) {
		this.reportsActivity = activity;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		if(reportsActivity != null) {
			onReportClick(reportsActivity, index);
		}
		if(quickNoteActivity != null) {
			switch(index) {
				case 0:
					quickNoteActivity.onBackPressed();
					break;
				case 1:
					quickNoteActivity.saveLead();
					break;
			}
		}
	}

	private static void onReportClick(final ReportsTaskListActivity a, int index) {
		// The selection is static, so it holds the last row tapped until another one is. While it
		// is null, delete and edit do nothing.
		String taskId = TaskTouchListener.selectedTaskId;
		switch(index) {
			case 0:
				a.filterDialog.show();
				break;
			case 1:
				if(taskId != null) {
					a.showConfirmDialog(a.getString(R.string.app_name), a.getString(R.string.delete_task_confirm, TaskTouchListener.selectedSubject),
							taskId, TaskTouchListener.selectedSubject);
				}
				break;
			case 2:
				ArrayList<String[]> rows = new ArrayList<String[]>();
				// The header row comes first, and each task then adds one row in the same
				// seven-column order.
				rows.add(new String[]{"Assigned To", "Subject", "Event/Lead", "Start Date", "End Date", "Status", "Priority"});
				for(ReportsTaskListActivity.TaskInfo t : a.taskInfos) {
					String priority = t.priority;
					try {
						// Priority is a 1-based code, so "2" gives priorityLabels[1]. A
						// non-numeric or out-of-range code throws, is caught, and the raw value
						// stays.
						priority = a.priorityLabels[Integer.parseInt(t.priority) - 1];
					} catch(Exception e) {
						e.toString();
					}
					rows.add(new String[]{t.assignee, t.subject, t.eventName, t.startDate, t.endDate, t.status, priority});
				}
				// The name carries only today's date, so two exports on the same day get the same
				// file name.
				final File csv = new File(a.storagePath + "Task_Report_" + new SimpleDateFormat("MM-dd-yyyy").format(new Date()) + ".csv");
				// A failed write shows the e-mail failure message and returns before any mail is
				// prepared.
				if(!MeetingReportClickListener.writeCsv(csv, rows)) {
					a.showMessageDialog(a.getString(R.string.app_name), a.getString(R.string.email_failure));
					return;
				}
				MessageBanner.show(a, ".CSV file successfully generated.", "SUCCESS", Gravity.BOTTOM, 5000, null);
				new Thread(new Runnable() {
					public void run() {
						// The template fetch runs off the main thread. mailReport then runs on the
						// handler's thread with the template the fetch left in emailTemplate.
						a.fetchEmailTemplate();
						a.handler.post(new Runnable() {
							public void run() {
								MeetingReportClickListener.mailReport(a, a.appUtils, a.emailTemplate, csv);
							}
						});
					}
				}).start();
				break;
			case 3:
				if(taskId != null) {
					// These flags are static, so they are set before the edit screen starts.
					AppConstants.isEditTask = true;
					AppConstants.isTaskDetailOpen = true;
					AppConstants.ownerUserId = AppUtils.userId;
					Intent intent = new Intent(a, EditTaskSchedule.class);
					intent.putExtra("EditTaskId", taskId);
					a.startActivity(intent);
				}
				break;
		}
	}
}
