/*
 * Collects a new task for a lead or an event and saves it. The user enters a subject, status,
 * priority, start and end dates and, optionally, a reminder date and time. saveTask posts these
 * fields to the backend and, when the network is up, stores a row in the local "taskschedule"
 * table. A successful save with the reminder box checked then sets three exact alarms and a
 * calendar entry. onCreate wires the views to listener classes that receive this activity, while
 * statusId, priorityId and the static AppConstants flags carry state into the save. The date
 * dialogs keep the start date between today and the end date, and the end date on or after the
 * start date.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.task;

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
import android.database.sqlite.SQLiteConstraintException;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CalendarContract;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selvotor.mobileapps.mleadsenterprise.NotificationPublisher;
import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import crash.CrashHandler;

import de.CheckedChangeListener;
import de.WindowUtils;

import ee.AppConstants;
import ee.MeetingRecord;

import database.DatabaseHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import ye.HintChipClickListener;
import ye.IndexClickListener;
import ye.PrioritySelectListener;
import ye.StatusSelectListener;

import logging.ErrorLogger;

public class AddTaskSchedule extends Activity {
    /**
     * Set only when the backend answers with a status other than "YES", AppUtils.onlineOnly is
     * true and the response carries a non-empty "error". Otherwise it keeps its previous value.
     */
    public String errorMessage = "";
    public AppUtils appUtils = null;
    /**
     * validateForm checks reminderDateEdit and reminderTimeEdit. reminderTimeDisplayEdit is the
     * field the user taps, and addCalendarEvent reads it only for a log line.
     */
    public EditText subjectEdit, startDateEdit, endDateEdit, reminderDateEdit, reminderTimeEdit, reminderTimeDisplayEdit;
    public Spinner statusSpinner, prioritySpinner;
    public Button saveButton, backButton;
    public Handler handler;
    public CheckBox reminderCheckBox;
    public LinearLayout reminderLayout;
    /**
     * Filled in onCreate in a fixed order, so a spinner position maps to one entry. Status: 0 in
     * progress, 1 completed, 2 waiting, 3 deferred. Priority: 0 normal, 1 high, 2 low.
     */
    public String[] statusOptions;
    public String[] priorityOptions;
    public DatabaseHelper dbHelper = null;
    public ProgressDialog progressDialog;
    public boolean isSaving = false;
    public boolean isLoading = false;

    /**
     * Sent to the backend and written into the local record exactly as held. Both stay "0" until
     * something assigns them.
     */
    public String statusId = "0", priorityId = "0"; // Default value
    public static final int DEFAULT_VALUE = 0;


    /**
     * saveTask replaces the list on every call, so fields from an earlier request never reach the
     * next one.
     */
    public ArrayList<NameValuePair> params = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the process-wide default handler, so any thread without its own handler reports
        // to CrashHandler from this point on.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        setContentView(R.layout.add_task);
        Window window = getWindow();
        // setStatusBarColor only takes effect while the window draws the system bar backgrounds
        // and the translucent status flag is off, so both flag changes come first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Status bar color change
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_primary1));

        // The Application object is shared, and its context field is pointed at this screen, so
        // later code that reads appUtils.context gets this activity.
        appUtils = (AppUtils) getApplication();
        appUtils.context = this;
        appUtils.getApplicationContext();
        dbHelper = new DatabaseHelper(this);

        statusOptions = new String[4];
        priorityOptions = new String[3];
        statusOptions[0] = getResources().getString(R.string.TASK_INPROGRESS);
        statusOptions[1] = getResources().getString(R.string.TASK_COMPLETED);
        statusOptions[2] = getResources().getString(R.string.TASK_WAITING);
        statusOptions[3] = getResources().getString(R.string.TASK_DEFERRED);

        priorityOptions[0] = getResources().getString(R.string.TASK_NORMAL);
        priorityOptions[1] = getResources().getString(R.string.TASK_HIGH);
        priorityOptions[2] = getResources().getString(R.string.TASK_LOW);

        endDateEdit = (EditText) findViewById(R.id.edtEndDate);
        startDateEdit = (EditText) findViewById(R.id.edtStartDate);
        // Stays disabled until a start date is confirmed in the picker, whose confirm handler
        // enables it for mode 1. This keeps the end-date branch of showDatePicker from running
        // without a start date in the normal flow.
        endDateEdit.setEnabled(false);

        subjectEdit = (EditText) findViewById(R.id.edtSubject);

        backButton = (Button) findViewById(R.id.imgTopBackButton);
        saveButton = (Button) findViewById(R.id.SaveButton);

        reminderCheckBox = (CheckBox) findViewById(R.id.checkBox_setReminder);
        reminderLayout = (LinearLayout) findViewById(R.id.Lin_Reminder);

        reminderDateEdit = (EditText) findViewById(R.id.edtReminderDate);
        reminderTimeEdit = (EditText) findViewById(R.id.edtReminderTime);
        reminderTimeDisplayEdit = (EditText) findViewById(R.id.edtReminderTime_display);

        // TO Visible checkbox values in layout
        if (reminderCheckBox.isChecked()) {
            reminderLayout.setVisibility(View.VISIBLE);
        } else {
            reminderLayout.setVisibility(View.GONE);
        }

        handler = new Handler();

        statusSpinner = (Spinner) findViewById(R.id.spnrStatus);
        prioritySpinner = (Spinner) findViewById(R.id.spnrPriority);

        // Both spinners use the spinnerrow layout and put each option's text into its
        // R.id.weekofday view.
        ArrayAdapter<String> statusAdapter = new ArrayAdapter<>(this, R.layout.spinnerrow, R.id.weekofday, statusOptions);
        statusSpinner.setAdapter(statusAdapter);
        ArrayAdapter<String> priorityAdapter = new ArrayAdapter<>(this, R.layout.spinnerrow, R.id.weekofday, priorityOptions);
        prioritySpinner.setAdapter(priorityAdapter);

        statusSpinner.setOnItemSelectedListener(new StatusSelectListener(this));
        prioritySpinner.setOnItemSelectedListener(new PrioritySelectListener(this));
        reminderCheckBox.setOnCheckedChangeListener(new CheckedChangeListener(this));

        TextView textView1 = findViewById(R.id.textView1);
        TextView textView2 = findViewById(R.id.textView2);
        TextView textView3 = findViewById(R.id.textView3);
        TextView textView4 = findViewById(R.id.textView4);
        TextView textView5 = findViewById(R.id.textView5);
        TextView textView6 = findViewById(R.id.textView6);
        TextView textView7 = findViewById(R.id.textView7);
        TextView textView8 = findViewById(R.id.textView8);

        // Each of the eight hint chips gets the same listener class with an index from 0 to 7,
        // matching textView1 through textView8 in order.
        textView1.setOnClickListener(new HintChipClickListener(this, textView1, 0));
        textView2.setOnClickListener(new HintChipClickListener(this, textView2, 1));
        textView3.setOnClickListener(new HintChipClickListener(this, textView3, 2));
        textView4.setOnClickListener(new HintChipClickListener(this, textView4, 3));
        textView5.setOnClickListener(new HintChipClickListener(this, textView5, 4));
        textView6.setOnClickListener(new HintChipClickListener(this, textView6, 5));
        textView7.setOnClickListener(new HintChipClickListener(this, textView7, 6));
        textView8.setOnClickListener(new HintChipClickListener(this, textView8, 7));

        // One listener class serves four controls, told apart by index: 2 for back, 3 for save, 0
        // for the reminder date field and 1 for the reminder time display field.
        backButton.setOnClickListener(new IndexClickListener(this, 2));
        saveButton.setOnClickListener(new IndexClickListener(this, 3));

        // The start and end fields open showDatePicker directly, in mode 1 for the start date and
        // mode 2 for the end date.
        this.startDateEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showDatePicker(startDateEdit, 1);

            }

        });
        this.endDateEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showDatePicker(endDateEdit, 2);

            }

        });
        this.reminderDateEdit.setOnClickListener(new IndexClickListener(this, 0));
        this.reminderTimeDisplayEdit.setOnClickListener(new IndexClickListener(this, 1));


    }

    @Override
    public void onBackPressed() {
        // Cleared before finishing so that code reading this static flag sees the task screen as
        // closed.
        AppConstants.isTaskScreenOpen = false;
        finish();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled both here and in onBackPressed. Each path clears the flag and calls
        // finish, so it makes no difference which one runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            AppConstants.isTaskScreenOpen = false;
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Checks fields in a fixed order: subject, start date, end date, then the reminder fields. It
     * stops at the first failure, focuses that field, shows an alert and returns false. An
     * exception during the checks is swallowed and the method returns true.
     */
    public boolean validateForm() {
        try {
            if (this.subjectEdit != null) {

                // The trimmed text decides the result, so a subject of only spaces counts as
                // empty.
                if (this.subjectEdit.getText().toString().trim().equals("") || this.subjectEdit.getText().toString().trim() == null) {
                    this.subjectEdit.requestFocus();
                    appUtils.showAlertDialog(getString(R.string.app_name), getString(R.string.SUBJECT_VALIDATION));
                    return false;
                }

                // When AppUtils.lacksSpaceBeforeQuote rejects the text, the whole subject is
                // cleared before the alert, and the user must type it again.
                if (!AppUtils.lacksSpaceBeforeQuote(this.subjectEdit.getText().toString())) {
                    this.subjectEdit.setText("");
                    this.subjectEdit.requestFocus();
                    appUtils.showAlertDialog(getString(R.string.app_name), getResources().getString(R.string.no_special_char));
                    return false;
                }
            }


            if (this.startDateEdit != null) {

                // Only emptiness is checked here. The picker is the one that writes the text, in
                // M/d/yyyy form.
                if (this.startDateEdit.getText().toString().equals("") || this.startDateEdit.getText().toString() == null) {
                    this.startDateEdit.requestFocus();
                    appUtils.showAlertDialog(getString(R.string.app_name), getString(R.string.DATE_VALIDATION));
                    return false;
                }

            }

            if (this.endDateEdit != null) {

                if (this.endDateEdit.getText().toString().equals("") || this.endDateEdit.getText().toString() == null) {
                    this.endDateEdit.requestFocus();
                    appUtils.showAlertDialog(getString(R.string.app_name), getString(R.string.DATE_MANDOTARY));
                    return false;
                }

            }

            // The reminder date and time are required only while the box is checked. Both failures
            // reuse the DATE_VALIDATION message.
            if (reminderCheckBox.isChecked()) {
                if (this.reminderDateEdit.getText().toString().equals("") || this.reminderDateEdit.getText().toString() == null) {
                    this.reminderDateEdit.requestFocus();
                    appUtils.showAlertDialog(getString(R.string.app_name), getString(R.string.DATE_VALIDATION));
                    return false;
                }

                if (this.reminderTimeEdit.getText().toString().equals("") || this.reminderTimeEdit.getText().toString() == null) {
                    this.reminderTimeEdit.requestFocus();
                    appUtils.showAlertDialog(getString(R.string.app_name), getString(R.string.DATE_VALIDATION));
                    return false;
                }
            }


        } catch (Exception e) {
            e.toString();
        }
        return true;
    }

    /**
     * Builds the request, posts it and stores the task locally, then sets reminders on success. It
     * returns whether the save counts as successful. eventID and eventName are used in event or
     * group mode, and leadID and leadName otherwise. reminderDate and timingID are later joined
     * and parsed as "MM/dd/yyyy HH:mm", so they are expected in those forms. Any unexpected
     * exception is swallowed and the current status is returned.
     */
    public boolean saveTask(String eventID, String eventName, String leadID, String leadName, String subject, String startSate, String endDate, String reminderDate, String timingID, String taskIdentifierAndID) {
        boolean status = false;
        try {
            params = new ArrayList<>();
            params.add(new BasicNameValuePair("userId", AppUtils.userId));
            params.add(new BasicNameValuePair("subject", subject));
            params.add(new BasicNameValuePair("statusId", this.statusId));
            // Send the event id for event or group tasks, the lead id otherwise
            if (AppConstants.isEventMode || AppConstants.isGroupEventTask) {
                params.add(new BasicNameValuePair("eventId", eventID));
            } else {
                params.add(new BasicNameValuePair("leadId", leadID));
            }
            if (AppConstants.isGroupEventTask) {
                params.add(new BasicNameValuePair("type", "G"));
            }

            params.add(new BasicNameValuePair("priorityId", this.priorityId));
            params.add(new BasicNameValuePair("startDt", startSate));
            params.add(new BasicNameValuePair("endDt", endDate));

            // reminderSet records the checkbox state. reminderDt and reminderTime are sent even
            // when it is "0".
            if (this.reminderCheckBox.isChecked() == true) {
                params.add(new BasicNameValuePair("reminderSet", "1"));
            } else {
                params.add(new BasicNameValuePair("reminderSet", "0"));
            }

            params.add(new BasicNameValuePair("reminderDt", reminderDate));
            params.add(new BasicNameValuePair("reminderTime", timingID));
            // taskIdentifier is always sent empty, and the caller's value goes under
            // taskIdentifierAnd.
            params.add(new BasicNameValuePair("taskIdentifier", ""));
            params.add(new BasicNameValuePair("taskIdentifierAnd", taskIdentifierAndID));
            // This one value, in seconds, is used three times: as created_timestamp, as the first
            // field of the local record, and as the seed for the alarm ids below.
            long currentTimestamp = AppUtils.currentTimeSeconds();
            params.add(new BasicNameValuePair("created_timestamp", String.valueOf(currentTimestamp)));

            String param = String.valueOf(params);

            // API call
            if (appUtils.isNetworkAvailable()) {
                // The response must hold an "addTask" object whose "status" is "YES" for the
                // server side to count as a success. If "addTask" is missing, status stays false
                // and errorMessage is not touched.
                JSONObject jObj = new JSONObject(appUtils.webClient.postJson("https://www.crm-backend.example/api9.7.22/getAddTask.php", "addTask", params));
                String ret = jObj.toString();
                JSONObject taskJson = jObj.optJSONObject("addTask");
                if (taskJson != null) {
                    if (taskJson.optString("status").equals("YES")) {
                        status = true;
                    } else {
                        status = false;
                        if (AppUtils.onlineOnly) {
                            if (taskJson.optString("error") != null && !taskJson.optString("error").equals("")) {
                                errorMessage = taskJson.optString("error");
                            }
                        }
                    }
                }
            }
            // Without a network nothing is stored locally, and the method returns false. The
            // network is checked a second time here, so a connection that drops after the request
            // also skips the local insert.
            if (!appUtils.isNetworkAvailable()) {
                return status;
            }
            // Store in the local database
            this.dbHelper.open();
            // The event variant fills the event id and name and blanks the lead fields, and the
            // lead variant does the reverse. Both pass the timestamp string first and the same 'N'
            // and 0L trailing values.
            MeetingRecord offlineMeetingRecord;
            if (AppConstants.isEventMode || AppConstants.isGroupEventTask) {
                offlineMeetingRecord = new MeetingRecord(String.valueOf(currentTimestamp), AppUtils.userId, eventID, eventName,
                        "", "", subject, this.statusId, this.priorityId, startSate,
                        endDate, 'N', currentTimestamp, 0L);
            } else {
                offlineMeetingRecord = new MeetingRecord(String.valueOf(currentTimestamp), AppUtils.userId, "", "",
                        leadID, leadName, subject, this.statusId, this.priorityId, startSate,
                        endDate, 'N', currentTimestamp, 0L);
            }
            long id;
            try {
                // insertOrThrow raises on a constraint violation instead of returning -1, so both
                // catch branches map any failure to -1. Only a real row id passes the check below.
                id = this.dbHelper.database.insertOrThrow("taskschedule", null, this.dbHelper.taskScheduleValues(offlineMeetingRecord));
            } catch (SQLiteConstraintException e) {
                id = -1L;
            } catch (Exception e) {
                e.printStackTrace();
                id = -1L;
            }

            // A local insert makes the save a success only when AppUtils.onlineOnly is false. In
            // online-only mode, only the server's "YES" can set status.
            if (id > -1) {
                if (!AppUtils.onlineOnly) {
                    status = true;
                }
            }


            // Alarms and the calendar entry are created only after a successful save. A reminder
            // at 09:30 gives alarms at 09:25, 09:28 and 09:30 device time, under three ids derived
            // from the save timestamp.
            if (status) {
                // Reminder Paopping show using android API ( When the reminder date and time will comes then show a notification )
                if (this.reminderCheckBox.isChecked()) {
                    try {
                        // Parsed in the device's default time zone. Numeric fields accept fewer
                        // digits when parsing, so the picker's unpadded text such as "3/5/…" with
                        // a time like "09:30" still parses.
                        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");
                        String d = reminderDate + " " + timingID;
                        Date dateTimeObj = sdf.parse(d);
                        // Calculate milliseconds for 5 minutes, 2 minutes, and at exact time
                        long fiveMinutesInMillis = 5 * 60 * 1000; // 5 minutes in milliseconds
                        long twoMinutesInMillis = 2 * 60 * 1000;  // 2 minutes in milliseconds

                        long dateTimeMillis = dateTimeObj.getTime();

                        // Schedule notifications
                        int reminderBaseId = (int) ((currentTimestamp % (Integer.MAX_VALUE / 3)) * 3);
                        NotificationScheduler.scheduleNotification(this, dateTimeMillis - fiveMinutesInMillis, "MLEADS", "Task Reminder: " + AppConstants.reminderTitle + " - 5 minutes", reminderBaseId);
                        // The ids double as PendingIntent request codes, and scheduleNotification
                        // cancels any match first. Each save derives its ids from its own
                        // timestamp, so another task's pending alarms are kept. AlarmManager
                        // fires times already in the past at once.
                        NotificationScheduler.scheduleNotification(this, dateTimeMillis - twoMinutesInMillis, "MLEADS", "Task Reminder: " + AppConstants.reminderTitle + " - 2 minutes", reminderBaseId + 1);
                        NotificationScheduler.scheduleNotification(this, dateTimeMillis, "MLEADS", "Task Reminder: " + AppConstants.reminderTitle, reminderBaseId + 2);

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // Add a calendar event for the reminder
                    String reminder_Msg = "Remember Me";

                    // timingID is passed as both start and end time, so the calendar event has
                    // zero length at the reminder moment.
                    addCalendarEvent(subject, reminderDate, timingID, timingID, reminder_Msg);
                }
            }

        } catch (Exception e) {
            e.toString();
        } finally {
            if (dbHelper != null) {
                dbHelper.close();
            }
        }
        return status;
    }


    // Android Event ADD
    public final void addCalendarEvent(String subject, String adDate, String eventTime, String calendarTime, String description) {
        if (Build.VERSION.SDK_INT <= 21) {
            long startMillis = 0;
            long endMillis = 0;
            Uri uri = Uri.parse(getCalendarUri(this) + "calendars");
            Cursor cursor = this.getContentResolver().query(uri, new String[]{"_id", "displayName"},
                    "selected=1", null, null);
            // Reads the id and name of every selected calendar, but only the first id is used for
            // the event.
            if (cursor != null && cursor.moveToFirst()) {
                String[] calNames = new String[cursor.getCount()];
                int[] calIds = new int[cursor.getCount()];
                for (int i = 0; i < calNames.length; i++) {
                    calIds[i] = cursor.getInt(0);
                    calNames[i] = cursor.getString(1);
                    cursor.moveToNext();
                }
                cursor.close();
                if (calIds.length > 0) {
                    ContentValues values = new ContentValues();
                    values.put("calendar_id", calIds[0]);
                    values.put("title", subject);
                    values.put("description", description);

                    // This is converting date/time into Mil second format
                    try {

                        System.out.println("Display date: " + adDate + " " + eventTime);
                        SimpleDateFormat originalFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm");

                        String reminderDateStartTime = adDate + " " + eventTime;
                        String reminderDateEndTime = adDate + " " + calendarTime;

                        //Convert start time and date into Mili seconds
                        startMillis = originalFormat.parse(reminderDateStartTime).getTime();

                        //Convert end time and date into Mili seconds
                        endMillis = originalFormat.parse(reminderDateEndTime).getTime();

                        System.out.println("Add Date : " + startMillis);
                    } catch (ParseException e) {
                        e.printStackTrace();

                    }
                    values.put("dtstart", startMillis);
                    values.put("dtend", endMillis);
                    values.put("allDay", 0);
                    values.put("hasAlarm", 1);

                    uri = Uri.parse(getCalendarUri(this) + "events");
                    Uri eventUri = this.getContentResolver().insert(uri, values);

                    // reminders

                    uri = Uri.parse(getCalendarUri(this) + "reminders");
                    values = new ContentValues();
                    // The new event's row id is the last path segment of the returned URI, and the
                    // reminder row links to it. Method 1 with 0 minutes means an alert at the
                    // event start.
                    values.put("event_id", Long.parseLong(eventUri.getLastPathSegment()));
                    values.put("method", 1);
                    int toHour = Integer.parseInt("02");
                    int toMinute = Integer.parseInt("00");
                    values.put("minutes", 0);
                    if (uri != null) {
                        this.getContentResolver().insert(uri, values);
                    }
                }
            } else if (cursor != null) {
                cursor.close();
            }
        } else {  // remind for after android Lollipop

            // The calendar id is fixed at 1 here, not looked up as in the older path.
            int calID = 1;
            long startMillis = 0;
            long endMillis = 0;


            ContentResolver cr = this.getContentResolver();
            ContentValues values = new ContentValues();
            values.put("calendar_id", calID);
            values.put("title", subject);
            values.put("description", description);

            // This is converting date/time into Mil second format
            try {

                System.out.println("Display date: " + adDate + " " + eventTime);
                SimpleDateFormat originalFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm");
                // This extra parse exists only for the log. A bad string throws here already,
                // which skips to the catch and leaves both millis at 0.
                System.out.println("Convert : " + originalFormat.parse(adDate + " " + eventTime));


                String reminderDateStartTime = adDate + " " + eventTime;
                String reminderDateEndTime = adDate + " " + calendarTime;


                //Convert start time and date into Mili seconds
                startMillis = originalFormat.parse(reminderDateStartTime).getTime();

                //Convert end time and date into Mili seconds
                endMillis = originalFormat.parse(reminderDateEndTime).getTime();
                // The values below are only printed. The reminder display and date fields do not
                // affect the event.
                this.startDateEdit.getText().toString();
                this.startDateEdit.getText().toString();
                String startTime = this.reminderTimeDisplayEdit.getText().toString();
                String endTime = this.reminderDateEdit.getText().toString();
                System.out.println("Followup Date : " + startTime);
                System.out.println("Followup Time : " + endTime);
                System.out.println("Add Date : " + startMillis);
            } catch (ParseException e) {
                e.printStackTrace();

            }
            values.put("dtstart", startMillis);
            values.put("dtend", endMillis);
            values.put("allDay", 0);
            values.put("hasAlarm", 1);
            // A status of 1 is CalendarContract's confirmed status. The provider requires a time
            // zone for events that are not all-day, so the device default is supplied.
            values.put(CalendarContract.Events.STATUS, 1);
            values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            String eventID;
            Uri uri = CalendarContract.Events.CONTENT_URI;

            Uri returnUri = cr.insert(uri, values);
            // A null URI means the provider rejected the insert. The method then returns without
            // adding a reminder.
            if (returnUri == null) {
                return;
            }
            returnUri.toString();
            eventID = returnUri.getLastPathSegment();

            // reminders
            values = new ContentValues();
            // Links the reminder to the new event. METHOD_ALERT with 0 minutes fires the alert at
            // the event's start time.
            values.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(eventID));
            values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            int toHour = Integer.parseInt("02");
            int toMinute = Integer.parseInt("00");
            values.put(CalendarContract.Reminders.MINUTES, 0);

            uri = CalendarContract.Reminders.CONTENT_URI;
            returnUri = cr.insert(uri, values);
            returnUri.toString();


        }
    }


    public final String getCalendarUri(Activity activity) {
        String calendarUri = null;
        Cursor cursor = null;
        Uri calendars = Uri.parse("content://calendar/calendars");
        try {
            cursor = activity.managedQuery(calendars, null, null, null, null);
        } catch (Exception e) {
        }
        if (cursor != null) {
            calendarUri = "content://calendar/";
        } else {
            calendars = Uri.parse("content://com.android.calendar/calendars");
            try {
                cursor = activity.managedQuery(calendars, null, null, null, null);
            } catch (Exception e) {
            }
            if (cursor != null) {
                calendarUri = "content://com.android.calendar/";
            }
        }

        return calendarUri;
    }

    /**
     * The chip currently highlighted by toggleSelection, or null when none is.
     */
    public TextView selectedView = null;

    /**
     * Allows at most one highlighted chip, and the tag marks the selected one. Tapping chip A
     * highlights it. Tapping chip B then resets A and highlights B. Tapping B again clears B,
     * leaving none selected.
     */
    public final void toggleSelection(TextView textView) {
        if (selectedView != null && selectedView != textView) {
            // Reset previously selected view background to default color
            selectedView.setBackgroundResource(R.drawable.hint_text);
        }

        // Set the clicked view's background based on its selection state
        if (selectedView == textView && selectedView.getTag() != null) {
            // Reset to default color
            selectedView.setBackgroundResource(R.drawable.hint_text);
            selectedView.setTag(null);
            selectedView = null; // Deselect
        } else {
            // Change to selected color
            textView.setBackgroundResource(R.drawable.selected_background);
            selectedView = textView;
            selectedView.setTag(textView);
        }
    }

    /**
     * Plays the R.anim.bounce animation once on the given view.
     */
    public final void bounceView(View view) {
        Animation bounceAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce);
        view.startAnimation(bounceAnimation);

    }

    // Method to toggle the hint text background
    public final void toggleHintBackground(TextView textView) {
        Drawable hintDrawable = ContextCompat.getDrawable(this, R.drawable.hint_text);

        // Color used while the view is selected
        int clickedColor = ContextCompat.getColor(this, R.color.hint_text_clicked_color);

        // Toggle background color
        if (textView.getTag() == null || textView.getTag() instanceof Drawable) {
            textView.setBackgroundColor(clickedColor);  // Change to the clicked color
            textView.setTag(clickedColor);  // Mark as selected
        } else {
            textView.setBackgroundDrawable(hintDrawable);  // Reset to default
            textView.setTag(hintDrawable);  // Mark as unselected
        }
    }


    // Responsible for displaying the date picker for selecting a date range.
    @SuppressLint("SetTextI18n")
    public final void showDatePicker(final EditText view, final int i) {
        View dlgView;
        AlertDialog.Builder builder = null;
        final DatePicker datePicker;
        try {
            LayoutInflater li = LayoutInflater.from(this);
            dlgView = li.inflate(R.layout.date, null);
            builder = new AlertDialog.Builder(this);
            builder.setView(dlgView);
            datePicker = dlgView.findViewById(R.id.DatePicker01);
            // Turns off every text view inside the picker, so the date cannot be typed and changes
            // only through the picker's own controls.
            disableTextViews(datePicker);
        } catch (Exception e) {
            builder.show();
            return;
        }

        // Start date: keep it between today and the end date
        final int startDateSDE_YEAR;
        final int startDateSDE_MONTH;
        final int startDateSDE_DAY;
        final int SDE_YEAR;
        final int SDE_MONTH;
        final int SDE_DAY;
        // With an end date set, today is the lower bound and the end date the upper bound, and the
        // picker opens on the start date, or on the end date if the start is empty. With no end
        // date, only today is enforced as the lower bound.
        if (i == 1) {

            try {

                String endDate = this.endDateEdit.getText().toString();

                if (!endDate.equalsIgnoreCase("")) {
                    Calendar todateCal = Calendar.getInstance();
                    SDE_YEAR = todateCal.get(Calendar.YEAR);
                    SDE_MONTH = todateCal.get(Calendar.MONTH);
                    SDE_DAY = todateCal.get(Calendar.DAY_OF_MONTH);

                    // Both "MM/dd/yyyy" and "MM-dd-yyyy" are accepted. If the second parse also
                    // fails, the outer catch shows the dialog without its buttons and returns.
                    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                    Date end = null;
                    try {
                        end = sdf.parse(endDate);
                    } catch (Exception e) {
                        sdf = new SimpleDateFormat("MM-dd-yyyy");
                        end = sdf.parse(endDate);
                    }
                    // Date.getYear counts from 1900, and getMonth is 0-based like the DatePicker
                    // month index, so the values pass straight into init.
                    int eyear = end.getYear() + 1900;
                    int emonth = end.getMonth();
                    int eday = end.getDate();

                    String startDate = this.startDateEdit.getText().toString();

                    int syear;
                    int smonth;
                    int sday;
                    if (!startDate.equalsIgnoreCase("")) {
                        sdf = new SimpleDateFormat("MM/dd/yyyy");
                        Date start = null;
                        try {
                            start = sdf.parse(startDate);
                        } catch (Exception e) {
                            sdf = new SimpleDateFormat("MM-dd-yyyy");
                            start = sdf.parse(startDate);
                        }
                        syear = start.getYear() + 1900;
                        smonth = start.getMonth();
                        sday = start.getDate();
                    } else {
                        syear = eyear;
                        smonth = emonth;
                        sday = eday;
                    }

                    // Each correction re-inits with this same listener, so clamping stays active.
                    // When the year is after the end, the picked month and day are kept; before
                    // today, the picker goes to today. For example, with the end in month index 5,
                    // picking month 7 of that year resets to month 5 and keeps the day.
                    datePicker.init(syear, smonth, sday, new DatePicker.OnDateChangedListener() {

                        @Override
                        public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                            // A year outside the range from today's year to the end year snaps
                            // back. A year after the end keeps the chosen month and day, and a
                            // year before today jumps to today.
                            if (year > eyear || year < SDE_YEAR) {
                                //if set date is not less than todays date
                                if (year > eyear) {
                                    datePicker.init(eyear, monthOfYear, dayOfMonth, this);
                                } else {
                                    datePicker.init(SDE_YEAR, SDE_MONTH, SDE_DAY, this);
                                }
                            } else if ((year == eyear && monthOfYear > emonth) || (year == SDE_YEAR && monthOfYear < SDE_MONTH)) {
                                if ((year == eyear && monthOfYear > emonth)) {
                                    datePicker.init(eyear, emonth, dayOfMonth, this);
                                } else {
                                    datePicker.init(SDE_YEAR, SDE_MONTH, dayOfMonth, this);
                                }
                            } else if ((year == eyear && monthOfYear == emonth && dayOfMonth > eday) || (year == SDE_YEAR && monthOfYear == SDE_MONTH && dayOfMonth < SDE_DAY)) {
                                if ((year == eyear && monthOfYear == emonth && dayOfMonth > eday)) {
                                    datePicker.init(eyear, emonth, eday, this);
                                } else {
                                    datePicker.init(SDE_YEAR, SDE_MONTH, SDE_DAY, this);
                                }
                            }

                        }
                    });
                } else {


                    String startDate = this.startDateEdit.getText().toString();

                    int eyear = 0;
                    int emonth = 0;
                    int eday = 0;

                    // Show the start date (or today) and keep the selection from going before today
                    if (!startDate.equalsIgnoreCase("")) {
                        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                        Date end = null;
                        try {
                            end = sdf.parse(startDate);
                        } catch (Exception e) {
                            sdf = new SimpleDateFormat("MM-dd-yyyy");
                            end = sdf.parse(startDate);
                        }
                        eyear = end.getYear() + 1900;
                        emonth = end.getMonth();
                        eday = end.getDate();

                        Calendar todateCal = Calendar.getInstance();
                        SDE_YEAR = todateCal.get(Calendar.YEAR);
                        SDE_MONTH = todateCal.get(Calendar.MONTH);
                        SDE_DAY = todateCal.get(Calendar.DAY_OF_MONTH);
                    } else {
                        Calendar todateCal = Calendar.getInstance();
                        eyear = todateCal.get(Calendar.YEAR);
                        emonth = todateCal.get(Calendar.MONTH);
                        eday = todateCal.get(Calendar.DAY_OF_MONTH);
                        SDE_YEAR = eyear;
                        SDE_MONTH = emonth;
                        SDE_DAY = eday;
                    }
                    // The listener below compares against these copies of the lower bound. That
                    // bound is today's date in both branches.
                    startDateSDE_YEAR = SDE_YEAR;
                    startDateSDE_MONTH = SDE_MONTH;
                    startDateSDE_DAY = SDE_DAY;

                    datePicker.init(eyear, emonth, eday, new DatePicker.OnDateChangedListener() {

                        @Override
                        public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                            // Only a lower bound applies here, because there is no end date yet to
                            // limit the start.
                            if (year < startDateSDE_YEAR) {
                                // if less than current year
                                datePicker.init(startDateSDE_YEAR, startDateSDE_MONTH, startDateSDE_DAY, this);
                            } else if (year == startDateSDE_YEAR && monthOfYear < startDateSDE_MONTH) {
                                // if same year and less than current month
                                datePicker.init(startDateSDE_YEAR, startDateSDE_MONTH, dayOfMonth, this);
                            } else if (year == startDateSDE_YEAR && monthOfYear == startDateSDE_MONTH && dayOfMonth < startDateSDE_DAY) {
                                // if same year, same monht, and less than current day
                                datePicker.init(startDateSDE_YEAR, startDateSDE_MONTH, startDateSDE_DAY, this);
                            }

                        }

                    });
                }

            } catch (Exception e) {
                builder.show();
                return;
            }

        }

        // End date: keep it from going before the start date
        if (i == 2) {
            // This branch needs a parseable start date. An empty start field fails both parses and
            // lands in the catch, which shows the dialog without buttons.
            try {
                String startDate = this.startDateEdit.getText().toString();
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");

                Date start;
                try {
                    start = sdf.parse(startDate);
                } catch (Exception e) {
                    sdf = new SimpleDateFormat("MM-dd-yyyy");
                    start = sdf.parse(startDate);
                }

                int syear = start.getYear() + 1900;
                final int smonth = start.getMonth();
                int sday = start.getDate();

                String endDate = this.endDateEdit.getText().toString();

                int eyear;
                final int emonth;
                int eday;
                if (!endDate.equalsIgnoreCase("")) {
                    sdf = new SimpleDateFormat("MM/dd/yyyy");
                    Date end;
                    try {
                        end = sdf.parse(endDate);
                    } catch (Exception e) {
                        sdf = new SimpleDateFormat("MM-dd-yyyy");
                        end = sdf.parse(endDate);
                    }
                    eyear = end.getYear() + 1900;
                    emonth = end.getMonth();
                    eday = end.getDate();

                } else {
                    // With no end date yet, the picker opens on the start date.
                    eyear = syear;
                    emonth = smonth;
                    eday = sday;
                }

                datePicker.init(eyear, emonth, eday, new DatePicker.OnDateChangedListener() {

                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Same pattern as the start-date listener, with the start date as the only
                        // bound. An earlier year snaps to the start date, and an earlier month in
                        // the start year keeps the chosen day.
                        if (year < syear) {
                            // if less than the start year
                            datePicker.init(syear, smonth, sday, this);
                        } else if (year == syear && monthOfYear < smonth) {
                            // if same year and less than the start month
                            datePicker.init(syear, smonth, dayOfMonth, this);
                        } else if (year == syear && monthOfYear == smonth && dayOfMonth < sday) {
                            // if same year, same month, and less than the start day
                            datePicker.init(syear, smonth, sday, this);
                        }

                    }

                });

            } catch (Exception e) {
                builder.show();
                return;
            }
        }

        try {
            // For mode 1, confirming enables the end field. For mode 2, a reminder date after the
            // new end date is cleared, so the reminder cannot fall after the task ends.
            builder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                @Override
                @SuppressLint("SetTextI18n")
                public void onClick(DialogInterface dialog, int whichButton) {
                    {
                        if (i == 1) {
                            endDateEdit.setEnabled(true);
                        }
                        // DatePicker months are 0-based, hence the +1, and nothing is zero-padded.
                        // Month index 2, day 5 and year Y give "3/5/Y".
                        view.setText((datePicker.getMonth() + 1) + "/" + datePicker.getDayOfMonth() + "/" + datePicker.getYear());

                        // ReminderDateEdit Validation
                        if (i == 2) {
                            try {
                                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                                Date start = sdf.parse(view.getText().toString());
                                // An empty or unparseable reminder date throws here. The error is
                                // only logged and the reminder field is left as it is.
                                Date followupDate = sdf.parse(reminderDateEdit.getText().toString());
                                if (followupDate.after(start)) {
                                    reminderDateEdit.setText("");
                                }

                            } catch (Exception e) {
                                ErrorLogger.log("Error in Date REminder Error : ", e, System.out);
                            }
                        }

                        dialog.dismiss();
                    }
                }
            });
            builder.setNegativeButton(getResources().getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                }
            });
        } catch (Exception e) {
        }

        // Shown last, so the dialog appears even if adding the buttons failed.
        builder.show();
    }

    /**
     * Walks the whole view tree below the given group. Every TextView subclass found at any depth
     * is disabled, including EditText and Button.
     */
    public final void disableTextViews(ViewGroup layout) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child instanceof TextView) {
                // Disable the TextView
                child.setEnabled(false);
            } else if (child instanceof ViewGroup) {
                // Recursively disable TextViews in child ViewGroups
                disableTextViews((ViewGroup) child);
            }

        }

    }

    public final void showLoadingDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.show();
        // AlertDialog installs its own content when first shown, so the custom layout is set after
        // show() to replace it.
        progressDialog.setContentView(R.layout.loding_layout);
        WindowUtils.applyBackground(0, progressDialog.getWindow());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // The "note" extra is read only for request code 5 with RESULT_OK and non-null data.
            // Any exception is swallowed.
            if (requestCode == 5) {
                if (resultCode == RESULT_OK) {
                    if (data != null) {

                        final String notes = data.getStringExtra("note");

                    }
                }
            }
        } catch (Exception e) {
            e.toString();
        }
    }


    /**
     * Schedules one exact wake-up broadcast to NotificationPublisher, carrying the id, title and
     * message as extras.
     */
    public static class NotificationScheduler {

        public static void scheduleNotification(
                Context context,
                long timeInMillis,
                String title,
                String message,
                int notificationId
        ) {
            Intent intent = new Intent(context, NotificationPublisher.class);
            intent.putExtra("notification_id", notificationId);
            intent.putExtra("notification_title", title);
            intent.putExtra("notification_message", message);

            // FLAG_UPDATE_CURRENT puts the new extras into an existing matching PendingIntent.
            // Android 12 and later require an explicit mutability flag, which is why FLAG_MUTABLE
            // is set.
            final int pendingIntentFlags = PendingIntent.FLAG_UPDATE_CURRENT |
                    PendingIntent.FLAG_MUTABLE;

            // Matching PendingIntents ignore extras, so an equal request code with the same target
            // returns the same PendingIntent. That is what lets the cancel below replace an
            // earlier alarm with the same id.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(
                    context,
                    notificationId,  // Unique ID per notification
                    intent,
                    pendingIntentFlags
            );

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null) {
                alarmManager.cancel(pendingIntent); // Cancel any existing instance first

                // From Android M, setExactAndAllowWhileIdle keeps the alarm exact even in Doze,
                // and older versions use setExact. RTC_WAKEUP reads the time as wall-clock millis
                // and wakes the device.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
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

    /**
     * Does nothing if showLoadingDialog was never called or the dialog is no longer showing.
     */
    public static void dismissProgress(AddTaskSchedule view1) {
        if (view1.progressDialog != null && view1.progressDialog.isShowing()) {
            view1.progressDialog.dismiss();
        }
    }

}
