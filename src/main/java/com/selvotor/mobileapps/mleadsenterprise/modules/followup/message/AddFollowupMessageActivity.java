/*
 * Lets the user write a follow-up email template tied to an event, a group or all events, then
 * sends it to a preview screen; nothing is saved here. onCreate shows a startup prompt, clears the
 * shared attachment lists, wires the save and attachment buttons, shows a progress dialog and
 * starts a loader thread. The loader fetches the event list from a web service when the network is
 * up, or from the local database otherwise, and flattens it into parallel arrays. Back on the UI
 * thread, it binds the form views and fills the spinner. Save validates the spinner, subject and
 * message, then passes all values to Preview_Followup_Template.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.followup.message;

import crash.CrashHandler;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import androidx.core.content.ContextCompat;

import ee.AppConstants;

import de.WindowUtils;

import database.DatabaseHelper;

import input.EditTextReader;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class AddFollowupMessageActivity extends Activity {
	public LinearLayout visibilityLayout;
	public Handler handler = null;
	/**
	 * readEventList sets li to the index of the last event-list header and n to the last
	 * group-list header it meets; -1 means no such header was found.
	 */
	public int li = -1, n = -1;
	public ProgressDialog pDialog;
	/**
	 * Parallel arrays indexed by spinner position and filled by readEventList. Each has one slot
	 * more than the server list, for the trailing "applicable to all" entry; eventLabels holds the
	 * text the spinner shows.
	 */
	public String[] eventNames = null, eventIds = null, eventLabels = null, eventTypes = null;
	public AppUtils appUtils = null;
	public DatabaseHelper dbHelper = null;
	public Spinner eventSpinner = null;
	/**
	 * Static, so these lists outlive any one instance of this activity; onCreate clears them so
	 * each new template starts with no attachments.
	 */
	public static ArrayList<String> attachmentNames = new ArrayList<String>();
	public static ArrayList<String> attachmentSizes = new ArrayList<String>();
	public static ArrayList<byte[]> attachmentBytes = new ArrayList<byte[]>();
	public EditText subjectEditText = null, messageEditText = null;
	public RadioGroup activeStatusGroup = null, visibilityStatusGroup = null;
	public CheckBox prefixCheckBox;
	public ArrayAdapter<String> eventAdapter = null;
	public TextView guideline1TextView, guideline2TextView, noteTextView;
	/**
	 * Set only by the spinner's selection listener. It stays -1 until the first selection
	 * callback, and save will not continue while it is -1.
	 */
	public int selectedEventPosition = -1;
	public JSONObject jsonObject = null, eventlist = null;
	public JSONArray eventArray = null;
	public HashMap<String, String> params = null;
	public Button saveButton;
	public Button addAttachButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Makes CrashHandler the default handler for uncaught exceptions on every thread, the
		// loader thread included.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));

		setContentView(R.layout.add_followup_message);

		Window window = this.getWindow();
		// Drawing system bar backgrounds, with translucent status cleared, is what lets the
		// setStatusBarColor call below take effect.
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

		// ColorUtils : set StatusBar color
		window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_primary1));


		int s = (AppConstants.screenWidth - 10) / 3;
		try {
			// Shown as soon as the screen opens: Continue only dismisses the dialog, while OK also
			// finishes this activity.
			showMessageAndExit(getString(R.string.app_name),
					getString(R.string.Email_Template_sugestion));
			addAttachButton = (Button) findViewById(R.id.AddAttachBtn);
			// Clearing here drops any attachments left over from an earlier visit to this screen.
			attachmentNames.clear();
			attachmentSizes.clear();
			attachmentBytes.clear();
			saveButton = (Button) findViewById(R.id.SaveButton);
			TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
			appUtils = (AppUtils) getApplication();
			appUtils.context = this;
			appUtils.getApplicationContext();
			dbHelper = new DatabaseHelper(this);
			handler = new Handler();
			TextView spinner_txt_status = (TextView) findViewById(R.id.lead_spinner_txt_status);
			TextView txtSelectEvent = (TextView) findViewById(R.id.txtSelectEvent);
			visibilityLayout = (LinearLayout) findViewById(R.id.Lin_visibility);
			noteTextView = (TextView) findViewById(R.id.txtNote);
			guideline1TextView = (TextView) findViewById(R.id.txtGuidline1);
			guideline2TextView = (TextView) findViewById(R.id.txtGuidline2);
			guideline1TextView.setVisibility(View.VISIBLE);
			guideline2TextView.setVisibility(View.VISIBLE);
			saveButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// flag records whether every check passed. Each failing check focuses its
					// field, shows its own hint and returns, so only the first problem is
					// reported.
					boolean flag = true;
					try {
						// These views stay null until bindViews runs after the list loads. A click
						// before then skips the checks and is stopped by the eventIds test further
						// down.
						if (eventSpinner != null) {
							if (selectedEventPosition == -1) {
								eventSpinner.requestFocus();
								flag = false;
							} else if (eventSpinner.getAdapter().getItem(selectedEventPosition).toString() == null) {
								eventSpinner.requestFocus();
								flag = false;
							} else if (eventSpinner.getAdapter().getItem(selectedEventPosition).toString().equalsIgnoreCase("--- Event List ---") 
									|| eventSpinner.getAdapter().getItem(selectedEventPosition).toString().equalsIgnoreCase("--- Group List ---")) {
								eventSpinner.requestFocus();
								flag = false;
							}
							if (!flag) {
								showMessage(getString(R.string.app_name), getString(R.string.EventNameHint));
								return;
							}
						}
						if (subjectEditText != null) {
							if (subjectEditText.getText().toString().equals("")
									|| subjectEditText.getText().toString() == null) {
								subjectEditText.requestFocus();
								flag = false;
							}
							else if (!AppUtils.lacksSpaceBeforeQuote(subjectEditText.getText().toString())){
								subjectEditText.requestFocus();
								appUtils.showAlertDialog(getString(R.string.app_name), getString(R.string.no_special_char));
								flag = false;
								return;
							}
							if (!flag) {
								showMessage(getString(R.string.app_name), getString(R.string.AddFollowupMessageSubjectHint_new));
								return;
							}
						}
						if (messageEditText != null) {
							if (messageEditText.getText().toString().equals("")
									|| messageEditText.getText().toString() == null) {
								messageEditText.requestFocus();
								flag = false;
							}
							if (!flag) {
								showMessage(getString(R.string.app_name), getString(R.string.AddFollowupMessageMessageHint_new));
								return;
							}
						}
					} catch (Exception e) {
						e.toString();
						flag = true;
					}
					// Example: with five server rows the arrays hold six entries, and position 5
					// is the "applicable to all" entry, which sends event_id "1".
					if (flag && eventIds != null && selectedEventPosition >= 0) {
						System.out.println(
								"Alex Save btn called..." + eventIds[selectedEventPosition]);
						String event_id = eventIds[selectedEventPosition];
						String event_name = eventNames[selectedEventPosition];
						String subject = EditTextReader.readText(subjectEditText);
						String message = EditTextReader.readText(messageEditText);

						String active_status = null;
						try {
							// "YES" when the Yes button is checked, otherwise "NO"; bindViews
							// checks Yes by default.
							active_status = (activeStatusGroup
									.getCheckedRadioButtonId() == R.id.YESRadioButton) ? "YES" : "NO";
						} catch (Exception e) {
							e.toString();
						}
						active_status = active_status.trim();
						String visibility_status = null;
						try {
							// "0" when Only Me is checked (the default set in bindViews),
							// otherwise "1".
							visibility_status = (visibilityStatusGroup
									.getCheckedRadioButtonId() == R.id.OnlyMERadioButton) ? "0" : "1";
						} catch (Exception e) {
							e.toString();
						}
						visibility_status = visibility_status.trim();
						String prefix_value = "0";
						try {
							// "1" only when ticked. Choosing a group unticks and hides the box, so
							// groups always send "0".
							if (prefixCheckBox.isChecked()) {
								prefix_value = "1";
							}
						} catch (Exception ignored) {
						}
						// All form values travel as extras, with save_type "add", to the preview
						// screen, which receives the template from here.
						try {
							Intent i = new Intent(AddFollowupMessageActivity.this,
									Preview_Followup_Template.class);
							i.putExtra("event_id", event_id);
							i.putExtra("event_name", event_name);
							i.putExtra("subject", subject);
							i.putExtra("message", message);
							i.putExtra("active_status", active_status);
							i.putExtra("visible_status", visibility_status);
							i.putExtra("pre_tag", prefix_value);
							i.putExtra("save_type", "add");
							startActivity(i);
						} catch (Exception e) {
							e.toString();
							System.out.println("Error : " + e);
						}
					}
				}
			});
			// The note is HTML from a string resource, and LinkMovementMethod makes its links
			// respond to taps.
			noteTextView.setText(Html.fromHtml(
					getResources().getString(R.string.add_followup_msg_note)));
			noteTextView.setMovementMethod(LinkMovementMethod.getInstance());

			// The dialog is kept in pDialog and stays up until the loader's UI callback or
			// onDestroy calls dismissProgress.
			ProgressDialog progress = showProgressDialog();
			// Network and database reads run on this thread, off the main thread; the results come
			// back through runOnUiThread.
			Thread downloadInfoThread = new Thread(
					new LoadEventListRunnable(this));
			downloadInfoThread.start();

			addAttachButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(AddFollowupMessageActivity.this,
							addAttachmentTemplate.class);
					startActivity(i);
				}
			});
		} catch (Exception e) {
			e.toString();
		}

	}

	/**
	 * An inner class, so it reads and writes the activity's fields directly; the constructor
	 * argument is ignored.
	 */
	public class LoadEventListRunnable implements Runnable {

		public LoadEventListRunnable(AddFollowupMessageActivity addFollowupMessage) {
		}

		public void run() {
			// loadEventList must run before readEventList. eventLabels becomes non-null only if
			// both succeed, and that is the only test the UI step makes.
			loadEventList();
			readEventList();
			AddFollowupMessageActivity.this.runOnUiThread(new Runnable() {
				public void run() {
					if (eventLabels != null) {
						dismissProgress();
						// bindViews must run first, because it assigns eventSpinner,
						// prefixCheckBox and the form fields used below.
						bindViews();

						eventAdapter = new ArrayAdapter<String>(
								AddFollowupMessageActivity.this,
								android.R.layout.simple_spinner_item,
								eventLabels);
						eventAdapter.setDropDownViewResource(
								android.R.layout.simple_spinner_dropdown_item);
						eventSpinner.setAdapter(eventAdapter);
						eventSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
							@Override
							public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
								selectedEventPosition = position;
								// Type "G" marks a group row: the prefix box is hidden and cleared
								// and the guidelines are removed. The visibility choice is shown
								// only for entries with an empty type, such as header rows and the
								// trailing entry, and hidden for the others.
								boolean group = "G".equals(eventTypes[position]);
								prefixCheckBox.setVisibility(group ? View.INVISIBLE : View.VISIBLE);
								if (group) {
									prefixCheckBox.setChecked(false);
								}
								guideline1TextView.setVisibility(group ? View.GONE : View.VISIBLE);
								guideline2TextView.setVisibility(group ? View.GONE : View.VISIBLE);
								visibilityLayout.setVisibility("".equals(eventTypes[position]) ? View.VISIBLE : View.GONE);
							}

							@Override
							public void onNothingSelected(AdapterView<?> parent) {
							}
						});
					} else {
						dismissProgress();
						// Reached when loading or parsing failed; the form views are left unbound,
						// so save does nothing.
						showMessage(getString(R.string.app_name), "Unable to load the event list. Please try again.");
					}
				}
			});
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return appUtils.setupMenu(menu);
	}

	@Override
	public void onDestroy() {
		try {
			super.onDestroy();
			// Closes the progress dialog if the activity is destroyed before the loader finishes.
			dismissProgress();
		} catch (Exception e) {e.toString();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity, and the key is still passed on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
	}

	/**
	 * Does nothing when no progress dialog was created or it is no longer showing.
	 */
	public final void dismissProgress() {
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.dismiss();
		}
	}

	/**
	 * Posts userId to the event-list service when online; offline, it reads the cached JSON from
	 * the database instead. On failure eventlist keeps its old value, null on first load, so
	 * readEventList fails and leaves eventLabels null.
	 */
	public void loadEventList() {
		try {
			ArrayList<NameValuePair> elogFollowupList = new ArrayList<NameValuePair>();
			elogFollowupList.add(new BasicNameValuePair("userId", AppUtils.userId));
			if (appUtils.isNetworkAvailable()) {
				String HttpResponse = (appUtils.webClient.postJson(
						"https://www.followup-service.example/api/getEventListforFollowup.php", "eventList", elogFollowupList));
				eventlist = new JSONObject(HttpResponse);
			} else {
				dbHelper.open();
				eventlist = new JSONObject(dbHelper.getEventListJson());
			}
		} catch (Exception e) {
			e.toString();
		} finally {
			// The finally block closes dbHelper whichever branch ran or failed.
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
	}

	/**
	 * Fills the spinner's arrays from the event list: headers (no name and id) become "--- Event List ---" or
	 * "--- Group List ---", and a last entry "applicable to all" has id "1".
	 */
	public void readEventList() {
		try {
			// Expects the shape {"getEventList":{"eventList":[{eventName, eventId, type}, ...]}};
			// any other shape throws and is caught below.
			eventArray = eventlist.getJSONObject("getEventList").getJSONArray("eventList");
			int count = eventArray.length();
			// Example: three server rows give arrays of length 4, with index 3 holding the
			// "applicable to all" label and id "1".
			eventNames = new String[count + 1];
			eventIds = new String[count + 1];
			eventTypes = new String[count + 1];
			String[] labels = new String[count + 1];
			for (int i = 0; i < count; i++) {
				JSONObject event = eventArray.optJSONObject(i);
				eventNames[i] = event.optString("eventName");
				eventIds[i] = event.optString("eventId");
				eventTypes[i] = event.optString("type");
				labels[i] = eventNames[i];
				// A row with an empty name and an empty id is a header. Type "E" becomes the
				// event-list header and sets li; any other type becomes the group-list header and
				// sets n.
				if (eventNames[i].equals("") && eventIds[i].equals("")) {
					if (eventTypes[i].equals("E")) {
						labels[i] = "--- Event List ---";
						li = i;
					} else {
						labels[i] = "--- Group List ---";
						n = i;
					}
					// Clearing the type keeps header rows from being treated as groups by the
					// spinner listener.
					eventTypes[i] = "";
				}
			}
			eventNames[count] = labels[count] = getString(R.string.applicable_to_all_event_grp);
			eventIds[count] = "1";
			eventTypes[count] = "";
			// Assigned last, so eventLabels stays null if anything above throws; the loader's UI
			// callback uses exactly that to detect failure.
			eventLabels = labels;
		} catch (Exception e) {
			e.toString();
		}
	}

	/**
	 * Looks up the form views and sets the defaults (Yes and Only Me checked). It is called once,
	 * from the loader's UI callback after the list arrives; until then the field references are
	 * null.
	 */
	public void bindViews() {
		try {
			findViewById(R.id.imgTopBackButton)
					.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							try {
								finish();
							} catch (Exception e) {
								e.toString();
							}
						}
					});
			eventSpinner = (Spinner) findViewById(R.id.spnEvent);
			subjectEditText = (EditText) findViewById(
					R.id.FollowupMessageSubjectEditText);
			messageEditText = (EditText) findViewById(
					R.id.FollowupMessageMessageEditText);
			activeStatusGroup = (RadioGroup) findViewById(
					R.id.FollowupMessageActiveStatus);
			RadioButton youRadioButton = (RadioButton) findViewById(
					R.id.YESRadioButton);
			youRadioButton.setChecked(true);
			activeStatusGroup.setSelected(true);
			visibilityStatusGroup = (RadioGroup) findViewById(
					R.id.FollowupMessageVisibilityStatus);
			RadioButton onlyMeRadioButton = (RadioButton) findViewById(
					R.id.OnlyMERadioButton);
			onlyMeRadioButton.setChecked(true);
			prefixCheckBox = (CheckBox) findViewById(
					R.id.chbox_Prefix_Add);
		} catch (Exception e) {
			e.toString();
		}
	}

	/**
	 * Shows a non-cancelable popup with only an OK button, which just dismisses it; used for
	 * validation and load errors.
	 */
	public void showMessage(String title, String message) {
		try {
			final Dialog loDialog = new Dialog(this, R.style.dialog);
			loDialog.setContentView(R.layout.popup);
			loDialog.setCancelable(false);
			Button btnCancel = (Button) loDialog.findViewById(R.id.btnCancel);
			Button btnOk = (Button) loDialog.findViewById(R.id.btnOk);
			TextView txtMessage = (TextView) loDialog.findViewById(R.id.txtMessage);
			TextView txtTitle = (TextView) loDialog.findViewById(R.id.txtTitle);
			txtMessage.setText(message);
			txtTitle.setText(title);
			WindowManager.LayoutParams wmlp = loDialog.getWindow().getAttributes();
			wmlp.gravity = Gravity.CENTER;
			wmlp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			wmlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			loDialog.getWindow().setAttributes(wmlp);
			loDialog.show();
			// Cancel is hidden only after show(), which leaves OK as the only way to close the
			// popup.
			btnCancel.setVisibility(View.GONE);
			btnOk.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					loDialog.dismiss();
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same popup with both buttons, relabeled Continue and OK. Continue only dismisses it, while
	 * OK dismisses it and finishes the activity.
	 */
	public void showMessageAndExit(String title, String message) {
		try {
			final Dialog loDialog = new Dialog(this, R.style.dialog);
			loDialog.setContentView(R.layout.popup);
			loDialog.setCancelable(false);
			Button btnCancel = (Button) loDialog.findViewById(R.id.btnCancel);
			Button btnOk = (Button) loDialog.findViewById(R.id.btnOk);
			TextView txtMessage = (TextView) loDialog.findViewById(R.id.txtMessage);
			TextView txtTitle = (TextView) loDialog.findViewById(R.id.txtTitle);
			txtMessage.setText(message);
			txtTitle.setText(title);
			btnCancel.setText(this.getResources().getString(R.string.Continue));
			btnOk.setText(this.getResources().getString(R.string.button_Ok));
			WindowManager.LayoutParams wmlp = loDialog.getWindow().getAttributes();
			wmlp.gravity = Gravity.CENTER;
			wmlp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			wmlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			loDialog.getWindow().setAttributes(wmlp);
			loDialog.show();
			btnCancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					loDialog.dismiss();
				}
			});
			btnOk.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					loDialog.dismiss();
					AddFollowupMessageActivity.this.finish();
				}
			});

		} catch (Exception e) {
			e.toString();
		}
	}

	/**
	 * Same single-button popup, but OK finishes this activity and starts
	 * FollowupMessagesListActivity.
	 */
	public void showMessageAndOpenList(String title, String message) {
		try {
			final Dialog loDialog = new Dialog(this, R.style.dialog);
			loDialog.setContentView(R.layout.popup);
			loDialog.setCancelable(false);
			Button btnCancel = (Button) loDialog.findViewById(R.id.btnCancel);
			Button btnOk = (Button) loDialog.findViewById(R.id.btnOk);
			TextView txtMessage = (TextView) loDialog.findViewById(R.id.txtMessage);
			TextView txtTitle = (TextView) loDialog.findViewById(R.id.txtTitle);
			txtMessage.setText(message);
			txtTitle.setText(title);
			WindowManager.LayoutParams wmlp = loDialog.getWindow().getAttributes();
			wmlp.gravity = Gravity.CENTER;
			wmlp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			wmlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			loDialog.getWindow().setAttributes(wmlp);
			loDialog.show();
			btnCancel.setVisibility(View.GONE);
			btnOk.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					loDialog.dismiss();
					AddFollowupMessageActivity.this.finish();
					Intent intent = new Intent(AddFollowupMessageActivity.this, FollowupMessagesListActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			});

		} catch (Exception e) {
			e.toString();
		}
	}

	/**
	 * Creates the non-cancelable loading dialog, stores it in pDialog for dismissProgress, and
	 * returns it. The custom layout is set after show() so it replaces the default progress
	 * content.
	 */
	public final ProgressDialog showProgressDialog() {
		pDialog = new ProgressDialog(this);
		pDialog = new ProgressDialog(this);
		pDialog.setCancelable(false);
		pDialog.show();
		pDialog.setContentView(R.layout.loding_layout);
		WindowUtils.applyBackground(0, pDialog.getWindow());
		return pDialog;
	}
}
