/*
 * Shows the tasks of the current event or lead as rows in a vertical layout, and shows add, edit
 * and delete controls only when the user type matches the full-access role and task access is not
 * "n". onCreate wires the views and listeners and sets the shared refresh flag. onResume checks
 * that flag: when it is set, it clears it, shows a loading dialog that cannot be cancelled and
 * starts a TaskLoadRunnable on a new thread. Static AppConstants state (mode, selected ids,
 * refresh and network-alert flags, calling screen) steers loading, popups and back navigation.
 * Other helpers append rows, remove matching calendar events, restore row backgrounds and show
 * alert or yes/no dialogs.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.task;

import crash.CrashHandler;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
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
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.event.EventsListActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.event.ViewEvent;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.SearchClass;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.viewpage;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import de.WindowUtils;
import ui.ActionStripTouchListener;

import database.DatabaseHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

import me.ConfirmClickListener;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import re.TaskRowTouchListener;

import de.DialogDismissListener;

import ye.TaskClickListener2;
import ye.TaskFocusChangeListener;
import ye.TaskLoadRunnable;

import ee.AppConstants;

/**
 * Activity holding the task rows, the static-flag handshake with AddTaskSchedule, and the dialogs
 * that the listener classes call back into.
 */
@SuppressWarnings({"UnusedAssignment", "ExtractMethodRecommender"})
public class TaskListActivity extends Activity {

    // Layouts and views
    public LinearLayout addTaskLayout;
    // Container that addTaskView appends rows to and that resetTaskRowBackgrounds walks child by
    // child.
    public LinearLayout taskListLayout;
    // When it is visible on resume, it is hidden and every row background is restored, so a strip
    // shown before the pause does not reappear.
    public AbsoluteLayout actionStripLayout = null;
    public ImageView deleteTaskImage = null;
    public ImageView editTaskImage = null;
    public ImageView viewTaskImage;
    public ImageView noTaskImage;

    // Task data
    public String taskName = "";
    // taskDate and taskTime are joined with a space and parsed as "yyyy/MM/dd HH:mm" to build the
    // dtstart key in syncCalendarEvent. taskName is that method's title.
    public String taskDate = "";
    public String taskTime = "";
    public String taskStatus = "";
    public JSONArray taskArray;
    public JSONObject taskJson;

    // Utilities and state
    public LayoutInflater inflater;
    public Handler handler;
    public ProgressDialog progressDialog;
    // Set in onCreate to the event id in event mode, otherwise to the selected lead id.
    public String layoutMode;
    // Indexed by status id minus one: "1" gives in progress, "2" completed, "3" waiting and "4"
    // deferred. Any other id throws inside addTaskView, and no row is added.
    public final String[] statusLabels = new String[4];
    public DatabaseHelper databaseHelper = null;
    public AppUtils appUtils = null;
    public String errorMessage = null;
    public ArrayList<org.apache.http.NameValuePair> requestParams;
    public static final int DEFAULT_VALUE = 0;

    @SuppressLint("MissingInflatedId")
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Becomes the default handler for uncaught exceptions on any thread of the process that
        // has no handler of its own, including threads started later from this screen.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(TaskListActivity.this));
        setContentView(R.layout.tasklist);

        // Set status bar color
        Window window = getWindow();
        // setStatusBarColor only takes effect with system-bar backgrounds drawn and the
        // translucent status flag cleared, so both flags are set first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_primary1));

        findViewById(R.id.commonlayout);
        // Determine layout mode (events or leads)
        layoutMode = AppConstants.isEventMode ? AppConstants.eventId : AppConstants.selectedLeadId;

        // Initialize status labels
        statusLabels[0] = getResources().getString(R.string.TASK_INPROGRESS);
        statusLabels[1] = getResources().getString(R.string.TASK_COMPLETED);
        statusLabels[2] = getResources().getString(R.string.TASK_WAITING);
        statusLabels[3] = getResources().getString(R.string.TASK_DEFERRED);

        // Initialize UI elements
        addTaskLayout = findViewById(R.id.llEAdd);
        // Created on the main thread in onCreate, so this Handler is bound to the main looper and
        // runs posted work on the UI thread.
        handler = new Handler();
        inflater = getLayoutInflater();
        taskListLayout = findViewById(R.id.taskLinearLayout);
        viewTaskImage = findViewById(R.id.ViewTask);
        noTaskImage = findViewById(R.id.no_task);
        databaseHelper = new DatabaseHelper(TaskListActivity.this);

        int rowHeight = (AppConstants.screenWidth - 25) / 4;

