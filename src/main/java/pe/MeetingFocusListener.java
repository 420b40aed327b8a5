package pe;

import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.meeting.MeetingScheduleListActivity;

/** Selects a meeting row of MeetingScheduleListActivity when it gains focus. */
public class MeetingFocusListener implements View.OnFocusChangeListener {
	/** The owner (user id) of the selected meeting. */
	public static String selectedOwnerId = "";

	private final MeetingScheduleListActivity activity;
	private final String meetingId, subject, location, startTime, date, ownerId;

	public MeetingFocusListener(MeetingScheduleListActivity activity, String meetingId, String subject, String location,
			String startTime, String date, String ownerId) {
		this.activity = activity;
		this.meetingId = meetingId;
		this.subject = subject;
		this.location = location;
		this.startTime = startTime;
		this.date = date;
		this.ownerId = ownerId;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			selectRow(activity, v, meetingId, subject, location, startTime, date, ownerId);
		}
	}

	/**
	 * Highlights the row, shows the action strip and keeps the meeting's keys; title, location,
	 * date and start time also find its device calendar entry (deleteCalendarEvent).
	 */
	public static void selectRow(MeetingScheduleListActivity a, View row, String meetingId, String subject,
			String location, String startTime, String date, String ownerId) {
		a.resetItemBackgrounds();
		row.setBackgroundResource(R.drawable.list_blue_bg);
		a.selectedMeetingId = meetingId;
		a.meetingTitle = subject;
		a.meetingLocation = location;
		a.startTime = startTime;
		a.meetingDate = date;
		selectedOwnerId = ownerId;
		a.actionStripLayout.setVisibility(View.VISIBLE);
	}
}
