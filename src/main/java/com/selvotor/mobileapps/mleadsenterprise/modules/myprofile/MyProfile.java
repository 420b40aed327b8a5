/*
 * Shows and edits the signed-in user's profile, working online against a web service or offline
 * against the local database. onCreate binds the views, builds the default-lead-type choices from
 * AppConstants.allowedLeadType, shows a progress dialog and starts a LoadProfileLoader thread.
 * loadProfile turns user-detail JSON, from the server or from the database, into userInfo.
 * populateFields, reached through showProfile, then fills the spinners and fields from userInfo
 * and dismisses the dialog. saveProfile copies the form back into userInfo, checks
 * hasRequiredFields and validateInput, then posts the update and writes the local user row.
 * userInfo, leadTypeItems, defaultLeadType and the AppConstants statics are the state these
 * methods share.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.myprofile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.Toast;

import com.selvotor.mobileapps.mleadsenterprise.LoginActivity;
import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import crash.CrashHandler;

import ee.AppConstants;
import ee.UserInfo;

import database.DatabaseHelper;

import androidx.core.content.ContextCompat;

import maps.MapFactory;

import de.WindowUtils;

import input.EditTextReader;

import validation.ValidationUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import helpers.LoadProfileLoader;
import ve.LeadListHelper;
import ve.LeadTypeMapFactory;
import helpers.ProfileButtonListener;

/**
 * The view fields, userInfo and appUtils are public, so the helper objects that onCreate builds
 * with this instance can reach them directly.
 */
public class MyProfile extends Activity {

    public static final int DEFAULT_INDEX = 0;
    /**
     * The spinner uses these labels in this order. populateFields picks the position whose label
     * matches the saved hearFrom value, ignoring case, and saveProfile stores the selected label's
     * text, so the label text itself is the persisted value.
     */
    public final String[] hearFromOptions = {"Search Engine", "Friend", "Magazine", "Newspaper", "Other"};
    public EditText cityField;
    public EditText firstNameField;
    public EditText lastNameField;
    public EditText emailField;
    public EditText mobileField;
    public EditText phoneField;
    public EditText otherPhoneField;
    public EditText phoneExtField;
    public EditText addressField;
    public EditText stateField;
    public EditText zipCodeField;
    public EditText countryField;
    public EditText emailIdField;
    public EditText jobTitleField;
    public EditText companyNameField;
    public EditText websiteField;
    public SpinnerAdapter hearFromAdapter;
    public RadioGroup userTypeGroup;
    public CheckBox optInCheckBox;
    public Spinner hearFromSpinner;
    public Spinner industrySpinner;
    public Spinner leadTypeSpinner;
    /**
     * Set in onCreate from getApplication(), so every method that reaches the network check or the
     * web client needs onCreate to have run first.
     */
    public AppUtils appUtils = null;
    public ProgressDialog progressDialog;
    /**
     * Holds a lead type code, the value under the empty-string key of a leadTypeItems entry, not a
     * spinner position. If the entries are none(0) and Quick Note(6), choosing position 1 sets 6.
     */
    public int defaultLeadType = 0;
    /**
     * Each map keeps its code under the empty-string key and its label under "name". When
     * allowedLeadType is non-empty, the first entry is "none" with code 0. When it is empty, the
     * list stays empty.
     */
    public ArrayList<HashMap<String, String>> leadTypeItems = new ArrayList<>();
    /**
     * Null until loadProfile parses a user, and set back to null by any exception during loading.
     */
    public UserInfo userInfo;
    /**
     * This flag and industrySelected make each spinner listener skip its first callback. Only
     * selections after that show a toast.
     */
    public boolean hearFromSelected = false;
    public boolean industrySelected = false;
    public DatabaseHelper databaseHelper;
    public Handler handler;
    /**
     * Indexed in parallel with the currency label array, so a currency spinner position maps
     * directly to the id sent and stored.
     */
    public String[] currencyIds;
    public Spinner currencySpinner;
    public RadioGroup eventOrganizerGroup;

