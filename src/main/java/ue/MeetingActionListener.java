/*
 * Dispatches the meeting list screen's buttons by the index chosen at construction. Add, edit and
 * view mostly set AppConstants flags and start their screen, passing the selected meeting id where
 * needed. Delete only opens the activity's confirmation dialog. The removal itself is
 * deleteMeeting: it posts the id to the server on a worker thread and applies the outcome on the
 * activity's handler.
 */
package ue;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.ViewMeetingActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.meeting.AddMeetingSchedule;
import com.selvotor.mobileapps.mleadsenterprise.modules.meeting.EditMeetingSchedule;
import com.selvotor.mobileapps.mleadsenterprise.modules.meeting.MeetingScheduleListActivity;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import ee.AppConstants;

import java.util.ArrayList;

import mh.MessageBanner;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import pe.MeetingFocusListener;

/** MeetingScheduleListActivity's buttons: 0 add, 1 back, 2 delete, 3 edit, 4 view (the last three act on the selected row). */
public class MeetingActionListener implements View.OnClickListener {
	private final MeetingScheduleListActivity activity;
	private final int index;

	public MeetingActionListener(MeetingScheduleListActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		MeetingScheduleListActivity a = activity;
		Intent intent;
		switch (index) {
			case 0:
				AppConstants.refreshMeetingList = true;
				AppConstants.isMeetingOpen = true;
				a.startActivity(new Intent(a, AddMeetingSchedule.class));
				break;
			case 1:
				a.onBackPressed();
				break;
			case 2:
				a.showConfirmDialog(a.getString(R.string.app_name), a.getString(R.string.delete_meeting_confirm, a.meetingTitle),
						a.selectedMeetingId, "");
				break;
			case 3:
				// The owner id is taken from MeetingFocusListener's static selectedOwnerId and
				// handed on through AppConstants, not through the intent extras.
				AppConstants.meetingOwnerId = MeetingFocusListener.selectedOwnerId;
				AppConstants.refreshMeetingList = true;
				AppConstants.meetingScreenActive = true;
				intent = new Intent(a, EditMeetingSchedule.class);
				intent.putExtra("EditMeetingId", a.selectedMeetingId);
				a.startActivity(intent);
				break;
			case 4:
				intent = new Intent(a, ViewMeetingActivity.class);
				intent.putExtra("MEETING_ID", a.selectedMeetingId);
				a.startActivity(intent);
				break;
		}
	}

	/**
	 * The Yes of the delete prompt: deletes the meeting on the server, then hides its row and
	 * drops its device calendar entry.
	 */
	public static void deleteMeeting(final MeetingScheduleListActivity a, final String meetingId) {
		// Without a network no thread is started; only the error dialog is shown.
		if (!a.appUtils.isNetworkAvailable()) {
			a.appUtils.showErrorDialog(AppUtils.noInternetMessage);
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				JSONObject result = null;
				try {
					ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
					// The meeting id is sent as created_timestamp, and the same id is the tag that
					// its row is looked up by below.
					params.add(new BasicNameValuePair("created_timestamp", meetingId));
					result = new JSONObject(a.appUtils.webClient.postJson(
							"https://server.example/api9.7.22/getDeleteMeeting.php", "deleteMeeting", params))
							.optJSONObject("deleteMeeting");
				} catch (Exception e) {
					// Any network or parse failure leaves result null, which leads to the failure
					// branch.
					e.printStackTrace();
				}
				final JSONObject answer = result;
				a.handler.post(new Runnable() {
					public void run() {
						// Only a status of "YES" counts as deleted; a missing object or any other
						// status is treated as a failure.
						if (answer != null && answer.optString("status").equals("YES")) {
							// The row is hidden rather than removed, and if no view carries this
							// tag, only the hiding is skipped.
							View row = a.meetingListLayout.findViewWithTag(meetingId);
							if (row != null) {
								row.setVisibility(View.GONE);
							}
							a.actionStripLayout.setVisibility(View.INVISIBLE);
							a.deleteCalendarEvent();
							MessageBanner.show(a, a.getString(R.string.delete_meeting_success, a.meetingTitle), "SUCCESS",
									Gravity.BOTTOM, 5000, null);
						} else {
							// The server's error text is shown when it is present and non-empty;
							// otherwise a message naming the meeting title is shown.
							a.showAlertDialog(a.getString(R.string.app_name), answer != null && !answer.optString("error").equals("")
									? answer.optString("error") : a.getString(R.string.delete_meeting_failure, a.meetingTitle));
						}
					}
				});
			}
		}).start();
	}
}
