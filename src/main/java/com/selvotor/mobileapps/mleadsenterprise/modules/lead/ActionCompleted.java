/*
 * Shows a list of completed follow-up actions, filtered by a user, an event and a follow-up action
 * type. onCreate builds a filter dialog holding three spinners and starts the first load. Each
 * load goes through loadFollowUps, which shows a progress dialog and runs a FollowUpLoader on a
 * new thread. fetchFollowUpJson posts the current filter to the server, and populateFollowUpList
 * binds followUpsListRows to the list through FollowUpAdapter. The three spinner listeners share
 * isSpinnerdefaultSelectionCheck and b_param to tell selections made by the code from selections
 * made by the user; only the latter trigger a reload. The selected ids are static, so they outlive
 * the activity instance that set them.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.lead;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.selvotor.mobileapps.mleadsenterprise.LoginActivity;
import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import ee.AppConstants;
import ee.FilterUserItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import m4.BackClickListener;

import me.ItemClickListener;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import u4.FollowUpLoader;

import te.UiTask;

import androidx.core.content.ContextCompat;

import crash.CrashHandler;

public class ActionCompleted extends Activity
{

    /**
     * Static, so the value stays after this activity finishes; onCreate overwrites it from
     * SearchClass unless keepSelection is set.
     */
    public static String selectedUserId = "";

    public static String selectedEventId = "";
    /**
     * Follow-up action id sent with each load. Every user or event change resets it to "3", which
     * is also the constructor's default for followUpActionId.
     */
    public static String selectedFollowUpId = "3";
    /**
     * One-shot flag: when true, onCreate keeps the static selections from the previous instance
     * instead of reading them again, then clears the flag.
     */
    public static boolean keepSelection = false;
    /**
     * Event id captured while the event spinner is being set up by the code; it is mirrored into
     * AppConstants.currentEventId and lastEventId.
     */
    public static String initialEventId = "";
    public Dialog followUpDialog;
    public ArrayList<FilterUserItem.EventItem> events;
    public ArrayList<FilterUserItem.FollowUpItem> followUps;
    public ArrayList<FilterUserItem.FollowUpRow> followUpsListRows;
    public String followUpActionId;
    public HashMap<String, String> hashMap;
    /**
     * Backs the user spinner position for position; userListener and getCurrentUserPosition both
     * index it by spinner position.
     */
    public ArrayList<FilterUserItem> linkedInOAuthHelper;
    /**
     * Both start true, and ImgFilter sets isSpinnerdefaultSelectionCheck true again. While either
     * is true, a spinner callback is treated as a selection made by the code: it updates labels
     * but starts no reload. Only followUpListener clears them.
     */
    public boolean isSpinnerdefaultSelectionCheck;
    public boolean b_param;
    public Handler handler;
    public LinearLayout eventsListLayout;
    public int positionData;
    public TextView not12;
    public ImageView noEventImage;
    public Button backButton;
    public TextView txtEventsWithin;
    public TextView txtType;
    public ProgressDialog progressDialog;
    public AppUtils appUtils;
    public Spinner spnrUser, spnEvent, spnrLeadStatus;
    public ListView actionCompletedListView;
    public int userSpinnerPosition;
    public int eventSpinnerPosition;
    public int followUpSpinnerPosition;
    public String followUpName;
    public String eventName;
    public final OnItemSelectedListener followUpListener = new OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            try {
                followUpSpinnerPosition = i;
                // This is the callback that follows the code setting an adapter or selection, so
                // it only records the follow-up and clears both flags. Every later selection takes
                // the else branch and reloads.
                if (isSpinnerdefaultSelectionCheck || b_param) {
                    if (followUps.size() > 0) {
                        selectedFollowUpId = followUps.get(i).id;
                        followUpName = followUps.get(i).name;
                        txtType.setText(followUpName);
                    }
                    isSpinnerdefaultSelectionCheck = false;
                    b_param = false;
                } else {
                    if (followUps.size() > 0) {
                        selectedFollowUpId = followUps.get(i).id;
                        followUpName = followUps.get(i).name;
                        txtType.setText(followUpName);
                        System.out.println("Selected FollowUp ID : " + selectedFollowUpId);
                        // Keeps the current user and event and changes only the follow-up action
                        // id. The dialog is closed after the load has started.
                        loadFollowUps(selectedUserId, selectedEventId, selectedFollowUpId, "followaction");
                        System.out.println("Load View From FollowUP Selection");
                        followUpDialog.dismiss();
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };
    /**
     * Stores the spinner index in AppConstants.selectedPosition on every callback. A user
     * selection switches the event and reloads; a selection made by the code only records
     * initialEventId and the label.
     */
    public final OnItemSelectedListener eventListener = new OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            try {
                eventSpinnerPosition = i;
                AppConstants.selectedPosition = String.valueOf(i);

                if (!isSpinnerdefaultSelectionCheck) {
                    if (events.size() > 0) {
                        selectedEventId = events.get(i).id;
                        // Both AppConstants fields receive initialEventId, the event recorded
                        // during setup, not the event chosen here.
                        AppConstants.currentEventId = initialEventId;
                        eventName = events.get(i).name;
                        AppConstants.lastEventId = initialEventId;
                        txtEventsWithin.setText(eventName);

                        System.out.println("Selected Event ID : " + selectedEventId);

                        // A new event discards the previous follow-up filter, so the list reloads
                        // with the default action id "3".
                        selectedFollowUpId = "3";
                        loadFollowUps(selectedUserId, selectedEventId, selectedFollowUpId, "event");
                        System.out.println("Load View From Event Selection");
                        followUpDialog.dismiss();
                    } else {
                        // An empty events list means there is nothing to select, so the no-events
                        // state is shown instead of a reload.
                        showNoEvents();
                    }
                } else {
                    if (events.size() > 0) {
                        initialEventId = events.get(i).id;
                        eventName = events.get(i).name;
                        txtEventsWithin.setText(eventName);
                        AppConstants.currentEventId = initialEventId;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }

    };
    /**
     * A user selection switches the user, clears the event and resets the follow-up. It is ignored
     * while isSpinnerdefaultSelectionCheck is true and, unlike the other two listeners, never
     * clears that flag or closes the dialog.
     */
    public final OnItemSelectedListener userListener = new OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            try {
                userSpinnerPosition = i;
                System.out.println("User Pos : " + userSpinnerPosition);
                if (!isSpinnerdefaultSelectionCheck) {
                    if (linkedInOAuthHelper.get(i) != null) {
                        FilterUserItem linkedInOAuthHelper1 = linkedInOAuthHelper.get(i);
                        selectedUserId = linkedInOAuthHelper1.id;
                        System.out.println("Selected USer ID : " + selectedUserId);
                        // An empty event id lets the request cover that user without an event
                        // filter.
                        selectedEventId = "";
                        selectedFollowUpId = "3";
                        loadFollowUps(selectedUserId, selectedEventId, selectedFollowUpId, "user");
                        System.out.println("Load View From User Selection");
                    } else {
                        showNoUsers();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    };
    public int selectedSpnrRowPosition;

    /**
     * The spinner positions start at 0 and the two -1 values mark "no row chosen". Both
     * selection-check flags start true, so the first spinner callbacks after the adapters are set
     * do not reload.
     */
    public ActionCompleted() {
        followUpSpinnerPosition = eventSpinnerPosition = userSpinnerPosition = 0;
        events = new ArrayList<>();
        followUps = new ArrayList<>();
        followUpsListRows = new ArrayList<>();
        followUpActionId = "3";
        hashMap = null;
        linkedInOAuthHelper = new ArrayList<>();
        isSpinnerdefaultSelectionCheck = true;
        b_param = true;
        handler = null;
        appUtils = null;
        positionData = -1;
        selectedSpnrRowPosition = -1;
    }

    // Stores in AppConstants.selectedPosition the index of the event dated today or nearest after today.
    public void findNearestEventDate(ArrayList<FilterUserItem.EventItem> arrayList) {
        Date date = new Date();
        SimpleDateFormat DateFor = new SimpleDateFormat("yyyy-MM-dd");
        System.out.println("Current Date : " + date);
        // l holds the smallest hour difference seen so far (-1 means none yet); flag records that
        // some dated entry has already been stored as a fallback.
        long l = -1L;
        boolean flag = false;
        int position = 0;
        try {
            while (position < arrayList.size()) {
                // Entries up to this marker hold dates in their id; the scan stops here. If no
                // dated entry was seen before it, the index just after the marker is stored
                // instead.
                if (arrayList.get(position).id.equalsIgnoreCase("--- Group List ---")) {
                    if (l == -1L && !flag) {
                        position++;
                        AppConstants.selectedPosition = String.valueOf(position);
                    }
                    break;
                } else {
                    // Empty ids are skipped, but they still advance the position.
                    if (!arrayList.get(position).id.equals("")) {
                        Date date1 = DateFor.parse(arrayList.get(position).id);
                        // The first dated entry is stored even if it lies in the past, so a
                        // position is always set once any date parses.
                        if (l == -1L && !flag) {
                            AppConstants.selectedPosition = String.valueOf(position);
                            flag = true;
                        }
                        // Dates parse to midnight, so an entry for today gives a negative
                        // difference. For example, at 14:00 today's entry gives j = -14, which
                        // beats a future entry 30 hours away (j = 30). Past days fail both tests
                        // and are skipped.
                        if (date.before(date1) || (date.getDate() == date1.getDate() && date.getMonth() == date1.getMonth() && date.getYear() == date1.getYear())) {
                            long j = (date1.getTime() - date.getTime()) / 3600000L;
                            System.out.println("GIMME: Date : " + arrayList.get(position).id + " , Diff : " + j);
                            if (l == -1L) {
                                l = j;
                                AppConstants.selectedPosition = String.valueOf(position);
                            }
                            if (j < l) {
                                l = j;
                                AppConstants.selectedPosition = String.valueOf(position);
                                System.out.println("GIMME: Add Nearest : " + j);
                            }
                        }
                    }
                    position++;
                }
            }
        } catch (Exception ex) {
            // A date that fails to parse ends the scan here; AppConstants.selectedPosition keeps
            // whatever was stored before the failure.
            System.out.println("error in finding nearest Event Date : " + ex);
        }
    }

    /**
     * Finds the first event whose id matches selectedEventId, ignoring case, and falls back to
     * index 0 when none matches. If the chosen entry's name contains "--- ", it moves to the next
     * entry when there is one.
     */
    public int getCurrentEventPosition() {
        int i = 0;
        int j = events.size();
        if (j > 0) {
            for (j = 0; j < events.size(); j++) {
                if (events.get(j).id.equalsIgnoreCase(selectedEventId)) {
                    System.out.println("Current Event Pos : " + j);
                    i = j;
                    break;
                }
            }

            // Example: with events [header "--- X", A, B] and no id match, i is 0; the header is
            // skipped, so the method returns 1. A header in the last slot is returned unchanged.
            if (events.get(i).name.contains("--- ")) {
                j = i + 1;
                if (j < events.size()) {
                    i = j;
                }
            }

            return i;
        } else {
            return 0;
        }
    }

    /**
     * Returns the first index whose id equals selectedUserId, ignoring case. It returns 0 for an
     * empty list or when nothing matches.
     */
    public int getCurrentUserPosition() {
        if (linkedInOAuthHelper.size() > 0) {
            for (int j = 0; j < linkedInOAuthHelper.size(); j++) {
                if (linkedInOAuthHelper.get(j).id.equalsIgnoreCase(selectedUserId)) {
                    System.out.println("Current User Pos : " + j);
                    return j;
                }
            }
        }
        return 0;
    }

    /**
     * The four arguments are passed straight to FollowUpLoader, along with this activity, and the
     * loader runs on its own thread so the UI thread is not blocked. Each call creates a new
     * progress dialog and replaces the field, so hideLoadingDialog reaches only the most recent
     * one.
     */
    public void loadFollowUps(String s, String s1, String s2, String source) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(true);
        progressDialog.show();
        // The layout is set after show() because ProgressDialog sets its own content when it is
        // first created during show(); setting it earlier would be replaced.
        progressDialog.setContentView(R.layout.loding_layout);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Thread thread = new Thread(new FollowUpLoader(ActionCompleted.this, s, s1, s2, source));
        thread.start();
    }

    @Override
    @SuppressLint("MissingInflatedId")
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Installed before any view work, so a crash anywhere in the process goes to CrashHandler
        // instead of the default handler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        setContentView(R.layout.action_completed_list);
        Window w = this.getWindow();
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        w.setStatusBarColor(ContextCompat.getColor(this, R.color.color_primary1));
        int width = (AppConstants.screenWidth - 15) / 3;
        appUtils = (AppUtils) getApplication();
        appUtils.context = this;
        appUtils.getApplicationContext();
        handler = new Handler();

        // The three filter spinners live in this dialog, so they are looked up through the dialog
        // rather than through the activity layout.
        followUpDialog = new Dialog(ActionCompleted.this, R.style.DialogTheme);
        followUpDialog.setCancelable(true);
        followUpDialog.setContentView(R.layout.dialog_for_follow_up);

        not12 = (TextView) findViewById(R.id.not12);
        noEventImage = (ImageView) findViewById(R.id.no_event);
        spnrUser = (Spinner) followUpDialog.findViewById(R.id.spnrUser);
        spnEvent = (Spinner) followUpDialog.findViewById(R.id.spnEvent);
        spnrLeadStatus = (Spinner) followUpDialog.findViewById(R.id.spnrLeadStatus);
        actionCompletedListView = (ListView) findViewById(R.id.listView1);

        backButton = (Button) findViewById(R.id.imgTopBackButton);
        TextView txtLeadName = (TextView) findViewById(R.id.txtLeadname);
        TextView txtFollowUpSendDate = (TextView) findViewById(R.id.txtDate_action);
        TextView txtStatus = (TextView) findViewById(R.id.txtstatus);
        txtEventsWithin = (TextView) findViewById(R.id.txt_eventswithin);
        txtType = (TextView) findViewById(R.id.txtType);
        eventsListLayout = (LinearLayout) findViewById(R.id.EventsListLinearLayout);

        // Reset on every creation so an event index left over from an earlier screen is not
        // reused.
        AppConstants.selectedPosition = AppConstants.defaultPosition;

        if (keepSelection) {
            keepSelection = false;
        } else {
            // Without keepSelection, the user comes from SearchClass, and the event comes from the
            // "eventid" extra when it is present; otherwise the static event id stays as it was.
            selectedUserId = SearchClass.selectedUserId;
            if (getIntent().hasExtra("eventid"))
                selectedEventId = getIntent().getExtras().getString("eventid");
        }


        System.out.println("Alex: SelectU_ID: " + selectedUserId + ", Event:" + selectedEventId + ", Follow: " + followUpActionId);

        try {
            // The first load uses followUpActionId ("3" from the constructor), not
            // selectedFollowUpId, and passes an empty source.
            loadFollowUps(selectedUserId, selectedEventId, followUpActionId, "");
        } catch (Exception e) {
            System.out.println("Send Back Error:" + e);
        }
        backButton.setOnClickListener(new BackClickListener(this));


    }

    /**
     * Takes a View so it can serve as a click handler. It shows the filter dialog and sets
     * isSpinnerdefaultSelectionCheck back to true, so the spinner callbacks caused by the reload
     * only refresh labels until followUpListener clears the flag.
     */
    public void ImgFilter(View view) {
        followUpDialog.setCancelable(true);
        followUpDialog.show();
        isSpinnerdefaultSelectionCheck = true;
        loadFollowUps(selectedUserId, selectedEventId, selectedFollowUpId, "");
    }

    /**
     * Each of these three methods posts a UiTask with its own code through runOnUiThread, so they
     * can be called from the loader thread.
     */
    public void showFollowUpsError() {
        runOnUiThread(new UiTask(this, 2));
    }

    public void showNoEvents() {
        runOnUiThread(new UiTask(this, 0));
    }

    public void showNoUsers() {
        runOnUiThread(new UiTask(this, 1));
    }

    /**
     * Checks isShowing so it can be called when loading ends, whether or not the dialog is still
     * visible.
     */
    public final void hideLoadingDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Runs a blocking post and parses the response. It returns null when no network is available
     * or when any step, including JSON parsing, throws.
     */
    public JSONObject fetchFollowUpJson(String selectedId, String eventId, String actionId) {
        JSONObject serverDataTask = null;
        try {
            ArrayList arraylist1 = new ArrayList();
            if (AppUtils.userId != null && !AppUtils.userId.equals("")) {
                arraylist1.add(new BasicNameValuePair("userId", AppUtils.userId));
            } else {
                // Refreshes the static id from the application when it is empty. If it is still
                // empty, the login screen is started and this activity finishes, but the method
                // keeps going and builds the request without a userId pair.
                AppUtils.userId = appUtils.getCurrentUserId();
                if (AppUtils.userId == null || AppUtils.userId.equals("")) {
                    startActivity(new Intent(this, LoginActivity.class));
                    finish();
                } else {
                    arraylist1.add(new BasicNameValuePair("userId", appUtils.getCurrentUserId()));
                }
            }
            // An empty selectedId means the logged-in user. For example, with AppUtils.userId
            // "42", the request sends selectedId=42.
            if (selectedId.equals(""))
                selectedId = AppUtils.userId;
            arraylist1.add(new BasicNameValuePair("selectedId", selectedId));
            arraylist1.add(new BasicNameValuePair("eventId", eventId));
            arraylist1.add(new BasicNameValuePair("followupActionId", actionId));


            if (appUtils.isNetworkAvailable()) {
                String result;
                System.out.println("Action Completed Param : " + arraylist1);
                result = appUtils.webClient.postJson(
                        "https://www.crm-backend.example/api/getAllCustomFollowUpList.php", "getAllCustomFollowUpList", arraylist1);

                // The response body must be a JSON object; an array or a plain-text error goes to
                // the catch block, and the method returns null.
                serverDataTask = new JSONObject(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serverDataTask;
    }

    /**
     * Touches views, so it must run on the UI thread. It builds a new adapter over
     * followUpsListRows on each call, refreshes both filter labels and hides the empty-state text
     * and image.
     */
    public void populateFollowUpList() {
        FollowUpAdapter followUpAdapter = new FollowUpAdapter(this, followUpsListRows);
        actionCompletedListView.setAdapter(followUpAdapter);

        txtEventsWithin.setText(eventName);
        txtType.setText(followUpName);
        actionCompletedListView.invalidate();

        not12.setVisibility(View.GONE);
        noEventImage.setVisibility(View.GONE);

        actionCompletedListView.deferNotifyDataSetChanged();

        // The click listener is set again with each new adapter and receives this activity.
        actionCompletedListView.setOnItemClickListener(new ItemClickListener(this));
    }

    @Override
    public void onBackPressed() {

        // Back always returns to SearchClass with the clear flags and finishes this activity,
        // instead of popping the back stack.
        Intent activityChangeIntent = new Intent(ActionCompleted.this, SearchClass.class);
        activityChangeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(activityChangeIntent);
        finish();

    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    /**
     * Renders each FollowUpRow in one of three layouts chosen by actionType. It holds the same
     * list object that was passed to its constructor.
     */
    public static class FollowUpAdapter extends BaseAdapter {

        public Context followUpContext;
        public ArrayList<FilterUserItem.FollowUpRow> messages;

        @SuppressLint({"ViewHolder", "SetTextI18n", "InflateParams"})
        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            LayoutInflater inflater = LayoutInflater.from(followUpContext);
            // A fresh row is inflated on each call and the recycled view is ignored, so a row
            // never keeps text from an earlier item.
            view = inflater.inflate(R.layout.new_action_completed_row, null);

            TextView txtLeadName = (TextView) view.findViewById(R.id.txtLeadName);
            TextView txtSendDate = (TextView) view.findViewById(R.id.txtsendDate);
            TextView txtToEmail = (TextView) view.findViewById(R.id.txttoEmail);
            TextView txtStatus = (TextView) view.findViewById(R.id.txtstatus123);
            TextView txtSubject = (TextView) view.findViewById(R.id.subject6352);
            TextView txtHeader = (TextView) view.findViewById(R.id.txtActionType);
            ImageView imgIcon = (ImageView) view.findViewById(R.id.imgFollowup);
            TextView txtEmailType = (TextView) view.findViewById(R.id.txtEmailType);

            FilterUserItem.FollowUpRow followUpRow = messages.get(position);
            // Action types "1" and "2" are phone follow-ups: they show the phone number in the
            // email slot and read callDate, which includes a time.
            if (followUpRow.actionType.equals("1") || followUpRow.actionType.equals("2")) {
                txtHeader.setText("Phone No.  :");
                imgIcon.setImageResource(R.drawable.contact_phone);

                txtLeadName.setText(followUpRow.leadName);
                txtSubject.setText(followUpRow.subject);

                String rawDate = followUpRow.callDate;
                String displayPattern = "MMM dd, yyyy";
                // Source pattern for callDate; hh is the 12-hour field. For example, "2 PM" stored
                // as 14 is read through the lenient parser.
                String sourcePattern = "yyyy-MM-dd hh:mm:ss";

                String formatedDate = AppUtils.reformatDate(rawDate, displayPattern, sourcePattern);

                txtSendDate.setText(formatedDate);
                txtToEmail.setText(followUpRow.phoneNumber);

                // "M" shows Manual, "A" shows Automatic and any other value shows Unknown Status.
                // A null sendType leaves the layout's default text.
                String flag = followUpRow.sendType;
                if (flag != null) {
                    if (flag.equals("M")) {
                        txtEmailType.setText("Manual");
                    } else if (flag.equals("A")) {
                        txtEmailType.setText("Automatic");
                    } else {
                        txtEmailType.setText("Unknown Status");
                    }
                }
                String status = followUpRow.status;
                if (status != null) {
                    // Matched exactly against the literal "pendding"; "pending" would fall through
                    // to Unknown Status.
                    if (status.equals("pendding")) {
                        txtStatus.setText("Pending");
                    } else if (status.equals("completed")) {
                        txtStatus.setText("Completed");
                    } else if (status.equals("overduecompleted")) {
                        txtStatus.setText("Overdue Completed");
                    } else {
                        txtStatus.setText("Unknown Status");
                    }
                } else {
                    txtStatus.setText("Unknown Status");
                }
            } else if (followUpRow.actionType.equals("3")) {
                // Action type "3" is an email follow-up: it uses emailDate with a date-only
                // pattern and shows toEmail.
                txtHeader.setText("Email           :");
                imgIcon.setImageResource(R.drawable.icons8_email_96__1_);

                txtLeadName.setText(followUpRow.leadName);
                txtSubject.setText(followUpRow.subject);

                String rawDate = followUpRow.emailDate;
                String displayPattern = "MMM dd, yyyy";
                String sourcePattern = "yyyy-MM-dd";

                String formatedDate = AppUtils.reformatDate(rawDate, displayPattern, sourcePattern);

                txtSendDate.setText(formatedDate);
                txtToEmail.setText(followUpRow.toEmail);

                String flag = followUpRow.sendType;
                if (flag != null) {
                    if (flag.equals("M")) {
                        txtEmailType.setText("Manual");
                    } else if (flag.equals("A")) {
                        txtEmailType.setText("Automatic");
                    } else {
                        txtEmailType.setText("Unknown Status");
                    }
                }

                String status = followUpRow.status;
                if (status != null) {
                    if (status.equals("pendding")) {
                        txtStatus.setText("Pending");
                    } else if (status.equals("completed")) {
                        txtStatus.setText("Completed");
                    } else if (status.equals("overduecompleted")) {
                        txtStatus.setText("Overdue Completed");
                    } else {
                        txtStatus.setText("Unknown Status");
                    }
                } else {
                    txtStatus.setText("Unknown Status");
                }
            } else {
                // Any other action type is shown as a comment. The icon, send type and status are
                // left as inflated from the layout, and the comment text takes the email slot.
                txtHeader.setText("Comments");

                txtLeadName.setText(followUpRow.leadName);
                txtSubject.setText(followUpRow.subject);

                String rawDate = followUpRow.commentDate;
                String displayPattern = "MMM dd, yyyy";
                String sourcePattern = "yyyy-MM-dd";

                String formatedDate = AppUtils.reformatDate(rawDate, displayPattern, sourcePattern);

                txtSendDate.setText(formatedDate);
                txtToEmail.setText(followUpRow.commentText);
            }
            return view;
        }

        /**
         * Stores the context used for inflating rows and the list that getCount and getView read.
         */
        public FollowUpAdapter(Context con, ArrayList<FilterUserItem.FollowUpRow> al) {
            followUpContext = con;
            messages = al;
        }

        @Override
        public int getCount() {
            System.out.println("List View Count :" + messages.size());
            return messages.size();
        }

        @Override
        public Object getItem(int i) {
            return messages.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0, so rows cannot be told apart by id, only by position.
            return 0;
        }

    }


}
