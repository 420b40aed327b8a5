/*
 * Lets the user enter one follow-up action and save it, reporting the result and then reopening
 * the follow-up actions list. A submit click runs validateInput, shows a blocking progress dialog
 * and starts a background thread that calls saveAction. The outcome goes back to the UI thread
 * through handler. The saveInProgress, saveSucceeded and errorMessage fields are shared between
 * the click handler, the background thread and the posted runnable. onCreate must run initViews
 * before a submit, because validateInput and the save thread both read actionEditText.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.followup.action;

import crash.CrashHandler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import ee.AppConstants;
import data.FollowUpActionRecord;

import database.DatabaseHelper;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Activity used to add new followup action
 * in database and on server both
 */
public class AddFollowupActionActivity extends Activity 
{
	/*
	*  Declaration and initialization of global variables
	*/
   
	public ProgressDialog progressDialog;
	/**
	 * Filled by saveAction from the server's "error" field and added to the failure alert. It is
	 * never cleared, so a later failure can show text left over from an earlier one.
	 */
	public String errorMessage = "";
	public EditText actionEditText = null;
	public Handler handler = null;
	/**
	 * Guards against double submission: it is set before the thread starts and cleared only in the
	 * finally block of the runnable posted back to the UI thread.
	 */
	public boolean saveInProgress = false;
	public AppUtils appUtils = null;
	public DatabaseHelper database = null;
	/**
	 * Written on the background thread and read by the posted runnable, which runs after
	 * saveAction has returned.
	 */
	public boolean saveSucceeded = false;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        // Installed before any other setup so that a crash during the rest of onCreate still
        // reaches CrashHandler.
        Thread.setDefaultUncaughtExceptionHandler((Thread.UncaughtExceptionHandler)(new CrashHandler(this)));
		setContentView(R.layout.add_followup_action);
		Window window = getWindow();

