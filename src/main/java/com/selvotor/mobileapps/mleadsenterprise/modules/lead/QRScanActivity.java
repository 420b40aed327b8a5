/*
 * Runs one scan-to-lead cycle in an Android activity. onCreate clears the static lead fields in
 * AppConstants, shows a progress dialog and starts a ScanTaskRunnable in mode 1 on a background
 * thread. When the scanner activity started by startScanner returns, onActivityResult picks a
 * parser by the text's format (vCard, MeCard, BizCard or loose lines) and calls submitLead. The
 * parsers fill public instance fields and the static AppConstants address fields. submitLead
 * validates them and starts a ScanTaskRunnable in mode 0. addLead posts the lead when the network
 * is available and otherwise writes it to the local database. loadEventList and findNearestEvent
 * supply the event ID that validateFields requires.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.lead;

import crash.CrashHandler;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import vcardparser.VCardParser;
import vcardparser.VCardParseException;

import com.google.zxing.client.android.CaptureActivity;
import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import androidx.core.content.ContextCompat;

import database.DatabaseHelper;

import ee.AppConstants;
import ee.LeadAttachment;
import ee.LeadRecord;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import ne.StringUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import tasks.PopupClickListener;
import tasks.ScanTaskRunnable;

import logging.ErrorLogger;

import vcardmodel.VCard;
import vcardmodel.VCardCollection;
import vcardmodel.VCardProperty;

/**
 * Its state and helpers are public, so objects that are handed this activity, such as the
 * ScanTaskRunnable and PopupClickListener instances, can read the parsed fields and call its
 * methods.
 */
public class QRScanActivity extends Activity
{
	/**
	 * showProgress replaces this on every call, and dismissProgress closes only the dialog it
	 * currently holds.
	 */
	public ProgressDialog progressDialog;

	public static String lastScanResult = "";
	public boolean cancelled = false;
	/**
	 * loadEventList fills both objects; eventList is the "getEventList" member of the whole
	 * response. findNearestEvent reads the events from eventArray.
	 */
	public JSONObject eventListResponse = null, eventList = null;
	public JSONArray eventArray = null;

	/**
	 * findNearestEvent sets these. While the ID is empty, validateFields returns false without
	 * showing any dialog, so no lead can be saved.
	 */
	public String nearestEventId = "", nearestEventName = "";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// A default uncaught-exception handler applies to every thread that has no handler of its
		// own, so crashes in the background scan and save threads reach CrashHandler as well.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		setContentView(R.layout.blank_white_screen);

