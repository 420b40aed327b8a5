/*
 * Lets the user view and edit four social profile links: Facebook, LinkedIn, Twitter and WhatsApp.
 * onCreate shows a non-cancelable loader and starts a SocialLinkTaskRunnable on a new thread, and
 * the back and save buttons share one SocialLinkClickListener class. loadProfile fills userInfo
 * from the server's user detail when online, or from the local database otherwise. saveProfile
 * copies the fields into userInfo and either posts them to the server and then updates the local
 * database, or updates the local database alone when offline. userInfo is the state both methods
 * share, and saveProfile does nothing until loadProfile has filled it.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.myprofile;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.selvotor.mobileapps.mleadsenterprise.LoginActivity;
import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import de.WindowUtils;

import ee.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import androidx.appcompat.app.AppCompatActivity;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import validation.ValidationUtils;

import profile.SocialLinkClickListener;
import profile.SocialLinkTaskRunnable;

import input.EditTextReader;

import ee.AppConstants;

import androidx.core.content.ContextCompat;

import database.DatabaseHelper;

public class My_new_social_link_info extends AppCompatActivity {

    /**
     * Passed to SocialLinkTaskRunnable when onCreate starts the background work.
     */
    public static final int DEFAULT_VALUE = 0;
    public DatabaseHelper localDatabase;
    public AppUtils appUtils = null;
    public UserInfo userInfo;
    public EditText facebookInput, linkedinInput, twitterInput, whatsappInput;
    /**
     * Searched by findLeadTypePosition; every entry must hold an "id" that parses as an int.
     */
    public ArrayList<HashMap<String, String>> typeList = new ArrayList<HashMap<String, String>>();
    public ProgressDialog loadingDialog;
    /**
     * Created in onCreate, so it is null before the activity is created.
     */
    public Handler handler;

    @SuppressLint("MissingInflatedId")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_new_social_link_info);
        // set status bar color
        Window window = My_new_social_link_info.this.getWindow();
        {
            // Needed, together with clearing the translucent flag, for the status bar color to
            // apply.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(ContextCompat.getColor(My_new_social_link_info.this, R.color.color_primary1));

        appUtils = (AppUtils) getApplication();
        appUtils.context = My_new_social_link_info.this;
        appUtils.getApplicationContext();

        // Created here, but loadProfile and saveProfile call open() themselves before each use.
        localDatabase = new DatabaseHelper(My_new_social_link_info.this);

        facebookInput = (EditText) findViewById(R.id.link12);
        linkedinInput = (EditText) findViewById(R.id.link13);
        twitterInput = (EditText) findViewById(R.id.link14);
        whatsappInput = (EditText) findViewById(R.id.link15);

        Button backPageButton = (Button) findViewById(R.id.BackButton2652);
        Button saveBtnTop = (Button) findViewById(R.id.saveBtnTop2);
        handler = new Handler();
        // The loader cannot be cancelled by the user, so it stays until dismissLoader is called.
        showLoader();
        new Thread(new SocialLinkTaskRunnable(this, DEFAULT_VALUE)).start();

        // The integer tells the shared listener which button fired: 0 for back, 1 for save.
        backPageButton.setOnClickListener(new SocialLinkClickListener(this, 0));

        saveBtnTop.setOnClickListener(new SocialLinkClickListener(this, 1));
    }

    /**
     * Returns "YES" on success, the server's error text on rejection, "Not Valid" when the
     * Facebook field is empty, and null when the local save fails. Only the Facebook field is
     * checked; the other links may be blank. If userInfo was not loaded, nothing is saved and
     * null is returned.
     */
    public final String saveProfile() throws JSONException {
        String status = null;
        if (userInfo == null) {
            return status;
        }
        if (userInfo != null) {
            // The fields are copied before any check, so both the online and offline save paths
            // write the current text to the local database.
            userInfo.facebookProfile = EditTextReader.readText(facebookInput);
            userInfo.linkedinProfile = EditTextReader.readText(linkedinInput);
            userInfo.twitterProfile = EditTextReader.readText(twitterInput);
            userInfo.whatsappProfile = EditTextReader.readText(whatsappInput);
        }

        if (appUtils.isNetworkAvailable()) {
            if (!ValidationUtils.textEquals(facebookInput, "")) {

                String facebook = facebookInput.getText().toString();
                String linkedin = linkedinInput.getText().toString();
                String twitter = twitterInput.getText().toString();
                String whatsapp = whatsappInput.getText().toString();

                String defaultLeadType = "0";

                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("user_id", AppUtils.userId));
                params.add(new BasicNameValuePair("facebookprofile", EditTextReader.readText(facebookInput)));
                params.add(new BasicNameValuePair("linkdinprofile", EditTextReader.readText(linkedinInput)));
                params.add(new BasicNameValuePair("twitterprofile", EditTextReader.readText(twitterInput)));
                params.add(new BasicNameValuePair("whatsupprofile", EditTextReader.readText(whatsappInput)));
                // default_lead_type is always sent as "0", createdTimeStamp keeps the loaded
                // value, and updatedTimeStamp is the current time in milliseconds.
                params.add(new BasicNameValuePair("default_lead_type", defaultLeadType));
                params.add(new BasicNameValuePair("updatedTimeStamp", String.valueOf(System.currentTimeMillis())));
                params.add(new BasicNameValuePair("createdTimeStamp", String.valueOf(userInfo.createdTimeStamp)));

                params.toString();
                String response = appUtils.webClient.postJson("https://www.app-backend.example/api9.7.22/updateUser.php", "updateUser", params);

                JSONObject json = new JSONObject(response);
                json.toString();
                JSONObject updateUser = json.optJSONObject("updateUser");
                // The local database is updated only after the server reports "YES"; if that local
                // update fails, status stays null even though the server saved.
                if (updateUser.optString("status").equals("YES")) {
                    localDatabase.open();
                    if (localDatabase.updateUser(userInfo)) {
                        status = "YES";
                    }
                    AppConstants.defaultLeadType = 0;
                } else {
                    // optString returns an empty string when the server sends no "error" key.
                    String error = updateUser.optString("error");
                    status = error;
                }
            } else {
                status = "Not Valid";
            }
        } else {
            // Offline, the links are written only to the local database.
            if (!ValidationUtils.textEquals(facebookInput, "")) {
                localDatabase.open();
                if (localDatabase.updateUser(userInfo) != false) {
                    AppConstants.defaultLeadType = 0;
                    status = "YES";
                }
            } else {
                status = "Not Valid";
            }

        }
        return status;
    }

    public void loadProfile() {
        try {
            JSONObject json = null;

            // With an empty userId it opens the login screen and finishes, json stays null, the
            // parse below throws, and the catch sets userInfo to null.
            if (AppUtils.userId.equalsIgnoreCase("")) {
                Intent userIntent = new Intent(this, LoginActivity.class);
                startActivity(userIntent);
                finish();
            } else {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("userId", AppUtils.userId));

                if (appUtils.isNetworkAvailable()) {
                    String response = appUtils.webClient.postJson("https://www.app-backend.example/api9.7.22/getUserDetail.php", "userDetail", params);
                    json = new JSONObject(response);
                } else {
                    localDatabase.open();
                    String response = localDatabase.getUserDetail(AppUtils.userId);
                    json = new JSONObject(response);

                }
            }

            if (appUtils.isNetworkAvailable()) {
                // getString and getLong throw on a missing key, ending the fill; the online branch
                // also reads currency_id, which the offline branch does not.
                JSONObject userDetail = json.optJSONObject("userDetail");
                if (userDetail != null) {
                    userInfo = new UserInfo();
                    JSONObject userInfoArr = userDetail.optJSONObject("userInfoArr");
                    // getString and getLong throw on a missing key, which stops the fill with
                    // userInfo only partly set; the catch below discards the partial userInfo.
                    userInfo.userId = userInfoArr.getString("userId");
                    userInfo.userName = userInfoArr.getString("userName");
                    userInfo.createdTimeStamp = userInfoArr.getLong("createdTimeStamp");
                    userInfo.updatedTimeStamp = userInfoArr.getLong("updatedTimeStamp");
                    userInfo.currencyId = userInfoArr.getString("currency_id");

                    userInfo.defaultLeadType = userInfoArr.optInt("default_lead_type");
                    int leadTypeSelectedPosition = findLeadTypePosition(userInfoArr.optInt("default_lead_type"));

                    userInfo.facebookProfile = userInfoArr.getString("facebookprofile");
                    userInfo.whatsappProfile = userInfoArr.getString("whatsupprofile");
                    userInfo.linkedinProfile = userInfoArr.getString("linkdinprofile");
                    userInfo.twitterProfile = userInfoArr.getString("twitterprofile");
                    AppConstants.eventOrganizerType = userInfoArr.getString("event_organizer_type");

                }
            } else {

                // Offline parse of the JSON from the local database, expecting the same
                // userDetail/userInfoArr layout as the server response.
                JSONObject userDetail = json.optJSONObject("userDetail");
                if (userDetail != null) {
                    userInfo = new UserInfo();
                    JSONObject userInfoArr = userDetail.optJSONObject("userInfoArr");
                    userInfo.userId = userInfoArr.getString("userId");
                    userInfo.userName = userInfoArr.getString("userName");
                    userInfo.createdTimeStamp = userInfoArr.getLong("createdTimeStamp");
                    userInfo.updatedTimeStamp = userInfoArr.getLong("updatedTimeStamp");

                    userInfo.defaultLeadType = userInfoArr.optInt("default_lead_type");

                    userInfo.facebookProfile = userInfoArr.getString("facebookprofile");
                    userInfo.whatsappProfile = userInfoArr.getString("whatsupprofile");
                    userInfo.linkedinProfile = userInfoArr.getString("linkdinprofile");
                    userInfo.twitterProfile = userInfoArr.getString("twitterprofile");
                    String eventOrganizerType = userInfoArr.getString("event_organizer_type");
                    AppConstants.eventOrganizerType = userInfoArr.getString("event_organizer_type");

                }

            }


        } catch (Exception e) {
            String s = e.toString();
            // Any failure leaves userInfo null, so a later saveProfile returns null without
            // saving.
            userInfo = null;
        } finally {
            // Runs on every path, including the online one, which never opened the database.
            if (localDatabase != null)
                localDatabase.close();
        }
    }


    /**
     * Linear search that returns the index of the first entry whose id equals leadType; with ids
     * "3" and "5", 5 gives 1, while 7 or an empty list gives 0, the same as a match at index 0. A
     * non-numeric id throws NumberFormatException.
     */
    public int findLeadTypePosition(int leadType) {

        int position = 0;
        for (int i = 0; i < typeList.size(); i++) {
            HashMap<String, String> entry = typeList.get(i);
            int tmpLeadType = Integer.parseInt(entry.get("id"));
            if (leadType == tmpLeadType) {
                position = i;
                break;
            }

        }
        return position;
    }

    /**
     * Does nothing when no dialog exists yet or the current one is already hidden.
     */
    public final void dismissLoader() {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    public final void showLoader() {
        // Each call replaces the field with a new dialog; setContentView runs after show() to swap
        // in loding_layout.
        loadingDialog = new ProgressDialog(this);
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        loadingDialog.setContentView(R.layout.loding_layout);
        WindowUtils.applyBackground(0, loadingDialog.getWindow());
    }


    @Override
    public void onBackPressed() {
        // Finishes the activity directly instead of relying on the default back handling.
        finish();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Menu contents come from the shared appUtils, which onCreate has already set.
        return appUtils.setupMenu(menu);
    }

}
