/*
 * Shows and saves the business part of the signed-in user's profile: company name, website, phone
 * and extension, user type, currency, industry, how they heard of the app and the default lead
 * type. onCreate builds the lead-type list from the comma-separated AppConstants.allowedLeadType,
 * shows a non-cancelable loading dialog and starts a ProfileLoader on a new thread. loadUserDetail
 * reads the profile from the web service when a network is available and from the local database
 * otherwise, then fills userInfo. saveBusinessInfo copies the form into userInfo and validates it
 * with hasRequiredFields and validateInputs. Online it posts to the service and then updates the
 * local database; offline it updates only the local database.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.myprofile;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.Toast;

import com.selvotor.mobileapps.mleadsenterprise.LoginActivity;
import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import de.WindowUtils;

import ee.AppConstants;
import ee.UserInfo;

import database.DatabaseHelper;

import maps.MapFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import androidx.appcompat.app.AppCompatActivity;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import validation.ValidationUtils;

import ve.ButtonClickListener;
import ve.LeadListHelper;
import ve.LeadTypeMapFactory;
import ve.ProfileLoader;

/**
 * Activity that holds the form views and the loaded profile in public fields, so the helper
 * objects built with this activity (ProfileLoader, ButtonClickListener) can reach them.
 */
public class My_new_business_info extends AppCompatActivity {

    public static final int defaultValue = 0;
    public final String[] hearFromOptions = {"Search Engine", "Friend", "Magazine", "Newspaper", "Other"};
    public EditText companyNameField, phoneField, websiteField, phoneExtField;
    public RadioGroup radioGroup;
    public Spinner howDidSpinner, industrySpinner, currencySpinner, leadTypeSpinner;
    public SpinnerAdapter spinnerAdapter;
    public ProgressDialog progressDialog;
    public DatabaseHelper databaseHelper;
    public UserInfo userInfo;
    public AppUtils appUtils = null;
    /**
     * Currency ids in the same order as the currency spinner's items, because saveBusinessInfo
     * indexes this array with the spinner's selected position; the two must have matching order
     * and length.
     */
    public String[] currencyIds;
    /**
     * Lead-type id, not spinner position, of the current choice. The lead-type spinner listener
     * sets it; it stays 0 until that listener fires.
     */
    public int selectedLeadType = 0;
    /**
     * Each map holds a type id under the key "" and a label under "name". The lead-type listener
     * reads the entry at the selected spinner position, so the spinner's items must follow this
     * list's order.
     */
    public ArrayList<HashMap<String, String>> leadTypeMaps = new ArrayList<>();
    /**
     * Android calls onItemSelected once when a spinner gets its initial selection; these flags let
     * that first call pass without a toast.
     */
    public boolean hearFromSelected = false, industrySelected = false;
    /**
     * Created in onCreate on the main thread, so it posts to the main looper, where views may be
     * touched.
     */
    public Handler uiHandler;

