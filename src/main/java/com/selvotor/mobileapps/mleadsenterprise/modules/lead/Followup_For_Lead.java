/*
 * Shows the follow-ups of one lead. onCreate builds the screen, opens a non-cancelable loading
 * dialog and starts FollowupListLoader on a worker thread. fetchFollowupList and
 * fetchFollowupDetails post form parameters to the same endpoint and return the parsed JSONObject,
 * or null when there is no network or any step fails. setupActionSpinner fills the action spinner
 * from followupItems. Each selection records the action id in selectedFilter and starts
 * FollowupDetailsLoader on a new thread behind a fresh dialog. FollowupAdapter renders
 * FollowupRecord rows and picks each row's date by selectedFilter, and the dialog is closed
 * through the static dismissProgressDialog.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.lead;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selvotor.mobileapps.mleadsenterprise.LoginActivity;
import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import common.FollowupRecord;
import ee.AppConstants;

import crash.CrashHandler;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import tasks.FollowupDetailsLoader;

import de.WindowUtils;

/**
 * Screen listing the follow-ups for the lead in AppConstants.leadId, filtered by the action chosen
 * in actionSpinner.
 */
public class Followup_For_Lead extends Activity {
    public Button backButton;
    /**
     * Backs the action spinner. Each entry carries the label shown and the action id sent with the
     * details request.
     */
    public ArrayList<FollowupItem> followupItems = new ArrayList<FollowupItem>();
    public ArrayList<FollowupRecord> leadItems = new ArrayList<>();
    public ListView listView;
    public ImageView noFollowupImage;
    public TextView noDataText;
    public Spinner actionSpinner;
    public Spinner leadNameSpinner;
    public ProgressDialog progressDialog;
    /**
     * Set to the chosen action id before the details load starts. getView compares it with "1",
     * "2" and "3" to choose which date to show, and the empty starting value selects the fallback
     * chain.
     */
    public String selectedFilter = "";
    public Handler handler = null;
    public AppUtils util = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The default handler is process-wide, so it also covers the worker threads this screen
        // starts.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        setContentView(R.layout.followup_for_lead);

