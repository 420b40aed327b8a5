/*
 * Runs an add-event form that checks the user's input, saves the event to a web service and to a
 * local database, and opens date pickers and a notes screen. The flow starts in addEvent, which
 * runs validateInputs and then, with the saving guard and a modal loading dialog, starts a
 * SaveEventTask on a new thread. saveEvent turns the field values into name-value pairs, posts
 * them when the network is up, and then writes a local EventRecord whose sync flag records whether
 * the server accepted it. Start and end dates are held as text in the "MMM dd, yyyy" pattern. That
 * text is prefilled in bindViews, written by the pickers in onCreateDialog and parsed again in
 * validateInputs, so all three must agree on the pattern. Notes come back from NoteActivity
 * through onActivityResult using request code 1.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.event;

import crash.CrashHandler;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.selvotor.mobileapps.mleadsenterprise.NoteActivity;
import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import ee.AppConstants;
import ee.EventRecord;

import database.DatabaseHelper;


import de.WindowUtils;

import me.SaveEventTask;

import m4.BackClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Its public fields hold the form's views and the state that addEvent, saveEvent, the date pickers
 * and the dialogs share across calls.
 */
public class AddEventActivity extends Activity {
    public static final int DEFAULT_STATE = 0;
    public boolean pendingFlag;
    /**
     * Calendar the open date picker was seeded from; when a picked date is rejected, the picker is
     * reset to this value.
     */
    public Calendar dialogCalendar;
    public RadioGroup  privacyGroup;
    /**
     * Set by saveEvent to "Y" or "N" from the privacy radio group; the same value is posted and
     * stored locally.
     */
    public String isPrivate;

    public TextInputEditText eventNameEdit;
    public TextInputEditText locationEdit;
    public TextInputEditText cityEdit;
    public TextInputEditText stateEdit;
    public TextInputEditText countryEdit;
    public TextInputEditText startDateEdit;
    public TextInputEditText endDateEdit;
    public TextInputEditText purposeEdit;
    public TextInputEditText contactPersonEdit;
    public TextInputEditText phoneEdit;

    public TextInputEditText phoneExtEdit;

    public TextInputEditText otherPhoneEdit = null;

    public Button notesButton;
    /**
     * Note text returned by NoteActivity, and handed back to it on the next open when non-empty;
     * empty until a note is returned.
     */
    public String notes;
    /**
     * Filled by saveEvent with the server's "error" text when the server rejects the event;
     * otherwise it keeps its previous value.
     */
    public String errorMessage;
    /**
     * Guard against starting a second save: addEvent sets it before starting the save thread and,
     * while it is true, only shows a wait toast.
     */
    public boolean saving;
    public Handler handler;
    public AppUtils appUtils;
    public TextView titleText;
    public TextView notesTextView;
    public TextView eventRadioText;
    /**
     * Loading dialog created by showLoadingDialog; it is dismissed through dismissLoadingDialog,
     * which onDestroy calls.
     */
    public ProgressDialog pd;
    public Button saveButton;

    /**
     * Opened and closed inside each saveEvent call rather than kept open for the activity's
     * lifetime.
     */
    public DatabaseHelper event_database;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default handler covers every thread that has no handler of its own, so it also
        // covers the save thread started in addEvent.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        setContentView(R.layout.add_event);

        // Every field is reset here because the activity instance can be recreated; the views are
        // bound later by bindViews.
        notes = "";
        pendingFlag = false;
        isPrivate = "";
        dialogCalendar = null;
        saving = false;
        handler = null;
        appUtils = null;
        event_database = null;
        eventNameEdit = null;
        locationEdit = null;
        cityEdit = null;
        stateEdit = null;
        countryEdit = null;
        startDateEdit = null;
        endDateEdit = null;
        purposeEdit = null;
        contactPersonEdit = null;
        phoneEdit = null;
        phoneExtEdit = null;
        otherPhoneEdit = null;
        notesButton = null;
        errorMessage = "";
        pd = null;

