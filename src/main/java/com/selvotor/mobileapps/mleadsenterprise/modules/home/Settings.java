/*
 * Settings screen that shows one of two panels, system options or more info, and attaches a
 * SettingsClickListener to each entry, with an integer index that picks the action. Online-only
 * entries appear only when AppUtils.enabledFlag is set and the network is available. The
 * close-account row appears only on the free trial plan. onResume rebuilds a popup sized to its
 * content, and onPause dismisses it, so the two calls come in pairs. A result returning with the
 * subscription request code becomes a one-button dialog whose Ok listener receives 0 for failure
 * or 1 for success; back returns to HomeActivity.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.home;

import crash.CrashHandler;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import ee.AppConstants;

import database.DatabaseHelper;

import se.SettingsClickListener;

import uc.ResultDialogOkListener;

public class Settings extends Activity 
{
	public DatabaseHelper dataHelper;
	/**
	 * volatile, so a change written on one thread is seen at once by the others.
	 */
	public volatile boolean busy = false;
	public Handler handler = null;
	public AppUtils appUtils = null;
	public LinearLayout systemOptionLayout,moreInfoLayout;
	public TextView systemOptionButton,moreInfoButton,selectButton;
	/**
	 * Compared in onActivityResult to recognise the reply from the subscription flow.
	 */
	public int subscriptionRequestCode = 104;
	/**
	 * Holds the more-info button's text colours as the layout first supplies them.
	 */
	public ColorStateList textColors;
	public LinearLayout tutorialLayout,closeAccountLayout;
	/**
	 * Static, so the chosen panel survives this activity being finished and recreated in the same
	 * process; 0 shows system options, and any other value shows more info.
	 */
	public static int selectedPanel = 0;
	public PopupWindow popupWindow = null;
	/**
	 * Static, so every instance of this screen shares one value; it starts empty.
	 */
	public static String pendingPlan = "";
	
	public void onCreate(Bundle savedInstanceState) 
	{
	    super.onCreate(savedInstanceState);
	    Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
    	setContentView(R.layout.settings_new);
    	Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_primary1));
        dataHelper = new DatabaseHelper(this);
        handler = new Handler();
        appUtils = (AppUtils) this.getApplication();
	    // Makes this screen the application's current context, as every screen does in its
	    // onCreate.
	    appUtils.context = this; appUtils.getApplicationContext();
        Button btnBack = (Button)findViewById(R.id.imgTopBackButton);
        TextView txtaffiliatelink = (TextView)findViewById(R.id.txtaffiliatlink);
	    TextView txtaffiliatescript = (TextView)findViewById(R.id.txtaffiliatscript);
        
        TextView txtTitle = (TextView)findViewById(R.id.txt_title),
        		txtFaq = (TextView)findViewById(R.id.textfaq),
        		txtSync = (TextView)findViewById(R.id.textsync),
        		txtFeedback = (TextView)findViewById(R.id.textfeedback),
        		txtPrivacy = (TextView)findViewById(R.id.textprivacy),
        		txtTerms = (TextView)findViewById(R.id.textterms),
				txtRefer = (TextView)findViewById(R.id.textrefers),
        		txtTutorial = (TextView)findViewById(R.id.texttutorial),
        		txtHelp = (TextView)findViewById(R.id.texthelp),
        		txtRate = (TextView)findViewById(R.id.textrateapp),
        		txtAbout = (TextView)findViewById(R.id.textabout),
        		txtFollowUp = (TextView)findViewById(R.id.textfollowup),
        		textCustom_Products = (TextView)findViewById(R.id.textCustom_Products),
        		textCustom_Lead_Status = (TextView)findViewById(R.id.textCustom_Lead_Status),
        		txtManage = (TextView)findViewById(R.id.txtmanageleads),
        		txtguidelines = (TextView)findViewById(R.id.txtguidelines),
        		txtguidelines_report = (TextView)findViewById(R.id.txtguidelines_attendees),
        		txtTutorial2 = (TextView) findViewById(R.id.textTutorial);
        // LinkMovementMethod makes links inside the terms text respond to taps.
        txtTerms.setMovementMethod(LinkMovementMethod.getInstance());
        
        systemOptionButton = (TextView)findViewById(R.id.btnSystemOption);
	    moreInfoButton = (TextView)findViewById(R.id.btnMore);
	    selectButton = (TextView)findViewById(R.id.select);
	    textColors = moreInfoButton.getTextColors();
	    
	    systemOptionLayout = (LinearLayout)findViewById(R.id.Lin_System_Option);
	    moreInfoLayout = (LinearLayout)findViewById(R.id.Lin_More_Info);
		closeAccountLayout = (LinearLayout)findViewById(R.id.Lin_closeaccount);
		TextView closeaccount = (TextView)findViewById(R.id.textcloseaccount);
		
	    // Only the panel picked by selectedPanel is visible; the other is set to GONE so it takes
	    // no space in the layout.
	    if(selectedPanel==0)
	    {
	    	systemOptionLayout.setVisibility(View.VISIBLE);
	    	moreInfoLayout.setVisibility(View.GONE);
	    }
	    else
	    {
	    	systemOptionLayout.setVisibility(View.GONE);
	    	moreInfoLayout.setVisibility(View.VISIBLE);
	    }
	    	    
	    // subscriptionType must be non-null here. Only the "Free Trial" plan, in any letter case,
	    // offers closing the account.
	    if(AppConstants.subscriptionType.equalsIgnoreCase("Free Trial"))
	    {
			// The row gets its listener, action 0, only in this branch; on any other plan it is
			// hidden and has no listener.
			closeAccountLayout.setVisibility(View.VISIBLE);
			closeAccountLayout.setOnClickListener(new SettingsClickListener(this, 0));
		}
		else
		{
			closeAccountLayout.setVisibility(View.GONE);
		}

        // the index selects the action the listener performs
        btnBack.setOnClickListener(new SettingsClickListener(this, 11));
        
        LinearLayout lltext = (LinearLayout)findViewById(R.id.Lin_sync);
        LinearLayout llFollowUpStatus = (LinearLayout)findViewById(R.id.Lin_followup);
        LinearLayout Lin_Custom_Products = (LinearLayout)findViewById(R.id.Lin_Custom_Products);
        LinearLayout Lin_Custom_Lead_Status = (LinearLayout)findViewById(R.id.Lin_Custom_Lead_Status);
        LinearLayout llguidelines = (LinearLayout)findViewById(R.id.Lin_guidelines);
        LinearLayout llguidelines_report = (LinearLayout)findViewById(R.id.Lin_guidelines_attendees);
        LinearLayout llManageLeads = (LinearLayout)findViewById(R.id.Lin_manageleads);
		LinearLayout llAffiliateLink = (LinearLayout)findViewById(R.id.Lin_affiliatlink);
		LinearLayout llAffiliateScript = (LinearLayout)findViewById(R.id.Lin_affiliatscript);
		LinearLayout llAbout = (LinearLayout)findViewById(R.id.Lin_about);
		LinearLayout llRate = (LinearLayout)findViewById(R.id.Lin_rateapp);
		LinearLayout llHelp = (LinearLayout)findViewById(R.id.Lin_help);
		LinearLayout llFaq = (LinearLayout)findViewById(R.id.Lin_faq);
		LinearLayout llRefer = (LinearLayout)findViewById(R.id.Lin_refers);
		LinearLayout llTerms = (LinearLayout)findViewById(R.id.Lin_terms);
		LinearLayout llPrivacy = (LinearLayout)findViewById(R.id.Lin_privacy);
		LinearLayout llFeedback = (LinearLayout)findViewById(R.id.Lin_feedback);
		
		tutorialLayout = (LinearLayout)findViewById(R.id.Lin_Tutorial);
		// Action indices 0 through 24 are each used exactly once in this method; a new action
		// needs an unused index.
		systemOptionButton.setOnClickListener(new SettingsClickListener(this, 14));
		moreInfoButton.setOnClickListener(new SettingsClickListener(this, 15));
        // Both conditions must hold; if enabledFlag is false or there is no network, each of these
        // twelve entries, sync, terms and the affiliate rows among them, is set to GONE, and a
        // GONE view cannot receive the taps wired below.
        if(AppUtils.enabledFlag && (appUtils.isNetworkAvailable()))
        {
        	txtFaq.setVisibility(View.VISIBLE);
        	txtFeedback.setVisibility(View.VISIBLE);
        	txtSync.setVisibility(View.VISIBLE);
        	txtTerms.setVisibility(View.VISIBLE);
        	txtPrivacy.setVisibility(View.VISIBLE);
        	txtRate.setVisibility(View.VISIBLE);
        	txtRefer.setVisibility(View.VISIBLE);
        	txtManage.setVisibility(View.VISIBLE);
        	txtguidelines.setVisibility(View.VISIBLE);
			txtaffiliatelink.setVisibility(View.VISIBLE);
			txtaffiliatescript.setVisibility(View.VISIBLE);
        	txtguidelines_report.setVisibility(View.VISIBLE);
        }
        else
        {
        	txtFaq.setVisibility(View.GONE);
        	txtFeedback.setVisibility(View.GONE);
        	txtSync.setVisibility(View.GONE);
        	txtTerms.setVisibility(View.GONE);
        	txtPrivacy.setVisibility(View.GONE);
        	txtRate.setVisibility(View.GONE);
			txtRefer.setVisibility(View.GONE);
        	txtManage.setVisibility(View.GONE);
	        txtguidelines.setVisibility(View.GONE);
			txtaffiliatelink.setVisibility(View.GONE);
			txtaffiliatescript.setVisibility(View.GONE);
        	txtguidelines_report.setVisibility(View.GONE);
        }
        txtSync.setOnClickListener(new SettingsClickListener(this, 16));
        textCustom_Products.setOnClickListener(new SettingsClickListener(this, 17));
        txtFollowUp.setOnClickListener(new SettingsClickListener(this, 18));
        textCustom_Lead_Status.setOnClickListener(new SettingsClickListener(this, 19));
        txtguidelines.setOnClickListener(new SettingsClickListener(this, 20));
        txtguidelines_report.setOnClickListener(new SettingsClickListener(this, 21));
        txtManage.setOnClickListener(new SettingsClickListener(this, 1));
		txtaffiliatelink.setOnClickListener(new SettingsClickListener(this, 2));
		txtaffiliatescript.setOnClickListener(new SettingsClickListener(this, 3));
        txtAbout.setOnClickListener(new SettingsClickListener(this, 4));
        txtRate.setOnClickListener(new SettingsClickListener(this, 5));
        txtHelp.setOnClickListener(new SettingsClickListener(this, 6));
        txtFaq.setOnClickListener(new SettingsClickListener(this, 7));
		tutorialLayout.setOnClickListener(new SettingsClickListener(this, 8));
        txtRefer.setOnClickListener(new SettingsClickListener(this, 9));
        // The terms text and the llTerms row carry different actions, 10 and 24.
        txtTerms.setOnClickListener(new SettingsClickListener(this, 10));
        txtPrivacy.setOnClickListener(new SettingsClickListener(this, 12));
        txtFeedback.setOnClickListener(new SettingsClickListener(this, 13));
        txtTutorial2.setOnClickListener(new SettingsClickListener(this, 22));
        findViewById(R.id.textteam).setOnClickListener(new SettingsClickListener(this, 23));
        llTerms.setOnClickListener(new SettingsClickListener(this, 24));
	}
	
	@Override
	public void onResume() 
	{
		// The popup is rebuilt on every resume, so each visit starts with a fresh instance.
		popupWindow = null;
		LayoutInflater inflater = (LayoutInflater) this.getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);		
		// Inflated with no parent and not attached, because the view belongs only to the popup.
		View layout = inflater.inflate(R.layout.optionlayout, null, false);
		// Measuring with UNSPECIFIED lets the content take its natural size, and the measured
		// width and height then size the popup to fit it exactly.
		layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int height = layout.getMeasuredHeight();
		int width = layout.getMeasuredWidth();
		// Not focusable, and not shown here; onPause dismisses whichever instance is current.
		popupWindow = new PopupWindow(layout,  width ,height, false);
	    super.onResume();
	}
	
	public void showResultDialog(String resultMessage, final int val) 
    {     
		 try {
		  						    	
			final Dialog dialog = new Dialog(this, R.style.dialog);
	    	  dialog.setContentView(R.layout.popup);
	    	  // Not cancelable and with Cancel hidden, so Ok is the only way to close it.
	    	  dialog.setCancelable(false);
	    	  Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
	    	  Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
	    	  btnCancel.setVisibility(View.GONE);
	    	  TextView txtMessage = (TextView) dialog.findViewById(R.id.txtMessage);
	    	  TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);
	    	  
	    	  txtMessage.setText(resultMessage);
	    	  // The title is left empty, so the message carries all the text.
	    	  txtTitle.setText("");
	    	  // Centres the dialog and wraps it to its content.
	    	  WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();  
	    	  lp.gravity = Gravity.CENTER; 
	    	  lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
	    	  lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
	    	  dialog.getWindow().setAttributes(lp);
	    	  dialog.show();
	    	  // val reaches the Ok listener: onActivityResult passes 0 after a failure and 1 after
	    	  // a success. Any exception while building the dialog is swallowed.
	    	  btnOk.setOnClickListener(new ResultDialogOkListener(this, dialog, val));
		 	}
		     catch(Exception e){ e.toString(); } 
	    }
	
	/**
	 * Only results for the subscription request code are handled; all other results go only to
	 * super.
	 */
	@Override
     public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		try {
		    if(requestCode == subscriptionRequestCode) 
		    {
		       // resultCode 0 is Activity.RESULT_CANCELED; a null data intent also counts as
		       // failure, even when paired with RESULT_OK.
		       if (resultCode == 0 || data == null) 
		       {
		           System.out.println("WebView Failure Closed...");
		           showResultDialog(getResources().getString(R.string.subscriptFailure), 0);
		       }
		       else if(resultCode == -1) 
		       { 
		           System.out.println("WebView Success Closed...");
		           showResultDialog(getResources().getString(R.string.subscriptSuccess), 1);
		       }
		    } 
		} 
		catch(Exception e) 
		{ e.printStackTrace(); }
	}
		
	public void onBackPressed()
	{
		// super.onBackPressed finishes this activity. The intent then brings HomeActivity forward,
		// and FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing instance of it in
		// the task.
		super.onBackPressed();
	    Intent intent = new Intent(this, HomeActivity.class);
	    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    finish();
	    startActivity(intent);
	}
	    public void onPause()
	    {
	    	super.onPause();
	    	// onResume always runs before onPause, so popupWindow is set here; dismissing a popup
	    	// that is not showing has no effect.
	    	popupWindow.dismiss();
	    }
		@Override
		    public void onTrimMemory(int level) {
		        // Passes the trim level straight to the framework, with no caches of its own to
		        // release.
		        super.onTrimMemory(level);
		    }
}
