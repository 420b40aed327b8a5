/*
 * Provides a quick-entry form for adding a lead: first name, last name, email, phone, notes and an
 * event picked from a spinner. Ten hint labels toggle a highlight through selectField. Every
 * resume shows a progress dialog and starts a BackgroundTask thread with code 1. A save that
 * passes validateInputs does the same with code 0. fetchEventList and addLead make blocking
 * network calls and keep their results in fields or return values, and addLead posts its toast
 * through runOnUiThread so it can be called from a worker thread. findNearestEvent sets
 * selectedEventIndex, which validateInputs requires to be other than -1 before a save proceeds.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.lead;

import crash.CrashHandler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import callbacks.ActionClickListener;
import callbacks.BackgroundTask;
import callbacks.FieldClickListener;

import logging.ErrorLogger;

import ee.AppConstants;
import androidx.core.content.ContextCompat;
import de.WindowUtils;

public class LeadQuickNoteActivity extends Activity {

	public boolean isBusy = false;
	public EditText firstNameField;
	public EditText lastNameField;
	public EditText emailField;
	public EditText phoneField;
	public EditText notesField;
	public Spinner eventSpinner;
	public TextView voiceMemoText;
	public Button topBackButton;
	public ProgressDialog progressDialog;
	public int lastEventIndex = -1;
	public int previousEventIndex = -1;
	public Handler handler = null;
	public String note = "";
	public static String pendingText = "";
	/**
	 * Currently highlighted hint label, or null; selectField uses it together with the view's tag
	 * to toggle the highlight.
	 */
	public TextView selectedField = null;
	public String[] hint = null;
	public String[] labels = null;
	public HashMap<String, String> fields = null;
	/**
	 * Holds the "getEventList" object from the last successful fetchEventList; an offline call
	 * leaves the previous value in place.
	 */
	public JSONObject jsonpTagsObject = null;
	public AppUtils appUtils = null;
	/**
	 * -1 means no event has been chosen, and validateInputs then refuses to save; findNearestEvent
	 * overwrites it.
	 */
	public int selectedEventIndex = -1;
	/**
	 * findNearestEvent reads each event from this array but takes its loop bound from its
	 * argument, so both must hold the same events.
	 */
	public JSONArray jsonEventsObject = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		setContentView(R.layout.activity_lead_quick_note);
		Window window = LeadQuickNoteActivity.this.getWindow();
	    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
	    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	    window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_primary1));
		appUtils = ((AppUtils) getApplication());
		appUtils.context = LeadQuickNoteActivity.this;
		appUtils.getApplicationContext();
		handler = new Handler();
		topBackButton = findViewById(R.id.imgTopBackButton);
		eventSpinner = findViewById(R.id.spnEvent);
		voiceMemoText = findViewById(R.id.txtVoiceMemo);
		Button saveButton = findViewById(R.id.btn_save);
		voiceMemoText.setText(R.string.AddLeadLabel);
		firstNameField = findViewById(R.id.FirstNameEditText);
		lastNameField = findViewById(R.id.LastNameEditText);
		emailField = findViewById(R.id.EmailEditText);
		phoneField = findViewById(R.id.PhoneEditText);
		notesField = findViewById(R.id.NotesEditText);
		TextView text1 = findViewById(R.id.textView1);
		TextView text2 = findViewById(R.id.textView2);
		TextView text3 = findViewById(R.id.textView3);
		TextView text4 = findViewById(R.id.textView4);
		TextView text5 = findViewById(R.id.textView5);
		TextView text6 = findViewById(R.id.textView6);
		TextView text7 = findViewById(R.id.textView7);
		TextView text8 = findViewById(R.id.textView8);
		TextView text9 = findViewById(R.id.textView9);
		TextView text10 = findViewById(R.id.textView10);

		// Each label gets its position 0 to 9 as the index handed to FieldClickListener, in the
		// order the TextViews appear.
		text1.setOnClickListener(new FieldClickListener(LeadQuickNoteActivity.this, text1, 0));
		text2.setOnClickListener(new FieldClickListener(LeadQuickNoteActivity.this, text2, 1));
		text3.setOnClickListener(new FieldClickListener(LeadQuickNoteActivity.this, text3, 2));
		text4.setOnClickListener(new FieldClickListener(LeadQuickNoteActivity.this, text4, 3));
		text5.setOnClickListener(new FieldClickListener(LeadQuickNoteActivity.this, text5, 4));
		text6.setOnClickListener(new FieldClickListener(LeadQuickNoteActivity.this, text6, 5));
		text7.setOnClickListener(new FieldClickListener(LeadQuickNoteActivity.this, text7, 6));
		text8.setOnClickListener(new FieldClickListener(LeadQuickNoteActivity.this, text8, 7));
		text9.setOnClickListener(new FieldClickListener(LeadQuickNoteActivity.this, text9, 8));
		text10.setOnClickListener(new FieldClickListener(LeadQuickNoteActivity.this, text10, 9));
		// Code 0 is given to the top back button and code 1 to the save button.
		topBackButton.setOnClickListener(new ActionClickListener(LeadQuickNoteActivity.this, 0));
		saveButton.setOnClickListener(new ActionClickListener(LeadQuickNoteActivity.this, 1));
	}

	@Override
	public void onResume() {
		// The spinner is made visible again on every resume, in case it was hidden earlier.
		eventSpinner.setVisibility(View.VISIBLE);

		try {
			// The dialog is shown before the worker starts so it covers the whole wait;
			// showProgress also dismisses any earlier dialog.
			showProgress();
			Thread bt = new Thread(new BackgroundTask(LeadQuickNoteActivity.this, 1));
			bt.start();
		} catch(Exception e) {
			e.printStackTrace();
		}
		super.onResume();
	}

	/**
	 * The single View parameter matches the signature Android requires for a handler named in a
	 * layout's onClick attribute.
	 */
	public void saveButtonTop(View v) {
		try {
			saveLead();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Nothing is sent unless every check passes; exceptions here are caught and dropped.
	 */
	public void saveLead() {
		try {
			boolean isValid = validateInputs();
			if(isValid) {
				showProgress();
				Thread bt = new Thread(new BackgroundTask(LeadQuickNoteActivity.this, 0));
				bt.start();
			}
		} catch(Exception e) {
			e.toString();
		}
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
	}

	@Override
	public void onBackPressed() {
		// Sets the shared static flag before closing, so other code can tell this screen was left
		// with the back key.
		AppConstants.isBackPressed=true;
		
		System.gc();
		finish();
	}


	public final void bounceView(View view) {
		Animation bounce = AnimationUtils.loadAnimation(this, R.anim.bounce);
		view.startAnimation(bounce);
	}

	public void showNoEvents() {
		try {
			// A single placeholder entry is shown and the spinner is disabled, so no real event
			// can be picked.
			String[] items = new String[1];
			items[0] = getString(R.string.NoEventsTitle);
			ArrayAdapter<String> adapter = new ArrayAdapter<>(getBaseContext(), android.R.layout.simple_spinner_item,
					items);
			eventSpinner.setAdapter(adapter);
			eventSpinner.setEnabled(false);
		} catch(Exception e) {
			e.toString();
		}
	}

	public final void dismissProgress() {
		// The null check covers calls made before showProgress has ever run.
		if(progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}

	/**
	 * Checks run in order (event, first name, last name, email, phone) and stop at the first
	 * failure, which focuses that field and shows an alert. First name and email are required;
	 * last name and phone are checked only when filled in. An exception inside is caught and the
	 * method falls through to true.
	 */
	public boolean validateInputs() {
		try {
			Object item;
			if(eventSpinner != null) {
				if(selectedEventIndex == -1) {
					eventSpinner.requestFocus();
					appUtils.showAlertDialog(getString(R.string.app_name),
							getString(R.string.EventNameHint));
					return false;
				}
				item = eventSpinner.getAdapter().getItem(selectedEventIndex);
				item.toString();
			}

			if(firstNameField != null) {
				if(firstNameField.getText().toString().equals("")) {
					firstNameField.requestFocus();
					appUtils.showAlertDialog(getString(R.string.app_name),
							getString(R.string.FirstNameHint));
					return false;
				} else {
					String fn = firstNameField.getText().toString();
					// The same AppUtils.lacksSpaceBeforeQuote check is applied to the optional
					// last name below.
					boolean alphas = AppUtils.lacksSpaceBeforeQuote(firstNameField.getText().toString());
					if(!alphas) {
						firstNameField.requestFocus();
						appUtils.showAlertDialog(getString(R.string.app_name),
								getString(R.string.FirstNameAlphabetHint));
						return false;
					}
				}
			}
			if(lastNameField != null) {
				String ln = lastNameField.getText().toString();
				boolean alphas;
				if(!ln.equals("")) {
					alphas = AppUtils.lacksSpaceBeforeQuote(lastNameField.getText().toString());
					if(!alphas) {
						lastNameField.requestFocus();
						appUtils.showAlertDialog(getString(R.string.app_name),
								getString(R.string.LastNameAlphabetHint));
						return false;
					}
				}
			}
			if(emailField != null) {
				if(emailField.getText().toString().equals("")) {
					emailField.requestFocus();
					appUtils.showAlertDialog(getString(R.string.app_name),
							getString(R.string.EmailHint));
					return false;
				} else {
					String em = emailField.getText().toString();
					boolean isValid = AppUtils.isValidEmail(emailField.getText().toString());
					if(!isValid) {
						// An invalid email is cleared, so the user retypes it from scratch.
						emailField.setText("");
						emailField.requestFocus();
						appUtils.showAlertDialog(getString(R.string.app_name),
								getString(R.string.EmailInvalidHint));
						return false;
					}
				}
			}
			if(phoneField != null)
			{
				String ph = phoneField.getText().toString();
				// A whitespace-only phone skips the check. The length test uses the untrimmed
				// text, so 21 characters are rejected and the field is cleared, while 20 pass.
				if(!ph.trim().equals("")) {
					int l = phoneField.getText().toString().length();
					if(l > 20) {
						phoneField.setText("");
						phoneField.requestFocus();
						appUtils.showAlertDialog(getString(R.string.app_name),
								getResources().getString(R.string.PhoneHint_New));
						return false;
					}
				}
			}

		} catch(Exception e) {
			e.toString();
		}
		return true;
	}

	public boolean addLead(final String selectedEventId, String firstname, String lastname,
	                          String email, String mobile, String notes) {
		// Returns true only when the server reports status "YES". It returns false when offline,
		// when there is no "addLead" object, for "Duplicate" (which also shows a toast), for any
		// other status, and on any exception.
		boolean returnStatus = true;
		try {
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
			nameValuePairs.add(new BasicNameValuePair("eventId", selectedEventId));
			nameValuePairs.add(new BasicNameValuePair("userId", AppUtils.userId));
			nameValuePairs.add(new BasicNameValuePair("firstName", firstname));
			nameValuePairs.add(new BasicNameValuePair("lastName", lastname));
			nameValuePairs.add(new BasicNameValuePair("company", ""));
			nameValuePairs.add(new BasicNameValuePair("email", email));
			nameValuePairs.add(new BasicNameValuePair("phone", mobile));
			nameValuePairs.add(new BasicNameValuePair("phone_ext", ""));
			nameValuePairs.add(new BasicNameValuePair("other_phone", ""));
			nameValuePairs.add(new BasicNameValuePair("street", ""));
			nameValuePairs.add(new BasicNameValuePair("city", ""));
			nameValuePairs.add(new BasicNameValuePair("state", ""));
			nameValuePairs.add(new BasicNameValuePair("country", ""));
			nameValuePairs.add(new BasicNameValuePair("zip", ""));
			nameValuePairs.add(new BasicNameValuePair("other_email", ""));
			nameValuePairs.add(new BasicNameValuePair("lead_status", ""));
			// Only event, user, names, email, phone, notes and the creation time carry values; the
			// other fields are sent as empty strings.
			nameValuePairs.add(new BasicNameValuePair("addedLeadType", "6"));

			nameValuePairs.add(new BasicNameValuePair("followUpActionList", ""));
			nameValuePairs.add(new BasicNameValuePair("periods", ""));
			nameValuePairs.add(new BasicNameValuePair("nextStepDate", ""));
			nameValuePairs.add(new BasicNameValuePair("targerAmount", ""));
			nameValuePairs.add(new BasicNameValuePair("tagetCloseDate", ""));
			nameValuePairs.add(new BasicNameValuePair("targetFutureAmount", ""));
			nameValuePairs.add(new BasicNameValuePair("probabilityClosePer", ""));

			long currentTimeStamp = AppUtils.currentTimeSeconds();
			// The creation time is in seconds from AppUtils.currentTimeSeconds, while the update
			// time is always sent as "0".
			nameValuePairs.add(new BasicNameValuePair("createdTimeStamp", currentTimeStamp + ""));
			nameValuePairs.add(new BasicNameValuePair("updatedTimeStamp", "0"));
			nameValuePairs.add(new BasicNameValuePair("notes", notes));

			nameValuePairs.add(new BasicNameValuePair("job_title", ""));
			nameValuePairs.add(new BasicNameValuePair("scandevice", "android"));
			nameValuePairs.add(new BasicNameValuePair("scantypes", "quicknote"));
			// Set before the network check, so the email is recorded even when offline or when the
			// post fails.
			AppConstants.lastLeadEmail = email;
			Arrays.toString((byte[]) null);
			if(appUtils.isNetworkAvailable()) {
				nameValuePairs.toString();
				// Blocking network call; on Android it must run off the main thread, or the
				// platform throws NetworkOnMainThreadException.
				JSONObject root = new JSONObject(appUtils.webClient.postAddLeadWithRecordings(
						"https://www.backend.example/api9.7.22/getAddLeadPost.php", nameValuePairs, "myChart.jpg", null, null, null,
						new ArrayList<>()));
				root.toString();

				JSONObject leadData = root.optJSONObject("addLead");
				if(leadData == null) {
					return false;
				} else {
					if(leadData.optString("status").equals("YES")) {
						String format = "yyyy-MM-dd";
						try {
							DateFormat.format(format, new java.util.Date()).toString();
						} catch(Exception e) {
							e.toString();
						}
						returnStatus = true;
					} else {
						if(leadData.optString("status").equals("Duplicate")) {
							runOnUiThread(() -> Toast.makeText(LeadQuickNoteActivity.this, "Duplicate Lead", Toast.LENGTH_LONG).show());
							returnStatus = false;
						} else {
							leadData.optString("error");
							leadData.optString("error");
							returnStatus = false;
						}
					}
				}
			} else {
				returnStatus = false;
			}
		} catch(Exception e) {
			e.toString();
			returnStatus = false;
		}
		return returnStatus;
	}

	/**
	 * Each call first dismisses any dialog still showing, then makes a new one and replaces the
	 * reference. The custom layout is set after show().
	 */
	public final void showProgress() {
		dismissProgress();
		progressDialog = new ProgressDialog(LeadQuickNoteActivity.this);
		progressDialog.setCancelable(false);
		progressDialog.show();
		progressDialog.setContentView(R.layout.loding_layout);
		WindowUtils.applyBackground(0, progressDialog.getWindow());
	}

	public void fetchEventList() {
		try {
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
			nameValuePairs.add(new BasicNameValuePair("userId", AppUtils.userId));
			if(appUtils.isNetworkAvailable()) {
				// optJSONObject yields null when the response has no "getEventList" key, so the
				// field can become null after a successful call.
				jsonpTagsObject = new JSONObject(
						appUtils.webClient.postJson("https://www.backend.example/api9.7.22/getEventList.php", "eventList", nameValuePairs))
						.optJSONObject("getEventList");
			}
		} catch(Exception e) {
			e.toString();
		}
	}

	/**
	 * Events are walked in order. The walk stops at the first event whose type is "G", and events
	 * with an empty date are skipped. The first dated event becomes the fallback choice even if it
	 * is in the past. Among events dated today or later, the one with the smallest whole-hour
	 * difference from now wins. For example, at 16:00 on the 10th, an event on the 12th gives 32
	 * and one on the 11th gives 8, so the 11th is picked. A parse error is logged and keeps
	 * whatever index was reached.
	 */
	public void findNearestEvent(JSONArray eventsArray) {
		Date cD = new Date();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		boolean first = false;
		long diffInHrs;
		long minDiffInHrs = Long.MIN_VALUE;
		try {
			for(int i = 0; i < eventsArray.length() &&
                    !jsonEventsObject.optJSONObject(i).optString("type").equals("G"); i++) {
				if(!jsonEventsObject.optJSONObject(i).optString("eventDate").equals("")) {
					java.util.Date d = sdf.parse(jsonEventsObject.optJSONObject(i).optString("eventDate"));
					if(minDiffInHrs == Long.MIN_VALUE && !first) {
						selectedEventIndex = i;
						first = true;
					}
					if(cD.before(d) || (cD.getDate() == d.getDate() && cD.getMonth() == d.getMonth() &&
                            cD.getYear() == d.getYear())) {
						// Parsed dates fall at midnight, so an event dated today gives a negative
						// value: at 15:30 the division truncates to -15, which beats any future
						// event.
						diffInHrs = d.getTime() - cD.getTime(); // get time diff in milli sec
						diffInHrs /= 1000 * 3600;
						System.out.println("GTMM: Date : " + jsonEventsObject.optJSONObject(i).optString("eventDate") +
								" , Diff : " + diffInHrs);
						if(minDiffInHrs == Long.MIN_VALUE) {
							selectedEventIndex = i;
							minDiffInHrs = diffInHrs;
						}
						if(diffInHrs < minDiffInHrs) {
							selectedEventIndex = i;
							System.out.println("GIMME: Add Nearest : " + diffInHrs);
							minDiffInHrs = diffInHrs;
						}
					}
				}
			}
		} catch(Exception e) {
			ErrorLogger.log("error in finding nearest Event Date : ", e, System.out);
		}
	}

	public final void selectField(TextView field) {
		if(selectedField != null && selectedField != field)
			selectedField.setBackgroundResource(R.drawable.hint_text);
		// Tapping the already selected label, whose tag marks it as selected, clears the highlight
		// and the selection. Tapping any other label unhighlights the previous one and highlights
		// the new one.
		if(selectedField == field && selectedField.getTag() != null) {
			selectedField.setBackgroundResource(R.drawable.hint_text);
			selectedField.setTag(null);
			selectedField = null;
		} else {
			field.setBackgroundResource(R.drawable.selected_background);
			selectedField = field;
			selectedField.setTag(field);
		}
	}
}
