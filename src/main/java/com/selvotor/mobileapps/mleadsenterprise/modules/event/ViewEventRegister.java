/*
 * Shows one event's details and its option rows, such as sessions, agenda, attendees, sponsors,
 * social links and survey. onCreate binds the views and shows either the option rows or the
 * expired-subscription notice, based on a static flag. It gives each row a listener object that
 * receives this activity. It then shows a non-cancelable loading dialog and starts
 * EventDetailRunnable on a worker thread. loadEventDetails, downloadFile and dismissProgress are
 * public and are not called inside this class. They exchange data through the public fields
 * eventDetail, downloadUrl, fileName and progressDialog. onResume builds the options popup and
 * onPause dismisses it.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.event;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import ee.AppConstants;

import com.selvotor.mobileapps.mleadsenterprise.LoginActivity;
import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.HomeActivity;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import crash.CrashHandler;

import de.WindowUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import eventactions.AccountClickListener;
import eventactions.AddClickListener;
import eventactions.AgendaClickListener;
import eventactions.AttendeesClickListener;
import eventactions.BackClickListener;
import eventactions.BeSocialClickListener;
import eventactions.EventDetailRunnable;
import eventactions.FacebookClickListener;
import eventactions.LinkedInClickListener;
import eventactions.PlacesNearbyClickListener;
import eventactions.PurchaseHistoryClickListener;
import eventactions.SessionListClickListener;
import eventactions.SettingsClickListener;
import eventactions.SponsorClickListener;
import eventactions.SurveyClickListener;
import eventactions.TwitterClickListener;

import logging.ErrorLogger;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import qb.StorageHelper;

import c.PathBuilder;

public class ViewEventRegister extends Activity{
	public ProgressDialog progressDialog;
	public Handler handler = null;
	public AppUtils appUtils = null;
	public LinearLayout accountLayout;
	public LinearLayout placesNearbyLayout;
	public View commonLayout = null;

	public JSONObject eventDetail = null;
	public LinearLayout purchaseHistoryLayout, hideShowLayout,
	sessionListLayout, agendaLayout, attendeesLayout, beSocialLayout, sponsorLayout,
	facebookLayout, twitterLayout, linkedInLayout, surveyLayout;
	public LinearLayout addLayout, settingsButton;

	public TextView subExpiredText, titleText;
	public ImageView eventLogo;
	public ImageLoader imageLoader;
	public DisplayImageOptions displayOptions;



	// Class properties for this Activity

	public TextView fromDateText, toDateText, locationText, cityText, organizerText, descriptionText;
	public String downloadUrl = "", fileName = "";
	/**
	 * Final, and set once in the constructor. It is the folder that downloadFile creates and
	 * writes into.
	 */
	public final String storagePath;

	public String eventName = "";
	public String eventDate = "";
	public String eventCity = "";
	public String eventOrganizer = "";
	public String eventDescription = "";
	public JSONArray eventArray = null;

	public PopupWindow optionsPopup = null;
	public JSONObject eventInfo = null;
	/**
	 * Static, so it is shared by every instance and by other classes. This class never assigns it.
	 */
	public static String eventId = "";

	/**
	 * Runs before onCreate, so storagePath is ready before any listener or runnable can read it.
	 * StorageHelper writes the storage root into the builder, and PathBuilder then appends the
	 * separator and the folder name.
	 */
	public ViewEventRegister() {
		// Storage folder: <storage root>/Mleads/
		StringBuilder builder = new StringBuilder();
		StorageHelper.appendStorageRoot(builder);
		storagePath = PathBuilder.build(builder, File.separator, "Mleads/");
	}

	/**
	 * Method to dismiss loading dialog
	 */
	public static void dismissProgress(ViewEventRegister activity){
		ProgressDialog dialog = activity.progressDialog;
		if(dialog != null && dialog.isShowing()){
			activity.progressDialog.dismiss();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Replaces the process-wide default handler, so uncaught exceptions on the detail worker
		// thread also reach CrashHandler.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		setContentView(R.layout.viewevent_register);

		// Set Status Bar Color

		Window window = this.getWindow();

		// clear FLAG_TRANSLUCENT_STATUS flag:
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_primary1));

		// Created once here and reused by showLoadingDialog, which must not run before this line.
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);

		// Any exception while binding views is logged and the rest of the block is skipped, so
		// some fields can stay null afterwards.
		try {
			// The header include is looked up first, because the add, settings, account and back
			// controls are found inside it rather than from the activity root.
			commonLayout = findViewById(R.id.commonlayout);
			addLayout = (LinearLayout) commonLayout.findViewById(R.id.llEAdd);
			settingsButton = (LinearLayout) commonLayout.findViewById(R.id.SettingsButton);
			accountLayout = (LinearLayout) commonLayout.findViewById(R.id.E_acc);

			fromDateText = (TextView) findViewById(R.id.txtFromDate);
			toDateText = (TextView) findViewById(R.id.txtToDate);
			locationText = (TextView) findViewById(R.id.txtLocation);
			cityText = (TextView) findViewById(R.id.txtCity);
			organizerText = (TextView) findViewById(R.id.txtOrganizer);
			descriptionText = (TextView) findViewById(R.id.txtDescription);
			titleText = (TextView) findViewById(R.id.txt_title);
			subExpiredText = (TextView) findViewById(R.id.txtSubExpired);

			eventLogo = (ImageView) findViewById(R.id.img_Event_Logo);

			// Layout for selectable options ( Session,Agenda,Attendees)
			hideShowLayout = (LinearLayout)findViewById(R.id.Lin_Hideshow);
			purchaseHistoryLayout = (LinearLayout)findViewById(R.id.LinPurchaseHistory);
			sessionListLayout = (LinearLayout)findViewById(R.id.LinSession_list);
			agendaLayout = (LinearLayout)findViewById(R.id.LinAgenda);
			attendeesLayout = (LinearLayout)findViewById(R.id.Lin_Attendees);
			beSocialLayout = (LinearLayout)findViewById(R.id.Lin_besocial);
			sponsorLayout = (LinearLayout)findViewById(R.id.Lin_Sponser);
			facebookLayout = (LinearLayout)findViewById(R.id.Lin_Facebook);
			twitterLayout = (LinearLayout)findViewById(R.id.Lin_Twitter);
			linkedInLayout = (LinearLayout)findViewById(R.id.Lin_LinkedIN);
			placesNearbyLayout = (LinearLayout)findViewById(R.id.Lin_PlacesNrBy);
			surveyLayout = (LinearLayout)findViewById(R.id.Lin_Survey);

			// Points the shared application object's context at this screen, so AppUtils helpers
			// act on the current activity. onResume repeats this after another screen may have
			// replaced it.
			appUtils = ((AppUtils)this.getApplication());
			appUtils.context = this;
			appUtils.getApplicationContext();

			// Handler to sync among threads

			handler = new Handler();

			// Back button listener
			((LinearLayout)commonLayout.findViewById(R.id.imgTopBackButton)).setOnClickListener(new BackClickListener(this));

			// Set the font

			appUtils.applyRegularFont(fromDateText);
			appUtils.applyRegularFont(toDateText);
			appUtils.applyRegularFont(locationText);
			appUtils.applyRegularFont(cityText);
			appUtils.applyRegularFont(organizerText);
			appUtils.applyRegularFont(descriptionText);

			// Image downloader definition: transparent red placeholders, RGB_565 bitmaps

			DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
			builder.showImageOnLoading(R.color.red_transparent);
			builder.showImageForEmptyUri(R.color.red_transparent);
			builder.showImageOnFail(R.color.red_transparent);
			// Images are cached in memory but never written to disk cache.
			builder.cacheInMemory(true);
			builder.cacheOnDisk(false);
			builder.considerExifParams(true);
			builder.bitmapConfig(Bitmap.Config.RGB_565);
			displayOptions = builder.build();

			// A static flag decides the layout: when true the option rows are hidden and the
			// expiry text is shown, otherwise the reverse.
			if(AppUtils.subscriptionExpired){
				hideShowLayout.setVisibility(View.GONE);
				subExpiredText.setVisibility(View.VISIBLE);
			}else{
				hideShowLayout.setVisibility(View.VISIBLE);
				subExpiredText.setVisibility(View.GONE);
			}

			// Each listener is constructed with this activity, so it can read and change the
			// public fields above.
			purchaseHistoryLayout.setOnClickListener(new PurchaseHistoryClickListener(this));
			sessionListLayout.setOnClickListener(new SessionListClickListener(this));
			agendaLayout.setOnClickListener(new AgendaClickListener(this));
			attendeesLayout.setOnClickListener(new AttendeesClickListener(this));
			beSocialLayout.setOnClickListener(new BeSocialClickListener(this));
			placesNearbyLayout.setOnClickListener(new PlacesNearbyClickListener(this));
			sponsorLayout.setOnClickListener(new SponsorClickListener(this));
			facebookLayout.setOnClickListener(new FacebookClickListener(this));
			twitterLayout.setOnClickListener(new TwitterClickListener(this));
			linkedInLayout.setOnClickListener(new LinkedInClickListener(this));
			surveyLayout.setOnClickListener(new SurveyClickListener(this));
			addLayout.setOnClickListener(new AddClickListener(this));
			settingsButton.setOnClickListener(new SettingsClickListener(this));
			accountLayout.setOnClickListener(new AccountClickListener(this));

		} catch (Exception e) {
			ErrorLogger.log("error in init : ", e, System.out);
		}


		try {
			// The dialog is shown before the worker starts, so the runnable can close it with
			// dismissProgress. Failures here are swallowed.
			showLoadingDialog();
			new Thread(new EventDetailRunnable(this)).start();

		} catch (Exception e) {
			e.toString();
		}
	}

	@Override
	public void onResume() {
		this.appUtils = ((AppUtils)this.getApplication());
		this.appUtils.context = this;
		this.appUtils.getApplicationContext();

		// A new popup is created on every resume and replaces the previous reference. onPause
		// dismisses whichever one is current.
		optionsPopup = appUtils.createOptionsPopup(this);

		super.onResume();
	}

	/**
	 * Method to download file; null when the download fails
	 */

	public File downloadFile(){
		// Creates storagePath, opens and connects to downloadUrl, and deletes any old file with
		// the same name. It then copies url.openStream into storagePath/fileName and returns that
		// File. Any exception, such as a malformed or empty downloadUrl, returns null, so callers
		// must check for null.
		try {

			URL url = new URL(downloadUrl);
			url.toString();
			new File(storagePath).mkdirs();
			URLConnection conection = url.openConnection();
			conection.connect();
			conection.getContentLength();

			if(new File(storagePath, fileName).exists()){
				new File(storagePath, fileName).delete();
			}

			try (InputStream input = new BufferedInputStream(url.openStream());
			// Output stream
			OutputStream output = new FileOutputStream(storagePath+"/"+fileName)) {

			// The copy loop reads until read returns -1, writing only count bytes each time. For
			// example, a 2500-byte body written through this 1024-byte buffer needs at least three
			// writes, such as 1024, 1024 and 452.
			byte data[] = new byte[1024];
			int count = 0;
			while ((count = input.read(data)) != -1) {
				// writing data to file
				output.write(data, 0, count);
			}

			// flushing output
			output.flush();
			// closing streams
			output.close();
			input.close();
			}

			// A new File handle for the path just written. The try-with-resources has already
			// closed both streams.
			return new File(storagePath, fileName);

		} catch (Exception e) {
			e.printStackTrace();
			e.toString();
			return null;
		}
	}

	/**
	 * Method to check Event load condition
	 */

	public boolean loadEventDetails() {
		// isDbEmpty is never changed, so this returns false on every path; the real result is left
		// in eventDetail. An empty selectedEventId opens LoginActivity and finishes this screen.
		// Otherwise the eventId is posted and the reply parsed only when the network is available.
		// When offline, or on any exception, eventDetail keeps its previous value, possibly null.
		boolean isDbEmpty = false;

		try {
			if (AppConstants.selectedEventId.equalsIgnoreCase("")) {
				startActivity(new Intent(this, LoginActivity.class));
				ViewEventRegister.this.finish();
			} else {
				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("eventId", AppConstants.selectedEventId));

				if(this.appUtils.isNetworkAvailable()){
					eventDetail = new JSONObject(appUtils.webClient.postJson("https://www.eventserver.example/MLeads9.7.22/getEventDetail.php", "eventDetail", nameValuePairs));
				}
			}
		} catch (Exception e) {
				e.toString();
		}
		return isDbEmpty;
	}


		
	
	/**
	 * show() is called before setContentView, so the custom loading layout replaces the dialog's
	 * default content. It then passes 0 and the dialog's window to WindowUtils.applyBackground.
	 */
	public final ProgressDialog showLoadingDialog(){
		
		progressDialog.show();
		progressDialog.setContentView(R.layout.loding_layout);
		WindowUtils.applyBackground(0, progressDialog.getWindow());
		return progressDialog;
		
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// The event still goes to the views through super, but super's result is discarded. The
		// value returned comes from the activity's own onTouchEvent.
		super.dispatchTouchEvent(ev);
		return onTouchEvent(ev);
	}

	@Override
	public void onBackPressed(){
		try {

			// If the home screen flagged this screen, only that flag is cleared. Otherwise the
			// event-list mode and pending-refresh flags are reset. In both cases the activity
			// finishes, and super.onBackPressed still runs afterwards.
			if(HomeActivity.eventRegisterShown){
				HomeActivity.eventRegisterShown = false;
			}else
			{
				EventsListActivity.isWithinMode = false;
				AppConstants.pendingRefresh = false;
				System.gc();
			}

			finish();

		} catch (Exception e) {
			e.toString();
		}

		super.onBackPressed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)  {
		// The back key gets the same flag handling as onBackPressed and is consumed by returning
		// true. All other keys fall through to the default handling.
		if (keyCode==KeyEvent.KEYCODE_BACK)
		{
			try{

				if(HomeActivity.eventRegisterShown){
					HomeActivity.eventRegisterShown = false;
				}else
				{
					EventsListActivity.isWithinMode = false;
					AppConstants.pendingRefresh = false;
					System.gc();
				}

				finish();
			}
			catch(Exception e){
			}
			return true;
		}
		return super.onKeyDown(keyCode,event);
	}

	@Override
	public void onPause() {
		super.onPause();
		// This assumes onResume has already set optionsPopup, which the lifecycle order guarantees
		// after onCreate.
		optionsPopup.dismiss();
	}

}
