/*
 * Drives a screen for viewing and editing one task or reminder record. onCreate builds the status
 * and priority spinners, wires the date, time, save and back handlers, and starts a
 * LoadTaskRunnable on a background thread behind a non-cancelable progress dialog. loadTaskDetail
 * fills taskDetailJson from a web service when the network is up, or from the local DatabaseHelper
 * when it is not. The save button runs validateInputs, then starts a SaveTaskRunnable guarded by
 * isSaving. saveTaskToServer posts the edited fields and, on a "YES" reply, either schedules three
 * alarm notifications and writes a device calendar event, or cancels those alarms and deletes the
 * event. Most fields are public, and static accessors expose views and JSON state, so the separate
 * listener and runnable classes can read and change the activity.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.task;

import crash.CrashHandler;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.selvotor.mobileapps.mleadsenterprise.NotificationPublisher;
import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.event.EventsListActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.search_global;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.SearchClass;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import de.CancelClickListener;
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

import listeners.CancelDialogListener;
import listeners.ConfirmDateListener;
import listeners.EndDatePickerListener;
import listeners.LoadTaskRunnable;
import listeners.PrioritySpinnerListener;
import listeners.ReminderCheckListener;
import listeners.SaveTaskRunnable;
import listeners.StartDatePickerListener;
import listeners.StatusSpinnerListener;
import listeners.TaskClickListener;
import listeners.TimePickerListener;

/**
 * Activity whose state is shared with the listener classes it creates, each of which is handed
 * this instance in its constructor.
 */
public class EditTaskSchedule extends Activity {

    public static final int DEFAULT_FLAG = 0;

    /**
     * Task record as JSON; stays null until loadTaskDetail or setTaskDetailJson stores an object,
     * and keeps its old value when a load throws.
     */
    public JSONObject taskDetailJson = null;
    public boolean isLoaded = false;
    /**
     * Set to true by the save button before the save thread starts; while it is true, further taps
     * on save only show a wait toast.
     */
    public boolean isSaving = false;
    public String taskName = "";
    public EditText edtSubject;

    public EditText edtStartDate, edtEndDate, edtReminderDate,
            edt_reminderTime, edt_reminder_time_display;

    /**
     * taskDate and taskTime are parsed together as "MM/dd/yyyy HH:mm" by the calendar methods to
     * find the dtstart of the existing event to delete, so taskTime starts at "00:00" to keep that
     * pattern whole. lastError receives the server's error text after a failed update.
     */
    public String taskDate = "", taskTime = "00:00", secondaryId = "0",
            lastError = "";
    /**
     * Filled in onCreate with four status labels and three priority labels, in the order the
     * spinner adapters show them.
     */
    public String[] arrry_priorty, arry_status;
    public Button btnSave, backButton;
    public Spinner spnr_status, spnr_priority;
    public CheckBox ckBox_remiderNotification;
    public LinearLayout Lin_remiderNotification;

    public MeetingRecord myRecord;

    public Bundle extras = null;
    public TextView txtTitle;
    /**
     * Holds the most recent progress dialog; showLoadingDialog replaces it and dismissProgress
     * closes whichever one it refers to.
     */
    public ProgressDialog pd;
    public Handler handler = null;

    /**
     * The Application object cast to AppUtils; onCreate and onResume point its context field at
     * this activity.
     */
    public AppUtils appState = null;
    public DatabaseHelper databaseHelper = null;

    /**
     * Read from the "EditTaskId" extra; loadTaskDetail sends it as created_timestamp to the
     * service and uses it as the key for the local database lookup.
     */
    public String editTaskId = null;
    /**
     * Both start at "0"; the spinner listeners receive the activity and can reach these public
     * fields.
     */
    public String statusId = "0", priorityId = "0";
    public JSONObject secondaryJson = null;

    /**
     * Shows a date picker dialog for editText. Mode 1, used by both start date and reminder date,
     * opens on the date already in the field or on today, and gives today to
     * StartDatePickerListener. Mode 2, used by end date, opens on the end date (or the start date
     * when end is empty) and gives the start date to EndDatePickerListener. The chosen mode also
     * goes to ConfirmDateListener. Any exception while building returns before show(), so no
     * dialog appears.
     */
    public static void showDatePickerDialog(EditTaskSchedule schedule, EditText editText, int pos_edtText) {

        AlertDialog.Builder dialog = null;

        try {

            LayoutInflater li = LayoutInflater.from(schedule);
            View promptsView = li.inflate(R.layout.date, null);

            dialog = new AlertDialog.Builder(schedule);
            dialog.setView(promptsView);

            DatePicker datpick01 = (DatePicker) promptsView
                    .findViewById(R.id.DatePicker01);
            // Disables every TextView nested in the picker, which includes its EditText fields, by
            // walking the view tree with disableTextViews.
            schedule.disableTextViews((ViewGroup) datpick01);

            if (pos_edtText == 1) {

                String edtTxt_date = editText.getText().toString();

                int selectedYear, selectedMonth, selectedDay;
                int currentYear, currentMonth, currentDay;

                // An empty field makes both the shown date and the date passed to the listener
                // equal to today.
                if (edtTxt_date.equalsIgnoreCase("")) {

                    Calendar c = Calendar.getInstance();

                    currentYear = c.get(Calendar.YEAR);
                    currentMonth = c.get(Calendar.MONTH);
                    currentDay = c.get(Calendar.DAY_OF_MONTH);

                    selectedYear = currentYear;
                    selectedMonth = currentMonth;
                    selectedDay = currentDay;

                } else {

                    // Tries slash-separated text first and falls back to dash-separated text; if
                    // both parses fail, the ParseException reaches the outer catch and the dialog
                    // is not shown.
                    SimpleDateFormat dateFormat = new SimpleDateFormat(
                            "MM/dd/yyyy");

                    Date date_obj = null;

                    try {

                        date_obj = dateFormat.parse(edtTxt_date);

                    } catch (Exception ex) {
                        dateFormat = new SimpleDateFormat("MM-dd-yyyy");
                        date_obj = dateFormat.parse(edtTxt_date);
                    }

                    // Date.getYear counts years from 1900 and getMonth is zero-based, which
                    // matches the month index that DatePicker.init expects, so only the year needs
                    // the 1900 offset.
                    selectedYear = date_obj.getYear() + 1900;
                    selectedMonth = date_obj.getMonth();
                    selectedDay = date_obj.getDate();

                    Calendar c = Calendar.getInstance();

                    currentYear = c.get(Calendar.YEAR);
                    currentMonth = c.get(Calendar.MONTH);
                    currentDay = c.get(Calendar.DAY_OF_MONTH);

                }

                // the picker shows the entered date, the listener gets today's date
                datpick01.init(selectedYear, selectedMonth, selectedDay,
                        new StartDatePickerListener(schedule, currentYear, datpick01,
                                currentMonth, currentDay));

            }

            if (pos_edtText == 2) {

                // The start date must parse here; an empty start date makes both patterns throw,
                // the outer catch returns, and tapping end date shows nothing until a start date
                // is set.
                String startDate = schedule.edtStartDate.getText().toString();

                SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");

                int startYear, startMonth, startDay;
                int endYear, endMonth, endDay;

                Date startDate_obj, endDate_obj = null;

                try {

                    startDate_obj = dateFormat.parse(startDate);

                } catch (Exception ex) {
                    dateFormat = new SimpleDateFormat("MM-dd-yyyy");
                    startDate_obj = dateFormat.parse(startDate);
                }

                startYear = startDate_obj.getYear() + 1900;
                startMonth = startDate_obj.getMonth();
                startDay = startDate_obj.getDate();

                String endDateStr = schedule.edtEndDate.getText().toString();

                // With no end date yet, the picker opens on the start date.
                if (endDateStr.equalsIgnoreCase("")) {

                    endYear = startYear;
                    endMonth = startMonth;
                    endDay = startDay;

                } else {

                    dateFormat = new SimpleDateFormat("MM/dd/yyyy");

                    try {

                        endDate_obj = dateFormat.parse(endDateStr);

                    } catch (Exception ex) {
                        dateFormat = new SimpleDateFormat("MM-dd-yyyy");
                        endDate_obj = dateFormat.parse(endDateStr);
                    }

                    endYear = endDate_obj.getYear() + 1900;
                    endMonth = endDate_obj.getMonth();
                    endDay = endDate_obj.getDate();

                }

                // the picker shows the end date, the listener gets the start date
                datpick01.init(endYear, endMonth, endDay,
                        new EndDatePickerListener(schedule, startYear, datpick01,
                                startMonth, startDay));

            }

            // Confirm hands the mode, the picker and the target field to ConfirmDateListener, so
            // writing the chosen date back happens in that listener, not here.
            dialog.setPositiveButton(
                    schedule.getResources().getString(R.string.confirm),
                    new ConfirmDateListener(schedule, pos_edtText, datpick01,
                            editText));

            dialog.setNegativeButton(
                    schedule.getResources().getString(R.string.button_cancel),
                    new CancelDialogListener(schedule));

        } catch (Exception e) {
            // Returning here skips dialog.show(), so show() runs only when the builder and both
            // buttons were set up.
            return;
        }
        dialog.show();

    }

