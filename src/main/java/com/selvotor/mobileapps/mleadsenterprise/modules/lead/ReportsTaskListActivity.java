/*
 * Shows a filterable list of task rows for the user and their team, built from a JSON task list
 * that comes from the server when a network is reported and from a local database otherwise.
 * onCreate stores date-range boundaries in AppConstants, binds views through bindViews, builds a
 * filter dialog holding period and status spinners, and starts a background load. fetchTaskList
 * stores the reply in taskResponse. populateTaskList, reached through the static reloadTasks,
 * turns that reply into name headers and task rows via addTaskRow. Picking a spinner entry clears
 * the rows, updates a header text and starts reloadTasksAsync with the new period code and status
 * position. The static selectedPeriodCode and selectedStatusCode carry the current filter, and
 * populateTaskList's finally block dismisses whichever progress dialog is current.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.lead;

import crash.CrashHandler;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import c.PathBuilder;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import androidx.core.content.ContextCompat;
import ee.AppConstants;
import database.DatabaseHelper;
import dialogs.DialogDismissListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

import listeners.TaskFocusListener;
import listeners.ConfirmClickListener;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import qb.StorageHelper;

import callbacks.ActionClickListener;
import callbacks.TaskTouchListener;
import callbacks.ProgressRunnable;
import callbacks.DataLoadRunnable;
import callbacks.DismissClickListener;

import ui.ActionStripTouchListener;
import de.WindowUtils;

import logging.ErrorLogger;

/**
 * Most fields are public, so the listener and runnable classes built with this activity as an
 * argument can read and write them directly.
 */
public class ReportsTaskListActivity extends Activity {

    public TextView durationText;
    public TextView statusText;
    public LinearLayout taskContainer;
    public Handler uiHandler;
    public Dialog filterDialog;
    /**
     * Holds one entry per rendered task row. addTaskRow appends to it, and both onCreate and
     * populateTaskList clear it, the latter only before a non-empty render.
     */
    public final ArrayList<TaskInfo> taskInfos = new ArrayList<>();
    /**
     * bindViews fills this from string resources. addTaskRow indexes it with statusId minus one,
     * so bindViews must run before any row is added.
     */
    public final String[] statusLabels = new String[4];
    /**
     * bindViews fills this in the order normal, high, low.
     */
    public final String[] priorityLabels = new String[3];
    public final Vector<String> selectedIds = new Vector<>();
    /**
     * Each label's position equals the code periodToCode returns for it, from Today at 0 to More
     * Than 1 Year at 16. The period listener relies on this when it reads periodLabels[position]
     * for the header text.
     */
    public final String[] periodLabels = new String[]{"Today", "Past Week", "Past 2 Weeks", "Past 1 Month", "Past 3 Months", "Past 6 Months", "Past 9 Months", "Past 12 Months", "Older Than 1 Year", "Next Week", "Next 2 Weeks", "Next 1 Month", "Next 3 Months", "Next 6 Months", "Next 9 Months", "Next 12 Months", "More Than 1 Year"};
    /**
     * Feeds the status spinner's adapter. The order matches the codes 0 to 3 picked in the status
     * listener and the names returned by getStatusName.
     */
    public final String[] statusOptions = new String[]{"In-Progress", "Completed", "Waiting For", "Deferred"};

    // Label of the selected period
    public String selectedPeriodLabel = "";

    // Currently rendered task row
    public ConstraintLayout currentRow = null;

    // Active task being rendered
    public TaskInfo currentTask = null;

    /**
     * Passed as the junior id when the status spinner triggers a reload.
     */
    public String selectedUserId = "";
    public String userIdCache = "";

    /**
     * Holds the parsed reply of fetchEmailTemplate. It keeps its previous value when offline or
     * when the request fails.
     */
    public JSONObject emailTemplate = null;
    public JSONObject extraJson = null;

    public ImageView noTasksImage;

    public String searchText = "";

    public String filterText = "";

    // Whether any task row was added
    public boolean hasTasks = false;

    /**
     * Rebuilt on every fetchTaskList call.
     */
    public ArrayList<NameValuePair> requestParams;
    /**
     * The last parsed task-list reply, written by fetchTaskList and read by populateTaskList. A
     * failed fetch leaves the previous value in place.
     */
    public JSONObject taskResponse;

    /**
     * Set true when populateTaskList starts on a non-null response. Each empty or not-found branch
     * sets it back to false, and after a render with at least one task it stays true.
     */
    public Boolean loadingFlag = false;

    public int pageIndex = 0;

    // Application instance
    public AppUtils appUtils;
    public ImageView exportButton;
    // JSON response
    public JSONObject taskListResponse = null;

    // Individual record
    public JSONObject taskObject = null;

    // Values extracted from JSON
    public JSONObject userDetail = null;
    /**
     * The outer array has one object per user, and the inner array is that user's own task list.
     */
    public JSONArray taskListArray = null;
    public JSONArray userTaskArray = null;

    // Dynamic row containers
    public LinearLayout[] rowLayouts = null;

    public Handler handler = null;

    // Database helper used for offline support
    public DatabaseHelper dbHelper = null;

    // Navigation strip container
    public LinearLayout actionStrip = null;
    public String pendingText = null;
    public String emptyText = "";

    // Selected status position, 1-based
    public String rangeIndex = "1";

    // Storage folder
    public String storagePath;

    public JSONObject teamMemberJson = null;
    public JSONObject settingsJson = null;
    public JSONObject profileJson = null;
    public JSONArray userArray = null;

    public LayoutInflater inflater;

    public Spinner userSpinner;
    public Spinner statusSpinner;
    public Spinner periodSpinner;

    public String[] periodNames = null;
    public String[] statusNames = null;

    /**
     * These header texts are shown before the first filter change and match the Today,
     * status-position-1 load that onCreate starts.
     */
    public String defaultPeriod = "Today";
    public String defaultStatus = "In-Progress";

    // Selected period code
    public static String selectedPeriodCode = "0";

    // Selected status code
    public static String selectedStatusCode = "0";

    /**
     * Static bridge to the private populateTaskList, so code holding an activity reference can
     * trigger a render. It renders whatever taskResponse holds at that moment, so fetchTaskList
     * must have filled it first.
     */
    public static void reloadTasks(ReportsTaskListActivity activity, String scope, String userId) {
        activity.populateTaskList(scope, userId);
    }

