/*
 * Lets the user type a feedback subject and message and sends them to a server endpoint as form
 * parameters, together with the current user id. onCreate registers a crash handler and colours
 * the status bar. It also points the shared application object at this activity and hands the back
 * and save buttons to one listener class, told apart by the codes 0 and 1. sendFeedback does the
 * network post, reads the reply's status and reports the outcome both as a toast and as its return
 * value. Pressing back always returns to the Settings screen.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.home;

import crash.CrashHandler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import se.FeedBackClickListener;

public class FeedBack extends Activity {

    public EditText subjectEdit = null;
    public EditText messageEdit = null;
    public String feedbackSubject = "";
    public String feedbackBody = "";
    public AppUtils appUtils = null;
    public Handler handler = null;
    public Button saveButton;
    public ProgressDialog progressDialog;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is installed for the whole process, so an uncaught exception on any thread,
        // not only on this screen, goes to it.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(FeedBack.this));
        setContentView(R.layout.feedback);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int defaultFlag = 0;
        // defaultFlag is 0, so this clears only FLAG_TRANSLUCENT_STATUS. While the translucent
        // flag is set, setStatusBarColor on the next line has no effect.
        window.clearFlags(defaultFlag | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_primary1));
        handler = new Handler();
        appUtils = (AppUtils) getApplication();
        // The application object is shared by all screens, so this activity becomes the context
        // seen by any AppUtils code that reads this field, until another screen overwrites it.
        appUtils.context = FeedBack.this;
        appUtils.getApplicationContext();
        progressDialog = new ProgressDialog(FeedBack.this);
        // The user cannot dismiss the dialog; it is closed through dismissProgress.
        progressDialog.setCancelable(false);
        appUtils = (AppUtils) getApplication();
        appUtils.context = FeedBack.this;
        appUtils.getApplicationContext();
        subjectEdit = (EditText) findViewById(R.id.edtxt_feedback_subject);
        messageEdit = (EditText) findViewById(R.id.edtxt_feedback_message);

        saveButton = (Button) findViewById(R.id.SaveButton);
        TextView textTitle = findViewById(R.id.txt_title);
        TextView textInfo = findViewById(R.id.txt_info);

        Button imgTopBackButton = (Button) findViewById(R.id.imgTopBackButton);
        imgTopBackButton.setOnClickListener(new FeedBackClickListener(FeedBack.this, 0));
        saveButton.setOnClickListener(new FeedBackClickListener(FeedBack.this, 1));
    }

    /**
     * Checks for null and for isShowing, so it can be called whether or not the dialog was ever
     * created or shown.
     */
    public final void dismissProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Returns true only when the server answers status "YES" in any letter case. A missing
     * "EmailSent" object makes the status lookup throw, which shows the failure toast and returns false.
     */
    public boolean sendFeedback(String subject, String body) {
        try {
            ArrayList<NameValuePair> postParams;
            String userId = "";
            userId = AppUtils.userId;

            postParams = new ArrayList<NameValuePair>();

            postParams.add(new BasicNameValuePair("userId", AppUtils.userId));
            postParams.add(new BasicNameValuePair("subject", subject));
            postParams.add(new BasicNameValuePair("body", body));
            postParams.toString();
            // With no network nothing is posted: the shared no-internet message is shown in an
            // error dialog and false is returned, with no toast.
            if (appUtils.isNetworkAvailable()) {
                String response = appUtils.webClient.postJson("https://www.company.example/api/FeedbackEmailSent.php", "message", postParams);

                // A reply that is not valid JSON throws here and ends in the catch below, which
                // shows the failure toast.
                JSONObject jsonObject = new JSONObject(response);
                JSONObject jsonObjectinside = jsonObject.optJSONObject("EmailSent");
                // optString returns an empty string when status is absent, and an empty string
                // fails the comparison and leads to the failure toast.
                String status_email = jsonObjectinside.optString("status");
                if (!status_email.equalsIgnoreCase("YES")) {
                    Toast.makeText(FeedBack.this, getResources().getString(R.string.email_failure), Toast.LENGTH_LONG).show();
                    return false;
                }
            } else {
                String userMessage = AppUtils.noInternetMessage;
                appUtils.showErrorDialog(userMessage);
                return false;
            }
        } catch (Exception e) {

            e.getMessage();
            // The toast has its own try, so if showing it throws, for example on a thread without
            // a Looper, the method still returns false instead of propagating.
            try {
                Toast.makeText(FeedBack.this, getResources().getString(R.string.email_failure), Toast.LENGTH_LONG).show();
            } catch (Exception toastError) {
                toastError.getMessage();
            }
            return false;
        }
        // Reached only when the status matched. A failure to show the success toast is ignored and
        // true is still returned.
        try {
            Toast.makeText(FeedBack.this, getResources().getString(R.string.email_success), Toast.LENGTH_LONG).show();

        } catch (Exception e) {
            e.getMessage();

        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the default back behaviour is replaced: this activity finishes
        // and Settings starts with CLEAR_TOP, which removes any activities above an existing
        // Settings in the task.
        Intent SetIntent = new Intent(FeedBack.this, Settings.class);
        SetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        finish();
        startActivity(SetIntent);
    }
}
