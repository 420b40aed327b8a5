/*
 * Records a completed follow-up action for the lead whose details sit in the static fields of
 * AppConstants. onCreate builds the screen and starts a background loader. The loader fetches the
 * action list from the server, or from the local database when offline, and fills the spinner. The
 * save button copies the comment, subject or phone text into fields and calls saveFollowup. That
 * method routes on the selected action id: call and SMS go to saveCallAction, email goes to
 * saveEmailFollowup, and any other id is posted as a custom action. Successful saves schedule a
 * reminder alarm through FollowupNotifier.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.lead;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.view.WindowManager;

import c.PathBuilder;

import com.selvotor.mobileapps.mleadsenterprise.NotificationPublisher;
import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import de.LeadSaveTask;

import ee.AppConstants;
import ee.ReminderRequest;

import crash.CrashHandler;

import database.DatabaseHelper;

import androidx.core.content.ContextCompat;

import mh.MessageBanner;

import qb.StorageHelper;

import x3.DebugLogger;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import te.SaveCallRunnable;
import te.TabClickListener;
import te.TimeSetCancelListener;
import te.TimeSetPositiveListener;

import logging.ErrorLogger;

public class CustomFollowupActionCompleted extends Activity {
    /**
     * Request code passed to showDialog in the date field's touch listener and matched in
     * onCreateDialog to build the date picker.
     */
    private static final int DATE_DIALOG_ID = 10;

    public Button saveButton;
    public Button backButton;
    /**
     * Trimmed phone text, copied from phoneEditText by the save click only when the subject field
     * is blank.
     */
    public String phoneNumber;
    /**
     * Created non-cancelable in initApplication and shown by saveCallAction while a call or SMS
     * save runs on another thread.
     */
    public ProgressDialog progressDialog;
    public LinearLayout emailSubjectLayout;
    public LinearLayout callSmsLayout;
    public Spinner actionSpinner;
    public EditText commentEditText;
    public EditText dateEditText;
    public EditText subjectEditText;
    public EditText phoneEditText;
    public EditText timeEditText;
    public EditText reminderTimeEditText;
    /**
     * Storage folder path built in the constructor and passed to LeadSaveTask when a call or SMS
     * is saved offline.
     */
    public String storagePath;
    /**
     * Written only by savePhoneFollowup when the server answers with a status other than "YES".
     */
    public String errorMessage;
    /**
     * Holds the whole parsed response at first, then is replaced by its inner
     * "getFollowUpActionList" object before parsing.
     */
    public JSONObject actionListJson;
    /**
     * Entries line up with the spinner: position i in the spinner is actionItems.get(i), with
     * master actions first and user actions after them.
     */
    public ArrayList<FollowupActionItem> actionItems;
    public String leadName;
    /**
     * Set by saveFollowup from the date field; the reminder code later parses it with the
     * "yyyy-MM-dd" pattern.
     */
    public String actionDate;
    /**
     * Stays "" until the spinner reports a selection. saveFollowup compares it with "1", "2" and
     * "3", so any other value, "" included, takes the custom-action branch.
     */
    public String selectedActionId;
    /**
     * Trimmed comment text, kept from the last non-blank entry and sent as "comment" or "notes".
     */
    public String comment;
    public String subject;
    public String actionTime;
    public AppUtils appUtils;
    public DatabaseHelper databaseHelper;
    /**
     * Created in initApplication on the UI thread, so Runnables posted by ActionListLoader run on
     * that thread.
     */
    public Handler handler;
    /**
     * Date the picker opens on, set each time onCreateDialog builds the dialog and reused when
     * onDateSet resets the picker.
     */
    public Calendar selectedCalendar;
    public ArrayAdapter<String> actionAdapter;
    /**
     * Set true by a successful email or phone save. It is not cleared at the start of a save, and
     * savePhoneFollowup reads it to decide on its second reminder.
     */
    public boolean saveSucceeded;
    /**
     * Tab currently marked by selectTab, or null when none is selected.
     */
    public TextView selectedTab;

    /**
     * Dismisses only when a dialog exists and is showing, so a call with no dialog on screen does
     * nothing. It is static and takes the activity as a parameter.
     */
    public static void dismissProgressDialog(CustomFollowupActionCompleted activity) {
        ProgressDialog dialog = activity.progressDialog;
        if (dialog != null && dialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
    }

    /**
     * Wires four tabs to TabClickListener with indices 0 to 3. It also looks up the email and
     * call/SMS layouts that the spinner listener shows and hides, so it must run before a spinner
     * selection arrives.
     */
    private void setupTabs() {
        TextView tab1 = (TextView) findViewById(R.id.textView1);
        TextView tab2 = (TextView) findViewById(R.id.textView2);
        TextView tab3 = (TextView) findViewById(R.id.textView3);
        TextView tab4 = (TextView) findViewById(R.id.textView4);
        emailSubjectLayout = (LinearLayout) findViewById(R.id.emailsubject);
        callSmsLayout = (LinearLayout) findViewById(R.id.callandsms);
        tab1.setOnClickListener(new TabClickListener(this, tab1, 0));
        tab2.setOnClickListener(new TabClickListener(this, tab2, 1));
        tab3.setOnClickListener(new TabClickListener(this, tab3, 2));
        tab4.setOnClickListener(new TabClickListener(this, tab4, 3));
    }

    /**
     * Points the application's context field at this activity and creates the database helper, the
     * UI-thread handler and the progress dialog. It returns the same object it was given, and
     * onCreate ignores the result.
     */
    private AppUtils initApplication(AppUtils application) {
        application.context = this;
        application.getApplicationContext();
        databaseHelper = new DatabaseHelper(this);
        handler = new Handler();
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        return application;
    }

    /**
     * Looks up the form views and attaches the time picker, save and back click handlers. It runs
     * inside onCreate's try block, so an exception here leaves later views unset.
     */
    private void initViews() {
        actionSpinner = (Spinner) findViewById(R.id.FollowUpAction_Spinner);
        commentEditText = (EditText) findViewById(R.id.edt_Comment);
        subjectEditText = (EditText) findViewById(R.id.subject12);
        phoneEditText = (EditText) findViewById(R.id.phoneandsms);
        dateEditText = (EditText) findViewById(R.id.DateEditText_followup_complete);
        timeEditText = (EditText) findViewById(R.id.TimeEditText_followup_complete);
        reminderTimeEditText = (EditText) findViewById(R.id.edtReminderTime);
        saveButton = (Button) findViewById(R.id.SaveButton);
        backButton = (Button) findViewById(R.id.BackButtonCustomFollowup_Completed);
        // Each tap builds a new time dialog with the picker preset to the current time. Confirming
        // writes the picked time into timeEditText through TimeSetPositiveListener.
        timeEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picked time is written into the time field
                EditText targetEditText = timeEditText;
                AlertDialog.Builder builder = null;
                try {
                    LayoutInflater layoutInflater = LayoutInflater.from(CustomFollowupActionCompleted.this);
                    View dialogView = layoutInflater.inflate(R.layout.time, null);
                    builder = new AlertDialog.Builder(CustomFollowupActionCompleted.this);
                    builder.setView(dialogView);
                    TimePicker timePicker = (TimePicker) dialogView.findViewById(R.id.TimePicker01);
                    // The picker shows a 12-hour clock with AM/PM, but setCurrentHour still takes
                    // the 0-23 value from HOUR_OF_DAY.
                    timePicker.setIs24HourView(false);
                    Calendar now = Calendar.getInstance();
                    int hour = now.get(Calendar.HOUR_OF_DAY);
                    int minutes = now.get(Calendar.MINUTE);
                    timePicker.setCurrentHour(hour);
                    timePicker.setCurrentMinute(minutes);
                    builder.setPositiveButton(getResources().getString(R.string.button_ok), new TimeSetPositiveListener(CustomFollowupActionCompleted.this, timePicker, targetEditText));
                    builder.setNegativeButton(getResources().getString(R.string.button_cancel), new TimeSetCancelListener(CustomFollowupActionCompleted.this));
                } catch (Exception e) {
                    String message = e.toString();
                    // A failure while building the dialog is shown to the user with the exception
                    // text.
                    appUtils.showAlertDialog("Data Error", message);
                }
                builder.show();
            }
        });
        // A blank comment only triggers a warning; the save still proceeds with the previous
        // comment value, which is "" at first. A filled subject, else a filled phone, calls
        // saveFollowup once; with neither it does not run.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (!commentEditText.getText().toString().trim().equals("")) {
                        comment = commentEditText.getText().toString().trim();
                    } else {
                        MessageBanner.show(CustomFollowupActionCompleted.this, "Please Enter Comment.", "WARNING", 80, 5000, null);
                    }
                    // The subject is checked first, so when both fields are filled only the
                    // subject is stored and phoneNumber keeps its old value.
                    if (!subjectEditText.getText().toString().trim().equals("")) {
                        subject = subjectEditText.getText().toString().trim();
                        // The method that saveFollowup calls depends on the spinner's action id,
                        // not on which field was filled. A phone number entered while action "3"
                        // is selected still goes through the email path.
                        saveFollowup();
                    } else if (!phoneEditText.getText().toString().trim().equals("")) {
                        phoneNumber = phoneEditText.getText().toString().trim();
                        saveFollowup();
                    }
                } catch (Exception e) {
                    // Any exception thrown by a save reaches this handler and shows the comment
                    // warning, whatever its cause.
                    MessageBanner.show(CustomFollowupActionCompleted.this, "Enter Comment.", "WARNING", 80, 5000, null);
                }
            }
        });
        // Back closes the screen without saving.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Sets up the window and views, then starts ActionListLoader only after the handler and
     * spinner exist, because its posted Runnable uses both. Exceptions from application, database
     * and view setup are swallowed, so the screen still opens.
     */
    @Override
    @SuppressLint("MissingInflatedId")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the process-wide default handler, so uncaught exceptions on every thread,
        // including the loader thread, go to CrashHandler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        setContentView(R.layout.custom_folloup_action_completed);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_primary1));
        // Runs outside the try block, so a missing tab view throws out of onCreate.
        setupTabs();
        try {
            appUtils = (AppUtils) getApplication();
            initApplication(appUtils);
            initViews();
        } catch (Exception e) {
        }
        // Loading runs off the UI thread because loadActionList may wait on a network post or a
        // database read.
        new ActionListLoader().start();
        // Prefills today in the "MMM dd, yyyy" form, the same pattern onCreateDialog parses and
        // onDateSet writes back.
        dateEditText.setText(DateFormat.format("MMM dd, yyyy", new Date(System.currentTimeMillis())));
        dateEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Returning false lets the EditText still process the touch itself; the dialog
                // opens only on finger lift (ACTION_UP).
                boolean handled = false;
                try {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // showDialog is the managed-dialog API. The Activity calls onCreateDialog
                        // only the first time for this id and then reshows the cached dialog, so
                        // the calendar it opens on is read once.
                        showDialog(DATE_DIALOG_ID);
                    }
                } catch (Exception e) {
                    e.toString();
                }
                return handled;
            }
        });
        dateEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Only D-pad navigation keys and back pass on; all other keys are consumed
                boolean consumed = true;
                try {
                    if ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) || (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) || (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) || (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) || (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) || (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
                        consumed = false;
                    } else {
                        consumed = true;
                    }
                } catch (Exception e) {
                    e.toString();
                }
                return consumed;
            }
        });
    }

    /**
     * Runs before onCreate, so it only sets plain field values and builds the storage path, with
     * no Context use. The empty-string defaults keep the equals calls in saveFollowup from failing
     * on null.
     */
    public CustomFollowupActionCompleted() {
        StringBuilder pathBuilder = new StringBuilder();
        StorageHelper.appendStorageRoot(pathBuilder);
        // Joins StorageHelper's storage root, the platform file separator and the "Mleads/"
        // folder.
        storagePath = PathBuilder.build(pathBuilder, File.separator, "Mleads/");
        errorMessage = "";
        actionListJson = null;
        actionItems = new ArrayList<>();
        leadName = "";
        actionDate = "";
        selectedActionId = "";
        comment = "";
        subject = "";
        actionTime = "";
        appUtils = null;
        databaseHelper = null;
        handler = null;
        selectedCalendar = null;
        actionAdapter = null;
        saveSucceeded = false;
        selectedTab = null;
    }

    /**
     * Runs on ActionListLoader's thread. Online it posts the userId; offline it reads the cached
     * JSON from the database. Both paths keep only the "getFollowUpActionList" object and pass it
     * to parseActionList. Every exception is swallowed here, leaving actionItems as it was.
     */
    public void loadActionList() {
        try {
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("userId", AppUtils.userId));
            JSONObject actionList;
            if (appUtils.isNetworkAvailable()) {
                String response = appUtils.webClient.postJson("https://backend.example/api/getFollowUpActionList.php", "followUpActionList", params);
                actionListJson = new JSONObject(response);
                actionList = actionListJson.optJSONObject("getFollowUpActionList");
            } else {
                databaseHelper.open();
                actionListJson = new JSONObject(databaseHelper.readData());
                actionList = actionListJson.optJSONObject("getFollowUpActionList");
            }
            // If the key is absent, optJSONObject gives null, and parseActionList then fails at
            // its first getJSONArray call and logs the error.
            actionListJson = actionList;
            parseActionList(actionListJson);
        } catch (Exception e) {
            e.toString();
        } finally {
            // Runs on every path, online ones included.
            if (databaseHelper != null) databaseHelper.close();
        }
    }

    /**
     * Uses the view's tag to remember its state. A null or Drawable tag means the view is not
     * highlighted, so it gets the clicked colour and an Integer tag. Any other tag restores the
     * hint drawable. Successive calls on the same view alternate between the two.
     */
    public final void toggleHighlight(TextView view) {
        Drawable hintDrawable = ContextCompat.getDrawable(this, R.drawable.hint_text);
        int clickedColor = ContextCompat.getColor(this, R.color.hint_text_clicked_color);

        if (view.getTag() == null || view.getTag() instanceof Drawable) {
            view.setBackgroundColor(clickedColor); // Highlight
            view.setTag(clickedColor);
        } else {
            view.setBackgroundDrawable(hintDrawable); // Restore original
            view.setTag(hintDrawable);
        }
    }

    /**
     * Keeps at most one tab selected, using a non-null tag as the mark. Tapping A selects A.
     * Tapping B then resets A's background and selects B. Tapping B again clears the selection.
     */
    public final void selectTab(TextView view) {
        TextView previousTab = selectedTab;
        // Switching tabs resets only the background of the previous tab; its tag stays set.
        if (previousTab != null && previousTab != view) {
            previousTab.setBackgroundResource(R.drawable.hint_text);
        }
        TextView currentTab = selectedTab;
        if (currentTab == view && currentTab.getTag() != null) {
            // Tapping the selected tab again clears the selection
            selectedTab.setBackgroundResource(R.drawable.hint_text);
            selectedTab.setTag(null);
            selectedTab = null;
        } else {
            // The tag is set to the view itself, so the re-tap test above finds a non-null tag.
            view.setBackgroundResource(R.drawable.selected_background);
            selectedTab = view;
            view.setTag(view);
        }
    }

    /**
     * Plays the bounce animation resource on the given view.
     */
    public final void startBounceAnimation(View view) {
        view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bounce));
    }

    /**
     * Appends master actions, then user actions, to actionItems without clearing it first, so a
     * second call would repeat every entry. Any exception stops the loop and is logged; items
     * added before it stay in the list.
     */
    public void parseActionList(JSONObject actionList) {
        try {
            JSONArray masterActions = actionList.getJSONArray("masterActionList");
            for (int i = 0; i < masterActions.length(); i++) {
                JSONObject actionJson = masterActions.getJSONObject(i);
                FollowupActionItem item = new FollowupActionItem();
                // The userId value is discarded, but getString throws when the key is missing, so
                // an entry without "userId" ends parsing at that point.
                actionJson.getString("userId");
                item.actionId = actionJson.getString("actionId");
                item.actionLabel = actionJson.getString("action");
                actionItems.add(item);
            }
            // User actions are read only after every master action has been added, so a failure in
            // the master array means none of them load.
            JSONArray userActions = actionList.getJSONArray("userActionList");
            for (int i = 0; i < userActions.length(); i++) {
                JSONObject actionJson = userActions.getJSONObject(i);
                FollowupActionItem item = new FollowupActionItem();
                actionJson.getString("userId");
                item.actionId = actionJson.getString("actionId");
                item.actionLabel = actionJson.getString("action");
                actionItems.add(item);
            }
        } catch (Exception e) {
            ErrorLogger.log("Error in Parsing : ", e, System.out);
        }
    }

    /**
     * Runs on the UI thread from the save click. It fills actionDate, leadName and actionTime,
     * which the email and custom paths read, then dispatches on the action id. Exceptions,
     * including those thrown by saveEmailFollowup, are logged here.
     */
    public void saveFollowup() {
        try {
            // Reformats the date field text with the two patterns; the reminder code later parses
            // the result as "yyyy-MM-dd".
            actionDate = AppUtils.reformatDate(dateEditText.getText().toString().trim(), "yyyy-MM-dd", "MMM dd, yyyy");
            // Last name comes first, joined by one space.
            leadName = AppConstants.lname + " " + AppConstants.fname;
            actionTime = timeEditText.getText().toString();
            // The ids are compared as text, so only the exact strings "1", "2" and "3" match.
            if (selectedActionId.equals("1")) {
                System.out.println("this is Call ");
                saveCallAction("1");
            } else if (selectedActionId.equals("2")) {
                System.out.println("this is SMS Entry ");
                saveCallAction("2");
            } else if (selectedActionId.equals("3")) {
                System.out.println("this is Email Entry ");
                saveEmailFollowup();
            } else {
                // Any other action id is sent to the custom-action endpoint along with the event,
                // lead, comment, date and time.
                ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("userId", AppUtils.userId));
                params.add(new BasicNameValuePair("eventId", AppConstants.eventId));
                params.add(new BasicNameValuePair("followupAction", selectedActionId));
                params.add(new BasicNameValuePair("comment", comment));
                params.add(new BasicNameValuePair("actiondate", actionDate));
                params.add(new BasicNameValuePair("leadname", leadName));
                params.add(new BasicNameValuePair("leadId", AppConstants.leadId));
                params.add(new BasicNameValuePair("times", actionTime));
                params.toString();
                if (appUtils.isNetworkAvailable()) {
                    String response = appUtils.webClient.postJson("https://backend.example/api/setFollowupCustomActionCompleted.php", "setFollowupCustomActionCompleted", params);
                    JSONObject result = new JSONObject(response);
                    result = result.getJSONObject("setFollowupCustomActionCompleted");
                    String status = result.getString("status");
                    // The status test ignores case here, while the email and phone paths need
                    // exactly "YES".
                    if (status.equalsIgnoreCase("YES")) {
                        MessageBanner.show(this, getString(R.string.manual_followup_added), "SUCCESS", 80, 5000, null);
                        finish();
                    } else {
                        MessageBanner.show(this, "Data Not Save.", "FAILED", 80, 5000, null);
                    }
                } else {
                    // Offline nothing is sent: the cached action list is reloaded into
                    // actionListJson and the save is reported as failed.
                    databaseHelper.open();
                    actionListJson = new JSONObject(databaseHelper.readData());
                    actionListJson = actionListJson.optJSONObject("getFollowUpActionList");
                    MessageBanner.show(this, "Data Not Save.", "FAILED", 80, 5000, null);
                }
            }
        } catch (Exception e) {
            ErrorLogger.log("Error in Save Data : ", e, System.out);
        }
    }

    /**
     * The type ("1" call or "2" SMS) goes to SaveCallRunnable online. Offline it is not used; the
     * lead's contact details are saved through LeadSaveTask instead.
     */
    public void saveCallAction(String type) {
        try {
            if (appUtils.isNetworkAvailable()) {
                System.out.println("Save Function Call");
                // The custom loading layout is set after show() and replaces the dialog's default
                // content.
                progressDialog.show();
                progressDialog.setContentView(R.layout.loding_layout);
                // The save runs on its own thread, so this method returns while the progress
                // dialog stays on screen.
                new Thread(new SaveCallRunnable(this, type)).start();
            } else {
                // Passes the lead's name, street, email, state and id with the storage folder
                // path. Success closes the screen; failure keeps it open with an error banner.
                LeadSaveTask leadSaveTask = new LeadSaveTask(CustomFollowupActionCompleted.this, AppConstants.lname, AppConstants.fname, AppConstants.street, AppConstants.emailId, AppConstants.state, storagePath, AppConstants.leadId);
                boolean saved = leadSaveTask.save();
                if (saved) {
                    MessageBanner.show(this, getResources().getString(R.string.Address_Book), "SUCCESS", 80, 5000, null);
                    finish();
                } else {
                    MessageBanner.show(this, getResources().getString(R.string.Address_Book_Error), "FAILED", 80, 5000, null);
                }
            }
        } catch (Exception e) {
            ErrorLogger.log("Error : ", e, System.out);
        }
    }

    /**
     * Loads actions on its own thread, then posts the spinner setup to handler so the views are
     * changed only on the UI thread. An exception, such as a null handler after a failed onCreate
     * setup, is logged and leaves the spinner empty.
     */
    private class ActionListLoader extends Thread {
        public void run() {
            try {
                loadActionList();
                handler.post(new Runnable() {
                    public void run() {
                        // Builds the labels array in the same order as actionItems, which lets
                        // onItemSelected map a position straight back to an item.
                        String[] labels = new String[actionItems.size()];
                        for (int i = 0; i < actionItems.size(); i++) {
                            FollowupActionItem item = actionItems.get(i);
                            labels[i] = item.actionLabel;
                        }
                        actionAdapter = new ArrayAdapter<String>(CustomFollowupActionCompleted.this, R.layout.spinnerrow, R.id.weekofday, labels);
                        actionSpinner.setAdapter(actionAdapter);
                        actionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                                // A Spinner reports its first item once the adapter is set, so
                                // selectedActionId normally takes the first action's id without a
                                // tap. With an empty list it stays "".
                                selectedActionId = actionItems.get(i).actionId;
                                // Layout visibility follows the spinner position, not the action
                                // id. Positions 0 and 1 show the call/SMS input, 2 shows the email
                                // subject, and positions from 3 on leave both layouts as they
                                // were.
                                if (i == 0) {
                                    emailSubjectLayout.setVisibility(View.GONE);
                                    callSmsLayout.setVisibility(View.VISIBLE);
                                } else if (i == 1) {
                                    emailSubjectLayout.setVisibility(View.GONE);
                                    callSmsLayout.setVisibility(View.VISIBLE);
                                } else if (i == 2) {
                                    emailSubjectLayout.setVisibility(View.VISIBLE);
                                    callSmsLayout.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {
                            }
                        });
                    }
                });
            } catch (Exception e) {
                ErrorLogger.log("error in On Create Thread : ", e, System.out);
            }
        }
    }


    /**
     * Builds the date picker for DATE_DIALOG_ID and returns null for any other id or when building
     * fails.
     */
    @Override
    public Dialog onCreateDialog(int id) {
        DatePickerDialog datePickerDialog = null;
        switch (id) {
            case DATE_DIALOG_ID:
                try {
                    // A filled field is parsed through AppUtils.parseDateToCalendar; an empty one
                    // opens the picker on today.
                    if (dateEditText.getText().toString() != null && !dateEditText.getText().toString().equals("")) {
                        selectedCalendar = AppUtils.parseDateToCalendar(dateEditText.getText().toString(), "MMM dd, yyyy", "dd-MM-yyyy");
                    } else {
                        selectedCalendar = Calendar.getInstance();
                    }
                    datePickerDialog = new DatePickerDialog(CustomFollowupActionCompleted.this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker picker, int year, int month, int day) {
                            // The deprecated Date(int, int, int) constructor adds 1900 to its year
                            // argument, so 1900 is subtracted first. The month stays zero-based as
                            // the picker gives it, so index 0 is January.
                            int yearSince1900 = year - 1900;
                            try {
                                @SuppressWarnings("deprecation")
                                Date date = new Date(yearSince1900, month, day);
                                String formattedDate = (String) DateFormat.format("MMM dd, yyyy", date);
                                // The picked text is written only when AppUtils.isValidDateFormat
                                // returns true. Otherwise the picker goes back to selectedCalendar
                                // and an alert is shown.
                                boolean validFormat = AppUtils.isValidDateFormat("MMM dd, yyyy");
                                if (validFormat) {
                                    dateEditText.setText(formattedDate);
                                } else {
                                    picker.updateDate(selectedCalendar.get(Calendar.YEAR),
                                            selectedCalendar.get(Calendar.MONTH),
                                            selectedCalendar.get(Calendar.DAY_OF_MONTH));
                                    appUtils.showAlertDialog(getString(R.string.app_name), getString(R.string.AddValidEventDateHint));
                                }
                            } catch (Exception e) {
                                e.toString();
                            }
                        }
                    }, selectedCalendar.get(Calendar.YEAR), selectedCalendar.get(Calendar.MONTH),
                            selectedCalendar.get(Calendar.DAY_OF_MONTH));
                } catch (Exception e) {
                    e.toString();
                }
        }
        // The Activity caches a non-null result for this id and reuses it on later showDialog
        // calls.
        return datePickerDialog;
    }

    /**
     * Adds nothing to the default behaviour.
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    /**
     * One spinner entry: the id sent to the server and the label shown. Both default to "".
     */
    public class FollowupActionItem {
        public String actionId = "";
        public String actionLabel = "";
    }

    /**
     * Schedules reminder broadcasts to NotificationPublisher, which receives the id, title and
     * message as intent extras.
     */
    public static class FollowupNotifier {

        /**
         * notificationId is also the PendingIntent request code. FLAG_UPDATE_CURRENT replaces the
         * extras of an existing match, and the cancel below removes its alarm, so each id holds at
         * most one pending reminder. Scheduling id 28 twice keeps only the later time.
         */
        public static void scheduleNotification(Context context, long timeInMillis, String title, String message, int notificationId) {
            Intent intent = new Intent(context, NotificationPublisher.class);
            intent.putExtra("notification_id", notificationId);
            intent.putExtra("notification_title", title);
            intent.putExtra("notification_message", message);

            int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;

            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationId, intent, flags);

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // When the alarm service is unavailable, nothing is scheduled and no error is
            // reported.
            if (alarmManager != null) {
                // Cancel any existing alarm with the same PendingIntent
                alarmManager.cancel(pendingIntent);

                // Set the alarm for the given time
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // From Android 6.0 (API 23) this variant also fires during Doze idle.
                    // RTC_WAKEUP treats the time as wall-clock milliseconds and wakes the device.
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timeInMillis, pendingIntent);
                } else {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, timeInMillis, pendingIntent);
                }
            }
        }
    }

    /**
     * Online it posts the email follow-up; a "YES" status schedules reminder 28 and closes the
     * screen. It then always inserts a local record: online the insert result is ignored, and
     * offline a returned id above -1 schedules reminder 29. Parse and JSON errors are thrown to
     * saveFollowup.
     */
    public void saveEmailFollowup() throws ParseException, JSONException {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userId", AppUtils.userId));
        params.add(new BasicNameValuePair("eventId", AppConstants.eventId));
        params.add(new BasicNameValuePair("leadName", AppConstants.lname + " " + AppConstants.fname));
        params.add(new BasicNameValuePair("subject", subject));
        params.add(new BasicNameValuePair("toEmail", AppConstants.emailId));
        params.add(new BasicNameValuePair("leadId", AppConstants.leadId));
        params.add(new BasicNameValuePair("notes", comment));
        params.add(new BasicNameValuePair("callDt", actionDate));
        params.add(new BasicNameValuePair("times", actionTime));
        // The network state is checked again below, so the local insert happens on both paths.
        if (appUtils.isNetworkAvailable()) {
            params.toString();
            String response = appUtils.webClient.postJson("https://backend.example/api/setFollowupActionCompleted.php", "setFollowupActionCompleted", params);
            JSONObject result = new JSONObject(response);
            result = result.optJSONObject("setFollowupActionCompleted");
            if (result != null) {
                // When the response has no "setFollowupActionCompleted" object, result is null and
                // no banner is shown.
                if (result.optString("status").equals("YES")) {
                    saveSucceeded = true;
                    Calendar calendar = Calendar.getInstance();

                    String dateTime = actionDate + " " + actionTime;

                    SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd");
                    // SimpleDateFormat.parse(String) reads only as much text as the pattern needs,
                    // so the appended time is ignored. The calendar lands on midnight of
                    // actionDate in the default time zone, and the formatted time below comes out
                    // as "12:00 AM".
                    Date date = dateTimeFormat.parse(dateTime);

                    calendar.setTime(date);

                    SimpleDateFormat outputFormat = new SimpleDateFormat("MMM dd, yyyy");
                    String formattedDate = outputFormat.format(calendar.getTime());

                    SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");
                    String formattedTime = timeFormat.format(calendar.getTime());

                    DebugLogger.log("Formatted Date: ", formattedDate, System.out);
                    System.out.println("Formatted Time: " + formattedTime);

                    int notificationId = 28;
                    // The message shows the time as typed in the time field; the alarm itself
                    // fires at the midnight computed above.
                    String notificationMessage = "Followup on " + formattedDate + " at " + actionTime;

                    FollowupNotifier.scheduleNotification(this, calendar.getTimeInMillis(), "MLEADS", notificationMessage, notificationId);

                    // This method runs on the UI thread, so runOnUiThread executes at once.
                    // finish() only requests closing, so the local insert below still runs in this
                    // call.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            MessageBanner.show(CustomFollowupActionCompleted.this, "Follow-Up Action Updated Successfully", "SUCCESS", 80, 5000, null);
                            finish();
                        }
                    });

                } else {
                    String message;
                    String error = result.optString("error");
                    // optString returns "" for a missing key, so a response without "error" gets
                    // the default message.
                    if (error.equalsIgnoreCase("")) {
                        message = "Add Note Follow-Up Action Update Fail.";
                    } else {
                        message = error;
                    }
                    MessageBanner.show(this, message, "FAILED", 80, 5000, null);
                    saveSucceeded = false;
                }
            }
        }
        Calendar now = Calendar.getInstance();
        int month = now.get(Calendar.MONTH);
        int monthDate = now.get(Calendar.MONTH);
        int year = now.get(Calendar.YEAR);
        int day = now.get(Calendar.DAY_OF_MONTH);
        // Online the record is inserted but the returned id is not checked, and no local reminder
        // is set.
        if (appUtils.isNetworkAvailable()) {
            AppUtils.currentTimeSeconds();
            String userId = AppUtils.userId;
            String eventId = AppConstants.eventId;
            String lname = AppConstants.lname;
            String fname = AppConstants.fname;
            String emailId = AppConstants.emailId;
            String appointmentType = AppConstants.appointmentType;
            ReminderRequest reminderRequest = new ReminderRequest(0);
            databaseHelper.open();
            databaseHelper.insertFollowUpEmail(reminderRequest);
        } else {
            AppUtils.currentTimeSeconds();
            ReminderRequest reminderRequest = new ReminderRequest(0);
            databaseHelper.open();
            long insertedId = databaseHelper.insertFollowUpEmail(reminderRequest);
            // Offline only a returned id above -1 counts as saved and gets reminder 29.
            if (insertedId > -1) {
                saveSucceeded = true;
                Calendar calendar = Calendar.getInstance();

                String dateTime = actionDate + " " + actionTime;

                SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date date = dateTimeFormat.parse(dateTime);

                calendar.setTime(date);

                SimpleDateFormat outputFormat = new SimpleDateFormat("MMM dd, yyyy");
                String formattedDate = outputFormat.format(calendar.getTime());

                SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");
                String formattedTime = timeFormat.format(calendar.getTime());

                DebugLogger.log("Followup Date: ", formattedDate, System.out);
                System.out.println("Followup Time: " + formattedTime);

                int notificationId = 29;
                String notificationMessage = "Followup on " + formattedDate + " at " + actionTime;

                FollowupNotifier.scheduleNotification(this, calendar.getTimeInMillis(), "MLEADS", notificationMessage, notificationId);
            }
        }
    }

    /**
     * Posts a completed call or SMS, with type "1" or "2" passed by the caller. A "YES" status
     * schedules reminder 25; any other status stores the server error in errorMessage. No banner
     * is shown and the screen is not closed here. Parse and JSON errors are thrown to the caller.
     */
    public void savePhoneFollowup(String type) throws ParseException, JSONException {
        System.out.println("make Entery");
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userId", AppUtils.userId));
        params.add(new BasicNameValuePair("eventId", AppConstants.eventId));
        params.add(new BasicNameValuePair("leadName", AppConstants.lname + " " + AppConstants.fname));
        params.add(new BasicNameValuePair("phonenumber", phoneNumber));
        params.add(new BasicNameValuePair("type", type));
        params.add(new BasicNameValuePair("callDt", actionDate));
        params.add(new BasicNameValuePair("leadId", AppConstants.leadId));
        params.add(new BasicNameValuePair("notes", comment));
        params.add(new BasicNameValuePair("times", actionTime));
        params.toString();
        System.out.println("Para : " + params);
        params.toString();
        if (appUtils.isNetworkAvailable()) {
            String response = appUtils.webClient.postJson("https://backend.example/api/setFollowupActionCompletedPhone.php", "setFollowupActionCompletedPhone", params);
            JSONObject result = new JSONObject(response);
            result.toString();
            // The response object is read under a key spelled differently from the request name;
            // when the key is absent, result is null and neither reminder 25 nor errorMessage is
            // set.
            result = result.optJSONObject("setfollowupActionCompletedPhone");
            if (result != null) {
                if (result.optString("status").equals("YES")) {
                    saveSucceeded = true;
                    Calendar calendar = Calendar.getInstance();

                    String dateTime = actionDate + " " + actionTime;

                    SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd");
                    // As in the email path, the pattern covers only the date, so the reminder time
                    // is midnight of actionDate.
                    Date date = dateTimeFormat.parse(dateTime);

                    calendar.setTime(date);

                    SimpleDateFormat outputFormat = new SimpleDateFormat("MMM dd, yyyy");
                    String formattedDate = outputFormat.format(calendar.getTime());

                    System.out.println("Formatted Date: " + formattedDate);

                    // Ids 25 to 29 are kept apart per path so these reminders do not cancel one
                    // another in FollowupNotifier.
                    int notificationId = 25;
                    String notificationMessage = "Followup on " + formattedDate + " at " + actionTime;

                    FollowupNotifier.scheduleNotification(this, calendar.getTimeInMillis(), "MLEADS", notificationMessage, notificationId);
                } else {
                    // optString returns "" rather than null for a missing key, so errorMessage may
                    // be set to "".
                    if (result.optString("error") != null) {
                        errorMessage = result.optString("error");
                    }
                }
            }
        }
        // Both branches insert a phone record locally. Online, reminder 26 is set only when the
        // server did not already give reminder 25.
        Calendar now = Calendar.getInstance();
        int month = now.get(Calendar.MONTH);
        int monthDate = now.get(Calendar.MONTH);
        int year = now.get(Calendar.YEAR);
        int day = now.get(Calendar.DAY_OF_MONTH);

        if (appUtils.isNetworkAvailable()) {
            AppUtils.currentTimeSeconds();
            String userId = AppUtils.userId;
            String eventId = AppConstants.eventId;
            String mobile = AppConstants.mobile;
            String appointmentType = AppConstants.appointmentType;
            ReminderRequest reminderRequest = new ReminderRequest(1);
            databaseHelper.open();
            // The local call record is inserted on both network branches, ReminderRequest(1) here
            // and ReminderRequest(0) on the email path.
            long insertedId = databaseHelper.insertFollowUpCall(reminderRequest);

            if (insertedId > -1 && !saveSucceeded) {
                saveSucceeded = true;
                Calendar calendar = Calendar.getInstance();

                String dateTime = actionDate + " " + actionTime;

                SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date date = dateTimeFormat.parse(dateTime);

                calendar.setTime(date);

                SimpleDateFormat outputFormat = new SimpleDateFormat("MMM dd, yyyy");
                String formattedDate = outputFormat.format(calendar.getTime());

                System.out.println("Formatted Date: " + formattedDate);

                int notificationId = 26;
                String notificationMessage = "Followup on " + formattedDate + " at " + actionTime;

                FollowupNotifier.scheduleNotification(this, calendar.getTimeInMillis(), "MLEADS", notificationMessage, notificationId);
            }
        } else {
            AppUtils.currentTimeSeconds();
            ReminderRequest reminderRequest = new ReminderRequest(1);
            databaseHelper.open();
            // Offline a returned id above -1 counts as saved and gets reminder 27, whatever
            // saveSucceeded held before.
            long insertedId = databaseHelper.insertFollowUpCall(reminderRequest);

            if (insertedId > -1) {
                saveSucceeded = true;
                Calendar calendar = Calendar.getInstance();

                String dateTime = actionDate + " " + actionTime;

                SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date date = dateTimeFormat.parse(dateTime);

                calendar.setTime(date);

                SimpleDateFormat outputFormat = new SimpleDateFormat("MMM dd, yyyy");
                String formattedDate = outputFormat.format(calendar.getTime());

                System.out.println("Formatted Date: " + formattedDate);

                int notificationId = 27;
                String notificationMessage = "Followup on " + formattedDate + " at " + actionTime;

                FollowupNotifier.scheduleNotification(this, calendar.getTimeInMillis(), "MLEADS", notificationMessage, notificationId);
            }
        }
    }
}
