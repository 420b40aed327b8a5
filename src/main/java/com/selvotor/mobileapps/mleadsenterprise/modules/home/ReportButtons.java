/*
 * Shows the report menu and wires each tile to an AnimatedClickListener that carries its own
 * bounce animation. onCreate picks a reports folder for the platform level, and onResume rebuilds
 * the options popup from AppUtils. ReportExportTask downloads the pipeline CSV on a worker thread
 * behind a progress dialog, then offers an email-or-save choice handled by ExportChoiceListener.
 * loadEmailTemplate fills emailTemplate from the server. onBackPressed clears the shared report
 * selection and may delete the exported CSV before finishing. onBackPressed and onPause both use
 * the popup, which exists only after onResume has run.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.home;

import crash.CrashHandler;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import b.MessageBuilder;

import c.MessageFormatter;
import c.PathBuilder;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import de.DialogDismissListener;

import ee.AppConstants;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import m4.BackClickListener;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import qb.StorageHelper;

import se.AnimatedClickListener;
import se.ExportChoiceListener;

import x3.DebugLogger;

/**
 * Report menu screen. Each report tile gets its own bounce animation and an AnimatedClickListener
 * carrying a tile index: email statistics uses 0, the other tiles 1 and up.
 */
public class ReportButtons extends Activity {

	/**
	 * Tile containers looked up in onCreate; the sponsors-by-event, leads-by-attendees and
	 * request-demo tiles are bound only through locals there and are not kept in fields.
	 */
	public FrameLayout pipelineLayout,
			leadsInLastDaysLayout,
			salesCycleReportLayout,
			convertCustomerReportLayout,
			productInterestReportLayout,
			scheduledTaskLayout,
			scheduledMeetingsLayout,
			salesReportLayout,
			pipelineSalesReportLayout,
			emailStatisticsLayout;

	public ImageButton backButton;
	public static final int SELECTION_NONE = 0;
	/**
	 * Sent as the year query parameter of the export request; while it is empty, the request
	 * carries an empty year value.
	 */
	public String year = "";
	/**
	 * Holds the parsed reply from loadEmailTemplate; it stays null when there is no network or the
	 * request or parse throws.
	 */
	public JSONObject emailTemplate = null;
	public JSONObject pipelineResponse = null;

	/**
	 * Chosen in onCreate by platform level, and read again by onBackPressed to find the CSV to
	 * delete.
	 */
	public String reportsDirectory;
	public String pendingText = "";
	public String pendingTitle = "";
	public AppUtils appUtils;
	/**
	 * Activity-level wait dialog closed by dismissProgress; ReportExportTask declares its own
	 * dialog of the same name, so dismissProgress never closes the export progress.
	 */
	public ProgressDialog progressDialog;
	public Handler handler;
	public int pendingCount = 0;
	/**
	 * Built in onResume; onBackPressed and onPause call it without a null check, so both rely on
	 * onResume having run first.
	 */
	public PopupWindow popupWindow = null;

