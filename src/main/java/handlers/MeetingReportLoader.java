/*
 * Only mode 0 calls the load methods and only mode 1 touches views, so mode 0 must run on a worker
 * thread and hand over through uiHandler. The user choice lives in the static selectedUserId and
 * the period in AppConstants.lastSelection. Both passes and every Selection callback read these
 * statics, so each reload keeps the last filter.
 */
package handlers;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.ReportsMeetingScheduleListActivity;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import ee.AppConstants;

import org.json.JSONObject;

/**
 * Loads the team members and the meetings of the chosen user and period off the main thread (mode 0),
 * then fills the filter dialog's spinners and the rows (mode 1). The period code is the spinner index,
 * kept in AppConstants.lastSelection.
 */
public class MeetingReportLoader implements Runnable {
	private final ReportsMeetingScheduleListActivity activity;
	private final int mode;

	public MeetingReportLoader(ReportsMeetingScheduleListActivity activity, int mode) {
		this.activity = activity;
		this.mode = mode;
	}

	@Override
	public void run() {
		final ReportsMeetingScheduleListActivity a = activity;
		if (mode == 0) {
			a.loadTeamMembers();
			a.loadMeetings(AppUtils.userId, selectedUser(), periodCode());
			a.uiHandler.post(new MeetingReportLoader(a, 1));
			return;
		}
		try {
			JSONObject team = a.teamMembersJson == null ? null : a.teamMembersJson.optJSONObject("AddTeamMember");
			// The user spinner is filled only for a YES status with a member list; otherwise it
			// keeps its old adapter, while the period listener and the rows are still set up.
			if (team != null && team.optString("status").equals("YES") && team.optJSONArray("AddTeamMemberList") != null) {
				a.usersArray = team.optJSONArray("AddTeamMemberList");
				int count = a.usersArray.length();
				a.userNames = new String[count];
				a.userIds = new String[count];
				for (int i = 0; i < count; i++) {
					JSONObject member = a.usersArray.optJSONObject(i);
					a.userNames[i] = member.optString("first_name") + " " + member.optString("last_name");
					// Names and ids share index i, so a spinner position maps straight to that
					// member's created_timestamp.
					a.userIds[i] = member.optString("created_timestamp");
				}
				a.userGroupSpinner.setAdapter(new ArrayAdapter<String>(a, R.layout.spinnerrow, R.id.weekofday, a.userNames));
				a.userGroupSpinner.setOnItemSelectedListener(new Selection(a, true));
			}
			a.eventsWithinSpinner.setOnItemSelectedListener(new Selection(a, false));
			MeetingListLoadRunnable.showMeetings(a);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached even after an exception, so the progress dialog is closed on every mode-1 run.
		a.dismissProgress();
	}

	private static String selectedUser() {
		String id = ReportsMeetingScheduleListActivity.selectedUserId;
		// A null id or "0" means no member was chosen, so the meetings of AppUtils.userId itself
		// are loaded.
		return id == null || id.equals("0") ? AppUtils.userId : id;
	}

	private static String periodCode() {
		// Clamped at zero: a lastSelection of -1 sends "0", and 3 sends "3".
		return String.valueOf(Math.max(AppConstants.lastSelection, 0));
	}

	/** A new user or period in the filter dialog reloads the meetings and closes the dialog. */
	private static class Selection implements AdapterView.OnItemSelectedListener {
		private final ReportsMeetingScheduleListActivity a;
		private final boolean user;
		/**
		 * Starts at 0 so the callback a spinner fires for its initial position causes no reload.
		 */
		private int current = 0;

		Selection(ReportsMeetingScheduleListActivity activity, boolean user) {
			this.a = activity;
			this.user = user;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Re-selecting the current entry reloads nothing and keeps the dialog open.
			if (position == current) {
				return;
			}
			current = position;
			if (user) {
				ReportsMeetingScheduleListActivity.selectedUserId = a.userIds[position];
			} else {
				AppConstants.lastSelection = position;
				a.durationTextView.setText(a.periodOptions[position]);
			}
			// The old rows are removed before the asynchronous load refills them, and the dialog
			// closes without waiting for that load.
			a.meetingListLayout.removeAllViews();
			a.loadMeetingsAsync(AppUtils.userId, selectedUser(), periodCode());
			a.scheduleDialog.dismiss();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}
}