    /**
     * Adds a task (event) entry to the task list container.
     */
    @SuppressLint({"InflateParams", "ClickableViewAccessibility"})
    public final void addTaskRow(String taskId, String assignee, String subject, String startDate, String endDate, String statusId, String priorityId, String createdDate, String location, String eventName) {

        // A fresh TaskInfo is made per call and reaches taskInfos only if every step before the
        // add succeeds. Rows are appended in call order, so they appear in the order
        // populateTaskList walks the JSON.
        currentTask = new TaskInfo();

        try {
            dbHelper.open();

            dbHelper.open();

            // With a null inflater, meaning bindViews has not run, the call builds nothing.
            if (inflater != null) {
                // The row is inflated without a parent, so its layout params come from
                // taskContainer when it is added at the end.
                currentRow = (ConstraintLayout) inflater.inflate(R.layout.new_task_list, null);

                // Bind UI elements
                TextView subjectTextView = currentRow.findViewById(R.id.taskSubjectTextView);
                TextView dateTextView = currentRow.findViewById(R.id.taskDateTextView);

                TextView endDateTextView = currentRow.findViewById(R.id.taskEndDateTextView);
                TextView statusTextView = currentRow.findViewById(R.id.taskStatusTextView);

                // Set subject text
                if (subjectTextView != null) {
                    subjectTextView.setText(eventName);
                }

                // Show status label and set status color
                if (statusTextView != null) {
                    // statusId is 1-based: 1 to 4 map to indices 0 to 3, so 3 gives index 2 and
                    // the Waiting For label. A non-numeric or out-of-range id such as 0 or 5
                    // throws; the catch below prints it, and the row is neither stored nor added.
                    int statusIndex = Integer.parseInt(statusId) - 1;
                    statusTextView.setText(statusLabels[statusIndex]);
                    // Each known status pairs a background drawable with a matching text color.
                    // Other indices would keep the layout defaults, but they have already failed
                    // on the label lookup above.
                    switch (statusIndex) {
                        case 0:
                            statusTextView.setBackgroundResource(R.drawable.new_inprogresss);
                            statusTextView.setTextColor(Color.parseColor("#DE970B"));
                            break;
                        case 1:
                            statusTextView.setBackgroundResource(R.drawable.completed_task);
                            statusTextView.setTextColor(Color.parseColor("#164D04"));
                            break;
                        case 2:
                            statusTextView.setBackgroundResource(R.drawable.waiting_for);
                            statusTextView.setTextColor(Color.parseColor("#005062"));
                            break;
                        case 3:
                            statusTextView.setBackgroundResource(R.drawable.def_new);
                            statusTextView.setTextColor(Color.parseColor("#901256"));
                            break;
                        default:
                            break;
                    }
                }

                // Format and display start date
                if (dateTextView != null) {
                    // Only the displayed text goes through AppUtils.reformatDate. The stored
                    // TaskInfo keeps the raw argument passed through formatTime instead.
                    String formattedDate = AppUtils.reformatDate(startDate, "MMM dd, yyyy", "MM/dd/yyyy");
                    dateTextView.setText(formattedDate);
                }

                // Format and display end date
                if (endDateTextView != null) {
                    String formattedEndDate = AppUtils.reformatDate(endDate, "MMM dd, yyyy", "MM/dd/yyyy");
                    endDateTextView.setText(formattedEndDate);
                }


                // Store task data in the currentTask object
                currentTask.assignee = assignee;
                currentTask.subject = subject;
                // startDate and endDate come from the raw arguments, not the display text.
                // formatTime returns them unchanged unless they begin with hour:minute.
                currentTask.startDate = formatTime(startDate);
                currentTask.endDate = formatTime(endDate);
                // status stores the readable label rather than the id, while priority keeps the
                // raw id.
                currentTask.status = statusLabels[Integer.parseInt(statusId) - 1];
                currentTask.priority = priorityId;
                currentTask.eventName = eventName;
                currentTask.location = location;
                // Add finished task object to list
                taskInfos.add(currentTask);

                // The tag carries the task id, so anything holding the row view can recover it
                // with getTag.
                currentRow.setTag(taskId);
                currentRow.setFocusable(true);

                // Both listeners get this activity and the raw values as the server or database
                // returned them, not the formatted display text.
                currentRow.setOnFocusChangeListener(new TaskFocusListener(this, taskId, subject));

                currentRow.setOnTouchListener(new TaskTouchListener(this, assignee, subject, startDate, endDate, location, priorityId, statusId, createdDate, eventName));

                // Add the row to the container
                taskContainer.addView(currentRow);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts a 24-hour HH:mm string to 12-hour hh:mm a using the default locale, so 14:30 gives
     * 02:30 PM. Parsing only needs the text to start with hour:minute, so 14:30:00 also gives
     * 02:30 PM. Leniency rolls 25:10 over to 01:10 AM. Any failure, including a null input, prints
     * the trace and returns the input unchanged.
     */
    public String formatTime(String getTime) {
        try {
            SimpleDateFormat displayFormat = new SimpleDateFormat("HH:mm");
            SimpleDateFormat outputFormat = new SimpleDateFormat("hh:mm a");

            Date date = displayFormat.parse(getTime);

            System.out.println(date);
            System.out.println(outputFormat.format(date));

            return outputFormat.format(date);

        } catch (Exception e) {

            e.printStackTrace();
        }
        return getTime;
    }

    /**
     * Removes every row and replaces the period and user spinners' contents with a single
     * placeholder entry, then disables both. The status spinner is left as it is. Exceptions, such
     * as a spinner not yet created, are swallowed.
     */
    public void resetSpinners() {
        try {
            taskContainer.removeAllViews();
            // Placeholder for the period spinner
            ArrayAdapter<String> emptyPeriodAdapter = new ArrayAdapter<>(getBaseContext(), android.R.layout.simple_spinner_item, new String[]{getString(R.string.NoEventsTitle)});
            periodSpinner.setAdapter(emptyPeriodAdapter);
            periodSpinner.setEnabled(false);
            // Placeholder for the user spinner
            ArrayAdapter<String> emptyUserAdapter = new ArrayAdapter<>(getBaseContext(), android.R.layout.simple_spinner_item, new String[]{getString(R.string.NoUsersTitle)});
            userSpinner.setAdapter(emptyUserAdapter);
            userSpinner.setEnabled(false);
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Fills taskResponse for populateTaskList. When a network is reported it asks the server with
     * a call that returns the body on the calling thread; otherwise it opens dbHelper and reads
     * the offline list. Any exception leaves taskResponse as it was, and the finally block closes
     * dbHelper on both paths.
     */
    public void fetchTaskList(String userId, String selectedId, String typeId, String statusId) {
        try {

            // Request parameters
            requestParams = new ArrayList<>();
            // Parameters are added as userId, selectedId, statusId, typeId, which is not the order
            // of the method's own arguments.
            requestParams.add(new BasicNameValuePair("userId", userId));
            requestParams.add(new BasicNameValuePair("selectedId", selectedId));
            requestParams.add(new BasicNameValuePair("statusId", statusId));
            requestParams.add(new BasicNameValuePair("typeId", typeId));
            if (appUtils.isNetworkAvailable()) {
                taskResponse = new JSONObject(appUtils.webClient.postJson("https://www.crm-server.example/MLeads9.7.22/getTaskListLastTwoWeekEnterprice.php", "taskList", requestParams));
            } else {
                // Read from local DB when offline
                dbHelper.open();
                taskResponse = new JSONObject(dbHelper.getOfflineTaskList());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dbHelper != null) dbHelper.close();
        }
    }

    /**
     * Renders taskResponse into taskContainer. The finally block always dismisses the progress
     * dialog.
     */
    private void populateTaskList(final String scope, final String userId) {
        try {
                // A null taskResponse, for example when no fetch has succeeded yet, goes straight
                // to the not-found message. populateTaskList never clears taskContainer itself, so
                // callers clear it before a re-render.
                if (taskResponse != null) {
                    // The export button becomes visible whenever any reply exists, even one that
                    // yields no rows.
                    exportButton.setVisibility(View.VISIBLE);
                    loadingFlag = true;

                    taskListResponse = taskResponse.optJSONObject("getTaskList");
                    hasTasks = false;
                    noTasksImage.setVisibility(View.GONE);
                    // Only a getTaskList object whose status is exactly YES is rendered; anything
                    // else shows the not-found label.
                    if (taskListResponse != null && taskListResponse.optString("status").equals("YES")) {

                        taskListArray = taskListResponse.optJSONArray("taskList");

                        if (taskListArray != null && taskListArray.length() != 0) {
                            // The array is sized to the number of users, but every header is built
                            // in slot 0 and added to taskContainer at once, so the array only ever
                            // holds the latest header.
                            rowLayouts = new LinearLayout[taskListArray.length()];
                            Arrays.toString(rowLayouts);
                            // Cleared only on this branch, so empty or failed replies leave the
                            // previous taskInfos in place.
                            taskInfos.clear();

                            for (int i = 0; i < taskListArray.length(); i++) {
                                taskObject = taskListArray.optJSONObject(i);
                                // getJSONObject throws when userDetailArr is missing, and a
                                // missing UserwiseTaskList fails on length(). Either way the outer
                                // catch ends the whole render: rows already added stay, the
                                // spinner listeners are not attached, and finally still dismisses
                                // the progress dialog.
                                userDetail = taskObject.getJSONObject("userDetailArr");
                                userTaskArray = taskObject.optJSONArray("UserwiseTaskList");
                                // Each task gets its own name header followed by its row, so a
                                // user with three tasks shows their name three times.
                                for (int j = 0; j < userTaskArray.length(); j++) {
                                    // This turns true once at least one task exists in any user's
                                    // list. It decides whether the empty-period message below is
                                    // shown.
                                    hasTasks = true;

                                    rowLayouts[0] = new LinearLayout(this);
                                    rowLayouts[0].setOrientation(LinearLayout.VERTICAL);
                                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT
                                    );
                                    rowLayouts[0].setLayoutParams(layoutParams);

                                    // From here taskObject points at the inner task instead of the
                                    // outer user object; the next outer iteration resets it.
                                    taskObject = userTaskArray.optJSONObject(j);

                                    String fullName = userDetail.getString("first_name") + " " + userDetail.getString("last_name");
                                    appUtils.addTruncatedTextView(fullName, 16.0F, R.color.black, 0, 10, rowLayouts[0], 0, this);
                                    taskContainer.addView(rowLayouts[0]);

                                    String taskId = taskObject.optString("taskId");
                                    String assignee = taskObject.optString("TeamMember");
                                    String subject = taskObject.optString("subject");
                                    String startDate = taskObject.optString("startDt");
                                    String endDate = taskObject.optString("endDt");
                                    String statusId = taskObject.optString("statusId");
                                    String priorityId = taskObject.optString("priorityId");
                                    String type = taskObject.optString("userId");
                                    String createdDate = taskObject.optString("created_timestamp");
                                    String updatedDate = taskObject.optString("updated_timestamp");
                                    // isWhere and eventName use getString and throw when absent,
                                    // unlike the optString fields above, which fall back to an
                                    // empty string.
                                    String location = taskObject.getString("isWhere");
                                    String eventName = taskObject.getString("eventName");
                                    this.addTaskRow(taskId, assignee, subject, startDate, endDate, statusId, priorityId, createdDate, location, eventName);
                                }

                            }

                            // Reached when every user's list was empty. The message comes from the
                            // period spinner's current label; after resetSpinners that label is a
                            // placeholder, which periodToCode maps to 0.
                            if (!hasTasks) {
                                noTasksImage.setVisibility(View.VISIBLE);
                                selectedPeriodCode = periodToCode(periodSpinner.getSelectedItem().toString());
                                // Scope 0 always gets the generic message. Any other scope picks a
                                // period-specific one; for example, Past 2 Weeks maps to code 2
                                // and NoTasks_2week.
                                if (scope.equals("0")) {
                                    appUtils.addStyledTextView(R.string.NoTasks, Color.BLACK, 2, 80, Gravity.CENTER, 20, taskContainer, this);
                                } else {
                                    selectedPeriodCode = periodToCode(periodSpinner.getSelectedItem().toString());

                                    // Codes outside 0 to 16 cannot reach here, because
                                    // periodToCode falls back to 0.
                                    if (selectedPeriodCode.equals("0")) {
                                        noTasksImage.setVisibility(View.VISIBLE);
                                        appUtils.addStyledTextView(R.string.NoTasks, Color.BLACK, 2, 80, Gravity.CENTER, 20, taskContainer, this);

                                    } else if (selectedPeriodCode.equals("1")) {

                                        noTasksImage.setVisibility(View.VISIBLE);
                                        appUtils.addStyledTextView(R.string.NoTasks_1week, Color.BLACK, 2, 80, Gravity.CENTER, 20, taskContainer, this);

                                    } else if (selectedPeriodCode.equals("2")) {

                                        noTasksImage.setVisibility(View.VISIBLE);
                                        appUtils.addStyledTextView(R.string.NoTasks_2week, Color.BLACK, 2, 80, Gravity.CENTER, 20, taskContainer, this);

                                    } else if (selectedPeriodCode.equals("3")) {

                                        noTasksImage.setVisibility(View.VISIBLE);
                                        appUtils.addStyledTextView(R.string.NoTasks_past1month, Color.BLACK, 2, 80, Gravity.CENTER, 20, taskContainer, this);

                                    } else if (selectedPeriodCode.equals("4")) {

                                        noTasksImage.setVisibility(View.VISIBLE);
                                        appUtils.addStyledTextView(R.string.NoTasks_past3month, Color.BLACK, 2, 80, Gravity.CENTER, 20, taskContainer, this);

                                    } else if (selectedPeriodCode.equals("5")) {

                                        noTasksImage.setVisibility(View.VISIBLE);
                                        appUtils.addStyledTextView(R.string.NoTasks_past6month, Color.BLACK, 2, 80, Gravity.CENTER, 20, taskContainer, this);

                                    } else if (selectedPeriodCode.equals("6")) {

                                        noTasksImage.setVisibility(View.VISIBLE);
                                        appUtils.addStyledTextView(R.string.NoTasks_past9month, Color.BLACK, 2, 80, Gravity.CENTER, 20, taskContainer, this);

                                    } else if (selectedPeriodCode.equals("7")) {

                                        noTasksImage.setVisibility(View.VISIBLE);
                                        appUtils.addStyledTextView(R.string.NoTasks_past12month, Color.BLACK, 2, 80, Gravity.CENTER, 20, taskContainer, this);

                                    } else if (selectedPeriodCode.equals("8")) {

                                        noTasksImage.setVisibility(View.VISIBLE);
                                        appUtils.addStyledTextView(R.string.NoTasks_older1year, Color.BLACK, 2, 80, Gravity.CENTER, 20, taskContainer, this);

                                    } else if (selectedPeriodCode.equals("9")) {

                                        noTasksImage.setVisibility(View.VISIBLE);
                                        appUtils.addStyledTextView(R.string.NoTasks_nxtweek, Color.BLACK, 2, 80, Gravity.CENTER, 20, taskContainer, this);

                                    } else if (selectedPeriodCode.equals("10")) {

                                        noTasksImage.setVisibility(View.VISIBLE);
                                        appUtils.addStyledTextView(R.string.NoTasks_nxt2week, Color.BLACK, 2, 80, Gravity.CENTER, 20, taskContainer, this);

                                    } else if (selectedPeriodCode.equals("11")) {

                                        noTasksImage.setVisibility(View.VISIBLE);
                                        appUtils.addStyledTextView(R.string.NoTasks_nxt1mnth, Color.BLACK, 2, 80, Gravity.CENTER, 20, taskContainer, this);

                                    } else if (selectedPeriodCode.equals("12")) {

                                        noTasksImage.setVisibility(View.VISIBLE);
                                        appUtils.addStyledTextView(R.string.NoTasks_nxt3mnth, Color.BLACK, 2, 80, Gravity.CENTER, 20, taskContainer, this);

                                    } else if (selectedPeriodCode.equals("13")) {

                                        noTasksImage.setVisibility(View.VISIBLE);
                                        appUtils.addStyledTextView(R.string.NoTasks_nxt6mnth, Color.BLACK, 2, 80, Gravity.CENTER, 20, taskContainer, this);

                                    } else if (selectedPeriodCode.equals("14")) {

                                        noTasksImage.setVisibility(View.VISIBLE);
                                        appUtils.addStyledTextView(R.string.NoTasks_nxt9mnth, Color.BLACK, 2, 80, Gravity.CENTER, 20, taskContainer, this);

                                    } else if (selectedPeriodCode.equals("15")) {

                                        noTasksImage.setVisibility(View.VISIBLE);
                                        appUtils.addStyledTextView(R.string.NoTasks_nxt12mnth, Color.BLACK, 2, 80, Gravity.CENTER, 20, taskContainer, this);

                                    } else if (selectedPeriodCode.equals("16")) {

                                        noTasksImage.setVisibility(View.VISIBLE);
                                        appUtils.addStyledTextView(R.string.NoTasks_More1year, Color.BLACK, 2, 80, Gravity.CENTER, 20, taskContainer, this);

                                    }
                                }
                                // Cleared only in the empty case; with at least one task the flag
                                // keeps the true set at the start.
                                loadingFlag = false;
                            }
                        } else {
                            // Reached when taskList is missing or has no entries.
                            appUtils.addStyledTextView(R.string.NoTaskFoundLabel, Color.BLACK, 2, 700, Gravity.CENTER, 20, taskContainer, this);
                            loadingFlag = false;
                        }
                    } else {
                        appUtils.addStyledTextView(R.string.NoTaskFoundLabel, Color.BLACK, 2, 700, Gravity.CENTER, 20, taskContainer, this);
                        loadingFlag = false;
                    }
                } else {
                    // Reached when taskResponse is null.
                    appUtils.addStyledTextView(R.string.NoTaskFoundLabel, Color.BLACK, 2, 700, Gravity.CENTER, 20, taskContainer, this);
                    loadingFlag = false;
                }
                            // Listeners are attached after every render that does not throw. Each
                            // call replaces the previous listener on the same spinner.
                            periodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                // position indexes periodLabels directly because the adapter was
                                // built from that array, while the code is derived again from the
                                // label text. userId is the argument captured from this
                                // populateTaskList call, whereas the status listener uses
                                // selectedUserId.
                                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                                    String.valueOf(position);
                                    periodSpinner.getSelectedItem().toString();

                                    selectedPeriodCode = periodToCode(periodSpinner.getSelectedItem().toString());
                                    selectedPeriodLabel = periodSpinner.getSelectedItem().toString();

                                    durationText.setText(periodLabels[position]);
                                    // Clearing here means the next populateTaskList call adds onto
                                    // an empty container.
                                    taskContainer.removeAllViews();

                                    // rangeIndex carries the current status position, so changing
                                    // the period keeps the status filter.
                                    reloadTasksAsync(AppUtils.userId, userId, selectedPeriodCode, rangeIndex);
                                    // The spinners live inside filterDialog, so closing it after a
                                    // pick returns to the list.
                                    filterDialog.dismiss();
                                }

                                public void onNothingSelected(AdapterView<?> adapterView) {
                                }
                            });

                            statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                // Example: picking Waiting For at position 2 sets
                                // selectedStatusCode to 2, rangeIndex to 3 and the header to
                                // Waiting For. A label outside the four known ones keeps code 0
                                // and the In-Progress header.
                                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                                    String.valueOf(position);

                                    String statusCode = "0";
                                    String status = statusSpinner.getSelectedItem().toString();

                                    if (status.equalsIgnoreCase("In-Progress")) {
                                        statusCode = "0";
                                    } else if (status.equalsIgnoreCase("Completed")) {
                                        statusCode = "1";
                                    } else if (status.equalsIgnoreCase("Waiting For")) {
                                        statusCode = "2";
                                    } else if (status.equalsIgnoreCase("Deferred")) {
                                        statusCode = "3";
                                    }

                                    selectedStatusCode = statusCode;

                                    // The position is stored 1-based so it matches the status
                                    // value 1 used by the initial loads.
                                    rangeIndex = String.valueOf(position + 1);
                                    taskContainer.removeAllViews();

                                    String statusName = getStatusName(Integer.parseInt(selectedStatusCode));

                                    statusText.setText(statusName);
                                    // The reload gets rangeIndex as its status argument, not
                                    // selectedStatusCode, which here only picks the header text.
                                    reloadTasksAsync(AppUtils.userId, selectedUserId, selectedPeriodCode, rangeIndex);
                                    filterDialog.dismiss();
                                }

                                public void onNothingSelected(AdapterView<?> adapterView) {
                                }
                            });
        } catch (Exception e) {
            e.toString();
            e.printStackTrace();
        } finally {
            dismissProgress();
        }
    }

    /**
     * Maps 0 to 3 to the same four labels as statusOptions. Any other value, such as -1 or 4,
     * returns In-Progress.
     */
    private String getStatusName(int value) {
        // Valid status choices
        String[] statusNames = {"In-Progress", "Completed", "Waiting For", "Deferred"};

        // Validate index bounds
        if (value >= 0 && value < statusNames.length) {
            return statusNames[value];
        } else {
            return "In-Progress"; // Default
        }
    }

    /**
     * Does nothing when no progress dialog exists or it is already hidden, so populateTaskList's
     * finally can call it on every path. It only reaches the latest instance stored in
     * progressDialog.
     */
    public final void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Order matters here. exportButton and appUtils are set before bindViews, which attaches a
     * listener to exportButton without a null check. The filter dialog's spinners exist before the
     * first load, because populateTaskList reads periodSpinner.
     */
    @Override
    @SuppressLint("MissingInflatedId")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setDefaultUncaughtExceptionHandler applies to every thread in the process, not just this
        // activity's.
        Thread.setDefaultUncaughtExceptionHandler(
                new CrashHandler(ReportsTaskListActivity.this));
        setContentView(R.layout.reportstask);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_primary1));
        // Replace the VM policy with an empty one
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        // The storage folder depends on API level: a fixed shared Documents path from API 30, the
        // app's databases directory on API 29, and a path built from StorageHelper's root below
        // that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            storagePath = "/sdcard/Documents/Mleads/";
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            storagePath = "/data/data/com.selvotor.mobileapps.mleadsenterprise/databases/Mleads/";
        } else {
            StringBuilder pathBuilder = new StringBuilder();
            StorageHelper.appendStorageRoot(pathBuilder);
            storagePath = PathBuilder.build(pathBuilder, File.separator, "Mleads/");
        }
        // These static filter codes outlive a single activity instance, so each creation resets
        // them to Today and In-Progress.
        selectedPeriodCode = "0";
        selectedStatusCode = "0";
        AppConstants.lastSelection = -1;
        exportButton = findViewById(R.id.btnExportTask);
        handler = new Handler();

        if (AppUtils.offlineMode) {
            loadingFlag = false;
        }


        ImageView filterIcon = findViewById(R.id.Scheduletask_imgfilter);
        durationText = findViewById(R.id.txtTaskDuration);
        statusText = findViewById(R.id.txtTaskStatus);
        noTasksImage = findViewById(R.id.no_tasks);
        // The dialog is only constructed here; its content and spinners are set after bindViews.
        filterDialog = new Dialog(this, R.style.DialogTheme);
        filterIcon.setOnClickListener(new ActionClickListener(this, 0));
        try {

            // Set so that the first offline onResume clears it and starts a load.
            AppConstants.needsReload = true;
            Calendar today = GregorianCalendar.getInstance();
            // Capture current timestamp
            today.setTime(new java.util.Date());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // Start and end are both today at this point; the next block overwrites them. After
            // onCreate, startDateString is today and endDateString is seven days ahead.
            AppConstants.startDateString = sdf.format(today.getTime());

            today.add(Calendar.DAY_OF_YEAR, 0);

            AppConstants.endDateString = sdf.format(today.getTime());

            Calendar nextWeek = GregorianCalendar.getInstance();
            // Capture current timestamp
            nextWeek.setTime(new java.util.Date());
            sdf = new SimpleDateFormat("yyyy-MM-dd");
            AppConstants.startDateString = sdf.format(nextWeek.getTime());

            nextWeek.add(Calendar.DAY_OF_YEAR, 7);

            AppConstants.endDateString = sdf.format(nextWeek.getTime());

            Calendar twoWeeks = GregorianCalendar.getInstance();
            twoWeeks.setTime(new java.util.Date());
            twoWeeks.add(Calendar.DAY_OF_YEAR, 14);

            // Adding to DAY_OF_YEAR crosses month and year boundaries, so 14 days after the 25th
            // lands in the following month.
            AppConstants.nextTwoWeeksDate = sdf.format(twoWeeks.getTime());

            // Adding months keeps the day of month where possible and clamps it otherwise, so the
            // 31st plus one month in a 30-day month gives the 30th.
            Calendar nextMonth = GregorianCalendar.getInstance();
            // Capture current timestamp
            nextMonth.setTime(new java.util.Date());
            // Move forward
            nextMonth.add(Calendar.MONTH, 1);
            // Format result

            AppConstants.nextMonthDate = sdf.format(nextMonth.getTime());

            Calendar nextThreeMonths = GregorianCalendar.getInstance();
            // Capture current timestamp
            nextThreeMonths.setTime(new java.util.Date());
            // Move forward
            nextThreeMonths.add(Calendar.MONTH, 3);
            // Format result

            AppConstants.nextThreeMonthsDate = sdf.format(nextThreeMonths.getTime());

            Calendar nextSixMonths = GregorianCalendar.getInstance();
            // Capture current timestamp
            nextSixMonths.setTime(new java.util.Date());
            // Move forward
            nextSixMonths.add(Calendar.MONTH, 6);
            // Format result

            AppConstants.nextSixMonthsDate = sdf.format(nextSixMonths.getTime());

            Calendar nextNineMonths = GregorianCalendar.getInstance();
            // Capture current timestamp
            nextNineMonths.setTime(new java.util.Date());
            // Move forward
            nextNineMonths.add(Calendar.MONTH, 9);
            // Format result

            AppConstants.nextNineMonthsDate = sdf.format(nextNineMonths.getTime());

            Calendar nextTwelveMonths = GregorianCalendar.getInstance();
            // Capture current timestamp
            nextTwelveMonths.setTime(new java.util.Date());
            // Move forward
            nextTwelveMonths.add(Calendar.MONTH, 12);
            // Format result

            AppConstants.nextYearDate = sdf.format(nextTwelveMonths.getTime());

            // The past boundaries mirror the future ones with negative offsets.
            Calendar pastWeek = GregorianCalendar.getInstance();
            // Current timestamp
            pastWeek.setTime(new java.util.Date());
            // Move back one week
            pastWeek.add(Calendar.DAY_OF_YEAR, -7);
            // Format result

            AppConstants.pastWeekDate = sdf.format(pastWeek.getTime());

            Calendar pastTwoWeeks = GregorianCalendar.getInstance();
            // Current timestamp
            pastTwoWeeks.setTime(new java.util.Date());
            // Move back two weeks
            pastTwoWeeks.add(Calendar.DAY_OF_YEAR, -14);

            AppConstants.pastTwoWeeksDate = sdf.format(pastTwoWeeks.getTime());

            Calendar pastMonth = GregorianCalendar.getInstance();
            // Current timestamp
            pastMonth.setTime(new java.util.Date());
            // Move back one month
            pastMonth.add(Calendar.MONTH, -1);
            // Format result

            AppConstants.pastMonthDate = sdf.format(pastMonth.getTime());

            Calendar pastThreeMonths = GregorianCalendar.getInstance();
            // Current timestamp
            pastThreeMonths.setTime(new java.util.Date());
            // Move back three months
            pastThreeMonths.add(Calendar.MONTH, -3);
            // Assign date range boundary

            AppConstants.past3MonthsDate = sdf.format(pastThreeMonths.getTime());

            Calendar pastSixMonths = GregorianCalendar.getInstance();
            // Current timestamp
            pastSixMonths.setTime(new java.util.Date());
            // Step back six months
            pastSixMonths.add(Calendar.MONTH, -6);
            // Format result

            AppConstants.past6MonthsDate = sdf.format(pastSixMonths.getTime());

            Calendar pastNineMonths = GregorianCalendar.getInstance();
            // Current timestamp
            pastNineMonths.setTime(new java.util.Date());
            // Step back nine months
            pastNineMonths.add(Calendar.MONTH, -9);
            // Generate formatted text

            AppConstants.past9MonthsDate = sdf.format(pastNineMonths.getTime());

            Calendar pastTwelveMonths = GregorianCalendar.getInstance();
            // Current timestamp
            pastTwelveMonths.setTime(new java.util.Date());
            // Step back twelve months
            pastTwelveMonths.add(Calendar.MONTH, -12);
            // Generate formatted text

            AppConstants.past12MonthsDate = sdf.format(pastTwelveMonths.getTime());

            handler = new Handler();

            // Assigning application-level properties
            appUtils = (AppUtils) getApplication();
            // appUtils holds the application object from the cast just above, which fails unless
            // it is an AppUtils. onResume's network check and every fetch depend on this
            // assignment.
            appUtils.context = this;
            appUtils.getApplicationContext();

            // Reset collected data before loading
            taskInfos.clear();
        } catch (Exception e) {
            // A failure anywhere in the block is logged and onCreate carries on, so fields
            // assigned later in it, such as appUtils, can stay unset.
            ErrorLogger.log("error in calender : ", e, System.out);
        }
        // statusLabels, inflater, taskContainer and dbHelper must exist before any row is
        // rendered.
        bindViews();

        filterDialog.setCancelable(true);
        filterDialog.setContentView(R.layout.schedule_meeting_dialog);
        userSpinner = filterDialog.findViewById(R.id.spnrUser_group);
        periodSpinner = filterDialog.findViewById(R.id.eventsWithins_group);
        // periodLabels feeds this adapter, so spinner positions equal period codes.
        ArrayAdapter<String> periodAdapter = new ArrayAdapter<>(this, R.layout.spinnerrow, R.id.weekofday, periodLabels);
        periodSpinner.setAdapter(periodAdapter);
        statusSpinner = filterDialog.findViewById(R.id.spnrStatus_group);
        statusSpinner.setVisibility(View.VISIBLE);
        statusSpinner.setAdapter(new ArrayAdapter<>(this, R.layout.spinnerrow, R.id.weekofday, statusOptions));
        durationText.setText(defaultPeriod);
        statusText.setText(defaultStatus);
        // Starts the first load for period Today (0) and status position 1. progressDialog is
        // still null here, so loadTasksAsync shows no dialog for it. The bindViews call after it
        // creates a new DatabaseHelper and handler and attaches the same click listeners again.
        loadTasksAsync(AppUtils.userId, AppUtils.userId, "0", "1");
        // Initialize and bind UI elements
        bindViews();

    }

    /**
     * Requests the email template for a scheduled-task report and stores the reply in
     * emailTemplate when a network is reported; offline it sends nothing. Errors are swallowed and
     * the finally block closes dbHelper. Whenever it returns, the result is false, so callers can
     * tell success only by checking emailTemplate.
     */
    public boolean fetchEmailTemplate() {
        try {

            // Email template request
            ArrayList<NameValuePair> emailRequestParams = new ArrayList<>();
            emailRequestParams.add(new BasicNameValuePair("template_code", "SCHEDULE_TASK_REPORT_MOBILE"));
            emailRequestParams.add(new BasicNameValuePair("userId", AppUtils.userId));
            emailRequestParams.add(new BasicNameValuePair("video_id", ""));

            if (appUtils.isNetworkAvailable()) {
                emailTemplate = new JSONObject(appUtils.webClient.postJson("https://www.crm-server.example/MLeads9.7.22/getEmailTemplate.php", "getEmailTemplate", emailRequestParams));
            }
        } catch (Exception e) {
            e.toString();
        } finally {
            if (dbHelper != null) dbHelper.close();
        }
        return false;
    }

    /**
     * Retrieves team members associated with the logged-in user.
     */
    public void fetchTeamMembers() {
        // Posts the user id with hierarchy_type 1 and stores the reply in teamMemberJson when a
        // network is reported. Offline or on error, teamMemberJson keeps its previous value.
        try {
            ArrayList<NameValuePair> teamRequest = new ArrayList<>();
            System.out.println("--->> User ID: " + AppUtils.userId);
            // Add user identification
            if (AppUtils.userId != null && !AppUtils.userId.equals("")) {
                teamRequest.add(new BasicNameValuePair("userId", AppUtils.userId));
            } else {
                // Falls back when the static id is null or empty, and stores the result in
                // AppUtils.userId for later calls.
                AppUtils.userId = appUtils.getCurrentUserId();
                teamRequest.add(new BasicNameValuePair("userId", appUtils.getCurrentUserId()));

            }
            // Specify hierarchy depth
            teamRequest.add(new BasicNameValuePair("hierarchy_type", "1"));
            // Retrieve member list only when online
            if (appUtils.isNetworkAvailable()) {
                teamMemberJson = new JSONObject(appUtils.webClient.postJson("https://www.crm-server.example/MLeads9.7.22/getAddTeamMemberList.php", "user", teamRequest));
            }
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Converts a selected period label to the internal numeric code.
     */
    public String periodToCode(String label) {
        // A case-insensitive match against the seventeen periodLabels entries that returns each
        // label's array position as a string; for example, Next 3 Months gives 12. Unknown text,
        // such as the resetSpinners placeholder, gives 0, and a null label throws
        // NullPointerException.
        if (label.equalsIgnoreCase("Today")) return "0";
        else if (label.equalsIgnoreCase("Past Week")) return "1";
        else if (label.equalsIgnoreCase("Past 2 Weeks")) return "2";
        else if (label.equalsIgnoreCase("Past 1 Month")) return "3";
        else if (label.equalsIgnoreCase("Past 3 Months")) return "4";
        else if (label.equalsIgnoreCase("Past 6 Months")) return "5";
        else if (label.equalsIgnoreCase("Past 9 Months")) return "6";
        else if (label.equalsIgnoreCase("Past 12 Months")) return "7";
        else if (label.equalsIgnoreCase("Older Than 1 Year")) return "8";
        else if (label.equalsIgnoreCase("Next Week")) return "9";
        else if (label.equalsIgnoreCase("Next 2 Weeks")) return "10";
        else if (label.equalsIgnoreCase("Next 1 Month")) return "11";
        else if (label.equalsIgnoreCase("Next 3 Months")) return "12";
        else if (label.equalsIgnoreCase("Next 6 Months")) return "13";
        else if (label.equalsIgnoreCase("Next 9 Months")) return "14";
        else if (label.equalsIgnoreCase("Next 12 Months")) return "15";
        else if (label.equalsIgnoreCase("More Than 1 Year")) return "16";
        return "0";
    }

    /**
     * Class that stores task information (internal model).
     */
    public static class TaskInfo {

        /**
         * addTaskRow fills each instance: startDate and endDate hold formatTime output, status
         * holds the readable label and priority the raw id. Every field starts as an empty string.
         */
        public String location = "";

        // Assignee name
        public String assignee = "";

        // Task subject
        public String subject = "";

        // Start time
        public String startDate = "";

        // End time
        public String endDate = "";

        // Task status
        public String status = "";

        // Task priority
        public String priority = "";
        //eventName
        public String eventName = "";
    }

    /**
     * Loads status/priority labels and binds views, listeners and the database helper.
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void bindViews() {
        // Load readable labels for status/priority from resources
        statusLabels[0] = getResources().getString(R.string.inProgress);
        statusLabels[1] = getResources().getString(R.string.complete);
        statusLabels[2] = getResources().getString(R.string.waitingFor);
        statusLabels[3] = getResources().getString(R.string.deferred);

        priorityLabels[0] = getResources().getString(R.string.TASK_NORMAL);
        priorityLabels[1] = getResources().getString(R.string.TASK_HIGH);
        priorityLabels[2] = getResources().getString(R.string.TASK_LOW);

        // uiHandler, inflater, taskContainer and dbHelper are recreated on every call, so a second
        // bindViews replaces the helper that addTaskRow and fetchTaskList use.
        uiHandler = new Handler();

        // Initialize inflater and UI containers
        inflater = getLayoutInflater();
        taskContainer = findViewById(R.id.taskLinearLayout);

        // Initialize DB helper
        dbHelper = new DatabaseHelper(this);

        // Back button listener
        findViewById(R.id.imgTopBackButton).setOnTouchListener(new ActionStripTouchListener(this));
        actionStrip = findViewById(R.id.ActionStripAbsoluteLayout);
        ImageView deleteICon = findViewById(R.id.deleteTask);
        if (deleteICon != null) {
            // ActionClickListener gets one action number per control: 0 for the filter icon set in
            // onCreate, 1 for delete, 2 for export and 3 for edit.
            deleteICon.setOnClickListener(new ActionClickListener(this, 1));
        }
        // exportButton has no null check, so onCreate must assign it before this method runs.
        exportButton.setOnClickListener(new ActionClickListener(this, 2));
        ImageView editTask = findViewById(R.id.editTask);
        if (editTask != null) {
            editTask.setOnClickListener(new ActionClickListener(this, 3));
        }
    }

    /**
     * Starts a DataLoadRunnable on a new thread with 0 as the final argument. A loading dialog
     * appears only when one was created earlier and is not showing, so the call from onCreate,
     * made while progressDialog is null, runs with no dialog. Any failure starting the thread is
     * swallowed.
     */
    public final void loadTasksAsync(String seniorId, String juniorId, String periodCode, String statusCode) {
        if (progressDialog != null && !progressDialog.isShowing()) {
            showLoadingDialog();
        }
        DataLoadRunnable runnable = null;
        try {
            runnable = new DataLoadRunnable(this, seniorId, juniorId, periodCode, statusCode, 0);
            new Thread(runnable).start();
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Works like loadTasksAsync except that it always creates and shows a fresh loading dialog and
     * passes 1 as the runnable's final argument. Both spinner listeners call it.
     */
    public void reloadTasksAsync(String seniorId, String juniorId, String periodCode, String statusCode) {
        // Show loading dialog
        showLoadingDialog();
        // Load tasks on a background thread
        DataLoadRunnable runnable = null;
        try {
            runnable = new DataLoadRunnable(this, seniorId, juniorId, periodCode, statusCode, 1);
            new Thread(runnable).start();
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Each showProgress or showLoadingDialog call replaces this, so dismissProgress only reaches
     * the latest dialog.
     */
    public ProgressDialog progressDialog;

    /**
     * Shows a non-cancelable loading dialog with a transparent window background, then starts a
     * ProgressRunnable on a new thread. onResume calls it whenever a network is reported.
     */
    public void showProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The layout is set after show() because ProgressDialog installs its own layout when it is
        // first shown, and that would replace a layout set earlier.
        progressDialog.setContentView(R.layout.loding_layout);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        new Thread(new ProgressRunnable(this, 0)).start();
    }

    /**
     * Resets the background of every task row.
     */
    public void resetRowBackgrounds() {
        // Every direct child of taskContainer, including name headers and message views, gets the
        // shared AppUtils.eventRowBackground drawable. Errors are printed and ignored.
        try {
            if (taskContainer != null && taskContainer.getChildCount() > 0) {
                int rowCount = taskContainer.getChildCount();
                for (int i = 0; i < rowCount; i++) {
                    View row = taskContainer.getChildAt(i);
                    row.setBackground(AppUtils.eventRowBackground);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The activity calls finish() itself instead of super.onBackPressed(), after hinting a
        // garbage collection.
        System.gc();
        finish();
    }

    @Override
    public void onResume() {
        // Online, every resume shows a progress dialog. Offline, only a resume that finds
        // needsReload true, as after onCreate, starts a load for Today and status 1; later ones
        // just set refreshPending.
        resetRowBackgrounds();
        // appUtils must already be set by onCreate for this check to work.
        if (appUtils.isNetworkAvailable()) {

            showProgress();

        } else {

            if (AppConstants.needsReload) {
                AppConstants.needsReload = false;
                String userId = AppUtils.userId;
                loadTasksAsync(userId, userId, "0", "1");
            } else {
                AppConstants.refreshPending = true;
            }


        }
        super.onResume();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    /**
     * Popup dialog utility
     */
    public void showMessageDialog(String title, String message) {
        // Shows a non-cancelable, centered popup sized to its content with the Cancel button
        // hidden. The OK button, which gets a DialogDismissListener, is the only control left, and
        // back presses do not close it.
        try {
            // Create dialog instance with custom theme
            final Dialog dialog = new Dialog(this, R.style.dialog);
            dialog.setContentView(R.layout.popup);
            dialog.setCancelable(false);
            // Initialize dialog UI elements
            Button cancelBtn = dialog.findViewById(R.id.btnCancel);
            Button okBtn = dialog.findViewById(R.id.btnOk);
            TextView content = dialog.findViewById(R.id.txtMessage);
            TextView heading = dialog.findViewById(R.id.txtTitle);
            
            // Apply provided text values
            content.setText(message);
            heading.setText(title);
            // Window attributes are changed after setContentView and applied before show, so the
            // popup opens centered at its content size.
            WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
            attributes.gravity = Gravity.CENTER;
            attributes.width = WindowManager.LayoutParams.WRAP_CONTENT;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(attributes);
            
            // Display dialog on screen
            dialog.show();
            cancelBtn.setVisibility(View.GONE);
            // Configure OK button behavior
            okBtn.setOnClickListener(new DialogDismissListener(this, dialog));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirmation dialog with 2 extra arguments (internal use / context-specific)
     */
    public void showConfirmDialog(String title, String message, String arg1, String arg2) {
        // Reuses the popup layout with Yes and No labels. No gets a DismissClickListener, and Yes
        // hands arg1 and arg2, along with this activity and the dialog, to ConfirmClickListener.
        try {
            // Create confirmation dialog
            final Dialog dialog = new Dialog(this, R.style.dialog);
            dialog.setContentView(R.layout.popup);
            dialog.setCancelable(false);
            // Initialize dialog buttons and text views
            Button cancelBtn = dialog.findViewById(R.id.btnCancel);
            Button okBtn = dialog.findViewById(R.id.btnOk);
            
            // Set button labels for confirm-style dialog
            okBtn.setText(getString(R.string.YesButtonLabel));
            cancelBtn.setText(getString(R.string.NoButtonLabel));
            
            // Set text values for dialog contents
            TextView content = dialog.findViewById(R.id.txtMessage);
            TextView heading = dialog.findViewById(R.id.txtTitle);
            content.setText(message);
            heading.setText(title);
            
            // Viewport adjustment for rendering
            WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
            attributes.gravity = Gravity.CENTER;
            attributes.width = WindowManager.LayoutParams.WRAP_CONTENT;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(attributes);
            
            // Show popup on screen
            dialog.show();
            
            // Cancel button closes popup
            cancelBtn.setOnClickListener(new DismissClickListener(dialog, 6));
            
            // OK button performs specific action
            okBtn.setOnClickListener(new ConfirmClickListener(this, dialog, arg1, arg2));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void showLoadingDialog() {
        // The second ProgressDialog replaces the first in the field before anything is shown, so
        // only the second appears. It is non-cancelable, gets its custom layout after show(), and
        // has its window background set through WindowUtils.applyBackground.
        progressDialog = new ProgressDialog(this);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.show();
        progressDialog.setContentView(R.layout.loding_layout);
        WindowUtils.applyBackground(0, progressDialog.getWindow());
    }
}
