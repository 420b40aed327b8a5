/*
 * Acts only on a finger lift and consumes every touch event, which a touch listener must do to
 * receive the lift at all. It records the row in the activity's selected* fields, which the
 * report's delete and edit buttons read, and then opens the meeting's detail screen at once.
 */
package handlers;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.ReportsMeetingScheduleListActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.ViewMeetingActivity;

/** A tap on a meeting row of the report: selects it for edit/delete and opens the meeting. */
public class MeetingRowTouchListener implements View.OnTouchListener {
	private final ReportsMeetingScheduleListActivity activity;
	private final String tag, meetingId, title, date, startTime, location, createdTimestamp;

	public MeetingRowTouchListener(ReportsMeetingScheduleListActivity activity, String tag, String meetingId, String title,
			String date, String startTime, String endTime, String location, String createdTimestamp, String notes,
			String prospectName) {
		this.activity = activity;
		this.tag = tag;
		this.meetingId = meetingId;
		this.title = title;
		this.date = date;
		this.startTime = startTime;
		this.location = location;
		this.createdTimestamp = createdTimestamp;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			ReportsMeetingScheduleListActivity a = activity;
			a.clearSelection();
			v.setBackgroundResource(R.drawable.list_blue_bg);
			// The delete and edit buttons key on tag, while the detail screen below receives
			// createdTimestamp as MEETING_ID.
			a.selectedCreatedTimestamp = tag;
			a.selectedMeetingId = meetingId;
			a.selectedTitle = title;
			a.selectedLocation = location;
			a.selectedTime = startTime;
			a.selectedDate = date;
			// Showing the strip and both buttons here is what makes delete and edit reachable
			// after a tap.
			a.actionStripLayout.setVisibility(View.VISIBLE);
			a.findViewById(R.id.deleteMeeting).setVisibility(View.VISIBLE);
			a.findViewById(R.id.editMeeting).setVisibility(View.VISIBLE);
			Intent intent = new Intent(a, ViewMeetingActivity.class);
			intent.putExtra("MEETING_ID", createdTimestamp);
			a.startActivity(intent);
		}
		return true;
	}
}
