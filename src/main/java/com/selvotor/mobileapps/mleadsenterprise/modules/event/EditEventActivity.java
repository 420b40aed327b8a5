/*
 * Shows an edit form for one event, fills it from the event's stored detail, and sends the edited
 * values back as an update. On create, bindViews reads eventId from the launching intent, and then
 * a worker thread calls fetchEventDetail. That method fills detailJson from the web service when
 * the network is up, or from the local database otherwise, and a runnable posted to the
 * main-thread handler copies that JSON into the fields and builds eventRecord. Date fields change
 * only through two managed date-picker dialogs, and the notes text travels to and from
 * NoteActivity through openNotes and onActivityResult. Saving validates on the main thread, runs
 * updateEvent on a worker (server post plus local write), and posts the outcome back through the
 * handler, with the saving flag and one progressDialog field shared across these threads.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.event;

import crash.CrashHandler;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.selvotor.mobileapps.mleadsenterprise.NoteActivity;
import com.selvotor.mobileapps.mleadsenterprise.NoteAdapter;
import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.edit_event_multiple_notes;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import ee.AppConstants;
import ee.EventRecord;

import database.DatabaseHelper;

import de.AddNoteClickListener;
import de.CancelClickListener;
import de.WindowUtils;

import mh.MessageBanner;

import notes.NoteOptionsListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Keeps the form widgets, the loaded JSON and the event record as public fields, so the anonymous
 * listeners and worker runnables below all share one set of state.
 */
public class EditEventActivity extends Activity {

	public EditText eventNameEdit = null;
	public EditText locationEdit = null;
	public EditText cityEdit = null; public EditText stateEdit = null; public EditText countryEdit = null; 
	public EditText dateEdit = null; public EditText endDateEdit = null; public EditText purposeEdit = null; 
	public EditText contactEdit = null; public EditText phoneEdit = null; public EditText otherPhoneEdit = null; public EditText phoneExtEdit = null;
	public Button notesButton = null; 
	/**
	 * Created in onCreate on the main thread, so runnables posted to it run there and may update
	 * the views.
	 */
	public Handler handler = null;
	public AppUtils utils = null;
	public DatabaseHelper dbHelper = null;
	/**
	 * Holds the raw load result at first, then is replaced by its getEventDetail object once the
	 * posted runnable unwraps it.
	 */
	public JSONObject detailJson = null;
	public JSONObject eventDetail = null;
	/**
	 * Taken from the EditEventId intent extra in bindViews; it stays null when the launching
	 * intent has no extras, and is sent as-is in both the fetch and the update.
	 */
	public String eventId = null;
	/**
	 * Built only when the load reports status YES with an eventDetail object; updateEvent copies
	 * the edits into it only when it is non-null.
	 */
	public EventRecord eventRecord = null;
	/**
	 * saving blocks a second save while one is running; saveSucceeded carries updateEvent's result
	 * from the worker thread to the runnable posted afterwards.
	 */
	public boolean saving = false, saveSucceeded = false;
	/**
	 * Shared by both date pickers; each picker listener reads it when a date is rejected, so it
	 * holds whichever value onCreateDialog assigned last.
	 */
	public Calendar calendar = null;
	
	/**
	 * notes holds the event's note text, unescaped by openNotes and replaced by onActivityResult;
	 * errorMessage keeps the server's error text for the failure alert.
	 */
	public String notes = "", errorMessage = "";
	
	public static final int DEFAULT_FLAG = 0;

	public RadioGroup platformGroup;
	/**
	 * Set to Y or N from the radio group in updateEvent and copied into both the request and the
	 * record.
	 */
	public String isPrivate = "";
	
	public ProgressDialog progressDialog;
	public ArrayList<String> noteItems;
	public RecyclerView notesRecycler;
	public NoteAdapter noteAdapter;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The default handler applies to every thread of the process, including the worker threads
		// started below.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		setContentView(R.layout.edit_event);
				
