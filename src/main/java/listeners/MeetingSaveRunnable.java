/*
 * Saves a new meeting in two passes of one class. Mode 0 runs saveMeeting on the thread it is
 * given, stores the outcome in a fresh mode-1 instance and posts that to the activity's handler;
 * any other mode reports the outcome there.
 */
package listeners;

import android.view.Gravity;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.meeting.AddMeetingSchedule;

import ee.AppConstants;

import mh.MessageBanner;

/** Saves the new meeting off the main thread (mode 0), then shows the result on it (mode 1). */
public class MeetingSaveRunnable implements Runnable {
	private final AddMeetingSchedule activity;
	private final int mode;
	private boolean saved;

	public MeetingSaveRunnable(AddMeetingSchedule activity, int mode) {
		this.activity = activity;
		this.mode = mode;
	}

	@Override
	public void run() {
		final AddMeetingSchedule a = activity;
		if (mode == 0) {
			// The result travels in the new instance's saved field, so mode 1 shares no state with
			// this one.
			MeetingSaveRunnable result = new MeetingSaveRunnable(a, 1);
			result.saved = a.saveMeeting(String.valueOf(AppConstants.leadIds), a.leads.getText().toString(),
					a.subject.getText().toString().trim(), a.location.getText().toString().trim(), a.date.getText().toString(),
					a.startTime.getText().toString(), a.endTime.getText().toString(), a.note, a.reminderTime.getText().toString());
			a.handler.post(result);
			return;
		}
		// isSaving is cleared before either branch, so the form can be saved again after a
		// failure.
		a.isSaving = false;
		a.dismissLoading();
		String subject = a.subject.getText().toString().trim();
		if (saved) {
			MessageBanner.show(a, a.getString(R.string.save_meeting_success, subject), "SUCCESS", Gravity.BOTTOM, 5000, null);
			AppConstants.refreshMeetingList = true;
			AppConstants.isMeetingOpen = false;
			a.finish();
		} else {
			a.appUtils.showAlertDialog(a.getString(R.string.app_name), a.errorMessage.equals("")
					? a.getString(R.string.save_meeting_failure, subject) : a.errorMessage);
		}
	}
}
