/*
 * Lets the meeting's owner view and change a scheduled meeting. onCreate binds the form, hides
 * saving for anyone else and starts a background StartupTask behind a loading dialog, while
 * loadMeetingDetail fetches the meeting as JSON from the server or, offline, from the local
 * database. Time fields are filled through showTimePicker, whose listeners clamp the chosen time
 * against the date, the current time and the other time field, and validateInputs checks the form
 * in a fixed order. updateMeeting copies the values into meetingRecord and posts them, and only
 * when the server answers with a "YES" status does it schedule three local alarms through
 * ReminderScheduler and rewrite the device calendar entry through addCalendarEvent. Shared state
 * lives in instance fields such as dateInFuture, dateIsToday and the min/max hour and minute
 * fields, and in static AppConstants values, so pickers and listeners read whatever was last
 * written there.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.meeting;

import crash.CrashHandler;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CalendarContract;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.core.content.ContextCompat;

import com.selvotor.mobileapps.mleadsenterprise.NotificationPublisher;
import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.search_global;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import de.WindowUtils;
import ui.ActionStripTouchListener;

import ee.AppConstants;
import ee.MeetingRecord;

import database.DatabaseHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import ue.ActionClickListener;
import ue.FieldClickListener;
import ue.StartupTask;

@SuppressWarnings("ResultOfMethodCallIgnored")
public class EditMeetingSchedule extends Activity {
	
	/**
	 * Used both as the start index for substring when splitting "HH:mm" text and as the
	 * first-element index into the calendar id array.
	 */
	public static final int ZERO_INDEX = 0;
	public EditText dateField;
	public EditText endTimeField,startTimeDisplay,endTimeDisplay,locationField,startTimeField,reminderField,subjectField,alarmTimeField;
	public TextView leadsView;
	public TextView multipleLeadsView;
	public Button noteButton,backButton,saveButton;
	public String note = "";
	public Handler mHandler = null;
	public ProgressDialog progressDialog;
	/**
	 * Bounds for the start-time picker, written by showTimePicker just before its listener is
	 * installed and read by that listener on every change.
	 */
	public int minHour,maxHour,minMinute,maxMinute;
	public AppUtils appUtils = null; 
	public DatabaseHelper db = null;
	public String meetingId = null;
	
	public MeetingRecord meetingRecord;
	public JSONObject meetingDetail = null;
	public JSONObject updateMeetingJson = null;
	
	public boolean mCandidateEditing = false;
	
	/**
	 * Describe the calendar event to remove before a new one is inserted; addCalendarEvent matches
	 * on title, location and the start parsed from eventDate plus eventTime.
	 */
	public String calendarTitle = "",calendarLocation ="",eventDate ="",eventTime ="";
	
	/**
	 * Set by showTimePicker from the date field; a date of today sets both flags to true. They are
	 * kept between calls, so an empty date field leaves the previous values in place.
	 */
	public boolean dateInFuture = false;
	public boolean dateIsToday = false;
	
	public String mWatchVal = "";
	public String sText;
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installed before any other setup so an uncaught exception on any thread without its own
        // handler reaches CrashHandler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		setContentView(R.layout.add_meeting_schedule);
		
		Window window = getWindow();
		// The status bar colour only takes effect with DRAWS_SYSTEM_BAR_BACKGROUNDS set and
		// TRANSLUCENT_STATUS cleared, which is why both flags are changed first.
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_primary1));
		
		// The Application object is cast to AppUtils, and its context is pointed at this activity
		// so its dialogs attach here; onResume repeats this after returning from another screen.
		appUtils = (AppUtils) getApplication();
		appUtils.context = this;
		appUtils.getApplicationContext();
		db = new DatabaseHelper(this);
		mHandler = new Handler();
		// Cleared so leads chosen on an earlier screen do not carry over; onActivityResult fills
		// it again from request code 100.
		AppConstants.selectedLeads = "";
		try {
			// Without extras meetingId stays null, and the server and database lookups are then
			// made with a null id.
			if(getIntent().getExtras()!=null)
				meetingId = getIntent().getExtras().getString("EditMeetingId");
			TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
			txtTitle.setText(getResources().getString(R.string.EDIT_MEETING_TITLE));
			dateField = (EditText) findViewById(R.id.edtDate);
			endTimeField = (EditText) findViewById(R.id.edtET);
			startTimeDisplay = (EditText) findViewById(R.id.edtST_display);
			locationField = (EditText) findViewById(R.id.edtLocation);
			startTimeField = (EditText) findViewById(R.id.edtST);
			endTimeDisplay = (EditText) findViewById(R.id.edtET_display);
			subjectField = (EditText) findViewById(R.id.edtSubject);
			alarmTimeField = (EditText) findViewById(R.id.edtAlarmTime);
			leadsView = (TextView) findViewById(R.id.leads);
			noteButton = (Button) findViewById(R.id.btnNote);
			backButton = (Button) findViewById(R.id.imgTopBackButton);
			saveButton = (Button) findViewById(R.id.SaveButton);
			reminderField = (EditText) findViewById(R.id.edtReminderTime);
			multipleLeadsView = (TextView) findViewById(R.id.txtmultipleLeads);
			// The leads text comes from shared static state, and validateInputs rejects the form
			// when this view is empty.
			multipleLeadsView.setText(AppConstants.multipleLeadsText);
			
			// only the meeting's owner may edit it
			if(!AppConstants.meetingOwnerId.equalsIgnoreCase(AppUtils.userId)){
				// For a non-owner the form is read-only: saving is hidden and the editable fields
				// are disabled, though the leads view and the time display fields keep their
				// listeners.
				saveButton.setVisibility(View.GONE);
				alarmTimeField.setEnabled(false);
				dateField.setEnabled(false);
				endTimeField.setEnabled(false);
				locationField.setEnabled(false);
				startTimeField.setEnabled(false);
				subjectField.setEnabled(false);
			}
		}catch (Exception e) {e.toString();}		
		try{				
			// The dialog is shown before the thread starts so it is up for the whole time the task
			// runs; dismissProgress closes it.
			showLoadingDialog();
			new Thread(new StartupTask(this, 0)).start();
		}catch (Exception e) {e.toString();}
		TextView textView1 = (TextView) findViewById(R.id.textView1);
		TextView textView2 = (TextView) findViewById(R.id.textView2);
		TextView textView3 = (TextView) findViewById(R.id.textView3);
		TextView textView4 = (TextView) findViewById(R.id.textView4);
		TextView textView5 = (TextView) findViewById(R.id.textView5);
		TextView textView6 = (TextView) findViewById(R.id.textView6);
		TextView textView7= (TextView) findViewById(R.id.textView7);
		TextView textViewtextView8 = (TextView) findViewById(R.id.textView8);
		
		// Each label gets its own FieldClickListener carrying an index from 0 to 7 that tells the
		// listeners apart.
		textView1.setOnClickListener(new FieldClickListener(this,textView1,0));
		textView2.setOnClickListener(new FieldClickListener(this,textView2,1));
		textView3.setOnClickListener(new FieldClickListener(this,textView3,2));
		textView4.setOnClickListener(new FieldClickListener(this,textView4,3));
		textView5.setOnClickListener(new FieldClickListener(this,textView5,4));
		textView6.setOnClickListener(new FieldClickListener(this,textView6,5));
		textView7.setOnClickListener(new FieldClickListener(this,textView7,6));
		textViewtextView8.setOnClickListener(new FieldClickListener(this,textViewtextView8,7));
		backButton.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				// Returning from a global search reopens the search screen and clears the flag;
				// otherwise the meeting screen is marked inactive. onBackPressed repeats this
				// logic, so the two must change together.
				if(search_global.fromGlobalSearch){
					search_global.fromGlobalSearch = false;
					Intent intent = new Intent(EditMeetingSchedule.this,search_global.class);
					startActivity(intent);
        		}else
        			AppConstants.meetingScreenActive = false;
				finish();
				
			}
		});
		// Save, the date field, both time displays, the alarm field and the leads view share
		// ActionClickListener, told apart by the index argument.
		saveButton.setOnClickListener(new ActionClickListener(this, 4));		
		dateField.setOnClickListener(new ActionClickListener(this, 5));
		startTimeDisplay.setOnClickListener(new ActionClickListener(this, 0));
		endTimeDisplay.setOnClickListener(new ActionClickListener(this, 1));
		alarmTimeField.setOnClickListener(new ActionClickListener(this, 2));
		noteButton.setOnTouchListener(new ActionStripTouchListener(this));
		leadsView.setOnClickListener(new ActionClickListener(this, 3));
    }
	
	@Override
	public void onResume() {
		super.onResume();
		try{
			// Re-points the shared application context at this activity, since another screen may
			// have replaced it while this one was paused.
			appUtils.context = this;
			appUtils.getApplicationContext();
		} catch (Exception e) {e.toString();
		}
	}
	
	
	public final void animateView(View view){		
		// Plays the bounce animation from resources on the given view, for example to draw
		// attention to a field.
		Animation animation = AnimationUtils.loadAnimation(EditMeetingSchedule.this, R.anim.bounce);
		view.startAnimation(animation);
	}
	
	/**
	 * Converts 24-hour "HH:mm" text to 12-hour text with an AM/PM marker, for example "14:05" to
	 * "02:05 PM" and "09:30" to "09:30 AM". Text that does not parse gives an empty string.
	 */
	public String formatTime(final String time) {
		String outputTime ="";		
		try {
			SimpleDateFormat inputTimeFormat = new SimpleDateFormat("HH:mm");
			SimpleDateFormat outputTimeFormat = new SimpleDateFormat("hh:mm a");
			Date date = inputTimeFormat.parse(time);
			System.out.println(date);
			System.out.println(outputTimeFormat.format(date));
			outputTime =  outputTimeFormat.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return outputTime;
	}
		
	public final void dismissProgress(){		
		// Safe to call when no dialog was created or it is already closed, because both cases are
		// checked first.
		if(progressDialog!=null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
	}

	@SuppressLint("SimpleDateFormat")
    public boolean validateInputs() {
		try{			
			if(subjectField!=null){
				if(subjectField.getText().toString().equals("") || subjectField.getText().toString() == null){					
					subjectField.requestFocus();
					appUtils.showAlertDialog(getString(R.string.app_name),
							getString(R.string.SUBJECT_VALIDATION));
					return false;
				}
				else if (!AppUtils.lacksSpaceBeforeQuote(subjectField
						.getText().toString())) {
					subjectField.requestFocus();
					appUtils.showAlertDialog(getString(R.string.app_name),
							getResources().getString(
									R.string.no_special_char));
					return false;
				}
			}
			if(dateField!=null){
				if(dateField.getText().toString().equals("") || dateField.getText().toString() == null){					
					dateField.requestFocus();
					appUtils.showAlertDialog(getString(R.string.app_name),
							getString(R.string.DATE_VALIDATION));
					return false;
				}
			}			
			if(multipleLeadsView!=null){
				if(multipleLeadsView.getText().toString().equals("") || multipleLeadsView.getText().toString() == null){					
					multipleLeadsView.requestFocus();
					appUtils.showAlertDialog(getString(R.string.app_name),
							getString(R.string.LEAD_VALIDATION));
					return false;
				}
			}
			if(startTimeField!=null){
				if(startTimeField.getText().toString().equals("") || startTimeField.getText().toString() == null){					
					startTimeField.requestFocus();
					appUtils.showAlertDialog(getString(R.string.app_name),
							getString(R.string.TIME_VALIDATION_START_TIME));
					return false;
				}
			}
			if(endTimeField!=null){
				if(endTimeField.getText().toString().equals("") || endTimeField.getText().toString() == null){					
					endTimeField.requestFocus();
					appUtils.showAlertDialog(getString(R.string.app_name),
							getString(R.string.TIME_VALIDATION_END_TIME));
					return false;
				}
			}
			if(startTimeField!=null && endTimeField!=null){
				// Only exact text equality is rejected here; the order of start and end is
				// enforced by the picker listeners in showTimePicker, not by this check.
				if(startTimeField.getText().toString().equals(endTimeField.getText().toString())){					
					endTimeField.requestFocus();
					appUtils.showAlertDialog(getString(R.string.app_name),
							getString(R.string.TIME_VALIDATION_NOT_SAME));
					return false;
				}
			}
		}catch (Exception e) {e.toString();}		
		return true;
	}
	
	public final String getCalendarUriPrefix(Activity activity) 
	{
	    String calendarUriPrefix = null;

	    // Probe the legacy calendar provider first, then the newer authority
	    Uri calendars = Uri.parse("content://calendar/calendars");
	    Cursor managedCursor = null;
	    try
	    {
	        managedCursor = activity.managedQuery(calendars, null, null, null, null);
	    }
	    catch (Exception e)
	    {   
	    }

	    if (managedCursor != null)
	    {
	        calendarUriPrefix = "content://calendar/";
	    }
	    else
	    {
	        calendars = Uri.parse("content://com.android.calendar/calendars");

	        try
	        {
	            managedCursor = activity.managedQuery(calendars, null, null, null, null);
	        }
	        catch (Exception e)
	        {              
	        }

	        if (managedCursor != null)
	        {
	            calendarUriPrefix = "content://com.android.calendar/";
	        }
	    }

	    return calendarUriPrefix;    
	}
	
	public TextView mSelectedField = null;
	
	
	/**
	 * Keeps at most one highlighted field. Clicking a new field resets the old one to the hint
	 * background and highlights the new one, and clicking the highlighted field again (its tag
	 * set) clears it, leaving nothing selected.
	 */
	public final void selectField(TextView field) {
		
	    if ( mSelectedField != null && mSelectedField != field )
	        mSelectedField.setBackgroundResource(R.drawable.hint_text);
	    if ( mSelectedField == field && mSelectedField.getTag() != null) {
	        mSelectedField.setBackgroundResource(R.drawable.hint_text);
	        mSelectedField.setTag(null);
	        mSelectedField = null;
	    } else {
	        field.setBackgroundResource(R.drawable.selected_background);
	        mSelectedField = field;
	        // The tag is what marks the field as selected, so the next click on the same field
	        // takes the deselect branch.
	        mSelectedField.setTag(field);
	    }   
	}
	
	// Switches the view between the hint background and the clicked colour, remembering the state in its tag
	public final void toggleHintBackground(TextView view) {
		// A tag that is null or a Drawable means the view is currently in its hint state, so the
		// first call on an untagged view switches it to the clicked colour, which is stored as an
		// Integer tag.
		Drawable hintDrawable = ContextCompat.getDrawable(this, R.drawable.hint_text);
		Object tag = hintDrawable;
		int clickedColor = ContextCompat.getColor(this, R.color.hint_text_clicked_color);
		if (view.getTag() != null && !(view.getTag() instanceof Drawable)) {
			view.setBackgroundDrawable(hintDrawable);
		} else {
			view.setBackgroundColor(clickedColor);
			tag = clickedColor;
		}
		view.setTag(tag);
	}
		
	/**
	 * EditText and Button extend TextView, so they are disabled too; other containers are walked
	 * recursively, so every TextView at any depth is reached.
	 */
	public final void disableTextViews(ViewGroup viewGroup) {
	
	    for (int i = 0; i < viewGroup.getChildCount(); i++) {
	        View view = viewGroup.getChildAt(i);
	        if (view instanceof TextView)
	            view.setEnabled(false);
	        else if (view instanceof ViewGroup) 
	            disableTextViews((ViewGroup) view);
	    }
	}
	
	/**
	 * Asks for the meeting whose created timestamp is meetingId. Online it posts to the server and
	 * reads the "meetingDetail" response; offline it reads the cached JSON from the local
	 * database. The result is left in the meetingDetail field.
	 */
	public boolean loadMeetingDetail() {
		boolean bResult = false;
		try{				
			final ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
			postParameters.add(new BasicNameValuePair("created_timestamp", meetingId));
			postParameters.add(new BasicNameValuePair("userId", AppUtils.userId));
			postParameters.add(new BasicNameValuePair("isMeeting", "L"));
			
			if(appUtils.isNetworkAvailable()){
				meetingDetail = new JSONObject(appUtils.webClient.postJson("https://api.example/v9.7.22/getMeetingDetail.php","meetingDetail",postParameters));
			}
			else{
				db.open();
				meetingDetail = new JSONObject(db.getMeetingJson(meetingId));
			}						
		}
		catch(Exception ex ){ex.toString();}
		finally{
			// The helper is closed on every path, including after a network or JSON failure.
			if (db != null)
				db.close();
		}
		return bResult;
	}
		
	
	public final ProgressDialog showLoadingDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog = new ProgressDialog(this);
		// Not cancelable, so the user cannot dismiss it with Back while the startup task runs.
		progressDialog.setCancelable(false);
		progressDialog.show();
		// The custom layout is applied after show() because a ProgressDialog sets its own content
		// view while it is being shown, which would replace one set earlier.
		progressDialog.setContentView(R.layout.loding_layout);
		WindowUtils.applyBackground(0, progressDialog.getWindow());	
		return progressDialog;
	}

	@Override
	public void onBackPressed() {
		if(search_global.fromGlobalSearch){			
			search_global.fromGlobalSearch = false;
			Intent intent = new Intent(EditMeetingSchedule.this,search_global.class);
			startActivity(intent);
		}else
			AppConstants.meetingScreenActive = false;
		finish();
	}

	/**
	 * Opens a 12-hour time picker that writes zero-padded "HH:mm" into editField. Index 1 is the
	 * start time and index 2 the end time, and for those indexes the matching display field also
	 * gets the 12-hour form. The picker's limits depend on the date field and the other time
	 * field.
	 */
	public final void showTimePicker(final EditText editField, final int optionIndex) {
	    AlertDialog.Builder alertBuilder = null;
	    try {
	        LayoutInflater dateTimeLayout = LayoutInflater.from(EditMeetingSchedule.this);
	        View dateTimeView = dateTimeLayout.inflate(R.layout.time, null);
	        alertBuilder = new AlertDialog.Builder(EditMeetingSchedule.this);
	        alertBuilder.setView(dateTimeView);
	        final TimePicker timePicker = (TimePicker) dateTimeView.findViewById(R.id.TimePicker01);
	        timePicker.setIs24HourView(false);
			Date now = new Date();
			String dateStr = dateField.getText().toString();
			Date selectedDate = null;
			if(!dateStr.equalsIgnoreCase(""))
			{
				// Both "MM/dd/yyyy" and "MM-dd-yyyy" dates are accepted; when the second format
				// fails too, the exception reaches the outer catch and is shown as a "Data Error"
				// alert.
				SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
				try {
					selectedDate = sdf.parse(dateStr);
				} catch (Exception ex) {
					sdf = new SimpleDateFormat("MM-dd-yyyy");
					selectedDate = sdf.parse(dateStr);
				}
				// The parsed date is midnight, so today's date is already before now; the day,
				// month and year comparison below marks today as both today and future so the
				// same-day limits apply.
				dateInFuture = selectedDate.after(now);
				dateIsToday = false;
				if (selectedDate.getYear() == now.getYear() && selectedDate.getMonth() == now.getMonth()
						&& selectedDate.getDate() == now.getDate()){
					dateIsToday = true;
					dateInFuture = true;
				}
			}
			// Limits are installed only for today or later dates. For a past date a banner warns
			// the user, and the picker still opens with no limits.
			if(dateInFuture){
			    if (optionIndex == 2) {
			        String ST = startTimeField.getText().toString();
			        // The start time must already be "HH:mm" here; for example "14:30" splits into
			        // hour 14 and minute 30.
			        int startTimeHour = Integer.parseInt(ST.substring(ZERO_INDEX, ST.indexOf(":")));
			        int startTimeMinute = Integer.parseInt(ST.substring(ST.indexOf(":") + 1));
			        String END = endTimeField.getText().toString();

			        if (!END.equalsIgnoreCase("")) {
			            int hour = Integer.parseInt(END.substring(ZERO_INDEX, END.indexOf(":")));
			            int minute = Integer.parseInt(END.substring(END.indexOf(":") + 1));
			            timePicker.setCurrentHour(hour);
			            timePicker.setCurrentMinute(minute);
			        } else {
			            timePicker.setCurrentHour(startTimeHour);
			            timePicker.setCurrentMinute(startTimeMinute);
			        }
			        // the end time may not be earlier than the start time
			        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			            @Override
			            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {

			                if (hourOfDay < startTimeHour)
			                    view.setCurrentHour(startTimeHour);
			                else if (hourOfDay == startTimeHour) {
			                    if (minute < startTimeMinute)
			                        view.setCurrentMinute(startTimeMinute);
			                }
			            }
			        });
			    }
			    if (optionIndex == 1) {
			        // The start time is being chosen while no end time is set. The picker opens on
			        // the existing start, and the lower bound is the current time, captured once
			        // when the dialog opens.
			        if (endTimeField.getText().toString().equalsIgnoreCase("")) {
			            String ST = startTimeField.getText().toString();
			            if (!ST.equalsIgnoreCase("")) {
			                int startTimeHour = Integer.parseInt(ST.substring(ZERO_INDEX, ST.indexOf(":")));
			                int startTimeMinute = Integer.parseInt(ST.substring(ST.indexOf(":") + 1));
			                timePicker.setCurrentHour(startTimeHour);
			                timePicker.setCurrentMinute(startTimeMinute);
			            }
			            Date currentTime = new Date();
			            int hour = currentTime.getHours();
			            int minute = currentTime.getMinutes();
			            final int hour1 = hour;
			            final int minute1 = minute;
			            timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			                @Override
			                public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
			                    // The clamp reads the dateInFuture field at the moment of each
			                    // change, so it applies only when that field is false then.
			                    if(!dateInFuture) {
			                        if (hourOfDay < hour1)
			                        {

			                            view.setCurrentHour(hour1);
			                        } else if (hourOfDay == hour1) {
			                            if (minute < minute1)
			                                view.setCurrentMinute(minute1);
			                        }
			                    }
			                }
			            });

			        } else {

			            String ST = startTimeField.getText().toString();
			            if (!ST.equalsIgnoreCase("")) {
			                int startTimeHour = Integer.parseInt(ST.substring(ZERO_INDEX, ST.indexOf(":")));
			                int startTimeMinute = Integer.parseInt(ST.substring(ST.indexOf(":") + 1));
			                timePicker.setCurrentHour(startTimeHour);
			                timePicker.setCurrentMinute(startTimeMinute);
			            }
			            Date currentTime = new Date();
			            int hour = currentTime.getHours();
			            int minute = currentTime.getMinutes();

			            String END = endTimeField.getText().toString();
			            if (!END.equalsIgnoreCase("")) {
			                // The end time becomes the upper bound. For today, an end hour earlier
			                // than the current hour is raised to the current hour and minute, so
			                // the allowed range is never empty.
			                maxHour = Integer.parseInt(END.substring(ZERO_INDEX, END.indexOf(":")));
			                maxMinute = Integer.parseInt(END.substring(END.indexOf(":") + 1));
			                if(dateIsToday) {
			                    if (maxHour < hour) {
			                        maxHour = hour;
			                        maxMinute = minute;
			                    }
			                }
			            } else {
			                maxHour = 0;
			                maxMinute = 0;
			            }
			            Date now1 = new Date();
			            // The lower bound is the current time, taken when the dialog opens, not
			            // when the user turns the picker.
			            minHour = now1.getHours();
			            minMinute = now1.getMinutes();
			            // keep the start time between now and the end time
			            timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			                @Override
			                public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {


			                    // For today the start stays between now and the end. For example
			                    // at 10:15 with an end of 16:00, hour 9 becomes 10, 10:05 becomes
			                    // 10:15, hour 17 becomes 16 and 16:30 becomes 16:00. For a later
			                    // date only the end bounds it.
			                    if(dateInFuture) {
			                        if(dateIsToday) {
			                            if (hourOfDay < minHour || hourOfDay > maxHour) {
			                                view.setCurrentHour(hourOfDay < minHour ? minHour : maxHour);
			                                return;
			                            }
			                            if (hourOfDay == minHour && minute < minMinute) {
			                                view.setCurrentMinute(minMinute);
			                                return;
			                            }
			                            if (hourOfDay == maxHour && minute > maxMinute) {
			                                view.setCurrentMinute(maxMinute);
			                                return;
			                            }
			                        }
			                        else{
			                            if (hourOfDay > maxHour) {
			                                view.setCurrentHour(maxHour);
			                                return;
			                            }
			                            if (hourOfDay == maxHour && minute > maxMinute) {
			                                view.setCurrentMinute(maxMinute);
			                            }
			                            return;
			                        }

			                    }
			                    else if (hourOfDay < minHour || hourOfDay > maxHour) {
			                        view.setCurrentHour(hourOfDay < minHour ? minHour : maxHour);
			                        return;
			                    }
			                    if (hourOfDay == minHour && minute < minMinute) {
			                        view.setCurrentMinute(minMinute);
			                        return;
			                    }
			                    if (hourOfDay == maxHour && minute > maxMinute) {
			                        view.setCurrentMinute(maxMinute);
			                        return;
			                    }

			                }
			            });
			        }
			    }
			}else
			{
				mh.MessageBanner.show(this, "Your date is already past",
						"WARNING", Gravity.BOTTOM, 5000, null);
			}
	        // Hour and minute are zero-padded, so 9:05 is stored as "09:05", the form that the
	        // "HH:mm" parsers and the substring splits elsewhere expect.
	        alertBuilder.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
	                int hour = timePicker.getCurrentHour();
	                StringBuilder builder = new StringBuilder();
	                if (hour < 10) {
	                    builder.append(0 + "");
	                    builder.append(hour + "");
	                } else {
	                    builder.append(hour + "");
	                    builder.append("");
	                }
	                String hour1 = builder.toString();
	                int min = timePicker.getCurrentMinute();
	                String min1;
	                if (min < 10) {
	                    min1 = "0" + min;
	                } else {
	                    min1 = min + "";
	                }
	                editField.setText(hour1 + ":" + min1);
	                if (optionIndex == 1)
	                    startTimeDisplay.setText(formatTime(hour1 + ":" + min1));
	                if (optionIndex == 2)
	                    endTimeDisplay.setText(formatTime(hour1 + ":" + min1));

	                dialog.dismiss();
	            }
	        });

	        alertBuilder.setNegativeButton(getResources().getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
	                dialog.dismiss();
	            }
	        });

	    } catch (Exception e) {

	        // A parse failure in setup is reported as an alert, and the dialog is still shown
	        // afterwards, without whatever setup had not run yet.
	        appUtils.showAlertDialog("Data Error", e.toString());

	    }

	    alertBuilder.show();
	}
	
	/**
	 * Replaces the device calendar entry for this meeting: the event described by calendarTitle,
	 * calendarLocation, eventDate and eventTime is deleted, the new one is inserted and a reminder
	 * row is added for it. Below API 14 this goes through raw provider URIs; otherwise through
	 * CalendarContract.
	 */
	public final void addCalendarEvent(final String subject,final String location,final String meetingDate,final String startTime,final String endTime,final String notes) {		
			int currentAPIVersion = android.os.Build.VERSION.SDK_INT;
			// Below API 14 the calendar is written through the raw provider URIs found by
			// getCalendarUriPrefix. Newer versions go through CalendarContract.
			if (currentAPIVersion < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				Uri CALENDAR_URI = Uri.parse(getCalendarUriPrefix(this)+"calendars");
		       
		    	String[] EVENT_PROJECTION = new String[] {       
		             "_id",
		             "displayName"
		         };
		        
		    	// Only calendars flagged selected are read, and the event goes to the first one
		    	// returned.
		    	Cursor cursorCal = getContentResolver().query(CALENDAR_URI, EVENT_PROJECTION , "selected=1", null, null);
		    	if (cursorCal!=null && cursorCal.moveToFirst()) {
		    		String[] calName = new String[cursorCal.getCount()];     
		    		int recCount = cursorCal.getCount();
		    		int[ ]calID = new int[recCount];
		    		for (int i = 0; i < calName.length; i++) {
		    			calID[i] = cursorCal.getInt(0);
		    			calName[i] = cursorCal.getString(1);
					    cursorCal.moveToNext();                        
		    		}
		    		cursorCal.close();
		    		if(recCount>ZERO_INDEX){
		    			ContentValues cv = new ContentValues();
		    			cv.put("calendar_id", calID[ZERO_INDEX]);
		    			cv.put("title", subject);
		    			cv.put("description", notes);
		    			cv.put("eventLocation", location); 
		    			String DATE_FORMAT_NOW = "MM/dd/yyyy HH:mm";                       
			    		long startDate = 0l,endDate = 0l;
			    		try {
			    			// Both timestamps come from "MM/dd/yyyy HH:mm", for example
			    			// "04/02/2030" plus "14:00". If either fails to parse, the values not
			    			// yet set stay 0.
			    			startDate = new SimpleDateFormat(DATE_FORMAT_NOW).parse(meetingDate+" "+startTime).getTime();  
			    			endDate = new SimpleDateFormat(DATE_FORMAT_NOW).parse(meetingDate+" "+endTime).getTime(); 
			    		} catch (ParseException e) { e.toString();}
			    		
		    			cv.put("dtstart", startDate);
		    			cv.put("dtend", endDate);
		    			cv.put("allDay", 0);   
		    			cv.put("hasAlarm", 1);  // 1 = true
		    			// remove the previously saved event
			    		long startDate1 = 0l;
			    		try {startDate1 = new SimpleDateFormat(DATE_FORMAT_NOW).parse(eventDate+" "+eventTime).getTime();
			    		
			    		} catch (ParseException e) {e.toString();}
			    		
			    		// The delete must match calendar, title, location and exact start in
			    		// milliseconds, so an event whose stored values differ in any of these is
			    		// left in place.
			    		getContentResolver().delete(Uri.parse(getCalendarUriPrefix(this)+"events"), 
		                         "calendar_id=? and title=? and eventLocation=? and dtstart=?", 
		                         new String[]{String.valueOf(calID[ZERO_INDEX]),calendarTitle,calendarLocation,String.valueOf(startDate1)});
			    		Uri uri = getContentResolver().insert(Uri.parse(getCalendarUriPrefix(this)+"events"), cv);        
		    			Uri EVENT_REMINDER_URI = Uri.parse(getCalendarUriPrefix(this)+"reminders");                       
						ContentValues reminderValues = new ContentValues(); 
						// The new event's id is the last path segment of the URI returned by the
						// insert, and the reminder row is linked to it.
						reminderValues.put("event_id", Long.parseLong(uri.getLastPathSegment())); 
						// Method 1 is the alert reminder method.
						reminderValues.put("method", 1); 
						if(!alarmTimeField.getText().toString().equalsIgnoreCase("")){
	    					String alarmTime = alarmTimeField.getText().toString();
	    					String hour = alarmTime.substring(0,alarmTime.indexOf(":"));
	    					String minute = alarmTime.substring(alarmTime.indexOf(":") + 1);
	    					// Converts the "HH:mm" alarm time of day to minutes before the start. For
	    					// example "13:30" with a 14:00 start gives 30. Text without a colon makes
	    					// substring(0, -1) throw.
	    					int minutes = (Integer.parseInt(hour)*60);
	    					minutes +=Integer.parseInt(minute);
	    					minutes = minutesOfDay(startTime) - minutes;
	    					reminderValues.put("minutes",minutes); 
	    				}else{
	    					// An empty alarm field gives a reminder zero minutes before, that is
	    					// at the start time.
	    					reminderValues.put("minutes",ZERO_INDEX);
	    				}
						if(EVENT_REMINDER_URI!=null)
						getContentResolver().insert(EVENT_REMINDER_URI, reminderValues);
		    		}
		    	} else if (cursorCal != null) {
		    		cursorCal.close();
		    	}
			}else{
				ContentResolver cr = getContentResolver();
 				ContentValues cv = new ContentValues();
 				// This path always writes to calendar id 1 and does not query the available
 				// calendars.
 				cv.put(CalendarContract.Events.CALENDAR_ID, 1);
 				cv.put(CalendarContract.Events.TITLE, subject);
 				cv.put(CalendarContract.Events.DESCRIPTION, notes);
 				cv.put(CalendarContract.Events.EVENT_LOCATION, location); 
 				String DATE_FORMAT_NOW = "MM/dd/yyyy HH:mm";                       
	    		long startDate = 0l,endDate = 0l;
	    		try {
	    			startDate = new SimpleDateFormat(DATE_FORMAT_NOW).parse(meetingDate+" "+startTime).getTime();  
	    			endDate = new SimpleDateFormat(DATE_FORMAT_NOW).parse(meetingDate+" "+endTime).getTime(); 
	    		} catch (ParseException e) { e.toString();}
	    		
	    		cv.put(CalendarContract.Events.DTSTART, startDate);
	    		cv.put(CalendarContract.Events.DTEND, endDate);
	    		cv.put(CalendarContract.Events.ALL_DAY, 0);   
	    		cv.put(CalendarContract.Events.HAS_ALARM, 1);  // 1 = true
	    		cv.put(CalendarContract.Events.STATUS, 1);
	    		// The event timezone is the device default, the same zone SimpleDateFormat used to
	    		// turn the date and time into milliseconds above.
	    		cv.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
	    		// remove the previously saved event
	    		long startDate1 = 0l;
	    		try {
	    			startDate1 = new SimpleDateFormat(DATE_FORMAT_NOW).parse(eventDate+" "+eventTime).getTime();
	    			System.out.println("Date epoch11 : "+startDate1);
	    		} catch (ParseException e) {e.toString();}
	    		
		    	// Uses the same four-column match as the raw-URI branch, with calendar id 1.
		    	int row =cr.delete(CalendarContract.Events.CONTENT_URI, 
	                         "calendar_id=? and title=? and eventLocation=? and dtstart=?", 
	                         new String[]{String.valueOf(1),calendarTitle,calendarLocation,String.valueOf(startDate1)});
		    	System.out.println("Delete No of Row : "+row);
 				Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, cv);
 				uri.toString(); 
 				String eventId = uri.getLastPathSegment(); 				                     
				ContentValues reminderValues = new ContentValues(); 
				reminderValues.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(eventId)); 
				reminderValues.put(CalendarContract.Reminders.METHOD, 1); 
				if(!alarmTimeField.getText().toString().equalsIgnoreCase("")){
					String alarmTime = alarmTimeField.getText().toString();
					String hour = alarmTime.substring(0,alarmTime.indexOf(":"));
					String minute = alarmTime.substring(alarmTime.indexOf(":") + 1);
					// Same conversion to minutes before the start as in the raw-URI branch; an
					// alarm time later than the start gives a negative value.
					int minutes = (Integer.parseInt(hour)*60);
					minutes +=Integer.parseInt(minute);
					minutes = minutesOfDay(startTime) - minutes;
					reminderValues.put(CalendarContract.Reminders.MINUTES,minutes); 
				}else{
					reminderValues.put(CalendarContract.Reminders.MINUTES,ZERO_INDEX);
				}
				
				cr.insert(CalendarContract.Reminders.CONTENT_URI, reminderValues).toString();
			
			}
	}
	
	// Minutes since midnight for an "HH:mm" time
	private int minutesOfDay(String time) {
		// For example "14:00" gives 14 * 60 + 0 = 840 and "09:45" gives 585.
		return Integer.parseInt(time.substring(0, time.indexOf(":"))) * 60 + Integer.parseInt(time.substring(time.indexOf(":") + 1));
	}

	/*-- update meeting --*/
    public boolean updateMeeting(final String sLeads,final String sId,final String sSubject,final String sLocation,final String sMeetingDate,final String sStartTime,final String sEndTime,final String sNotes,final String sReminder) {
    	boolean bResult = false;
		try{				
			final ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();			
					postParameters.add(new BasicNameValuePair("userId", AppUtils.userId));				
					
					postParameters.add(new BasicNameValuePair("subject", sSubject));					
					postParameters.add(new BasicNameValuePair("location", sLocation));
					postParameters.add(new BasicNameValuePair("leads", sLeads));					
					postParameters.add(new BasicNameValuePair("meetingDt", sMeetingDate));					
					postParameters.add(new BasicNameValuePair("startTime", sStartTime));				
					postParameters.add(new BasicNameValuePair("endTime", sEndTime));				
					postParameters.add(new BasicNameValuePair("reminder", sReminder));
					if(sNotes!=null)
					postParameters.add(new BasicNameValuePair("note", sNotes.trim()));
					
					// One timestamp in seconds is used both for the server parameter and for
					// meetingRecord, so the two stay equal.
					final long updatedTimeStamp = AppUtils.currentTimeSeconds();
					postParameters.add(new BasicNameValuePair("updated_timestamp", ""+updatedTimeStamp));
					// The server finds the meeting by its created timestamp, taken from
					// meetingRecord when present and otherwise from the id passed in the intent.
					postParameters.add(new BasicNameValuePair("created_timestamp", meetingRecord != null ? ""+meetingRecord.getCreatedTimestamp() : meetingId));
									
				if(meetingRecord!=null){
					int type = meetingRecord.type;
					switch(type){
					case 0:
						meetingRecord.subject = sSubject;
						break;
					default:
						meetingRecord.location = sSubject;
						break;
					}				
					meetingRecord.location = sLocation;
					meetingRecord.leads = sLeads;
					meetingRecord.meetingId = sId;
					meetingRecord.meetingDate = sMeetingDate;
					// For type 0 the start and end go into startTime and endTime; for any other
					// type the start goes into endTime and the end into eTime2.
					switch(type){
					case 0:
						meetingRecord.startTime = sStartTime;
						break;
					default:
						meetingRecord.endTime = sStartTime;
						break;
					}
					switch(type){
					case 0:
						meetingRecord.endTime = sEndTime;
						break;
					default:
						meetingRecord.eTime2 = sEndTime;
						break;
					}
					// The note saved is the one returned by the note screen in onActivityResult,
					// not the sNotes argument.
					meetingRecord.notes = note;
					meetingRecord.reminder = sReminder;
					// 'U' marks the record as updated for syncing.
					meetingRecord.setSyncStatus('U');
					
					switch(meetingRecord.type){
					case 0:
						meetingRecord.updatedTimestamp = updatedTimeStamp;
						break;
					default:
						meetingRecord.updatedTimestamp = updatedTimeStamp;
						break;
					}					
				}
				
				if(appUtils.isNetworkAvailable()){
					JSONObject updateMeetingJson = new JSONObject(appUtils.webClient.postJson("https://api.example/v9.7.22/updateMeeting.php","updateMeeting",postParameters)).optJSONObject("updateMeeting");	
					if (updateMeetingJson!=null) {
						if(updateMeetingJson.optString("status").equals("YES")) {
							bResult= true;
							// The alarms' ids come from the meeting's created timestamp, as when it was
							// added, so another meeting's pending alarms are kept.
							int reminderBaseId = (int) ((Long.parseLong(meetingId) % (Integer.MAX_VALUE / 3)) * 3);
							// With no alarm time the three alarms are set relative to the start;
							// for example a 14:00 start gives alarms at 13:55, 13:58 and 14:00.
							if(alarmTimeField.getText().toString().isEmpty())
							{
								Calendar mCalendar = Calendar.getInstance();
								SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");
								Date dateObj = sdf.parse(sMeetingDate+" "+sStartTime);
								mCalendar.setTime(Objects.requireNonNull(dateObj));
								System.out.println("Event Calendar: "+mCalendar.getTime().toString());
								System.out.println("Current Time: "+Calendar.getInstance().getTime().toString());
								long after5mins = mCalendar.getTimeInMillis()-(5*60*1000);
								ReminderScheduler.schedule(this,after5mins,"MLEADS","Reminder: Meeting starts in 5 minutes",reminderBaseId);
								long after2mins = mCalendar.getTimeInMillis()-(2*60*1000);
								ReminderScheduler.schedule(this,after2mins,"MLEADS","Reminder: Meeting starts in 2 minutes",reminderBaseId + 1);
								ReminderScheduler.schedule(this,mCalendar.getTimeInMillis(),"MLEADS","Reminder: Meeting starts in Now",reminderBaseId + 2);
							}
							else{
								// With an alarm time, the three alarms count down to that time on
								// the meeting date instead of the start; an alarm of 13:30 gives
								// 13:25, 13:28 and 13:30.
								String mTime = alarmTimeField.getText().toString();
								Calendar mCalendar = Calendar.getInstance();
								SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");
								Date dateObj = sdf.parse(sMeetingDate+" "+mTime);
								mCalendar.setTime(Objects.requireNonNull(dateObj));
								System.out.println("Event Calendar: "+mCalendar.getTime().toString());
								System.out.println("Current Time: "+Calendar.getInstance().getTime().toString());
								long after5mins = mCalendar.getTimeInMillis()-(5*60*1000);
								ReminderScheduler.schedule(this,after5mins,"MLEADS","Reminder: Meeting starts in 5 minutes",reminderBaseId);
								long after2mins = mCalendar.getTimeInMillis()-(2*60*1000);
								ReminderScheduler.schedule(this,after2mins,"MLEADS","Reminder: Meeting starts in 2 minutes",reminderBaseId + 1);
								ReminderScheduler.schedule(this,mCalendar.getTimeInMillis(),"MLEADS","Reminder: Meeting starts in Now",reminderBaseId + 2);
							}

							// The calendar entry is rewritten only after the alarms are scheduled,
							// and only on a successful server update.
							addCalendarEvent(sSubject,sLocation, sMeetingDate, sStartTime, sEndTime, sNotes);
							bResult= true;
						}
						else {
							if (updateMeetingJson.optString("error") != null)
								updateMeetingJson.optString("error");
							bResult =false;
						}
					}
					else{
					bResult =false;
					}
				}
				else {
				bResult =false;
				}
		}catch(Exception ex ){ex.toString();}
		finally{
			if (db != null)
				db.close();
		}
    	return bResult;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try{
			if(requestCode==1){
				// -1 is Activity.RESULT_OK; a cancelled screen leaves the note and leads
				// unchanged.
				if(resultCode == -1){
					if(data!=null){
					if(data.getStringExtra("note")!=null)
						note = data.getStringExtra("note");
					}
				}
			}else if(requestCode == 100){
				if(resultCode==-1){
					if(data!=null){
					if(data.getStringExtra("returnKey1")!=null) {
						// returnKey1 is display text shown in both lead views, while returnKey2
						// goes to the shared selectedLeads value.
						leadsView.setText(data.getStringExtra("returnKey1"));
						multipleLeadsView.setText(data.getStringExtra("returnKey1"));
					}
					if(data.getStringExtra("returnKey2")!=null)
						AppConstants.selectedLeads = data.getStringExtra("returnKey2");
					}
				}
			}
		}catch (Exception e) {e.toString();}
	}
	
	/**
	 * Sets exact, wake-up alarms that broadcast to NotificationPublisher with the notification id,
	 * title and message as extras.
	 */
	public static class ReminderScheduler {

	    /**
	     * requestId serves as both the PendingIntent request code and the notification id.
	     * Scheduling again with the same id replaces that alarm.
	     */
	    public static void schedule(Context context, long timeInMillis, String title, String message, int requestId) {
	        Intent notificationIntent = new Intent(context, NotificationPublisher.class);
	        notificationIntent.putExtra("notification_id", requestId);
	        notificationIntent.putExtra("notification_title", title);
	        notificationIntent.putExtra("notification_message", message);

	        // FLAG_UPDATE_CURRENT puts the new extras into an existing PendingIntent with the same
	        // request code instead of keeping the old ones.
	        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestId, notificationIntent,
	                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

	        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	        if (alarmManager != null) {
	        	// Cancelling first clears any alarm already pending under this id before the new
	        	// time is set.
	        	alarmManager.cancel(pendingIntent);
	            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
	                // From API 23 this variant is needed for the alarm to fire at its exact time
	                // even while the device is idle in Doze.
	                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timeInMillis, pendingIntent);
	            } else {
	                alarmManager.setExact(AlarmManager.RTC_WAKEUP, timeInMillis, pendingIntent);
	            }
	        }		
	    }

	   
	}
	@Override
	public void onTrimMemory(int level) {
	    super.onTrimMemory(level);
	}

}
