/*
 * Shows a follow-up action list screen and lets full-access users add, edit and delete entries.
 * onCreate binds the views, wires the button and strip listeners, and hides the add and delete
 * controls for other user types. Each onResume clears the list, shows a modal loading dialog and
 * starts a LoadActionsRunnable on a new thread. loadActionList fills actionListJson from a web
 * service when the network is up and from the local database otherwise. addActionRow inflates one
 * row per action and hands that action's data to the row's focus and touch listeners, while
 * showConfirmDialog builds a yes/no popup for a given action and user.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.followup.action;

import crash.CrashHandler;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.view.Gravity;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.Settings;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import ui.ActionStripTouchListener;
import de.DialogDismissListener;

import ee.AppConstants;

import database.DatabaseHelper;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import me.ConfirmClickListener;

import oe.ButtonClickListener;
import oe.LoadActionsRunnable;
import oe.RowFocusListener;
import oe.RowTouchListener;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class FollowupActionsListActivity extends Activity
{
    public static final int NO_FLAG = 0;
    public Button addActionButton;
    public ProgressDialog progressDialog;
    public Handler handler = null;
    public AppUtils appUtils = null;
    public DatabaseHelper dbHelper = null;
    public LinearLayout actionListLayout = null;
    public LayoutInflater layoutInflater = null;
    public ImageView deleteActionButton = null;
    public ImageView editActionButton = null;
    public LinearLayout actionStripLayout = null;
    public String selectedActionId = null;
    public String selectedActionName = null;
    public String selectedUserId = null;
    public String searchText = "";
    public JSONObject actionListJson = null;
    public JSONObject actionDetailJson = null;
    public JSONArray actionArray = null;
    public JSONArray rowArray = null;
    /**
     * Starts at -1, which is never a valid child index of actionListLayout.
     */
    public int selectedIndex = -1;

    @SuppressLint({"InflateParams", "WrongConstant", "ClickableViewAccessibility"})
    public void addActionRow(String actionCode, String actionId, String actionName, int index, String userId) {
        try {
            this.dbHelper.open();
            // Counts the current user's followup_action rows whose sync_status is anything but D;
            // it filters on the static AppUtils.userId, not on the userId argument.
            Cursor cursor = this.dbHelper.database.rawQuery("select id from followup_action where user_id = ? and sync_status <> ?",
                    new String[]{AppUtils.userId, "D"});
            cursor.getCount();
            cursor.close();
            RelativeLayout rowLayout = null;
            if (this.layoutInflater != null) {
                // Inflated with a null parent, so the row receives its layout parameters when
                // addView attaches it below.
                rowLayout = (RelativeLayout) this.layoutInflater.inflate(R.layout.followup_action_list_row_new, null);
                TextView actionNameView = (TextView) rowLayout.findViewById(R.id.ActionNameTextView);
                if (actionNameView != null) {
                    actionNameView.setText(actionName);
                }
                // The tag carries the action id, so code holding only the row view can tell which
                // action it belongs to.
                rowLayout.setTag(actionId);
                rowLayout.setFocusable(true);
                // Both listeners get the row's id, user, name, code and list index, so a focus or
                // touch already knows its action without a lookup.
                rowLayout.setOnFocusChangeListener(new RowFocusListener(this, actionId, userId, actionName, actionCode, index));
                rowLayout.setOnTouchListener(new RowTouchListener(this, actionId, userId, actionName, actionCode, index));
            }
            this.actionListLayout.addView(rowLayout);
        } catch (Exception ex) {
            ex.toString();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installed first so that failures later in setup are also routed to CrashHandler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        setContentView(R.layout.followup_action_list);
        Window window = getWindow();
        // Setting FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS and clearing
        // FLAG_TRANSLUCENT_STATUS are both required before setStatusBarColor takes
        // effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_primary1));
        try {
            // The cast requires the application object to be an AppUtils. If the cast fails, the
            // catch leaves appUtils and every view field after it null.
            this.appUtils = (AppUtils) getApplication();
            // Points the shared application context at this activity; onResume repeats this so it
            // follows whichever screen is in front.
            this.appUtils.context = this;
            this.appUtils.getApplicationContext();
            this.dbHelper = new DatabaseHelper(this);
            this.handler = new Handler();
            this.layoutInflater = getLayoutInflater();
            this.addActionButton = (Button) findViewById(R.id.AddFollowupActionButton);
            this.actionStripLayout = (LinearLayout) findViewById(R.id.ActionStripAbsoluteLayout);
            this.deleteActionButton = (ImageView) findViewById(R.id.DeleteFollowupActionImageView);
            this.editActionButton = (ImageView) findViewById(R.id.EditFollowupActionImageView);
            this.actionListLayout = (LinearLayout) findViewById(R.id.FollowupActionsListLinearLayout);
            TextView titleView = (TextView) findViewById(R.id.txt_title);
            // Must run after the lookups above, since it reads actionStripLayout,
            // deleteActionButton and editActionButton.
            initClickListeners();
            // Case-insensitive compare. Users whose type differs lose the add and delete controls
            // and see a different edit icon. INVISIBLE keeps their layout space, so the other
            // views do not shift.
            if (!AppUtils.fullAccessRole.equalsIgnoreCase(AppUtils.userType)) {
                this.addActionButton.setVisibility(View.INVISIBLE);
                this.editActionButton.setImageResource(R.drawable.neweightview);
                this.deleteActionButton.setVisibility(View.INVISIBLE);
            }
            // The integer distinguishes buttons sharing one listener class: 0 here, then 1 for
            // back, 2 for delete and 3 for edit in initClickListeners.
            this.addActionButton.setOnClickListener(new ButtonClickListener(this, 0));
        } catch (Exception ex) {
            ex.toString();
        }
    }

    @Override
    public void onResume() {
        this.appUtils.context = this;
        this.appUtils.getApplicationContext();
        // Removes the rows of the previous visit so that reloading on every resume does not append
        // a second copy of the list.
        this.actionListLayout.removeAllViews();
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss it; it stays up until hideProgressDialog is
        // called.
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
        // The custom layout is set after show because ProgressDialog installs its own content when
        // first shown, which would replace a layout set earlier.
        this.progressDialog.setContentView(R.layout.loding_layout);
        // A color value of 0 is fully transparent, so only the loading layout is drawn.
        this.progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Started after the dialog is showing, so the dialog covers the whole load.
        new Thread(new LoadActionsRunnable(this, 0)).start();
        if (!this.appUtils.isNetworkAvailable() && !AppConstants.noNetworkErrorShown) {
            // The offline message is shown only once
            this.appUtils.showErrorDialog(AppUtils.noInternetMessage);
            AppConstants.noNetworkErrorShown = true;
        }
        super.onResume();
    }

    /**
     * The null and isShowing checks make a call before onResume, or a second call after dismissal,
     * do nothing.
     */
    public final void hideProgressDialog() {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    /**
     * Posts the userId to the list endpoint when online, otherwise opens the database and parses
     * readData as JSON; either way the result replaces actionListJson.
     */
    public void loadActionList() {
        try {
            ArrayList<NameValuePair> postParameters = new ArrayList<>();
            postParameters.add(new BasicNameValuePair("userId", AppUtils.userId));
            if (this.appUtils.isNetworkAvailable()) {
                this.actionListJson = new JSONObject(this.appUtils.webClient.postJson("https://www.crm-host.example/app/getFollowUpActionList.php", "followUpActionList", postParameters));
            } else {
                this.dbHelper.open();
                this.actionListJson = new JSONObject(this.dbHelper.readData());
            }
        } catch (Exception e2) {
            // Any failure, including unparsable JSON, leaves the list showing only the no-action
            // label.
            this.appUtils.addTextView(R.string.NoFollowupActionFoundLabel, -16777216, 0, 0, this.actionListLayout, this);
            e2.toString();
        } finally {
            // Runs on both paths, including the online one where open was never called here.
            if (this.dbHelper != null) {
                this.dbHelper.close();
            }
        }
    }

    @SuppressLint({"ClickableViewAccessibility"})
    public void initClickListeners() {
        try {
            ((Button) findViewById(R.id.imgTopBackButton)).setOnClickListener(new ButtonClickListener(this, 1));
            // Touches on the action strip get their own listener, separate from the per-row
            // listeners set in addActionRow.
            this.actionStripLayout.setOnTouchListener(new ActionStripTouchListener(this));
            if (this.deleteActionButton != null) {
                this.deleteActionButton.setOnClickListener(new ButtonClickListener(this, 2));
            }
            if (this.editActionButton != null) {
                this.editActionButton.setOnClickListener(new ButtonClickListener(this, 3));
            }
        } catch (Exception ex) {
            ex.toString();
        }
    }

    /**
     * Gives every current row the same AppUtils.rowDrawable instance; with no rows or no layout it
     * does nothing.
     */
    public void resetRowBackgrounds() {
        try {
            if (this.actionListLayout != null && this.actionListLayout.getChildCount() > 0) {
                int rowCount = this.actionListLayout.getChildCount();
                for (int index = 0; index < rowCount; index++) {
                    this.actionListLayout.getChildAt(index).setBackgroundDrawable(AppUtils.rowDrawable);
                }
            }
        } catch (Exception ex) {
            ex.toString();
        }
    }

    /**
     * Builds a modal yes/no popup; Ok is tied to the given actionId and userId, so the
     * confirmation applies to that action only.
     */
    public void showConfirmDialog(String header, String message, String actionId, String userId) {
        try {
            Dialog dialog = new Dialog(this, R.style.dialog);
            dialog.setContentView(R.layout.popup);
            dialog.setCancelable(false);
            Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
            Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
            btnOk.setText(getString(R.string.YesButtonLabel));
            btnCancel.setText(getString(R.string.NoButtonLabel));
            TextView txtMessage = (TextView) dialog.findViewById(R.id.txtMessage);
            TextView txtHeading = (TextView) dialog.findViewById(R.id.txtTitle);
            txtMessage.setText(message);
            txtHeading.setText(header);
            // Centers the popup and sizes it to its content instead of the dialog style's default
            // size.
            WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
            wmlp.gravity = Gravity.CENTER;
            wmlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(wmlp);
            dialog.show();
            btnCancel.setOnClickListener(new DialogDismissListener(dialog, 7));
            // The listener receives the dialog as well, which gives it a handle to close the popup
            // after confirming.
            btnOk.setOnClickListener(new ConfirmClickListener(this, dialog, actionId, userId));
        } catch (Exception ex) {
            ex.toString();
        }
    }

    /**
     * The View parameter matches the signature Android needs for a layout onClick handler. It
     * opens Settings and finishes this screen so it is not left on the back stack.
     */
    public void goBack(View view) {
        try {
            startActivity(new Intent(this, Settings.class));
            finish();
        } catch (Exception ex) {
            ex.toString();
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes this activity; Settings is then started explicitly,
        // so back always lands there regardless of the earlier stack.
        super.onBackPressed();
        startActivity(new Intent(this, Settings.class));
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Menu contents and the return value both come from the shared AppUtils.
        return this.appUtils.setupMenu(menu);
    }

    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
        } catch (Exception ex) {
            ex.toString();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }
}