        // permitAll turns off StrictMode checks on the main thread, including the
        // network-on-main-thread check, for code run from this activity.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        {
            Window window = this.getWindow();

            // Setting the status bar colour only takes effect when the window draws system bar
            // backgrounds and the status bar is not translucent, hence the two flag changes first.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this,R.color.color_primary1));

        }

        try {

            // The cast requires the application class to be AppUtils. If it fails, the catch below
            // skips the database, the handler and bindViews, and the form is left unbound.
            appUtils = (AppUtils) getApplication();
            // Points the shared application object at this activity; onResume repeats this so it
            // tracks whichever instance is in front.
            appUtils.context = this;
            appUtils.getApplicationContext();

            event_database = new DatabaseHelper(AddEventActivity.this);

            // Created on the main thread, so anything posted to it runs on the main looper.
            handler = new Handler();

            // Must come after setContentView, because it looks up views in the layout, and after
            // appUtils is set, because it applies fonts through appUtils.
            bindViews();

        } catch (Exception e) {
            e.toString();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // When offline, the shared offlineNoticeShown flag is raised only once per process,
            // because it is never reset here.
            if (!appUtils.isNetworkAvailable()) {
                if (!AppConstants.offlineNoticeShown) {
                    AppConstants.offlineNoticeShown = true;
                }
            }

            // Reassigned on every resume so the shared context is this activity again after
            // another screen has replaced it.
            appUtils.context  = this;
            appUtils.getApplicationContext();
        } catch (Exception e) {
            e.toString();
        }
    }

    public final void dismissLoadingDialog() {
        // Checking isShowing lets onDestroy call this even when no save was started and pd is
        // still null.
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }

    /*
     * Save Event
     *
     * @param view
     * the clicked view
     */

    public void addEvent(View view) {

        try {

            // Nothing is saved unless every check passes; validateInputs shows its own alert on
            // the first failure.
            if (validateInputs()) {

                if (!saving) {
                    saving = true;
                    // The dialog is not cancelable, so it blocks further input while the
                    // background save runs.
                    showLoadingDialog();
                    // The save runs on its own thread and not on the UI thread, because saving
                    // involves a network post and database writes.
                    new Thread(new SaveEventTask(this, 0)).start();

                } else {
                    Toast.makeText(AddEventActivity.this, getString(R.string.wait_while_save_message), Toast.LENGTH_LONG).show();
                }

            }

        } catch (Exception e) {
            e.toString();
        }
    }

    /*
     * Validate values before Submitting Event
     *
     * @return boolean
     */

    public boolean validateInputs() {
        // Fields are checked in a fixed order, and the first failure focuses that field, shows an
        // alert and returns false, so later fields are not checked. A null view skips its check.
        try {

            // validate Event Name
            if (eventNameEdit != null) {
                // Name and location are trimmed before the empty test, so a name of only spaces
                // counts as empty; a non-empty value must also pass lacksSpaceBeforeQuote.
                if (eventNameEdit.getText().toString().trim().equals("") || eventNameEdit.getText().toString().trim() == null) {

                    eventNameEdit.requestFocus();
                    appUtils.showAlertDialog(getString(R.string.app_name), getString(R.string.AddEventEventNameHint));
                    return false;
                } else if (!AppUtils.lacksSpaceBeforeQuote(eventNameEdit.getText().toString())) {
                    eventNameEdit.requestFocus();
                    appUtils.showAlertDialog(getString(R.string.app_name),
                            getResources().getString(R.string.no_special_char));
                    return false;
                }
            }

            // validate loaction
            if (locationEdit != null) {
                if (locationEdit.getText().toString().trim().equals("") || locationEdit.getText().toString().trim() == null) {

                    locationEdit.requestFocus();
                    appUtils.showAlertDialog(getString(R.string.app_name), getString(R.string.AddEventLocationHint));
                    return false;
                } else if (!AppUtils.lacksSpaceBeforeQuote(locationEdit.getText().toString())) {
                    locationEdit.requestFocus();
                    appUtils.showAlertDialog(getString(R.string.app_name),
                            getResources().getString(R.string.no_special_char));
                    return false;
                }
            }



            // validate city
            if (this.cityEdit != null) {
                // The city text is compared untrimmed here, unlike the name and location, so only
                // a truly empty string takes the empty branch.
                if (this.cityEdit.getText().toString().equals("") || this.cityEdit.getText().toString() == null) {
                    this.cityEdit.requestFocus();
                    appUtils.showAlertDialog(getString(R.string.app_name), getString(R.string.AddEventCityHint));
                    return false;
                } else if (!AppUtils.lacksSpaceBeforeQuote(cityEdit.getText().toString())) {
                    cityEdit.requestFocus();
                    appUtils.showAlertDialog(getString(R.string.app_name),
                            getResources().getString(R.string.no_special_char));
                    return false;
                }
            }



            // Validate Phone
            if (this.phoneEdit != null) {
                // Phone is optional; when given, more than 20 characters is rejected (21 fails, 20
                // passes), and no format check is made.
                if (this.phoneEdit.getText().toString() != null && !this.phoneEdit.getText().toString().equals("")) {

                    if (this.phoneEdit.getText().toString().length() > 20) {
                        this.phoneEdit.requestFocus();
                        appUtils.showAlertDialog(getString(R.string.app_name),
                                getResources().getString(R.string.PhoneHint_New));
                        return false;
                    }
                }
            }

            if (otherPhoneEdit != null) {
                if (otherPhoneEdit.getText().toString() != null && !otherPhoneEdit.getText().toString().equals("")) {

                    // The other phone must both pass isPhoneNumber and be at most 14 characters; a
                    // 15-character value fails even if it is numeric.
                    if (!AppUtils.isPhoneNumber(otherPhoneEdit.getText().toString()) || otherPhoneEdit.getText().toString().length() > 14) {
                        otherPhoneEdit.requestFocus();
                        appUtils.showAlertDialog(getString(R.string.app_name),
                                getResources().getString(R.string.PhoneHint_New));
                        return false;
                    }
                }
            }

            // Validate Phone Extension
            if (this.phoneExtEdit != null) {
                // The extension is optional; when given, it must be numeric and at most 5
                // characters, so "12345" passes and "123456" or "12a" fails.
                if (this.phoneExtEdit.getText().toString() != null
                        && !this.phoneExtEdit.getText().toString().equals("")
                        && (!AppUtils.isNumeric(this.phoneExtEdit.getText().toString())
                        || this.phoneExtEdit.getText().toString().length() > 5)) {

                    phoneExtEdit.requestFocus();
                    appUtils.showAlertDialog(getString(R.string.app_name),
                            getResources().getString(R.string.PhoneExtValidation));

                    return false;

                }
            }

            // Validate State
            if (this.stateEdit != null) {
                // State, country and contact person are optional and only checked with
                // lacksSpaceBeforeQuote when non-empty.
                if (this.stateEdit.getText().toString() != null
                        && !this.stateEdit.getText().toString().equals("")
                        && !AppUtils.lacksSpaceBeforeQuote(this.stateEdit.getText().toString())) {
                    this.stateEdit.requestFocus();

                    appUtils.showAlertDialog(getString(R.string.app_name),
                            getString(R.string.no_special_char));
                    return false;
                }
            }

            // Validate Country
            if (this.countryEdit != null) {
                if (this.countryEdit.getText().toString() != null
                        && !this.countryEdit.getText().toString().equals("")
                        && !AppUtils.lacksSpaceBeforeQuote(this.countryEdit.getText().toString())) {
                    this.countryEdit.requestFocus();
                    appUtils.showAlertDialog(getString(R.string.app_name),
                            getString(R.string.no_special_char));
                    return false;
                }
            }

            // validate Purpose
            if (this.purposeEdit != null) {

                // A non-empty purpose that fails the check gets the purpose-specific message and
                // not the generic special-character one.
                if (this.purposeEdit.getText().toString() != null
                        && !this.purposeEdit.getText().toString().equals("")
                        && !AppUtils.lacksSpaceBeforeQuote(this.purposeEdit.getText()
                        .toString())) {

                    this.purposeEdit.requestFocus();
                    appUtils.showAlertDialog(getString(R.string.app_name),
                            getString(R.string.AddEventPurposeValidHint));
                    return false;
                } else if (!AppUtils.lacksSpaceBeforeQuote(purposeEdit.getText().toString())) {
                    purposeEdit.requestFocus();
                    appUtils.showAlertDialog(getString(R.string.app_name),
                            getResources().getString(R.string.no_special_char));
                    return false;
                }
            }

            // validate Contact Person
            if (this.contactPersonEdit != null) {

                if (this.contactPersonEdit.getText().toString() != null
                        && !this.contactPersonEdit.getText().toString()
                        .equals("")
                        && !AppUtils.lacksSpaceBeforeQuote(this.contactPersonEdit
                        .getText().toString())) {

                    this.contactPersonEdit.requestFocus();
                    appUtils.showAlertDialog(getString(R.string.app_name),
                            getString(R.string.no_special_char));
                    return false;
                }
            }
            Date enddate=null,  startdate=null;
            try {
                // Parses both fields in the same pattern bindViews and the pickers write; text
                // that does not parse shows the valid-date alert and fails validation.
                SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");
                enddate = sdf.parse((endDateEdit).getText().toString());
                startdate = sdf.parse((startDateEdit).getText().toString());

            } catch (Exception e) {
                System.out.println("Error in Date REminder Error does: " + e);
                appUtils.showAlertDialog(getString(R.string.app_name), getString(R.string.AddValidEventDateHint));
                return false;
            }

            // before is strict, so an end date equal to the start date passes and only an end date
            // earlier than the start is rejected.
            if(enddate.before(startdate) ){
                appUtils.showAlertDialog(getString(R.string.app_name), getString(R.string.startDate_after_endDate));

                return false;
            }

        } catch (Exception e) {
            e.toString();
        }

        return true;
    }

    /*
     * initailize all objects with xml elemnts
     */

    @SuppressLint("ClickableViewAccessibility")
    public void bindViews() {
        try {
            // Runs once from onCreate after the layout is set; any missing view ends the whole
            // binding through the catch at the bottom.
            View topBackButton=findViewById(R.id.imgTopBackButton);
            topBackButton.setOnClickListener(new BackClickListener(this));
            saveButton =(Button)findViewById(R.id.SaveButton);

            privacyGroup = (RadioGroup) findViewById(R.id.mpSelection);
            eventNameEdit = findViewById(R.id.EventAutoCompleteTextView);
            locationEdit = findViewById(R.id.LocationEditText);
            notesTextView=(TextView)findViewById(R.id.txt_notes);
            eventRadioText=(TextView)findViewById(R.id.txt_eventradio);
            cityEdit = findViewById(R.id.CityEditText);
            stateEdit = findViewById(R.id.StateEditText);
            countryEdit = findViewById(R.id.CountryEditText);
            startDateEdit = findViewById(R.id.DateEditText);
            endDateEdit = findViewById(R.id.EndDateEditText);
            purposeEdit = findViewById(R.id.PurposeEditText);
            contactPersonEdit = findViewById(R.id.ContactPersonEditText);
            phoneEdit = findViewById(R.id.PhoneEditText);
            otherPhoneEdit = (TextInputEditText)findViewById(R.id.Phone_other_EditText);
            phoneExtEdit = (TextInputEditText)findViewById(R.id.Phone_Extension_EditText);
            notesButton = findViewById(R.id.NotesButton);
            titleText=findViewById(R.id.txt_title);
            appUtils.applyBoldFont(titleText);
            appUtils.applyRegularFont(notesTextView);
            appUtils.applyRegularFont(eventRadioText);

                String contactID = ViewEvent.lastEventA;

            // Using a touch listener on ACTION_UP lets the button open the notes screen while
            // returning false, so the button's normal touch handling still runs.
            notesButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            // The mode passed to NoteActivity depends on the button's label: "View
                            // Notes" in any case selects 3, and any other label selects 0.
                            if (notesButton.getText().toString().equalsIgnoreCase(
                                    "View Notes"))
                                NoteActivity.noteMode = 3;
                            else
                                NoteActivity.noteMode = 0;
                            try {
                                Bundle localBundle = null;
                                // The current note is sent only when non-empty, so a first open
                                // gets a null bundle.
                                if ((AddEventActivity.this.notes != null)
                                        && (!AddEventActivity.this.notes.equals(""))) {
                                    localBundle = new Bundle();
                                    localBundle.putString("note", AddEventActivity.this.notes);
                                }
                                // Request code 1 is the one onActivityResult checks before taking
                                // the returned note.
                                AddEventActivity.this.appUtils.startActivityForResultWithBundle(NoteActivity.class,
                                        AddEventActivity.this,localBundle, 1);
                            } catch (Exception localException) {
                                localException.toString();
                            }
                        }
                    } catch (Exception e) {
                        e.toString();
                    }
                    return false;
                }
            });
            // Prefills today's date in the same "MMM dd, yyyy" pattern that validateInputs and the
            // pickers parse.
            startDateEdit.setText(DateFormat.format("MMM dd, yyyy", new Date(
                    System.currentTimeMillis())));

            startDateEdit.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            // Dialog id 10 is the start-date case in onCreateDialog. With managed
                            // dialogs, onCreateDialog runs only on the first showDialog for an id
                            // and later calls reuse that dialog, so its seed date is fixed on
                            // first open.
                            showDialog(10);
                        }
                    } catch (Exception e) {
                        e.toString();
                    }
                    return false;
                }
            });
            startDateEdit.setOnKeyListener(new View.OnKeyListener() {
                public boolean onKey(View paramView, int paramInt,
                                     KeyEvent paramKeyEvent) {
                    try {

                        // Returning false lets D-pad and Back keys get default handling, so focus
                        // can still move and Back still works. Returning true consumes every other
                        // key, so the date text cannot be typed and changes only through the
                        // picker.
                        if ((paramKeyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER)
                                || (paramKeyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP)
                                || (paramKeyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN)
                                || (paramKeyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT)
                                || (paramKeyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) || (paramKeyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
                            return false;

                        }
                        return true;

                    } catch (Exception e) {
                        e.toString();
                    }
                    return true;
                }
            });
            endDateEdit.setText(DateFormat.format("MMM dd, yyyy", new Date(
                    System.currentTimeMillis())));

            endDateEdit.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            // Dialog id 1011 is the end-date case in onCreateDialog; as with the
                            // start date, the dialog is built on the first open and then reused.
                            showDialog(1011);
                        }
                    } catch (Exception e) {
                        e.toString();
                    }
                    return false;
                }
            });
            endDateEdit.setOnKeyListener(new View.OnKeyListener() {
                public boolean onKey(View paramView, int paramInt,
                                     KeyEvent paramKeyEvent) {
                    try {

                        if ((paramKeyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER)
                                || (paramKeyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP)
                                || (paramKeyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN)
                                || (paramKeyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT)
                                || (paramKeyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) || (paramKeyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
                            return false;

                        }
                        return true;

                    } catch (Exception e) {
                        e.toString();
                    }
                    return true;
                }
            });

        } catch (Exception e) {
            e.toString();
        }

    }

    /*
     * Save event values in the database
     *
     * @param eventName,location,city,contactPerson,purpose,startDate,endDate,phone,notes
     * @return boolean
     */

    public boolean saveEvent(String eventName, String location, String city, String state, String country,
                             String startDate, String et_endDate, String purpose, String contactPerson, String phone, String notes, String otherPhone, String phoneExt) {
        // The result first reflects the server reply, but a successful local insert below sets it
        // to true, so the return mainly reports whether the local record was written.
        boolean return_flag = false;

        try {


            List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
            // userId comes from the static AppUtils.userId, so that must be set before a save
            // starts.
            postParameters.add(new BasicNameValuePair("userId", AppUtils.userId));
            eventName.replaceAll("\"", "\\\\\"");
            postParameters.add(new BasicNameValuePair("eventName", eventName));
            location.replaceAll("\"", "\\\\\"");
            postParameters.add(new BasicNameValuePair("location", location));
            postParameters.add(new BasicNameValuePair("city", city));
            postParameters.add(new BasicNameValuePair("state", state));
            postParameters.add(new BasicNameValuePair("country", country));
            postParameters.add(new BasicNameValuePair("eventDate", startDate));
            postParameters.add(new BasicNameValuePair("eventEndDate", et_endDate));
            postParameters.add(new BasicNameValuePair("purpose", purpose));

            // The radioIOS button maps to "Y"; radioAndroid or no checked button maps to "N".
            if(privacyGroup.getCheckedRadioButtonId()==R.id.radioAndroid){
                isPrivate = "N";
            }
            else if (privacyGroup.getCheckedRadioButtonId()==R.id.radioIOS) {
                isPrivate = "Y";
            }else{
                isPrivate = "N";
            }

            postParameters.add(new BasicNameValuePair("isPrivate", isPrivate));
            postParameters.add(new BasicNameValuePair("contactPerson", contactPerson));
            postParameters.add(new BasicNameValuePair("phone", phone));
            postParameters.add(new BasicNameValuePair("other_phone", otherPhone));
            postParameters.add(new BasicNameValuePair("phone_ext", phoneExt));
            if (!TextUtils.isEmpty(notes)) {
                // Notes are trimmed, double quotes get a backslash in front, and newlines become
                // "<br />"; for example, a note of a"b then a new line then c becomes a\"b<br />c.
                // The same converted text is also stored locally.
                notes = notes.trim().replaceAll("\"", "\\\\\"")
                        .replaceAll("\n", "<br />");
                postParameters.add(new BasicNameValuePair("notes", notes.trim()));
            }
            // One seconds value serves as the created timestamp, as the local record's id string
            // and as a record field, so two saves in the same second share an id.
            long currentTimeSeconds = AppUtils.currentTimeSeconds();
            postParameters.add(new BasicNameValuePair("createdTimeStamp", ""
                    + currentTimeSeconds));
            postParameters.add(new BasicNameValuePair("updatedTimeStamp", "0"));

            postParameters.toString();

            // post data to the server
            if (appUtils.isNetworkAvailable()) {
                try {
                // The "addEvent" key passed to postJson is also the key the reply's result object
                // is read from below.
                String webServiceAddress = "https://service.example/api/getAddEvent.php";
                String addEventResponse = appUtils.webClient.postJson(webServiceAddress, "addEvent",postParameters);

                // Without an "addEvent" object in the reply the flag stays false; a reply that is
                // not valid JSON throws and is treated as failure by the catch below.
                JSONObject responseJSONObject = new JSONObject(addEventResponse).optJSONObject("addEvent");
                if(responseJSONObject!=null) {
                    // Only a status of exactly "YES" counts as accepted; any other status keeps
                    // the flag false and records a non-empty "error" text in errorMessage.
                    if(responseJSONObject.optString("status").equals("YES")){
                        return_flag = true;
                    }
                    else {
                        return_flag = false;
                        if (appUtils.isNetworkAvailable()) {
                            if (!responseJSONObject.optString("error").equals(""))
                                errorMessage = responseJSONObject.optString("error");
                        }
                    }

                }
                } catch (Exception e) {
                    return_flag = false;
                }
            } else
                return_flag = false;

            // store locally: 'O' when the server accepted it, 'N' otherwise
            if (appUtils.isNetworkAvailable()) {
                event_database.open();
                // insertEvent returning -1 or less leaves the flag as the server result; any other
                // value counts as a successful local save.
                if (event_database.insertEvent(new EventRecord("" + currentTimeSeconds, AppUtils.userId,
                        eventName, location, city, state, country, startDate, et_endDate, isPrivate, purpose,
                        contactPerson, phone, notes, (return_flag ? 'O' : 'N'),
                        currentTimeSeconds, 0L, "E", otherPhone, phoneExt)) > -1) {
                    return_flag = true;
                }
            } else {

                event_database.open();
                if (event_database.insertEvent(new EventRecord("" + currentTimeSeconds, AppUtils.userId,
                        eventName, location, city, state, country, startDate, et_endDate, isPrivate, purpose,
                        contactPerson, phone, notes, 'N',
                        currentTimeSeconds, 0L, "E", otherPhone, phoneExt)) > -1) {
                    return_flag = true;
                }
            }

        } catch (Exception e) {
            e.toString();
        } finally {
            // Closing in finally releases the database even when the post or the insert throws.
            if(event_database != null){
                event_database.close();
            }
        }
        return return_flag;
    }

    //Loading Dialog

    public final ProgressDialog showLoadingDialog() {
        // The dialog is modal and its content is replaced by the app's loading layout.
        pd = new ProgressDialog(AddEventActivity.this);

        pd = new ProgressDialog(AddEventActivity.this);
        pd.setCancelable(false);
        pd.show();
        // Called after show so the custom layout replaces the content the dialog installs when it
        // is first shown.
        pd.setContentView(R.layout.loding_layout);
        WindowUtils.applyBackground(0, pd.getWindow());
        return pd;
    }

    /*
     * Invoke on completion of startActivityForResult method
     *
     * @param requestCode, resultCode,data
     */

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // A result with any other request code or a cancelled result is ignored, and the note
            // is replaced only when the extra is present, so backing out of NoteActivity keeps the
            // previous note.
            if ((requestCode == 1) && (resultCode == RESULT_OK)) {
                if (data != null) {
                    if (data.getStringExtra("note") != null)
                        this.notes = data.getStringExtra("note");
                }
            }
        } catch (Exception localException) {
            localException.toString();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Raises the shared refreshEvents flag on the way out, so other screens reading it can
        // tell an event may have been added.
        AppConstants.refreshEvents = true;
        this.finish();
    }

    @Override
    public Dialog onCreateDialog(int MenuMsg) {
        Dialog d = null;
        try {
            switch (MenuMsg) {
                case 10: {

                    // The start picker opens on the date in the start field, or on today when the
                    // field is empty.
                    if (startDateEdit.getText().toString() != null
                            && !startDateEdit.getText().toString()
                            .equals("")) {
                        dialogCalendar = AppUtils.parseDateToCalendar(
                                startDateEdit.getText().toString(),
                                "MMM dd, yyyy", "dd-MM-yyyy");
                    } else {
                        dialogCalendar = Calendar.getInstance();
                    }
                    d = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                        public void onDateSet(android.widget.DatePicker view,
                                              int year, int monthOfYear, int dayOfMonth) {

                            try {
                                int day = dayOfMonth;
                                int month = monthOfYear;
                                // The deprecated Date(int, int, int) constructor adds 1900 to its
                                // year argument and takes a zero-based month, which is what the
                                // picker gives; so subtracting 1900 here gives the picked year
                                // back.
                                int yearSelected = year - 1900;
                                CharSequence date = DateFormat
                                        .format("MMM dd, yyyy", new Date(
                                                yearSelected, month, day));
                                // The text is written only when isValidDateFormat accepts the
                                // pattern; otherwise the picker is reset to its seed date and an
                                // alert is shown.
                                if (AppUtils
                                        .isValidDateFormat("MMM dd, yyyy")) {
                                    startDateEdit.setText(date);
                                } else {

                                    view.updateDate(
                                            dialogCalendar.get(Calendar.YEAR),
                                            dialogCalendar.get(Calendar.MONTH),
                                            dialogCalendar
                                                    .get(Calendar.DAY_OF_MONTH));
                                    appUtils.showAlertDialog(
                                            getString(R.string.app_name),
                                            getString(R.string.AddValidEventDateHint));
                                }
                            } catch (Exception e) {
                                e.toString();
                            }

                        }
                    }, dialogCalendar.get(Calendar.YEAR),
                            dialogCalendar.get(Calendar.MONTH),
                            dialogCalendar.get(Calendar.DAY_OF_MONTH));
                }
                break;

                case 1011: {

                    // The end picker opens on the end field's date, or on the start field's date
                    // when the end field is empty, or on today when both are empty.
                    if (endDateEdit.getText().toString() != null
                            && !endDateEdit.getText().toString()
                            .equals("")) {
                        dialogCalendar = AppUtils.parseDateToCalendar(
                                endDateEdit.getText().toString(),
                                "MMM dd, yyyy", "dd-MM-yyyy");
                    } else if (startDateEdit.getText().toString() != null
                            && !startDateEdit.getText().toString()
                            .equals("")) {
                        dialogCalendar = AppUtils.parseDateToCalendar(
                                startDateEdit.getText().toString(),
                                "MMM dd, yyyy", "dd-MM-yyyy");
                    } else {
                        dialogCalendar = Calendar.getInstance();
                    }
                    d = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                        public void onDateSet(android.widget.DatePicker view,
                                              int year, int monthOfYear, int dayOfMonth) {
                            try {
                                CharSequence date = DateFormat
                                        .format("MMM dd, yyyy", new Date(
                                                year - 1900, monthOfYear, dayOfMonth));

                                Date enddate=null,  startdate=null;
                                try {
                                    SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyyy");
                                    // The picked end date and the current start text are parsed
                                    // with one formatter so the two can be compared as Dates.
                                    enddate = sdf.parse(date.toString());
                                    startdate = sdf.parse((startDateEdit.getText().toString()));

                                } catch (Exception e) {
                                    System.out.println("Error in Date REminder Error : " + e);
                                }

                                // An end date earlier than the start resets the picker to its seed
                                // date and leaves the field unchanged; the same day is accepted
                                // because before is strict.
                                if(enddate.before(startdate) ){

                                    view.updateDate(
                                            dialogCalendar.get(Calendar.YEAR),
                                            dialogCalendar.get(Calendar.MONTH),
                                            dialogCalendar
                                                    .get(Calendar.DAY_OF_MONTH));
                                    appUtils.showAlertDialog(
                                            getString(R.string.app_name),
                                            getString(R.string.AddValidEventEndDateHint));

                                }
                                else {
                                    endDateEdit.setText(date);
                                }
                            } catch (Exception e) {
                                e.toString();
                            }

                        }
                    }, dialogCalendar.get(Calendar.YEAR),
                            dialogCalendar.get(Calendar.MONTH),
                            dialogCalendar.get(Calendar.DAY_OF_MONTH));
                }
                break;

            }
        } catch (Exception e) {
            e.toString();
        }
        return d;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The options menu is built by the shared AppUtils object, which decides what it holds.
        return appUtils.setupMenu(menu);
    }

    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
            // Dismisses any loading dialog still showing so it does not outlive the activity's
            // window.
            dismissLoadingDialog();
        } catch (Exception e) {
            e.toString();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The Back key finishes the activity directly and still goes on to default key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onTrimMemory(int level) {

        super.onTrimMemory(level);

    }

}
