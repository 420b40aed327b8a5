/*
 * Menu of team-management actions in which each tile plays a bounce animation and opens a screen,
 * three of them through AnimatedNavListener with indexes 0, 1 and 2. The hierarchy tile's label
 * depends on AppConstants.hierarchy. updateHierarchy posts a new hierarchy value and, on success,
 * queues HierarchyUpdateTask on the UI thread; whatever the outcome, it then closes the progress
 * dialog if it is showing. showMessageDialog builds a centered confirmation dialog whose OK button
 * passes the value on to DialogOkClickListener.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.home;

import crash.CrashHandler;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.addteammember.AddTeamMember;
import com.selvotor.mobileapps.mleadsenterprise.modules.reset.password.ResetPasswordActivity;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import de.DialogDismissListener;

import ee.AppConstants;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import m4.BackClickListener;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import se.AnimatedNavListener;
import se.DialogOkClickListener;
import se.HierarchyUpdateTask;

public class TeamManagement extends Activity {

    public FrameLayout resetPasswordLayout,
            exportAbilityLayout,
            addMemberLayout,
            memberManagementLayout,
            hierarchyLayout;

    public Button backButton;

    public TextView hierarchyText;
    public ProgressDialog progressDialog;
    public static final int DEFAULT_LEVEL = 0;

    public AppUtils app = null;

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        this.setContentView(R.layout.team_management);
        Window window = getWindow();

        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        window.setStatusBarColor(ContextCompat
                .getColor(this, R.color.color_primary1));
        backButton = findViewById(R.id.team_BackButton);

        app = (AppUtils) this.getApplication();
        app.context = (Activity) this;

        app.getApplicationContext();
        // Created here but not shown in this class; updateHierarchy only dismisses it if something
        // else has shown it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        resetPasswordLayout = findViewById(R.id.btnResetpassword);

        exportAbilityLayout = findViewById(R.id.btnManageExportAbility);

        addMemberLayout = findViewById(R.id.btnAddTeamMember);

        memberManagementLayout = findViewById(R.id.btnTeamMemberManagement);

        hierarchyLayout = findViewById(R.id.btnTeamHierarchy);

        hierarchyText = findViewById(R.id.txt_TeamHierarchy);

        // "0" selects the three-level label; any other value selects the entire-hierarchy label.
        if (AppConstants.hierarchy.equalsIgnoreCase("0")) {
            hierarchyText.setText(getResources().getString(
                    R.string.set_teammember_3_level_hierarchy));
        } else {
            hierarchyText.setText(getResources().getString(
                    R.string.set_teammember_entire_hierarchy));
        }

        // Each tile loads its own Animation instance from the same bounce resource.
        Animation resetAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce);

        resetPasswordLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                resetPasswordLayout.startAnimation(resetAnimation);

                Intent intent = new Intent(TeamManagement.this,
                        ResetPasswordActivity.class);
                startActivity(intent);

            }
        });

        Animation exportAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce);

        exportAbilityLayout.setOnClickListener(new AnimatedNavListener(this, exportAnimation,0));

        Animation addMemding = AnimationUtils.loadAnimation(this, R.anim.bounce);

        addMemberLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                addMemberLayout.startAnimation(addMemding);

                // An expired subscription shows an alert instead of opening AddTeamMember.
                if (AppUtils.subscriptionExpired) {
                    app.showAlertDialog(getResources().getString(R.string.app_name),
                            getResources().getString(R.string.subscription_expire_msg));
                } else {
                    Intent intent = new Intent(TeamManagement.this,
                            AddTeamMember.class);
                    // If AddTeamMember is already in the task, the activities above it are cleared
                    // and it is brought forward instead of a second copy being stacked.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }

            }
        });

        Animation memberManagement = AnimationUtils.loadAnimation(this, R.anim.bounce);

        memberManagementLayout.setOnClickListener(new AnimatedNavListener(this, memberManagement,1));

        Animation hierarchyAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce);

        hierarchyLayout.setOnClickListener(new AnimatedNavListener(this, hierarchyAnimation, 2));

        backButton.setOnClickListener(new BackClickListener(this));
    }

    /**
     * Blocking network call, so it belongs on a background thread; runOnUiThread then moves the
     * success update to the UI thread. Returns true only when updateUser.status equals "YES"
     * exactly, which is case-sensitive. Offline, a null response gives false, and a reply without
     * updateUser throws inside the try and also gives false.
     */
    public boolean updateHierarchy(String hierarchy) {

        boolean status = false;
        try {
            ArrayList<NameValuePair> requestParams = new ArrayList<NameValuePair>();

            requestParams.add(new BasicNameValuePair("flag", "hierarchy"));

            requestParams
                    .add(new BasicNameValuePair("user_id", AppUtils.userId));
            requestParams.add(new BasicNameValuePair("createdTimeStamp",
                    AppUtils.userId));
            requestParams.add(new BasicNameValuePair("hierarchy", hierarchy));

            JSONObject jResponse = null;

            if (app.isNetworkAvailable()) {
                jResponse = new JSONObject(app.webClient.postJson("https://www.app-backend.example/api/updateUser.php", "updateUser",
                        requestParams));
            }

            System.out.println("Response : " + jResponse);

            if (jResponse != null) {

                if (jResponse.optJSONObject("updateUser").optString("status")
                        .equals("YES")) {
                    status = true;
                    // Queued on the UI thread only on success, with the new hierarchy value and
                    // mode 1.
                    this.runOnUiThread(new HierarchyUpdateTask(this, hierarchy,1));

                } else {
                    status = false;
                    System.out.println("fail");
                }

            }
        } catch (Exception e) {
            e.toString();
            status = false;
        }
        // Runs on every path, success, failure or exception, so the dialog never stays up after
        // the call returns.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        return status;
    }

    /**
     * Non-cancelable dialog sized to its content and centered. The title and message are set from
     * the arguments, and OK forwards value to DialogOkClickListener while Cancel closes the dialog
     * through DialogDismissListener with 19.
     */
    public void showMessageDialog(String title, String message, String value) {
        try {
            final Dialog dialog = new Dialog(TeamManagement.this,
                    R.style.dialog);
            dialog.setContentView(R.layout.addattachment);
            dialog.setCancelable(false);
            Button btnCancel = (Button) dialog
                    .findViewById(R.id.btnCancel);
            Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
            TextView txtMessage = (TextView) dialog
                    .findViewById(R.id.txtMessage);
            TextView lblBody = (TextView) dialog
                    .findViewById(R.id.txtTitle);

            app.applyRegularFont(lblBody);
            app.applyRegularFont(txtMessage);
            txtMessage.setText(message);
            lblBody.setText(title);
            // Window attributes are changed after the layout is set and applied before show(), so
            // the dialog first appears centered at wrap-content size.
            WindowManager.LayoutParams wmlp = dialog.getWindow()
                    .getAttributes();
            wmlp.gravity = Gravity.CENTER;
            wmlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(wmlp);
            dialog.show();

            btnOk.setOnClickListener(new DialogOkClickListener(this, dialog, value));
            btnCancel.setOnClickListener(new DialogDismissListener(dialog, 19));

        } catch (Exception e) {
            e.toString();
        }

    }

}
