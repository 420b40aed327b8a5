/*
 * Holds one meeting's row data, captured when the row was built, and hands it to
 * MeetingFocusListener.selectRow when a touch on that row ends.
 */
package me;

import android.view.MotionEvent;
import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.modules.meeting.MeetingScheduleListActivity;

import pe.MeetingFocusListener;

/** Selects a meeting row of MeetingScheduleListActivity when it is tapped. */
public class MeetingTouchListener implements View.OnTouchListener {
	private final MeetingScheduleListActivity activity;
	private final String meetingId, subject, location, startTime, date, ownerId;

	public MeetingTouchListener(MeetingScheduleListActivity activity, String meetingId, String subject, String location,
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
	public boolean onTouch(View v, MotionEvent event) {
		// Only the finger-up event selects, so one tap selects once.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			MeetingFocusListener.selectRow(activity, v, meetingId, subject, location, startTime, date, ownerId);
		}
		// Returning true consumes every event, including DOWN, so the row gets no click or
		// long-press callbacks of its own.
		return true;
	}
}