		//  below line is use to set the background color of status bar.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        //status bar color.
        window.setStatusBarColor(ContextCompat.getColor(AddFollowupActionActivity.this, R.color.color_primary1));
        try 
        {
        	/*
        	*  Initializing global variables'
        	*/
        	
        	appUtils = (AppUtils)getApplication();
        	// The application object keeps a reference to the current screen, and its dialog
        	// helpers such as showAlertDialog are called through it from this activity.
        	appUtils.context = this;
        	appUtils.getApplicationContext();
        	database = new DatabaseHelper(AddFollowupActionActivity.this);
        	// Created on the UI thread, so runnables posted from the save thread run on the main
        	// looper, where touching views and dialogs is allowed.
        	handler = new Handler();
        	initViews();
		} 
        catch (Exception e) 
        {
			e.toString();
		}
    
    }
    
    
    @Override
    public void onDestroy() 
    {
    	try
    	{
    		super.onDestroy();
    		// The dialog may still be showing if the activity is destroyed while a save is
    		// running; dismissing it here avoids leaking its window.
    		if (progressDialog != null && progressDialog.isShowing())
    		{
    			progressDialog.dismiss();
    		}
    	}
    	catch (Exception e)
    	{
    		e.toString();
    	}
    }
    
    
    /*  Called when Submit Button is clicked to create entry for
    **  new followup action by sending request to server
    *   and updating it in local database also
    *   @param OnClick listener parameter
    *   @return nothing
    *
    */
    public void addFollowupAction(View object)
    {
		try 
		{
			// A failed validation has already shown its own alert, so nothing else happens here.
			if (validateInput())
			{
				if (!saveInProgress)
				{
					// Example: the first tap sets the flag and starts a save. A second tap before
					// the result is handled falls into the else branch and shows the wait toast
					// instead of starting another save.
					saveInProgress = true;
					showProgress();
					Thread saveThread = new Thread(new Runnable() 
					{
						@Override
						public void run() 
						{
							try 
							{
								//  Write code that should run in background
								saveSucceeded = saveAction(actionEditText.getText().toString().trim());
								Looper.prepare();
								handler.post(new Runnable() 
								{
									@Override
									public void run() 
									{
										try 
										{
											// Both network branches react the same way. On success
											// they show a toast, close this screen and open the
											// list in a new task. On failure they show an alert
											// naming the untrimmed input, followed by
											// errorMessage.
											if (appUtils.isNetworkAvailable())
											{
												if (saveSucceeded)
												{
													Toast toast = Toast.makeText(getBaseContext(), getResources().getString(R.string.add_followup_action_success), Toast.LENGTH_LONG);
													toast.show();
													finish();
													appUtils.startActivityInNewTask(FollowupActionsListActivity.class);
												}
												else
												{
													appUtils.showAlertDialog(getString(R.string.app_name), getResources().getString(R.string.add_followup_action_failure, actionEditText.getText().toString()) + " " + errorMessage);
												}
											}
											else
											{
												if (saveSucceeded)
												{
													Toast toast = Toast.makeText(getBaseContext(), getResources().getString(R.string.add_followup_action_success), Toast.LENGTH_LONG);
													toast.show();
													finish();
													appUtils.startActivityInNewTask(FollowupActionsListActivity.class);
												}
												else
												{
													appUtils.showAlertDialog(getString(R.string.app_name), getResources().getString(R.string.add_followup_action_failure, actionEditText.getText().toString()) + " " + errorMessage);
												}
											}
										} 
										catch (Exception e) 
										{
											e.toString();
										} 
										finally
										{
											// Runs even if showing the result throws, so the user
											// can submit again and the spinner never stays on
											// screen.
											saveInProgress = false;
											dismissProgress(AddFollowupActionActivity.this);
										}
									}
								});
							}
							catch (Exception e) 
							{
								e.toString();
							}
						}
					});
			
					// Start thread
					saveThread.start();
				}
				else
				{
					Toast toast = Toast.makeText(AddFollowupActionActivity.this, getString(R.string.wait_while_save_message), Toast.LENGTH_LONG);
		  		    toast.show();
				}
			}
		} 
		catch (Exception e) 
		{
			e.toString();
		}
	}
    
    // function to validate input
  	public boolean validateInput()
  	{
  		// Returns true when the field is null or a check throws; only blank text or text failing
  		// hasNoQuote blocks the save.
  		try
  		{
  			if (actionEditText != null)
  			{
	  			// Whitespace-only input is rejected with the field hint, so "   " counts as empty.
	  			if (actionEditText.getText().toString().trim().equals("")||actionEditText.getText().toString() == null)
	  			{
	  				actionEditText.requestFocus();
	  				appUtils.showAlertDialog(getString(R.string.app_name), getString(R.string.AddFollowupActionActionHint));
				    return false;
	  			}
	  			else
	  			{
	  				// Non-blank text is also rejected when AppUtils.lacksSpaceBeforeQuote returns
	  				// false.
	  				if (!AppUtils.lacksSpaceBeforeQuote(actionEditText.getText().toString()))
		  			{
	  					actionEditText.requestFocus();
	  				    appUtils.showAlertDialog(getString(R.string.app_name), getString(R.string.no_special_char));
	  				    return false;
		  			}
	  			}
  			}
  		}
  		catch (Exception e)
  		{
  			e.toString();
  		}
  		return true;
  	}

    /**
     * 
     * function to initialize views
     */
    public void initViews()
    {
    	try
    	{
    		// show the offline message only once
    		if (!appUtils.isNetworkAvailable() && !AppConstants.errorShown)
        	{
        		appUtils.showErrorDialog(AppUtils.noInternetMessage);
        		AppConstants.errorShown = true;
        	}
    		
    		// initializing top back button
    		View topBackButton = findViewById(R.id.imgTopBackButton);
			
			//  Setting event listener on back button 
			topBackButton.setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event) 
				{
					try
					{
						if (event.getAction() == MotionEvent.ACTION_UP)
						{
							finish();
							Intent	intent = new Intent(AddFollowupActionActivity.this, FollowupActionsListActivity.class);
							// set the new task and clear flags
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}
					}
					catch (Exception e)
					{
						e.toString();
					}
					// Returning false leaves the touch event unconsumed, so the view's normal
					// touch handling still runs after navigation starts.
					return false;
				}
			});
    		
    		//  Initializing action EditText
    		actionEditText = (EditText)findViewById(R.id.FollowUpActionEditText);
    	}
    	catch (Exception e)
    	{
    		e.toString();
    	}
    }
    
    
    /** 
     * function to send request on server to save added action in server
     * and in local database
     * @param String containing action string
     * @return true if action stored in local database or on server, else false
     */
	public boolean saveAction(String action) 
	{
		// How the result is reached: the server's "YES" sets status true, but a later successful
		// local insert also sets it true. The method therefore returns true whenever the local
		// insert succeeds, even if the server rejected the action.
		boolean status = false;
		try 
		{
			// Building request parameters
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            
			params.add(new BasicNameValuePair("userId", AppUtils.userId));
			params.add(new BasicNameValuePair("action", action));
			// One seconds value serves as the record id string, the created timestamp and the
			// "createdTimeStamp" parameter. Example: 1000 produces id "1000" and createdTimeStamp
			// "1000".
			long currentTimestamp = AppUtils.currentTimeSeconds();
			params.add(new BasicNameValuePair("createdTimeStamp", "" + currentTimestamp));
			// A new action sends 0 as its update time, matching the 0 given to the local record.
			params.add(new BasicNameValuePair("updatedTimeStamp", "0"));

 
			/*
			 * Send request to save action on server
			 */
			
			JSONObject json = null;
			if (appUtils.isNetworkAvailable())
			{
				json = (new JSONObject(appUtils.webClient.postJson("https://app.backend.example/api/getAddFollowUpAction.php", "addFollowUpAction", params)));
				// The reply's useful content sits under the "addFollowUpAction" key. A missing key
				// yields null, and then neither status nor errorMessage changes.
				json = json.optJSONObject("addFollowUpAction");
			
				if (json != null)
				{
					String status1 = json.optString("status");
					if (status1.equals("YES"))
					{
						status = true;
					}
					else
					{
						// Only a non-empty error replaces errorMessage. A "NO" status without an
						// error keeps the earlier message.
						if (json.optString("error") != null && !json.optString("error").equals(""))
						{
							errorMessage = json.optString("error");
						}
					}
				}
			}
			
			/*
			 * Storing records in local database
			 */
			
			if (appUtils.isNetworkAvailable())
        	{
				database.open();
				// The sync flag is 'O' only when the server accepted the action in this call;
				// otherwise it is 'N'. Example: the server answers "NO", the insert returns row 5,
				// and the method still returns true with the record flagged 'N'.
				FollowUpActionRecord record = new FollowUpActionRecord("" + currentTimestamp, AppUtils.userId, action, 
						status ? 'O' : 'N', currentTimestamp, 0);
        		if (database.insertFollowUpAction(record) > -1)
				{
        			status = true;		
				}
        	}
			else
			{
				database.open();
				// Offline saves are always flagged 'N' because no request was sent.
				FollowUpActionRecord record = new FollowUpActionRecord("" + currentTimestamp, AppUtils.userId, action, 
						'N', currentTimestamp, 0);
        		if (database.insertFollowUpAction(record) > -1)
				{
        			status = true;		
				}
			}
			
		} 
		catch (Exception e)
		{
			e.toString();
		}
		finally
		{
			// Runs on every path, including after an exception, to close the connection opened in
			// either branch.
			database.close();
		}
		return status;
	}
	
	
	public void goBack(View v)
	{
	}
	
	public final ProgressDialog showProgress() 
	{
		// The dialog cannot be cancelled, so the user cannot dismiss it while the save thread
		// runs. It closes through dismissProgress or onDestroy.
		progressDialog = new ProgressDialog(this);
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.show();
		// The loading layout is set after show. The transparent window background then leaves only
		// that layout visible.
		progressDialog.setContentView(R.layout.loding_layout);
		progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		return progressDialog;
	}
	
	
	/**
	 * Static and takes the activity explicitly, so the posted runnable passes
	 * AddFollowupActionActivity.this.
	 */
	public static void dismissProgress(AddFollowupActionActivity myActivity) 
	{
		if (myActivity.progressDialog != null && myActivity.progressDialog.isShowing()) 
		{
			myActivity.progressDialog.dismiss();
		
		}
	}
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{ 
		return appUtils.setupMenu(menu);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back finishes this screen and opens the list with NEW_TASK and CLEAR_TOP. The event is
		// still passed to super afterwards.
		if (keyCode ==KeyEvent.KEYCODE_BACK)
		{
			finish();
			Intent	intent1 = new Intent(AddFollowupActionActivity.this, FollowupActionsListActivity.class);
			// set the new task and clear flags
			intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
			intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent1);
		}
        return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onTrimMemory(int level) 
	{		
		super.onTrimMemory(level);
	}
}
