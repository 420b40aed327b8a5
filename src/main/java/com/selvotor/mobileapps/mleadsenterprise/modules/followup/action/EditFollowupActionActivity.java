/*
 * Edits one follow-up action name passed in through the launching Intent and saves it to the
 * server and the local SQLite table. onCreate sets up the application object, database helper and
 * main-thread Handler, then setupViews shows a one-time offline notice, fills the text field and
 * builds the FollowUpActionRecord that saveAction later changes. The save button runs
 * validateInput, then saveAction on a worker thread, and posts the result back through the Handler
 * as a toast or an alert. The saving flag, errorMessage, saveSucceeded and the progress dialog are
 * shared between the button handler, the worker and the posted result.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.followup.action;

import crash.CrashHandler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import de.WindowUtils;

import ee.AppConstants;
import data.FollowUpActionRecord;

import database.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class EditFollowupActionActivity extends Activity {

	public Button saveButton;
	public EditText actionEditText = null;
	/**
	 * Set when a save starts and cleared in the posted result's finally block, so a second tap
	 * during a save only shows a wait toast.
	 */
	public boolean saving = false;
	public Handler handler = null;
	public AppUtils appUtils = null;
	public DatabaseHelper database = null;
	public Bundle extras = null;
	public String actionId = null;
	/**
	 * Sync status from the extras; the offline save keeps an "N" (any case) as 'N' and turns
	 * anything else into 'U'.
	 */
	public String syncStatus = "";
	public String actionName = null;
	/**
	 * Filled on the worker thread from the server's error field and appended to the failure alert
	 * on the main thread.
	 */
	public String errorMessage = "";
	/**
	 * Built only when the Intent has extras; while it is null saveAction skips the local update.
	 */
	public FollowUpActionRecord followUpAction = null;
	public boolean saveSucceeded = false;
	public ProgressDialog progressDialog;


	/**
	 * Shows a non-cancelable dialog with the loading layout and keeps it in progressDialog so
	 * dismissProgress and onDestroy can close it.
	 */
	public final ProgressDialog showProgressDialog() {
		progressDialog = new ProgressDialog(EditFollowupActionActivity.this);
		progressDialog = new ProgressDialog(EditFollowupActionActivity.this);
		progressDialog.setCancelable(false);
		progressDialog.show();
		progressDialog.setContentView(R.layout.loding_layout);
		WindowUtils.applyBackground(0, progressDialog.getWindow());
		return progressDialog;
	}

	/**
	 * Static so the posted Runnable can pass the activity explicitly; does nothing when no dialog
	 * exists or it is already hidden.
	 */
	public static void dismissProgress(EditFollowupActionActivity activity) {
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
	}

	/**
	 * Initialize the UI variables and their click listeners and set the UI
	 * component values
	 */
	public void setupViews() {
		try {

			// The offline notice is shown only once
			if (!appUtils.isNetworkAvailable() && !AppConstants.offlineAlertShown) {

				appUtils.showErrorDialog(AppUtils.noInternetMessage);
				// The flag is static in AppConstants, so once set it holds for later screens in
				// the same process.
				AppConstants.offlineAlertShown = true;
			}
			findViewById(R.id.imgTopBackButton)
					.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							try {
								// Acts only on ACTION_UP and returns false so the touch is not
								// consumed; the list screen is restarted with CLEAR_TOP after this
								// screen finishes.
								if (event.getAction() == MotionEvent.ACTION_UP) {
									finish();
									Intent CpIntent = new Intent(EditFollowupActionActivity.this, FollowupActionsListActivity.class);
									CpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									CpIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(CpIntent);
								}
							} catch (Exception e) {
								e.toString();
							}
							return false;
						}
					});

			saveButton = (Button) findViewById(R.id.SaveButton);

			TextView title = (TextView) findViewById(R.id.textView1);
			// Users whose type does not match the full-access role (ignoring case) get the view
			// title, a read-only field and a hidden save button.
			if (!AppUtils.fullAccessRole.equalsIgnoreCase(AppUtils.userType)) {
				title.setText(getResources().getString(R.string.view_followup_action));
			}
			actionEditText  = (EditText) findViewById(R.id.FollowUpActionEditText);
			if (!AppUtils.fullAccessRole.equalsIgnoreCase(AppUtils.userType)) {
				actionEditText.setFocusable(false);
				saveButton.setVisibility(View.INVISIBLE);
			}
			Intent intent = getIntent();
			if(intent.getExtras() != null){
				extras = getIntent().getExtras();
				actionId = extras.getString("EditFollowupActionId");
				actionName = extras.getString("EditFollowupActionName");
				syncStatus = extras.getString("SYNC_STATUS");
				try {
					actionEditText.setText(actionName);
					// The record starts with sync status '0' and -1 for both long fields;
					// saveAction overwrites name, timestamp, ids, status and user before writing
					// it.
					followUpAction = new FollowUpActionRecord(actionId, AppUtils.userId, actionName, '0', -1L, -1L);
				} catch (Exception e) {
					e.toString();
				}
			}

		} catch (Exception e) {
			e.toString();
		}
	}
	
	/**
	 * 
	 * @param ActionId
	 * @param actionName
	 * @return status of saving the action
	 */
	public boolean saveAction(String ActionId, String actionName){
		// Starts false and becomes true on a server "YES" or on a successful local update;
		// exceptions are swallowed and keep the value reached so far.
		boolean value = true;
		try{
			value = false;
			errorMessage = "";
			try{
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("actionId", ActionId));
				nameValuePairs.add(new BasicNameValuePair("action", actionName));
				// The same seconds value is sent to the server and stored on the record.
				long UpdatedTimestamp = AppUtils.currentTimeSeconds();
				nameValuePairs.add(new BasicNameValuePair("updatedTimeStamp", ""+UpdatedTimestamp));
				if(appUtils.isNetworkAvailable()){

					// The response must be a JSON object; a non-JSON reply throws, is caught below
					// and leaves the result false.
					String response = appUtils.webClient.postJson("https://www.crm-portal.example/api/updateFollowUpAction.php", "updateFollowUpAction", nameValuePairs);
					JSONObject responseJSONObject = new JSONObject(response);
					responseJSONObject = responseJSONObject.optJSONObject("updateFollowUpAction");
					if (responseJSONObject != null) {
						if (responseJSONObject.optString("status").equals("YES")) {
							value = true;
						} else if(responseJSONObject.optString("error") != null){
							errorMessage =  responseJSONObject.optString("error");
						}
						
					}
				}
				// Online, the local row is written with status 'U' whenever followUpAction exists,
				// whatever the server answered, and a successful write makes the method return
				// true.
				if(appUtils.isNetworkAvailable()){
					if(followUpAction != null){

						followUpAction.name = actionName;
						followUpAction.updatedTimestamp = UpdatedTimestamp;
						// parseLong needs a numeric id; a NumberFormatException is caught below
						// and skips the database write.
						followUpAction.numericId = Long.parseLong(actionId);
						followUpAction.id = actionId;
						followUpAction.syncStatus = 'U';
						followUpAction.userId = AppUtils.userId;
						database.open();
						boolean updated = database.updateFollowupAction(followUpAction);
						if(updated == true){	
							value = true;
						}
					}
				}else{
					if(followUpAction != null){
						followUpAction.name = actionName;
						followUpAction.updatedTimestamp = UpdatedTimestamp;
						followUpAction.numericId = Long.parseLong(actionId);
						followUpAction.id = actionId;
						// Example: SYNC_STATUS "n" stores 'N', "O" stores 'U'. A null SYNC_STATUS
						// throws here, is caught, and the method returns false.
						followUpAction.syncStatus = syncStatus.equalsIgnoreCase("N") ? 'N' : 'U';
						followUpAction.userId = AppUtils.userId;
						database.open();
						boolean updated = database.updateFollowupAction(followUpAction);
						if(updated == true){
							value = true;

						}
					}
				}


			} catch (Exception e) {
				e.toString();
			}

		} finally {

			// Runs on every path, including ones where open was never called.
			if (database != null) {
				database.close();
			}
		}

		return value;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // Replaces the process-wide default handler, so uncaught exceptions on any thread, the
		 // save worker included, go to CrashHandler.
		 Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(EditFollowupActionActivity.this));
		this.setContentView(R.layout.edit_followup_action);
		Window window = getWindow();
		// Setting the status bar colour needs system bar backgrounds drawn and the translucent
		// flag cleared.
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.setStatusBarColor(ContextCompat.getColor(EditFollowupActionActivity.this, R.color.color_primary1));
		try {
			appUtils = (AppUtils) getApplication();
			appUtils.context = EditFollowupActionActivity.this;
			appUtils.getApplicationContext();
			database = new DatabaseHelper(this);
			// Created on the main thread, so Runnables posted from the save worker run on the UI
			// thread.
			handler = new Handler();
			// Must run after appUtils and the layout are set, since it reads both.
			setupViews();
		} catch (Exception e) {
			e.toString();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	public void onDestroy() {
		try {
			super.onDestroy();
			
			// Closes a dialog still showing when the screen is destroyed mid-save.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			e.toString();
		}
	}

	/**
	 * @param button
	 *            : Application title bar Back button
	 */
	public void goBack(View button) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		 return appUtils.setupMenu(menu);

	}

	/**
	 * @return : true if the entered action name is valid
	 */
	public boolean validateInput() {
		try{
		if (actionEditText != null) {
			// The check uses the trimmed text, as the save does. Any exception returns true.
			if (actionEditText.getText().toString().trim().equals("") || actionEditText.getText().toString() == null) {
				// Blank input such as "   " fails here; a null field skips both checks and passes.
				actionEditText.requestFocus();
				appUtils.showAlertDialog(getString(R.string.app_name), getString(R.string.AddFollowupActionActionHint));
				return false;
			}else if(!AppUtils.lacksSpaceBeforeQuote(actionEditText.getText().toString())){
				actionEditText.requestFocus();
				appUtils.showAlertDialog(getString(R.string.app_name), getString(R.string.no_special_char));
				return false;
			}
		}
		} catch (Exception e) {
			e.toString();
		} 
		return true;
	}
	

	/**
	 * @param button
	 *            : Save button :validate the data and save data to server &
	 *            SQLite DB
	 */
	public void saveFollowupActionData(View button) {

		try {
			// Validation runs on the main thread before the saving flag is checked, so invalid
			// input never starts a worker.
			if (validateInput() == true) {
				if (saving == false) {
					saving = true;
					showProgressDialog(); 
					new Thread(new Runnable() {
						public void run() {
							try {
								// Trimmed text is saved, so "  Call back " is stored as "Call
								// back".
								saveSucceeded = saveAction(actionId, actionEditText.getText().toString().trim());
								Looper.prepare();
								handler.post(new Runnable() {
									public void run() {
										try {
											
											// Both network branches give the same result: success
											// shows a toast and reopens the list, failure shows an
											// alert with the typed name and errorMessage.
											if(appUtils.isNetworkAvailable()){

												if(saveSucceeded == true){
													Toast.makeText(getBaseContext(), getResources().getString(R.string.edit_followup_action_success), Toast.LENGTH_LONG).show();
													finish();
													appUtils.startActivityInNewTask(FollowupActionsListActivity.class);
												}else{
													appUtils.showAlertDialog(
															getResources().getString(R.string.app_name),
															getResources().getString(R.string.edit_followup_action_failure, actionEditText.getText().toString())+ " "+ errorMessage);
												}
											
										} else {
											if(saveSucceeded == true){
												Toast.makeText(getBaseContext(),getResources().getString(R.string.edit_followup_action_success),Toast.LENGTH_LONG).show();
												finish();
												appUtils.startActivityInNewTask(FollowupActionsListActivity.class);
											}else{
												appUtils.showAlertDialog(
														getResources().getString(R.string.app_name),
														getResources().getString(R.string.edit_followup_action_failure, actionEditText.getText().toString())+ " "+ errorMessage);
											}
										}
										} catch (Exception e) {
											e.toString();
										}finally {
											// Resets the flag and closes the dialog whatever the
											// outcome, so the user can retry.
											saving = false;
											dismissProgress(EditFollowupActionActivity.this);
										}
									}
								});
							} catch (Exception e) {
								e.toString();
							}
						}
					}).start();
				} else {
					Toast.makeText(this, getString(R.string.wait_while_save_message), Toast.LENGTH_LONG).show();
				}
			}
		} catch (Exception e) {
			e.toString();
		}
	}
	
	@Override
	public void onTrimMemory( int level ) {
			super.onTrimMemory(level);
	}
	
	/**
	 * Open Followup Action list screen when click device Back button
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key finishes this screen and restarts the action list; super still receives the key
        // afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            Intent FaIntent = new Intent(EditFollowupActionActivity.this, FollowupActionsListActivity.class);
            FaIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            FaIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(FaIntent);   
        }
        return super.onKeyDown(keyCode, event);
    }


}
