/*
 * Builds the prompt in onCreate, wiring the checkbox to DontUpgradeCheckListener and all three
 * buttons to this activity's onClick. It also registers itself as the application's current
 * context on AppUtils. onClick chooses an ACTION_VIEW intent by button id and by the shared mode
 * code, or on Skip replaces this screen with LoginActivity.
 */
package com.selvotor.mobileapps.mleadsenterprise;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import helpers.DontUpgradeCheckListener;

/**
 * Upgrade and rating prompt with three buttons. The store listing depends on AppUtils.modeCode.
 */
public class UpgradeEnterprise extends Activity implements View.OnClickListener {
	/**
	 * Assigned only by the Skip branch of onClick.
	 */
	public Intent loginIntent;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upgrade_version);	
		CheckBox chkbox1=(CheckBox)findViewById(R.id.checkboxUpgrade);
		chkbox1.setOnCheckedChangeListener(new DontUpgradeCheckListener(this));
		Button butnRate=(Button)findViewById(R.id.butnRate);
		butnRate.setOnClickListener(this);
		Button butnNoThanks=(Button)findViewById(R.id.butnSkip);
		butnNoThanks.setOnClickListener(this);
		Button butnUpgrade=(Button)findViewById(R.id.butnUpgrade);
		butnUpgrade.setOnClickListener(this);
		TextView textTitle=(TextView)findViewById(R.id.textTitle);
		textTitle.setTypeface(null, Typeface.BOLD);
		
		AppUtils globalVariable = (AppUtils) getApplication();
		// Code that reads AppUtils.context will get this screen while it is open.
		globalVariable.context=this;
		globalVariable.getApplicationContext();
		Handler mHandler =new Handler();
		// Keeps the soft keyboard hidden whenever this window gains focus.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}


	public void onClick(View v) {
		Intent goToMarket = null;
        switch (v.getId()) {
        case R.id.butnUpgrade:
        	// The mode code is compared without regard to case, so "g" acts like "G", and any code
        	// other than the three listed falls through to the final branch.
        	if(AppUtils.modeCode.equalsIgnoreCase("G"))
        		goToMarket = new Intent(Intent.ACTION_VIEW,Uri.parse(""));
        	else if(AppUtils.modeCode.equalsIgnoreCase("A"))
        		goToMarket = new Intent(Intent.ACTION_VIEW,Uri.parse(""));
        	else if(AppUtils.modeCode.equalsIgnoreCase("S"))
        		goToMarket = new Intent(Intent.ACTION_VIEW,Uri.parse(""));
        	else
        		goToMarket = new Intent(Intent.ACTION_VIEW,Uri.parse(""));
        	
        	startActivity(goToMarket);
        	break;

        case R.id.butnRate:
        	// Each of the three known codes opens its own listing page; an unknown code reaches
        	// the else branch with its own URI.
        	if(AppUtils.modeCode.equalsIgnoreCase("G"))
        		goToMarket = new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=com.selvotor.mobileapps.mleadsenterprise"));
        	else if(AppUtils.modeCode.equalsIgnoreCase("A"))
        		goToMarket = new Intent(Intent.ACTION_VIEW,Uri.parse("http://www.amazon.com/Sample-Vendor-App/dp/B009RNXKDK"));
        	else if(AppUtils.modeCode.equalsIgnoreCase("S"))
        		goToMarket = new Intent(Intent.ACTION_VIEW,Uri.parse("http://apps.samsung.com/mercury/topApps/topAppsDetail.as?productId=000000802534"));
        	else
        		goToMarket = new Intent(Intent.ACTION_VIEW,Uri.parse(""));
        	
        	startActivity(goToMarket);
        	break;
        	
        case R.id.butnSkip:
        	loginIntent = new Intent(this,LoginActivity.class);
        	// Finishing before starting login removes the prompt from the back stack, so Back from
        	// login does not return here; finish only schedules destruction, so startActivity
        	// still works.
        	finish();
        	startActivity(loginIntent);
        	break;
        
        }
		
		
	}
}
