/*
 * Edits an existing video link whose id, link, description and name arrive as intent extras.
 * onCreate fills the three fields through loadFields(), which also builds the VideoLink record
 * that updateLink() later overwrites. The save button copies the fields into description, name and
 * the static linkUrl. save() then runs validate(), shows a progress dialog and starts an
 * EditLinkRunnable. updateLink() posts an update to the server when a network is available and
 * then updates the local row; the saving flag blocks a second save while one is pending.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.videoprofile;

import crash.CrashHandler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import database.DatabaseHelper;

import androidx.core.content.ContextCompat;

import model.VideoLink;

import tasks.EditLinkRunnable;

import de.WindowUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class EditLink extends Activity {

	public AppUtils app = null;
	public EditText nameEdit, descriptionEdit, linkEdit;
	public String description, name;
	/**
	 * Static and normalized in place by validate(), so after a passing check it holds the URL with
	 * its scheme prefix.
	 */
	public static String linkUrl;
	public ProgressDialog progressDialog;
	public ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
	public VideoLink video = null;
	public DatabaseHelper dbHelper = null;
	public Bundle extras = null;
	/**
	 * Must parse as a long, because updateLink() uses it as the record's create timestamp.
	 */
	public String videoId = null;
	public boolean saving = false;
	public boolean saved = false;

	/**
	 * The initial* fields hold the extras shown when the screen opens; createdAt is set at the end
	 * of onCreate, after loadFields() has already run.
	 */
	public String createdAt, initialLink, initialDescription,initialName;

	public Handler handler;

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(EditLink.this));
		setContentView(R.layout.edit_link);
		Window w = getWindow();
		w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		w.setStatusBarColor(ContextCompat.getColor(EditLink.this, R.color.color_primary1));
		app = (AppUtils) getApplication();
		app.context = EditLink.this;
		app.getApplicationContext();
		dbHelper = new DatabaseHelper(
				app.context);
		handler = new Handler();
		try
		{
			View back = findViewById(R.id.imgTopBackButton);
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});

			nameEdit = (EditText) findViewById(R.id.edtxt_videoLink_name);
			linkEdit = (EditText) findViewById(R.id.edtxt_videoLink);
			descriptionEdit = (EditText) findViewById(R.id.edtxt_videoLink_description);
			// Without extras, the fields stay empty and both video and videoId stay null.
			if(getIntent().getExtras()!=null) {
				extras = getIntent().getExtras();
				videoId = extras.getString("editvideoid");
				initialLink = extras.getString("editvideolink");
				initialDescription = extras.getString("editvideodescription");
				initialName = extras.getString("editvideoname");
				loadFields();
			}

		} catch (Exception e) {
			e.toString();
		}


		Button save = (Button) findViewById(R.id.SaveButton);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Name and description are taken as typed, even when empty; only the link is
				// checked in validate().
				linkUrl = linkEdit.getText().toString();
				description = descriptionEdit.getText().toString();
				name = nameEdit.getText().toString();
				save();
			}
		});
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date();
		System.out.println(formatter.format(date));
		Calendar now = Calendar.getInstance();
		createdAt = formatter.format(now.getTime());
	}

	public boolean validate() {
		try {
			if (linkUrl != null) {
				if (linkUrl.equals("")) {
					linkEdit.requestFocus();
					app.showAlertDialog(getString(R.string.app_name),
							getString(R.string.SUBJECT_VALIDATION));
					return false;
				}
				if (linkUrl != null) {

					if (!URLUtil.isValidUrl(linkUrl) && !linkUrl.contains("://")) {
						linkUrl = "http://" + linkUrl;
					}
					if (!URLUtil.isValidUrl(linkUrl)) {
						linkEdit.setText("");
						linkEdit.requestFocus();
						app.showAlertDialog(
								getString(R.string.app_name),
								getResources().getString(
										R.string.no_special_char));
						return false;

					}
				}
			}
		} catch (Exception e) {
			e.toString();
		}

		return true;
	}

	/**
	 * Returns true when the server answers status YES or the local update succeeds. Every field of
	 * video is reassigned first, so the values loadFields() put there do not carry over.
	 */
	public boolean updateLink(String linkread) {
		boolean result = false;
		try {
			params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("action", "update"));
			params.add(new BasicNameValuePair("video_links", linkread));
			params.add(new BasicNameValuePair("description", description));
			params.add(new BasicNameValuePair("name", name));
			long time = AppUtils.currentTimeSeconds();
			// The server is given videoId as create_timestamp to identify the record, and the
			// current time as modify_timestamp.
			params.add(new BasicNameValuePair("create_timestamp", "" + videoId));
			params.add(new BasicNameValuePair("modify_timestamp", ""+time));

			params.toString();
			if (video!=null) {
				video.id = videoId;
				video.userId = AppUtils.userId;
				video.serverId = "";
				video.dateTime = createdAt;
				video.link = linkread;
				// The status is 'U' here, compared with 'N' on insert in AddLink.
				video.status = 'U';
				// A non-numeric videoId throws here, before the server call, so neither the server
				// nor the local row is updated and false is returned.
				video.createTimestamp = Long.parseLong(videoId);
				video.modifyTimestamp = time;
				video.name = name;
				video.description = description;
			}
			if (app.isNetworkAvailable()) {
				String content = app.webClient.postJson(
						"https://server.example/api/getVideoLinks.php", "videoLinks",
						params);
				JSONObject object = new JSONObject(content);
				object.toString();

				JSONObject videomanupulation = object
						.optJSONObject("video_manupulation");

				if (videomanupulation != null) {
					if (videomanupulation.optString("status").equals("YES")) {
						result = true;
					}
				}
			}
			// Runs whether or not a network was available or the server accepted the update.
			dbHelper.open();
			if (dbHelper.updateVideoLink(video))
				result = true;
		} catch (Exception e) {
			e.toString();
		}
		return result;
	}

	public void save() {
		try {
			if (validate()) {
				if (!saving) {
					saving = true;
					showProgress();
					(new Thread(new EditLinkRunnable(EditLink.this, 0))).start();
				} else {
					Toast.makeText(this,
							this.getString(R.string.wait_while_save_message), Toast.LENGTH_LONG).show();
				}
			}
		} catch (Exception e) {
			e.toString();
		}

	}

	/**
	 * Builds a placeholder record with link '', status '0' and create timestamp -1. Name and
	 * description are still unset at this point, and updateLink() overwrites all of these fields.
	 */
	public void loadFields()
	{
		try
		{
			nameEdit.setText(initialName);
			linkEdit.setText(initialLink);
			descriptionEdit.setText(initialDescription);
			video = new VideoLink("" + videoId, AppUtils.userId, "",
					createdAt, "", '0', -1L, 0L, name,description);

		} catch (Exception e) {
			e.toString();
		}
	}

	/**
	 * The user cannot cancel this dialog; dismissProgress() closes it.
	 */
	public final void showProgress() {

		progressDialog = new ProgressDialog(EditLink.this);
		progressDialog = new ProgressDialog(EditLink.this);
		progressDialog.setCancelable(false);
		progressDialog.show();
		progressDialog.setContentView(R.layout.loding_layout);
		Window window = progressDialog.getWindow();
		WindowUtils.applyBackground(0, window);
	}

	/**
	 * Does nothing when no dialog is showing.
	 */
	public final void dismissProgress() {

		if ((progressDialog != null) && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
