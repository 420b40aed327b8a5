/*
 * Shows one task's detail screen and lets the user swipe sideways to load the previous or next
 * task. onCreate binds the views, hides every lead and event field, and reads the "Where" extra
 * into sourceType. It then calls refreshTask, which shows the progress dialog and starts a
 * TaskRefreshRunnable on a new thread. loadTaskDetail posts createdTimestamp and an isEvent flag
 * from sourceType, and keeps the reply in taskData. updateTask posts the on-screen fields plus ids
 * from pendingTaskDetail and reports whether the server answered "YES". A swipe replaces
 * createdTimestamp with previousTaskId or nextTaskId and calls refreshTask again.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.lead;

import crash.CrashHandler;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import de.BackOrTutorialTouchListener;
import de.WindowUtils;

import androidx.core.content.ContextCompat;

import ee.AppConstants;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import te.TaskClickListener;
import te.TaskRefreshRunnable;

public class ViewTaskActivity extends Activity
{
	public JSONObject taskDetail = null;
	public Button markCompletedButton;
	public Button viewLeadPageButton;
	public Button backButton;
	public TextView endDateView,userStartDateView,subjectView,priorityView,statusView;
	public TextView leadFirstNameView,lastNameView,companyNameView,eventNameView,eventDateView;
	public TextView leadFirstNameLabelView, lastNameLabelView, companyNameLabelView, eventNameLabelView, eventDateLabelView;
	public TextView detailLabelView;

	/**
	 * Filled in onCreate in the order "In Progress", "Completed", "Waiting For", "deffered". These
	 * are fixed strings, while the priority labels come from resources.
	 */
	public final String statusLabels[] = new String[4];
	/**
	 * Filled from string resources in the order normal, high, low.
	 */
	public final String priorityLabels[] = new String[3];

	public ImageView tutorialImage;

	public static boolean firstLaunch;
	public ProgressDialog progressDialog;
	public String sourceType;
	/**
	 * Horizontal positions of the last ACTION_DOWN and ACTION_UP. onTouchEvent compares them to
	 * detect a swipe.
	 */
	public float downX, upX;
	/**
	 * Rebuilt on every loadTaskDetail call, so it only ever holds the parameters of the latest
	 * request.
	 */
	public ArrayList<NameValuePair> taskParams;
	/**
	 * An empty value means there is no neighbouring task. A swipe toward it then shows a hint
	 * instead of reloading.
	 */
	public String nextTaskId = "";
	public String previousTaskId = "";

	public boolean paused = false;
	public SharedPreferences prefs = null;
	public Handler handler = null;
	public AppUtils app = null;
	public String subject = "";
	public String startDate = "";
	public String endDate = "";
	public String priority = "";
	public String status = "";
	public String createdTimestamp = "";
	/**
	 * Supplies eventId or leadId, priorityId and created_timestamp to updateTask. If it is null,
	 * the resulting exception is caught and updateTask returns false.
	 */
	public JSONObject pendingTaskDetail = null;
	/**
	 * Reply from the getTaskDetail request. It keeps its previous value when offline or when the
	 * reply does not parse.
	 */
	public JSONObject taskData;

	@SuppressLint("ClickableViewAccessibility")
	@Override 
	public void onCreate(Bundle savedInstanceState) 
	{		
		super.onCreate(savedInstanceState);
		// Installed as the default handler for every thread, so it also covers the refresh thread
		// started later.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		
		setContentView(R.layout.viewtask);
		Window window = getWindow();

		// clear FLAG_TRANSLUCENT_STATUS flag:
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

		// finally change the color
		window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_primary1));

		// Points the shared application object's context at this activity before its helpers are
		// used.
		app = (AppUtils) getApplication();
		app.context = this;
		app.getApplicationContext();

		prefs = getSharedPreferences("myPrefs", MODE_PRIVATE);
		tutorialImage = (ImageView) findViewById(R.id.ImgTut);

		// A missing key defaults to "true", so the tutorial overlay shows on first use. This local
		// shadows the status field.
		String status = prefs.getString("isTaskViewFirstTime", "true");		
		if(status.equalsIgnoreCase("true"))
		{
			tutorialImage.setVisibility(View.VISIBLE);
			tutorialImage.setOnTouchListener(new BackOrTutorialTouchListener(this));			
		} else
		{
			tutorialImage.setVisibility(View.GONE);
		}
		viewLeadPageButton = (Button) findViewById(R.id.btnViewLeadPage);
		markCompletedButton = (Button) findViewById(R.id.btnMarkAsCompleted);

		// The integer tells TaskClickListener which control it serves: 0 for mark-completed, 1 for
		// view-lead-page, and 2 for the back button below.
		markCompletedButton.setOnClickListener(new TaskClickListener(this, 0));
		viewLeadPageButton.setOnClickListener(new TaskClickListener(this, 1));

		statusLabels[0] = "In Progress";
		statusLabels[1] = "Completed";
		statusLabels[2] = "Waiting For";
		statusLabels[3] = "deffered";

		priorityLabels[0] = getResources().getString(R.string.TASK_NORMAL);
		priorityLabels[1] = getResources().getString(R.string.TASK_HIGH);
		priorityLabels[2] = getResources().getString(R.string.TASK_LOW);	



		// The created_timestamp extra identifies the task to load. Later swipes overwrite it with
		// a neighbour's id.
		createdTimestamp = getIntent().getExtras().getString("created_timestamp");
		try
		{					
			// Created on the UI thread, since onCreate runs there, so it binds to the main looper.
			handler = new Handler();
			progressDialog = new ProgressDialog(this);
			progressDialog.setCancelable(false);


			endDateView = (TextView) findViewById(R.id.txtEndDate);
			userStartDateView = (TextView) findViewById(R.id.txtStartDate);
			subjectView = (TextView) findViewById(R.id.txtSubject);
			priorityView = (TextView) findViewById(R.id.txtPriority);
			statusView = (TextView) findViewById(R.id.txtStatus);
			backButton =(Button)findViewById(R.id.imgTopBackButton);

			TextView labelViewEndDate=(TextView)findViewById(R.id.txt_enddt);
			TextView labelViewPriority=(TextView)findViewById(R.id.txt_priroty);
			TextView labelViewStartDate=(TextView)findViewById(R.id.txt_startdt);
			TextView labelViewStatus=(TextView)findViewById(R.id.lead_spinner_txt_status);
			TextView labelViewSubject=(TextView)findViewById(R.id.txt_subject);

			leadFirstNameView = (TextView) findViewById(R.id.txtleadfristname);
			lastNameView = (TextView) findViewById(R.id.txtlastname);
			companyNameView = (TextView) findViewById(R.id.txtcompanyname);
			eventNameView = (TextView) findViewById(R.id.txteventname);
			eventDateView = (TextView) findViewById(R.id.txteventdate);

			leadFirstNameLabelView = (TextView) findViewById(R.id.txt_leadfristname);
			lastNameLabelView = (TextView) findViewById(R.id.txt_lastname);
			companyNameLabelView = (TextView) findViewById(R.id.txt_companyname);
			eventNameLabelView = (TextView) findViewById(R.id.txt_eventname);
			eventDateLabelView = (TextView) findViewById(R.id.txt_eventdate);
			
			detailLabelView = (TextView) findViewById(R.id.txt_Detail_lable);


			// All lead and event fields start hidden here.
			leadFirstNameView.setVisibility(View.GONE);
			lastNameView.setVisibility(View.GONE);
			companyNameView.setVisibility(View.GONE);

			leadFirstNameLabelView.setVisibility(View.GONE); 
			lastNameLabelView.setVisibility(View.GONE); 
			companyNameLabelView.setVisibility(View.GONE); 
			eventNameLabelView.setVisibility(View.GONE);
			detailLabelView.setVisibility(View.GONE);
			
			eventNameView.setVisibility(View.GONE);
			eventDateLabelView.setVisibility(View.GONE);
			eventDateView.setVisibility(View.GONE);

			// sourceType decides whether requests carry isEvent Y or N, and whether eventId or
			// leadId is sent. Any value other than "Event" or "Lead" sends neither.
			if(getIntent().getExtras()!= null)
			{
				Bundle bd = getIntent().getExtras();
				sourceType = bd.getString("Where");
			}

		} catch (Exception e)
		{

		}
		// Runs even if the setup block above threw. If progressDialog was never created,
		// refreshTask just skips the dialog and still starts the thread.
		refreshTask();
		backButton.setOnClickListener(new TaskClickListener(this,2));
	}

	/**
	 * Copies the subject, dates, priority and status from the launching intent into fields, not
	 * from the server. It then posts the task key and, when online, parses the reply into
	 * taskData. It shows or dismisses no dialog itself.
	 */
	public void loadTaskDetail()
	{
		Bundle bd = getIntent().getExtras();		
		subject = bd.getString("SUBJECT");
		startDate = bd.getString("STARTDATE");
		endDate = bd.getString("ENDDATE");
		priority = bd.getString("PRIORITY");
		status = bd.getString("STATUS");

		taskParams = new ArrayList<NameValuePair>();

		taskParams.add(new BasicNameValuePair("created_timestamp", createdTimestamp));
		if(sourceType.equalsIgnoreCase("Event"))
		{
			taskParams.add(new BasicNameValuePair("isEvent", "Y"));
		} else if(sourceType.equalsIgnoreCase("Lead"))
		{
			taskParams.add(new BasicNameValuePair("isEvent", "N"));
		}
		taskParams.add(new BasicNameValuePair("userId", AppUtils.userId));


		// When offline, no request is made and taskData is left as it was.
		if(app.isNetworkAvailable())
		{
			try {
				taskData = new JSONObject(app.webClient.postJson(
						"https://service.example/MLeads9.7.22/getTaskDetail.php", 
						"taskDetail", 
						taskParams));			
			} catch(JSONException ex)
			{
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Does nothing when the dialog is null or already hidden, so repeated calls are harmless.
	 */
	public final void dismissProgress() 
	{
		if (progressDialog != null && progressDialog.isShowing()) 
		{
			progressDialog.dismiss();
		}
	}

	/**
	 * Builds the update from the on-screen subject and dates and the ids in pendingTaskDetail,
	 * with statusId fixed at "2". It returns true only when the reply's "updateTask" object has
	 * status "YES". Offline, a missing object, another status or any exception all yield false.
	 */
	public boolean updateTask()
	{
		boolean taskUpdated = false;

		try
		{
			String userId = AppUtils.userId;
			String subject = subjectView.getText().toString().trim();
			String userStartDt = userStartDateView.getText().toString().trim();
			String startDate = "";
			// This local startDate carries the event or lead id, not a date, and is sent under the
			// matching key below.
			if(sourceType.equalsIgnoreCase("Event"))
			{
				startDate = pendingTaskDetail.optString("eventId");
			} else if(sourceType.equalsIgnoreCase("Lead"))
			{
				startDate = pendingTaskDetail.optString("leadId");
			}

			// Unlike the optString reads, getString throws when priorityId is absent. The catch
			// below then turns that into a false result.
			String priority = pendingTaskDetail.getString("priorityId");
			String userEndDate = endDateView.getText().toString().trim();		

			String status ="2";
			// Sent as the decimal string of AppUtils.currentTimeSeconds().
			long currentTime = AppUtils.currentTimeSeconds();
			String updatedTS = currentTime + "";

			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

			params.add(new BasicNameValuePair("userId", userId));
			params.add(new BasicNameValuePair("subject", subject));
			params.add(new BasicNameValuePair("startDt", userStartDt));


			if(sourceType.equalsIgnoreCase("Event"))
			{
				params.add(new BasicNameValuePair("eventId", startDate));
			} else if(sourceType.equalsIgnoreCase("Lead"))
			{
				params.add(new BasicNameValuePair("leadId", startDate));
			}

			params.add(new BasicNameValuePair("priorityId", priority));
			params.add(new BasicNameValuePair("endDt", userEndDate));

			params.add(new BasicNameValuePair("statusId", status));
			params.add(new BasicNameValuePair("created_timestamp", pendingTaskDetail.optString("created_timestamp")));
			params.add(new BasicNameValuePair("updated_timestamp", updatedTS));
			if(app.isNetworkAvailable())
			{
				String strResponse = app.webClient.postJson(
						"https://service.example/MLeads9.7.22/updateTask.php", 
						"updateTask", 
						params); 
				JSONObject jsonResponse = new JSONObject(strResponse);
				// The server nests its answer under "updateTask". If it is absent, the value
				// becomes null and the method returns false.
				jsonResponse = jsonResponse.optJSONObject("updateTask");
				if (jsonResponse!=null)
				{
					if (jsonResponse.optString("status").equals("YES"))
					{
						taskUpdated = true;
					}
					else if (jsonResponse.optString("error") != null) 
					{
						String error_msg = jsonResponse.optString("error");
					}
				}
			}
		} catch(Exception ex)
		{
			ex.toString();
		}
		return taskUpdated;
	}

	/**
	 * Shows the dialog only if it exists and is not already visible. Each call starts a separate
	 * thread running TaskRefreshRunnable, so every swipe launches another load.
	 */
	public void refreshTask()
	{
		if(progressDialog != null)
		{
			if(!progressDialog.isShowing())
			{
				showProgress();
			}
		}
		Thread refreshThread  = new Thread(new TaskRefreshRunnable(this));
		refreshThread.start();		
	}

	/**
	 * Activity's own dispatch calls onTouchEvent when no view consumes the event. Calling it here
	 * too when a child did consume it lets swipes over buttons and text still register.
	 * onTouchEvent always returns false, so this method returns false in every case.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) 
	{
		if (super.dispatchTouchEvent(ev))
		{
			return onTouchEvent(ev);
		}
		return false;
	}

	/**
	 * The dialog is shown first and only then has its content replaced by loding_layout, so the
	 * default progress UI never appears.
	 */
	public final void showProgress() 
	{
		progressDialog.show();
		progressDialog.setContentView(R.layout.loding_layout);
		WindowUtils.applyBackground(0,progressDialog.getWindow());
	}

	/**
	 * Clears AppConstants.taskViewActive before finishing. finish() closes the screen, so super is
	 * not called.
	 */
	@Override 
	public void onBackPressed()  
	{  
		try
		{ 
			AppConstants.taskViewActive=false;
			System.gc();
			finish();

		}  
		catch(Exception e)
		{
			e.toString();
		}  
	} 


	@Override
	public boolean onTouchEvent(MotionEvent touchEvent)
	{
		// ACTION_DOWN records downX and ACTION_UP decides. For example, down at 100 and up at 350
		// is a 250-pixel right swipe, which loads the previous task. Down at 400 and up at 150
		// loads the next one. A gap of exactly 200 does nothing, and so does any swipe while
		// offline.
		switch (touchEvent.getAction()) 
		{
		case MotionEvent.ACTION_DOWN: 		 
		{
			downX = touchEvent.getX();

			break;
		}
		case MotionEvent.ACTION_UP:
		{	
			upX = touchEvent.getX();
			System.out.println("Value X1: " + downX + " , X2 : " + upX);

			if(downX < upX && (upX - downX) > 200)
			{
				if(app.isNetworkAvailable())
				{
					if(previousTaskId.equalsIgnoreCase(""))
					{
						// The static showTaskHints flag is cleared after the first alert. No
						// further "no previous/next task" hints appear until something sets it
						// true again.
						if(AppUtils.showTaskHints)
						{
							AppUtils.showTaskHints = false;

							app.showAlertDialog(ViewTaskActivity.this.getString(
									R.string.app_name),
									ViewTaskActivity.this.getString(R.string.NoPrevieousTaskHint));
						}
					} else
					{
						System.out.println("Else Condition....."+ previousTaskId);

						// The neighbour id becomes the new created_timestamp key sent by the next
						// load.
						createdTimestamp = previousTaskId;
						refreshTask();
					}
				}
			}
			if(downX > upX && (downX - upX) > 200)
			{
				if(app.isNetworkAvailable())
				{
					if(nextTaskId.equalsIgnoreCase(""))
					{
						if(AppUtils.showTaskHints)
						{
							AppUtils.showTaskHints = false;

							app.showAlertDialog(ViewTaskActivity.this.getString(
									R.string.app_name),
									ViewTaskActivity.this.getString(R.string.NoNextTaskHint));
						}
					} else
					{
						createdTimestamp = nextTaskId;
						refreshTask();
					}
				}
			}						
			break;
		}
		// Moves and other actions return immediately without touching downX or upX.
		default: return false;
		}

		return false;
	}

	@Override
	public void onTrimMemory(int level) 
	{
		super.onTrimMemory(level);
	}
}
