/*
 * Composes a lead e-mail (subject and body) and sends it to a remote API as an immediate,
 * future-dated, multi-lead or drip send. onCreate builds the screen from intent extras and
 * AppConstants and wires numbered click listeners. sendMessage checks the fields, escapes the body
 * as HTML-style text, applies the quota rules and starts a SendRunnable on a new thread after
 * showing the progress dialog. sendEmailLead and sendDripEmail post the form together with the
 * three static attachment lists, update AppConstants.emailPending and hide the progress dialog
 * before returning. State is shared through public static AppConstants fields and the static
 * attachment lists, which onCreate clears.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.lead;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import c.PathBuilder;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import ee.AppConstants;
import database.DatabaseHelper;
import qb.StorageHelper;
import input.EditTextReader;
import de.WindowUtils;
import crash.CrashHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import de.DialogDismissListener;
import actions.ActivityClickListener;
import actions.DialogClickListener;
import actions.LoadingRunnable;
import actions.SendRunnable;

public class NewMessage extends Activity {
    public TextView voiceMemoText, iconImageText, iconImageView;
    public EditText messageEdit, subjectEdit;
    public String infoPage;
    /**
     * statusMessage is set by sendDripEmail from the server's msg text, or cleared when the drip
     * status is not Yes, Pending or No. messageBody is rebuilt in onCreate from
     * AppConstants.messageBodyHtml.
     */
    public String statusMessage = "", messageBody = "";
    /**
     * leadSize comes from the Leadsize intent extra and must hold a decimal integer by the time
     * sendMessage parses it, or Integer.parseInt throws. subjectText is captured from the subject
     * field in sendMessage.
     */
    public String leadSize = "", subjectText = "";
    public AppUtils appUtils = null;
    public Handler handler = null;
    public DatabaseHelper dbHelper = null;
    /**
     * Filled by loadFollowUpMessage. If the request or the parse throws, the previous value, null
     * at first, stays in place.
     */
    public JSONObject followUpDetail = null;
    public JSONObject extraJson = null;
    public ProgressDialog progressDialog;
    public boolean isSending = false, isLoading = false;
    /**
     * These lists are static, so they outlive a single screen and are shared by every instance.
     * Index i in names, types and data describes one attachment, so each add must touch all three.
     * onCreate clears all four lists.
     */
    public static ArrayList<String> attachmentNames = new ArrayList<>();
    public static ArrayList<String> attachmentLabels = new ArrayList<>();
    public static ArrayList<byte[]> attachmentData = new ArrayList<>();
    public static ArrayList<String> attachmentTypes = new ArrayList<>();

    /**
     * Decodes Base64 text into bytes by writing them to a temporary file and reading the file
     * back. The bytes returned are whatever appUtils.readFileBytesSafely reads. Any exception,
     * including a null fileName, ends with a null result.
     */
    public final byte[] decodeAttachment(String fileName, String encodedData) {
        String appPath;
        // On Android 10 (Q) and later the folder is inside the app's private databases directory;
        // on earlier versions it is an Mleads folder under the root that StorageHelper appends.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            appPath = "/data/data/com.selvotor.mobileapps.mleadsenterprise/databases/Mleads/";
        } else {
            StringBuilder pathBuilder = new StringBuilder();
            StorageHelper.appendStorageRoot(pathBuilder);
            appPath = PathBuilder.build(pathBuilder, File.separator, "Mleads/");
        }
        byte[] result = null;
        try {
            String fileExtension = "";
            // The regex splits only at the last dot that has at least one non-dot character after
            // it. For example, "report.final.pdf" gives ".pdf", while "README" and "name." both
            // give an empty extension.
            String ext[] = fileName.split("\\.(?=[^\\.]+$)");
            if (ext.length > 1 && !TextUtils.isEmpty(ext[1]))
                fileExtension = "." + ext[1];
            // Flag 0 is Base64.DEFAULT, so the standard alphabet is used and line breaks in the
            // input are accepted.
            byte[] bytes = Base64.decode(encodedData, 0);

            String DirectoyName = appPath;
            // When storage is not ready, a toast is shown and the method still carries on. If the
            // folder does not already exist, createNewFile then throws, and the method returns
            // null.
            if (appUtils.isExternalStorageReady()) {
                File myNewFolder = new File(DirectoyName);
                try {
                    if (!myNewFolder.exists()) {
                        myNewFolder.mkdirs();
                    }
                } catch (Exception e) {
                    e.toString();
                }
            } else {
                Toast.makeText(NewMessage.this, "SD card is not Ready",
                        Toast.LENGTH_SHORT).show();
            }

            // Every call uses the same fixed file name, so any leftover from an earlier call is
            // deleted first, and the file is deleted again once it has been read.
            String name = "FollowUpAttTempFile" + fileExtension;
            File file = new File(DirectoyName + name);
            if (file.exists() == true) {
                file.delete();
            }
            file.createNewFile();
            if (file.exists()) {
                AppUtils.writeBytesToFile(file, bytes);
                result = appUtils.readFileBytesSafely(file);
                file.delete();
            }
        } catch (Exception ex) {
            ex.toString();
        }
        return result;
    }

    /**
     * Entry point for the send button. It rejects empty fields, then branches on
     * AppConstants.sendMode. Drip starts its own SendRunnable. Now and Future apply the quota
     * rules, MultipleLeads may queue one attachment, and these three then go through
     * startSendTask. Any other mode returns without doing anything.
     */
    public void sendMessage() {
        // The e-mail count is used only when it is a plain digit string. For example, "12" gives
        // 12, while "-3" or "abc" gives 0.
        int total_email_count = String.valueOf(AppConstants.emailCounts).matches("\\d+") ? Integer.parseInt(AppConstants.emailCounts) : 0;
        int total_plan_count = AppConstants.totalPlanCount;
        int total_video_count = AppConstants.totalVideoCount;
        String video_access = String.valueOf(AppConstants.videoAccess);
        int current_lead_count = Integer.parseInt(leadSize);

        // The form is rejected when either field is empty, whether read through EditTextReader or
        // straight from the widget. Only the mandatory-fields dialog appears, and nothing is sent.
        if (EditTextReader.readText(messageEdit).equals("")
                || (messageEdit.getText().toString().equals("") || EditTextReader.readText(subjectEdit).equals(""))
                || subjectEdit.getText().toString().equals("")) {
            showMessageDialog(getString(R.string.app_name), getResources().getString(R.string.all_fields_are_mandatory));
        }
        else {
            // Drip sends take their dates from AppConstants.startDate, endDate and initialDate,
            // and pass AppConstants.eventId as the interval argument.
            if (AppConstants.sendMode.equalsIgnoreCase("Drip")) {
                String Message = messageEdit.getText().toString();

                subjectText = subjectEdit.getText().toString();

                // Quotes are backslash-escaped, literal br and p tags are removed, newlines become
                // br tags and each space becomes &nbsp;. For example, say "hi" becomes
                // say&nbsp;\"hi\".
                Message = Message.replaceAll("\"", "\\\\\"");
                Message = Message.replaceAll("<br>", "");
                Message = Message.replaceAll("\n", "<br />");
                Message = Message.replaceAll("<p>", "");
                Message = Message.replaceAll("</p>", "");
                Message = Message.replaceAll(" ", "&nbsp;");
                String userid = AppUtils.userId;
                StringBuilder leadid = AppConstants.leadIds;
                String intialdate = AppConstants.initialDate;
                String subject = subjectText;
                String sdate = AppConstants.startDate;
                String edate = AppConstants.endDate;
                String interval = AppConstants.eventId;
                String msg = Message;
                try {
                    showProgress();
                    // SendRunnable has more than one constructor, picked by argument types: here
                    // the StringBuilder of lead ids is the third argument, while in startSendTask
                    // it is the fourth.
                    new Thread(new SendRunnable(this, userid, leadid, sdate, edate, intialdate, subject, msg, interval)).start();
                } catch (Exception ex) {
                    ex.toString();
                }
            } else {
                String message;
                if (AppConstants.sendMode.equalsIgnoreCase("Now")) {
                    message = messageEdit.getText().toString();

                    subjectText = subjectEdit.getText().toString();

                    message = message.replaceAll("\"", "\\\\\"");
                    message = message.replaceAll("<br>", "");
                    message = message.replaceAll("\n", "<br />");
                    message = message.replaceAll("<p>", "");
                    message = message.replaceAll("</p>", "");
                    message = message.replaceAll(" ", "&nbsp;");
                    // Check the remaining e-mail and video quota against the number of leads
                    if (video_access.equals("Y")) {
                        // Example with access Y and 5 leads: video 3 and email 1 give a sum of 4,
                        // which is at most 5, so the error dialog shows. Video 3 and email 10 pass
                        // the sum test, but 3 < 5 shows the purchase dialog. Video 5 and email 10
                        // go on to the send.
                        if (total_video_count <= current_lead_count) {
                            if ((total_video_count + total_email_count) <= current_lead_count) {
                                showErrorDialog(getString(R.string.thanksLabel), getResources().getString(R.string.email_count_failure));
                                return;
                            }
                            if (total_video_count < current_lead_count) {
                                showInfoDialog(getString(R.string.thanksLabel), getResources().getString(R.string.purchase_count_completed));
                                return;
                            }
                        }
                    } else {
                        // Without video access, the e-mail count must be strictly greater than the
                        // lead count. For example, 5 e-mails for 5 leads is refused.
                        if (total_email_count <= current_lead_count) {
                            showErrorDialog(getString(R.string.thanksLabel), getResources().getString(R.string.email_count_failure));
                            return;
                        }
                    }
                } else if (AppConstants.sendMode.equalsIgnoreCase("Future")) {
                    message = messageEdit.getText().toString();

                    subjectText = subjectEdit.getText().toString();

                    message = message.replaceAll("\"", "\\\\\"");
                    message = message.replaceAll("<br>", "");
                    message = message.replaceAll("\n", "<br />");
                    message = message.replaceAll("<p>", "");
                    message = message.replaceAll("</p>", "");
                    message = message.replaceAll(" ", "&nbsp;");
                    // Same quota rules as the Now branch, applied to a future-dated send.
                    if (video_access.equals("Y")) {
                        if (total_video_count <= current_lead_count) {
                            if ((total_video_count + total_email_count) <= current_lead_count) {
                                showErrorDialog(getString(R.string.thanksLabel), getResources().getString(R.string.email_count_failure));
                                return;
                            }
                            if (total_video_count < current_lead_count) {
                                showInfoDialog(getString(R.string.thanksLabel), getResources().getString(R.string.purchase_count_completed));
                                return;
                            }
                        }
                    } else {
                        if (total_email_count <= current_lead_count) {
                            showErrorDialog(getString(R.string.thanksLabel), getResources().getString(R.string.email_count_failure));
                            return;
                        }
                    }
                } else if (AppConstants.sendMode.equalsIgnoreCase("MultipleLeads")) {
                    message = messageEdit.getText().toString();

                    subjectText = subjectEdit.getText().toString();

                    message = message.replaceAll("\"", "\\\\\"");
                    message = message.replaceAll("<br>", "");
                    message = message.replaceAll("\n", "<br />");
                    message = message.replaceAll("<p>", "");
                    message = message.replaceAll("</p>", "");
                    message = message.replaceAll(" ", "&nbsp;");
                    // An attachment is queued only when the intent carries hasAttachment and
                    // AppConstants.attachmentPath names an existing file. A missing file is
                    // skipped silently and the send goes on without it.
                    if (getIntent().hasExtra("hasAttachment")) {
                        String path = AppConstants.attachmentPath;
                        if (!TextUtils.isEmpty(path)) {

                            File f = new File(path);
                            if (f.exists()) {
                                // The limit is 1,048,576 bytes, so a file of exactly that size is
                                // accepted and one byte more aborts the send with a toast.
                                if (f.length() > (1024 * 1024)) {
                                    Toast.makeText(getBaseContext(), "E-Mail sending failed because file attachment exceeds 1 MB", Toast.LENGTH_LONG).show();
                                    return;
                                } else {
                                    Uri.fromFile(f);
                                    AppUtils utils = appUtils;
                                    getBaseContext();
                                    attachmentNames.add(f.getName());
                                    // attachmentTypes receives the file length as a decimal
                                    // string, and all three lists grow together so their indexes
                                    // stay aligned.
                                    attachmentTypes.add(String.valueOf(f.length()));
                                    attachmentData.add(utils.readFileBytesSafely(f));
                                }
                            }
                        }
                    }
                } else {
                    // An unrecognised sendMode returns before any progress dialog or message is
                    // shown.
                    return;
                }
                // Now, Future and MultipleLeads all reach this call. They use
                // AppConstants.sendStartDate, sendEndDate and sendInterval, unlike the drip path
                // above.
                startSendTask(AppConstants.eventId, AppUtils.userId, AppConstants.leadIds
                        , AppConstants.sendStartDate, AppConstants.sendEndDate, AppConstants.sendInterval, subjectText, message);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The handler becomes the default for every thread in the process, including the send and
        // load threads started from this screen.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(NewMessage.this));
        setContentView(R.layout.newmessage);

        Window window = this.getWindow();
        // setStatusBarColor only takes effect when the window draws system bar backgrounds and the
        // translucent status flag is cleared, so both flag changes must come first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_primary1));

        new ArrayList<>();
        // The attachment lists are static, so they are emptied here to keep files from a previous
        // screen out of this message.
        attachmentNames.clear();
        attachmentData.clear();
        attachmentTypes.clear();
        attachmentLabels.clear();

        leadSize = getIntent().getStringExtra("Leadsize");
        infoPage = getIntent().getStringExtra("infoPage");
        dbHelper = new DatabaseHelper(NewMessage.this);

        messageEdit = (EditText) findViewById(R.id.edtxt_message);
        subjectEdit = (EditText) findViewById(R.id.edtxt_subject);
        Button backButton = (Button) findViewById(R.id.imgTopBackButton);
        Button sendButton = (Button) findViewById(R.id.SendButton);
        Button attachButton = (Button) findViewById(R.id.btn_attachment);

        handler = new Handler();
        iconImageView = (TextView) findViewById(R.id.IconImageView1);
        voiceMemoText = (TextView) findViewById(R.id.txtVoiceMemo);

        iconImageText = (TextView) findViewById(R.id.IconImageViewText);

        progressDialog = new ProgressDialog(NewMessage.this);
        progressDialog.setCancelable(false);

        // The application object must be an AppUtils, or this cast throws. Its context is pointed
        // at this activity so that its dialogs and toasts appear here.
        appUtils = (AppUtils) this.getApplication();
        appUtils.context = this;

        appUtils.getApplicationContext();

        messageBody = AppConstants.messageBodyHtml;

        // Only the "New Message" type explicitly enables both fields; any other type keeps the
        // editability set in the layout.
        if (AppConstants.messageType.equalsIgnoreCase("New Message")) {
            messageEdit.setFocusable(true);
            messageEdit.setFocusableInTouchMode(true);
            messageEdit.setEnabled(true);
            subjectEdit.setFocusable(true);
            subjectEdit.setFocusableInTouchMode(true);
            subjectEdit.setEnabled(true);
        }
        // Html.fromHtml first turns the stored HTML into plain text. The following replacements
        // then remove leftover literal tags, entities and tabs, turn literal br tags into newlines
        // and drop carriage returns.
        messageBody = Html.fromHtml(messageBody).toString();
        messageBody = messageBody.replaceAll("&gt;", ">");
        messageBody = messageBody.replaceAll("&lt;", "<");
        messageBody = messageBody.replaceAll("\r", "");
        messageBody = messageBody.replaceAll("\t", "");
        messageBody = messageBody.replaceAll("<br />", "\n");
        messageBody = messageBody.replaceAll("<br>", "");
        messageBody = messageBody.replaceAll("<p>", "");
        messageBody = messageBody.replaceAll("</p>", "");
        messageBody = messageBody.replaceAll("&nbsp;", "");
        messageBody = messageBody.replaceAll("quot;", "");
        messageBody = messageBody.replaceAll("&amp;", "");
        messageBody = messageBody.replaceAll("&#13;", "");
        messageBody = messageBody.replaceAll("&#9;", "");
        messageBody = messageBody.replaceAll("<div>", "");
        messageBody = messageBody.replaceAll("</ div>", "");
        messageBody = messageBody.replaceAll("</div>", "");
        messageBody = messageBody.replaceAll("<div>", "");
        messageBody = messageBody.replaceAll("#13;", "");
        messageBody = messageBody.replaceAll("#9;", "");

        // With no infoPage extra, the screen offers voice memo and attachment controls, and the
        // send button uses action 0.
        if (infoPage == null) {
            voiceMemoText.setVisibility(View.VISIBLE);
            iconImageView.setVisibility(View.GONE);

            iconImageText.setVisibility(View.VISIBLE);
            attachButton.setVisibility(View.VISIBLE);

            sendButton.setOnClickListener(new ActivityClickListener(NewMessage.this, 0));

            // The progress dialog is shown before the loader thread starts, so LoadingRunnable
            // (code 1) runs while input is blocked.
            showProgress();
            new Thread(new LoadingRunnable(NewMessage.this, 1)).start();

        } else if (infoPage.equals("contactPage")) {
            iconImageView.setVisibility(View.VISIBLE);
            voiceMemoText.setVisibility(View.GONE);
            iconImageText.setVisibility(View.GONE);
            attachButton.setVisibility(View.GONE);
            AppConstants.messageId = "";
            sendButton.setOnClickListener(new ActivityClickListener(NewMessage.this, 1));

            messageEdit.setText(Html.fromHtml(AppConstants.contactMessage).toString());
            subjectEdit.setText(Html.fromHtml(AppConstants.contactSubject).toString());
        }
        // This confirmation alert appears every time the screen opens, whichever branch ran.
        appUtils.showAlertDialog(getString(R.string.app_name), getString(R.string.send_mail_to_all_lead_confermation));
        // Back uses action 2 and attach uses action 3 of ActivityClickListener.
        backButton.setOnClickListener(new ActivityClickListener(NewMessage.this, 2));
        attachButton.setOnClickListener(new ActivityClickListener(NewMessage.this, 3));
    }

    /**
     * Shows the progress dialog and starts a SendRunnable whose arguments are reordered, with the
     * subject and body placed before edate and interval. If starting the thread throws, the error
     * is swallowed and the progress dialog stays up.
     */
    public void startSendTask(String i,String userId,StringBuilder leadId,String sdate,String edate,String interval,String subject,String body){
        try {
            showProgress();
            new Thread(new SendRunnable(this, i, userId, leadId, sdate, subject, body, edate, interval)).start();
        } catch (Exception ex) {
            ex.toString();
        }
    }

    /**
     * Guarded so it can be called repeatedly. The send methods call it on success and again at
     * their end.
     */
    public final void hideProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Asks the server whether the lead has had an e-mail sent. It returns true only when the
     * network is up and the EmailSent object's status equals "YES" in any case. A missing object,
     * no network or any exception gives false.
     */
    public boolean isEmailSent(String uid) {
        try {
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("leadId", uid));
            params.add(new BasicNameValuePair("userId", appUtils.getCurrentUserId()));

            if (appUtils.isNetworkAvailable()) {
                JSONObject parentObject = new JSONObject(appUtils.webClient.postJson("https://app.example/api/getUpdateinfo.php", "Updateinfo", params));
                JSONObject subObj = parentObject.optJSONObject("EmailSent");
                if (subObj != null) {
                    if (subObj.optString("status").equalsIgnoreCase("YES")) {
                        return true;
                    } else
                        return false;
                }
            }
        } catch (Exception ex) {
            ex.toString();
        }
        return false;
    }

    /**
     * Posts one e-mail (or a future-dated one) for the given lead ids, together with the queued
     * attachments. Returns true only for an EmailSent status of "Yes". A Pending status sets
     * AppConstants.emailPending and shows a toast, and any other status shows a different toast.
     */
    public boolean sendEmailLead(String eventId,StringBuilder leadId,String date,String sendType
            ,String subject,String body,String messageId) {

        boolean isSend = true;
        ArrayList<NameValuePair> mmsParams = new ArrayList<NameValuePair>();
        try {
            mmsParams.add(new BasicNameValuePair("userId", AppUtils.userId));
            String leadsId = leadId.toString();
            mmsParams.add(new BasicNameValuePair("lead_id",leadsId));
            mmsParams.add(new BasicNameValuePair("event_id", eventId));
            mmsParams.add(new BasicNameValuePair("subject", subject));
            mmsParams.add(new BasicNameValuePair("body", body));

            // Both branches send the same date value; the send type itself goes out separately as
            // send_mail_future_or_current.
            if (sendType.equalsIgnoreCase("F"))
                mmsParams.add(new BasicNameValuePair("date", date));
            else
                mmsParams.add(new BasicNameValuePair("date", date));

            mmsParams.add(new BasicNameValuePair("message_id", messageId));
            mmsParams.add(new BasicNameValuePair("send_mail_future_or_current", sendType));
            mmsParams.add(new BasicNameValuePair("createdTimeStamp", ""));
            mmsParams.add(new BasicNameValuePair("activeStatus", ""));

            // The count is taken from attachmentNames alone, so the types and data lists must have
            // the same length for the server to pair them up.
            if (attachmentNames != null) {
                if (attachmentNames.size() > 0) {
                    mmsParams.add(new BasicNameValuePair("attachmentCount", String.valueOf(attachmentNames.size())));
                } else {
                    mmsParams.add(new BasicNameValuePair("attachmentCount", "0"));
                }
            } else {
                mmsParams.add(new BasicNameValuePair("attachmentCount", "0"));
            }

            mmsParams.add(new BasicNameValuePair("eventorgrp", AppConstants.eventOrGroup));

            mmsParams.toString();
            System.out.println("Parameters for mail send :" + mmsParams);
            if (appUtils.isNetworkAvailable()) {
                JSONObject jsonResponse = new JSONObject(appUtils.webClient.postMultipartWithFiles("https://app.example/api/PersonalMessageEmailLeadPost.php", mmsParams, attachmentNames, attachmentTypes, attachmentData));
                System.out.println("Response : " + jsonResponse.toString());
                mmsParams.toString();
                jsonResponse.toString();
                JSONObject emailSentJO = jsonResponse.optJSONObject("EmailSent");
                // A response without an EmailSent object throws here, and the catch below turns
                // that into a false result.
                Objects.requireNonNull(emailSentJO);
                if (!emailSentJO.optString("status").equalsIgnoreCase("Yes")) {
                    isSend = false;

                    String msg = "";
                    if (emailSentJO.optString("status").equalsIgnoreCase("Pending")) {
                        AppConstants.emailPending = true;
                        msg = "Sorry, E-mail cannot be send its pending";
                    } else {
                        AppConstants.emailPending = false;
                        msg = "Sorry, E-mail cannot be send";
                    }
                    Toast.makeText(NewMessage.this, msg, Toast.LENGTH_LONG).show();

                } else {
                    isSend = true;
                    hideProgress();
                    AppConstants.emailPending = false;
                }
            } else {
                // With no network the result is false and no toast is shown.
                isSend = false;
            }
        } catch (Exception ex) {
            isSend = false;
            ex.getMessage();
        }
        hideProgress();
        return isSend;

    }

    /**
     * Posts a drip campaign for the given leads. The fourth, fifth and sixth arguments go out as
     * sdate, edate and interval, in that order. Returns true only for a DripEmail status of "Yes",
     * which also shows the server's msg and stores it in statusMessage.
     */
    public boolean sendDripEmail(String userId,StringBuilder leadId,String s_time,String s_date
            ,String e_time,String subject,String body,String messageId,String eventId) {

        boolean isSend = false;
        ArrayList<NameValuePair> mmsParams = new ArrayList<NameValuePair>();
        try {
            mmsParams.add(new BasicNameValuePair("userId", userId));
            String leadsId = leadId.toString();
            mmsParams.add(new BasicNameValuePair("lead_id", leadsId));
            mmsParams.add(new BasicNameValuePair("event_id", eventId));
            mmsParams.add(new BasicNameValuePair("sdate", s_time));
            mmsParams.add(new BasicNameValuePair("edate", s_date));
            mmsParams.add(new BasicNameValuePair("interval", e_time));
            mmsParams.add(new BasicNameValuePair("subject", subject));
            mmsParams.add(new BasicNameValuePair("body", body));
            mmsParams.add(new BasicNameValuePair("message_id", messageId));
            mmsParams.add(new BasicNameValuePair("eventorgrp", AppConstants.eventOrGroup));

            if (attachmentNames != null) {
                if (attachmentNames.size() > 0) {
                    mmsParams.add(new BasicNameValuePair("attachmentCount", String.valueOf(attachmentNames.size())));
                } else {
                    mmsParams.add(new BasicNameValuePair("attachmentCount", "0"));
                }
            } else {
                mmsParams.add(new BasicNameValuePair("attachmentCount", "0"));
            }
            mmsParams.toString();
            // With no network nothing is posted and the result stays false with no toast.
            if (appUtils.isNetworkAvailable()) {
                JSONObject jsonResponse = new JSONObject(appUtils.webClient.postMultipartWithFiles("https://app.example/api/PersonalMessageDripEmailLeadPost.php", mmsParams, attachmentNames, attachmentTypes, attachmentData));
                jsonResponse.toString();
                JSONObject emailSentJO = jsonResponse.optJSONObject("DripEmail");
                Objects.requireNonNull(emailSentJO);
                if (emailSentJO.optString("status").equalsIgnoreCase("Yes")) {
                    hideProgress();
                    Toast.makeText(getApplicationContext(), emailSentJO.optString("msg"), Toast.LENGTH_SHORT).show();
                    statusMessage = emailSentJO.optString("msg");
                    isSend = true;
                    AppConstants.emailPending = false;

                } else {
                    isSend = false;
                    String msg = "";
                    // A Pending status flags AppConstants.emailPending. A No status keeps the
                    // server's msg in statusMessage without a toast. Any other status clears
                    // statusMessage and shows a generic toast.
                    if (emailSentJO.optString("status").equalsIgnoreCase("Pending")) {
                        AppConstants.emailPending = true;
                        msg = "Sorry, E-mail cannot be sent its pending";
                        Toast.makeText(NewMessage.this, msg, Toast.LENGTH_LONG).show();
                    } else if (emailSentJO.optString("status").equalsIgnoreCase("No")) {
                        AppConstants.emailPending = false;
                        statusMessage = emailSentJO.optString("msg");
                    } else {
                        AppConstants.emailPending = false;
                        statusMessage = "";
                        msg = "Sorry, E-mail cannot be sent";
                        Toast.makeText(NewMessage.this, msg, Toast.LENGTH_LONG).show();
                    }
                }
            }
        } catch (Exception ex) {
            isSend = false;
            ex.getMessage();
        }
        hideProgress();
        return isSend;
    }

    /**
     * Loads the follow-up message for AppConstants.messageId into followUpDetail, from the server
     * when online and from the local database otherwise.
     */
    public void loadFollowUpMessage() {
        try {
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("messageId", AppConstants.messageId));
            if (appUtils.isNetworkAvailable()) {
                followUpDetail = new JSONObject(appUtils.webClient.postJson("https://app.example/api/getFollowUpMessageDetail.php", "followUpMessageDetail", params));
                params.toString();
            } else {
                dbHelper.open();
                followUpDetail = new JSONObject(dbHelper.getFollowUpMessageDetail(AppConstants.messageId));
            }
        } catch (Exception ex) {
            ex.toString();
        } finally {
            // The database is closed in both the online and the offline case, so it is opened only
            // on the offline path and never left open afterwards.
            if (dbHelper != null) {
                dbHelper.close();
            }
        }
    }

    /**
     * Shows the shared popup layout with the cancel button hidden. Its OK button only dismisses
     * the dialog through DialogDismissListener code 4, unlike the error and info popups.
     */
    public void showMessageDialog(String title, String message) {
        try {
            final Dialog dialog = new Dialog(this, R.style.dialog);
            dialog.setContentView(R.layout.popup);
            dialog.setCancelable(false);

            final Button cancel = (Button) dialog.findViewById(R.id.btnCancel);
            Button ok = (Button) dialog.findViewById(R.id.btnOk);

            TextView txt_msg = (TextView) dialog.findViewById(R.id.txtMessage);
            TextView txt_title = (TextView) dialog.findViewById(R.id.txtTitle);

            txt_msg.setText(message);
            txt_title.setText(title);

            // Centre and wrap the window after the content view is set, so the popup sizes itself
            // to its text.
            WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
            wmlp.gravity = Gravity.CENTER;
            wmlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(wmlp);
            dialog.show();

            cancel.setVisibility(View.GONE);

            ok.setOnClickListener(new DialogDismissListener(dialog, 4));
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Same popup as showMessageDialog, but OK hands control back to this activity through
     * DialogClickListener.
     */
    public void showErrorDialog(String title, String message) {
        try {
            final Dialog dialog = new Dialog(this, R.style.dialog);
            dialog.setContentView(R.layout.popup);
            dialog.setCancelable(false);

            final Button cancel = (Button) dialog.findViewById(R.id.btnCancel);
            Button ok = (Button) dialog.findViewById(R.id.btnOk);

            TextView txt_msg = (TextView) dialog.findViewById(R.id.txtMessage);
            TextView txt_title = (TextView) dialog.findViewById(R.id.txtTitle);

            txt_msg.setText(message);
            txt_title.setText(title);

            WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
            wmlp.gravity = Gravity.CENTER;
            wmlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(wmlp);
            dialog.show();

            cancel.setVisibility(View.GONE);

            // Code 1 selects this popup's OK action in DialogClickListener. showInfoDialog uses
            // 0.
            ok.setOnClickListener(new DialogClickListener(NewMessage.this, dialog, 1));
        } catch (Exception e) {
            e.toString();
        }
    }
    
    /**
     * Same popup as showErrorDialog; only the listener code differs.
     */
    public void showInfoDialog(String title, String message) {
        try {
            final Dialog dialog = new Dialog(this, R.style.dialog);
            dialog.setContentView(R.layout.popup);
            dialog.setCancelable(false);

            final Button cancel = (Button) dialog.findViewById(R.id.btnCancel);
            Button ok = (Button) dialog.findViewById(R.id.btnOk);

            TextView txt_msg = (TextView) dialog.findViewById(R.id.txtMessage);
            TextView txt_title = (TextView) dialog.findViewById(R.id.txtTitle);

            txt_msg.setText(message);
            txt_title.setText(title);

            WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
            wmlp.gravity = Gravity.CENTER;
            wmlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(wmlp);
            dialog.show();

            cancel.setVisibility(View.GONE);

            ok.setOnClickListener(new DialogClickListener(NewMessage.this, dialog, 0));
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Shows the non-cancellable progress dialog and then swaps in the custom loading layout. The
     * layout is set after show because the dialog builds its own content the first time it is
     * shown.
     */
    public final void showProgress() {
        progressDialog.show();
        progressDialog.setContentView(R.layout.loding_layout);
        WindowUtils.applyBackground(0, progressDialog.getWindow());
    }

    /**
     * Closes the screen straight away. The static attachment lists keep their contents until the
     * next onCreate clears them.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
