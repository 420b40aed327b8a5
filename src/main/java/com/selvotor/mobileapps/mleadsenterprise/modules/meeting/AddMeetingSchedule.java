/*
 * Runs the screen for adding a meeting. It collects a subject, location, date, start and end
 * times, attendee leads, a note and an optional alarm time, and checks them in validateFields
 * before a save starts. The save button runs MeetingSaveRunnable on a new thread and guards repeat
 * taps with isSaving. saveMeeting posts the meeting to the web service. When the server answers
 * "YES", it schedules three local alarm notifications through ReminderScheduler and adds an event
 * with a reminder to the device calendar, then stores a local SQLite record. Selected lead ids
 * live in the static AppConstants.leadIds, and note and lead selections come back through
 * onActivityResult.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.meeting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CalendarContract;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.selvotor.mobileapps.mleadsenterprise.NoteActivity;
import com.selvotor.mobileapps.mleadsenterprise.NotificationPublisher;
import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.event.SelectLeads;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import androidx.core.content.ContextCompat;

import ee.AppConstants;
import ee.MeetingRecord;

import database.DatabaseHelper;

import de.WindowUtils;

import crash.CrashHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;
import java.util.TimeZone;

import listeners.AlarmTimeCancelListener;
import listeners.AlarmTimeOkListener;
import listeners.DateCancelListener;
import listeners.DateChangedListener;
import listeners.DateOkListener;
import listeners.StartTimeBoundsListener;
import listeners.MeetingSaveRunnable;
import listeners.SingleTimeChangedListener;
import listeners.EndTimeBoundsListener;
import listeners.TimeCancelListener;
import listeners.TimeOkListener;
import listeners.ViewClickListener;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import ne.StringUtils;

/**
 * Fields are public so that the static showTimePicker, and the listener objects built with this
 * activity, can read and write the form state.
 */
public class AddMeetingSchedule extends Activity {
	/**
	 * startTime and endTime hold the chosen "H:mm" values that showTimePicker and minutesOfDay
	 * parse, while startTimeDisplay and endTimeDisplay are the fields the user taps; date holds
	 * text parsed as MM/dd/yyyy.
	 */
	public EditText date  = null, endTimeDisplay = null, location = null, 
			startTime = null, endTime = null, startTimeDisplay = null, subject = null, alarmTime = null;
	public Button noteButton = null, backButton = null, saveButton = null;
	/**
	 * Filled from NoteActivity's result (request code 5); it is sent back to NoteActivity in a
	 * bundle only when it is non-empty.
	 */
	public String note = "";
	public static final int MODE_NONE = 0;
	/**
	 * Set from the server's "error" field when the add-meeting status is not "YES"; it stays ""
	 * when the server gives no error text.
	 */
	public String errorMessage="";
	/**
	 * Created by showLoading and closed by dismissLoading.
	 */
	public ProgressDialog progressDialog;
	public TextView leadsText;
	public EditText leads;
	public EditText reminderTime;
	/**
	 * The text view currently highlighted by toggleSelection, or null when none is selected.
	 */
	public TextView selectedTextView = null;
	public AppUtils appUtils = null;
	public DatabaseHelper dbHelper = null;
	/**
	 * Created on the UI thread in onCreate, so work posted to it from the save thread runs on the
	 * UI thread.
	 */
	public android.os.Handler handler;
	/**
	 * Set true just before the save thread starts; while it is true, a further tap on Save only
	 * shows a wait message.
	 */
	public boolean isSaving = false;
	public boolean isSaveQueued = false;
	/**
	 * Written by showTimePicker when the date field is non-empty; the parsed date is midnight of
	 * that day, so choosing today gives false because midnight is already past.
	 */
	public boolean isDateInFuture = false;