        // Back button
        Button btnBack = findViewById(R.id.imgTopBackButton);
        // Each TaskClickListener2 receives this activity and a code that tells the buttons apart:
        // 0 back, 1 view, 2 delete, 3 edit.
        btnBack.setOnClickListener(new TaskClickListener2(TaskListActivity.this, 0));

        // View task button
        if (viewTaskImage != null) {
            viewTaskImage.setOnClickListener(new TaskClickListener2(TaskListActivity.this, 1));
        }

        // Action strip layout
        actionStripLayout = findViewById(R.id.ActionStripAbsoluteLayout);
        actionStripLayout.setOnTouchListener(new ActionStripTouchListener(TaskListActivity.this));

        // Delete and edit task buttons
        deleteTaskImage = findViewById(R.id.deleteTask);
        if (deleteTaskImage != null) {
            deleteTaskImage.setOnClickListener(new TaskClickListener2(TaskListActivity.this, 2));
        }
        editTaskImage = findViewById(R.id.editTask);
        if (editTaskImage != null) {
            editTaskImage.setOnClickListener(new TaskClickListener2(TaskListActivity.this, 3));
        }

        // Hide/show buttons based on conditions
        if (!(AppUtils.userType.equalsIgnoreCase(AppUtils.fullAccessRole)) || AppConstants.taskAccessFlag.equalsIgnoreCase("n")) {
            // Read-only case: add, edit and delete are hidden and the view button stays. In the
            // else branch the view button is hidden instead.
            addTaskLayout.setVisibility(View.GONE);
            editTaskImage.setVisibility(View.GONE);
            deleteTaskImage.setVisibility(View.GONE);
        } else {
            viewTaskImage.setVisibility(View.GONE);
        }

        // Setting the flag here makes the first onResume after creation start a load.
        AppConstants.refreshTaskList = true;
        // The application object must be an AppUtils, or this cast throws. The activity is stored
        // on it as the shared context used by its dialog helpers.
        appUtils = (AppUtils) TaskListActivity.this.getApplication();
        appUtils.context = TaskListActivity.this;
        appUtils.getApplicationContext();


