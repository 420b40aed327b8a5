/*
 * Shows the screen that sends the user to manage their leads on the website: onCreate styles the
 * header, sets the status bar colour and attaches ManageLeadsClickListener to two buttons,
 * distinguished by the codes 0 and 1. EncryptedLoginTask posts the last login's user name and
 * hashed password and receives an encrypted token. It then opens AppUtils.leadListUrl with that
 * token in a browser, or shows MANAGE_LEADS_ERROR when no token comes back. The task's
 * onPreExecute creates the progress dialog that onPostExecute dismisses, so it has to be started
 * through execute().
 */
package com.selvotor.mobileapps.mleadsenterprise;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.selvotor.mobileapps.mleadsenterprise.modules.home.Settings;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import callbacks.ManageLeadsClickListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Activity to handle redirection to the web page for managing a user's leads
 */
public class ManageLeadsOnWeb extends Activity {

    /**
     * Code handed to ManageLeadsClickListener for the top back button; the site button passes 1
     * instead, so the shared listener can tell the two apart.
     */
    public static final int DEFAULT_CODE = 0;

    /**
     * Assigned in onCreate; onCreateOptionsMenu and EncryptedLoginTask read it, so both rely on
     * onCreate having run first.
     */
    public AppUtils appUtils = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myleadsonweb);

        // Prevent the layout from being hidden by the status bar
        Window window = getWindow();

// clear FLAG_TRANSLUCENT_STATUS flag:
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // setStatusBarColor only takes effect when the window draws system bar backgrounds and the
        // status bar is not translucent, which is why both flag changes come before the colour
        // call.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

// finally change the color
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_primary1));
        // set status bar color ends

        appUtils = (AppUtils) getApplication();
        // Makes this activity the shared application object's current context; any other activity
        // that sets this field replaces it.
        appUtils.context = this;
        appUtils.getApplicationContext();

        final Button menuHomeButton = (Button) findViewById(R.id.imgTopBackButton);
        final Button leadListWebButton = (Button) findViewById(R.id.btnSite);

        final TextView header = (TextView) findViewById(R.id.txt_title);
        final TextView textViewLeadsOnWeb = (TextView) findViewById(R.id.txtMLeadonWeb);

        appUtils.applyBoldFont(header);
        appUtils.applyRegularFont(textViewLeadsOnWeb);


        // Set the click listeners
        menuHomeButton.setOnClickListener(new ManageLeadsClickListener(ManageLeadsOnWeb.this, DEFAULT_CODE));
        leadListWebButton.setOnClickListener(new ManageLeadsClickListener(ManageLeadsOnWeb.this, 1));
    } // End onCreate()

    @Override
    public void onBackPressed() {
        // CLEAR_TOP removes any activities above an existing Settings instance, and finish() drops
        // this screen so back does not return to it.
        final Intent intent = new Intent(ManageLeadsOnWeb.this, Settings.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        finish();
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        return appUtils.setupMenu(menu);
    }

    /**
     * Being an inner class, the task keeps a reference to the activity so it can build intents,
     * toasts and the dialog.
     */
    @SuppressLint("StaticFieldLeak")
    public class EncryptedLoginTask extends AsyncTask<Void, Void, String> {

        /**
         * Created in onPreExecute and dismissed in onPostExecute; it is null until onPreExecute
         * has run.
         */
        public ProgressDialog progressDialog;

        @Override
        public String doInBackground(final Void... params) {
            try {
                final List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
                // Credentials come from LoginActivity's static fields, so they are those of the
                // most recent login; the password is sent through AppUtils.sha512Hex.
                nameValuePair.add(new BasicNameValuePair("userName", LoginActivity.lastUserName));
                nameValuePair.add(new BasicNameValuePair("password", AppUtils.sha512Hex(LoginActivity.lastPassword)));


                // When offline no request is made and the empty result leads to the error toast.
                if (appUtils.isNetworkAvailable()) {

                    final String baseUrl = "https://www.portal.example/api/9.7.22/getEncryptedUsernamePassword.php";
                    final String webdata = appUtils.webClient.postJson(baseUrl, "encryptedUserNamePassword",
                            nameValuePair);
                    final JSONObject jsonObj = new JSONObject(webdata);
                    // equals is case-sensitive, so only "YES" yields the token; "yes" or a missing
                    // status (optString gives "") returns "".
                    if (jsonObj.optString("status").equals("YES")) {
                        return jsonObj.optString("encryption");
                    } else {
                        return "";
                    }


                } else {
                    return "";
                }
            } catch (final Exception e) {
                e.printStackTrace();
                // Every failure path returns "", never null, so onPostExecute can compare the
                // result without a null check.
                return "";
            }
        }

        @Override
        public void onPostExecute(final String encrypt) {
            super.onPostExecute(encrypt);
            // Dismissed before branching so the dialog closes on both success and failure.
            progressDialog.dismiss();
            if (!encrypt.equalsIgnoreCase("")) {
                final Intent signUpIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(AppUtils.leadListUrl + "?enc=" + encrypt));
                final Bundle extras = new Bundle();
                extras.putBoolean("new_window", true);
                signUpIntent.putExtras(extras);
                startActivity(signUpIntent);
            } else {
                Toast.makeText(ManageLeadsOnWeb.this,
                        ManageLeadsOnWeb.this.getResources().getString(R.string.MANAGE_LEADS_ERROR),
                        Toast.LENGTH_LONG).show();
            }

        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ManageLeadsOnWeb.this);
            progressDialog.setTitle(ManageLeadsOnWeb.this.getResources().getString(R.string.app_name));
            progressDialog
                    .setMessage(ManageLeadsOnWeb.this.getResources().getString(R.string.app_loading));
            // Not cancelable, so the dialog stays up until onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

    }
}