		Window window = getWindow();
		// setStatusBarColor has an effect only when the window draws system bar backgrounds and is
		// not translucent, so both flags are set before the colour is applied.
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_primary1));

		// Load App Utils class
		appUtils = ((AppUtils) getApplication());
		// The Application object is shared by every activity, so its context field points at this
		// activity until another activity replaces it.
		appUtils.context = this;
		appUtils.getApplicationContext();

		// The helper is created once. loadEventList and addLead open it per call and close it in
		// their finally blocks.
		database = new DatabaseHelper(QRScanActivity.this);
		handler = new Handler();

		// The AppConstants fields are static and outlive this activity. The parsers set the
		// address ones and addLead sends all of them, so clearing them here keeps the previous
		// lead's values out of this one. probabilityClosePercent and addedLeadType are not cleared
		// and keep their values.
		AppConstants.nextStepDate = ""; AppConstants.targetCloseDate = ""; AppConstants.targetFutureAmount = ""; AppConstants.targetAmount = "";
		AppConstants.periods = ""; AppConstants.leadCity = ""; AppConstants.leadCountry = ""; AppConstants.leadState = "";
		AppConstants.leadStreet = ""; AppConstants.leadZip = "";

		try
		{
			// Show progress dialog
			showProgress();

			// Mode 1 is the start-up task; submitLead uses mode 0 for saving. The progress dialog
			// shown just before stays up until something calls dismissProgress.
			new Thread(new ScanTaskRunnable(this, 1)).start();
		}
		catch(Exception e)
		{
			e.toString();
		}
	}

	/**
	 * Keeps the characters of source that also occur in chars, in their original order, and drops
	 * the rest. For example, keepChars("+1 (555) 010-2000", "0123456789") gives "15550102000".
	 * Both arguments must be non-null.
	 */
	public static String keepChars(String source, String chars)
	{
		StringBuilder result = new StringBuilder();
		for(int i = 0; i < source.length(); i++)
		{
			char c = source.charAt(i);
			if(chars.indexOf(c) > -1)
				result.append(c);
		}

		return result.toString();
	}

	// Variables
	public AppUtils appUtils = null;
	/**
	 * Opened and closed around each use, not held open for the activity's lifetime.
	 */
	public DatabaseHelper database = null;

	public Handler handler = null;
	/**
	 * addLead sets this when the server or the local duplicate check refuses a lead; a successful
	 * save leaves it unchanged.
	 */
	public String errorMessage = "";


	/**
	 * Validation runs first. The saving flag then stops a second tap from starting another save
	 * thread, and it is set before the thread starts. While it is true, a call only shows a wait
	 * message.
	 */
	public void submitLead()
	{
		try
		{
			// If lead fields are valid for save and update
			if(validateFields())
			{
				// Check if saving
				if(! saving)
				{
					// Show saving status
					saving = true;

					// Show progress dialog
					showProgress();

					// Save thread
					new Thread(new ScanTaskRunnable(this, 0)).start();
				}
				else
				{

					Toast.makeText(this, getString(R.string.wait_while_save_message), Toast.LENGTH_LONG).show();

				}
			}
		}
		catch(Exception e)
		{
			e.toString();
		}
	}

	/**
	 * Set by submitLead before the save thread starts; nothing in this class sets it back to
	 * false.
	 */
	public boolean saving = false;
	/**
	 * The parsers put raw card values in name, phone, email, company, address and note. They then
	 * derive firstName, lastName, phoneDigits, emailAddress, website and memo from those values.
	 * website may end up holding a company name, a URL or part of a note.
	 */
	public String name = "", email = "", phone = "", company = "", address = "", note = "";
	public String firstName = "", lastName = "", phoneDigits = "";
	public String website = "", emailAddress = "", memo = "", otherPhone = "", phoneExt = "";

	/**
	 * Returns true only for a non-empty string made entirely of digits. "12345" passes, but "12
	 * 345" and "+12" fail, which is why onActivityResult removes spaces before calling it.
	 */
	public boolean isDigits(String string)
	{
		if(string == null || string.length() == 0)
			return false;

		for(int i = 0; i < string.length(); i++)
		{
			if(! Character.isDigit(string.charAt(i)))
				return false;
		}

		return true;
	}

	// Dismiss progress dialog
	public final void dismissProgress()
	{
		if(progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}

	/**
	 * Checks the fields in a fixed order and stops at the first failure. Except for the missing
	 * event, each failure shows a message through showDialogThenFinish and returns false. First
	 * name is required, while last name, phone, other phone and extension are checked only when
	 * present.
	 */
	public boolean validateFields()
	{
		try
		{
			if(nearestEventId.equals(""))
			{
				return false;
			}

			// A null first name skips this check entirely, but an empty one is rejected.
			if(firstName != null)
			{
				if(firstName.equals(""))
				{
					appUtils.showDialogThenFinish(getString(R.string.app_name), getString(R.string.FirstNameHint), this);
					return false;
				}
				else
				{
					boolean flag = AppUtils.lacksSpaceBeforeQuote(firstName);
					if(!flag)
					{
						appUtils.showDialogThenFinish(getString(R.string.app_name), getString(R.string.FirstNameAlphabetHint), this);
						return false;
					}
				}
			}

			System.out.println("====1");

			if(lastName != null)
			{
				if(!lastName.equals(""))
				{
					boolean flag = AppUtils.lacksSpaceBeforeQuote(lastName);
					if(!flag)
					{
						appUtils.showDialogThenFinish(getString(R.string.app_name), getString(R.string.LastNameAlphabetHint), this);
						return false;
					}
				}
			}

			System.out.println("====2");

			// A blank value, or the literal "Phone" in any case, counts as no phone. Any other
			// value must pass isPhoneNumber or isNumeric and be at most 20 characters long, so a
			// 21-digit string is rejected.
			if(phoneDigits != null)
			{
				int maxPhoneDigit = 20;

				if(!phoneDigits.trim().equals("") && !phoneDigits.trim().equalsIgnoreCase("Phone"))
				{
					if(
							(AppUtils.isPhoneNumber(phoneDigits) && !(phoneDigits.length() > maxPhoneDigit)) ||
							(AppUtils.isNumeric(phoneDigits) && !(phoneDigits.length() > maxPhoneDigit))
					)
					{

					}
					else
					{
						// The bad value is cleared before the dialog appears, so nothing outside
						// this method keeps the rejected number.
						phoneDigits = "";

						appUtils.showDialogThenFinish(getString(R.string.app_name), getResources().getString(R.string.PhoneHint_New), this);
						return false;
					}
				}
			}

			System.out.println("====5");

			// Same rule as the main phone, except the value is trimmed first, so surrounding
			// spaces neither fail the check nor count toward the 20-character limit.
			if(otherPhone != null && !otherPhone.trim().equals(""))
			{
				int maxPhoneDigit = 20;

				if((AppUtils.isPhoneNumber(otherPhone.trim()) && !(otherPhone.trim().length() > maxPhoneDigit)) ||
						(AppUtils.isNumeric(otherPhone.trim()) && !(otherPhone.trim().length() > maxPhoneDigit)))
				{

				}
				else
				{
					otherPhone = "";
					appUtils.showDialogThenFinish(getString(R.string.app_name), getResources().getString(R.string.PhoneHint_New), this);
					return false;
				}
			}



			System.out.println("====6");

			// The extension must be numeric and at most five characters long: "12345" passes and
			// "123456" is rejected.
			if(phoneExt != null && !phoneExt.equals(""))
			{
				if(AppUtils.isNumeric(phoneExt) && phoneExt.length() <= 5)
				{

				}
				else
				{
					phoneExt = "";
					appUtils.showDialogThenFinish(getString(R.string.app_name), getResources().getString(R.string.PhoneExtValidation), this);
					return false;
				}
			}

			System.out.println("====7");
		}
		catch(Exception e)
		{
			e.toString();
		}
		return true;
	}

	/**
	 * With a network, posts the user ID and parses the reply. Without one, reads the cached
	 * event-list JSON from the local database. Both paths look for the same "getEventList" object.
	 * Any failure is swallowed, so eventListResponse and eventList may stay null.
	 */
	public void loadEventList()
	{
		try
		{
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
			nameValuePairs.add(new BasicNameValuePair("userId", AppUtils.userId));


			// If network available
			if(appUtils.isNetworkAvailable())
			{
				eventListResponse = new JSONObject(appUtils.webClient.postJson("https://api.service.example/app/getEventList.php", "eventList", nameValuePairs));
				eventList = eventListResponse.optJSONObject("getEventList");
			}
			else
			{
				// Offline mode
				database.open();
				eventListResponse = new JSONObject(database.getEventListJson());
				eventList = eventListResponse.optJSONObject("getEventList");
				System.out.println("Offline res : " + eventListResponse);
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
	 * The loop bound comes from the parameter, but each entry is read from the field
	 * this.eventArray, so both must hold the same events. Entries are read in order until the
	 * first one whose type is "G". Entries without an eventDate are skipped. The first dated entry
	 * becomes the default even if it is in the past. After that, the dated entries from today
	 * onward compete, and the one with the smallest hour difference wins.
	 */
	public void findNearestEvent(JSONArray eventArray)
	{
		// Long.MIN_VALUE marks that no event from today onward has been seen yet; below, it is
		// compared against, never used as a real difference.
		long DateDiff = Long.MIN_VALUE;
		Date todayDate = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		boolean EmtpyDate = false;
		try
		{
			// A date that does not parse throws a ParseException, which ends the whole loop. The
			// logger records it, and the selection made so far is kept.
			for(int k = 0; k < eventArray.length(); k++)
			{
				if(this.eventArray.optJSONObject(k).optString("type").equals("G"))
				{
					break;
				}

				if(!(this.eventArray.optJSONObject(k).optString("eventDate").equals("")))
				{
					Date addEventDate = dateFormat.parse(this.eventArray.optJSONObject(k).optString("eventDate"));

					// Use the first dated event as default value
					if(DateDiff == Long.MIN_VALUE && !EmtpyDate)
					{
						nearestEventId = this.eventArray.optJSONObject(k).optString("eventId");
						nearestEventName = this.eventArray.optJSONObject(k).optString("eventName");
						EmtpyDate = true;
					}

					// The event counts if it lies in the future or on today's calendar day. An
					// event dated today parses as midnight and so lies before now, which is why
					// the day, month and year are compared directly.
					if(todayDate.before(addEventDate) || (todayDate.getDate() == addEventDate.getDate() && todayDate.getMonth() == addEventDate.getMonth()
							&& todayDate.getYear() == addEventDate.getYear()))
					{
						// Calculate date difference in hours
						long dateDiff = (addEventDate.getTime() - todayDate.getTime()) / (60 * 60 * 1000);

						System.out.println("GTM: Date : " + this.eventArray.optJSONObject(k).optString("eventDate") + " , Diff : " + dateDiff);

						// The first qualifying event overrides the default taken from a past
						// event, even when its difference is larger.
						if(DateDiff == Long.MIN_VALUE)
						{
							nearestEventId = this.eventArray.optJSONObject(k).optString("eventId");
							nearestEventName = this.eventArray.optJSONObject(k).optString("eventName");
							DateDiff = dateDiff;
						}

						if(dateDiff < DateDiff)
						{
							nearestEventId = this.eventArray.optJSONObject(k).optString("eventId");
							nearestEventName = this.eventArray.optJSONObject(k).optString("eventName");
							System.out.println("GTM: Add Nearest : " + nearestEventId + ",  " + nearestEventName);
							DateDiff = dateDiff;
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			ErrorLogger.log("errr in finding nearest Event Date : ", e, System.out);
		}
	}

	/**
	 * Sends or stores one lead and returns true only when it is accepted. Online, the server reply
	 * decides. "YES" succeeds and also stores a local copy. "Duplicate" and any other status set
	 * errorMessage. Offline, a lead whose event and email already exist locally is refused;
	 * otherwise it is inserted. The database is closed in the finally block on every path.
	 */
	@SuppressLint("WrongConstant")
	public boolean addLead(String eventId, String firstName, String lastName, String company, String email, String phone, String followUpChkId, String notes,
						   int leadStatus, String designation, String leadCity, String leadCountry, String leadState, String leadStreet, String leadZipcode,
						   String otherPhoneValue, String phoneExtValue, String otherEmailValue, String product)
	{
		boolean res = false;
		try
		{

			try
			{
				// Create parameter and assign values
				ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
				nameValuePairs.add(new BasicNameValuePair("eventId", eventId));
				nameValuePairs.add(new BasicNameValuePair("userId", AppUtils.userId));

				nameValuePairs.add(new BasicNameValuePair("firstName", firstName));
				nameValuePairs.add(new BasicNameValuePair("lastName", lastName));
				nameValuePairs.add(new BasicNameValuePair("company", company));
				nameValuePairs.add(new BasicNameValuePair("email", email));
				nameValuePairs.add(new BasicNameValuePair("phone", phone));
				nameValuePairs.add(new BasicNameValuePair("phone_ext", phoneExtValue));
				nameValuePairs.add(new BasicNameValuePair("other_phone", otherPhoneValue));
				nameValuePairs.add(new BasicNameValuePair("street", leadStreet));
				nameValuePairs.add(new BasicNameValuePair("city", leadCity));
				nameValuePairs.add(new BasicNameValuePair("state", leadState));
				nameValuePairs.add(new BasicNameValuePair("country", leadCountry));
				nameValuePairs.add(new BasicNameValuePair("zip", leadZipcode));
				nameValuePairs.add(new BasicNameValuePair("other_email", otherEmailValue));
				nameValuePairs.add(new BasicNameValuePair("endDt", ""));
				nameValuePairs.add(new BasicNameValuePair("lead_status", String.valueOf(leadStatus)));

				// addedLeadType is sent unchanged, null included, because, unlike the fields
				// below, it gets no null check.
				nameValuePairs.add(new BasicNameValuePair("addedLeadType", AppConstants.addedLeadType));


				nameValuePairs.add(new BasicNameValuePair("followUpActionList", followUpChkId));
				nameValuePairs.add(new BasicNameValuePair("product", product));

				nameValuePairs.add(new BasicNameValuePair("scandevice", "android"));
				nameValuePairs.add(new BasicNameValuePair("scantypes", "qrcode"));

				// Each static value is replaced with "" when null. This runs before both the
				// request and the LeadRecord constructors read these fields, so neither ever sees
				// null for them.
				if(AppConstants.periods == null)
					AppConstants.periods = "";

				nameValuePairs.add(new BasicNameValuePair("periods", AppConstants.periods));

				if(AppConstants.nextStepDate == null)
					AppConstants.nextStepDate = "";

				nameValuePairs.add(new BasicNameValuePair("nextStepDate", AppConstants.nextStepDate));

				if(AppConstants.targetAmount == null)
					AppConstants.targetAmount = "";

				// The key names here are the names actually posted, spelling included; changing
				// one changes what the request carries.
				nameValuePairs.add(new BasicNameValuePair("targerAmount", AppConstants.targetAmount));

				if(AppConstants.targetCloseDate == null)
					AppConstants.targetCloseDate = "";

				nameValuePairs.add(new BasicNameValuePair("tagetCloseDate", AppConstants.targetCloseDate));

				if(AppConstants.targetFutureAmount == null)
					AppConstants.targetFutureAmount = "";

				nameValuePairs.add(new BasicNameValuePair("targetFutureAmount", AppConstants.targetFutureAmount));

				if(AppConstants.probabilityClosePercent == null)
					AppConstants.probabilityClosePercent = "";

				nameValuePairs.add(new BasicNameValuePair("probabilityClosePer", AppConstants.probabilityClosePercent));

				// The same seconds value is posted as the creation time and is also the first
				// LeadRecord argument and its timestamp. The online and offline records therefore
				// carry the creation time of this call.
				long createdTimeStamp = AppUtils.currentTimeSeconds();

				nameValuePairs.add(new BasicNameValuePair("createdTimeStamp", createdTimeStamp + ""));
				nameValuePairs.add(new BasicNameValuePair("updatedTimeStamp", "0"));
				nameValuePairs.add(new BasicNameValuePair("process", "0"));

				// notes must be non-null; otherwise trim throws before any request is made, the
				// catch below runs and the method returns false.
				nameValuePairs.add(new BasicNameValuePair("notes", notes.trim()));
				nameValuePairs.add(new BasicNameValuePair("job_title", designation));

				nameValuePairs.toString();

				System.out.println("====8");

				// If network available
				if(appUtils.isNetworkAvailable())
				{
					nameValuePairs.toString();

					// Only the form pairs are supplied; every extra argument is null or an empty
					// list.
					JSONObject resObj = new JSONObject(appUtils.webClient.postAddLeadWithRecordings("https://api.service.example/app/getAddLeadPost.php", nameValuePairs, null, null, null, null, new ArrayList<>()));

					resObj.toString();

					System.out.println("====9");

					JSONObject addLeadObj = resObj.optJSONObject("addLead");

					// A reply without an "addLead" object leaves res false and errorMessage
					// unchanged.
					if(addLeadObj != null)
					{
						if(addLeadObj.optString("status").equals("YES"))
						{
							System.out.println("====10");

							res = true;

							// Keep a local copy of the lead saved online
							try
							{
								// The 'O' argument marks this row as a copy of a lead the server
								// already accepted, while the offline branch below passes 'N' for
								// leads saved only on the device.
								LeadRecord OfflineData = new LeadRecord(createdTimeStamp + "", AppUtils.userId, eventId, firstName, lastName, company, email,
										phone, followUpChkId, notes, null, null, 'O', createdTimeStamp, 0L, leadStatus, "", "", leadStreet, leadCity, leadState, leadCountry, leadZipcode,
										designation, AppConstants.nextStepDate, AppConstants.periods, AppConstants.probabilityClosePercent, AppConstants.targetAmount, AppConstants.targetCloseDate, AppConstants.targetFutureAmount,
										otherPhoneValue, phoneExtValue, AppConstants.addedLeadType, otherEmailValue, new ArrayList<LeadAttachment>(), product, "0");

								database.open();
								database.open();

								long insertRes = database.insertLead(OfflineData);

								// A failed local insert does not change res; the server has
								// accepted the lead, so the method still returns true.
								if(insertRes > -1)
								{
									System.out.println("Online add Lead Success...");
								}

							}
							catch(Exception e)
							{
								e.toString();
							}
						}
						else
						{
							res = false;

							// A duplicate refusal builds its own message from the email. Any other
							// status copies the server's "error" text, which is empty when the
							// reply has none.
							if(addLeadObj.optString("status").equals("Duplicate"))
							{
								errorMessage = "Email " + email + " already exists.";
								Toast.makeText(QRScanActivity.this, "Duplicate Lead", Toast.LENGTH_LONG).show();
							}
							else
							{
								addLeadObj.optString("error");

								errorMessage = addLeadObj.optString("error");
							}
						}
					}
				}
				else
				{
					int count = 0;

					// Offline Mode
					database.open();

					// Duplicates are detected per event by email, so the same email can be saved
					// again under a different event.
					count = database.countLeads(eventId, email);

					System.out.println(".......................");

					if(count >= 1)
					{
						try
						{
							// Show duplicate email error for offline mode
							errorMessage = "Email " + email + " already exists.";
							Toast.makeText(QRScanActivity.this, "Duplicate lead", 5000).show();
							res = false;
						}
						catch(Exception ex)
						{
							System.out.println("OOhhh...");
							res = false;
						}
					}
					else
					{
						// If the constructor throws, leadBeanData stays null and is still passed
						// to insertLead below.
						LeadRecord leadBeanData = null;



						try
						{
							leadBeanData = new LeadRecord(createdTimeStamp + "", AppUtils.userId, eventId, firstName, lastName, company, email,
									phone, followUpChkId, notes, null, null, 'N', createdTimeStamp, 0L, leadStatus, "", "", leadStreet, leadCity, leadState, leadCountry, leadZipcode,
									designation, AppConstants.nextStepDate, AppConstants.periods, AppConstants.probabilityClosePercent, AppConstants.targetAmount, AppConstants.targetCloseDate, AppConstants.targetFutureAmount,
									otherPhoneValue, phoneExtValue, AppConstants.addedLeadType, otherEmailValue, new ArrayList<LeadAttachment>(), product, "0");
						}
						catch(Exception ex)
						{
							System.out.println("Alex this is Lead Bean data error");
						}

						try
						{
							System.out.println("Hello Alex...22222222222222222.....");

							if(leadBeanData == null)
							{
								System.out.println("Alex LeadBeanData is NULL");
							}
							else
							{
								System.out.println("Alex LeadBeanData is NOT NULL");
							}

							// res becomes true only when insertLead returns a value above -1.
							if(database.insertLead(leadBeanData) > -1)
							{
								res = true;
							}
							else
							{
								res = false;
							}
						}
						catch(Exception ex)
						{
							System.out.println("OOhhh...");
						}
					}
				}
			}
			catch(Exception ex)
			{
				ex.toString();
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

		return res;
	}

	// Start scanner
	public void startScanner()
	{
		try
		{
			// Request code 2 is the value onActivityResult tests, so the two must stay the same.
			Intent intent = new Intent(this, CaptureActivity.class);
			startActivityForResult(intent, 2);
		}
		catch(Exception e)
		{
			String exceptionMessage = e.getLocalizedMessage();
			Throwable exceptionCause = e.getCause();

		}
	}

	/**
	 * Works on the text from the first capital "N" onward and splits it into ";"-separated
	 * key:value items. Every item needs a colon: an empty middle item, as in "a;;b", makes
	 * substring(0, -1) throw. Keys are matched loosely: exactly "N" is the name, and any key
	 * containing "M", "E" or "C" is the phone, email or company. One key can match several of
	 * these.
	 */
	public final void parseBizCard(String qrCodeVal)
	{
		int startIndex = qrCodeVal.indexOf("N");

		String bizCardData = qrCodeVal.substring(startIndex);

		String[] itemArray = bizCardData.split(";");

		for(int i = 0; i < itemArray.length; i++)
		{
			String data = itemArray[i];

			int index = data.indexOf(":");

			String key = data.substring(0, index);

			String val = StringUtils.substringAfter(data, ":", 1);

			if(key.equals("N"))
			{
				name = val;
			}
			if(key.contains("M"))
			{
				phone = val;
			}

			if(key.contains("E"))
			{
				email = val;
			}

			if(key.contains("C"))
			{
				company = val;
			}

			// The derived fields are recomputed after every item from the latest raw values, so
			// when a key repeats, the last occurrence wins.
			if(!name.equals(""))
			{
				// A space means first then last name. A ";" or "," means last name first, so
				// "Doe,Jane" gives lastName "Doe" and firstName "Jane".
				if(name.contains(" "))
				{
					firstName = name.substring(0, name.indexOf(" "));
					lastName = StringUtils.substringAfter(name, " ", 1);
				}
				else if(name.contains(";"))
				{
					lastName = name.substring(0, name.indexOf(";"));

					firstName = name.substring(name.indexOf(";") + 1);
				}
				else if(name.contains(","))
				{
					lastName = name.substring(0, name.indexOf(","));

					firstName = name.substring(name.indexOf(",") + 1);
				}
				else
				{
					firstName = name;
				}
			}

			phoneDigits = phone;

			phoneDigits = keepChars(phoneDigits, "0123456789");

			// Only the last 15 digits are kept: a 17-digit number loses its first two digits.
			if(phoneDigits.length() >= 15)
			{
				phoneDigits = phoneDigits.substring(phoneDigits.length() - 15);
			}

			emailAddress = email;

			website = company;
		}

	}

	// Parse MeCard QR Card
	public final void parseMeCard(String qrCodeVal)
	{
		// Drops everything up to the first ":" (the card prefix) and splits the rest on ";". Each
		// item must contain a colon or substring throws. The keys N, FN and LN match exactly,
		// ignoring case; the other keys match if they contain TEL, EMAIL, ORG, ADR or NOTE.
		System.out.println("gtm MECARD : " + qrCodeVal);

		int firstIndex = qrCodeVal.indexOf(":");

		qrCodeVal = qrCodeVal.substring(firstIndex + 1);

		String[] itemArray = qrCodeVal.split(";");

		for(int i = 0; i < itemArray.length; i++)
		{
			String data = itemArray[i];

			int index = data.indexOf(":");

			String key = data.substring(0, index);

			String val = StringUtils.substringAfter(data, ":", 1);

			if(key.equalsIgnoreCase("N") || key.equalsIgnoreCase("FN") || key.equalsIgnoreCase("LN"))
			{
				name = val;
			}

			if(key.contains("TEL"))
			{
				phone = val;
			}

			if(key.contains("EMAIL"))
			{
				email = val;
			}

			if(key.contains("ORG"))
			{
				company = val;
			}
			key.contains("URL");
			if(key.contains("ADR"))
			{
				address = val;
			}
			if(key.contains("NOTE"))
			{
				note = val;
			}

			if(!name.equals(""))
			{
				// if author name have first name and last name
				if(name.contains(" "))
				{
					firstName = name.substring(0, name.indexOf(" "));
					lastName = name.substring(name.indexOf(" ") + 1);
				}
				else if(name.contains(";"))
				{
					lastName = name.substring(0, name.indexOf(";"));

					firstName = name.substring(name.indexOf(";") + 1);
				}
				else if(name.contains(","))
				{
					lastName = name.substring(0, name.indexOf(","));

					firstName = name.substring(name.indexOf(",") + 1);
				}
				else if(name.contains("%*"))
				{
					firstName = name.substring(0, name.indexOf("%*"));

					lastName = name.substring(name.indexOf("%*") + 2);
				}
				else
				{
					firstName = name;
				}
			}

			int maxPhoneDigit = 20;

			// Unlike the other parsers, this one does not keep only the digits. A phone longer
			// than 20 characters is dropped whole, and a shorter one is kept with its formatting
			// for validateFields to judge.
			if(phone.length() > maxPhoneDigit)
			{
				phoneDigits = "";
			}
			else
			{
				phoneDigits = phone;
			}

			emailAddress = email.trim();

			website = company;

			// A note containing a comma is split. The first piece becomes memo and any later piece
			// sets website to the second piece. "Met at booth, site" gives memo "Met at booth" and
			// website "site".
			if(!TextUtils.isEmpty(note))
			{
				if(note.contains(","))
				{

					ArrayList<String> noteArray = new ArrayList<String>(Arrays.asList(note.split(",")));

					for(int j = 0; j < noteArray.size(); j++)
					{
						if(noteArray.get(j) != null || !TextUtils.isEmpty(noteArray.get(j)))
						{
							if(j == 0)
							{
								memo = noteArray.get(0).trim();
							}
							else
							{
								website = noteArray.get(1).trim();

							}
						}
					}
				}
			}



			// Address parts are counted from the end: the last is the country, then zip, state and
			// city. The parts before the city are joined with ", " into leadStreet, trailing
			// separator included. "a,b,c,d,e" gives street "a, ", city b, state c, zip d and
			// country e. With four parts the first is the street and city stays unset, and with
			// two parts only the street and country are set.
			if(!address.equals(""))
			{

				ArrayList<String> addressArray;
				int addressCount;
				StringBuilder addVal;
				String separatedValue = "";

				// Comma beats space as the separator, so "a b,c" splits only on the comma. A
				// trailing separator is dropped by split, so "x," gives one part and sets no
				// address field.
				if(address.contains(","))
				{
					separatedValue = ",";

					if(address.split(separatedValue).length > 0)
					{

						String mStringArray[] = address.split(separatedValue);

						addressCount = mStringArray.length;
						addressArray = new ArrayList<String>(addressCount);

						if(addressCount > 4)
						{
							for(int k = 0, l = 1; l <= mStringArray.length - 4; k++, l++)
							{
								addressArray.add(mStringArray[k]);

								if(k == mStringArray.length - 4)
								{
									break;
								}
							}

							addVal = new StringBuilder();

							for(String i1 : addressArray)
							{
								addVal.append(i1);
								addVal.replace(0, 0, "");
								addVal.append(", ");
							}

							AppConstants.leadStreet = addVal.toString();
						}
						else if(addressCount > 3)
						{
							for(int k = 0, l = 1; l <= mStringArray.length - 3; k++, l++)
							{
								addressArray.add(mStringArray[k]);

								if(k == mStringArray.length - 3)
								{
									break;
								}
							}

							addVal = new StringBuilder();

							for(String i1 : addressArray)
							{
								addVal.append(i1);
								addVal.replace(0, 0, "");
								addVal.append(", ");
							}
							AppConstants.leadStreet = addVal.toString();
						}
						else if(addressCount > 2)
						{
							for(int k = 0, l = 1; l <= mStringArray.length - 2; k++, l++)
							{
								addressArray.add(mStringArray[k]);

								if(k == mStringArray.length - 2)
								{
									break;
								}
							}

							addVal = new StringBuilder();

							for(String i1 : addressArray)
							{
								addVal.append(i1);
								addVal.replace(0, 0, "");
								addVal.append(", ");
							}
							AppConstants.leadStreet = addVal.toString();
						}
						else if(addressCount > 1)
						{
							for(int k = 0, l = 1; l <= mStringArray.length - 1; k++, l++)
							{
								addressArray.add(mStringArray[k]);

								if(k == mStringArray.length - 1)
								{
									break;
								}
							}

							addVal = new StringBuilder();

							for(String i1 : addressArray)
							{
								addVal.append(i1);
								addVal.replace(0, 0, "");
								addVal.append(", ");
							}
							AppConstants.leadStreet = addVal.toString();
						}

						if(mStringArray.length > 4)
						{
							AppConstants.leadCity = (mStringArray[mStringArray.length - 4]);
						}

						if(mStringArray.length > 3)
						{
							AppConstants.leadState = (mStringArray[mStringArray.length - 3]);
						}

						if(mStringArray.length > 2)
						{
							AppConstants.leadZip = (mStringArray[mStringArray.length - 2]);
						}

						if(mStringArray.length > 1)
						{
							AppConstants.leadCountry = (mStringArray[mStringArray.length - 1]);
						}

					}
				}
				else if(address.contains(" "))
				{
					separatedValue = " ";

					if(address.split(separatedValue).length > 0)
					{
						String mStringArray[] = address.split(separatedValue);

						addressCount = mStringArray.length;
						addressArray = new ArrayList<String>(addressCount);

						if(addressCount > 4)
						{
							for(int k = 0, l = 1; l <= mStringArray.length - 4; k++, l++)
							{
								addressArray.add(mStringArray[k]);

								if(k == mStringArray.length - 4)
								{
									break;
								}
							}

							addVal = new StringBuilder();

							for(String i1 : addressArray)
							{
								addVal.append(i1);
								addVal.replace(0, 0, "");
								addVal.append(", ");
							}
							AppConstants.leadStreet = addVal.toString();
						}
						else if(addressCount > 3)
						{
							for(int k = 0, l = 1; l <= mStringArray.length - 3; k++, l++)
							{
								addressArray.add(mStringArray[k]);

								if(k == mStringArray.length - 3)
								{
									break;
								}
							}

							addVal = new StringBuilder();

							for(String i1 : addressArray)
							{
								addVal.append(i1);
								addVal.replace(0, 0, "");
								addVal.append(", ");
							}
							AppConstants.leadStreet = addVal.toString();
						}
						else if(addressCount > 2)
						{
							for(int k = 0, l = 1; l <= mStringArray.length - 2; k++, l++)
							{
								addressArray.add(mStringArray[k]);

								if(k == mStringArray.length - 2)
								{
									break;
								}
							}

							addVal = new StringBuilder();

							for(String i1 : addressArray)
							{
								addVal.append(i1);
								addVal.replace(0, 0, "");
								addVal.append(", ");
							}
							AppConstants.leadStreet = addVal.toString();
						}
						else if(addressCount > 1)
						{
							for(int k = 0, l = 1; l <= mStringArray.length - 1; k++, l++)
							{
								addressArray.add(mStringArray[k]);

								if(k == mStringArray.length - 1)
								{
									break;
								}
							}

							addVal = new StringBuilder();

							for(String i1 : addressArray)
							{
								addVal.append(i1);
								addVal.replace(0, 0, "");
								addVal.append(", ");
							}
							AppConstants.leadStreet = addVal.toString();
						}

						if(mStringArray.length > 4)
						{
							AppConstants.leadCity = (mStringArray[mStringArray.length - 4]);
						}

						if(mStringArray.length > 3)
						{
							AppConstants.leadState = (mStringArray[mStringArray.length - 3]);
						}

						if(mStringArray.length > 2)
						{
							AppConstants.leadZip = (mStringArray[mStringArray.length - 2]);
						}

						if(mStringArray.length > 1)
						{
							AppConstants.leadCountry = (mStringArray[mStringArray.length - 1]);
						}

					}
				}
				else if(address.contains(";"))
				{
					separatedValue = ";";

					if(address.split(separatedValue).length > 0)
					{

						String mStringArray[] = address.split(separatedValue);

						addressCount = mStringArray.length;
						addressArray = new ArrayList<String>(addressCount);

						if(addressCount > 4)
						{
							for(int k = 0, l = 1; l <= mStringArray.length - 4; k++, l++)
							{
								addressArray.add(mStringArray[k]);

								if(k == mStringArray.length - 4)
								{
									break;
								}
							}

							addVal = new StringBuilder();

							for(String i1 : addressArray)
							{
								addVal.append(i1);
								addVal.replace(0, 0, "");
								addVal.append(", ");
							}
							AppConstants.leadStreet = addVal.toString();
						}
						else if(addressCount > 3)
						{
							for(int k = 0, l = 1; l <= mStringArray.length - 3; k++, l++)
							{
								addressArray.add(mStringArray[k]);

								if(k == mStringArray.length - 3)
								{
									break;
								}
							}

							addVal = new StringBuilder();

							for(String i1 : addressArray)
							{
								addVal.append(i1);
								addVal.replace(0, 0, "");
								addVal.append(", ");
							}
							AppConstants.leadStreet = addVal.toString();
						}
						else if(addressCount > 2)
						{
							for(int k = 0, l = 1; l <= mStringArray.length - 2; k++, l++)
							{
								addressArray.add(mStringArray[k]);

								if(k == mStringArray.length - 2)
								{
									break;
								}
							}

							addVal = new StringBuilder();

							for(String i1 : addressArray)
							{
								addVal.append(i1);
								addVal.replace(0, 0, "");
								addVal.append(", ");
							}
							AppConstants.leadStreet = addVal.toString();
						}
						else if(addressCount > 1)
						{
							for(int k = 0, l = 1; l <= mStringArray.length - 1; k++, l++)
							{
								addressArray.add(mStringArray[k]);

								if(k == mStringArray.length - 1)
								{
									break;
								}
							}

							addVal = new StringBuilder();

							for(String i1 : addressArray)
							{
								addVal.append(i1);
								addVal.replace(0, 0, "");
								addVal.append(", ");
							}
							AppConstants.leadStreet = addVal.toString();
						}

						if(mStringArray.length > 4)
						{
							AppConstants.leadCity = (mStringArray[mStringArray.length - 4]);
						}

						if(mStringArray.length > 3)
						{
							AppConstants.leadState = (mStringArray[mStringArray.length - 3]);
						}

						if(mStringArray.length > 2)
						{
							AppConstants.leadZip = (mStringArray[mStringArray.length - 2]);
						}

						if(mStringArray.length > 1)
						{
							AppConstants.leadCountry = (mStringArray[mStringArray.length - 1]);
						}

					}
				}
				else if(address.contains(""))
				{
					AppConstants.leadStreet = address;
				}

			}
		}
	}

	// Parse VCard for QR Code
	public void parseVCard(String qrCodeVal) throws VCardParseException, IOException
	{
		// Create VCard reader
		VCardParser vCardReader = new VCardParser(0);

		// Create list to store VCard data
		VCardCollection cardList = new VCardCollection();

		// Reading the text back line by line turns "\r\n" and lone "\r" endings into "\n" and ends
		// the last line with "\n", giving the parser one line-ending style.
		ByteArrayInputStream bais = new ByteArrayInputStream(qrCodeVal.getBytes());
		BufferedReader is = new BufferedReader(new InputStreamReader(bais));
		StringBuilder calendarBuilder = new StringBuilder();
		String line;
		while((line = is.readLine()) != null)
		{
			calendarBuilder.append(line).append("\n");
		}
		is.close();

		String finalScanResultData = calendarBuilder.toString();

		// Parse VCard text into the card list
		vCardReader.parse(finalScanResultData, "UTF-8", cardList);


		System.out.println("parseQRCodeWithVCard VCARD LIST : " + cardList.cards);

		// Shared across all cards in the list. Once any ORG has been seen, a later URL can no
		// longer replace the company, and an ORG always overwrites an earlier URL, so ORG wins
		// whenever one is present.
		int adrCount = 0;

		// For all VCard
		for(VCard vCard : cardList.cards)
		{
			ArrayList<VCardProperty> vCardData = vCard.properties;

			System.out.println("parseQRCodeWithVCard for : " + vCardData);

			// For each VCard Field and value
			for(VCardProperty vcValue : vCardData)
			{
				System.out.println("Alex for2 : " + vcValue.toString());

				// Every FN, LN or exact N value overwrites name, so the last such property in the
				// text decides it. Only the first TEL and EMAIL are kept, because those are taken
				// only while the field is still empty.
				if(vcValue.name.contains("FN") || vcValue.name.equals("N"))
				{
					name = vcValue.value;
					System.out.println("parseQRCodeWithVCard : firstname1 : " + name);
				}
				else if(vcValue.name.contains("LN"))
				{
					name = vcValue.value;
					System.out.println("parseQRCodeWithVCard : firstname3 : " + name);
				}

				if(vcValue.name.contains("TEL") && phone.equals(""))
				{
					phone = vcValue.value;
				}

				if(vcValue.name.contains("EMAIL") && email.equals(""))
				{
					email = vcValue.value;
				}

				if("ORG".equals(vcValue.name))
				{
					company = vcValue.value;
					adrCount = 1;
				}
				if("URL".equals(vcValue.name) && adrCount == 0)
				{
					company = vcValue.value;
				}

				if("ADR".equals(vcValue.name))
				{
					address = vcValue.value;
				}
			}

			System.out.println();
		}

		if(!name.equals(""))
		{
			// if author name have first name and last name
			if(name.contains(" "))
			{
				// A ";" puts the last name first, as in "Doe;Jane". In this parser a comma puts
				// the first name first, which is the reverse of the MeCard and BizCard parsers.
				firstName = name.substring(0, name.indexOf(" "));
				lastName = name.substring(name.indexOf(" ") + 1);
			}
			else if(name.contains(";"))
			{
				lastName = name.substring(0, name.indexOf(";"));
				firstName = StringUtils.substringAfter(name, ";", 1);
			}
			else if(name.contains(","))
			{
				firstName = name.substring(0, name.indexOf(","));
				lastName = name.substring(name.indexOf(",") + 1);
			}
			else
			{
				firstName = name;
			}
		}

		String tempPhoneDigit = phone;

		tempPhoneDigit = keepChars(tempPhoneDigit, "0123456789");

		// Same rule as in the BizCard parser: a number of 15 or more digits keeps its last 15.
		if(tempPhoneDigit.length() >= 15)
		{
			tempPhoneDigit = tempPhoneDigit.substring(tempPhoneDigit.length() - 15);
		}

		phoneDigits = tempPhoneDigit;
		emailAddress = email;
		website = company;

		String lastVal = "";

		if(address.length() > 0)
		{
			// starIndex counts positions from the end of the parts, and stateIndex is where a zip
			// was found away from the end (-1 if none). Country, state and city are taken from the
			// end in that order, stepping over the zip's position. With
			// ";;Street;City;State;12345;Country", and only "12345" passing
			// isAlphanumericWithDigit, the zip is index 5 and the country is index 6. State skips
			// to index 4 and city is index 3. The street joins indices 0 to 2 as "  Street ".
			if(address.contains(";"))
			{
				int starIndex = 1;

				int stateIndex = -1;

				String mStringArray[] = address.split(";");

				if(mStringArray.length > 0)
				{
					if(AppUtils.isAlphanumericWithDigit(mStringArray[mStringArray.length - 1]))
					{
						starIndex = 2;

						AppConstants.leadZip = (mStringArray[mStringArray.length - 1]);
					}
					else
					{
						// When several parts pass the check, the last one becomes the zip and its
						// index is used for skipping.
						for(int s = 0; s < mStringArray.length; s++)
						{
							if(AppUtils.isAlphanumericWithDigit(mStringArray[s]))
							{
								AppConstants.leadZip = (mStringArray[s]);
								stateIndex = s;

							}
						}
					}

					if(mStringArray.length - starIndex == stateIndex)
					{
						starIndex += 1;
					}

					if(mStringArray.length > starIndex)
					{
						AppConstants.leadCountry = (mStringArray[mStringArray.length - starIndex]);
						starIndex += 1;
					}

					if(mStringArray.length - starIndex == stateIndex)
					{
						starIndex += 1;
					}

					if(mStringArray.length > starIndex)
					{
						AppConstants.leadState = (mStringArray[mStringArray.length - starIndex]);
						starIndex += 1;
					}

					if(mStringArray.length - starIndex == stateIndex)
					{
						starIndex += 1;
					}

					if(mStringArray.length > starIndex)
					{
						AppConstants.leadCity = (mStringArray[mStringArray.length - starIndex]);
						starIndex += 1;
					}

					// Returns early when the city step has used up every part, which leaves
					// leadStreet untouched.
					if(mStringArray.length < starIndex)
					{
						return;
					}

					StringBuilder address2 = new StringBuilder();

					if(mStringArray.length - starIndex != 0)
					{
						for(int i1 = 0; i1 <= mStringArray.length - starIndex; i1++)
						{
							address2.append(mStringArray[i1]);
							address2.append(" ");
						}
					}
					else
					{
						address2.append(mStringArray[0]);
						address2.append(" ");
					}

					AppConstants.leadStreet = address2.toString();
				}
			}
			else if(address.contains(","))
			{
				int starIndex = 1;

				int stateIndex = -1;

				String mStringArray[] = address.split(",");

				if(mStringArray.length > 0)
				{
					if(AppUtils.isAlphanumericWithDigit(mStringArray[mStringArray.length - 1]))
					{
						starIndex = 2;

						AppConstants.leadZip = (mStringArray[mStringArray.length - 1]);
					}
					else
					{
						for(int s = 0; s < mStringArray.length; s++)
						{
							if(AppUtils.isAlphanumericWithDigit(mStringArray[s]))
							{
								AppConstants.leadZip = (mStringArray[s]);
								stateIndex = s;

							}
						}
					}

					if(mStringArray.length - starIndex == stateIndex)
					{
						starIndex += 1;
					}

					if(mStringArray.length > starIndex)
					{
						AppConstants.leadCountry = (mStringArray[mStringArray.length - starIndex]);
						starIndex += 1;
					}

					if(mStringArray.length - starIndex == stateIndex)
					{
						starIndex += 1;
					}

					if(mStringArray.length > starIndex)
					{
						AppConstants.leadState = (mStringArray[mStringArray.length - starIndex]);
						starIndex += 1;
					}

					if(mStringArray.length - starIndex == stateIndex)
					{
						starIndex += 1;
					}

					if(mStringArray.length > starIndex)
					{
						AppConstants.leadCity = (mStringArray[mStringArray.length - starIndex]);
						starIndex += 1;
					}

					if(mStringArray.length < starIndex)
					{
						return;
					}

					StringBuilder address2 = new StringBuilder();

					if(mStringArray.length - starIndex != 0)
					{
						for(int i1 = 0; i1 <= mStringArray.length - starIndex; i1++)
						{
							// Here the street pieces are joined without separators, except for a
							// space after the second-to-last piece: pieces "A", "B", "C" give "AB
							// C".
							if(mStringArray.length - (starIndex + 1) == i1)
							{
								address2.append(mStringArray[i1]);
								address2.append(" ");
							}
							else
							{
								address2.append(mStringArray[i1]);
							}
						}
					}
					else
					{
						address2.append(mStringArray[0]);
						address2.append(" ");
					}

					AppConstants.leadStreet = address2.toString();
				}
			}
			else if(address.contains(" "))
			{
				int starIndex = 1;

				int stateIndex = -1;

				String mStringArray[] = address.split(" ");

				if(mStringArray.length > 0)
				{
					// With spaces as separators, the zip must be purely numeric, so "12345"
					// qualifies but a code with letters does not.
					if(AppUtils.isNumeric(mStringArray[mStringArray.length - 1]))
					{
						starIndex = 2;

						AppConstants.leadZip = (mStringArray[mStringArray.length - 1]);
					}
					else
					{
						for(int s = 0; s < mStringArray.length; s++)
						{
							if(AppUtils.isNumeric(mStringArray[s]))
							{
								AppConstants.leadZip = (mStringArray[s]);
								stateIndex = s;

							}
						}
					}

					if(mStringArray.length - starIndex == stateIndex)
					{
						starIndex += 1;
					}

					if(mStringArray.length > starIndex)
					{
						AppConstants.leadCountry = (mStringArray[mStringArray.length - starIndex]);

						starIndex += 1;
					}

					if(mStringArray.length - starIndex == stateIndex)
					{
						starIndex += 1;
					}

					if(mStringArray.length > starIndex)
					{
						AppConstants.leadState = (mStringArray[mStringArray.length - starIndex]);

						starIndex += 1;
					}

					if(mStringArray.length - starIndex == stateIndex)
					{
						starIndex += 1;
					}

					if(mStringArray.length > starIndex)
					{
						AppConstants.leadCity = (mStringArray[mStringArray.length - starIndex]);
						starIndex += 1;
					}

					if(mStringArray.length < starIndex)
					{
						return;
					}

					StringBuilder address2 = new StringBuilder();

					if(mStringArray.length - starIndex != 0)
					{
						for(int i1 = 0; i1 <= mStringArray.length - starIndex; i1++)
						{
							lastVal = mStringArray[i1] + " ";

							address2.append(lastVal);
						}
					}
					else
					{
						address2.append(mStringArray[0]);
						address2.append(" ");
					}

					AppConstants.leadStreet = address2.toString();
				}
			}
		}
	}

	// Show information popup with continue
	public void showInfoPopup(String title, String message)
	{
		// Shows the shared popup layout with the Cancel button hidden. Because it is not
		// cancelable, the back key cannot close it, and OK, handled by a PopupClickListener in
		// mode 0, is the only way out.
		try
		{
			final Dialog dialog = new Dialog(this, R.style.dialog);
			dialog.setContentView(R.layout.popup);
			dialog.setCancelable(false);

			Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
			Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
			TextView txtMessage = (TextView) dialog.findViewById(R.id.txtMessage);
			TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);
			txtMessage.setText(message);
			txtTitle.setText(title);

			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			lp.gravity = Gravity.CENTER;
			lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			dialog.getWindow().setAttributes(lp);
			dialog.show();

			btnCancel.setVisibility(View.GONE);

			// On press Ok button
			btnOk.setOnClickListener(new PopupClickListener(this, dialog, 0));
		}
		catch(Exception e)
		{
			e.toString();
		}
	}

	// Show confirm popup with continue
	public void showConfirmPopup(String title, String message)
	{
		// Same popup as showInfoPopup; only the mode number given to PopupClickListener differs.
		try
		{
			final Dialog dialog = new Dialog(this, R.style.dialog);
			dialog.setContentView(R.layout.popup);
			dialog.setCancelable(false);

			Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
			Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
			TextView txtMessage = (TextView) dialog.findViewById(R.id.txtMessage);
			TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);

			txtMessage.setText(message); //error message
			txtTitle.setText(title);

			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			lp.gravity = Gravity.CENTER;
			lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			dialog.getWindow().setAttributes(lp);
			dialog.show();

			btnCancel.setVisibility(View.GONE);

			// On press Ok button
			btnOk.setOnClickListener(new PopupClickListener(this, dialog, 1));


		}
		catch(Exception e)
		{
			e.toString();
		}
	}

	// Show progress dialog
	public final void showProgress()
	{
		// Show dialog
		progressDialog = new ProgressDialog(this);
		// Not cancelable, so the user cannot back out of a running scan start or save; the work
		// must call dismissProgress.
		progressDialog.setCancelable(false);
		progressDialog.show();

		// Show layout over progress dialog
		progressDialog.setContentView(R.layout.loding_layout);
		progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	// On scan result
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);


		// Only results from startScanner, request code 2, are handled. A cancelled scan ends the
		// activity without saving.
		if(requestCode == 2)
		{
			// If scan success
			try
			{
				if(resultCode == RESULT_OK)
				{
					// Get scan result
					String qrCodeVal = intent.getExtras().getString("resultString");

					System.out.println("Alex QR Result : " + qrCodeVal);

					// Data Matrix codes are read by slicing the raw text. Every other format is
					// tried against the parsers in order: vCard, MeCard, BizCard, loose lines, a
					// labelled phone and a labelled email. The first one that yields data stops
					// the rest.
					String codeScannerType = intent.getExtras().getString("resultType");

					if(codeScannerType.equalsIgnoreCase("DATA_MATRIX"))
					{

						if(qrCodeVal.contains("MECARD"))
						{
							// Parse To Gather real data
							parseMeCard(qrCodeVal);
						}
						// If intent data has vCard
						else if(qrCodeVal.contains("VCARD"))
						{
							// Values in this branch end at "\r\n". A card with only "\n" line
							// endings makes indexOf return -1, the substring throws, and the outer
							// catch shows the no-data alert.
							if(qrCodeVal.contains("EMAIL:"))
							{
								int item4 = qrCodeVal.indexOf("EMAIL:");
								item4 = item4 + 6;
								String itm4 = qrCodeVal.substring(item4);
								itm4 = itm4.substring(0, itm4.indexOf("\r\n"));
								// Check if email data exist
								if(itm4.contains("1310"))
								{
									emailAddress = itm4.substring(0, itm4.indexOf("1310"));
								}
								else
								{
									emailAddress = itm4;
								}
							}

							// The leading newline keeps "FN:" from matching as the name. Here the
							// text before a space, ";" or "," is always the first name.
							if(qrCodeVal.contains("\nN:"))
							{
								int item2 = qrCodeVal.indexOf("\nN:");
								item2 = item2 + 3;
								String itm2 = qrCodeVal.substring(item2);

								itm2 = itm2.substring(0, itm2.indexOf("\r\n"));

								if(!itm2.equals(""))
								{
									if(itm2.contains(" "))
									{
										lastName = itm2.substring(itm2.indexOf(" ") + 1);
										firstName = itm2.substring(0, itm2.indexOf(" "));
									}
									else if(itm2.contains(";"))
									{
										lastName = itm2.substring(itm2.indexOf(";") + 1);
										firstName = itm2.substring(0, itm2.indexOf(";"));
									}
									else if(itm2.contains(","))
									{
										lastName = itm2.substring(itm2.indexOf(",") + 1);
										firstName = itm2.substring(0, itm2.indexOf(","));
									}
									else
									{
										firstName = itm2;
									}
								}
							}


							if(qrCodeVal.contains("TEL:"))
							{
								int item3 = qrCodeVal.indexOf("TEL:");
								item3 = item3 + 4;
								String itm3 = qrCodeVal.substring(item3);
								// The phone is kept as typed, not reduced to digits.
								phoneDigits = itm3.substring(0, itm3.indexOf("\r\n"));
							}

							boolean org = false;

							if(qrCodeVal.contains("ORG:"))
							{
								int item5 = qrCodeVal.indexOf("ORG:");
								item5 = item5 + 4;
								String itm5 = qrCodeVal.substring(item5);
								website = itm5.substring(0, itm5.indexOf("\r\n"));
								org = true;
							}

							if(qrCodeVal.contains("URL:") && org == false)
							{
								int item5 = qrCodeVal.indexOf("URL:");
								item5 = item5 + 4;
								String itm5 = qrCodeVal.substring(item5);
								website = itm5.substring(0, itm5.indexOf("\r\n"));
							}

							if(qrCodeVal.contains("ADR:"))
							{
								int item6 = qrCodeVal.indexOf("ADR:");
								// The offset skips seven characters from the start of "ADR:": four
								// for the label and three beyond it. The value then runs to the
								// next ";", and a space inside it splits the street from the city.
								item6 = item6 + 7;
								String itm6 = qrCodeVal.substring(item6);
								itm6 = itm6.substring(0, itm6.indexOf(";"));
								if(!itm6.equals(""))
								{

									if(itm6.contains(" "))
									{
										AppConstants.leadStreet = itm6.substring(0, itm6.indexOf(" "));
										AppConstants.leadCity = (itm6.substring(itm6.indexOf(" ") + 1));
									}
									else if(itm6.contains(";"))
									{
										AppConstants.leadStreet = (itm6.substring(0, itm6.indexOf(";")));
										itm6.substring(itm6.indexOf(";") + 1);
										AppConstants.leadCity = (itm6.substring(itm6.indexOf(";") + 1));
									}
									else if(itm6.contains(","))
									{
										AppConstants.leadStreet = (itm6.substring(0, itm6.indexOf(",")));
										AppConstants.leadCity = (itm6.substring(itm6.indexOf(",") + 1));
									}
								}
							}


						}
						else
						{
							// In this branch each value ends at the next ";". A value without a
							// following ";" makes substring throw, which leads to the no-data
							// alert.
							if(qrCodeVal.contains("EMAIL:"))
							{
								int item4 = qrCodeVal.indexOf("EMAIL:");
								item4 = item4 + 6;
								String itm4 = qrCodeVal.substring(item4);
								itm4 = itm4.substring(0, itm4.indexOf(";"));
								emailAddress = itm4;
							}

							// Matches the first "N:" in the text, wherever it occurs. Text after
							// the first space becomes the last name.
							if(qrCodeVal.contains("N:"))
							{
								int item2 = qrCodeVal.indexOf("N:");
								item2 = item2 + 2;
								String itm2 = qrCodeVal.substring(item2);
								itm2 = itm2.substring(0, itm2.indexOf(";"));
								if(!itm2.equals(""))
								{
									if(itm2.contains(" "))
									{
										lastName = itm2.substring(itm2.indexOf(" ") + 1);
										firstName = itm2.substring(0, itm2.indexOf(" "));
									}
									else
									{
										if(itm2.contains(";"))
										{
											lastName = itm2.substring(0, itm2.indexOf(";"));
											itm2 = itm2.substring(itm2.indexOf(";") + 1);
										}
										else if(itm2.contains(","))
										{
											lastName = itm2.substring(0, itm2.indexOf(","));
											itm2 = itm2.substring(itm2.indexOf(",") + 1);
										}
										firstName = itm2;
									}
								}
							}

							boolean org = false;

							if(qrCodeVal.contains("ORG:"))
							{
								int item5 = qrCodeVal.indexOf("ORG:");
								item5 = item5 + 4;
								String itm5 = qrCodeVal.substring(item5);
								website = itm5.substring(0, itm5.indexOf(";"));
								org = true;
							}

							if(qrCodeVal.contains("URL:") && org == false)
							{
								int item5 = qrCodeVal.indexOf("URL:");
								item5 = item5 + 4;
								String itm5 = qrCodeVal.substring(item5);
								website = itm5.substring(0, itm5.indexOf(";"));
							}
							if(qrCodeVal.contains("ADR:"))
							{
								int item6 = qrCodeVal.indexOf("ADR:");
								item6 = item6 + 7;
								String itm6 = qrCodeVal.substring(item6);
								itm6 = itm6.substring(0, itm6.indexOf(";"));
							}
						}

					}
					else
					{
						boolean isDataAvailable = false;

						if(qrCodeVal.contains("VCARD"))
						{
							isDataAvailable = true;

							// Parse and read VCard data
							parseVCard(qrCodeVal);
						}

						if(qrCodeVal.contains("MECARD") && !isDataAvailable)
						{
							isDataAvailable = true;

							// Parse To Gather real data
							parseMeCard(qrCodeVal);
						}

						if(qrCodeVal.contains("BIZCARD") && !isDataAvailable)
						{
							isDataAvailable = true;

							// Parse To Gather real data
							parseBizCard(qrCodeVal);
						}

						if(!isDataAvailable)
						{
							String qrCode = qrCodeVal;

							// A text whose lines end in bare "\n" stays a single element here. If
							// it contains a space, it is split into names and marked as data, so
							// the "\n" pass below never runs.
							String[] dataArray = qrCode.split("\r\n");

							if(dataArray[0].contains(" "))
							{
								isDataAvailable = true;
								firstName = dataArray[0].substring(0, dataArray[0].indexOf(" "));
								lastName = dataArray[0].substring(dataArray[0].indexOf(" ") + 1);
							}

							for(String dataArrayObj : dataArray)
							{
								if(dataArrayObj.contains("@"))
								{
									isDataAvailable = true;

									emailAddress = dataArrayObj;
								}
								else if(dataArrayObj.contains("+") || isDigits(dataArrayObj.replace(" ", "")))
								{
									isDataAvailable = true;

									phoneDigits = dataArrayObj;
									phoneDigits = keepChars(phoneDigits, "0123456789");

									if(phoneDigits.length() >= 15)
									{
										phoneDigits = phoneDigits.substring(phoneDigits.length() - 15);
									}
								}
								else if(dataArrayObj.contains("http://") || dataArrayObj.contains("www."))
								{
									isDataAvailable = true;

									website = dataArrayObj;
								}
							}
						}

						if(!isDataAvailable)
						{

							String qrCode = qrCodeVal;

							String[] dataArray = qrCode.split("\n");

							if(dataArray[0].contains(" "))
							{
								isDataAvailable = true;
								firstName = dataArray[0].substring(0, dataArray[0].indexOf(" "));
								lastName = dataArray[0].substring(dataArray[0].indexOf(" ") + 1);
							}

							for(String dataArrayObj : dataArray)
							{
								if(dataArrayObj.contains("@"))
								{
									isDataAvailable = true;

									emailAddress = dataArrayObj;
								}
								else if(dataArrayObj.contains("+") || isDigits(dataArrayObj.replace(" ", "")))
								{
									isDataAvailable = true;

									phoneDigits = dataArrayObj;
									phoneDigits = keepChars(phoneDigits, "0123456789");

									if(phoneDigits.length() >= 15)
									{
										phoneDigits = phoneDigits.substring(phoneDigits.length() - 15);
									}
								}
								else if(dataArrayObj.contains("http://") || dataArrayObj.contains("www."))
								{
									isDataAvailable = true;

									website = dataArrayObj;
								}
							}
						}

						if(!(isDataAvailable) && (qrCodeVal.contains("Ph:") || qrCodeVal.contains("P:") || qrCodeVal.contains("PH:") || qrCodeVal.contains("PHONE:") ||
								qrCodeVal.contains("Phone:") || qrCodeVal.contains("Tel:") || qrCodeVal.contains("TEL:") || qrCodeVal.contains("tel:") ||
								qrCodeVal.contains("M:") || qrCodeVal.contains("MO:") || qrCodeVal.contains("Mobile:") || qrCodeVal.contains("mobile:")))
						{
							isDataAvailable = true;

							// The phone is taken from after the first colon anywhere in the text.
							// "Tel: +1 (555) 010-2000" gives "15550102000".
							int item3 = qrCodeVal.indexOf(":");
							item3 = item3 + 1;
							String itm3 = qrCodeVal.substring(item3);
							phoneDigits = itm3;

							phoneDigits = keepChars(phoneDigits, "0123456789");

							if(phoneDigits.length() >= 15)
							{
								phoneDigits = phoneDigits.substring(phoneDigits.length() - 15);
							}
						}

						if(!(isDataAvailable) && (qrCodeVal.contains("mailto:") || qrCodeVal.contains("EMAIL:") || qrCodeVal.contains("Email:") ||
								qrCodeVal.contains("mail:") || qrCodeVal.contains("EmailTo:")))
						{
							isDataAvailable = true;

							// Everything after the first colon becomes the email, so "mailto:x"
							// gives "x".
							int item4 = qrCodeVal.indexOf(":");
							item4 = item4 + 1;
							String itm4 = qrCodeVal.substring(item4);
							emailAddress = itm4;
						}

						// When nothing was recognised, the derived fields are cleared so that no
						// partial values reach submitLead.
						if(!(isDataAvailable))
						{
							firstName = "";
							lastName = "";
							phoneDigits = "";
							emailAddress = "";
							website = "";

							appUtils.showAlertDialog(getString(R.string.app_name), getString(R.string.QRNoData));
						}
					}

					// Runs for every successful scan, even one with no data, so validation always
					// decides whether a save starts. A parsing exception skips this call because
					// control jumps to the catch.
					submitLead();
				}
				else
				{
					finish();
				}
			}
			catch(Exception e)
			{
				ErrorLogger.log("Erron in activity result for QR Code Scan : ", e, System.out);

				appUtils.showAlertDialog(getString(R.string.app_name), getString(R.string.QRNoData));
			}
		}

	}

	/**
	 * Only passes the level on to the default handling; this activity frees nothing of its own
	 * here.
	 */
	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
	}
}