	@Override
	public void onActivityResult(int requestCode, int resultcode, Intent data) {
		super.onActivityResult(requestCode, resultcode, data);
		// Any result other than request code 10000 is treated as a failed email send and shows a
		// one-button notice; a result for 10000 shows nothing.
		if (requestCode != 10000) {
			try {
				final Dialog Dialog = new Dialog(this, R.style.dialog);
				Dialog.setContentView(R.layout.popup);
				// The dialog is not cancelable, so only the OK button, through its
				// DialogDismissListener, closes it.
				Dialog.setCancelable(false);
				Button btnokey = (Button) Dialog.findViewById(R.id.btnOk), btncancel = (Button) Dialog.findViewById(R.id.btnCancel);
				TextView txtmsg = (TextView) Dialog.findViewById(R.id.txtMessage), txttitle = (TextView) Dialog
						.findViewById(R.id.txtTitle);
				txtmsg.setText("Sorry, email cannot be sent successfully, please try again");
				txttitle.setText("Confirmation");
				// The window attributes are rewritten before show so the dialog is centered and
				// sized to its content.
				WindowManager.LayoutParams wmlp = Dialog.getWindow().getAttributes();
				wmlp.gravity = Gravity.CENTER;
				wmlp.width = LayoutParams.WRAP_CONTENT;
				wmlp.height = LayoutParams.WRAP_CONTENT;
				Dialog.getWindow().setAttributes(wmlp);
				Dialog.show();
				// Cancel is hidden, which leaves OK as the single acknowledgement button.
				btncancel.setVisibility(View.GONE);
				btnokey.setOnClickListener(new DialogDismissListener(Dialog, 16));
			} catch (Exception e) {
				e.toString();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Installed before anything else so that a crash in the rest of onCreate also goes through
		// CrashHandler.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		setContentView(R.layout.new_reports);

		Window window = getWindow();
		// setStatusBarColor only takes effect when system bar backgrounds are drawn and the
		// translucent status flag is off, hence these two flag changes.
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		// clear FLAG_TRANSLUCENT_STATUS flag:
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_primary1));

		// A VmPolicy built with no detections replaces the current VM policy, so no VM checks
		// remain active afterwards.
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());
		// Android 11 and up use the app's shared media folder, Android 10 uses a folder under the
		// app's private data directory, and older versions append Mleads/ to the storage root from
		// StorageHelper; every branch ends with a slash.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			// Android 11 or higher
			reportsDirectory = "/sdcard/Android/media/com.selvotor.mobileapps.mleadsenterprise/Mleads/";
		} else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q){
			reportsDirectory = "/data/data/com.selvotor.mobileapps.mleadsenterprise/databases/Mleads/";
		} else {
			StringBuilder tempStringBuilder = new StringBuilder();
			StorageHelper.appendStorageRoot(tempStringBuilder);
			reportsDirectory = PathBuilder.build(tempStringBuilder, File.separator, "Mleads/");
		}

		appUtils = (AppUtils) getApplication();
		appUtils.context = this;
		appUtils.getApplicationContext();

		backButton = (ImageButton) findViewById(R.id.imgTopBackButton);
		scheduledMeetingsLayout = (FrameLayout) findViewById(R.id.schduledMeetings);
		scheduledTaskLayout = (FrameLayout) findViewById(R.id.schduledTask);
		leadsInLastDaysLayout = (FrameLayout) findViewById(R.id.leadsinlastdaysMarge);
		salesCycleReportLayout = (FrameLayout) findViewById(R.id.frmSales_Cycle_Report);
		convertCustomerReportLayout = (FrameLayout) findViewById(R.id.frmConvertCustomerReport);
		productInterestReportLayout = (FrameLayout) findViewById(R.id.frmProductInterestReport);
		pipelineLayout = (FrameLayout) findViewById(R.id.frmPipeline);
		FrameLayout sponsersByEventLayout = (FrameLayout) findViewById(R.id.frmSponsorsByEvent);
		FrameLayout leadsByAttendeesLayout = (FrameLayout) findViewById(R.id.frmLeadsByAttendees);
		salesReportLayout = (FrameLayout) findViewById(R.id.frmSalesReport);
		pipelineSalesReportLayout = (FrameLayout) findViewById(R.id.frmPipeLineSalesReport);
		emailStatisticsLayout = (FrameLayout) findViewById(R.id.EmailStatisticsLayout);

		// Created on the main thread, so anything posted to it runs on the UI thread.
		handler = new Handler();

		backButton.setOnClickListener(new BackClickListener(this));

		// Each tile loads its own Animation instance, so one tile's bounce is not restarted or cut
		// short by another tile using the same object.
		final Animation pipelineAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce);
		pipelineLayout.setOnClickListener(new AnimatedClickListener(this, pipelineAnimation, 1));

		final Animation leadsLastDyasAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce);
		leadsInLastDaysLayout.setOnClickListener(new AnimatedClickListener(this, leadsLastDyasAnimation, 2));

		final Animation salesCycleAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce);
		salesCycleReportLayout.setOnClickListener(new AnimatedClickListener(this, salesCycleAnimation, 3));

		final Animation convertCustomerAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce);
		convertCustomerReportLayout.setOnClickListener(new AnimatedClickListener(this, convertCustomerAnimation, 4));

		final Animation productInterestAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce);
		productInterestReportLayout.setOnClickListener(new AnimatedClickListener(this, productInterestAnimation, 5));

		final Animation scheduledTaskAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce);
		scheduledTaskLayout.setOnClickListener(new AnimatedClickListener(this, scheduledTaskAnimation, 6));

		final Animation scheduledMeetingsAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce);
		scheduledMeetingsLayout.setOnClickListener(new AnimatedClickListener(this, scheduledMeetingsAnimation, 7));

		final Animation salesReportAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce);
		salesReportLayout.setOnClickListener(new AnimatedClickListener(this, salesReportAnimation, 8));

		final Animation pipelineSalesReportAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce);
		pipelineSalesReportLayout.setOnClickListener(new AnimatedClickListener(this, pipelineSalesReportAnimation, 9));

		final Animation emailStatisticsAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce);
		emailStatisticsLayout.setOnClickListener(new AnimatedClickListener(this, emailStatisticsAnimation, 0));

		final Animation sponsorsAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce);
		sponsersByEventLayout.setOnClickListener(new AnimatedClickListener(this, sponsorsAnimation, 10));

		final Animation leadsByAttendeesAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce);
		leadsByAttendeesLayout.setOnClickListener(new AnimatedClickListener(this, leadsByAttendeesAnimation, 11));

		final Animation requestDemoAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce);
		// The request-demo and second leads-in-last-days views are fetched inline and take indices
		// 12 and 13, after sponsors at 10 and leads-by-attendees at 11.
		findViewById(R.id.frmRequestDemo).setOnClickListener(new AnimatedClickListener(this, requestDemoAnimation, 12));

		final Animation leadsInLastDaysAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce);
		findViewById(R.id.leadsinlastdays).setOnClickListener(new AnimatedClickListener(this, leadsInLastDaysAnimation, 13));
	}

	@Override
	public void onResume() {
		appUtils.context = this;
		appUtils.getApplicationContext();
		// The context is re-pointed first, then the popup is rebuilt on every resume, so it is
		// always tied to the instance now in front.
		popupWindow = appUtils.createOptionsPopup(ReportButtons.this);
		super.onResume();

	}

	/**
	 * Convenience method to cleanly handle dismissing the progress dialog.
	 */
	public final void dismissProgress() {
		// Does nothing when no dialog was created or when it is already closed.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@SuppressLint("StaticFieldLeak")
	public class ReportExportTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Shadows the activity's progressDialog field; this instance is shown in onPreExecute and
		 * closed in onPostExecute.
		 */
		public ProgressDialog progressDialog = new ProgressDialog (ReportButtons.this);
		@Override
		public Void doInBackground(Void... voids) {
			// download the pipeline report and save it to the device
			SimpleDateFormat df = new SimpleDateFormat("MM-dd-yyyy");
			// Dashes rather than slashes keep the date usable inside the CSV file name.
			String reportDate = df.format(new Date());
			DebugLogger.log("Report Date is:", reportDate, System.out);

			String exportUrl = MessageBuilder.start("https://api.crm-service.example/MLeads9.7.22/exportLeadInfo.php?userId=")
					.append(AppUtils.userId)
					.append("&year=")
					.append(year)
					.toString();

			// Example name:
			// "Pipeline_Report_AsOf_<MM-dd-yyyy>_<firstName>_<lastName>.csv", the signed-in user's names.
			String exportFileName = MessageFormatter.start("Pipeline_Report_AsOf_", reportDate, "_")
					.append(AppConstants.firstName).append("_").append(AppConstants.lastName)
					.append(".csv").toString();
			// The return value of the download is not used, and this method returns null either
			// way, so onPostExecute offers the export choices whether or not the file was written,
			// unless the call throws.
			appUtils.downloadAndSaveFile(exportUrl, exportFileName);
			String reportYear = year;

			return null;
		}

		@Override
		public void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The task's own dialog closes before the choice dialog opens.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			// Item order matters: index 0 is email and 1 is save, the indices the single-choice
			// callback reports.
			final CharSequence[] items = {
					getResources().getString(R.string.emailExport),
					getResources().getString(R.string.saveExport)
			};

			AlertDialog.Builder optionBuilder = new AlertDialog.Builder(ReportButtons.this);

			optionBuilder.setTitle(getResources().getString(R.string.app_name));
			// SELECTION_NONE is 0, so the email item starts checked. The same listener class is
			// built with 0 for item taps, 1 for OK and 2 for Cancel.
			optionBuilder.setSingleChoiceItems(items, SELECTION_NONE, new ExportChoiceListener(ReportButtons.this, 0));
			optionBuilder.setPositiveButton(
					getResources().getString(R.string.button_Ok),
					new ExportChoiceListener(ReportButtons.this, 1));

			optionBuilder.setNegativeButton(
					getResources().getString(R.string.button_cancel),
					new ExportChoiceListener(ReportButtons.this, 2));
			optionBuilder.show();
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			// Runs on the main thread before doInBackground starts, so the dialog is up for the
			// whole download.
			progressDialog.setTitle(getResources().getString(R.string.app_name));
			progressDialog.setMessage(getResources().getString(R.string.wait_while_generating_pipeline_reports));
			progressDialog.show();
		}
	}

	/**
	 * Sends the template code, userId and an empty video_id. The reply is stored in emailTemplate,
	 * and false is returned on every path, so callers must read the field rather than the return
	 * value.
	 */
	public boolean loadEmailTemplate() {
		try {
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("template_code", "PIPELINE_REPORT_MOBILE"));
			nameValuePairs.add(new BasicNameValuePair("userId", AppUtils.userId));
			nameValuePairs.add(new BasicNameValuePair("video_id", ""));
			// With no network the request is skipped, and emailTemplate keeps whatever it held
			// before.
			if (appUtils.isNetworkAvailable()) {
				emailTemplate = new JSONObject(appUtils.webClient.postJson(
						"https://api.crm-service.example/MLeads9.7.22/getEmailTemplate.php",
						"getEmailTemplate",
						nameValuePairs));
			}
		} catch (Exception e) {
			e.toString();
		}
		return false;
	}

	@Override
	public void onBackPressed() {
		// Cleared first, so even a back press that only closes the popup resets the shared report
		// selection.
		AppConstants.reportSelection = "";
		// While the popup is open, back only closes it and the activity stays.
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			// remove the exported pipeline CSV when leaving
			if (AppConstants.pipelineExported) {
				// The name is userId followed by _PipeLine.csv inside reportsDirectory; for userId
				// 42 that is 42_PipeLine.csv.
				File databasefile = new File(PathBuilder.build(new StringBuilder().append(reportsDirectory).append(File.separator), AppUtils.userId, "_PipeLine.csv"));
				if (databasefile.exists()) {
					databasefile.delete();
				}
			}

			try {
				System.gc();
				finish();

			} catch (Exception e) {
				e.toString();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Closing the popup here keeps it from outliving the window when the screen leaves the
		// foreground; onResume builds a fresh one.
		popupWindow.dismiss();

	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
	}

	public void onClick(View view) {
	}
}
