/*
 * Lists the campaigns from a Salesforce query response passed in the launching intent, and sends
 * the chosen campaign id to the app's server along with the user, event, token and instance values
 * from the same intent. onCreate parses the response JSON into id/name maps that back a
 * single-choice SimpleAdapter. A row tap stores selectedCampaignId, and Save posts the request on
 * a worker thread. The worker's boolean result returns to the UI thread through uiHandler, which
 * dismisses the progress dialog and then finishes, with RESULT_OK on success or after a toast on
 * failure. isSaving blocks a second submission while one is in flight.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.lead;

import crash.CrashHandler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class SalesforceListing extends Activity {
	public ProgressDialog progressDialog;
	public Button backButton, saveButton;
	public TextView noCampaignText;
	/**
	 * These defaults survive only if reading the intent throws. getStringExtra returns null for an
	 * absent extra, so any of these may end up null.
	 */
	public String userId = "", instanceUrl = "",accessToken = "", responseJson = "", recordType = "0", eventId = "";
	public HashMap<String, String> currentRecord = null;
	/**
	 * Each entry maps "id" to the record's Id and "name" to its Name. The adapter is built on this
	 * same list, so list positions match row positions.
	 */
	public ArrayList<HashMap<String, String>> campaignRecords = new ArrayList<HashMap<String, String>>();
	public ListView campaignListView = null;
	public String selectedCampaignId = "";
	/**
	 * isSaving is set on the UI thread before the worker starts. isBusy receives the worker's
	 * result and is cleared in the UI-thread callbacks.
	 */
	public boolean isSaving = false, isBusy = false;
	public Handler uiHandler = null;
	public AppUtils appUtils = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));

		setContentView(com.selvotor.mobileapps.mleadsenterprise.R.layout.salesforce_listing);
		Window window  = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_primary1)); // status bar color

		campaignListView = (ListView) findViewById(R.id.listviewCampaignList);
		AppUtils appUtils = ((AppUtils) getApplication());
		this.appUtils = appUtils;
		appUtils.context = this;
		appUtils.getApplicationContext();
		uiHandler = new Handler();

		backButton = (Button) findViewById(R.id.imgTopBackButton);
		saveButton = (Button) findViewById(R.id.SaveButton);
		TextView titleText = (TextView) findViewById(R.id.txtTitle); // title text
        noCampaignText = (TextView)findViewById(R.id.txt_noCampfound);

		saveButton.setVisibility(View.GONE);
		campaignListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		try {
			Intent mIntent = getIntent();
			accessToken = mIntent.getStringExtra("accesstoken");
			instanceUrl = mIntent.getStringExtra("instanceurl");
			eventId = mIntent.getStringExtra("event_id");
			userId = mIntent.getStringExtra("user_id");
			responseJson = mIntent.getStringExtra("response");
			recordType = mIntent.getStringExtra("type");
		} catch (Exception ex) {
			System.out.println("Error getIntent  : " + ex);
		}
		// The dialog appears before parsing, and each branch below dismisses it, the catch
		// included.
		showProgressDialog();
		try {
			int size;
			// A null or malformed responseJson makes the constructor throw. The catch then
			// dismisses the dialog and leaves the list and the empty text as the layout defines
			// them.
			JSONObject jsonObject = new JSONObject(responseJson);
			campaignRecords.clear();

			// The loop is driven by totalSize, not by the array length. optInt gives 0 when the
			// key is absent, so the empty view is shown. If totalSize is larger than the array,
			// the loop stops at the array length.
			size = jsonObject.optInt("totalSize");
			if (size > 0) {
				JSONArray jsonArray = jsonObject.getJSONArray("records");
				for (int i = 0; i < size && i < jsonArray.length(); i++) {
					currentRecord = new HashMap<String, String>();
					// Example: {"Id":"701x","Name":"Spring Expo"} becomes
					// {"id":"701x","name":"Spring Expo"}. A missing field becomes "" through
					// optString.
					JSONObject jsonParentData1 = jsonArray.optJSONObject(i);
					currentRecord.put("id",jsonParentData1.optString("Id"));
					currentRecord.put("name",jsonParentData1.optString("Name"));
					campaignRecords.add(currentRecord);

				}
				campaignListView.setVisibility(View.VISIBLE);
				noCampaignText.setVisibility(View.GONE);
				// Only "name" is bound, to text1 of the platform single-choice row, so ids stay
				// hidden in the maps.
				SimpleAdapter adapter = new SimpleAdapter(this, campaignRecords,		
						android.R.layout.simple_list_item_single_choice,
						new String[]{"name"},
						new int[]{android.R.id.text1});	
				campaignListView.setAdapter(adapter);
				// Save is shown only when totalSize is positive.
				saveButton.setVisibility(View.VISIBLE);
				dismissProgressDialog();
			} else {
				campaignListView.setVisibility(View.GONE);
				noCampaignText.setVisibility(View.VISIBLE);
				dismissProgressDialog();
			}

		} catch (Exception ex) {
			System.out.println("parsing campaignList : " + ex);
			dismissProgressDialog();
		}


		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		saveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// With no campaign selected the tap does nothing.
				if(!selectedCampaignId.equalsIgnoreCase("")) {
					try {
						if (!isSaving) {
							isSaving = true;
							showProgressDialog();
							// The network call runs off the UI thread. Its outcome is posted back
							// through uiHandler because the dialog, toasts and finish() must run
							// on the UI thread.
							Thread thread = new Thread(new Runnable() {
								public void run() {
									isBusy = submitToSalesforce();
									if (isBusy) {
										uiHandler.post(new Runnable() {

											@Override
											public void run() {
												dismissProgressDialog();
												isSaving = isBusy = false;
												setResult(RESULT_OK);
												finish();
											}

										});
									} else {
										uiHandler.post(new Runnable() {

											@Override
											public void run() {
												dismissProgressDialog();
												CharSequence text = "Unable to connect Salesforce";
												Toast toast = Toast.makeText(
														SalesforceListing.this,
														text, Toast.LENGTH_LONG);
												toast.show();
												// On failure the screen also closes without setting
												// a result, so the caller receives RESULT_CANCELED.
												finish();
												isBusy = false;
											}

										});
									}
								}
							});
							thread.start();
						} else {
							Toast.makeText(SalesforceListing.this, getString(R.string.wait_while_save_message), Toast.LENGTH_LONG).show();
						}
					} catch (Exception e) {
						e.toString();
					}
				}
			}
		});

		campaignListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes campaignRecords directly, because the adapter shows that same
				// list in order.
				selectedCampaignId = campaignRecords.get(position).get("id");
			}

		});
	}
	
	// Stop showing Progress Dialog
			public final void dismissProgressDialog() {
				// Only the most recent dialog from showProgressDialog is tracked, since each call
				// replaces the field.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
	/**
	 * This runs on the worker thread. It returns true only when the "salesforce" object in the
	 * server's reply has status exactly "YES". No network, a reply that is not JSON, a missing
	 * object or any exception all give false.
	 */
	public boolean submitToSalesforce() {
		 boolean isSent = false;
		try {
			
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("userId", userId));
		    params.add(new BasicNameValuePair("eventId", eventId));
		    params.add(new BasicNameValuePair("campaign_id", selectedCampaignId));
		    params.add(new BasicNameValuePair("accesstoken", accessToken));
		    params.add(new BasicNameValuePair("instanceurl", instanceUrl));
		    params.add(new BasicNameValuePair("type", recordType));

			System.out.println("Parameter count : " + params.size());
			if (appUtils.isNetworkAvailable()) {
				// postJson receives the endpoint, the key "salesforce" and the six parameters, and
				// its string reply is parsed as a JSON object.
				JSONObject jSonobject = new JSONObject(appUtils.webClient.postJson("https://api.crm-server.example/service/getSalesforceie.php", "salesforce", params));
				System.out.println("Response : " + jSonobject);
				JSONObject jSonTemp = jSonobject.optJSONObject("salesforce");
				if(jSonTemp != null) {
					if (jSonTemp.optString("status").equals("YES")) {
						isSent = true;
					} else if(jSonTemp.optString("error") !=null){
						String error = jSonTemp.optString("error");
						if(!error.equals(""))
						{

						}
						else
						{
							
						}
					}
				}
				
			}
		} catch (Exception e) {
		e.toString();
		}
		return isSent;

	}
	/**
	 * The dialog is not cancelable, so Back and outside taps leave it open. Its transparent window
	 * background leaves only the loading layout visible.
	 */
	public final ProgressDialog showProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.show();
        progressDialog.setContentView(R.layout.loding_layout);
		progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return progressDialog;
    }
    @Override
    public void onBackPressed()
    {   
            // Back finishes without setting a result, so the caller receives RESULT_CANCELED.
            finish();
          
    }
    @Override
    public void onTrimMemory(int level) {
		super.onTrimMemory(level);
	}

}
