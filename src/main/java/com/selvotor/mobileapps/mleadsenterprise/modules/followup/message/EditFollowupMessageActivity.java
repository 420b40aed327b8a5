/*
 * Loads one follow-up message for editing, fills a form with it, and passes the edited values on
 * to a preview screen. onCreate builds the form and starts a worker thread that reads the message
 * and event ids from the launching intent. That thread fetches the event list and the message
 * detail, from the web service when a network is available and from the local database otherwise.
 * It then posts one block to the main thread, which fills the event spinner, the form fields and
 * three static attachment lists. The spinner arrays eventNames, eventIds and eventTypes run in
 * parallel and are indexed by selectedPosition, which the spinner listener, setPrefixChecked,
 * validateInput and openPreview all read. Saving runs validateInput first and opens the preview
 * only when it returns true.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.followup.message;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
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
import android.widget.Toast;

import b.MessageBuilder;

import androidx.core.content.ContextCompat;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import ee.AppConstants;
import ee.FollowupMessage;

import database.DatabaseHelper;

import logging.ErrorLogger;

import crash.CrashHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import c.PathBuilder;

import x3.DebugLogger;

import qb.StorageHelper;

import de.WindowUtils;

public class EditFollowupMessageActivity extends Activity
{
	/**
	 * Application object cast from getApplication(). It supplies the network check, the web
	 * client, fonts, the menu, alert dialogs and the file helpers used throughout the activity.
	 */
	public AppUtils appUtils;
	public TextView guidelineText;
	public TextView noteText;
	public TextView selectEventText;
	public TextView statusText;
	/**
	 * Static and shared by every instance. onCreate resets it to null, and it is set again only
	 * after a message detail with status YES has been read, so null means no detail has been
	 * loaded since the last onCreate.
	 */
	public static FollowupMessage followupMessage;
	/**
	 * The three static attachment lists stay aligned by index: each attachment read from the
	 * detail appends one name, one size and one byte array in the same loop pass. The data entry
	 * is still appended when readAttachment returns null.
	 */
	public static ArrayList<String> attachmentNames = new ArrayList<>();
	public static ArrayList<String> attachmentSizes = new ArrayList<>();
	public static ArrayList<byte[]> attachmentData = new ArrayList<>();
	public Button saveButton;
	public Button addAttachButton;
	public CheckBox prefixCheckBox;
	public Handler handler;
	public LinearLayout visibilityLayout;
	/**
	 * A third of the screen width less 10, computed in onCreate and used to size the title view.
	 */
	public int columnWidth;
	/**
	 * Spinner index of the group and event header rows. Only the online branch of the load block
	 * sets them; otherwise they stay -1 and no row is treated as a header.
	 */
	public int groupHeaderPosition = -1;
	public int eventHeaderPosition = -1;
	public DatabaseHelper database;
	public Spinner eventSpinner = null;
	public EditText subjectEditText = null;
	public EditText messageEditText = null;
	public RadioGroup activeStatusGroup = null;
	public RadioGroup visibilityGroup = null;
	/**
	 * Parallel arrays with one slot per event list entry plus a final slot for the
	 * applicable-to-all row. An index valid in one is valid in all three.
	 */
	public String eventNames[] = null;
	public String eventIds[] = null;
	public String eventTypes[] = null;
	public ArrayAdapter<String> eventAdapter = null;
	/**
	 * Current spinner row, or -1 before any row has been chosen. validateInput, setPrefixChecked
	 * and openPreview use it directly as an array index.
	 */
	public int selectedPosition = -1;
	public ProgressDialog progressDialog;
	public Bundle extras = null;
	/**
	 * Read from the intent extras on the worker thread. Both stay null when the intent carries no
	 * extras.
	 */
	public String messageId = null;
	public String eventId = null;
	public JSONArray eventList;
	public JSONObject eventListObject;
	/**
	 * Raw parsed responses. They stay null when a fetch throws, and the posted load block returns
	 * early on null.
	 */
	public JSONObject eventListResponse;
	public JSONObject messageDetail;
	/**
	 * Holds the whole response at first and is then replaced by its inner getFollowUpMessageDetail
	 * object while the form is filled.
	 */
	public JSONObject messageDetailResponse;
	/**
	 * Event name to event id. Header entries are stored under an empty name, and a repeated name
	 * keeps the id of its last entry.
	 */
	public HashMap<String, String> eventIdByName = null;
	/**
	 * Directory for the temporary attachment file in readAttachment. onCreate picks it by platform
	 * release.
	 */
	public String mediaDirectory;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The default handler applies to every thread in the process, including the worker thread
		// started further down, not only the main thread.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		setContentView(R.layout.edit_followup_message);
		Window window = this.getWindow();
		// The status bar colour set below only takes effect when the window draws system bar
		// backgrounds and the translucent status flag is off, so both flag changes must come
		// before setStatusBarColor.
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_primary1));
		// Example: a screen width of 1080 gives (1080 - 10) / 3 = 356, and the title is then set
		// 50 wider, to 406.
		columnWidth = (AppConstants.screenWidth - 10) / 3;
		// Three cases: release 30 and above, exactly 29, and older releases. The older case builds
		// the path from the storage root returned by StorageHelper plus a separator and the folder
		// name.
		if(Build.VERSION.SDK_INT >= 30)
			mediaDirectory = "/sdcard/Android/media/com.selvotor.mobileapps.mleadsenterprise/Mleads/";
		else if(Build.VERSION.SDK_INT >= 29)
			mediaDirectory = "/data/data/com.selvotor.mobileapps.mleadsenterprise/databases/Mleads/";
		else
		{
			StringBuilder pathBuilder = new StringBuilder();
			StorageHelper.appendStorageRoot(pathBuilder);
			mediaDirectory = PathBuilder.build(pathBuilder, File.separator, "Mleads/");
		}
		try
		{
			// Shown before the form is wired up. OK finishes the activity and Continue only
			// dismisses, so the user can leave before any data has loaded.
			showExitDialog(getString(R.string.app_name), getString(R.string.Email_Template_sugestion));
			((TextView) findViewById(R.id.txtTitle)).setWidth(columnWidth + 50);
			saveButton = (Button) findViewById(R.id.SaveButton);
			appUtils = (AppUtils) getApplication();
			// Points the shared application object at this activity, so helpers on it that use its
			// context act on this screen.
			appUtils.context = this;
			appUtils.getApplicationContext();
			database = new DatabaseHelper(this);
			// Created on the main thread, so runnables posted to it from the worker thread run on
			// the main thread, where views may be touched.
			handler = new Handler();
			// Cleared so that a value left by an earlier instance is not mistaken for this
			// message.
			EditFollowupMessageActivity.followupMessage = null;
			visibilityLayout = (LinearLayout) findViewById(R.id.Lin_visibility);
			noteText = (TextView) findViewById(R.id.txtNote);
			guidelineText = (TextView) findViewById(R.id.txtGuidline1);
			guidelineText.setVisibility(View.VISIBLE);
			selectEventText = (TextView) findViewById(R.id.txtSelectEvent);
			statusText = (TextView) findViewById(R.id.lead_spinner_txt_status);
			appUtils.applyBoldFont(selectEventText);
			appUtils.applyRegularFont(statusText);
			appUtils.applyRegularFont(noteText);
			// The note string holds HTML. LinkMovementMethod is what lets links in the parsed text
			// respond to taps.
			noteText.setText(Html.fromHtml(getResources().getString(R.string.add_followup_msg_note)));
			noteText.setMovementMethod(LinkMovementMethod.getInstance());
			prefixCheckBox = (CheckBox) findViewById(R.id.chbox_Prefix_Add);
			// Acts only when the action code equals 1. It finishes the activity and clears the
			// global exit flag, and returns false so the touch is not consumed.
			findViewById(R.id.imgTopBackButton).setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					try
					{
						if(event.getAction() == 1)
						{
							EditFollowupMessageActivity.this.finish();
							AppConstants.exitFlag = false;
						}
					}
					catch(Exception e)
					{
						e.toString();
					}
					return false;
				}
			});
			eventSpinner = (Spinner) findViewById(R.id.spnEvent);
			subjectEditText = (EditText) findViewById(R.id.FollowupMessageSubjectEditText);
			messageEditText = (EditText) findViewById(R.id.FollowupMessageMessageEditText);
			activeStatusGroup = (RadioGroup) findViewById(R.id.FollowupMessageActiveStatus);
			activeStatusGroup.setSelected(true);
			visibilityGroup = (RadioGroup) findViewById(R.id.FollowupMessageVisibilityStatus);
			visibilityGroup.setSelected(true);
			// The lists are static, so they are emptied here; otherwise attachments of a message
			// opened earlier would be added to this one's.
			EditFollowupMessageActivity.attachmentNames.clear();
			EditFollowupMessageActivity.attachmentSizes.clear();
			EditFollowupMessageActivity.attachmentData.clear();
			addAttachButton = (Button) findViewById(R.id.AddAttachBtn);
			addAttachButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					// Only the activity class is passed. The attachment data lives in the static
					// lists this activity fills, not in the intent.
					Intent addAttachment = new Intent(EditFollowupMessageActivity.this, editAttachmentTemplate.class);
					EditFollowupMessageActivity.this.startActivity(addAttachment);
				}
			});
			// Shown before the worker starts. The worker's finally block dismisses it.
			showProgressDialog();
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						// Attaches a message queue to the worker thread. Looper.loop is never
						// called on it, so nothing posted to that queue would run.
						Looper.prepare();
						// Order matters: fetchMessageDetail posts messageId, and the preselect
						// loop in the posted block compares against eventId, and both are only set
						// by readIntentExtras.
						EditFollowupMessageActivity.this.readIntentExtras();
						EditFollowupMessageActivity.this.fetchEventList();
						EditFollowupMessageActivity.this.fetchMessageDetail();
						// All view work happens in this posted block on the main thread. The
						// network fetches above stay on the worker thread.
						EditFollowupMessageActivity.this.handler.post(new Runnable()
						{
							@Override
							public void run()
							{
								// Without an event list response the whole block returns, so the
								// message detail fetched alongside it is never applied to the form
								// either.
								if(EditFollowupMessageActivity.this.eventListResponse == null) return;
								// The online branch detects header entries and disables their
								// rows. The offline branch further down copies every entry
								// unchanged into a plain adapter.
								if(EditFollowupMessageActivity.this.appUtils.isNetworkAvailable())
								{
									EditFollowupMessageActivity.this.eventListObject = EditFollowupMessageActivity.this
										.eventListResponse
										.optJSONObject("getEventList");
									if(EditFollowupMessageActivity.this.eventListObject != null)
									{
										EditFollowupMessageActivity.this.eventList = EditFollowupMessageActivity.this.eventListObject
											.optJSONArray("eventList");
										if(EditFollowupMessageActivity.this.eventList != null)
										{
											// Example: a list of 4 entries gives arrays of length
											// 5. Indices 0 to 3 come from the list and index 4
											// holds the applicable-to-all row.
											EditFollowupMessageActivity.this.eventNames = new String[EditFollowupMessageActivity.this.eventList
												.length() + 1];
											EditFollowupMessageActivity.this.eventIds = new String[EditFollowupMessageActivity.this.eventList
												.length() + 1];
											EditFollowupMessageActivity.this.eventTypes = new String[EditFollowupMessageActivity.this.eventList
												.length() + 1];
											EditFollowupMessageActivity.this.eventIdByName = new HashMap<>(
												EditFollowupMessageActivity.this.eventList.length() + 1);
											for(int i = 0; i < EditFollowupMessageActivity.this.eventList.length(); i++)
											{
												// Entries without name and id are section headers
												if(EditFollowupMessageActivity.this.eventList.optJSONObject(i)
													.optString("eventName")
													.equals("")
														&& EditFollowupMessageActivity.this.eventList.optJSONObject(i)
														.optString("eventId")
														.equals(""))
												{
													// A nameless, id-less entry of type E becomes the
													// event header. Any other type becomes the group
													// header. If several headers of the same kind occur,
													// the last one's index is kept.
													if(EditFollowupMessageActivity.this.eventList.optJSONObject(i)
														.optString("type")
														.equals("E"))
													{
														EditFollowupMessageActivity.this.eventIds[i] = "";
														EditFollowupMessageActivity.this.eventNames[i] = "--- Event List ---";
														EditFollowupMessageActivity.this.eventTypes[i] = "";
														EditFollowupMessageActivity.this.eventHeaderPosition = i;
													}
													else
													{
														EditFollowupMessageActivity.this.eventIds[i] = "";
														EditFollowupMessageActivity.this.eventNames[i] = "--- Group List ---";
														EditFollowupMessageActivity.this.eventTypes[i] = "";
														EditFollowupMessageActivity.this.groupHeaderPosition = i;
													}
												}
												else
												{
													EditFollowupMessageActivity.this.eventIds[i] = EditFollowupMessageActivity.this.eventList
														.optJSONObject(i)
														.optString("eventId");
													EditFollowupMessageActivity.this.eventNames[i] =
														EditFollowupMessageActivity.this.eventList
															.optJSONObject(i)
															.optString("eventName");
													EditFollowupMessageActivity.this.eventTypes[i] =
														EditFollowupMessageActivity.this.eventList
															.optJSONObject(i)
															.optString("type");
												}
												// Runs for header entries too, which adds an empty
												// name mapped to an empty id.
												EditFollowupMessageActivity.this.eventIdByName.put(
													EditFollowupMessageActivity.this.eventList.optJSONObject(i)
														.optString("eventName"),
													EditFollowupMessageActivity.this.eventList.optJSONObject(i)
														.optString("eventId"));
											}
											// The extra slot: the localized applicable-to-all
											// label with id "1" and an empty type. An empty type
											// makes the listener show the visibility layout.
											EditFollowupMessageActivity.this.eventNames[EditFollowupMessageActivity.this.eventList
												.length()] = EditFollowupMessageActivity.this
													.getResources()
													.getString(R.string.applicable_to_all_event_grp);
											EditFollowupMessageActivity.this.eventIds[EditFollowupMessageActivity.this.eventList
												.length()] = "1";
											EditFollowupMessageActivity.this.eventTypes[EditFollowupMessageActivity.this.eventList
												.length()] = "";
											EditFollowupMessageActivity.this.eventIdByName.put(EditFollowupMessageActivity.this
												.getResources()
												.getString(R.string.applicable_to_all_event_grp), "1");
											EditFollowupMessageActivity.this.eventAdapter = new ArrayAdapter<String>(
												EditFollowupMessageActivity.this,
												R.layout.spinnerrow,
												R.id.weekofday,
												EditFollowupMessageActivity.this.eventNames)
											{
												// Inflates a new row on every call instead of
												// reusing convertView. Rows whose index equals
												// either header position get black text, size 16,
												// and a coloured background.
												@Override
												public View getDropDownView(
														int position,
														View convertView,
														ViewGroup parent)
												{
													View v = LayoutInflater.from(EditFollowupMessageActivity.this)
														.inflate(R.layout.spinnerrow, null);
													TextView tv =
														(TextView) v.findViewById(R.id.weekofday);
													tv.setText(EditFollowupMessageActivity.this.eventNames[position]);
													if(position == EditFollowupMessageActivity.this.groupHeaderPosition
														|| position == EditFollowupMessageActivity.this.
														eventHeaderPosition)
													{
														tv.setTextColor(Color.BLACK);
														tv.setTextSize(2, 16);
														tv.setBackgroundColor(Color.parseColor("#60B4DA"));
													}
													return v;
												}
												// Header rows cannot be selected
												@Override
												public boolean isEnabled(int position)
												{
													if(position == EditFollowupMessageActivity.this.
														groupHeaderPosition || position == EditFollowupMessageActivity.
														this.eventHeaderPosition) return false;
													else
														return true;
												}
												// Returning false makes the list ask isEnabled row
												// by row, which is what keeps the header rows from
												// being picked.
												@Override
												public boolean areAllItemsEnabled()
												{
													return false;
												}
											};
											EditFollowupMessageActivity.this.eventSpinner
												.setAdapter(EditFollowupMessageActivity.this.eventAdapter);
											// Type G rows hide the prefix box with INVISIBLE,
											// which keeps its space, and clear its check. Type G
											// also hides the guideline and the visibility layout
											// with GONE.
											EditFollowupMessageActivity.this.eventSpinner
												.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
												{
													@Override
													public void onItemSelected(
															AdapterView<?> arg0,
															View arg1,
															int arg2,
															long arg3)
													{
														try
														{
															EditFollowupMessageActivity.this.selectedPosition = arg2;
															// The check on eventTypes[arg2] runs after
															// selectedPosition is stored, so a failure here
															// still leaves the new position recorded.
															if(EditFollowupMessageActivity.this.eventTypes[arg2]
																.equals("G"))
															{
																EditFollowupMessageActivity.this.prefixCheckBox
																	.setVisibility(View.INVISIBLE);
																EditFollowupMessageActivity.this.prefixCheckBox
																	.setChecked(false);
																EditFollowupMessageActivity.this.guidelineText
																	.setVisibility(View.GONE);
																EditFollowupMessageActivity.this.visibilityLayout
																	.setVisibility(View.GONE);
															}
															else
															{
																EditFollowupMessageActivity.this.prefixCheckBox
																	.setVisibility(View.VISIBLE);
																EditFollowupMessageActivity.this.guidelineText
																	.setVisibility(View.VISIBLE);
																EditFollowupMessageActivity.this.visibilityLayout
																	.setVisibility(View.GONE);
																// Example: the applicable-to-all row has type "" and
																// shows the visibility radio group. A row of type E
																// shows the prefix box but keeps the visibility
																// group hidden.
																if(EditFollowupMessageActivity.this.eventTypes[arg2]
																	.equals(""))
																	EditFollowupMessageActivity.this.visibilityLayout
																		.setVisibility(View.VISIBLE);
															}
														}
														catch(Exception e)
														{
															e.toString();
														}
													}
													@Override
													public void onNothingSelected(AdapterView<?> arg0) { }
												});
											// Preselects the row whose id equals the id from the
											// intent, applying the same prefix and guideline rules
											// as the listener. When eventId is null no row matches
											// and selectedPosition keeps its value.
											for(int i = 0; i < EditFollowupMessageActivity.this.eventIds.length; i++)
												if(EditFollowupMessageActivity.this.eventIds[i]
													.equals(EditFollowupMessageActivity.this.eventId))
												{
													EditFollowupMessageActivity.this.selectedPosition = i;
													if(EditFollowupMessageActivity.this.eventTypes[i].equals("G"))
													{
														EditFollowupMessageActivity.this.prefixCheckBox
															.setVisibility(View.INVISIBLE);
														EditFollowupMessageActivity.this.prefixCheckBox.setChecked(false);
														EditFollowupMessageActivity.this.guidelineText.setVisibility(View.GONE);
													}
													else
													{
														EditFollowupMessageActivity.this.prefixCheckBox
															.setVisibility(View.VISIBLE);
														EditFollowupMessageActivity.this.guidelineText.setVisibility(View.VISIBLE);
													}
													break;
												}
											// Logs the preselected position. The name is appended
											// and the spinner moved only when a match set a
											// position of 0 or more.
											StringBuilder logBuilder = MessageBuilder
												.start("Pos : ")
												.append(EditFollowupMessageActivity.this.selectedPosition)
												.append(" , Event Name : ");
											if(EditFollowupMessageActivity.this.selectedPosition >= 0)
											{
												DebugLogger.log(logBuilder, EditFollowupMessageActivity.this.
													eventNames[EditFollowupMessageActivity.this.selectedPosition], System.out);
												// Passing true animates the change. The spinner's
												// listener then reports the same position.
												EditFollowupMessageActivity.this.eventSpinner.setSelection(
													EditFollowupMessageActivity.this.selectedPosition, true);
											}
										}
										else
										{
											// An event list object without an eventList array
											// leaves the applicable-to-all row as the only choice,
											// at index 0.
											EditFollowupMessageActivity.this.eventNames =
												new String[1];
											EditFollowupMessageActivity.this.eventIds = new String[1];
											EditFollowupMessageActivity.this.eventTypes = new String[1];
											EditFollowupMessageActivity.this.eventIdByName = new HashMap<>(1);
											EditFollowupMessageActivity.this.eventNames[0] =
												EditFollowupMessageActivity.this.getResources()
													.getString(R.string.applicable_to_all_event_grp);
											EditFollowupMessageActivity.this.eventIds[0] = "1";
											EditFollowupMessageActivity.this.eventTypes[0] = "";
											EditFollowupMessageActivity.this.eventIdByName.put(
												EditFollowupMessageActivity.this.getResources().getString(
													R.string.applicable_to_all_event_grp), "1");
											// A plain adapter: with no header positions set, every
											// row is enabled.
											EditFollowupMessageActivity.this.eventAdapter = new ArrayAdapter<String>(
												EditFollowupMessageActivity.this, R.layout.spinnerrow,
												R.id.weekofday, EditFollowupMessageActivity.this.eventNames);
											EditFollowupMessageActivity.this.eventSpinner
												.setAdapter(EditFollowupMessageActivity.this.eventAdapter);
											EditFollowupMessageActivity.this.eventSpinner
												.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
												{
													@Override
													public void onItemSelected(
															AdapterView<?> arg0,
															View arg1,
															int arg2,
															long arg3)
													{
														try
														{
															EditFollowupMessageActivity.this.selectedPosition =
																arg2;
															if(EditFollowupMessageActivity.this.eventTypes[arg2]
																.equals("G"))
															{
																EditFollowupMessageActivity.this.prefixCheckBox
																	.setVisibility(View.INVISIBLE);
																EditFollowupMessageActivity.this.prefixCheckBox
																	.setChecked(false);
																EditFollowupMessageActivity.this.guidelineText
																	.setVisibility(View.GONE);
																EditFollowupMessageActivity.this
																	.visibilityLayout.setVisibility(View.GONE);
															}
															else
															{
																EditFollowupMessageActivity.this.prefixCheckBox
																	.setVisibility(View.VISIBLE);
																EditFollowupMessageActivity.this.guidelineText
																	.setVisibility(View.VISIBLE);
																EditFollowupMessageActivity.this
																	.visibilityLayout.setVisibility(View.GONE);
																if(EditFollowupMessageActivity.this.eventTypes[arg2]
																	.equals(""))
																	EditFollowupMessageActivity.this
																		.visibilityLayout.setVisibility(View.VISIBLE);
															}
														}
														catch(Exception e)
														{
															e.toString();
														}
													}
													@Override
													public void onNothingSelected(AdapterView<?> arg0) {}
												});
										}
									}
								}
								else
								{
									// Offline parsing: entries are copied as they are. Nameless
									// header entries become blank, selectable rows, and no header
									// index is recorded.
									EditFollowupMessageActivity.this.eventListObject =
										EditFollowupMessageActivity.this.eventListResponse
											.optJSONObject("getEventList");
									if(EditFollowupMessageActivity.this.eventListObject != null)
									{
										EditFollowupMessageActivity.this.eventList =
											EditFollowupMessageActivity.this.eventListObject
												.optJSONArray("eventList");
										if(EditFollowupMessageActivity.this.eventList != null)
										{
											EditFollowupMessageActivity.this.eventNames =
												new String[EditFollowupMessageActivity.this.eventList.length() + 1];
											EditFollowupMessageActivity.this.eventIds = new String[
												EditFollowupMessageActivity.this.eventList.length() + 1];
											EditFollowupMessageActivity.this.eventTypes =
												new String[EditFollowupMessageActivity.this.eventList.length() + 1];
											EditFollowupMessageActivity.this.eventIdByName = new HashMap<>(
												EditFollowupMessageActivity.this.eventList.length() + 1);
											for(int i = 0; i < EditFollowupMessageActivity.this.eventList.length(); i++)
											{
												EditFollowupMessageActivity.this.eventNames[i] =
													EditFollowupMessageActivity.this.eventList
														.optJSONObject(i)
														.optString("eventName");
												EditFollowupMessageActivity.this.eventIds[i] =
													EditFollowupMessageActivity.this.eventList
														.optJSONObject(i)
														.optString("eventId");
												EditFollowupMessageActivity.this.eventTypes[i] =
													EditFollowupMessageActivity.this.eventList
														.optJSONObject(i)
														.optString("type");
												EditFollowupMessageActivity.this.eventIdByName.put(
													EditFollowupMessageActivity.this.eventList.optJSONObject(i)
														.optString("eventName"),
													EditFollowupMessageActivity.this.eventList.optJSONObject(i)
														.optString("eventId"));
											}
											EditFollowupMessageActivity.this.eventNames[
												EditFollowupMessageActivity.this.eventList.length()]
													= EditFollowupMessageActivity.this.getResources()
														.getString(R.string.applicable_to_all_event_grp);
											EditFollowupMessageActivity.this.eventIds[EditFollowupMessageActivity.
												this.eventList.length()] = "1";
											EditFollowupMessageActivity.this.eventTypes[EditFollowupMessageActivity.this
												.eventList.length()] = "";
											EditFollowupMessageActivity.this.eventIdByName.put(EditFollowupMessageActivity.this
												.getResources().getString(R.string.applicable_to_all_event_grp), "1");
											EditFollowupMessageActivity.this.eventAdapter = new ArrayAdapter<>(
												EditFollowupMessageActivity.this, R.layout.spinnerrow, R.id.weekofday,
												EditFollowupMessageActivity.this.eventNames);
											EditFollowupMessageActivity.this
												.eventSpinner.setAdapter(EditFollowupMessageActivity.this.eventAdapter);
											// Same visibility rules as the online listener,
											// applied to the offline arrays.
											EditFollowupMessageActivity.this.eventSpinner
												.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
												{
													@Override
													public void onItemSelected(
															AdapterView<?> parent,
															View itemView,
															int position,
															long id)
													{
														try
														{
															EditFollowupMessageActivity.this.selectedPosition =
																position;
															if(EditFollowupMessageActivity.this.eventTypes[position]
																.equals("G"))
															{
																EditFollowupMessageActivity.this.prefixCheckBox
																	.setVisibility(View.INVISIBLE);
																EditFollowupMessageActivity.this.prefixCheckBox
																	.setChecked(false);
																EditFollowupMessageActivity.this.guidelineText
																	.setVisibility(View.GONE);
																EditFollowupMessageActivity.this.visibilityLayout
																	.setVisibility(View.GONE);
															}
															else
															{
																EditFollowupMessageActivity.this.prefixCheckBox
																	.setVisibility(View.VISIBLE);
																EditFollowupMessageActivity.this.guidelineText
																	.setVisibility(View.VISIBLE);
																EditFollowupMessageActivity.this.visibilityLayout
																	.setVisibility(View.GONE);
																if(EditFollowupMessageActivity.this.eventTypes[position]
																	.equals(""))
																	EditFollowupMessageActivity.this.visibilityLayout
																		.setVisibility(View.VISIBLE);
															}
														}
														catch(Exception e)
														{
															e.toString();
														}
													}
													@Override
													public void onNothingSelected(AdapterView<?> arg0) { }
												});
										}
										else
										{
											// As online, a missing eventList array leaves only the
											// applicable-to-all row.
											EditFollowupMessageActivity.this.eventNames = new String[1];
											EditFollowupMessageActivity.this.eventIds = new String[1];
											EditFollowupMessageActivity.this.eventTypes = new String[1];
											EditFollowupMessageActivity.this.eventIdByName = new HashMap<>(1);
											EditFollowupMessageActivity.this.eventNames[0] =
												EditFollowupMessageActivity.this.getResources()
													.getString(R.string.applicable_to_all_event_grp);
											EditFollowupMessageActivity.this.eventIds[0] = "1";
											EditFollowupMessageActivity.this.eventTypes[0] = "";
											EditFollowupMessageActivity.this.eventIdByName.put(
												EditFollowupMessageActivity.this.getResources()
													.getString(
														R.string.applicable_to_all_event_grp), "1");
											EditFollowupMessageActivity.this.eventAdapter = new ArrayAdapter<>(
												EditFollowupMessageActivity.this, R.layout.spinnerrow,
												R.id.weekofday, EditFollowupMessageActivity.this.eventNames);
											EditFollowupMessageActivity.this.eventSpinner
												.setAdapter(EditFollowupMessageActivity.this.eventAdapter);
											EditFollowupMessageActivity.this.eventSpinner
												.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
												{
													@Override
													public void onItemSelected(
															AdapterView<?> parent,
															View itemView,
															int position,
															long id)
													{
														try
														{
															EditFollowupMessageActivity.this.selectedPosition =
																position;
															if(EditFollowupMessageActivity.this.eventTypes[position]
																.equals("G"))
															{
																EditFollowupMessageActivity.this.prefixCheckBox
																	.setVisibility(View.INVISIBLE);
																EditFollowupMessageActivity.this.prefixCheckBox
																	.setChecked(false);
																EditFollowupMessageActivity.this.guidelineText
																	.setVisibility(View.GONE);
																EditFollowupMessageActivity.this.visibilityLayout
																	.setVisibility(View.GONE);
															}
															else
															{
																EditFollowupMessageActivity.this.prefixCheckBox
																	.setVisibility(View.VISIBLE);
																EditFollowupMessageActivity.this.guidelineText
																	.setVisibility(View.VISIBLE);
																EditFollowupMessageActivity.this.visibilityLayout
																	.setVisibility(View.GONE);
																if(EditFollowupMessageActivity.
																	this.eventTypes[position].equals(""))
																		EditFollowupMessageActivity.this.visibilityLayout
																				.setVisibility(View.VISIBLE);
															}

														}
														catch(Exception e)
														{
															e.toString();
														}
													}
													@Override
													public void onNothingSelected(AdapterView<?> parent) { }
												});
										}
									}
								}
								// The network state is queried again here, so the way the message
								// detail is applied is chosen separately from the way the event
								// list was parsed.
								if(!EditFollowupMessageActivity.this.appUtils.isNetworkAvailable())
								{
									if(EditFollowupMessageActivity.this.messageDetailResponse == null) return;
									// Unwraps the response. A missing wrapper or detail object
									// returns without showing anything.
									EditFollowupMessageActivity.this.messageDetailResponse =
										EditFollowupMessageActivity.this.messageDetailResponse
											.optJSONObject("getFollowUpMessageDetail");
									if(EditFollowupMessageActivity.this.messageDetailResponse == null) return;
									// Only the exact text YES counts as success. Any other status
									// falls through to the error dialog.
									if(EditFollowupMessageActivity.this.messageDetailResponse.optString("status").equals("YES"))
									{
										EditFollowupMessageActivity.this.messageDetail =
											EditFollowupMessageActivity.this.messageDetailResponse
												.optJSONObject("followUpMessageDetail");
										if(EditFollowupMessageActivity.this.messageDetail == null) return;
										for(int i = 0; i < EditFollowupMessageActivity.this.eventIds.length; i++)
											if(EditFollowupMessageActivity.this
												.eventIds[i].equalsIgnoreCase(EditFollowupMessageActivity.this.
													messageDetail.optString("eventId")))
											{
												EditFollowupMessageActivity.this.eventSpinner.setSelection(i);
												break;
											}
											else EditFollowupMessageActivity.this.eventSpinner
												.setSelection(EditFollowupMessageActivity.this.findEventIndex(
													EditFollowupMessageActivity.this.messageDetail.optString("eventName")));
										// Must run before setPrefixChecked, which indexes
										// eventTypes by selectedPosition.
										EditFollowupMessageActivity.this.selectedPosition =
											EditFollowupMessageActivity.this.eventSpinner.getSelectedItemPosition();
										// A prefix value of "1" checks the box unless the chosen
										// row is of type G.
										EditFollowupMessageActivity.this.setPrefixChecked(EditFollowupMessageActivity
											.this.messageDetail.optString("email_prefix"));
										EditFollowupMessageActivity.this.subjectEditText
											.setText(EditFollowupMessageActivity.this.messageDetail
												.optString("subject"));
										// Html.fromHtml turns the stored HTML into text, and the
										// chain then removes entity and tag remnants that survive
										// it. "&nbsp;" and "&amp;" are removed, not turned into
										// characters. replaceAll takes regular expressions, so a
										// new pattern with special characters must be escaped.
										String finalPlainText = Html.fromHtml(
											EditFollowupMessageActivity.this.messageDetail.optString("message"))
												.toString().replaceAll("&gt;", ">")
												.replaceAll("&lt;", "<")
												.replaceAll("\r", "")
												.replaceAll("\t", "")
												.replaceAll("\n", "\n")
												.replaceAll("<br />", "\n")
												.replaceAll("<br>", "")
												.replaceAll("<p>", "")
												.replaceAll("</p>", "")
												.replaceAll("&nbsp;", "")
												.replaceAll("quot;", "")
												.replaceAll("&amp;", "")
												.replaceAll("&#13;", "")
												.replaceAll("&#9;", "")
												.replaceAll("<div>", "")
												.replaceAll("</ div>", "")
												.replaceAll("</div>", "")
												.replaceAll("#13;", "")
												.replaceAll("#9;", "");
										EditFollowupMessageActivity.this.messageEditText.setText(
											finalPlainText);
										EditFollowupMessageActivity.this.setActiveStatus(
											EditFollowupMessageActivity.this.messageDetail
												.optString("activeStatus"));
										EditFollowupMessageActivity.this.setVisibilityStatus(
											EditFollowupMessageActivity.this.messageDetail
												.optString("isPrivate"));
										// Built from the intent's message and event ids and the
										// raw, unconverted message text from the detail, not from
										// the edited fields.
										EditFollowupMessageActivity.followupMessage =
											new FollowupMessage(EditFollowupMessageActivity.this.messageId,
												AppUtils.userId, EditFollowupMessageActivity.this.eventId,
												EditFollowupMessageActivity.this.messageDetail
													.optString("subject"),
												EditFollowupMessageActivity.this.messageDetail
													.optString("message"),
												EditFollowupMessageActivity.this.messageDetail
													.optString("activeStatus"),
												EditFollowupMessageActivity.this.messageDetail
													.optString("isPrivate"),
												EditFollowupMessageActivity.this.messageDetail
													.optString("email_prefix"),
												'\0', -1L, -1L);
										// A detail without an attachments array returns here,
										// after the form fields are already filled.
										JSONArray attachmentArray =
											EditFollowupMessageActivity.this.messageDetail
												.optJSONArray("attachments");
										if(attachmentArray == null) return;
										try
										{
											// getJSONObject throws on an entry that is not an
											// object. The catch then ends the loop, keeping the
											// attachments added so far.
											int length = attachmentArray.length();
											if(length > 0)
												for(int i = 0; i < length; i++)
												{
													JSONObject attachment = attachmentArray.getJSONObject(i);
													if(attachment == null) continue;
													String file_name = attachment.optString("file_name");
													EditFollowupMessageActivity.attachmentNames.add(file_name);
													String size = attachment.optString("size");
													EditFollowupMessageActivity.attachmentSizes.add(size);
													String attachmentString = attachment.optString("attachment");
													EditFollowupMessageActivity attachmentActivity = EditFollowupMessageActivity.this;
													// Decodes the base64 text into bytes through a
													// temporary file. The result may be null, and it is
													// appended anyway to keep the three lists aligned.
													byte[] attachmentData = EditFollowupMessageActivity.readAttachment(
														attachmentActivity, file_name, attachmentString);
													EditFollowupMessageActivity.attachmentData.add(attachmentData);
												}
										}
										catch(Exception e)
										{
											e.toString();
										}
										// Returning here on success skips the error dialog below.
										return;
									}
									else
									{
										// org.json's optString returns an empty string, not null,
										// for a missing key. This path therefore goes on to the
										// dialog, which shows empty text when no error is given.
										if(EditFollowupMessageActivity.this.messageDetailResponse
											.optString("error") == null)
											return;
									}
									// Shows the error text returned with a non-YES status in a
									// one-button dialog.
									EditFollowupMessageActivity.this.showMessageDialog(EditFollowupMessageActivity.this
										.getResources().getString(R.string.app_name), EditFollowupMessageActivity
											.this.messageDetailResponse.optString("error"));
								}
								else
								{
									// Online detail handling: same unwrapping and status check as
									// the offline branch, plus the web-edit lock, a rich text
									// notice and one extra text cleanup step.
									if(EditFollowupMessageActivity.this.messageDetailResponse == null) return;
									EditFollowupMessageActivity.this.messageDetailResponse =
										EditFollowupMessageActivity.this.messageDetailResponse
											.optJSONObject("getFollowUpMessageDetail");
									if(EditFollowupMessageActivity.this.messageDetailResponse == null) return;
									if(EditFollowupMessageActivity.this.messageDetailResponse.optString("status").equals("YES"))
									{
										EditFollowupMessageActivity.this.messageDetail =
											EditFollowupMessageActivity.this.messageDetailResponse
												.optJSONObject("followUpMessageDetail");
										if(EditFollowupMessageActivity.this.messageDetail == null) return;
										System.out.println(MessageBuilder.start("Robin Followup Msg : ")
											.append(EditFollowupMessageActivity.this.messageDetail).toString());

										// The row is chosen only by event name here. When the name
										// is not found, findEventIndex returns -1 and that is
										// passed to setSelection.
										EditFollowupMessageActivity.this.eventSpinner
											.setSelection(EditFollowupMessageActivity.this
												.findEventIndex(EditFollowupMessageActivity.this.messageDetail.optString("eventName")));

										try
										{
											// setPrefixChecked decides by
											// eventTypes[selectedPosition], the position last
											// recorded by the preselect loop or the spinner
											// listener. This branch does not copy the spinner
											// position first as the offline branch does.
											EditFollowupMessageActivity.this.setPrefixChecked(EditFollowupMessageActivity.this
												.messageDetail.optString("email_prefix"));
											System.out.println("Robin Check status : "
												+EditFollowupMessageActivity.this.messageDetail.getString("email_prefix"));
										}
										catch(JSONException e){ e.printStackTrace(); }
										try
										{
											// An editedfrom value of "0" locks the form. The catch
											// keeps a failure here from stopping the rest of the
											// loading.
											EditFollowupMessageActivity.this
												.disableIfEditedFromWeb(EditFollowupMessageActivity.this
													.messageDetail.optString("editedfrom"));
										}
										catch(Exception e)
										{
											ErrorLogger.log("Error in find From Website Edited : ", e, System.out);
										}
										EditFollowupMessageActivity.this.subjectEditText.setText(
											EditFollowupMessageActivity.this.messageDetail.optString("subject"));

										// Shown every time a detail loads online, before the HTML
										// message is turned into plain text for the edit box.
										Toast.makeText(EditFollowupMessageActivity.this,
											EditFollowupMessageActivity.this.getResources()
												.getString(R.string.RICH_TEXT_FORMAT_ALERT), Toast.LENGTH_LONG).show();

										String FinalText = Html.fromHtml(EditFollowupMessageActivity.this.messageDetail
											.optString("message")).toString();
										System.out.println(MessageBuilder.start("get Data : ")
											.append(EditFollowupMessageActivity.this.messageDetail.optString("message"))
											.toString());
										// Same cleanup as offline, plus a final regex that turns a
										// backslash followed by a double quote into a plain quote.
										// Example: say \"hi\" becomes say "hi".
										String finalPlainText = FinalText
											.replaceAll("&gt;", ">")
											.replaceAll("&lt;", "<")
											.replaceAll("\r", "")
											.replaceAll("\t", "")
											.replaceAll("\n", "\n")
											.replaceAll("<br />", "\n")
											.replaceAll("<br>", "")
											.replaceAll("<p>", "")
											.replaceAll("</p>", "")
											.replaceAll("&nbsp;", "")
											.replaceAll("quot;", "")
											.replaceAll("&amp;", "")
											.replaceAll("&#13;", "")
											.replaceAll("&#9;", "")
											.replaceAll("<div>", "")
											.replaceAll("</ div>", "")
											.replaceAll("</div>", "")
											.replaceAll("#13;", "")
											.replaceAll("#9;", "")
											.replaceAll("\\\\\"", "\"");
										EditFollowupMessageActivity.this
											.messageEditText.setText(finalPlainText);

										EditFollowupMessageActivity.this.setActiveStatus(
											EditFollowupMessageActivity.this.messageDetail
												.optString("activeStatus"));

										EditFollowupMessageActivity.this.setVisibilityStatus(
											EditFollowupMessageActivity.this.messageDetail
												.optString("isPrivate"));
										// Same as offline: the stored copy keeps the raw message,
										// not the cleaned text shown in the edit box.
										EditFollowupMessageActivity.followupMessage =
											new FollowupMessage(EditFollowupMessageActivity.this.messageId,
												AppUtils.userId, EditFollowupMessageActivity.this.eventId,
												EditFollowupMessageActivity.this.messageDetail
													.optString("subject"),
												EditFollowupMessageActivity.this.messageDetail
													.optString("message"),
												EditFollowupMessageActivity.this.messageDetail
													.optString("activeStatus"),
												EditFollowupMessageActivity.this.messageDetail
													.optString("isPrivate"),
												EditFollowupMessageActivity.this.messageDetail
													.optString("email_prefix"), '\0', -1L, -1L);
										JSONArray attachmentArray = EditFollowupMessageActivity.this.messageDetail
											.optJSONArray("attachments");
										if(attachmentArray == null) return;
										try
										{
											int length = attachmentArray.length();
											if(length > 0)
												for(int i = 0; i < length; i++)
												{
													JSONObject attachment = attachmentArray.getJSONObject(i);
													if(attachment == null) continue;
													String file_name = attachment.optString("file_name");
													EditFollowupMessageActivity.attachmentNames.add(file_name);
													String size = attachment.optString("size");
													EditFollowupMessageActivity.attachmentSizes.add(size);
													String attachmentString = attachment.optString("attachment");
													EditFollowupMessageActivity attachmentActivity = EditFollowupMessageActivity.this;
													byte[] attachmentData = EditFollowupMessageActivity.
														readAttachment(attachmentActivity, file_name, attachmentString);
													EditFollowupMessageActivity.attachmentData.add(attachmentData);
												}
										}
										catch(Exception e)
										{
											e.toString();
										}
										return;
									}
									else
									{
										// As in the offline branch, optString never yields null
										// here, so a non-YES status reaches the dialog.
										if(EditFollowupMessageActivity.this.messageDetailResponse
											.optString("error") == null)
											return;
									}
									EditFollowupMessageActivity.this.showMessageDialog(EditFollowupMessageActivity
										.this.getResources().getString(R.string.app_name), EditFollowupMessageActivity
										.this.messageDetailResponse.optString("error"));
								}
							}
						});
					}
					catch(Exception e)
					{
						// Any exception from the fetches is swallowed. The block may already have
						// been posted and will still run.
						e.toString();
					}finally
					{
						// Runs on the worker thread right after the block is posted, so the
						// progress dialog can close before the form is filled on the main thread.
						EditFollowupMessageActivity.dismissProgress(EditFollowupMessageActivity.this);
					}
				}
			}).start();
		}
		catch(Exception e)
		{
			e.toString();
		}
	}

	/**
	 * Only the value "0" locks the form. It disables the text fields, the spinner, the visibility
	 * group, the prefix box, the attach button and the note, and removes the save button. Any
	 * other value leaves everything as it was.
	 */
	public void disableIfEditedFromWeb(String editedfrom)
	{
		if(editedfrom.equalsIgnoreCase("0"))
		{
			messageEditText.setEnabled(false);
			saveButton.setVisibility(View.GONE);
			subjectEditText.setEnabled(false);
			eventSpinner.setEnabled(false);
			visibilityGroup.setEnabled(false);
			prefixCheckBox.setEnabled(false);
			addAttachButton.setEnabled(false);
			noteText.setEnabled(false);
		}
	}

	/**
	 * Checks run in a fixed order and the first failure shows its message and returns false:
	 * event, empty subject, subject text rejected by lacksSpaceBeforeQuote, empty message, then
	 * total attachment size.
	 */
	public boolean validateInput()
	{
		try
		{
			// With selectedPosition still -1, getItem throws, and the catch returns false without
			// a dialog.
			if(eventSpinner != null && eventSpinner.getAdapter().getItem(selectedPosition).toString() == null)
			{
				eventSpinner.requestFocus();
				showMessageDialog(getString(R.string.app_name), getString(R.string.EventNameHint));
				return false;
			}
			// An empty subject shows the subject hint. Text that lacksSpaceBeforeQuote rejects
			// shows the special character alert through appUtils instead of this activity's
			// dialog.
			if(   this.subjectEditText != null
				&& (this.subjectEditText.getText().toString()==null || this.subjectEditText.getText().toString().equals(""))
			) {
				this.subjectEditText.requestFocus();
				this.showMessageDialog(this.getString(R.string.app_name), this.getString(R.string.AddFollowupMessageSubjectHint));
				return false;
			} else if(
				this.subjectEditText != null
				&& !AppUtils.lacksSpaceBeforeQuote(this.subjectEditText.getText().toString())
			) {
				this.subjectEditText.requestFocus();
				this.appUtils.showAlertDialog(this.getString(R.string.app_name), this.getString(R.string.no_special_char));
				return false;
			} else if(   this.messageEditText != null
				&& (this.messageEditText.getText().toString().equals("") || this.messageEditText.getText().toString()==null)
			) {
				this.messageEditText.requestFocus();
				this.showMessageDialog(this.getString(R.string.app_name), this.getString(R.string.AddFollowupMessageMessageHint));
				return false;
			}
			// Sizes are stored as strings and summed as longs. A size that is not a number throws,
			// and the catch returns false with no message.
			if(EditFollowupMessageActivity.attachmentSizes != null && EditFollowupMessageActivity.attachmentSizes.size() > 0)
			{
				long sum = 0;
				for(int i = 0; i < EditFollowupMessageActivity.attachmentSizes.size(); i++)
					sum = sum + Long.valueOf(EditFollowupMessageActivity.attachmentSizes.get(i));
				// Example: sizes "600000" and "500000" sum to 1100000, which is above 1048576, so
				// the excess size message is shown. A sum of exactly 1048576 passes.
				if(sum > 1048576)
				{
					showMessageDialog(getString(R.string.app_name), getString(R.string.ExcessAttachmentSize));
					return false;
				}
			}
		}
		catch(Exception e)
		{
			e.toString();
			return false;
		}
		return true;
	}

	/**
	 * Fills eventListResponse from the web service when a network is available, else from the
	 * event list JSON stored in the local database. On any failure it stays as it was, null on
	 * first load.
	 */
	public void fetchEventList()
	{
		try
		{
			ArrayList<NameValuePair> params = new ArrayList<>();
			params.add(new BasicNameValuePair("userId", AppUtils.userId));
			if(appUtils.isNetworkAvailable())
			{
				// The reply is parsed as a JSON object. Text that is not JSON throws and leaves
				// eventListResponse unset.
				String result = appUtils.webClient.postJson("https://www.crm-backend.example/api/getEventListforFollowup.php", "eventList", params);
				eventListResponse = new JSONObject(result);
			}
			else
			{
				// The database is opened only on this path. It is closed in finally on both paths.
				database.open();
				eventListResponse = new JSONObject(database.getEventListJson());
			}
		}
		catch(Exception e)
		{
			e.toString();
		}
		finally
		{
			// Closes the helper even when only the network was used and it was never opened here.
			if(database != null)
				database.close();
		}
	}

	/**
	 * Returns the first index whose name equals the argument exactly, or -1 when eventNames is
	 * null, nothing matches, or a comparison throws.
	 */
	public int findEventIndex(String matchEventName)
	{
		try
		{
			if(eventNames != null)
				for(int i = 0; i < eventNames.length; i++)
					if(eventNames[i].equals(matchEventName))
						return i;
		}
		catch(Exception e)
		{
			e.toString();
		}
		return -1;
	}

	/**
	 * Copies the message and event ids from the intent. Missing keys give null, and so does an
	 * intent without extras.
	 */
	public void readIntentExtras()
	{
		try
		{
			if(this.getIntent().getExtras() != null)
			{
				extras = getIntent().getExtras();
				messageId = extras.getString("EditFollowupMessageId");
				eventId = extras.getString("EditEventId");
			}
		}
		catch(Exception e)
		{
			e.toString();
		}
	}

	public void goBack(View v) { }

	/**
	 * Same source choice as fetchEventList, keyed by messageId. A null messageId is still sent or
	 * passed to the database query.
	 */
	public void fetchMessageDetail()
	{
		try
		{
			ArrayList<NameValuePair> params = new ArrayList<>();
			params.add(new BasicNameValuePair("messageId", messageId));
			if(appUtils.isNetworkAvailable())
			{
				String response = appUtils.webClient.postJson("https://www.crm-backend.example/api/getFollowUpMessageDetail.php", "followUpMessageDetail", params);
				messageDetailResponse = new JSONObject(response);
				params.toString();
			}
			else
			{
				database.open();
				messageDetailResponse = new JSONObject(database.getFollowUpMessageDetail(messageId));
			}
		}
		catch(Exception e)
		{
			e.toString();
		}
		finally
		{
			if(database != null)
				database.close();
		}
	}

	/**
	 * Base64-decodes the attachment text, writes the bytes to a fixed temporary file in
	 * mediaDirectory, reads them back through appUtils and deletes the file. Any exception makes
	 * it return null.
	 */
	public static byte[] readAttachment(EditFollowupMessageActivity find, String filename, String attachment)
	{
		byte[] attachmentBytes = null;
		try
		{
			byte[] decodedBytes = Base64.decode(attachment, 0);
			String ext = "";
			// Splits at the last dot only. Example: report.final.pdf gives report.final and pdf,
			// so ext is .pdf. A name without a dot keeps ext empty.
			String nameExt[] = filename.split("\\.(?=[^\\.]+$)");
			if(nameExt.length > 1 && !TextUtils.isEmpty(nameExt[1]))
			{
				ext = "." + nameExt[1];
			}
			String filePath = find.mediaDirectory;
			// The directory is created only when storage is reported ready. Otherwise a toast is
			// shown and the file creation below is still attempted.
			if(find.appUtils.isExternalStorageReady())
			{
				File dir = new File(filePath);
				try
				{
					if(!dir.exists())
						dir.mkdirs();
				}
				catch(Exception e)
				{
					e.toString();
				}
			}
			else
				Toast.makeText(find, "SD card is not Ready", Toast.LENGTH_SHORT).show();
			// The same file name is used for every attachment with a given extension, so calls
			// must not overlap. The loaders call it one attachment at a time.
			String fileName = "FollowUpAttTempFile" + ext;
			File outputFile = new File(find.mediaDirectory + fileName);
			// Removing an old file first ensures createNewFile makes an empty file rather than
			// failing on an existing one.
			if(outputFile.exists())
				outputFile.delete();
			outputFile.createNewFile();
			if(outputFile.exists())
			{
				AppUtils.writeBytesToFile(outputFile, decodedBytes);
				// The returned bytes are what was read back from disk, not the decoded array
				// itself.
				attachmentBytes = find.appUtils.readFileBytesSafely(outputFile);
				outputFile.delete();
			}
		}
		catch(Exception e)
		{ e.toString(); }
		return attachmentBytes;
	}

	/**
	 * For a type G row the prefix box and guideline are hidden and the box is unchecked. Otherwise
	 * both are shown and the box is checked only for "1", ignoring case. An index of -1 throws,
	 * and the catch logs it.
	 */
	public void setPrefixChecked(String check)
	{
		try
		{
			System.out.println("Call : "+check);
			if(eventTypes[selectedPosition].equals("G"))
			{
				prefixCheckBox.setVisibility(View.INVISIBLE);
				prefixCheckBox.setChecked(false);
				guidelineText.setVisibility(View.INVISIBLE);
			}
			else
			{
				prefixCheckBox.setVisibility(View.VISIBLE);
				guidelineText.setVisibility(View.VISIBLE);
				prefixCheckBox.setChecked(check.equalsIgnoreCase("1")?true:false);
			}
		}
		catch(Exception e)
		{
			e.toString();
			ErrorLogger.log("robin error : ", e, System.out);
		}
	}

	/**
	 * YES, ignoring case, checks the YES button. Any other text checks the NO button. A null
	 * argument throws and leaves the group unchanged.
	 */
	public void setActiveStatus(String isActive)
	{
		try
		{
			((RadioButton) (isActive.equalsIgnoreCase("YES")?
				this.findViewById(R.id.YESRadioButton)
				:this.findViewById(R.id.NORadioButton)
			)).setChecked(true);
		}
		catch(Exception e) { e.toString(); }
	}

	/**
	 * "0" checks the only-me button. Every other value checks the team button.
	 */
	public void setVisibilityStatus(String visibility)
	{
		try
		{
			((RadioButton) (     visibility.equalsIgnoreCase("0")
				?this.findViewById(R.id.OnlyMERadioButton)
				:this.findViewById(R.id.AlsoTeamMemberRadioButton)
			)).setChecked(true);
		}
		catch(Exception e) { e.toString(); }
	}

	/**
	 * One-button notice: the cancel button is hidden after show, and the dialog cannot be
	 * cancelled with back, so OK is the only way to close it.
	 */
	public void showMessageDialog(String title, String message)
	{
		try
		{
			final Dialog dialogCustom = new Dialog(this, R.style.dialog);
			dialogCustom.setContentView(R.layout.popup);
			dialogCustom.setCancelable(false);
			Button buttonCancel = (Button) dialogCustom.findViewById(R.id.btnCancel);
			Button buttonOk = (Button) dialogCustom.findViewById(R.id.btnOk);
			TextView textViewMsg = (TextView) dialogCustom.findViewById(R.id.txtMessage);
			TextView textViewTitle = (TextView) dialogCustom.findViewById(R.id.txtTitle);
			textViewMsg.setText(message);
			textViewTitle.setText(title);
			WindowManager.LayoutParams params = dialogCustom.getWindow().getAttributes();
			params.gravity = Gravity.CENTER;
			params.width = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
			params.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
			dialogCustom.getWindow().setAttributes(params);
			dialogCustom.show();
			buttonCancel.setVisibility(View.GONE);
			buttonOk.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					dialogCustom.dismiss();
				}
			});
		}
		catch(Exception e)
		{
			e.toString();
		}
	}

	/**
	 * Two-button dialog: Continue only dismisses it, while OK dismisses it and finishes the
	 * activity.
	 */
	public void showExitDialog(String title, String message)
	{
		try
		{
			final Dialog dialogCustom = new Dialog(this, R.style.dialog);
			dialogCustom.setContentView(R.layout.popup);
			dialogCustom.setCancelable(false);
			Button buttonCancel = (Button) dialogCustom.findViewById(R.id.btnCancel);
			Button buttonOk = (Button) dialogCustom.findViewById(R.id.btnOk);
			TextView textViewMsg = (TextView) dialogCustom.findViewById(R.id.txtMessage);
			TextView textViewTitle = (TextView) dialogCustom.findViewById(R.id.txtTitle);
			textViewMsg.setText(message);
			textViewTitle.setText(title);
			buttonCancel.setText(getResources().getString(R.string.Continue));
			buttonOk.setText(getResources().getString(R.string.button_Ok));
			WindowManager.LayoutParams params = dialogCustom.getWindow().getAttributes();
			params.gravity = Gravity.CENTER;
			params.width = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
			params.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
			dialogCustom.getWindow().setAttributes(params);
			dialogCustom.show();
			buttonCancel.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					dialogCustom.dismiss();
				}
			});
			buttonOk.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					dialogCustom.dismiss();
					EditFollowupMessageActivity.this.finish();
				}
			});
		}
		catch(Exception e)
		{
			e.toString();
		}
	}

	/**
	 * Creates and shows a non-cancellable progress dialog with the custom loading layout, stores
	 * it in progressDialog for later dismissal, and returns it.
	 */
	public final ProgressDialog showProgressDialog()
	{
		progressDialog = new ProgressDialog(this);
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.show();
		// show() runs the dialog's onCreate, where ProgressDialog installs its own layout, so the
		// custom layout is set after show to replace it.
		progressDialog.setContentView(R.layout.loding_layout);
		WindowUtils.applyBackground(0, progressDialog.getWindow());
		return progressDialog;
	}

	/**
	 * Delegates menu setup to the shared application object.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return appUtils.setupMenu(menu);
	}

	/**
	 * Back finishes the activity and clears the global exit flag, then the key still goes to the
	 * default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			this.finish();
			AppConstants.exitFlag = false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onTrimMemory(int level)
	{
		super.onTrimMemory(level);
	}

	/**
	 * Static so the worker thread can reach the dialog through the activity. It does nothing when
	 * no dialog is showing.
	 */
	public static void dismissProgress(EditFollowupMessageActivity find)
	{
		if(find.progressDialog != null && find.progressDialog.isShowing())
			find.progressDialog.dismiss();
	}

	/**
	 * Closes a still-visible progress dialog, since a dialog showing when its activity is
	 * destroyed leaks its window.
	 */
	@Override
	public void onDestroy()
	{
		try
		{
			super.onDestroy();
			if(progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
		}
		catch(Exception e)
		{
			e.toString();
		}
	}

	/**
	 * Has the signature the platform requires for a click handler named in a layout's onClick
	 * attribute. It only forwards to openPreview.
	 */
	public void saveFollowupMessageData(View v)
	{
		try
		{
			openPreview();
		}
		catch (Exception e)
		{
			ErrorLogger.log("Error in get Html Contain from Web view... ", e, System.out);
		}
	}

	/**
	 * After validateInput passes, gathers the current form values and starts the preview screen
	 * with save_type update. Nothing is saved here.
	 */
	public void openPreview()
	{
		try
		{
			if(validateInput())
			{
				System.out.println("Robin Save btn called...");

				// The local eventId and messageId hide the fields of the same name. The event id
				// comes from the selected row, not from the intent.
				String eventId = this.eventIds[this.selectedPosition];
				String messageId = this.messageId;
				String subject = this.subjectEditText.getText().toString().trim();
				String message = this.messageEditText.getText().toString().trim();
				String active_status;
				try
				{
					// Gives YES when the YES button is checked and NO for anything else, including
					// no selection.
					active_status=	this.activeStatusGroup.getCheckedRadioButtonId()
						==R.id.YESRadioButton ? "YES" : "NO";
				}
				catch(Exception e)
				{ active_status = null; e.toString(); }
				// If active_status were null, trim would throw and the outer catch would stop the
				// preview from opening.
				active_status = active_status.trim();
				String visibility_status = "0";
				try
				{
					// Returns "1" unless the only-me button is checked, so an unchecked group
					// counts as visible to the team.
					visibility_status =
						 this.visibilityGroup.getCheckedRadioButtonId()
							!= R.id.OnlyMERadioButton ? "1":"0";
				}
				catch (Exception e) { e.toString();	}
				visibility_status = visibility_status.trim();
				String prefix = "0";
				try{ if(prefixCheckBox.isChecked()) prefix="1"; } catch(Exception e) { e.toString(); }
				String sync_type="";
				// Falls back to an empty string when no detail was loaded or it has no sync_status
				// key.
				try{ sync_type = this.messageDetail.getString("sync_status"); }
				catch(Exception e){ sync_type=""; }

				try
				{
					Intent followupTemplate = new Intent(EditFollowupMessageActivity.this,
						Preview_Followup_Template.class);
					followupTemplate.putExtra("event_id", eventId);
					followupTemplate.putExtra("message_id", messageId);
					followupTemplate.putExtra("subject", subject);
					followupTemplate.putExtra("message", message);
					followupTemplate.putExtra("active_status", active_status);
					followupTemplate.putExtra("visible_status", visibility_status);
					followupTemplate.putExtra("pre_tag", prefix);
					// Tells the preview that the values belong to an existing message, identified
					// by message_id.
					followupTemplate.putExtra("save_type", "update");
					followupTemplate.putExtra("sync_type", sync_type);
					EditFollowupMessageActivity.this
						.startActivity(followupTemplate);
				}
				catch (Exception e)
				{
					e.toString();
					System.out.println("Error : " + e);
				}
			}
		}
		catch (Exception e)
		{
			e.toString();
		}
	}
}
