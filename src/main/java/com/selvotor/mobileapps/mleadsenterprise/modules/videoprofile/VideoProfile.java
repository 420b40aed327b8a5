/*
 * Shows the video links for the user in AppUtils.userId and lets one be deleted after a
 * confirmation dialog. onCreate wires the views and gives each control a ButtonClickListener with
 * its own integer code. Each onResume clears the list, shows a blocking progress dialog and starts
 * a VideoLinksLoader thread. loadVideoLinks fills remoteLinks from the server when the network is
 * up, or from the local DatabaseHelper store when it is not, and createLinkRow builds one row per
 * link, tagged with its creation timestamp. That tag is the key the delete flow sends to the
 * server and uses to find the row to hide, and handler carries worker-thread results back to the
 * UI thread.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.videoprofile;

import crash.CrashHandler;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import database.DatabaseHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import videolinks.ButtonClickListener;
import videolinks.VideoLinksLoader;
import videolinks.RowFocusListener;
import videolinks.RowTouchListener;

import ee.AppConstants;

public class VideoProfile extends Activity {
	public Button backButton = null;
	public LinearLayout linkContainer = null;
	public LinearLayout listLayout = null;
	public LinearLayout addLayout;
	public ProgressDialog progressDialog;
	public ImageView viewButton = null;
	public ImageView deleteButton = null;
	public ImageView updateButton = null;
	public ImageView descriptionButton = null;
	public String linkName = null;
	public String link = null;
	public String dateTime = null;
	public String description = null;
	public AbsoluteLayout actionStrip = null;
	/**
	 * Static and reassigned in every onCreate; the static createLinkRow reaches the fonts through
	 * it, so it must be set before any row is built.
	 */
	public static AppUtils appUtils=null;
	public LayoutInflater inflater;
	/**
	 * Static; each load or delete here closes it in a finally block.
	 */
	public static DatabaseHelper offlineStore;
	public JSONArray linkList = null;
	/**
	 * Creation timestamp of the most recently built row; createLinkRow overwrites it on every
	 * call, so after a full load it holds the last row's value.
	 */
	public String timestamp = "";
	public JSONObject cachedLinks = null;
	/**
	 * Parsed reply from the last loadVideoLinks; it keeps its previous value, null on the first
	 * load, if parsing fails.
	 */
	public JSONObject remoteLinks = null;
	/**
	 * Created in onCreate on the UI thread, so runnables posted to it run there and may touch
	 * views.
	 */
	public Handler handler = null;
	/**
	 * Static link that ViewLink reads when it starts; it must be non-null before ViewLink is
	 * launched.
	 */
	public static String videoUrl=null;

	@SuppressLint("MissingInflatedId")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// From here on, an uncaught exception on any thread of the process goes to CrashHandler.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(
				VideoProfile.this));

		setContentView(R.layout.videoprofile);
		Window window = this.getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.setStatusBarColor(ContextCompat.getColor(this,R.color.color_primary1));
		inflater   = getLayoutInflater();
		offlineStore = new DatabaseHelper(VideoProfile.this);
		@SuppressLint("ResourceType") View header = findViewById(R.id.commonlayout);
		backButton = (Button)findViewById(R.id.video_BackButton);
		linkContainer = (LinearLayout)findViewById(R.id.taskLinearLayout);
		listLayout =  (LinearLayout)findViewById(R.id.linLayout1);
		descriptionButton=(ImageView)findViewById(R.id.descriptionvideolink);
		viewButton=(ImageView)findViewById(R.id.viewVideolink);
		updateButton = (ImageView)findViewById(R.id.updatevideolink);
		actionStrip = (AbsoluteLayout)findViewById(R.id.ActionStripAbsoluteLayout);
		addLayout = (LinearLayout)findViewById(R.id.llEAdd);
		deleteButton=(ImageView)findViewById(R.id.DeleteVideo);
		appUtils = ((AppUtils)this.getApplication());
		appUtils.context = this;
		appUtils.getApplicationContext();
		handler = new Handler();
		appUtils.applyBoldFont(findViewById(R.id.txtVoiceMemo));

		// Every control gets the same listener class and this activity, told apart by its code: 0
		// back, 1 delete, 2 view, 3 description, 4 add, 5 update.
		backButton.setOnClickListener(new ButtonClickListener(this, 0));
		deleteButton.setOnClickListener(new ButtonClickListener(this, 1));
		viewButton.setOnClickListener(new ButtonClickListener(this, 2));
		descriptionButton.setOnClickListener(new ButtonClickListener(this, 3));
		addLayout.setOnClickListener(new ButtonClickListener(this, 4));
		updateButton.setOnClickListener(new ButtonClickListener(this, 5));
	}		

	@Override
	public void onResume() 
	{
		// The no-internet dialog appears only while AppConstants.errorShown is false, and setting
		// the flag keeps later resumes from showing it again.
		if(!appUtils.isNetworkAvailable()&&!AppConstants.errorShown)
		{
			appUtils.showErrorDialog(AppUtils.noInternetMessage);
			AppConstants.errorShown=true;
		}
		// Drops the rows from the previous load, including rows hidden after a delete, so the list
		// starts empty before the loader thread runs.
		linkContainer.removeAllViews();
		progressDialog = new ProgressDialog(VideoProfile.this);
		progressDialog = new ProgressDialog(VideoProfile.this);
		// Not cancelable, so the screen stays blocked until code dismisses it, as dismissProgress
		// does.
		progressDialog.setCancelable(false);
		progressDialog.show();
		// Set after show() so this layout replaces the content the dialog installs when first
		// shown, and the transparent background leaves only that layout visible.
		progressDialog.setContentView(R.layout.loding_layout);
		progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		// Loading runs off the UI thread, because Android refuses network calls on the main
		// thread.
		Thread thread=new Thread(new VideoLinksLoader(this));
		thread.start();
		super.onResume();
	}

	/**
	 * Must run off the UI thread because it may post over the network. Online, it posts userId and
	 * action=list to the service and parses the reply. Offline, it parses the JSON saved in the
	 * local store. A malformed reply raises JSONException, which is swallowed and leaves
	 * remoteLinks unchanged.
	 */
	public void loadVideoLinks()
	{
		try{
			DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = new Date();
			System.out.println(dateFormat.format(date));
			dateFormat.format(Calendar.getInstance().getTime());             
			String mURL = "https://www.app-server.example/service/getVideoLinks.php";
			AppUtils.currentTimeSeconds();
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("userId", AppUtils.userId));
			nameValuePairs.add(new BasicNameValuePair("action", "list"));

			nameValuePairs.toString();
			// Offline, the links come from the local store
			if (appUtils.isNetworkAvailable()) {
				String videolinks = appUtils.webClient.postJson(mURL,"videoLinks", nameValuePairs);
				remoteLinks = new JSONObject(videolinks);
			} else {
				offlineStore.open();
				remoteLinks = new JSONObject(offlineStore.getVideoLinksJson());
			}
			remoteLinks.toString();
		}catch(JSONException exe)
		{
			exe.toString();

		}
		finally {
			// Runs whether the load came from the server or from the store, and also after a JSON
			// error.
			if (offlineStore != null) {
				offlineStore.close();
			}
		}
	}
	/**
	 * Builds one list row and appends it to activity.linkContainer, so it must run on the UI
	 * thread. Returns null when the activity has no inflater. If an exception is thrown after
	 * inflation, it is swallowed and the partly built row is returned without being added.
	 */
	public static View createLinkRow(final VideoProfile activity, String createTime,String videoName,String Value,String datetime,String description,String linkDescription,String linkname)
	{
		activity.timestamp = createTime;
		LinearLayout linkRowLayout = null;
		try
		{
			if(null!=activity.inflater)
			{
				linkRowLayout = (LinearLayout)activity.inflater.inflate(R.layout.link_list_row, null);
				TextView videodescription = (TextView)linkRowLayout.findViewById(R.id.linkdescription);
				TextView videodate = (TextView)linkRowLayout.findViewById(R.id.linkdatetime);
				TextView videotimestamp = (TextView)linkRowLayout.findViewById(R.id.timestampTextView);
				TextView videolink = (TextView)linkRowLayout.findViewById(R.id.videolink);
				TextView videoname = (TextView)linkRowLayout.findViewById(R.id.videoname);
				// The text fields are filled only when the row layout has the description view;
				// otherwise the row is still added, with no text set.
				if(null!=videodescription)
				{
					videodescription.setText(linkDescription);
                    videotimestamp.setText(createTime);
					videolink.setText(Value);
					videoname.setText(linkname);
					videodate.setText(datetime);
				}
                appUtils.applyRegularFont(videodescription);
                appUtils.applyRegularFont(videodate);
                appUtils.applyRegularFont(videotimestamp);
                appUtils.applyRegularFont(videolink);
                appUtils.applyRegularFont(videoname);
				// activity.timestamp was just set to createTime, so the tag is this row's creation
				// timestamp; showDeleteConfirm finds the row through findViewWithTag, and if two
				// rows share a timestamp it gets the first.
				linkRowLayout.setTag(activity.timestamp);
				linkRowLayout.setFocusable(true);

				linkRowLayout.setOnFocusChangeListener(new RowFocusListener(activity));
				linkRowLayout.setOnTouchListener(new RowTouchListener(activity));

				activity.linkContainer.addView(linkRowLayout);
			}
		}
		catch(Exception exe)
		{
			exe.toString();
		}
		return linkRowLayout;
	}

	/**
	 * Does nothing when no dialog exists or it is already closed, so a second call dismisses
	 * nothing.
	 */
	public static void dismissProgress(VideoProfile activity) {
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
	}

	/**
	 * Sets every row, hidden ones included, back to the shared AppUtils.rowDrawable; an empty
	 * container is left untouched.
	 */
	public void resetRowBackgrounds()
	{
		try
		{
			if(null!=linkContainer)
			{
				int childCount = linkContainer.getChildCount();
				if(childCount >0)
				{
					for(int childIndex=0; childIndex < childCount; childIndex++)
					{
						linkContainer.getChildAt(childIndex).setBackgroundDrawable(AppUtils.rowDrawable);
					}
				}
			}
		}
		catch(Exception exe)
		{
			exe.toString();
		}
	}

	
	/**
	 * No only closes the dialog. Yes sends action and create_timestamp to the service on a worker
	 * thread, then reads the reply on the UI thread. It hides the tagged row when the status is
	 * YES, then deletes the link from the local store and hides the row again if that delete
	 * succeeds. Rows are only hidden, not removed, until the next onResume clears the container.
	 */
	public void showDeleteConfirm(String dialogTitle, String deleteMessge, final String action, final String timestamp)
	{
		try
		{
			final Dialog dialog = new Dialog(this,R.style.dialog);
			dialog.setContentView(R.layout.popup);

			dialog.setCancelable(false);
			final Button cancelButton = (Button)dialog.findViewById(R.id.btnCancel);
			final Button okButton = (Button)dialog.findViewById(R.id.btnOk);

			okButton.setText(getString(R.string.YesButtonLabel));
			cancelButton.setText(getString(R.string.NoButtonLabel));

			TextView message = (TextView)dialog.findViewById(R.id.txtMessage);
			TextView title = (TextView)dialog.findViewById(R.id.txtTitle);
			appUtils.applyRegularFont(title);
			appUtils.applyRegularFont(message);
			message.setText(deleteMessge);
			title.setText(dialogTitle);

			// Centres the dialog and sizes it to its content instead of the theme's default size.
			LayoutParams lp = dialog.getWindow().getAttributes();
			lp.gravity = Gravity.CENTER;
			lp.width = LayoutParams.WRAP_CONTENT;
			lp.height = LayoutParams.WRAP_CONTENT;
			dialog.getWindow().setAttributes(lp);
			dialog.show();
			cancelButton.setOnClickListener(new OnClickListener() {

				public void onClick(View arg0) {
					dialog.dismiss();

				}
			});
			okButton.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {

					dialog.dismiss();
					AppConstants.deleteRequested=true;
					// The request runs on a worker thread, and its reply is handled back on the UI
					// thread through handler, as the list's loader does.
					new Thread(new Runnable() {
						public void run() {
							String mURL ="https://www.app-server.example/service/getVideoLinks.php";
						
							List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
							nameValuePairs.add(new BasicNameValuePair("action", action));
							nameValuePairs.add(new BasicNameValuePair("create_timestamp", timestamp));
							nameValuePairs.toString();
							// Offline, no request is sent and the response stays null.
							final String videoManupulationResponse = appUtils.isNetworkAvailable()
									? appUtils.webClient.postJson(mURL,"videoLinks", nameValuePairs) : null;
							handler.post(new Runnable() {
								public void run() {
									try
									{
										if(appUtils.isNetworkAvailable())
										{
											videoManupulationResponse.toString();
						
											JSONObject videoResponse = new JSONObject(videoManupulationResponse);
											if(null!=videoResponse)
											{
												// The reply is read as
												// {"video_manupulation":{"status":...,"error":...}};
												// without that object, only the local delete below
												// runs.
												JSONObject videoManupulationObject = videoResponse.optJSONObject("video_manupulation");
												if(null!=videoManupulationObject)
												{
													// Only the exact string YES counts as success;
													// optString returns an empty string for a missing
													// status, which falls to the branches below.
													if(videoManupulationObject.optString("status").equals("YES"))
													{
														Toast.makeText(VideoProfile.this, getResources().getString(R.string.delete_link_success, linkName), Toast.LENGTH_LONG).show();
														// Uses the same creation timestamp the row was
														// tagged with in createLinkRow.
														View rowView = linkContainer.findViewWithTag(timestamp);
														rowView.setVisibility(View.GONE);
													}
													else if(videoManupulationObject.optString("error" )!= null)
													{
														appUtils.showAlertDialog(getResources().getString(R.string.app_name), videoManupulationObject.optString("error"));
													}
													else
													{
														appUtils.showAlertDialog(getResources().getString(R.string.app_name), getResources().getString(R.string.delete_event_failure, linkName));
													}
												}
											}
										}
										// Both branches delete the local copy the same way, so the
										// local record is removed whatever the server replied.
										if(appUtils.isNetworkAvailable())
										{
											offlineStore.open();
											if(offlineStore.deleteVideoLink(timestamp))
											{
								
								
												View rowView1 = linkContainer.findViewWithTag(timestamp);
												rowView1.setVisibility(View.GONE);
											}
										}
										else
										{
											offlineStore.open();
											if(offlineStore.deleteVideoLink(timestamp))
											{
								
												View rowView1 = linkContainer.findViewWithTag(timestamp);
												rowView1.setVisibility(View.GONE);
											}
										}
						
									}
									catch(Exception exe)
									{
										exe.toString();
									}
									finally
									{
										// Closes the store even when parsing or the row lookup
										// threw.
										if(null!=offlineStore)
										{
											offlineStore.close();
										}
									}
								}
							});
						}
					}).start();
				}
			});

		}
		catch(Exception exe)
		{
			exe.toString();
		}
	}
	
	

	@Override
	public void onBackPressed() {
		finish();
	}

}
