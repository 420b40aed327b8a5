/*
 * Shows one meeting's details and lets the user page between meetings by swiping horizontally.
 * onCreate binds the views, reads MEETING_ID from the launching intent and calls loadMeetingData.
 * loadMeetingData shows a blocking loading dialog and starts a MeetingDataLoader on a new thread,
 * and dismissProgress hides that dialog again. onTouchEvent compares the x positions of touch down
 * and up; a swipe of more than 200 pixels swaps meetingId for previousMeetingId or nextMeetingId
 * and reloads. The fields are public, and the loader and both button listeners are each given this
 * activity.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.lead;

import crash.CrashHandler;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import de.BackOrTutorialTouchListener;
import de.WindowUtils;
import androidx.core.content.ContextCompat;
import ee.AppConstants;
import database.DatabaseHelper;
import te.ActivityButtonClickListener;
import te.MeetingDataLoader;
import logging.ErrorLogger;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import org.json.JSONObject;

public class ViewMeetingActivity extends Activity
{

	/**
	 * X positions of the last ACTION_DOWN and ACTION_UP, kept between calls so onTouchEvent can
	 * measure the swipe when the finger lifts.
	 */
	public float downX, upX;
	public TextView tvDate, tvST, tvET,tvLocation, tvAlarm,txtMLeads, tvNote,txtEvent_detail_lable;
	public TextView txtEvent;
	public String eName,edate,FirstName,lastName,Company;
	public TextView  EVENT_NAME ,EVENT_DATE,LEAD_FIRST_NAME,LEAD_LAST_NAME,COMPANY_NAME;
	public TextView tvSubject;
	public ImageView imgTut;
	/**
	 * Neighbouring meeting ids; onTouchEvent treats an empty string as no meeting in that
	 * direction and shows a hint instead of reloading.
	 */
	public String nextMeetingId = "";
	public String previousMeetingId = "";
	/**
	 * Id of the meeting on screen; stays empty when the intent carries no MEETING_ID, and a swipe
	 * overwrites it before loadMeetingData runs.
	 */
	public String meetingId = "";
	public SharedPreferences prefs = null;
	public Handler handler = null;
	public AppUtils appUtils = null;
	public String subject, meetingDate, meetingStartTime, meetingEndTime, location, note,
	noMultipleLead, alarm,  meetingTitle = "", leadId = "" ;
	public JSONObject meetingDetails = null, leadDetails = null;
	public DatabaseHelper activityHelper=null;
	/**
	 * Loading dialog created in onCreate; loadMeetingData skips showing it while it is still null.
	 */
	public ProgressDialog pForgotDialog;



	/**
	 * Shows the loading dialog unless it is already up, so a second call during a load does not
	 * show it twice. It then starts a new thread running a MeetingDataLoader given this activity
	 * and 0. The call returns at once, and the dialog stays up until dismissProgress runs.
	 */
	@SuppressLint("SetTextI18n")
	public void loadMeetingData()
	{

		if (pForgotDialog != null && !pForgotDialog.isShowing())
		{
			pForgotDialog.show();
			// The custom layout is set after show() because the dialog builds its own content when
			// first shown, which would replace a layout set earlier.
			pForgotDialog.setContentView(R.layout.loding_layout);
			WindowUtils.applyBackground(0, pForgotDialog.getWindow());
		}
		try {
			Thread t = new Thread(new MeetingDataLoader(this, 0));
			t.start();



		} catch (Exception e) {
			System.out.println("Error on get data : "+e);
		}
	}



	@SuppressLint("ClickableViewAccessibility")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		//Bug Tracker
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(ViewMeetingActivity.this));

		setContentView(R.layout.viewmeeting);
		
		//Change status bar color
		Window window = getWindow();
		// Drawing system bar backgrounds and clearing translucent status are both needed for
		// setStatusBarColor to take effect.
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_primary1));

		appUtils = (AppUtils) getApplication();
		appUtils.context = this;
		appUtils.getApplicationContext();
		activityHelper=new DatabaseHelper(this);
		try
		{
			// getExtras() returns null when the intent has no extras, so the catch covers that
			// case too and meetingId stays empty.
			meetingId = getIntent().getExtras().getString("MEETING_ID");
		}
		catch (Exception e)
		{
			ErrorLogger.log("Error on get Meeting ID ", e, System.out);
		}
		// Hint Display
		prefs = getSharedPreferences("myPrefs", MODE_PRIVATE);
		imgTut = (ImageView) findViewById(R.id.ImgTut);

		// A missing preference counts as "true", so the tutorial overlay shows until some code
		// stores another value under isMeetingFirstTime.
		if (prefs.getString("isMeetingFirstTime","true").equalsIgnoreCase("true"))
		{
			imgTut.setVisibility(View.VISIBLE);
			imgTut.setOnTouchListener(new BackOrTutorialTouchListener(ViewMeetingActivity.this));
		}
		else
		{
			imgTut.setVisibility(View.GONE);
		}

		try
		{
			handler = new Handler();

			// Created before loadMeetingData is called below so the first load shows the
			// indicator. It is non-cancelable, so back cannot dismiss it while data loads.
			pForgotDialog = new ProgressDialog(this);
			pForgotDialog.setCancelable(false);
			tvSubject = (TextView) findViewById(R.id.meetingSubject);
			tvDate = (TextView) findViewById(R.id.MeetingDate);
			tvST = (TextView) findViewById(R.id.ST);
			tvET = (TextView) findViewById(R.id.ET);
			tvLocation = (TextView) findViewById(R.id.meetingLocation);
			tvNote = (TextView) findViewById(R.id.edtNote);
			txtMLeads=(TextView) findViewById(R.id.txtmultipleLeads);
			tvAlarm = (TextView) findViewById(R.id.Alarm);
			txtEvent_detail_lable = (TextView) findViewById(R.id.txt_Event_detail_lable);
			txtEvent = (TextView) findViewById(R.id.txt_evet);
			EVENT_NAME = (TextView) findViewById(R.id.EVENT_NAME);
			TextView txt_e_date = (TextView) findViewById(R.id.txt_e_date);
			EVENT_DATE = (TextView) findViewById(R.id.EVENT_DATE);
			TextView txt_first_name = (TextView) findViewById(R.id.txt_first_name);
			LEAD_FIRST_NAME = (TextView) findViewById(R.id.LEAD_FIRST_NAME);
			TextView txt_last_name = (TextView) findViewById(R.id.txt_last_name);
			LEAD_LAST_NAME = (TextView) findViewById(R.id.LEAD_LAST_NAME);
			TextView txt_Company_name = (TextView) findViewById(R.id.txt_Company_name);
			COMPANY_NAME = (TextView) findViewById(R.id.COMPANY_NAME);
			backButton = (Button) findViewById(R.id.imgTopBackButton);
			ViewLeadPageButton = (Button) findViewById(R.id.btnViewLeadPage);
			TextView txt_subject = (TextView) findViewById(R.id.txt_subject);
			TextView txt_location = (TextView) findViewById(R.id.txt_location);
			TextView txt_date = (TextView) findViewById(R.id.txt_date);
			TextView txt_start = (TextView) findViewById(R.id.txt_start);
			TextView txt_end = (TextView) findViewById(R.id.txt_end);
			TextView txt_alaram = (TextView) findViewById(R.id.txt_alaram);
			TextView txt_before = (TextView) findViewById(R.id.txt_before);
			TextView txt_selectleads = (TextView) findViewById(R.id.txt_selectleads);
			TextView txt_notes = (TextView) findViewById(R.id.txt_notes);
			// Calling Lead Detail Page
			ViewLeadPageButton.setOnClickListener(new ActivityButtonClickListener(this, 1));

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		// Runs only after the dialog and views exist, since the loader is handed this activity.
		loadMeetingData();

		backButton.setOnClickListener(new ActivityButtonClickListener(this, 0));
	} 

	/**
	 * Activity.dispatchTouchEvent already calls onTouchEvent when no view consumes the event.
	 * Calling it here when a view did consume it lets swipes that start on child views still be
	 * tracked.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		if (super.dispatchTouchEvent(event)) {
			return onTouchEvent(event);
		}
		return false;
	}


	/**
	 * A swipe is judged only at ACTION_UP against the stored down position. Moves, cancels and
	 * other actions are ignored, and the method returns false in every case.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		int action = event.getAction();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			upX = event.getX();


			System.out.println("Value X1: "+downX+" , X2 : "+upX );

			// Swiping right loads the previous meeting, swiping left the next one
			if (downX < upX && upX - downX > 200) {
				if(appUtils.isNetworkAvailable())
				{
					if(previousMeetingId.equalsIgnoreCase(""))
					{
						if(AppUtils.showHint)
						{
							// The static flag is cleared before showing the hint, so for both
							// directions the hint appears once until something sets
							// AppUtils.showHint back to true.
							AppUtils.showHint=false;
							appUtils.showAlertDialog(this.getString(R.string.app_name), this.getString(R.string.NoPrevieousMeetingHint));
						}
					}
					else
					{
						System.out.println("Else Condition....."+previousMeetingId);
						// meetingId is replaced before loadMeetingData, so the activity's current
						// id already names the neighbour when the loader starts.
						meetingId = previousMeetingId;
						loadMeetingData();
					}
				}
			}

			if (downX > upX && downX - upX > 200)       {
				if(appUtils.isNetworkAvailable())
				{
					if(nextMeetingId.equalsIgnoreCase(""))
					{
						if(AppUtils.showHint)
						{
							AppUtils.showHint=false;
							appUtils.showAlertDialog(this.getString(R.string.app_name), this.getString(R.string.NoNextMeetingHint));
						}
					}
					else
					{

						meetingId = nextMeetingId;
						loadMeetingData();
					}


				}
			}
				
			break;
		}
		return false;
	}
	
	@Override
	public void onTrimMemory(int level)
	{
		super.onTrimMemory(level);
	}

	/**
	 * Does not call super; it clears AppConstants.backPressed and finishes the activity itself.
	 */
	@Override
	public void onBackPressed() {
		// Override the system's back button
		try
		{
			AppConstants.backPressed=false;

			System.gc();
			this.finish();
		}
		catch(Exception e)
		{
			e.toString();
		}

	}
	/**
	 * Hides the loading dialog if it exists and is showing; calling it again afterwards does
	 * nothing.
	 */
	public final void dismissProgress()
	{

		if (pForgotDialog != null && pForgotDialog.isShowing())
		{
			pForgotDialog.dismiss();
		}

	}

	public static boolean tutorialShown=false;
	public Button backButton;
	public Button ViewLeadPageButton;

}