    /**
     * Creates, shows and returns a progress dialog that the back key cannot close; it must be
     * closed with dismissProgress.
     */
    public final ProgressDialog showLoadingDialog() {

        this.pd = new ProgressDialog(this);
        this.pd = new ProgressDialog(this);
        this.pd.setCancelable(false);
        this.pd.show();

        // setContentView runs after show() so the custom loading layout replaces the view the
        // ProgressDialog installs when it is first shown.
        this.pd.setContentView(R.layout.loding_layout);

        WindowUtils.applyBackground(0, pd.getWindow());

        return pd;
    }

    /**
     * Both checks let this run before any dialog was created or after it was already closed,
     * without throwing.
     */
    public static void dismissProgress(EditTaskSchedule editTaskActivity) {
        if (editTaskActivity.pd != null) {
            if (editTaskActivity.pd.isShowing()) {
                editTaskActivity.pd.dismiss();
            }
        }
    }

    /**
     * Uses the view's tag as the toggle state: a null or Drawable tag means not highlighted, so
     * the highlight color is applied and stored as an Integer tag; any other tag restores the
     * hint_text drawable and stores it as the tag. Two calls in a row return the view to where it
     * started.
     */
    public final void toggleHighlight(TextView textView) {
        Drawable originalDrawable = ContextCompat.getDrawable(this, R.drawable.hint_text);
        int highlightColor = ContextCompat.getColor(this, R.color.hint_text_clicked_color);

        if (textView.getTag() == null || textView.getTag() instanceof Drawable) {
            textView.setBackgroundColor(highlightColor);
            textView.setTag(highlightColor);
        } else {
            textView.setBackgroundDrawable(originalDrawable);
            textView.setTag(originalDrawable);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Replaces the default handler for uncaught exceptions on every thread of the process with
        // a CrashHandler bound to this activity.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(EditTaskSchedule.this));

        setContentView(R.layout.add_task);

        Window window = getWindow();
        // Drawing the system bar background and clearing translucency are both needed for
        // setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        int primaryColor = ContextCompat.getColor(this, R.color.color_primary1);
        window.setStatusBarColor(primaryColor);

        final TextView textView1 = findViewById(R.id.textView1);
        final TextView textView2 = findViewById(R.id.textView2);
        final TextView textView3 = findViewById(R.id.textView3);
        final TextView textView4 = findViewById(R.id.textView4);
        final TextView textView5 = findViewById(R.id.textView5);
        final TextView textView6 = findViewById(R.id.textView6);
        final TextView textView7 = findViewById(R.id.textView7);
        final TextView textView8 = findViewById(R.id.textView8);

        // Each of the eight header views gets its own TaskClickListener carrying the view and a
        // fixed index from 0 to 7.
        textView1.setOnClickListener(new TaskClickListener(this, textView1, 0));
        textView2.setOnClickListener(new TaskClickListener(this, textView2, 1));
        textView3.setOnClickListener(new TaskClickListener(this, textView3, 2));
        textView4.setOnClickListener(new TaskClickListener(this, textView4, 3));
        textView5.setOnClickListener(new TaskClickListener(this, textView5, 4));
        textView6.setOnClickListener(new TaskClickListener(this, textView6, 5));
        textView7.setOnClickListener(new TaskClickListener(this, textView7, 6));
        textView8.setOnClickListener(new TaskClickListener(this, textView8, 7));

        this.appState = ((AppUtils) getApplication());
        this.appState.context = this;
        this.appState.getApplicationContext();

        databaseHelper = new DatabaseHelper(this);

        try {

            this.txtTitle = ((TextView) findViewById(R.id.txtTitle));
            this.txtTitle.setText(getResources().getString(R.string.EDIT_TASK));

            // Without extras, editTaskId stays null and the title stays the edit title.
            if (getIntent().getExtras() != null) {

                this.extras = getIntent().getExtras();
                editTaskId = extras.getString("EditTaskId");

                try {
                    // A missing "isView" extra makes getString return null; the inner catch
                    // absorbs the exception and the title keeps the edit text. Only "Y", in any
                    // case, switches to the view title.
                    if (this.extras.getString("isView").equalsIgnoreCase("Y")) {
                        this.txtTitle
                                .setText(getResources().getString(R.string.view_task_detail));
                    }
                } catch (Exception ex) {
                }

            }

            String modeText;

            // modeText is computed but not read later in this method.
            if (AppConstants.isEventMode) {
                modeText = AppConstants.eventModeText;
            } else {
                modeText = AppConstants.leadModeText;
            }

            arry_status = new String[4];
            arrry_priorty = new String[3];

            arry_status[0] = getResources().getString(R.string.TASK_INPROGRESS);
            arry_status[1] = getResources().getString(R.string.TASK_COMPLETED);
            arry_status[2] = getResources().getString(R.string.TASK_WAITING);
            arry_status[3] = getResources().getString(R.string.TASK_DEFERRED);
            arrry_priorty[0] = getResources().getString(R.string.TASK_NORMAL);
            arrry_priorty[1] = getResources().getString(R.string.TASK_HIGH);
            arrry_priorty[2] = getResources().getString(R.string.TASK_LOW);

            this.edtEndDate = (EditText) findViewById(R.id.edtEndDate);
            this.edtStartDate = (EditText) findViewById(R.id.edtStartDate);

            this.edtSubject = (EditText) findViewById(R.id.edtSubject);
            this.backButton = (Button) findViewById(R.id.imgTopBackButton);
            this.btnSave = (Button) findViewById(R.id.SaveButton);

            this.ckBox_remiderNotification = (CheckBox) findViewById(R.id.checkBox_setReminder);
            this.Lin_remiderNotification = (LinearLayout) findViewById(R.id.Lin_Reminder);

            this.edtReminderDate = (EditText) findViewById(R.id.edtReminderDate);
            this.edt_reminderTime = (EditText) findViewById(R.id.edtReminderTime);
            this.edt_reminder_time_display = (EditText) findViewById(R.id.edtReminderTime_display);
            new Handler();
            this.handler = new Handler();

            this.spnr_status = ((Spinner) findViewById(R.id.spnrStatus));

            this.spnr_priority = ((Spinner) findViewById(R.id.spnrPriority));
            // Both spinners use the spinnerrow layout with its weekofday TextView as the label, so
            // the label arrays must stay in the order the ids expect.
            ArrayAdapter aa = new ArrayAdapter(this, R.layout.spinnerrow,
                    R.id.weekofday, this.arry_status);

            this.spnr_status.setAdapter(aa);
            aa = new ArrayAdapter(this, R.layout.spinnerrow,
                    R.id.weekofday, this.arrry_priorty);

            this.spnr_priority.setAdapter(aa);

            this.spnr_status.setOnItemSelectedListener(new StatusSpinnerListener(this));
            this.spnr_priority.setOnItemSelectedListener(new PrioritySpinnerListener(this));

            // When the record's owner id differs from the signed-in user id, the save button is
            // hidden and the visible inputs are disabled, making the screen read-only. The hidden
            // edt_reminderTime is left alone because the user reaches it only through the display
            // field.
            if (!AppConstants.ownerUserId.equalsIgnoreCase(AppUtils.userId)) {

                this.btnSave.setVisibility(View.GONE);
                this.spnr_priority.setEnabled(false);

                spnr_status.setEnabled(false);
                edtEndDate.setEnabled(false);

                edtStartDate.setEnabled(false);
                edtSubject.setEnabled(false);
                ckBox_remiderNotification.setEnabled(false);
                edtReminderDate.setEnabled(false);

                edt_reminder_time_display.setEnabled(false);
            }

            this.ckBox_remiderNotification
                    .setOnCheckedChangeListener(new ReminderCheckListener(this));

        } catch (Exception ex) {
        }

        try {
            // The dialog is shown before the load thread starts so the screen is covered for the
            // whole load; LoadTaskRunnable has the activity and can reach dismissProgress.
            showLoadingDialog();

            Thread taskThread = new Thread(new LoadTaskRunnable(this));
            taskThread.start();
        } catch (Exception ex) {
        }

        // Same navigation as onBackPressed: returning to global search when the screen was opened
        // from there, otherwise clearing isTaskDetailOpen, then finishing in both cases.
        this.backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (search_global.fromGlobalSearch) {
                    search_global.fromGlobalSearch = false;
                    Intent intent = new Intent(EditTaskSchedule.this,
                            search_global.class);
                    startActivity(intent);
                } else {
                    AppConstants.isTaskDetailOpen = false;
                }
                finish();
            }

        });

        this.btnSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {

                    // Validation runs on every tap, even while a save is in progress, so field
                    // errors still show during a save.
                    boolean isValid = validateInputs();

                    if (isValid) {

                        if (!isSaving) {

                            // The flag is set on the UI thread before the thread starts, so a
                            // second tap queued right after this one already sees it and only gets
                            // the toast.
                            isSaving = true;
                            showLoadingDialog();

                            Thread savetaskThread = new Thread(new SaveTaskRunnable(EditTaskSchedule.this));

                            savetaskThread.start();

                        } else {
                            Toast.makeText(
                                    EditTaskSchedule.this,
                                    getString(R.string.wait_while_save_message),
                                    Toast.LENGTH_LONG).show();
                        }

                    }

                } catch (Exception ex) {
                    String error = ex.toString();
                }

            }
        });

        this.edtStartDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Start date uses mode 1, the same mode as the reminder date below; end date uses
                // mode 2 so its picker can take the start date into account.
                showDatePickerDialog(EditTaskSchedule.this, EditTaskSchedule.this.edtStartDate, 1);
            }

        });

        this.edtEndDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDatePickerDialog(EditTaskSchedule.this, EditTaskSchedule.this.edtEndDate, 2);
            }

        });

        this.edtReminderDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDatePickerDialog(EditTaskSchedule.this, EditTaskSchedule.this.edtReminderDate, 1);
            }

        });

        // The visible display field opens the time picker, but the time is read from and passed as
        // the target for the hidden edt_reminderTime field, which holds the 24-hour "HH:mm" value.
        this.edt_reminder_time_display.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                final EditText edtTime = EditTaskSchedule.this.edt_reminderTime;
                TimePicker tp = null;
                AlertDialog.Builder timeDialog = null;

                try {
                    LayoutInflater li = LayoutInflater
                            .from(EditTaskSchedule.this);
                    View promptsView = li.inflate(R.layout.time, null);
                    timeDialog = new AlertDialog.Builder(EditTaskSchedule.this);

                    timeDialog.setView(promptsView);

                    tp = (TimePicker) promptsView.findViewById(R.id.TimePicker01);
                    // The picker shows a 12-hour clock and starts at 9:00 when no time is stored
                    // yet.
                    tp.setIs24HourView(Boolean.valueOf(false));
                    tp.setCurrentHour(9);
                    tp.setCurrentMinute(0);
                    Integer hour = 0;
                    Integer minute = 0;

                    if (edtTime.getText().toString().equalsIgnoreCase("")) {
                        Integer mHour = 9;
                        minute = 0;

                        tp.setCurrentHour(mHour);

                    } else {
                        // A stored "14:30" splits on the colon into hour 14 and minute 30, and the
                        // 12-hour picker then shows 2:30 PM; text without a colon throws and the
                        // catch shows a data error alert.
                        String[] timeList = edtTime.getText().toString().split(":");
                        hour = Integer.parseInt(timeList[0]);
                        minute = Integer.parseInt(timeList[1]);

                        tp.setCurrentHour(hour);

                    }

                    tp.setCurrentMinute(minute);

                    // TimePickerListener receives the picker and the hidden time field, so
                    // formatting and writing the chosen time happen there.
                    timeDialog.setPositiveButton(EditTaskSchedule.this
                                    .getResources().getString(R.string.button_ok),
                            new TimePickerListener(EditTaskSchedule.this, tp, edtTime));

                    timeDialog.setNegativeButton(EditTaskSchedule.this
                                    .getResources().getString(R.string.button_cancel),
                            CancelClickListener.instance);

                } catch (Exception ex) {
                    EditTaskSchedule.this.appState.showAlertDialog(
                            "Data Error", ex.toString());
                }

                timeDialog.show();
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();


        try {
            // Points the shared application context back at this activity when it returns to the
            // foreground, since other screens set the same field.
            this.appState.context = this;
            this.appState.getApplicationContext();
        } catch (Exception ex) {
            String error = ex.toString();
        }
    }

    /**
     * Checks fields in a fixed order: subject, start date, end date, then reminder date and time
     * when the reminder box is checked. The first failure focuses that field, shows an alert and
     * returns false. An exception thrown during the checks is caught and the method falls through
     * to return true.
     */
    public boolean validateInputs() {

        try {

            EditText editText;

            if (edtSubject != null) {
                // Trimming first means a subject of only spaces counts as empty.
                if (edtSubject.getText().toString().trim().equals("")
                        || edtSubject.getText().toString().trim() == null) {
                    editText = edtSubject;
                    editText.requestFocus();
                    appState.showAlertDialog(getString(R.string.app_name),
                            getString(R.string.SUBJECT_VALIDATION));

                    return false;
                } else {

                    // A subject that AppUtils.lacksSpaceBeforeQuote rejects is cleared rather than
                    // kept, so the user retypes it after the special-character alert.
                    if (!AppUtils.lacksSpaceBeforeQuote(edtSubject.getText().toString())) {

                        edtSubject.setText("");
                        edtSubject.requestFocus();

                        appState.showAlertDialog(getString(R.string.app_name),
                                getResources().getString(R.string.no_special_char));

                        return false;
                    }
                }
            }

            if (edtStartDate != null) {
                if (edtStartDate.getText().toString().equals("")
                        || edtStartDate.getText().toString() == null) {
                    editText = edtStartDate;
                    editText.requestFocus();
                    appState.showAlertDialog(getString(R.string.app_name),
                            getString(R.string.DATE_MANDOTARY));
                    return false;
                }
            }

            if (edtEndDate != null) {// END DATE
                if (edtEndDate.getText().toString().equals("")
                        || edtEndDate.getText().toString() == null) {
                    editText = edtEndDate;
                    editText.requestFocus();
                    appState.showAlertDialog(getString(R.string.app_name),
                            getString(R.string.DATE_MANDOTARY));
                    return false;
                }
            }

            // Reminder fields are required only while the checkbox is ticked; the time check reads
            // the hidden 24-hour field that the time picker fills.
            if (ckBox_remiderNotification.isChecked()) {
                if (edtReminderDate.getText().toString().equals("")
                        || edtReminderDate.getText().toString() == null) {
                    editText = edtReminderDate;
                    editText.requestFocus();
                    appState.showAlertDialog(getString(R.string.app_name),
                            getString(R.string.DATE_VALIDATION));
                    return false;
                }
                if (edt_reminderTime.getText().toString().equals("")
                        || edt_reminderTime.getText().toString() == null) {
                    editText = edt_reminderTime;
                    editText.requestFocus();
                    appState.showAlertDialog(getString(R.string.app_name),
                            getString(R.string.DATE_VALIDATION));
                    return false;


                }
            }

        } catch (Exception ex) {
            String error = ex.toString();
        }
        return true;
    }

    /**
     * Builds the request with the user id, the record key and an isEvent flag that is "Y" in
     * either event mode. With a network connection it reads the service's JSON reply; otherwise it
     * opens the local database and reads the stored JSON for editTaskId. The database helper is
     * closed in both cases in the finally block. The method returns false on every path; the
     * loaded record is left in taskDetailJson, which keeps its earlier value when anything throws.
     */
    public boolean loadTaskDetail() {
        try {

            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

            params.add(new BasicNameValuePair("userId", AppUtils.userId));

            params.add(new BasicNameValuePair("created_timestamp", editTaskId));

            if (AppConstants.isEventMode || AppConstants.isEventLeadMode) {
                params.add(new BasicNameValuePair("isEvent", "Y"));
            } else {
                params.add(new BasicNameValuePair("isEvent", "N"));
            }
            params.add(new BasicNameValuePair("userId", AppUtils.userId));

            if (this.appState.isNetworkAvailable()) {
                taskDetailJson = new JSONObject(
                        this.appState.webClient.postJson(
                                "https://www.crm-service.example/app/getTaskDetail.php",
                                "taskDetail", params));

            } else {
                databaseHelper.open();
                taskDetailJson = new JSONObject(
                        this.databaseHelper.getTaskDetail(editTaskId));
            }

        } catch (Exception ex) {
            String error = ex.toString();
        } finally {
            if (databaseHelper != null) {
                databaseHelper.close();
            }
        }

        return false;
    }

    public static EditText getReminderTimeInput(EditTaskSchedule schedule) {
        return schedule.edt_reminderTime;
    }

    public static EditText getReminderTimeDisplay(EditTaskSchedule schedule) {
        return schedule.edt_reminder_time_display;
    }

    public static EditText getReminderDateInput(EditTaskSchedule schedule) {
        return schedule.edtReminderDate;
    }

    public static EditText getEndDateInput(EditTaskSchedule schedule) {
        return schedule.edtEndDate;
    }

    public static EditText getStartDateInput(EditTaskSchedule schedule) {
        return schedule.edtStartDate;
    }

    public static EditText getSubjectInput(EditTaskSchedule schedule) {
        return schedule.edtSubject;
    }

    public static Spinner getPrioritySpinner(EditTaskSchedule schedule) {
        return schedule.spnr_priority;
    }

    public static Spinner getStatusSpinner(EditTaskSchedule schedule) {
        return schedule.spnr_status;
    }

    public static MeetingRecord setMyRecord(EditTaskSchedule schedule, MeetingRecord record) {
        schedule.myRecord = record;
        return record;
    }

    public static AppUtils getAppState(EditTaskSchedule schedule) {
        return schedule.appState;
    }

    public static JSONObject getTaskDetailJson(EditTaskSchedule schedule) {
        return schedule.taskDetailJson;
    }

    public static JSONObject setTaskDetailJson(EditTaskSchedule schedule, JSONObject object) {
        schedule.taskDetailJson = object;
        return object;
    }

    public static JSONObject getSecondaryJson(EditTaskSchedule schedule) {
        return schedule.secondaryJson;
    }

    public static JSONObject setSecondaryJson(EditTaskSchedule schedule, JSONObject object) {
        schedule.secondaryJson = object;
        return object;
    }

    /**
     * Posts the edited task and mirrors the same values into myRecord with sync status 'U'.
     * Returns true only when online and the reply holds an updateTask object whose status is
     * exactly "YES". myRecord must be set before the call: its created timestamp is read before
     * the null check further down, so a null record throws, the outer catch swallows it and the
     * result stays false.
     */
    public boolean saveTaskToServer(String selLeadId, String selPersonId,
                                    String taskSubject, String startDate, String endDate,
                                    String priorityId, String statusId, String reminderDate,
                                    String reminderTime) {

        boolean result = false;
        String selectedReminderDate = "";
        String selectedReminderTime = "";

        try {

            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

            params.add(new BasicNameValuePair("userId", AppUtils.userId));
            params.add(new BasicNameValuePair("subject", taskSubject));
            params.add(new BasicNameValuePair("startDt", startDate));

            // Both event modes send the id under eventId; lead mode sends it under leadId.
            if (AppConstants.isEventMode) {
                params.add(new BasicNameValuePair("eventId", selLeadId));
            } else if (AppConstants.isEventLeadMode) {
                params.add(new BasicNameValuePair("eventId", selLeadId));
            } else {
                params.add(new BasicNameValuePair("leadId", selLeadId));
            }

            params.add(new BasicNameValuePair("priorityId", priorityId));
            params.add(new BasicNameValuePair("endDt", endDate));
            params.add(new BasicNameValuePair("statusId", statusId));

            String createdTime = this.myRecord.getCreatedTimestamp() + "";

            params.add(new BasicNameValuePair("created_timestamp", createdTime));

            // The update time comes from AppUtils.currentTimeSeconds and is used for both the
            // request and the record, so the two carry the same value.
            long updatedTime = AppUtils.currentTimeSeconds();

            params.add(new BasicNameValuePair("updated_timestamp", updatedTime + ""));

            // When the reminder is off, reminderDt and reminderTime are still sent as empty
            // strings, so the request always has the same parameter names.
            if (ckBox_remiderNotification.isChecked()) {
                params.add(new BasicNameValuePair("reminderSet", "1"));
                selectedReminderDate = reminderDate;
                params.add(new BasicNameValuePair("reminderDt", reminderDate));
                selectedReminderTime = reminderTime;
                params.add(new BasicNameValuePair("reminderTime", reminderTime));
            } else {
                params.add(new BasicNameValuePair("reminderSet", "0"));
                params.add(new BasicNameValuePair("reminderDt", ""));
                params.add(new BasicNameValuePair("reminderTime", ""));
            }

            // Type 0 records keep subject, startDate and endDate. Every other type stores the
            // subject as title, the start as endDate and the end as finishDate. Only isEventMode
            // writes the event id fields; event-lead mode stores the id in leadId even though the
            // request sends it as eventId.
            if (myRecord != null) {
                int recordSubType = this.myRecord.type;

                switch (recordSubType) {
                    case 0:
                        this.myRecord.subject = taskSubject;
                        break;
                    default:
                        this.myRecord.title = taskSubject;
                        break;
                }

                if (AppConstants.isEventMode) {
                    this.myRecord.eventId = selLeadId;
                    this.myRecord.eventPersonId = selPersonId;
                } else {
                    this.myRecord.leadId = selLeadId;
                    this.myRecord.personId = selPersonId;
                }

                switch (recordSubType) {
                    case 0:
                        this.myRecord.startDate = startDate;
                        break;
                    default:
                        this.myRecord.endDate = startDate;
                        break;
                }

                switch (recordSubType) {
                    case 0:
                        this.myRecord.endDate = endDate;
                        break;
                    default:
                        this.myRecord.finishDate = endDate;
                        break;
                }

                this.myRecord.priorityId = priorityId;
                this.myRecord.statusId = statusId;
                this.myRecord.setSyncStatus('U');

                switch (this.myRecord.type) {
                    case 0:
                        this.myRecord.updatedTimestamp = updatedTime;
                        break;
                    default:
                        this.myRecord.updatedTimestamp = updatedTime;
                        break;

                }

            }

            // Offline, nothing is posted, result stays false and the changes stay only in the
            // in-memory record.
            if (this.appState.isNetworkAvailable()) {

                String updateTaskId = this.appState.webClient.postJson(
                                "https://www.crm-service.example/app/updateTask.php",
                                "updateTask", params);
                // optString returns an empty string for a missing key and never null, so a failed
                // reply without an error field sets lastError to "".
                JSONObject taskResponse = new JSONObject(updateTaskId)
                        .optJSONObject("updateTask");

                if (taskResponse != null) {

                    if (taskResponse.optString("status").equals("YES")) {
                        result = true;
                    } else {
                        if (taskResponse.optString("error") != null) {
                            lastError = taskResponse.optString("error");
                        }
                        result = false;
                    }
                } else {
                    result = false;
                }

                // Reminder work runs only after the server accepted the update; its exceptions are
                // caught separately, so a failure here does not change the returned result.
                if (result) {

                    try {
                        if (ckBox_remiderNotification.isChecked()) {

                            long startTimeInMillisInteger;

                            try {
                                // The reminder moment is parsed in the device time zone; 300000 ms
                                // and 120000 ms are the 5 and 2 minutes named in the messages. A
                                // reminder at 10:00 gives alarms at 9:55, 9:58 and 10:00 under ids
                                // 11, 12 and 13. A parse failure skips all three alarms, but the
                                // calendar insert below still runs.
                                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");
                                Date startDateDt = sdf.parse(selectedReminderDate + " " + selectedReminderTime);
                                startTimeInMillisInteger = startDateDt.getTime();

                                NotificationScheduler.scheduleNotification(this, startTimeInMillisInteger - 300000, "MLEADS",
                                        "Task Reminder: " + AppConstants.reminderTaskName + " - " + 5 + " minutes", Integer.parseInt("11"));
                                NotificationScheduler.scheduleNotification(this, startTimeInMillisInteger - 120000, "MLEADS",
                                        "Task Reminder: " + AppConstants.reminderTaskName + " - " + 2 + " minutes", Integer.parseInt("12"));

                                NotificationScheduler.scheduleNotification(this, startTimeInMillisInteger, "MLEADS",
                                        "Task Reminder: " + AppConstants.reminderTaskName, Integer.parseInt("13"));


                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            // The same time is passed as start and end, so the calendar event has
                            // zero length and its reminder fires at that moment.
                            insertCalendarEvent(taskSubject, selectedReminderDate, selectedReminderTime, selectedReminderTime, "Remember Me");
                        } else {
                            // With the reminder off, selectedReminderDate and selectedReminderTime
                            // are still "", so only the delete step inside removeCalendarEvent
                            // affects the calendar, matched by taskName and the date built from
                            // taskDate.
                            cancelReminderAlarms();
                            removeCalendarEvent(taskSubject, selectedReminderDate, selectedReminderTime, selectedReminderTime, "Remember Me");
                        }
                    } catch (Exception ex) {
                        ex.toString();
                    }
                }
            }

        } catch (Exception ex) {
            String error = ex.toString();
        } finally {
            if (databaseHelper != null) {
                databaseHelper.close();
            }
        }

        return result;
    }

    /**
     * Cancels the reminder alarms scheduled under ids 11, 12 and 13.
     */
    private void cancelReminderAlarms() {
        // FLAG_NO_CREATE returns null when no matching pending broadcast exists, so only alarms
        // that are still scheduled are cancelled. Matching uses the request code and the
        // NotificationPublisher target, not the extras, which is why a bare Intent finds the ones
        // set by scheduleNotification under ids 11 to 13.
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        for (int id = 11; id <= 13; id++) {
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, id,
                    new Intent(this, NotificationPublisher.class),
                    PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE);
            if (alarmManager != null && pendingIntent != null) {
                alarmManager.cancel(pendingIntent);
                pendingIntent.cancel();
            }
        }
    }

    /**
     * Schedules one exact wake-up alarm that broadcasts to NotificationPublisher with the id,
     * title and message as extras.
     */
    public static class NotificationScheduler {

        public static void scheduleNotification(Context context, long triggerTime, String title, String message, int notificationId) {

            Intent notificationIntent = new Intent(context, NotificationPublisher.class);
            notificationIntent.putExtra("notification_id", notificationId);
            notificationIntent.putExtra("notification_title", title);
            notificationIntent.putExtra("notification_message", message);

            // The notification id doubles as the request code, so each id owns its own
            // PendingIntent; FLAG_UPDATE_CURRENT swaps in the new extras when that id is scheduled
            // again.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(
                    context,
                    notificationId,
                    notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE
            );

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            if (alarmManager != null) {
                alarmManager.cancel(pendingIntent); // Cancel any existing alarm with the same PendingIntent
                // From API 23 the alarm is allowed to fire while the device is idle; older
                // releases use setExact. A trigger time already in the past makes AlarmManager
                // fire the alarm right away.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
                } else {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
                }
            }
        }
    }

    /**
     * Writes the reminder into the device calendar as an event that starts and ends at startTime
     * and endTime on reminderDate. On API 21 and below it uses the first calendar marked visible.
     * Newer releases always use calendar id 1.
     */
    public final void insertCalendarEvent(String eventTitle, String reminderDate, String startTime, String endTime, String eventDescription) {
        // Only the newer branch writes this zone, as EVENT_TIMEZONE, which the calendar provider
        // requires when an event is inserted.
        TimeZone timeZone = TimeZone.getDefault();
        Integer calendarId = 1; // Default calendar ID


        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            String[] projection = new String[]{
                    CalendarContract.Calendars._ID, CalendarContract.Calendars.CALENDAR_DISPLAY_NAME};

            // The provider base comes from getCalendarUriBase, which checks for the older and
            // newer calendar authorities.
            Uri calendars = Uri.parse(this.getCalendarUriBase(this) + "calendars");
            Cursor managedCursor = getContentResolver().query(
                    calendars,
                    projection,
                    CalendarContract.Calendars.VISIBLE + "=1",
                    null,
                    null
            );

            String[] calendarNames;
            int[] calendarIds;

            try {
            // Reads the id and display name of every visible calendar, but only the first id is
            // used for the event and for the delete.
            if (managedCursor != null && managedCursor.moveToFirst()) {
                calendarNames = new String[managedCursor.getCount()];
                calendarIds = new int[managedCursor.getCount()];

                for (int i = 0; i < calendarNames.length; i++) {
                    calendarIds[i] = managedCursor.getInt(0);
                    calendarNames[i] = managedCursor.getString(1);

                    managedCursor.moveToNext();

                }

                if (calendarIds.length > 0) {

                    ContentValues values = new ContentValues();

                    values.put(CalendarContract.Events.CALENDAR_ID, calendarIds[0]);

                    values.put(CalendarContract.Events.TITLE, eventTitle);

                    values.put(CalendarContract.Events.DESCRIPTION, eventDescription);

                    // Start and end stay 0 when the reminder text does not parse, and the event is
                    // still inserted with those values.
                    long startEpoch = 0;
                    long endEpoch = 0;

                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");
                        Date startDate = sdf.parse(reminderDate + " " + startTime);
                        startEpoch = startDate.getTime();

                        Date endDate = sdf.parse(reminderDate + " " + endTime);
                        endEpoch = endDate.getTime();

                    } catch (ParseException e) {
                        String error = e.toString();
                    }

                    values.put(CalendarContract.Events.DTSTART, startEpoch);
                    values.put(CalendarContract.Events.DTEND, endEpoch);
                    values.put(CalendarContract.Events.ALL_DAY, 0);
                    values.put(CalendarContract.Events.HAS_ALARM, 1);

                    long meetingDateEpoch = 0;

                    try {
                        System.out.println("Date Display: " + taskDate + "" + taskTime);
                        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");
                        // This branch pairs taskDate with the reminder start time, while the newer
                        // branch pairs it with taskTime, to rebuild the dtstart of the event to
                        // delete.
                        Date startDate = sdf.parse(taskDate + " " + startTime);
                        meetingDateEpoch = startDate.getTime();
                    } catch (ParseException e) {
                        String error = e.toString();
                    }

                    // Removes a prior event in the same calendar whose title equals taskName and
                    // whose start equals that time, so saving again replaces the event instead of
                    // adding a second one. The title match uses the taskName field, not
                    // eventTitle.
                    this.getContentResolver().delete(
                            Uri.parse(this.getCalendarUriBase(this) + "events"),
                            "calendar_id=? and title=? and dtstart=?",
                            new String[]{
                                    String.valueOf(calendarIds[0]), taskName, String.valueOf(meetingDateEpoch)});

                    Uri eventsUri = Uri.parse(this.getCalendarUriBase(this) + "events");
                    Uri uri = this.getContentResolver().insert(eventsUri, values);

                    Uri remindersUri = Uri.parse(this.getCalendarUriBase(this) + "reminders");
                    ContentValues reminderValues = new ContentValues();
                    // The new event id is the last path segment of the URI returned by the insert;
                    // the reminder row is linked to it.
                    reminderValues.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(uri.getLastPathSegment()));
                    reminderValues.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);

                    Integer.parseInt("02");
                    Integer.parseInt("00");
                    // Zero minutes means the alert fires at the event's start time.
                    reminderValues.put(CalendarContract.Reminders.MINUTES, 0);

                    if (remindersUri != null) {
                        this.getContentResolver().insert(remindersUri, reminderValues);
                    }
                }
            }
            } finally {
                if (managedCursor != null) {
                    managedCursor.close();
                }
            }
        } else {

            ContentResolver cr = this.getContentResolver();
            ContentValues values = new ContentValues();

            // Newer releases skip the calendar query and write into calendar id 1.
            values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            values.put(CalendarContract.Events.TITLE, eventTitle);
            values.put(CalendarContract.Events.DESCRIPTION, eventDescription);

            long startEpoch = 0;
            long endEpoch = 0;

            try {
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");
                Date startDate = sdf.parse(reminderDate + " " + startTime);
                startEpoch = startDate.getTime();

                Date endDate = sdf.parse(reminderDate + " " + endTime);
                endEpoch = endDate.getTime();

            } catch (ParseException e) {
                String error = e.toString();
            }

            values.put(CalendarContract.Events.DTSTART, startEpoch);
            values.put(CalendarContract.Events.DTEND, endEpoch);
            values.put(CalendarContract.Events.ALL_DAY, 0); // 0 for false, 1 for true
            values.put(CalendarContract.Events.HAS_ALARM, 1); // 0 for false, 1 for true
            // A status of 1 equals Events.STATUS_CONFIRMED.
            values.put(CalendarContract.Events.STATUS, 1);

            values.put(CalendarContract.Events.EVENT_TIMEZONE, timeZone.getID());

            long meetingDateEpoch = 0;

            try {
                System.out.println("Data Display : " + taskDate + " " + taskTime + " Task Name: " + taskName);
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");
                Date startDate = sdf.parse(taskDate + " " + taskTime);
                meetingDateEpoch = startDate.getTime();
                System.out.println("Date epoch11 : " + meetingDateEpoch);
            } catch (ParseException e) {
                String error = e.toString();
            }

            // Same replace-on-save delete as the older branch, keyed by calendar id 1, taskName
            // and the taskDate plus taskTime epoch; the printed count shows how many old events
            // matched.
            int numDeleted = cr.delete(CalendarContract.Events.CONTENT_URI,
                    "calendar_id=? and title=? and dtstart=?",
                    new String[]{String.valueOf(calendarId), taskName, String.valueOf(meetingDateEpoch)});


            System.out.println("Delete No of Row : " + numDeleted);
            // A null URI from the insert makes getLastPathSegment throw, and that exception ends
            // this method before any reminder row is written.
            Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, values);

            String eventIdString = uri.toString();
            eventIdString = uri.getLastPathSegment();

            long eventId = Long.parseLong(eventIdString);


            // Insert a reminder
            ContentValues reminderValues = new ContentValues();
            reminderValues.put(CalendarContract.Reminders.EVENT_ID, eventId);
            reminderValues.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);

            Integer.parseInt("02");
            Integer.parseInt("00");
            reminderValues.put(CalendarContract.Reminders.MINUTES, 0);

            Uri insertUri = cr.insert(CalendarContract.Reminders.CONTENT_URI, reminderValues);

            String uriString = insertUri.toString();
        }
    }

    /**
     * Deletes the calendar event matching the calendar id, taskName and the start rebuilt from
     * taskDate, using the same branches and key as insertCalendarEvent. The ContentValues it
     * builds from its arguments are not passed to the provider, so eventTitle and the reminder
     * values do not affect what is deleted.
     */
    public final void removeCalendarEvent(String eventTitle, String reminderDate, String startTime, String endTime, String eventDescription) {
        TimeZone timeZone = TimeZone.getDefault();
        Integer calendarId = 1; // Default calendar ID


        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            String[] projection = new String[]{
                    CalendarContract.Calendars._ID, CalendarContract.Calendars.CALENDAR_DISPLAY_NAME};

            Uri calendars = Uri.parse(this.getCalendarUriBase(this) + "calendars");
            Cursor managedCursor = getContentResolver().query(
                    calendars,
                    projection,
                    CalendarContract.Calendars.VISIBLE + "=1",
                    null,
                    null
            );

            String[] calendarNames;
            int[] calendarIds;

            try {
            if (managedCursor != null && managedCursor.moveToFirst()) {
                calendarNames = new String[managedCursor.getCount()];
                calendarIds = new int[managedCursor.getCount()];

                for (int i = 0; i < calendarNames.length; i++) {
                    calendarIds[i] = managedCursor.getInt(0);
                    calendarNames[i] = managedCursor.getString(1);

                    managedCursor.moveToNext();

                }

                if (calendarIds.length > 0) {

                    ContentValues values = new ContentValues();

                    values.put(CalendarContract.Events.CALENDAR_ID, calendarIds[0]);

                    values.put(CalendarContract.Events.TITLE, eventTitle);

                    values.put(CalendarContract.Events.DESCRIPTION, eventDescription);

                    long startEpoch = 0;
                    long endEpoch = 0;

                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");
                        Date startDate = sdf.parse(reminderDate + " " + startTime);
                        startEpoch = startDate.getTime();

                        Date endDate = sdf.parse(reminderDate + " " + endTime);
                        endEpoch = endDate.getTime();

                    } catch (ParseException e) {
                        String error = e.toString();
                    }

                    values.put(CalendarContract.Events.DTSTART, startEpoch);
                    values.put(CalendarContract.Events.DTEND, endEpoch);
                    values.put(CalendarContract.Events.ALL_DAY, 0);
                    values.put(CalendarContract.Events.HAS_ALARM, 1);

                    long meetingDateEpoch = 0;

                    try {
                        System.out.println("Date Display: " + taskDate + "" + taskTime);
                        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");
                        Date startDate = sdf.parse(taskDate + " " + startTime);
                        meetingDateEpoch = startDate.getTime();
                    } catch (ParseException e) {
                        String error = e.toString();
                    }

                    this.getContentResolver().delete(
                            Uri.parse(this.getCalendarUriBase(this) + "events"),
                            "calendar_id=? and title=? and dtstart=?",
                            new String[]{
                                    String.valueOf(calendarIds[0]), taskName, String.valueOf(meetingDateEpoch)});
                }
            }
            } finally {
                if (managedCursor != null) {
                    managedCursor.close();
                }
            }
        } else {

            ContentResolver cr = this.getContentResolver();
            ContentValues values = new ContentValues();

            values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            values.put(CalendarContract.Events.TITLE, eventTitle);
            values.put(CalendarContract.Events.DESCRIPTION, eventDescription);

            long startEpoch = 0;
            long endEpoch = 0;

            try {
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");
                Date startDate = sdf.parse(reminderDate + " " + startTime);
                startEpoch = startDate.getTime();

                Date endDate = sdf.parse(reminderDate + " " + endTime);
                endEpoch = endDate.getTime();

            } catch (ParseException e) {
                String error = e.toString();
            }

            values.put(CalendarContract.Events.DTSTART, startEpoch);
            values.put(CalendarContract.Events.DTEND, endEpoch);
            values.put(CalendarContract.Events.ALL_DAY, 0); // 0 for false, 1 for true
            values.put(CalendarContract.Events.HAS_ALARM, 1); // 0 for false, 1 for true
            values.put(CalendarContract.Events.STATUS, 1);

            values.put(CalendarContract.Events.EVENT_TIMEZONE, timeZone.getID());

            long meetingDateEpoch = 0;

            try {
                System.out.println("Data Display : " + taskDate + " " + taskTime + " Task Name: " + taskName);
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");
                Date startDate = sdf.parse(taskDate + " " + taskTime);
                meetingDateEpoch = startDate.getTime();
                System.out.println("Date epoch11 : " + meetingDateEpoch);
            } catch (ParseException e) {
                String error = e.toString();
            }

            int numDeleted = cr.delete(CalendarContract.Events.CONTENT_URI,
                    "calendar_id=? and title=? and dtstart=?",
                    new String[]{String.valueOf(calendarId), taskName, String.valueOf(meetingDateEpoch)});


            System.out.println("Delete No of Row : " + numDeleted);
        }
    }

    /**
     * Returns the base of the first calendar provider authority whose calendars query yields a
     * cursor, trying the older authority before the newer one, or null when both queries fail or
     * return null.
     */
    public final String getCalendarUriBase(Activity act) {

        String calendarUriBase = null;
        Uri calendars = Uri.parse("content://calendar/calendars");
        Cursor managedCursor = null;
        try {
            // managedQuery ties the cursor to the activity's lifecycle; a thrown exception is
            // treated like a null cursor and moves on to the next authority.
            managedCursor = act
                    .managedQuery(calendars, null, null, null, null);
        } catch (Exception e) {
        }
        if (managedCursor != null) {
            calendarUriBase = "content://calendar/";
        } else {
            calendars = Uri.parse("content://com.android.calendar/calendars");
            try {
                managedCursor = act.managedQuery(calendars, null, null, null,
                        null);
            } catch (Exception e) {
            }
            if (managedCursor != null) {
                calendarUriBase = "content://com.android.calendar/";
            }
        }
        return calendarUriBase;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {

        try {
            if (requestCode == 1 && resultCode == Activity.RESULT_OK
                    && data != null && data.getStringExtra("note") != null) {
                data.getStringExtra("note");
            }
        } catch (Exception ex) {
            ex.toString();
        }
    }

    /**
     * When the screen was opened from global search, the flag is cleared before that screen is
     * started again, so a later back press there does not come back here; otherwise
     * isTaskDetailOpen is cleared. finish runs in both cases.
     */
    @Override
    public void onBackPressed() {
        if (search_global.fromGlobalSearch) {

            search_global.fromGlobalSearch = false;
            Intent intent = new Intent(EditTaskSchedule.this, search_global.class);
            startActivity(intent);
        } else {
            AppConstants.isTaskDetailOpen = false;
        }

        finish();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    /**
     * Starts the bounce animation resource on the given view.
     */
    public final void playBounceAnimation(View v) {
        Animation slideLeft = android.view.animation.AnimationUtils.loadAnimation(EditTaskSchedule.this, R.anim.bounce);
        v.startAnimation(slideLeft);

    }

    /**
     * Converts 24-hour "HH:mm" text to 12-hour text with a marker, so "14:30" becomes "02:30 PM"
     * in an English locale; the marker follows the default locale. Text that does not parse
     * returns "".
     */
    public String formatTime12h(String time) {
        // Format of the date defined in the input String
        SimpleDateFormat dateFormat12h = new SimpleDateFormat("HH:mm");
        // Desired outcome format to return
        SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm a");
        Date date;
        try {
            date = dateFormat12h.parse(time);
            System.out.println(date);
            System.out.println(dateFormat.format(date));
            // Format the previously defined date into a string defined by the outcome format above.
            return dateFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";

    }

    /**
     * The single view currently marked by selectField, or null when none is selected.
     */
    public TextView selectedView = null;

    /**
     * Keeps at most one view highlighted. Tapping a new view restores the old one's background and
     * selects the new one, storing the view as its own tag. Tapping the selected view again clears
     * the highlight, the tag and selectedView. For example, taps on A, then B, then B leave
     * nothing selected.
     */
    public final void selectField(TextView view) {
        if (selectedView != null && selectedView != view) {
            selectedView.setBackgroundResource(R.drawable.hint_text);
        }
        if (selectedView == view && selectedView.getTag() != null) {
            selectedView.setBackgroundResource(R.drawable.hint_text);
            selectedView.setTag(null);
            selectedView = null;
        } else {
            view.setBackgroundResource(R.drawable.selected_background);
            selectedView = view;
            view.setTag(view);
        }
    }

    /**
     * Recurses into nested groups and disables every TextView it meets; a TextView is disabled
     * without its own children being visited.
     */
    public final void disableTextViews(ViewGroup viewGroup) {
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof TextView) {
                child.setEnabled(false);
            } else if (child instanceof ViewGroup) {
                disableTextViews((ViewGroup) child); // Recursively search through nested layouts
            }
        }
    }

    /**
     * Shows a centered, non-cancelable message dialog with only the OK button visible. OK clears
     * AppUtils.dialogShowing, closes the dialog, opens the events list in event mode or the lead
     * search otherwise with FLAG_ACTIVITY_CLEAR_TOP, and finishes this screen. Any exception while
     * building the dialog is swallowed and nothing is shown.
     */
    public void showPopup(String title, String text) {
        try {
            // custom dialog
            final Dialog dialog = new Dialog(EditTaskSchedule.this,
                    R.style.dialog);
            WindowManager.LayoutParams params;
            dialog.setContentView(R.layout.popup);
            dialog.setCancelable(false);
            Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
            Button btnOk = (Button) dialog.findViewById(R.id.btnOk);

            TextView msgText = (TextView) dialog.findViewById(R.id.txtMessage);
            TextView titleText = (TextView) dialog.findViewById(R.id.txtTitle);

            this.appState.applyRegularFont(titleText);
            this.appState.applyRegularFont(msgText);
            msgText.setText(text);
            titleText.setText(title);

            // The window attributes are changed after setContentView so the centered wrap-content
            // size applies to the popup layout's window.
            params = dialog.getWindow().getAttributes();
            params.gravity = Gravity.CENTER;
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;

            dialog.getWindow().setAttributes(params);

            dialog.show();

            btnCancel.setVisibility(View.GONE);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AppUtils.dialogShowing = false;

                    dialog.dismiss();

                    Intent intent = null;
                    if (AppConstants.isEventMode) {
                        intent = new Intent(EditTaskSchedule.this,
                                EventsListActivity.class);


                    } else {
                        intent = new Intent(EditTaskSchedule.this,
                                SearchClass.class);


                    }

                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();

                }
            });
        } catch (Exception ex) {
            String error = ex.toString();
        }
    }
}
