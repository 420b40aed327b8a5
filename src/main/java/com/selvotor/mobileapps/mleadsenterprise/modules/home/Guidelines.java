/*
 * Shows the usage guidelines screen. Its controls and back navigation depend on the static
 * AppConstants.previousScreen, which is always compared case-insensitively. When that value is
 * "Settings", the tutorial checkbox and the continue button are hidden, leaving the settings
 * button. Any other value shows both. onCreate also copies the "Leads" sample file through the
 * application object. Back press maps "Event", "Group", "Leads" and "Settings" to their screens;
 * for any other value nothing is started and this screen stays open.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.home;

import crash.CrashHandler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.event.ViewEvent;
import com.selvotor.mobileapps.mleadsenterprise.modules.groups.ViewGroup;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.SearchClass;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import de.CheckedChangeListener;

import ee.AppConstants;

import java.util.ArrayList;

import se.GuidelinesClickListener;

public class Guidelines extends Activity {

    private ArrayList<Object> previousScreenValueArray = new ArrayList<Object>();


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installed for the whole process, so uncaught exceptions from any thread reach this
        // handler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(Guidelines.this));
        setContentView(R.layout.guidelines);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int defaultFlag = 0;
        // Clearing only FLAG_TRANSLUCENT_STATUS lets the colour set on the next line take effect.
        window.clearFlags(defaultFlag | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_primary1));
        final AppUtils appUtils = (AppUtils) getApplication();
        // Makes this activity the context stored on the shared application object for AppUtils
        // code that reads it.
        appUtils.context = Guidelines.this;
        appUtils.getApplicationContext();
        ProgressDialog progressDialog = new ProgressDialog(Guidelines.this);
        progressDialog.setCancelable(false);
        final Button continueButton = (Button) findViewById(R.id.btncontinue);
        final Button settingsButton = (Button) findViewById(R.id.btnSettings);
        final CheckBox checkboxTutorial = (CheckBox) findViewById(R.id.checkboxTutorial);
        TextView txtview1 = (TextView) findViewById(R.id.textTitle);
        TextView txtview2 = (TextView) findViewById(R.id.textDetail);
        TextView txtview3 = (TextView) findViewById(R.id.textDetail2);
        TextView txtview4 = (TextView) findViewById(R.id.textDetail3);
        TextView txtview5 = (TextView) findViewById(R.id.textDetail4);
        TextView txtview6 = (TextView) findViewById(R.id.textDetail5);
        TextView txtview7 = (TextView) findViewById(R.id.textDetail6);
        TextView txtview8 = (TextView) findViewById(R.id.textDetail7);
        TextView txtview9 = (TextView) findViewById(R.id.textDetail8);

        // When opened from Settings, the tutorial checkbox is hidden. Its change listener is still
        // attached below, but the checkbox cannot be toggled while it is gone.
        if (AppConstants.previousScreen.equalsIgnoreCase("Settings")) {
            checkboxTutorial.setVisibility(View.GONE);
        } else {
            checkboxTutorial.setVisibility(View.VISIBLE);
        }

        checkboxTutorial.setOnCheckedChangeListener(new CheckedChangeListener(Guidelines.this));

        // Both buttons use one listener class, and the code 0 or 1 tells each instance which
        // button it serves.
        settingsButton.setOnClickListener(new GuidelinesClickListener(Guidelines.this, 0));
        // Continue is hidden in the same case as the checkbox, so a screen opened from Settings
        // offers only the settings button.
        if (AppConstants.previousScreen.equalsIgnoreCase("Settings")) {
            continueButton.setVisibility(View.GONE);
        } else {
            continueButton.setVisibility(View.VISIBLE);
        }
        // Called synchronously from onCreate, so the copy repeats every time the activity is
        // created, including recreations after rotation. It runs before the continue listener is
        // attached.
        appUtils.copySampleFile("Leads");
        continueButton.setOnClickListener(new GuidelinesClickListener(Guidelines.this, 1));
    }

    @Override
    public void onBackPressed() {
        // Any exception while building or starting the target intent is caught and printed, so a
        // back press does not crash this screen.
        try {
            Intent intent;

            // The Event, Group and Leads branches start their screen with NEW_TASK and CLEAR_TOP
            // but leave this activity in place. Only the Settings branch finishes it first.
            if (AppConstants.previousScreen.equalsIgnoreCase("Event")) {
                intent = new Intent(
                        Guidelines.this,
                        ViewEvent.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else if (AppConstants.previousScreen.equalsIgnoreCase("Group")) {
                intent = new Intent(
                        Guidelines.this,
                        ViewGroup.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else if (AppConstants.previousScreen.equalsIgnoreCase("Leads")) {
                intent = new Intent(
                        Guidelines.this,
                        SearchClass.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else if (AppConstants.previousScreen.equalsIgnoreCase("Settings")) {
                intent = new Intent(
                        Guidelines.this,
                        Settings.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // finish only schedules this activity's destruction, so the startActivity call
                // that follows still launches Settings.
                finish();
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
