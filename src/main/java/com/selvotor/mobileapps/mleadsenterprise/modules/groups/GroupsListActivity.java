/*
 * Shows a user's lead groups as rows under date-range filters such as Today or Past Week. The
 * groups come from a backend or, when offline, from a JSON copy kept in the local database.
 * onCreate computes range boundary dates into AppConstants, builds the filter dialog with a
 * team-member spinner and a range spinner, and calls reloadGroups, which shows a progress dialog
 * and starts a LeadGroupFetchRunnable thread. fetchLeadGroups stores the parsed reply in
 * leadGroupResponse, and showLeadGroups renders it through populateLeadGroups, which always
 * dismisses that dialog. Range changes come from the range spinner and from horizontal swipes in
 * onTouchEvent; online, both record the range in AppConstants and start another load, while the
 * offline spinner only redraws from the cached reply.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.groups;

import dialogs.DialogDismissListener;

import crash.CrashHandler;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.view.WindowManager;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.selvotor.mobileapps.mleadsenterprise.LoginActivity;
import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.HomeActivity;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import de.WindowUtils;
import ui.ActionStripTouchListener;

import ee.AppConstants;

import database.DatabaseHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Objects;
import java.util.Vector;

import rowlisteners.RowFocusListener;
import rowlisteners.GroupRowFocusListener;
import rowlisteners.RowTouchListener;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import groupactions.ActionClickListener;
import groupactions.GroupFocusListener;
import groupactions.GroupRowTouchListener;
import groupactions.LoadingRunnable;
import groupactions.LeadGroupFetchRunnable;

public class GroupsListActivity extends Activity {

    /**
     * The Application object cast to AppUtils in onCreate; it supplies the network check, the web
     * client, the styled text rows and the options popup.
     */
    public AppUtils appUtils;
    /**
     * Container for the group rows, range sections and no-groups messages built by
     * populateLeadGroups.
     */
    public LinearLayout eventsListLayout;
    public Spinner userSpinner;
    /**
     * Range spinner, looked up in eventDialog's layout rather than the activity's, so it exists
     * only after onCreate has set the dialog's content view.
     */
    public Spinner eventsWithinSpinner;
    /**
     * On-screen label of the current range, updated by the online spinner listener and by swipes.
     */
    public TextView eventsWithinText;
    /**
     * Holds a range code from mapFilterToId after a spinner pick, or a group name from eventNames
     * after a swipe.
     */
    public String selectedEventId;
    public ImageView noGroupImage;
    public String currentUserId;
    /**
     * Last reply parsed by fetchLeadGroups, or null after any failure there; populateLeadGroups
     * reads it.
     */
    public JSONObject leadGroupResponse;
    public JSONObject currentEventJson;
    public JSONArray eventArray;
    public JSONArray leadGroupArray;
    public JSONObject leadGroupListJson;
    /**
     * leadGroupArr of the first leadGroup entry, one object per range with a name and a ListArray
     * of groups.
     */
    public JSONArray leadGroupEventArray;
    /**
     * Set true as soon as any online group row is built; with typeId 17 a false value brings up
     * the no-groups-today image.
     */
    public boolean hasGroups;
    /**
     * Pixel width given to each text column of a row, set once in onCreate from the screen width.
     */
    public int columnWidth;
    /**
     * The dialog shown by showProgressDialog and closed by dismissProgress; loadingDialog below is
     * a separate one that dismissProgress doesn't close.
     */
    public ProgressDialog progressDialog;
    public ProgressDialog loadingDialog;
    public JSONObject firstGroupJson;
    /**
     * userDetailArr of the first leadGroup entry; its created_timestamp and name feed
     * createdTimestamps, fullNames and each online row's content description.
     */
    public JSONObject userDetails;
    /**
     * Offline, per range index, the created_timestamp of the last event read in that range.
     */
    public String[] groupTimestamps;
    /**
     * Filter dialog whose layout holds both spinners; swipes dismiss it after starting a load.
     */
    public Dialog eventDialog;
    public ArrayAdapter<String> eventsAdapter;
    public final Vector<String> cachedLabels;
    /**
     * Position that columnWidthOf gives for the last group name read in the online path.
     */
    public int selectedGroupIndex;
    /**
     * Offline spinner position, stored only after a selection redraws without an exception.
     */
    public int selectedPosition;

    /**
     * Static, so it outlives an instance; findUserPosition sets it and onDestroy puts it back to
     * 0.
     */
    public static int selectedIndex;
    /**
     * Pointer positions of the last down and up events, compared in onTouchEvent to detect swipes.
     */
    public float touchDownX;
    public float touchUpX;
    public float touchUpY;
    public float touchDownY;
    /**
     * Group names of the online reply, keyed by selectedFilterId as text.
     */
    public final HashMap<String, String[]> groupsByEvent = new HashMap<String, String[]>();
    public JSONArray dayJsonArray;
    public DatabaseHelper database;
    public JSONObject teamMemberJson;
    public View rootView;
    /**
     * Range labels in the order columnWidthOf numbers them, 0 for Today up to 16 for More Than 1
     * Year; the online range spinner lists them in this order, so a spinner position is also an
     * index here.
     */
    public final String[] weekLabels;
    public String selectedFilter;
    /**
     * Offline range sections, one vertical LinearLayout per leadGroup entry, or a single slot
     * during an offline spinner redraw.
     */
    public LinearLayout[] groupLayouts;
    /**
     * Offline EventsWithin label per range index, null for ranges with no events.
     */
    public String[] eventsWithinLabels;
    /**
     * Online it holds the user's created_timestamp from userDetailArr, offline
     * AppConstants.selectedUserId; its size minus one is passed as the row's column index.
     */
    public final Vector<String> createdTimestamps;
    /**
     * Display names shown in the team-member spinner.
     */
    public final Vector<String> fullNames;
    public LayoutInflater inflater;
    /**
     * Online group names in reply order; swipes index it with the target range position.
     */
    public final ArrayList<String> eventNames;
    public JSONObject pendingJson;
    public String pendingUserId;
    /**
     * Created in onCreate on the main thread, so it is bound to the main looper.
     */
    public Handler uiHandler;
    /**
     * Created in every onResume and dismissed in onPause.
     */
    public PopupWindow popupWindow;
    public final ArrayList<String> eventNameCache;
    /**
     * Key under which populateLeadGroups stores group names in groupsByEvent.
     */
    public String selectedFilterId;
    /**
     * Offline refresh fills both arrays with the signed-in user only; findUserPosition walks
     * userIds.
     */
    public String[] userIds;
    public String[] userNames;

    /**
     * Starts with no chosen team member, the Today filter label and filter key 0, so the first
     * onResume takes the loading-dialog path when online.
     */
    public GroupsListActivity() {
        this.currentUserId = "";
        this.eventsWithinLabels = null;
        this.cachedLabels = new Vector<String>();
        this.createdTimestamps = new Vector<String>();
        this.fullNames = new Vector<String>();
        this.eventNames = new ArrayList<String>();
        this.eventNameCache = new ArrayList<String>();
        this.groupLayouts = null;
        this.weekLabels = new String[]{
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
        this.selectedFilter = "Today";
        this.hasGroups = false;
        this.selectedFilterId = "0";
        this.pendingUserId = "";
        this.uiHandler = null;
        new HashMap<String, String[]>();
    }

    /**
     * Static forwarder to the private populateLeadGroups, so code holding only an activity
     * reference can render the reply; it does no thread switching, and the views it touches must
     * be changed on the main thread.
     */
    public static void showLeadGroups(GroupsListActivity activity, String selectedId, String typeId) {
        activity.populateLeadGroups(selectedId, typeId);
    }

    /**
     * Builds the group rows from the last lead group response.
     */
    private void populateLeadGroups(String selectedId, String typeId) {
        // Every exception below is only printed by the catch at the end, and the finally dismisses
        // the progress dialog on every path, including the early return once online rows are
        // built.
        try {
            // The network check picks the layout: online shows a flat list of group rows from the
            // first leadGroup entry, offline shows one section per date range from the cached
            // reply.
            if (appUtils.isNetworkAvailable()) {
                // fetchLeadGroups sets this field to null when the request or parse throws, so
                // null means no usable response has been parsed.
                if (this.leadGroupResponse == null) {
                    showNoEvents();
                    this.appUtils.addStyledTextView(R.string.NoGroup_OnlyFoundLabel, Color.BLACK, 2,
                            700, Gravity.CENTER, 20, this.eventsListLayout, this);
                } else {
                    // Online, the range spinner offers the full fixed list of ranges, whatever the
                    // response holds; it is set again only where showNoEvents replaced it, so the
                    // chosen range stays selected.
                    this.eventsAdapter = new ArrayAdapter<String>(this,
                            R.layout.spinnerrow, R.id.weekofday, this.weekLabels);
                    if (this.eventsWithinSpinner.getCount() != this.weekLabels.length) this.eventsWithinSpinner.setAdapter(this.eventsAdapter);
                    this.eventsWithinSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // Example: position 4, Past 3 Months, stores index 4, briefly the code
                            // 4 from the position, then 4 from mapFilterToId; for position 0,
                            // Today, the code ends as 17, not 0.
                            AppConstants.selectedPeriodIndex = position;
                            eventsWithinSpinner.getSelectedItem().toString();
                            AppConstants.selectedPeriodCode = String.valueOf(position);
                            selectedEventId = mapFilterToId(eventsWithinSpinner.getSelectedItem().toString());
                            AppConstants.selectedPeriodCode = selectedEventId;
                            String label = weekLabels[position];
                            eventsWithinText.setText(label);
                            // The load reuses the selectedId this populateLeadGroups call
                            // received, captured when the listener was made, and sends the range
                            // code as typeId.
                            loadGroupsFromServer(AppUtils.userId, selectedId, selectedEventId);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                    // The reply must hold leadGroupList with status YES; anything else, a missing
                    // object included, shows the no-groups message.
                    this.leadGroupListJson = this.leadGroupResponse.optJSONObject("leadGroupList");
                    if (this.leadGroupListJson == null ||
                        !this.leadGroupListJson.optString("status").equals("YES")) {
                        showNoEvents();
                        this.appUtils.addStyledTextView(R.string.NoGroup_OnlyFoundLabel, Color.BLACK, 2,
                                700, Gravity.CENTER, 20, this.eventsListLayout, this);
                    } else {
                        this.leadGroupArray = this.leadGroupListJson.optJSONArray("leadGroup");
                        // Both name lists and the row container are emptied first, so a second
                        // render doesn't stack rows on the first.
                        this.createdTimestamps.clear();
                        this.fullNames.clear();
                        this.eventsListLayout.removeAllViews();

                        if (this.leadGroupArray != null && this.leadGroupArray.length() != 0) {
                            // Only the first leadGroup entry is rendered online; if it has no
                            // userDetailArr, optString on the null object throws and the outer
                            // catch ends the render with the list left empty.
                            this.firstGroupJson = this.leadGroupArray.getJSONObject(0);
                            this.userDetails = this.firstGroupJson.optJSONObject("userDetailArr");
                            this.leadGroupEventArray = this.firstGroupJson.optJSONArray("leadGroupArr");
                            this.createdTimestamps.add(this.userDetails.optString("created_timestamp"));
                            this.fullNames.add(this.userDetails.optString("first_name") + " " +
                                               this.userDetails.optString("last_name"));
                            // eventNames is rebuilt here in reply order, and onTouchEvent indexes
                            // it with a range position.
                            this.eventNames.clear();

                            if (this.leadGroupEventArray != null && this.leadGroupEventArray.length() != 0) {
                                // labels keeps each range's name by its index in leadGroupArr and
                                // is stored in groupsByEvent after the loop.
                                String[] labels = new String[this.leadGroupEventArray.length()];
                                // hasGroups restarts false for this reply, and the no-groups image
                                // is hidden before any row is built.
                                this.hasGroups = false;
                                this.noGroupImage.setVisibility(View.GONE);

                                for (int i = 0; i < this.leadGroupEventArray.length(); i++) {
                                    JSONObject eventObj = this.leadGroupEventArray.getJSONObject(i);
                                    this.eventNames.add(eventObj.getString("name"));
                                    labels[i] = eventObj.getString("name");
                                    // Example: a name of Past 2 Weeks gives 2; only the value for
                                    // the last entry remains in selectedGroupIndex.
                                    this.selectedGroupIndex = columnWidthOf(eventObj.get("name").toString());
                                    // getJSONArray throws when an entry lacks ListArray, and the
                                    // outer catch then stops the render with only the earlier rows
                                    // shown.
                                    JSONArray listArr = eventObj.getJSONArray("ListArray");

                                    for (int j = 0; j < listArr.length(); j++) {
                                        this.hasGroups = true;
                                        JSONObject group = listArr.getJSONObject(j);
                                        String ts = group.optString("created_timestamp");
                                        String name = group.optString("lead_group_name");
                                        String competitor = group.optString("lead_source");
                                        String product = group.optString("purpose");
                                        String source = group.optString("contact_person");
                                        String phone = group.optString("phone");
                                        String notes = group.optString("notes");
                                        String isPrivate = group.optString("isPrivate");
                                        String eventTs = this.userDetails.optString("created_timestamp");
                                        String status = group.optString("lead_group_date");
                                        String date = group.optString("updated_timestamp");
                                        String counts = group.optString("count_lead");
                                        String addedFor = group.optString("AddedFor");

                                        // Arguments go by position: lead_source lands in the
                                        // source column, contact_person in the contact column,
                                        // count_lead in the lead-count column, lead_group_date as
                                        // the date and the user's created_timestamp as content
                                        // description. The column index is 0 here, since
                                        // createdTimestamps was cleared and given one entry; the
                                        // row index is i and the row tag is the range name.
                                        addGroupRow(ts, name, competitor, source, eventTs, status,
                                                    counts, this.createdTimestamps.size() - 1, i, labels[i], addedFor);
                                    }
                                }

                                // With no rows at all, the image and the today message appear only
                                // for typeId 17, the Today code; other ranges leave the list with
                                // no rows and no message.
                                if (!this.hasGroups && typeId.equals("17")) {
                                    this.noGroupImage.setVisibility(View.VISIBLE);
                                    this.appUtils.addStyledTextView(R.string.NoGrouptoday, Color.BLACK,
                                            2, 80, Gravity.CENTER, 20, this.eventsListLayout, this);
                                }
                                // Keyed by the current selectedFilterId, so a later render with
                                // the same id replaces this entry.
                                this.groupsByEvent.put("" + this.selectedFilterId, labels);
                                this.eventNameCache.clear();
                                // The return skips the shared messages below, but the finally
                                // still dismisses the progress dialog.
                                return;
                            } else {
                                // A first entry with no ranges clears the rows but leaves the
                                // range spinner as it was, unlike showNoEvents.
                                clearGroupRows();
                                this.appUtils.addStyledTextView(R.string.NoGroup_OnlyFoundLabel, Color.BLACK, 2,
                                        700, Gravity.CENTER, 20, this.eventsListLayout, this);
                            }
                        } else {
                            showNoEvents();
                            this.appUtils.addStyledTextView(R.string.NoGroup_OnlyFoundLabel, Color.BLACK, 2,
                                    700, Gravity.CENTER, 20, this.eventsListLayout, this);
                        }
                    }
                }
            } else if (this.leadGroupResponse != null) {
                // Offline: rows come from the cached response, grouped by date range
                this.leadGroupListJson = this.leadGroupResponse.optJSONObject("leadGroupList");
                // A failed status clears the list and puts a single no-events item in the spinner,
                // as showNoEvents does but without disabling it.
                if (this.leadGroupListJson == null ||
                    !this.leadGroupListJson.optString("status").equals("YES")) {
                    this.eventsListLayout.removeAllViews();
                    this.eventsWithinSpinner.setAdapter(
                            new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_item,
                                    new String[]{getString(R.string.NoEventsTitle)}));
                    this.appUtils.addStyledTextView(R.string.NoGroup_OnlyFoundLabel, Color.BLACK, 2,
                            700, Gravity.CENTER, 20, this.eventsListLayout, this);
                } else {
                    this.createdTimestamps.clear();
                    this.fullNames.clear();
                    this.leadGroupArray = this.leadGroupListJson.optJSONArray("leadGroup");

                    if (this.leadGroupArray != null && this.leadGroupArray.length() != 0) {
                        // The three arrays are sized to the number of ranges and indexed by range
                        // position i.
                        this.groupTimestamps = new String[this.leadGroupArray.length()];
                        this.eventsWithinLabels = new String[this.leadGroupArray.length()];
                        this.groupLayouts = new LinearLayout[this.leadGroupArray.length()];
                        Arrays.toString(this.eventsWithinLabels);

                        for (int i = 0; i < this.leadGroupArray.length(); i++) {
                            // Each range gets its own vertical section, which is added to the list
                            // below only if its Event array exists.
                            this.groupLayouts[i] = new LinearLayout(this);
                            this.groupLayouts[i].setOrientation(LinearLayout.VERTICAL);
                            this.groupLayouts[i].setLayoutParams(
                                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                            this.eventArray = this.leadGroupArray.optJSONObject(i).optJSONArray("Event");
                            if (this.eventArray != null && this.eventArray.length() > 0) {
                                // Labels are filled only for ranges that have events. The others
                                // stay null and are left out of the spinner below.
                                this.eventsWithinLabels[i] = this.leadGroupArray.optJSONObject(i).optString("EventsWithin");
                                String label = this.eventsWithinLabels[i];
                            }

                            if (this.eventArray != null) {
                                for (int j = 0; j < this.eventArray.length(); j++) {
                                    this.currentEventJson = this.eventArray.optJSONObject(j);
                                    // groupTimestamps[i] and the section tag are overwritten for
                                    // each event, so both end with the last event's
                                    // created_timestamp.
                                    this.groupTimestamps[i] = this.currentEventJson.optString("created_timestamp");
                                    this.groupLayouts[i].setTag(this.groupTimestamps[i]);

                                    if (this.currentEventJson != null) {
                                        LinearLayout layout = this.groupLayouts[i];
                                        String ts = this.currentEventJson.optString("created_timestamp");
                                        String name = this.currentEventJson.optString("lead_group_name");
                                        String competitor = this.currentEventJson.optString("lead_source");
                                        String status = this.currentEventJson.optString("lead_group_date");
                                        String phone = this.currentEventJson.optString("phone");
                                        String isPrivate = this.currentEventJson.optString("isPrivate");
                                        String source = this.currentEventJson.optString("contact_person");
                                        String product = this.currentEventJson.optString("purpose");
                                        String notes = this.currentEventJson.optString("notes");
                                        // Offline rows come from createGroupItemView with mode
                                        // flag E, which is handed on to RowTouchListener.
                                        ConstraintLayout row = createGroupItemView(ts, name, competitor, status, "E");
                                        layout.addView(row);
                                    }
                                }

                                this.groupLayouts[i].setOnHierarchyChangeListener(
                                        new ViewGroup.OnHierarchyChangeListener() {
                                            @Override
                                            public void onChildViewAdded(View parent, View child) {
                                            }

                                            @Override
                                            public void onChildViewRemoved(View parent, View child) {
                                                // When a child removal leaves exactly two rows, the
                                                // section hides itself; a section of three rows
                                                // losing one is hidden, while one of two losing one
                                                // stays visible.
                                                if (((LinearLayout) parent).getChildCount() == 2) {
                                                    parent.setVisibility(View.GONE);
                                                }
                                            }
                                        });
                                this.eventsListLayout.addView(this.groupLayouts[i],
                                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            }
                        }

                        // Offline, the team-member spinner offers only the signed-in user, taken
                        // from AppConstants, and createdTimestamps gets that user's id.
                        this.createdTimestamps.add(AppConstants.selectedUserId);
                        this.fullNames.add(AppConstants.userFullName);
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                                R.layout.spinnerrow, R.id.weekofday, this.fullNames);
                        this.userSpinner.setAdapter(adapter);
                    } else {
                        // An empty leadGroup list shows the no-leads message after showNoEvents
                        // has disabled the spinner.
                        showNoEvents();
                        this.appUtils.addStyledTextView(R.string.NoLeadsFoundLabel, Color.BLACK, 2,
                                700, Gravity.CENTER, 20, this.eventsListLayout, this);
                    }

                    // Ranges without events left nulls in eventsWithinLabels, so the spinner lists
                    // only ranges with rows; if ranges 0 and 2 have events, the spinner has two
                    // items and position 1 means range 2.
                    ArrayList<String> rangeLabels = new ArrayList<String>();
                    for (String rangeLabel : this.eventsWithinLabels) {
                        if (rangeLabel != null) rangeLabels.add(rangeLabel);
                    }
                    this.eventsAdapter = new ArrayAdapter<String>(this,
                            R.layout.spinnerrow, R.id.weekofday, rangeLabels);
                    this.eventsWithinSpinner.setAdapter(this.eventsAdapter);
                    // A saved position above 0 is restored; 0 is the adapter's default anyway. The
                    // position counts only the listed labels, not weekLabels.
                    if (AppConstants.savedPeriodPosition > 0) {
                        this.eventsWithinSpinner.setSelection(AppConstants.savedPeriodPosition);
                    }

                    // Offline selection redraws from the cached reply only, with no fetch, showing
                    // the entry whose EventsWithin equals the chosen label.
                    eventsWithinSpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
                        public void onItemSelected(AdapterView parent, View view, int position, long id) {
                            long itemId = eventsWithinSpinner.getSelectedItemId();
                            String selectedLabel = eventsWithinSpinner.getSelectedItem().toString();
                            try {
                                // leadGroupListJson is the field set by the latest
                                // populateLeadGroups call, so this reads the reply rendered most
                                // recently.
                                leadGroupArray = leadGroupListJson.optJSONArray("leadGroup");
                                String arrayStr = Objects.toString(leadGroupArray);
                                if (leadGroupArray != null && leadGroupArray.length() != 0) {
                                    arrayStr = leadGroupArray.toString();
                                    groupTimestamps = new String[leadGroupArray.length()];
                                    eventsWithinLabels = new String[leadGroupArray.length()];
                                    // Only one section slot is used: each loop pass replaces slot
                                    // 0, and a section is added to the list only for an entry
                                    // whose label matches, so two entries with the same label each
                                    // add a section.
                                    groupLayouts = new LinearLayout[1];
                                    eventsListLayout.removeAllViews();
                                    Arrays.toString(eventsWithinLabels);

                                    for (int k = 0; k < leadGroupArray.length(); k++) {
                                        groupLayouts[0] = new LinearLayout(GroupsListActivity.this);
                                        groupLayouts[0].setOrientation(LinearLayout.VERTICAL);
                                        groupLayouts[0].setLayoutParams(
                                                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                                        JSONObject item = leadGroupArray.optJSONObject(k);
                                        // getString throws when an entry lacks EventsWithin; the
                                        // catch below swallows it, selectedPosition keeps its old
                                        // value and the list holds only sections added before the
                                        // failure.
                                        String eventsWithin = item.getString("EventsWithin");
                                        if (selectedLabel.equals(eventsWithin)) {
                                            eventsWithinLabels[0] = eventsWithin;
                                            eventArray = leadGroupArray.optJSONObject(k).optJSONArray("Event");

                                            arrayStr = Objects.toString(eventArray);
                                            if (eventArray != null) {
                                                for (int j = 0; j < eventArray.length(); j++) {
                                                    currentEventJson = eventArray.optJSONObject(j);
                                                    arrayStr = Objects.toString(currentEventJson);
                                                    groupTimestamps[0] = currentEventJson.optString("created_timestamp");
                                                    groupLayouts[0].setTag(groupTimestamps[0]);

                                                    if (currentEventJson != null) {
                                                        LinearLayout layout = groupLayouts[0];
                                                        String ts = currentEventJson.optString("created_timestamp");
                                                        String name = currentEventJson.optString("lead_group_name");
                                                        String competitor = currentEventJson.optString("lead_source");
                                                        String status = currentEventJson.optString("lead_group_date");
                                                        String phone = currentEventJson.optString("phone");
                                                        String isPrivate = currentEventJson.optString("isPrivate");
                                                        String source = currentEventJson.optString("contact_person");
                                                        String product = currentEventJson.optString("purpose");
                                                        String notes = currentEventJson.optString("notes");
                                                        ConstraintLayout row = createGroupItemView(ts, name, competitor, status, "E");
                                                        layout.addView(row);
                                                    }
                                                }

                                                groupLayouts[0].setOnHierarchyChangeListener(
                                                        new ViewGroup.OnHierarchyChangeListener() {
                                                            @Override
                                                            public void onChildViewAdded(View parent, View child) {
                                                            }

                                                            @Override
                                                            public void onChildViewRemoved(View parent, View child) {
                                                                if (((LinearLayout) parent).getChildCount() == 2) {
                                                                    parent.setVisibility(View.GONE);
                                                                }
                                                            }
                                                        });
                                                eventsListLayout.addView(groupLayouts[0],
                                                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                            }
                                        }
                                    }
                                }
                                selectedPosition = position;
                            } catch (Exception e) {
                                String msg = e.getMessage();
                                e.toString();
                            }
                        }

                        public void onNothingSelected(AdapterView parent) {
                        }
                    });
                }
            } else {
                // Offline with no response at all, only the message is added; existing rows and
                // the spinner are left as they were.
                this.appUtils.addStyledTextView(R.string.NoGroup_OnlyFoundLabel, Color.BLACK,
                        2, 700, Gravity.CENTER, 20,
                        this.eventsListLayout, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dismissProgress();
        }
    }

    /**
     * Turns a range label, ignoring case, into its position in weekLabels and returns 17 for any
     * other text; next 1 month gives 11. Unlike mapFilterToId, Today maps to 0 here rather than
     * 17.
     */
    public int columnWidthOf(String title) {
        if (title.equalsIgnoreCase("Today")) return 0;
        if (title.equalsIgnoreCase("Past Week")) return 1;
        if (title.equalsIgnoreCase("Past 2 Weeks")) return 2;
        if (title.equalsIgnoreCase("Past 1 Month")) return 3;
        if (title.equalsIgnoreCase("Past 3 Months")) return 4;
        if (title.equalsIgnoreCase("Past 6 Months")) return 5;
        if (title.equalsIgnoreCase("Past 9 Months")) return 6;
        if (title.equalsIgnoreCase("Past 12 Months")) return 7;
        if (title.equalsIgnoreCase("Older Than 1 Year")) return 8;
        if (title.equalsIgnoreCase("Next Week")) return 9;
        if (title.equalsIgnoreCase("Next 2 Weeks")) return 10;
        if (title.equalsIgnoreCase("Next 1 Month")) return 11;
        if (title.equalsIgnoreCase("Next 3 Months")) return 12;
        if (title.equalsIgnoreCase("Next 6 Months")) return 13;
        if (title.equalsIgnoreCase("Next 9 Months")) return 14;
        if (title.equalsIgnoreCase("Next 12 Months")) return 15;
        if (title.equalsIgnoreCase("More Than 1 Year")) return 16;
        return 17;
    }

    /**
     * Builds one offline row with name, source and date, tag and id both set to the numeric id,
     * and returns null when no inflater is set. A non-numeric id makes parseInt throw after the
     * texts are set, so the row comes back without tag, id or listeners; the helper is closed in
     * the finally either way.
     */
    @SuppressLint({"ClickableViewAccessibility", "InflateParams"})
    public ConstraintLayout createGroupItemView(String id, String name, String source, String date, String modeFlag) {
        ConstraintLayout rowView = null;
        try {
            try {
                this.database.open();
                this.database.open();

                if (this.inflater != null) {
                    rowView = (ConstraintLayout) this.inflater.inflate(R.layout.new_lead_group_list, null);

                    TextView nameTV = rowView.findViewById(R.id.EventNameTextView);
                    TextView sourceTV = rowView.findViewById(R.id.LocationTextView);
                    TextView dateTV = rowView.findViewById(R.id.DateTextView);

                    // All three columns share columnWidth, a third of the usable screen width.
                    nameTV.setWidth(this.columnWidth);
                    sourceTV.setWidth(this.columnWidth);
                    dateTV.setWidth(this.columnWidth);

                    nameTV.setText(name);
                    sourceTV.setText(source);
                    // AppUtils.reformatDate is given the MMM dd, yyyy and yyyy-MM-dd patterns, the
                    // same call the online rows use.
                    String formattedDate = AppUtils.reformatDate(date, "MMM dd, yyyy", "yyyy-MM-dd");
                    dateTV.setText(formattedDate);

                    rowView.setTag(Integer.parseInt(id));
                    rowView.setId(Integer.parseInt(id));
                    rowView.setFocusable(true);
                    // Focus and touch listeners receive the raw id string and name, and the touch
                    // listener also receives the mode flag.
                    rowView.setOnFocusChangeListener(new GroupRowFocusListener(this, id, name));
                    rowView.setOnTouchListener(new RowTouchListener(this, id, name, modeFlag));
                }
            } catch (Exception e) {
                e.toString();
            }
        } finally {
            if (this.database != null) {
                this.database.close();
            }
        }
        return rowView;
    }

    /**
     * Builds one online row and appends it straight to eventsListLayout. Texts go by position:
     * eventName uppercased in the name column, source in the location column, purpose in the
     * contact column, contactPerson in the lead-count column, isPrivate reformatted as the date;
     * notes becomes the content description. Any failure, such as a non-numeric eventId, is
     * swallowed before addView, so that row is left out.
     */
    @SuppressLint({"ClickableViewAccessibility", "InflateParams"})
    public void addGroupRow(String eventId, String eventName, String source, String purpose,
                            String notes, String isPrivate, String contactPerson, int columnIndex,
                            int rowIndex, String eventNameFilter, String addedFor) {
        try {
            if (this.inflater != null) {
                ConstraintLayout rowView = (ConstraintLayout) this.inflater.inflate(
                        R.layout.new_lead_group_list, null);

                TextView nameTV = rowView.findViewById(R.id.EventNameTextView);
                TextView sourceTV = rowView.findViewById(R.id.LocationTextView);
                TextView purposeTV = rowView.findViewById(R.id.group_contact_person);
                TextView notesTV = rowView.findViewById(R.id.Leadcount_txt);
                TextView dateTV = rowView.findViewById(R.id.DateTextView);

                ImageButton socialBtn = rowView.findViewById(R.id.btnBSocial);
                // INVISIBLE keeps the button's space in the layout, so the columns line up with
                // rows that show it.
                socialBtn.setVisibility(View.INVISIBLE);

                nameTV.setWidth(this.columnWidth);
                sourceTV.setWidth(this.columnWidth);
                dateTV.setWidth(this.columnWidth);
                purposeTV.setWidth(this.columnWidth);
                notesTV.setWidth(this.columnWidth);

                nameTV.setText(eventName.toUpperCase());
                sourceTV.setText(source);
                purposeTV.setText(purpose);
                notesTV.setText(contactPerson);
                String formattedDate = AppUtils.reformatDate(isPrivate, "MMM dd, yyyy", "yyyy-MM-dd");
                dateTV.setText(formattedDate);

                rowView.setContentDescription(notes);
                rowView.setTag(eventNameFilter);
                rowView.setId(Integer.parseInt(eventId));
                rowView.setFocusable(true);
                // Focus ids come from the two indexes, so d-pad focus left goes to a view with id
                // rowIndex and right to a view with id columnIndex, where such views exist.
                rowView.setNextFocusLeftId(rowIndex);
                rowView.setNextFocusRightId(columnIndex);
                rowView.setOnFocusChangeListener(new RowFocusListener(this, rowView, eventId, eventName, notes));
                // Only the touch listener receives addedFor, alongside the row view, id, name and
                // the notes value.
                rowView.setOnTouchListener(new GroupRowTouchListener(this, rowView, eventId, eventName, notes, addedFor));
                this.eventsListLayout.addView(rowView);
            }
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Empties the list, swaps the range spinner for a one-item no-events adapter and disables it;
     * reloadGroups is what enables it again.
     */
    public void showNoEvents() {
        try {
            this.eventsListLayout.removeAllViews();
            this.eventsWithinSpinner.setAdapter(
                    new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_item,
                            new String[]{getString(R.string.NoEventsTitle)}));
            this.eventsWithinSpinner.setEnabled(false);
        } catch (Exception e) {
            e.toString();
        }
    }

    public void clearGroupRows() {
        try {
            this.eventsListLayout.removeAllViews();
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Does nothing when no dialog exists or it is already closed, so populateLeadGroups can call
     * it on every exit; loadingDialog is not touched.
     */
    public final void dismissProgress() {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    /**
     * Blocking network and database work, so it must run off the main thread. The userId argument
     * is sent as selectedId and the selectedId argument as typeId, while the userId parameter
     * itself comes from AppUtils.userId. Offline, the cached JSON is read from the database
     * instead. Any failure sets leadGroupResponse to null.
     */
    public void fetchLeadGroups(String userId, String selectedId) {
        try {
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("userId", AppUtils.userId));
            params.add(new BasicNameValuePair("selectedId", userId));
            params.add(new BasicNameValuePair("typeId", selectedId));

            // The network branch posts to the backend with leadGroupList as the request tag; the
            // offline branch parses the JSON text that DatabaseHelper returns.
            if (this.appUtils.isNetworkAvailable()) {
                String url = "https://www.crm-backend.example/MLeads9.7.22/getLeadGroupListwithin_Enterprise_android.php";
                String response = this.appUtils.webClient.postJson(url, "leadGroupList", params);
                this.leadGroupResponse = new JSONObject(response);
            } else {
                this.database.open();
                String cached = this.database.getLeadGroupListJson();
                // A missing or malformed cached string makes the constructor throw, which lands in
                // the catch below.
                this.leadGroupResponse = new JSONObject(cached);
            }
            System.out.println("Dev_EnterPrice Response : " + this.leadGroupResponse);
        } catch (Exception e) {
            this.leadGroupResponse = null;
            e.toString();
        } finally {
            // The helper is closed on every path, whichever branch ran.
            if (this.database != null) {
                this.database.close();
            }
        }
    }

    /**
     * Sends the user id to the team-member endpoint and keeps the parsed reply in teamMemberJson.
     * Without a signed-in user id it starts LoginActivity in a fresh task and finishes this screen
     * before any request; offline nothing is fetched and teamMemberJson keeps its previous value.
     */
    public void loadTeamMembers() {
        try {
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            if (AppUtils.userId == null || AppUtils.userId.equals("")) {
                Intent loginIntent = new Intent(this, LoginActivity.class);
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(loginIntent);
                finish();
                return;
            }

            params.add(new BasicNameValuePair("userId", AppUtils.userId));

            if (this.appUtils.isNetworkAvailable()) {
                String url = "https://www.crm-backend.example/MLeads9.7.22/getAddTeamMemberList_android.php";
                String response = this.appUtils.webClient.postJson(url, "user", params);
                this.teamMemberJson = new JSONObject(response);
                this.teamMemberJson.toString();
            }
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Finds the index whose dayJsonArray entry has a created_timestamp equal to AppUtils.userId,
     * ignoring case, and also stores it in the static selectedIndex. It walks userIds.length
     * entries, so dayJsonArray needs at least that many objects; with no match it returns 0 and
     * leaves selectedIndex alone, which reads the same as a match at 0.
     */
    public int findUserPosition() {
        int pos = 0;
        for (int i = 0; i < this.userIds.length; i++) {
            String ts = this.dayJsonArray.optJSONObject(i).optString("created_timestamp");
            if (ts.equalsIgnoreCase(AppUtils.userId)) {
                selectedIndex = i;
                pos = i;
                break;
            }
        }
        return pos;
    }

    /**
     * Maps a range label, ignoring case, to the code sent as typeId: 1 to 16 in weekLabels order
     * from Past Week, and 17 for Today. Any other text comes back unchanged, so a value already
     * coded, such as 4, passes through as 4.
     */
    public String mapFilterToId(String title) {
        if (title.equalsIgnoreCase("Past Week")) return "1";
        if (title.equalsIgnoreCase("Past 2 Weeks")) return "2";
        if (title.equalsIgnoreCase("Past 1 Month")) return "3";
        if (title.equalsIgnoreCase("Past 3 Months")) return "4";
        if (title.equalsIgnoreCase("Past 6 Months")) return "5";
        if (title.equalsIgnoreCase("Past 9 Months")) return "6";
        if (title.equalsIgnoreCase("Past 12 Months")) return "7";
        if (title.equalsIgnoreCase("Older Than 1 Year")) return "8";
        if (title.equalsIgnoreCase("Next Week")) return "9";
        if (title.equalsIgnoreCase("Next 2 Weeks")) return "10";
        if (title.equalsIgnoreCase("Next 1 Month")) return "11";
        if (title.equalsIgnoreCase("Next 3 Months")) return "12";
        if (title.equalsIgnoreCase("Next 6 Months")) return "13";
        if (title.equalsIgnoreCase("Next 9 Months")) return "14";
        if (title.equalsIgnoreCase("Next 12 Months")) return "15";
        if (title.equalsIgnoreCase("More Than 1 Year")) return "16";
        if (title.equalsIgnoreCase("Today")) return "17";
        return title;
    }

    /**
     * Wires the back button and the list's focus listener and gives the range spinner the
     * weekLabels adapter at position 0; populateLeadGroups compares the spinner's count with
     * weekLabels.length to decide whether to set it again. It must run after onCreate has found
     * the spinner in eventDialog.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void initViews() {
        try {
            this.rootView.findViewById(R.id.imgTopBackButton)
                    .setOnTouchListener(new ActionStripTouchListener(this));
            this.eventsListLayout.setOnFocusChangeListener(GroupFocusListener.INSTANCE);
            this.eventsAdapter = new ArrayAdapter<String>(this,
                    R.layout.spinnerrow, R.id.weekofday, this.weekLabels);
            this.eventsWithinSpinner.setAdapter(this.eventsAdapter);
            this.eventsWithinSpinner.setSelection(0);
            this.eventsAdapter.clear();
            this.eventsAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Shows the progress dialog and starts a background fetch with mode 1; unlike
     * loadGroupsFromServer it re-enables the range spinner that showNoEvents may have disabled.
     * The dialog stays up until dismissProgress runs, which populateLeadGroups does on every exit.
     */
    public void reloadGroups(String userId, String selectedId, String typeId) {
        showProgressDialog();
        this.eventsWithinSpinner.setEnabled(true);
        new Thread(new LeadGroupFetchRunnable(this, userId, selectedId, typeId, 1)).start();
    }

    /**
     * Same as reloadGroups but with mode 0, and the range spinner's enabled state is left
     * unchanged.
     */
    public void loadGroupsFromServer(String userId, String selectedId, String typeId) {
        showProgressDialog();
        new Thread(new LeadGroupFetchRunnable(this, userId, selectedId, typeId, 0)).start();
    }

    /**
     * Clears groupsScreenOpen, brings HomeActivity forward with CLEAR_TOP, which removes
     * activities above an existing HomeActivity in the task, and finishes this screen.
     */
    @Override
    public void onBackPressed() {
        try {
            AppConstants.groupsScreenOpen = false;
            System.gc();
            Intent intent = new Intent(this, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.toString();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return this.appUtils.setupMenu(menu);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installs CrashHandler as the default handler for uncaught exceptions on every thread
        // without its own handler, the fetch threads started later included.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        setContentView(R.layout.groups_list);

        Window window = getWindow();
        // The status bar colour only shows with system-bar backgrounds drawn and the translucent
        // status flag cleared, hence both calls before setStatusBarColor.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_primary1));

        System.out.println("LeadGroup onCreate");
        // The Application must be an AppUtils or this cast throws; its context field is pointed at
        // this activity here and again in each onResume.
        this.appUtils = (AppUtils) getApplication();
        this.appUtils.context = this;

        this.appUtils.getApplicationContext();
        this.database = new DatabaseHelper(this);
        this.uiHandler = new Handler();
        this.inflater = getLayoutInflater();
        // Set true so the onResume that follows onCreate takes its refresh branch.
        AppConstants.groupsNeedRefresh = true;

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(
                Context.CONNECTIVITY_SERVICE);
        connectivityManager.getActiveNetworkInfo();

        this.rootView = findViewById(R.id.commonlayout);
        TextView titleTV = (TextView) findViewById(R.id.txt_title);
        this.eventsListLayout = (LinearLayout) findViewById(R.id.EventsListLinearLayout);
        ImageButton backBtn = findViewById(R.id.imgTopBackButton);
        LinearLayout addGroupBtn = this.rootView.findViewById(R.id.llEAdd);
        LinearLayout settingsBtn = this.rootView.findViewById(R.id.SettingsButton);
        LinearLayout accountBtn = this.rootView.findViewById(R.id.E_acc);
        this.eventsWithinText = (TextView) findViewById(R.id.txt_eventswithin);
        this.noGroupImage = (ImageView) findViewById(R.id.no_group);
        ImageView filterBtn = (ImageView) findViewById(R.id.imgFilter);
        this.eventDialog = new Dialog(this, R.style.DialogTheme);
        // Example: a screen width of 1080 gives (1080 - 25) / 3 = 351 with integer division.
        this.columnWidth = (AppConstants.screenWidth - 25) / 3;


        try {
            AppConstants.groupsNeedRefresh = true;

            // Boundary dates for each date range filter
            Calendar cal = GregorianCalendar.getInstance();
            cal.setTime(new Date());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            AppConstants.todayDate = sdf.format(cal.getTime());

            // Field 6 is Calendar.DAY_OF_YEAR and 2 is Calendar.MONTH, so these steps add days and
            // months. This first calendar is reused: once today is formatted it moves 7 days ahead
            // for the next-week date, while every later date starts from a fresh current time.
            cal.add(6, 7);
            AppConstants.nextWeekDate = sdf.format(cal.getTime());

            Calendar cal2 = GregorianCalendar.getInstance();
            cal2.setTime(new Date());
            cal2.add(6, 14);
            AppConstants.nextTwoWeeksDate = sdf.format(cal2.getTime());

            Calendar cal3 = GregorianCalendar.getInstance();
            cal3.setTime(new Date());
            // Month steps keep the day of month where it exists and fall back to the last day of a
            // shorter month, as GregorianCalendar.add does.
            cal3.add(2, 1);
            AppConstants.nextMonthDate = sdf.format(cal3.getTime());

            Calendar cal4 = GregorianCalendar.getInstance();
            cal4.setTime(new Date());
            cal4.add(2, 3);
            AppConstants.nextThreeMonthsDate = sdf.format(cal4.getTime());

            Calendar cal5 = GregorianCalendar.getInstance();
            cal5.setTime(new Date());
            cal5.add(2, 6);
            AppConstants.nextSixMonthsDate = sdf.format(cal5.getTime());

            Calendar cal6 = GregorianCalendar.getInstance();
            cal6.setTime(new Date());
            cal6.add(2, 9);
            AppConstants.nextNineMonthsDate = sdf.format(cal6.getTime());

            Calendar cal7 = GregorianCalendar.getInstance();
            cal7.setTime(new Date());
            cal7.add(2, 12);
            AppConstants.nextTwelveMonthsDate = sdf.format(cal7.getTime());

            Calendar cal8 = GregorianCalendar.getInstance();
            cal8.setTime(new Date());
            cal8.add(6, -7);
            AppConstants.pastWeekDate = sdf.format(cal8.getTime());

            Calendar cal9 = GregorianCalendar.getInstance();
            cal9.setTime(new Date());
            cal9.add(6, -14);
            AppConstants.pastTwoWeeksDate = sdf.format(cal9.getTime());

            Calendar cal10 = GregorianCalendar.getInstance();
            cal10.setTime(new Date());
            cal10.add(2, -1);
            AppConstants.pastMonthDate = sdf.format(cal10.getTime());

            Calendar cal11 = GregorianCalendar.getInstance();
            cal11.setTime(new Date());
            cal11.add(2, -3);
            AppConstants.pastThreeMonthsDate = sdf.format(cal11.getTime());

            Calendar cal12 = GregorianCalendar.getInstance();
            cal12.setTime(new Date());
            cal12.add(2, -6);
            AppConstants.pastSixMonthsDate = sdf.format(cal12.getTime());

            Calendar cal13 = GregorianCalendar.getInstance();
            cal13.setTime(new Date());
            cal13.add(2, -9);
            AppConstants.pastNineMonthsDate = sdf.format(cal13.getTime());

            Calendar cal14 = GregorianCalendar.getInstance();
            cal14.setTime(new Date());
            cal14.add(2, -12);
            AppConstants.pastTwelveMonthsDate = sdf.format(cal14.getTime());

            // These listeners share the try with the date work, so they are set only if every step
            // above ran without an exception.
            backBtn.setOnClickListener(new ActionClickListener(this, 0));
            addGroupBtn.setOnClickListener(new DialogDismissListener(this, addGroupBtn));
            settingsBtn.setOnClickListener(new ActionClickListener(this, 1));
            accountBtn.setOnClickListener(new ActionClickListener(this, 2));
        } catch (Exception e) {
            e.toString();
        }

        filterBtn.setOnClickListener(new ActionClickListener(this, 3));
        this.eventDialog.setCancelable(true);
        // The dialog's content view must be set before the spinners are looked up in it, and
        // initViews needs those spinners, so this order is required.
        this.eventDialog.setContentView(R.layout.leadgroup_dialog);

        this.userSpinner = (Spinner) this.eventDialog.findViewById(R.id.spnrUser_group);
        this.eventsWithinSpinner = (Spinner) this.eventDialog.findViewById(R.id.eventsWithins_group);
        TextView teamMemberLabel = (TextView) this.eventDialog.findViewById(R.id.txt_teammember);
        TextView eventsWithinLabel = (TextView) this.eventDialog.findViewById(R.id.txt_eventswithin);
        initViews();

        // The first load uses the signed-in user id for both ids and 17, the Today code, matching
        // the Today label shown here.
        this.eventsWithinText.setText(this.selectedFilter);

        String userId = AppUtils.userId;
        reloadGroups(userId, userId, "17");
    }

    /**
     * Resets the static selectedIndex so the next instance starts at 0, and sets selectedFilter to
     * 17 on this instance.
     */
    @Override
    public void onDestroy() {
        try {
            this.eventsAdapter = null;
            selectedIndex = 0;
            this.selectedFilter = "17";
            super.onDestroy();
        } catch (Exception e) {
            e.toString();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // popupWindow is created in each onResume, which always precedes onPause, so it is set
        // here.
        this.popupWindow.dismiss();
    }

    /**
     * Online with a pending refresh, it clears the list and either shows the loading dialog, when
     * no team member is chosen, or reloads for currentUserId and the saved range code; online
     * otherwise, it only restyles rows. Offline with a pending refresh, it makes the signed-in
     * user the only spinner entry and reloads; offline otherwise, it only sets pendingRefresh.
     */
    @Override
    public void onResume() {
        this.appUtils.context = this;
        this.appUtils.getApplicationContext();
        this.popupWindow = this.appUtils.createOptionsPopup(this);

        if (this.appUtils.isNetworkAvailable()) {
            if (AppConstants.groupsNeedRefresh) {
                AppConstants.groupsNeedRefresh = false;
                this.eventsListLayout.removeAllViews();
                if (this.currentUserId.equals("")) {
                    showLoadingDialog();
                } else {
                    loadGroupsFromServer(AppUtils.userId, this.currentUserId, AppConstants.selectedPeriodCode);
                }
            } else {
                highlightGroupRows();
            }
        } else if (AppConstants.groupsNeedRefresh) {
            AppConstants.groupsNeedRefresh = false;
            this.userIds = new String[1];
            this.userNames = new String[1];
            this.userIds[0] = AppUtils.userId;
            this.userNames[0] = AppConstants.userFullName;
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    R.layout.spinnerrow, R.id.weekofday, this.userNames);
            this.userSpinner.setAdapter(adapter);
            String userId = AppUtils.userId;
            reloadGroups(userId, userId, AppConstants.selectedPeriodCode);
        } else {
            AppConstants.pendingRefresh = true;
        }
        super.onResume();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    /**
     * Action 0 is MotionEvent.ACTION_DOWN and 1 is ACTION_UP. A swipe is judged on the up event
     * against the down position: down at x 500 and up at x 750 with 50 vertical gives deltaX 250,
     * a right swipe. The method returns false, so the event is never marked as consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == 0) {
            this.touchDownX = event.getX();
            this.touchDownY = event.getY();
        } else if (action == 1) {
            this.touchUpX = event.getX();
            this.touchUpY = event.getY();
            float deltaX = this.touchUpX - this.touchDownX;
            float deltaY = this.touchUpY - this.touchDownY;
            String xInfo = "Value X1: " + this.touchDownX + " , X2 : " + this.touchUpX;
            System.out.println(xInfo);

            // A horizontal swipe of more than 200px steps to the neighbouring filter
            if (deltaX > 200.0f && Math.abs(deltaY) < 200.0f) {
                try {
                    int size = this.eventNames.size();
                    int idx = AppConstants.selectedPeriodIndex;
                    int targetIdx;
                    // At index 1 or below, the target wraps to size - 2, where size counts the
                    // online group names in eventNames, and filterIndex is left one below the
                    // target. Otherwise the target is the previous range, and filterIndex moves
                    // to it.
                    if (idx == 1 || idx <= 1) {
                        // Example: with 5 names and index 1, the target is 3, Past 1 Month, the
                        // code becomes 3 and the index is stored as 2. With no names the target is
                        // negative, the range check skips the label and nothing loads.
                        targetIdx = size - 2;
                        String tag = AppUtils.TAG;
                        AppConstants.selectedPeriodIndex = targetIdx;
                        AppConstants.selectedPeriodIndex = targetIdx - 1;
                        if (targetIdx >= 0 && targetIdx < this.weekLabels.length) {
                            AppConstants.selectedPeriodCode = mapFilterToId(this.weekLabels[targetIdx]);
                            String label = this.weekLabels[targetIdx];
                            this.eventsWithinText.setText(label);
                        }
                    } else {
                        // Example: index 5 gives target 4, Past 3 Months, with code 4 and index 4.
                        targetIdx = idx - 1;
                        if (targetIdx >= 0 && targetIdx < this.weekLabels.length) {
                            AppConstants.selectedPeriodCode = mapFilterToId(this.weekLabels[targetIdx]);
                            String label = this.weekLabels[targetIdx];
                            this.eventsWithinText.setText(label);
                        }
                        AppConstants.selectedPeriodIndex = targetIdx;
                    }

                    // The swipe takes the group name at the target position from eventNames; if
                    // the target lies outside it, get throws and the catch prints it, after the
                    // code and label above were already changed, and no load starts.
                    if (this.eventNames.size() > 0) {
                        this.selectedEventId = this.eventNames.get(targetIdx).toString();
                        AppConstants.selectedGroupName = this.selectedEventId;
                        AppConstants.activeGroupName = this.selectedEventId;
                        String logMsg = "Selected Event ID : " + this.selectedEventId + ",  Selected User ID : " + AppConstants.selectedUserId;
                        System.out.println(logMsg);
                        String userId = AppUtils.userId;
                        // The load uses the signed-in user for both ids and the range code stored
                        // above, then the filter dialog is closed.
                        loadGroupsFromServer(userId, userId, AppConstants.selectedPeriodCode);
                        this.eventDialog.dismiss();
                        String msg = "Load View From Event Selection";
                        System.out.println(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The left-swipe test reuses the same down and up points; deltaX can't be above 200
            // and below -200 at once, so at most one branch runs per touch.
            deltaX = this.touchUpX - this.touchDownX;
            deltaY = this.touchUpY - this.touchDownY;
            if (deltaX < -200.0f && Math.abs(deltaY) < 200.0f) {
                try {
                    int size = this.eventNames.size();
                    int idx = AppConstants.selectedPeriodIndex;
                    int targetIdx;
                    // At the last eventNames index, this wraps to 1 and leaves filterIndex at 2.
                    // Otherwise the next range is loaded, and filterIndex moves to it.
                    if (idx == size - 1) {
                        // Example: with 5 names and index 4, the target wraps to 1, Past Week,
                        // with code 1, and the index is stored as 2. Index 2 would instead move to
                        // 3, Past 1 Month, with code 3.
                        targetIdx = 1;
                        String tag = AppUtils.TAG;
                        AppConstants.selectedPeriodCode = mapFilterToId(this.weekLabels[1]);
                        AppConstants.selectedPeriodIndex = 1;
                        AppConstants.selectedPeriodIndex = 1 + 1;
                        if (1 >= 0 && 1 < this.weekLabels.length) {
                            String label = this.weekLabels[1];
                            this.eventsWithinText.setText(label);
                        }
                    } else {
                        targetIdx = idx + 1;
                        AppConstants.selectedPeriodIndex = targetIdx;
                        if (targetIdx >= 0 && targetIdx < this.weekLabels.length) {
                            AppConstants.selectedPeriodCode = mapFilterToId(this.weekLabels[targetIdx]);
                            String label = this.weekLabels[targetIdx];
                            this.eventsWithinText.setText(label);
                        }
                    }

                    if (this.eventNames.size() > 0) {
                        this.selectedEventId = this.eventNames.get(targetIdx).toString();
                        AppConstants.selectedGroupName = this.selectedEventId;
                        AppConstants.activeGroupName = this.selectedEventId;
                        String logMsg = "Selected Event ID : " + this.selectedEventId + ",  Selected User ID : " + AppConstants.selectedUserId;
                        System.out.println(logMsg);
                        String userId = AppUtils.userId;
                        loadGroupsFromServer(userId, userId, AppConstants.selectedPeriodCode);
                        this.eventDialog.dismiss();
                        String msg = "Load View From Event Selection";
                        System.out.println(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Shows a non-cancelable ProgressDialog and starts a LoadingRunnable thread with mode 0.
     * setContentView follows show because ProgressDialog installs its own layout when first shown,
     * which would replace one set earlier; ColorDrawable(0) makes the window background
     * transparent.
     */
    public void showLoadingDialog() {
        this.loadingDialog = new ProgressDialog(this);
        this.loadingDialog.setCancelable(false);
        this.loadingDialog.show();
        this.loadingDialog.setContentView(R.layout.loding_layout);
        this.loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        new Thread(new LoadingRunnable(this, 0)).start();
    }

    /**
     * Gives every child of the list the one drawable held in AppUtils.eventRowBackground, whatever
     * kind of view the child is.
     */
    public void highlightGroupRows() {
        for (int i = 0; i < this.eventsListLayout.getChildCount(); i++) {
            Drawable bg = AppUtils.eventRowBackground;
            this.eventsListLayout.getChildAt(i).setBackground(bg);
        }
    }

    public final void showProgressDialog() {
        // Each call dismisses any dialog still showing, then creates a new dialog and replaces
        // the field, which dismissProgress then closes.
        dismissProgress();
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
        // As in showLoadingDialog, the custom layout is set after show so that ProgressDialog's
        // own layout doesn't replace it.
        this.progressDialog.setContentView(R.layout.loding_layout);
        Window window = this.progressDialog.getWindow();
        WindowUtils.applyBackground(0, window);
    }
}
