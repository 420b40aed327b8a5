/*
 * Shows the signed-in user's team members in a list. From each row the user can open the member's
 * location on a map, delete the member, or transfer the member using a new name and email. Loading
 * runs the list request on a worker thread, then posts the parsing to the main thread through a
 * Handler made in onCreate. The parsing fills four parallel lists, which the inner adapter reads.
 * Row buttons open confirmation dialogs whose OK actions start worker threads; these call the
 * server and hand results back with runOnUiThread. Shared fields such as message, clicked_id and
 * clicked_position carry data between a click, its dialog and the background thread, so each must
 * be set before the step that reads it.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.home;

import crash.CrashHandler;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvotor.mobileapps.mleadsenterprise.Location_show;
import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.event.ViewEvent;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import de.WindowUtils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import se.CancelDialogListener;
import se.ShowErrorRunnable;
import se.TransferSubmitListener;

import ee.AppConstants;
import androidx.core.content.ContextCompat;

/**
 * All state lives in public fields. loadTeamMembers must run after apputils and handler are set in
 * onCreate, because its worker thread uses both.
 */
public class TeamMemberManagement extends Activity {

    public TextView txtResultText;
    /**
     * Four parallel lists: index i in timeStampList, memberListName, lats and longs describes the
     * same member, because the parse loop appends to all four together or to none. timeStampList
     * holds each member's created_timestamp, which the row buttons pass on as the member id.
     */
    public ArrayList<String> timeStampList = new ArrayList<>();
    public ArrayList<String> memberListName = new ArrayList<>();
    public ArrayList<String> lats = new ArrayList<>();
    public ArrayList<String> longs = new ArrayList<>();
    public TeamMemberAdapter adapter = null;
    /**
     * Shared by deleteTeamMember and the transfer thread. Each writes it off the main thread, and
     * the transfer's UI runnable reads it later.
     */
    public String message = "";
    /**
     * Set by a row's delete button and read by the delete dialog's OK button, so the dialog acts
     * on whichever row was clicked last.
     */
    public String clicked_id = "";
    public int clicked_position = 0;

    /**
     * Created in onCreate on the main thread, so it posts to the main looper; the loader's worker
     * thread uses it to run the parsing there.
     */
    public Handler handler = null;
    /**
     * Scratch JSON fields for the list parse. allobject keeps the last list response and stays
     * unchanged when a fetch is skipped or its reply cannot be parsed.
     */
    public JSONObject response = null;
    public JSONObject allobject = null;
    public JSONObject object = null;
    public JSONArray jsonArray = null;

    public ListView list_member;
    public AppUtils apputils = null;
    public ProgressDialog progressDialog;
    public Button locationBtns, backButton;
    public LinearLayout note;

