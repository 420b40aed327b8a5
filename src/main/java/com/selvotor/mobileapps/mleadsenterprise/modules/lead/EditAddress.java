/*
 * Edits the street, city, state, country and zip of a lead's address. onCreate fills each field
 * from the matching static in AppConstants, and the save button writes all five back to those
 * statics before finishing. No result intent is set, so the statics are the only way the values
 * leave this screen. The top back button and the system back key finish without saving, so any
 * typed edits are dropped.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.lead;

import crash.CrashHandler;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selvotor.mobileapps.mleadsenterprise.R;

import ne.StringUtils;

import ee.AppConstants;

public class EditAddress extends Activity{
	
	public Button saveButton;
	public EditText streetField, cityField,stateField,countryField,zipField;
	public TextView titleTextView;

	@Override
	public void onBackPressed() {
		// Leaves without writing the fields back, so typed changes are lost.
		finish();
		super.onBackPressed();
	}
	
	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		this.setContentView(R.layout.addressleads);
		Window window = this.getWindow();

		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.setStatusBarColor(androidx.core.content.ContextCompat.getColor(this, R.color.color_primary1));

		saveButton = (Button) findViewById(R.id.SaveButton);
		streetField= (EditText) findViewById(R.id.edtStreet);
		cityField= (EditText) findViewById(R.id.edtCity);
		stateField= (EditText) findViewById(R.id.edtState);
		countryField= (EditText) findViewById(R.id.edtCountry);
		zipField= (EditText) findViewById(R.id.edtZip);
		titleTextView= (TextView) findViewById(R.id.textView2);
		String addressMode= EditLeadActivity.revenuePeriods;
		// Each field shows its stored value, or is set blank when StringUtils.isEmpty reports the
		// stored value as empty.
		if(!StringUtils.isEmpty(AppConstants.addressStreet))
			streetField.setText(AppConstants.addressStreet);
		else
			streetField.setText("");
		if(!StringUtils.isEmpty(AppConstants.addressCity))
			cityField.setText(AppConstants.addressCity);
		else
			cityField.setText("");
		if(!StringUtils.isEmpty(AppConstants.addressState))
			stateField.setText(AppConstants.addressState);
		else
			stateField.setText("");
		if(!StringUtils.isEmpty(AppConstants.addressCountry))
			countryField.setText(AppConstants.addressCountry);
		else
			countryField.setText("");
		if(!StringUtils.isEmpty(AppConstants.addressZip))
			zipField.setText(AppConstants.addressZip);
		else
			zipField.setText("");
		
		// Finishes on the first touch event, normally the press itself, without saving. Returning
		// false leaves the event unconsumed.
		findViewById(R.id.imgTopBackButton).setOnTouchListener(new View.OnTouchListener() {		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
				
				try {
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}

				return false;
			}
		});
	
		saveButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
			
				// All five values are copied exactly as typed, with no checks, so an empty field
				// stores an empty string.
				AppConstants.addressZip = zipField.getText().toString();
				AppConstants.addressCity= cityField.getText().toString();
				
				AppConstants.addressCountry = countryField.getText().toString();
				AppConstants.addressState = stateField.getText().toString();
				AppConstants.addressStreet = streetField.getText().toString();
				EditAddress.this.finish();
			}
		});
}
}