    /**
     * Runs in this order: window styling, view binding, lead-type list, loading dialog, background
     * profile load, listeners.
     */
    @SuppressLint("MissingInflatedId")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_new_business_info);
        Window w = getWindow();
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set and FLAG_TRANSLUCENT_STATUS cleared for
        // setStatusBarColor to have any effect.
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        w.setStatusBarColor(androidx.core.content.ContextCompat.getColor(this, R.color.color_primary1));
        // The application object must be an AppUtils instance, or this cast throws
        // ClassCastException.
        appUtils = (AppUtils) getApplication();
        // Stores this activity as the app-wide context used by appUtils, for example for
        // showAlertDialog.
        appUtils.context = this;
        appUtils.getApplicationContext();
        
        // Not opened here; loadUserDetail and saveBusinessInfo call open() just before they use
        // it.
        databaseHelper = new DatabaseHelper(this);

        companyNameField = (EditText) findViewById(R.id.edtCompanyName);
        phoneField = (EditText) findViewById(R.id.edtPhone);
        websiteField = (EditText) findViewById(R.id.edtwebsite);
        radioGroup = (RadioGroup) findViewById(R.id.rdbSelection);
        howDidSpinner = (Spinner) findViewById(R.id.spnrHowDid);
        industrySpinner = (Spinner) findViewById(R.id.spnrIndustryType);
        leadTypeSpinner = (Spinner) findViewById(R.id.spnrDefaultLeadSelection);
        currencySpinner = (Spinner) findViewById(R.id.spnrCurrency);
        Button backButton = (Button) findViewById(R.id.BackButton2651);
        Button saveButton = (Button) findViewById(R.id.saveBtnTop23);
        phoneExtField = (EditText) findViewById(R.id.Phone_Extension_EditText);
        currencyIds = getResources().getStringArray(R.array.currency_id);
        appUtils.applyRegularFont(companyNameField);
        appUtils.applyRegularFont(phoneField);
        appUtils.applyRegularFont(websiteField);
        appUtils.applyRegularFont(phoneExtField);

        // Clearing first keeps a re-run of onCreate from appending a second copy of every entry.
        leadTypeMaps.clear();
        // An empty allowedLeadType leaves the list empty, so the lead-type spinner has nothing to
        // map.
        if (!AppConstants.allowedLeadType.equalsIgnoreCase("")) {
            String[] leadTypes = AppConstants.allowedLeadType.split(",");

            // The "none" entry with id 0 is always at index 0 of a non-empty list, which is where
            // findLeadTypePosition falls back.
            HashMap<String, String> map = MapFactory.create("", "0", "name", "none");
            leadTypeMaps.add(map);


            for (String leadType : leadTypes) {
                // parseInt throws NumberFormatException on any token that is not a bare integer.
                // With "1, 2" the token " 2" fails, so the setting must contain no spaces.
                // Duplicate ids are not filtered, so "1,1" adds Speak Lead twice.
                switch (Integer.parseInt(leadType)) {
                    // Id 0 stands for every type. The chain adds Speak Lead, Scan QR Code, Scan
                    // Business Card, NearbyShare, Type Lead, Quick Note and Quick Record, with ids
                    // 2, 3, 4, 1, 5, 6 and 7. The final Scan the Badge map (id 8) is added by the
                    // add after the switch, giving eight entries.
                    case 0:
                        // Each helper call adds the previous map to the list and starts the next one
                        map = MapFactory.create("", "2", "name", "Speak Lead");
                        map = LeadListHelper.addAndCreate(leadTypeMaps, map, "", "3");
                        map.put("name", "Scan QR Code");
                        map = LeadListHelper.addAndCreate(leadTypeMaps, map, "", "4");
                        map.put("name", "Scan Business Card");
                        map = LeadListHelper.addAndCreate(leadTypeMaps, map, "", "1");
                        map.put("name", "NearbyShare");
                        map = LeadListHelper.addAndCreate(leadTypeMaps, map, "", "5");
                        map.put("name", "Type Lead");
                        map = LeadListHelper.addAndCreate(leadTypeMaps, map, "", "6");
                        map.put("name", "Quick Note");
                        map = LeadListHelper.addAndCreate(leadTypeMaps, map, "", "7");
                        map.put("name", "Quick Record");
                        map = LeadListHelper.addAndCreate(leadTypeMaps, map, "", "8");
                        map.put("name", "Scan the Badge");
                        break;
                    case 1:
                        map = LeadTypeMapFactory.create("", "2");
                        map.put("name", "Speak Lead");
                        break;
                    case 2:
                        map = LeadTypeMapFactory.create("", "3");
                        map.put("name", "Scan QR Code");
                        break;
                    case 3:
                        map = MapFactory.create("", "4", "name", "Scan Business Card");
                        break;
                    case 4:
                        map = MapFactory.create("", "1", "name", "NearbyShare");
                        break;
                    case 5:
                        map = MapFactory.create("", "5", "name", "Type Lead");
                        break;
                    case 6:
                        map = MapFactory.create("", "6", "name", "Quick Note");
                        break;
                    case 7:
                        map = MapFactory.create("", "7", "name", "Quick Record");
                        break;
                    case 8:
                        map = LeadTypeMapFactory.create("", "8");
                        map.put("name", "Scan the Badge");
                        break;
                    default:
                        // continue skips the add after the switch, so an unknown id leaves no
                        // entry. Otherwise map would still hold the previous entry and add it a
                        // second time.
                        continue; // Skip unknown values
                }
                // Adds the map chosen by the case, or for case 0 the last map of the chain.
                leadTypeMaps.add(map);
            }
        }
        
        // Initialize handler and progress dialog
        uiHandler = new Handler();
        // The dialog is shown before the loader thread starts, so the form is covered while the
        // profile loads; dismissProgress closes it.
        showLoadingDialog();
        
        // Runs on a new thread, off the UI thread; anything it does to views has to go back
        // through uiHandler or the main thread.
        new Thread(new ProfileLoader(this, 0)).start();
        
        // Setup item selection listeners
        howDidSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Toasts the chosen label only for selections after the initial automatic one.
                if (hearFromSelected) {
                    Toast.makeText(My_new_business_info.this, parent.getItemAtPosition(position).toString(), Toast.LENGTH_LONG).show();
                }
                hearFromSelected = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        industrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedItem = parent.getItemAtPosition(position).toString();
                if (industrySelected) {
                    Toast.makeText(My_new_business_info.this, parent.getItemAtPosition(position).toString(), Toast.LENGTH_LONG).show();
                }
                industrySelected = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        leadTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Converts spinner position to type id via the "" key. With allowedLeadType "0",
                // position 2 is Scan QR Code, so selectedLeadType becomes 3. A map without that
                // key makes requireNonNull throw NullPointerException.
                String leadTypeId = leadTypeMaps.get(position).get("");
                Objects.requireNonNull(leadTypeId);
                selectedLeadType = Integer.parseInt(leadTypeId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });


        // Both buttons share one listener class, told apart by the code 0 or 1.
        backButton.setOnClickListener(new ButtonClickListener(this,0));
        saveButton.setOnClickListener(new ButtonClickListener(this,1));

    }

    /**
     * Checks for null and for a dialog not showing, so it can be called before showLoadingDialog
     * or more than once.
     */
    public final void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Picks a source, then parses userDetail.userInfoArr into a new UserInfo. Any exception leaves
     * userInfo null instead of propagating.
     */
    public void loadUserDetail() {
        try {
            JSONObject jsonObjectUserDetail;//response
            // With no user id it opens the login screen and finishes. jsonObjectUserDetail is then
            // null, so the parsing below throws, and the catch sets userInfo to null.
            if (AppUtils.userId.equalsIgnoreCase("")) {
                Intent i1 = new Intent(this, LoginActivity.class);
                startActivity(i1);
                finish();
                jsonObjectUserDetail = null;
            } else {
                ArrayList<NameValuePair> nameValuePairsuser = new ArrayList<NameValuePair>();
                nameValuePairsuser.add(new BasicNameValuePair("userId", AppUtils.userId));
                // Online, the user id is posted to the service under the "userDetail" tag;
                // offline, the same JSON layout is read from the local database.
                if (appUtils.isNetworkAvailable()) {
                    jsonObjectUserDetail = new JSONObject(appUtils.webClient.postJson("https://service.example/app/getUserDetail.php", "userDetail", nameValuePairsuser));
                }
                else {
                    // open() must come before getUserDetail; the finally block closes the helper.
                    databaseHelper.open();
                    jsonObjectUserDetail = new JSONObject(databaseHelper.getUserDetail(AppUtils.userId));
                }
            }
            // Both branches read the same userDetail.userInfoArr layout; only the online branch
            // also calls findLeadTypePosition.
            if (appUtils.isNetworkAvailable()) {

                JSONObject jsonObjectUserDetailarray = jsonObjectUserDetail.optJSONObject("userDetail");

                // If userDetail is missing, userInfo keeps whatever value it already had.
                if (jsonObjectUserDetailarray != null) {
                    JSONObject jsonfObjectuserInfoArr = jsonObjectUserDetailarray.optJSONObject("userInfoArr");

                    userInfo = new UserInfo();
                    // getString and getLong throw JSONException for a missing key, so every key
                    // read here is required. Only default_lead_type uses optInt, which gives 0
                    // when the key is absent.
                    userInfo.setUserId(jsonfObjectuserInfoArr.getString("userId"));
                    userInfo.setUserName(jsonfObjectuserInfoArr.getString("userName"));
                    userInfo.setPassword(jsonfObjectuserInfoArr.getString("password"));
                    userInfo.setAddress(jsonfObjectuserInfoArr.getString("address"));
                    userInfo.setSecurityAnswer(jsonfObjectuserInfoArr.getString("securityAnswer"));
                    userInfo.setCity(jsonfObjectuserInfoArr.getString("city"));
                    userInfo.setCompanyName(jsonfObjectuserInfoArr.getString("companyName"));
                    userInfo.setCountry(jsonfObjectuserInfoArr.getString("country"));
                    userInfo.setEmail(jsonfObjectuserInfoArr.getString("email"));
                    userInfo.setFirstName(jsonfObjectuserInfoArr.getString("firstName"));
                    userInfo.setLastName(jsonfObjectuserInfoArr.getString("lastName"));
                    userInfo.setMobilePhone(jsonfObjectuserInfoArr.getString("mobilePhone"));
                    userInfo.setPhoneNumber(jsonfObjectuserInfoArr.getString("phoneNumber"));
                    userInfo.setState(jsonfObjectuserInfoArr.getString("state"));
                    userInfo.setCompanyWebSite(jsonfObjectuserInfoArr.getString("companyWebSite"));
                    userInfo.setZipCode(jsonfObjectuserInfoArr.getString("zipCode"));
                    userInfo.setUserType(jsonfObjectuserInfoArr.getString("userType"));
                    userInfo.setSecurityQuesId(jsonfObjectuserInfoArr.getString("securityQuesId"));
                    userInfo.setIndustryId(jsonfObjectuserInfoArr.getString("industryId"));
                    userInfo.setHearFrom(jsonfObjectuserInfoArr.getString("hearFrom"));
                    userInfo.setCreatedTimeStamp(jsonfObjectuserInfoArr.getLong("createdTimeStamp"));
                    userInfo.setUpdatedTimeStamp(jsonfObjectuserInfoArr.getLong("updatedTimeStamp"));
                    userInfo.setEventOrganizerType(jsonfObjectuserInfoArr.getString("event_organizer_type"));
                    userInfo.setOtherPhone(jsonfObjectuserInfoArr.getString("other_phone"));
                    userInfo.setPhoneExt(jsonfObjectuserInfoArr.getString("phone_ext"));
                    userInfo.setJobTitle(jsonfObjectuserInfoArr.getString("jobtitle"));
                    userInfo.setOptIn(jsonfObjectuserInfoArr.getString("optIn"));
                    userInfo.setCurrencyId(jsonfObjectuserInfoArr.getString("currency_id"));
                    userInfo.setDefaultLeadType(jsonfObjectuserInfoArr.optInt("default_lead_type"));
                    findLeadTypePosition(jsonfObjectuserInfoArr.optInt("default_lead_type"));
                    // Also written to the global AppConstants so code beyond this screen can read
                    // the organizer type.
                    AppConstants.eventOrganizerType = jsonfObjectuserInfoArr.getString("event_organizer_type");
                }
            } else {
                JSONObject jsonObjectUserDetailarray = jsonObjectUserDetail.optJSONObject("userDetail");

                if (jsonObjectUserDetailarray != null) {
                    JSONObject jsonfObjectuserInfoArr = jsonObjectUserDetailarray.optJSONObject("userInfoArr");

                    userInfo = new UserInfo();

                    userInfo.setUserId(jsonfObjectuserInfoArr.getString("userId"));
                    userInfo.setUserName(jsonfObjectuserInfoArr.getString("userName"));
                    userInfo.setPassword(jsonfObjectuserInfoArr.getString("password"));
                    userInfo.setAddress(jsonfObjectuserInfoArr.getString("address"));
                    userInfo.setSecurityAnswer(jsonfObjectuserInfoArr.getString("securityAnswer"));
                    userInfo.setCity(jsonfObjectuserInfoArr.getString("city"));
                    userInfo.setCompanyName(jsonfObjectuserInfoArr.getString("companyName"));
                    userInfo.setCountry(jsonfObjectuserInfoArr.getString("country"));
                    userInfo.setEmail(jsonfObjectuserInfoArr.getString("email"));
                    userInfo.setFirstName(jsonfObjectuserInfoArr.getString("firstName"));
                    userInfo.setLastName(jsonfObjectuserInfoArr.getString("lastName"));
                    userInfo.setMobilePhone(jsonfObjectuserInfoArr.getString("mobilePhone"));
                    userInfo.setPhoneNumber(jsonfObjectuserInfoArr.getString("phoneNumber"));
                    userInfo.setState(jsonfObjectuserInfoArr.getString("state"));
                    userInfo.setCompanyWebSite(jsonfObjectuserInfoArr.getString("companyWebSite"));
                    userInfo.setZipCode(jsonfObjectuserInfoArr.getString("zipCode"));
                    userInfo.setUserType(jsonfObjectuserInfoArr.getString("userType"));
                    userInfo.setSecurityQuesId(jsonfObjectuserInfoArr.getString("securityQuesId"));
                    userInfo.setIndustryId(jsonfObjectuserInfoArr.getString("industryId"));
                    userInfo.setHearFrom(jsonfObjectuserInfoArr.getString("hearFrom"));
                    userInfo.setCreatedTimeStamp(jsonfObjectuserInfoArr.getLong("createdTimeStamp"));
                    userInfo.setUpdatedTimeStamp(jsonfObjectuserInfoArr.getLong("updatedTimeStamp"));
                    userInfo.setEventOrganizerType(jsonfObjectuserInfoArr.getString("event_organizer_type"));
                    userInfo.setOtherPhone(jsonfObjectuserInfoArr.getString("other_phone"));
                    userInfo.setPhoneExt(jsonfObjectuserInfoArr.getString("phone_ext"));
                    userInfo.setJobTitle(jsonfObjectuserInfoArr.getString("jobtitle"));
                    userInfo.setOptIn(jsonfObjectuserInfoArr.getString("optIn"));
                    userInfo.setCurrencyId(jsonfObjectuserInfoArr.getString("currency_id"));
                    userInfo.setDefaultLeadType(jsonfObjectuserInfoArr.optInt("default_lead_type"));
                    String event_type = jsonfObjectuserInfoArr.getString("event_organizer_type");
                    AppConstants.eventOrganizerType = jsonfObjectuserInfoArr.getString("event_organizer_type");
                }
            }

        } catch (Exception ignored) {
            // Any failure, whether network, JSON, missing key or database, ends here. A null
            // userInfo makes saveBusinessInfo skip copying the form into it.
            userInfo = null;
        }
        finally {
            // Runs on every path, including the online one, where open() was not called in this
            // method.
            if (databaseHelper != null) {
                databaseHelper.close();
            }
        }
    }

    /**
     * True only when both company name and phone differ from the empty string as
     * ValidationUtils.textEquals compares them; a save proceeds only when this is true.
     */
    public final boolean hasRequiredFields() {

        return !ValidationUtils.textEquals(companyNameField, "") && !ValidationUtils.textEquals(phoneField, "");
    }

    /**
     * Returns the first failing check's code ("companyName", "website", "phone" or "phoneext") or
     * "valid". Only the company-name and phone failures focus the field and show an alert.
     */
    public final String validateInputs() {
        if (companyNameField != null) {
            if (ValidationUtils.textEquals(companyNameField, "") || companyNameField.getText().toString() == null) {
                companyNameField.requestFocus();

                appUtils.showAlertDialog(getString(R.string.app_name), getString(R.string.Company_name));

                return "companyName";
            }
        }
        // An empty website is allowed; only a non-empty one is checked against the pattern.
        if (!websiteField.getText().toString().equalsIgnoreCase("")) {
            if (!websiteField.getText().toString().matches("^(https?://)?([\\w-]+\\.)+[\\w-]{2,}(/\\S*)?$")) {
                return "website";
            }
        }

        if (phoneField != null) {
            // Only a length over 20 fails here, counted on the untrimmed text, so 21 characters
            // returns "phone". An empty phone does not fail here; saveBusinessInfo checks
            // hasRequiredFields first.
            if (phoneField.getText().toString().trim().equalsIgnoreCase("") || phoneField.getText().toString().length() > 20) {
                if (phoneField.getText().toString().length() > 20) {
                    phoneField.requestFocus();
                    appUtils.showAlertDialog(getString(R.string.app_name), getResources().getString(R.string.PhoneHint));

                    return "phone";
                }
            }
        }

        // An extension longer than four characters, or one AppUtils.isNumeric rejects, returns
        // "phoneext". Whether an empty extension passes depends on isNumeric.
        if (phoneExtField.getText().toString().length() > 4 || !AppUtils.isNumeric(phoneExtField.getText().toString())) {
            return "phoneext";
        }


        return "valid";
    }

    /**
     * Returns "YES" on success, the server's error text, a validateInputs code, "Not Valid" when a
     * required field is empty, or null when the local update fails. It throws JSONException if the
     * service reply is not JSON.
     */
    public final String saveBusinessInfo() throws JSONException {
        String result = null;
        // The form is copied into userInfo before any validation, so even a rejected save leaves
        // the in-memory profile changed.
        if (userInfo != null) {
            userInfo.setCompanyName(input.EditTextReader.readText(companyNameField));
            userInfo.setCompanyWebSite(input.EditTextReader.readText(websiteField));
            userInfo.setPhoneNumber(input.EditTextReader.readText(phoneField));
            userInfo.setPhoneExt(input.EditTextReader.readText(phoneExtField));
            userInfo.setDefaultLeadType(selectedLeadType);
            // Only radio0 means Personal; any other id, including -1 when nothing is checked,
            // gives Business.
            userInfo.setUserType(radioGroup.getCheckedRadioButtonId() == R.id.radio0 ? "Personal" : "Business");
            // The spinner position must be a valid index into currencyIds, or this throws
            // ArrayIndexOutOfBoundsException.
            userInfo.setCurrencyId(currencyIds[currencySpinner.getSelectedItemPosition()]);
            userInfo.setHearFrom(howDidSpinner.getSelectedItem().toString());
            // Stores the spinner position, not a looked-up id: the third industry item gives "2".
            userInfo.setIndustryId("" + industrySpinner.getSelectedItemPosition());
        }

        if (appUtils.isNetworkAvailable()) {
            if (hasRequiredFields()) {
                String valid = validateInputs();
                if (valid.equals("valid")) {
                    // These globals are updated before the request is sent, so they hold the new
                    // values even when the server rejects the change.
                    AppConstants.companyName = companyNameField.getText().toString();

                    AppConstants.companyWebsite = websiteField.getText().toString();
                    AppConstants.phoneNumber = phoneField.getText().toString();
                    AppConstants.phoneExt = phoneExtField.getText().toString();
                    int radioId = radioGroup.getCheckedRadioButtonId();

                    ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();

                    nameValuePairs.add(new BasicNameValuePair("user_id", AppUtils.userId));
                    nameValuePairs.add(new BasicNameValuePair("userType", radioId == R.id.radio0 ? "Personal" : "Business"));
                    nameValuePairs.add(new BasicNameValuePair("companyName", input.EditTextReader.readText(companyNameField)));
                    nameValuePairs.add(new BasicNameValuePair("currency_id", currencyIds[currencySpinner.getSelectedItemPosition()]));
                    AppConstants.currencyId = currencyIds[currencySpinner.getSelectedItemPosition()];
                    // optIn and event_organizer_type are always sent as "0", whatever userInfo
                    // holds.
                    nameValuePairs.add(new BasicNameValuePair("optIn", "0"));
                    nameValuePairs.add(new BasicNameValuePair("companyWebSite", input.EditTextReader.readText(websiteField)));
                    nameValuePairs.add(new BasicNameValuePair("phoneNumber", input.EditTextReader.readText(phoneField)));
                    nameValuePairs.add(new BasicNameValuePair("industryId", "" + industrySpinner.getSelectedItemPosition()));
                    nameValuePairs.add(new BasicNameValuePair("default_lead_type", String.valueOf(selectedLeadType)));
                    nameValuePairs.add(new BasicNameValuePair("hearFrom", howDidSpinner.getSelectedItem().toString()));
                    // updatedTimeStamp is the current time in milliseconds; createdTimeStamp is
                    // carried over from the loaded profile.
                    nameValuePairs.add(new BasicNameValuePair("updatedTimeStamp", String.valueOf(System.currentTimeMillis())));
                    nameValuePairs.add(new BasicNameValuePair("createdTimeStamp", String.valueOf(userInfo.createdTimeStamp)));
                    nameValuePairs.add(new BasicNameValuePair("event_organizer_type", "0"));
                    nameValuePairs.add(new BasicNameValuePair("phone_ext", input.EditTextReader.readText(phoneExtField)));
                    nameValuePairs.toString();
                    String updateUser = appUtils.webClient.postJson("https://service.example/app/updateUser.php", "updateUser", nameValuePairs);
                    JSONObject jsonObject = new JSONObject(updateUser);

                    jsonObject.toString();

                    // The reply's status sits under the "updateUser" key; optString gives "" when
                    // status is missing, which takes the error branch.
                    JSONObject jsonPersoanlArray = jsonObject.optJSONObject("updateUser");
                    String status = jsonPersoanlArray.optString("status");
                    // The comparison is exact and case-sensitive: only "YES" counts as success.
                    if (status.equals("YES")) {
                        // The local row is updated only after the server accepts the change. If
                        // that update fails, result stays null, yet defaultLeadType is still set
                        // below.
                        databaseHelper.open();

                        boolean isSucess = databaseHelper.updateUser(userInfo);
                        if (isSucess) {
                            result = "YES";
                        }
                        AppConstants.defaultLeadType = selectedLeadType;
                    } else {
                        // The server's error text is returned as-is, or "" when it has no "error"
                        // key.
                        result = jsonPersoanlArray.optString("error");
                    }
                }else {
                    return valid;
                }
            }
            else {
                return "Not Valid";
            }

        } else {

            // The offline branch runs the same validation, then updates only the local database.
            // The AppConstants profile fields are not touched here; only defaultLeadType is set on
            // success.
            if (hasRequiredFields()) {
                String valid = validateInputs();
                if (valid.equals("valid")) {
                    int radioId = radioGroup.getCheckedRadioButtonId();
                    databaseHelper.open();
                    boolean isSucess = databaseHelper.updateUser(userInfo);

                    if (isSucess) {
                        result = "YES";
                        AppConstants.defaultLeadType = selectedLeadType;
                    }
                }
                else {
                    return valid;
                }
            }else {
                return "Not Valid";
            }
        }
        return result;
    }


    /**
     * Linear search that maps a stored type id to its list index, with 0 when nothing matches. For
     * allowedLeadType "2" the list is none(0), Scan QR Code(3); id 3 gives 1, and id 5 gives 0,
     * the "none" entry.
     */
    public int findLeadTypePosition(int defaultLeadType) {
        for (int i = 0; i < leadTypeMaps.size(); i++) {
            // A map without the "" key makes parseInt throw NumberFormatException.
            if (defaultLeadType == Integer.parseInt(leadTypeMaps.get(i).get(""))) {
                return i;
            }
        }
        return 0;
    }

      /**
       * Not cancelable, so Back and outside touches cannot close it; only dismissProgress does.
       */
      public final void showLoadingDialog() {
          progressDialog = new ProgressDialog(this);
          progressDialog = new ProgressDialog(this);
          progressDialog.setCancelable(false);
          progressDialog.show();
          // ProgressDialog builds its own layout when first shown, so the custom layout has to be
          // set after show() or it would be replaced.
          progressDialog.setContentView(R.layout.loding_layout);
          WindowUtils.applyBackground(0, progressDialog.getWindow());
      }


    /**
     * Finishes the activity directly, without a confirmation step.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns whatever appUtils.setupMenu returns; true makes the menu show.
        return appUtils.setupMenu(menu);
    }
}
