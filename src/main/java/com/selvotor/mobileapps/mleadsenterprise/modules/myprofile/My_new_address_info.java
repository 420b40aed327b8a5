/*
 * Activity for editing the signed-in user's address, city, state, country and zip code. onCreate
 * binds the five text fields, builds the lead type list from the comma-separated
 * AppConstants.allowedLeadType, shows a non-cancelable progress dialog and starts a LoadTask
 * thread. loadUserDetail fills the shared user field from the profile web service when online, or
 * from the local database when not. updateProfile copies the fields into that user, validates
 * them, then posts to the service and writes the local database, or writes the local database only
 * when offline. The user must be loaded before updateProfile, which reads user.currencyId and
 * user.createdTimeStamp on the online path.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.myprofile;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.selvotor.mobileapps.mleadsenterprise.LoginActivity;
import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import de.WindowUtils;

import ee.AppConstants;
import ee.UserInfo;

import database.DatabaseHelper;

import androidx.core.content.ContextCompat;

import maps.MapFactory;

import java.util.ArrayList;
import java.util.HashMap;

import androidx.appcompat.app.AppCompatActivity;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import input.EditTextReader;

import validation.ValidationUtils;

import ve.ClickListener;
import ve.LeadListHelper;
import ve.LeadTypeMapFactory;
import ve.LoadTask;

public class My_new_address_info extends AppCompatActivity {
	public EditText addressField, cityField, stateField, countryField, zipCodeField;
	public AppUtils app = null;
	/**
	 * Holds the currency_id string-array resource, read in onCreate.
	 */
	public String currencyIds[];
	public DatabaseHelper localDb;
	/**
	 * Passed as the code to LoadTask and to the back button's ClickListener, and sent as
	 * default_lead_type on every update.
	 */
	public static final int ZERO = 0;
	/**
	 * Stays null until loadUserDetail parses a record, and is reset to null whenever that parse
	 * fails.
	 */
	public UserInfo user;
	public ProgressDialog progressDialog;
	public Handler handler;
	/**
	 * Each entry stores its numeric id under the empty-string key, which indexOfLeadType parses
	 * back with Integer.parseInt.
	 */
	public ArrayList<HashMap<String, String>> leadTypes = new ArrayList<HashMap<String, String>>();

	/**
	 * Returns "YES" on success, "Not Valid" when address, city, state or country is empty, the
	 * failing field name from validateFields, the service's error text, or null when the local
	 * database update returns false. For example, an online save with a seven-character zip
	 * returns "zipCode" and sends nothing.
	 */
	public final String updateProfile() throws JSONException {
		JSONObject json = null;
		String status = null;
		String response = null;
		if (user != null) {
			user.setAddress(EditTextReader.readText(addressField));
			user.setCity(EditTextReader.readText(cityField));
			user.setState(EditTextReader.readText(stateField));
			user.setCountry(EditTextReader.readText(countryField));
			user.setZipCode(EditTextReader.readText(zipCodeField));
		}

		// Both branches run the same two validations. Only the online branch posts to the service,
		// and it writes the local database only after the service answers status "YES".
		if (app.isNetworkAvailable()) {
			if (isFormValid()) {
				String validation = validateFields();
				if (validation.equals("valid")) {
					// Keep the entered values in the shared constants
					AppConstants.address = addressField.getText().toString();
					AppConstants.city = cityField.getText().toString();
					AppConstants.zipCode = zipCodeField.getText().toString();
					AppConstants.state = stateField.getText().toString();
					AppConstants.country = countryField.getText().toString();

					ArrayList<NameValuePair> Param = new ArrayList<NameValuePair>();
					String url = "https://www.profile-service.example/api/updateUser.php";
					Param.add(new BasicNameValuePair("user_id", AppUtils.userId));


					Param.add(new BasicNameValuePair("address", EditTextReader.readText(addressField)));
					Param.add(new BasicNameValuePair("city", EditTextReader.readText(cityField)));
					Param.add(new BasicNameValuePair("state", EditTextReader.readText(stateField)));
					Param.add(new BasicNameValuePair("currency_id", user.currencyId));
					AppConstants.currencyId = user.currencyId;
					Param.add(new BasicNameValuePair("zipCode", EditTextReader.readText(zipCodeField)));
					Param.add(new BasicNameValuePair("country", EditTextReader.readText(countryField)));
					// The security question and answer are sent empty. default_lead_type is always
					// sent as 0, and updatedTimeStamp is the current time in milliseconds.
					Param.add(new BasicNameValuePair("securityQuesId", ""));
					Param.add(new BasicNameValuePair("securityAnswer", ""));
					Param.add(new BasicNameValuePair("default_lead_type", String.valueOf(ZERO)));
					Param.add(new BasicNameValuePair("updatedTimeStamp", String.valueOf(System.currentTimeMillis())));
					Param.add(new BasicNameValuePair("createdTimeStamp", String.valueOf(user.createdTimeStamp)));

					Param.toString();
					String jsonStr = app.webClient.postJson(url, "updateUser", Param);
					// The constructor throws JSONException on a reply that is not JSON, and that
					// exception propagates out of this method.
					json = new JSONObject(jsonStr);
					json.toString();
					JSONObject jObj2 = json.optJSONObject("updateUser");

					status = jObj2.optString("status");

					// The response is read as {"updateUser":{"status":...,"error":...}}. optString
					// returns an empty string for a missing status, so that case falls to the
					// error branch.
					if (status.equals("YES")) {
						localDb.open();
						// response becomes "YES" only when both the server update and the local
						// update succeed.
						if (localDb.updateUser(user)) {
							response = "YES";
						}
						// Reset the profile flag
						AppConstants.defaultLeadType = 0;
					} else {
						response = jObj2.optString("error");
					}
				} else {
					return validation;
				}
			} else {
				return "Not Valid";
			}
		} else {
			// When offline, the edits are saved only to the local database, and AppConstants keeps
			// its previous address values.
			if (isFormValid()) {
				String validation = validateFields();
				if (validation.equals("valid")) {
					localDb.open();
					if (localDb.updateUser(user)) {
						// Reset the profile flag
						AppConstants.defaultLeadType = 0;
						response = "YES";
					}
				} else {
					return validation;
				}
			} else {
				return "Not Valid";
			}

		}
		return response;

	}

	// Called when the activity is first created
	@SuppressLint("MissingInflatedId")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_new_address_info);
		Window window = this.getWindow();
		// setStatusBarColor takes effect only when the window draws system bar backgrounds and the
		// translucent status flag is cleared.
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_primary1));

		// The Application object is cast to AppUtils. Its context is pointed at this activity for
		// later calls such as showAlertDialog.
		app = (AppUtils) getApplication();
		app.context = this;
		app.getApplicationContext();
		// Create Local DB Handler
		localDb = new DatabaseHelper(this);

		// Initialize the layout items
		addressField = (EditText) findViewById(R.id.edtAddress);
		cityField = (EditText) findViewById(R.id.edtCity);
		countryField = (EditText) findViewById(R.id.edtCountry);
		stateField = (EditText) findViewById(R.id.edtState);
		zipCodeField = (EditText) findViewById(R.id.edtZipCode);

		Button backBtn = (Button) findViewById(R.id.BackButton2652);
		Button saveTopButton = (Button)findViewById(R.id.saveBtnTop2);
		currencyIds = getResources().getStringArray(R.array.currency_id);
		app.applyRegularFont(addressField);
		app.applyRegularFont(cityField);
		app.applyRegularFont(countryField);
		app.applyRegularFont(stateField);
		app.applyRegularFont(zipCodeField);
		leadTypes.clear();
		// Build the lead type list from the configured ids
		String leadTypeIds = AppConstants.allowedLeadType;
		// When the setting is empty, leadTypes stays empty and gets no "none" entry.
		if (!leadTypeIds.equalsIgnoreCase("")) {
			String[] allLeadTypeIds = leadTypeIds.split(",");

			HashMap<String, String> noneItem = null;
			// The "none" entry with id 0 always comes first whenever the list is built.
			noneItem = MapFactory.create("", "0", "name", "none");
			leadTypes.add(noneItem);
			for (String allLeadTypeId : allLeadTypeIds) {
				// A non-numeric id throws NumberFormatException here and aborts onCreate.
				// Duplicate ids, such as "2,2", add the same lead type twice.
				int curId = Integer.parseInt(allLeadTypeId);
				switch (curId) {
					case 0: {
						// Id 0 adds every lead type
						HashMap<String, String> leadItem = MapFactory.create("", "1", "name", "Speak Lead");
						leadItem = LeadListHelper.addAndCreate(leadTypes, leadItem, "", "2");
						leadItem.put("name", "Scan QR Code");
						leadItem = LeadListHelper.addAndCreate(leadTypes, leadItem, "", "3");
						leadItem.put("name", "Scan Business Card");
						leadItem = LeadListHelper.addAndCreate(leadTypes, leadItem, "", "4");
						leadItem.put("name", "Bump Lead");
						leadItem = LeadListHelper.addAndCreate(leadTypes, leadItem, "", "5");
						leadItem.put("name", "Type Lead");
						leadItem = LeadListHelper.addAndCreate(leadTypes, leadItem, "", "6");
						leadItem.put("name", "Quick Note");
						leadItem = LeadListHelper.addAndCreate(leadTypes, leadItem, "", "7");
						leadItem.put("name", "Quick Record");
						noneItem = LeadListHelper.addAndCreate(leadTypes, leadItem, "", "8");
						noneItem.put("name", "Scan the Badge");
						break;
					}
					case 1:
						noneItem = LeadTypeMapFactory.create("", "1");
						noneItem.put("name", "Speak Lead");
						break;
					case 2:
						noneItem = LeadTypeMapFactory.create("", "2");
						noneItem.put("name", "Scan QR Code");
						break;
					case 3:
						noneItem = MapFactory.create("", "3", "name", "Scan Business Card");
						break;
					case 4:
						noneItem = MapFactory.create("", "4", "name", "Bump Lead");
						break;
					case 5:
						noneItem = MapFactory.create("", "5", "name", "Type Lead");
						break;
					case 6:
						noneItem = MapFactory.create("", "6", "name", "Quick Note");
						break;
					case 7:
						noneItem = MapFactory.create("", "7", "name", "Quick Record");
						break;
					case 8:
						noneItem = LeadTypeMapFactory.create("", "8");
						noneItem.put("name", "Scan the Badge");
						break;
					// Ids outside 0 to 8 add nothing to the list.
					default:
						continue;
				}
				leadTypes.add(noneItem);
			}
		}
		handler = new Handler();
		// The dialog is shown before the loading thread starts. It cannot be cancelled, so it
		// stays up until dismissProgressDialog is called.
		showProgressDialog();
		Thread thread = new Thread(new LoadTask(this, ZERO));
		thread.start();
		// Back Button Handler
		backBtn.setOnClickListener(new ClickListener(this, ZERO));
		saveTopButton.setOnClickListener(new ClickListener(this,1));

	}

	/**
	 * Does nothing when no dialog was created or it is already hidden, so it can be called more
	 * than once.
	 */
	public final void dismissProgressDialog() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}

	/**
	 * Any exception while fetching or parsing leaves user null. The finally block closes localDb
	 * on every path.
	 */
	public void loadUserDetail() {
		String response = "";
		JSONObject json = null;
		try {
			// With no user id, this opens LoginActivity and finishes the activity without loading
			// anything.
			if (!AppUtils.userId.equalsIgnoreCase("")) {

				String url = "https://www.profile-service.example/api/getUserDetail.php";
				ArrayList<NameValuePair> Param = new ArrayList<NameValuePair>();
				Param.add(new BasicNameValuePair("userId", AppUtils.userId));

				if (app.isNetworkAvailable()) {
					// When offline, the local database is expected to return the same
					// {"userDetail":{"userInfoArr":{...}}} JSON shape as the service.
					response = app.webClient.postJson(url, "userDetail", Param);
					json = new JSONObject(response);
				} else {
					localDb.open();
					response = localDb.getUserDetail(AppUtils.userId);
					json = new JSONObject(response);
				}
			} else {
				Intent in = new Intent(this, LoginActivity.class);
				startActivity(in);
				finish();
				return;
			}
			// Both branches parse the same fields. Only the online branch also calls
			// indexOfLeadType.
			if (app.isNetworkAvailable()) {
				JSONObject jObj = json.optJSONObject("userDetail");
				if (jObj != null) {
					JSONObject jObj2 = jObj.optJSONObject("userInfoArr");
					user = new UserInfo();
					// getString and getLong throw when a key is missing, so one absent field sends
					// control to the catch block and user ends up null.
					user.setUserId(jObj2.getString("userId"));
					user.setUserName(jObj2.getString("userName"));
					user.setPassword(jObj2.getString("password"));
					user.setAddress(jObj2.getString("address"));
					user.setSecurityAnswer(jObj2.getString("securityAnswer"));
					user.setCity(jObj2.getString("city"));
					user.setCompanyName(jObj2.getString("companyName"));
					user.setCountry(jObj2.getString("country"));
					user.setEmail(jObj2.getString("email"));
					user.setFirstName(jObj2.getString("firstName"));
					user.setLastName(jObj2.getString("lastName"));
					user.setMobilePhone(jObj2.getString("mobilePhone"));
					user.setPhoneNumber(jObj2.getString("phoneNumber"));
					user.setState(jObj2.getString("state"));
					user.setCompanyWebSite(jObj2.getString("companyWebSite"));
					user.setZipCode(jObj2.getString("zipCode"));
					user.setUserType(jObj2.getString("userType"));
					user.setSecurityQuesId(jObj2.getString("securityQuesId"));
					user.setIndustryId(jObj2.getString("industryId"));
					user.setHearFrom(jObj2.getString("hearFrom"));
					user.setCreatedTimeStamp(jObj2.getLong("createdTimeStamp"));
					user.setUpdatedTimeStamp(jObj2.getLong("updatedTimeStamp"));
					user.setEventOrganizerType(jObj2.getString("event_organizer_type"));
					user.setOtherPhone(jObj2.getString("other_phone"));
					user.setPhoneExt(jObj2.getString("phone_ext"));
					user.setJobTitle(jObj2.getString("jobtitle"));
					user.setOptIn(jObj2.getString("optIn"));
					user.setCurrencyId(jObj2.getString("currency_id"));
					// optInt returns 0 when default_lead_type is missing or not a number.
					user.setDefaultLeadType(jObj2.optInt("default_lead_type"));
					indexOfLeadType(jObj2.optInt("default_lead_type"));
					AppConstants.eventOrganizerType = jObj2.getString(("event_organizer_type"));
				}

			} else {
				JSONObject jObj = json.optJSONObject("userDetail");
				if (jObj != null) {
					JSONObject jObj2 = jObj.optJSONObject("userInfoArr");
					user = new UserInfo();
					user.setUserId(jObj2.getString("userId"));
					user.setUserName(jObj2.getString("userName"));
					user.setPassword(jObj2.getString("password"));
					user.setAddress(jObj2.getString("address"));
					user.setSecurityAnswer(jObj2.getString("securityAnswer"));
					user.setCity(jObj2.getString("city"));
					user.setCompanyName(jObj2.getString("companyName"));
					user.setCountry(jObj2.getString("country"));
					user.setEmail(jObj2.getString("email"));
					user.setFirstName(jObj2.getString("firstName"));
					user.setLastName(jObj2.getString("lastName"));
					user.setMobilePhone(jObj2.getString("mobilePhone"));
					user.setPhoneNumber(jObj2.getString("phoneNumber"));
					user.setState(jObj2.getString("state"));
					user.setCompanyWebSite(jObj2.getString("companyWebSite"));
					user.setZipCode(jObj2.getString("zipCode"));
					user.setUserType(jObj2.getString("userType"));
					user.setSecurityQuesId(jObj2.getString("securityQuesId"));
					user.setIndustryId(jObj2.getString("industryId"));
					user.setHearFrom(jObj2.getString("hearFrom"));
					user.setCreatedTimeStamp(jObj2.getLong("createdTimeStamp"));
					user.setUpdatedTimeStamp(jObj2.getLong("updatedTimeStamp"));
					user.setEventOrganizerType(jObj2.getString("event_organizer_type"));
					user.setOtherPhone(jObj2.getString("other_phone"));
					user.setPhoneExt(jObj2.getString("phone_ext"));
					user.setJobTitle(jObj2.getString("jobtitle"));
					user.setOptIn(jObj2.getString("optIn"));
					user.setCurrencyId(jObj2.getString("currency_id"));
					user.setDefaultLeadType(jObj2.optInt("default_lead_type"));
					String curEventOrganizerType = jObj2.getString(("event_organizer_type"));
					AppConstants.eventOrganizerType = jObj2.getString(("event_organizer_type"));
				}
			}
		} catch (Exception e) {
			e.toString();
			user = null;
		} finally {
			if (localDb != null) {
				localDb.close();
			}
		}
	}

	/**
	 * The zip code is not part of this check. It is checked only for length in validateFields.
	 */
	public final boolean isFormValid() {
		return !ValidationUtils.textEquals(addressField,"")
				&& !ValidationUtils.textEquals(cityField,"")
				&& !ValidationUtils.textEquals(stateField,"")
				&& !ValidationUtils.textEquals(countryField,"");
	}

	/**
	 * Checks address, city and state in that order. At the first empty one it focuses the field,
	 * shows an alert and returns its name.
	 */
	public final String validateFields() {
		String status = "valid";

		if (addressField != null) {
			if (ValidationUtils.textEquals(addressField,"")) {
				addressField.requestFocus();
				app.showAlertDialog(getString(R.string.app_name), getString(R.string.HintAddress));
				status = "address";
				return status;
			} else {
				addressField.getText().toString();
			}
		}

		if (cityField != null) {
			if (ValidationUtils.textEquals(cityField,"")) {
				cityField.requestFocus();
				app.showAlertDialog(getString(R.string.app_name), getString(R.string.hintcity));
				status = "city";
				return status;
			} else {
				cityField.getText().toString();
			}
		}

		if (stateField != null) {
			if (ValidationUtils.textEquals(stateField,"")) {
				stateField.requestFocus();
				app.showAlertDialog(getString(R.string.app_name), getString(R.string.hintstate));
				status = "state";
				return status;
			} else {
				stateField.getText().toString();
			}
		}
		// Any zip of 7 or more characters is rejected. For example, "12345" (length 5) returns
		// "valid", while "1234567" (length 7) returns "zipCode". An empty zip passes.
		int minimumLength = 7;
		if (zipCodeField.getText().toString().length() > minimumLength - 1) {
			status = "zipCode";
		} else {
			status = "valid";
		}
		return status;
	}

	/**
	 * Compares by parsed id, not by position. For example, with allowedLeadType "3,5" the list is
	 * none(0), 3, 5, so leadType 5 returns 2.
	 */
	public int indexOfLeadType(int leadType) {
		for (int i = 0; i < leadTypes.size(); i++) {
			if (leadType == Integer.parseInt(leadTypes.get(i).get(""))) {
				return i;
			}
		}
		// An unknown id, or an empty list, returns 0, which is the "none" slot whenever the list
		// was built.
		return 0;
	}

	public final void showProgressDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.show();
		// Set after show(), because the dialog's own content is installed when it is first shown
		// and would otherwise replace this loading layout.
		progressDialog.setContentView(R.layout.loding_layout);
		int zeroGravity = 0;
		WindowUtils.applyBackground(zeroGravity, progressDialog.getWindow());
	}

	@Override
	public void onBackPressed() {
		// Finishes without any prompt, so edits that were not saved are discarded.
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Android shows the options menu only when this returns true, so AppUtils.setupMenu
		// decides whether it appears.
		return this.app.setupMenu(menu);
	}
}
