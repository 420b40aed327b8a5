/*
 * Shows the details of one drip email. onCreate binds the text views, applies bold fonts to the
 * labels, and wires the close button. Every onResume shows a loading dialog and starts a
 * DripLoadRunnable on a new thread. loadDripDetail posts AppConstants.dripId and keeps the JSON
 * reply in dripDetail. addEventRow appends one inflated row per event name to eventsListLayout,
 * and the static dismissProgress closes the dialog for a given activity.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.lead;

import crash.CrashHandler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import ee.AppConstants;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import te.DripLoadRunnable;

public class View_Drip_Message extends Activity 
{
	public AppUtils app =null;
	public Handler handler=null;
	public ProgressDialog progressDialog;
	public LayoutInflater inflater=null;
	public LinearLayout eventsListLayout=null;
	/**
	 * Holds the last parsed reply. It is set to null when a load fails and left unchanged when
	 * offline.
	 */
	public JSONObject dripDetail=null;
	public Button closeButton;
	public TextView startDateView,endDateView,intervalView,subjectView,bodyView;

	@Override 
	public void onCreate(Bundle savedInstanceState) 
	{		
		super.onCreate(savedInstanceState);
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		setContentView(R.layout.drip_email_detail);

		Window window = getWindow();

		// clear FLAG_TRANSLUCENT_STATUS flag:
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

		// finally change the color

		window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_primary1));

		app=(AppUtils)getApplication();
		app.context=this;
		app.getApplicationContext();
		handler=new Handler();
		progressDialog=new ProgressDialog(this);
		progressDialog.setCancelable(false);

		System.out.println("OnCreate");
		// addEventRow does nothing while this is null, so it must be set before rows are added.
		inflater = getLayoutInflater();

		eventsListLayout=(LinearLayout)findViewById(R.id.EventsListLinearLayout);

		closeButton=(Button)findViewById(R.id.imgTopBackButton);

		startDateView = (TextView) findViewById(R.id.txtStartDateView);
		endDateView = (TextView) findViewById(R.id.txtEndDateView);
		intervalView = (TextView) findViewById(R.id.txtIntervalView);
		subjectView = (TextView) findViewById(R.id.txtSubjectView);
		bodyView = (TextView) findViewById(R.id.txtDripBody);

		// Only the label views get the bold font; the value views keep their layout font.
		app.applyBoldFont(this.findViewById(R.id.txtStartDate));
		app.applyBoldFont(this.findViewById(R.id.txtEndDate));
		app.applyBoldFont(this.findViewById(R.id.txtInterval));
		app.applyBoldFont(this.findViewById(R.id.txtSubject));

		app.applyBoldFont(this.findViewById(R.id.ActionLabelBody));
		app.applyBoldFont(this.findViewById(R.id.ActionLabelLeadname));

		closeButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				finish();
			}
		});
	}


	/**
	 * Runs on every return to the screen, so each resume shows the dialog again and starts another
	 * load thread. If starting fails, the dialog is dismissed so it does not stay up.
	 * super.onResume is called last.
	 */
	@Override
	public void onResume() 
	{
		System.out.println("OnResume");

		try
		{

			progressDialog.show();
			progressDialog.setContentView(R.layout.loding_layout);
			progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			new Thread(new DripLoadRunnable(this)).start();

		}catch(Exception ex)
		{
			ex.toString();
			if (progressDialog != null && progressDialog.isShowing()) 
			{
				progressDialog.dismiss();
			}
		}

		super.onResume();
	}

	/**
	 * Inflates one events_list_row per call and appends it, showing only the name. Location, city
	 * and date are hidden. The name width is screenWidth minus 25, so 1080 gives 1055. Any
	 * exception is swallowed and the row is skipped.
	 */
	public void addEventRow(String eventName)
	{
		try
		{
			if(inflater!=null)
			{
				LinearLayout eventRowLayout=(LinearLayout)inflater.inflate(R.layout.events_list_row, null);


				TextView eventNameTextView=(TextView)eventRowLayout.findViewById(R.id.EventNameTextView);
				TextView locationTextView=(TextView)eventRowLayout.findViewById(R.id.LocationTextView);
				TextView cityTextView=(TextView)eventRowLayout.findViewById(R.id.CityTextView);
				TextView dateTextView=(TextView)eventRowLayout.findViewById(R.id.DateTextView);

				eventNameTextView.setWidth(AppConstants.screenWidth-25);

				locationTextView.setVisibility(View.GONE);
				dateTextView.setVisibility(View.GONE);
				cityTextView.setVisibility(View.GONE);

				app.applyRegularFont(eventNameTextView);

				eventNameTextView.setText(eventName);
				eventsListLayout.addView(eventRowLayout);
				System.gc();
			}
		}catch(Exception ex)
		{
			ex.toString();
		}
	}

	/**
	 * Posts the drip id and parses the reply into dripDetail. It returns false on every path, so
	 * callers must inspect dripDetail rather than the return value.
	 */
	public boolean loadDripDetail()
	{
		try
		{
			ArrayList<NameValuePair> params=new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("drip_id", AppConstants.dripId));

			if(app.isNetworkAvailable()) 
			{

				dripDetail=new JSONObject(app.webClient.postJson("https://service.example/MLeads9.7.22/getDripEmailDetail.php","dripEmailDetail", params));
				System.out.println("Response : "+dripDetail.toString());				
			}
		}catch(Exception ex)
		{
			// A failed request or parse clears dripDetail, so stale detail is not shown as
			// current.
			dripDetail=null;
			ex.printStackTrace();
		}
		return false;

	}

	/**
	 * Static and keyed on the passed activity. It does nothing if that activity's dialog is null
	 * or already hidden.
	 */
	public static void dismissProgress(View_Drip_Message activity) 
	{
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) 
		{
			activity.progressDialog.dismiss();
		}
	}

	@Override
	public void onTrimMemory(int level) 
	{
		super.onTrimMemory(level);
	}
}