	/**
	 * Builds the form, points the shared AppUtils at this activity, resets the lead selection to
	 * the defaults and attaches all click and touch handlers.
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Installed as the default handler, so it also covers uncaught exceptions on the save
		// thread started below.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		setContentView(R.layout.add_meeting_schedule);

		// Set status bar color dynamically
		{
			// setStatusBarColor only takes effect when the window draws the system bar backgrounds
			// and the translucent status flag is cleared, hence the two flag calls first.
			Window window = this.getWindow();

			// clear FLAG_TRANSLUCENT_STATUS flag:
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			// finally change the color
			window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_primary1));
		}
		TextView textView1 = findViewById(R.id.textView1);
		TextView textView2 = findViewById(R.id.textView2);
		TextView textView3 = findViewById(R.id.textView3);
		TextView textView4 = findViewById(R.id.textView4);
		TextView textView5 = findViewById(R.id.textView5);
		TextView textView6 = findViewById(R.id.textView6);
		TextView textView7 = findViewById(R.id.textView7);
		TextView textView8 = findViewById(R.id.textView8);

		// Each of the eight text views gets its own ViewClickListener with an index from 0 to 7
		// matching its position.
		textView1.setOnClickListener(new ViewClickListener(AddMeetingSchedule.this, textView1, 0));
		textView2.setOnClickListener(new ViewClickListener(AddMeetingSchedule.this, textView2, 1));
		textView3.setOnClickListener(new ViewClickListener(AddMeetingSchedule.this, textView3, 2));
		textView4.setOnClickListener(new ViewClickListener(AddMeetingSchedule.this, textView4, 3));
		textView5.setOnClickListener(new ViewClickListener(AddMeetingSchedule.this, textView5, 4));
		textView6.setOnClickListener(new ViewClickListener(AddMeetingSchedule.this, textView6, 5));
		textView7.setOnClickListener(new ViewClickListener(AddMeetingSchedule.this, textView7, 6));
		textView8.setOnClickListener(new ViewClickListener(AddMeetingSchedule.this, textView8, 7));
		// The Application object is cast to AppUtils and its context set to this activity;
		// onResume repeats this on every return to the foreground.
		appUtils = (AppUtils) this.getApplication();
		appUtils.context = this;
		appUtils.getApplicationContext();

		// Database initialisation
		dbHelper = new DatabaseHelper(this);
		date = (EditText) findViewById(R.id.edtDate);
		endTime = (EditText) findViewById(R.id.edtET);
		// End time cannot be typed; it is only filled through the picker opened from
		// endTimeDisplay.
		endTime.setEnabled(false);
		alarmTime = (EditText) findViewById(R.id.edtAlarmTime);
		location = (EditText) findViewById(R.id.edtLocation);
		startTime = (EditText) findViewById(R.id.edtST);
		startTimeDisplay = (EditText) findViewById(R.id.edtST_display);
		endTimeDisplay = (EditText) findViewById(R.id.edtET_display);
		subject = (EditText) findViewById(R.id.edtSubject);
		noteButton = (Button) findViewById(R.id.btnNote);
		backButton = (Button) findViewById(R.id.imgTopBackButton);
		saveButton = (Button) findViewById(R.id.SaveButton);
		leadsText = (TextView) findViewById(R.id.txtmultipleLeads);
		leadsText.setText(AppConstants.defaultLeads);
		leads = (EditText) findViewById(R.id.leads);
		reminderTime = (EditText) findViewById(R.id.edtReminderTime);
		// Every new screen starts from the default leads, discarding any ids left in
		// AppConstants.leadIds by an earlier selection.
		leads.setText(AppConstants.defaultLeads);
		AppConstants.leadIds = AppConstants.defaultLeadIds;
		handler = new Handler();

		//Back Button Functionality
		backButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Runs on the first touch event, not on a completed click, and returns false so
				// the event is not consumed.
				AppConstants.isMeetingOpen = false;
				finish();
				return false;
			}
		});

		//Save Meeting on Click of Save Button 
		saveButton.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Stop any further user-triggered saves if already
					// saving/queued
					if (validateFields()) {
						// Only the first valid tap starts a thread; isSaving stays true
						// afterwards, so later taps get the wait toast instead of a second upload.
						if (!isSaving) {
							isSaving = true;
							// Show Waiting dialog ONLY when actually saving starts
							showLoading();
							// Mode 0 is passed through to MeetingSaveRunnable. The save runs on a plain
							// thread, so UI work from it must be posted through handler.
							new Thread(new MeetingSaveRunnable(AddMeetingSchedule.this, 0)).start();
						} else {
							Toast.makeText(AddMeetingSchedule.this,
									getString(R.string.wait_while_save_message), Toast.LENGTH_LONG).show();
						}
					}
				} catch (Exception e) {
					System.out.println("Error on Add Meeting click : " + e);
					e.printStackTrace();
				}
			}
		});

		//To Click event, DatePicker 
		date.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder myDateDialog = null;
				try {
					LayoutInflater inflater = LayoutInflater.from(AddMeetingSchedule.this);
					View inflaterView = inflater.inflate(R.layout.date, null);
					myDateDialog = new AlertDialog.Builder(AddMeetingSchedule.this);
					myDateDialog.setView(inflaterView);

					final DatePicker datePicker = (DatePicker) inflaterView.findViewById(R.id.DatePicker01);
					// Disables every TextView inside the picker, including its editable fields, so
					// the date can be changed only through the picker controls and not by typing.
					disableTextViews(datePicker);

					// Start the picker on today's date
					Calendar calendar = Calendar.getInstance();
					int year = calendar.get(Calendar.YEAR);
					int month = calendar.get(Calendar.MONTH);
					int day = calendar.get(Calendar.DAY_OF_MONTH);
					// The picker opens on today, and DateChangedListener receives today's year,
					// month and day along with the picker.
					datePicker.init(year, month, day, new DateChangedListener(AddMeetingSchedule.this, year, datePicker, month, day));

					// DateOkListener takes the picker so it can read the chosen date on confirm;
					// cancel goes to DateCancelListener.
					myDateDialog.setPositiveButton(getResources().getString(R.string.confirm), new DateOkListener(AddMeetingSchedule.this, datePicker));
					myDateDialog.setNegativeButton(getResources().getString(R.string.button_cancel), new DateCancelListener(AddMeetingSchedule.this));
				} catch (Exception e) {
					e.printStackTrace();
				}
				myDateDialog.show();
			}
		});

		startTimeDisplay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showTimePicker(AddMeetingSchedule.this, startTime, 1);
			}
		});

		endTimeDisplay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An end time is meaningless without a start time, and showTimePicker mode 2
				// parses startTime unconditionally, so an empty start time is stopped here with an
				// alert.
				if(startTime.getText().toString().equalsIgnoreCase("")) {

					appUtils.showAlertDialog(getString(R.string.app_name), getString(R.string.TIME_VALIDATION_START_TIME));
				} else {

					showTimePicker(AddMeetingSchedule.this, endTime, 2);
				}
			} 
		});

		//For alarm on Current meeting
		alarmTime.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AlertDialog.Builder alarmDialog = null;
				try {
					LayoutInflater inflater = LayoutInflater.from(AddMeetingSchedule.this);
					// Reuses the same time layout as the start and end pickers, shown in 12-hour
					// mode and starting at the current time.
					View inflaterView = inflater.inflate(R.layout.time, null);
					alarmDialog = new AlertDialog.Builder(AddMeetingSchedule.this);
					alarmDialog.setView(inflaterView);

					// Reuse the TimePicker layout
					final TimePicker timePicker = (TimePicker) inflaterView.findViewById(R.id.TimePicker01);
					// The chosen time is confirmed into reminderTime and into alarmTime.
					timePicker.setIs24HourView(false); // Sets AM/PM by default

					// Initial time set to current time
					Calendar c = Calendar.getInstance();
					int hour = c.get(Calendar.HOUR_OF_DAY);
					int minute = c.get(Calendar.MINUTE);

					timePicker.setCurrentHour(hour);
					timePicker.setCurrentMinute(minute);

					// Confirm the chosen time into the reminder field
					alarmDialog.setPositiveButton(getResources().getString(R.string.button_ok), new AlarmTimeOkListener(AddMeetingSchedule.this, timePicker, reminderTime));

					alarmDialog.setNegativeButton(getResources().getString(R.string.button_cancel), new AlarmTimeCancelListener(AddMeetingSchedule.this));

				} catch (Exception e) {
					// Any failure while building the dialog is shown to the user as a "Data Error"
					// alert.
					appUtils.showAlertDialog("Data Error", e.toString());
				}
				alarmDialog.show();
			}
		});


		//Meting Attenders
		leads.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Passes the current ids so SelectLeads can show them, and "Meeting" as the
				// caller; request code 100 is handled in onActivityResult.
				Intent i = new Intent(AddMeetingSchedule.this, SelectLeads.class);
				i.putExtra("leadid", String.valueOf(AppConstants.leadIds));
				i.putExtra("Where", "Meeting");
				startActivityForResult(i, 100);

			}
		});

		noteButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try {
					// Only the finger-up event opens the note screen, so a single tap does not
					// start it twice for the down and up events.
					if (event.getAction() == MotionEvent.ACTION_UP) {
						NoteActivity.noteMode = 0;
						try {

							String notes="";
							Bundle b=null;
							if (note!=null && !note.equals("")) {
								b = new Bundle();
								notes = note;
								b.putString("note", notes);
							}
							// The bundle is null when there is no note yet; the result returns
							// under request code 5.
							appUtils.startActivityForResultWithBundle(NoteActivity.class,
									AddMeetingSchedule.this, b, 5);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}
		});
	}

	@Override
	public void onResume() {
		// Repeated here because the shared AppUtils context must point back to this activity
		// whenever it returns to the foreground.
		appUtils = (AppUtils) this.getApplication();
		appUtils.context = this;
		appUtils.getApplicationContext();
		super.onResume();
	}

	//This method is responsible for show the time picker dialogue
	public static void showTimePicker(AddMeetingSchedule schedule, EditText timeEdit, int mode) {
		AlertDialog.Builder myDateDialog = null;
		try {
			LayoutInflater inflater = LayoutInflater.from(schedule); 
			View inflaterView = inflater.inflate(R.layout.time, null); 
			myDateDialog = new AlertDialog.Builder(schedule); 
			myDateDialog.setView(inflaterView);

			final TimePicker timePicker = (TimePicker) inflaterView.findViewById(R.id.TimePicker01);
			timePicker.setIs24HourView(false);

			// Remember whether the chosen date lies after the current time
			final Date currentDate = new Date();
			// An empty date leaves isDateInFuture unchanged from its last value.
			String dateStr = schedule.date.getText().toString();
			if (!dateStr.equalsIgnoreCase("")) {
				SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
				Date d;
				try {
					// MM/dd/yyyy is tried first; if that fails, MM-dd-yyyy is tried, and a second
					// failure propagates to the outer catch.
					d = format.parse(dateStr);
				} catch (Exception ex) {
					// try MM-dd-yyyy
					format = new SimpleDateFormat("MM-dd-yyyy");
					d = format.parse(dateStr);
				}
				schedule.isDateInFuture = d.after(currentDate);
			}
			switch (mode) {
				case 1: // Start time selection
					// With no end time chosen yet, the only bound is the current time, passed to
					// SingleTimeChangedListener as hour and minute.
					if(schedule.endTime.getText().toString().equalsIgnoreCase("")) {
						String st = schedule.startTime.getText().toString();
						if (!st.equalsIgnoreCase("")) {
							// "H:mm" is split at the colon; for example, "9:05" gives hour 9 and
							// minute 5.
							int startHour = Integer.parseInt(st.substring(0, st.indexOf(":")));
							int startMinute = Integer.parseInt(st.substring(st.indexOf(":") + 1));
							timePicker.setCurrentHour(startHour);
							timePicker.setCurrentMinute(startMinute);
						}
						Date date = new Date();
						final int currentHour = date.getHours();
						final int currentMinute = date.getMinutes();
						timePicker.setOnTimeChangedListener(new SingleTimeChangedListener(schedule, currentHour, currentMinute));
					} else {
						String st = schedule.startTime.getText().toString();
						if (!st.equalsIgnoreCase("")) {
							int startHour = Integer.parseInt(st.substring(0, st.indexOf(":")));
							int startMinute = Integer.parseInt(st.substring(st.indexOf(":") + 1));
							timePicker.setCurrentHour(startHour);
							timePicker.setCurrentMinute(startMinute);
						}
						String et = schedule.endTime.getText().toString();
						// These stay 0 when no end time exists, although this branch is only
						// reached when endTime is non-empty.
						int endHour = 0, endMinute = 0;
						if (!et.equalsIgnoreCase("")) {
							endHour = Integer.parseInt(et.substring(0, et.indexOf(":")));
							endMinute = Integer.parseInt(et.substring(et.indexOf(":") + 1));
						}
						Date now = new Date();
						final int maxHour = now.getHours();
						final int maxMinute = now.getMinutes();
						timePicker.setOnTimeChangedListener(new StartTimeBoundsListener(schedule, endHour, endMinute, maxHour, maxMinute));
					}
					break;

				case 2: // End time selection
					String st = schedule.startTime.getText().toString();
					// Requires a non-empty "H:mm" start time, which the endTimeDisplay handler
					// checks before calling with mode 2.
					int startHour = Integer.parseInt(st.substring(0, st.indexOf(":")));
					int startMinute = Integer.parseInt(st.substring(st.indexOf(":") + 1));
					String et = schedule.endTime.getText().toString();
					// The picker reopens on the previous end time if there is one; otherwise it
					// starts at the start time.
					if (!et.equalsIgnoreCase("")) {
						int endHour = Integer.parseInt(et.substring(0, et.indexOf(":")));
						int endMinute = Integer.parseInt(et.substring(et.indexOf(":") + 1));
						timePicker.setCurrentHour(endHour);
						timePicker.setCurrentMinute(endMinute);
					} else {
						timePicker.setCurrentHour(startHour);
						timePicker.setCurrentMinute(startMinute);
					}
					// EndTimeBoundsListener receives the start time so it can bound the end time
					// against it.
					timePicker.setOnTimeChangedListener(new EndTimeBoundsListener(schedule, startHour, startMinute));
					break;
				}

			// TimeOkListener receives the target field and the mode, so one listener class serves
			// both start and end.
			myDateDialog.setPositiveButton(schedule.getResources().getString(R.string.button_ok), new TimeOkListener(schedule, timePicker, timeEdit, mode));
			myDateDialog.setNegativeButton(schedule.getResources().getString(R.string.button_cancel), new TimeCancelListener(schedule)); 
		} catch (Exception e) {
			schedule.appUtils.showAlertDialog("Data Error", e.toString());
		}
		myDateDialog.show(); 
	}

	/**
	 * Walks the view tree depth-first and disables every TextView, including subclasses such as
	 * EditText; nested ViewGroups are searched recursively and other views are left as they are.
	 */
	public final void disableTextViews(ViewGroup parent) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			if (child instanceof TextView) {
				TextView textView = (TextView) child;
				textView.setEnabled(false);
			} else if (child instanceof ViewGroup) {
				disableTextViews((ViewGroup) child);
			}
		}
	}

	// Converts a 24-hour time to 12-hour format with AM/PM
	public String to12HourFormat(String time24) {
		SimpleDateFormat format24 = new SimpleDateFormat("HH:mm");
		SimpleDateFormat format12 = new SimpleDateFormat("hh:mm a"); // Use "hh:mm a" for 12-hour format
		Date date;
		try {
			date = format24.parse(time24);
			System.out.println(date);
			System.out.println(format12.format(date));
			return format12.format(date); // Return the formatted time
		} catch (Exception e) {
			e.printStackTrace();
			return ""; // Handle error case
		}
	}


	//This method is responsible for Save Meeting 
	public boolean saveMeeting(final String leads, final String LeadName, final String subject,
							   final String location, final String date, final String startTime,
							   final String endTime, final String notes, final String reminderTime) {
		boolean result = false;
		try {
			long currentTimeSeconds;
			try {
				System.out.println("Alex Save Meeting Total Leads ID : " 
						+ AppConstants.leadIds + " ,\n  temp Leads : " 
						+ leads);

				// Create and fill in the http post object
				ArrayList<NameValuePair> meeting = new ArrayList<NameValuePair>();
				meeting.add(new BasicNameValuePair("userId", AppUtils.userId));  
				meeting.add(new BasicNameValuePair("subject", subject));
				meeting.add(new BasicNameValuePair("location", location));
				meeting.add(new BasicNameValuePair("leads", leads)); 
				meeting.add(new BasicNameValuePair("meetingDt", date)); 
				meeting.add(new BasicNameValuePair("startTime", startTime)); 
				meeting.add(new BasicNameValuePair("endTime",endTime)); 
				meeting.add(new BasicNameValuePair("reminder",reminderTime));
				if(notes != null) 
					meeting.add(new BasicNameValuePair("note",notes.trim()));
				// One timestamp is used as the created_timestamp parameter, the local record id
				// and the seed for the alarm ids, so all three refer to the same save.
				currentTimeSeconds = AppUtils.currentTimeSeconds();
				meeting.add(new BasicNameValuePair("created_timestamp", ""+currentTimeSeconds)); 
				if (appUtils.isNetworkAvailable()) {
					String addMeetingResponseStr = appUtils.webClient.postJson(
							"https://api.example/MLeads9.7.22/getAddMeeting.php", "addMeeting", meeting);
					// The reply must be a JSON object holding an "addMeeting" object; if that key
					// is missing, optJSONObject gives null and the result is false.
					JSONObject response = new JSONObject(addMeetingResponseStr).optJSONObject("addMeeting");
	                if (response != null) {
	                    String status = response.optString("status");
	                    if (status.equals("YES")) {
							try {
								// The alarms' ids, which double as their request codes, come from this
								// save's timestamp, so another meeting's pending alarms are kept.
								int reminderBaseId = (int) ((currentTimeSeconds % (Integer.MAX_VALUE / 3)) * 3);
								// With no alarm time, the three alarms count back from the meeting
								// start; with one, they count back from the alarm time on the
								// meeting date. For example, a start of "9:30" gives alarms at
								// 9:25, 9:28 and 9:30.
								if(alarmTime.getText().toString().isEmpty()){
									Calendar calendar = Calendar.getInstance();
									SimpleDateFormat inputFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm");
									// 2. Parse the date
									Date eventDate = inputFormat.parse(date +" " +startTime);
									Objects.requireNonNull(eventDate);
									calendar.setTime(eventDate);
									System.out.println("Event Calendar: " + calendar.getTime().toString());
									System.out.println("Current Time: " + Calendar.getInstance().getTime().toString());
									// 3. Get the timestamp (time in milliseconds)
									long startTimeInMillis = calendar.getTimeInMillis();
									// 5 * 60 * 1000 is 300000 ms and 2 * 60 * 1000 is 120000 ms
									// before the start.
									long fiveMinutesBefore = startTimeInMillis - (5 * 60 * 1000);
									long twoMinutesBefore = startTimeInMillis - (2 * 60 * 1000);
									long nowTime = startTimeInMillis;
									// Schedule the notification
									ReminderScheduler.scheduleNotification(AddMeetingSchedule.this, fiveMinutesBefore, "MLEADS", "Reminder: Meeting starts in 5 minutes", reminderBaseId);
									ReminderScheduler.scheduleNotification(AddMeetingSchedule.this, twoMinutesBefore, "MLEADS", "Reminder: Meeting starts in 2 minutes", reminderBaseId + 1);
									ReminderScheduler.scheduleNotification(AddMeetingSchedule.this, nowTime, "MLEADS", "Reminder: Meeting starts in Now", reminderBaseId + 2);
								}else {
									String timeStr = alarmTime.getText().toString();
									Calendar calendar = Calendar.getInstance();
									SimpleDateFormat inputFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm");
									// 2. Parse the date
									Date eventDate = inputFormat.parse(date + " " + timeStr);
									Objects.requireNonNull(eventDate);
									calendar.setTime(eventDate);
									System.out.println("Event Calendar: " + calendar.getTime().toString());
									System.out.println("Current Time: " + Calendar.getInstance().getTime().toString());
									// 3. Get the timestamp (time in milliseconds)
									long startTimeInMillis = calendar.getTimeInMillis();
									long fiveMinutesBefore = startTimeInMillis - (5 * 60 * 1000);
									long twoMinutesBefore = startTimeInMillis - (2 * 60 * 1000);
									long nowTime = startTimeInMillis;
									// Schedule the notification
									ReminderScheduler.scheduleNotification(AddMeetingSchedule.this, fiveMinutesBefore, "MLEADS", "Reminder: Meeting starts in 5 minutes", reminderBaseId);
									ReminderScheduler.scheduleNotification(AddMeetingSchedule.this, twoMinutesBefore, "MLEADS", "Reminder: Meeting starts in 2 minutes", reminderBaseId + 1);
									ReminderScheduler.scheduleNotification(AddMeetingSchedule.this, nowTime, "MLEADS", "Reminder: Meeting starts in Now", reminderBaseId + 2);

								}
								// The calendar event is added only after all three alarms are
								// scheduled, and only on the "YES" path.
								addCalendarEvent(subject, location, date, startTime, endTime, notes);
								result = true;
							} catch (Exception e) {
								// The server already accepted the meeting, so this still counts as saved
								System.out.println("error in add Meedting : " + e);
								e.printStackTrace();
								result = true;
							}
	                    } else {
	                        if (appUtils.isNetworkAvailable()) {
								response.optString("error");
	                            // errorMessage is overwritten only when the server supplies
	                            // non-empty error text.
	                            if (!response.optString("error").equals("")) {
	                                errorMessage = response.optString("error");
	                            }
	                        }
	                        result = false;
	                    }
	                } else {
	                    result = false;
	                }
				}
			} catch (Exception e) {
				System.out.println("error in add Meedting : " + e);
				e.printStackTrace();
				return false;
			}

			try {
				// Add Syncing meeting record only if network is available
				if(appUtils.isNetworkAvailable()) {
					dbHelper.open();
					// The record id is the save timestamp as a string, matching the
					// created_timestamp sent to the server.
					MeetingRecord record = new MeetingRecord
							("" + currentTimeSeconds, AppUtils.userId, leads, LeadName, subject,
									location, date, note, startTime, endTime, 'N', currentTimeSeconds, 0L, reminderTime);
					long rowsAffected;
					try {
						// insertOrThrow raises on a constraint violation; that case, like any
						// other failure, becomes -1 and leaves the result unchanged.
						rowsAffected = dbHelper.database.insertOrThrow("meetingschedule", null,
								dbHelper.getMeetingValues(record));
					} catch (SQLiteConstraintException e) {
						rowsAffected = -1;
					} catch (Exception e) {
						e.printStackTrace();
						rowsAffected = -1;
					}
					if (rowsAffected > -1) {
						result = true;
					}
				}
			} catch (Exception e) {
				System.out.println("error in add Meedting : " + e);
				e.printStackTrace();
			}
		} finally {
			// Runs on every exit, including the early return false, so the database opened above
			// is closed each time.
			if (dbHelper != null) {
				dbHelper.close();  // Always close the database
			}
		}
		return result;
	}


	//Getting to adding task in phones native calendar
	public final void addCalendarEvent(String Subject, String LocationofMeeting, String Date ,
								 String StartTimeOfMeeting, String EndTimeOfMeeting,String NotesAdded){
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;  
		if (currentapiVersion <  android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH){ 
			ContentResolver cr = this.getContentResolver(); 
			// Below API 14, the first calendar marked selected is used, reached through
			// whichever provider authority answers.
			Uri calendars   = Uri.parse(getCalendarProviderUri(this)+"calendars"); 
			Cursor managedCursor = cr.query(calendars, 
					new String[] { "_id", "displayName" }, "selected=1",null, null);  
			// All selected calendars are read into the arrays, but only calId[0] is used for the
			// event.
			if (managedCursor != null && managedCursor.moveToFirst()){
				int[] calId = new int[managedCursor.getCount()];  
				String[] calName = new String[managedCursor.getCount()];  
				int cur = 0; 
				do {  
					calId[cur] = managedCursor.getInt(0);  
					calName[cur] = managedCursor.getString(1);
					cur = cur + 1; 
				} while (managedCursor.moveToNext()); 
				managedCursor.close();  
				if(calId.length>0){ 
					ContentValues event = new ContentValues();  
					event.put("calendar_id", calId[0]);   
					event.put("title", Subject);  
					event.put("description", NotesAdded);
					event.put("eventLocation", LocationofMeeting); 
					long Starttime = 0;
					long Endtime = 0;

					try {
						//Start Date
						Date stDate = new SimpleDateFormat("MM/dd/yyyy HH:mm").parse(Date +" " +StartTimeOfMeeting);
						Starttime = stDate.getTime();
						//End Date 
						Date enDate = new SimpleDateFormat("MM/dd/yyyy HH:mm").parse(Date +" " +EndTimeOfMeeting);
						Endtime = enDate.getTime();
					} catch (ParseException e) {
						e.printStackTrace();
					}

					event.put("dtstart",(Starttime)); 
					event.put("dtend",(Endtime) ); 
					event.put("allDay", 0);
					event.put("hasAlarm", 1);
					Uri eventsUri   = Uri.parse(getCalendarProviderUri(this)+"events");
					Uri eventUri 	= getContentResolver().insert(eventsUri, event); 
					Uri remindersUri= Uri.parse(getCalendarProviderUri(this)+"reminders");
					ContentValues reminderValues = new ContentValues(); 
					// The inserted event's URI ends in its row id, which links the reminder to the
					// event.
					reminderValues.put("event_id", Long.parseLong(eventUri.getLastPathSegment())); 
					reminderValues.put("method", 1); 
					// The reminder offset is the start time minus the alarm time, in minutes; for
					// example, a start of "10:00" (600) and an alarm of "9:45" (585) give 15
					// minutes before. With no alarm time, the offset is 0, at the start.
					if(!alarmTime.getText().toString().equalsIgnoreCase("")) {  

						String alarm = alarmTime.getText().toString();
						//hours*60, mins
						int hours = Integer.parseInt(alarm.substring(0, alarm.indexOf(":")));
						int secs = Integer.parseInt(StringUtils.substringAfter(alarm, ":", 1));
						secs = minutesOfDay(StartTimeOfMeeting) - (secs + hours * 60);
						reminderValues.put("minutes", secs);
					} else {  
						reminderValues.put("minutes", 0);  
					}
					if (remindersUri != null) {  
						getContentResolver().insert(remindersUri, reminderValues); 
					} 
				}   
			}  
			if (managedCursor != null && !managedCursor.isClosed()) {
				managedCursor.close();
			}
		} else {  
			ContentResolver cr = getContentResolver();
			ContentValues values = new ContentValues(); 
			// Events from this path always go to calendar id 1.
			values.put("calendar_id", 1);  
			values.put("title", Subject);    
			values.put("description", NotesAdded);   
			values.put("eventLocation", LocationofMeeting);
			long Starttime = 0;
			long Endtime = 0;

			try {
				//Start Date
				Date stDate = new SimpleDateFormat("MM/dd/yyyy HH:mm").parse(Date +" " +StartTimeOfMeeting);
				Starttime = stDate.getTime();
				//End Date
				Date enDate = new SimpleDateFormat("MM/dd/yyyy HH:mm").parse(Date +" " +EndTimeOfMeeting);
				Endtime = enDate.getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}

			values.put("dtstart", Starttime); 
			values.put("dtend", Endtime); 
			values.put("allDay", 0); 
			values.put("hasAlarm", 1); 
			// A status of 1 is the confirmed status, and CalendarContract requires a timezone for
			// events that are not all-day, hence eventTimezone.
			values.put("eventStatus", 1);
			values.put("eventTimezone", TimeZone.getDefault().getID()); 

			Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, values); 
			uri.toString();

			String eventIdStr = uri.getLastPathSegment();
			long eventId =Long.parseLong(eventIdStr);
			ContentValues reminderValues = new ContentValues(); 
			reminderValues.put("event_id", eventId); 
			// A method of 1 is the alert reminder method.
			reminderValues.put("method", 1);  

			if(!alarmTime.getText().toString().equalsIgnoreCase("")) {  

				String alarm = alarmTime.getText().toString();
				//hours*60, mins 
				int hours = Integer.parseInt(alarm.substring(0, alarm.indexOf(":")));
				int secs = Integer.parseInt(StringUtils.substringAfter(alarm, ":", 1)); 
				secs = minutesOfDay(StartTimeOfMeeting) - (secs + hours * 60);
				reminderValues.put("minutes", secs);
			} else { 
				reminderValues.put("minutes", 0);
			}
			Uri reminderURI = cr.insert(CalendarContract.Reminders.CONTENT_URI, reminderValues);
			reminderURI.toString();
		} 
	} 


	// Minutes since midnight for an "H:mm" time
	private int minutesOfDay(String time) {
		return Integer.parseInt(time.substring(0, time.indexOf(":"))) * 60
				+ Integer.parseInt(StringUtils.substringAfter(time, ":", 1));
	}

	//This will return URI for the content provider specific to phone's version
	public final String getCalendarProviderUri(Activity activity){
		//calendar uri
		Uri calendars = Uri.parse("content://calendar/calendars");
		// try query
		Cursor managedCursor = null;
		try {
			managedCursor =  activity.managedQuery(calendars, null, null,null, null);
		} catch (Exception e) {
			// ignore
		}
		if (managedCursor != null) {
			return "content://calendar/";
		} else {
			calendars= Uri.parse("content://com.android.calendar/calendars");
			//try to query
			try {
				managedCursor =  activity.managedQuery(calendars, null, null,null, null);
			} catch (Exception e) {
				// ignore
			}
			if (managedCursor != null) {
				return "content://com.android.calendar/";
			}
		}
		return null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		try {

			// Request code 5 is the note screen and 100 is lead selection; a result code of -1 is
			// RESULT_OK, so a cancelled screen changes nothing.
			if (requestCode == 5) {
				if (resultCode == -1) {
					if (data != null) {
						if (data.getStringExtra("note") != null)
							note = data.getStringExtra("note");
					}
				}
			} else if (requestCode == 100) {
				if (resultCode == -1) {
					if (data != null) {
						// returnKey1 carries the display text shown in both lead fields, and
						// returnKey2 carries the ids stored in AppConstants.leadIds.
						if (data.getStringExtra("returnKey1") != null) {
							leads.setText(data.getStringExtra("returnKey1"));
							leadsText.setText(data.getStringExtra("returnKey1"));
						}
						if (data.getStringExtra("returnKey2") != null)
							AppConstants.leadIds = new StringBuilder(data.getStringExtra("returnKey2"));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
	} 

	/**
	 * Does nothing when no dialog exists or when it is already hidden.
	 */
	public final void dismissLoading() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	//This method is responsible to validate Add Meeting fields
	public boolean validateFields() {
		System.out.println("Alex All field valide call");
		try {
			if(subject!=null){ 
				if (subject.getText().toString().equals("")) {
					subject.requestFocus();
					appUtils.showAlertDialog(getString(R.string.app_name),
							getString(R.string.SUBJECT_VALIDATION));
					return false;
				} else if (subject.getText().toString()!=null){
					// A subject for which AppUtils.lacksSpaceBeforeQuote returns false is rejected
					// with the special-character message.
					if(!AppUtils.lacksSpaceBeforeQuote(subject.getText().toString()))
					{
						subject.requestFocus();
						appUtils.showAlertDialog(getString(R.string.app_name), getResources().getString(R.string.no_special_char));
						return false;
					}
				}
			}

			if(location!=null){
				if (location.getText().toString().equals("") || (location.getText().toString()==null)) {
					location.requestFocus();
					appUtils.showAlertDialog(getString(R.string.app_name), getResources().getString(R.string.AddEventLocationHint));
					return false;
				}
			}

			if(date!=null){
				if (date.getText().toString().equals("") || (date.getText().toString()==null)) {
					date.requestFocus();
					appUtils.showAlertDialog(getString(R.string.app_name),
							getString(R.string.DATE_VALIDATION));
					return false;
				}
			}
			if(leadsText!=null){ 
				if ((leadsText.getText().toString().equals("")) || (leadsText.getText().toString()==null)) { 
					leadsText.requestFocus();
					appUtils.showAlertDialog(getString(R.string.app_name),
							getString(R.string.LEAD_VALIDATION));
					return false;
				}
			}

			if(startTime!=null){
				if (startTime.getText().toString().equals("")) {
					startTime.requestFocus();
					appUtils.showAlertDialog(getString(R.string.app_name),
							getString(R.string.TIME_VALIDATION_START_TIME));
					return false;
				}
			}

			if(endTime!=null){
				if (endTime.getText().toString().equals("")) {
					endTime.requestFocus();
					appUtils.showAlertDialog(getString(R.string.app_name),
							getString(R.string.TIME_VALIDATION_END_TIME));
					return false;
				}
			}
			if(startTime != null && endTime != null){
				// The comparison is textual, so "9:00" against "9:00" is rejected, while a later
				// end time is left to the picker listeners.
				if(startTime.getText().toString().equals(endTime.getText().toString())){
					endTime.requestFocus();
					appUtils.showAlertDialog(getString(R.string.app_name),
							getString(R.string.TIME_VALIDATION_NOT_SAME));
					return false;
				}
			}


		} catch (Exception e) {
			System.out.println("Error in Does all field Valid : " + e);
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Both back paths clear AppConstants.isMeetingOpen before finishing; onKeyDown also passes the
	 * key on to super.
	 */
	@Override
	public void onBackPressed() 
	{
		AppConstants.isMeetingOpen = false;
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			AppConstants.isMeetingOpen = false;
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onTrimMemory(int level) 
	{
		super.onTrimMemory(level);
	}


	/**
	 * Schedules one exact wake-up alarm per call that broadcasts to NotificationPublisher with an
	 * id, a title and a message.
	 */
	public static class ReminderScheduler {

		public static void scheduleNotification(
				Context context,
				long timestamp,
				String title,
				String message,
				int reminderId) {

			Intent intent = new Intent(context, NotificationPublisher.class);
			intent.putExtra("notification_id", reminderId);
			intent.putExtra("notification_title", title);
			intent.putExtra("notification_message", message);

			// The reminderId is the request code, so a new alarm with the same id replaces the
			// earlier one. FLAG_UPDATE_CURRENT swaps in the new title and message extras.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(
					context,
					reminderId,
					intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE
			);

			AlarmManager alarmManager =
					(AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

			if (alarmManager != null) {
				// Any alarm already set for the same PendingIntent is cancelled before the new
				// time is set.
				alarmManager.cancel(pendingIntent);

				// From API 23, setExactAndAllowWhileIdle lets the alarm fire during Doze; on older
				// versions setExact is enough. A timestamp already in the past fires at once.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					alarmManager.setExactAndAllowWhileIdle(
							AlarmManager.RTC_WAKEUP,
							timestamp,
							pendingIntent
					);
				} else {
					alarmManager.setExact(
							AlarmManager.RTC_WAKEUP,
							timestamp,
							pendingIntent
					);
				}
			}
		}
	}

	/**
	 * Alternates a text view between the clicked colour and the hint drawable, and stores what was
	 * applied in its tag. A null or Drawable tag gives the colour with an Integer tag; an Integer
	 * tag gives the drawable with a Drawable tag.
	 */
	public final void setHintBackground(TextView textView) {
		Object hintColor;
		Drawable logo = ContextCompat.getDrawable(this, R.drawable.hint_text);
		int color = ContextCompat.getColor(this, R.color.hint_text_clicked_color);
		if (textView.getTag() == null || textView.getTag() instanceof Drawable) {
			textView.setBackgroundColor(color);
			hintColor = color;
		} else {
			textView.setBackgroundDrawable(logo);
			hintColor = logo;
		}
		textView.setTag(hintColor);
	}

	/**
	 * Plays the bounce animation resource once on the given view.
	 */
	public final void playBounceAnimation(View view) {
		view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bounce));
	}

	// Highlights the tapped view, or clears the highlight when the selected view is tapped again
	public final void toggleSelection(TextView textView) {
		// Tapping A, then A again, selects and then clears A; tapping B while A is selected resets
		// A's background and selects B. The tag marks a selected view.
		TextView previous = selectedTextView;
		if (previous != null && previous != textView) {
			previous.setBackgroundResource(R.drawable.hint_text);
		}
		TextView current = selectedTextView;
		if (current == textView && current.getTag() != null) {
			selectedTextView.setBackgroundResource(R.drawable.hint_text);
			selectedTextView.setTag(null);
			selectedTextView = null;
		} else {
			textView.setBackgroundResource(R.drawable.selected_background);
			selectedTextView = textView;
			textView.setTag(textView);
		}
	}

	/**
	 * The dialog cannot be dismissed by the user, so it stays up until dismissLoading is called;
	 * its content view is replaced by the loading layout after show.
	 */
	public final ProgressDialog showLoading() {
		progressDialog = new ProgressDialog(AddMeetingSchedule.this);
		progressDialog = new ProgressDialog(AddMeetingSchedule.this);
		progressDialog.setCancelable(false);
		progressDialog.show();
		progressDialog.setContentView(R.layout.loding_layout);
		WindowUtils.applyBackground(0, progressDialog.getWindow());
		return progressDialog;
	}

}
