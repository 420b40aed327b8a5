/*
 * Screen for picking the user, sponsor and event behind an attendee chart report, with the
 * controls trimmed when the From extra is BarLeads_Attendees. onCreate builds the views and gives
 * the back and generate buttons to AttendeesClickListener with codes 0 and 1. Every onResume
 * re-enables the event spinner, resets params, replaces the progress dialog and starts
 * AttendeesLoadRunnable on a new thread with this activity and the signed-in user id;
 * dismissProgress clears any dialog still showing.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.home;

import crash.CrashHandler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import charts.AttendeesClickListener;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import listeners.AttendeesLoadRunnable;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class AttendeesCharts extends Activity {	
	
    public ProgressDialog progressDialog;
    public Handler handler = null;
    public Spinner eventsWithins = null;
    public TextView messageView;
    public ArrayList<NameValuePair> params = null;
    public JSONObject userJson = null, eventJson=null, jsonObject=null;
	public JSONArray jsonArray=null;
    public static final int DEFAULT_VALUE = 0;
    public String users[] = null, events[] = null, selectedUserID, selectedUserF, selectedEventN, selectedSponsorI;
    public String from;
    public AppUtils app = null;
	/** Called when the activity is first created. */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        setContentView(R.layout.sponsorsclick);
        
        Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_primary1));

	    // A VmPolicy built with no detect calls replaces any earlier VM policy with one that
	    // checks nothing.
	    StrictMode.VmPolicy vmPolicy = new StrictMode.VmPolicy.Builder().build();
	    StrictMode.setVmPolicy(vmPolicy);

		app = (AppUtils)this.getApplication();
        app.context = this;
		app.getApplicationContext();

        handler = new Handler();
        Spinner spnrUser = (Spinner)findViewById(R.id.spnrUser);
    	eventsWithins = (Spinner)findViewById(R.id.eventsWithins);
    	Button generateButton = (Button)findViewById(R.id.GenerateReport);
    	Spinner sponsorNameSpinner = (Spinner)findViewById(R.id.SponsorNameSpinner);
    	TextView textView = (TextView)findViewById(R.id.txt_pg_title);
    	TextView sposonorTitle = (TextView)findViewById(R.id.txt_sponosors_title);
    	TextView txt_userTitle = (TextView)findViewById(R.id.txt_userTitle);
    	messageView = (TextView)findViewById(R.id.textView2);
    	from = getIntent().getStringExtra("From");
		// TextUtils.isEmpty guards a missing extra before the case-insensitive match; in that mode
		// only the event selector stays, with its prompt and message set to the event prompt text.
		if(!TextUtils.isEmpty(from)  && from.equalsIgnoreCase("BarLeads_Attendees")){
    		
    			textView.setText(getResources().getString(R.string.leads_by_attendees));
    			sposonorTitle.setVisibility(View.GONE);
    			sponsorNameSpinner.setVisibility(View.GONE);
    			spnrUser.setVisibility(View.GONE);
    			txt_userTitle.setVisibility(View.GONE);
        			messageView.setText(getResources().getString(R.string.selectevnets));
        			eventsWithins.setPrompt(getResources().getString(R.string.selectevnets));
    		}

    	Button mBackButton = (Button)this.findViewById(R.id.imgTopBackButton);
    	mBackButton.setOnClickListener(new AttendeesClickListener(this, 0));
    	
    	generateButton.setOnClickListener(new AttendeesClickListener(this, 1));
    	
    }
    @Override
    public void onResume() {
    	// Read from the static AppUtils.userId on each resume.
    	String userId = AppUtils.userId;
    	try{
    		
    		eventsWithins.setEnabled(true);
    		
   		 	params = new ArrayList<NameValuePair>();
   		 	// onResume runs on every return to the screen, so the previous dialog is dismissed
   		 	// before the field is overwritten; otherwise it would stay showing with no reference
   		 	// left to it.
   		 	dismissProgress();
	   		 progressDialog = new ProgressDialog(AttendeesCharts.this);			
	   		 progressDialog.setCancelable(false);
	   		 progressDialog.show();
	   		 progressDialog.setContentView(R.layout.loding_layout);
	         Window window = progressDialog.getWindow();
	         window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
	         // The runnable gets this activity and the user id; the work runs off the main thread
	         // while the non-cancelable dialog blocks input.
	         Thread thread = new Thread(new AttendeesLoadRunnable(this, userId));
	     thread.start();
	    
	   } catch(Exception e) {
   		e.toString();
   	} 
    super.onResume();
    }
    
    public final void dismissProgress(){
		  if(progressDialog!=null && progressDialog.isShowing()){
   			progressDialog.dismiss();
   		 }
	  }  
	/**
	 * Back only finishes this screen, returning to whatever lies beneath it in the stack.
	 */
	@Override
	public void onBackPressed() {
		try{
			System.gc();
			AttendeesCharts.this.finish();
		}
		catch(Exception e){
			
		}
	}
	 
}
