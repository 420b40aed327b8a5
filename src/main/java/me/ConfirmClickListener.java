package me;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.followup.action.Custom_Lead_Status_Listing;
import com.selvotor.mobileapps.mleadsenterprise.modules.followup.action.FollowupActionsListActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.meeting.MeetingScheduleListActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.task.TaskListActivity;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import data.FollowUpActionRecord;
import ee.LeadStatusRecord;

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
		new Thread(new Runnable() {
			public void run() {
				boolean deleted = false;
				try {
					long now = AppUtils.currentTimeSeconds();
					a.dbHelper.open();
					deleted = a.dbHelper.deleteLeadStatus(new LeadStatusRecord(statusId, statusId, name, AppUtils.userId, "", 'D', now, 0));
				} catch (Exception e) {
					e.toString();
				} finally {
					a.dbHelper.close();
				}
				if (deleted && a.appUtils.isNetworkAvailable()) {
					a.appUtils.syncTask.syncFreshRecords();
				}
				final boolean ok = deleted;
				a.handler.post(new Runnable() {
					public void run() {
						if (ok) {
							View row = a.actionsListLayout.findViewWithTag(statusId);
							if (row != null) {
								a.actionsListLayout.removeView(row);
							}
							a.leadStatusId = null;
							a.actionStripLayout.setVisibility(View.GONE);
							Toast.makeText(a, a.getString(R.string.delete_custom_lead_status_success, name), Toast.LENGTH_LONG).show();
						} else {
							a.appUtils.showAlertDialog(a.getString(R.string.app_name), a.getString(R.string.delete_custom_lead_status_failure, name));
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Marks the action deleted in the local table; the sync then removes it on the server, as it
	 * does for every row left in state 'D'.
	 */
	private static void deleteFollowupAction(final FollowupActionsListActivity a, final String actionId, final String userId) {
		final String name = a.selectedActionName;
		new Thread(new Runnable() {
			public void run() {
				boolean deleted = false;
				try {
					long now = AppUtils.currentTimeSeconds();
					a.dbHelper.open();
					deleted = a.dbHelper.deleteFollowUpAction(new FollowUpActionRecord(actionId, userId, name, 'D', now, now));
				} catch (Exception e) {
					e.toString();
				} finally {
					a.dbHelper.close();
				}
				if (deleted && a.appUtils.isNetworkAvailable()) {
					a.appUtils.syncTask.syncFreshRecords();
				}
				final boolean ok = deleted;
				a.handler.post(new Runnable() {
					public void run() {
						if (ok) {
							View row = a.actionListLayout.findViewWithTag(actionId);
							if (row != null) {
								a.actionListLayout.removeView(row);
							}
							a.selectedActionId = null;
							Toast.makeText(a, a.getString(R.string.delete_followup_action_success, name), Toast.LENGTH_LONG).show();
						} else {
							a.appUtils.showAlertDialog(a.getString(R.string.app_name), a.getString(R.string.delete_followup_action_failure, name));
						}
					}
				});
			}
		}).start();
	}
}
