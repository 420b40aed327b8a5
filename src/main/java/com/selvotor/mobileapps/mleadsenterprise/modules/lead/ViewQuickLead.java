/*
 * A quick-lead form screen in which the user picks an event and enters first name, last name,
 * email, phone and notes for the lead whose id is in AppConstants.currentLeadId. Blocking network
 * methods fetch the lead detail (image, sound file, attachments) and the event list, choose a
 * default event by date, and post the edited lead back. BackgroundTask threads started in onCreate
 * and onResume, and ButtonClickListener and ConfirmClickListener objects, each receive this
 * activity. The public fields are the state they share with it, such as eventListJson, eventsArray
 * and selectedEventIndex. A save is meant to pass validateForm before saveLead sends the form.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.lead;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import ee.AppConstants;
import ee.LeadAttachment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

import dialogs.ConfirmClickListener;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import listeners.ButtonClickListener;
import listeners.BackgroundTask;
import de.DialogDismissListener;

import crash.CrashHandler;
import de.WindowUtils;
import logging.ErrorLogger;

public class ViewQuickLead extends Activity {

	public int savedIndex = -1;
	public int pendingIndex = -1;
	/**
	 * Holds the whole parsed lead-detail response; it is assigned before the status is checked, so
	 * it also holds failed responses.
	 */
	public JSONObject leadDetailJson = null;
	public JSONObject extraJson = null;
	public ProgressDialog progressDialog;
	/**
	 * Created in onCreate on the main thread, so Runnables posted to it run on the UI thread.
	 */
	public Handler uiHandler = null;
	public AppUtils appUtils = null;
	public static String statusText = "";
	public EditText firstNameEdit, lastNameEdit, emailEdit, phoneEdit, notesEdit;
	public String[] eventNames = null;
	public String[] eventIds = null;
	public HashMap<String, String> fieldMap = null;
	public JSONObject eventListJson = null;
	public Spinner eventSpinner = null;
	/**
	 * Index of the chosen event; -1 means none, which validateForm rejects. findNearestEvent sets
	 * it.
	 */
	public int selectedEventIndex = -1;
	/**
	 * Read by index in findNearestEvent; it has to hold the event objects with "type" and
	 * "eventDate" keys.
	 */
	public JSONArray eventsArray = null;
	public boolean isBusy = false;
	public TextView memoText;

	/**
	 * Makes a blocking HTTP call, so it has to run off the main thread. It posts leadId and
	 * user_id, and only on a "YES" status does it download the lead image and sound file and
	 * append the attachments. Any exception ends the method silently, so any work already done
	 * stays in place.
	 */
	public void loadLeadDetail() {
		try {
			ArrayList<NameValuePair> getValues = null;
			getValues = new ArrayList<NameValuePair>();

			getValues
					.add(new BasicNameValuePair("leadId", AppConstants.currentLeadId));
			getValues.add(new BasicNameValuePair("user_id", AppUtils.userId));

			// When offline nothing is fetched and leadDetailJson keeps its earlier value.
			if (appUtils.isNetworkAvailable()) {
				String response = appUtils.webClient
						.postJson(
								"https://www.myleadssite.com/MLeads9.7.22/getLeadDetail.php",
								"leadDetail", getValues);

				leadDetailJson = new JSONObject(response);
				JSONObject json = leadDetailJson.optJSONObject("getLeadDetail");
				if (json != null) {
					if (json.optString("status").equals("YES")) {
						JSONObject lead = json.optJSONObject("leadDetail");
						Bitmap btMap = null;
						if (lead != null) {
							// The download is attempted even for an empty imageUrl; the result is
							// published only when the URL is non-empty and a bitmap came back.
							btMap = appUtils
									.downloadAndSaveBitmap(
											lead.optString("imageUrl"),
											lead.optString("leadId"));

							if (!lead.optString("imageUrl").equals("")
									&& btMap != null) {
								// Both static fields are set to the same Bitmap reference, so they
								// name one object.
								AppConstants.leadBitmap = btMap;
								AppConstants.leadBitmapCopy = btMap;
							}
						}

						if (lead != null) {
							// The sound file is saved under the lead id plus "song.wav", e.g. lead
							// 42 becomes "42song.wav".
							appUtils.downloadAndSaveFile(
									lead.optString("recordSoundUrl"),
									lead.optString("leadId") + "song.wav");
						}

						if (lead != null) {
							// getJSONArray throws when "attachments" is missing or not an array;
							// the catch then ends the method after the image and sound steps have
							// already run.
							JSONArray attachmentArray = lead
									.getJSONArray("attachments");
							for (int i = 0; i < attachmentArray.length(); i++) {
								JSONObject attachmentObject = attachmentArray
										.getJSONObject(i);

								// Each entry carries only the remote id, name and url, with a null
								// filePath and deleted, synced and downloaded flags all "0".
								LeadAttachment ldAttachment = new LeadAttachment();
								ldAttachment.id = attachmentObject
										.optString("id");
								ldAttachment.userId = AppUtils.userId;
								ldAttachment.filePath = null;
								ldAttachment.type = "lead";
								ldAttachment.isDeleted = "0";
								ldAttachment.isSynced = "0";
								ldAttachment.name = attachmentObject
										.optString("name");
								ldAttachment.url = attachmentObject
										.optString("url");
								ldAttachment.isDownloaded = "0";
								// Appends to the static list without clearing it, so loading the
								// same lead twice adds each attachment twice.
								AddLeadActivity.leadAttachments
										.add(ldAttachment);
							}
						}

					}
				}
			}

		} catch (Exception e) {
			e.toString();

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The default handler is process-wide, so uncaught exceptions on any thread, including the
		// BackgroundTask threads, reach this CrashHandler.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(
				ViewQuickLead.this));
		// The layout must be set before the findViewById calls below, or they return null.
		setContentView(R.layout.quicknotelead);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		// clear FLAG_TRANSLUCENT_STATUS flag:
		getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		// finally change the color
		getWindow().setStatusBarColor(
				androidx.core.content.ContextCompat.getColor(ViewQuickLead.this, R.color.color_primary1));
		// Replaces the VM policy with a builder that has no detections enabled.
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
		// The cast needs the manifest's Application class to be AppUtils.
		appUtils = (AppUtils) getApplication();
		// The shared application object points at whichever activity was created last.
		appUtils.context = this;
		appUtils.getApplicationContext();
		uiHandler = new Handler();
		Button backButton, addbuttontext;
		backButton = (Button) findViewById(R.id.imgTopBackButton);
		addbuttontext = (Button) findViewById(R.id.btnDelete);
		eventSpinner = (Spinner) findViewById(R.id.spnEvent);
		memoText = (TextView) findViewById(R.id.txtVoiceMemo);
		Button btnSave = (Button) findViewById(R.id.btn_save);
		memoText.setText(R.string.AddLeadLabel);
		firstNameEdit = (EditText) findViewById(R.id.FirstNameEditText);
		lastNameEdit = (EditText) findViewById(R.id.LastNameEditText);
		emailEdit = (EditText) findViewById(R.id.EmailEditText);
		phoneEdit = (EditText) findViewById(R.id.PhoneEditText);
		notesEdit = (EditText) findViewById(R.id.NotesEditText);

		// The integer picks the action inside ButtonClickListener: 0 for back, 1 for the btnDelete
		// button, 2 for save.
		backButton.setOnClickListener(new ButtonClickListener(this, 0));

		// Task code 2 starts once per creation, while onResume starts code 0 on every resume; both
		// run on their own threads against this activity's fields.
		Thread eventsThread = new Thread(new BackgroundTask(this, 2));
		eventsThread.start();

		addbuttontext.setOnClickListener(new ButtonClickListener(this, 1));

		btnSave.setOnClickListener(new ButtonClickListener(this, 2));

	}

	/**
	 * Each resume shows the spinner, puts up a blocking progress dialog and starts task 0. The
	 * dialog stays until dismissProgress is called.
	 */
	@Override
	public void onResume() {

		eventSpinner.setVisibility(View.VISIBLE);
		try {
			showProgress();

			Thread eventsThread = new Thread(new BackgroundTask(this, 0));
			eventsThread.start();

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		super.onResume();
	}

	/**
	 * Puts a single disabled "no events" item in the spinner. It touches views, so it must run on
	 * the UI thread.
	 */
	public void showNoEvents() {
		try {
			ArrayAdapter<String> adapter = null;
			adapter = new ArrayAdapter<String>(ViewQuickLead.this
					.getBaseContext(), android.R.layout.simple_spinner_item,
					new String[] { getString(R.string.NoEventsTitle) });

			eventSpinner.setAdapter(adapter);
			eventSpinner.setEnabled(false);
		} catch (Exception e) {
			e.toString();
		}
	}

	/**
	 * The null and isShowing checks make this a no-op when no dialog was created or it is already
	 * closed.
	 */
	public final void dismissProgress() {
		if (progressDialog != null) {
			if (progressDialog.isShowing())
				progressDialog.dismiss();
		}
	}

	/**
	 * Checks run in order: event, first name, last name, email, phone. The first failure focuses
	 * its field, shows an alert and returns false. If a check throws, the catch falls through and
	 * the method returns true.
	 */
	public boolean validateForm() {

		try {
			if (eventSpinner != null) {
				if (selectedEventIndex == -1) {
					eventSpinner.requestFocus();

					appUtils.showAlertDialog(getString(R.string.app_name),
							getString(R.string.EventNameHint));

					return false;
				}

				String packageLevel = eventSpinner.getAdapter()
						.getItem(selectedEventIndex).toString();
			}

			if (firstNameEdit != null) {
				// First name is required, but the text is not trimmed, so a single space passes
				// this test.
				if (firstNameEdit.getText().toString().equals("")) {
					firstNameEdit.requestFocus();

					appUtils.showAlertDialog(getString(R.string.app_name),
							getString(R.string.FirstNameHint));

					return false;
				} else {
					String name = firstNameEdit.getText().toString();

					if (!AppUtils.lacksSpaceBeforeQuote(firstNameEdit.getText()
							.toString())) {
						firstNameEdit.requestFocus();

						appUtils.showAlertDialog(getString(R.string.app_name),
								getString(R.string.FirstNameAlphabetHint));

						return false;
					}
				}

			}

			if (lastNameEdit != null) {
				String name = lastNameEdit.getText().toString();

				// Last name is optional and is checked only when non-empty.
				if (!lastNameEdit.getText().toString().equals("")
						&& !AppUtils.lacksSpaceBeforeQuote(lastNameEdit.getText()
								.toString())) {

					lastNameEdit.requestFocus();

					appUtils.showAlertDialog(getString(R.string.app_name),
							getString(R.string.LastNameAlphabetHint));

					return false;

				}
			}

			if (emailEdit != null) {
				if (emailEdit.getText().toString().equals("")) {
					emailEdit.requestFocus();

					appUtils.showAlertDialog(getString(R.string.app_name),
							getString(R.string.EmailHint));

					return false;
				} else {
					String name = emailEdit.getText().toString();

					// An invalid email is cleared before the alert, so the user retypes it.
					if (!AppUtils.isValidEmail(emailEdit.getText().toString())) {
						emailEdit.setText("");
						emailEdit.requestFocus();

						appUtils.showAlertDialog(getString(R.string.app_name),
								getString(R.string.EmailInvalidHint));

						return false;
					}
				}
			}

			if (phoneEdit != null) {
				String name = phoneEdit.getText().toString();
				name.trim();
				// Phone is optional; whitespace-only input skips the check. The length limit
				// counts untrimmed text, so "+1 555 123 4567 x1234" (21 characters) is cleared and
				// rejected.
				if (!phoneEdit.getText().toString().trim().equals("")) {
					if (phoneEdit.getText().toString().length() > 20) {
						phoneEdit.setText("");
						phoneEdit.requestFocus();

						appUtils.showAlertDialog(getString(R.string.app_name),
								getResources().getString(R.string.PhoneHint_New));

						return false;
					}

				}
			}

			return true;
		} catch (Exception e) {
			e.toString();
		}
		return true;

	}

	/**
	 * Blocking call that stores only the "getEventList" object in eventListJson and does not fill
	 * the spinner. When offline or on error, eventListJson keeps its earlier value.
	 */
	public void loadEvents() {
		try {

			ArrayList<NameValuePair> getValues = null;
			getValues = new ArrayList<NameValuePair>();

			getValues.add(new BasicNameValuePair("userId", AppUtils.userId));

			if (appUtils.isNetworkAvailable()) {
				String response = appUtils.webClient
						.postJson(
								"https://www.myleadssite.com/MLeads9.7.22/getEventList.php",
								"eventList", getValues);

				JSONObject jsonObject = new JSONObject(response);
				eventListJson = jsonObject.optJSONObject("getEventList");

			}

		} catch (Exception e) {
			e.toString();
		}

	}

	/**
	 * Scans events in order: the first dated event becomes the fallback, and among events dated
	 * today or later the smallest hour difference wins. Entries are read from eventsArray while
	 * the bound comes from json. An index past eventsArray's end gives null, and the resulting
	 * exception ends the scan in the catch.
	 */
	public void findNearestEvent(JSONArray json) {
		Date currentDate = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		boolean isFirst = false;
		long mindayDiff = -1;
		boolean hasMin = false;
		try {
			for (int i = 0; i < json.length(); i++) {
				// Hitting an event of type "G" stops the whole scan, so later events are never
				// considered.
				if (eventsArray.optJSONObject(i).optString("type").equals("G")) {
					break;
				}

				if (!eventsArray.optJSONObject(i).optString("eventDate")
						.equals("")) {
					Date eventDate = dateFormat.parse(eventsArray
							.optJSONObject(i).optString("eventDate"));
					// Runs once, so an event dated in the past is still selected when no upcoming
					// event follows.
					if (mindayDiff == -1 && isFirst == false) {
						selectedEventIndex = i;
						isFirst = true;
					}

					// Dates parse to local midnight, so an event dated today falls before now; the
					// same day, month and year test keeps it as upcoming.
					if (currentDate.before(eventDate)
							|| ((currentDate.getDate() == eventDate.getDate())
									&& currentDate.getMonth() == eventDate
											.getMonth() && currentDate.getYear() == eventDate
									.getYear())) {
						// The divisor is one hour in milliseconds, so this is hours and can be
						// negative. At 15:30, today's event gives -15 (from -15.5, truncated) and
						// tomorrow's gives 8, so today's event wins.
						long daydiff = (eventDate.getTime() - currentDate
								.getTime()) / (60 * 60 * 1000);

						System.out.println("GTM: Date : "
								+ eventsArray.optJSONObject(i).optString(
										"eventDate") + " , Diff : " + daydiff);

						// The first upcoming event seeds the minimum, and later ones replace it
						// only when strictly smaller, so ties keep the earlier index.
						if (!hasMin) {
							selectedEventIndex = i;
							mindayDiff = daydiff;
							hasMin = true;
						}

						if (daydiff < mindayDiff) {
							selectedEventIndex = i;
							System.out.println("GTM: Add Nearest : " + daydiff);
							mindayDiff = daydiff;
						}
					}

				}
			}

		} catch (Exception e) {
			// A date not in yyyy-MM-dd form lands here and ends the scan, keeping the index chosen
			// so far.
			ErrorLogger.log("error in finding nearest Event Date : ", e, System.out);
		}
	}

	/**
	 * Blocking post of the edited lead. Returns true only when online, the reply parses and
	 * updateLead.status is "YES"; it returns false when offline, on a "Duplicate" status, on any
	 * other status or on any exception.
	 */
	public boolean saveLead(String eventId, String firstName,
			String lastName, String email, String phone, String notes) {
		boolean isSaved = false;
		try {
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

			// Uses the same lead id as loadLeadDetail, so the post targets the lead shown on this
			// screen.
			nameValuePairs.add(new BasicNameValuePair("leadId",
					AppConstants.currentLeadId));
			nameValuePairs.add(new BasicNameValuePair("eventId", eventId));
			nameValuePairs.add(new BasicNameValuePair("userId",
					AppUtils.userId));
			nameValuePairs.add(new BasicNameValuePair("firstName",
					firstName));
			nameValuePairs
					.add(new BasicNameValuePair("lastName", lastName));
			String company = "";

			nameValuePairs.add(new BasicNameValuePair("company", company));
			nameValuePairs.add(new BasicNameValuePair("email", email));
			nameValuePairs.add(new BasicNameValuePair("phone", phone));
			nameValuePairs.add(new BasicNameValuePair("phone_ext", ""));
			nameValuePairs.add(new BasicNameValuePair("other_phone", ""));
			nameValuePairs.add(new BasicNameValuePair("street", ""));
			nameValuePairs.add(new BasicNameValuePair("city", ""));
			nameValuePairs.add(new BasicNameValuePair("state", ""));
			nameValuePairs.add(new BasicNameValuePair("country", ""));
			nameValuePairs.add(new BasicNameValuePair("zip", ""));
			nameValuePairs.add(new BasicNameValuePair("other_email", ""));
			nameValuePairs.add(new BasicNameValuePair("lead_status", ""));
			// Every field not on this form is sent as an empty string; addedLeadType is fixed at
			// "6".
			nameValuePairs.add(new BasicNameValuePair("addedLeadType", "6"));
			nameValuePairs
					.add(new BasicNameValuePair("followUpActionList", ""));
			nameValuePairs.add(new BasicNameValuePair("periods", ""));
			nameValuePairs.add(new BasicNameValuePair("nextStepDate", ""));
			nameValuePairs.add(new BasicNameValuePair("targerAmount", ""));
			nameValuePairs.add(new BasicNameValuePair("tagetCloseDate", ""));
			nameValuePairs.add(new BasicNameValuePair("targetFutureAmount", ""));
			nameValuePairs
					.add(new BasicNameValuePair("probabilityClosePer", ""));

			// Get Current TIme Stamp
			long timestamp = AppUtils.currentTimeSeconds();

			// createdTimeStamp is the AppUtils.currentTimeSeconds value as decimal text;
			// updatedTimeStamp is fixed at "0".
			nameValuePairs.add(new BasicNameValuePair("createdTimeStamp", ""
					+ timestamp));
			nameValuePairs
					.add(new BasicNameValuePair("updatedTimeStamp", "0"));
			nameValuePairs.add(new BasicNameValuePair("notes", notes));
			nameValuePairs.add(new BasicNameValuePair("job_title", ""));

			Arrays.toString((byte[]) null);

			if (appUtils.isNetworkAvailable()) {
				nameValuePairs.toString();
				// Passes null for the four recording arguments and an empty attachment list, so
				// only the name/value pairs go with the request.
				JSONObject jsonObject = new JSONObject(appUtils.webClient
						.postAddLeadWithRecordings("https://www.myleadssite.com/MLeads9.7.22/updateLeadPost.php",
								nameValuePairs, null, null, null, null,
								new ArrayList<LeadAttachment>()));
				jsonObject.toString();
				JSONObject updateJSON = jsonObject.optJSONObject("updateLead");

				if (updateJSON != null) {
					if (updateJSON.optString("status").equals("YES")) {
						Date d = new Date();
						String formattedDate = DateFormat.format(
								"yyyy-MM-dd", d).toString();
						isSaved = true;

					} else if (updateJSON.optString("status").equals(
							"Duplicate")) {
						// Toast.makeText needs a thread with a Looper, so a duplicate reply shown
						// from a plain background thread would throw into the catch.
						Toast.makeText(this, "Duplicate Lead", Toast.LENGTH_LONG).show();
					} else {
						updateJSON.optString("error");
					}
				}

			}

		} catch (Exception e) {
			e.toString();
		}

		return isSaved;
	}

	/**
	 * Shows a centered Yes/No dialog. No closes it through DialogDismissListener, and Yes passes
	 * listType and itemValue to ConfirmClickListener.
	 */
	public void showPopup(String messageTitle, String messageContent,
			final String listType, final String itemValue) {
		try {
			final Dialog alertDialog = new Dialog(ViewQuickLead.this,R.style.dialog);

			alertDialog.setContentView(R.layout.popup);

			// Not cancelable, so the back key and outside touches cannot close it; only the two
			// buttons can.
			alertDialog.setCancelable(false);
			Button cancelBtn = (Button) alertDialog
					.findViewById(R.id.btnCancel);
			Button okBtn = (Button) alertDialog.findViewById(R.id.btnOk);
			okBtn.setText(getString(R.string.YesButtonLabel));
			cancelBtn.setText(getString(R.string.NoButtonLabel));
			TextView txtMessage = (TextView) alertDialog
					.findViewById(R.id.txtMessage);
			TextView txtTitle = (TextView) alertDialog
					.findViewById(R.id.txtTitle);

			txtMessage.setText(messageContent);
			txtTitle.setText(messageTitle);

			// Attributes are set after setContentView and applied back to the window to center the
			// dialog and size it to its content.
			WindowManager.LayoutParams wmlp = alertDialog.getWindow()
					.getAttributes();
			wmlp.gravity = Gravity.CENTER;
			wmlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
			wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			alertDialog.getWindow().setAttributes(wmlp);

			alertDialog.show();

			cancelBtn.setOnClickListener(new DialogDismissListener(alertDialog,
					9));

			okBtn.setOnClickListener(new ConfirmClickListener(this, alertDialog,listType,itemValue));

		} catch (Exception e) {
			e.toString();
		}

	}

	/*
	 * Show Loading animation
	 */

	public final void showProgress() {

		// Creates a new non-cancelable dialog on each call and replaces the field, so
		// dismissProgress only reaches the latest one.
		progressDialog = new ProgressDialog(this);
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);

		progressDialog.show();
		// Comes after show() because the dialog builds its default view when first shown, and that
		// would overwrite a layout set earlier.
		progressDialog.setContentView(R.layout.loding_layout);

		WindowUtils.applyBackground(0, progressDialog.getWindow());
	}

	/**
	 * Back opens SearchClass instead of returning to the previous screen, and finish() removes
	 * this screen.
	 */
	@Override
	public void onBackPressed() {
		Intent backIntent = new Intent(this, SearchClass.class);
		backIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(backIntent);
		finish();
	}

	/**
	 * Only passes the level to the base class; no bitmaps or JSON held here are released.
	 */
	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);

	}

}
