/*
 * Shows the meeting list: rows are appended to a vertical layout through addMeetingItem, an action
 * strip offers add, edit, delete and view actions gated by the user's role, and a chosen meeting's
 * calendar event can be removed. Loading is driven from onResume: when a network is available and
 * the shared AppConstants.refreshMeetingList flag is set, the flag is cleared, a progress dialog
 * appears and a MeetingLoadTask runs on a new thread. The public fields holding the selected
 * meeting's title, location, date and start time are what deleteCalendarEvent reads.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.meeting;

import crash.CrashHandler;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CalendarContract;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import de.WindowUtils;
import ui.ActionStripTouchListener;

import ae.DialogDismissListener;

import ee.AppConstants;

import database.DatabaseHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

import me.MeetingTouchListener;
import me.ConfirmClickListener;

import org.json.JSONArray;
import org.json.JSONObject;

import pe.MeetingFocusListener;

import ue.MeetingActionListener;
import ue.MeetingLoadTask;

public class MeetingScheduleListActivity extends Activity {
	/**
	 * Zero, used as the child-count threshold and loop start in resetItemBackgrounds and passed to
	 * MeetingLoadTask.
	 */
	public static final int DEFAULT_VALUE = 0;
	public DatabaseHelper meetingDbHelper=null;
	public LinearLayout actionStripLayout=null;
	/**
	 * deleteCalendarEvent joins meetingDate and startTime as "MM/dd/yyyy HH:mm" and matches
	 * meetingTitle and meetingLocation exactly, so these must hold the chosen meeting's values in
	 * those forms before it runs.
	 */
	public String selectedMeetingId=null,meetingTitle="",meetingLocation="",startTime="",meetingDate="",endTime="";
	public AppUtils appUtils=null;
	public JSONObject jsonObject;
	public JSONArray jsonArray;
	public Handler handler;
	public LayoutInflater layoutInflater;
	public LinearLayout meetingListLayout,addLayout;
	public ImageView noMeetingsImage;
	public ProgressDialog progressDialog;
	public String sessionKey;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(
				MeetingScheduleListActivity.this));
 
        setContentView(R.layout.meetinglist);
        
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_primary1));
        
        addLayout = findViewById(R.id.add);
        sessionKey=AppConstants.sessionKey;
 
        Button BackButton = findViewById(R.id.BackButton21);        
        noMeetingsImage = findViewById(R.id.no_meetings);
        handler=new Handler();
        layoutInflater=getLayoutInflater();
        meetingListLayout = findViewById(R.id.meetingLinearLayout);
        meetingDbHelper=new DatabaseHelper(MeetingScheduleListActivity.this);
        
        //Go Back Button
        BackButton.setOnClickListener(new MeetingActionListener(MeetingScheduleListActivity.this,1));

		actionStripLayout = findViewById(R.id.ActionStripAbsoluteLayout);
		actionStripLayout.setOnTouchListener(new ActionStripTouchListener(MeetingScheduleListActivity.this));

		/*
		 * For Delete
		 */
		ImageView DeleteImageView = findViewById(
				R.id.deleteMeeting);
		if (DeleteImageView != null)
			DeleteImageView.setOnClickListener(new MeetingActionListener(this,2));

		/*
		 * For Edit
		 */
		ImageView EditImageView = findViewById(
				R.id.editMeeting);
		if (EditImageView != null)
			EditImageView.setOnClickListener(new MeetingActionListener(this,3));
		/*
		 * For View
		 */
		ImageView viewMeetingImageView = findViewById(
				R.id.ViewMeeting);
		if (viewMeetingImageView != null)
			viewMeetingImageView.setOnClickListener(new MeetingActionListener(this,4));
        
		// Full-access users keep add, edit and delete and lose the view icon; every other role
		// keeps only view. The role comparison ignores case.
		if(AppUtils.userType.equalsIgnoreCase(AppUtils.fullAccessRole)){
			viewMeetingImageView.setVisibility(View.GONE);
		}else{
			addLayout.setVisibility(View.GONE);
			if (EditImageView != null)
				EditImageView.setVisibility(View.GONE);
			DeleteImageView.setVisibility(View.GONE);
		}
		
		
		// Makes the first onResume after creation load the list, since onResume loads only while
		// this flag is set.
		AppConstants.refreshMeetingList=true;
		
		new Handler();
		 appUtils=(AppUtils)getApplication();
			appUtils.context = MeetingScheduleListActivity.this;

			appUtils.getApplicationContext();
			appUtils.applyRegularFont(this.findViewById(R.id.spnrlabel));
		addLayout.setOnClickListener(new MeetingActionListener(this,0));
		
 
    }

    
    
	@Override
	public void onResume(){
 
                // A row selected before the pause is deselected on return: the strip is hidden and
                // row backgrounds restored.
                if(actionStripLayout.getVisibility() == View.VISIBLE)
				{
					actionStripLayout.setVisibility(View.INVISIBLE);
					resetItemBackgrounds();
				}
                
                
                if(appUtils.isNetworkAvailable())
				{
					if(AppConstants.refreshMeetingList)
					{
						// Cleared before the load starts, so later resumes do not reload until
						// something sets the flag true again.
						AppConstants.refreshMeetingList=false;
						
						progressDialog = new ProgressDialog(MeetingScheduleListActivity.this);
						progressDialog = new ProgressDialog(MeetingScheduleListActivity.this);
						progressDialog.setCancelable(false);
						progressDialog.show();
						progressDialog.setContentView(R.layout.loding_layout);
					   	WindowUtils.applyBackground(0, progressDialog.getWindow());
					   	
					   	try{
					   		
						// The load runs off the main thread; nothing in this method waits for it
						// or closes the progress dialog.
						Thread	  eventThread = new Thread(new MeetingLoadTask(this,DEFAULT_VALUE));
							eventThread.start();
					   	}
					   	catch(Exception ex)
					   	{

							ex.toString();
					   	}
						
					}
				}
				else
				{
					// Limits the offline error to one dialog until the flag is reset.
					if(!AppConstants.noInternetShown)
					{
						appUtils.showErrorDialog(AppUtils.noInternetMessage);
						AppConstants.noInternetShown=true;
					}
				}
        super.onResume();
    }
	
	/**
	 * Builds one row from the new_meeting_list layout, fills whichever text views exist and
	 * appends it to meetingListLayout, so rows appear in call order. Any exception drops the row
	 * without notice.
	 */
	@SuppressLint({"InflateParams", "ClickableViewAccessibility"})
	public final void addMeetingItem(String Description,String Subject,String EventLocation,String EventDate,String Start_Time,String End_Time,String Value)
	{
		try{
			
			meetingDbHelper.open();
			meetingDbHelper.open();
			if (layoutInflater != null)
			{
				// Inflated without a parent, so addView gives the row the list's default layout
				// parameters.
				ConstraintLayout meetingItem = (ConstraintLayout)layoutInflater.inflate(R.layout.new_meeting_list, null);

				TextView valStartTimeTextView = meetingItem.findViewById(R.id.meetingstartTimeTextView);
				TextView valEndTimeTextView = meetingItem.findViewById(R.id.meetingendTimeTextView);    
				final TextView subjectTextView = meetingItem.findViewById(R.id.meetingSubjectTextView); 
				final TextView valLocationTextView = meetingItem.findViewById(R.id.meetingLocationTextView);  
				TextView valDateTextView = meetingItem.findViewById(R.id.meetingDateTextView);            
				
				if (subjectTextView != null)
				{	
					subjectTextView.setText(Subject);
				}
				if (valLocationTextView != null)
				{
					valLocationTextView.setText(EventLocation);
				}

				if (valDateTextView != null)
					valDateTextView.setText(AppUtils.reformatDate(EventDate,"MMM dd, yyyy","MM/dd/yyyy"));
                
				if(valStartTimeTextView != null)
					valStartTimeTextView.setText(formatTime(Start_Time));

				if(valEndTimeTextView != null)
					valEndTimeTextView.setText(formatTime(End_Time));

				meetingItem.setTag(Description);
				meetingItem.setFocusable(true);

				// Both listeners receive this row's values; Start_Time is passed before EventDate
				// here, unlike this method's parameter order.
				meetingItem.setOnFocusChangeListener(new MeetingFocusListener(MeetingScheduleListActivity.this,Description,Subject,EventLocation,Start_Time,EventDate,Value));
				meetingItem.setOnTouchListener(new MeetingTouchListener(MeetingScheduleListActivity.this,Description,Subject,EventLocation,Start_Time,EventDate,Value));
				meetingListLayout.addView(meetingItem);
			}
		}
		catch(Exception Ex)
		{

			Ex.toString();
		}
	}
	/**
	 * Converts 24-hour "HH:mm" text to "hh:mm a": "14:05" gives "02:05 PM" in an English locale.
	 * Parsing reads from the start, so "14:05:00" also works; null or unparseable input prints a
	 * stack trace and returns an empty string.
	 */
	public String formatTime(String time)
	{
		try{
		SimpleDateFormat _24HourSDF = new SimpleDateFormat("HH:mm");
		SimpleDateFormat _12HourSDF = new SimpleDateFormat("hh:mm a");
		Date _24HourDt = _24HourSDF.parse(time);
		System.out.println(_24HourDt);
		System.out.println(_12HourSDF.format(_24HourDt));
		 
		
		return _12HourSDF.format(_24HourDt);
		
		
		}catch (Exception e) {
			
			e.printStackTrace();
			
		}
		
		
		
		return "";
	}

	/**
	 * Deletes the calendar event matching meetingTitle, meetingLocation and the start instant
	 * built from meetingDate and startTime. On API level 21 and below it resolves the provider
	 * prefix, lists calendars with selected=1 and uses the first id; above that it deletes from
	 * CalendarContract.Events with calendar_id 1.
	 */
	public final void deleteCalendarEvent() {
		int i;
		if(Build.VERSION.SDK_INT <= 21)
		{



			Cursor c = null;
			ContentResolver cr = getContentResolver();

			Uri uri = Uri.parse(getCalendarUriPrefix(MeetingScheduleListActivity.this)
					+ "calendars");

			String selection = "selected=1";
			c = cr.query(
					uri,
					new String[] { "_id", "displayName" }, selection,
					null, null);

			// On an empty result moveToFirst fails and the else branch closes the cursor;
			// otherwise exactly getCount rows are read.
			if(c != null && c.moveToFirst()){
				String[] calNames = new String[c.getCount()];
				int []ids =  new int[c.getCount()];
				for (i = 0; i < calNames.length; i++)
				{
					ids[i] = c.getInt(0);
					calNames[i] = c.getString(1);
					c.moveToNext();
				}
				c.close();
				// Only ids[0], the first selected calendar, is used in the delete.
				if (ids.length>0){
					long startIstTime = 0;
					Date date;
					try {
						// Parsed in the device's default time zone into epoch milliseconds to
						// compare with dtstart; if parsing fails startIstTime stays 0.
						date = (new SimpleDateFormat(
								"MM/dd/yyyy HH:mm")).parse(meetingDate+" "+startTime);
						startIstTime = Objects.requireNonNull(date).getTime();
					} catch (ParseException e) {

						e.toString();
					}



					getContentResolver()

							.delete(Uri.parse(getCalendarUriPrefix(MeetingScheduleListActivity.this) + "events"),
									"calendar_id=? and title=? and eventLocation=? and dtstart=?", new String[] {String.valueOf(ids[0]),meetingTitle,meetingLocation,String.valueOf(startIstTime)});

				}
			} else if (c != null) {
				c.close();
			}
		} else
		{

			long startIstTime = 0;
			Date date;
			try {
				date = (new SimpleDateFormat(
						"MM/dd/yyyy HH:mm")).parse(meetingDate+" "+startTime);
				startIstTime = Objects.requireNonNull(date).getTime();
			} catch (ParseException e) {

				e.toString();
			}

			 this.getContentResolver()
					.delete(CalendarContract.Events.CONTENT_URI,"calendar_id=? and title=? and eventLocation=? and dtstart=?",
							new String[]{String.valueOf(1),meetingTitle,meetingLocation,String.valueOf(startIstTime)});

		}
	}
	public final String getCalendarUriPrefix(Activity myActivity)
	{
		String calendarUriPrefix = null;
		Uri calendars = Uri.parse("content://calendar/calendars");
		Cursor managedCursor = null;
		try {
			managedCursor = myActivity.managedQuery(calendars, null, null, null,
					null);
		} catch (Exception e) {

		}

		if (managedCursor != null) {
			calendarUriPrefix = "content://calendar/";
		} else {
			calendars = Uri.parse("content://com.android.calendar/calendars");
		  try {
				managedCursor = myActivity.managedQuery(calendars, null, null,
						null, null);
			} catch (Exception e) {

			}
		    if (managedCursor != null) {
		        calendarUriPrefix = "content://com.android.calendar/";
		    }
		}
		return calendarUriPrefix;
	}
	
	/**
	 * Resets every row to AppUtils.eventRowBackground, undoing a selection highlight; with no rows
	 * nothing happens, and errors are ignored.
	 */
	public void resetItemBackgrounds()
	{
		try
		{
			 
			if (meetingListLayout != null)
			{
				if (meetingListLayout.getChildCount() > DEFAULT_VALUE)
				{
					int noViews = meetingListLayout.getChildCount();
	
					for (int i = DEFAULT_VALUE; i < noViews; i++)
					{
						View itemLayout = meetingListLayout.getChildAt(i);
						itemLayout.setBackgroundDrawable(AppUtils.eventRowBackground);
					}
				}
			}
	 
		}
		catch (Exception Ex)
		{

			Ex.toString();
		}
	}
	


	/**
	 * Shows the shared popup layout centered at wrap-content size with only an OK button, which
	 * dismisses it through DialogDismissListener; being non-cancelable, back or outside taps do
	 * not close it.
	 */
	public void showAlertDialog(String title, String message)
	{
		try{
			final Dialog	dialog = new Dialog(MeetingScheduleListActivity.this,R.style.dialog);
			dialog.setContentView(R.layout.popup);
			dialog.setCancelable(false);
			 
			Button cancelButton=(Button)dialog.findViewById(R.id.btnCancel);
			Button ok=(Button)dialog.findViewById(R.id.btnOk);
			TextView txtMessage = dialog.findViewById(R.id.txtMessage);
			TextView txtTitle=(TextView)dialog.findViewById(R.id.txtTitle);
			txtMessage.setText(message);
			txtTitle.setText(title);
			 
			
			WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
			params.gravity = Gravity.CENTER;
			params.width = WindowManager.LayoutParams.WRAP_CONTENT;
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			dialog.getWindow().setAttributes(params);
			dialog.show();
			cancelButton.setVisibility(View.GONE);
			
			
			ok.setOnClickListener(new DialogDismissListener(this,dialog));
			
		 	
		}catch(Exception ex)
		{

			ex.toString();
		}
	}
	
	
	/**
	 * Same popup relabeled Yes and No: No dismisses the dialog, while Yes hands the dialog,
	 * meetingId and trueFalse to ConfirmClickListener.
	 */
	public void showConfirmDialog(String title,String message,String meetingId,String trueFalse)
	 {
	    try{
	    final Dialog   dialog23 = new Dialog(this,R.style.dialog);
	    dialog23.setContentView(R.layout.popup);
	    dialog23.setCancelable(false);
	     
	    Button cancelButton=dialog23.findViewById(R.id.btnCancel);
	    Button ok=dialog23.findViewById(R.id.btnOk);
	    ok.setText(getString(R.string.YesButtonLabel));
	    cancelButton.setText(getString(R.string.NoButtonLabel));
	    TextView txtMessage = dialog23.findViewById(R.id.txtMessage);
	    TextView txtTitle=(TextView)dialog23.findViewById(R.id.txtTitle);
	    txtMessage.setText(message);
	    txtTitle.setText(title);
	     
	    WindowManager.LayoutParams params = dialog23.getWindow().getAttributes();
	    params.gravity = Gravity.CENTER;
	    params.width = WindowManager.LayoutParams.WRAP_CONTENT;
	    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
	    dialog23.getWindow().setAttributes(params);
	    dialog23.show();
	    
	     cancelButton.setOnClickListener(new de.DialogDismissListener(dialog23, 16));
	     ok.setOnClickListener(new ConfirmClickListener(this,dialog23,meetingId,trueFalse));
	   }
	     catch (Exception ex)
	    {

	         ex.toString();
	    }
	  }
	
	/**
	 * finish() only schedules teardown, so hiding the strip afterwards still runs; any exception
	 * is ignored.
	 */
	@Override
	public void onBackPressed() 
	{
		 
		try
		{
			finish();
			actionStripLayout.setVisibility(View.INVISIBLE);
		} 
		catch(Exception Ex)
		{

			Ex.toString();
		}
	}
	


	@Override
	public void onTrimMemory(int level){
		super.onTrimMemory(level);
	}


 
}
