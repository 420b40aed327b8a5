/*
 * Shows and edits the signed-in user's personal profile (first and last name, email, job title,
 * other phone). onCreate builds a lead-type menu from the comma-separated
 * AppConstants.allowedLeadType, opens a blocking progress dialog and starts a ProfileLoadTask on
 * its own thread. loadProfile reads the user detail JSON from the server when the network is up,
 * or from the local database when it is not, and fills currentUser. The back and save buttons
 * share PersonalInfoClickListener, told apart by codes 0 and 1. saveProfile copies the inputs into
 * currentUser, validates them, then posts and/or stores them, returning a status string.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.myprofile;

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

import ve.LeadListHelper;
import ve.LeadTypeMapFactory;
import support.PersonalInfoClickListener;
import support.ProfileLoadTask;

public class My_new_personal_info extends AppCompatActivity {

	/**
	 * Input fields that saveProfile copies into currentUser and validateInputs checks.
	 */
	public EditText edtEmailID, edtFirstName, edtLastName, edtJobTitle, edtOtherPhone;

	/**
	 * Built with the no-argument constructor in onCreate, so it is bound to the main thread's
	 * looper.
	 */
	public Handler Handler;
	/**
	 * Starts at DEFAULT_INDEX (0). saveProfile sends it as default_lead_type and copies it into
	 * AppConstants.defaultLeadType after a successful save.
	 */
	public int extractedLeadType = DEFAULT_INDEX;
	public static final int DEFAULT_INDEX = 0;
	/**
	 * Null until loadProfile parses a profile, and set back to null by any exception there.
	 * saveProfile copies the inputs into it only when it is non-null.
	 */
	public UserInfo currentUser;
	public ProgressDialog progress;

	public DatabaseHelper dbHelper;

	/**
	 * Each entry maps the key "" to a numeric id string and "name" to a label.
	 * findLeadTypePosition parses the "" value as an int.
	 */
	public ArrayList<HashMap<String, String>> leadMenuList = new ArrayList<HashMap<String,String>>();
	public AppUtils utils = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_new_personal_info);

		Window window = this.getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_primary1));

		// The Application object is the shared AppUtils. Pointing its context at this activity
		// lets its helpers, such as showAlertDialog, act on this screen.
		utils = ((AppUtils) getApplication());
		utils.context=this;

		utils.getApplicationContext();
		dbHelper = new DatabaseHelper(this);

		edtEmailID = (EditText) findViewById(R.id.edtEmailID);
		edtFirstName = (EditText) findViewById(R.id.edtFirstName);
		edtLastName = (EditText) findViewById(R.id.edtLastName);
		edtJobTitle = (EditText) findViewById(R.id.edtJobTitle);

		Button edtBtnTop = (Button) findViewById(R.id.BackButton2654);
		Button btnSave = (Button) findViewById(R.id.saveBtnTop1);

		edtOtherPhone = (EditText) findViewById(R.id.Phone_other_EditText);

		utils.applyRegularFont(edtEmailID);
		utils.applyRegularFont(edtFirstName);
		utils.applyRegularFont(edtLastName);
		utils.applyRegularFont(edtOtherPhone);
		utils.applyRegularFont(edtJobTitle);


		leadMenuList.clear();
		// An empty allowed-type string leaves the menu empty. Otherwise a "none" placeholder with
		// id 0 always comes first.
		if(!AppConstants.allowedLeadType.equalsIgnoreCase(""))
		{
			// Each token goes through Integer.parseInt, which is not caught here. A token that is
			// not a plain integer, such as " 2" with a space, throws a NumberFormatException out
			// of onCreate.
			String disList[] = AppConstants.allowedLeadType.split(",");
			HashMap<String, String> dicSmsType = MapFactory.create("", "0", "name", "none");
			leadMenuList.add(dicSmsType);

			for (String leadtype : disList) {

				int value=Integer.parseInt(leadtype);

				// Ids 1 to 8 each produce one entry. Id 0 expands to the whole set. Any other id
				// is skipped.
				switch (value) {
					case 1:
						dicSmsType = LeadTypeMapFactory.create("", "1");
						dicSmsType.put("name", "Speak Lead");
						break;
					case 2:
						dicSmsType = LeadTypeMapFactory.create("", "2");
						dicSmsType.put("name", "Scan QR Code");
						break;
					case 8:
						dicSmsType = LeadTypeMapFactory.create("", "8");
						dicSmsType.put("name", "Scan the Badge");
						break;

					case 3:
						dicSmsType = MapFactory.create("", "3", "name", "Scan Business Card");

						break;
					case 4:
						dicSmsType = MapFactory.create("", "4", "name", "Bump Lead");
						break;
					case 5:
						dicSmsType =MapFactory.create("", "5", "name", "Type Lead");
						break;
					case 6:
						dicSmsType = MapFactory.create("", "6", "name", "Quick Note");
						break;

					case 7:
						dicSmsType = MapFactory.create("", "7", "name", "Quick Record");
						break;

					// With allowedLeadType "0", ids 1 to 7 are added inside this chain and the
					// returned id 8 entry is added after the switch. The list becomes none, 1, 2,
					// …, 8 in numeric order.
					case 0:
						// adds each lead type to the list and returns the next entry
						dicSmsType = LeadListHelper.addAndCreate(leadMenuList, MapFactory.create("", "1", "name", "Speak Lead"), "", "2");
						dicSmsType.put("name", "Scan QR Code");
						dicSmsType = LeadListHelper.addAndCreate(leadMenuList, dicSmsType, "", "3");
						dicSmsType.put("name", "Scan Business Card");
						dicSmsType = LeadListHelper.addAndCreate(leadMenuList, dicSmsType, "", "4");
						dicSmsType.put("name", "Bump Lead");
						dicSmsType = LeadListHelper.addAndCreate(leadMenuList, dicSmsType, "", "5");
						dicSmsType.put("name", "Type Lead");
						dicSmsType = LeadListHelper.addAndCreate(leadMenuList, dicSmsType, "", "6");
						dicSmsType.put("name", "Quick Note");
						dicSmsType = LeadListHelper.addAndCreate(leadMenuList, dicSmsType, "", "7");
						dicSmsType.put("name", "Quick Record");
						dicSmsType = LeadListHelper.addAndCreate(leadMenuList, dicSmsType, "", "8");
						dicSmsType.put("name", "Scan the Badge");
						break;

					// continue bypasses the add below, so an id such as 9 adds nothing.
					default:
						continue;
				}

				leadMenuList.add(dicSmsType);
			}
		}
		Handler = new Handler();
		// The dialog is shown before the loader thread starts, so it covers the whole load.
		// dismissProgress closes it.
		showProgress();
		// The task runs on a separate thread, so onCreate returns while loading goes on.
		Thread ProfileThread = new Thread(new ProfileLoadTask(this, 0));
		ProfileThread.start();

		// One listener class serves both buttons: 0 for back, 1 for save.
		edtBtnTop.setOnClickListener(new PersonalInfoClickListener(this,0));
		btnSave.setOnClickListener(new PersonalInfoClickListener(this,1));
	}
	/**
	 * The null and isShowing checks make a call before showProgress, or a second call, do nothing.
	 */
	public final void dismissProgress() {
		if ((progress != null) && progress.isShowing()) {
			progress.dismiss();
		}
	}

	/**
	 * Fills currentUser from the "userDetail" → "userInfoArr" JSON object. A missing user id sends
	 * the user to LoginActivity and finishes this screen instead.
	 */
	public void loadProfile() {
		try {
			JSONObject jsonObject = null;

			if (AppUtils.userId.equalsIgnoreCase("")) {
				Intent i = new Intent(this, LoginActivity.class);
				startActivity(i);
				finish();
			} else {
				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("userId", AppUtils.userId));
				// Online, the user id is posted to the server under the "userDetail" tag. Offline,
				// the database copy is read and must have the same JSON shape.
				if (utils.isNetworkAvailable()) {
					jsonObject = new JSONObject(utils.webClient.postJson("https://www.app-backend.example/api/getUserDetail.php", "userDetail", nameValuePairs));
				} else {
					// The database is opened only on the offline branch, while the finally block
					// closes it on every path.
					dbHelper.open();
					jsonObject = new JSONObject(dbHelper.getUserDetail(AppUtils.userId));
				}
			}

			// Both branches parse the same structure. Only the online branch also runs
			// findLeadTypePosition on the default lead type.
			if (utils.isNetworkAvailable()) {
				JSONObject cardDetailObject = jsonObject.optJSONObject("userDetail");
				if (cardDetailObject != null) {

					// Every getString and getLong throws a JSONException when its key is absent.
					// The catch then discards the whole profile, so one missing field leaves
					// currentUser null.
					JSONObject jsonObjInfo = cardDetailObject.optJSONObject("userInfoArr");

					currentUser = new UserInfo();

					currentUser.setUserId(jsonObjInfo.getString("userId"));
					currentUser.setUserName(jsonObjInfo.getString("userName"));
					currentUser.setPassword(jsonObjInfo.getString("password"));
					currentUser.setAddress(jsonObjInfo.getString("address"));
					currentUser.setSecurityAnswer(jsonObjInfo.getString("securityAnswer"));
					currentUser.setCity(jsonObjInfo.getString("city"));
					currentUser.setCompanyName(jsonObjInfo.getString("companyName"));
					currentUser.setCountry(jsonObjInfo.getString("country"));
					currentUser.setEmail(jsonObjInfo.getString("email"));
					currentUser.setFirstName(jsonObjInfo.getString("firstName"));
					currentUser.setLastName(jsonObjInfo.getString("lastName"));
					currentUser.setMobilePhone(jsonObjInfo.getString("mobilePhone"));
					currentUser.setPhoneNumber(jsonObjInfo.getString("phoneNumber"));
					currentUser.setState(jsonObjInfo.getString("state"));
					currentUser.setCompanyWebSite(jsonObjInfo.getString("companyWebSite"));
					currentUser.setZipCode(jsonObjInfo.getString("zipCode"));
					currentUser.setUserType(jsonObjInfo.getString("userType"));
					currentUser.setSecurityQuesId(jsonObjInfo.getString("securityQuesId"));
					currentUser.setIndustryId(jsonObjInfo.getString("industryId"));
					currentUser.setHearFrom(jsonObjInfo.getString("hearFrom"));
					currentUser.setCreatedTimeStamp(jsonObjInfo.getLong("createdTimeStamp"));
					currentUser.setUpdatedTimeStamp(jsonObjInfo.getLong("updatedTimeStamp"));
					currentUser.setEventOrganizerType(jsonObjInfo.getString("event_organizer_type"));
					currentUser.setOtherPhone(jsonObjInfo.getString("other_phone"));
					currentUser.setPhoneExt(jsonObjInfo.getString("phone_ext"));
					currentUser.setJobTitle(jsonObjInfo.getString("jobtitle"));
					currentUser.setOptIn(jsonObjInfo.getString("optIn"));
					currentUser.setCurrencyId(jsonObjInfo.getString("currency_id"));
					// optInt returns 0 when the key is absent or not numeric, which matches the
					// placeholder's id 0.
					currentUser.setDefaultLeadType(jsonObjInfo.optInt("default_lead_type"));

					findLeadTypePosition(jsonObjInfo.optInt("default_lead_type"));
					// The organizer type is written to the shared AppConstants so other screens
					// can read it.
					AppConstants.eventOrganizerType = jsonObjInfo.getString("event_organizer_type");

				}
			} else {
				JSONObject cardDetailObject = jsonObject.optJSONObject("userDetail");
				if (cardDetailObject != null) {

					JSONObject jsonObjInfo = cardDetailObject.optJSONObject("userInfoArr");

					currentUser = new UserInfo();

					currentUser.setUserId(jsonObjInfo.getString("userId"));
					currentUser.setUserName(jsonObjInfo.getString("userName"));
					currentUser.setPassword(jsonObjInfo.getString("password"));
					currentUser.setAddress(jsonObjInfo.getString("address"));
					currentUser.setSecurityAnswer(jsonObjInfo.getString("securityAnswer"));
					currentUser.setCity(jsonObjInfo.getString("city"));
					currentUser.setCompanyName(jsonObjInfo.getString("companyName"));
					currentUser.setCountry(jsonObjInfo.getString("country"));
					currentUser.setEmail(jsonObjInfo.getString("email"));
					currentUser.setFirstName(jsonObjInfo.getString("firstName"));
					currentUser.setLastName(jsonObjInfo.getString("lastName"));
					currentUser.setMobilePhone(jsonObjInfo.getString("mobilePhone"));
					currentUser.setPhoneNumber(jsonObjInfo.getString("phoneNumber"));
					currentUser.setState(jsonObjInfo.getString("state"));
					currentUser.setCompanyWebSite(jsonObjInfo.getString("companyWebSite"));
					currentUser.setZipCode(jsonObjInfo.getString("zipCode"));
					currentUser.setUserType(jsonObjInfo.getString("userType"));
					currentUser.setSecurityQuesId(jsonObjInfo.getString("securityQuesId"));
					currentUser.setIndustryId(jsonObjInfo.getString("industryId"));
					currentUser.setHearFrom(jsonObjInfo.getString("hearFrom"));
					currentUser.setCreatedTimeStamp(jsonObjInfo.getLong("createdTimeStamp"));
					currentUser.setUpdatedTimeStamp(jsonObjInfo.getLong("updatedTimeStamp"));
					currentUser.setEventOrganizerType(jsonObjInfo.getString("event_organizer_type"));
					currentUser.setOtherPhone(jsonObjInfo.getString("other_phone"));
					currentUser.setPhoneExt(jsonObjInfo.getString("phone_ext"));
					currentUser.setJobTitle(jsonObjInfo.getString("jobtitle"));
					currentUser.setOptIn(jsonObjInfo.getString("optIn"));
					currentUser.setCurrencyId(jsonObjInfo.getString("currency_id"));
					currentUser.setDefaultLeadType(jsonObjInfo.optInt("default_lead_type"));
					jsonObjInfo.getString("event_organizer_type");
					AppConstants.eventOrganizerType = jsonObjInfo.getString("event_organizer_type");

				}
			}
		} catch (Exception e) {
			e.toString();
			// Any failure (network, JSON or database) leaves currentUser null, which saveProfile
			// checks before copying inputs.
			currentUser = null;
		} finally {
			if (dbHelper != null)
				dbHelper.close();

		}
	}
	/**
	 * Only first and last name are required here. validateInputs checks email and phone
	 * separately.
	 */
	public final boolean hasRequiredFields() {
		return !ValidationUtils.textEquals(edtFirstName, "")
				&& !ValidationUtils.textEquals(edtLastName, "");
	}
	/**
	 * Linear search for the first entry whose "" id equals id. With the list none(0), Speak
	 * Lead(1), Scan QR Code(2), id 2 gives 2. An id with no match, such as 9, or an empty list
	 * gives 0.
	 */
	public int findLeadTypePosition(int id)
	{
		int position=0;
		for (int i = 0; i < leadMenuList.size(); i++) {

			HashMap<String, String> menuItem = leadMenuList.get(i);

			int itemId = Integer.parseInt(menuItem.get(""));

			if (id == itemId) {
				position = i; // Match found
				break;
			}
		}

		return position;
	}


	/**
	 * The dialog cannot be cancelled, so back cannot close it while loading runs. show() comes
	 * before setContentView because the dialog builds its default layout on first show, which
	 * would replace a layout set earlier.
	 */
	public final void showProgress() {
		progress = new ProgressDialog(this);
		progress = new ProgressDialog(this);
		progress.setCancelable(false);
		progress.show();
		progress.setContentView(R.layout.loding_layout);
		WindowUtils.applyBackground(0, progress.getWindow());
	}

	/**
	 * Back closes the screen at once, without saving.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Returns "YES" when the save succeeded; "Not Valid" when a name is empty; a validateInputs
	 * key such as "email"; the server's error text; or null when the database update returns
	 * false. The inputs are copied into currentUser before any validation, so the in-memory user
	 * changes even when the save is refused.
	 */
	public final String saveProfile() throws JSONException {
		String saveProfileStatus = null;
		if (currentUser != null) {
			currentUser.setFirstName(EditTextReader.readText(edtFirstName));
			currentUser.setLastName(EditTextReader.readText(edtLastName));
			currentUser.setEmail(EditTextReader.readText(edtEmailID));
			currentUser.setJobTitle(EditTextReader.readText(edtJobTitle));
			currentUser.setOtherPhone(EditTextReader.readText(edtOtherPhone));
		}
		if (utils.isNetworkAvailable()) {
			if (hasRequiredFields()) {
				String isValied = validateInputs();
				if (isValied.equals("valid")) {

					// These shared values change before the server responds, so they hold the new
					// text even if the update is rejected. For example, "Ann" and "Lee" give
					// fullName "Ann Lee".
					AppConstants.fullName = edtFirstName.getText().toString() + " " + edtLastName.getText().toString();
					AppConstants.otherPhone = edtOtherPhone.getText().toString();
					AppConstants.lastName = edtLastName.getText().toString();
					AppConstants.jobTitle = edtJobTitle.getText().toString();

					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("user_id", AppUtils.userId));
					nameValuePairs.add(new BasicNameValuePair("first_name", EditTextReader.readText(edtFirstName)));
					nameValuePairs.add(new BasicNameValuePair("last_name", EditTextReader.readText(edtLastName)));
					nameValuePairs.add(new BasicNameValuePair("jobtitle", edtJobTitle.getText().toString()));
					nameValuePairs.add(new BasicNameValuePair("jobtitle", edtJobTitle.getText().toString()));
					nameValuePairs.add(new BasicNameValuePair("securityQuesId", ""));
					nameValuePairs.add(new BasicNameValuePair("securityAnswer", ""));
					nameValuePairs.add(new BasicNameValuePair("default_lead_type", String.valueOf(extractedLeadType)));
					// updatedTimeStamp is the current time in milliseconds. createdTimeStamp is
					// read from currentUser, so this path needs a loaded profile.
					nameValuePairs.add(new BasicNameValuePair("updatedTimeStamp", String.valueOf(System.currentTimeMillis())));
					nameValuePairs.add(new BasicNameValuePair("createdTimeStamp", String.valueOf(currentUser.createdTimeStamp)));
					nameValuePairs.add(new BasicNameValuePair("other_phone", EditTextReader.readText(edtOtherPhone)));

					nameValuePairs.toString();

					String s = utils.webClient.postJson("https://www.app-backend.example/api/updateUser.php", "updateUser",
							nameValuePairs);
					JSONObject jsonObject = new JSONObject(s);
					jsonObject.toString();

                    // The response is expected as {"updateUser": {"status": …, "error": …}}.
                    JSONObject userDetail = jsonObject.optJSONObject("updateUser");
                    String status = userDetail.optString("status");

                    // The status must equal "YES" exactly, with case sensitivity. Only then is the
                    // local database updated, and "YES" is returned only if that update also
                    // succeeds.
                    if (status.equals("YES")) {
                        dbHelper.open();
                        if (dbHelper.updateUser(currentUser)) {
                            saveProfileStatus = "YES";

                        }
						// The default lead type is stored once the server accepts, whatever the
						// database update returned.
						AppConstants.defaultLeadType=extractedLeadType;

                    } else {
                        saveProfileStatus = userDetail.optString("error");
                    }

                } else {

					saveProfileStatus = isValied;
				}
			} else {
				saveProfileStatus = "Not Valid";
			}
		} else {
			// Offline, the same checks apply, but only the local database is updated.
			if (hasRequiredFields()) {
				String isValied = validateInputs();
				if (isValied.equals("valid")) {

					dbHelper.open();
					if (dbHelper.updateUser(currentUser)) {
						AppConstants.defaultLeadType=extractedLeadType;
						saveProfileStatus = "YES";
					}
				} else {
					saveProfileStatus = isValied;
				}
			} else {
				saveProfileStatus = "Not Valid";
			}
		}
		return saveProfileStatus;
	}

	/**
	 * Checks first name, last name, email, then other phone, and stops at the first failure. Each
	 * failing text field gets focus and an alert, and a key naming the field is returned.
	 */
	public final String validateInputs() {
		if (edtFirstName != null) {
			if (ValidationUtils.textEquals(edtFirstName, "") || edtFirstName.getText().toString() == null) {
				edtFirstName.requestFocus();
				utils.showAlertDialog(getString(R.string.app_name), getString(R.string.FirstNameHint));

				return "firstname";
			} else if (!AppUtils.lacksSpaceBeforeQuote(edtFirstName.getText().toString())) {
				edtFirstName.requestFocus();
				utils.showAlertDialog(getString(R.string.app_name), getString(R.string.FirstNameAlphabetHint));
				return "firstname";
			}
		}
		if (edtLastName != null) {
			if (ValidationUtils.textEquals(edtLastName, "") || edtLastName.getText().toString() == null) {
				edtLastName.requestFocus();
				utils.showAlertDialog(getString(R.string.app_name), getString(R.string.LastNameHint));

				return "lastname";
			} else if (!AppUtils.lacksSpaceBeforeQuote(edtLastName.getText().toString())) {
				edtLastName.requestFocus();
				utils.showAlertDialog(getString(R.string.app_name), getString(R.string.LastNameAlphabetHint));
				return "lastname";
			}
		}

		if (edtEmailID != null) {

			if (ValidationUtils.textEquals(edtEmailID, "") || edtEmailID.getText().toString() == null) {
				edtEmailID.requestFocus();
				utils.showAlertDialog(getString(R.string.app_name), getString(R.string.EmailHint));

				return "email";
			} else if (!AppUtils.isValidEmail(edtEmailID.getText().toString())) {
				// An invalid email is cleared before the alert so the user retypes it.
				edtEmailID.setText("");
				edtEmailID.requestFocus();
				utils.showAlertDialog(getString(R.string.app_name), getString(R.string.EmailInvalidHint));
				return "email";
			}
		}

		// An other-phone value over 20 characters (21 digits, say) returns "Otherphone" with no
		// alert or focus change.
		if(edtOtherPhone.getText().toString().length()>20){
			return "Otherphone";
		}
		return "valid";
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Android shows the options menu only when this returns true, so the menu's presence
		// depends on what utils.setupMenu returns.
		return utils.setupMenu(menu);
	}
}
