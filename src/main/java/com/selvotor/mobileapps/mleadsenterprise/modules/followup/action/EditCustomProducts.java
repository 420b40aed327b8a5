/*
 * Edits one custom product name passed in through the launching Intent and saves it to the server
 * and the local SQLite table. onCreate sets up the application object, database helper and
 * main-thread Handler, then setupViews fills the text field from the extras and builds the
 * CustomProductRecord that saveProduct later changes. The save button runs validateInput, then
 * saveProduct on a worker thread, and posts the result back through the Handler to show a toast or
 * an alert. The saving flag, errorMessage, saveSucceeded and the progress dialog are shared
 * between the button handler, the worker and the posted result.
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

import data.CustomProductRecord;

import database.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class EditCustomProducts extends Activity {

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
	 * Sync status received in the extras; the offline save keeps an "N" (any case) as 'N' and
	 * turns anything else into 'U'.
	 */
	public String syncStatus = "";
	public String actionName = null;
	/**
	 * Filled by saveProduct on the worker thread from the server's error field and appended to the
	 * failure alert on the main thread.
	 */
	public String errorMessage = "";
	/**
	 * Built only when the Intent has extras; while it is null saveProduct skips the local update.
	 */
	public CustomProductRecord customProduct = null;
	public TextView title;
	public boolean saveSucceeded = false;
	public ProgressDialog progressDialog;

	/**
	 * Shows a non-cancelable dialog with the loading layout and keeps it in progressDialog so
	 * dismissProgress and onDestroy can close it.
	 */
	public final ProgressDialog showProgressDialog() {
		progressDialog = new ProgressDialog(EditCustomProducts.this);
		progressDialog = new ProgressDialog(EditCustomProducts.this);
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
	public static void dismissProgress(EditCustomProducts activity) {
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
									Intent CpIntent = new Intent(EditCustomProducts.this, CustomProducts.class);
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

			actionEditText = (EditText) findViewById(R.id.FollowUpActionEditText);
			// Users whose type does not match the full-access role (ignoring case) get a read-only
			// field and a hidden save button.
			if (!AppUtils.fullAccessRole.equalsIgnoreCase(AppUtils.userType)) {
				actionEditText.setFocusable(false);
				saveButton.setVisibility(View.INVISIBLE);
			}
			actionEditText.setHint(getResources().getString(R.string.custom_product));
			Intent intent = getIntent();
			if (intent.getExtras() != null) {
				extras = getIntent().getExtras();
				actionId = extras.getString("EditFollowupActionId");
				actionName = extras.getString("EditFollowupActionName");
				syncStatus = extras.getString("SYNC_STATUS");
				try {
					actionEditText.setText(actionName);
					// The record starts with sync status '0' and -1 for both long fields;
					// saveProduct overwrites name, timestamp, ids, status and user before writing
					// it.
					customProduct = new CustomProductRecord(actionId, AppUtils.userId, actionName, '0', -1L, -1L);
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
	public boolean saveProduct(String ActionId, String actionName) {
		// Starts false; online it becomes true only when the server answers status "YES", offline
		// only when the local update succeeds. Exceptions are swallowed and keep the value reached
		// so far.
		boolean value = true;
		try {
			value = false;
			errorMessage = "";
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("productId", ActionId));
				nameValuePairs.add(new BasicNameValuePair("product", actionName));
				// The same seconds value is sent to the server and stored on the record.
				long UpdatedTimestamp = AppUtils.currentTimeSeconds();
				nameValuePairs.add(new BasicNameValuePair("updatedTimeStamp", "" + UpdatedTimestamp));
				
				if (appUtils.isNetworkAvailable()) {
					
					// The response must be a JSON object; a non-JSON reply throws, is caught below
					// and leaves the result false.
					String response = appUtils.webClient.postJson(
							"https://www.crm-portal.example/api/updateProduct.php", "getUpdateProduct", nameValuePairs);
					JSONObject responseJSONObject = new JSONObject(response);
					responseJSONObject = responseJSONObject.optJSONObject("updateProduct");
					if (responseJSONObject != null) {
						if (responseJSONObject.optString("status").equals("YES")) {
							value = true;
						} else if(responseJSONObject.optString("error") != null){
							errorMessage =  responseJSONObject.optString("error");
						}
						
					}
				}
				// Online, the local row is updated only after the server accepted the edit.
				if (appUtils.isNetworkAvailable()) {
					if (value && customProduct != null) {

						customProduct.name = actionName;
						customProduct.updatedTimestamp = UpdatedTimestamp;
						// parseLong needs a numeric id; a NumberFormatException is caught below
						// and skips the database write.
						customProduct.numericId = Long.parseLong(actionId);
						customProduct.id = actionId;
						customProduct.syncStatus = 'O';
						customProduct.userId = AppUtils.userId;
						database.open();
						boolean updated = database.updateCustomProduct(customProduct);
						if (updated == true) {
							value = true;
						}
					}
				} else {
					if (customProduct != null) {
						customProduct.name = actionName;
						customProduct.updatedTimestamp = UpdatedTimestamp;
						customProduct.numericId = Long.parseLong(actionId);
						customProduct.id = actionId;
						// Example: SYNC_STATUS "n" stores 'N', "O" stores 'U'. A null SYNC_STATUS
						// throws here, is caught, and the method returns false.
						customProduct.syncStatus = syncStatus.equalsIgnoreCase("N") ? 'N' : 'U';
						customProduct.userId = AppUtils.userId;
						database.open();
						boolean updated = database.updateCustomProduct(customProduct);
						if (updated == true) {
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
		 Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(EditCustomProducts.this));
		this.setContentView(R.layout.edit_followup_action);
		Window window = getWindow();
		// Setting the status bar colour needs system bar backgrounds drawn and the translucent
		// flag cleared.
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.setStatusBarColor(ContextCompat.getColor(EditCustomProducts.this, R.color.color_primary1));
		try {
			appUtils = (AppUtils) getApplication();
			appUtils.context = EditCustomProducts.this;
			appUtils.getApplicationContext();
			database = new DatabaseHelper(this);
			// Created on the main thread, so Runnables posted from the save worker run on the UI
			// thread.
			handler = new Handler();
			title = (TextView) findViewById(R.id.textView1);
			title.setText(getResources().getString(R.string.edit_custom_pro));
			if (!AppUtils.fullAccessRole.equalsIgnoreCase(AppUtils.userType)) {
				title.setText(getResources().getString(R.string.view_custom_pro));
			}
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
	 * @return : true if the entered product name is valid
	 */
	public boolean validateInput() {
		try {
			if (actionEditText != null) {
				// The empty check uses the trimmed text, as the save does. Any exception makes the
				// method return true.
				if (actionEditText.getText().toString().trim().equals("") || actionEditText.getText().toString() == null) {
					// Blank input such as "   " fails here; a null field skips both checks and
					// passes.
					actionEditText.requestFocus();
					appUtils.showAlertDialog(getString(R.string.app_name), getString(R.string.AddCustomProductsHint));
					return false;
				} else if (!AppUtils.lacksSpaceBeforeQuote(actionEditText.getText().toString())) {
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
								// Trimmed text is saved, so "  Pen " is stored as "Pen".
								saveSucceeded = saveProduct(actionId, actionEditText.getText().toString().trim());
								Looper.prepare();
								handler.post(new Runnable() {
									public void run() {
										try {
											// Both network branches give the same result: success
											// shows a toast and reopens the list, failure shows an
											// alert with the typed name and errorMessage.
											if (appUtils.isNetworkAvailable()) {
												if (saveSucceeded == true) {
													Toast.makeText(getBaseContext(),getResources().getString(R.string.edit_Custom_LeadStatus_success),Toast.LENGTH_LONG).show();
													finish();
													appUtils.startActivityInNewTask(CustomProducts.class);
												} else {
													appUtils.showAlertDialog(getResources().getString(R.string.app_name), getResources().getString(R.string.edit_Custom_Leadstatus_failure, actionEditText.getText().toString()) + " "+ errorMessage);
												}
												
											}else{
												if(saveSucceeded == false){
													appUtils.showAlertDialog(getResources().getString(R.string.app_name), getResources().getString(R.string.edit_Custom_Leadstatus_failure, actionEditText.getText().toString()) + " "+ errorMessage);
												}else{
													Toast.makeText(getBaseContext(),getResources().getString(R.string.edit_Custom_LeadStatus_success),Toast.LENGTH_LONG).show();
													finish();
													appUtils.startActivityInNewTask(CustomProducts.class);
												}
											}
										} catch (Exception e) {
											e.toString();
										} finally {
											// Resets the flag and closes the dialog whatever the
											// outcome, so the user can retry.
											saving = false;
											dismissProgress(EditCustomProducts.this);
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
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
	}

	/**
	 * Open Custom Products list screen when click device Back button
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key finishes this screen and restarts the product list; super still receives the
		// key afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			Intent cpIntent = new Intent(EditCustomProducts.this, CustomProducts.class);
			cpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			cpIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(cpIntent);
		}
		return super.onKeyDown(keyCode, event);
	}

}