    /**
     * Returns "YES" when the update is stored, the server's error text when the server refuses, a
     * field key from validateInput, "Not Valid" when a required field is empty, or null when the
     * local database update fails. A malformed server response surfaces as JSONException.
     */
    public final String saveProfile() throws JSONException {
        String managed_by_tf;
        // The form is copied into userInfo before any validation, so the in-memory profile holds
        // the edited values even when the save is then rejected.
        if (userInfo != null) {
            userInfo.setFirstName(EditTextReader.readText(firstNameField));
            userInfo.setLastName(EditTextReader.readText(lastNameField));
            userInfo.setEmail(EditTextReader.readText(emailField));
            userInfo.setMobilePhone(EditTextReader.readText(mobileField));
            userInfo.setPhoneNumber(EditTextReader.readText(phoneField));
            userInfo.setOtherPhone(EditTextReader.readText(otherPhoneField));
            userInfo.setPhoneExt(EditTextReader.readText(phoneExtField));
            userInfo.setAddress(EditTextReader.readText(addressField));
            userInfo.setCity(EditTextReader.readText(cityField));
            userInfo.setState(EditTextReader.readText(stateField));
            userInfo.setZipCode(EditTextReader.readText(zipCodeField));
            userInfo.setCountry(EditTextReader.readText(countryField));
            userInfo.setJobTitle(EditTextReader.readText(jobTitleField));
            userInfo.setCompanyName(EditTextReader.readText(companyNameField));
            userInfo.setCompanyWebSite(EditTextReader.readText(websiteField));
            // Opt-in is kept as the strings "1" and "0", the same form populateFields reads back.
            userInfo.setOptIn(optInCheckBox.isChecked() ? "1" : "0");
            userInfo.setDefaultLeadType(defaultLeadType);
            // Only the radio0 button means "Personal". Any other id, including -1 when nothing is
            // checked, gives "Business".
            userInfo.setUserType(userTypeGroup.getCheckedRadioButtonId() == R.id.radio0 ? "Personal" : "Business");
            // Only radiono gives "0". Every other state of the group, including no selection,
            // gives "1".
            userInfo.setEventOrganizerType(eventOrganizerGroup.getCheckedRadioButtonId() == R.id.radiono ? "0" : "1");
            // This requires a selected currency position within currencyIds. A spinner with no
            // selection reports -1, which would throw ArrayIndexOutOfBoundsException here.
            userInfo.setCurrencyId(currencyIds[currencySpinner.getSelectedItemPosition()]);
            // This requires populateFields to have given hearFromSpinner an adapter. Otherwise
            // getSelectedItem() returns null and toString() throws.
            userInfo.setHearFrom(hearFromSpinner.getSelectedItem().toString());
            // The industry id is the spinner position as text, so position 3 is stored as "3".
            // populateFields turns it back into a position.
            userInfo.setIndustryId("" + industrySpinner.getSelectedItemPosition());
        }
        // The network state picks the path. Online saves go to the server and then to the
        // database. Offline saves go only to the database after the same checks.
        if (appUtils.isNetworkAvailable()) {
            // Required fields are checked before validateInput, so an empty required field returns
            // "Not Valid" without any alert. validateInput's alerts only appear once all four are
            // filled.
            if (hasRequiredFields()) {
                String hasError = validateInput();
                // validateInput returns the literal "valid" on success. Anything else is the key
                // of the first failing field and is returned to the caller as is.
                if (hasError.equals("valid")) {
                    // The AppConstants copies are updated before the request is sent, so they keep
                    // the edited values even if the server then refuses. The full name is the
                    // first and last name joined by one space.
                    AppConstants.fullName = firstNameField.getText().toString() + " " + lastNameField.getText().toString();
                    AppConstants.companyName = companyNameField.getText().toString();
                    AppConstants.companyWebsite = websiteField.getText().toString();
                    AppConstants.phoneNumber = phoneField.getText().toString();
                    AppConstants.phoneExt = phoneExtField.getText().toString();
                    AppConstants.otherPhone = otherPhoneField.getText().toString();
                    AppConstants.lastName = lastNameField.getText().toString();
                    AppConstants.jobTitle = jobTitleField.getText().toString();
                    AppConstants.address = addressField.getText().toString();
                    AppConstants.city = cityField.getText().toString();
                    AppConstants.zipCode = zipCodeField.getText().toString();
                    AppConstants.state = stateField.getText().toString();
                    AppConstants.country = countryField.getText().toString();

                    // Create request parameters
                    ArrayList<NameValuePair> params = new ArrayList<>();

                    params.add(new BasicNameValuePair("user_id", AppUtils.userId));
                    params.add(new BasicNameValuePair("first_name", EditTextReader.readText(firstNameField)));
                    params.add(new BasicNameValuePair("last_name", EditTextReader.readText(lastNameField)));

                    String userType;
                    String managedByTf = "";
                    // User type is worked out again from the radio group with the same rule as
                    // above: radio0 gives "Personal", anything else gives "Business".
                    int selectedId = userTypeGroup.getCheckedRadioButtonId();
                    if (selectedId == R.id.radio0) {
                        userType = "Personal";
                    } else {
                        userType = "Business";
                    }
                    // Here radiono sends "0", radioyes sends "1", and an unchecked group sends the
                    // empty string. The value is also stored in AppConstants.eventOrganizerType.
                    selectedId = eventOrganizerGroup.getCheckedRadioButtonId();
                    if (selectedId == R.id.radiono) {
                        managedByTf = "0";
                    } else if (selectedId == R.id.radioyes) {
                        managedByTf = "1";
                    }
                    AppConstants.eventOrganizerType = managedByTf;

                    managed_by_tf = AppConstants.eventOrganizerType;

                    params.add(new BasicNameValuePair("userType", userType));
                    params.add(new BasicNameValuePair("jobtitle", jobTitleField.getText().toString()));
                    params.add(new BasicNameValuePair("companyName", EditTextReader.readText(companyNameField)));
                    params.add(new BasicNameValuePair("address", EditTextReader.readText(addressField)));
                    params.add(new BasicNameValuePair("city", EditTextReader.readText(cityField)));
                    params.add(new BasicNameValuePair("state", EditTextReader.readText(stateField)));
                    // The currency id goes both into the request and into AppConstants.currencyId,
                    // using the same position-to-id lookup as the userInfo copy.
                    int position = currencySpinner.getSelectedItemPosition();
                    String currencyName = currencyIds[position];
                    params.add(new BasicNameValuePair("currency_id", currencyName));
                    AppConstants.currencyId = currencyName;
                    if (optInCheckBox.isChecked()) {
                        params.add(new BasicNameValuePair("optIn", "1"));
                    } else {
                        params.add(new BasicNameValuePair("optIn", "0"));
                    }
                    params.add(new BasicNameValuePair("jobtitle", jobTitleField.getText().toString()));
                    params.add(new BasicNameValuePair("zipCode", EditTextReader.readText(zipCodeField)));
                    params.add(new BasicNameValuePair("country", EditTextReader.readText(countryField)));
                    params.add(new BasicNameValuePair("companyWebSite", EditTextReader.readText(websiteField)));
                    params.add(new BasicNameValuePair("phoneNumber", EditTextReader.readText(phoneField)));
                    params.add(new BasicNameValuePair("mobilePhone", EditTextReader.readText(mobileField)));
                    // The security question id and answer are sent as empty strings on every
                    // profile update.
                    params.add(new BasicNameValuePair("securityQuesId", ""));
                    params.add(new BasicNameValuePair("industryId", "" + industrySpinner.getSelectedItemPosition()));
                    params.add(new BasicNameValuePair("securityAnswer", ""));
                    // The lead type code is sent, not the spinner position. With entries none(0)
                    // and Scan Business Card(3), selecting the second entry sends "3".
                    params.add(new BasicNameValuePair("default_lead_type", String.valueOf(defaultLeadType)));
                    params.add(new BasicNameValuePair("hearFrom", hearFromSpinner.getSelectedItem().toString()));
                    // The update time is the device's current epoch milliseconds. The creation
                    // time is taken from the loaded profile, so this line requires a non-null
                    // userInfo.
                    params.add(new BasicNameValuePair("updatedTimeStamp", String.valueOf(System.currentTimeMillis())));
                    params.add(new BasicNameValuePair("createdTimeStamp", String.valueOf(userInfo.createdTimeStamp)));
                    params.add(new BasicNameValuePair("event_organizer_type", managed_by_tf));
                    params.add(new BasicNameValuePair("other_phone", EditTextReader.readText(otherPhoneField)));
                    params.add(new BasicNameValuePair("phone_ext", EditTextReader.readText(phoneExtField)));
                    params.toString();
                    params.toString();

                    String url = "https://www.myleadssite.com/MLeads9.7.22/updateUser.php";
                    // The web client posts the parameters under the "updateUser" key, and its
                    // string result must parse as a JSON object.
                    JSONObject json = new JSONObject(appUtils.webClient.postJson(url, "updateUser", params));
                    json.toString();
                    // A response without an "updateUser" object leaves this null, and the status
                    // check below then throws NullPointerException.
                    JSONObject updateUser = json.optJSONObject("updateUser");

                    // Stays null when the server accepts the update but the local database update
                    // fails. The caller then receives null rather than "YES".
                    String status = null;
                    // Only the exact, case-sensitive string "YES" counts as success.
                    if (updateUser.optString("status").equals("YES")) {
                        databaseHelper.open();
                        if (databaseHelper.updateUser(userInfo))
                            status = "YES";
                        // After server success, the global default lead type changes whether or
                        // not the local write succeeded.
                        AppConstants.defaultLeadType = defaultLeadType;
                    } else {
                        // optString returns the empty string when the server gives no "error"
                        // field, so a refusal can come back as "".
                        status = updateUser.optString("error");
                    }
                    return status;
                } else {
                    return hasError;
                }
            } else {
                return "Not Valid";
            }

        } else {
            // The offline path runs the same two checks and writes only to the local database, so
            // the server never receives this edit from here.
            if (hasRequiredFields()) {
                String hasError = validateInput();
                if (hasError.equals("valid")) {
                    userTypeGroup.getCheckedRadioButtonId();
                    if (eventOrganizerGroup.getCheckedRadioButtonId() != R.id.radiono) {
                        eventOrganizerGroup.getCheckedRadioButtonId();
                    }
                    String status = null;
                    databaseHelper.open();
                    // Offline, the global default lead type changes only when the local write
                    // succeeds.
                    if (databaseHelper.updateUser(userInfo)) {
                        status = "YES";
                        AppConstants.defaultLeadType = defaultLeadType;
                    }
                    return status;
                }
                return hasError;
            } else {
                return "Not Valid";
            }

        }
    }

