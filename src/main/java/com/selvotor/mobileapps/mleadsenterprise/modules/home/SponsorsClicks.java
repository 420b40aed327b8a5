/*
 * Collects a user, event or sponsor choice before a report is generated. The "From" intent extra
 * picks the title and which spinners show. onCreate sets up the views, and only when the static
 * pendingLoad flag is set does it clear the flag and start one background load: a SponsorsLoadTask
 * for the Sponsors and BarLeads_Attendees screens, a TeamMembersLoadTask for any other.
 * loadTeamMembers and loadSponsorsList store their JSON replies in public fields, which the public
 * fields let other classes reach, while showProgress and dismissProgress bracket the work. An
 * event picked in the spinner wired by loadEvents is copied into shared AppConstants fields, and
 * on the Sponsors screen it chains into loadSponsors.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.home;

import ae.GenerateReportClickListener;

import crash.CrashHandler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import de.NameValuePairUtils;
import de.WindowUtils;

import ee.AppConstants;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import m4.BackClickListener;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.AttendeeSelectListener;
import se.EventSelectListener;
import se.TeamMembersLoadTask;
import se.SponsorSelectListener;
import se.SponsorsLoadTask;

public class SponsorsClicks extends Activity {

    /**
     * sourceScreen holds the "From" extra read in onCreate; the selected event id, name, location
     * and date are filled in by the event listener that loadEvents installs.
     */
    public String selectedUserName, selectedEventDate, selectedEventName,
            sourceScreen, selectedEventId, selectedSponsorName,
            selectedEventLocation;
    public final ArrayList<String> userNames = new ArrayList<String>();
    /**
     * Kept parallel to eventsArray: the event listener reads eventIds, eventKeys and eventsArray
     * at the same index, so entry i of each must describe the same event.
     */
    public final ArrayList<String> eventIds = new ArrayList<String>();
    public final ArrayList<String> eventKeys = new ArrayList<String>();
    /**
     * Static, so it outlives this activity instance: set to "A" when the last spinner entry is
     * chosen, to the matching eventKeys entry otherwise, or to "x" when that lookup throws.
     */
    public static String selectedEventKey = "";
    public int selectedIndex, selectedCount;
    /**
     * Static flag consumed by onCreate: loads start only if it was set before the activity was
     * created, and it is reset at once so a later onCreate starts no load until it is set again.
     */
    public static boolean pendingLoad = false;
    /**
     * Replaced by each showProgress call; loadSponsors and loadEvents only re-show it when an
     * earlier dialog exists and is hidden.
     */
    public ProgressDialog progressDialog;
    public int loadCount = 0;
    public TextView selectEventsLabel;
    public String selectedSponsor;
    public JSONObject sponsorsResponse = null;
    public JSONArray eventsList = null;
    public int selectedSponsorIndex = -1;
    public int selectedEventIndex = -1;
    public int selectedUserIndex = -1;
    public AppUtils app = null;
    public Handler uiHandler = null;
    public Spinner userSpinner = null, eventSpinner = null, sponsorSpinner = null;
    public Button generateReportButton;
    public ArrayList<NameValuePair> requestParams = null;
    public JSONObject teamMembersResponse = null;
    public JSONObject eventResponse = null;
    public JSONObject hierarchyResponse = null;
    public JSONObject userResponse = null;
    public JSONObject statusResponse = null;
    public JSONArray sponsorsArray = null;
    public JSONArray eventsArray = null;
    public String[] eventNameArray = null, sponsorNameArray = null;
    public ArrayAdapter<String> userAdapter = null;
    public ArrayAdapter<String> eventAdapter = null;
    public ArrayList<String> eventDisplayList = null;

    /**
     * Builds a new non-cancelable dialog on every call. The custom layout is set after show()
     * because AlertDialog-based dialogs install their own content when first shown, which would
     * overwrite a layout set earlier.
     */
    public final void showProgress() {
        progressDialog = new ProgressDialog(SponsorsClicks.this);
        progressDialog.setCancelable(false);
        progressDialog.show();
        progressDialog.setContentView(R.layout.loding_layout);
        WindowUtils.applyBackground(0, progressDialog.getWindow());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Becomes the default handler for every thread, including the loader threads started later
        // in this method.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        this.setContentView(R.layout.sponsorsclick);
        Window window = getWindow();

        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // The status bar colour only takes effect with the system-bar flag added and the
        // translucent flag cleared above.
        window.setStatusBarColor(ContextCompat
                .getColor(this, R.color.color_primary1));
        // Replaces the process VM policy with an empty one, so no VM-level checks are active.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        app = (AppUtils) this.getApplication();
        // Points the shared application object at this activity.
        app.context = (Activity) this;

        app.getApplicationContext();

        uiHandler = new Handler();

        selectedIndex = 0;
        eventDisplayList = new ArrayList<String>();

        userSpinner = findViewById(R.id.spnrUser);
        eventSpinner = findViewById(R.id.eventsWithins);
        generateReportButton = findViewById(R.id.GenerateReport);
        sponsorSpinner = findViewById(R.id.SponsorNameSpinner);
        TextView titleText = findViewById(R.id.txt_pg_title);
        TextView sponsorTitleTextView = findViewById(R.id.txt_sponosors_title);
        TextView userTitleTextView = findViewById(R.id.txt_userTitle);
        selectEventsLabel = findViewById(R.id.textView2);
        // A null or empty extra skips the whole block and keeps the layout's default title and
        // visibility; matching ignores case.
        sourceScreen = getIntent().getStringExtra("From");

        // Only the Sponsors branch shows the sponsor row; BarLeads_Attendees hides both the
        // sponsor and user rows; the other named screens show the user row; an unknown value
        // changes nothing.
        if (!TextUtils.isEmpty(sourceScreen)) {
            if (sourceScreen.equalsIgnoreCase("Sponsors")) {
                titleText.setText(getResources().getString(
                        R.string.clicks_for_sponsors_logo));
                sponsorTitleTextView.setVisibility(View.VISIBLE);
                sponsorSpinner.setVisibility(View.VISIBLE);
                userSpinner.setVisibility(View.GONE);
                userTitleTextView.setVisibility(View.GONE);
                selectEventsLabel.setText(getResources().getString(
                        R.string.selectevnets));
                eventSpinner.setPrompt(getResources().getString(
                        R.string.selectevnets));
            } else if (sourceScreen.equalsIgnoreCase("BarLeads")) {
                titleText.setText(getResources().getString(
                        R.string.no_of_leads_by_lead_qualifier));
                sponsorTitleTextView.setVisibility(View.GONE);
                sponsorSpinner.setVisibility(View.GONE);
                userSpinner.setVisibility(View.VISIBLE);
                userTitleTextView.setVisibility(View.VISIBLE);
            } else if (sourceScreen.equalsIgnoreCase("BarLeadsMurge")) {
                titleText.setText(getResources().getString(
                        R.string.no_and_per_of_leads_by_lead_qualifier));
                sponsorTitleTextView.setVisibility(View.GONE);
                sponsorSpinner.setVisibility(View.GONE);
                userSpinner.setVisibility(View.VISIBLE);
                userTitleTextView.setVisibility(View.VISIBLE);
            } else if (sourceScreen.equalsIgnoreCase("BarLeads_Attendees")) {
                titleText.setText(getResources().getString(
                        R.string.leads_by_attendees));
                sponsorTitleTextView.setVisibility(View.GONE);
                sponsorSpinner.setVisibility(View.GONE);
                userSpinner.setVisibility(View.GONE);
                userTitleTextView.setVisibility(View.GONE);
            } else if (sourceScreen.equalsIgnoreCase("Sales_Cycle_Report")) {
                titleText.setText(getResources().getString(
                        R.string.sales_cycle_report));
                sponsorTitleTextView.setVisibility(View.GONE);
                sponsorSpinner.setVisibility(View.GONE);
                userSpinner.setVisibility(View.VISIBLE);
                userTitleTextView.setVisibility(View.VISIBLE);
            } else if (sourceScreen
                    .equalsIgnoreCase("Sales_opportunity_by_leads")) {
                titleText
                        .setText(getResources().getString(
                                R.string.sales_opportunity_by_leads));
                sponsorTitleTextView.setVisibility(View.GONE);
                sponsorSpinner.setVisibility(View.GONE);
                userSpinner.setVisibility(View.VISIBLE);
                userTitleTextView.setVisibility(View.VISIBLE);

            } else if (sourceScreen
                    .equalsIgnoreCase("Convert_Customer_Report")) {
                titleText.setText(getResources().getString(
                        R.string.converted_leads_to_customer));
                sponsorTitleTextView.setVisibility(View.GONE);
                sponsorSpinner.setVisibility(View.GONE);
                userSpinner.setVisibility(View.VISIBLE);
                userTitleTextView.setVisibility(View.VISIBLE);

            } else if (sourceScreen
                    .equalsIgnoreCase("Product_Interest_Report")) {
                titleText.setText(getResources().getString(
                        R.string.product_interest_by_per));
                sponsorTitleTextView.setVisibility(View.GONE);
                sponsorSpinner.setVisibility(View.GONE);
                userSpinner.setVisibility(View.VISIBLE);
                userTitleTextView.setVisibility(View.VISIBLE);
            }

        }

        Button backButton = findViewById(R.id.imgTopBackButton);
        backButton.setOnClickListener(new BackClickListener(this));

        Animation sponsorClickAnimation = AnimationUtils.loadAnimation(this,
                R.anim.bounce);
        generateReportButton
                .setOnClickListener(new GenerateReportClickListener(this,
                        sponsorClickAnimation));

        // Cleared before loading so the flag is consumed even if starting the load throws.
        if (pendingLoad) {
            pendingLoad = false;

            // Comparing from the constant side means a null sourceScreen does not throw and falls
            // through to the team-members branch.
            if ("Sponsors".equalsIgnoreCase(sourceScreen)) {
                String eventID = AppUtils.userId;
                try {

                    eventSpinner.setEnabled(true);
                    requestParams = new ArrayList<NameValuePair>();

                    showProgress();
                    // The network work runs on its own thread; the task receives AppUtils.userId
                    // and mode 0, and the event listener is attached right after.
                    new Thread(new SponsorsLoadTask(this,eventID,0)).start();

                    eventSpinner
                            .setOnItemSelectedListener(new EventSelectListener(this));
                } catch (Exception e) {
                    e.toString();
                }
            } else if ("BarLeads_Attendees".equalsIgnoreCase(sourceScreen)) {
                String userID = AppUtils.userId;
                try {

                    requestParams = new ArrayList<NameValuePair>();

                    showProgress();
                    new Thread(new SponsorsLoadTask(this,userID,1)).start();

                    eventSpinner
                            .setOnItemSelectedListener(new AttendeeSelectListener(this));
                } catch (Exception e) {
                    e.toString();
                }
            } else {
                // Every other source screen, including a missing one, loads the team member list
                // instead of events.
                showProgress();
                new Thread(new TeamMembersLoadTask(this, 0)).start();

            }

        }
    }

    @Override
    public void onBackPressed() {
        finish();

    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

    }

    /**
     * Static helper taking the activity. If progressDialog was never created, no dialog is shown
     * here. It starts a mode 2 SponsorsLoadTask for the given event id and attaches
     * SponsorSelectListener to the sponsor spinner.
     */
    public static void loadSponsors(SponsorsClicks clicks, String event_id) {

        if (clicks.progressDialog != null) {
            if (!clicks.progressDialog.isShowing()) {
                clicks.showProgress();
            }
        }

        new Thread(new SponsorsLoadTask(clicks,event_id,2)).start();

        clicks.sponsorSpinner
                .setOnItemSelectedListener(new SponsorSelectListener(clicks));

    }

    /**
     * Disables the event spinner for the id "-1", starts a mode 4 SponsorsLoadTask and installs
     * the event listener. A null userId throws at the equalsIgnoreCase call; the catch below takes
     * it and nothing else in the method runs.
     */
    public void loadEvents(String userId) {
        String userID = userId;
        try {

            eventSpinner.setEnabled(userID.equalsIgnoreCase("-1") ? false
                    : true);

            requestParams = new ArrayList<NameValuePair>();

            if (progressDialog != null) {
                if (!progressDialog.isShowing()) {
                    showProgress();
                }
            }

            new Thread(new SponsorsLoadTask(this,userID, 4)).start();

            eventSpinner
                    .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent,
                                                   View v, final int position, long id) {

                            if (eventAdapter != null) {
                                // the last entry of the adapter stands for all events
                                final boolean isAllSelected = eventAdapter.getCount() - 1 == position;
                                if (isAllSelected) {
                                    AppConstants.selectedEventPosition = String.valueOf(position);
                                    AppConstants.reportEventId = "100";
                                    AppConstants.reportEventName = "All";
                                    selectedEventKey = "A";
                                } else if (eventsArray != null && eventsArray.length() != 0) {
                                    // ArrayAdapter item ids equal positions, so this index is the
                                    // selected position; position 1 reads eventIds[1],
                                    // eventKeys[1] and eventsArray[1].
                                    final int eventNameIndex = Integer.parseInt(String.valueOf(eventSpinner.getSelectedItemId()));
                                    final String eventId = eventIds.get(eventNameIndex);
                                    // A shorter eventKeys list yields the fallback key instead of
                                    // aborting the handler.
                                    try {
                                        selectedEventKey = eventKeys.get(eventNameIndex);
                                    } catch (Exception e) {
                                        selectedEventKey = "x";
                                    }
                                    selectedEventId = eventId;
                                    selectedEventName = eventsArray.optJSONObject(eventNameIndex).optString("eventName");
                                    selectedEventLocation = eventsArray.optJSONObject(eventNameIndex).optString("location");
                                    selectedEventDate = eventsArray.optJSONObject(eventNameIndex).optString("eventDate");
                                    AppConstants.reportEventId = eventId;
                                    AppConstants.reportEventName = selectedEventName;
                                    AppConstants.currentEventId = eventId;
                                }
                            }

                            // Second pass over the same selection: the all-events entry clears
                            // selectedEventId to "", so loadSponsors is then called with an empty
                            // id. Only the Sponsors screen reloads sponsors on each selection; the
                            // BarLeads branch does nothing.
                            if (eventAdapter != null) {
                                if (((eventAdapter.getCount() - 1) == position)) {
                                    selectedEventId = "";
                                }
                                if (sourceScreen
                                        .equalsIgnoreCase("Sponsors"))
                                    loadSponsors(SponsorsClicks.this, selectedEventId);
                                else if (sourceScreen
                                        .equalsIgnoreCase("BarLeads")) {

                                }
                            }

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {
                        }
                    });

        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Replaces both the event and user spinners with a single message entry and disables them so
     * no selection listener acts on real data.
     */
    public void showNoEvents() {
        try {
            eventSpinner.setAdapter(new ArrayAdapter<String>(getBaseContext(),
                    android.R.layout.simple_spinner_item,
                    new String[]{getString(R.string.NoEventsTitle)}));
            eventSpinner.setEnabled(false);
            userSpinner.setAdapter(new ArrayAdapter<String>(getBaseContext(),
                    android.R.layout.simple_spinner_item, new String[]{getResources()
                    .getString(R.string.NoUsersTitle)}));
            userSpinner.setEnabled(false);
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Shows a single "no sponsors" entry and disables the sponsor spinner.
     */
    public void showNoSponsors() {
        try {
            sponsorSpinner.setAdapter(new ArrayAdapter<String>(getBaseContext(),
                    android.R.layout.simple_spinner_item,
                    new String[]{getString(R.string.Nosponsorsfound)}));
            sponsorSpinner.setEnabled(false);

        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Shows a single entry for all sponsors and disables the spinner, so no single sponsor can be
     * picked.
     */
    public void showAllSponsors() {
        try {
            sponsorSpinner.setAdapter(new ArrayAdapter<String>(getBaseContext(),
                    android.R.layout.simple_spinner_item,
                    new String[]{getString(R.string.ALLsponsorsfound)}));
            sponsorSpinner.setEnabled(false);

        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Does nothing when no dialog was created or it is already hidden, so it can be called after
     * any load outcome.
     */
    public final void dismissProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }


    /**
     * Makes a blocking POST with the user id and hierarchy_type "1", so it must run off the main
     * thread. teamMembersResponse is replaced only when the network is available and the reply
     * parses as JSON; otherwise it keeps its previous value.
     */
    public void loadTeamMembers() {

        try {
            requestParams = new ArrayList<NameValuePair>();

            requestParams
                    .add(new BasicNameValuePair("userId", AppUtils.userId));
            requestParams.add(new BasicNameValuePair("hierarchy_type", "1"));

            if (app.isNetworkAvailable()) {


                teamMembersResponse = new JSONObject(app.webClient.postJson("https://www.app-backend.example/api/getAddTeamMemberList.php", "user",
                        requestParams));


            }
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Blocking POST with the event id. The reply is stored in sponsorsResponse only when online
     * and parseable; a JSONException leaves the previous value in place.
     */
    public final void loadSponsorsList(String eventId){
        if (app.isNetworkAvailable()) {

            ArrayList<NameValuePair> requestParameterList = new ArrayList<NameValuePair>();
            NameValuePairUtils.addPair("eventId", eventId, requestParameterList);

            try {
                sponsorsResponse = new JSONObject(app.webClient.postJson("https://www.app-backend.example/api/getSponcersList.php", "getSponcersList",
                        requestParameterList));
            } catch (JSONException e) {
                e.toString();
            }
        }
    }

}
