/*
 * Shows the terms screen with a back button and opens UserManualDetail at the section tied to
 * whichever terms button was clicked.
 */
package com.selvotor.mobileapps.mleadsenterprise;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.core.content.ContextCompat;

public class TermsAndConditions extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.termsandconditions);
		Window window = getWindow();
		// These two window flags let setStatusBarColor paint the status bar.
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_primary1));

		Button btnBack = (Button) findViewById(R.id.imgTopBackButton);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
				
	}

	/**
	 * Maps each terms button id to a fixed section number and opens that section. An id not listed
	 * falls through the switch and opens nothing.
	 */
	public void onClick(View v){

		try {
			switch (v.getId()) {
			case R.id.btnIntroduction:
				openManualSection(100);
	           break;
			case R.id.btnTermsProductClaims:
				openManualSection(65);
	           break;
			case R.id.btnTermsMLeadsService:
				openManualSection(61);
	           break;
			case R.id.btnTermsLincensedApplication:
				openManualSection(59);
	           break;
			case R.id.btnTermsUseofMLeads:
				openManualSection(69);
	           break;
			case R.id.btnTermsConfidentiality:
				openManualSection(53);
	           break;
			case R.id.btnTermsUserAccount:
				openManualSection(70);
	           break;
			case R.id.btnTermsIntellectualProperty:
				openManualSection(56);
	           break;
			case R.id.btnTermsIntellectualPropertyRights:
				openManualSection(57);
	           break;
			case R.id.btnTermsParties:
				openManualSection(63);
	           break;
			}
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The activity finishes on back, and the key is still passed to super, so super's handling
		// and return value apply.
		if (keyCode == KeyEvent.KEYCODE_BACK)//KEYCODE_BACK
		{
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

	
	public void openManualSection(int sectionNumber)
	{
		Intent in = new Intent(TermsAndConditions.this, UserManualDetail.class);
		// The section number is the only data sent, as the int extra "Type".
		in.putExtra("Type", sectionNumber);
		startActivity(in);
	}
}
