/*
 * Lets the user type a short message and send it as a notification for AppConstants.eventId on
 * behalf of AppUtils.userId. A text watcher shows how many of 60 characters remain. The send
 * button calls sendEvent, which validates the text, uses the sending flag to block a second send,
 * shows a progress dialog and runs sendNotification on a worker thread. The result is posted to
 * the main-thread handler, which reports success through appUtils.showDialogThenFinish or reports
 * failure, then clears sending and closes the dialog. Lifting a touch on the back view sets
 * RESULT_OK and finishes.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.event;

import crash.CrashHandler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import de.WindowUtils;

import ee.AppConstants;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Showalertnote extends Activity {
    public EditText messageEditText;
    public Button sendButton;
    public TextView countLabel;
    public ProgressDialog progressDialog;
    public AppUtils appUtils = null;
    public Handler handler = null;
    public boolean sending = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
            setContentView(R.layout.showalertnote);
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            handler = new Handler();
            ///for getting context of activity
            appUtils = (AppUtils) getApplication();
            appUtils.context = this;
            appUtils.getApplicationContext();
            sendButton = (Button) findViewById(R.id.SendButton);
            sendButton.setVisibility(View.VISIBLE);
            TextView prevalertuser = (TextView) findViewById(R.id.textView1);
            TextView eventname = (TextView) findViewById(R.id.textview2);
            TextView MessageName = (TextView) findViewById(R.id.MessageNote);
            countLabel = (TextView) findViewById(R.id.lblCount);
            TextView showalerttitle = (TextView) findViewById(R.id.MessageTitleTextView);
            messageEditText = (EditText) findViewById(R.id.NotesmessageEditText);
            messageEditText.addTextChangedListener(new TextWatcher() {

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The counter is 60 minus the current length, so 45 typed characters show
                    // "15", and 62 would show "-2" if the field allows that many.
                    countLabel.setText(String.valueOf(60 - messageEditText.getText().toString().length()));
                }

                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                public void afterTextChanged(Editable s) {

                }
            });

            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendEvent(v);
                }
            });
            final View backButton2 = findViewById(R.id.imgTopBackButton);
            backButton2.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        // Only ACTION_UP finishes the activity; returning false leaves the touch
                        // unconsumed for any other handling.
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            setResult(RESULT_OK);
                            finish();
                        }
                        return false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false, after focusing the field and alerting, only when the trimmed text is empty,
     * so a message of only spaces is rejected. A null field or an exception yields true.
     */
    public boolean validateNote() {
        try {
            if (messageEditText != null) {
                String alertmsg = messageEditText.getText().toString().trim();
                if (alertmsg.equals("") || alertmsg.trim() == null) {
                    messageEditText.requestFocus();
                    appUtils.showAlertDialog(getString(R.string.app_name), getString(R.string.AddShowAlertNameHint));
                    return false;
                }
            }

        } catch (Exception e) {
            e.toString();
        }
        return true;
    }

    /**
     * A blocking network call that sends the message untrimmed. It returns true only when the
     * reply's "sendNotification" object has status "YES"; it returns false when offline, on any
     * other status or on any exception.
     */
    public boolean sendNotification() {
        boolean ret = false;
        try {
            String alertMsg = messageEditText.getText().toString();
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("msg", alertMsg));
            nameValuePairs.add(new BasicNameValuePair("eventId", AppConstants.eventId));
            AppUtils.currentTimeSeconds();
            nameValuePairs.add(new BasicNameValuePair("userId", AppUtils.userId));
            if (appUtils.isNetworkAvailable()) {
                String aRet = appUtils.webClient.postJson("https://www.backend.example/MLeads9.7.22/sendNotification.php", "sendNotification", nameValuePairs);
                JSONObject resultObject = new JSONObject(aRet).optJSONObject("sendNotification");
                if (resultObject != null) {
                    if (resultObject.optString("status").equals("YES")) {
                        return true;
                    } else {
                        if (appUtils.isNetworkAvailable() && resultObject.optString("error") != null && !resultObject.optString("error").equals("")) {
                            resultObject.optString("error");
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.toString();
        }
        return ret;
    }

    /**
     * Creates, shows and returns a new loading dialog; the field and the caller's assignment then
     * point to the same dialog.
     */
    public final ProgressDialog showProgress() {
        progressDialog = new ProgressDialog(Showalertnote.this);
        progressDialog = new ProgressDialog(Showalertnote.this);
        progressDialog.setCancelable(false);
        progressDialog.show();
        progressDialog.setContentView(R.layout.loding_layout);
        WindowUtils.applyBackground(0, progressDialog.getWindow());
        return progressDialog;
    }

    /**
     * Static helper; the checks make it a no-op when no dialog exists or it is already closed.
     */
    public static void dismissProgress(Showalertnote showalertnote) {
        if ((showalertnote.progressDialog != null) && showalertnote.progressDialog.isShowing()) {
            showalertnote.progressDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {

        try {
            super.onDestroy();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendEvent(View v) {
        try {

                // Validation runs first, then the flag blocks repeat taps while a send is in
                // flight; the flag is set and cleared on the main thread.
                if (validateNote() && !sending) {
                    sending = true;
                    progressDialog = showProgress();
                    Thread newthread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Looper.prepare();

                                // Held in a final local so that the posted runnable can capture
                                // the result of the network call.
                                final boolean sent = sendNotification();

                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            if (sent) {
                                                appUtils.showDialogThenFinish( getResources().getString(R.string.app_name), getResources().getString(R.string.SendAlertSuccessMsg),Showalertnote.this);
                                            } else {
                                                appUtils.showAlertDialog(getResources().getString(R.string.app_name), getResources().getString(R.string.SendAlertFailMsg));
                                            }


                                        } catch (Exception e) {
                                            e.toString();
                                        } finally {
                                            // Clearing the flag in finally re-enables sending even
                                            // when showing the result dialog throws.
                                            sending = false;
                                            Showalertnote.dismissProgress(Showalertnote.this);
                                        }
                                    }
                                });

                            } catch (Exception e) {
                                e.toString();
                            }

                        }
                    });
                    newthread.start();
                }

        } catch (Exception e) {
            e.toString();
        }
    }
}
