/*
 * Fills five disabled address fields from the lead's static values in viewpage, and closes on any
 * touch of the back button. It also installs CrashHandler as the process-wide handler for uncaught
 * exceptions.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.lead;

import crash.CrashHandler;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.selvotor.mobileapps.mleadsenterprise.R;

import androidx.core.content.ContextCompat;

/**
 * Read-only view of the lead's address, taken from the static fields of viewpage at
 * creation time.
 */
public class ViewLeadAddress extends Activity {

    public TextView streetView, cityView, stateView, countryView, zipView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default uncaught-exception handler is global to the process, so this replaces any
        // handler set before, and each new instance installs a fresh one.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        this.setContentView(R.layout.viewleadaddress);

        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_primary1));

        this.streetView = this.findViewById(R.id.edtStreet);
        this.cityView = this.findViewById(R.id.edtCity);
        this.stateView = this.findViewById(R.id.edtState);
        this.countryView = this.findViewById(R.id.edtCountry);
        this.zipView = this.findViewById(R.id.edtZip);
        // Disabled views take no input, so their text only changes through the setText calls
        // below.
        this.streetView.setEnabled(false);
        this.cityView.setEnabled(false);
        this.stateView.setEnabled(false);
        this.countryView.setEnabled(false);
        this.zipView.setEnabled(false);
        String city = viewpage.leadCity;
        String country = viewpage.leadCountry;
        String state = viewpage.leadState;
        String street = viewpage.leadStreet;
        String zip = viewpage.leadZip;
        if (city == null && city == "") {
            this.cityView.setText("");
        } else {
            this.cityView.setText(city);
        }

        if (country == null && country == "") {
            this.countryView.setText("");
        } else {
            this.countryView.setText(country);
        }

        if (state == null && state == "") {
            this.stateView.setText("");
        } else {
            this.stateView.setText(state);
        }

        if (street == null && street == "") {
            this.streetView.setText("");
        } else {
            this.streetView.setText(street);
        }

        if (zip == null && zip == "") {
            this.zipView.setText("");
        } else {
            this.zipView.setText(zip);
        }

        // finish runs on any touch event, the first press included, rather than on a completed
        // click; returning false leaves the event unconsumed.
        this.findViewById(R.id.imgTopBackButton).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                try {
                    ViewLeadAddress.this.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return false;
            }
        });
    }
}
