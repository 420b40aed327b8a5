/*
 * Collects up to five friend name and email pairs for referral. Submit runs validateInputs on the
 * main thread; if it passes, a progress dialog is shown and SendReferralsRunnable is started on a
 * new thread with this activity. Through that activity the runnable can reach submitReferrals, the
 * handler, errorMessage and the static dismissProgress. submitReferrals posts the sender plus all
 * five pairs to a web service and reads back a status, leaving any error text from the server in
 * errorMessage. Both the back button and the back key return to Settings.
 */
package com.selvotor.mobileapps.mleadsenterprise;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selvotor.mobileapps.mleadsenterprise.modules.home.Settings;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import ui.SendReferralsRunnable;
import de.WindowUtils;

import ee.AppConstants;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ReferFriend extends Activity {



	/**
	 * The first friend's pair is required; the other four are optional but must be filled in as a
	 * pair.
	 */
	public EditText friend1NameField, friend1EmailField, friend2NameField, friend2EmailField, friend3NameField,
			friend3EmailField, friend4NameField, friend4EmailField, friend5NameField, friend5EmailField;
	public TextView titleView, infoView, info2View, friend1View, friend2View, friend3View, friend4View, friend5View;
	public Button backButton, submitButton;
	/**
	 * Created in onCreate on the main thread, so it is tied to that thread's looper. Anything
	 * posted to it runs on the UI thread, even when it is posted from the worker thread.
	 */
	public Handler handler = null;
	public AppUtils appUtils = null;
	/**
	 * Kept in a field so the static dismissProgress can reach the dialog that showProgressDialog
	 * opened.
	 */
	public ProgressDialog progressDialog;
	/**
	 * Filled by submitReferrals with the server's error text when the request is refused. It stays
	 * as it was when the network is down or the call throws.
	 */
	public String errorMessage = "";  
	public boolean submitting = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.referfriend);
		// Keeps the display on while this screen is visible, including during submission.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		appUtils = (AppUtils) this.getApplication();
		appUtils.context = ReferFriend.this;
		appUtils.getApplicationContext();
		handler = new Handler();
		
		friend1EmailField = (EditText) findViewById(R.id.edtF1Email);
		friend2EmailField = (EditText) findViewById(R.id.edtF2Email);
		friend3EmailField = (EditText) findViewById(R.id.edtF3Email);
		friend4EmailField = (EditText) findViewById(R.id.edtF4Email);
		friend5EmailField = (EditText) findViewById(R.id.edtF5Email);
		friend1NameField = (EditText) findViewById(R.id.edtF1Name);
		friend2NameField = (EditText) findViewById(R.id.EdtF2Name);
		friend3NameField = (EditText) findViewById(R.id.EdtF3Name);
		friend4NameField = (EditText) findViewById(R.id.EdtF4Name);
		friend5NameField = (EditText) findViewById(R.id.EdtF5Name);
		backButton = (Button) findViewById(R.id.imgTopBackButton);
		submitButton = (Button) findViewById(R.id.SubmitButton);
		titleView = (TextView) findViewById(R.id.txt_title);
		infoView = (TextView) findViewById(R.id.txt_info);
		info2View = (TextView) findViewById(R.id.txt_info2);
		friend1View = (TextView) findViewById(R.id.txt_friend1);
		friend2View = (TextView) findViewById(R.id.txt_friend2);
		friend3View = (TextView) findViewById(R.id.txt_friend3);
		friend4View = (TextView) findViewById(R.id.txt_friend4);
		friend5View = (TextView) findViewById(R.id.txt_friend5);

		appUtils.applyBoldFont(titleView);
		appUtils.applyRegularFont(friend1View);
		appUtils.applyRegularFont(friend2View);
		appUtils.applyRegularFont(friend3View);
		appUtils.applyRegularFont(friend4View);
		appUtils.applyRegularFont(friend5View);
		appUtils.applyRegularFont(infoView);
		appUtils.applyRegularFont(info2View);
		
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(ReferFriend.this, Settings.class);
				// If Settings is already in the task, CLEAR_TOP closes every activity above it
				// rather than stacking another copy on top; finish then removes this screen as
				// well.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
		
		submitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				ReferFriend.this.onSubmitButtonClickConfirm();
			}
		});
	}

	
	
	
	
	/**
	 * After validation passes, shows a non-cancelable progress dialog and starts SendReferralsRunnable
	 * on a new thread. Nothing here dismisses the dialog, so the code that finishes the work has
	 * to call dismissProgress.
	 */
	private void onSubmitButtonClickConfirm() {
		
		try {
			
			if(validateInputs())
			{
				showProgressDialog();
				new Thread(new SendReferralsRunnable(this)).start();
			}
		} catch (Exception e) {
			
			String message = e.toString();
		}
		
	}




	/**
	 * Checks run in a fixed order and the first failure wins: it moves focus to the offending
	 * field, shows one alert and returns false. Friend 1 needs a name and a well-formed email.
	 * Friends 2 to 5 may be blank, but any non-empty email must be well-formed, and a name without
	 * an email or an email without a name is rejected. Finally, no friend email may equal the
	 * user's own.
	 */
	public boolean validateInputs()
	{
		try {
			if(friend1NameField != null )
			{
				if((friend1NameField.getText().toString().equals("") || friend1NameField.getText().toString() == null)){
				
					friend1NameField.requestFocus();
					appUtils.showAlertDialog(getString(R.string.app_name), getString(R.string.NameFieldHint));
					return false;
				}
			}
			
			if(friend1EmailField != null )
			{
				if((friend1EmailField.getText().toString().equals("") ||friend1EmailField.getText().toString() == null)){
				
					friend1EmailField.requestFocus();
					appUtils.showAlertDialog(getString(R.string.app_name), getString(R.string.EmailFieldHint));
					return false;
				}
				else if(!AppUtils.isValidEmail(friend1EmailField.getText().toString())){
				
					// An email that fails the format check is cleared before the alert, so the
					// user retypes it from scratch.
					friend1EmailField.setText("");
					friend1EmailField.requestFocus();
					appUtils.showAlertDialog(getString(R.string.app_name), getString(R.string.EmailInvalidHint));
					return false;
				}
			}

			// The format of every optional email is checked before any pairing check. So if friend
			// 3 has no name and an email that fails isValidEmail, the email is cleared and
			// EmailInvalidHint is shown, not NameFieldHint.
			if(friend2EmailField != null ){
				if(!friend2EmailField.getText().toString().equals("") && !AppUtils.isValidEmail(friend2EmailField.getText().toString()))
				{
					friend2EmailField.setText("");
					friend2EmailField.requestFocus();
					appUtils.showAlertDialog(getString(R.string.app_name), getString(R.string.EmailInvalidHint));
					return false;
				}
			}

			if(friend3EmailField != null ){
				if(!friend3EmailField.getText().toString().equals("") &&  !AppUtils.isValidEmail(friend3EmailField.getText().toString()))
				{
					friend3EmailField.setText("");
					friend3EmailField.requestFocus();
					appUtils.showAlertDialog(getString(R.string.app_name), getString(R.string.EmailInvalidHint));
					return false;
				}
			}
			if(friend4EmailField != null ){
				if(!friend4EmailField.getText().toString().equals("") && !AppUtils.isValidEmail(friend4EmailField.getText().toString())) {
					friend4EmailField.setText("");
					friend4EmailField.requestFocus();
					appUtils.showAlertDialog(getString(R.string.app_name), getString(R.string.EmailInvalidHint));
					return false;
				}
			}
			if(friend5EmailField != null ){
				if (!friend5EmailField.getText().toString().equals("") && !AppUtils.isValidEmail(friend5EmailField.getText().toString())) {

					friend5EmailField.setText("");
					friend5EmailField.requestFocus();
					appUtils.showAlertDialog(getString(R.string.app_name), getString(R.string.EmailInvalidHint));
					return false;
				}
			}
			// From here on, each optional friend needs both fields or neither. A filled name with
			// an empty email stops here, with focus on the email and EmailFieldHint; the reverse
			// stops at the next check, with NameFieldHint.
			if (friend2EmailField.getText().toString().equals("") && !friend2NameField.getText().toString().equals("")){
				friend2EmailField.requestFocus();
				appUtils.showAlertDialog(getString(R.string.app_name), getString(R.string.EmailFieldHint));
				return false;
			}

			if (!friend2EmailField.getText().toString().equals("") && friend2NameField.getText().toString().equals("")){
				friend2NameField.requestFocus();
				appUtils.showAlertDialog(getString(R.string.app_name), getString(R.string.NameFieldHint));
				return false;
			}
			if (friend3EmailField.getText().toString().equals("") && !friend3NameField.getText().toString().equals("")){
				friend3EmailField.requestFocus();
				appUtils.showAlertDialog(getString(R.string.app_name), getString(R.string.EmailFieldHint));
				return false;
			}
			if (!friend3EmailField.getText().toString().equals("") && friend3NameField.getText().toString().equals("")){
				friend3NameField.requestFocus();
				appUtils.showAlertDialog(getString(R.string.app_name), getString(R.string.NameFieldHint));
				return false;
			}
			if (friend4EmailField.getText().toString().equals("") && !friend4NameField.getText().toString().equals("")){
				friend4EmailField.requestFocus();
				appUtils.showAlertDialog(getString(R.string.app_name), getString(R.string.EmailFieldHint));
				return false;
			}
			if (!friend4EmailField.getText().toString().equals("") && friend4NameField.getText().toString().equals("")){
				friend4NameField.requestFocus();
				appUtils.showAlertDialog(getString(R.string.app_name), getString(R.string.NameFieldHint));
				return false;
			}
			if (friend5EmailField.getText().toString().equals("") && !friend5NameField.getText().toString().equals("")){
				friend5EmailField.requestFocus();
				appUtils.showAlertDialog(getString(R.string.app_name), getString(R.string.EmailFieldHint));
				return false;
			}
			if (!friend5EmailField.getText().toString().equals("") && friend5NameField.getText().toString().equals("")){
				friend5NameField.requestFocus();
				appUtils.showAlertDialog(getString(R.string.app_name), getString(R.string.NameFieldHint));
				return false;
			}

			String email = AppConstants.userEmail;

			// The comparison ignores letter case, so the user's own address typed in any of the
			// five fields, in any case, blocks the whole submission with Refer_Own.
			if (email.equalsIgnoreCase(friend1EmailField.getText().toString()) || email.equalsIgnoreCase(friend2EmailField.getText().toString())
				|| email.equalsIgnoreCase(friend3EmailField.getText().toString()) || email.equalsIgnoreCase(friend4EmailField.getText().toString())
					|| email.equalsIgnoreCase(friend5EmailField.getText().toString())) {

				appUtils.showAlertDialog(getString(R.string.app_name), getString(R.string.Refer_Own));
				return false;
			}
		
		} catch (Exception e) {
			
			String ms = e.toString();
		}
		
		return true;
	}
	
	
	
	/**
	 * Builds the form, posts it and reduces the reply to a boolean that is true only when the
	 * reply's "referFriends" object has status "YES". It returns false when the network is
	 * unavailable, when that object is missing, when the status is anything else, or when
	 * building, posting or parsing throws.
	 */
	public boolean submitReferrals(String friend1Name, String friend1Email, String friend2Name, String friend2Email,
			String friend3Name, String friend3Email, String friend4Name, String friend4Email,
			String friend5Name, String friend5Email)
	{
		boolean result = false;
		
		try {
			
			
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			
			// Twelve fixed pairs are always sent: the sender's name and email from AppConstants,
			// then the five friends' names and emails in the order given.
			nameValuePairs.add(new BasicNameValuePair("yourName", AppConstants.fullName));
			nameValuePairs.add(new BasicNameValuePair("yourEmail", AppConstants.userEmail));
			nameValuePairs.add(new BasicNameValuePair("friend1Name", friend1Name));
			nameValuePairs.add(new BasicNameValuePair("friend1Email", friend1Email));
			nameValuePairs.add(new BasicNameValuePair("friend2Name", friend2Name));
			nameValuePairs.add(new BasicNameValuePair("friend2Email", friend2Email));
			nameValuePairs.add(new BasicNameValuePair("friend3Name", friend3Name));
			nameValuePairs.add(new BasicNameValuePair("friend3Email", friend3Email));
			nameValuePairs.add(new BasicNameValuePair("friend4Name", friend4Name));
			nameValuePairs.add(new BasicNameValuePair("friend4Email", friend4Email));
			nameValuePairs.add(new BasicNameValuePair("friend5Name", friend5Name));
			nameValuePairs.add(new BasicNameValuePair("friend5Email", friend5Email));

			// Adds marketType only for mode codes "A" (amazon) and "S" (samsung); "G" and any
			// other code send no marketType pair.
			if(!AppUtils.modeCode.equalsIgnoreCase("G"))
			{
				if(AppUtils.modeCode.equalsIgnoreCase("A"))
				{
					nameValuePairs.add(new BasicNameValuePair("marketType", "amazon"));
				}
				else if(AppUtils.modeCode.equalsIgnoreCase("S"))
				{
					nameValuePairs.add(new BasicNameValuePair("marketType", "samsung"));
				}
			}
			if(appUtils.isNetworkAvailable())
			{
				
				String referAFriendURL = "https://www.contactsapp.example/v9.7.22/referFriends.php";
				
				// postJson returns the response body directly, so this method waits for the
				// server's reply before going on.
				String responce = appUtils.webClient.postJson(referAFriendURL, "referFriends", nameValuePairs);
				
				JSONObject referAFriendJsonObject = new JSONObject(responce);
				
				JSONObject referAFriendResponceObject = referAFriendJsonObject.optJSONObject("referFriends");
				
				if(referAFriendResponceObject != null)
				{
					if(referAFriendResponceObject.optString("status").equals("YES"))
					{
						result = true;
					}
					else if(referAFriendResponceObject.optString("error") !=null && !referAFriendResponceObject.optString("error").equals(""))
					{
						// A refusal without a non-empty "error" field leaves errorMessage
						// untouched.
						errorMessage = referAFriendResponceObject.optString("error"); 
					}
				}
			}
			
		} catch (Exception e) {
			
			String ms = e.toString();
		}
		
		return result;
	}
	
	
	
	//Shows the Load bar/ Progress Dialog
	public final ProgressDialog showProgressDialog()
	{    
		progressDialog = new ProgressDialog(ReferFriend.this);
		progressDialog = new ProgressDialog(this);
		// Not cancelable, so neither the back key nor an outside tap can close it.
		progressDialog.setCancelable(false);

		progressDialog.show();
		// The loding_layout view replaces the dialog's standard content.
		progressDialog.setContentView(R.layout.loding_layout);

		WindowUtils.applyBackground(0, progressDialog.getWindow());

		return progressDialog;
	}
	
	//Hides the Progress Dialog/ Load bar
	public static void dismissProgress(ReferFriend referFriend)
	{
		// Does nothing when no dialog has been created yet or it is already dismissed, so repeated
		// calls have no effect.
		if ((referFriend.progressDialog != null) && referFriend.progressDialog.isShowing()) {
			referFriend.progressDialog.dismiss();
		}
	}


	@Override
	public void onBackPressed()
	{

		// The back key takes the same route as the back button, returning to Settings rather than
		// to whatever screen started this one.
		Intent intent = new Intent(ReferFriend.this, Settings.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return appUtils.setupMenu(menu);
	}
}
