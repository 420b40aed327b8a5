/*
 * Shows one follow-up action of a lead, read from the launching intent's extras, in read-only
 * fields, and lets the user whose id matches AppUtils.userId save notes for it to the server.
 * onCreate binds a note list, four tab views, navigation buttons and the save button. saveData
 * then chooses a route by followupActionId: ids 1 and 2 go through saveAddressBook, id 3 through
 * saveEmailEntry, and any other id through a direct post. Those routes share the notes,
 * errorMessage and actionSaved fields. A successful server save starts ActionCompleted and
 * finishes this activity.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.lead;

import crash.CrashHandler;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.PathBuilder;

import com.selvotor.mobileapps.mleadsenterprise.NoteAdapter;
import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.new_Multiple_Notes;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import androidx.core.content.ContextCompat;
import ee.AppConstants;
import database.DatabaseHelper;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import de.AddNoteClickListener;
import de.CancelClickListener;
import de.LeadSaveTask;

import java.io.File;
import java.util.ArrayList;

import mh.MessageBanner;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import qb.StorageHelper;
import te.TabClickListener;

import logging.ErrorLogger;

public class ActionCompletedNoteAdding extends Activity {
    public TextView selectedActionNameView, selectedView;
    public ProgressDialog progressDialog;
    public Button multipleNotesButton;
    public EditText emailTypeEditText;
    public RecyclerView recyclerView;
    public NoteAdapter adapter;
    public AppUtils appUtils = null;
    public Handler handler = null;
    public String storagePath;
    public String errorMessage = "";
    public boolean actionSaved = false;
    public String followupId = "", userId = "", notes = "", followupActionId = "", followupActionName = "", date = "";
    public String completionStatus = "", sourceType = "", time = "";
    public Spinner followUpSpinner;
    public EditText commentEditText, dateEditText, timeEditText, emailStatusEditText;
    public Button saveButton, backButton;
    public String lastValue = "";
    public ArrayList<String> noteList;
    public static final int defaultIndex = 0;

    /**
     * storagePath is derived once per instance from the storage root that StorageHelper appends,
     * the platform separator and the Mleads/ folder. saveAddressBook later hands it to
     * LeadSaveTask when there is no network.
     */
    public ActionCompletedNoteAdding() {
        StringBuilder builder = new StringBuilder();
        StorageHelper.appendStorageRoot(builder);
        storagePath = PathBuilder.build(builder, File.separator, "Mleads/");
    }


    @SuppressLint("MissingInflatedId")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installs a CrashHandler bound to this activity as the process-wide default for threads
        // that have no handler of their own. This includes the worker thread started by saveNote.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        setContentView(R.layout.action_completed_note_adding);
        Window window = this.getWindow();
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set and the translucent status flag cleared,
        // or setStatusBarColor has no visible effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(ContextCompat.getColor(this,R.color.color_primary1));

        TextView textView1 = findViewById(R.id.textView1);
        TextView textView2 = findViewById(R.id.textView2);
        TextView textView3 = findViewById(R.id.textView3);
        TextView textView4 = findViewById(R.id.textView4);

        recyclerView = findViewById(R.id.recyclerView);
        ImageButton fab = findViewById(R.id.fab);

        // The list is created empty on every onCreate, so notes added through the dialog last only
        // as long as this activity instance.
        noteList = new ArrayList<>();
        adapter = new NoteAdapter(this, noteList);
        recyclerView.setAdapter(adapter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Each tap on the floating button inflates a fresh dialog layout. AddNoteClickListener
        // gets the activity and that layout's EditText, so it reads the text only when Add is
        // pressed.
        fab.setOnClickListener(view -> {
            LayoutInflater inflater = LayoutInflater.from(ActionCompletedNoteAdding.this);
            @SuppressLint({"MissingInflatedId", "LocalSuppress"}) View view1 = inflater.inflate(R.layout.add_note_dialog, null);
            EditText dialogEditText = view1.findViewById(R.id.editTextNote);
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(ActionCompletedNoteAdding.this);
            builder.setTitle("Add Note");
            builder.setView(view1);
            builder.setPositiveButton("Add", new AddNoteClickListener(this, dialogEditText));
            builder.setNegativeButton("Cancel", CancelClickListener.instance);
            builder.show();
        });

        // Each tab listener receives its view and a fixed index from 0 to 3, so the index, not the
        // view id, tells the listener which tab was tapped.
        textView1.setOnClickListener(new TabClickListener(this, textView1, 0));
        textView2.setOnClickListener(new TabClickListener(this, textView2, 1));
        textView3.setOnClickListener(new TabClickListener(this, textView3, 2));
        textView4.setOnClickListener(new TabClickListener(this, textView4, 3));

        // This lookup sits outside the try block, so the listener bound at the end of onCreate is
        // attached even if a step inside the try throws.
        multipleNotesButton = findViewById(R.id.Multiple_notes);

        try {

            appUtils = (AppUtils) getApplication();
            appUtils.context = ActionCompletedNoteAdding.this;
            appUtils.getApplicationContext();
            new DatabaseHelper(ActionCompletedNoteAdding.this);
            // The no-argument Handler binds to the looper of the thread running onCreate, which is
            // the main thread. saveNote posts its results here, so saveNote must not run before
            // onCreate has completed.
            handler = new Handler();

            TextView txtTitle = findViewById(R.id.txtTitle);
            txtTitle.setText(getResources().getString(R.string.enter_notes));

            // Sets a static flag on ActionCompleted before that screen is started again from here.
            ActionCompleted.keepSelection = true;

            try {
                Intent data = getIntent();

                // If the intent has no extras, getExtras returns null and the first getString
                // throws. The inner catch then leaves every field at its "" default. A missing
                // single key instead yields null, and the later equalsIgnoreCase call on that
                // field throws into the outer catch, which skips the rest of the setup.
                userId = data.getExtras().getString("user_id");

                followupActionId = data.getExtras().getString("followup_action_id");
                followupActionName = data.getExtras().getString("followup_action_Name");
                followupId = data.getExtras().getString("followup_id");
                date = data.getExtras().getString("date");
                notes = data.getExtras().getString("notes");
                completionStatus = data.getExtras().getString("stpencom");
                sourceType = data.getExtras().getString("statusfolo");
                time = data.getExtras().getString("time");

            } catch (Exception e) {
                System.out.println("get Intent Data errpr  : " + e);
            }

            progressDialog = new ProgressDialog(ActionCompletedNoteAdding.this);
            progressDialog.setCancelable(false);

            followUpSpinner = findViewById(R.id.FollowUpAction_Spinner);
            commentEditText = findViewById(R.id.edt_Comment);
            dateEditText = findViewById(R.id.DateEditText_followup_complete);
            timeEditText = findViewById(R.id.TimeEditText_followup_complete);
            saveButton = findViewById(R.id.SaveButton);
            backButton = findViewById(R.id.BackButtonCustomFollowup_Completed);
            emailStatusEditText = findViewById(R.id.EmailStatus);
            emailTypeEditText = findViewById(R.id.EmailType);
            selectedActionNameView = findViewById(R.id.txtSelectedActionName);
            selectedActionNameView.setVisibility(View.VISIBLE);
            followUpSpinner.setVisibility(View.GONE);
            // The spinner is hidden and the action name is shown in its place, passed through
            // AppUtils.reformatDate with the two patterns.
            selectedActionNameView.setText(AppUtils.reformatDate(followupActionName, "MM/dd/yyyy", "yyyy-MM-dd"));

            // The incoming status is mapped case-insensitively. For example, "PENDDING" shows
            // Pending, "overduecompleted" shows Overdue Completed, and any other value leaves the
            // field blank.
            if (completionStatus.equalsIgnoreCase("pendding")) {
                emailStatusEditText.setText("Pending");
            } else if (completionStatus.equalsIgnoreCase("completed")) {
                emailStatusEditText.setText("Completed");

            } else if (completionStatus.equalsIgnoreCase("overduecompleted")) {
                emailStatusEditText.setText("Overdue Completed");
            } else {
                emailStatusEditText.setText("");
            }

            // "M" is matched case-insensitively but "A" only exactly. So "m" shows Manual, while
            // "a" falls through and leaves the field blank.
            if (sourceType.equalsIgnoreCase("M")) {
                emailTypeEditText.setText("Manual");

            } else if (sourceType.equals("A")) {
                emailTypeEditText.setText("Automatic");
            } else {
                emailTypeEditText.setText("");

            }


            // These fields are display-only. The comment box is the only input that stays enabled.
            emailStatusEditText.setEnabled(false);
            followUpSpinner.setEnabled(false);
            emailTypeEditText.setEnabled(false);
            dateEditText.setText(AppUtils.reformatDate(date, "MM/dd/yyyy", "yyyy-MM-dd hh:mm:ss"));
            timeEditText.setText(time);
            if (sourceType.equalsIgnoreCase("M")) {
                emailTypeEditText.setText("Manual");

            } else if (sourceType.equals("A")) {
                emailTypeEditText.setText("Automatic");
            } else {
                emailTypeEditText.setText("");

            }

            if (completionStatus.equalsIgnoreCase("pendding")) {
                emailStatusEditText.setText("Pending");
            } else if (completionStatus.equalsIgnoreCase("completed")) {
                emailStatusEditText.setText("Completed");

            } else if (completionStatus.equalsIgnoreCase("overduecompleted")) {
                emailStatusEditText.setText("Overdue Completed");
            } else {
                emailStatusEditText.setText("");
            }


            emailStatusEditText.setEnabled(false);
            dateEditText.setEnabled(false);
            emailTypeEditText.setEnabled(false);
            commentEditText.setText(notes);
            timeEditText.setEnabled(false);

            // Only the user who owns the follow-up can save. INVISIBLE, unlike GONE, keeps the
            // button's space in the layout, so other users see the same arrangement.
            if (userId.equals(AppUtils.userId)) {
                saveButton.setVisibility(View.VISIBLE);
                saveButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            // The text is trimmed before the check, so input made only of spaces
                            // counts as empty. It triggers the warning and returns without
                            // touching notes.
                            if (!commentEditText.getText().toString().trim().equals("")) {
                                notes = commentEditText.getText().toString().trim();
                            } else {
                                MessageBanner.show(ActionCompletedNoteAdding.this, "Please Enter Notes", "WARNING", Gravity.BOTTOM, 5000, null);
                                return;
                            }
                            if (!notes.equalsIgnoreCase("")) {
                                saveData();
                            } else {
                                MessageBanner.show(ActionCompletedNoteAdding.this, "Please Enter Notes", "WARNING", Gravity.BOTTOM, 5000, null);
                            }

                        } catch (Exception e) {
                            MessageBanner.show(ActionCompletedNoteAdding.this, "Enter Comment.", "WARNING", Gravity.BOTTOM, 5000, null);
                        }
                    }
                });
            } else {
                saveButton.setVisibility(View.INVISIBLE);
            }

            // Back starts a new ActionCompleted instance and finishes this one instead of only
            // popping the back stack.
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent viewindent = new Intent(ActionCompletedNoteAdding.this, ActionCompleted.class);
                    startActivity(viewindent);
                    finish();
                }
            });
        } catch (Exception e) {
        }


        // The follow-up id is passed under the key Multiple_notes. This screen is not finished, so
        // returning from new_Multiple_Notes comes back here.
        multipleNotesButton.setOnClickListener(v -> {
            Intent intent = new Intent(ActionCompletedNoteAdding.this, new_Multiple_Notes.class);
            intent.putExtra("Multiple_notes", followupId);
            startActivity(intent);
        });
    }

    public final void bounceView(View view) {
        // The animation is loaded again on every call, so each view gets its own Animation
        // instance.
        Animation bounceAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce);
        view.startAnimation(bounceAnimation);
    }

    public final void toggleSelection(TextView textView) {
        // Keeps at most one tab highlighted. Tapping A highlights it and sets its tag. Tapping A
        // again finds a non-null tag and clears it, leaving nothing selected. Tapping B while A is
        // selected restores A's hint background and highlights B.
        if (selectedView != null && selectedView != textView) {
            selectedView.setBackgroundResource(R.drawable.hint_text);
        }
        if (selectedView == textView && selectedView.getTag() != null) {
            selectedView.setBackgroundResource(R.drawable.hint_text);
            selectedView.setTag(null);
            selectedView = null;
        } else {
            textView.setBackgroundResource(R.drawable.selected_background);
            selectedView = textView;
            textView.setTag(textView);
        }
    }
    /**
     * Tags are compared by type. A non-null tag that is not a drawable restores
     * the hint drawable and stores that drawable as the tag. Otherwise the clicked colour is set
     * and stored as an Integer tag.
     */
    public final void toggleHintBackground(TextView textView) {
        Drawable defaultDrawable = ContextCompat.getDrawable(this, R.drawable.hint_text);
        Object newTag = defaultDrawable;
        int clickedColor = ContextCompat.getColor(this, R.color.hint_text_clicked_color);

        // The calls alternate. A null tag sets the clicked colour and an Integer tag. The next
        // call sees a non-Drawable tag and restores the hint drawable, storing it as the tag. The
        // call after that sees a Drawable tag and sets the colour again.
        if (textView.getTag() != null && !(textView.getTag() instanceof Drawable)) {
            textView.setBackgroundDrawable(defaultDrawable);
        } else {
            textView.setBackgroundColor(clickedColor);
            newTag = clickedColor;
        }
        textView.setTag(newTag);
    }


    public void saveData() {
        // Runs on the calling thread, which is the save button's click handler, so the
        // custom-action and email posts block the UI until the server answers.
        try {
            // Ids are compared as exact strings, so "01" or " 1" falls to the custom-action
            // branch.
            if (followupActionId.equals("1")) {
                System.out.println("this is Call ");
                saveAddressBook("1");
            } else if (followupActionId.equals("2")) {
                System.out.println("this is Sms ");
                saveAddressBook("2");
            } else if (followupActionId.equals("3")) {
                System.out.println("this is Email Entry ");
                saveEmailEntry();
            } else {

                ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
                nameValuePairs.add(new BasicNameValuePair("userId", userId));
                nameValuePairs.add(new BasicNameValuePair("followup_id", followupId));
                nameValuePairs.add(new BasicNameValuePair("id", followupId));
                nameValuePairs.add(new BasicNameValuePair("notes", notes));

                // Without a network this branch sends nothing and shows no banner.
                if (appUtils.isNetworkAvailable()) {
                    JSONObject sendPhoneData = new JSONObject(appUtils.webClient.postJson("https://www.crm-server.example/api/setFollowupCustomActionCompleted.php",
                            "setFollowupCustomActionCompleted", nameValuePairs));

                    // getJSONObject throws if the response lacks the named key. That JSONException
                    // is caught below and only logged, with no banner.
                    JSONObject object = sendPhoneData.getJSONObject("setFollowupCustomActionCompleted");
                    // The status is compared case-insensitively here, so "yes" succeeds.
                    // saveEmailEntry and savePhoneFollowup require exactly "YES".
                    if (object.getString("status").equalsIgnoreCase("YES")) {
                        MessageBanner.show(ActionCompletedNoteAdding.this, "Manual FollowUp Action Completed Save Sucessfully.",
                                "SUCCESS", Gravity.BOTTOM, 5000, null);
                        Intent viewindent = new Intent(ActionCompletedNoteAdding.this, ActionCompleted.class);
                        startActivity(viewindent);
                        finish();
                    } else {
                        MessageBanner.show(ActionCompletedNoteAdding.this, "Data Not Save.", "FAILED", Gravity.BOTTOM, 5000, null);
                    }
                }
            }
        } catch (Exception e) {
            ErrorLogger.log("Error in Save Data : ", e, System.out);
        }
    }


    public void saveNote(final String type) {
        System.out.println("Save Function Call");
        // The content view is set after show so that the custom loading layout replaces the
        // dialog's default content. The transparent background leaves only that layout visible.
        // setCancelable(false), set in onCreate, keeps the user from dismissing it while the
        // request runs.
        progressDialog.show();
        progressDialog.setContentView(R.layout.loding_layout);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Gives the new worker thread a Looper so that code run from it that needs one
                    // does not throw. Each saveNote call starts a fresh thread, so prepare runs
                    // once per thread.
                    Looper.prepare();
                    savePhoneFollowup(type);
                    // The network call has finished when this runs. The result is handed to the
                    // main-thread handler because banners, the dialog and activity navigation must
                    // be touched on the UI thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // actionSaved and errorMessage were written by savePhoneFollowup on
                            // the worker thread. They are read here after the post, which orders
                            // the write before the read.
                            if (actionSaved) {
                                MessageBanner.show(ActionCompletedNoteAdding.this, "Follow-Up Action Updated Successfully",
                                        "SUCCESS", Gravity.BOTTOM, 5000, null);

                                Intent viewindent = new Intent(ActionCompletedNoteAdding.this, ActionCompleted.class);
                                viewindent.putExtra("sendBack", followupActionId);
                                startActivity(viewindent);
                                finish();
                            } else {
                                // An empty errorMessage means no server message was captured, so a
                                // generic failure text is shown instead.
                                if (errorMessage.equals("")) {
                                    MessageBanner.show(ActionCompletedNoteAdding.this, "Add Note " +
                                            "Follow-Up Action Update Fail.", "FAILED", Gravity.BOTTOM, 5000, null);
                                } else {
                                    MessageBanner.show(ActionCompletedNoteAdding.this, errorMessage, "FAILED",
                                            Gravity.BOTTOM, 5000, null);
                                }

                            }
                            if (progressDialog != null) {
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    // If savePhoneFollowup throws, the failure banner is shown and the dialog is
                    // closed.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            MessageBanner.show(ActionCompletedNoteAdding.this, "Add Note " +
                                    "Follow-Up Action Update Fail.", "FAILED", Gravity.BOTTOM, 5000, null);
                        }
                    });
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                    e.toString();
                }
            }

        }).start();
    }


    /**
     * Posts the completion of an email action with the lead id from AppConstants. It runs on the
     * calling thread, so the runOnUiThread blocks execute immediately when that thread is the UI
     * thread.
     */
    public void saveEmailEntry() throws JSONException {
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("userId", userId));
        nameValuePairs.add(new BasicNameValuePair("followup_id", followupId));
        nameValuePairs.add(new BasicNameValuePair("id", followupId));
        nameValuePairs.add(new BasicNameValuePair("notes", notes));
        nameValuePairs.add(new BasicNameValuePair("leadId", AppConstants.leadId));
        // If there is no network, or the response lacks the setFollowupActionCompleted object,
        // nothing is shown and actionSaved keeps its value.
        if (this.appUtils.isNetworkAvailable()) {
            nameValuePairs.toString();
            org.json.JSONObject object = new JSONObject(appUtils.webClient.postJson("https://www.crm-server.example/api/setFollowupActionCompleted.php", "setFollowupActionCompleted", nameValuePairs))
                    .optJSONObject("setFollowupActionCompleted");
            if (object != null) {
                // Only an exact "YES" counts as success. Any other status, including "yes", takes
                // the error branch.
                if (object.optString("status").equals("YES")) {
                    actionSaved = true;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MessageBanner.show(ActionCompletedNoteAdding.this, "Follow-Up Action Updated Successfully",
                                    "SUCCESS", Gravity.BOTTOM, 5000, null);
                        }
                    });
                    // The success banner and the new activity are both requested before finish, so
                    // the banner belongs to a finishing activity.
                    Intent intent = new Intent(this, ActionCompleted.class);
                    startActivity(intent);
                    finish();
                } else {
                    // errorMessage is cleared first so that a message from an earlier attempt is
                    // not shown when this response carries none.
                    errorMessage = "";
                    if (object.optString("error") != null) {
                        errorMessage = object.optString("error");
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (errorMessage.equalsIgnoreCase("")) {
                                MessageBanner.show(ActionCompletedNoteAdding.this, "Add Note Fail. Try again.",
                                        "FAILED", Gravity.BOTTOM, 5000, null);
                            } else {
                                // The failure banner uses the server's error text when present,
                                // otherwise a generic retry message.
                                MessageBanner.show(ActionCompletedNoteAdding.this, "Add Not Fail :" + errorMessage,
                                        "FAILED", Gravity.BOTTOM, 5000, null);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Sends the phone or SMS completion, with type "1" or "2" from saveData, and records the
     * outcome in actionSaved and errorMessage. saveNote reads both after this returns. It runs on
     * saveNote's worker thread, so it must not touch views.
     */
    public void savePhoneFollowup(String type) throws JSONException {
        // Reset first, so no network or a response without the expected object leaves actionSaved
        // false and saveNote reports failure.
        actionSaved = false;
        System.out.println("make Entery");
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("userId", userId));
        nameValuePairs.add(new BasicNameValuePair("followup_id", followupId));
        nameValuePairs.add(new BasicNameValuePair("id", followupId));
        nameValuePairs.add(new BasicNameValuePair("type", type));
        nameValuePairs.add(new BasicNameValuePair("notes", notes));
        nameValuePairs.add(new BasicNameValuePair("leadId", AppConstants.leadId));

        System.out.println("Para : " + nameValuePairs);
        nameValuePairs.toString();
        if (appUtils.isNetworkAvailable()) {

            JSONObject sendPhoneData = new JSONObject(appUtils.webClient.postJson("https://www.crm-server.example/api/setFollowupActionCompletedPhone.php", "setFollowupActionCompletedPhone", nameValuePairs));
            sendPhoneData.toString();
            // The lookup key differs in letter case from the request name passed above. A response
            // keyed only by that request name gives null here, and actionSaved stays false.
            JSONObject object = sendPhoneData.optJSONObject("setfollowupActionCompletedPhone");
            if (object != null) {
                if (object.optString("status").equals("YES")) {
                    actionSaved = true;
                } else {
                    actionSaved = false;
                    if (object.optString("error") != null) {
                        errorMessage = object.optString("error");
                    }
                }
            }

        }
    }

    public void saveAddressBook(final String type) {
        // With a network the save runs online through saveNote on a worker thread. Without one,
        // the contact from the shared AppConstants fields is stored locally through LeadSaveTask,
        // and the follow-up itself is not marked completed.
        try {
            if (this.appUtils.isNetworkAvailable()) {
                saveNote(type);
            } else {

                String message = "";
                String messageType = "";
                // save() returns a boolean that picks between the success and error string
                // resources. The activity stays open in both cases.
                if (new LeadSaveTask(this, AppConstants.contactName, AppConstants.contactPhone, AppConstants.contactEmail,
                        AppConstants.contactCompany, AppConstants.contactAddress, storagePath, AppConstants.contactImageName).save()) {
                    message = getResources().getString(R.string.Address_Book);
                    messageType = "SUCCESS";
                } else {
                    message = getResources().getString(R.string.Address_Book_Error);
                    messageType = "FAILED";
                }
                MessageBanner.show(this, message, messageType, Gravity.BOTTOM, 5000, null);
            }
        } catch (Exception e) {
            ErrorLogger.log("Error : ", e, System.out);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity. A new ActionCompleted is then started, so
        // back always leads there regardless of the back stack.
        super.onBackPressed();
        Intent viewindent = new Intent(ActionCompletedNoteAdding.this, ActionCompleted.class);
        startActivity(viewindent);
        finish();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }


}