    @SuppressLint("MissingInflatedId")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // setDefaultUncaughtExceptionHandler is process-wide, so the crash handler covers every
        // thread, not just this screen.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(TeamMemberManagement.this));
        setContentView(R.layout.teammember_management);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // setStatusBarColor only takes effect once system bar backgrounds are enabled and status
        // translucency is cleared, which the two lines above do.
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_primary1));

        // Permitting everything relaxes the thread policy for this screen's network calls. Without
        // it, any such call made on the main thread would throw NetworkOnMainThreadException.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        // Applies to the main thread only; worker threads started below are not affected by this
        // policy.
        StrictMode.setThreadPolicy(policy);
        locationBtns = findViewById(R.id.location_ac);
        note = findViewById(R.id.note_team);

        try {
            // The cast requires the application object to be an AppUtils; otherwise the exception
            // goes to the catch below and none of the following views get wired.
            apputils = (AppUtils) getApplication();
            apputils.context = TeamMemberManagement.this;
            apputils.getApplicationContext();

            // Must exist before loadTeamMembers is called, since the worker posts its parsing
            // through it.
            handler = new Handler();
            txtResultText = findViewById(R.id.txt_noleadfound_selectLead);
            backButton = findViewById(R.id.teammember_BackButton);
            list_member = findViewById(R.id.listview_teammember);

            backButton.setOnClickListener(v -> {

                finish();
            });
            loadTeamMembers();

            // When sharing is not "0", the else branch below replaces this listener with one that
            // opens the same settings screen.
            locationBtns.setOnClickListener(v -> {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);

            });

            // Set visibility for buttons based on AppConstants.locationSharing
            if (AppConstants.locationSharing.equals("0")) {
                locationBtns.setVisibility(View.INVISIBLE);
                System.out.println("testing");
                note.setVisibility(View.VISIBLE);
            } else {
                locationBtns.setVisibility(View.VISIBLE);
                note.setVisibility(View.INVISIBLE);
                locationBtns.setOnClickListener(v -> {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);

                });
            }
        } catch (Exception e) {
            // Any setup exception is discarded, so the screen can stay partly wired with no
            // message shown.
            e.toString();
        }
    }

    /**
     * Shows the loader on the calling main thread, then a worker fetches the list synchronously
     * and posts the parsing back through handler. It is called again after a successful transfer
     * to refresh the list.
     */
    public void loadTeamMembers() {
        try {

            showLoadingDialog();

            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Gives the worker its own Looper. Each call starts a fresh thread, so
                        // prepare never finds a Looper already set.
                        Looper.prepare();

                        // Blocks this worker until the request returns or fails; by then allobject
                        // holds the new reply or keeps its old value.
                        fetchTeamMemberList();

                        // Parsing and view updates are posted to the main thread, because views
                        // may only be touched there.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (apputils.isNetworkAvailable()) {
                                        // If no fetch has ever succeeded, allobject is null here;
                                        // the exception is caught below and the list stays as it
                                        // was.
                                        response = allobject.optJSONObject("AddTeamMember");

                                        if (response != null) {

                                            if (response.optString("status") != null &&
                                                response.optString("status").equals("YES")) {

                                                // The lists are cleared only after a "YES" status,
                                                // so an error reply keeps the previous rows.
                                                // notifyDataSetChanged lets the old adapter show the
                                                // emptied lists until a new adapter is set.
                                                timeStampList.clear();
                                                memberListName.clear();
                                                lats.clear();
                                                longs.clear();
                                                if (adapter != null) {
                                                    adapter.notifyDataSetChanged();
                                                }

                                                jsonArray = response.optJSONArray("AddTeamMemberList");

                                                if (jsonArray != null) {
                                                    if (jsonArray.length() != 0) {
                                                        // Example: three entries, one whose
                                                        // created_timestamp equals AppUtils.userId, give two
                                                        // rows, at indexes 0 and 1 in all four lists.
                                                        for (int i = 0; i < jsonArray.length(); i++) {

                                                            object = jsonArray.optJSONObject(i);
                                                            // Skip the logged-in user's own entry
                                                            if (!object.optString("created_timestamp").equals(AppUtils.userId)) {
                                                                memberListName.add(object.optString("first_name") + " " + object.optString("last_name"));
                                                                lats.add(object.optString("lat"));
                                                                longs.add(object.optString("long"));
                                                                timeStampList.add(object.optString("created_timestamp"));
                                                            }
                                                        }
                                                        // A new adapter is built on each load. It reads the
                                                        // activity's lists directly instead of holding a
                                                        // copy.
                                                        if (timeStampList.size() > 0) {
                                                            adapter = new TeamMemberAdapter(TeamMemberManagement.this);
                                                            list_member.setAdapter(adapter);
                                                            txtResultText.setVisibility(View.GONE);
                                                        } else {
                                                            list_member.setVisibility(View.GONE);
                                                            txtResultText.setVisibility(View.VISIBLE);
                                                            txtResultText.setText(getResources().getString(R.string.to_use_this_feature_u_req_team_member));
                                                            apputils.showAlertDialog(getResources().getString(R.string.app_name_manifest), getResources().getString(R.string.to_use_this_feature_u_req_team_member));

                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }

                                } catch (Exception e) {
                                    e.toString();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.toString();
                    } finally {
                        // Runs on the worker right after posting, so the loader can close before
                        // the posted parse has run. Dialog.dismiss may be called from any thread.
                        hideProgressDialog(TeamMemberManagement.this);
                    }
                }

            });

            thread.start();

        } catch (Exception e) {
            // Only errors from showing the loader or starting the thread reach here; failures
            // inside the thread are caught within it.
            System.out.println("Error in loading data : " + e);
        }
    }

    public static final int DEFAULT_INDEX = 0;

    /**
     * Dismisses only the dialog currently held in progressDialog and does nothing when it is null
     * or already hidden, so repeated calls have no effect.
     */
    public static void hideProgressDialog(TeamMemberManagement teamMemberManagement) {
        if (teamMemberManagement.progressDialog!= null && teamMemberManagement.progressDialog.isShowing()) {
            teamMemberManagement.progressDialog.dismiss();
        }
    }

    /**
     * Adapter over the activity's parallel lists. The count comes from timeStampList, so every row
     * index is also valid in memberListName, lats and longs.
     */
    public class TeamMemberAdapter extends BaseAdapter {
        public Context context;

        public TeamMemberAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return timeStampList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the display name, not the id kept in timeStampList.
            return memberListName.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so rows are told apart only by position.
            return 0;
        }

        @SuppressLint("MissingInflatedId")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a fresh row on every call instead of reusing convertView, so each row's
            // listeners capture that row's own final position.
            convertView = LayoutInflater.from(context).inflate(R.layout.row_teammember_mamagement, null);

            TextView textView = convertView.findViewById(R.id.txtTeamName);
            ImageButton btnDelete = convertView.findViewById(R.id.btnDeleteMember);
            ImageButton btnTransfer = convertView.findViewById(R.id.btnTransferMember);
            ImageButton location_add = convertView.findViewById(R.id.location_add);

            textView.setText(memberListName.get(position));

            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    System.out.println("Click on " + memberListName.get(position));
                    System.out.println("Click ID " + timeStampList.get(position));
                    // Stored on the activity because the delete dialog's OK handler reads
                    // clicked_id and clicked_position, not the arguments passed to
                    // showDeleteConfirmDialog.
                    clicked_id = timeStampList.get(position);
                    clicked_position = position;
                    try {
                        showDeleteConfirmDialog(getResources().getString(R.string.delete_teammember), getResources().getString(R.string.do_u_want_to_delete_teammember),timeStampList.get(position),memberListName.get(position));
                    }catch (Exception e) {
                        e.toString();
                    }
                }
            });

            btnTransfer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    System.out.println("Click on " + memberListName.get(position));
                    System.out.println("Click ID " + timeStampList.get(position));
                    // Read now, so the transfer listener gets this row's id even if the lists are
                    // reloaded while the dialog is open.
                    String memberId = timeStampList.get(position);
                    try {
                        // Ask for the new member details before transferring
                        Dialog transferDlg = new Dialog(TeamMemberManagement.this, R.style.dialog);
                        transferDlg.setContentView(R.layout.transfer_teammember_pop_up);
                        // Back presses and outside touches do not close this dialog; only its two
                        // buttons, wired below, act on it.
                        transferDlg.setCancelable(false);

                        Button btnCancelEmail = transferDlg.findViewById(R.id.btnCancleEmail);
                        Button btnOkEmail = transferDlg.findViewById(R.id.btnOKEmail);
                        btnOkEmail.setText(getString(R.string.transfer_lable));

                        EditText edtFirstName = transferDlg.findViewById(R.id.edtFirstName);
                        EditText edtLastName = transferDlg.findViewById(R.id.edtLastName);
                        EditText edtEmailID = transferDlg.findViewById(R.id.edtEmailID);

                        WindowManager.LayoutParams params = transferDlg.getWindow().getAttributes();
                        params.gravity = Gravity.CENTER;
                        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

                        transferDlg.getWindow().setAttributes(params);
                        transferDlg.show();

                        btnCancelEmail.setOnClickListener(new CancelDialogListener(TeamMemberManagement.this, transferDlg));
                        btnOkEmail.setOnClickListener(new TransferSubmitListener(TeamMemberManagement.this, edtFirstName, edtLastName, edtEmailID, transferDlg, memberId));
                    } catch (Exception e) {
                        e.toString();
                    }

                }
            });

            location_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Guards against a position beyond the coordinate lists, for example when a
                    // reload cleared them while this row was still on screen.
                    if (position >= 0 && position < lats.size() && position < longs.size()) {
                        String lat = lats.get(position);
                        String lon = longs.get(position);
                        String name = memberListName.get(position);



                        // An empty lat or long string means the member has no reported position,
                        // which is shown as not logged in.
                        if (!lat.isEmpty() && !lon.isEmpty()) {
                            double latitude = Double.parseDouble(lat);
                            double longitude = Double.parseDouble(lon);
                            // Location_show receives the coordinates as doubles under LATITUDE and
                            // LONGITUDE, and the display name under TEAM.
                            Intent map = new Intent(TeamMemberManagement.this, Location_show.class);
                            map.putExtra("LATITUDE", latitude);
                            map.putExtra("LONGITUDE", longitude);
                            map.putExtra("TEAM", name);
                            startActivity(map);
                        } else {

                            Toast.makeText(TeamMemberManagement.this, "Team member is not logged in", Toast.LENGTH_SHORT).show();

                        }
                    } else {

                        Toast.makeText(TeamMemberManagement.this, "Invalid position", Toast.LENGTH_SHORT).show();
                    }


                }
            });

            return convertView;
        }
    }

    /**
     * Runs on the loader's worker thread and blocks on the POST, sending the signed-in user's id
     * with hierarchy_type "0". When the network check fails, no request is made and allobject
     * keeps its previous value. A reply that is not valid JSON throws before the assignment, which
     * also leaves allobject unchanged.
     */
    public void fetchTeamMemberList() {
        try {
            ArrayList<NameValuePair> postValues = new ArrayList<>();
            postValues.add(new BasicNameValuePair("userId", AppUtils.userId));
            postValues.add(new BasicNameValuePair("hierarchy_type", "0"));

            if (!ViewEvent.csvSaved) {
                if (apputils.isNetworkAvailable()) {
                    allobject = new JSONObject(apputils.webClient.postJson("https://www.crm-service.example/api/getAddTeamMemberList.php", "user", postValues));
                }
            } else {
                if (apputils.isNetworkAvailable()) {
                    allobject = new JSONObject(apputils.webClient.postJson("https://www.crm-service.example/api/getAddTeamMemberList.php", "user", postValues));
                }
            }

        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Builds a Yes/No dialog from the popup layout, putting Message into txtMessage and title into
     * txtTitle. The OK handler deletes the member given by clicked_id and clicked_position, which
     * the row's delete button sets just before this call.
     */
    public void showDeleteConfirmDialog(String title, String Message,String userId, String memberName) {
        try {

            final Dialog errorDlg = new Dialog(TeamMemberManagement.this, R.style.dialog);
            errorDlg.setContentView(R.layout.popup);
            // Not cancelable, so only the Yes and No buttons close it.
            errorDlg.setCancelable(false);

            final Button btnCancel = errorDlg.findViewById(R.id.btnCancel);

            final Button btnOk = errorDlg.findViewById(R.id.btnOk);
            btnOk.setText(getString(R.string.YesButtonLabel));
            btnCancel.setText(getString(R.string.NoButtonLabel));

            TextView titleTextView = errorDlg.findViewById(R.id.txtMessage);

            TextView body = errorDlg.findViewById(R.id.txtTitle);

            titleTextView.setText(Message);
            body.setText(title);

            WindowManager.LayoutParams params = errorDlg.getWindow().getAttributes();
            params.gravity = Gravity.CENTER;
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;

            errorDlg.getWindow().setAttributes(params);
            errorDlg.show();

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    errorDlg.dismiss();
                }
            });

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    errorDlg.dismiss();

                    // Copied into locals before the thread starts, so a later row click cannot
                    // change which member this thread deletes.
                    String selectedMemberId = clicked_id;
                    int position = clicked_position;

                    // The network call runs off the main thread; deleteTeamMember posts its own
                    // result back.
                    new Thread(() -> deleteTeamMember(selectedMemberId, position)).start();
                }
            });

        }catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Runs synchronously on the thread that calls it, here a worker thread started from the
     * dialog's click handler. The result
     * is delivered to the UI thread through runOnUiThread.
     */
    void deleteTeamMember(String memberId, int position) {
        try {
            ArrayList<NameValuePair> postValues = new ArrayList<>();
            // The member's id is sent under the "userId" key.
            postValues.add(new BasicNameValuePair("userId", memberId));

            // This local shadows the field, so a delete reply never replaces the cached team list
            // response.
            JSONObject allobject = null;

            // When offline, no request is made and allobject stays null, so the method ends
            // without telling the user anything.
            if (apputils.isNetworkAvailable()) {
                allobject = new JSONObject(apputils.webClient.postJson("https://www.crm-service.example/api/deleteTeamMember.php", "deleteMember", postValues));
            }

            if (allobject != null) {

                JSONObject object = allobject.optJSONObject("deleteTeamMember");
                Runnable runnable = null;

                // The status is compared ignoring case, so "yes" also counts as success; the list
                // load requires exactly "YES".
                if (object.optString("status").equalsIgnoreCase("YES")) {

                    System.out.println("Delete Success");
                    // position is the snapshot taken when the dialog's OK button was pressed.
                    runnable = new MemberDeletedRunnable(TeamMemberManagement.this, position);

                } else {
                    // The server's text is stored in the shared field before the error runnable is
                    // created and posted.
                    message = object.optString("message");
                    runnable = new ShowErrorRunnable(TeamMemberManagement.this);
                }
                // Runs whichever runnable was chosen on the main thread.
                runOnUiThread(runnable);

            }

        } catch (Exception e) {
            e.toString();
        }
    }



    /**
     * Called from the main thread here. show() runs ProgressDialog's own layout setup, so
     * setContentView comes after it to replace that layout with loding_layout. progressDialog
     * keeps only the newest dialog, and that is the one hideProgressDialog dismisses.
     */
    public final ProgressDialog showLoadingDialog() {
        // Show a ProgressDialog
        progressDialog = new ProgressDialog(this);
        // Initialize and show the ProgressDialog
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.show();
        progressDialog.setContentView(R.layout.loding_layout);
        WindowUtils.applyBackground(0, progressDialog.getWindow());
        return progressDialog;
    }

    /**
     * Confirmation for a transfer. On Yes it shows the loader, then a worker thread posts the
     * current user's id, memberId and the new first name, last name and email.
     */
    public void showTransferDialog(String title, String Message, String firstName, String lastName, String email, String memberId) {
        try {

            final Dialog errorDlg = new Dialog(TeamMemberManagement.this, R.style.dialog);
            errorDlg.setContentView(R.layout.popup);
            // Only the Yes and No buttons close this dialog.
            errorDlg.setCancelable(false);

            final Button btnCancel = errorDlg.findViewById(R.id.btnCancel);

            final Button btnOk = errorDlg.findViewById(R.id.btnOk);
            btnOk.setText(getString(R.string.YesButtonLabel));
            btnCancel.setText(getString(R.string.NoButtonLabel));

            TextView titleTextView = errorDlg.findViewById(R.id.txtMessage);

            TextView body = errorDlg.findViewById(R.id.txtTitle);

            titleTextView.setText(Message);
            body.setText(title);

            WindowManager.LayoutParams params = errorDlg.getWindow().getAttributes();
            params.gravity = Gravity.CENTER;
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;

            errorDlg.getWindow().setAttributes(params);
            errorDlg.show();


            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    errorDlg.dismiss();
                }
            });

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The loader is shown before the worker starts, so each outcome below hides
                    // it: the UI runnable on success, and the worker itself on failure, on no
                    // response, or on an exception.
                    showLoadingDialog();
                    errorDlg.dismiss();

                    new Thread(() -> {
                    try {

                        ArrayList<NameValuePair> postValues = new ArrayList<>();
                        postValues.add(new BasicNameValuePair("userId", AppUtils.userId));
                        postValues.add(new BasicNameValuePair("memberId", memberId));
                        postValues.add(new BasicNameValuePair("first_name", firstName));
                        postValues.add(new BasicNameValuePair("last_name", lastName));
                        postValues.add(new BasicNameValuePair("email", email));


                        JSONObject allobject = null;

                        if (apputils.isNetworkAvailable()) {
                            allobject = new JSONObject(apputils.webClient.postJson("https://www.crm-service.example/api/transferTeamMember.php", "transferMember", postValues));
                        }

                        if (allobject != null) {

                            JSONObject object = allobject.optJSONObject("transferMember");
                            Runnable runnable = null;

                            if (object.optString("status").equalsIgnoreCase("YES")) {
                                System.out.println("Transfer Success");
                                runnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        // Hidden before loadTeamMembers opens its own loader;
                                        // otherwise the field would be overwritten and this dialog
                                        // could no longer be dismissed.
                                        hideProgressDialog(TeamMemberManagement.this);
                                        loadTeamMembers();
                                        apputils.showAlertDialog(getString(R.string.app_name), getResources().getString(R.string.teammem_transfered_success));
                                    }
                                };

                            } else {

                                hideProgressDialog(TeamMemberManagement.this);
                                // message is cleared, then set only for the "email exist" reply.
                                // Any other failure shows the generic transfer-failed text in the
                                // runnable below.
                                message = "";
                                // Example: a reply message "Email Exist" matches ignoring case and
                                // selects the specific text; a message like "invalid" leaves
                                // message empty, so the generic failure text is shown.
                                if (object.optString("message").equalsIgnoreCase("email exist")) {
                                    message = getResources().getString(R.string.teammem_tarnsfered_failed_as_email_exist);
                                }

                                runnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        // Reads the shared message field when it runs on the main
                                        // thread, comparing it with the same resource string
                                        // assigned above to choose which alert to show.
                                        if (message.equalsIgnoreCase(getResources().getString(R.string.teammem_tarnsfered_failed_as_email_exist))) {
                                            apputils.showAlertDialog(getString(R.string.app_name), message);
                                        } else {
                                            apputils.showAlertDialog(getString(R.string.app_name), getResources().getString(R.string.teammem_tarnsfered_failed));
                                        }
                                    }
                                };
                            }

                            runOnUiThread(runnable);
                        } else {
                            // With no response, for example when offline, only the loader is
                            // hidden and no alert appears.
                            hideProgressDialog(TeamMemberManagement.this);
                        }

                    } catch (Exception e) {
                        // Any exception while building or sending the request hides the loading
                        // dialog.
                        hideProgressDialog(TeamMemberManagement.this);
                        e.toString();
                    }
                    }).start();
                }
            });

        }catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Only defers to the default handling; nothing on this screen is released when memory runs
     * low.
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

}
