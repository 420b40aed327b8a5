/*
 * Shows a list of scheduled meetings, each as a tapped or focused row, and lets the user filter
 * the list, export it and delete a meeting from both the server and the device calendar. onCreate
 * computes date boundaries into AppConstants, builds the views and starts loadMeetingsAsync, which
 * hands the work to a worker thread; loadMeetings fills meetingListJson from the web API or,
 * offline, from the local database. addMeetingRow inflates one row, records a MeetingItem and
 * wires listeners that copy the row's values into the selected* fields. Deletion goes through
 * showDeleteConfirm, whose server reply is handled on mainHandler and which then calls
 * deleteCalendarEvent, and that reads those selected* fields. Helper objects such as
 * MeetingReportClickListener and MeetingListLoadRunnable receive the activity itself, so its
 * public fields and methods are the state they share with it.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.lead;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import c.PathBuilder;

import androidx.core.content.ContextCompat;

import ee.AppConstants;

import crash.CrashHandler;

import database.DatabaseHelper;

import dialogs.DialogDismissListener;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

import mh.MessageBanner;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import handlers.MeetingReportClickListener;
import handlers.MeetingRowTouchListener;
import handlers.MeetingReportLoader;
import handlers.MeetingListLoadRunnable;

import qb.StorageHelper;

import ui.ActionStripTouchListener;
import de.WindowUtils;

/**
 * Each handler built here is given this activity rather than copies of its values, so the public
 * fields below are state that outlives a single call and can be read or changed from those
 * objects.
 */
public class ReportsMeetingScheduleListActivity extends Activity {

    public final Vector<String> entries = new Vector<String>();

    /**
     * Seventeen labels shown by eventsWithinSpinner in this order. Each "Past" and "Next" entry up
     * to twelve months has a matching date computed in onCreate, but no separate date is computed
     * for "Older Than 1 Year" or "More Than 1 Year".
     */
    public final String[] periodOptions = {
            "Today",
            "Past Week",
            "Past 2 Weeks",
            "Past 1 Month",
            "Past 3 Months",
            "Past 6 Months",
            "Past 9 Months",
            "Past 12 Months",
            "Older Than 1 Year",
            "Next Week",
            "Next 2 Weeks",
            "Next 1 Month",
            "Next 3 Months",
            "Next 6 Months",
            "Next 9 Months",
            "Next 12 Months",
            "More Than 1 Year"
    };

    /**
     * This is static, so it outlives the activity instance, and onCreate resets it to "0" so a new
     * screen does not start with an earlier instance's choice.
     */
    public static String selectedUserId = "0";
    /**
     * Gets one entry per addMeetingRow call that inflates a row, and is emptied only in onCreate.
     */
    public ArrayList<MeetingItem> meetingItems = new ArrayList<>();
    public String selectedMeetingId = "";
    public MeetingItem selectedItem = null;
    public String selectedTag = "";
    /**
     * Static and set in onCreate on every creation, chosen by API level.
     */
    public static String documentsPath;

    public JSONObject emailTemplateJson = null;
    public JSONObject teamMemberJson = null;
    public JSONObject responseJson;
    /**
     * Filled by loadMeetings from either the server reply or the local database text; it keeps its
     * previous value when a load fails.
     */
    public JSONObject meetingListJson;
    public JSONArray meetingsArray;
    public String selectedDateText = "";
    public String selectedTimeText = "";
    /**
     * Starts false, and restricted mode forces it to stay false.
     */
    public Boolean isAdminFlag = false;
    public Handler mainHandler = null;
    /**
     * Replaced by a new helper on every initViews call; loadMeetings and addMeetingRow open it,
     * and the finally blocks of several methods close it.
     */
    public DatabaseHelper localDb = null;
    public ImageView noMeetingsImage;
    public int rowCount = 0;
    public LinearLayout actionStripLayout = null;
    /**
     * Holds the tag of the row that last gained focus, not the createdTimestamp argument given to
     * addMeetingRow.
     */
    public String selectedCreatedTimestamp = null;
    /**
     * These four are written by a row's focus listener and read by deleteCalendarEvent to match a
     * calendar event. selectedTime keeps the raw start time, not the 12-hour text shown in the
     * row.
     */
    public String selectedTitle = "";
    public String selectedLocation = "";
    public String selectedTime = "";
    public String selectedDate = "";
    public Handler uiHandler;
    public LayoutInflater layoutInflater;
    public Spinner userGroupSpinner;
    public Spinner eventsWithinSpinner;
    public LinearLayout meetingListLayout;
    /**
     * Shown in durationTextView when the screen opens.
     */
    public String defaultPeriod = "Today";
    public TextView durationTextView;
    public AppUtils appUtils = null;
    /**
     * Holds the filter spinners, which exist only after its content view is set in onCreate.
     */
    public Dialog scheduleDialog;
    public JSONObject teamMembersJson = null;
    public ImageView exportButton;
    /**
     * showProgress and showLoadingDialog each replace it with a new dialog; dismissProgress leaves
     * it in place and only hides it.
     */
    public ProgressDialog progressDialog;
    public JSONObject detailsJson = null;
    public JSONObject resultJson = null;
    public JSONArray usersArray = null;
    public String[] userNames = null;
    public String[] userIds = null;