    /**
     * Checks the fields in a fixed order and returns at the first failure. Name, email and phone
     * failures focus the field and show an alert. Website, mobile, other phone and extension
     * failures return their key without an alert.
     */
    public final String validateInput() {

        if (firstNameField != null) {
            // An empty first name shows the first-name hint. A name that fails
            // AppUtils.lacksSpaceBeforeQuote shows the alphabet hint instead. Both return
            // "firstname".
            if (ValidationUtils.textEquals(firstNameField, "") || firstNameField.getText().toString() == null) {
                firstNameField.requestFocus();
                appUtils.showAlertDialog(getString(R.string.app_name), getString(R.string.FirstNameHint));

                return "firstname";
            } else {
                if (!AppUtils.lacksSpaceBeforeQuote(firstNameField.getText().toString())) {
                    firstNameField.requestFocus();
                    appUtils.showAlertDialog(getString(R.string.app_name), getString(R.string.FirstNameAlphabetHint));

                    return "firstname";
                }
            }

        }
        if (lastNameField != null) {
            // Same two checks as the first name, with the last-name hints and the key "lastname".
            if (ValidationUtils.textEquals(lastNameField, "") || lastNameField.getText().toString() == null) {
                lastNameField.requestFocus();
                appUtils.showAlertDialog(getString(R.string.app_name), getString(R.string.LastNameHint));

                return "lastname";
            } else {
                if (!AppUtils.lacksSpaceBeforeQuote(lastNameField.getText().toString())) {
                    lastNameField.requestFocus();
                    appUtils.showAlertDialog(getString(R.string.app_name), getString(R.string.LastNameAlphabetHint));

                    return "lastname";
                }
            }
        }
        if (emailField != null) {
            if (ValidationUtils.textEquals(emailField, "") || emailField.getText().toString() == null) {
                emailField.requestFocus();
                appUtils.showAlertDialog(getString(R.string.app_name), getString(R.string.EmailHint));

                return "email";
            } else {
                // An email that fails AppUtils.isValidEmail is cleared before focus moves to it,
                // so the user retypes it from scratch.
                if (!AppUtils.isValidEmail(emailField.getText().toString())) {
                    emailField.setText("");
                    emailField.requestFocus();
                    appUtils.showAlertDialog(getString(R.string.app_name), getString(R.string.EmailInvalidHint));

                    return "email";
                }
            }
        }
        // The website is optional. It is checked only when not empty.
        if (!websiteField.getText().toString().equalsIgnoreCase("")) {
            String websiteurl = websiteField.getText().toString();
            String validChars = "^(https?://)?([\\w-]+\\.)+[\\w-]{2,}(/\\S*)?$";
            if (!websiteurl.matches(validChars)) {
                return "website";
            }
        }
        // The mobile number may be empty. It only fails when longer than 20 characters.
        if (mobileField.getText().toString().length() > 20) {
            return "mobile";
        }
        if (phoneField != null) {
            // The combined condition is true only when the phone text is longer than 20
            // characters, so an empty phone passes here. Emptiness is caught earlier by
            // hasRequiredFields.
            if ((phoneField.getText().toString().trim().equalsIgnoreCase("")
                    || phoneField.getText().toString().length() > 20)
                    && phoneField.getText().toString().length() > 20) {
                phoneField.requestFocus();
                appUtils.showAlertDialog(getString(R.string.app_name), getResources().getString(R.string.PhoneHint));

                return "phone";
            }

        }
        // The other phone may be empty. Only more than 20 characters gives "Otherphone".
        if (otherPhoneField.getText().toString().length() > 20)
            return "Otherphone";

        // The extension is the last check. It must be at most four characters and pass
        // AppUtils.isNumeric, so "12345" returns "phoneext" on length alone.
        if (phoneExtField.getText().toString().length() <= 4 && AppUtils.isNumeric(phoneExtField.getText().toString()))
            return "valid";
        else
            return "phoneext";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Thread.setDefaultUncaughtExceptionHandler is process-wide, so this handler covers
        // uncaught exceptions on every thread, including the loader thread started below.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(MyProfile.this));
        setContentView(R.layout.myprofile);
        Window window = getWindow();
        // let the window draw the status bar background and clear FLAG_TRANSLUCENT_STATUS
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // finally change the color
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_primary1));

        // The cast requires the application object to be an AppUtils, or onCreate fails with
        // ClassCastException. The application's context field is pointed at this activity.
        appUtils = (AppUtils) getApplication();
        appUtils.context = MyProfile.this;
        appUtils.getApplicationContext();
        databaseHelper = new DatabaseHelper(MyProfile.this);
        addressField = (EditText) findViewById(R.id.edtAddress);
        cityField = (EditText) findViewById(R.id.edtCity);
        emailIdField = (EditText) findViewById(R.id.edtEmailID);
        companyNameField = (EditText) findViewById(R.id.edtCompanyName);
        countryField = (EditText) findViewById(R.id.edtCountry);
        emailField = (EditText) findViewById(R.id.edtEmail);
        firstNameField = (EditText) findViewById(R.id.edtFirstName);
        lastNameField = (EditText) findViewById(R.id.edtLastName);
        mobileField = (EditText) findViewById(R.id.edtMobile);
        phoneField = (EditText) findViewById(R.id.edtPhone);
        stateField = (EditText) findViewById(R.id.edtState);
        jobTitleField = (EditText) findViewById(R.id.edtJobTitle);
        websiteField = (EditText) findViewById(R.id.edtwebsite);
        zipCodeField = (EditText) findViewById(R.id.edtZipCode);
        userTypeGroup = (RadioGroup) findViewById(R.id.rdbSelection);
        hearFromSpinner = (Spinner) findViewById(R.id.spnrHowDid);
        optInCheckBox = (CheckBox) findViewById(R.id.chkoptin);
        industrySpinner = (Spinner) findViewById(R.id.spnrIndustryType);
        leadTypeSpinner = (Spinner) findViewById(R.id.spnrDefaultLeadSelection);
        currencySpinner = (Spinner) findViewById(R.id.spnrCurrency);
        Button backButton = (Button) findViewById(R.id.BackButton21);
        Button saveProfile = (Button) findViewById(R.id.SaveButton);
        Button saveProfileTop = (Button) findViewById(R.id.saveBtnTop2);
        eventOrganizerGroup = (RadioGroup) findViewById(R.id.mpOrgSelection);

        otherPhoneField = (EditText) findViewById(R.id.Phone_other_EditText);
        phoneExtField = (EditText) findViewById(R.id.Phone_Extension_EditText);
        // The currency ids are loaded once here. The offline branch of populateFields loads them
        // again from the same array.
        currencyIds = getResources().getStringArray(R.array.currency_id);
        appUtils.applyRegularFont(addressField);
        appUtils.applyRegularFont(cityField);
        appUtils.applyRegularFont(emailIdField);
        appUtils.applyRegularFont(companyNameField);
        appUtils.applyRegularFont(countryField);
        appUtils.applyRegularFont(emailField);
        appUtils.applyRegularFont(firstNameField);
        appUtils.applyRegularFont(lastNameField);
        appUtils.applyRegularFont(mobileField);
        appUtils.applyRegularFont(phoneField);
        appUtils.applyRegularFont(stateField);
        appUtils.applyRegularFont(websiteField);
        appUtils.applyRegularFont(zipCodeField);
        appUtils.applyRegularFont(otherPhoneField);
        appUtils.applyRegularFont(phoneExtField);
        appUtils.applyRegularFont(jobTitleField);
        // The list is cleared first so that entries from an earlier run of onCreate are not kept.
        leadTypeItems.clear();
        // Build the default lead type choices from the enabled lead types
        if (!AppConstants.allowedLeadType.equalsIgnoreCase("")) {
            String[] types = AppConstants.allowedLeadType.split(",");

            leadTypeItems.add(MapFactory.create("", "0", "name", "none"));
            for (String type : types) {
                // Each entry must be a plain integer. "1, 3" gives " 3", which Integer.parseInt
                // rejects with NumberFormatException, ending onCreate.
                Integer value = Integer.parseInt(type);
                // Codes outside 0 to 8 match no case and are ignored.
                switch (value) {
                    // Code 0 expands into the chain of entries for codes 1 to 8, each labelled
                    // here. The badge entry is added to the list explicitly at the end.
                    case 0: {
                        HashMap<String, String> speakLead = MapFactory.create("", "1", "name", "Speak Lead");
                        HashMap<String, String> scanQrCode = LeadListHelper.addAndCreate(leadTypeItems, speakLead, "", "2");
                        scanQrCode.put("name", "Scan QR Code");
                        HashMap<String, String> scanCard = LeadListHelper.addAndCreate(leadTypeItems, scanQrCode, "", "3");
                        scanCard.put("name", "Scan Business Card");
                        HashMap<String, String> bumpLead = LeadListHelper.addAndCreate(leadTypeItems, scanCard, "", "4");
                        bumpLead.put("name", "Bump Lead");
                        HashMap<String, String> typeLead = LeadListHelper.addAndCreate(leadTypeItems, bumpLead, "", "5");
                        typeLead.put("name", "Type Lead");
                        HashMap<String, String> quickNote = LeadListHelper.addAndCreate(leadTypeItems, typeLead, "", "6");
                        quickNote.put("name", "Quick Note");
                        HashMap<String, String> quickRecord = LeadListHelper.addAndCreate(leadTypeItems, quickNote, "", "7");
                        quickRecord.put("name", "Quick Record");
                        HashMap<String, String> scanBadge = LeadListHelper.addAndCreate(leadTypeItems, quickRecord, "", "8");
                        scanBadge.put("name", "Scan the Badge");
                        leadTypeItems.add(scanBadge);
                        break;
                    }
                    case 1: {
                        HashMap<String, String> speakLead = LeadTypeMapFactory.create("", "1");
                        speakLead.put("name", "Speak Lead");
                        leadTypeItems.add(speakLead);
                        break;
                    }
                    case 2: {
                        HashMap<String, String> scanQrCode = LeadTypeMapFactory.create("", "2");
                        scanQrCode.put("name", "Scan QR Code");
                        leadTypeItems.add(scanQrCode);
                        break;
                    }
                    case 3:
                        leadTypeItems.add(MapFactory.create("", "3", "name", "Scan Business Card"));
                        break;
                    case 4:
                        leadTypeItems.add(MapFactory.create("", "4", "name", "Bump Lead"));
                        break;
                    case 5:
                        leadTypeItems.add(MapFactory.create("", "5", "name", "Type Lead"));
                        break;
                    case 6:
                        leadTypeItems.add(MapFactory.create("", "6", "name", "Quick Note"));
                        break;
                    case 7:
                        leadTypeItems.add(MapFactory.create("", "7", "name", "Quick Record"));
                        break;
                    case 8: {
                        HashMap<String, String> scanBadge = LeadTypeMapFactory.create("", "8");
                        scanBadge.put("name", "Scan the Badge");
                        leadTypeItems.add(scanBadge);
                        break;
                    }
                }
            }
        }
        // new Handler() binds to the looper of the thread running onCreate, the main thread.
        handler = new Handler();
        // The dialog is shown before the loader thread starts. populateFields dismisses it in its
        // finally block, whether filling succeeds or fails.
        showProgress();
        new Thread(new LoadProfileLoader(this, 0)).start();
        hearFromSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // The first callback only sets the flag. Every later selection shows the chosen
                // label as a toast.
                if (hearFromSelected)
                    Toast.makeText(MyProfile.this, parent.getItemAtPosition(pos).toString(), Toast.LENGTH_LONG).show();
                hearFromSelected = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });


        industrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                parent.getItemAtPosition(pos).toString();
                // Same first-callback skip as the hear-from spinner, applied to the industry
                // spinner.
                if (industrySelected)
                    Toast.makeText(MyProfile.this, parent.getItemAtPosition(pos).toString(), Toast.LENGTH_LONG).show();
                industrySelected = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        leadTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // The selected position is turned into a code through leadTypeItems. A map without
                // the empty-string key throws NullPointerException here instead of failing inside
                // parseInt.
                String value = leadTypeItems.get(pos).get("");
                Objects.requireNonNull(value);
                defaultLeadType = Integer.parseInt(value);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });


        // All three buttons share one listener type, told apart only by the integer passed with
        // this activity.
        backButton.setOnClickListener(new ProfileButtonListener(this, 0));
        saveProfileTop.setOnClickListener(new ProfileButtonListener(this, 1));
        saveProfile.setOnClickListener(new ProfileButtonListener(this, 2));
    }

    /**
     * Static entry point that lets code outside this class trigger the private populateFields on a
     * given instance.
     */
    public static void showProfile(MyProfile profile) {
        profile.populateFields();
    }

    /**
     * Fills the spinners and fields from userInfo. The online and offline branches do the same
     * work in a different order, and only the offline one reloads currencyIds. It touches views,
     * so it must run on the main thread. Any exception, such as a null userInfo, is swallowed, and
     * the progress dialog is still dismissed.
     */
    private void populateFields() {
        try {
            if (appUtils.isNetworkAvailable()) {
                String[] Industry = getResources().getStringArray(R.array.Industry);
                ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(this, R.layout.spinnerrow, R.id.weekofday, Industry);
                industrySpinner.setAdapter(dataAdapter1);
                // An industry id made only of digits becomes the position, so "4" selects position
                // 4. An empty or non-numeric id selects position 0.
                industrySpinner.setSelection(String.valueOf(userInfo.getIndustryId()).matches("\\d+") ? Integer.parseInt(userInfo.getIndustryId()) : 0);

                SimpleAdapter adapter = new SimpleAdapter(this, leadTypeItems,
                        R.layout.spinnerrow, new String[]{"name"},
                        new int[]{R.id.weekofday});
                leadTypeSpinner.setAdapter(adapter);
                // The stored lead type code is mapped to its position in leadTypeItems.
                // defaultLeadType is then set to the stored code itself, so a save without
                // touching the spinner sends the loaded value back.
                leadTypeSpinner.setSelection(findLeadTypePosition(userInfo.getDefaultLeadType()));
                defaultLeadType = userInfo.getDefaultLeadType();

                String[] currency = getResources().getStringArray(R.array.currency);
                ArrayAdapter<String> currencyAdapter = new ArrayAdapter<String>(this, R.layout.spinnerrow, R.id.weekofday, currency);
                currencySpinner.setAdapter(currencyAdapter);
                // The loop does not stop at a match, so the last matching id wins. With no match
                // the spinner keeps its initial position 0.
                for (int position = 0; position < currencyIds.length; position++) {
                    if (userInfo.getCurrencyId().equalsIgnoreCase(currencyIds[position]))
                        currencySpinner.setSelection(position);
                }
                for (String currencyName : currency) {
                }

                String[] SecurityQuestion = getResources().getStringArray(R.array.SecurityQuestion);
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinnerrow, R.id.weekofday, SecurityQuestion);
                for (String aSecurityQuestion : SecurityQuestion) {
                }

                hearFromAdapter = new ArrayAdapter<String>(this, R.layout.spinnerrow, R.id.weekofday, hearFromOptions);
                hearFromSpinner.setAdapter(hearFromAdapter);

                String selected_hearFrom = userInfo.getHearFrom();
                // The first label equal to the saved hearFrom value, ignoring case, is selected.
                // An unknown value leaves position 0.
                for (int i = 0; i < hearFromOptions.length; i++) {
                    if (selected_hearFrom.equalsIgnoreCase(hearFromOptions[i])) {
                        hearFromSpinner.setSelection(i);
                        break;
                    }
                }
                addressField.setText(userInfo.getAddress());
                cityField.setText(userInfo.getCity());
                // This field shows the globally stored login email, not the profile's email field,
                // which is filled two lines below.
                emailIdField.setText(AppConstants.userEmail);
                companyNameField.setText(userInfo.getCompanyName());
                countryField.setText(userInfo.getCountry());
                emailField.setText(userInfo.getEmail());
                firstNameField.setText(userInfo.getFirstName());
                lastNameField.setText(userInfo.getLastName());
                mobileField.setText(userInfo.getMobilePhone());
                jobTitleField.setText(userInfo.getJobTitle());
                phoneField.setText(userInfo.getPhoneNumber());
                stateField.setText(userInfo.getState());
                websiteField.setText(userInfo.getCompanyWebSite());
                zipCodeField.setText(userInfo.getZipCode());
                phoneExtField.setText(userInfo.getPhoneExt());
                otherPhoneField.setText(userInfo.getOtherPhone());
                // "Personal" in any case checks radio0. Every other user type checks radio1.
                if (userInfo.getUserType().equalsIgnoreCase("Personal"))
                    userTypeGroup.check(R.id.radio0);
                else
                    userTypeGroup.check(R.id.radio1);

                // Event organizer type "0" checks radiono. Any other value checks radioyes.
                if (userInfo.getEventOrganizerType().equalsIgnoreCase("0")) {
                    eventOrganizerGroup.check(R.id.radiono);
                } else {
                    eventOrganizerGroup.check(R.id.radioyes);
                }
                // The box is checked only when opt-in is "1".
                optInCheckBox.setChecked(userInfo.getOptIn().equalsIgnoreCase("1"));

            } else {
                // Offline branch: same adapters and field values as above, with the currency ids
                // reloaded from resources before matching.
                String[] SecurityQuestion = getResources().getStringArray(R.array.SecurityQuestion);
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinnerrow, R.id.weekofday, SecurityQuestion);
                for (String aSecurityQuestion : SecurityQuestion) {
                }
                hearFromAdapter = new ArrayAdapter<String>(this, R.layout.spinnerrow, R.id.weekofday, hearFromOptions);
                hearFromSpinner.setAdapter(hearFromAdapter);
                String selected_hearFrom = userInfo.getHearFrom();
                for (int i = 0; i < hearFromOptions.length; i++) {
                    if (selected_hearFrom.equalsIgnoreCase(hearFromOptions[i])) {
                        hearFromSpinner.setSelection(i);
                        break;
                    }
                }

                Resources res = getResources();
                currencyIds = res.getStringArray(R.array.currency_id);
                String[] currency = res.getStringArray(R.array.currency);
                ArrayAdapter<String> currencyAdapter = new ArrayAdapter<String>(this, R.layout.spinnerrow, R.id.weekofday, currency);
                currencySpinner.setAdapter(currencyAdapter);
                for (int position = 0; position < currencyIds.length; position++) {
                    if (userInfo.getCurrencyId().equalsIgnoreCase(currencyIds[position]))
                        currencySpinner.setSelection(position);
                }

                String[] Industry = getResources().getStringArray(R.array.Industry);
                ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(this, R.layout.spinnerrow, R.id.weekofday, Industry);
                industrySpinner.setAdapter(dataAdapter1);
                userInfo.getIndustryId();

                // Same digits-only rule as the online branch: a numeric id becomes the position,
                // anything else selects 0.
                industrySpinner.setSelection(String.valueOf(userInfo.getIndustryId()).matches("\\d+") ? Integer.parseInt(userInfo.getIndustryId()) : 0);
                userInfo.getIndustryId();
                for (String anIndustry : Industry) {
                }

                addressField.setText(userInfo.getAddress());
                cityField.setText(userInfo.getCity());
                emailIdField.setText(AppConstants.userEmail);
                companyNameField.setText(userInfo.getCompanyName());
                countryField.setText(userInfo.getCountry());
                emailField.setText(userInfo.getEmail());
                firstNameField.setText(userInfo.getFirstName());
                jobTitleField.setText(userInfo.getJobTitle());
                lastNameField.setText(userInfo.getLastName());
                mobileField.setText(userInfo.getMobilePhone());
                phoneField.setText(userInfo.getPhoneNumber());
                stateField.setText(userInfo.getState());
                websiteField.setText(userInfo.getCompanyWebSite());
                zipCodeField.setText(userInfo.getZipCode());
                phoneExtField.setText(userInfo.getPhoneExt());
                otherPhoneField.setText(userInfo.getOtherPhone());
                if (userInfo.getUserType().equalsIgnoreCase("Personal"))
                    userTypeGroup.check(R.id.radio0);
                else
                    userTypeGroup.check(R.id.radio1);
                if (userInfo.getEventOrganizerType().equalsIgnoreCase("0")) {
                    eventOrganizerGroup.check(R.id.radiono);
                } else {
                    eventOrganizerGroup.check(R.id.radioyes);
                }
                optInCheckBox.setChecked(userInfo.getOptIn().equalsIgnoreCase("1"));


            }
        } catch (Exception e) {
            // Failures while filling are swallowed. The finally block still closes the progress
            // dialog, so the screen shows whatever was filled before the failure.
            e.toString();
        } finally {
            dismissProgress();
        }
    }

    /**
     * Does nothing when no dialog was created or it is already hidden.
     */
    public final void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Builds userInfo from a JSON object shaped as {"userDetail":{"userInfoArr":{...}}}. The
     * source is the server when the network is up and the local database otherwise. An empty
     * AppUtils.userId opens LoginActivity and finishes this screen. In that case the null response
     * then throws below, and the catch leaves userInfo null.
     */
    public void loadProfile() {
        try {
            JSONObject response;
            if (AppUtils.userId.equalsIgnoreCase("")) {
                Intent intent = new Intent(MyProfile.this, LoginActivity.class);
                startActivity(intent);
                finish();
                response = null;
            } else {

                ArrayList<NameValuePair> params = new ArrayList<>();

                params.add(new BasicNameValuePair("userId", AppUtils.userId));

                String url_contact = "https://www.myleadssite.com/MLeads9.7.22/getUserDetail.php";
                // The network check picks the source. The database returns a JSON string in the
                // same shape the server sends, so the parsing below is shared in form.
                if (appUtils.isNetworkAvailable()) {
                    response = new JSONObject(appUtils.webClient.postJson(url_contact, "userDetail", params));
                } else {
                    databaseHelper.open();
                    response = new JSONObject(databaseHelper.getUserDetail(AppUtils.userId));
                }
            }
            // Both branches read the same keys in the same way. The network check only repeats the
            // choice made above.
            if (appUtils.isNetworkAvailable()) {
                JSONObject userDetailObject = response.optJSONObject("userDetail");
                // A response without "userDetail" leaves userInfo as it was before this call.
                if (userDetailObject != null) {
                    JSONObject userInfoArr = userDetailObject.optJSONObject("userInfoArr");


                    // A fresh UserInfo is built before the required keys are read. If any
                    // getString or getLong key is missing, JSONException jumps to the catch, which
                    // sets userInfo to null instead of keeping a partly filled object.
                    userInfo = new UserInfo();
                    userInfo.setUserId(userInfoArr.getString("userId"));
                    userInfo.setUserName(userInfoArr.getString("userName"));
                    userInfo.setPassword(userInfoArr.getString("password"));
                    userInfo.setAddress(userInfoArr.getString("address"));
                    userInfo.setSecurityAnswer(userInfoArr.getString("securityAnswer"));
                    userInfo.setCity(userInfoArr.getString("city"));
                    userInfo.setCompanyName(userInfoArr.getString("companyName"));
                    userInfo.setCountry(userInfoArr.getString("country"));
                    userInfo.setEmail(userInfoArr.getString("email"));
                    userInfo.setFirstName(userInfoArr.getString("firstName"));
                    userInfo.setLastName(userInfoArr.getString("lastName"));
                    userInfo.setMobilePhone(userInfoArr.getString("mobilePhone"));
                    userInfo.setPhoneNumber(userInfoArr.getString("phoneNumber"));
                    userInfo.setState(userInfoArr.getString("state"));
                    userInfo.setCompanyWebSite(userInfoArr.getString("companyWebSite"));
                    userInfo.setZipCode(userInfoArr.getString("zipCode"));
                    userInfo.setUserType(userInfoArr.getString("userType"));
                    userInfo.setSecurityQuesId(userInfoArr.getString("securityQuesId"));
                    userInfo.setIndustryId(userInfoArr.getString("industryId"));
                    userInfo.setHearFrom(userInfoArr.getString("hearFrom"));
                    userInfo.setCreatedTimeStamp(userInfoArr.getLong("createdTimeStamp"));
                    userInfo.setUpdatedTimeStamp(userInfoArr.getLong("updatedTimeStamp"));
                    userInfo.setEventOrganizerType(userInfoArr.getString("event_organizer_type"));

                    userInfo.setOtherPhone(userInfoArr.getString("other_phone"));
                    userInfo.setPhoneExt(userInfoArr.getString("phone_ext"));
                    userInfo.setJobTitle(userInfoArr.getString("jobtitle"));
                    userInfo.setOptIn(userInfoArr.getString("optIn"));
                    userInfo.setCurrencyId(userInfoArr.getString("currency_id"));
                    // default_lead_type is read with optInt, so a missing or non-numeric value
                    // becomes 0, which is the "none" entry's code.
                    userInfo.setDefaultLeadType(userInfoArr.optInt("default_lead_type"));
                    findLeadTypePosition(userInfoArr.optInt("default_lead_type"));
                    // The global event organizer type follows the loaded profile, the same value
                    // saveProfile later overwrites.
                    AppConstants.eventOrganizerType = userInfoArr.getString("event_organizer_type");
                }
            } else {

                JSONObject userDetailObject = response.optJSONObject("userDetail");
                if (userDetailObject != null) {
                    JSONObject userInfoArr = userDetailObject.optJSONObject("userInfoArr");


                    userInfo = new UserInfo();
                    userInfo.setUserId(userInfoArr.getString("userId"));
                    userInfo.setUserName(userInfoArr.getString("userName"));
                    userInfo.setPassword(userInfoArr.getString("password"));
                    userInfo.setAddress(userInfoArr.getString("address"));
                    userInfo.setSecurityAnswer(userInfoArr.getString("securityAnswer"));
                    userInfo.setCity(userInfoArr.getString("city"));
                    userInfo.setCompanyName(userInfoArr.getString("companyName"));
                    userInfo.setCountry(userInfoArr.getString("country"));
                    userInfo.setEmail(userInfoArr.getString("email"));
                    userInfo.setFirstName(userInfoArr.getString("firstName"));
                    userInfo.setLastName(userInfoArr.getString("lastName"));
                    userInfo.setMobilePhone(userInfoArr.getString("mobilePhone"));
                    userInfo.setPhoneNumber(userInfoArr.getString("phoneNumber"));
                    userInfo.setState(userInfoArr.getString("state"));
                    userInfo.setCompanyWebSite(userInfoArr.getString("companyWebSite"));
                    userInfo.setZipCode(userInfoArr.getString("zipCode"));
                    userInfo.setUserType(userInfoArr.getString("userType"));
                    userInfo.setSecurityQuesId(userInfoArr.getString("securityQuesId"));
                    userInfo.setIndustryId(userInfoArr.getString("industryId"));
                    userInfo.setHearFrom(userInfoArr.getString("hearFrom"));
                    userInfo.setCreatedTimeStamp(userInfoArr.getLong("createdTimeStamp"));
                    userInfo.setUpdatedTimeStamp(userInfoArr.getLong("updatedTimeStamp"));
                    userInfo.setEventOrganizerType(userInfoArr.getString("event_organizer_type"));
                    userInfo.setOtherPhone(userInfoArr.getString("other_phone"));
                    userInfo.setPhoneExt(userInfoArr.getString("phone_ext"));
                    userInfo.setJobTitle(userInfoArr.getString("jobtitle"));
                    userInfo.setOptIn(userInfoArr.getString("optIn"));
                    userInfo.setCurrencyId(userInfoArr.getString("currency_id"));
                    userInfo.setDefaultLeadType(userInfoArr.optInt("default_lead_type"));
                    userInfoArr.getString("event_organizer_type");
                    AppConstants.eventOrganizerType = userInfoArr.getString("event_organizer_type");
                }
            }
        } catch (Exception e) {
            e.toString();
            // Any failure, including a null response or a missing key, leaves userInfo null.
            // populateFields then fails into its own catch and only dismisses the dialog.
            userInfo = null;
        } finally {
            // The helper is closed after every load, whichever source supplied the JSON.
            if (databaseHelper != null) {
                databaseHelper.close();
            }

        }

    }

    /**
     * Requires first name, last name, email and the phone field (not the mobile field). Returns
     * true only when none of the four equals the empty string.
     */
    public final boolean hasRequiredFields() {
        boolean fname = ValidationUtils.textEquals(firstNameField, "");
        boolean lname = ValidationUtils.textEquals(lastNameField, "");
        boolean email = ValidationUtils.textEquals(emailField, "");
        boolean mob = ValidationUtils.textEquals(phoneField, "");
        if (!fname && !lname && !email && !mob) {
            return true;
        } else
            return false;
    }

    /**
     * Linear search for the entry whose empty-string-key value equals type. With codes [0, 1, 3],
     * type 3 gives position 2. A missing code or an empty list gives 0.
     */
    public int findLeadTypePosition(int type) {
        for (int position = 0; position < leadTypeItems.size(); position++) {
            int value = Integer.parseInt(leadTypeItems.get(position).get(""));
            if (type == value)
                return position;
        }
        return 0;
    }

    /**
     * Each call builds a new non-cancelable dialog, so progressDialog always refers to the latest
     * one. The custom layout is set after show().
     */
    public final void showProgress() {
        progressDialog = new ProgressDialog(MyProfile.this);
        progressDialog = new ProgressDialog(MyProfile.this);
        progressDialog.setCancelable(false);
        progressDialog.show();
        progressDialog.setContentView(R.layout.loding_layout);
        WindowUtils.applyBackground(0, progressDialog.getWindow());

    }

    @Override
    public void onBackPressed() {
        // Back simply finishes the activity without saving.
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Menu creation is delegated to the application object, which decides whether the menu is
        // shown.
        boolean value = appUtils.setupMenu(menu);
        return value;
    }

}
