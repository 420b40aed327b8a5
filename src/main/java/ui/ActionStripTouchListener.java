/*
 * One touch listener is shared by many screens. Each constructor stores its activity and a case
 * id, and onTouch acts by that id. Most cases act only on ACTION_UP, either going back or
 * finishing. Case 3 acts on nothing and only consumes touches. Case 21 opens NoteActivity with the
 * meeting's note. The return value decides whether the touch is consumed, so the view's own touch
 * handling also runs only in the cases that return false.
 */
package ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.NoteActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.addteammember.AddTeamMember;
import com.selvotor.mobileapps.mleadsenterprise.modules.event.EventsListActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.followup.action.CustomProducts;
import com.selvotor.mobileapps.mleadsenterprise.modules.followup.action.Custom_Lead_Status_Listing;
import com.selvotor.mobileapps.mleadsenterprise.modules.followup.action.FollowupActionsListActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.followup.message.ViewFollowupMessageActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.groups.GroupsListActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.groups.TaskListGroupActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.ReportsMeetingScheduleListActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.ReportsTaskListActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.meeting.EditMeetingSchedule;
import com.selvotor.mobileapps.mleadsenterprise.modules.meeting.MeetingScheduleListActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.task.TaskListActivity;

import ee.AppConstants;

public final class ActionStripTouchListener implements View.OnTouchListener {
	/**
	 * Selects the onTouch branch. Several activities share ids 3 and 22, and the cast in each
	 * branch depends on which constructor set the id.
	 */
	private final int caseId;
	private final Object owner;

	public ActionStripTouchListener(NoteActivity activity) {
		this.caseId = 0;
		this.owner = activity;
	}

	public ActionStripTouchListener(EventsListActivity activity) {
		this.caseId = 1;
		this.owner = activity;
	}

	public ActionStripTouchListener(GroupsListActivity activity) {
		this.caseId = 2;
		this.owner = activity;
	}

	public ActionStripTouchListener(FollowupActionsListActivity activity) {
		this.caseId = 3;
		this.owner = activity;
	}

	public ActionStripTouchListener(CustomProducts activity) {
		this.caseId = 3;
		this.owner = activity;
	}

	public ActionStripTouchListener(Custom_Lead_Status_Listing activity) {
		this.caseId = 3;
		this.owner = activity;
	}

	public ActionStripTouchListener(TaskListGroupActivity activity) {
		this.caseId = 3;
		this.owner = activity;
	}

	public ActionStripTouchListener(ViewFollowupMessageActivity activity) {
		this.caseId = 4;
		this.owner = activity;
	}

	public ActionStripTouchListener(MeetingScheduleListActivity activity) {
		this.caseId = 3;
		this.owner = activity;
	}

	public ActionStripTouchListener(TaskListActivity activity) {
		this.caseId = 3;
		this.owner = activity;
	}

	public ActionStripTouchListener(EditMeetingSchedule activity) {
		this.caseId = 21;
		this.owner = activity;
	}

	public ActionStripTouchListener(AddTeamMember activity) {
		this.caseId = 5;
		this.owner = activity;
	}

	public ActionStripTouchListener(ReportsMeetingScheduleListActivity activity) {
		this.caseId = 22;
		this.owner = activity;
	}

	public ActionStripTouchListener(ReportsTaskListActivity activity) {
		this.caseId = 22;
		this.owner = activity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (caseId) {
			case 0:
				if (event.getAction() == MotionEvent.ACTION_UP) {
					((NoteActivity) owner).onBackPressed();
				}
				return true;
			case 1:
				if (event.getAction() == MotionEvent.ACTION_UP) {
					((EventsListActivity) owner).onBackPressed();
				}
				// Returning false lets the view handle the touch as well, unlike case 0.
				return false;
			case 2:
				if (event.getAction() == MotionEvent.ACTION_UP) {
					((GroupsListActivity) owner).onBackPressed();
				}
				return true;
			case 3:
				// Consumes every touch without acting on it.
				return true;
			case 4:
				if (event.getAction() == MotionEvent.ACTION_UP) {
					((ViewFollowupMessageActivity) owner).finish();
					AppConstants.isScreenOpen = false;
				}
				return true;
			case 5:
				if (event.getAction() == MotionEvent.ACTION_UP) {
					((AddTeamMember) owner).onBackPressed();
				}
				return false;
			case 21:
				if (event.getAction() == MotionEvent.ACTION_UP) {
					EditMeetingSchedule a = (EditMeetingSchedule) owner;
					// The static noteMode is set before the launch because it is not part of the
					// bundle.
					NoteActivity.noteMode = 1;
					Bundle b = new Bundle();
					b.putString("note", a.note);
					// Request code 1 lets the meeting editor recognise the note result when it
					// comes back.
					a.appUtils.startActivityForResultWithBundle(NoteActivity.class, a, b, 1);
				}
				return false;
			case 22:
				if (event.getAction() == MotionEvent.ACTION_UP) {
					((Activity) owner).onBackPressed();
				}
				return true;
			default:
				// Every constructor sets one of the ids above, so this branch is not reached.
				return false;
		}
	}
}
