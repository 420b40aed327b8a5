/*
 * Uses one class for both halves of a load. Mode 0 runs off the main thread and fetches the
 * meeting into meetingDetails, from the server when online or from the local activity store when
 * not, then posts a mode 1 instance to the handler. Mode 1 runs on the main thread, copies the
 * meeting and its first lead into the activity's fields and views, or shows a toast when the
 * answer lacks a YES status, and closes the progress dialog in either case.
 */
package te;

import android.view.View;
import android.widget.Toast;

import com.selvotor.mobileapps.mleadsenterprise.modules.lead.ViewMeetingActivity;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/** Loads the meeting (meetingId) off the main thread (mode 0), then shows it (mode 1). */
public class MeetingDataLoader implements Runnable {
	private final ViewMeetingActivity activity;
	private final int mode;

	public MeetingDataLoader(ViewMeetingActivity activity, int mode) {
		this.activity = activity;
		this.mode = mode;
	}

	@Override
	public void run() {
		ViewMeetingActivity a = activity;
		if (mode == 0) {
			// Cleared first, so a failed fetch reaches mode 1 as null and shows the toast.
			a.meetingDetails = null;
			try {
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("created_timestamp", a.meetingId));
				params.add(new BasicNameValuePair("userId", AppUtils.userId));
				params.add(new BasicNameValuePair("isMeeting", "L"));
				if (a.appUtils.isNetworkAvailable()) {
					a.meetingDetails = new JSONObject(a.appUtils.webClient.postJson(
							"https://api.example/v9.7.22/getMeetingDetail.php", "meetingDetail", params));
				} else {
					a.activityHelper.open();
					a.meetingDetails = new JSONObject(a.activityHelper.getMeetingJson(a.meetingId));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Closes the helper on every path, including online runs that never opened it.
				a.activityHelper.close();
			}
			// Mode 1 updates views, so it is posted to the handler instead of running on this
			// thread.
			a.handler.post(new MeetingDataLoader(a, 1));
			return;
		}
		try {
			JSONObject answer = a.meetingDetails == null ? null : a.meetingDetails.optJSONObject("getMeetingDetail");
			JSONObject m = answer == null || !answer.optString("status").equals("YES") ? null : answer.optJSONObject("meetingDetail");
			if (m != null) {
				a.subject = m.optString("subject");
				a.meetingTitle = a.subject;
				a.meetingDate = m.optString("meetingDt");
				a.meetingStartTime = m.optString("startTime");
				a.meetingEndTime = m.optString("endTime");
				a.location = m.optString("location");
				a.note = m.optString("note");
				a.noMultipleLead = m.optString("leadName");
				a.alarm = m.optString("reminder");
				// Only the first of the comma-separated lead ids is kept; e.g. "12, 15" gives 12,
				// and an empty list gives an empty id, which hides the view-lead button.
				a.leadId = m.optString("leads").split(",")[0].trim();
				a.nextMeetingId = m.optString("nextMeetingId");
				a.previousMeetingId = m.optString("previousMeetingId");
				a.leadDetails = m.optJSONObject("leadDetail");
				// A missing leadDetail is read as an empty object, so the lead and event fields
				// become empty strings.
				JSONObject lead = a.leadDetails == null ? new JSONObject() : a.leadDetails;
				a.FirstName = lead.optString("firstName");
				a.lastName = lead.optString("lastName");
				a.Company = lead.optString("company");
				a.eName = lead.optString("eventName");
				a.edate = lead.optString("eventDate");

				a.tvSubject.setText(a.subject);
				a.tvDate.setText(AppUtils.reformatDate(a.meetingDate, "MMM dd, yyyy", "MM/dd/yyyy"));
				a.tvST.setText(a.meetingStartTime);
				a.tvET.setText(a.meetingEndTime);
				a.tvLocation.setText(a.location);
				a.tvNote.setText(a.note);
				a.txtMLeads.setText(a.noMultipleLead);
				a.tvAlarm.setText(a.alarm);
				a.EVENT_NAME.setText(a.eName);
				a.EVENT_DATE.setText(a.edate);
				a.LEAD_FIRST_NAME.setText(a.FirstName);
				a.LEAD_LAST_NAME.setText(a.lastName);
				a.COMPANY_NAME.setText(a.Company);
				a.ViewLeadPageButton.setVisibility(a.leadId.equals("") ? View.GONE : View.VISIBLE);
			} else {
				Toast.makeText(a, "Unable to load meeting details", Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		a.dismissProgress();
	}
}
