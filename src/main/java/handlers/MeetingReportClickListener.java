/*
 * Handles the four controls of the meeting report screen, choosing the action by the index given
 * at construction and reading and writing that activity's fields directly. Delete and edit stay
 * inert until a row tap has set selectedCreatedTimestamp. Export turns meetingItems into rows and
 * writes them with writeCsv. It then loads the e-mail template on a new thread and returns to
 * mainHandler, so that mailReport starts the chooser on the UI thread.
 */
package handlers;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.Gravity;
import android.view.View;

import androidx.core.content.FileProvider;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.ReportsMeetingScheduleListActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.meeting.EditMeetingSchedule;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import ee.AppConstants;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import mh.MessageBanner;

import org.json.JSONObject;

/** ReportsMeetingScheduleListActivity's controls: 0 filter, 1 delete, 2 export, 3 edit (delete and edit act on the selected row). */
public class MeetingReportClickListener implements View.OnClickListener {
	private final ReportsMeetingScheduleListActivity activity;
	private final int index;

	public MeetingReportClickListener(ReportsMeetingScheduleListActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		final ReportsMeetingScheduleListActivity a = activity;
		switch (index) {
			case 0:
				a.scheduleDialog.show();
				break;
			case 1:
				// With no row tapped the timestamp is null and the tap is ignored; the selected
				// title fills the prompt and is also passed on with the timestamp.
				if (a.selectedCreatedTimestamp != null) {
					a.showDeleteConfirm(a.getString(R.string.app_name), a.getString(R.string.delete_meeting_confirm, a.selectedTitle),
							a.selectedCreatedTimestamp, a.selectedTitle);
				}
				break;
			case 2:
				// The header comes first, then one row per meeting in meetingItems order.
				ArrayList<String[]> rows = new ArrayList<String[]>();
				rows.add(new String[]{"Subject", "Location", "Date", "Start Time", "End Time"});
				for (ReportsMeetingScheduleListActivity.MeetingItem m : a.meetingItems) {
					rows.add(new String[]{m.title, m.location, m.date, m.startTime, m.endTime});
				}
				// The name carries only the day, so a second export on the same day replaces the
				// earlier file, because FileWriter truncates it.
				final File csv = new File(ReportsMeetingScheduleListActivity.documentsPath + "Meeting_Report_"
						+ new SimpleDateFormat("MM-dd-yyyy").format(new Date()) + ".csv");
				// A write failure mails nothing and shows the generic e-mail failure alert
				// instead.
				if (!writeCsv(csv, rows)) {
					a.appUtils.showAlertDialog(a.getString(R.string.app_name), a.getString(R.string.email_failure));
					return;
				}
				MessageBanner.show(a, ".CSV file successfully generated.", "SUCCESS", Gravity.BOTTOM, 5000, null);
				// loadEmailTemplate runs off the UI thread, and emailTemplateJson is read only
				// after it returns; mailReport is posted to mainHandler because it shows dialogs
				// and starts an activity.
				new Thread(new Runnable() {
					public void run() {
						a.loadEmailTemplate();
						a.mainHandler.post(new Runnable() {
							public void run() {
								mailReport(a, a.appUtils, a.emailTemplateJson, csv);
							}
						});
					}
				}).start();
				break;
			case 3:
				if (a.selectedCreatedTimestamp != null) {
					// Both static flags are raised before the edit screen starts, and the meeting
					// is identified by the selected row's timestamp.
					AppConstants.reloadMeetings = true;
					AppConstants.meetingScreenActive = true;
					Intent intent = new Intent(a, EditMeetingSchedule.class);
					intent.putExtra("EditMeetingId", a.selectedCreatedTimestamp);
					a.startActivity(intent);
				}
				break;
		}
	}

	/** Writes the rows as CSV (each value quoted); false when the file cannot be written. */
	public static boolean writeCsv(File file, ArrayList<String[]> rows) {
		file.getParentFile().mkdirs();
		try (FileWriter out = new FileWriter(file)) {
			for (String[] row : rows) {
				StringBuilder line = new StringBuilder();
				for (int i = 0; i < row.length; i++) {
					String value = row[i] == null ? "" : row[i];
					// Every cell is quoted, inner quotes are doubled and a comma precedes all but
					// the first cell, so the row {a"b, null} becomes "a""b","".
					line.append(i == 0 ? "" : ",").append('"').append(value.replace("\"", "\"\"")).append('"');
				}
				out.write(line.append("\r\n").toString());
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/** Offers the CSV by mail with the report's e-mail template (getEmailTemplate.templateDetail). */
	public static void mailReport(Activity a, AppUtils appUtils, JSONObject templateJson, File csv) {
		JSONObject template = templateJson == null ? null : templateJson.optJSONObject("getEmailTemplate");
		// A null JSON or a missing getEmailTemplate object shows the generic failure, while a
		// status other than exactly YES shows that object's own error text.
		if (template == null || !template.optString("status").equals("YES")) {
			appUtils.showAlertDialog(a.getString(R.string.app_name), template == null ? a.getString(R.string.email_failure) : template.optString("error"));
			return;
		}
		JSONObject detail = template.optJSONObject("templateDetail");
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("text/csv");
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, detail == null ? "" : detail.optString("template_subject"));
		emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(detail == null ? "" : detail.optString("template_body")));
		// The authority must match a FileProvider declared for the app, or getUriForFile throws;
		// the read grant lets the chosen mail app open the file.
		emailIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(a, "com.selvotor.mobileapps.mleadsenterprise.fileProvider", csv));
		emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		a.startActivity(Intent.createChooser(emailIntent, "Send mail"));
	}
}