        // Set statusbar color
        Window window = this.getWindow();
        // setStatusBarColor only has an effect when the window draws system bar backgrounds and
        // the status bar is not translucent, so both flag changes must come before it.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // remove FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // finally change the color
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_primary1));

        int screenWidth = (AppConstants.screenWidth - 15) / 3;

        // The cast requires the application object to be an AppUtils, and the context stored in it
        // becomes this activity.
        util = (AppUtils) getApplication();
        util.context = this;
        util.getApplicationContext();

        handler = new Handler();
        actionSpinner = (Spinner) findViewById(R.id.spn_action_complete_FollowUP);
        leadNameSpinner = (Spinner) findViewById(R.id.spn_leadName);
        backButton = (Button) findViewById(R.id.imgTopBackButton);
        noDataText = (TextView) findViewById(R.id.txtNoDataFound);
        noDataText.setVisibility(View.GONE);
        noFollowupImage = (ImageView) findViewById(R.id.no_followup);
        noFollowupImage.setVisibility(View.GONE);

        // The lead name spinner holds a single entry built from the first and last name in
        // AppConstants. It is disabled, so it only displays that name.
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(getBaseContext(), android.R.layout.simple_spinner_item, new String[]{AppConstants.firstName+" "+AppConstants.lastName});
        leadNameSpinner.setAdapter(spinnerAdapter);
        leadNameSpinner.setEnabled(false);

        listView=(ListView) findViewById(R.id.expandableListView1);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        // The dialog opens before the thread starts and cannot be cancelled, so the user waits
        // until dismissProgressDialog is called.
        showLoadingDialog();

        // Loading runs on a new thread. The fetch methods below make network requests, which
        // Android does not allow on the main thread.
        Thread th = new Thread(new FollowupListLoader(this));
        th.start();
    }

    /**
     * Requests the follow-up list for AppConstants.leadId with type "followuplist". A null result
     * means there was no network or a failure, since every exception is printed and swallowed.
     */
    public JSONObject fetchFollowupList(){
        JSONObject json = null;
        try{
            ArrayList<NameValuePair> searchList = new ArrayList<NameValuePair>();
            NameValuePair paramUserID;

            // The user id comes from the static AppUtils.userId. When that is null or empty, it is
            // reloaded from util and written back into the static for later calls.
            if (AppUtils.userId != null && !AppUtils.userId.equals("")) {
                paramUserID = new BasicNameValuePair("userId", AppUtils.userId);
                searchList.add(paramUserID);
            } else {
                AppUtils.userId = util.getCurrentUserId();
                // With no stored user, the login screen opens and this activity is finished. The
                // method keeps running after finish(), so the type and leadId parameters are still
                // added.
                if (AppUtils.userId == null || AppUtils.userId.equals("")) {
                    // load the login page here
                    Intent i = new Intent(Followup_For_Lead.this, LoginActivity.class);
                    startActivity(i);
                    finish();
                } else {
                    paramUserID = new BasicNameValuePair("userId", util.getCurrentUserId());
                    searchList.add(paramUserID);
                }

            }
            searchList.add(new BasicNameValuePair("type", "followuplist"));
            searchList.add(new BasicNameValuePair("leadId", AppConstants.leadId));

            // Without a network the request is skipped and json stays null.
            if(util.isNetworkAvailable()) {
                String response = util.webClient.postJson("https://crm.example/api/getLeadFollowup.php", "getLeadFollowup", searchList);
                // A response that is not a JSON object throws here and is caught below, so the
                // method again returns null.
                json=new JSONObject(response);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Follows the same request flow as fetchFollowupList, but with type "followupdetails" and the
     * chosen followupActionId added.
     */
    public JSONObject fetchFollowupDetails(String actionId){
        JSONObject json = null;
        try{
            ArrayList<NameValuePair> searchList = new ArrayList<NameValuePair>();
            NameValuePair paramUserID;

            if (AppUtils.userId != null && !AppUtils.userId.equals("")) {
                paramUserID = new BasicNameValuePair("userId", AppUtils.userId);
                searchList.add(paramUserID);
            } else {
                AppUtils.userId = util.getCurrentUserId();
                if (AppUtils.userId == null || AppUtils.userId.equals("")) {
                    // load the login page here
                    Intent i = new Intent(Followup_For_Lead.this, LoginActivity.class);
                    startActivity(i);
                    finish();
                } else {
                    paramUserID = new BasicNameValuePair("userId", util.getCurrentUserId());
                    searchList.add(paramUserID);
                }

            }
            searchList.add(new BasicNameValuePair("type", "followupdetails"));
            searchList.add(new BasicNameValuePair("leadId", AppConstants.leadId));
            searchList.add(new BasicNameValuePair("followupActionId", actionId));

            if(util.isNetworkAvailable()) {
                String response = util.webClient.postJson("https://crm.example/api/getLeadFollowup.php", "getLeadFollowup", searchList);
                json=new JSONObject(response);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Must run on the UI thread because it touches the spinner. The ArrayAdapter shows each
     * FollowupItem through its toString, which is its label, in the weekofday text view of the
     * spinnerrow layout.
     */
    public void setupActionSpinner() {
        ArrayAdapter<FollowupItem> spinnerAdapter = new ArrayAdapter(this, R.layout.spinnerrow, R.id.weekofday, followupItems);
        actionSpinner.setAdapter(spinnerAdapter);
        actionSpinner.setSelection(0);
        // Android reports the initial selection through onItemSelected once the spinner is laid
        // out, so the first action's details load without a tap.
        actionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int i, long l) {
                // selectedFilter is updated before the loader starts, so rows built after the
                // details arrive use the new action's date rule.
                selectedFilter = followupItems.get(i).followupActionId;

                String followupActionId = followupItems.get(i).followupActionId;

                // Every selection opens a new dialog and starts a new thread.
                showLoadingDialog();
                Thread th = new Thread(new FollowupDetailsLoader(Followup_For_Lead.this, followupActionId));
                th.start();

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
    }

    /**
     * A spinner entry: label is what the spinner displays and followupActionId is what gets sent.
     * Both default to empty strings.
     */
    public class FollowupItem {
        public String label = "";
        public String followupActionId = "";

        @Override
        public String toString() {
            return label;
        }
    }

    /**
     * The content view is set after show() because showing builds the dialog's default views,
     * which would replace a layout set earlier. Each call stores the new dialog in progressDialog.
     */
    public final ProgressDialog showLoadingDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.show();
        progressDialog.setContentView(R.layout.loding_layout);
        WindowUtils.applyBackground(0, progressDialog.getWindow());
        return progressDialog;
    }

    /**
     * Static, so code holding only the activity reference can close the dialog. It does nothing
     * when no dialog exists or the dialog is already hidden.
     */
    public static void dismissProgressDialog(Followup_For_Lead obj) {
        if (obj.progressDialog != null && obj.progressDialog.isShowing()) {
            obj.progressDialog.dismiss();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    public class FollowupAdapter extends BaseAdapter {


        public ArrayList<FollowupRecord> items;
        public final LayoutInflater inflater;

        /**
         * Keeps the passed list itself, not a copy, so changes to that list appear after
         * notifyDataSetChanged.
         */
        public FollowupAdapter(ArrayList<FollowupRecord> mEntries) {
            this.inflater = LayoutInflater.from(Followup_For_Lead.this);
            this.items = mEntries;
        }


        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the row id, so an id follows the position, not the record,
            // when the list changes.
            return position;
        }




        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new row is inflated on every call, and the convertView passed in is not reused.
            convertView = inflater.inflate(R.layout.new_followup_for_leads, parent, false);

            LinearLayout lin_main = (LinearLayout) convertView.findViewById(R.id.Lin_main);
            TextView txtLeadName = (TextView) convertView.findViewById(R.id.txtLeadName);
            TextView txtsendDate = (TextView) convertView.findViewById(R.id.txtsendDate);
            TextView txttoEmail = (TextView) convertView.findViewById(R.id.txttoEmail);
            TextView txtTicketPersonName = (TextView) convertView.findViewById(R.id.txtTicketPersonName);


            FollowupRecord itemtemp = items.get(position);
            String date = "";

            // Filters "1" and "2" show secondaryDate and "3" shows primaryDate. Any other value,
            // including the initial empty filter, falls through to the chain below. All three
            // branches set the same three text views.
            if (selectedFilter.equals("1") || selectedFilter.equals("2")) {
                date = itemtemp.secondaryDate;
                txtLeadName.setText(itemtemp.leadName);
                txtsendDate.setText(itemtemp.sendDate);
                txtTicketPersonName.setText(itemtemp.ticketPersonName);
            } else if (selectedFilter.equals("3")) {
                date = itemtemp.primaryDate;
                txtLeadName.setText(itemtemp.leadName);
                txtsendDate.setText(itemtemp.sendDate);
                txtTicketPersonName.setText(itemtemp.ticketPersonName);
            } else {
                txtLeadName.setText(itemtemp.leadName);
                txtsendDate.setText(itemtemp.sendDate);
                txtTicketPersonName.setText(itemtemp.ticketPersonName);
                // use the first non-empty date, in order of preference
                if (itemtemp.primaryDate.equalsIgnoreCase("")) {
                    // Example: with primaryDate empty, secondaryDate empty and fallbackDate set,
                    // the result is fallbackDate. When all three are empty, date stays empty.
                    if (!itemtemp.secondaryDate.equalsIgnoreCase("")) {
                        date = itemtemp.secondaryDate;
                    } else if (!itemtemp.fallbackDate.equalsIgnoreCase("")) {
                        date = itemtemp.fallbackDate;
                    } else {
                        date = itemtemp.primaryDate;
                    }
                } else {
                    date = itemtemp.primaryDate;
                }
            }

            // The chosen date string goes through AppUtils.reformatDate with these two patterns
            // and is shown in txttoEmail, which on this row holds the date, not an address.
            txttoEmail.setText(AppUtils.reformatDate(date, "MMM dd, yyyy", "yyyy-MM-dd hh:mm:ss"));
            return convertView;
        }



    }

}
