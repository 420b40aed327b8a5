/*
 * Screen where the user generates a sales or pipeline report, with the title chosen by the "From"
 * intent extra. onCreate wires the views and registers this screen as appUtils.context. Each
 * onResume shows a blocking progress dialog and starts SalesReportRunnable on a new thread;
 * dismissProgress closes that dialog. loadTeamMembers posts the current user id to the server and
 * keeps the parsed reply in teamMemberListJson. showNoUsers fills the user spinner with one
 * disabled placeholder entry. The static AppUtils.userId is read here and, when empty, filled in,
 * so other screens see the value.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.home;

import crash.CrashHandler;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.selvotor.mobileapps.mleadsenterprise.LoginActivity;
import androidx.core.content.ContextCompat;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import java.util.ArrayList;

import m4.BackClickListener;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import se.DialogOkClickListener;
import se.SalesReportRunnable;

public class SalesReport extends Activity 
{
	 /**
	  * Created anew in each onResume and closed through dismissProgress; null until the first
	  * resume.
	  */
	 public ProgressDialog progressDialog;
	 public static final int initialTab = 0;
	 public String fromSource = "",reportTitle = "",reportKey = "";
	 public AppUtils appUtils = null;
	 public Handler handler = null;
	 public Spinner userSpinner;
	 /**
	  * teamMemberListJson stays null until loadTeamMembers gets a reply while the network is
	  * available; the other two are not assigned in this class.
	  */
	 public JSONObject teamMemberListJson = null, salesReportJson = null,pipelineReportJson = null;
	 public JSONArray userArray = null;
	 public String[] userNames = null, userIds = null;
	 public int reportCount = 0;
	 	
	 @SuppressLint("SetTextI18n") public void onCreate(Bundle savedInstanceState) 
	 {
		    super.onCreate(savedInstanceState);
			Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
			setContentView(R.layout.barchartselection);
			Window window = this.getWindow();
	        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_primary1));
			StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
			StrictMode.setVmPolicy(builder.build());
			appUtils = (AppUtils) this.getApplication();
			// Makes this screen the application's current context; each screen that opens
			// overwrites it the same way.
			appUtils.context = this;
			appUtils.getApplicationContext();
			handler = new Handler();
			LinearLayout linearWithin = (LinearLayout)findViewById(R.id.linearWithin);
			linearWithin.setVisibility(View.GONE);
			TextView txtPageTitle = (TextView)findViewById(R.id.txt_pg_title);
			Button btnGenerate = (Button)findViewById(R.id.GenerateReport);
			
			Intent intent = getIntent();
			fromSource = intent.getStringExtra("From");
			
			// Matches "sales" or "pipeline" in any letter case; any other value keeps the title
			// the layout supplies.
			if(fromSource.equalsIgnoreCase("sales"))
			{
				txtPageTitle.setText(getResources().getString(R.string.sales_reports));
			}
			else if(fromSource.equalsIgnoreCase("pipeline"))
			{
				txtPageTitle.setText("Pipeline Sales Report");
			}
			userSpinner = (Spinner)findViewById(R.id.spnrUser);
			
			Button btnBack = (Button)findViewById(R.id.imgTopBackButton);
			// The top back button goes through BackClickListener, while the hardware back key just
			// finishes this screen.
			btnBack.setOnClickListener(new BackClickListener(this));
			
			Animation anim = AnimationUtils.loadAnimation(this,R.anim.bounce);
			btnGenerate.setOnClickListener(new DialogOkClickListener(this,btnGenerate,anim));
	 }
	 
	 @Override
	 public void onResume() 
	 {	
		 // Closes a dialog left from an earlier resume before the reference is replaced, so a
		 // stale one cannot stay on screen.
		 dismissProgress();
		 progressDialog = new ProgressDialog(this);
		 // Not cancelable, so it stays up until dismissProgress is called.
		 progressDialog.setCancelable(false);
		 progressDialog.show();
		 progressDialog.setContentView(R.layout.loding_layout);
		 // The runnable works on its own thread, so the UI thread stays free to draw the dialog.
		 new Thread(new SalesReportRunnable(this, 0)).start();
		 super.onResume();
	 }
	 
	 public void showNoUsers()
	 {
		 try
		 {
			// A one-item adapter holding the no-users text, followed by disabling the spinner,
			// leaves nothing to pick; any exception is swallowed.
			userSpinner.setAdapter(new ArrayAdapter<String>(this.getBaseContext(),
	    		android.R.layout.simple_spinner_item,new String[]{getResources().getString(R.string.NoUsersTitle)}));
			userSpinner.setEnabled(false);
		 }
		 catch(Exception e)
		 { e.toString(); }
	 }
		
		public final void dismissProgress() 
		{ if(progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss(); }
		
		public void onBackPressed()
		{
			finish();
		}

		public void loadTeamMembers() 
			{
				try
				{
					ArrayList<NameValuePair> postDataParams = new ArrayList<NameValuePair>();
					// Uses the static user id when it is set; otherwise looks it up, caches it in
					// AppUtils.userId for later calls and posts it.
					if(AppUtils.userId != null && ! AppUtils.userId.equals("")) 
						postDataParams.add(new BasicNameValuePair("userId",AppUtils.userId));
					else
					{
						AppUtils.userId = appUtils.getCurrentUserId();
						postDataParams.add(new BasicNameValuePair("userId",appUtils.getCurrentUserId()));
					}
					postDataParams.add(new BasicNameValuePair("hierarchy_type","1"));
					// no user id available: back to login
					if(AppUtils.userId == null || AppUtils.userId.equals("")) 
					{
						startActivity(new Intent(this,LoginActivity.class)); finish();
					}
					
					// When offline, no request is made and teamMemberListJson keeps its previous
					// value; a failed post, or a reply that is not a JSON object, lands in the
					// catch and also leaves it unchanged.
					if(appUtils.isNetworkAvailable())
					{
						postDataParams.toString();
						// Blocks until the server replies, so this method must not run on the UI
						// thread.
						String json_string = appUtils.webClient.postJson("https://api.crm-host.example/MLeads9.7.22/getAddTeamMemberList.php","user", postDataParams);
						teamMemberListJson = new JSONObject(json_string);
						teamMemberListJson.toString();
					}
				}
				catch(Exception e)
				{e.toString(); }
				
			}
		

		@Override
		    public void onTrimMemory(int level) {
		        super.onTrimMemory(level);
		    }
}
