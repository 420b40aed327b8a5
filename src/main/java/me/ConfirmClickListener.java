package me;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.followup.action.Custom_Lead_Status_Listing;
import com.selvotor.mobileapps.mleadsenterprise.modules.followup.action.FollowupActionsListActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.meeting.MeetingScheduleListActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.task.TaskListActivity;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import data.FollowUpActionRecord;
import database.DatabaseHelper;
import ee.LeadStatusRecord;

import java.util.function.Predicate;

/** The Yes button of a delete prompt; what it deletes depends on the screen. */
public class ConfirmClickListener implements View.OnClickListener {
	public final Object owner;
	public final Dialog dialog;
	public final String id;
	public final String second;

	public ConfirmClickListener(FollowupActionsListActivity owner, Dialog dialog, String actionId, String userId) {
		this.owner = owner;
		this.dialog = dialog;
		this.id = actionId;
		this.second = userId;
	}

	public ConfirmClickListener(Custom_Lead_Status_Listing owner, Dialog dialog, String statusId, String statusName) {
		this.owner = owner;
		this.dialog = dialog;
		this.id = statusId;
		this.second = statusName;
	}

	public ConfirmClickListener(MeetingScheduleListActivity owner, Dialog dialog, String meetingId, String flag) {
		this.owner = owner;
		this.dialog = dialog;
		this.id = meetingId;
		this.second = flag;
	}

	public ConfirmClickListener(TaskListActivity owner, Dialog dialog, String taskId, String taskName) {
		this.owner = owner;
		this.dialog = dialog;
		this.id = taskId;
		this.second = taskName;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		if (owner instanceof MeetingScheduleListActivity) {
			ue.MeetingActionListener.deleteMeeting((MeetingScheduleListActivity) owner, id);
		}
		if (owner instanceof TaskListActivity) {
			ye.TaskClickListener2.deleteTask((TaskListActivity) owner, id, second);
		}
		if (owner instanceof FollowupActionsListActivity) {
			deleteFollowupAction((FollowupActionsListActivity) owner, id, second);
		} else if (owner instanceof Custom_Lead_Status_Listing) {
			deleteLeadStatus((Custom_Lead_Status_Listing) owner, id, second);
		}
	}

	/** Marks the custom lead status deleted in the local table; the sync then removes it on the server. */
	private static void deleteLeadStatus(final Custom_Lead_Status_Listing a, final String statusId, final String name) {
		deleteMarked(a, a.dbHelper, db -> db.deleteLeadStatus(new LeadStatusRecord(statusId, statusId, name, AppUtils.userId, "", 'D',
				AppUtils.currentTimeSeconds(), 0)), a.actionsListLayout, statusId, () -> {
			a.leadStatusId = null;
			a.actionStripLayout.setVisibility(View.GONE);
		}, a.getString(R.string.delete_custom_lead_status_success, name), a.getString(R.string.delete_custom_lead_status_failure, name));
	}

	/**
	 * Marks the action deleted in the local table; the sync then removes it on the server, as it
	 * does for every row left in state 'D'.
	 */
	private static void deleteFollowupAction(final FollowupActionsListActivity a, final String actionId, final String userId) {
		final String name = a.selectedActionName;
		deleteMarked(a, a.dbHelper, db -> {
			long now = AppUtils.currentTimeSeconds();
			return db.deleteFollowUpAction(new FollowUpActionRecord(actionId, userId, name, 'D', now, now));
		}, a.actionListLayout, actionId, () -> a.selectedActionId = null,
				a.getString(R.string.delete_followup_action_success, name), a.getString(R.string.delete_followup_action_failure, name));
	}

	/**
	 * Runs delete, which marks a row deleted in the local table, and has the sync remove it on the server. Then on the
	 * UI thread, once marked, drops the list's row tagged id, runs cleared and shows success; else shows failure.
	 */
	public static void deleteMarked(final Activity a, final DatabaseHelper db, final Predicate<DatabaseHelper> delete,
			final ViewGroup list, final String id, final Runnable cleared, final String success, final String failure) {
		final AppUtils appUtils = (AppUtils) a.getApplication();
		new Thread(new Runnable() {
			public void run() {
				boolean deleted = false;
				try {
					db.open();
					deleted = delete.test(db);
				} catch (Exception e) {
					e.toString();
				} finally {
					db.close();
				}
				if (deleted && appUtils.isNetworkAvailable()) {
					appUtils.syncTask.syncFreshRecords();
				}
				final boolean ok = deleted;
				a.runOnUiThread(new Runnable() {
					public void run() {
						if (ok) {
							View row = list.findViewWithTag(id);
							if (row != null) {
								list.removeView(row);
							}
							cleared.run();
							Toast.makeText(a, success, Toast.LENGTH_LONG).show();
						} else {
							appUtils.showAlertDialog(a.getString(R.string.app_name), failure);
						}
					}
				});
			}
		}).start();
	}
}
