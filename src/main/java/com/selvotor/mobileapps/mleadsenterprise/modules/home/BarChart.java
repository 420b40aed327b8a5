/*
 * Selection screen for a bar chart report with user and event spinners. Every onResume calls
 * showProgress and starts BarChartLoadRunnable on a new thread, and back and generate go to
 * BarChartClickListener with codes 0 and 1; both classes get this activity and its public fields.
 * loadTeamMembers builds the request for the user's team list and stores the parsed reply in
 * userJson, while showNoDataState puts the spinners into a disabled placeholder state. onDestroy
 * releases the shared app.context.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.home;

import crash.CrashHandler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.selvotor.mobileapps.mleadsenterprise.LoginActivity;
import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import de.WindowUtils;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import charts.BarChartClickListener;
import charts.BarChartLoadRunnable;

public class BarChart extends Activity {	
	
    public ProgressDialog progressDialog;
    public Handler handler = null;
    public Spinner userSpinner = null, eventSpinner = null;
    public ArrayList<NameValuePair> params = null;
    public JSONObject userJson = null, eventJson=null;
    public JSONObject hierarchy_jsonObject=null, teamJObject=null, member_jsonObject=null;
	public JSONArray   jsnArray =null, eventsJArray = null;
	public String startDate, endDate, selectedUser, selectedEvent;
    public String usersArray[] = null, eventsArray[] = null, sponArray[] = null, statusArray[] = null, dateArray[] = null, R_MEMBER, R_TEAM;
    public int USER_POS=-1, EVENT_POS=-1;
    public AppUtils app = null;
    public ArrayAdapter<String> sAdapterg = null;
    public int nattor_id = 0;
    public static String chartSelection = "";
	/** Called when the activity is first created. */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        setContentView(R.layout.barchartselection);
        Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_primary1));
        

		app = (AppUtils)this.getApplication();
        app.context = this;
		app.getApplicationContext();

        handler = new Handler();
        new ArrayList<String>();
        userSpinner = (Spinner)findViewById(R.id.spnrUser);
    	eventSpinner = (Spinner)findViewById(R.id.eventsWithins);

    	Button generateButton = (Button)findViewById(R.id.GenerateReport);
    	
    	TextView textView = (TextView)findViewById(R.id.txt_pg_title);
    	
    	Button mBackButton = (Button)this.findViewById(R.id.imgTopBackButton);
    	mBackButton.setOnClickListener(new BarChartClickListener(this, 0));
    	
    	generateButton.setOnClickListener(new BarChartClickListener(this, 1));
    	
    }
    @Override
    public void onResume() {
    	// Runs on every resume, so the data is reloaded each time the screen comes back.
    	showProgress();
	    Thread thread = new Thread(new BarChartLoadRunnable(this, 0));
	    thread.start();
   		super.onResume();
    }
    
    /**
     * Each spinner gets a one-item adapter holding the no-events or no-users title and is
     * disabled, so nothing can be chosen.
     */
    public void showNoDataState() {
      	     try{
      	    	eventSpinner.setAdapter(new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_item, new String[] {getString(R.string.NoEventsTitle)}));
      	    	eventSpinner.setEnabled(false);
      	    	userSpinner.setAdapter(new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_item, new String[] {getResources().getString(R.string.NoUsersTitle)}));
      	    	userSpinner.setEnabled(false);
      	     } catch(Exception e){
      	    	e.toString();
      	     }
       }
	public final void dismissProgress() {
		if(progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}  
	}
	/**
	 * Posts userId and hierarchy_type 1 and parses the reply into userJson. Example: with
	 * AppUtils.userId empty, app.getCurrentUserId is written back to the static field and sent; if
	 * that is empty too, the login screen opens instead.
	 */
	public void loadTeamMembers() {
		 try {
   		 
 			params = new ArrayList<NameValuePair>();
 			if(AppUtils.userId != null && !AppUtils.userId.equals("")) {
 				params.add(new BasicNameValuePair("userId", AppUtils.userId));
 			} else {
				AppUtils.userId = app.getCurrentUserId();
 				params.add(new BasicNameValuePair("userId", app.getCurrentUserId()));
 			}

			params.add(new BasicNameValuePair("hierarchy_type", "1"));
 			// Checked again after the fallback, since getCurrentUserId can also give null or
 			// empty.
 			if(AppUtils.userId != null && !AppUtils.userId.equals("")) {
 				
 			} else {
 				// finish() only schedules the close, so return skips the request below.
 				Intent intent = new Intent(BarChart.this, LoginActivity.class);
 				startActivity(intent);
 				finish();
 				return;
 			}
		    	   
	    	// Offline, no request is made and userJson keeps its previous value, null on first
	    	// use.
	    	if(app.isNetworkAvailable()){
	    		 // An exception from the post or from the JSON parse skips the assignment, leaving
	    		 // userJson as it was.
	    		 userJson = new JSONObject(app.webClient.postJson("https://www.portal.example/api/getAddTeamMemberList.php", "user", params));
	    	}
			
   		 } catch(Exception e) {
   			e.toString();
   		}	
	}
	/**
	 * Each call dismisses the previous dialog before replacing the progressDialog reference.
	 */
	public final void showProgress() {
		dismissProgress();
		progressDialog = new ProgressDialog(BarChart.this);
		progressDialog.setCancelable(false);
		progressDialog.show();
		progressDialog.setContentView(R.layout.loding_layout);
		Window window = progressDialog.getWindow();
		WindowUtils.applyBackground(0, window);
	}

	@Override
	protected void onDestroy() {
		// Hands app.context back to the application context only while it still points here, so a
		// newer activity that already registered itself is left alone and the shared field does
		// not keep this destroyed activity.
		if(app != null && app.context == this) {
			app.context = app.getApplicationContext();
		}
		super.onDestroy();
	}
}
