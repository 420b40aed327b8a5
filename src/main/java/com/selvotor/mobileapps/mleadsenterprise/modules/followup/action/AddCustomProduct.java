/*
 * Adds a user-named custom product, first to the server when online and then always to the local
 * database. onCreate reuses the follow-up action layout, relabels its header and hint, and
 * setupViews binds the text field and the back touch handler. addFollowupAction validates the
 * input, uses the saving flag to block overlapping saves, runs saveProduct on a new thread, and
 * posts the outcome back through uiHandler to show a toast and open CustomProducts, or an alert.
 * saveProduct flags the local record 'O' after a server "YES" and 'N' otherwise. Back key, back
 * press and the top bar all finish this screen and start CustomProducts with NEW_TASK and
 * CLEAR_TOP.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.followup.action;

import crash.CrashHandler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputLayout;
import androidx.core.content.ContextCompat;
import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import de.WindowUtils;

import ee.AppConstants;
import data.CustomProductRecord;

import database.DatabaseHelper;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AddCustomProduct extends Activity {

    /**
     * Created by showProgress and removed by dismissProgress or onDestroy.
     */
    public ProgressDialog dialog;

    public EditText FollowUpActionEditText = null;

    /**
     * Set by saveProduct from a server error or exception text and appended to the failure alert.
     * It is not cleared between attempts.
     */
    public String errormesssage="";
    /**
     * Created in onCreate on the main thread, so runnables posted from the worker run on the main
     * thread.
     */
    public Handler uiHandler = null;

    /**
     * Set on the main thread before the worker starts and cleared only in the posted runnable's
     * finally block. If the worker throws before posting, it stays true and later taps get the
     * wait toast.
     */
    public boolean saving = false;

    public AppUtils appState = null;

    public DatabaseHelper m_Db = null;
    /**
     * Written by the worker before it posts, and read inside the posted runnable.
     */
    public boolean saveSucceeded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        setContentView(R.layout.add_followup_action);
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_primary1));
        // Any failure here is swallowed. If setupViews does not run, FollowUpActionEditText stays
        // null and validateInput passes without checking a name.
        try {
            appState = ((AppUtils) this.getApplication());
            appState.context = this;
            appState.getApplicationContext();
            m_Db = new DatabaseHelper(this);
            uiHandler = new Handler();
            TextView txtHeader = (TextView) findViewById(R.id.textView1);
            // The shared layout's header and hint are overridden so the follow-up action screen
            // reads as a product form.
            txtHeader.setText(getResources().getString(R.string.add_custom_product));
            TextInputLayout mCustomProductTextInputLayout=(TextInputLayout)findViewById(R.id.textfield);
            mCustomProductTextInputLayout.setHint("Product*");
            setupViews();

        } catch (Exception e) {
            e.toString();
        }
    }


    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
            // Dismissing here keeps a showing dialog from outliving the activity's window.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Takes a View parameter and starts the asynchronous save flow. Nothing happens when
     * validateInput fails, and a tap during a running save only shows a wait message.
     */
    public void addFollowupAction(View view) {
        try {
            if (validateInput()) {
                if (!saving) {
                    saving = true;
                    showProgress();
                    Thread thread = new Thread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                // The name is trimmed before saving, so "  Pen " is stored as
                                // "Pen".
                                saveSucceeded = saveProduct(FollowUpActionEditText
                                        .getText().toString().trim());
                                Looper.prepare();
                                // Toasts, dialogs and finish must run on the main thread, so the
                                // outcome is posted to uiHandler.
                                uiHandler.post(new Runnable() {
                                    public void run() {
                                        try {
                                            // Both branches react to saveSucceeded the same way: a
                                            // success toast and CustomProducts, or an alert with
                                            // the entered name followed by errormesssage.
                                            if (appState.isNetworkAvailable()) {
                                                if (saveSucceeded) {
                                                    Toast.makeText(
                                                            getBaseContext(),
                                                            getResources()
                                                                    .getString(
                                                                            R.string.add_Custom_Products_success),
                                                            Toast.LENGTH_LONG)
                                                            .show();
                                                    finish();
                                                    appState.startActivityInNewTask(CustomProducts.class);
                                                } else {
                                                    appState.showAlertDialog(
                                                            getResources()
                                                                    .getString(
                                                                            R.string.app_name),
                                                            getResources()
                                                                    .getString(
                                                                            R.string.add_Custom_Products_failure,
                                                                            FollowUpActionEditText
                                                                                    .getText()
                                                                                    .toString())+" "+errormesssage);
                                                }
                                            } else {
                                                if (saveSucceeded) {
                                                    Toast.makeText(
                                                            getBaseContext(),
                                                            getResources()
                                                                    .getString(
                                                                            R.string.add_Custom_Products_success),
                                                            Toast.LENGTH_LONG)
                                                            .show();
                                                    finish();
                                                    appState.startActivityInNewTask(CustomProducts.class);
                                                } else {
                                                    appState.showAlertDialog(
                                                            getResources()
                                                                    .getString(
                                                                            R.string.app_name),
                                                            getResources()
                                                                    .getString(
                                                                            R.string.add_Custom_Products_failure,
                                                                            FollowUpActionEditText
                                                                                    .getText()
                                                                                    .toString())+" "+errormesssage);
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.toString();
                                        } finally {
                                            // Runs even if the UI code above throws, so the
                                            // spinner closes and a new save is allowed.
                                            saving = false;
                                            dismissProgress(AddCustomProduct.this);
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                e.toString();
                            }
                        }
                    });
                    thread.start();

                } else {
                    Toast.makeText(this, getString(R.string.wait_while_save_message),
                            Toast.LENGTH_LONG).show();
                }
            }

        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * validates the data in the fields and displays the error if any
     *
     * @return true if valid else false
     */
    public boolean validateInput() {
        try {
            if (FollowUpActionEditText != null) {
                // The check trims the text, so a name of only spaces is rejected. The
                // special-character check below uses the untrimmed text.
                if (FollowUpActionEditText.getText().toString().trim().equals("") || FollowUpActionEditText.getText().toString()==null) {
                    FollowUpActionEditText.requestFocus();
                    appState.showAlertDialog(getString(R.string.app_name),getString(R.string.AddCustomProductsHint));
                    return false;
                } else if (!AppUtils.lacksSpaceBeforeQuote(FollowUpActionEditText.getText()
                        .toString())) {
                    FollowUpActionEditText.requestFocus();
                    appState.showAlertDialog(getString(R.string.app_name),
                            getString(R.string.no_special_char));
                    return false;
                }
            }

        } catch (Exception e) {
            e.toString();
        }
        // Also returned when the field is null or a check throws.
        return true;

    }

    public void setupViews() {

        try {
            // The offline dialog appears only while AppConstants.offlineMessageShown is false.
            // Setting the flag right after means later calls here skip the dialog.
            if (!appState.isNetworkAvailable()) {
                if (!AppConstants.offlineMessageShown) {
                    appState.showErrorDialog(AppUtils.noInternetMessage);
                    AppConstants.offlineMessageShown = true;
                }
            }
            View top_bar = findViewById(R.id.imgTopBackButton);
            top_bar.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        // Only ACTION_UP navigates. Down, move, cancel and outside events are
                        // ignored.
                        int action = event.getAction();
                        switch (action) {
                            case MotionEvent.ACTION_DOWN:
                                break;
                            case MotionEvent.ACTION_MOVE:
                                break;
                            case MotionEvent.ACTION_CANCEL:
                                break;
                            case MotionEvent.ACTION_OUTSIDE:
                                break;
                            case MotionEvent.ACTION_UP:
                                finish();
                                Intent intent = new Intent(AddCustomProduct.this,
                                        CustomProducts.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                break;
                        }

                    } catch (Exception e) {e.toString();}
                    // Returning false leaves each touch event to the view's own handling.
                    return false;
                }
            });

            // Bound last, so an exception in the steps above leaves the field null.
            FollowUpActionEditText = (EditText) findViewById(R.id.FollowUpActionEditText);

        } catch (Exception e) {
            e.toString();
        }

    }
    public boolean saveProduct(String productName) {
        boolean result = false;
        try {
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("userId", AppUtils.userId));
            params.add(new BasicNameValuePair("product", productName));
            long time = AppUtils.currentTimeSeconds();
            // Creation time is the current seconds value, and the update timestamp is sent as 0.
            params.add(new BasicNameValuePair("createdTimeStamp",
                    "" + time));
            params.add(new BasicNameValuePair("updatedTimeStamp",
                    "" + 0));

            // Records whether the server accepted the product, so the local row's flag below can
            // follow it.
            boolean synced = false;
            if (appState.isNetworkAvailable()) {
                // This inner try lets a network or JSON failure fall through to the local insert,
                // with the exception text kept in errormesssage.
                try {
                String response = appState.webClient.postJson(
                        "https://www.crmserver.example/api/getAddProduct.php", "getAddProduct", params);
                JSONObject jObj = new JSONObject(response);
                // The server's result object is read under the "addFollowUpAction" key.
                JSONObject json = jObj.optJSONObject("addFollowUpAction");
                if (json != null) {
                    if (json.optString("status").equals("YES")) {
                        result = true;
                        synced = true;
                    } else if (json.optString("error") != null
                            && !json.optString("error").equals("")) {
                       errormesssage = json.optString("error");
                    }
                }
                } catch (Exception e) {
                    errormesssage = e.toString();
                }
            }
            // The 'O' flag is used only when the server accepted the product above; otherwise the
            // record is kept as 'N'.
            if (synced) {
                this.m_Db.open();
                CustomProductRecord newData = new CustomProductRecord(time+"",
                        AppUtils.userId, productName,  'O', time, 0L);

                // Either branch returns true when the local insert succeeds. For example, a server
                // error "X" sets errormesssage to "X", stores an 'N' row, and the caller still
                // shows the success toast.
                if (this.m_Db.insertCustomProduct(newData) > -1)
                    result = true;
            } else {
                this.m_Db.open();
                CustomProductRecord newData = new CustomProductRecord(time+"",
                        AppUtils.userId, productName, 'N', time, 0L);

                if (this.m_Db.insertCustomProduct(newData) > -1)
                    result = true;
            }

        } catch (Exception e) {e.toString();}
        finally {
            // Runs on every path, including when open or the insert throws.
            this.m_Db.close();
        }
        return result;
    }

    public final ProgressDialog showProgress() {
        dialog = new ProgressDialog(AddCustomProduct.this);
        dialog = new ProgressDialog(AddCustomProduct.this);
        // Not cancelable, so only dismissProgress or onDestroy removes it.
        dialog.setCancelable(false);
        dialog.show();
        dialog.setContentView(R.layout.loding_layout);
        WindowUtils.applyBackground(0, dialog.getWindow());
        return dialog;
    }

    /**
     * Does nothing without a showing dialog, so calls from both the save flow and onDestroy are
     * harmless.
     */
    public static void dismissProgress(AddCustomProduct sync) {
        if (sync.dialog != null && sync.dialog.isShowing()) {
            sync.dialog.dismiss();
        }
    }

    // Back navigation is handled by the touch listener set in setupViews
    public void goBack(View v) {
    }
    @Override
    public void onBackPressed() {
        // Uses the same destination and flags as the key handler and the top-bar touch. CLEAR_TOP
        // removes any activities above an existing CustomProducts in the task.
        finish();
        Intent intent = new Intent(AddCustomProduct.this,
                CustomProducts.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is shown only when appState.setupMenu returns true.
        return appState.setupMenu(menu);
    }

    /**
     * The back key opens the product list here and consumes the event, so the default handling
     * does not run for it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            Intent intent = new Intent(this, CustomProducts.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }
}