    @Override
    @SuppressLint("MissingInflatedId")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installed as the process-wide default, so it replaces any handler set before and also
        // covers threads started later.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        setContentView(R.layout.meetingreport);

        Window window = this.getWindow();
        // setStatusBarColor has an effect only when the window draws system bar backgrounds and
        // the status bar is not translucent, so both flag changes must come before it.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_primary1));

        // On API 30 and up a fixed folder is used; on older builds the path is the storage root
        // from StorageHelper, joined by PathBuilder with the file separator and "Mleads/".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            documentsPath = "/sdcard/Documents/Mleads/";
        } else {
            StringBuilder builder = new StringBuilder();
            StorageHelper.appendStorageRoot(builder);
            documentsPath = PathBuilder.build(builder, File.separator, "Mleads/");
        }

        selectedUserId = "0";
        AppConstants.lastSelection = -1;

        ImageView filterButton = findViewById(R.id.imgfilter1);
        mainHandler = new Handler();
        exportButton = findViewById(R.id.btnExportTask);

        // In restricted mode the flag is forced to false, even if its value had been changed
        // before this point.
        if (AppUtils.restrictedMode) {
            isAdminFlag = Boolean.FALSE;
        }

        durationTextView = findViewById(R.id.txtduration);
        noMeetingsImage = findViewById(R.id.no_meetings);
        scheduleDialog = new Dialog(this, R.style.DialogTheme);

        // MeetingReportClickListener is given a different number for each button: 0 here for the
        // filter, and 1, 2 and 3 in initViews.
        filterButton.setOnClickListener(new MeetingReportClickListener(this, 0));

        try {
            // onResume always follows onCreate, so this flag makes that first onResume take its
            // reload branch.
            AppConstants.reloadMeetings = true;

            // Today's date
            Calendar cal = GregorianCalendar.getInstance();
            cal.setTime(new Date());
            // Every boundary below is formatted as yyyy-MM-dd using the device's default time
            // zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            AppConstants.todayDate = sdf.format(cal.getTime());

            // Next week
            cal.add(Calendar.DAY_OF_YEAR, 7);
            AppConstants.nextWeekDate = sdf.format(cal.getTime());

            // Next 2 weeks
            cal = GregorianCalendar.getInstance();
            cal.setTime(new Date());
            cal.add(Calendar.DAY_OF_YEAR, 14);
            AppConstants.nextTwoWeeksDate = sdf.format(cal.getTime());

            // Next 1 month
            cal = GregorianCalendar.getInstance();
            cal.setTime(new Date());
            // Calendar.add with MONTH keeps the day of the month when it can and otherwise clamps
            // it: day 31 plus one month lands on the last day of a 30-day month.
            cal.add(Calendar.MONTH, 1);
            AppConstants.nextMonthDate = sdf.format(cal.getTime());

            // Next 3 months
            cal = GregorianCalendar.getInstance();
            cal.setTime(new Date());
            cal.add(Calendar.MONTH, 3);
            AppConstants.nextThreeMonthsDate = sdf.format(cal.getTime());

            // Next 6 months
            cal = GregorianCalendar.getInstance();
            cal.setTime(new Date());
            cal.add(Calendar.MONTH, 6);
            AppConstants.nextSixMonthsDate = sdf.format(cal.getTime());

            // Next 9 months
            cal = GregorianCalendar.getInstance();
            cal.setTime(new Date());
            cal.add(Calendar.MONTH, 9);
            AppConstants.nextNineMonthsDate = sdf.format(cal.getTime());

            // Next 12 months
            cal = GregorianCalendar.getInstance();
            cal.setTime(new Date());
            cal.add(Calendar.MONTH, 12);
            AppConstants.nextTwelveMonthsDate = sdf.format(cal.getTime());

            // Past 1 week
            cal = GregorianCalendar.getInstance();
            cal.setTime(new Date());
            // A negative amount moves back the same way, so the past dates mirror the future ones
            // around today.
            cal.add(Calendar.DAY_OF_YEAR, -7);
            AppConstants.pastWeekDate = sdf.format(cal.getTime());

            // Past 2 weeks
            cal = GregorianCalendar.getInstance();
            cal.setTime(new Date());
            cal.add(Calendar.DAY_OF_YEAR, -14);
            AppConstants.pastTwoWeeksDate = sdf.format(cal.getTime());

            // Past 1 month
            cal = GregorianCalendar.getInstance();
            cal.setTime(new Date());
            cal.add(Calendar.MONTH, -1);
            AppConstants.pastMonthDate = sdf.format(cal.getTime());

            // Past 3 months
            cal = GregorianCalendar.getInstance();
            cal.setTime(new Date());
            cal.add(Calendar.MONTH, -3);
            AppConstants.pastThreeMonthsDate = sdf.format(cal.getTime());

            // Past 6 months
            cal = GregorianCalendar.getInstance();
            cal.setTime(new Date());
            cal.add(Calendar.MONTH, -6);
            AppConstants.pastSixMonthsDate = sdf.format(cal.getTime());

            // Past 9 months
            cal = GregorianCalendar.getInstance();
            cal.setTime(new Date());
            cal.add(Calendar.MONTH, -9);
            AppConstants.pastNineMonthsDate = sdf.format(cal.getTime());

            // Past 12 months
            cal = GregorianCalendar.getInstance();
            cal.setTime(new Date());
            cal.add(Calendar.MONTH, -12);
            AppConstants.pastTwelveMonthsDate = sdf.format(cal.getTime());

            // initViews calls exportButton.setOnClickListener, so exportButton must already be
            // found, which happens earlier in onCreate.
            initViews();

            mainHandler = new Handler();
            // The cast holds only if the application object is an AppUtils; if it is not, the
            // exception is caught by the block below and appUtils stays null.
            appUtils = (AppUtils) getApplication();
            // Points the application's shared context field at this activity, so code reading it
            // later gets this screen.
            appUtils.context = this;
            appUtils.getApplicationContext();

            meetingItems.clear();
        } catch (Exception e) {
        }

        // Each initViews call makes a new uiHandler, layoutInflater and localDb and attaches the
        // button listeners again, so the fields keep only the objects from the latest call. This
        // call runs even if the try block above failed partway.
        initViews();

        scheduleDialog.setCancelable(true);
        // The dialog's views exist only after its content is set, so the spinner lookups below
        // must follow this line.
        scheduleDialog.setContentView(R.layout.schedule_meeting_dialog);

        userGroupSpinner = (Spinner) scheduleDialog.findViewById(R.id.spnrUser_group);
        eventsWithinSpinner = (Spinner) scheduleDialog.findViewById(R.id.eventsWithins_group);

        // Each entry is drawn with the spinnerrow layout, with its text placed in the weekofday
        // view.
        ArrayAdapter<String> eventsAdapter = new ArrayAdapter<>(this, R.layout.spinnerrow, R.id.weekofday, periodOptions);
        eventsWithinSpinner.setAdapter(eventsAdapter);

        durationTextView.setText(defaultPeriod);
        String currentUserId = AppUtils.userId;
        // The current user id is sent both as userId and as selectedId, with type "0".
        // progressDialog is still null at this point, so loadMeetingsAsync shows no progress
        // dialog for this first load.
        loadMeetingsAsync(currentUserId, currentUserId, "0");

        initViews();
    }

    /**
     * Turns 24-hour text into 12-hour text with an AM/PM marker from the default locale. For
     * example, "14:05" becomes "02:05 PM". Parsing is lenient and reads only from the start of the
     * text, so "25:00" becomes "01:00 AM" and "14:05:30" becomes "02:05 PM". On unparsable or null
     * input the exception is caught and an empty string is returned.
     */
    public String formatTime(String time) {
        try {
            SimpleDateFormat inputFormat = new SimpleDateFormat("HH:mm");
            SimpleDateFormat outputFormat = new SimpleDateFormat("hh:mm a");

            Date parsedDate = inputFormat.parse(time);
            System.out.println(parsedDate);
            System.out.println(outputFormat.format(parsedDate).toString());

            return outputFormat.format(parsedDate).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Removes the device calendar event that matches the focused row by title, location and start
     * instant. Builds up to API 21 look up the selected calendars through the provider base from
     * getCalendarUri and delete from the first one. Newer builds delete through CalendarContract
     * with calendar id 1.
     */
    public final void deleteCalendarEvent() {
        if (Build.VERSION.SDK_INT <= 21) {
            Cursor cursor = getContentResolver()
                    .query(Uri.parse(getCalendarUri(this) + "calendars"), (new String[]{"_id", "displayName"}), "selected=1", ((String[]) null),
                            ((String) null));
            if (cursor != null && cursor.moveToFirst()) {
                // Both arrays are sized from the cursor count and filled in row order, but only
                // the first id is used afterward.
                String[] calendarNames = new String[cursor.getCount()];
                int[] calendarIds = new int[cursor.getCount()];
                for (int i = 0; i < calendarNames.length; i++) {
                    calendarIds[i] = cursor.getInt(0);
                    calendarNames[i] = cursor.getString(1);
                    cursor.moveToNext();
                }
                cursor.close();
                cursor = null;
                int len = calendarIds.length;
                if (len > 0) {
                    long startTime = 0;
                    try {
                        // selectedDate and selectedTime are joined with a space and must read as
                        // MM/dd/yyyy HH:mm. If they do not, startTime stays 0 and only events that
                        // start at epoch 0 would match.
                        startTime = new SimpleDateFormat("MM/dd/yyyy HH:mm").parse(selectedDate + " " + selectedTime).getTime();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // The four selection arguments are in the same order as the four placeholders:
                    // calendar id, title, location and start time in milliseconds.
                    getContentResolver().delete(Uri.parse(getCalendarUri(this) + "events"),
                            "calendar_id=? and title=? and eventLocation=? and dtstart=?", new String[]{String.valueOf(calendarIds[0]), selectedTitle, selectedLocation, String.valueOf(startTime)});

                }
            } else {
                // If the calendar query returns nothing, nothing is deleted and the cursor is
                // closed when it exists.
                if (cursor != null) {
                    cursor.close();
                }
                return;
            }

            return;
        }
        long startTime = 0;
        try {
            startTime = new SimpleDateFormat("MM/dd/yyyy HH:mm").parse(selectedDate + " " + selectedTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Same match as the older path, but through the CalendarContract events URI, with the
        // start time from the same parse.
        getContentResolver().delete(CalendarContract.Events.CONTENT_URI,
                "calendar_id=? and title=? and eventLocation=? and dtstart=?", new String[]{String.valueOf(1), selectedTitle, selectedLocation, String.valueOf(startTime)});
    }


    /**
     * Removes every meeting row and puts a single placeholder entry in each spinner, then disables
     * both spinners so no filter can be chosen. It needs the spinners that onCreate looks up; any
     * exception is swallowed.
     */
    public void showNoEvents() {
        try {
            meetingListLayout.removeAllViews();

            eventsWithinSpinner.setAdapter(
                    new ArrayAdapter(getBaseContext(),
                            android.R.layout.simple_spinner_item,
                            new String[]{getString(R.string.NoEventsTitle)})
            );
            eventsWithinSpinner.setEnabled(false);

            userGroupSpinner.setAdapter(
                    new ArrayAdapter(getBaseContext(),
                            android.R.layout.simple_spinner_item,
                            new String[]{getString(R.string.NoUsersTitle)})
            );
            userGroupSpinner.setEnabled(false);

        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Sends userId, selectedId and typeId to the meeting-list endpoint and parses the reply into
     * meetingListJson. This blocks on the network, so it has to run off the main thread, because
     * Android rejects network calls there. The assignment happens only after the parse succeeds,
     * so a failure keeps the old value. The finally block closes localDb on both paths.
     */
    public void loadMeetings(String userId, String selectedEmails, String emailType) {
        try {
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("userId", userId));
            nameValuePairs.add(new BasicNameValuePair("selectedId", selectedEmails));
            nameValuePairs.add(new BasicNameValuePair("typeId", emailType));

            if (appUtils.isNetworkAvailable()) {
                meetingListJson = new JSONObject(appUtils.webClient.postJson("https://server.example/api9.7.22/getMeetingListLastTwoWeekEnterprice.php",
                        "meetingList", nameValuePairs));
                meetingListJson.toString();

            } else {
                // Offline: read the meeting list from the local database
                localDb.open();
                meetingListJson = new JSONObject(localDb.getMeetingListJson());
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (localDb != null)
                localDb.close();
        }

    }

    /**
     * Hides the current dialog only when one exists and is showing, so calling it repeatedly, or
     * before any dialog was made, does nothing.
     */
    public final void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Fetches the team list with hierarchy_type "1" into teamMembersJson. When AppUtils.userId is
     * null or empty, it first stores appUtils.getCurrentUserId() into that static field, so later
     * callers see the filled value. Offline, teamMembersJson is left unchanged; exceptions are
     * swallowed.
     */
    public void loadTeamMembers() {
        try {
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            System.out.println("--->> User ID: " + AppUtils.userId);

            if (null != AppUtils.userId && !AppUtils.userId.equals("")) {
                nameValuePairs.add(new BasicNameValuePair("userId", AppUtils.userId));
            } else {
                AppUtils.userId = appUtils.getCurrentUserId();
                nameValuePairs.add(new BasicNameValuePair("userId", appUtils.getCurrentUserId()));
            }

            nameValuePairs.add(new BasicNameValuePair("hierarchy_type", "1"));

            if (appUtils.isNetworkAvailable()) {
                teamMembersJson = new JSONObject(appUtils.webClient.postJson(
                        "https://server.example/api9.7.22/getAddTeamMemberList.php",
                        "user",
                        nameValuePairs
                ));
                teamMembersJson.toString();
            }

        } catch (Exception e) {
            e.toString();
        }
    }

    public final String getCalendarUri(Activity activity) {
        String uri = null;
        Uri calendarsUri = Uri.parse("content://calendar/calendars");
        Cursor cursor = null;
        try {
            cursor = activity.managedQuery(calendarsUri, null, null, null, null);
        } catch (Exception e) {
        }
        if (cursor != null) {
            uri = "content://calendar/";
        } else {
            calendarsUri = Uri.parse("content://com.android.calendar/calendars");
            try {
                cursor = activity.managedQuery(calendarsUri, null, null, null, null);
            } catch (Exception e) {
            }
            if (cursor != null) {
                uri = "content://com.android.calendar/";
            }
        }
        return uri;
    }

    public final void loadMeetingsAsync(String userId, String selectedEmails, String emailType) {
        // A progress dialog is shown only if one was created earlier and is hidden, so the first
        // call from onCreate shows none.
        if (progressDialog != null && !progressDialog.isShowing()) {
            showProgress();
        }

        Thread loadThread = new Thread(new MeetingListLoadRunnable(this, userId, selectedEmails, emailType, 0));
        loadThread.start();
    }

    /**
     * Inflates one meeting row into meetingListLayout and records a MeetingItem for it. The tag
     * becomes the view tag that showDeleteConfirm later looks up with findViewWithTag, so it must
     * be unique and equal to the timestamp passed there. selectedItem is replaced on every call,
     * even when no row is inflated, so after a batch it refers to the last meeting.
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void addMeetingRow(String tag,
                                    String meetingId,
                                    String titleValue,
                                    String locationValue,
                                    String dateInput,
                                    String startTimeValue,
                                    String endTimeValue,
                                    String notesValue,
                                    String createdTimestamp,
                                    String prospectName) {
        this.selectedItem = new MeetingItem();

        try {
            localDb.open();
            localDb.open();

            if (layoutInflater != null) {
                ConstraintLayout rowLayout = (ConstraintLayout) layoutInflater.inflate(R.layout.new_meeting_list, null);

                TextView startTimeText = rowLayout.findViewById(R.id.meetingstartTimeTextView);
                TextView endTimeText = rowLayout.findViewById(R.id.meetingendTimeTextView);
                TextView prospectNameText = rowLayout.findViewById(R.id.meetingSubjectTextView);
                TextView locationText = rowLayout.findViewById(R.id.meetingLocationTextView);
                TextView meetingDateText = rowLayout.findViewById(R.id.meetingDateTextView);

                if (prospectNameText != null) prospectNameText.setText(prospectName);
                if (locationText != null) locationText.setText(locationValue);
                // Only the displayed date is reformatted; the raw dateInput is what gets stored
                // and later parsed as MM/dd/yyyy for the calendar match.
                if (meetingDateText != null)
                    meetingDateText.setText(AppUtils.reformatDate(dateInput, "MMM dd, yyyy", "MM/dd/yyyy"));
                if (startTimeText != null) startTimeText.setText(formatTime(startTimeValue));
                if (endTimeText != null) endTimeText.setText(formatTime(endTimeValue));

                this.selectedItem.id = meetingId;
                this.selectedItem.subject = prospectName;
                this.selectedItem.title = titleValue;
                this.selectedItem.location = locationValue;
                this.selectedItem.date = dateInput;
                // The item keeps the 12-hour text from formatTime, while the focus listener below
                // keeps the raw start time for deleteCalendarEvent.
                this.selectedItem.startTime = formatTime(startTimeValue);
                this.selectedItem.endTime = formatTime(endTimeValue);
                this.selectedItem.createdTimestamp = createdTimestamp;

                meetingItems.add(selectedItem);

                rowLayout.setTag(tag);

                rowLayout.setFocusable(true);
                rowLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        try {
                            // Every focus change first resets all rows to the default background,
                            // so at most one row stays highlighted.
                            ReportsMeetingScheduleListActivity.this.clearSelection();

                            if (hasFocus) {
                                view.setBackgroundResource(R.drawable.list_blue_bg);
                                ReportsMeetingScheduleListActivity.this.selectedCreatedTimestamp = tag;
                                ReportsMeetingScheduleListActivity.this.selectedTitle = titleValue;
                                ReportsMeetingScheduleListActivity.this.selectedLocation = locationValue;
                                ReportsMeetingScheduleListActivity.this.selectedTime = startTimeValue;
                                ReportsMeetingScheduleListActivity.this.selectedDate = dateInput;
                            } else {
                                view.setBackgroundDrawable(AppUtils.eventRowBackground);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // The touch listener gets its own copies of all the row's values, so it does not
                // depend on which row currently has focus.
                rowLayout.setOnTouchListener(
                        new MeetingRowTouchListener(
                                this,
                                tag,
                                meetingId,
                                titleValue,
                                dateInput,
                                startTimeValue,
                                endTimeValue,
                                locationValue,
                                createdTimestamp,
                                notesValue,
                                prospectName
                        )
                );

                // Rows are appended in call order, so the list shows meetings in the order the
                // caller adds them.
                meetingListLayout.addView(rowLayout);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the list container and the action buttons, creates a new DatabaseHelper and
     * attaches listeners with codes 1, 2 and 3. The delete and edit buttons are hidden at the end,
     * whatever the layout sets.
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void initViews() {
        this.uiHandler = new Handler();
        this.layoutInflater = getLayoutInflater();

        meetingListLayout = (LinearLayout) findViewById(R.id.meetingLinearLayout);
        localDb = new DatabaseHelper(this);
        int currentViewId = (AppConstants.screenWidth - 25) / 3;

        findViewById(R.id.imgTopBackButton)
                .setOnTouchListener(new ActionStripTouchListener(this));

        this.actionStripLayout = (LinearLayout) findViewById(R.id.ActionStripAbsoluteLayout);

        ImageView doneButton = findViewById(R.id.deleteMeeting);
        if (doneButton != null) {
            doneButton.setOnClickListener(new MeetingReportClickListener(this, 1));
        }

        exportButton.setOnClickListener(new MeetingReportClickListener(this, 2));

        ImageView nextButton = findViewById(R.id.editMeeting);
        if (nextButton != null) {
            nextButton.setOnClickListener(new MeetingReportClickListener(this, 3));
        }

        nextButton.setVisibility(View.GONE);
        doneButton.setVisibility(View.GONE);
    }


    public void showLoadingDialog() {
        // A new dialog replaces any earlier one in progressDialog.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The custom layout is set after show because a ProgressDialog installs its own content
        // when it is first shown, which would overwrite a layout set before. A ColorDrawable of 0
        // is fully transparent, so only the layout is visible.
        progressDialog.setContentView(R.layout.loding_layout);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        // The loading itself runs on a worker thread through MeetingReportLoader, with code 0,
        // while the non-cancelable dialog blocks input.
        Thread loadThread = new Thread(new MeetingReportLoader(this, 0));
        loadThread.start();
    }

    /**
     * Resets every row in meetingListLayout to the shared default background; an empty or missing
     * list does nothing.
     */
    public void clearSelection() {
        try {
            if (meetingListLayout != null && meetingListLayout.getChildCount() > 0) {
                int rowCount = meetingListLayout.getChildCount();

                for (int i = 0; i < rowCount; i++) {
                    View childView = meetingListLayout.getChildAt(i);
                    childView.setBackgroundDrawable(AppUtils.eventRowBackground);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the SCHEDULE_MEETING_REPORT_MOBILE template for the current user, with an empty
     * video_id, into emailTemplateJson. It returns false on every path, so callers must check
     * emailTemplateJson to see if the fetch worked. Offline, the field is left unchanged.
     */
    public boolean loadEmailTemplate() {
        try {
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            nameValuePairs.add(new BasicNameValuePair("template_code", "SCHEDULE_MEETING_REPORT_MOBILE"));
            nameValuePairs.add(new BasicNameValuePair("userId", AppUtils.userId));
            nameValuePairs.add(new BasicNameValuePair("video_id", ""));

            if (appUtils.isNetworkAvailable()) {
                emailTemplateJson = new JSONObject(
                        appUtils.webClient.postJson("https://server.example/api9.7.22/getEmailTemplate.php", "getEmailTemplate", nameValuePairs)
                );
            }

        } catch (Exception e) {
            e.toString();
        } finally {
            if (localDb != null) {
                localDb.close();
            }
        }
        return false;
    }

    /**
     * Shows a centered popup with one button: category becomes the title, the cancel button is
     * hidden and OK dismisses the dialog. The window attributes are set before show so the first
     * layout already wraps its content.
     */
    public void showErrorDialog(String category, String errorMessage) {
        try {
            Dialog dialog = new Dialog(this, R.style.dialog);
            dialog.setContentView(R.layout.popup);
            dialog.setCancelable(false);

            Button cancelButton = dialog.findViewById(R.id.btnCancel);
            Button okButton = dialog.findViewById(R.id.btnOk);
            TextView messageView = dialog.findViewById(R.id.txtMessage);
            TextView titleView = dialog.findViewById(R.id.txtTitle);

            messageView.setText(errorMessage);
            titleView.setText(category);

            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.gravity = Gravity.CENTER;
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(params);

            dialog.show();

            cancelButton.setVisibility(View.GONE);
            okButton.setOnClickListener(new DialogDismissListener(this, dialog));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses the popup layout as a Yes/No dialog. Yes sends created_timestamp to the delete
     * endpoint; the dialog closes before the request starts.
     */
    public void showDeleteConfirm(String title, String message, String timestamp, String prospectName) {
        try {
            final Dialog dialog = new Dialog(this, R.style.dialog);
            dialog.setContentView(R.layout.popup);
            dialog.setCancelable(false);

            Button cancelButton = (Button) dialog.findViewById(R.id.btnCancel);
            Button okButton = (Button) dialog.findViewById(R.id.btnOk);
            okButton.setText(getString(R.string.YesButtonLabel));
            cancelButton.setText(getString(R.string.NoButtonLabel));

            TextView messageView = (TextView) dialog.findViewById(R.id.txtMessage);
            TextView titleView = (TextView) dialog.findViewById(R.id.txtTitle);

            messageView.setText(message);
            titleView.setText(title);

            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.gravity = Gravity.CENTER;
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(lp);

            dialog.show();

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The request runs on a worker thread, and its reply is handled back on the UI
                    // thread through mainHandler, as the report's mailing does.
                    new Thread(new Runnable() {
                        public void run() {
                            ArrayList<NameValuePair> requestParams = new ArrayList<>();
                            requestParams.add(new BasicNameValuePair("created_timestamp", timestamp));
                            // Offline, no request is sent and reply stays null; the UI-thread code
                            // then checks connectivity again before it reads the reply.
                            final String reply = appUtils.isNetworkAvailable()
                                    ? appUtils.webClient.postJson("https://server.example/api9.7.22/getDeleteMeeting.php", "deleteMeeting", requestParams) : null;
                            mainHandler.post(new Runnable() {
                                public void run() {
                                    try {
                                        if (appUtils.isNetworkAvailable()) {
                                            // The reply must hold a "deleteMeeting" object; if it
                                            // does not, nothing is shown to the user.
                                            JSONObject jsonResponse = new JSONObject(reply)
                                                    .optJSONObject("deleteMeeting");

                                            if (jsonResponse != null) {
                                                // On a status of "YES", the row whose tag equals
                                                // this timestamp is hidden rather than removed, so
                                                // meetingItems and the view count stay the same.
                                                // deleteCalendarEvent then matches by the selected*
                                                // fields set when a row last gained focus, not by
                                                // the arguments of this method.
                                                if (jsonResponse.optString("status").equals("YES")) {
                                                    meetingListLayout.findViewWithTag(timestamp).setVisibility(View.GONE);

                                                    MessageBanner.show(ReportsMeetingScheduleListActivity.this, getString(R.string.delete_meeting_success, prospectName), "SUCCESS", Gravity.BOTTOM, 5000, null);
                                                    deleteCalendarEvent();
                                                } else {
                                                    // A non-empty "error" from the server is shown as
                                                    // is; otherwise a generic failure message that names
                                                    // the prospect is shown.
                                                    if (!jsonResponse.optString("error").isEmpty()) {
                                                        appUtils.showAlertDialog(
                                                                getResources().getString(R.string.app_name),
                                                                jsonResponse.optString("error")
                                                        );
                                                    } else {
                                                        appUtils.showAlertDialog(
                                                                getResources().getString(R.string.app_name),
                                                                getResources().getString(R.string.delete_meeting_failure, prospectName)
                                                        );
                                                    }
                                                }
                                            }
                                        } else {
                                            showErrorDialog(AppUtils.noInternetMessage, AppUtils.internetErrorMessage);
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    } finally {
                                        if (localDb != null) {
                                            localDb.close();
                                        }
                                    }
                                }
                            });
                        }
                    }).start();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Closes the screen directly instead of using the default back handling.
        finish();
    }

    @Override
    public void onResume() {
        clearSelection();

        // Online: the rows are cleared and reloaded through MeetingReportLoader. Offline: the load
        // goes through MeetingListLoadRunnable, which can read the local database. The flag is cleared before
        // the work starts, so a second resume does not repeat it.
        if (appUtils.isNetworkAvailable()) {
            if (AppConstants.reloadMeetings) {
                AppConstants.reloadMeetings = false;
                meetingListLayout.removeAllViews();

                showLoadingDialog();
            }
        } else {
            if (AppConstants.reloadMeetings) {
                AppConstants.reloadMeetings = false;
                String currentUserId = AppUtils.userId;
                loadMeetingsAsync(currentUserId, currentUserId, "0");
            } else {
                // Offline with no reload requested, nothing is loaded and only
                // AppConstants.pendingReload is set.
                AppConstants.pendingReload = true;
            }
        }

        super.onResume();
    }

    @Override
    public void onTrimMemory(int level) {
        // Only passes the memory level on to the framework; this screen releases nothing of its
        // own.
        super.onTrimMemory(level);
    }

    /**
     * Creates and shows a new non-cancelable loading dialog like showLoadingDialog, but starts no
     * loader, so the caller must start the work and later call dismissProgress. The layout is set
     * after show for the same reason as in showLoadingDialog.
     */
    public final void showProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.show();
        progressDialog.setContentView(R.layout.loding_layout);
        WindowUtils.applyBackground(0, progressDialog.getWindow());
    }

    /**
     * Plain holder for one row's values. Every field starts as an empty string rather than null,
     * and startTime and endTime hold the 12-hour text from formatTime.
     */
    public static class MeetingItem {
        public String id = "";
        public String title = "";
        public String location = "";
        public String date = "";
        public String startTime = "";
        public String endTime = "";
        public String createdTimestamp = "";
        public String subject = "";
    }
}
