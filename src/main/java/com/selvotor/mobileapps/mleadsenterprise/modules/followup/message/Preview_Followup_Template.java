/*
 * Shows a preview of a follow-up email built from intent extras, and provides the add and update
 * routines that save that message on the server and in the local database. onCreate reads the
 * extras, wires the views and calls bindPreview; the save click goes to ButtonClickListener, which
 * receives this activity. addTemplate and updateTemplate read attachment lists from static fields
 * of AddFollowupMessageActivity and EditFollowupMessageActivity, post a multipart request, then
 * store the message and its attachments locally with a sync status that reflects the server reply.
 * Server or exception text is left in errorMessage, and each save opens dbHelper and closes it in
 * its finally block.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.followup.message;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import crash.CrashHandler;
import de.WindowUtils;

import ee.AppConstants;
import data.FollowupAttachment;
import ee.FollowupMessage;

import database.DatabaseHelper;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import listeners.ButtonClickListener;

import logging.ErrorLogger;

public class Preview_Followup_Template extends Activity{

	public AppUtils appUtils = null;
	public Button saveButton;
	public TextView previewTextView;
	public Handler handler = null;
	public String eventId = "";
	public String subject = "";
	public String message = "";
	public String activeStatus = "";
	public String visibleStatus = "";
	public String preTag = "";
	public String messageId = "";
	public String syncType = "";
	/**
	 * Either "update" or "add"; in onCreate it decides whether message_id and sync_type are read
	 * from the intent.
	 */
	public String saveType = "";
	/**
	 * Passed to the save button's ButtonClickListener and to WindowUtils.applyBackground; the back
	 * button uses 1 instead.
	 */
	public static final int FLAG_NONE = 0;
	public TextView titleTextView;
	public ProgressDialog progressDialog  ;
	public DatabaseHelper dbHelper = null;
	public boolean pending = false;
	public boolean flagOne = false;
	public boolean flagTwo = false;
	/**
	 * Holds the server "error" field or the exception text from the last add or update; nothing
	 * here resets it between calls.
	 */
	public String errorMessage = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The default handler is process-wide, so every creation of this activity replaces
		// whatever CrashHandler was installed before.
		Thread.setDefaultUncaughtExceptionHandler( new CrashHandler( Preview_Followup_Template.this ) );
		this.setContentView(R.layout.followup_message_preview);

		Window window = this.getWindow();

		// add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag:
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

		// clear FLAG_TRANSLUCENT_STATUS flag:
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

		// finally change the color
		window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_primary1));

		// Any exception in this block is logged and ends setup early. For example, a missing
		// save_type extra makes saveType null, so the equals call below throws and the views stay
		// unbound.
		try {
			this.eventId = getIntent().getStringExtra("event_id");
			this.subject = getIntent().getStringExtra("subject");
			this.message = getIntent().getStringExtra("message");
			this.activeStatus = getIntent().getStringExtra("active_status");
			this.visibleStatus = getIntent().getStringExtra("visible_status");
			this.preTag = getIntent().getStringExtra("pre_tag");
			this.saveType = getIntent().getStringExtra("save_type");
			if(saveType.equals("update")){
				this.messageId = getIntent().getStringExtra("message_id");
				try{
					this.syncType = getIntent().getStringExtra("sync_type");
				}catch(Exception e){
					this.syncType = "";
				}

			}
			else if(saveType.equals("add")){
				getIntent().getStringExtra("event_name");
			}

		System.out.println("Alex Event ID : "+eventId+" , Subject : "+subject+" , Message : "+message+" ,  \nPre-define line : "+preTag);
			// The application object is cast to AppUtils and pointed at this activity, so shared
			// helpers use it as their context.
			appUtils = (AppUtils) getApplication();
		appUtils.context = this;
		appUtils.getApplicationContext();
			dbHelper = new DatabaseHelper(this);
			handler = new Handler();
			int screenWidth = (AppConstants.screenWidth - (5 * 2)) / 3;
			saveButton = (Button) findViewById(R.id.btnSaveTemplate);
			titleTextView = (TextView) findViewById(R.id.txt_title);
			TextView subTextView = (TextView) findViewById(R.id.txtSubject);
			subTextView.setText(subject);

			previewTextView = (TextView) findViewById(R.id.txtPreview_Email_Body);

			appUtils.applyBoldFont(titleTextView);
			// Must run after previewTextView is assigned, because bindPreview writes into it.
			bindPreview();  // Set Preview

			saveButton.setOnClickListener(new ButtonClickListener(this, FLAG_NONE));

		} catch (Exception e) {
			ErrorLogger.log("Error in OnCreate Preview Template: ", e, System.out);
		}
	}

	/**
	 * Static, so code that only holds the activity can close its dialog; it does nothing when no
	 * dialog exists or it is already hidden.
	 */
	public static void dismissProgress(Preview_Followup_Template previewFollowupTemplate) {
		if(previewFollowupTemplate.progressDialog != null && previewFollowupTemplate.progressDialog.isShowing()){
			previewFollowupTemplate.progressDialog.dismiss();
		}
	}
	/**
	 * Builds the HTML shown in previewTextView from message and AppConstants.signatureText, based
	 * on preTag. For example, with preTag "0", message "A\nB" and signature "S", the text is "A<BR
	 * />B<Br /><Br /><Br />S". Any other preTag value returns early, leaving the layout's own
	 * text. The back-button wiring has its own try so a failure there does not stop the preview.
	 */
	public void bindPreview() {
		try {


			View titleImage = findViewById(R.id.imgTopBackButton);
			titleImage.setOnClickListener(new ButtonClickListener(Preview_Followup_Template.this,1));
		} catch (Exception e) {
			e.printStackTrace();
		}


		String template;
		String previewText;
		// "1" adds a greeting and the predefined line before the message. {Lead-Name} stays as
		// literal text in the preview.
		if(preTag.equals("1")){
			// Html.fromHtml treats raw newlines as spaces, so line breaks in the message and the
			// signature are turned into tags first.
			template = AppConstants.signatureText.replaceAll("\n", "<BR />");
			previewText = getString(R.string.hi) + " {Lead-Name}, <Br /> <Br />"+ getString(R.string.PREVIEW_Pre_define_text) + " <Br /><Br /><Br />" + message.replaceAll("\n", "<BR />") +"<Br /><Br /><Br />" + template;
		}
		else if(preTag.equals("0")){
			template = AppConstants.signatureText.replaceAll("\n", "<BR />");
			previewText =  message.replaceAll("\n", "<BR />") +"<Br /><Br /><Br />" + template;
		}
		else{
			System.out.println("Pre-define line not set....");
			return;
		}
		previewTextView.setText(Html.fromHtml(previewText));
	}


	/**
	 * Returns true when the server answers status "YES" while online, or when the local update
	 * succeeds while offline. When online, a server failure still updates the local row, marked
	 * 'U', but the method returns false. Note that the local row receives the message after the
	 * replaceAll steps below, with <br /> tags, while the subject is stored as passed in.
	 */
	public boolean updateTemplate(String messageId, String eventId, String subject, String message, String isActive, String isHidden, String preTag, String syncType) {
		boolean result = false;
		// Holds a char code so it can be cast back with (char) when attachment rows are built; it
		// stays 'N' unless the server accepts the update.
		int sync = 'N';
		try {
			ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
			String escapedSubject = subject.replaceAll("\"", "\\\"");
			message = message.replaceAll("\"", "\\\"");
			// The server gets HTML line breaks; for example "Hi\nThanks" becomes "Hi<br />Thanks".
			message = message.replaceAll("\n", "<br />");

			parameters.add(new BasicNameValuePair("messageId", messageId));
			parameters.add(new BasicNameValuePair("eventId", eventId));
			parameters.add(new BasicNameValuePair("subject", escapedSubject));
			parameters.add(new BasicNameValuePair("message", message));
			parameters.add(new BasicNameValuePair("activeStatus", isActive));
			parameters.add(new BasicNameValuePair("isPrivate", isHidden));
			long timeStamp = AppUtils.currentTimeSeconds();
			parameters.add(new BasicNameValuePair("updatedTimeStamp", "" + timeStamp));
			// The count is the size of the names list, and "0" when either list is null or the
			// names list is empty.
			if (EditFollowupMessageActivity.attachmentNames != null && EditFollowupMessageActivity.attachmentSizes != null) {
				if (EditFollowupMessageActivity.attachmentNames.size() > 0) {
					parameters.add(new BasicNameValuePair("attachmentCount", String.valueOf(EditFollowupMessageActivity.attachmentNames.size())));
				}else {
					parameters.add(new BasicNameValuePair("attachmentCount", "0"));
				}
			}else {
				parameters.add(new BasicNameValuePair("attachmentCount", "0"));
			}

			parameters.add(new BasicNameValuePair("email_prefix", preTag));

			if (this.appUtils.isNetworkAvailable()) {
				try {
				parameters.toString();
				// The response is parsed as JSON. It is expected to hold an
				// "updateFollowUpMessage" object with "status" and, on failure, "error". If that
				// object is missing, result stays false and errorMessage is left as it was.
				String xmlResult = this.appUtils.webClient.postMultipartWithFiles("https://www.followup-crm.example/api9.7.22/updateFollowUpMessagePost.php", parameters,
						EditFollowupMessageActivity.attachmentNames, EditFollowupMessageActivity.attachmentSizes, EditFollowupMessageActivity.attachmentData);
				JSONObject jsonResponse = new JSONObject(xmlResult);
				jsonResponse.toString();
				JSONObject jsonObject = jsonResponse.optJSONObject("updateFollowUpMessage");

				if (jsonObject != null) {
					String status = jsonObject.optString("status");
					if (status.equals("YES")) {
						result = true;
					} else {
						jsonObject.optString("error");
						this.errorMessage = jsonObject.optString("error");
						result = false;
					}
				}
				} catch (Exception e) {
					ErrorLogger.log("Error in updateTemplate server call: ", e, System.out);
					this.errorMessage = e.toString();
				}
			}

			// Online branch: the message is stored locally whatever the server said, with
			// syncStatus 'O' after acceptance and 'U' otherwise.
			if (appUtils.isNetworkAvailable()) {
				FollowupMessage followupMessage = EditFollowupMessageActivity.followupMessage;
				if (followupMessage != null) {
					followupMessage.subject = subject;
					followupMessage.message = message;
					followupMessage.activeStatus = isActive;
					if (result) {
						followupMessage.syncStatus = 'O';
					} else {
						followupMessage.syncStatus = 'U';
					}
					followupMessage.updatedTimeStamp = timeStamp;
					// Message ids are creation times in seconds (addTemplate uses the timestamp
					// string as the id). A non-numeric id throws here, and the outer catch returns
					// the result reached so far.
					followupMessage.createdTimeStamp = Long.parseLong(messageId);
					followupMessage.messageId = messageId;
					followupMessage.eventId = eventId;
					dbHelper.open();
					// Old attachment rows are removed only after the message row updates
					// successfully.
					if (dbHelper.updateFollowup(followupMessage)) {
						// attachments are replaced by the current selection
						dbHelper.deleteAttachments(messageId);
						if (EditFollowupMessageActivity.attachmentNames != null && EditFollowupMessageActivity.attachmentNames.size() > 0) {
							FollowupAttachment[] followupAttachment = new FollowupAttachment[EditFollowupMessageActivity.attachmentNames.size()];
							// Attachments get 'O' after a server success and stay 'N' otherwise,
							// while the message itself is marked 'O' or 'U'.
							if (result) {
								sync = 'O';
							}
							for (int i = 0; i < EditFollowupMessageActivity.attachmentNames.size(); i++) {
								// attachmentData and attachmentSizes are read by the same index as
								// attachmentNames, so they must be at least as long as the names
								// list.
								followupAttachment[i] = new FollowupAttachment("" + AppUtils.currentTimeSeconds(), AppUtils.userId, messageId, EditFollowupMessageActivity.attachmentNames.get(i), EditFollowupMessageActivity.attachmentData.get(i), (char) sync, EditFollowupMessageActivity.attachmentSizes.get(i));
								dbHelper.insertAttachment(followupAttachment[i]);
							}
						}
					}
				}
			} else {
				FollowupMessage followupMessage = EditFollowupMessageActivity.followupMessage;
				if (followupMessage != null) {
					followupMessage.subject = subject;
					followupMessage.message = message;
					followupMessage.activeStatus = isActive;
					if (syncType.equalsIgnoreCase("N")) {
						followupMessage.syncStatus = 'N';
					} else {
						followupMessage.syncStatus = 'U';
					}
					followupMessage.updatedTimeStamp = timeStamp;
					followupMessage.createdTimeStamp = Long.parseLong(messageId);
					followupMessage.messageId = messageId;
					followupMessage.eventId = eventId;
					dbHelper.open();
					if (dbHelper.updateFollowup(followupMessage)) {
						// attachments are replaced by the current selection
						dbHelper.deleteAttachments(messageId);
						if (EditFollowupMessageActivity.attachmentNames != null && EditFollowupMessageActivity.attachmentNames.size() > 0) {
							FollowupAttachment[] followupAttachment = new FollowupAttachment[EditFollowupMessageActivity.attachmentNames.size()];
							for (int i = 0; i < EditFollowupMessageActivity.attachmentNames.size(); i++) {
								followupAttachment[i] = new FollowupAttachment();
								followupAttachment[i].attachmentId = "" + AppUtils.currentTimeSeconds();
								followupAttachment[i].userId = AppUtils.userId;
								followupAttachment[i].messageId = messageId;
								followupAttachment[i].fileName = EditFollowupMessageActivity.attachmentNames.get(i);
								followupAttachment[i].fileBytes = EditFollowupMessageActivity.attachmentData.get(i);
								followupAttachment[i].syncStatus = 'N';
								followupAttachment[i].fileSize = EditFollowupMessageActivity.attachmentSizes.get(i);
								dbHelper.insertAttachment(followupAttachment[i]);
							}
						}
						// Offline, success means only that the local row was updated.
						result = true;
					}
				}
			}
		} catch (Exception e) {
			// Exceptions are swallowed, and the method returns whatever result held when the
			// exception happened.
			e.toString();
		} finally {
			// Runs on every exit, including the early paths where open was never reached.
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
		return result;
	}


	/**
	 * Sends the creation time as both the local message id and createdTimeStamp, with
	 * updatedTimeStamp "0". Returns true whenever the local insert succeeds, even if the server
	 * rejected the message or could not be reached. It returns false only when the insert fails or
	 * an exception is thrown.
	 */
	public boolean addTemplate(String eventId, String subject, String message, String isActive, String isHidden, String preTag) {
		boolean result = false;
		// Becomes 'O' only on a server "YES", so offline or rejected messages and their
		// attachments are stored as 'N' for a later sync.
		int sync = 'N';
		try {
			JSONObject jsonResponse = null;

			ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
			String escapedSubject = subject.replaceAll("\"", "\\\"");
			message = message.replaceAll("\"", "\\\"");
			message = message.replaceAll("\n", "<br />");

			parameters.add(new BasicNameValuePair("userId", AppUtils.userId));
			parameters.add(new BasicNameValuePair("eventId", eventId));
			parameters.add(new BasicNameValuePair("subject", escapedSubject));
			parameters.add(new BasicNameValuePair("message", message));
			parameters.add(new BasicNameValuePair("activeStatus", isActive));
			parameters.add(new BasicNameValuePair("isPrivate", isHidden));
			long timeStamp = AppUtils.currentTimeSeconds();
			parameters.add(new BasicNameValuePair("createdTimeStamp", "" + timeStamp));
			parameters.add(new BasicNameValuePair("updatedTimeStamp", "0"));
			if (AddFollowupMessageActivity.attachmentNames != null && AddFollowupMessageActivity.attachmentSizes != null) {
				if (AddFollowupMessageActivity.attachmentNames.size() > 0) {
					parameters.add(new BasicNameValuePair("attachmentCount", String.valueOf(AddFollowupMessageActivity.attachmentNames.size())));
				}else {
					parameters.add(new BasicNameValuePair("attachmentCount", "0"));
				}
			}else {
				parameters.add(new BasicNameValuePair("attachmentCount", "0"));
			}

			parameters.add(new BasicNameValuePair("email_prefix", preTag));

			parameters.toString();
			System.out.println("Alex Email Templates Parameters : " + parameters);

			if (this.appUtils.isNetworkAvailable()) {
				try {
				String xmlResult = this.appUtils.webClient.postMultipartWithFiles("https://www.followup-crm.example/api9.7.22/getAddFollowUpMessagePost.php", parameters,
						AddFollowupMessageActivity.attachmentNames, AddFollowupMessageActivity.attachmentSizes, AddFollowupMessageActivity.attachmentBytes);
				jsonResponse = new JSONObject(xmlResult);
				String responseData = jsonResponse.toString();
				// Expects an "addFollowUpMessage" object with "status" and, on failure, "error".
				// If that object is missing, sync stays 'N'.
				JSONObject jsonObject = jsonResponse.optJSONObject("addFollowUpMessage");

				if (jsonObject != null) {
					String status = jsonObject.optString("status");
					if (status.equals("YES")) {
						sync = 'O';
						result = true;
					} else {
						jsonObject.optString("error");
						this.errorMessage = jsonObject.optString("error");
						sync = 'N';
						result = false;

					}
				}
				} catch (Exception e) {
					ErrorLogger.log("Error in addTemplate server call: ", e, System.out);
					this.errorMessage = e.toString();
				}
			}

			// Both branches insert the same row; they differ only in the sync value the server
			// call may have set.
			if (appUtils.isNetworkAvailable()) {
				FollowupMessage followupMessage = new FollowupMessage("" + timeStamp, AppUtils.userId, eventId, subject, message, isActive, isHidden, preTag, (char) sync, timeStamp, 0);
				dbHelper.open();
				long insertedId = dbHelper.insertFollowup(followupMessage);
				// A negative id from the insert counts as failure, and the method then falls
				// through to return result.
				if (insertedId > -1) {

					// Only a null list is skipped here; an empty list simply runs the loop zero
					// times. Each attachment points at its message through the timestamp string.
					if (AddFollowupMessageActivity.attachmentNames != null) {
						FollowupAttachment[] followupAttachment = new FollowupAttachment[AddFollowupMessageActivity.attachmentNames.size()];
						for (int i = 0; i < AddFollowupMessageActivity.attachmentNames.size(); i++) {
							followupAttachment[i] = new FollowupAttachment("" + appUtils.currentTimeSeconds(), AppUtils.userId, timeStamp + "", AddFollowupMessageActivity.attachmentNames.get(i), AddFollowupMessageActivity.attachmentBytes.get(i), (char) sync, AddFollowupMessageActivity.attachmentSizes.get(i));
							dbHelper.insertAttachment(followupAttachment[i]);
						}
					}
					// stored locally, so the save counts as done
					return true;
				}
			} else {
				FollowupMessage followupMessage = new FollowupMessage("" + timeStamp, AppUtils.userId, eventId, subject, message, isActive, isHidden, preTag, (char) sync, timeStamp, 0);
				dbHelper.open();
				long insertedId = dbHelper.insertFollowup(followupMessage);
				if (insertedId > -1) {

					if (AddFollowupMessageActivity.attachmentNames != null) {
						FollowupAttachment[] followupAttachment = new FollowupAttachment[AddFollowupMessageActivity.attachmentNames.size()];
						for (int i = 0; i < AddFollowupMessageActivity.attachmentNames.size(); i++) {
							followupAttachment[i] = new FollowupAttachment("" + appUtils.currentTimeSeconds(), AppUtils.userId, timeStamp + "", AddFollowupMessageActivity.attachmentNames.get(i), AddFollowupMessageActivity.attachmentBytes.get(i), (char) sync, AddFollowupMessageActivity.attachmentSizes.get(i));
							dbHelper.insertAttachment(followupAttachment[i]);
						}
					}
					return true;
				}
			}
		} catch (Exception e) {
			// Any exception leaves result as it was, normally false, before the finally block
			// closes the database.
			e.toString();
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
		return result;
	}

	/**
	 * Shows a centred, non-cancelable popup with the cancel button hidden, so only OK dismisses
	 * it. Errors while building the dialog are ignored.
	 */
	public void showMessageDialog(String title, String message) {
		try {

			final Dialog alertDialog;

			alertDialog = new Dialog(this, R.style.dialog);

			alertDialog.setContentView(R.layout.popup);

			alertDialog.setCancelable(false);

			Button btnCancel = (Button) alertDialog.findViewById(R.id.btnCancel);
			Button btnOk = (Button) alertDialog.findViewById(R.id.btnOk);
			TextView txtMessage = (TextView) alertDialog.findViewById(R.id.txtMessage);
			TextView txtTitle = (TextView) alertDialog.findViewById(R.id.txtTitle);
			txtMessage.setText(message);
			txtTitle.setText(title);
			android.view.WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
			lp.gravity = Gravity.CENTER;
			lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			alertDialog.getWindow().setAttributes(lp);
			alertDialog.show();
			btnCancel.setVisibility(View.GONE);
			btnOk.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
				}
			});

		} catch (Exception e) {
			e.toString();
		}
	}

	/**
	 * Stores the dialog in progressDialog so dismissProgress can close it. The custom layout is
	 * set after show, once the dialog's window exists.
	 */
	public final ProgressDialog showProgressDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.show();
		progressDialog.setContentView(R.layout.loding_layout);
		WindowUtils.applyBackground(FLAG_NONE, progressDialog.getWindow());

		return progressDialog;
	}
}
