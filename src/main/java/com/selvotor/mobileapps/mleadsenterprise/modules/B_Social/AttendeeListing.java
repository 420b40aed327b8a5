/*
 * Shows the attendees of one badge category as an expandable list and lets the user ask the
 * backend to add an attendee as a target lead. Picking a category in the spinner calls
 * loadAttendees. loadAttendees shows the loading dialog, runs fetchAttendees on a worker thread
 * and posts the parsing step through handler to the UI thread, where each returned category
 * becomes one group with a single description child in attendeeGroups. AttendeeAdapter reads
 * attendeeGroups directly, so that list should only change on the UI thread, followed by resetting
 * or notifying the adapter. The target lead button hands a group position to a background saver,
 * guarded by the saving flag, and checkTargetLead makes the matching backend request.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.B_Social;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import crash.CrashHandler;
import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import de.WindowUtils;

import ee.AppConstants;
import data.AttendeeDetail;
import data.AttendeeGroup;

import database.DatabaseHelper;

import androidx.core.content.ContextCompat;

import leads.AttendeeLeadSaver;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import sc.ImageLoader;

public class AttendeeListing extends Activity{
    //====== Global variable ========//
    public ExpandableListView expandableListView;
    /**
     * Filled from the static Badge_Catagory_List.badgeCategories in onCreate; each selection
     * starts a fresh load of that category's attendees.
     */
    public Spinner attendeeSpinner;
    public ProgressDialog progressDialog;
    /**
     * Rows currently on screen: the adapter's groups and the list checkTargetLead indexes. Being
     * final, it is cleared and refilled in place rather than reassigned, so the adapter always
     * sees the same object.
     */
    public final ArrayList<AttendeeGroup> attendeeGroups = new ArrayList<AttendeeGroup>();
    /**
     * Written on the worker thread from fetchAttendees' result and read by the runnable posted to
     * the UI thread; false means no network or a failed request or parse.
     */
    public boolean requestSucceeded = false;
    /**
     * Holds the whole parsed response after fetchAttendees, then is overwritten on the UI thread
     * with its inner allBadgeCategory object; a failed fetch leaves the earlier value in place,
     * which is why requestSucceeded is checked before it.
     */
    public JSONObject attendeesResponse = null;
    public JSONArray categoryArray = null;
    /**
     * Staging list built from the response before being copied into attendeeGroups, so a parse
     * error partway through the loop leaves the rows on screen untouched.
     */
    public ArrayList<AttendeeGroup> fetchedGroups = new ArrayList<>();
    public AttendeeAdapter adapter = null;
    /**
     * While true, further target lead taps only show a wait message instead of starting another
     * save.
     */
    public boolean saving = false;
    public boolean unusedFlag = false;
    /**
     * Filled by checkTargetLead with the backend's error text when the status is not YES.
     */
    public String errorMessage = "";
    /**
     * Id of the category last picked in the spinner, sent as badgeCatId by fetchAttendees.
     */
    public String selectedCategoryId = "";
    /**
     * Created in onCreate on the UI thread, so runnables the worker thread posts to it run on the
     * UI thread.
     */
    public Handler handler = null;
    /**
     * Updated by getGroupId with the last group position asked for, and reset to -1 whenever
     * position 0 is asked for.
     */
    public int lastGroupIndex = -1;
    /**
     * Closed by checkTargetLead on every exit from that method.
     */
    public DatabaseHelper databaseHelper = null;

    //=====  Default Variables ============ //
    public AppUtils appUtils = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //======= Error Log ======//
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(AttendeeListing.this));
        //==========layout class reference===============//
        setContentView(R.layout.attendee_listing);

        //======================== Change top bar color ================
        Window window = AttendeeListing.this.getWindow();
        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        //status bar background color
        window.setStatusBarColor(ContextCompat.getColor(AttendeeListing.this, R.color.color_primary1));

        // ImageLoader class instance
        new ImageLoader(AttendeeListing.this);
        handler = new Handler();
        databaseHelper = new DatabaseHelper(AttendeeListing.this);

        progressDialog = new ProgressDialog(AttendeeListing.this);
        // Not cancelable, so the user cannot close it with back; it stays up until dismissProgress
        // runs after a load.
        progressDialog.setCancelable(false);
        //====== Appcontext variable===========//
        appUtils = (AppUtils)getApplication();
        // Registers this activity as the current context on the shared application object;
        // onResume repeats this.
        appUtils.context = AttendeeListing.this;
        appUtils.getApplicationContext();

        attendeeSpinner = (Spinner) findViewById(R.id.spnrUser);

        //======== ExpandableListView class reference ==========//
        expandableListView = (ExpandableListView) findViewById(R.id.expandableListView1);

        //=============Adapter class reference==============//
        adapter = new AttendeeAdapter();
        //======== Listener for toppanel back button ======//
        Button backButton = (Button) findViewById(R.id.imgTopBackButton);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AttendeeListing.this.finish();
            }
        });

        //============= Set spinner data in Adapter ==================//
        if(Badge_Catagory_List.badgeCategories.size() > 0) {
            // The spinner is only wired when categories exist; with an empty list no attendees are
            // ever loaded on this screen.
            ArrayAdapter adapter1 = new ArrayAdapter<>(this,
                    R.layout.spinnerrow, R.id.weekofday, Badge_Catagory_List.badgeCategories);
            attendeeSpinner.setAdapter(adapter1);
            // Restores the category chosen on the previous screen. A Spinner also reports its
            // initial selection to the listener once it is laid out, so the first load starts
            // without a tap.
            attendeeSpinner.setSelection(Badge_Catagory_List.selectedIndex);
            attendeeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int position, long id) {
                    System.out.println("Seleced Attendee : " + Badge_Catagory_List.badgeCategories.get(position).badgeName);
                    // The chosen category's id is kept and passed straight to loadAttendees;
                    // choosing the already selected item again does not fire this, because Spinner
                    // only reports changes.
                    selectedCategoryId = Badge_Catagory_List.badgeCategories.get(position).id;
                    loadAttendees(selectedCategoryId);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }

    // Methd to load all attendees of Selected category from backend.
    public void loadAttendees(final String badgeCatId){
        // The dialog is shown on the UI thread before the worker starts; the dialog is closed
        // either by the finally of the posted runnable or, if the worker throws before posting, by
        // the worker's catch.
        try{
            showLoading();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The blocking network call runs here, off the UI thread; its result and
                        // attendeesResponse are read by the runnable posted next.
                        requestSucceeded = fetchAttendees(badgeCatId);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (requestSucceeded && attendeesResponse != null) {
                                        // Unwraps the payload, expected as an allBadgeCategory
                                        // object holding status and either allBadgeCategoryList or
                                        // error; a missing key gives null, which skips every list
                                        // update and alert.
                                        attendeesResponse = attendeesResponse.optJSONObject("allBadgeCategory");
                                        // category -- name , userId, name, discription , sharedinfo, profile_image, first_name, email_id, lastName, isLeadAdded
                                        fetchedGroups.clear();
                                        // fetchedGroups has just been emptied; attendeeGroups is
                                        // replaced on a non-empty list and emptied on status NO,
                                        // an error or zero categories, so the previous category's
                                        // rows leave the screen.
                                        if (attendeesResponse != null) {
                                            if (attendeesResponse.optString("status").equals("YES")) {
                                                // getJSONArray throws if the list is missing even
                                                // with status YES; the catch below swallows it, the
                                                // rows stay as they were and the finally still
                                                // closes the dialog.
                                                categoryArray = attendeesResponse.getJSONArray("allBadgeCategoryList");
                                                if (categoryArray.length() > 0) {
                                                    for (int i = 0; i < categoryArray.length(); i++) {
                                                        JSONObject objCategory = categoryArray.getJSONObject(i);
                                                        AttendeeGroup attendeeGroup = new AttendeeGroup();
                                                        attendeeGroup.title = objCategory.optString("name");
                                                        attendeeGroup.userId = objCategory.optString("userId");
                                                        attendeeGroup.name = objCategory.optString("name");
                                                        objCategory.optString("discription");
                                                        attendeeGroup.sharedInfo = objCategory.optString("sharedinfo"); // Represents whether category should have target leads or not.
                                                        objCategory.optString("profile_image");
                                                        objCategory.optString("first_name");
                                                        objCategory.optString("email_id");
                                                        objCategory.optString("lastName");
                                                        // Kept as text; getGroupView compares it with
                                                        // "false" ignoring case.
                                                        attendeeGroup.isLeadAdded = objCategory.optString("isLeadAdded");
                                                        attendeeGroup.details = new ArrayList<AttendeeDetail>();
                                                        // Direct adding a child record for each category.
                                                        AttendeeDetail attendeeDetail = new AttendeeDetail();
                                                        // An empty description shows the
                                                        // no_description_found string; otherwise
                                                        // Html.fromHtml strips the markup, e.g. "<b>Expo</b>
                                                        // speaker" becomes "Expo speaker".
                                                        attendeeDetail.description = objCategory.optString("discription").equalsIgnoreCase("") ? getResources().getString(R.string.no_description_found) : Html.fromHtml(objCategory.optString("discription")).toString();
                                                        // Exactly one child per category, so
                                                        // getChildrenCount is 1 for every group built here.
                                                        attendeeGroup.details.add(attendeeDetail);
                                                        fetchedGroups.add(attendeeGroup);
                                                    }
                                                    attendeeGroups.clear();
                                                    attendeeGroups.addAll(fetchedGroups);
                                                    // Setting the adapter again, rather than only
                                                    // notifying it, makes the list rebuild all groups
                                                    // from the new contents.
                                                    expandableListView.setAdapter(adapter);
                                                    // The return leaves the runnable early, but the
                                                    // finally still dismisses the dialog.
                                                    return;
                                                }else{
                                                    attendeeGroups.clear();
                                                    adapter.notifyDataSetChanged();
                                                    appUtils.showAlertDialog(getResources().getString(R.string.app_name),getResources().getString(R.string.no_attendees_found));
                                                    return;
                                                }
                                            } else if (attendeesResponse.optString("status").equals("NO")) {
                                                appUtils.showAlertDialog(getResources().getString(R.string.app_name),getResources().getString(R.string.no_attendees_found));
                                            } else if (!attendeesResponse.optString("error").equals("")) {
                                                appUtils.showAlertDialog(getResources().getString(R.string.app_name),attendeesResponse.optString("error"));
                                            }
                                            attendeeGroups.clear();
                                            adapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        // Reached when fetchAttendees returned false (offline, or
                                        // the request or parse threw); the previous rows stay on
                                        // screen.
                                        Toast.makeText(AttendeeListing.this, getResources().getString(R.string.no_attendees_found), Toast.LENGTH_SHORT).show();
                                    }
                                }catch (Exception e){
                                    e.toString();
                                }finally {
                                    dismissProgress(AttendeeListing.this);
                                }
                            }
                        });
                    }catch (Exception e){
                        // If the worker throws before posting, the dialog is closed from here
                        // instead.
                        dismissProgress(AttendeeListing.this);
                        e.toString();
                    }
                }
            }).start();
        }catch (Exception e){
            e.toString();
        }
    }

    // Method to fetch All Attendees from backend...
    public boolean fetchAttendees(final String badgeCatId){
        // Returns true only once a response has been received and parsed into attendeesResponse;
        // offline it returns false without sending anything, and any exception, including
        // malformed JSON, also gives false.
        boolean res = false;
        try{
            ArrayList<NameValuePair> params = new ArrayList<>();
            // userId and eventId are read from static fields, so they need to be set before this
            // screen loads.
            params.add(new BasicNameValuePair("userId", AppUtils.userId));
            params.add(new BasicNameValuePair("eventId", AppConstants.eventId));
            params.add(new BasicNameValuePair("badgeCatId",badgeCatId));
            if(appUtils.isNetworkAvailable()) {
                String response = appUtils.webClient.postJson("https://www.app-server.example/service/getBeSocialAttendees.php", "getBeSocialAttendees", params);
                attendeesResponse = new JSONObject(response);
                res = true;
                System.out.println("Response : " + attendeesResponse);
            }
        }catch (Exception e){
            e.toString();
        }
        return res;
    }

    // CUSTOM CLASS EXPANDABLE LIST ADAPTER.
    public class AttendeeAdapter extends BaseExpandableListAdapter {
        /**
         * Built once from the activity; every getChildView and getGroupView call inflates a new
         * row with it and convertView is never reused.
         */
        public final LayoutInflater inflater;

        public AttendeeAdapter() {
            inflater = LayoutInflater.from(AttendeeListing.this);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Children are the single-item details list built per category in loadAttendees.
            return attendeeGroups.get(groupPosition).details.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View view;
            AttendeeDetail attendeeDetail= attendeeGroups.get(groupPosition).details.get(childPosition);

            view=inflater.inflate(R.layout.childrow, parent, false);
            TextView textView = (TextView) view.findViewById(R.id.text1);
            textView.setText(attendeeDetail.description); // set description
            return view;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Null details count as zero children, so a group built without details still renders.
            return attendeeGroups.get(groupPosition).details != null ? attendeeGroups.get(groupPosition).details.size() : 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return attendeeGroups.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return attendeeGroups.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Besides returning the position as the id, records it in lastGroupIndex; a request
            // for group 0 resets it to -1, e.g. calls for 2 then 0 leave -1.
            int tempPost = lastGroupIndex;
            lastGroupIndex = groupPosition;

            if(groupPosition == 0){
                lastGroupIndex = -1;
            }

            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            View view;
            final AttendeeGroup attendee= attendeeGroups.get(groupPosition);
            view=inflater.inflate(R.layout.grouprow, parent, false);
            TextView textCategoryTitle = (TextView) view.findViewById(R.id.text1);
            textCategoryTitle.setText(attendee.title);

            // setting TARGET LEAD  Button.
            Button btnTargetLead = (Button) view.findViewById(R.id.btnTargetLead);
            System.out.println("isAttendee : "+AppConstants.isAttendee);
            // The button shows only when sharedInfo is "1" and isLeadAdded is "false" (both
            // ignoring case); e.g. sharedInfo "1" with isLeadAdded "true" hides it, and any other
            // sharedInfo hides it too.
            if(attendee.sharedInfo.equalsIgnoreCase("1")){
                btnTargetLead.setVisibility(View.VISIBLE);
                if(attendee.isLeadAdded.equalsIgnoreCase("false")){
                    btnTargetLead.setVisibility(View.VISIBLE);
                    btnTargetLead.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            System.out.println("Attendee Name : "+attendee.name);
                            try {
                                // The saving flag blocks a second save while one is running, so
                                // repeated taps do not start parallel saves.
                                if (!saving) {
                                    saving = true;
                                    showLoading();
                                    // The saver gets the group position, which checkTargetLead
                                    // uses as an index into attendeeGroups.
                                    new Thread(new AttendeeLeadSaver(AttendeeListing.this, groupPosition)).start();
                                } else {
                                    Toast.makeText(AttendeeListing.this, AttendeeListing.this.getString(R.string.wait_while_save_message), Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                e.toString();
                            }
                        }
                    });
                }else{
                    btnTargetLead.setVisibility(View.GONE);
                }
            }else{
                btnTargetLead.setVisibility(View.GONE);
            }

            return view;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are the plain positions returned by getGroupId and getChildId.
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return true;
        }

        @Override
        public boolean isEmpty() {
            // Reports empty when there are no groups, which the list view consults when deciding
            // whether to show an empty view.
            return attendeeGroups == null || attendeeGroups.isEmpty();
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }
    }

    // Checks the target lead status of an attendee with the backend...
    public boolean checkTargetLead(final int groupPosition){
        // Posts eventId, userId and the tapped group's attendee userId; returns true only when
        // getTargetLead.status equals YES ignoring case, otherwise keeps any non-empty error text
        // in errorMessage. Offline, an out-of-range position or a parse error all give false.
        boolean res = false;
        try{
            // Indexes attendeeGroups, the rows on screen that the tapped position belongs to.
            AttendeeGroup attendee= attendeeGroups.get(groupPosition);
            ArrayList<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("eventId", AppConstants.eventId));
            params.add(new BasicNameValuePair("userId",AppUtils.userId));
            params.add(new BasicNameValuePair("attendeeId",attendee.userId));
            if(appUtils.isNetworkAvailable()) {
                String response = appUtils.webClient.postJson("https://www.app-server.example/service/getTargetLead.php", "getTargetLead", params);
                JSONObject respTargetAdded = new JSONObject(response);
                System.out.println("Target Lead Response : " + respTargetAdded);
                JSONObject details = respTargetAdded.optJSONObject("getTargetLead");
                if (details != null) {
                    if (details.optString("status").equalsIgnoreCase("YES")) {
                        res = true;
                    } else if (details.optString("error") != null && !details.optString("error").equals("")) {
                        errorMessage = details.optString("error");
                    }
                }
            }
        }catch (Exception e){
            e.toString();
        }finally {
            // Closes the shared databaseHelper on every exit, success or failure.
            if (databaseHelper != null)
                databaseHelper.close();
        }
        return res;
    }

    @Override
    public void onResume() {
        // Re-registers this activity as appUtils.context each time it comes back to the
        // foreground, since other screens such as MyTutorialPage set that field to themselves.
        appUtils = (AppUtils)getApplication();
        appUtils.context = AttendeeListing.this;
        appUtils.getApplicationContext();
        super.onResume();
    }

    // Shows the loading dialog.
    public final ProgressDialog showLoading() {
        // Shown before setContentView because ProgressDialog builds its default views when first
        // shown; setting the layout afterwards replaces them with loding_layout.
        progressDialog.show();
        progressDialog.setContentView(R.layout.loding_layout);
        WindowUtils.applyBackground(0, progressDialog.getWindow());
        return progressDialog;
    }

    //static method to cancel progress bar
    public static void dismissProgress(AttendeeListing context){
        // Static and given the activity explicitly, so both the worker's catch and the posted
        // runnable can call it; it does nothing when the dialog is already closed.
        if(context.progressDialog != null && context.progressDialog.isShowing()){
            context.progressDialog.dismiss();
        }
    }
    @Override
    public void onBackPressed(){
        AttendeeListing.this.finish();
        super.onBackPressed();
    }
}