		Window window = EditEventActivity.this.getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_primary1));

		// Opens the multiple-notes screen; eventId is read when the button is clicked, so it
		// carries the value bindViews stored by then.
		Button Notes= (Button) findViewById(R.id.Notes);
		Notes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(EditEventActivity.this, edit_event_multiple_notes.class);
				intent.putExtra("Multiple_notes",eventId);
				startActivity(intent);
			}
		});

		notesRecycler = findViewById(R.id.recyclerView);
		ImageButton fab = (FloatingActionButton) findViewById(R.id.fab);

		// The list starts empty; tapping a row opens the Edit/Delete menu for that position, and
		// the floating button opens the add-note dialog.
		noteItems = new ArrayList<>();
		NoteAdapter adapter = new NoteAdapter(this, noteItems);
		noteAdapter = adapter;


		noteAdapter.onItemClickListener = new NoteAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View itemView, final int position) {

                showNoteOptionsDialog(position);
			}
		};
		notesRecycler.setAdapter(adapter);
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(EditEventActivity.this,RecyclerView.VERTICAL,false);

		notesRecycler.setLayoutManager(layoutManager);

		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAddNoteDialog();
			}
		});

		// utils must be set before bindViews, which calls utils.applyBoldFont, and the handler
		// must exist before the worker thread posts to it.
		try {
			utils = (AppUtils) getApplication();
			utils.context = EditEventActivity.this;
			utils.getApplicationContext();
			dbHelper =new DatabaseHelper(EditEventActivity.this);

			handler = new Handler();
			
			platformGroup= (RadioGroup) this.findViewById(R.id.mpSelection);
			
			bindViews();
			
			// The dialog is not cancelable, so the form stays covered until the worker's finally
			// block dismisses it.
			showProgress();
			new Thread (new Runnable() {
                public void run() {
                    try {
						// Gives the worker thread its own Looper before the fetch runs.
						Looper.prepare();
						fetchEventDetail();
						handler.post(new Runnable() {
							public void run() {
								try {
									// The expected shape is {getEventDetail: {status, eventDetail
									// or error}}; if any level is missing, the form stays empty
									// and no alert is shown.
									if (detailJson != null) { 
										detailJson = detailJson.optJSONObject("getEventDetail");
										if (detailJson != null) {
									    	if (detailJson.optString("status").equals("YES")) {
												eventDetail = detailJson.optJSONObject("eventDetail"); 
												if (eventDetail != null) {
													eventDetail.optString("eventName");
													String eventName = eventDetail.optString("eventName");
											    	eventNameEdit.setText(eventName);
											    	locationEdit.setText(eventDetail.optString("location"));
											    	cityEdit.setText(eventDetail.optString("city"));
											    	stateEdit.setText(eventDetail.optString("state"));
											    	countryEdit.setText(eventDetail.optString("country"));
											    	// The same two date patterns go to reformatDate in
											    	// reverse order when saving; the on-screen text must
											    	// be MM/dd/yyyy because validateInputs and the
											    	// pickers parse and write it that way.
											    	dateEdit.setText(AppUtils.reformatDate(eventDetail.optString("eventDate").trim(), "MM/dd/yyyy", "yyyy-MM-dd"));
											    	endDateEdit.setText(AppUtils.reformatDate(eventDetail.optString("eventEndDate").trim(), "MM/dd/yyyy", "yyyy-MM-dd"));
											    	purposeEdit.setText(eventDetail.optString("purpose"));
											    	contactEdit.setText(eventDetail.optString("contactPerson"));
											    	phoneEdit.setText(eventDetail.optString("phone"));
											    	// Notes are kept only in the field, not shown in the
											    	// form; openNotes passes them on to NoteActivity.
											    	notes = eventDetail.optString("notes");

													otherPhoneEdit.setText(eventDetail.optString("other_phone"));
													phoneExtEdit.setText(eventDetail.optString("phone_ext"));
													
											    	// Y or y checks radioIOS, and N or n checks
											    	// radioAndroid; any other value leaves the group as
											    	// the layout set it.
											    	if(eventDetail.optString("isPrivate").equalsIgnoreCase("Y")){
											    		platformGroup.check(R.id.radioIOS);
											    	}else if(eventDetail.optString("isPrivate").equalsIgnoreCase("N")){
											    		platformGroup.check(R.id.radioAndroid);
											    	}
										    		
													// When the static lockEventDates setting is y or Y,
													// both date fields are disabled, and a disabled view
													// does not deliver touches to its listener, so
													// neither picker can open.
													if (AppConstants.lockEventDates.equalsIgnoreCase("y")){
														dateEdit.setEnabled(false);
														endDateEdit.setEnabled(false);
													}
											    	
									        		// The record takes the dates as they came from the
									        		// source, not the reformatted text shown on screen.
									        		eventRecord = new EventRecord(eventDetail.optInt("createdTimeStamp")+""
						    	                			, AppUtils.userId
						    	                			, eventDetail.optString("eventName")
						    	                			, eventDetail.optString("location")
						    	                			, eventDetail.optString("city")
						    	                			, eventDetail.optString("state")
						    	                			, eventDetail.optString("country")
						    	                			, eventDetail.optString("eventDate")
						    	                			, eventDetail.optString("eventEndDate")
															, eventDetail.optString("IS_PRIVATE")
						    	                			, eventDetail.optString("purpose")
						    	                			, eventDetail.optString("contactPerson")
						    	                			, eventDetail.optString("phone")
						    	                			, eventDetail.optString("notes")
						    	                			, ' '
						    	                			, eventDetail.optInt("createdTimeStamp")
						    	                			, eventDetail.optInt("updatedTimeStamp")
						    	                			, "E",eventDetail.optString("other_phone"),eventDetail.optString("phone_ext"));												
												}
									    	}else {
										    	// A non-YES status shows an alert only when the
										    	// response carried error text.
										    	if (detailJson.optString("error").length() > 0) {
											    	utils.showAlertDialog(getResources().getString(R.string.app_name),detailJson.optString("error"));
											    }
									    	}
									    }
									} 
								} catch (Exception ex) {
									ex.toString();
								}
							}
                        });
					} catch (Exception ex) {
						ex.toString();
					} finally {
						// Runs right after the post, so the progress dialog can close before the
						// posted runnable has filled the fields.
						dismissProgress(EditEventActivity.this);
					}
                } 
            }).start();
			
		} catch (Exception ex) {
			ex.toString();
		}

	}	
	
	/**
	 * Builds an Edit/Delete list for the tapped row; NoteOptionsListener receives this activity
	 * and the row position.
	 */
	private void showNoteOptionsDialog(final int position) {
        CharSequence[] items = {"Edit", "Delete"};
        new MaterialAlertDialogBuilder(EditEventActivity.this)
                .setTitle("Options")
                .setItems(items, new NoteOptionsListener(this, position, 0))
                .show();
    }

    /**
     * The inflated view's EditText goes to AddNoteClickListener together with this activity;
     * Cancel uses a shared listener instance.
     */
    private void showAddNoteDialog() {

		View dialogView = LayoutInflater.from(this).inflate(R.layout.add_note_dialog, null);
		final EditText input = dialogView.findViewById(R.id.editTextNote);
		this.setTheme(R.style.shiva);

        new MaterialAlertDialogBuilder(this)
                .setTitle("Add Note")
                .setView(dialogView)
                .setPositiveButton("Add", new AddNoteClickListener(this,input))
                .setNegativeButton("Cancel", CancelClickListener.instance)
                .show();
    }

	
	@Override
	public void onDestroy(){
		try {
			super.onDestroy();
			// Dismissing a still-showing progress dialog here keeps its window from outliving the
			// activity.
			if (progressDialog!=null && progressDialog.isShowing()) progressDialog.dismiss();
		} catch (Exception ex) {
			ex.toString();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		try {
			// The offline alert appears at most once while the static offlineAlertShown flag stays
			// true; this class only ever sets it to true.
			if (!utils.isNetworkAvailable() && !AppConstants.offlineAlertShown) {
	    		utils.showErrorDialog(AppUtils.noInternetMessage);
	    		AppConstants.offlineAlertShown = true;
	    	}
			// Points the shared application object's context back at this activity each time it
			// comes to the front.
			utils.context = EditEventActivity.this;
			utils.getApplicationContext();
		} catch (Exception e) {
			e.toString();
		}
	}

	
	/**
	 * Checks the fields in a fixed order and stops at the first failure, focusing that field and
	 * showing one alert. It returns true when every check passes or when an exception is caught.
	 * Name and location are trimmed before the empty test but city is not, so a city made only of
	 * spaces passes that test.
	 */
	public boolean validateInputs() {
		Date endDate = null; Date startDate = null;
		try {
			if (eventNameEdit!=null) {
				if (eventNameEdit.getText().toString().trim().equals("") || eventNameEdit.getText().toString().trim()==null) {
					eventNameEdit.requestFocus();
					utils.showAlertDialog(getString(R.string.app_name), getString(R.string.AddEventEventNameHint));
					return false;
				} else if (!AppUtils.lacksSpaceBeforeQuote(eventNameEdit.getText().toString())) {
					eventNameEdit.requestFocus();
	    			utils.showAlertDialog(getString(R.string.app_name), getResources().getString(R.string.no_special_char));
	    			return false;
	    		} 
			}
			if (locationEdit!=null) {
				if (locationEdit.getText().toString().trim().equals("") || locationEdit.getText().toString().trim()==null) {
					locationEdit.requestFocus();
					utils.showAlertDialog(getString(R.string.app_name), getString(R.string.AddEventLocationHint));
					return false;
				} else if (!AppUtils.lacksSpaceBeforeQuote(locationEdit.getText().toString())) {
					locationEdit.requestFocus();
	    			utils.showAlertDialog(getString(R.string.app_name), getResources().getString(R.string.no_special_char));
	    			return false;
	    		} 
			}
			if (cityEdit!=null) {
				if (cityEdit.getText().toString().equals("") || cityEdit.getText().toString()==null) {
					cityEdit.requestFocus();
					utils.showAlertDialog(getString(R.string.app_name), getString(R.string.AddEventCityHint));
					return false;
				} else if (!AppUtils.lacksSpaceBeforeQuote(cityEdit.getText().toString())) {
					cityEdit.requestFocus();
	    			utils.showAlertDialog(getString(R.string.app_name), getResources().getString(R.string.no_special_char));
	    			return false;
	    		} 
			}
			// The main phone only has a length limit: a non-empty value of 21 characters or more
			// fails.
			if (phoneEdit!=null && phoneEdit.getText().toString() != null && !phoneEdit.getText().toString().equals("") && (phoneEdit.getText().toString().length()>20)) {
				phoneEdit.requestFocus();
				utils.showAlertDialog(getString(R.string.app_name), getResources().getString(R.string.PhoneHint_New));
				return false;
			}
			// Other phone must pass isPhoneNumber and be at most 14 characters; on failure the
			// field is cleared before focus moves to it.
			if (otherPhoneEdit!=null && otherPhoneEdit.getText().toString() != null && !otherPhoneEdit.getText().toString().equals("")
					&& ((!AppUtils.isPhoneNumber(otherPhoneEdit.getText().toString()))
						|| (otherPhoneEdit.getText().toString().length() > 14))) {
				otherPhoneEdit.setText("");
				otherPhoneEdit.requestFocus();
				utils.showAlertDialog(getString(R.string.app_name), getResources().getString(R.string.PhoneHint_New));
				return false;
			}

			// The extension must be numeric and at most 5 characters, so 12345 passes while 123456
			// is cleared and rejected.
			if (phoneExtEdit!=null && phoneExtEdit.getText().toString() != null && !phoneExtEdit.getText().toString().equals("")
					&& ((!AppUtils.isNumeric(phoneExtEdit.getText().toString()))
					|| (phoneExtEdit.getText().toString().length() > 5))) {
				phoneExtEdit.setText("");
				phoneExtEdit.requestFocus();
				utils.showAlertDialog(getString(R.string.app_name), getResources().getString(R.string.PhoneExtValidation));
				return false;
			}

			// State, country and contact are optional: an empty field skips the check.
			if (stateEdit!=null && stateEdit.getText().toString() != null && !stateEdit.getText().toString().equals("") &&
					!AppUtils.lacksSpaceBeforeQuote(stateEdit.getText().toString())) {
				stateEdit.requestFocus();
				utils.showAlertDialog(getString(R.string.app_name), getString(R.string.no_special_char));
				return false;
			}
			if (countryEdit!=null && countryEdit.getText().toString() != null && !countryEdit.getText().toString().equals("") &&
					!AppUtils.lacksSpaceBeforeQuote(countryEdit.getText().toString())) {
				countryEdit.requestFocus();
				utils.showAlertDialog(getString(R.string.app_name), getString(R.string.no_special_char));
				return false;
			}
			// A non-empty purpose that fails lacksSpaceBeforeQuote gets the purpose-specific
			// message rather than the generic one.
			if (purposeEdit!=null) {
				if (purposeEdit.getText().toString() != null && !purposeEdit.getText().toString().equals("")
						&& !AppUtils.lacksSpaceBeforeQuote(purposeEdit.getText().toString())) {
					purposeEdit.requestFocus();
	    			utils.showAlertDialog(getString(R.string.app_name), getString(R.string.AddEventPurposeValidHint));
	    			return false; 
	    		} else if (!AppUtils.lacksSpaceBeforeQuote(purposeEdit.getText().toString())) {
					purposeEdit.requestFocus();
	    			utils.showAlertDialog(getString(R.string.app_name), getResources().getString(R.string.no_special_char));
	    			return false;
	    		} 
			}

			if (contactEdit!=null && contactEdit.getText().toString() != null && !contactEdit.getText().toString().equals("") &&
					!AppUtils.lacksSpaceBeforeQuote(contactEdit.getText().toString())) {
				contactEdit.requestFocus();
    			utils.showAlertDialog(getString(R.string.app_name), getString(R.string.no_special_char));
    			return false;
	    	}
			// Both date fields are parsed with the same MM/dd/yyyy pattern the pickers write.
			try {
				final String DATE_FORMAT = "MM/dd/yyyy";
				SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
				endDate = sdf.parse(endDateEdit.getText().toString());
				startDate = sdf.parse(dateEdit.getText().toString());
			} catch(Exception e) {
				System.out.println("Error in Date REminder Error edit does: "+ e);
			}
			// Equal start and end dates pass, since before is a strict comparison.
			if(endDate.before(startDate)) {
				utils.showAlertDialog(getString(R.string.app_name), getString(R.string.startDate_after_endDate));
				return false;
			} 
		} catch (Exception ex) {
			ex.toString();
		}
		return true;
	}

	
	/**
	 * Needs utils already set. Reads the event id, wires the back button, looks up every form
	 * view, and attaches the notes and date-field listeners.
	 */
	public void bindViews() {
		
		try {
			if (getIntent().getExtras()!=null) {
				eventId = getIntent().getExtras().getString("EditEventId");
			}
			
			// setFlags replaces any earlier flags with no-animation; finish runs before the view
			// screen starts, so this screen is removed rather than left underneath.
			this.findViewById(R.id.imgTopBackButton).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						Intent intent = new Intent(EditEventActivity.this, ViewEvent.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						// addFlags keeps the no-animation flag and adds FLAG_ACTIVITY_NEW_TASK to
						// it.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						finish();
						(EditEventActivity.this).startActivity(intent);
					} catch (Exception ex) {
						ex.toString();
					}
				}
			});

			
			// The later methods use these view fields, so they are bound here before the worker's
			// posted runnable writes into them.
			eventNameEdit = (EditText) this.findViewById(R.id.EventAutoCompleteTextView);
			locationEdit = (EditText) this.findViewById(R.id.LocationEditText);
			cityEdit = (EditText) this.findViewById(R.id.CityEditText);
			stateEdit = (EditText) this.findViewById(R.id.StateEditText);
			countryEdit = (EditText) this.findViewById(R.id.CountryEditText);
			dateEdit = (EditText) this.findViewById(R.id.DateEditText);
			endDateEdit = (EditText) this.findViewById(R.id.EndDateEditText);
			purposeEdit = (EditText) this.findViewById(R.id.PurposeEditText);
			contactEdit = (EditText) this.findViewById(R.id.ContactPersonEditText);
			phoneEdit = (EditText) this.findViewById(R.id.PhoneEditText);
			otherPhoneEdit = (EditText) this.findViewById(R.id.Phone_other_EditText);
			phoneExtEdit = (EditText) this.findViewById(R.id.Phone_Extension_EditText);

			notesButton = (Button) this.findViewById(R.id.NotesButton);
			TextView eventsWithinView = (TextView) findViewById(R.id.txt_eventswithing);
			utils.applyBoldFont(eventsWithinView);
			TextView titleView = (TextView) findViewById(R.id.txt_title);
			utils.applyBoldFont(titleView);
			TextView notesView = (TextView) findViewById(R.id.txt_notes);
			utils.applyBoldFont(notesView);
			
			// Acts only on ACTION_UP, so a tap opens the notes once; returning false lets the
			// button still handle the touch. A static mode on NoteActivity is set to 1 before
			// launching it.
			notesButton.setOnTouchListener(new View.OnTouchListener() {
		        public boolean onTouch(View v, MotionEvent event) {
		        	try {
		        		if(event.getAction() == MotionEvent.ACTION_UP) {
			            	NoteActivity.noteMode = 1;
			        		openNotes();
			            }
		        	} catch (Exception ex) {
		        		ex.toString();
		        	}
		        	return false;
		        }
		    });
			// A touch opens managed dialog 10, the start-date picker; returning false keeps the
			// EditText's own touch handling.
			dateEdit.setOnTouchListener(new View.OnTouchListener() {
		        public boolean onTouch(View v, MotionEvent event) {
		        	try {
		        		if(event.getAction() == MotionEvent.ACTION_UP) {
			        		showDialog(10);
			        	}
		        	} catch (Exception ex) {
		        		ex.toString();
		        	}
		        	return false;
		        }
		    });
			dateEdit.setOnKeyListener(new View.OnKeyListener() {
		        public boolean onKey(View v, int keyCode, KeyEvent event) {
		        	try {
		        		// D-pad keys and back return false so focus can still move and the screen be left. Every
		        		// other key is consumed, so the date fields can't be typed into and change
		        		// only through the pickers.
		        		if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT || event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
		        			return false;
		        		}
		        	} catch (Exception ex) {
		        		ex.toString();
		        	}
		        	return true;
		        }
		    });
			// Dialog id 1101 is the end-date picker.
			endDateEdit.setOnTouchListener(new View.OnTouchListener() {
		        public boolean onTouch(View v, MotionEvent event) {
		        	try {
		        		if(event.getAction() == MotionEvent.ACTION_UP) {
		        			showDialog(1101);
		        		}
		        	} catch (Exception ex) {
		        		ex.toString();
		        	}
		        	return false;
		        }
		    });
			// Uses the same key filter as the start-date field.
			endDateEdit.setOnKeyListener(new View.OnKeyListener() {
		        public boolean onKey(View v, int keyCode, KeyEvent event) {
		        	try {
		        		if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT || event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
		        			return false;
		        		}
		        	} catch (Exception ex) {
		        		ex.toString();
		        	}
		        	return true;
		        }
		    });
		} catch (Exception ex) {
			ex.toString();
		}
	}
	
	/**
	 * Launches NoteActivity with request code 2, which onActivityResult matches; with no notes the
	 * bundle stays null.
	 */
	public void openNotes() {
		try {
	    	Bundle b = null;
	    	// The stored notes use &gt;, &lt; and <br /> escapes, which are turned back into plain
	    	// text for the editor. The unescaped text stays in notes and is what gets saved.
	    	if (notes!=null && !notes.equals("")) {
	    		notes = notes.replaceAll("&gt;", ">");
	    		notes = notes.replaceAll("&lt;", "<");
	    		notes = notes.replaceAll("<br />", "\n");
	    		
	    		b = new Bundle();
		    	b.putString("note", notes);
			}
			utils.startActivityForResultWithBundle(NoteActivity.class, EditEventActivity.this, b, 2);
		} catch (Exception ex) {
			ex.toString();
		}
	}
	
	/**
	 * Sends the edits to the updateEvent service when the network is up, then writes eventRecord
	 * to the local database. Returns true if the server answered status YES or the local update
	 * succeeded. Offline, for example, no request is made, the record stays U, and a successful
	 * local write still returns true.
	 */
	public boolean updateEvent(String eventName, String location
            , String city, String state
            , String country, String eventDate
			, String endDate, String purpose
            , String contactPerson, String phone, String notes, String other_phone, String phone_ext) {
    	boolean isUpdated = false;
	
    	try {
			ArrayList<NameValuePair> formparams = new ArrayList<NameValuePair>();
			formparams.add(new BasicNameValuePair("eventId",eventId));
			formparams.add(new BasicNameValuePair("eventName", eventName));
    		formparams.add(new BasicNameValuePair("location", location));
    		formparams.add(new BasicNameValuePair("city", city));
    		formparams.add(new BasicNameValuePair("state", state));
    		formparams.add(new BasicNameValuePair("country", country));
    		formparams.add(new BasicNameValuePair("eventDate", eventDate));
    		formparams.add(new BasicNameValuePair("eventEndDate", endDate));
    		formparams.add(new BasicNameValuePair("purpose", purpose));
			// radioIOS gives Y; radioAndroid or no selection (checked id -1) gives N.
			if  (platformGroup.getCheckedRadioButtonId() != R.id.radioAndroid) {
				isPrivate = (platformGroup.getCheckedRadioButtonId() == R.id.radioIOS? "Y": "N") ;
			} else {
				isPrivate = "N";
			}
			formparams.add(new BasicNameValuePair("isPrivate", isPrivate));
    		formparams.add(new BasicNameValuePair("contactPerson", contactPerson));
    		formparams.add(new BasicNameValuePair("phone", phone));
			formparams.add(new BasicNameValuePair("other_phone", other_phone));
			formparams.add(new BasicNameValuePair("phone_ext", phone_ext));


			// A null notes value leaves the notes parameter out of the request entirely.
			if (notes!=null)  {
    			formparams.add(new BasicNameValuePair("notes", notes.trim()));
    		}
			
			// One timestamp goes both into the request and into the local record, so the two
			// match.
			long now = AppUtils.currentTimeSeconds();
			formparams.add(new BasicNameValuePair("updatedTimeStamp", now + ""));
			if (eventRecord!=null) {
				eventRecord.eventName = eventName;
				eventRecord.location = location;
				eventRecord.city = city;
				eventRecord.state = state;
				eventRecord.country = country;
				eventRecord.eventDate = eventDate;
				eventRecord.eventEndDate = endDate;
				eventRecord.isPrivate = isPrivate;
				eventRecord.purpose = purpose;
				eventRecord.contactPerson = contactPerson;
				eventRecord.phone = phone;
				eventRecord.notes = notes;
				eventRecord.otherPhone = other_phone;
				eventRecord.phoneExt = phone_ext;

				// The record is marked 'U' and becomes 'N' only when the server confirms the
				// update.
				eventRecord.syncStatus = 'U';
				eventRecord.updatedTimeStamp = now;
			}
    		formparams.toString();
    		if(utils.isNetworkAvailable()) {
    		  try {
    			String response = utils.webClient.postJson("https://www.crm-backend.example/service/updateEvent.php", "updateEvent", formparams);
				JSONObject resJSON = new JSONObject(response);
				resJSON.toString();
				// The reply is unwrapped under updateEvent; if that key is missing, isUpdated
				// stays false and errorMessage keeps its old value.
				resJSON = resJSON.optJSONObject("updateEvent");
				 
				if (resJSON!=null) {
					if (resJSON.optString("status").equals("YES")) {
						isUpdated = true;
						if (eventRecord!=null) eventRecord.syncStatus = 'N';
					} else {
						if (resJSON.optString("error")!=null)
							errorMessage = resJSON.optString("error");
						isUpdated = false;
					}
				}
    		  } catch (Exception ex) {
    			ex.toString();
    		  }
    		}
    		// The local database is opened in both branches, so the local write below runs whether
    		// or not the network is up.
    		if(utils.isNetworkAvailable())  
    			dbHelper.open();
    		else
    			dbHelper.open();
    		
    		// A successful local write sets isUpdated even when the server rejected the update.
    		if(dbHelper.updateEventRecord(eventRecord))  
    			isUpdated = true;
    		
    	} catch (Exception ex) {
    		ex.toString();
    	} finally {
    		// Closed in finally so the helper is released on success and on failure.
    		if (dbHelper != null) dbHelper.close();
    	}
		return isUpdated;
    }
	
	public void goBack(View view) {
		
	}
	
	
	
	/**
	 * Only fills detailJson; the caller reads that field, not the returned value. Online it posts
	 * eventId to getEventDetail, and offline it reads the stored detail through dbHelper, whose
	 * text must parse as JSON with the same getEventDetail shape.
	 */
	public boolean fetchEventDetail() {
    	boolean isFetched = false;
    	
	    try {
			ArrayList<NameValuePair> formparams = new ArrayList<NameValuePair>();
			formparams.add(new BasicNameValuePair("eventId",eventId));
			
			if(utils.isNetworkAvailable()) {
    			String response = utils.webClient.postJson("https://www.crm-backend.example/service/getEventDetail.php", "eventDetail", formparams);
				detailJson = new JSONObject(response);
			} else {
    			dbHelper.open();
    			String response = dbHelper.getEventDetail(eventId);
    			detailJson = new JSONObject(response);
    		}
    	} catch (Exception ex) {
    		ex.toString();
    	} finally {
    		if (dbHelper != null) dbHelper.close();
    	}
		return isFetched;
    }
	
	/**
	 * Activity's managed-dialog hook: showDialog calls it only the first time for each id and
	 * reuses the dialog after that, so each picker's starting date is fixed when it first opens.
	 * Any other id returns null.
	 */
	@Override
	public Dialog onCreateDialog(int id) {
		DatePickerDialog datePickerDialogrslt = null;
		try {
			switch(id)
			{
			// The start picker opens at the date already in the field, or at today when the field
			// is empty.
			case 10:
				calendar = Calendar.getInstance();
				if (dateEdit.getText().toString() != null && !dateEdit.getText().toString().equals("")) {
					calendar = AppUtils.parseDateToCalendar(dateEdit.getText().toString(), "MM/dd/yyyy", "dd-MM-yyyy");
				}
				
				datePickerDialogrslt = new DatePickerDialog(EditEventActivity.this,
						new DatePickerDialog.OnDateSetListener() {
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								try {
									// java.util.Date's constructor counts years from 1900 while
									// months stay zero-based, so picker month index 2 formats as
									// 03.
									int actualyear = (year - 1900);
									String setdatestring = (String) DateFormat.format("MM/dd/yyyy",new Date(actualyear, monthOfYear, dayOfMonth));
									if(AppUtils.isValidDateFormat("MM/dd/yyyy")){
										dateEdit.setText(setdatestring);
									}else{
										view.updateDate(calendar.get(Calendar.YEAR) , calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
										utils.showAlertDialog(getString(R.string.app_name),getString(R.string.AddValidEventDateHint));
									}
								} catch (Exception ex) {
									ex.toString();
								}
							}
						}, calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH));
				break;
			// The end picker opens at the end date, else at the start date, else at today.
			case 1101:
				if (endDateEdit.getText().toString() != null && !endDateEdit.getText().toString().equals("")) {
					calendar = AppUtils.parseDateToCalendar(endDateEdit.getText().toString(), "MM/dd/yyyy", "dd-MM-yyyy");
				} else if (dateEdit.getText().toString() != null && !dateEdit.getText().toString().equals("")) {
					calendar = AppUtils.parseDateToCalendar(dateEdit.getText().toString(), "MM/dd/yyyy", "dd-MM-yyyy");
				} else {
					calendar = Calendar.getInstance();
				}
				datePickerDialogrslt = new DatePickerDialog(EditEventActivity.this,
						new DatePickerDialog.OnDateSetListener() {
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								try {
									int actualyear = (year-1900);
									String setdatestring = (String) DateFormat.format("MM/dd/yyyy",new Date(actualyear, monthOfYear, dayOfMonth));
									Date endDate = null; Date startDate = null;
									try {
										final String DATE_FORMAT = "MM/dd/yyyy";
										SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
										endDate = sdf.parse(setdatestring);
										// When the start field is empty or cannot be parsed,
										// startDate stays null and any end date is accepted.
										startDate = sdf.parse(dateEdit.getText().toString());
									} catch(Exception e) {
										System.out.println("Error in Date REminder Error : "+ e);
									}
									// A rejected end date resets the picker to the calendar value
									// and leaves the field unchanged.
									if(startDate != null && endDate.before(startDate)) {
										view.updateDate(calendar.get(Calendar.YEAR) , calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
										utils.showAlertDialog(getString(R.string.app_name),getString(R.string.AddValidEventEndDateHint));
									} else {
										endDateEdit.setText(setdatestring);
									}
								} catch (Exception ex) {
									ex.toString();
								}
							}
						}, calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH));
				break;
			}
		} catch (Exception ex) {
			ex.toString();
		}
		return datePickerDialogrslt;
	}

	
	@Override
	public void onActivityResult(int requestCode, int responseCode, Intent data) {
		try {
			// A cancelled result, or one without a note extra, keeps the previous notes.
			if (requestCode == 2 && responseCode == Activity.RESULT_OK) {
				if (data!=null && data.getStringExtra("note")!=null)
					notes = data.getStringExtra("note");
			}
		} catch (Exception ex) {
			ex.toString();
		}
	}


	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return utils.setupMenu(menu);
	}

	
	/**
	 * Back goes to the event view with CLEAR_TOP and then still passes the key on to the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			Intent intent = new Intent(EditEventActivity.this, ViewEvent.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
			(EditEventActivity.this).startActivity(intent);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onTrimMemory (int level) {
		super.onTrimMemory (level);
	}

    /**
     * Static so the worker and posted runnables can close the dialog; it only acts on the dialog
     * currently stored in the field.
     */
    public static void dismissProgress(EditEventActivity activity) {
        if (activity.progressDialog != null
                && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
    }
    /**
     * Replaces progressDialog with a new non-cancelable dialog. The custom layout is set after
     * show because ProgressDialog installs its own content when it is first shown.
     */
    public final ProgressDialog showProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.show();
        progressDialog.setContentView(R.layout.loding_layout);
        WindowUtils.applyBackground(0, progressDialog.getWindow());
        return progressDialog;
    }
	
	/**
	 * Validation runs on the main thread, updateEvent on a worker, and the outcome is shown back
	 * on the main thread.
	 */
	public void saveEventData(View v) {
		try {
			if(validateInputs()) {
				// A second tap while saving is true only shows a wait message.
				if (!saving) {
					saving = true;
					showProgress();

					new Thread (new Runnable() {
						public void run() {
							try {
								Looper.prepare();

								// Dates are converted back from the on-screen MM/dd/yyyy text
								// before being sent.
								saveSucceeded = updateEvent(eventNameEdit.getText().toString().trim() , locationEdit.getText().toString().trim()
										, cityEdit.getText().toString().trim() , stateEdit.getText().toString().trim()
										, countryEdit.getText().toString().trim() ,
										AppUtils.reformatDate(dateEdit.getText().toString().trim() , "yyyy-MM-dd", "MM/dd/yyyy")
										, AppUtils.reformatDate(endDateEdit.getText().toString().trim() , "yyyy-MM-dd", "MM/dd/yyyy")
										, purposeEdit.getText().toString().trim(),contactEdit.getText().toString().trim(), phoneEdit.getText().toString().trim(), notes, otherPhoneEdit.getText().toString().trim()
										, phoneExtEdit.getText().toString().trim());

								// saveSucceeded is read inside this runnable, after the worker has
								// written it.
								handler.post(new Runnable() {
									public void run() {
										try {
											// The network is checked again here. On success the
											// online path returns to the event view and the
											// offline path to the events list; both failure paths
											// show the same alert with any server error text
											// appended.
											if(utils.isNetworkAvailable()) {
												if (saveSucceeded) {
													MessageBanner.show(EditEventActivity.this, getResources().getString(R.string.edit_event_success, eventNameEdit.getText().toString()), "SUCCESS", Gravity.BOTTOM, 5000, null);
													finish();
													Intent intent = new Intent(EditEventActivity.this, ViewEvent.class);
													intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
													intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
													startActivity(intent);
												} else {
													utils.showAlertDialog(getResources().getString(R.string.app_name), getResources().getString(R.string.edit_event_failure,eventNameEdit.getText().toString()) + " " + errorMessage);
												}
											} else {
												if (saveSucceeded) {
													MessageBanner.show(EditEventActivity.this, getResources().getString(R.string.edit_event_success, eventNameEdit.getText().toString()), "SUCCESS", Gravity.BOTTOM, 5000, null);
													finish();
													Intent intent = new Intent(EditEventActivity.this, EventsListActivity.class);
													intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
													intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
													startActivity(intent);
												} else {
													utils.showAlertDialog(getResources().getString(R.string.app_name), getResources().getString(R.string.edit_event_failure,eventNameEdit.getText().toString()) + " " + errorMessage);
												}
											}
										} catch (Exception ex) {
											ex.toString();
										} finally {
											EditEventActivity.this.saving = false;
											EditEventActivity.dismissProgress(EditEventActivity.this);
										}
									}
								});
							} catch (Exception e) {
								e.toString();
							}
						}  
					}).start();
				} else {
					Toast toast = Toast.makeText(EditEventActivity.this, getString(R.string.wait_while_save_message), Toast.LENGTH_LONG);
					toast.show();
				}
			}
		} catch (Exception ex) {
			ex.toString();
		}
	}


}
