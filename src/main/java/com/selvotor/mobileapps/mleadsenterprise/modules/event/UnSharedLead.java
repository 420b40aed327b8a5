/*
 * Lists the leads shared within the current event, grouped by team member, and lets the user check
 * leads and withdraw their sharing. onCreate shows a loading dialog and starts LoadSharedLeadsTask
 * on its own thread. loadSharedLeads fetches the list into the response field, and parseLeadList
 * turns a list object into users, each holding events and leads, plus a final "All Team Member"
 * entry. Choosing a spinner entry rebuilds displayedItems from header rows and leads, which
 * LeadListAdapter draws with check boxes tied to the ListView's checked state. The save button
 * joins the shared ids of the checked rows and starts UnshareLeadsTask, while unshareLeads posts
 * ids and reports whether the server answered "YES".
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.event;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import ee.AppConstants;
import ee.UserEvents;

import crash.CrashHandler;
import de.WindowUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import te.JsonHttpClient;

import java.util.ArrayList;

import me.UnshareLeadsTask;
import me.LoadSharedLeadsTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class UnSharedLead extends Activity {

    /**
     * saveButton stays invisible until a lead row is checked, and showNoRecords hides it again.
     */
    public Button backButton, saveButton;
    public TextView noRecordText;

    public LeadListAdapter leadAdapter = null;
    /**
     * dripId is cleared on each save and printed by unshareLeads, but it never enters a request.
     */
    public String dripId = "";
    public boolean unsharing = false;
    /**
     * Comma-joined shared ids of the checked rows, rebuilt on each save click; for example "7,9".
     */
    public String selectedUserIds = "";
    public String selectedLeadId = "";
    public String selectedEventId = "";

    /**
     * Outer instance for the LeadInfo and EventInfo inner objects; after parseLeadList it refers
     * to the synthetic "All Team Member" entry, which the spinner listener then uses to create
     * header rows.
     */
    public UserEvents currentUser = null;
    public UserEvents.EventInfo currentEvent = null;
    public UserEvents.LeadInfo currentLead = null;

    /**
     * Filled by parseLeadList with one entry per server user in response order, followed by the
     * synthetic "All Team Member" entry, so the last index always means every user.
     */
    public ArrayList<UserEvents> users = new ArrayList<>();

    /**
     * The exact list the current LeadListAdapter is built on, so an adapter position is also an
     * index into it; header rows and lead rows are mixed in display order.
     */
    public ArrayList<UserEvents.LeadInfo> displayedItems = new ArrayList<>();

    public ListView leadListView;
    public Spinner userSpinner;

    public ImageLoader imageLoader;


    /**
     * Rebuilds the lead list whenever the spinner changes, including the selection parseLeadList
     * sets by default.
     */
    public final AdapterView.OnItemSelectedListener userSelectListener = new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            try {

                // Saved in a shared static so other screens can read the chosen user; each exit
                // path of this activity resets it to 0.
                AppConstants.selectedUserPosition = position;

                System.out.println("User Pos : " + AppConstants.selectedUserPosition);

                if (users.size() > 0) {

                    displayedItems.clear();

                    // Any index below the last is a single real user; the last index is the "All
                    // Team Member" entry.
                    if (position != users.size() - 1) {

                        // Only the second event entry (index 1) of a user supplies leads here; a
                        // user with fewer than two events, or with no leads in that entry, adds
                        // nothing, not even a header.
                        if (users.get(position).events.size() > 1 && users.get(position).events.get(1).leads.size() > 0) {

                            // A LeadInfo with an empty leadId becomes a header row in getView; it
                            // needs currentUser to be non-null as the outer instance.
                            currentLead = currentUser.new LeadInfo();
                            currentLead.leadId = "";
                            currentLead.firstName = users.get(position).name;

                            displayedItems.add(currentLead);

                            displayedItems.addAll(users.get(position).events.get(1).leads);
                        }

                    } else {

                        // The last entry is "All Team Member": show the leads of every user
                        for (int i = 0; i < users.size() - 1; i++) {

                            // Stops before the last index so the synthetic entry, which has no
                            // events, is skipped. Example: users A (two leads in event 1), B
                            // (none) and "All Team Member" give [A header, A lead, A lead], size
                            // 3.
                            if (users.get(i).events.size() > 1 && users.get(i).events.get(1).leads.size() > 0) {

                                currentLead = currentUser.new LeadInfo();
                                currentLead.leadId = "";
                                currentLead.firstName = users.get(i).name;

                                displayedItems.add(currentLead);

                                displayedItems.addAll(users.get(i).events.get(1).leads);

                            }

                        }
                    }

                    if (displayedItems.size() > 0) {

                        leadListView.setVisibility(View.VISIBLE);
                        noRecordText.setVisibility(View.GONE);

                        // A new adapter is built each time, so the checked state of earlier rows
                        // is not carried over by the adapter.
                        leadAdapter = new LeadListAdapter(UnSharedLead.this, displayedItems);
                        leadListView.setAdapter(leadAdapter);

                    } else {
                        showNoRecords();
                    }

                } else {

                    // Reached when parseLeadList added no users, for example when the server list
                    // was empty.
                    showNoUsers();
                    System.out.println("No User Found");
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }

    };




    /**
     * Draws two row kinds over displayedItems: a label row for an empty leadId and a lead row with
     * name, company, status image and check box.
     */
    public class LeadListAdapter extends ArrayAdapter<UserEvents.LeadInfo> {

        public Context context;

        public LeadListAdapter(Context context, ArrayList<UserEvents.LeadInfo> items) {
            super(context, 0, items);
            this.context = context;

            // The inflater fetched here is not kept; getView inflates through LayoutInflater.from
            // instead.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }
        /**
         * With stable ids, ListView.getCheckedItemIds works, and because ArrayAdapter's getItemId
         * returns the position, each returned id is a row index.
         */
        public boolean hasStableIds() {
            return true;
        }

        /**
         * convertView is ignored, so a fresh row is inflated on every call and its check box state
         * is restored from the ListView.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Built before the header test; on header rows lastName may be unset, so the name is
            // used only on lead rows.
            String leadName = getItem(position).firstName +" "+ getItem(position).lastName ;
            View view;

            // An empty lead id marks a user header row
            if (getItem(position).leadId.equals("")) {
                view = LayoutInflater.from(this.context).inflate(R.layout.row_label, null);
                TextView txtHeading = (TextView)view.findViewById(R.id.txtLableName);
                txtHeading.setText(getItem(position).firstName);
                // Header rows are not meant to be checked; only lead rows carry a check box.
                view.setClickable(false);
            } else {

                view = LayoutInflater.from(this.context).inflate(R.layout.row_unshare_lead, null);

                TextView txtName = (TextView)view.findViewById(R.id.txtLeadName);
                TextView txtCompany = (TextView)view.findViewById(R.id.txtCompanyName);
                final CheckBox checkBox = (CheckBox)view.findViewById(R.id.chforUnshared);
                ImageView imgView=(ImageView)view.findViewById(R.id.img_unshare_leadid);
                // The ListView, not the view, holds the selection, so a recreated row shows the
                // right tick.
                checkBox.setChecked(leadListView.isItemChecked(position));


                txtName.setText(leadName);
                txtCompany.setText(getItem(position).company);

                // Reads displayedItems rather than getItem, which is the same element because the
                // adapter wraps that list.
                if (displayedItems.get(position).leadStatusUrl.equalsIgnoreCase("")) {
                    // An empty status URL, which parseLeadList also sets when the key is missing,
                    // falls back to a bundled image.
                    imgView.setImageResource(R.drawable.other);
                }
                else
                {
                    // The image loader fetches the status image in the background and places it
                    // into the row when ready.
                    imageLoader.displayImage(getItem(position).leadStatusUrl, new ImageViewAware(imgView), null, null, null);

                }

                // The click flips the ListView's checked state for this position; the check box
                // has already toggled itself, so both end up agreeing.
                checkBox.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        System.out.println("F:check selected : " + checkBox.isChecked());


                        if (leadListView.isItemChecked(position)) {
                            leadListView.setItemChecked(position, false);
                            System.out.println("new VCheck Off");

                        } else {
                            leadListView.setItemChecked(position, true);
                            System.out.println("new VCheck");
                            // Checking any lead reveals the save button; unchecking does not hide
                            // it again, even when nothing stays checked.
                            saveButton.setVisibility(View.VISIBLE);
                        }

                        System.out.println("L:check selected : " + checkBox.isChecked());

                    }
                });

            }
            return view;

        }
    }

    public ProgressDialog progressDialog = null;

    public Handler handler = null;
    public AppUtils appUtils = null;

    /**
     * Replaced on each loadSharedLeads call; holds the userId and eventId pairs sent to the list
     * request.
     */
    public ArrayList<NameValuePair> requestParams = null;
    public JsonHttpClient jsonClient;
    /**
     * Set by loadSharedLeads; after a successful request it holds the "getLeadList" object rather
     * than the whole reply.
     */
    public JSONObject response = null;

    /**
     * Display names parallel to the real users in users, same indexes, without the synthetic last
     * entry.
     */
    public String[] userNames = null;

    @SuppressLint("MissingInflatedId")
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Uncaught exceptions on any thread of the process go to CrashHandler from here on.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        setContentView(R.layout.unshared_leads);

        // Set status bar color

        Window window = this.getWindow();
        // Drawing the system bar background and clearing translucency are both needed for
        // setStatusBarColor to take effect.
        window.addFlags( WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS );
        window.clearFlags( WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS );
        window.setStatusBarColor( ContextCompat.getColor( UnSharedLead.this, R.color.color_primary1 ) );

        imageLoader = ImageLoader.getInstance();
        // The loader is a process singleton; init is called on each creation of this screen with a
        // default configuration.
        imageLoader.init( ImageLoaderConfiguration.createDefault(UnSharedLead.this) );

        progressDialog = new ProgressDialog(this);
        // Non-cancelable so the user cannot dismiss the loading state while a request thread runs.
        progressDialog.setCancelable(false);

        handler = new Handler();
        appUtils = (AppUtils) getApplication();
        // The application object keeps a reference to this activity as its current context.
        appUtils.context = this;
        appUtils.getApplicationContext();

        leadListView = findViewById(R.id.allleads_listview);
        userSpinner = findViewById(R.id.spnrUser);


        TextView txtTitle = findViewById(R.id.txtTitle);

        TextView nameText = findViewById(R.id.txtLeadName);
        TextView leadlabl= findViewById(R.id.txtLeadlable);
        TextView emailText = findViewById(R.id.txtemailLable);

        txtTitle.setText(AppConstants.eventTitle);

        noRecordText = findViewById(R.id.txtNoRecordFound);

        backButton = findViewById(R.id.imgTopBackButton);
        saveButton = findViewById(R.id.SaveButtonUnshardLead);
        // Hidden until the user checks a lead, so a save cannot start with nothing selected.
        saveButton.setVisibility(View.INVISIBLE);

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Resetting the shared selection before finishing keeps the next screen from
                // seeing this screen's choice.
                AppConstants.selectedUserPosition = 0;
                UnSharedLead.this.finish();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener () {
            @Override
            public void onClick(View v) {

                dripId = "";
                selectedUserIds = "";
                // Ids equal row positions, as ArrayAdapter returns the position as the id, so each
                // id is cast and used as an index into displayedItems.
                long[] itemChecked =leadListView.getCheckedItemIds();
                boolean isFirst = true;
                for (long aL : itemChecked) {
                    int l1 = (int)aL;

                    // A comma goes before every id but the first, giving "a,b,c" with no trailing
                    // comma.
                    if(!isFirst)
                        selectedUserIds = selectedUserIds + ",";
                    // The lead id holds "leadId,sharedId"
                    String str = displayedItems.get(l1).leadId;
                    // The limit of -1 keeps an empty trailing part, so a lead with no shared_id
                    // ("12,") still yields two parts and index 1 is "".
                    String[] splitStr = str.split(",", -1);
                    selectedUserIds =     selectedUserIds + splitStr[1];
                    // selectedLeadId and selectedEventId are overwritten on each pass, so after
                    // the loop they hold the values of the last checked row. Example: "12,7" then
                    // "15,9" give selectedUserIds "7,9" and selectedLeadId "15".
                    selectedLeadId =splitStr[0];
                    selectedEventId = AppConstants.eventId;

                    System.out.println("lead_userID : " + selectedUserIds + ", \neventID : " +selectedEventId + ", \nleadID:" + selectedLeadId);
                    isFirst = false;
                }

                try {
                    showLoading();

                    // The unshare request runs on its own thread, since network work is not
                    // allowed on the UI thread.
                    new Thread(new UnshareLeadsTask(UnSharedLead.this)).start();

                } catch (Exception e) {
                    e.toString();
                }

            }
        });

        // Multiple choice mode is what makes isItemChecked, setItemChecked and getCheckedItemIds
        // track the row ticks.
        leadListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        // Shows the loading dialog only when it is not already up, before the list request thread
        // starts.
        if (progressDialog != null)
            if (!progressDialog.isShowing())
                showLoading();

        Thread loadSharedLeadsThread = new Thread(new LoadSharedLeadsTask(UnSharedLead.this));
        loadSharedLeadsThread.start();


    }

    /**
     * Static so code outside the activity can close the dialog given the instance; it dismisses
     * only a dialog that is showing.
     */
    public static void dismissProgress(UnSharedLead unSharedLead) {
        if ((unSharedLead.progressDialog != null) && unSharedLead.progressDialog.isShowing())
            unSharedLead.progressDialog.dismiss();

    }

    /**
     * Blocks on an HTTP post, so it must run off the UI thread. Returns true only when the reply
     * contains an "unshareLead" object whose status is exactly "YES"; no network, any exception or
     * a missing object all give false.
     */
    public boolean unshareLeads(String shared_leadIds) {

        boolean isUnshared = false;

        JSONObject jsonObj =null;
        try {
            System.out.println("Drip ID: " + dripId);

            ArrayList<NameValuePair> requestParams = new ArrayList<>();
            requestParams.add(new BasicNameValuePair("userId", AppUtils.userId));
            requestParams.add(new BasicNameValuePair("shared_leadIds", shared_leadIds));
            if (appUtils.isNetworkAvailable()) {

                String url = "https://www.leads-server.example/api/unshareLead.php";
                String jsonText = appUtils.webClient.postJson(url, "unshareLead", requestParams);
                // A reply that is not valid JSON throws here, leaving jsonObj null and the result
                // false.
                jsonObj = new JSONObject(jsonText);
                jsonObj.toString();

                // optJSONObject returns null instead of throwing when the key is absent, which the
                // null check below handles.
                jsonObj = jsonObj.optJSONObject("unshareLead");

            }
        } catch (Exception e) {
            e.toString();
        }

        if(jsonObj !=null)
        {
            if(jsonObj.optString("status").equals("YES"))
            {
                isUnshared =true;
            }
        }

        return isUnshared;

    }

    /**
     * Replaces the spinner entries with a single "no users" label and disables it so no selection
     * can fire the listener.
     */
    public void showNoUsers() {

        try {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(
                    getBaseContext(), android.R.layout.simple_spinner_item,
                    new String[] { getString(R.string.NoUsersTitle) });
            userSpinner.setAdapter(adapter);
            userSpinner.setEnabled(false);

        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Swaps the list for the empty-state text and hides the save button, since there is nothing to
     * check.
     */
    public void showNoRecords() {

        try {
            leadListView.setVisibility(View.GONE);
            noRecordText.setVisibility(View.VISIBLE);
            saveButton.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.toString();
        }
    }
    /**
     * Blocks on the network and leaves its result in the response field instead of returning it;
     * with no network, response is left as it was.
     */
    public void loadSharedLeads() {

        try {

            requestParams = new ArrayList<>();

            // A missing or empty cached user id is refilled from the application and stored back
            // in the static for later calls.
            if ((AppUtils.userId != null)
                    && !AppUtils.userId.equals("")) {
                requestParams.add(new BasicNameValuePair("userId", AppUtils.userId));
            } else {
                AppUtils.userId = appUtils.getCurrentUserId();
                requestParams.add(new BasicNameValuePair("userId", appUtils.getCurrentUserId()));
            }

            // The request is scoped to the event chosen earlier, read from the shared
            // AppConstants.eventId.
            requestParams.add(new BasicNameValuePair("eventId", AppConstants.eventId));

            System.out.println("Postparameter : " + requestParams);

            if (appUtils.isNetworkAvailable()) {

                jsonClient = new JsonHttpClient();

                String url = "https://www.leads-server.example/api/getSharedLeadList.php";

                response = jsonClient.makeHttpRequest(url, requestParams, "getSharedLeadList");

                // If the reply lacks "getLeadList", getJSONObject throws and response keeps the
                // whole reply object.
                response = response.getJSONObject("getLeadList");

            }

        } catch (Exception e) {
            e.toString();


        }
    }

    /**
     * Shows a centred, non-cancelable message dialog with only an OK button; an action of "DONE"
     * (any case) closes this screen, any other action only closes the dialog.
     */
    public void showPopup(String title, String message, final String action) {


        try {

            final Dialog dialog = new Dialog(UnSharedLead.this,
                    R.style.dialog);
            dialog.setContentView(R.layout.popup);
            dialog.setCancelable(false);

            Button cancelButton, okButton;
            TextView txtMessage, txtTitle;

            cancelButton = dialog.findViewById(R.id.btnCancel);
            okButton = dialog.findViewById(R.id.btnOk);
            txtMessage = dialog.findViewById(R.id.txtMessage);
            txtTitle = dialog.findViewById(R.id.txtTitle);

            txtMessage.setText(message);
            txtTitle.setText(title);

            WindowManager.LayoutParams lp = dialog.getWindow()
                    .getAttributes();
            lp.gravity = Gravity.CENTER;
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Size and gravity are applied to the dialog window so it wraps its content and sits
            // centred.
            dialog.getWindow().setAttributes(lp);

            dialog.show();

            // Hiding cancel leaves OK as the only way out, as back is disabled by
            // setCancelable(false).
            cancelButton.setVisibility(View.GONE);

            okButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (action.equalsIgnoreCase("DONE")) {
                        AppConstants.selectedUserPosition = 0;
                        UnSharedLead.this.finish();
                    } else {
                        dialog.dismiss();
                    }
                }
            });

        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * The layout is set after show(), because showing a ProgressDialog installs its default
     * content, which would replace a layout set earlier.
     */
    public final ProgressDialog showLoading() {
        progressDialog.show();
        progressDialog.setContentView(R.layout.loding_layout);
        WindowUtils.applyBackground(0, progressDialog.getWindow());
        return progressDialog;
    }
    /**
     * Touches the spinner and list views, so it must run on the UI thread. Any missing required
     * key throws and is caught at the end, stopping the parse with users only partly filled and
     * the spinner left unset.
     */
    public void parseLeadList(JSONObject jsonobj) {

        try {

            if (jsonobj != null) {
                String parseStatus = jsonobj.optString("status");

                // Only a status of exactly "YES" is parsed; any other value leaves the screen as
                // it was.
                if (parseStatus.equals("YES")) {

                    JSONArray eventLeadList = jsonobj.getJSONArray("eventLeadList");

                    if (eventLeadList.length() > 0) {
                        userNames = new String[eventLeadList.length()];

                        for (int i = 0; i < eventLeadList.length(); i++) {

                            JSONObject eventLeadUser = eventLeadList.getJSONObject(i);

                            currentUser = new UserEvents();

                            JSONObject userDetailArr = eventLeadUser.getJSONObject("userDetailArr");

                            currentUser.createdTimestamp = userDetailArr.getString("created_timestamp");
                            currentUser.name = userDetailArr.getString("first_name") + " " + userDetailArr.getString("last_name");

                            userNames[i] = userDetailArr.getString("first_name") + " " + userDetailArr.getString("last_name");

                            JSONArray eventWiseLeadArr = eventLeadUser.getJSONArray("eventWiseLeadArr");

                            if (eventWiseLeadArr.length() > 0) {

                                for (int j = 0; j < eventWiseLeadArr.length(); j++) {

                                    JSONObject eventWiseLead = eventWiseLeadArr.getJSONObject(j);


                                    String eventId = eventWiseLead.getString("event_Id");
                                    String eventName = eventWiseLead.getString("eventName");


                                    // An entry with both id and name empty is a section marker;
                                    // type "E" gives the event list label and any other type the
                                    // group list label.
                                    if(eventId.equals("") && eventName.equals("")){

                                        eventName = (eventWiseLead.getString("type").equals("E") ? "--- Event List ---" : "--- Group List ---");
                                        eventId ="";

                                    }

                                    currentEvent = currentUser.new EventInfo(eventId, eventName, "");

                                    JSONArray leadList = eventWiseLead.getJSONArray("leadList");

                                    if (leadList.length() > 0) {

                                        for (int k = 0; k < leadList.length(); k++) {

                                            JSONObject leadObj = leadList.getJSONObject(k);

                                            currentLead = currentUser.new LeadInfo();
                                            // The id is stored as "leadId,shared_id" so the save
                                            // handler can split out the shared id; optString makes
                                            // a missing shared_id an empty second part.
                                            currentLead.leadId = leadObj.getString("leadId") +","+ leadObj.optString("shared_id");

                                            currentLead.firstName = leadObj.getString("firstName");
                                            currentLead.lastName = leadObj.getString("lastName");
                                            currentLead.company = leadObj.getString("company");
                                            currentLead.email = leadObj.getString("email");
                                            currentLead.phone = leadObj.getString("phone");
                                            currentLead.photoPath = leadObj.getString("photo_path");

                                            // These four keys are optional: a missing key throws
                                            // inside its own try and the field falls back to "".
                                            try {

                                                currentLead.recordSoundUrl = leadObj.getString("recordSoundUrl");

                                            } catch (Exception e) {
                                                currentLead.recordSoundUrl = "";
                                            }

                                            try {

                                                currentLead.leadStatus = leadObj.getString("lead_status");

                                            } catch (Exception e) {
                                                currentLead.leadStatus = "";
                                            }

                                            try {

                                                currentLead.leadStatusUrl = leadObj.getString("leadStatusUrl");

                                            } catch (Exception e) {
                                                currentLead.leadStatusUrl = "";
                                            }

                                            try {

                                                currentLead.addedLeadType = leadObj.getString("addedLeadType");

                                            } catch (Exception e) {
                                                currentLead.addedLeadType = "";
                                            }

                                            // Unlike the optional keys above, each of these is
                                            // required; one missing key aborts the whole parse.
                                            currentLead.shared = leadObj.getString("shared");

                                            currentLead.street = leadObj.getString("street");
                                            currentLead.city = leadObj.getString("city");
                                            currentLead.state = leadObj.getString("state");
                                            currentLead.country = leadObj.getString("country");
                                            currentLead.zip = leadObj.getString("zip");
                                            currentLead.jobTitle = leadObj.getString("job_title");
                                            // Key spellings such as "targerAmount" and
                                            // "tagetCloseDate" must match the server reply as
                                            // written.
                                            currentLead.targetAmount = leadObj.getString("targerAmount");
                                            currentLead.otherEmail = leadObj.getString("other_email");
                                            currentLead.phoneExt = leadObj.getString("phone_ext");
                                            currentLead.nextStepDate = leadObj.getString("nextStepDate");
                                            currentLead.probabilityClosePer = leadObj.getString("probabilityClosePer");
                                            currentLead.targetCloseDate = leadObj.getString("tagetCloseDate");
                                            currentLead.targetFutureAmount = leadObj.getString("targetFutureAmount");
                                            currentLead.periods = leadObj.getString("periods");

                                            currentEvent.leads.add(currentLead);

                                        }
                                    }

                                    // Events are added in reply order, so index 1 used by the
                                    // spinner listener is the second entry the server sent.
                                    currentUser.events.add(currentEvent);

                                }

                                System.out.println("Event Size : " + currentUser.events.size());
                            }

                            users.add(currentUser);
                            System.out.println("User Name : " + userNames[i] + " , Event Size : " + currentUser.events.size());
                        }

                        // The synthetic entry is added only when the server list is non-empty; it
                        // has no events, so it supplies no leads of its own.
                        currentUser = new UserEvents();
                        currentUser.createdTimestamp = "100";
                        currentUser.name = "All Team Member";
                        users.add(currentUser);
                    }

                    if (users.size() > 0) {

                        // ArrayAdapter labels each spinner row with the UserEvents object's string
                        // form.
                        ArrayAdapter<UserEvents> adapter = new ArrayAdapter<>(UnSharedLead.this, R.layout.spinnerrow, R.id.weekofday, users);
                        userSpinner.setAdapter(adapter);
                        userSpinner.setOnItemSelectedListener(userSelectListener);
                        // Selecting the last entry shows every user's leads first and fires
                        // userSelectListener to fill the list.
                        userSpinner.setSelection(users.size() - 1); // Default Auto Selection

                    } else {
                        showNoUsers();
                        showNoRecords();
                    }

                }
            }

        } catch (Exception e) {
            System.out.println("Error in get Lead list Parsing : " + e);
        }


    }


    /**
     * Resets the shared user selection before leaving, like the back button and the OK action of a
     * "DONE" popup.
     */
    public void onBackPressed() {

        AppConstants.selectedUserPosition = 0;
        this.finish();
        super.onBackPressed();
    }

    /**
     * Resets the selection again here so it is cleared even when the activity is destroyed without
     * a back press.
     */
    public void onDestroy() {

        AppConstants.selectedUserPosition = 0;
        super.onDestroy();
    }

    /**
     * Adds nothing to the platform's handling of memory trim levels.
     */
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

    }

}
