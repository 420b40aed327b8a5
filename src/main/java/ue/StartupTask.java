/*
 * Works in two passes. In mode 0 it loads the meeting detail into the activity and posts a mode 1
 * instance to the activity's mHandler. The mode 1 pass then copies getMeetingDetail.meetingDetail
 * into the form fields, the calendar fields and a new MeetingRecord on the handler's thread.
 */
package ue;

import android.widget.Toast;

import com.selvotor.mobileapps.mleadsenterprise.modules.meeting.EditMeetingSchedule;

import ee.AppConstants;
import ee.MeetingRecord;

import org.json.JSONObject;

/** Loads the meeting off the main thread (mode 0), then fills the edit-meeting form with it (mode 1). */
public class StartupTask implements Runnable {
	private final EditMeetingSchedule activity;
	private final int mode;

	public StartupTask(EditMeetingSchedule activity, int mode) {
		this.activity = activity;
		this.mode = mode;
	}

	@Override
	public void run() {
		EditMeetingSchedule a = activity;
		if (mode == 0) {
			a.loadMeetingDetail();
			a.mHandler.post(new StartupTask(a, 1));
			return;
		}
		try {
			// A missing level at any point in the response yields null, which shows the load-error
			// toast instead of filling the form.
			JSONObject answer = a.meetingDetail == null ? null : a.meetingDetail.optJSONObject("getMeetingDetail");
			JSONObject m = answer == null ? null : answer.optJSONObject("meetingDetail");
			if (m != null) {
				String subject = m.optString("subject");
				String location = m.optString("location");
				String date = m.optString("meetingDt");
				String start = m.optString("startTime");
				String end = m.optString("endTime");
				String reminder = m.optString("reminder");
				String leadNames = m.optString("leadName");
				a.subjectField.setText(subject);
				a.locationField.setText(location);
				a.dateField.setText(date);
				a.startTimeField.setText(start);
				a.startTimeDisplay.setText(a.formatTime(start));
				a.endTimeField.setText(end);
				a.endTimeDisplay.setText(a.formatTime(end));
				a.alarmTimeField.setText(reminder);
				a.reminderField.setText(reminder);
				a.leadsView.setText(leadNames);
				// Lead names already shown in multipleLeadsView are kept; only an empty view takes
				// the server's names.
				if (a.multipleLeadsView.getText().toString().equals("")) {
					a.multipleLeadsView.setText(leadNames);
				}
				AppConstants.selectedLeads = m.optString("leads");
				a.note = m.optString("note");
				a.calendarTitle = subject;
				a.calendarLocation = location;
				a.eventDate = date;
				a.eventTime = start;
				long created = m.optLong("created_timestamp");
				// The created timestamp is used both as the text id and as a number; optLong gives
				// 0 when the value is absent or not numeric.
				a.meetingRecord = new MeetingRecord(m.optString("created_timestamp"), m.optString("user_id"),
						AppConstants.selectedLeads, leadNames, subject, location, date, a.note, start, end, 'N', created,
						m.optLong("updated_timestamp"), reminder);
			} else {
				Toast.makeText(a, "Unable to load meeting details", Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.toString();
		}
		// The progress dialog closes on success, on missing data and after an exception.
		a.dismissProgress();
	}
}
