/*
 * One listener class serves three buttons of the pipeline export dialog, told apart by index. The
 * option callback only records which option was picked, so OK acts on the last pick. OK then
 * either shows the save message or loads the email template off the UI thread and opens a chooser
 * to email the CSV.
 */
package se;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;

import androidx.core.content.FileProvider;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.ReportButtons;

import ee.AppConstants;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/** The pipeline export choice: 0 an option picked (0 email, 1 save), 1 OK, 2 Cancel. */
public final class ExportChoiceListener implements DialogInterface.OnClickListener {

	public final ReportButtons activity;
	public final int index;

	public ExportChoiceListener(ReportButtons activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		final ReportButtons a = activity;
		if (index == 0) {
			// which is the option's position. It is kept on the activity so the OK press, handled
			// by a separate listener instance, can read it.
			a.pendingCount = which;
			return;
		}
		dialog.dismiss();
		if (index == 2) {
			return;
		}
		// The name is <storageDir>Pipeline_Report_AsOf_<MM-dd-yyyy>_<firstName>_<lastName>.csv,
		// joined by plain concatenation, so storageDir must already end in a separator.
		final File csv = new File(a.appUtils.storageDir + "Pipeline_Report_AsOf_" + new SimpleDateFormat("MM-dd-yyyy").format(new Date())
				+ "_" + AppConstants.firstName + "_" + AppConstants.lastName + ".csv");
		// Any recorded value other than 0 takes the save path. The value is reset right after
		// reading so a later OK doesn't reuse this pick.
		boolean save = a.pendingCount != 0;
		a.pendingCount = ReportButtons.SELECTION_NONE;
		if (save) {
			a.pendingTitle = a.getString(R.string.app_name);
			a.pendingText = a.getString(R.string.pipeline_report_saved, csv.getPath());
			a.appUtils.showAlertDialog(a.pendingTitle, a.pendingText);
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				a.loadEmailTemplate();
				a.handler.post(new Runnable() {
					public void run() {
						JSONObject template = a.emailTemplate == null ? null : a.emailTemplate.optJSONObject("getEmailTemplate");
						// The send goes ahead only with a getEmailTemplate object whose status is
						// "YES"; otherwise the server's error or the generic failure text is
						// shown.
						if (template == null || !template.optString("status").equals("YES")) {
							a.appUtils.showAlertDialog(a.getString(R.string.app_name), template == null ? a.getString(R.string.email_failure) : template.optString("error"));
							return;
						}
						JSONObject detail = template.optJSONObject("templateDetail");
						Intent emailIntent = new Intent(Intent.ACTION_SEND);
						emailIntent.setType("text/csv");
						emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{AppConstants.userEmail});
						emailIntent.putExtra(Intent.EXTRA_SUBJECT, detail.optString("template_subject"));
						emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(detail.optString("template_body")));
						// FileProvider turns the file into a content URI under the app's provider
						// authority, and the read-grant flag lets the chosen mail app open it.
						emailIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(a, "com.selvotor.mobileapps.mleadsenterprise.fileProvider", csv));
						emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						a.startActivityForResult(Intent.createChooser(emailIntent, "Send mail"), 10000);
					}
				});
			}
		}).start();
	}
}
