/*
 * Lets a user view team members and turn each member's permission to export on or off. onCreate
 * shows a loading dialog and starts ExportAbilityLoader on a new thread. fetchTeamMembers stores
 * the server's AddTeamMember object in the response field. parseTeamMembers turns such an object
 * into TeamMember entries, which TeamMemberAdapter then shows. Checkbox clicks write straight into
 * those shared TeamMember objects and toggle ids in selectedUserIds. buildExportJson then
 * serialises every member, and updateExportAbility posts a prepared string and reports whether the
 * server answered YES.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.home;

import crash.CrashHandler;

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
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import de.WindowUtils;

import java.util.ArrayList;

import mh.MessageBanner;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import se.DialogOkClickListener;
import se.ExportAbilityClickListener;
import se.ExportAbilityLoader;

import te.JsonHttpClient;

import logging.ErrorLogger;

public class ManageExportAbility extends Activity {

    public ListView teamListView;
    public TeamMemberAdapter adapter = null;
    public ArrayList<TeamMember> teamMembers = new ArrayList<TeamMember>();
    public TeamMember currentMember = null;
    public boolean isLoading = false;
    public Button backButton;
    public TextView noteView;
    /**
     * Set only from the current user's own list entry. It is true when that entry's reportsTo is
     * the string "0", and it then enables every checkbox and hides the note.
     */
    public boolean canManageAll = false;
    public ProgressDialog progressDialog = null;
    public Handler handler = null;
    public AppUtils appUtils = null;
    /**
     * Holds the ids whose checkbox was clicked an odd number of times. Two clicks on the same row
     * add the id and then remove it.
     */
    public ArrayList<String> selectedUserIds;
    public ArrayList<NameValuePair> postParams = null;
    /**
     * Written by fetchTeamMembers, which never resets it, so with no network it keeps its earlier
     * value, which is null at first.
     */
    public JSONObject response = null;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(ManageExportAbility.this));
        setContentView(R.layout.manage_export_ability);
        
       // Set transparent StatusBar
       Window window = getWindow();
       window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
       int defaultFlag = 0;
       window.clearFlags(defaultFlag | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
       window.setStatusBarColor(ContextCompat.getColor(this,R.color.color_primary1));

        progressDialog = new ProgressDialog(ManageExportAbility.this);
        progressDialog.setCancelable(false);
        handler = new Handler();
        appUtils = (AppUtils) getApplication();
        appUtils.context = ManageExportAbility.this;
        appUtils.getApplicationContext();
        selectedUserIds = new ArrayList<String>();
        teamListView = (ListView) findViewById(R.id.listTeamMember);
        // Lets several rows be checked at once.
        teamListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        noteView = (TextView) findViewById(R.id.noteTeamMember);
        Button updateButton = (Button) findViewById(R.id.btnUpdate);
        backButton = (Button) findViewById(R.id.btnBack);
        updateButton.setOnClickListener(new ExportAbilityClickListener(ManageExportAbility.this, 0));
        backButton.setOnClickListener(new ExportAbilityClickListener(ManageExportAbility.this, 1));
        if (progressDialog != null) {
            if (!progressDialog.isShowing()) {
                // The dialog was created a few lines above and is not yet showing, so the loading
                // view is shown before the loader thread starts.
                showLoading();
            }
        }
        // Android rejects network requests on the main thread by default, so the load is started
        // on a separate thread while the dialog stays up.
        new Thread(new ExportAbilityLoader(ManageExportAbility.this, 1)).start();
    }

    public final void dismissProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    public final void showLoading() {
        // setContentView is called after show so that the custom layout replaces the default
        // progress content the dialog builds when it first shows.
        progressDialog.show();
        progressDialog.setContentView(R.layout.loding_layout);
        WindowUtils.applyBackground(0, progressDialog.getWindow());
    }

    /**
     * Does nothing unless status is exactly "YES", and the match is case-sensitive. A missing
     * AddTeamMemberList array throws and is only logged, which leaves the previous list and
     * adapter as they were.
     */
    public void parseTeamMembers(JSONObject JSON) {
        try {
            if (JSON != null) {
                String status = JSON.optString("status");
                if (status.equals("YES")) {
                    JSONArray membersArray = JSON.getJSONArray("AddTeamMemberList");
                    // The list is cleared before it is refilled. With an empty array it stays
                    // empty, and neither an adapter nor the warning banner is set.
                    teamMembers.clear();
                    if (membersArray.length() > 0) {
                        for (int i = 0; i < membersArray.length(); i++) {
                            JSONObject childJSON = membersArray.getJSONObject(i);
                            currentMember = new TeamMember();
                            // The entry whose created_timestamp equals the current user id is the
                            // user's own entry. It is not listed and only sets canManageAll.
                            if (childJSON.optString("created_timestamp").equalsIgnoreCase(AppUtils.userId)) {
                                // opt returns the raw value, so only a string "0" matches and a
                                // numeric 0 gives false. A missing reportsTo makes equals throw,
                                // which ends parsing in the catch.
                                canManageAll = childJSON.opt("reportsTo").equals("0");
                            } else {
                                currentMember.userId = childJSON.optString("created_timestamp");
                                currentMember.exportAllowed = childJSON.optString("export_allowed");
                                childJSON.optString("reportsTo");
                                // Missing names become empty strings, so a member with only
                                // first_name "Ann" is shown as "Ann " with a trailing space.
                                currentMember.displayName = childJSON.optString("first_name") + " " + childJSON.optString("last_name");
                                teamMembers.add(currentMember);
                            }
                        }
                        if (teamMembers.size() > 0) {
                            // The adapter wraps this same teamMembers list, so checkbox changes
                            // edit the objects this activity holds.
                            adapter = new TeamMemberAdapter(ManageExportAbility.this, teamMembers);
                            teamListView.setAdapter(adapter);
                            if (canManageAll) {
                                noteView.setVisibility(View.GONE);
                            } else {
                                noteView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Reached when every entry was the user's own, for example a list that
                            // holds only that one entry.
                            MessageBanner.show(ManageExportAbility.this, getResources().getString(R.string.no_team_member_found),
                                    "WARNING", Gravity.BOTTOM, 5000, null);
                        }
                    }
                }
            }
        } catch (Exception e) {
            ErrorLogger.log("Error in get Lead list Parsing : ", e, System.out);
        }
    }

    /**
     * Each getView inflates a fresh row without reusing convertView. The row's checkbox carries
     * its TeamMember as a tag, so onClick can tell which member changed.
     */
    public class TeamMemberAdapter extends ArrayAdapter<TeamMember> implements View.OnClickListener {
        public Context context;
        public final ArrayList<TeamMember> members;

        public TeamMemberAdapter(final Context context, final ArrayList<TeamMember> strings) {
            super(context, 0, strings);
            this.context = context;
            final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.members = strings;
        }


        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        @SuppressLint({"ViewHolder", "InflateParams"})
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            TeamMember team = getItem(position);
            String displayName = getItem(position).displayName;
            View rowView = LayoutInflater.from(context).inflate(R.layout.row_export_ability, null);
            TextView memberNameText = (TextView) rowView.findViewById(R.id.txtLeadName);
            CheckBox exportAllowedCheckBox = (CheckBox) rowView.findViewById(R.id.chforUnshared);
            exportAllowedCheckBox.setTag(team);
            memberNameText.setText(displayName);
            // members marked "-1" can only be changed by a top-level user
            if (canManageAll) {
                exportAllowedCheckBox.setEnabled(true);
            } else {
                // Without full rights, a member whose value is "-1" gets a disabled checkbox.
                // Members with "0", "1" or "" stay editable.
                if (!members.get(position).exportAllowed.equals("-1")) {
                    exportAllowedCheckBox.setEnabled(true);
                } else {
                    exportAllowedCheckBox.setEnabled(false);
                }
            }
            // Only "1" is shown as checked; "-1", "0" and "" all appear unchecked.
            if (!members.get(position).exportAllowed.equals("1")) {
                exportAllowedCheckBox.setChecked(false);
            } else {
                exportAllowedCheckBox.setChecked(true);
            }

            // The adapter itself handles the click on the same checkbox found above.
            rowView.findViewById(R.id.chforUnshared).setOnClickListener(this);
            return rowView;
        }

        @Override
        public void onClick(View v) {
            // The checkbox has already toggled by the time onClick runs, so isChecked gives the
            // new state.
            TeamMember item = (TeamMember) v.getTag();
            String exportStatus = "0";
            if (((CheckBox) v).isChecked()) {
                System.out.println("Check");
                exportStatus = "1";
            } else {
                System.out.println("UN Check");
                exportStatus = "0";
            }
            if (selectedUserIds.contains(item.userId)) {
                selectedUserIds.remove(item.userId);
            } else {
                selectedUserIds.add(item.userId);
            }
            // Overwrites the member's stored value. A "-1" member therefore becomes "1" or "0"
            // after one click, and buildExportJson sends that new value.
            item.exportAllowed = exportStatus;

        }

        /**
         * Walks every member, not only selectedUserIds, and maps any value other than "1" or "-1"
         * to "0"; for example "" becomes "0". The result has the form
         * {"userDetailArr":[{"user_id":...,"allowed_export":...}]}, or is an empty string if
         * building fails.
         */
        public String buildExportJson() {
            String jsonString = "";
            try {
                JSONArray jArray = new JSONArray();
                JSONObject jObject = null;
                for (int i = 0; i < members.size(); i++) {
                    jObject = new JSONObject();
                    jObject.put("user_id", members.get(i).userId);
                    if (members.get(i).exportAllowed.equals("1")) {
                        jObject.put("allowed_export", "1");
                    } else if (members.get(i).exportAllowed.equals("-1")) {
                        jObject.put("allowed_export", "-1");
                    } else {
                        jObject.put("allowed_export", "0");
                    }
                    jArray.put(jObject);
                }
                JSONObject allObj = new JSONObject();
                allObj.put("userDetailArr", jArray);
                System.out.println("All Obj : " + allObj.toString());
                jsonString = allObj.toString();

            } catch (Exception e) {
                ErrorLogger.log("error in getCheck data : ", e, System.out);
            }
            return jsonString;
        }
    }

    public void fetchTeamMembers() {
        try {
            postParams = new ArrayList<NameValuePair>();
            // Falls back to getCurrentUserId when the static id is null or empty, and caches the
            // result in AppUtils.userId for later calls.
            if (AppUtils.userId != null && !AppUtils.userId.equals("")) {
                postParams.add(new BasicNameValuePair("userId", AppUtils.userId));
            } else {
                AppUtils.userId = appUtils.getCurrentUserId();
                postParams.add(new BasicNameValuePair("userId", appUtils.getCurrentUserId()));
            }

            postParams.add(new BasicNameValuePair("hierarchy_type", "0"));
            System.out.println("PostParameter : " + postParams);
            if (appUtils.isNetworkAvailable()) {
                JsonHttpClient jsonHttpClient = new JsonHttpClient();
                postParams.toString();
                response = jsonHttpClient.makeHttpRequest("https://www.company.example/api/getAddTeamMemberList.php", postParams, "user");
                // Narrows response to the AddTeamMember object. Any exception, including one from
                // this lookup, is swallowed in the catch below.
                response = response.getJSONObject("AddTeamMember");
            }
        } catch (Exception e) {
            e.toString();
        }
    }

    public boolean updateExportAbility(String where_value) {
        // This local variable shadows the response field, so the field is left untouched here.
        JSONObject response = null;
        try {
            if (appUtils.isNetworkAvailable()) {
                // where_value is posted unchanged as the request body value.
                String resultString = appUtils.webClient.postUrlEncoded("https://www.company.example/api/updateExportAbility.php", "updateExportAbility", where_value);
                response = new JSONObject(resultString);
                response.toString();
                response = response.optJSONObject("updateExportAbility");
            }
        } catch (Exception e) {
            e.toString();
        }
        // Returns false when offline, on any exception, when the updateExportAbility object is
        // missing, or when status is not exactly "YES".
        return (response != null && response.optString("status").equals("YES"));
    }

    /**
     * Only the OK button is offered and back cannot close
     * the dialog; type is handed to the OK listener.
     */
    public void showPopup(String title, String message, String type) {
        // Any failure while building or showing the dialog is swallowed, so nothing appears.
        try {
            Dialog dialog = new Dialog(this, R.style.dialog);
            dialog.setContentView(R.layout.popup);
            dialog.setCancelable(false);
            Button cancelButton = (Button) dialog.findViewById(R.id.btnCancel);

            Button buttonOk = (Button) dialog.findViewById(R.id.btnOk);
            TextView textMessage = (TextView) dialog.findViewById(R.id.txtMessage);
            TextView textTitle = (TextView) dialog.findViewById(R.id.txtTitle);

            textMessage.setText(message);
            textTitle.setText(title);
            // Centres the dialog and sizes it to its content.
            WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
            attributes.gravity = Gravity.CENTER;
            attributes.width = WindowManager.LayoutParams.WRAP_CONTENT;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(attributes);
            dialog.show();
            // Hidden after show; GONE also removes the button's space from the layout.
            cancelButton.setVisibility(View.GONE);
            buttonOk.setOnClickListener(new DialogOkClickListener(ManageExportAbility.this, type, dialog));
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * One row of the list. exportAllowed holds the text code read in parseTeamMembers, and because
     * every field starts as an empty string, the equals checks in the adapter never see null.
     * toString gives the display name.
     */
    public static class TeamMember {

        public String userId = "";
        public String displayName = "";
        public String exportAllowed = "";


        @Override
        public String toString() {
            return displayName;
        }
    }

    @Override
    public void onTrimMemory(int level) {
        // Only delegates to the superclass; this screen releases nothing itself.
        super.onTrimMemory(level);

    }

}
