/*
 * Collects a new lead group from a form and saves it. addEvent runs validateInput, sets isSaving,
 * shows a progress dialog and starts a SaveGroupTask thread. saveGroup posts the group to the
 * server when a network is available, then inserts it into the local database through
 * DatabaseHelper with a sync flag that depends on connectivity. The date field is changed only
 * through a DatePickerDialog opened with showDialog(10). Notes travel to NoteActivity through
 * loadNote and come back through onActivityResult into noteText. onCreate relaxes StrictMode to a
 * permit-all policy for the thread it runs on.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.groups;

import crash.CrashHandler;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selvotor.mobileapps.mleadsenterprise.NoteActivity;
import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import de.WindowUtils;

import ee.AppConstants;
import ee.LeadGroupRecord;

import database.DatabaseHelper;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import m4.BackClickListener;

import mh.MessageBanner;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import re.SaveGroupTask;

public class AddGroupActivity extends Activity 
{

	/**
	 * Passed to WindowUtils.applyBackground when the progress dialog is styled.
	 */
	public static final int DEFAULT_STATE = 0;
	public TextView titleView = null;
	public TextView eventRadioLabel = null;
	public Button saveButton = null;
	public AutoCompleteTextView eventAutoComplete = null;
	public AutoCompleteTextView sourceAutoComplete = null;
	public Button notesButton = null;
	public ProgressDialog progressDialog;
	/**
	 * Holds the latest note returned by NoteActivity; loadNote sends it back when it is not empty.
	 */
	public String noteText = "";
	/**
	 * Set by saveGroup to the server's non-empty "error" text when the status is not "YES".
	 */
	public String errorMessage = "";
	/**
	 * Set to true just before the save thread starts; while it is true, addEvent only shows a wait
	 * banner.
	 */
	public boolean isSaving = false;
	public EditText dateEditText = null;
	public EditText purposeEditText = null;
	public EditText contactEditText = null;
	public EditText phoneEditText = null;
	
	public Handler handler = null;
	public AppUtils appUtils = null;
	/**
	 * Created once in onCreate, then opened and closed inside each saveGroup call.
	 */
	public DatabaseHelper groupDbHelper = null;
	public RadioGroup selectionGroup=null;
	public boolean pendingSync = false;
	/**
	 * Computed when the date dialog is built and used to reset the picker when a pick is rejected.
	 */
	public Calendar selectedDate = null;
	/**
	 * "Y" or "N", chosen from the checked radio button in saveGroup and sent as isPrivate.
	 */
	public String privateFlag="";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		setContentView(R.layout.add_groups);
		
		// A permit-all thread policy makes StrictMode report nothing for disk or network work done
		// on this thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		// draw the status bar background in the app color
		Window w = getWindow();
		// setStatusBarColor only takes effect when the window draws system bar backgrounds and the
		// status bar is not translucent, hence the two flag changes first.
		w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		w.setStatusBarColor(ContextCompat.getColor(this, R.color.color_primary1));


		try 
		{
			appUtils = (AppUtils) getApplication();
			appUtils.context = this;
			appUtils.getApplicationContext();
			groupDbHelper = new DatabaseHelper(this);
			handler = new Handler();
			initViews();
		} 
		catch (Exception e) {
			e.toString();
		}
		
	}
	/**
	 * Re-points appUtils.context at this screen on each resume, so it refers here again after
	 * another screen, such as NoteActivity, has been in front.
	 */
	@Override
	public void onResume() 
	{
		super.onResume();
		try 
		{
			if (!appUtils.isNetworkAvailable()) 
			{
				// Only the shared flag is set here; no alert is shown in this method.
				if (!AppConstants.networkAlertShown) 
				{
					AppConstants.networkAlertShown = true;
				} 
			} 
			appUtils.context = this;
			appUtils.getApplicationContext();

		} 
		catch (Exception e) {
			e.toString();
		}
	}
	
	public final void dismissProgress()
	{
		if(progressDialog !=null)
		{
			if(progressDialog.isShowing())
			{
				progressDialog.dismiss();
			}
		}
	}
	
	/**
	 * Does nothing when validation fails. Otherwise it starts one SaveGroupTask (index 0) on a new
	 * thread, or, while a save is already flagged, shows an INFO banner at the bottom for 5000 ms.
	 */
	public void addEvent(View view)
	{
		try
		{
			if(validateInput())
			{
				if(!isSaving)
				{
					isSaving = true;
					showProgressDialog();
					Thread thread = new Thread(new SaveGroupTask(this, 0));
					thread.start();
				}
				else
				{
					MessageBanner.show(AddGroupActivity.this, 
					getResources().getString(R.string.wait_while_save_message), 
					"INFO", 
					Gravity.BOTTOM, 
					5000, 
					null); 
				}
			}
		}
		catch(Exception e)
		{
			e.toString();
		}
	}
	
	/**
	 * Checks fields in order (group name, source, phone, purpose, contact person) and stops at the
	 * first failure, focusing that field and showing an alert. A null view is skipped.
	 */
	public boolean validateInput()
	{
		try
		{
			if(eventAutoComplete!=null)
			{
	        	// The group name is required; text that is blank after trimming is rejected.
	        	if(eventAutoComplete.getText().toString().trim().equals("") || eventAutoComplete.getText().toString().trim()==null)
	        	{
	        		eventAutoComplete.requestFocus();
					appUtils.showAlertDialog(getString(R.string.app_name),getString(R.string.AddGroupGroupNameHint));
					return false;
	        	}
	        	else if(!AppUtils.lacksSpaceBeforeQuote(eventAutoComplete.getText().toString()))
	        	{	
	        		eventAutoComplete.requestFocus();
					appUtils.showAlertDialog(getString(R.string.app_name),getResources().getString(R.string.no_special_char));
					return false;
	        	}
			}
			if(sourceAutoComplete!=null)
			{
				if(!AppUtils.lacksSpaceBeforeQuote(sourceAutoComplete.getText().toString()))
	        	{	
					sourceAutoComplete.requestFocus();
					appUtils.showAlertDialog(getString(R.string.app_name),getResources().getString(R.string.no_special_char));
					return false;
	        	}
			}
			if(phoneEditText!=null)
			{
				// Phone is optional and only its length is limited: 20 characters pass, 21 fail.
				if(phoneEditText.getText().toString()!=null && !phoneEditText.getText().toString().equals("") && (phoneEditText.getText().toString().length() > 20) )
	        	{
					phoneEditText.requestFocus();
					appUtils.showAlertDialog(getString(R.string.app_name),getResources().getString(R.string.PhoneHint_New));
					return false;
	        	}
			}
			if(purposeEditText!=null)
			{
				// For a non-empty purpose that fails AppUtils.lacksSpaceBeforeQuote, the
				// AddEventPurposeValidHint alert appears first, so the no_special_char check below
				// is reached with a failing value only when the purpose is empty.
				if(purposeEditText.getText().toString()!=null && !purposeEditText.getText().toString().equals(""))
		        {
		        	if(!AppUtils.lacksSpaceBeforeQuote(purposeEditText.getText().toString()))
		        	{
						purposeEditText.requestFocus();
						appUtils.showAlertDialog(getString(R.string.app_name),getString(R.string.AddEventPurposeValidHint));
						return false;
		        	}

		        }
				if(!AppUtils.lacksSpaceBeforeQuote(purposeEditText.getText().toString()))
	        	{
					purposeEditText.requestFocus();
					appUtils.showAlertDialog(getString(R.string.app_name),getResources().getString(R.string.no_special_char));
					return false;
	        	}
			}
			if(contactEditText!=null)
			{
				// The contact person is checked only when filled in.
				if(contactEditText.getText().toString()!=null && !contactEditText.getText().toString().equals(""))
		        {
					if(!AppUtils.lacksSpaceBeforeQuote(contactEditText.getText().toString()))
		        	{	
						contactEditText.requestFocus();
						appUtils.showAlertDialog(getString(R.string.app_name),getString(R.string.no_special_char));
						return false;
		        	}
		        }
			}
		}
		catch(Exception e)
		{
			e.toString();
		}
		return true;
	}
	

	@SuppressLint("ClickableViewAccessibility")
	public void initViews()
	{
		try
		{
			findViewById(R.id.imgTopBackButton).setOnClickListener(new BackClickListener(AddGroupActivity.this));
			saveButton = (Button) findViewById(R.id.SaveButton);
			selectionGroup=(RadioGroup)findViewById(R.id.mpSelection);
			eventAutoComplete = (AutoCompleteTextView) findViewById(R.id.EventAutoCompleteTextView);
			sourceAutoComplete = (AutoCompleteTextView) findViewById(R.id.Group_Source_AutoCompleteTextView);
			eventRadioLabel = (TextView)findViewById(R.id.txt_eventradio);
			dateEditText= (EditText) findViewById(R.id.DateEditText);
			purposeEditText= (EditText) findViewById(R.id.PurposeEditText);
			contactEditText= (EditText) findViewById(R.id.ContactPersonEditText);
			phoneEditText= (EditText) findViewById(R.id.PhoneEditText);
			notesButton = (Button) findViewById(R.id.NotesButton);
			titleView = (TextView) findViewById(R.id.txt_title);
			appUtils.applyBoldFont(eventRadioLabel);
		}
		catch(Exception e)
		{
			e.toString();
		}
		
		// On ACTION_UP, sets NoteActivity.noteMode to 3 when the button reads "View Notes" (case
		// ignored), else 0, then opens the note screen. Returning false lets the button still
		// handle the touch.
		notesButton.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try
			    {
				if(event.getAction()==MotionEvent.ACTION_UP)
				{
					if(notesButton.getText().toString().equalsIgnoreCase("View Notes"))
					{
						NoteActivity.noteMode = 3;
					}
					else
					{
						NoteActivity.noteMode = 0;
					}
					loadNote();
				}
			    }
			    catch(Exception e)
			    {
			    	e.toString();
			    }
				return false;
			}
		});
		// Prefilled with today's date in the "MMM dd, yyyy" pattern, the same pattern
		// onCreateDialog parses back.
		String date =  (String) DateFormat.format("MMM dd, yyyy", new java.util.Date(System.currentTimeMillis()));
		dateEditText.setText(date);
		dateEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                try {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        // The id 10 matches the case in onCreateDialog. The Activity keeps a
                        // dialog made for an id and reuses it, so selectedDate is computed only
                        // the first time it opens.
                        showDialog(10);

                    }
                } catch (Exception e) {
                    e.toString();
                }
                return false;
            }
        });
		// the date is only picked from the dialog; swallow typed keys except D-pad navigation
		dateEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                try {
                    // Returns true, consuming the event, for every key except the D-pad keys and
                    // Back, which return false and pass through.
                    boolean flag = true;
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER
                            || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP
                            || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN
                            || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
                            || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT || event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                        flag = false;
                    }
                    return flag;
                } catch (Exception e) {
                    e.toString();
                }
                return true;
            }
        });
	
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public Dialog onCreateDialog(int id) 
	{
		switch (id) 
		{
			case 10:
		          try {
		              if (dateEditText.getText().toString() != null && !dateEditText
		                      .getText().toString().equals("")) {
		                  // An existing field value seeds the picker; an empty field falls back to
		                  // the current date.
		                  selectedDate = AppUtils.parseDateToCalendar(
		                          dateEditText.getText().toString(),
		                          "MMM dd, yyyy", "dd-MM-yyyy");
		              } else {
		                  selectedDate = Calendar.getInstance();
		              }
		              DatePickerDialog _date = new DatePickerDialog(this,
		                      new DatePickerDialog.OnDateSetListener() {
		                          @Override
		                          public void onDateSet(DatePicker view, int year,
		                                  int monthOfYear, int dayOfMonth) {
		                              // java.util.Date counts years from 1900
		                              int y = year - 1900;
		                              try {
		                                  String date = (String) DateFormat.format(
		                                          "MMM dd, yyyy", new Date(y,
		                                                  monthOfYear, dayOfMonth));
		                                  if (AppUtils.isValidDateFormat("MMM dd, yyyy")) {
		                                      dateEditText
		                                              .setText(date);
		                                  } else {
		                                      // A rejected pick rolls the picker back to
		                                      // selectedDate and shows an alert, leaving the field
		                                      // unchanged.
		                                      view.updateDate(selectedDate
		                                                      .get(Calendar.YEAR),
		                                              selectedDate
		                                                      .get(Calendar.MONTH),
		                                              selectedDate
		                                                      .get(Calendar.DATE));
		                                      appUtils.showAlertDialog(getString(R.string.app_name), getString(R.string.AddValidEventDateHint));
		                                  }
		                              } catch (Exception e) {
		                                  e.toString();
		                              }
		                          }
		                      }, selectedDate.get(Calendar.YEAR),
		                      selectedDate.get(Calendar.MONTH),
		                      selectedDate.get(Calendar.DAY_OF_MONTH));
		              return _date;
		          } catch (Exception e) {
		              e.toString();
		          }
		          return null;
		}
		return null;
	}
	
	/**
	 * The stored note is put into the bundle only when it is not empty; request code 1 is the one
	 * onActivityResult checks.
	 */
	private void loadNote()
	{
		try
		{
			Bundle bundle = null;
			if(noteText!=null && !noteText.equals(""))
			{
				bundle = new Bundle();
				bundle.putString("note", noteText);
			}
			appUtils.startActivityForResultWithBundle(NoteActivity.class, this, bundle, 1);
		}
		catch(Exception e)
		{
			e.toString();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		try
		{
			if(requestCode==1)
			{
				// -1 is Activity.RESULT_OK, so a cancelled note screen leaves noteText unchanged.
				if(resultCode == -1)
				{
					if(data!=null)
					{
						if(data.getStringExtra("note")!=null)
						{
							noteText = data.getStringExtra("note");
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			e.toString();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return appUtils.setupMenu(menu);
	}
	/**
	 * Back finishes the activity and is still passed on to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	finish();
        }
        return super.onKeyDown(keyCode, event);
    }
	
	/**
	 * Returns true when the server reports "YES" or the local insert succeeds. Returns false when
	 * the server rejects the group and the insert fails, or when an exception escapes both.
	 */
	public boolean saveGroup(
											String groupName,
											String leadSource,
											String date,
											String purpose,
											String contactPerson,
											String phone,
											String note) {
		boolean status = false;
		try {
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("userId", AppUtils.userId));
			groupName.replaceAll("\"", "\\\\\"");
			params.add(new BasicNameValuePair("lead_group_name", groupName));
			params.add(new BasicNameValuePair("lead_group_date", date));
			params.add(new BasicNameValuePair("purpose", purpose));
			params.add(new BasicNameValuePair("lead_source", leadSource));
			params.add(new BasicNameValuePair("contactPerson", contactPerson));
			params.add(new BasicNameValuePair("phone", phone));
			String note2;
			if(!TextUtils.isEmpty(note))
			{
				// Double quotes get a backslash and newlines become "<br />". For example, the
				// note say "hi" followed by a new line and bye becomes say \"hi\"<br />bye. The
				// same escaped text is stored locally. An empty note sends no notes parameter.
				String note1=note.trim().replaceAll("\"", "\\\\\"");
				note2=note1.trim().replaceAll("\n", "<br />");
				params.add(new BasicNameValuePair("notes", note2.trim()));
			}
			else
			{
				note2 = note;
			}
			// The current time in seconds serves both as the local record's id string and as its
			// created timestamp.
			long currentTime = AppUtils.currentTimeSeconds();
			params.add(new BasicNameValuePair("createdTimeStamp",currentTime+""));
			// A new group has no update yet, so updatedTimeStamp goes out as "0".
			params.add(new BasicNameValuePair("updatedTimeStamp","0"));
			
			selectionGroup.getCheckedRadioButtonId();
			// radioAndroid and no checked button both give "N"; only radioIOS gives "Y".
			if(selectionGroup.getCheckedRadioButtonId()==R.id.radioAndroid)
			{
				privateFlag="N";
			}
			else if(selectionGroup.getCheckedRadioButtonId()==R.id.radioIOS)
			{
				privateFlag="Y";
			}
			else
			{
				privateFlag="N";
			}
			
			params.add(new BasicNameValuePair("isPrivate",privateFlag));
			
			params.toString();

			// 'N' when the post throws, so the sync sends the group later
			char syncStatus = 'O';
			if(appUtils.isNetworkAvailable())
			{
				try {
				String json = appUtils.webClient.postJson(
						"https://www.backend.example/api/getAddLeadGroup.php",
						"addLeadGroup", params);
				// The result is read from a nested "addLeadGroup" object; when that object is
				// missing, status stays false here.
				JSONObject jsObject = new JSONObject(json)
						.optJSONObject("addLeadGroup");
				if (jsObject != null) {
					if (jsObject.optString("status").equals("YES")) {
						status = true;
					} else {
						if (appUtils.isNetworkAvailable()) {
							String error = jsObject.optString("error");
							// errorMessage is changed only when the server's "error" text is not
							// empty.
							if (!jsObject.optString("error").equals("")) {
								errorMessage = jsObject.optString("error");
							}
						}
						status = false;
					}
				}
				} catch (Exception e) {
					e.toString();
					syncStatus = 'N';
				}
			}

			// the group is also stored locally, marked 'O' when online and 'N' when offline
			if(appUtils.isNetworkAvailable())
			{
				// Connectivity is checked again here, so 'O' or 'N' reflects the network at insert
				// time; a post that threw also gives 'N'.
				groupDbHelper.open();
				LeadGroupRecord group = new LeadGroupRecord(currentTime+"", AppUtils.userId,groupName, leadSource, date, purpose, contactPerson, phone, note2, privateFlag, syncStatus, currentTime, 0, "E");
				// A result above -1 counts as success, so status ends up true whenever the local
				// insert works, even after a server rejection; errorMessage then still holds the
				// server's text.
				if(groupDbHelper.insertLeadGroup(group) > -1)
				{
					status = true;
				}
			}
			else
			{
				groupDbHelper.open();
				// Offline saves are always flagged 'N'.
				LeadGroupRecord group = new LeadGroupRecord(currentTime+"", AppUtils.userId, groupName,leadSource, date, purpose, contactPerson, phone, note2, privateFlag, 'N', currentTime, 0, "E");
				if(groupDbHelper.insertLeadGroup(group) > -1)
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
			// The database is closed even when the post or insert throws.
			if(groupDbHelper!=null)
			{
				groupDbHelper.close();
			}
		}
		return status;

	}
	
	/**
	 * Same non-cancelable layout-after-show dialog as the shared progressDialog field; it is also
	 * returned to the caller.
	 */
	public final ProgressDialog showProgressDialog()
	{
		progressDialog = new ProgressDialog(this);
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.show();
		progressDialog.setContentView(R.layout.loding_layout);
		WindowUtils.applyBackground(DEFAULT_STATE, progressDialog.getWindow());
		return progressDialog;
	}
	@Override public void onDestroy()
    {
		try 
		{
			super.onDestroy();
			dismissProgress();
		}
		catch (Exception e)
		{
			e.toString();
		}
    }
	@Override
	public void onTrimMemory(int level) 
	{
		super.onTrimMemory(level);
	}
}
