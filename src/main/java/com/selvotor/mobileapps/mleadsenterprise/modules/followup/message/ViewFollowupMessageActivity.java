/*
 * Shows one follow-up message read-only, looked up by the message id passed in the launching
 * intent. onCreate shows a progress dialog and starts a worker thread. The worker calls
 * fetchMessageDetail, which reads the detail from the web service when the network is up and from
 * the local database otherwise. It then posts a runnable through the main-thread handler that
 * fills the event spinner, subject, HTML message and active-status radios. The same runnable
 * rebuilds the attachment lists held statically by EditFollowupMessageActivity, decoding each
 * attachment through loadAttachmentBytes.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.followup.message;

import crash.CrashHandler;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import ee.AppConstants;

import de.WindowUtils;
import ui.ActionStripTouchListener;

import database.DatabaseHelper;

import java.io.File;
import java.util.ArrayList;

import listeners.BackClickListener;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ViewFollowupMessageActivity extends Activity {

	public Spinner eventSpinner = null;
	public TextView subjectText = null, messageText = null;
	public RadioGroup activeStatusGroup = null;
	public ArrayAdapter<String> eventAdapter = null;
	public int columnWidth = 0;
	public ProgressDialog progressDialog = null;
	public Handler handler = null;
	public AppUtils appUtils = null;
	public DatabaseHelper dbHelper = null;
	public Bundle extras = null;
	/**
	 * Id read from the intent extra "EditFollowupMessageId"; it stays null when the intent has no
	 * extras and is then sent or queried as null.
	 */
	public String messageId = null;
	/**
	 * Holds the raw parsed response until the UI runnable replaces it with its inner
	 * "getFollowUpMessageDetail" object.
	 */
	public JSONObject detailResponse = null;
	public JSONObject messageDetail = null;
	public static boolean isSessionOpen = false;
	@SuppressLint("ClickableViewAccessibility")
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Installed as the default handler, so it also covers the worker thread started below.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		setContentView(R.layout.view_followup_message);
		/* Change status bar color */
		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_primary1));

        // Splits the screen into three columns after a 10px margin, e.g. 1080 gives 356, so the
        // title becomes 406 wide.
        columnWidth = (AppConstants.screenWidth - 10) / 3;
		try {
			TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
			txtTitle.setWidth(columnWidth+50);
			appUtils = (AppUtils) getApplication();
			appUtils.context = ViewFollowupMessageActivity.this;
			appUtils.getApplicationContext();

			dbHelper = new DatabaseHelper(this);////Create Object to Database Handler
			handler = new Handler();
			View imgBackButton = findViewById(R.id.imgTopBackButton);
			imgBackButton.setOnTouchListener(new ActionStripTouchListener(this));
			/*Clear previous attachment data*/
			EditFollowupMessageActivity.attachmentNames.clear();
			EditFollowupMessageActivity.attachmentSizes.clear();
			EditFollowupMessageActivity.attachmentData.clear();
			/*Listener for Attachment Button*/
			Button addAttachBtn = (Button) findViewById(R.id.AddAttachBtn);
			addAttachBtn.setOnClickListener(new BackClickListener(this));

			eventSpinner = (Spinner) findViewById(R.id.spnEvent);
			// Spinner and radio group are disabled because this screen only displays the message.
			eventSpinner.setEnabled(false);
			subjectText = (TextView) findViewById(R.id.FollowupMessageSubjectEditText);
			messageText = (TextView) findViewById(R.id.FollowupMessageMessageEditText);
			// Lets a long message scroll inside the TextView.
			messageText.setMovementMethod(new ScrollingMovementMethod());
			appUtils.applyRegularFont(messageText);
			appUtils.applyRegularFont(subjectText);
			activeStatusGroup = (RadioGroup) findViewById(R.id.FollowupMessageActiveStatus);
			activeStatusGroup.setSelected(true);
			activeStatusGroup.setEnabled(false);
			try{
				if(getIntent().getExtras() != null){
					extras = getIntent().getExtras();
					messageId = extras.getString("EditFollowupMessageId");//Message Id
					extras.getString("EditEventId");
				}		
			}catch (Exception e) {
				e.toString();
			}
			showProgressDialog();////show progress dialog..
			(new Thread(new Runnable() {
				public void run() {
					try {
						// Gives the worker thread its own looper; prepare throws if a thread
						// already has one, which cannot happen here because each run uses a new
						// Thread.
						Looper.prepare();
						fetchMessageDetail();//Fetch message detail
						// handler was created on the main thread in onCreate, so this runnable
						// updates the views on the UI thread after the fetch has finished.
						handler.post(new Runnable() {
							@Override 
							public void run() {
								if(detailResponse != null){
									// Both server and database replies wrap the data in
									// "getFollowUpMessageDetail", with "status" and
									// "followUpMessageDetail" inside; without the wrapper nothing
									// is shown.
									detailResponse = detailResponse.optJSONObject("getFollowUpMessageDetail");
									if(detailResponse == null){
										return;
									}
									if(detailResponse.optString("status").equals("YES")){
										messageDetail = detailResponse.optJSONObject("followUpMessageDetail");
										if(messageDetail != null){
											String[] eventData = null;
											// The spinner always holds one row: an event name of
											// "All" (any case) becomes the generic label, any
											// other name is shown as is.
											if(messageDetail.optString("eventName").equalsIgnoreCase("All")){
												eventData = new String[1];
												eventData[0] = "Applicable to all Events and Groups";
											} else{
												eventData = new String[1];
												eventData[0] = messageDetail.optString("eventName");
											}
											/*Populate Events Spinner*/
											eventAdapter = new ArrayAdapter<String>(ViewFollowupMessageActivity.this,R.layout.spinnerrow,R.id.weekofday,
													eventData);
											eventSpinner.setAdapter(eventAdapter);
											subjectText.setText(messageDetail.optString("subject"));
											// The message is stored as HTML and rendered as styled
											// text.
											messageText.setText(Html.fromHtml(messageDetail.optString("message")));
											setActiveStatus(messageDetail.optString("activeStatus"));
											activeStatusGroup.setEnabled(false);
											/*Attachment Details*/
											JSONArray attachments = messageDetail.optJSONArray("attachments");
											if(attachments != null){
												try {
													int numOfAtchcments = attachments.length();// number of attachment
													if(numOfAtchcments > 0){
														// Name, size and decoded bytes are appended at the
														// same index in the three lists; a null from
														// loadAttachmentBytes is still added so the indexes
														// stay aligned.
														for(int attIndex = 0; attIndex < numOfAtchcments; attIndex++)
														{
															// getJSONObject throws for a non-object entry, which
															// ends the loop in the catch below and keeps the
															// attachments added before it.
															JSONObject	attachmentJsonObj = attachments.getJSONObject(attIndex);
															if(attachmentJsonObj != null){
																String fileName = attachmentJsonObj.optString("file_name");
																EditFollowupMessageActivity.attachmentNames.add(fileName);
																String fileSize = attachmentJsonObj.optString("size");
																EditFollowupMessageActivity.attachmentSizes.add(fileSize);
																String fileData = attachmentJsonObj.optString("attachment");
																byte[] tmpAttData= loadAttachmentBytes(ViewFollowupMessageActivity.this,fileName,fileData);
																EditFollowupMessageActivity.attachmentData.add(tmpAttData);
															}
														}
													}
												} catch (Exception e) {
													e.toString();
												}
											}
										}
									}else if(detailResponse.optString("error") != null){
										appUtils.showAlertDialog(getResources().getString(R.string.app_name), detailResponse.optString("error"));
									}
								}else if(detailResponse != null){
									detailResponse = detailResponse.optJSONObject("getFollowUpMessageDetail");
									if(detailResponse == null){
										return;
									}
									if(detailResponse.optString("status").equals("YES")){
										messageDetail = detailResponse.optJSONObject("followUpMessageDetail");
										if(messageDetail != null){
											String[] eventData = new String[1];
											if(messageDetail.optString("eventId").equalsIgnoreCase("1")){
												eventData[0] = "Applicable to all Events and Groups";
											} else{
												eventData[0] = messageDetail.optString("eventName");
											}
											/*Populate Events Spinner*/
											eventAdapter = new ArrayAdapter<String>(ViewFollowupMessageActivity.this,R.layout.spinnerrow,R.id.weekofday,
													eventData);
											eventSpinner.setAdapter(eventAdapter);
											subjectText.setText(messageDetail.optString("subject"));
											messageText.setText(Html.fromHtml(messageDetail.optString("message")));
											setActiveStatus(messageDetail.optString("activeStatus"));
										}
									}else if(detailResponse.optString("error") != null){
										appUtils.showAlertDialog(getResources().getString(R.string.app_name), detailResponse.optString("error"));
									}
								}
							}
						});
					} catch (Exception e) {
						e.toString();
					}finally{
						// Runs once the fetch returns or fails, so the dialog does not wait for
						// the posted runnable.
						dismissProgressDialog(ViewFollowupMessageActivity.this);//dismiss Progress Dialog
					}
				}
			})).start();
		} catch (Exception e) {
			e.toString();
		}
	}

	@Override
	public void onDestroy() {
		try {
			super.onDestroy();
			// Dismissing here keeps a showing dialog from outliving the destroyed activity's
			// window.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} catch (Exception e) { e.toString(); }
	}

	/**
	 * Dismiss Progress Dialog
	 */
	public static void dismissProgressDialog(ViewFollowupMessageActivity obj){
		// Does nothing when no dialog was created or it is already hidden.
		if (obj.progressDialog != null && obj.progressDialog.isShowing()) {
			obj.progressDialog.dismiss();
		}
	}

	/**
	 * Show Progress Dialog
	 */
	public final ProgressDialog showProgressDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog = new ProgressDialog(this);
		// Not cancelable, so the user cannot close it before loading ends.
		progressDialog.setCancelable(false);
		progressDialog.show();
		// Set after show, because the dialog builds its default content on first show and this
		// layout then replaces it.
		progressDialog.setContentView(R.layout.loding_layout);
		WindowUtils.applyBackground(0,progressDialog.getWindow());
		return progressDialog;
	}

	public void goBack(View view) {
	}

	/**
	 * Fetch message Detail from database server
	 */
	public void fetchMessageDetail(){
		try {
			ArrayList<NameValuePair> argsArray = new ArrayList<>();
			/*Add required Arguments*/
			argsArray.add(new BasicNameValuePair("messageId",messageId));//Message id
			// Both branches must yield a JSON string of the same shape, since the UI runnable
			// parses them the same way; on any exception detailResponse keeps its old value and
			// the screen stays empty.
			if(appUtils.isNetworkAvailable()){///if network is available do online process
				detailResponse = new JSONObject(appUtils.webClient.postJson("https://www.followup-server.example/getFollowUpMessageDetail.php", "followUpMessageDetail", argsArray));
			}else{///Do offline process
				dbHelper.open();///Open DataBase
				detailResponse = new JSONObject(dbHelper.getFollowUpMessageDetail(messageId));
			}
		} catch (Exception e) {
			e.toString();
		}finally{
			// Closing in finally keeps a failed query from leaving the database open.
			if(dbHelper != null){
				dbHelper.close();////Close Database
			}
		}

	}

	/*** Set Event's Active Status
	 * @param status -> String like YES or No
	 */
	public void setActiveStatus(String status){
		try{
			// Only "YES" in any case checks the YES button; anything else, including an empty
			// string, checks NO, and both buttons end up disabled.
			if(status.equalsIgnoreCase("YES")){
				((RadioButton) findViewById(R.id.YESRadioButton)).setChecked(true);
				findViewById(R.id.YESRadioButton).setEnabled(false);
				findViewById(R.id.NORadioButton).setEnabled(false);
			}		
			else{
				((RadioButton) findViewById(R.id.NORadioButton)).setChecked(true);
				findViewById(R.id.YESRadioButton).setEnabled(false);
				findViewById(R.id.NORadioButton).setEnabled(false);
			}
			activeStatusGroup.setEnabled(false);
		}catch (Exception e) {
			e.toString();
			// A null status throws above, and the group is still disabled here.
			activeStatusGroup.setEnabled(false);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return appUtils.setupMenu(menu);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen and clears the shared isScreenOpen flag; the key event still
		// goes on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			AppConstants.isScreenOpen=false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Save & return Attachment data
	 * @param activity activity whose utilities are used
	 * @param attName attachment file name
	 * @param attachment Base64 encoded attachment content
	 * @return bytes read back from the temporary file, or null
	 */
	public static byte[] loadAttachmentBytes(ViewFollowupMessageActivity activity, String attName , String attachment){
		String tempFileName = "";
		byte[] fileData = null;
		String ext = "";
		try{
			// Flag 0 is Base64.DEFAULT; malformed input throws and is caught below, so the method
			// returns null.
			byte[] decodedData = Base64.decode(attachment,0);
			// Splits only at the last dot, e.g. "report.final.pdf" gives ".pdf", while "readme"
			// gives no extension.
			String[] splitName = attName.split("\\.(?=[^\\.]+$)");
			if(splitName.length > 1 && !TextUtils.isEmpty(splitName[1])){
				ext = "."+splitName[1];
			}
			// The storage check only decides between creating the cache directory and showing a
			// toast; the file below is written to the cache directory either way.
			if (activity.appUtils.isExternalStorageReady()) {
				File path = activity.getCacheDir();
				// Make sure the path directory exists.
				try {
					if (!path.exists()) {
						path.mkdirs();
					}
				} catch (Exception ex) {
					ex.toString();
				}

			} else {
				Toast.makeText(activity, "SD card is not Ready",
						Toast.LENGTH_SHORT).show();
			}
			// Every call reuses one fixed name, so an existing file is deleted first and the new
			// one starts empty.
			tempFileName = "FollowUpAttTempFile"+ext;
			File tempFIle = new File(activity.getCacheDir(), tempFileName);

			if (tempFIle.exists()) {
				tempFIle.delete();
			}
			tempFIle.createNewFile();
			if(tempFIle.exists()){
				// The decoded bytes go out to the temp file and are read back, then the file is
				// deleted; fileData stays null if any step throws.
				AppUtils.writeBytesToFile(tempFIle, decodedData);
				/*Convert file to byte array */
				fileData = activity.appUtils.readFileBytesSafely(tempFIle);
				tempFIle.delete();//Delete temp file
			}
		}catch (Exception e) {
			e.toString();
		}
		return fileData;
	}


	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
	}
}