        // Set click listener for add task button
        addTaskLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(TaskListActivity.this, AddTaskSchedule.class);
                // Clears the edit and group-event flags before opening AddTaskSchedule. Raising
                // refreshTaskList makes onResume reload the list when the user comes back.
                AppConstants.isEditTask = false;
                AppConstants.isGroupEventTask = false;
                AppConstants.refreshTaskList = true;
                startActivity(intent);
            }

        });
    }

    @Override
    public void onResume() {
        if (actionStripLayout.getVisibility() == View.VISIBLE) {
            actionStripLayout.setVisibility(View.INVISIBLE);
            resetTaskRowBackgrounds();
        }
        // The static flag stops this alert from repeating on later resumes while it stays true.
        if (!appUtils.isNetworkAvailable() && !AppConstants.networkAlertShown) {
            String errorMessage = AppUtils.noInternetMessage;
            appUtils.showErrorDialog(errorMessage);
            AppConstants.networkAlertShown = true;
        }
        if (AppConstants.refreshTaskList) {
            // The flag is cleared before the loader starts, so a second resume in quick succession
            // does not start another load unless something raises it again.
            AppConstants.refreshTaskList = false;
            progressDialog = new ProgressDialog(this);
            progressDialog = new ProgressDialog(this);
            // Not cancellable, so the dialog stays until code dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
            // ProgressDialog sets its own layout when first shown. Setting the content after
            // show() replaces that layout with the custom loading view.
            progressDialog.setContentView(R.layout.loding_layout);
            WindowUtils.applyBackground(0, progressDialog.getWindow());
            try {
                // Loading runs off the UI thread. Mode 0 is passed to TaskLoadRunnable together
                // with this activity.
                Thread t = new Thread(new TaskLoadRunnable(TaskListActivity.this, 0));
                t.start();
            } catch (Exception e) {
                String exceptionString = e.toString();
            }
        }
        super.onResume();
    }

    // Builds event values for taskName from startDate with startTime and endTime. It then deletes,
    // from the chosen calendar, any event whose title equals taskName and whose dtstart equals an
    // epoch parsed from taskDate. API 21 and lower look up the first selected calendar through a
    // provider prefix; newer levels use calendar id 1 and need WRITE_CALENDAR.
    public final void syncCalendarEvent(String startDate, String startTime, String endTime, String description) {
        long startMillis;
        long endMillis;
        ContentResolver cr1;
        ContentValues cv1;
        long epochDate;

        // Zero defaults mean a failed parse leaves dtstart, dtend and the delete key at epoch 0
        // instead of aborting.
        startMillis = 0;
        endMillis = 0;
        epochDate = 0;

        if (Build.VERSION.SDK_INT <= 21) {
            // getCalendarUriPrefix picks between the legacy and the com.android.calendar
            // authority. Only calendars with selected=1 are queried.
            Uri calendars = Uri.parse(getCalendarUriPrefix(this) + "calendars");
            ContentResolver contentResolver = getContentResolver();
            Cursor managedCursor = contentResolver.query(calendars, new String[]{"_id", "displayName"}, "selected=1", null,
                    null);

            if (managedCursor != null && managedCursor.moveToFirst()) {

                String[] calName = new String[managedCursor.getCount()];
                int[] calID = new int[managedCursor.getCount()];

                // The loop reads column 0 as id and column 1 as name for each row, then advances.
                // Only calID[0] is used afterwards.
                int rowCnt = managedCursor.getCount();
                calID = new int[rowCnt];
                for (int l = 0; l < rowCnt; l++) {

                    calID[l] = managedCursor.getInt(0);
                    calName[l] = managedCursor.getString(1);
                    managedCursor.moveToNext();
                }
                managedCursor.close();

                int nCalendarCount = calID.length;
                if (nCalendarCount > 0) {

                    ContentValues valuesEvent = new ContentValues();
                    valuesEvent.put("calendar_id", calID[0]);

                    valuesEvent.put("title", taskName);
                    valuesEvent.put("description", description);
                    try {
                        String date = startDate + " " + startTime;
                        String dateEnd = startDate + " " + endTime;
                        // SimpleDateFormat parses in the device's default time zone, so
                        // "MM/dd/yyyy HH:mm" yields local-time millis. For example, "09:30"
                        // becomes 09:30 local on that date.
                        startMillis = new SimpleDateFormat("MM/dd/yyyy HH:mm").parse(date).getTime();
                        endMillis = new SimpleDateFormat("MM/dd/yyyy HH:mm").parse(dateEnd).getTime();
                    } catch (ParseException e) {
                        String excetionStr = e.toString();

                    }
                    valuesEvent.put("dtstart", startMillis);
                    valuesEvent.put("dtend", endMillis);
                    valuesEvent.put("allDay", 0);
                    valuesEvent.put("hasAlarm", 1);

                    try {
                        System.out.println("Date Display: " + taskDate + taskTime);
                        // In this branch the key combines taskDate with the startTime argument.
                        // The format is yyyy/MM/dd, unlike the MM/dd/yyyy inputs above.
                        String dateVal = taskDate + " " + startTime;
                        epochDate = new SimpleDateFormat("yyyy/MM/dd HH:mm").parse(dateVal).getTime();
                    } catch (ParseException e) {
                        String excetionStr = e.toString();

                    }

                    ContentResolver cr = getContentResolver();
                    Uri deleteUri = Uri.parse(getCalendarUriPrefix(this) + "events");
                    // All three conditions must match. dtstart is compared as the decimal string
                    // of the epoch millis, so the key has to equal the stored start to the
                    // millisecond.
                    int rows = cr.delete(deleteUri, "calendar_id=? and title=? and dtstart=?",
                            new String[]{String.valueOf(calID[0]), taskName, String.valueOf(epochDate)});

                }
            } else if (managedCursor != null) {
                // A cursor with no rows is still closed here.
                managedCursor.close();
            }
        } else {

            cr1 = getContentResolver();
            cv1 = new ContentValues();

            // On newer API levels the calendar id is fixed at 1 rather than looked up.
            cv1.put("calendar_id", 1);
            cv1.put("title", taskName);
            cv1.put("description", description);

            try {
                String date = startDate + " " + startTime;
                String dateEnd = startDate + " " + endTime;
                startMillis = new SimpleDateFormat("MM/dd/yyyy HH:mm").parse(date).getTime();
                endMillis = new SimpleDateFormat("MM/dd/yyyy HH:mm").parse(dateEnd).getTime();
            } catch (ParseException e) {
                String excetionStr = e.toString();

            }

            cv1.put("dtstart", startMillis);
            cv1.put("dtend", endMillis);
            cv1.put("allDay", 0);
            cv1.put("hasAlarm", 1);

            cv1.put("eventStatus", 1);
            // The event time zone is the device default, matching the zone SimpleDateFormat used
            // to parse the times.
            cv1.put("eventTimezone", TimeZone.getDefault().getID());
            try {

                System.out.println("Data Display : " + taskDate + " " + taskTime + " Task Name: " + taskName);
                // This branch uses taskTime, not startTime, for the delete key.
                String dateVal = taskDate + " " + taskTime;
                epochDate = new SimpleDateFormat("yyyy/MM/dd HH:mm").parse(dateVal).getTime();
                System.out.println("Date epoch11 : " + epochDate);
            } catch (ParseException e) {
                String excetionStr = e.toString();

            }

            // A result other than 0 (PERMISSION_GRANTED) returns without touching the provider.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR) != 0)
                return;

            // Deletes through CalendarContract.Events with the same three-part match, against
            // calendar "1".
            int rows = getContentResolver().delete(CalendarContract.Events.CONTENT_URI, "calendar_id=? and title=? and dtstart=?",
                    new String[]{String.valueOf(1), taskName, String.valueOf(epochDate)});
            System.out.println("Delete No of Row : " + rows);

        }
    }

    // Appends one task row built from new_task_list. It fills subject, status label and both
    // dates, the dates passed to AppUtils.reformatDate with the two patterns below. The task id,
    // subject and three user-info strings go to the row's focus and touch listeners. Any
    // exception, such as a non-numeric or out-of-range status id, is caught, so that row is
    // skipped.
    @SuppressLint("ClickableViewAccessibility")
    public final void addTaskView(String taskId, String taskSubject, String start_date, String taskStatusId, String end_date,
                             String userInfo1, String userInfo2, String userInfo3) {
        String taskDetails = "";
        try {

            // The database helper is opened here and closed in finally, whether or not the row is
            // built.
            this.databaseHelper.open();
            this.databaseHelper.open();


            LayoutInflater vi = this.inflater;

            // A null inflater skips the row without any error.
            if (null != vi) {

                // pass null as parent view because the row is added to the list afterwards
                ConstraintLayout taskLayout = (ConstraintLayout) vi
                        .inflate(R.layout.new_task_list, null);

                TextView name = (TextView) taskLayout.findViewById(R.id.taskSubjectTextView);
                TextView end_date_TV = (TextView) taskLayout.findViewById(R.id.taskEndDateTextView);
                TextView taskDate = (TextView) taskLayout.findViewById(R.id.taskDateTextView);
                TextView taskStatus = (TextView) taskLayout.findViewById(R.id.taskStatusTextView);
                if (null != name) {
                    name.setText(taskSubject);
                }
                if (taskStatus != null) {
                    // For example, status id "3" gives index 2, the waiting label.
                    taskStatus.setText(this.statusLabels[Integer.parseInt(taskStatusId) - 1]);
                }
                if (null != taskDate) {
                    taskDate.setText(AppUtils.reformatDate(start_date, "MMM dd, yyyy", "MM/dd/yyyy"));
                }
                if (null != end_date_TV) {
                    end_date_TV.setText(AppUtils.reformatDate(end_date, "MMM dd, yyyy", "MM/dd/yyyy"));
                }

                taskLayout.setTag(taskId);
                // The row must be focusable for the focus-change listener below to fire.
                taskLayout.setFocusable(true);
                View.OnFocusChangeListener onFocusChange = new TaskFocusChangeListener(TaskListActivity.this,
                        taskId, taskSubject, userInfo1, userInfo2, userInfo3);
                taskLayout.setOnFocusChangeListener(onFocusChange);
                View.OnTouchListener onTouch = new TaskRowTouchListener(TaskListActivity.this, taskId, taskSubject,
                        userInfo1, userInfo2, userInfo3);
                taskLayout.setOnTouchListener(onTouch);

                // Rows are added in call order, so the list shows tasks in the order the caller
                // supplies them.
                this.taskListLayout.addView(taskLayout);
            }

        } catch (Exception e) {
            taskDetails = e.toString();
        } finally {
            if (this.databaseHelper != null) {
                this.databaseHelper.close();
            }
        }
    }

    public final String getCalendarUriPrefix(Activity activity) {
        String calendarUriPrefix = null;
        Uri calendars = Uri.parse("content://calendar/calendars");
        Cursor managedCursor = null;
        try {
            managedCursor = activity.managedQuery(calendars, null, null, null, null);
        } catch (Exception e) {
            // eat
        }
        if (managedCursor != null) {
            calendarUriPrefix = "content://calendar/";
        } else {
            calendars = Uri.parse("content://com.android.calendar/calendars");

            try {
                managedCursor = activity.managedQuery(calendars, null, null, null, null);
            } catch (Exception e) {
                // eat
            }
            if (managedCursor != null) {
                calendarUriPrefix = "content://com.android.calendar/";

            }
        }

        return calendarUriPrefix;
    }

    // Gives every current row the shared AppUtils.eventRowBackground. An empty or missing layout
    // is a no-op, and exceptions are swallowed.
    public void resetTaskRowBackgrounds() {
        try {
            if (this.taskListLayout != null) {

                int chlidrenCount = this.taskListLayout.getChildCount();

                if (chlidrenCount > 0) {

                    for (int k = 0; k < chlidrenCount; k++) {

                        View currentView = this.taskListLayout.getChildAt(k);
                        currentView.setBackgroundDrawable(AppUtils.eventRowBackground);
                    }
                }

            }
        } catch (Exception e) {
            String excetionStr = e.toString();

        }
    }

    // Shows a message with only an OK button, because the cancel button is hidden. OK dismisses
    // the dialog, opens EventsListActivity in event mode or SearchClass otherwise with CLEAR_TOP,
    // and finishes this screen.
    public void showAlertPopup(String title, String message) {
        try {
            final Dialog popup;
            popup = new Dialog(this, R.style.dialog);
            popup.setContentView(R.layout.popup);
            // Not cancellable, so the back key cannot dismiss it; OK is the only way out.
            popup.setCancelable(false);
            Button cancelButton = (Button) popup.findViewById(R.id.btnCancel);
            Button okButton = (Button) popup.findViewById(R.id.btnOk);
            TextView mssgTxt = (TextView) popup.findViewById(R.id.txtMessage);
            TextView titleTxt = (TextView) popup.findViewById(R.id.txtTitle);
            mssgTxt.setText(message);
            titleTxt.setText(title);
            // Centres the dialog and sizes it to its content.
            WindowManager.LayoutParams lp = popup.getWindow().getAttributes();
            lp.gravity = Gravity.CENTER;
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            popup.getWindow().setAttributes(lp);
            popup.show();

            cancelButton.setVisibility(View.GONE);
            okButton.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    popup.dismiss();
                    Intent i;
                    if (AppConstants.isEventMode)
                        i = new Intent(TaskListActivity.this, EventsListActivity.class);
                    else
                        i = new Intent(TaskListActivity.this, SearchClass.class);

                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish();
                }
            });
        } catch (Exception e) {
            String exception = e.toString();
        }
    }

    // Shows a Yes/No dialog. No is handled by DialogDismissListener with code 19. Yes hands the
    // dialog, id and yr to ConfirmClickListener, which acts on the confirmation.
    public void showConfirmPopup(String title, String message, String id, String yr) {
        try {
            final Dialog popup;
            popup = new Dialog(this, R.style.dialog);
            popup.setContentView(R.layout.popup);
            popup.setCancelable(false);
            Button cancelButton = (Button) popup.findViewById(R.id.btnCancel);
            Button okButton = (Button) popup.findViewById(R.id.btnOk);
            okButton.setText(this.getString(R.string.YesButtonLabel));
            cancelButton.setText(this.getString(R.string.NoButtonLabel));
            TextView mssgTxt = (TextView) popup.findViewById(R.id.txtMessage);
            TextView titleTxt = (TextView) popup.findViewById(R.id.txtTitle);
            mssgTxt.setText(message);
            titleTxt.setText(title);
            WindowManager.LayoutParams lp = popup.getWindow().getAttributes();
            lp.gravity = Gravity.CENTER;
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            popup.getWindow().setAttributes(lp);
            popup.show();

            cancelButton.setOnClickListener(new DialogDismissListener(popup, 19));
            okButton.setOnClickListener(new ConfirmClickListener(TaskListActivity.this, popup, id, yr));
        } catch (Exception e) {
            String exception = e.toString();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Event mode is cleared before any branch, so it is off even after the default back
            // behaviour.
            AppConstants.isEventMode = false;

            // callingScreen is matched case-insensitively. "Event" returns to ViewEvent, "View"
            // returns to viewpage, and anything else uses normal back handling.
            if (AppConstants.callingScreen.equalsIgnoreCase("Event")) {
                finish();
                Intent i = new Intent(this, ViewEvent.class);
                // NEW_TASK with CLEAR_TOP brings back an existing instance of the target, removing
                // the activities above it.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                actionStripLayout.setVisibility(View.INVISIBLE);
            } else if (AppConstants.callingScreen.equalsIgnoreCase("View")) {
                finish();
                Intent i = new Intent(this, viewpage.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                actionStripLayout.setVisibility(View.INVISIBLE);
            } else
                super.onBackPressed();
        } catch (Exception e) {
            String exception = e.toString();
        }
    }


    @Override
    public void onTrimMemory(int level) {
        // Only delegates to Activity; nothing is released here.
        super.onTrimMemory(level);
    }

}
