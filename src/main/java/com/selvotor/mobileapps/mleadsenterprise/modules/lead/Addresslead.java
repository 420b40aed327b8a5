/*
 * Sets up a themed address form for the current lead, with its five fields prefilled from static
 * AppConstants values and with back navigation and saving left to listener objects that receive
 * this activity.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.lead;

import crash.CrashHandler;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selvotor.mobileapps.mleadsenterprise.R;

import clicks.SaveAddressClickListener;
import androidx.core.content.ContextCompat;
import ee.AppConstants;
import handlers.BackTouchListener;
import ne.StringUtils;

/**
 * Shows the current lead's address, taken from the shared AppConstants fields, in editable fields.
 * Nothing in this class reads the fields back; the save button is bound to SaveAddressClickListener.
 */
public class Addresslead extends Activity {
    public TextView titleView;
    public EditText streetEditText, cityEditText, stateEditText, countryEditText, zipEditText;
    public Button saveButton;
    public static final int defaultIndex = 0;


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the process-wide default uncaught-exception handler with one bound to this
        // activity.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        setContentView(R.layout.addressleads);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(ContextCompat.getColor(this,R.color.color_primary1));
        saveButton = findViewById(R.id.SaveButton);
        streetEditText = findViewById(R.id.edtStreet);
        cityEditText = findViewById(R.id.edtCity);
        stateEditText = findViewById(R.id.edtState);
        countryEditText = findViewById(R.id.edtCountry);
        zipEditText = findViewById(R.id.edtZip);
        titleView = findViewById(R.id.txt_title);
        // The font must be packaged in the app's assets. Otherwise createFromAsset throws and
        // onCreate fails before any field is filled.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "DroidSans-Bold.ttf");
        titleView.setTypeface(typeface);

        // Each field gets its AppConstants value when StringUtils.isEmpty reports it non-empty,
        // and an empty string otherwise. The same pattern repeats for all five fields.
        if (!StringUtils.isEmpty(AppConstants.leadStreet)) {
            streetEditText.setText(AppConstants.leadStreet);
        } else {
            streetEditText.setText("");
        }
        if (!StringUtils.isEmpty(AppConstants.leadCity)) {
            cityEditText.setText(AppConstants.leadCity);
        } else {
            cityEditText.setText("");
        }
        if (!StringUtils.isEmpty(AppConstants.leadState)) {
            stateEditText.setText(AppConstants.leadState);
        } else {
            stateEditText.setText("");
        }
        if (!StringUtils.isEmpty(AppConstants.leadCountry)) {
            countryEditText.setText(AppConstants.leadCountry);
        } else {
            countryEditText.setText("");
        }
        if (!StringUtils.isEmpty(AppConstants.leadZip)) {
            zipEditText.setText(AppConstants.leadZip);
        } else {
            zipEditText.setText("");
        }
        // Back is handled on touch rather than click, which is why ClickableViewAccessibility is
        // suppressed on onCreate.
        findViewById(R.id.imgTopBackButton).setOnTouchListener(new BackTouchListener(this));
        // The listener receives the activity, which gives it access to the five public EditText
        // fields above.
        saveButton.setOnClickListener(new SaveAddressClickListener(this));

    }


    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }
}
