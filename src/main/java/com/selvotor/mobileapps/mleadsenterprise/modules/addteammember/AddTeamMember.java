/*
 * Screen for adding a team member: on open it fetches the people the new member can report to, and
 * on submit it validates the form and posts a registration to the server. Both network calls run
 * on background threads, started from onCreate and addTeamMember. Results come back through
 * handler, which is created in onCreate and so runs its posts on the main thread. MemberListLoader
 * stores the list response in responseJson, and MemberListUpdater turns it into the parallel
 * managerNames and managerIds arrays behind reportsToSpinner; the position selected there later
 * picks selectedId. The saving flag and the shared progressDialog coordinate the submit thread
 * with the UI.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.addteammember;

import crash.CrashHandler;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import de.WindowUtils;
import ui.ActionStripTouchListener;

import database.DatabaseHelper;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class AddTeamMember extends Activity
{
	/**
	 * Created in onCreate on the main thread, so runnables posted to it from worker threads run on
	 * the main thread.
	 */
	public Handler handler = null;
	public AppUtils appUtils = null;
	public DatabaseHelper resource = null;
	/**
	 * True while a registration thread is running; set in addTeamMember and cleared in that
	 * thread's finally block, so a second tap in the meantime only shows a toast.
	 */
	public boolean saving = false;
	public EditText firstNameInput, lastNameInput, emailInput, reEmailInput, phoneInput;
	public Spinner industrySpinner, reportsToSpinner;
	public RadioGroup orgSelectionGroup;
	public boolean loaded = false;
	public ProgressDialog progressDialog;
	public int retryCount;

	/**
	 * Filled in parallel with managerIds by MemberListUpdater, so entry i of both arrays is the
	 * same person. The spinner adapter is built from managerNames, so spinner position i maps to
	 * managerIds[i].
	 */
	public String[] managerNames;
	public String[] managerIds;
	public String selectedId;
	/**
	 * Set by registerMember only when the server reports a non-empty error. addTeamMember resets
	 * it to empty before each attempt, and an empty value is shown as the internet error message.
	 */
	public String errorMessage = "";
	public static final int DEFAULT_INDEX = 0;
	/**
	 * "1" when radioyes is checked, otherwise "0". registerMember recomputes it at send time, so
	 * the value set in onCreate is replaced by the choice made on the form.
	 */
	public String eventOrganizerType = "";
	/**
	 * Stays null unless the member list request ran and its reply parsed. When it is null,
	 * MemberListUpdater fails on its first access and falls into its catch, which shows the
	 * no-users placeholder.
	 */
	public JSONObject responseJson = null;
	public JSONObject resultJson = null;
	public JSONObject memberJson = null;

	public JSONArray memberArray = null;
	public ArrayAdapter<String> memberAdapter = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Set before any view work, so exceptions from any thread without its own handler,
		// including the worker threads below, reach CrashHandler.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		setContentView(R.layout.addteammember);
		 Window WIN = getWindow();
		 // Drawing system bar backgrounds and clearing the translucent flag are both needed for
		 // setStatusBarColor to take effect.
		 WIN.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		 WIN.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);  
         WIN.setStatusBarColor(ContextCompat.getColor(this, R.color.color_primary1));

		 try 
		 {
			appUtils = ((AppUtils) getApplication());
			// The shared AppUtils points at this activity while it is alive; onDestroy hands it
			// back the application context.
			appUtils.context = this;
			appUtils.getApplicationContext();
			resource = new DatabaseHelper(AddTeamMember.this);
			handler = new Handler();
			TextView tvTitle = (TextView) findViewById(R.id.txt_title);
			appUtils.applyBoldFont(tvTitle);
			// initViews must run before the radio group is read below, because orgSelectionGroup
			// stays null until then; if it is still null, the read throws and the catch skips the
			// list load.
			initViews();
			if (orgSelectionGroup.getCheckedRadioButtonId() == R.id.radioyes) 
			{
				eventOrganizerType = "1";
			} 
			else if (orgSelectionGroup.getCheckedRadioButtonId() == R.id.radiono) 
			{
				eventOrganizerType = "0";
			} 
			else 
			{
				eventOrganizerType = "0";
			}
			// The dialog is shown before the loader thread starts, and it is dismissed in
			// MemberListLoader's finally block whether or not the load succeeded.
			showProgress();
			Thread	thread = new Thread(new MemberListLoader(AddTeamMember.this));
		       thread.start();
		} 
		catch (Exception e) 
		{
			e.toString();
		}
	  }
	
	/**
	 * Replaces the reports-to choices with one placeholder entry and disables the spinner.
	 * managerIds is left as it was, so after a failed first load it is still null and
	 * addTeamMember sends a null reportsTo.
	 */
	public void showNoUsers()
	{
	    try 
	    {
		    reportsToSpinner.setAdapter(new ArrayAdapter<String>(getBaseContext(),android.R.layout.simple_spinner_item, new String[] { getResources().getString(R.string.NoUsersTitle) }));
		    reportsToSpinner.setEnabled(false);
		} 
	    catch (Exception e) 
	    {
		    e.toString();
		}   
    }

	/**
	 * Does nothing when no dialog has been created or it is already hidden, so it can be called
	 * from both the result runnables and the finally blocks.
	 */
	public final void dismissProgress() 
	{
		if (progressDialog != null && progressDialog.isShowing()) 
		{
			progressDialog.dismiss();
		}
	}
	
	/**
	 * Checks the fields in the order first name, last name, email, retyped email, phone. The first
	 * failure focuses that field, shows an alert and returns false. An exception during the checks
	 * is swallowed and the method returns true.
	 */
	public boolean validateInput()
	{
		try 
		{
			if (firstNameInput != null)
			{
				// Compares the untrimmed text, so a name made only of spaces passes this check and
				// goes on to the lacksSpaceBeforeQuote test.
				if (firstNameInput.getText().toString().equals(""))
				{
					firstNameInput.requestFocus();
	                appUtils.showAlertDialog(getString(R.string.app_name), getString(R.string.FirstNameHint));
	                return false;
				}
				else
				{
					if(!AppUtils.lacksSpaceBeforeQuote(firstNameInput.getText().toString()))
					{
						firstNameInput.requestFocus();
				        appUtils.showAlertDialog(getString(R.string.app_name), getString(R.string.FirstNameAlphabetHint));
				        return false;
					}
				}
			}
			if (lastNameInput != null)
			{
				if (lastNameInput.getText().toString().equals(""))
				{
					lastNameInput.requestFocus();
	                appUtils.showAlertDialog(getString(R.string.app_name), getString(R.string.LastNameHint));
	                return false;
				}
				else
				{
					if(!AppUtils.lacksSpaceBeforeQuote(lastNameInput.getText().toString()))
					{
						lastNameInput.requestFocus();
				        appUtils.showAlertDialog(getString(R.string.app_name), getString(R.string.LastNameAlphabetHint));
				        return false;
					}
				}
			}
			if (emailInput != null)
			{
				if (emailInput.getText().toString().equals("") || emailInput.getText().toString() ==  null)
				{
					emailInput.requestFocus();
	                appUtils.showAlertDialog(getString(R.string.app_name), getString(R.string.EmailHint));
	                return false;
				}
				else
				{
					// An address that fails isValidEmail is also cleared from the field before the
					// alert is shown.
					if(!AppUtils.isValidEmail(emailInput.getText().toString()))
					{
						emailInput.setText("");
						emailInput.requestFocus();
				        appUtils.showAlertDialog(getString(R.string.app_name), getString(R.string.EmailInvalidHint));
				        return false;
					}
				}
			}
			if (reEmailInput != null)
			{
			    if (reEmailInput.getText().toString().trim().equals("") || reEmailInput.getText().toString().trim() ==  null || !reEmailInput.getText().toString().trim().equals(emailInput.getText().toString().trim()))
			    {
			        reEmailInput.requestFocus();
			        appUtils.showAlertDialog(getString(R.string.app_name), getString(R.string.RetypeEmailHint));
			        return false;
			    }
			}
			if (phoneInput != null)
			{
			    if(phoneInput.getText().toString().trim().equals("") || phoneInput.getText().toString().trim() ==  null )
			    {
			    	phoneInput.requestFocus();
			    	appUtils.showAlertDialog(getString(R.string.app_name), getString(R.string.PhoneNumberHint));
			    	return false;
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
	 * Click handler: runs validation on the main thread, then performs the network registration on
	 * a new thread and reports the outcome through handler.
	 */
	public void addTeamMember(View view) 
   	{
   		try
   		{
	   		if(validateInput())
	   		{
	   			if (!saving) 
	   			{
	   				saving = true;
	   				try 
	   				{
	   					// Spinner position indexes managerIds, which has the same order as the
	   					// names shown; when the list never loaded, the id is null.
	   					selectedId = managerIds == null ? null : managerIds[reportsToSpinner.getSelectedItemPosition()];
	   					errorMessage = "";
	   					showProgress();
	   					
	   					new Thread(new Runnable() 
						{
	   						public void run() 
	   						{
	   							try 
	   							{
	   								// Gives the new thread its own looper. Each submit starts a
	   								// fresh thread, so this is never called twice on one thread.
	   								Looper.prepare();
	   								// The trimmed email is passed as both the user name and the
	   								// email. The industry value sent is the selected position,
	   								// because ArrayAdapter uses positions as item ids.
	   								boolean status = registerMember(firstNameInput.getText().toString().trim(),lastNameInput.getText().toString().trim(),emailInput.getText().toString().trim(),emailInput.getText().toString().trim(),selectedId,String.valueOf(industrySpinner.getSelectedItemId()),phoneInput.getText().toString().trim());
	                				if (status) 
	                				{
	                					handler.post(new Runnable() 
	                					{
	                						public void run() 
	                						{
	                							dismissProgress();
	                							appUtils.showAlertDialog(getString(R.string.app_name),getString(R.string.registered));
	                						}
	                					});
	                				} 
	                				else 
	                				{
	                					handler.post(new Runnable() 
	                					{
	                						public void run() 
	                						{
	                							dismissProgress();
	                							// An empty error means registerMember got no server
	                							// error text, which covers no network and
	                							// exceptions, so the generic internet message is
	                							// shown.
	                							if (errorMessage == null || errorMessage.equals("")) 
	                							{
	                								appUtils.showAlertDialog(getString(R.string.app_name),AppUtils.internetErrorMessage);
												} 
	                							else 
	                							{
	                								String exactErrorMessage = "";
	                								if (errorMessage.contains("User name is already exist")) 
	                								{
	                									// ENG, ESP and FR all map to the same resource
	                									// string; for any other logmode value,
	                									// exactErrorMessage stays empty.
	                									if (AppUtils.getSetting(AppUtils.logmode).toString().trim().equals("ENG")) 
	                									{
	                										exactErrorMessage = getString(R.string.UserNameAreadyTaken);
													} 
	                									else if (AppUtils.getSetting(AppUtils.logmode).toString().trim().equals("ESP")) 
	                									{
	                										exactErrorMessage = getString(R.string.UserNameAreadyTaken);
													} 
	                									else if (AppUtils.getSetting(AppUtils.logmode).toString().trim().equals("FR")) 
	                									{
	                										exactErrorMessage = getString(R.string.UserNameAreadyTaken);
													}
												} 
	                								else 
	                								{
	                									if (errorMessage.contains("Registration failed due to server error")) 
	                									{
	                										exactErrorMessage = getString(R.string.mleadssitemsg);
													} 
	                									else 
		                									{
		                										// Any other server error text is shown to the user
		                										// as received.
		                										exactErrorMessage = errorMessage;
														}
												}
	                								appUtils.showAlertDialog(getString(R.string.app_name),exactErrorMessage);
												}
											}
	                					});
									}
								} 
	   							catch (Exception e) 
	   							{
	   								e.toString();
								} 
	   							finally 
	   							{
	   								// Runs whether registration succeeded, failed or threw, so the
	   								// form can be submitted again once this thread ends.
	   								saving = false;
	   								dismissProgress();
								}
							}
						}).start();
					} 
	   				catch (Exception e) 
					{
	   					e.toString();
					}
				}
	   			else 
				{
	   				// Shown when a tap arrives while an earlier registration thread is still
	   				// running.
	   				Toast.makeText(AddTeamMember.this,
							getString(R.string.wait_while_save_message),
							Toast.LENGTH_LONG).show();
				}
			}
   		}
   		catch (Exception e) 
   		{
   			e.toString();
		}
   	}

	@SuppressLint("ClickableViewAccessibility")
	public void initViews() 
	{
		try 
		{	
			findViewById(R.id.imgTopBackButton).setOnTouchListener(new ActionStripTouchListener(AddTeamMember.this));
			
			firstNameInput = (EditText) findViewById(R.id.FirstNameEditText);
			lastNameInput = (EditText) findViewById(R.id.LastNameEditText);
			emailInput = (EditText) findViewById(R.id.EmailEditText);
			reEmailInput = (EditText) findViewById(R.id.ReEmailEditText);
			phoneInput = (EditText)findViewById(R.id.RePhoneEditText);
			reportsToSpinner = (Spinner) findViewById(R.id.spnrReportsTo);
			industrySpinner = (Spinner) findViewById(R.id.spnrIndustryId);
			orgSelectionGroup = (RadioGroup) findViewById(R.id.mpOrgSelection);
			
			String[] items = getResources().getStringArray(R.array.Industry);
			ArrayAdapter<String> industryAdapter = new ArrayAdapter<String>(
					AddTeamMember.this, R.layout.spinnerrow,R.id.weekofday, items);

			industrySpinner.setAdapter(industryAdapter);
			// Position 1 preselects the second entry of the Industry array, not the first.
			industrySpinner.setSelection(1);
		} 
		catch (Exception e) 
		{
			e.toString();
		}
	}

	/**
	 * Blocking network call, run only from the worker thread in addTeamMember. It returns true
	 * only when the response holds a registerFeeTrialAddTeamMember object whose status is "YES".
	 * Without network it returns false and leaves errorMessage untouched. Most fields are sent as
	 * fixed values or empty strings.
	 */
	public boolean registerMember(String firstName, String lastName,String userName, String email, String reportsTo,String industryId, String phoneNumber) 
	{
		boolean status = false;
		try 
		{
			ArrayList<NameValuePair> registerParams = new ArrayList<NameValuePair>();
			// The selected radio button decides the organizer type sent to the server
			if (orgSelectionGroup.getCheckedRadioButtonId() == R.id.radioyes) 
			{
				eventOrganizerType = "1";
			} 
			else if (orgSelectionGroup.getCheckedRadioButtonId() == R.id.radiono) 
			{
				eventOrganizerType = "0";
			} 
			else 
			{
				eventOrganizerType = "0";
			}

			// userName and email receive the same value from addTeamMember; accountCreatedBy comes
			// from AppUtils.userId.
			registerParams.add(new BasicNameValuePair("userName", userName));
			registerParams.add(new BasicNameValuePair("firstName", firstName));
			registerParams.add(new BasicNameValuePair("lastName", lastName));
			registerParams.add(new BasicNameValuePair("accountCreatedBy",AppUtils.userId));
			registerParams.add(new BasicNameValuePair("email", email));
			registerParams.add(new BasicNameValuePair("registerType", "E"));
			registerParams.add(new BasicNameValuePair("userDeviceType","Android"));
			registerParams.add(new BasicNameValuePair("reportsTo", reportsTo));
			registerParams.add(new BasicNameValuePair("industryId",industryId));
			registerParams.add(new BasicNameValuePair("companyName", ""));
			registerParams.add(new BasicNameValuePair("address", ""));
			registerParams.add(new BasicNameValuePair("city", ""));
			registerParams.add(new BasicNameValuePair("state", ""));
			registerParams.add(new BasicNameValuePair("zipCode", ""));
			registerParams.add(new BasicNameValuePair("country", ""));
			registerParams.add(new BasicNameValuePair("companyWebSite", ""));
			 registerParams.add(new
			 BasicNameValuePair("phoneNumber", ""));
			registerParams.add(new BasicNameValuePair("mobilePhone", ""));
			registerParams.add(new BasicNameValuePair("securityQuesId", "1"));
			registerParams.add(new BasicNameValuePair("securityAnswer", "1"));
			registerParams.add(new BasicNameValuePair("hearFrom","Search Engine"));
			registerParams.add(new BasicNameValuePair("termsCondition", "1"));
			registerParams.add(new BasicNameValuePair("subscriptionType","Free Trial"));
			registerParams.add(new BasicNameValuePair("event_organizer_type",eventOrganizerType));
			registerParams.add(new BasicNameValuePair("phoneNumber",phoneNumber));
			
			if (appUtils.isNetworkAvailable()) 
			{
				registerParams.toString();
				JSONObject json = new JSONObject(appUtils.webClient.postJson("https://www.service.example/api9.7.22/registerFeeTrialAddTeamMember.php","registerFeeTrialAddTeamMember", registerParams));
				JSONObject result = json.optJSONObject("registerFeeTrialAddTeamMember");
				if (result != null) 
				{
					// optString returns "" for a missing status, which counts as a failure.
					if (result.optString("status").equals("YES")) 
					{
						status = true;
						String accId = result.optString("userId");
						Integer.parseInt(accId);
					} 
					else 
					{
						String Errormsg = result.optString("error");
						// Only a non-empty error text replaces errorMessage, so a failure without
						// one is reported as an internet error.
						if (!result.optString("error").equals("")) 
						{
							errorMessage = result.optString("error");
						}
					}
				}
			}
		} 
		catch (Exception e) 
		{
			e.toString();
		}
		return status;
	}
	
   	/**
   	 * Runs on the MemberListLoader thread and only stores the raw reply in responseJson;
   	 * MemberListUpdater turns it into spinner data on the main thread. The request sends
   	 * AppUtils.userId with hierarchy_type "1".
   	 */
   	public void loadMemberList() 
   	{
   		 try 
   		 {
   			
   			ArrayList<NameValuePair> registerParams = new ArrayList<NameValuePair>();
			registerParams.add(new BasicNameValuePair("userId",AppUtils.userId));
			registerParams.add(new BasicNameValuePair("hierarchy_type","1"));
   			// Without network, responseJson keeps its previous value, which is null on the first
   			// load.
   			if (appUtils.isNetworkAvailable()) 
   			{
   				responseJson = new JSONObject(appUtils.webClient.postJson("https://www.service.example/api9.7.22/getAddTeamMemberList.php","user", registerParams));
   				responseJson.toString();
			}
		} 
   		 catch (Exception e) 
   		 {
   			e.toString();
		}
   		 finally
   		 {
			// Closes the database helper after the load, whatever its outcome.
			if(resource!=null)
			{
				resource.close();
			}
		 }
   	}
   	
	
	/**
	 * Each call replaces progressDialog with a new non-cancelable dialog, so dismissProgress only
	 * dismisses the most recent one.
	 */
	public final ProgressDialog showProgress() 
	{
		progressDialog = new ProgressDialog(this);
		progressDialog = new ProgressDialog(AddTeamMember.this);
		progressDialog.setCancelable(false);
		progressDialog.show();
		// The custom layout is set after show().
		progressDialog.setContentView(R.layout.loding_layout);
		WindowUtils.applyBackground(0, progressDialog.getWindow());
		return progressDialog;
	}
	
	@Override
	public void onBackPressed() 
	{
		try 
		{
			finish();
		} 
		catch (Exception e) 
		{
			e.toString();
		}
	}
	
	@Override
	public void onResume() 
	{
		// Checked on every return to the screen; the dialog only informs, and loading or
		// submitting is not blocked here.
		if (!appUtils.isNetworkAvailable()) 
		{
			appUtils.showErrorDialog(AppUtils.noInternetMessage);
		}
		super.onResume();
	}

	@Override
	public void onTrimMemory(int level) 
	{
		super.onTrimMemory(level);
	}

	@Override
	protected void onDestroy() 
	{
		// Restores the application context only if appUtils still points at this activity, so a
		// screen that has since taken over appUtils.context keeps it.
		if (appUtils != null && appUtils.context == this) 
		{
			appUtils.context = appUtils.getApplicationContext();
		}
		super.onDestroy();
	}
}
