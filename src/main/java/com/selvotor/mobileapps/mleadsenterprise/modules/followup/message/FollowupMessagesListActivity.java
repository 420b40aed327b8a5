/*
 * Shows follow-up message templates grouped by team member and by event or group, and lets the
 * user pick a member and then an event from two spinners inside a filter dialog to choose which
 * block of message rows is visible. fetchMessages loads a JSON object into result, from a web
 * service when the network is up or from the local database otherwise. populateMessages then walks
 * that object, building one vertical slot layout per event entry (two header text views followed
 * by rows from createMessageRow) and filling per-member arrays and maps that the spinners read.
 * Selecting a member rebinds the shared eventId and eventName fields to that member's arrays, and
 * selecting an event calls filterByEvent, which leaves only the matching slot visible.
 * startLoading shows a blocking progress dialog that populateMessages closes in its finally block,
 * and clicks on the toolbar, action strip and floating menu go to listener objects as integer
 * codes.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.followup.message;

import crash.CrashHandler;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selvotor.mobileapps.mleadsenterprise.LoginActivity;
import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import ee.AppConstants;

import de.DialogDismissListener;

import database.DatabaseHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

import common.ConfirmClickListener;
import common.PopupDismissListener;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import handlers.ActivityClickListener;
import handlers.DialogClickListener;
import handlers.LoadingRunnable;
import handlers.MessageRowFocusListener;
import handlers.MessageRowTouchListener;

public class FollowupMessagesListActivity extends Activity {
    /**
     * Member position last chosen in the member spinner; filterByEvent compares it with each
     * slot's view id.
     */
    public int selectedPosition;
    public LinearLayout addLayout;
    /**
     * Filter dialog created once in onCreate; both spinners live in its layout rather than the
     * activity's, so they are looked up through it.
     */
    public Dialog templatDialog;
    public Spinner userSpinner;
    public LinearLayout eventSpinnerLayout;
    public View commonlayout;
    public ImageView noEmailTemplate;
    public TextView notfoundText;
    /**
     * Progress dialog for the current load; a new one replaces it on every startLoading call, and
     * it is closed only through dismissLoading.
     */
    public ProgressDialog loading;

    public void startLoading() {
        // Not cancelable, so the user cannot back out while the data is being prepared.
        loading = new ProgressDialog(this);
        loading.setCancelable(false);
        loading.show();
        // The custom layout is set after show(), because showing the ProgressDialog installs its
        // own content first and would replace a layout set earlier.
        loading.setContentView(R.layout.loding_layout);
        // A transparent window background leaves only the custom layout visible, without the
        // default dialog frame.
        loading
                .getWindow()
                .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The work is handed to LoadingRunnable on a new thread so the UI thread stays free to
        // draw the dialog.
        new Thread(new LoadingRunnable(this, 0)).start();
    }

    /**
     * Static, so the chosen member and event positions survive when this activity is closed and
     * opened again in the same process; populateMessages and the spinner listeners reapply them.
     */
    public static int groupSelection;
    public static int eventSelection;
    /**
     * Per-member event labels keyed by the member's position as decimal text, such as "0" or "1";
     * unnamed entries appear here as header labels.
     */
    public final HashMap<String, String[]> eventNamesMap = new HashMap<String, String[]>();
    /**
     * Per-member event ids keyed like eventNamesMap; positions of header entries and of entries
     * without leads stay null.
     */
    public final HashMap<String, String[]> eventIdsMap = new HashMap<String, String[]>();
    /**
     * One entry per stored member; its size minus one is the position of the member being built,
     * which serves as both slot id and map key. Online it holds the creation timestamp, offline
     * the user id.
     */
    public final Vector<String> followupTimeStamp = new Vector<String>();
    /**
     * Member display names in the same order, used directly as the member spinner's data.
     */
    public final Vector<String> followupUserNames = new Vector<String>();
    /**
     * Last positions at which an unnamed event-type or group-type entry was found; -1 until one is
     * seen.
     */
    public int groupListIndex = -1;
    public int eventListIndex = -1;
    public Handler handler = null;
    public AppUtils appUtils = null;
    public DatabaseHelper dbHelper = null;
    public LinearLayout listLayout = null;
    public LayoutInflater inflater = null;
    public Spinner eventSpinner = null;
    public ArrayAdapter<String> eventSpinnerAdapter = null;
    public ImageView deleteImageView = null;
    public ImageView editImageView = null;
    public ImageView viewEventImageView = null;
    public String selectedMessageId = null;
    public String selectedMessageSubject = null;
    public String selectedEventId = null;
    public String editedFrom = "1";
    public ArrayAdapter<String> userSpinner_adapter = null;
    /**
     * Scratch references reused by populateMessages and countMessageSlots while walking the JSON;
     * countMessageSlots overwrites them, so it has to run before a walk, not in the middle of one.
     */
    public JSONObject eventMessage = null, messageUserDetails = null, eventLeadDetails = null, innerItem = null;
    public JSONArray innerMessageArray = null, leadItems = null;
    public LinearLayout actionStripLayout = null;
    /**
     * Event ids and labels of the member being built during population, and afterwards of the
     * member selected in the spinner; the event spinner's adapter and listener index into these
     * fields, so both must be swapped together.
     */
    public String[] eventId, eventName = null;
    /**
     * Slots indexed by the running entry counter k across all members, sized by countMessageSlots;
     * header entries leave their slot null.
     */
    public LinearLayout[] mainLayout = null;
    /**
     * Inner getFollowUpMessageList object from the last fetch; null when no fetch has set it or
     * the key was absent.
     */
    public JSONObject result = null;
    public JSONArray jsonArray = null;
    /**
     * Set once any member carries an event array during online population; onResume clears it when
     * a reload is pending.
     */
    public boolean isValidList = false;
    public PopupWindow popupWindow = null;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // CrashHandler is installed as the default handler, so it receives uncaught exceptions
        // from every thread in the process, not only from this screen.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        setContentView(R.layout.followup_message_list1);

        //set color status bar
        Window window = getWindow();
        // Both flags are needed for setStatusBarColor to take effect: the window must draw the
        // system bar background and must not be translucent.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_primary1));
        int a = 0;
        try {
            // Marks a reload as wanted; onResume consumes the flag right after this first
            // creation.
            AppConstants.reloadPending = true;
            // Half the screen width, e.g. 1080 / 2 = 540 pixels, becomes the fixed width of the
            // message and subject header labels.
            a = (AppConstants.screenWidth / 2);

            appUtils = (AppUtils) getApplication();
            appUtils.context = this;
            appUtils.getApplicationContext();
            dbHelper = new DatabaseHelper(this);
            handler = new Handler();
            inflater = getLayoutInflater();
            commonlayout = findViewById(R.id.commonlayout);
            // commonlayout is found first because bindViews reads addLayout out of it.
            bindViews();

            TextView titleLabel = findViewById(R.id.txtTitle);
            TextView otherDetailTBL = findViewById(R.id.txtMessage);
            TextView subjectTBL = findViewById(R.id.txtSubject);
            TextView eventTV = findViewById(R.id.lead_spinner_txt_event);
            otherDetailTBL.setWidth(a);
            subjectTBL.setWidth(a);

        } catch (Exception e) {
            // Setup errors are ignored, so the dialog and loading steps below still run.
            e.toString();
        }
        ImageView iv = findViewById(R.id.imgFilter);
        // Cancelable, so the back key closes the filter dialog.
        templatDialog = new Dialog(FollowupMessagesListActivity.this, R.style.DialogTheme);
        templatDialog.setCancelable(true);
        templatDialog.setContentView(R.layout.emailtemplate_dialog);
        eventSpinnerLayout = templatDialog.findViewById(R.id.llEventSpinner);
        eventSpinner = templatDialog.findViewById(R.id.spnEvent);
        userSpinner = templatDialog.findViewById(R.id.spnrUser);
        TextView LabelTeamName = templatDialog.findViewById(R.id.lead_spinner_txt_team);
        TextView LabelTeamName1 = templatDialog.findViewById(R.id.lead_spinner_txt_team);
        TextView LabelEventName = templatDialog.findViewById(R.id.txt_eventlabel);
        // Called again after the dialog setup so the view fields are bound even when an earlier
        // step in the try block threw before the first call.
        bindViews();
        // Started after every view field is bound, so nothing the load touches later is still
        // null.
        startLoading();
        // The filter icon and the add button are dispatched through ActivityClickListener codes 0
        // and 1.
        iv.setOnClickListener(new ActivityClickListener(this, 0));
        addLayout.setOnClickListener(new ActivityClickListener(this, 1));
    }

    @Override
    public void onResume() {
        // Points the shared application object back at this activity each time it returns to the
        // foreground.
        appUtils.context = this;
        appUtils.getApplicationContext();
        // A fresh options popup is created on every resume; onPause dismisses it, so it must be
        // non-null by then.
        popupWindow = appUtils.createOptionsPopup(this);
        // An action strip left open when the screen went away is hidden, and every row gets the
        // shared row drawable back.
        if (actionStripLayout.getVisibility() == View.VISIBLE) {
            actionStripLayout.setVisibility(View.GONE);
            resetBackgrounds();
        }

        // Consumes the reload flag, clearing isValidList so the next population starts unmarked.
        if (AppConstants.reloadPending == true) {
            AppConstants.reloadPending = false;
            isValidList = false;
        }
        super.onResume();
    }

    /**
     * Static entry point that lets code holding only the activity reference render the stored
     * result.
     */
    public static void refreshMessages(FollowupMessagesListActivity messageListActivity) {

        messageListActivity.populateMessages();
    }

    /**
     * Renders result, which fetchMessages must already have set; this method loads nothing itself.
     * Both branches walk the same structure, but online adds an "All" placeholder for a member
     * with an empty event array, relabels "All" entries, HTML-decodes subjects and takes row names
     * from userDetailArr, while offline skips empty arrays and takes row names from each lead.
     */
    private void populateMessages() {
        try {
            // Network state is checked again here, so the branch follows the current state, which
            // may differ from the one fetchMessages saw.
            if (appUtils.isNetworkAvailable() == true) {
                if (result == null) {
                    showNoEvents();
                    appUtils.addTextView(R.string.NoFollowupMessageFoundLabel, Color.BLACK, 5, 5, listLayout, this);
                }
                else if (result.optString("status").equals("YES")) {
                    jsonArray = result.optJSONArray("eventFollowUpMessageList");

                    if (jsonArray == null || jsonArray.length() == 0) {
                        showNoEvents();
                        appUtils.addTextView(R.string.NoFollowupMessageFoundLabel, Color.BLACK, 5, 5, listLayout, this);
                    } else {
                        // The slot count is computed up front so every k used below fits, e.g. one
                        // member with 3 event entries plus one with an empty array gives 3 + 1 =
                        // 4.
                        int parentLength = countMessageSlots(result);

                        mainLayout = new LinearLayout[parentLength];
                        followupTimeStamp.clear();
                        followupUserNames.clear();
                        eventIdsMap.clear();
                        eventNamesMap.clear();
                        // Clearing the list and the parallel collections makes a repeated
                        // population replace the screen rather than append to it.
                        listLayout.removeAllViews();
                        int k = 0;
                        for (int i = 0; i < jsonArray.length(); i++) {

                            eventMessage = jsonArray.optJSONObject(i);
                            // getJSONObject throws when a member lacks userDetailArr, which ends
                            // the whole population through the outer catch.
                            messageUserDetails = eventMessage.getJSONObject("userDetailArr");
                            innerMessageArray = eventMessage.optJSONArray("eventWiseLeadArr");

                            // Only members with an event array get a spinner entry and map keys,
                            // so spinner positions line up with followupTimeStamp indices and slot
                            // ids.
                            if (innerMessageArray != null) {
                                isValidList = true;
                                AppConstants.reloadPending = false;
                                followupTimeStamp.add(messageUserDetails.optString("created_timestamp"));
                                followupUserNames.add(messageUserDetails.optString("first_name") + " " + messageUserDetails.optString("last_name"));
                                System.out.println("Alex User Name : " + messageUserDetails.optString("first_name") + " " + messageUserDetails.optString("last_name"));
                                // An empty array gets one synthetic "All" event entry with no
                                // leads, so the member still has one event label;
                                // countMessageSlots counts it as one slot.
                                if (innerMessageArray.length() == 0) {
                                    eventId = new String[1];
                                    eventName = new String[1];
                                    JSONObject emptyAry = new JSONObject();
                                    emptyAry.put("eventName", "All");
                                    emptyAry.put("type", "E");
                                    emptyAry.put("leadList", new JSONArray());
                                    innerMessageArray.put(0, emptyAry);
                                } else {
                                    eventId = new String[innerMessageArray.length()];
                                    eventName = new String[innerMessageArray.length()];
                                }
                                for (int j = 0; j < innerMessageArray.length(); j++) {
                                    eventLeadDetails = innerMessageArray.optJSONObject(j);
                                    eventName[j] = eventLeadDetails.optString("eventName");

                                    // An entry with an empty name is a section header: its label
                                    // becomes a divider text and it gets no slot, yet k still
                                    // advances below so slot indices stay in step with
                                    // countMessageSlots.
                                    if (eventName[j].equals("")) {

                                        if (eventLeadDetails.optString("type").equals("E")) {
                                            eventName[j] = "--- Event List ---";
                                            eventListIndex = j;
                                        } else {
                                            eventName[j] = "--- Group List ---";
                                            groupListIndex = j;
                                        }
                                    } else {
                                        if (eventName[j].equals("All")) {
                                            String labelAll = getResources().getString(R.string.applicable_to_all_event_grp);
                                            eventName[j] = labelAll;
                                        }

                                        // Each named entry gets its own slot: child 0 is the
                                        // member name, child 1 the event title, and message rows
                                        // follow from index 2, which resetBackgrounds and
                                        // filterByEvent rely on.
                                        mainLayout[k] = new LinearLayout(this);
                                        mainLayout[k].setOrientation(LinearLayout.VERTICAL);
                                        mainLayout[k].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                                        appUtils.addTruncatedTextView(messageUserDetails.optString("first_name") + " " + messageUserDetails.optString("last_name"), 16, R.color.user_name, 2, 10, mainLayout[k], 0, this);
                                        appUtils.addTruncatedTextView(eventName[j], 16, Color.BLACK, 2, 10, mainLayout[k], R.drawable.title_bar, this);

                                        leadItems = eventLeadDetails.optJSONArray("leadList");

                                        // With no leads the slot is built but never added to
                                        // listLayout. The empty-state image and text show only
                                        // while innerItem is null, and innerItem keeps the last
                                        // lead seen in any earlier entry or earlier population.
                                        if (leadItems == null || leadItems.length() == 0) {
                                            if (innerItem == null) {
                                                noEmailTemplate.setVisibility(View.VISIBLE);
                                                notfoundText.setVisibility(View.VISIBLE);
                                            } else {
                                                noEmailTemplate.setVisibility(View.GONE);
                                                notfoundText.setVisibility(View.GONE);
                                            }
                                        } else {
                                            noEmailTemplate.setVisibility(View.GONE);
                                            notfoundText.setVisibility(View.GONE);

                                            // Only the first lead's eventId tags the slot and
                                            // fills eventId[j]; filterByEvent matches the selected
                                            // event id against this tag.
                                            final JSONObject object = leadItems.optJSONObject(0);
                                            mainLayout[k].setTag(object.optString("eventId"));
                                            eventId[j] = object.optString("eventId");
                                            for (int l = 0; l < leadItems.length(); l++) {
                                                final JSONObject singleLeadObject = leadItems.optJSONObject(l);
                                                innerItem = singleLeadObject;

                                                if (singleLeadObject != null) {
                                                    final String attachmentCount = singleLeadObject.optString("attachmentCount");
                                                    // An empty count means no attachment; "2" gives true
                                                    // and "0" false, while a non-numeric count throws
                                                    // and ends population through the outer catch.
                                                    final boolean attachment = !TextUtils.isEmpty(attachmentCount)
                                                            && (Integer.parseInt(attachmentCount) > 0);
                                                    mainLayout[k].addView(createMessageRow(singleLeadObject.optString("messageId"), messageUserDetails.optString("first_name") + " " + messageUserDetails.optString("last_name"), eventLeadDetails.optString("eventName"), singleLeadObject.optString("eventId"), Html.fromHtml(singleLeadObject.optString("subject")).toString(), Html.fromHtml(singleLeadObject.optString("message")).toString(), messageUserDetails.optString("created_timestamp"), attachment, singleLeadObject.optString("editedfrom")));
                                                }
                                            }
                                            // The slot id is the member's position, the same
                                            // number the member spinner reports, which is how
                                            // filterByEvent ties a slot to a member.
                                            mainLayout[k].setId(followupTimeStamp.size() - 1);
                                            listLayout.addView(mainLayout[k], new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                    LinearLayout.LayoutParams.WRAP_CONTENT));

                                            // Watches row removals on this slot so that an emptied
                                            // event block hides itself instead of showing bare
                                            // headers.
                                            mainLayout[k].setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                                                @Override
                                                public void onChildViewAdded(View view, View view1) {
                                                }

                                                @Override
                                                public void onChildViewRemoved(View parent, View child) {
                                                    // only the two header rows are left
                                                    if (((LinearLayout) parent).getChildCount() == 3) {
                                                        parent.setVisibility(View.GONE);
                                                    }
                                                }
                                            });
                                        }
                                    }
                                    k++;
                                }

                                // Keys are the member's position as text, e.g. the third stored
                                // member gives "2"; the arrays are allocated anew for each member,
                                // so later members do not overwrite them.
                                eventNamesMap.put("" + (followupTimeStamp.size() - 1), eventName);
                                eventIdsMap.put("" + (followupTimeStamp.size() - 1), eventId);

                            }
                        } // end of upper for loop
                    }

                    // No member carried an event array, so both spinners are disabled.
                    if(!isValidList){
                        showNoEvents();
                    }
                    // An adapter is set only when at least one member was stored; otherwise the
                    // placeholder adapter from showNoEvents stays.
                    if (followupTimeStamp.size() != 0) {
                        userSpinner_adapter = new ArrayAdapter<String>(this, R.layout.spinnerrow, R.id.weekofday, followupUserNames);
                        userSpinner.setAdapter(userSpinner_adapter);
                        userSpinner.setSelection(groupSelection);
                    }
                    // A stored selection of 0 is treated as none: the first position whose entry
                    // matches the current user id is chosen instead, falling back to 0.
                    int selection = groupSelection;
                    if (selection == 0) {
                        selection = findCurrentUserIndex(followupTimeStamp);
                    }
                    userSpinner.setSelection(selection);
                    userSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                            try {
                                // Selection events that arrive while no member adapter has been
                                // set, such as those from the showNoEvents placeholder, are
                                // skipped.
                                if (userSpinner_adapter != null) {
                                    groupSelection = arg2;
                                    selectedPosition = arg2;
                                    actionStripLayout.setVisibility(View.GONE);
                                    eventSpinnerLayout.setVisibility(View.VISIBLE);
                                    System.out.println("Event All name : " + Arrays.toString(eventNamesMap.get(String.valueOf(arg2))));
                                    // getDropDownView reads the eventName field rather than the
                                    // adapter's own items, so the field is switched to this
                                    // member's array just below, before the dropdown is drawn.
                                    eventSpinnerAdapter = new ArrayAdapter<String>(FollowupMessagesListActivity.this, R.layout.spinnerrow, R.id.weekofday, eventNamesMap.get(String.valueOf(arg2))) {
                                        @Override
                                        public boolean isEnabled(int position) {
                                            return true;
                                        }

                                        @SuppressLint("InflateParams")
                                        @Override
                                        public View getDropDownView(int position, View convertView, ViewGroup parent) {
                                            // A new row view is inflated on each call; convertView
                                            // is not reused.
                                            View mView = LayoutInflater.from(FollowupMessagesListActivity.this).inflate(R.layout.spinnerrow, null);

                                            TextView mTextView = mView.findViewById(R.id.weekofday);
                                            mTextView.setText(eventName[position]);
                                            // Header labels get black 16sp text on a fixed
                                            // background color so they stand apart from event
                                            // names.
                                            if ((eventName[position].equals("--- Event List ---") || (eventName[position].equals("--- Group List ---")))) {
                                                // Set the item text color black
                                                mTextView.setTextColor(Color.BLACK);
                                                mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                                                mTextView.setBackgroundColor(Color.parseColor("#60B4DA"));

                                            }

                                            return mView;
                                        }

                                        @Override
                                        public boolean areAllItemsEnabled() {
                                            return false;
                                        }

                                    };
                                    eventId = null;
                                    // The member's arrays replace the fields the event spinner
                                    // reads; they are null only when the position has no map key.
                                    eventId = eventIdsMap.get(String.valueOf(arg2));
                                    eventName = eventNamesMap.get(String.valueOf(arg2));
                                    System.out.println("EventID: " + Arrays.toString(eventId));

                                    eventSpinner.setAdapter(eventSpinnerAdapter);
                                    // The saved event position is applied first and then
                                    // overridden: with more than one entry the last is chosen,
                                    // e.g. 4 entries select position 3, and a single entry selects
                                    // position 0.
                                    eventSpinner.setSelection(eventSelection);


                                    System.out.println("Event Spinner Count : " + eventSpinnerAdapter.getCount());
                                    if (eventSpinnerAdapter.getCount() > 1)
                                        eventSpinner.setSelection(eventSpinnerAdapter.getCount()-1, true);
                                    else if (eventSpinnerAdapter.getCount() > 0) {
                                        eventSpinner.setSelection(0, true);
                                    }


                                }
                            } catch (Exception e) {
                                e.toString();
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {
                        }
                    });

                    eventSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                            try {
                                eventSelection = arg2;

                                actionStripLayout.setVisibility(View.GONE);
                                // a position without a loaded name skips the filter
                                String selectedEventName = eventName[arg2];

                                filterByEvent(eventId[arg2], selectedPosition);


                            } catch (Exception e) {
                                e.toString();
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {
                        }
                    });

                } else {
                    showNoEvents();
                    appUtils.addTextView(R.string.NoFollowupMessageFoundLabel, Color.BLACK, 5, 5, listLayout, this);
                }
            }

            //// ********* Offline Mode  ******************* /////

            else {
                // Offline branch: result came from the local database in the same shape as the web
                // response.
                if (result == null) {
                    showNoEvents();
                    appUtils.addTextView(R.string.NoFollowupMessageFoundLabel, Color.BLACK, 5, 5, listLayout, this);
                }

                else if (result.optString("status").equals("YES")) {
                    jsonArray = result.optJSONArray("eventFollowUpMessageList");
                    if (jsonArray == null || jsonArray.length() == 0) {
                        showNoEvents();
                        appUtils.addTextView(R.string.NoFollowupMessageFoundLabel, Color.BLACK, 5, 5, listLayout, this);
                    } else {
                        mainLayout = new LinearLayout[countMessageSlots(result)];
                        followupTimeStamp.clear();
                        followupUserNames.clear();
                        eventIdsMap.clear();
                        eventNamesMap.clear();
                        int k = 0;

                        for (int i = 0; i < jsonArray.length(); i++) {
                            eventMessage = jsonArray.optJSONObject(i);
                            messageUserDetails = eventMessage.optJSONObject("userDetailArr");
                            innerMessageArray = eventMessage.optJSONArray("eventWiseLeadArr");
                            System.out.println("alx Event size : " + (innerMessageArray == null ? 0 : innerMessageArray.length()));
                            // Members with a missing or empty event array are left out entirely,
                            // so they get no spinner entry and no map key.
                            if (innerMessageArray != null && innerMessageArray.length() != 0) {

                                // Offline, the member's user id is stored in place of a timestamp.
                                followupTimeStamp.add(messageUserDetails.optString("id"));
                                followupUserNames.add(messageUserDetails.optString("first_name") + " " + messageUserDetails.optString("last_name"));

                                eventId = new String[innerMessageArray.length()];
                                eventName = new String[innerMessageArray.length()];
                                for (int j = 0; j < innerMessageArray.length(); j++) {
                                    eventLeadDetails = innerMessageArray.optJSONObject(j);
                                    eventName[j] = eventLeadDetails.optString("eventName");
                                    if (eventName[j].equals("")) {
                                        if (eventLeadDetails.optString("type").equals("E")) {
                                            eventName[j] = "--- Event List ---";
                                            eventListIndex = j;
                                        } else {
                                            eventName[j] = "--- Group List ---";
                                            groupListIndex = j;
                                        }
                                    } else {


                                        mainLayout[k] = new LinearLayout(this);
                                        mainLayout[k].setOrientation(LinearLayout.VERTICAL);
                                        mainLayout[k].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                                        appUtils.addTruncatedTextView(messageUserDetails.optString("first_name") + " " + messageUserDetails.optString("last_name"), 16, R.color.user_name, 2, 20, mainLayout[k], 0, this);
                                        appUtils.addTruncatedTextView(eventName[j], 16, Color.BLACK, 2, 20, mainLayout[k], R.drawable.title_bar, this);

                                        leadItems = eventLeadDetails.optJSONArray("leadList");

                                        if (leadItems != null && leadItems.length() != 0) {
                                            final JSONObject object = leadItems.optJSONObject(0);
                                            mainLayout[k].setTag(object.optString("eventId"));
                                            eventId[j] = object.optString("eventId");

                                            for (int l = 0; l < leadItems.length(); l++) {
                                                final JSONObject singleLeadObject = leadItems.optJSONObject(l);
                                                innerItem = singleLeadObject;

                                                if (singleLeadObject != null) {
                                                    final String attachmentCount = singleLeadObject.optString("attachmentCount");
                                                    final boolean attachment = !TextUtils.isEmpty(attachmentCount)
                                                            && (Integer.parseInt(attachmentCount) > 0);
                                                    // Offline rows take the name from the lead object,
                                                    // pass the subject without HTML decoding, use the
                                                    // member's id as the row's last key value and always
                                                    // pass "1" as the edited-from value.
                                                    mainLayout[k].addView(createMessageRow(singleLeadObject.optString("messageId"), singleLeadObject.optString("first_name") + " " + singleLeadObject.optString("last_name"), eventLeadDetails.optString("eventName"), singleLeadObject.optString("eventId"), singleLeadObject.optString("subject"), Html.fromHtml(singleLeadObject.optString("message")).toString(), messageUserDetails.optString("id"), attachment, "1"));
                                                }
                                            }

                                            mainLayout[k].setId(followupTimeStamp.size() - 1);
                                            listLayout.addView(mainLayout[k], new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                    LinearLayout.LayoutParams.WRAP_CONTENT));
                                            mainLayout[k].setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                                                @Override
                                                public void onChildViewAdded(View view, View view1) {
                                                }

                                                @Override
                                                public void onChildViewRemoved(View parent, View child) {
                                                    // only the two header rows are left
                                                    if (((LinearLayout) parent).getChildCount() == 3) {
                                                        parent.setVisibility(View.GONE);
                                                    }
                                                }
                                            });
                                        }
                                    }
                                    k++;
                                }

                                eventNamesMap.put("" + (followupTimeStamp.size() - 1), eventName);
                                eventIdsMap.put("" + (followupTimeStamp.size() - 1), eventId);

                            }
                        } // end of upper for loop
                    }

                    // The saved member position is reapplied as it is; unlike the online branch
                    // there is no fallback to the current user.
                    if (followupTimeStamp.size() != 0) {
                        userSpinner_adapter = new ArrayAdapter<String>(this, R.layout.spinnerrow, R.id.weekofday, followupUserNames);
                        userSpinner.setAdapter(userSpinner_adapter);
                        userSpinner.setSelection(groupSelection);
                    }

                    userSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                            try {
                                groupSelection = arg2;
                                selectedPosition = arg2;
                                actionStripLayout.setVisibility(View.GONE);
                                eventSpinnerLayout.setVisibility(View.VISIBLE);
                                eventSpinnerAdapter = new ArrayAdapter<String>(FollowupMessagesListActivity.this, R.layout.spinnerrow, R.id.weekofday, eventNamesMap.get(String.valueOf(arg2))) {
                                    // Position lookups here also read the eventName field, which
                                    // is switched to this member's array below.
                                    @Override
                                    public boolean isEnabled(int position) {
                                        if (eventName[position].equals("--- Event List ---") || eventName[position].equals("--- Group List ---")) {
                                            // Header rows cannot be selected
                                            return false;
                                        } else {
                                            // Else return true
                                            return true;
                                        }
                                    }

                                    @SuppressLint("InflateParams")
                                    @Override
                                    public View getDropDownView(int position, View convertView, ViewGroup parent) {
                                        View mView = LayoutInflater.from(FollowupMessagesListActivity.this).inflate(R.layout.spinnerrow, null);

                                        TextView mTextView = mView.findViewById(R.id.weekofday);
                                        mTextView.setText(eventName[position]);
                                        if (eventName[position].equals("--- Event List ---") || eventName[position].equals("--- Group List ---")) {
                                            // Set the disable item text color
                                            mTextView.setTextColor(Color.BLACK);
                                            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                                            mTextView.setBackgroundColor(Color.parseColor("#60B4DA"));
                                        }

                                        return mView;
                                    }

                                    @Override
                                    public boolean areAllItemsEnabled() {
                                        return false;
                                    }

                                };

                                // eventId and eventName are switched to the selected user's arrays.
                                eventId = null;
                                eventId = eventIdsMap.get(String.valueOf(arg2));
                                eventName = eventNamesMap.get(String.valueOf(arg2));

                                eventSpinner.setAdapter(eventSpinnerAdapter);
                                // Unlike the online branch, the saved event position is kept
                                // without moving to the last entry.
                                eventSpinner.setSelection(eventSelection);

                            } catch (Exception e) {
                                e.toString();
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {
                        }
                    });

                    eventSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                            try {
                                // Same filtering as online; a position beyond the label array, or
                                // a null label array, throws and the catch ignores it.
                                eventSelection = arg2;

                                actionStripLayout.setVisibility(View.GONE);
                                System.out.println("Event len:" + eventName.length + ",  Name:" + eventName[arg2]);
                                filterByEvent(eventId[arg2], selectedPosition);


                            } catch (Exception e) {
                                e.toString();
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {
                        }
                    });

                } else {
                    showNoEvents();
                    appUtils.addTextView(R.string.NoFollowupMessageFoundLabel, Color.BLACK, 5, 5, listLayout, this);
                }
            }
        } catch (Exception e) {
            // Any failure leaves whatever was built so far on screen; the finally block closes the
            // progress dialog on every path, including the early not-found ones.
            e.toString();
        } finally {
            dismissLoading();
        }
    }

    @SuppressLint({ "ClickableViewAccessibility", "InflateParams" })
    public LinearLayout createMessageRow (final String messageId, final String employeeName, final String eventName, final String eventId, final String messageSubject, final String messageBody, final String timstStamp, final boolean attachment, String editedFromMsg) {
        LinearLayout messageLayout = null;
        try {
            // append a new UI row
            if (inflater != null) {

                messageLayout = (LinearLayout) inflater.inflate(R.layout.followup_message_list_row, null);
                TextView employeeNameTBL = messageLayout.findViewById(R.id.TeamMemberName0);
                TextView eventNameTBL = messageLayout.findViewById(R.id.EventName0);
                TextView subjectTBL = messageLayout.findViewById(R.id.SubjectTextView);
                TextView messageBodyTBL = messageLayout.findViewById(R.id.MessageTextView);
                // The body preview is filled below but kept hidden; only the name, event, subject
                // and attachment icon show.
                messageBodyTBL.setVisibility(View.GONE);
                ImageView attachST = messageLayout.findViewById(R.id.Attachment_Img);
                employeeNameTBL.setText(employeeName);
                eventNameTBL.setText(eventName);
                if (attachment == false) {
                    attachST.setVisibility(View.GONE);
                } else {
                    attachST.setVisibility(View.VISIBLE);
                }
                // Subject width is the screen width less 420 pixels, e.g. 1080 - 420 = 660.
                final int a = (AppConstants.screenWidth - 420);
                subjectTBL.setWidth(a);
                subjectTBL.setText(messageSubject);
                // Only the first 10 characters are kept, e.g. "Hello there, team" becomes "Hello
                // ther".
                if (messageBody.length() > 10) {
                    messageBodyTBL.setText(Html.fromHtml(messageBody.substring(0, 10)));
                } else {
                    messageBodyTBL.setText(Html.fromHtml(messageBody));
                }
                // Tagged with the message id and made focusable so that MessageRowFocusListener
                // can receive focus changes.
                messageLayout.setTag(messageId);
                messageLayout.setFocusable(true);
                messageLayout.setOnFocusChangeListener(new MessageRowFocusListener(this, eventId, messageId, messageSubject, employeeName,
                        eventName, timstStamp));
                messageLayout.setOnTouchListener(new MessageRowTouchListener(this, eventId, messageId, messageSubject, employeeName, eventName, editedFromMsg, timstStamp));

            }

        } catch (Exception e) {
            e.toString();
        }
        return messageLayout;
    }

    /**
     * Replaces both spinner adapters with a single placeholder item and disables the spinners;
     * failures, such as spinners not yet bound, are ignored.
     */
    public void showNoEvents () {

        try {
            eventSpinner.setAdapter(new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_item, new String[] { getString(R.string.NoEventsTitle) }));
            eventSpinner.setEnabled(false);
            userSpinner.setAdapter(new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_item, new String[] { "No Team Member" }));
            userSpinner.setEnabled(false);
        } catch (Exception e) {
            e.toString();
        }

    }

    /**
     * Does nothing when no dialog exists or it is already closed, so both populateMessages and
     * onDestroy can call it.
     */
    public final void dismissLoading() {
        if ((loading != null) && loading.isShowing()) {
            loading.dismiss();
        }
    }

    /**
     * Loads the follow-up data into result without touching the screen; populateMessages renders
     * it afterwards. It needs a logged-in user id: without one it refreshes the stored id, opens
     * the login screen in a cleared task and finishes this activity.
     */
    public void fetchMessages() {
        try {
            final ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>();
            String userName = AppUtils.userId;
            if (userName == null || userName.equals("")) {
                AppUtils.userId = appUtils.getCurrentUserId();
                final Intent intent = new Intent(this, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                return;
            }
            paramList.add(new BasicNameValuePair("userId", AppUtils.userId));

            // A reportsTo of "0" is sent as "-1"; any other value, e.g. "12", is sent unchanged.
            if (AppConstants.reportsTo.equalsIgnoreCase("0")) {

                paramList.add(new BasicNameValuePair("reportsTo", "-1"));
            } else {

                paramList.add(new BasicNameValuePair("reportsTo", AppConstants.reportsTo));
            }
            // Online, the parameters are posted to the web service under the leadList key;
            // offline, the same JSON is read from the local database. Either way only the
            // getFollowUpMessageList object is kept, and it is null when the key is missing.
            if (appUtils.isNetworkAvailable() == true) {
                String resultObject = appUtils.webClient.postJson("https://app.example/v9.7.22/getFollowUpMessageTemplates_Enterprise.php", "leadList", paramList);
                result = new JSONObject(resultObject).optJSONObject("getFollowUpMessageList");
            } else {
                dbHelper.open();
                String resultJson = dbHelper.getFollowUpMessageList();
                JSONObject result1;
                result1 = new JSONObject(resultJson);
                result = result1.optJSONObject("getFollowUpMessageList");
            }

        } catch (Exception e) {
            // On failure the not-found label is appended to the list and result keeps whatever
            // value it already had.
            appUtils.addTextView (R.string.NoFollowupMessageFoundLabel, Color.BLACK, 5, 5, listLayout, FollowupMessagesListActivity.this);
            e.toString();
        } finally {
            // The database helper is closed on every path, including the online one where it was
            // not opened here.
            if (dbHelper != null) dbHelper.close();
        }
    }

    /**
     * Shows exactly one slot: the one whose id equals the selected member position and whose tag
     * equals the event id, ignoring case; every child of every other slot is hidden. In the
     * matching slot all children are made visible and child 0, the member name, is then hidden,
     * leaving the event title and its rows. The type argument carries the event id.
     */
    public void filterByEvent(final String type, final int selectedPosition) {
        try {

            String eventId = type;
            System.out.println("alx type not Event ID : " + type);

            for (final LinearLayout slot : mainLayout) {
                // Each slot is tried on its own, so a slot that was never created or never tagged
                // is skipped without stopping the loop.
                try {
                    for (int i = 0; i < slot.getChildCount(); i++) {
                        if ((slot.getId() == selectedPosition) && (slot.getTag().toString().equalsIgnoreCase(eventId))) {
                            slot.getChildAt(i).setVisibility(View.VISIBLE);
                            slot.getChildAt(0).setVisibility(View.GONE);
                        } else {
                            slot.getChildAt(i).setVisibility(View.GONE);
                        }
                    }
                } catch (final Exception e) {
                    System.out.println("Alex Skip Event Separator Null Pointer: " + e);
                }
            }

        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Returns the first position whose entry equals AppUtils.userId, ignoring case, or 0 when none
     * does or the vector is empty; e.g. entries "7" and "12" with user id "12" give 1.
     */
    public int findCurrentUserIndex(final Vector<String> userNames) {
        int index = 0;
        for (int i = 0; i < userNames.size(); i++) {
            if (userNames.get(i).equalsIgnoreCase(AppUtils.userId)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Counts slot positions the same way populateMessages advances k: each member with an event
     * array adds its length, and an empty array adds 1 for the placeholder entry. A missing array
     * adds nothing, e.g. arrays of length 2, 0 and missing give 2 + 1 + 0 = 3. It writes the
     * shared scratch fields as it goes.
     */
    public final int countMessageSlots(final JSONObject meetingsObj) {

        int total = 0;
        if (meetingsObj != null) {
            meetingsObj.optString("status");
            if (meetingsObj.optString("status").equals("YES")) {
                jsonArray = meetingsObj.optJSONArray("eventFollowUpMessageList");
                if (jsonArray == null || jsonArray.length() == 0) return total;
                else {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        eventMessage = jsonArray.optJSONObject(i);
                        messageUserDetails = eventMessage.optJSONObject("userDetailArr");
                        innerMessageArray = eventMessage.optJSONArray("eventWiseLeadArr");
                        if (innerMessageArray != null) {
                            if (innerMessageArray.length() == 0) {
                                total = total + 1;
                            }
                            total = total + innerMessageArray.length();
                        }
                    }
                }
            }
        }
        return total;
    }

    /**
     * Looks up the activity's views and wires the back button and the action strip icons to
     * ActivityClickListener codes 2 to 5. A missing view ends the method early through the catch,
     * leaving the later fields unset.
     */
    public void bindViews() {
        try {
            findViewById(R.id.imgTopBackButton).setOnClickListener(new ActivityClickListener(this, 2));
            addLayout = commonlayout.findViewById(R.id.llEAdd);
            actionStripLayout = (LinearLayout) findViewById(R.id.ActionStripAbsoluteLayout);
            deleteImageView = (ImageView) findViewById(R.id.DeleteFollowupMessageImageView);
            editImageView = (ImageView) findViewById(R.id.EditFollowupMessageImageView);
            viewEventImageView = (ImageView) findViewById(R.id.viewEventImageView);
            noEmailTemplate = findViewById(R.id.no_email_template);
            notfoundText = findViewById(R.id.notfound_email);

            if (deleteImageView != null)
                deleteImageView.setOnClickListener(new ActivityClickListener(this, 3));
            if (viewEventImageView != null)
                viewEventImageView.setOnClickListener(new ActivityClickListener(this, 4));
            if (editImageView != null)
                editImageView.setOnClickListener(new ActivityClickListener(this, 5));
            listLayout = (LinearLayout) findViewById(R.id.FollowupMessagesListLinearLayout);
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Gives every message row in every built slot the shared row drawable again. The loop starts
     * at child 2 so the member-name and event-title headers keep their own look; null slots and
     * slots without children are skipped.
     */
    public void resetBackgrounds () {
        try {
            if (mainLayout != null && mainLayout.length > 0) {
                for (int i = 0, length = mainLayout.length; i < length; i++) {
                    if (mainLayout[i] != null && mainLayout[i].getChildCount() > 0) {
                        for (int j = 2, slotLength = mainLayout[i].getChildCount(); j < slotLength; j++) {
                            mainLayout[i].getChildAt(j).setBackground(AppUtils.rowDrawable);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Shows a modal Yes/No dialog that the back key cannot cancel. No only dismisses it, while Yes
     * hands the dialog, clickType and layoutType to ConfirmClickListener.
     */
    public void showConfirmDialog (final String dilogTitle, final String dialogBody, String clickType, String layoutType) {
        try {
            final Dialog dialogBox = new Dialog(this, R.style.dialog);
            dialogBox.setContentView(R.layout.popup);
            dialogBox.setCancelable(false);
            final Button cancelButton = (Button) dialogBox.findViewById(R.id.btnCancel);
            final Button okButton = (Button) dialogBox.findViewById(R.id.btnOk);
            okButton.setText(getString(R.string.YesButtonLabel));
            cancelButton.setText(getString(R.string.NoButtonLabel));
            final TextView message = (TextView) dialogBox.findViewById(R.id.txtMessage);
            final TextView title = (TextView) dialogBox.findViewById(R.id.txtTitle);
            message.setText(dialogBody);
            title.setText(dilogTitle);

            // Window attributes are set before show so the dialog is centered and sized to its
            // content.
            final WindowManager.LayoutParams lp = dialogBox.getWindow().getAttributes();
            lp.gravity = Gravity.CENTER;
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogBox.getWindow().setAttributes(lp);
            dialogBox.show();

            cancelButton.setOnClickListener(new DialogDismissListener(dialogBox, 8));
            okButton.setOnClickListener(new ConfirmClickListener(this, dialogBox, clickType, layoutType));

        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Uses the same dialog layout with a single OK button; the No button is hidden but still wired
     * to DialogClickListener code 0, and OK uses code 1.
     */
    public void showInfoDialog (final String dilogTitle, final String dialogBody) {
        try {
            final Dialog dialogBox = new Dialog(this, R.style.dialog);
            dialogBox.setContentView(R.layout.popup);
            dialogBox.setCancelable(false);
            final Button cancelButton = (Button) dialogBox.findViewById(R.id.btnCancel);
            final Button okButton = (Button) dialogBox.findViewById(R.id.btnOk);
            okButton.setText(getResources().getString(R.string.button_Ok));
            cancelButton.setText(getString(R.string.NoButtonLabel));
            final TextView message = (TextView) dialogBox.findViewById(R.id.txtMessage);
            final TextView title = (TextView) dialogBox.findViewById(R.id.txtTitle);
            message.setText(dialogBody);
            title.setText(dilogTitle);
            cancelButton.setVisibility(View.GONE);
            final WindowManager.LayoutParams lp = dialogBox.getWindow().getAttributes();
            lp.gravity = Gravity.CENTER;
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogBox.getWindow().setAttributes(lp);
            dialogBox.show();

            cancelButton.setOnClickListener(new DialogClickListener(this, dialogBox, 0));
            okButton.setOnClickListener(new DialogClickListener(this, dialogBox, 1));

        } catch (Exception e) {
            e.toString();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Menu setup is left to the application object.
        return appUtils.setupMenu(menu);
    }

    @Override
    public void onDestroy() {
        try {

            // The progress dialog is closed after super.onDestroy so it does not stay attached to
            // a closing window; errors are ignored.
            super.onDestroy();
            dismissLoading();
        } catch (Exception e) {
            e.toString();
        }

    }

    /**
     * Closes the popup when it is open; otherwise builds a new focusable popup from the fab
     * layout, centers it on screen and wires its four buttons to ActivityClickListener codes 6 to
     * 9. The new popup replaces the one created in onResume.
     */
    public final void toggleFabMenu() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            LayoutInflater inflater = LayoutInflater.from(this);
            View popupView = inflater.inflate(R.layout.activity_new_fab, null);

            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

            ColorDrawable dim = new ColorDrawable(Color.WHITE);
            dim.setAlpha(100);
            // Giving the popup a background, together with focus, lets a touch outside it dismiss
            // it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());

            // Measuring with 0, 0 (unspecified) yields the content's natural size before it is
            // shown.
            popupView.measure(0, 0);
            int popupWidth = popupView.getMeasuredWidth();
            int popupHeight = popupView.getMeasuredHeight();

            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int screenWidth = displayMetrics.widthPixels;
            int screenHeight = displayMetrics.heightPixels;

            // The offsets center the popup, e.g. a 1080 by 1920 screen and a 400 by 600 popup give
            // x = 340 and y = 660.
            int x = (screenWidth - popupWidth) / 2;
            int y = (screenHeight - popupHeight) / 2;

            View popupAnchorView = findViewById(R.id.llEAdd);
            popupWindow.showAtLocation(popupAnchorView, Gravity.NO_GRAVITY, x, y);
            popupWindow.setFocusable(true);

            // PopupDismissListener receives the activity when the popup closes.
            popupWindow.setOnDismissListener(new PopupDismissListener(this));

            popupView.findViewById(R.id.fab1).setOnClickListener(new ActivityClickListener(this, 6));

            popupView.findViewById(R.id.fab2).setOnClickListener(new ActivityClickListener(this, 7));

            popupView.findViewById(R.id.fab3).setOnClickListener(new ActivityClickListener(this, 8));

            popupView.findViewById(R.id.fab4).setOnClickListener(new ActivityClickListener(this, 9));
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onPause() {
        super.onPause();
        // Closes the popup when the screen leaves the foreground; this relies on onResume having
        // set popupWindow.
        popupWindow.dismiss();
    }

    @Override
    public void onTrimMemory(final int level) {
        // Only the platform handling runs; nothing here is released.
        super.onTrimMemory(level);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only the platform handling runs; the built list and the spinners are left as they are.
        super.onConfigurationChanged(newConfig);
    }
}
