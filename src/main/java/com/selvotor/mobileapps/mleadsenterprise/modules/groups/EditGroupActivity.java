/*
 * Lets a user edit an existing lead group. On creation a worker thread loads the group's detail,
 * from the web service when a network is available or from the local database otherwise, and a
 * runnable posted to mainHandler fills the form with it. Saving validates the fields, then a
 * second worker sends the edited values to the server when online and also writes them to the
 * local database through DatabaseHelper, before the screen returns to the ViewGroup activity.
 * Worker threads and the main thread pass results through fields such as groupDetailResponse,
 * errorMessage, saveSucceeded and isSaving. Notes are edited in NoteActivity under request code 2,
 * and the group date through the dialog with id 10.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.groups;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.selvotor.mobileapps.mleadsenterprise.NoteActivity;
import androidx.core.content.ContextCompat;
import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.NoteAdapter;
import com.selvotor.mobileapps.mleadsenterprise.edit_lead_groups_multiple_notes;
import com.selvotor.mobileapps.mleadsenterprise.modules.event.EventsListActivity;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import crash.CrashHandler;
import de.WindowUtils;
import de.CancelClickListener;
import de.AddNoteClickListener;
import ee.AppConstants;
import ee.LeadGroupRecord;
import database.DatabaseHelper;
import mh.MessageBanner;
import notes.NoteOptionsListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class EditGroupActivity extends Activity {
    public EditText groupNameEditText = null;
    /**
     * Raw notes text of the group: loaded from the detail response, replaced by NoteActivity's
     * result in onActivityResult, and sent as-is by saveEventData.
     */
    public String notes = "";
    /**
     * Written on worker threads, from an exception or a server "error" field, and read on the main
     * thread to explain a failed load or save.
     */
    public String errorMessage = "";
    /**
     * Guards saveEventData against a second concurrent save; it is cleared only in the posted
     * main-thread runnable after a save attempt.
     */
    public boolean isSaving = false;
    public Button notesButton = null;
    public EditText sourceEditText = null;
    public EditText dateEditText = null;
    public EditText purposeEditText = null;
    public EditText contactEditText = null;
    public EditText phoneEditText = null;
    public Handler mainHandler = null;
    public AppUtils appUtils = null;
    public DatabaseHelper dbHelper = null;
    /**
     * Holds AppConstants.leadGroupId once setupViews sees intent extras. It is both passed to the
     * multiple-notes screen and used as the key for the offline database lookup.
     */
    public String multipleNotes = null;
    /**
     * Local copy of the loaded group; updateLeadGroup overwrites its fields with the edited values
     * and hands it to DatabaseHelper.
     */
    public LeadGroupRecord leadGroupRecord = null;
    /**
     * Result of the last updateLeadGroup call, set on the save worker and read in the runnable it
     * posts to the main thread.
     */
    public boolean saveSucceeded = false;
    public RadioGroup radioGroup;
    public String isPrivate = "";
    /**
     * Date the picker opens on, also used to roll the picker back when a picked date is rejected.
     */
    public Calendar selectedDate = null;
    public ArrayList<String> listItems;
    public RecyclerView recyclerView;
    public NoteAdapter adapter;
    /**
     * Holds the whole fetched JSON first, then is narrowed in place to its "getLeadGroupDetail"
     * object on the main thread.
     */
    public JSONObject groupDetailResponse = null;
    public JSONObject leadGroupDetail = null;
    public ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Register the CrashHandler to catch uncaught exceptions
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        setContentView(R.layout.edit_group);
        Button multipleNotesButton = (Button) findViewById(R.id.multipleNotes);
        // Opens the multiple-notes screen with the group id held in multipleNotes under the key
        // "Multiple_notes"; if the intent had no extras this is still null.
        multipleNotesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent multipleNotes = new Intent(EditGroupActivity.this, edit_lead_groups_multiple_notes.class);
                multipleNotes.putExtra("Multiple_notes", EditGroupActivity.this.multipleNotes);
                startActivity(multipleNotes);

            }
        });
        Window window = getWindow();
        // A custom status bar color takes effect only when the window draws system bar backgrounds
        // and the translucent status flag is off, hence both flags are set first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_primary1));
        try {
            appUtils = (AppUtils) getApplication();
            // appUtils is the shared Application object, so its context is pointed at this
            // activity before any of its dialogs are shown; onResume repeats this.
            appUtils.context = this;
            appUtils.getApplicationContext();
            dbHelper = new DatabaseHelper(this);
            mainHandler = new Handler();
            radioGroup = (RadioGroup) findViewById(R.id.mpSelection);
            // Must run before the worker starts, because the posted runnable writes into the
            // EditTexts and reads multipleNotes that setupViews assigns.
            setupViews();
            showProgressDialog();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Gives the worker thread a Looper, which Android requires before code on
                        // that thread creates a Handler.
                        Looper.prepare();
                        fetchGroupDetail();
                        // View updates are posted back to the main thread because views may only
                        // be touched there; the runnable reads groupDetailResponse as set by
                        // fetchGroupDetail.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (groupDetailResponse != null) {
                                        groupDetailResponse = groupDetailResponse.optJSONObject("getLeadGroupDetail");
                                        if (groupDetailResponse != null) {
                                            // Only a "YES" status fills the form; any other status
                                            // shows the server's "error" text, and only when that
                                            // text is non-empty.
                                            if (groupDetailResponse.optString("status").equals("YES")) {
                                                leadGroupDetail = groupDetailResponse.optJSONObject(
                                                        "leadGroupDetail");
                                                if (leadGroupDetail != null) {
                                                    leadGroupDetail.optString("lead_group_name");


                                                    groupNameEditText.setText(leadGroupDetail.optString(
                                                            "lead_group_name"));
                                                    sourceEditText.setText(leadGroupDetail.optString("lead_source"));
                                                    // The stored date is converted with the two patterns
                                                    // before display, while leadGroupRecord below keeps
                                                    // the unconverted "lead_group_date" string.
                                                    dateEditText.setText(AppUtils.reformatDate(leadGroupDetail.optString(
                                                            "lead_group_date").trim(),
                                                            "MM/dd/yyyy", "yyyy-MM-dd"));
                                                    purposeEditText.setText(leadGroupDetail.optString("purpose"));
                                                    contactEditText.setText(leadGroupDetail.optString("contact_person"));
                                                    phoneEditText.setText(leadGroupDetail.optString("phone"));
                                                    notes = leadGroupDetail.optString("notes");
                                                    // "Y" checks the private radio button and "N" the
                                                    // public one; any other value leaves the selection
                                                    // as the layout set it.
                                                    if (leadGroupDetail.optString("isPrivate").equalsIgnoreCase(
                                                            "Y")) {
                                                        radioGroup.check(R.id.radioIOS);
                                                    } else if (leadGroupDetail.optString("isPrivate").equalsIgnoreCase(
                                                            "N")) {
                                                        radioGroup.check(R.id.radioAndroid);
                                                    }
                                                    // The record is built from the same detail object,
                                                    // with createdTimeStamp serving both as its string
                                                    // first argument and as its creation time;
                                                    // updateLeadGroup later edits it in place before
                                                    // storing it.
                                                    leadGroupRecord = new LeadGroupRecord(leadGroupDetail.optInt("createdTimeStamp") + "",
                                                            AppUtils.userId,
                                                            leadGroupDetail.optString("lead_group_name"),
                                                            leadGroupDetail.optString("lead_source"),
                                                            leadGroupDetail.optString("lead_group_date"),
                                                            leadGroupDetail.optString("purpose"), leadGroupDetail.optString(
                                                            "contact_person"), leadGroupDetail.optString("phone"),
                                                            leadGroupDetail.optString("notes"),
                                                            leadGroupDetail.optString("isPrivate"), ' ',
                                                            leadGroupDetail.optInt("createdTimeStamp"),
                                                            leadGroupDetail.optInt("updatedTimeStamp"), "E");
                                                }

                                            } else if (groupDetailResponse.optString(
                                                    "error").length() > 0) {
                                                appUtils.showAlertDialog(getResources().getString(
                                                        R.string.app_name), groupDetailResponse.optString(
                                                        "error"));
                                            }
                                        }

                                    } else {
                                        // A null response here means fetchGroupDetail failed
                                        // before assigning it, so errorMessage holds the exception
                                        // text from that attempt.
                                        appUtils.showAlertDialog(getResources().getString(
                                                R.string.app_name), errorMessage);
                                    }
                                } catch (Exception e) {
                                    e.toString();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.toString();
                    } finally {
                        // Runs on the worker right after the form update is posted, and also when
                        // fetching throws, so the loading dialog is dismissed whatever the
                        // outcome.
                        dismissProgress(EditGroupActivity.this);
                    }
                }
            }).start();
        } catch (Exception e) {
            e.toString();
        }
        // RecyclerView and FAB
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        listItems = new ArrayList<>();
        // The adapter shares listItems, so notes added to or removed from this list show up once
        // the adapter is notified.
        adapter = new NoteAdapter(this, listItems);

        // Tapping a note offers "Edit" and "Delete". NoteOptionsListener receives the tapped
        // position and decides which of the two was chosen.
        adapter.onItemClickListener = new NoteAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                AlertDialog.Builder builder = new MaterialAlertDialogBuilder(EditGroupActivity.this);
                builder.setTitle("Options");
                CharSequence colors[] = new CharSequence[]{"Edit", "Delete"};

                DialogInterface.OnClickListener cli = new NoteOptionsListener(EditGroupActivity.this,
                        position, 0);
                builder.setItems(colors, cli);
                builder.show();
            }
        };

        recyclerView.setAdapter(adapter);
        // Vertical list layout
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Setting up the FAB click listener
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Inflating the dialog layout
                LayoutInflater inflater = LayoutInflater.from(EditGroupActivity.this);
                View dialogView = inflater.inflate(R.layout.add_note_dialog, null);
                EditText editText = (EditText) dialogView.findViewById(R.id.editTextNote);
                // The theme is set on the activity before the builder is created, so the dialog
                // below can be styled by it.
                setTheme(R.style.shiva);
                AlertDialog.Builder builder = new MaterialAlertDialogBuilder(EditGroupActivity.this);
                builder.setTitle("Add Note");
                builder.setView(dialogView);
                // AddNoteClickListener holds the dialog's EditText so it can read the typed note
                // when "Add" is pressed; "Cancel" uses a shared CancelClickListener.
                DialogInterface.OnClickListener addNoteOptions = new AddNoteClickListener(EditGroupActivity.this, editText);
                builder.setPositiveButton("Add", addNoteOptions);
                builder.setNegativeButton("Cancel", CancelClickListener.instance);
                builder.show();
            }
        });
    }

    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
            // Dismissing a still-showing progress dialog as the activity is destroyed keeps its
            // window from outliving the activity.
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        } catch (Exception e) {
            e.toString();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // AppConstants.errorShown is a global flag, so the no-internet dialog appears at most
            // once until other code resets it, not on every resume.
            if ((!appUtils.isNetworkAvailable() && !AppConstants.errorShown)) {
                String internetMsg = AppUtils.noInternetMessage;
                appUtils.showErrorDialog(internetMsg);
                AppConstants.errorShown = true;
            }
            appUtils.context = this;
            appUtils.getApplicationContext();
        } catch (Exception e) {
            e.toString();
        }

    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    public void goBack(View view) {
    }

    /**
     * Builds the request parameters from the given values and the radio selection, updates
     * leadGroupRecord, posts to the updateLeadGroup service when a network is available, then
     * writes the record to the local database. It runs on the save worker thread and returns true
     * if either the server reported "YES" or the local update succeeded; failures leave their text
     * in errorMessage.
     */
    public boolean updateLeadGroup(String groupName, String leadSource, String groupDate, String purpose, String contactPerson, String phone, String notes) {

        ArrayList<NameValuePair> parameters;
        NameValuePair nparam;
        boolean success = false;
        try {
            parameters = new ArrayList<NameValuePair>();
            // The group to update is identified by the global AppConstants.leadGroupId, not by a
            // value passed in.
            nparam = new BasicNameValuePair("leadGroupId", AppConstants.leadGroupId);
            parameters.add(nparam);
            nparam = new BasicNameValuePair("lead_group_name", groupName);
            parameters.add(nparam);
            nparam = new BasicNameValuePair("lead_source", leadSource);
            parameters.add(nparam);
            nparam = new BasicNameValuePair("lead_group_date", groupDate);
            parameters.add(nparam);
            nparam = new BasicNameValuePair("purpose", purpose);
            parameters.add(nparam);

            nparam = new BasicNameValuePair("contactPerson", contactPerson);
            parameters.add(nparam);
            nparam = new BasicNameValuePair("phone", phone);
            parameters.add(nparam);
            // Anything other than the "private" choice counts as public
            if (radioGroup.getCheckedRadioButtonId() == R.id.radioAndroid
                    || radioGroup.getCheckedRadioButtonId() != R.id.radioIOS) {
                isPrivate = "N";
            } else {
                isPrivate = "Y";
            }
            nparam = new BasicNameValuePair("isPrivate", isPrivate);
            parameters.add(nparam);
            // Notes are sent trimmed, but leadGroupRecord below stores them untrimmed; with null
            // notes the parameter is left out entirely.
            if (notes != null) {
                nparam = new BasicNameValuePair("notes", notes.trim());
                parameters.add(nparam);
            }
            long timeInSeconds = AppUtils.currentTimeSeconds();
            if (leadGroupRecord != null) {
                leadGroupRecord.name = groupName;
                leadGroupRecord.leadSource = leadSource;
                leadGroupRecord.leadGroupDate = groupDate;
                leadGroupRecord.purpose = purpose;
                leadGroupRecord.contactPerson = contactPerson;
                leadGroupRecord.phone = phone;
                leadGroupRecord.notes = notes;
                // Records 'N' when a network is available and 'U' when not, so the stored record
                // shows whether the server was reached at save time.
                leadGroupRecord.syncStatus = appUtils.isNetworkAvailable() ? 'N' : 'U';
                leadGroupRecord.updatedTime = timeInSeconds;
            }
            parameters.toString();
            if (appUtils.isNetworkAvailable()) {
                String aurl = "https://api.backend.example/service/updateLeadGroup.php";
                String respone = appUtils.webClient.postJson(aurl, "updateLeadGroup", parameters);
                JSONObject object = new JSONObject(respone);
                String contactPerson1 = object.toString();
                JSONObject jsonObj = object.optJSONObject(
                        "updateLeadGroup");
                if (jsonObj != null) {
                    // Any status other than "YES" keeps success false and copies the server's
                    // "error" text into errorMessage for the failure dialog.
                    if (jsonObj.optString("status").equals("YES")) {
                        success = true;
                    } else {

                        if (jsonObj.optString("error") != null) {
                            errorMessage = jsonObj.optString("error");
                        }
                    }
                }
            }
            // The local update runs first in both branches, so it is executed even when the server
            // already accepted the change; success becomes true if either write succeeded.
            if (appUtils.isNetworkAvailable()) {
                dbHelper.open();
                success = dbHelper.updateLeadGroup(leadGroupRecord) || success;
            } else {
                dbHelper.open();
                success = dbHelper.updateLeadGroup(leadGroupRecord) || success;
            }

        } catch (Exception e) {
            errorMessage = e.toString();
        } finally {
            {
                // Closing in finally keeps the database from staying open when the request or JSON
                // parsing throws.
                if (dbHelper != null)
                    dbHelper.close();
            }
        }
        return success;
    }


    /**
     * Checks the fields in order (name, source, phone, purpose, contact) and stops at the first
     * failure, focusing that field and showing an alert, then returns false. An exception during
     * the checks is swallowed and the method returns true.
     */
    public boolean validateInputs() {
        try {
            if (groupNameEditText != null) {
                // An empty or whitespace-only group name is rejected before the character check
                // runs.
                if (groupNameEditText.getText().toString().trim().equals("") || groupNameEditText.getText().toString().trim() == null) {
                    groupNameEditText.requestFocus();
                    appUtils.showAlertDialog(getString(R.string.app_name), getString(R.string.AddGroupGroupNameHint));
                    return false;
                }
                if (!AppUtils.lacksSpaceBeforeQuote(groupNameEditText.getText().toString())) {
                    groupNameEditText.requestFocus();
                    appUtils.showAlertDialog(getString(R.string.app_name), getResources().getString(R.string.no_special_char));
                    return false;
                }

            }
            if (sourceEditText != null) {
                if (!AppUtils.lacksSpaceBeforeQuote(sourceEditText.getText().toString())) {
                    sourceEditText.requestFocus();
                    appUtils.showAlertDialog(getString(R.string.app_name), getResources().getString(R.string.no_special_char));
                    return false;
                }

            }
            if (phoneEditText != null) {
                // Only length is checked for the phone: a 20-character number passes, a
                // 21-character one is rejected, and an empty field is allowed.
                if (phoneEditText.getText().toString() != null && !phoneEditText.getText().toString().equals("") && phoneEditText.getText().toString().length() > 20) {
                    phoneEditText.requestFocus();
                    appUtils.showAlertDialog(getString(R.string.app_name), getResources().getString(R.string.PhoneHint_New));
                    return false;
                }
            }
            if (purposeEditText != null) {
                // For non-empty purpose text the purpose-specific hint is shown, so the generic
                // message below is reached only when empty text fails the same check.
                if (purposeEditText.getText().toString() != null && !purposeEditText.getText().toString().equals("") && !AppUtils.lacksSpaceBeforeQuote(purposeEditText.getText().toString())) {
                    purposeEditText.requestFocus();
                    appUtils.showAlertDialog(getString(R.string.app_name), getString(R.string.AddEventPurposeValidHint));
                    return false;
                }
                if (!AppUtils.lacksSpaceBeforeQuote(purposeEditText.getText().toString())) {
                    purposeEditText.requestFocus();
                    appUtils.showAlertDialog(getString(R.string.app_name), getResources().getString(R.string.no_special_char));
                    return false;
                }
            }
            if (contactEditText != null) {
                if (contactEditText.getText().toString() != null && !contactEditText.getText().toString().equals("") && !AppUtils.lacksSpaceBeforeQuote(contactEditText.getText().toString())) {
                    contactEditText.requestFocus();
                    appUtils.showAlertDialog(getString(R.string.app_name), getString(R.string.no_special_char));
                    return false;
                }
            }

        } catch (Exception e) {
            e.toString();
        }
        return true;

    }

    public void setupViews() {
        try {
            // The extras themselves are not read; their presence alone decides whether
            // multipleNotes takes the global group id.
            if (getIntent().getExtras() != null) {
                Bundle extra = getIntent().getExtras();
                multipleNotes = AppConstants.leadGroupId;
            }
            View menuImage = findViewById(R.id.imgTopBackButton);
            // Any touch on the back image, including the first down event, finishes this screen
            // and opens ViewGroup with CLEAR_TOP so the existing instance is brought forward
            // instead of stacking a new one.
            menuImage.setOnTouchListener(new View.OnTouchListener() {

                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        Intent intent = new Intent(EditGroupActivity.this, ViewGroup.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        finish();
                        startActivity(intent);
                    } catch (Exception e) {
                        e.toString();
                    }
                    return false;
                }
            });

            groupNameEditText = (EditText) findViewById(R.id.EventAutoCompleteTextView);
            sourceEditText = (EditText) findViewById(R.id.Group_Source_AutoCompleteTextView);
            dateEditText = (EditText) findViewById(R.id.DateEditText);
            purposeEditText = (EditText) findViewById(R.id.PurposeEditText);
            contactEditText = (EditText) findViewById(R.id.ContactPersonEditText);
            phoneEditText = (EditText) findViewById(R.id.PhoneEditText);


            notesButton = (Button) findViewById(R.id.NotesButton);

            final TextView txt_eventswithing = (TextView) findViewById((R.id.txt_eventswithing));
            appUtils.applyRegularFont(txt_eventswithing);

            final TextView txt_title = (TextView) findViewById((R.id.txt_title));
            appUtils.applyBoldFont(txt_title);

            final TextView txt_notes = (TextView) findViewById((R.id.txt_notes));
            appUtils.applyRegularFont(txt_notes);


            notesButton.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        // Acting only on ACTION_UP opens NoteActivity once per tap instead of once
                        // for each event of the gesture.
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            // NoteActivity reads its mode from this static field, so it must be
                            // set before openNotes starts the activity.
                            NoteActivity.noteMode = 1;
                            openNotes();
                        }
                    } catch (Exception e) {
                        e.toString();
                    }
                    return false;
                }
            });

            dateEditText.setOnTouchListener(new View.OnTouchListener() {

                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        if (event.getAction() == MotionEvent.ACTION_UP)
                            showDialog(10);
                    } catch (Exception e) {
                        e.toString();
                    }
                    return false;
                }
            });

            // Only navigation keys reach the date field; typed input is swallowed
            dateEditText.setOnKeyListener(new View.OnKeyListener() {
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    boolean handled = true;
                    try {
                        if (event.getKeyCode() == android.view.KeyEvent.KEYCODE_DPAD_CENTER
                                || event.getKeyCode() == android.view.KeyEvent.KEYCODE_DPAD_UP
                                || event.getKeyCode() == android.view.KeyEvent.KEYCODE_DPAD_DOWN
                                || event.getKeyCode() == android.view.KeyEvent.KEYCODE_DPAD_LEFT
                                || event.getKeyCode() == android.view.KeyEvent.KEYCODE_DPAD_RIGHT || event.getKeyCode() == android.view.KeyEvent.KEYCODE_BACK)
                            return false;
                    } catch (Exception e) {
                        e.toString();
                    }
                    // Returning true consumes every other key, so the date can only be changed
                    // through the picker.
                    return handled;
                }
            });

        } catch (Exception e) {
            e.toString();
        }
    }

    public void openNotes() {
        try {
            Bundle bundle = null;
            // Empty or null notes start NoteActivity with a null bundle, so it opens without a
            // "note" extra.
            if (notes != null && !notes.equals("")) {
                // The HTML entities are decoded before "<br />" is replaced. So an encoded "&lt;br
                // /&gt;" also ends up as a newline, and "a&lt;b&gt;<br />c" becomes "a<b>"
                // followed by a newline and "c".
                notes = notes.replaceAll("&gt;", ">");
                notes = notes.replaceAll("&lt;", "<");
                notes = notes.replaceAll("<br />", "\n");
                bundle = new Bundle();
                bundle.putString("note", notes);
            }
            // Request code 2 is the one onActivityResult checks to take the edited note back.
            appUtils.startActivityForResultWithBundle(NoteActivity.class, this, bundle, 2);
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Fills groupDetailResponse from the web service when a network is available, or from
     * DatabaseHelper.getLeadGroupDetail keyed by multipleNotes when not; on any exception the
     * response stays as it was and errorMessage gets the exception text. It returns false on every
     * path, so callers read the outcome from those two fields.
     */
    public boolean fetchGroupDetail() {
        boolean success = false;
        try {
            ArrayList<NameValuePair> parameters = new ArrayList<>();
            parameters.add(new BasicNameValuePair("leadGroupId", AppConstants.leadGroupId));
            if (appUtils.isNetworkAvailable()) {
                String aurl = "https://api.backend.example/service/getLeadGroupDetail.php";
                String respone = appUtils.webClient.postJson(aurl, "leadGroupDetail", parameters);
                groupDetailResponse = new JSONObject(respone);
            } else {
                dbHelper.open();
                groupDetailResponse = new JSONObject(dbHelper.getLeadGroupDetail(multipleNotes));
            }

        } catch (Exception e) {
            errorMessage = e.toString();
        } finally {
            {
                if (dbHelper != null)
                    dbHelper.close();
            }
        }
        return success;
    }

    public final ProgressDialog showProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The custom layout is set after show() because the dialog's content is replaced only once
        // it has been shown.
        progressDialog.setContentView(R.layout.loding_layout);
        WindowUtils.applyBackground(0, progressDialog.getWindow());
        return progressDialog;
    }

    /**
     * Static so the worker threads can dismiss the dialog through the activity reference they
     * hold; a missing or already hidden dialog is ignored.
     */
    public static void dismissProgress(EditGroupActivity activity) {
        ProgressDialog progressDialog = activity.progressDialog;
        if (progressDialog != null && progressDialog.isShowing())
            activity.progressDialog.dismiss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Only a successful NoteActivity result with a non-null "note" extra replaces notes;
            // cancelling keeps the previous text.
            if (requestCode == 2) {
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        String temp = data.getStringExtra("note");
                        if (temp != null) {
                            notes = data.getStringExtra("note");
						}
					}
				}
			}
		} catch (Exception e) {
			e.toString();
		}
	}

	@Override
	public Dialog onCreateDialog(int id) {
		DatePickerDialog dpDialog = null;
		// Builds the picker for showDialog(10), starting from the date in the field or today when
		// it is empty; if parsing throws, null is returned and no dialog is shown.
		if (id == 10) {
			try {
				if (dateEditText.getText().toString() != null && !dateEditText.getText().toString().equals("")) {
					selectedDate = AppUtils.parseDateToCalendar(dateEditText.getText().toString(), "MM/dd/yyyy", "dd-MM-yyyy");

				} else {
					selectedDate = Calendar.getInstance();
				}
				dpDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

						String _date = null;
						// The deprecated Date constructor counts years from 1900, so a picked 2024
						// becomes 124; the picker's zero-based month already matches Date's
						// months.
						year = year - 1900;

						Date date = new Date(year, monthOfYear, dayOfMonth);
						try {
							// The picked date is written back in MM/dd/yyyy form, for example 7
							// March 2024 becomes "03/07/2024".
							_date = (String) DateFormat.format("MM/dd/yyyy", date);
							if (AppUtils.isValidDateFormat("MM/dd/yyyy")) {
								dateEditText.setText(_date);
							} else {
								// On rejection the picker is reset to the date it opened on and an
								// alert asks for a valid date.
								view.updateDate(selectedDate.get(Calendar.YEAR),
										selectedDate.get(Calendar.MONTH),
										selectedDate.get(Calendar.DAY_OF_MONTH));
								appUtils.showAlertDialog(getString(R.string.app_name), getString(R.string.AddValidEventDateHint));
							}
						} catch (Exception e) {
							e.toString();
						}

					}
				}, selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH));
			} catch (Exception e) {
				e.toString();
			}
		}

		return dpDialog;
	}





	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return appUtils.setupMenu(menu);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// The back key finishes this screen and brings ViewGroup forward with the same
				// flags as the top back image, then still passes the event on to the superclass.
				finish();
				Intent intent = new Intent(this, ViewGroup.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				break;
		}
		return super.onKeyDown(keyCode, event);
	}

    public void saveEventData(View view) {

        try {
            // Invalid input stops here; the alerts come from validateInputs itself.
            if (validateInputs()) {
                // While a save is running, a further tap only shows a wait banner instead of
                // starting a second worker.
                if (!isSaving) {
                    isSaving=true;
                    showProgressDialog();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Looper.prepare();
                                // The date text is converted with the same two patterns as when
                                // loading in onCreate, passed in the opposite order. Field values
                                // are read on the worker thread before the call.
                                saveSucceeded= updateLeadGroup(groupNameEditText.getText().toString().trim(),sourceEditText.getText().toString().trim(),AppUtils.reformatDate(dateEditText.getText().toString().trim(), "yyyy-MM-dd", "MM/dd/yyyy"),purposeEditText.getText().toString().trim(),contactEditText.getText().toString().trim(), phoneEditText.getText().toString().trim(), notes);
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {

                                            // Both branches act the same way: on success a banner,
                                            // then this screen closes and ViewGroup is brought
                                            // forward; on failure an alert combines the failure
                                            // text with errorMessage.
                                            if (appUtils.isNetworkAvailable()) {
                                                if (saveSucceeded) {
                                                    MessageBanner.show(EditGroupActivity.this, getResources().getString(R.string.edit_group_success, groupNameEditText.getText().toString()), "SUCCESS", 80, 5000, null);
                                                    finish();
                                                    Intent events = new
                                                            Intent(EditGroupActivity.this, com.selvotor.mobileapps.mleadsenterprise.modules.groups.ViewGroup.class);
                                                    events.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    events.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    startActivity(events);

                                                } else {
                                                    appUtils.showAlertDialog(getResources().getString(R.string.app_name), getResources().getString(R.string.edit_event_failure, groupNameEditText.getText().toString()) + " " + errorMessage);
                                                }
                                            } else {
                                                if (saveSucceeded) {
                                                    MessageBanner.show(EditGroupActivity.this, getResources().getString(R.string.edit_group_success, groupNameEditText.getText().toString()), "SUCCESS", 80, 5000, null);
                                                    finish();
                                                    Intent events = new
                                                            Intent(EditGroupActivity.this, ViewGroup.class);
                                                    events.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    events.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    startActivity(events);

                                                } else {
                                                    appUtils.showAlertDialog(getResources().getString(R.string.app_name), getResources().getString(R.string.edit_event_failure, groupNameEditText.getText().toString()) + " " + errorMessage);
                                                }

                                            }

                                        } catch (Exception e) {
                                            e.toString();
                                        }finally {
                                            // Reset here, after the outcome is shown, so the guard
                                            // stays up until the save result has been handled on
                                            // the main thread.
                                            isSaving = false;
                                            dismissProgress(EditGroupActivity.this);
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                e.toString();
                            }
                        }
                    }).start();
                }else{
                    MessageBanner.show(EditGroupActivity.this, getString(R.string.wait_while_save_message), "SUCCESS", 80, 5000, null);
                }
            }
        } catch (Exception e) {
            e.toString();

        }

    }
}
