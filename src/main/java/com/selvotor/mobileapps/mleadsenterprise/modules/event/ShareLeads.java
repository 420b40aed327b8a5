/*
 * Fetches a member list for AppUtils.userId and shows it as selectable rows, so the user can pick
 * one as the target of a lead share or transfer. onCreate shows a progress dialog and starts a
 * worker thread. The worker calls loadTeamMembers, which stores the server JSON in teamResponse,
 * then posts a runnable to the main-thread handler. That runnable parses the "AddTeamMember"
 * object into parallel lists and binds them to LeadSelectAdapter, or shows a notice when no entry
 * remains. Tapping a row opens SelectLeads with the row's id and a "Share" or "Transfer" mode
 * taken from the static ViewEvent.csvSaved flag. Back clears that flag.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.event;

import crash.CrashHandler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import de.WindowUtils;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import adapters.LeadSelectAdapter;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ShareLeads extends Activity {
    public ListView leadsListView;
    public TextView emptyText;
    public ProgressDialog progressDialog;

    public Button backButton;
    public Button saveButton;

    /**
     * These lists are kept in parallel: index i of leadNames, createdTimestamps, selectionStates
     * and leadStatuses describes the same entry, so they must be cleared and appended together.
     */
    public final ArrayList<String> createdTimestamps = new ArrayList<>();
    public final ArrayList<String> leadNames = new ArrayList<>();
    public final ArrayList<String> selectedLeads = new ArrayList<>();
    public final ArrayList<String> selectionStates = new ArrayList<>();
    public final ArrayList<String> leadIds = new ArrayList<>();
    public final ArrayList<String> leadStatuses = new ArrayList<>();

    public LeadSelectAdapter adapter;
    public Handler handler = null;
    public AppUtils appUtils = null;
    public JSONObject teamResponse = null;
    public JSONObject addTeamMemberResult = null;
    public JSONObject memberJson = null;
    public JSONArray memberList = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        setContentView(R.layout.sharelead);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(ContextCompat.getColor(ShareLeads.this, R.color.color_primary1));

        try {
            appUtils = (AppUtils) getApplication();
            appUtils.context = this;
            appUtils.getApplicationContext();
            // The Handler is created on the main thread, so runnables posted to it from the worker
            // thread run on the main thread and may touch views.
            handler = new Handler();
            leadsListView = (ListView) findViewById(R.id.allleads_listview);
            emptyText = (TextView) findViewById(R.id.txt_noleadfound_selectLead);
            backButton = (Button) findViewById(R.id.imgTopBackButton);
            saveButton = (Button) findViewById(R.id.SaveButton);
            TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
            saveButton.setVisibility(View.GONE);
            progressDialog = showProgress();
            Thread newthread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Looper.prepare();
                        loadTeamMembers();

                        // The parsing is posted only after the blocking fetch returns; if the
                        // fetch failed or the device was offline, teamResponse is still null and
                        // the resulting exception is caught, leaving the list unbound.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (appUtils.isNetworkAvailable()) {
                                        addTeamMemberResult = teamResponse.optJSONObject("AddTeamMember");


                                        if (addTeamMemberResult != null) {
                                            if (addTeamMemberResult.optString("status") != null) {
                                                // Only an exact, case-sensitive "YES" status
                                                // refreshes the lists; any other status leaves the
                                                // screen unchanged.
                                                if (addTeamMemberResult.optString("status").equals("YES")) {
                                                    createdTimestamps.clear();
                                                    leadNames.clear();
                                                    leadIds.clear();
                                                    selectionStates.clear();
                                                    leadStatuses.clear();
                                                    memberList = addTeamMemberResult.optJSONArray("AddTeamMemberList");

                                                    // A missing or empty member array neither binds an
                                                    // adapter nor shows the empty notice.
                                                    if ((memberList != null) && (memberList.length() != 0)) {


                                                        for (int i = 0; i < memberList.length(); i++) {
                                                            memberJson = memberList.optJSONObject(i);
                                                            // An entry is skipped when its created_timestamp
                                                            // equals AppUtils.userId; for example, three entries
                                                            // with one match give two rows. Each kept entry adds
                                                            // one element to every parallel list, with a blank
                                                            // selection state.
                                                            if (!memberJson.optString("created_timestamp").equals(AppUtils.userId)) {
                                                                leadNames.add(memberJson.optString("first_name") + " " + memberJson.optString("last_name"));
                                                                selectionStates.add("");
                                                                createdTimestamps.add(memberJson.optString("created_timestamp"));
                                                                leadStatuses.add(memberJson.optString("lead_status"));
                                                            }
                                                        }


                                                        // When every entry was filtered out, the notice is
                                                        // shown both as inline text and as an alert dialog.
                                                        if (createdTimestamps.size() > 0) {
                                                            adapter = new LeadSelectAdapter(ShareLeads.this, leadNames, createdTimestamps, R.layout.multi_leadsel_rowlayout, false, selectionStates, "leads", leadStatuses, selectedLeads);
                                                            leadsListView.setAdapter(adapter);
                                                            emptyText.setVisibility(View.GONE);
                                                        } else {
                                                            leadsListView.setVisibility(View.GONE);
                                                            emptyText.setVisibility(View.VISIBLE);
                                                            emptyText.setText(getResources().getString(R.string.to_use_this_feature_u_req_team_member));
                                                            appUtils.showAlertDialog(getResources().getString(R.string.app_name_manifest), getResources().getString(R.string.to_use_this_feature_u_req_team_member));
                                                        }

                                                    }

                                                }
                                            }

                                        }

                                    }
                                } catch (Exception e) {
                                    e.toString();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.toString();
                    } finally {
                        // This runs on the worker thread as soon as the runnable is queued, so the
                        // dialog can close before the list is actually bound.
                        ShareLeads.dismissProgress(ShareLeads.this);
                    }
                }
            });
            newthread.start();
        } catch (Exception e) {
            e.toString();
        }

        leadsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                // The row's id is read from its itemid TextView, not from the position, so the
                // value passed on is whatever text that view holds.
                TextView itemidTextView = (TextView) view.findViewById(R.id.itemid);
                Intent intent = new Intent(ShareLeads.this, SelectLeads.class);
                intent.putExtra("leadid", itemidTextView.getText().toString());
                String where = "Share";
                // The shared static flag selects the mode: while ViewEvent.csvSaved is true, the
                // next screen receives "Transfer"; otherwise it receives "Share".
                if (ViewEvent.csvSaved == true)
                    where = "Transfer";
                intent.putExtra("Where", where);
                ShareLeads.this.startActivity(intent);
                // Finishing here means that backing out of SelectLeads skips this list.
                finish();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Resets the shared flag so that a later visit starts in Share mode.
                ViewEvent.csvSaved = false;
                finish();
            }
        });

    }

    /**
     * Static helper taking the activity. The null and isShowing checks let it run safely before
     * the dialog exists or after it has already closed.
     */
    public static void dismissProgress(ShareLeads shareLeads) {
        if ((shareLeads.progressDialog != null) && shareLeads.progressDialog.isShowing()) {
            shareLeads.progressDialog.dismiss();
        }
    }

    /**
     * Makes a blocking network request, so it must run off the main thread. It posts userId and
     * hierarchy_type "1" and parses the reply into teamResponse. When offline, teamResponse keeps
     * its previous value, and any exception, including a reply that is not JSON, is swallowed.
     */
    public void loadTeamMembers() {
        try {
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("userId", AppUtils.userId));
            nameValuePairs.add(new BasicNameValuePair("hierarchy_type", "1"));
            if (ViewEvent.csvSaved == false) {

                if (appUtils.isNetworkAvailable()) {
                    String aRet = appUtils.webClient.postJson("https://www.backend.example/MLeads9.7.22/getAddTeamMemberList.php", "user", nameValuePairs);
                    teamResponse = new JSONObject(aRet);
                }


            } else {

                if (appUtils.isNetworkAvailable()) {
                    String aRet = appUtils.webClient.postJson("https://www.backend.example/MLeads9.7.22/getAddTeamMemberList.php", "user", nameValuePairs);
                    teamResponse = new JSONObject(aRet);
                }
            }
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Replaces the progressDialog field with a new shown dialog using the loading layout, and
     * returns it so the caller can assign it as well.
     */
    public final ProgressDialog showProgress() {
        progressDialog = new ProgressDialog(ShareLeads.this);
        progressDialog = new ProgressDialog(ShareLeads.this);
        progressDialog.setCancelable(false);
        progressDialog.show();
        progressDialog.setContentView(R.layout.loding_layout);
        WindowUtils.applyBackground(0, progressDialog.getWindow());
        return progressDialog;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

}
