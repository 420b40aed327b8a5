/*
 * Collects a video link's name, description and URL, checks them, and saves the link on a worker
 * thread. The save button copies the inputs into the static name, description and link fields.
 * save() then runs validate() and checks the saving flag, shows a progress dialog and starts
 * LinkSaveTask. That task calls postLink(), which posts to the server when a network is available
 * and then inserts the link into the local database. The outcome goes back through handler to
 * SaveResultRunnable, and the saving flag stays true from the start of a save until that runnable
 * clears it.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.videoprofile;

import crash.CrashHandler;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import database.DatabaseHelper;

import androidx.core.content.ContextCompat;

import model.VideoLink;

import de.WindowUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AddLink extends Activity {
	public EditText nameEdit, descriptionEdit, linkEdit;
	/**
	 * Static so that LinkSaveTask and SaveResultRunnable can read AddLink.link and AddLink.name;
	 * each click that passes the empty-field checks overwrites them before save() runs.
	 */
	public static String name, description, link;
	public ProgressDialog progressDialog;
	public Dialog helpDialog;
	public AppUtils app = null;
	/**
	 * True from the moment save() starts a LinkSaveTask until the finally block in
	 * SaveResultRunnable; a tap in between only shows a wait toast.
	 */
	public boolean saving = false;
	/**
	 * Written by LinkSaveTask from the result of postLink() and read by SaveResultRunnable on the
	 * main thread.
	 */
	public boolean saved = false;
	/**
	 * Filled from the server's error text in postLink() and appended to the failure alert by
	 * SaveResultRunnable.
	 */
	public String errorMessage;
	public ArrayList<NameValuePair> params = new ArrayList<>();

	public DatabaseHelper dbHelper = null;
	public ImageView helpButton;
	/**
	 * Created in onCreate on the main thread, so runnables the worker thread posts to it run on
	 * the UI thread.
	 */
	public Handler handler;

	/**
	 * Formatted once in onCreate as yyyy-MM-dd HH:mm:ss, then sent as datetime and stored with the
	 * local record, so a save carries the time the screen opened, not the time of the tap.
	 */
	public String createdAt;

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Replaces the process-wide default handler for uncaught exceptions, which also covers the
		// save worker thread.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(AddLink.this));
		setContentView(R.layout.addlink);
		Window w = getWindow();
		// The window must draw system bar backgrounds and must not have a translucent status bar
		// for setStatusBarColor to take effect.
		w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		w.setStatusBarColor(ContextCompat.getColor(AddLink.this, R.color.color_primary1));
		helpDialog = new Dialog(this, R.style.DialogTheme);
		app = (AppUtils) getApplication();
		helpButton=findViewById(R.id.help);
		app.context = AddLink.this;
		app.getApplicationContext();
		dbHelper = new DatabaseHelper(
				app.context);
		handler = new Handler();
		nameEdit = (EditText) findViewById(R.id.edtxt_videoLink_name);
		descriptionEdit = (EditText) findViewById(R.id.edtxt_videoLink_description);
		linkEdit = (EditText) findViewById(R.id.edtxt_videoLink);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		Date date = new Date();
		System.out.println(formatter.format(date));
		Calendar now = Calendar.getInstance();
		createdAt = formatter.format(now.getTime());

		Button back = (Button) findViewById(R.id.imgTopBackButton);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		helpButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				helpDialog.setCancelable(true);
				helpDialog.setContentView(R.layout.help_dialog);
				helpDialog.show();
			}
		});

		Button save = (Button) findViewById(R.id.SaveButton);
		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Checks run in the order name, description, link; the first empty field shows its
				// alert and nothing is saved.
				if (TextUtils.isEmpty(nameEdit.getText().toString())) {
					app.showAlertDialog(getResources().getString(R.string.app_name),
							getResources().getString(R.string.VidName_Validation));

				} else if (TextUtils.isEmpty(descriptionEdit.getText().toString())) {
					app.showAlertDialog(getResources().getString(R.string.app_name),
							getResources().getString(R.string.VidDes_Validation));

				} else if (TextUtils.isEmpty(linkEdit.getText().toString())) {
					app.showAlertDialog(getResources().getString(R.string.app_name),
							getResources().getString(R.string.VidLink_Validation));

				} else if (linkEdit.getText().toString().toLowerCase().trim().contains("www.youtube.com")) {
					// Prefix a scheme when the entered link has none
					if (!linkEdit.getText().toString().contains("http://")
							&& !linkEdit.getText().toString().contains("https://")) {
						link = "http://" + linkEdit.getText().toString();
					} else {
						link = linkEdit.getText().toString();
					}
					description = descriptionEdit.getText().toString();
					name = nameEdit.getText().toString();

					save();

				} else {
					URLUtil.isValidUrl(linkEdit.getText().toString());
					if (!linkEdit.getText().toString().contains("http://")
							&& !linkEdit.getText().toString().contains("https://")) {
						link = "http://" + linkEdit.getText().toString();
					} else {
						link = linkEdit.getText().toString();
					}
					description = descriptionEdit.getText().toString();
					name = nameEdit.getText().toString();
					save();
				}
			}
		});
	}


	/**
	 * Does nothing when validate() fails; otherwise it resets saved, then either starts the worker
	 * or, if a save is already running, shows a toast.
	 */
	public void save() {
		try {
			if (validate()) {
				saved = false;
				if (!saving) {
					saving = true;
					showProgress();
					new Thread(new LinkSaveTask(this)).start();
				} else {
					Toast.makeText(this, this.getString(R.string.wait_while_save_message), Toast.LENGTH_LONG)
							.show();
				}
			}
		} catch (Exception e) {
			e.toString();
		}

	}

	public boolean validate() {
		try {
			if (link != null) {
				if (link.equals("") || linkEdit.getText().toString().trim().isEmpty()) {
					linkEdit.requestFocus();
					app.showAlertDialog(AddLink.this.getString(R.string.app_name),
							AddLink.this.getString(R.string.SUBJECT_VALIDATION));
					return false;
				}

				if (!URLUtil.isValidUrl(link)) {
					linkEdit.setText("");
					linkEdit.requestFocus();
					app.showAlertDialog(
							AddLink.this.getString(R.string.app_name),
							getResources().getString(R.string.no_special_char));
					return false;

				}
			}
		} catch (Exception e) {
			e.toString();
		}

		return true;
	}

	/**
	 * Runs on the LinkSaveTask worker thread. Returns true when the server answers status YES or
	 * the local insert returns a row id above -1.
	 */
	public boolean postLink(String link) {
		boolean result = false;
		try {
			// Rebuilt on every call so that parameters from an earlier attempt are not sent again.
			params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("userId", AppUtils.userId));
			params.add(new BasicNameValuePair("action", "add"));
			params.add(new BasicNameValuePair("video_links", link));
			params.add(new BasicNameValuePair("description", description));
			params.add(new BasicNameValuePair("name", name));
			// This value becomes create_timestamp on the server, the local record's id as a
			// string, and its create timestamp.
			long time = AppUtils.currentTimeSeconds();
			params.add(new BasicNameValuePair("create_timestamp",""+time));
			params.add(new BasicNameValuePair("datetime", ""+createdAt));
			params.toString();

			if (app.isNetworkAvailable()) {
				String content = app.webClient.postJson(
						"https://server.example/api/getVideoLinks.php",
						"videoLinks", params);
				JSONObject object = new JSONObject(content);
				object.toString();
				// The reply is read from its video_manupulation object; if that object is missing,
				// result stays false and no alert is shown.
				JSONObject videoManipulation = object
						.optJSONObject("video_manupulation");

				if (videoManipulation != null) {
					if (videoManipulation.optString("status").equals("YES")) {
						result = true;
					} else if (app.isNetworkAvailable()) {
						if (videoManipulation.optString("error")!=null&&!videoManipulation.optString("error").equals("")) {
							// Kept so that SaveResultRunnable can append it to its own failure
							// message.
							errorMessage = videoManipulation.optString("error");
							app.showAlertDialog(AddLink.this.getResources()
											.getString(R.string.app_name),
									videoManipulation.optString("error"));
						} else
							app.showAlertDialog(AddLink.this.getResources()
									.getString(R.string.app_name), getResources()
									.getString(R.string.add_link_failure,
											name));
					}
				}
			}
			// The link is stored locally whether or not the server accepted it
			if (app.isNetworkAvailable()) {
				dbHelper.open();
				// Stored with status 'N', an empty server id and modify timestamp 0; both branches
				// insert the same record.
				VideoLink videos = new VideoLink(
						time + "", AppUtils.userId, "", createdAt, link,
						'N',time, 0L, name,description);
				// insertVideoLink must return a value above -1 to count as success; otherwise
				// result keeps whatever the server reply set.
				if (dbHelper.insertVideoLink(videos) > -1) {
					result = true;
				}

			} else {
				dbHelper.open();
				VideoLink videos = new VideoLink(
						time + "", AppUtils.userId, "", createdAt, link,
						'N',time, 0L, name,description);
				if (dbHelper.insertVideoLink(videos) > -1) {
					result = true;
				}

			}
		} catch (Exception e) {
			Log.e("AddLink", "Saving the video link failed", e);
		}
		return result;
	}
	public final ProgressDialog showProgress() {

		progressDialog = new ProgressDialog(AddLink.this);
		progressDialog = new ProgressDialog(AddLink.this);
		progressDialog.setCancelable(false);
		progressDialog.show();
		progressDialog.setContentView(R.layout.loding_layout);
		Window window = progressDialog.getWindow();
		WindowUtils.applyBackground(0, window);
		return progressDialog;
	}
	/**
	 * Static and given the activity so SaveResultRunnable can close the dialog; it does nothing
	 * when no dialog was shown or the dialog is already closed.
	 */
	public static void dismissProgress(AddLink context) {

		if ((context.progressDialog != null) && context.progressDialog.isShowing()) {
			context.progressDialog.dismiss();
		}
	}
}
