/*
 * Lists a user's leads, lets the user search and filter them, and acts on one selected lead: call,
 * SMS, email, edit, delete, map, web and LinkedIn lookup, address-book save and follow-up records.
 * Touching or focusing a row copies that lead's details into instance fields and some static and
 * AppConstants fields, and every action button reads them, so a row must be selected before the
 * action strip means anything. Loading runs on a worker thread through ReloadTask, which onResume
 * starts whenever AppConstants.reloadLeads is set. buildLeadRow appends each lead to the parallel
 * leads and eventNames lists as it makes the row's view. Follow-up completions post to the backend
 * when the network is up and are also stored through DatabaseHelper, with the outcome left in
 * isSaved and errorMessage.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.lead;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.code.linkedinapi.client.oauth.LinkedInOAuthService;
import com.google.code.linkedinapi.client.oauth.LinkedInOAuthServiceFactory;

import com.selvotor.mobileapps.mleadsenterprise.GoogleMap_version;
import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.meeting.MeetingScheduleListActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.task.TaskListActivity;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import de.LeadSaveTask;
import de.NameValuePairUtils;
import de.WindowUtils;

import ee.AppConstants;
import ee.LeadAttachment;
import ee.LeadRecord;
import ee.MemoAttachment;
import ee.PhotoAttachment;
import ee.ReminderRequest;

import database.DatabaseHelper;

import ne.StringUtils;

import qb.StorageHelper;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import te.GoogleCancelListener;
import te.GoogleOkListener;
import te.LinkedInCancelListener;
import te.LinkedInOkListener;
import te.PostCallTask;
import te.PostEmailFollowUpTask;
import te.ReloadTask;

	public class SearchClass extends Activity 
	{

		/**
		 * Index of the chosen event; addLead and the edit button store it in
		 * AppConstants.selectedPosition, and the select-leads button only reads eventTags at this
		 * index when it is above 0.
		 */
		public int position;
		/**
		 * Event ids indexed by spinner position; setRowVisibility compares row tags against
		 * eventTags[position].
		 */
		public String eventTags[];
		public String statusTags[];
		
		/**
		 * Event id of the selected lead, set on row focus or touch and passed to the follow-up
		 * screen and the meeting list.
		 */
		public String selectedEventId = "";
		public int columnWidth;
		/**
		 * The shared progress dialog, built non-cancelable in onCreate; showProgress shows it,
		 * dismissProgressDialog and onDestroy close it.
		 */
		public ProgressDialog dialog;
		/**
		 * Set from the FEATURE_TELEPHONY check in onCreate, before initViews reads it to hide the
		 * call and SMS icons.
		 */
		public boolean hasTelephony = true;
		public WebView web;
		/**
		 * Created only by loadLinkedInApps when no LinkedIn app is installed; the WebViewClient
		 * uses it to trade the callback's verifier for an access token.
		 */
		public LinkedInOAuthService oAuth;

		/**
		 * Built in the constructor from StorageHelper's root; onActivityResult deletes
		 * URL_FILE_NAME in this directory.
		 */
		public final String	URL_STORAGE_DIRECTORY;
		private final String URL_FILE_NAME = "Leads.csv";

		/**
		 * Parallel to eventNames: buildLeadRow adds one entry to each for every lead, so index i
		 * in both lists refers to the same lead.
		 */
		public final ArrayList<LeadRecord>	leads					= new ArrayList<LeadRecord>();
		public final ArrayList<String> eventNames = new ArrayList<String>();
		public final HashMap<String, HashMap<String, String[]>> userEventArrays=new HashMap<String, HashMap<String,String[]>>();
		public final HashMap<String, HashMap<String, Vector<String>>> userEventVectors=new HashMap<String, HashMap<String, Vector<String>>>();
		public final Vector<String>	leadStatusNames		= new Vector<String>();
		public final Vector<String> leadStatusIds = new Vector<String>();
		public final Vector<String> userIds = new Vector<String>();
		public final HashMap<String, String[]> eventLeadArrays = new HashMap<String, String[]>();
		public final HashMap<String,String[]> userLeadArrays=new HashMap<String, String[]>();


		/**
		 * Per-lead files are named leadId and leadId plus "song.wav" in this directory;
		 * showDeleteDialog removes both.
		 */
		public   String leadFileDir  = Environment.getExternalStorageDirectory().getAbsolutePath()+java.io.File.separator+"Mleads/";
		private final static int CHOOSE_FILE_OPEN_ID = 1000;
		/**
		 * Created on the UI thread in onCreate, so the LinkedIn worker thread posts its UI work
		 * through it.
		 */
		public Handler handler = null;
		/**
		 * UI-thread handler that onResume uses to post the follow-up prompt.
		 */
		public Handler mainHandler;
		/**
		 * Holds the server's error text when a follow-up post is not answered with status "YES".
		 */
		public String errorMessage;
		public AppUtils appUtils = null;
		public DatabaseHelper dbHelper = null;
		public Spinner eventSpinner, leadStatusSpinner;
		public ArrayAdapter<String> eventAdapter;
		public String leadId, firstName = "", lastName = "", company = "", eventId, eventName, phone;
		public ImageView callImage, smsImage, emailImage, deleteImage, editImage,meetingImage,taskImage; 
		public ImageView addressBookImage, websiteImage, googleMapImage,googleImage;
		public ImageView linkedInLeadImage;
		public ImageView linkedInIcon;
		public boolean isLoaded = true;
		public boolean isInitialized=true;
		public boolean isSearching=false;
		public boolean isRefreshing = false;
		public Vector<String> eventKeys=null;
		public Vector<String> userKeys=null;
		public Vector<String> pendingKeys=new Vector<String>();
		public HashMap<String,String[]> eventIdMap=new HashMap<String, String[]>();
		public HashMap<String, Vector<String>> userIdMap=new HashMap<String,Vector<String>>();
		/**
		 * Static, so it keeps the last selected lead's email across instances; the website button
		 * takes the domain from it.
		 */
		public static String leadEmail;
		public static String selectedUserId = "";
		public boolean isSyncing = false;
		public String street="", city = "", country = "", state = "", zip = "";		

		public ArrayAdapter<String> userAdapter;
		public Spinner userSpinner; 

		public LinearLayout mainLayout, leadsListLayout, eventSpinnerLayout,leadStatusLayout;
		public AbsoluteLayout actionStripLayout,actionBrowserLayout;
		/**
		 * Row views of the list; null until they are built, which the search button and
		 * resetRowBackgrounds check for.
		 */
		public LinearLayout[] leadRowLayouts;
		public LayoutInflater layoutInflater;
		public Button followUpButton;
		/**
		 * followUpIds, followUpSubjects and followUpMessages are parallel arrays filled by
		 * parseFollowUpMessages, with a final "New Message" slot.
		 */
		public String [] followUpSubjects;
		public String [] followUpMessages;
		public String [] followUpIds;
		public String [] followUpNames;
		public JSONObject leadListJson,eventObject,userDetailObject,followUpObject,leadDetailObject;
		public JSONObject eventResponseObject;
		public String sourceId = "";
		public JSONArray eventLeadArray,eventWiseLeadArray,followUpArray;
		public JSONObject pendingObject;
		public ArrayAdapter<String> statusAdapter;
		public TextView CompanyNameTextView,searchNameText;
		public ArrayList<NameValuePair>	eventDetailParams;
		public ArrayList<NameValuePair> params;
		public int selectedIndex = -1;
		/**
		 * Set to true by the follow-up methods when the server answers "YES" or, offline, when the
		 * local insert returns a row id above -1.
		 */
		public boolean isSaved = false;
		public ProgressDialog webProgressDialog;
		/**
		 * Result of loadLinkedInApps; linkedInApp is its first entry, whose package the LinkedIn
		 * button launches.
		 */
		public ArrayList<LinkedInAppInfo> linkedInApps;
		public LinkedInAppInfo linkedInApp;

		/**
		 * Runs before onCreate, so the storage path is fixed before any callback can use it.
		 */
		public SearchClass() {
			StringBuilder builder = new StringBuilder();
			StorageHelper.appendStorageRoot(builder);
			// The root gets a separator and the app folder name, ending with a slash so a file
			// name can be appended directly.
			URL_STORAGE_DIRECTORY = builder.append(File.separator).append("MLeadsEnterprise/").toString();
		}

		/**
		 * Pairs an installed app's visible label with its package name so the package can be
		 * launched later.
		 */
		public class LinkedInAppInfo {

			public String	label		= "";
			public String	packageName	= "";
		}

		/**
		 * Static helper that dismisses the shared dialog only when it exists and is showing, so
		 * calling it with no dialog open does nothing.
		 */
		public static void dismissProgressDialog(SearchClass searchClass) 
		{
			if (searchClass.dialog != null) 
			{
				if(searchClass.dialog.isShowing())
				{
					searchClass.dialog.dismiss();
				}
			}
		}

		/**
		 * Counts leads in a getLeadList response by adding up the lengths of every event's
		 * eventWiseLeadArr; for two events holding 3 and 0 leads it returns 3.
		 */
		public static int countEventLeads(SearchClass searchClass, JSONObject leadList) {

			int count = 0;
			// A null response, a missing getLeadList object or any status other than "YES" leaves
			// the count at 0.
			if (leadList != null) {

				// Side effect: the parsed pieces go into the activity's shared JSON fields, so
				// after the loop they hold the last event's objects.
				searchClass.leadListJson = leadList.optJSONObject("getLeadList");
				if (searchClass.leadListJson != null) {
					if (searchClass.leadListJson.optString("status") != null && searchClass.leadListJson.optString("status").equals("YES")) {

						searchClass.eventLeadArray = searchClass.leadListJson.optJSONArray("eventLeadList");
						if (searchClass.eventLeadArray != null) {
							if (searchClass.eventLeadArray.length() != 0) {

								// An eventLeadList entry that isn't an object makes optJSONObject
								// return null, and the next line then throws.
								for (int i = 0; i < searchClass.eventLeadArray.length(); i++) {

									searchClass.eventObject = searchClass.eventLeadArray.optJSONObject(i);
									searchClass.userDetailObject = searchClass.eventObject.optJSONObject("userDetailArr");
									searchClass.eventWiseLeadArray = searchClass.eventObject.optJSONArray("eventWiseLeadArr");
									if (searchClass.eventWiseLeadArray != null) {
										if (searchClass.eventWiseLeadArray.length() != 0) {
											count = count + searchClass.eventWiseLeadArray.length();
										}
									}
								}
							}
						}
					}
				}
			}
			return count;

		}

		/**
		 * Scans all installed packages for apps whose label equals "LinkedIn", ignoring case, and
		 * stores them in linkedInApps.
		 */
		public boolean loadLinkedInApps() {

			ArrayList<LinkedInAppInfo> result = new ArrayList<LinkedInAppInfo>();
			List<PackageInfo> list = getPackageManager().getInstalledPackages(0);
			for (int i = 0; i < list.size(); i++) {

				PackageInfo packageInfo = list.get(i);

				// Packages without a versionName are skipped before their label is loaded.
				if (packageInfo.versionName != null) {

					LinkedInAppInfo info = new LinkedInAppInfo();
					String label = info.label = packageInfo.applicationInfo.loadLabel(getPackageManager()).toString();
					info.packageName = packageInfo.packageName;

					if (label.equalsIgnoreCase("LinkedIn")) {
						result.add(info);
					}

				}
			}

			linkedInApps = result;
			// When an app is found, the first one becomes linkedInApp and the method returns
			// false.
			if (linkedInApps.size() > 0) {
				linkedInApp = linkedInApps.get(0);
				return false;
			} else {

				// With no app installed, an OAuth service is built from the app's consumer key and
				// secret and a request token is requested with the custom callback scheme that
				// shouldOverrideUrlLoading watches for.
				oAuth = LinkedInOAuthServiceFactory.getInstance().createLinkedInOAuthService(AppConstants.linkedInConsumerKey, AppConstants.linkedInConsumerSecret);
				oAuth.getOAuthRequestToken("x-oauth-linkedin://callback");
				// This path ends by throwing, so it never returns a value; in the LinkedIn worker
				// thread the catch block takes it and the UI runnable is never posted.
				throw null;
			}

		}

		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.search_leads);
			
			// status bar color
	        Window window = this.getWindow();
	        // Drawing the system bar background and clearing translucency are both needed before
	        // setStatusBarColor has a visible effect.
	        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
	        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	        window.setStatusBarColor(androidx.core.content.ContextCompat.getColor(this,R.color.color_primary1));
	        
			// Forces the first onResume to start a ReloadTask and fill the list.
			AppConstants.reloadLeads = true;

			dialog = new ProgressDialog(SearchClass.this);
			dialog.setCancelable(false);

			// Two columns with 50 pixels left for padding; a 1080-pixel screen gives (1080-50)/2 =
			// 515 pixels per column.
			columnWidth = (AppConstants.screenWidth-50) / 2;

			web=(WebView)findViewById(R.id.web);

			hasTelephony = getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
			final EditText searchText = (EditText) findViewById(R.id.etSearch);
			ImageView findButton = (ImageView) findViewById(R.id.imgSearch);
			final LinearLayout linearSearch = (LinearLayout) findViewById(R.id.llSearch);
			ImageView topSearch	= (ImageView)findViewById(R.id.imgTopSearch);
			mainLayout = (LinearLayout) findViewById(R.id.llMain);
			eventSpinnerLayout = (LinearLayout) findViewById(R.id.llEventSpinner);
			leadStatusLayout = (LinearLayout)findViewById(R.id.llLeadStatusSpinner);
			actionBrowserLayout = (AbsoluteLayout)findViewById(R.id.actionBrowser);
			googleImage = (ImageView)findViewById(R.id.imgGoogle);
			linkedInIcon = (ImageView)findViewById(R.id.imgLinkedin); 
			websiteImage = (ImageView)findViewById(R.id.imgWebsite);
			addressBookImage=(ImageView)findViewById(R.id.imgAddressBook);
			userSpinner = (Spinner)findViewById(R.id.spnrUser);
			googleMapImage = (ImageView)findViewById(R.id.imgGoogleMap);
			meetingImage = (ImageView)findViewById(R.id.imgMeeting);
			taskImage = (ImageView) findViewById(R.id.imgtask);
			// Meetings and tasks are hidden when the screen opens offline; they don't come back if
			// the network returns later.
			if(!AppUtils.instance.isNetworkAvailable())
			{
				meetingImage.setVisibility(View.GONE);
				taskImage.setVisibility(View.GONE); 
			}
			mainHandler = new Handler();
			findButton.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {

					// The trimmed query is kept in AppConstants so a later reload can apply it
					// again; the filter only runs now if rows already exist.
					AppConstants.leadSearchText = searchText.getText().toString().trim();
					if (leadRowLayouts != null) {
						ReloadTask.applyFilter(SearchClass.this);
					}
				}
			});
			
			followUpButton = (Button)findViewById(R.id.txtFollowUp);
			CompanyNameTextView = (TextView)findViewById(R.id.CompanyNameTextView);
			searchNameText = (TextView)findViewById(R.id.txtSearchName);
			CompanyNameTextView.setWidth(columnWidth);
			searchNameText.setWidth(columnWidth);
			searchNameText.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {


				}
			});
			CompanyNameTextView.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {

				}
			});
			followUpButton.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {

					// The follow-up screen gets the selected lead's event id, which is "" until a
					// row has been selected.
					Intent myIntent = new Intent(SearchClass.this,ActionCompleted.class);
					myIntent.putExtra("eventid", selectedEventId);
					startActivity(myIntent); 
				}
			});
			findViewById(R.id.btnModifyActionCompleted).setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					startActivity(new Intent(SearchClass.this, ModifyActionCompleted.class));
				}
			});
			findViewById(R.id.btnQuickRecord).setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					AppConstants.reloadLeads = true;
					// reloadLeads is set first so the list is rebuilt when this screen regains
					// focus after quick entry; 35 is the request code.
					startActivityForResult(new Intent(SearchClass.this, QuickRecordLeads.class).putExtra("FileName", "Add").putExtra("Quick", "Quick"), 35);
				}
			});
			meetingImage.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {

					AppConstants.meetingEventId = selectedEventId;
					Intent intent = new Intent(SearchClass.this,
							MeetingScheduleListActivity.class);
					startActivity(intent);
				}
			});
			googleMapImage.setOnClickListener(new OnClickListener() 
			{
				
				public void onClick(View v)
				{
					// Builds the most complete address it can, in the order street, city, country,
					// state, zip, joined by commas; street "1 Main", city "Pune", country "India"
					// and an empty state give "1 Main,Pune,India".
					String url;
					if (city != null && !city.equalsIgnoreCase("") && country != null && !country.equalsIgnoreCase("") && street != null
							&& !street.equalsIgnoreCase("") && state != null && !state.equalsIgnoreCase("") && zip != null
							&& !zip.equalsIgnoreCase("")) {
						
					 url = street + "," + city + "," + country + "," + state + ","	+ zip;
					} else if (city != null && !city.equalsIgnoreCase("") && country != null && !country.equalsIgnoreCase("") && street != null
							&& !street.equalsIgnoreCase("") && state != null && !state.equalsIgnoreCase("")){

						 url = street + "," + city + "," + country + "," + state;
							
						}else if (city != null && !city.equalsIgnoreCase("") && country != null && !country.equalsIgnoreCase("") && street != null
								&& !street.equalsIgnoreCase("")){

							 url = street + "," + city + "," + country;
								
							}else if (city != null && !city.equalsIgnoreCase("") && country != null && !country.equalsIgnoreCase("")
									){

								 url = city + "," + country;
									
								}else if (city != null && !city.equalsIgnoreCase("") && (country == null || country.equalsIgnoreCase(""))
										){

									 url = city;
										
									}
					else {

						 url = "";
					}
					
					
					// The map opens only when a city is known; without one the address would be
					// empty, so a validation toast is shown.
					if (city != null && !city.equalsIgnoreCase("")) 
					{

						Intent googleMap = new Intent(SearchClass.this, GoogleMap_version.class);
						googleMap.putExtra("LeadName", firstName + " " + lastName);
						googleMap.putExtra("LeadId", leadId);
						googleMap.putExtra("EventId", eventId);
						googleMap.putExtra("EventName", eventName);
						googleMap.putExtra("PINCODE_QUERY", url);
						startActivity(googleMap);

					} else 
					{
						Toast.makeText(SearchClass.this, getString(R.string.MAP_VALIDATION), Toast.LENGTH_SHORT)
								.show();
					}
				
				}
			});
			taskImage.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					Intent intent = new Intent(SearchClass.this,
							TaskListActivity.class);
					AppConstants.openTaskFiltered = false;
					startActivity(intent);
				}
			});
			findViewById(R.id.imgLeadsMap).setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					startActivity(new Intent(SearchClass.this, MapActivity.class));
				}
			});
			findViewById(R.id.btnSelectLeads).setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					// Fresh maps keyed by lead id are handed to the multi-select screen through
					// AppConstants.
					AppConstants.leadNameMap = new HashMap<String, String>();
					AppConstants.leadDetailMap = new HashMap<String, String>();
					AppConstants.leadEventMap = new HashMap<String, String>();
					AppConstants.eventId = position > 0 && eventTags != null ? eventTags[position] : "";
					for (int i = 0; i < leads.size(); i++) {
						AppConstants.leadNameMap.put(leads.get(i).leadId, leads.get(i).firstName + " " + leads.get(i).lastName);
						AppConstants.leadDetailMap.put(leads.get(i).leadId, leads.get(i).email);
						// eventNames.get(i) depends on leads and eventNames staying the same
						// length, which buildLeadRow keeps.
						AppConstants.leadEventMap.put(leads.get(i).leadId, eventNames.get(i));
					}
					startActivity(new Intent(SearchClass.this, MultiLeadSelection_Activity.class));
				}
			});
			googleImage.setOnClickListener(new OnClickListener() 
			{

				public void onClick(View v) 
				{
					// Both last name and company give a search on first, last and company; each
					// part is URI-encoded so spaces and symbols survive.
					if (!lastName.equalsIgnoreCase("") && !company.equalsIgnoreCase("")) 
					{
						String url = "http://www.google.com/search?q=" + Uri.encode(firstName) + "+" + Uri.encode(lastName) + "%20" 
						+ Uri.encode(company);
						Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
						startActivity(i);

					} else if (!lastName.equalsIgnoreCase("") && company.equalsIgnoreCase(""))
					{
						String url = "http://www.google.com/search?q=" + Uri.encode(firstName) + "+" + Uri.encode(lastName);
						Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
						startActivity(i);

					} else if (lastName.equalsIgnoreCase("") || company.equalsIgnoreCase("")) 
					{

						
						AlertDialog.Builder builder = new AlertDialog.Builder(SearchClass.this);
						LinearLayout layout = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.webdialog, null);

						Button okButton = (Button) layout.findViewById(R.id.btnOKWeb);
						Button cancelButton = (Button) layout.findViewById(R.id.btnCancelWeb);
						EditText lLastName = (EditText) layout.findViewById(R.id.edtLastNameWeb);

						builder.setView(layout);
						final AlertDialog alert = builder.create();

						okButton.setOnClickListener(new GoogleOkListener(SearchClass.this,lLastName,alert));
						cancelButton.setOnClickListener(new GoogleCancelListener(SearchClass.this,alert));

						alert.show();


					}

				}
			});
			linkedInIcon.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {

					// The public directory search needs a last name, so without one the same
					// prompt dialog is shown with LinkedIn listeners.
					if (lastName.equalsIgnoreCase("")) {

						AlertDialog.Builder builder = new AlertDialog.Builder(SearchClass.this);
						LinearLayout layout = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.webdialog, null);

						Button okButton = (Button) layout.findViewById(R.id.btnOKWeb);
						Button cancelButton = (Button) layout.findViewById(R.id.btnCancelWeb);
						EditText lLastName = (EditText) layout.findViewById(R.id.edtLastNameWeb);

						builder.setView(layout);
						final AlertDialog alert = builder.create();

						okButton.setOnClickListener(new LinkedInOkListener(SearchClass.this,lLastName,alert));
						cancelButton.setOnClickListener(new LinkedInCancelListener(SearchClass.this,alert));

						alert.show();


					} else {

						String url = "http://www.linkedin.com/pub/dir/?first=" + firstName + "&last=" + lastName +
						"&search=Go";
						Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
						startActivity(i);


					}

				}
			});
			websiteImage.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {

					// Takes the text after "@" in the selected lead's email and opens it as a www
					// site; a lead with no selection leaves leadEmail as it was before.
					String mail = StringUtils.substringAfter(leadEmail, "@", 1);
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www." + mail));
					startActivity(intent);

				}
			});
			addressBookImage.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {

					// Saves the selected lead through LeadSaveTask, and its boolean result chooses
					// the success or error toast.
					boolean result = new LeadSaveTask(SearchClass.this,firstName,lastName,phone,leadEmail,company,leadFileDir,leadId).save();
					if(result)
						Toast.makeText(SearchClass.this,
								getResources().getString(R.string.Address_Book), Toast.LENGTH_SHORT).show();
					else
						Toast.makeText(SearchClass.this,
								getResources().getString(R.string.Address_Book_Error), Toast.LENGTH_SHORT).show();
					
				} 
			});


			web.setWebViewClient(new WebViewClient(){

				@Override
				public void onPageFinished(WebView view, String url) {

					// webProgressDialog is only created by the LinkedIn button, which shows it
					// just before the WebView is used.
					if(webProgressDialog.isShowing())
					{

						webProgressDialog.dismiss();
					}
					super.onPageFinished(view, url);
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					String verifier;
					// Only the OAuth callback URL is handled; any other URL falls through to the
					// default behaviour.
					if (url.contains("x-oauth-linkedin")) {
						Uri uri = Uri.parse(url);
						verifier = uri.getQueryParameter("oauth_verifier");

						

						try {
							
							// The WebView is hidden and the list shown again before the token
							// exchange, so the user is back on the list whatever its outcome.
							web.setVisibility(View.GONE);

							mainLayout.setVisibility(View.VISIBLE);

							
							oAuth.getOAuthAccessToken(null,verifier);
							throw null;

						} catch (Exception e) {
							
							   // Any exception in the exchange clears all WebView cookies, so the
							   // next sign-in starts fresh; a null message or one containing
							   // "failed" shows the generic LinkedIn error, any other shows its
							   // own text.
							   CookieManager cookieManager = CookieManager.getInstance();
						        cookieManager.setAcceptCookie(true);
						        cookieManager.removeAllCookie();
						        if(e.getMessage() == null || e.getMessage().contains("failed"))
						        appUtils.showAlertDialog("", getString(R.string.linkedin_error));
						        else
						        appUtils.showAlertDialog("", e.getMessage());	
						        
						}

					}
						
					return super.shouldOverrideUrlLoading(view, url);
				}

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
				}


			}
			);

			try 
			{
				
				
				// Clearing the cached lead and event data makes the coming reload fetch fresh
				// data.
				AppConstants.cachedLeadData	= null;
				AppConstants.cachedEventData	= null;
				// appUtils must be set before initViews and before any listener runs, because the
				// call, SMS, menu and dialog paths all go through it.
				appUtils = (AppUtils) getApplication();
				appUtils.context = SearchClass.this;
				appUtils.getApplicationContext();
				dbHelper = new DatabaseHelper(SearchClass.this);
				// The handler is created here on the UI thread, before initViews wires the
				// LinkedIn button that posts through it.
				handler = new Handler();
				layoutInflater = getLayoutInflater();
				initViews();
				// The HubSpot sign-in page hands its authorization code here, to be exchanged for a token.
				if (getIntent().hasExtra("auth_code"))
					startActivityForResult(new Intent(this, TokenActivity.class).putExtra("auth_code", getIntent().getStringExtra("auth_code")), TokenActivity.REQUEST_CODE);


			} catch (Exception e) 
			{
				e.printStackTrace();

			}

		}

		@Override
		public void onDestroy() {

			try {
				// Any showing dialog is dismissed so the window doesn't leak once the activity is
				// gone.
				super.onDestroy();
				if (dialog != null) {

					if (dialog.isShowing()) {

						dialog.dismiss(); 
					}

				}
				System.gc();
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public boolean onCreateOptionsMenu(android.view.Menu menu) {

			// Menu creation is left to AppUtils, and its result decides whether the menu is shown.
			boolean created = appUtils.setupMenu(menu);
			return created;
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {

			super.onActivityResult(requestCode, resultCode, data);
			// Request code 1000 removes the temporary Leads.csv once the file chooser returns, if
			// the file is still there.
			if (requestCode == CHOOSE_FILE_OPEN_ID) {
				java.io.File file = new java.io.File(URL_STORAGE_DIRECTORY + URL_FILE_NAME);
				if (file.exists())
					file.delete();
			}
		}

		/**
		 * Handles back button on Android devices.
		 */
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {

			// Back finishes the activity but the event is still passed to the superclass.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				System.gc();
				finish();
			}
			return super.onKeyDown(keyCode, event);
		}

		

		public void goBack(View view) {
		}

		
		/**
		 * Chooses the event a new lead is added to: the default event when "all events" is
		 * selected, otherwise the selected lead's event.
		 */
		public void addLead(View view) {

			try 
			{
				String eventIdForLeadAdd; 
				if(AppConstants.allEventsSelected)
				{
					AppConstants.selectedPosition=String.valueOf(position);
					eventIdForLeadAdd=AppConstants.defaultEventId;
				}
				else{
					AppConstants.selectedPosition=String.valueOf(position);
					eventIdForLeadAdd = eventId;
				}
				
				// reloadLeads is set so onResume rebuilds the list when the add screen closes.
				AppConstants.currentEventId = eventIdForLeadAdd;
				AppConstants.reloadLeads = true;
				appUtils.startActivityInNewTask(AddLeadActivity.class);
			} 
			catch (Exception e) 
			{
				
				e.printStackTrace();
			}
		}

		/**
		 * Records the lead in leads and eventNames, then inflates its row, tagged with leadId and
		 * described by userId, and wires the focus and touch handlers that make it the selected
		 * lead.
		 */
		public LinearLayout buildLeadRow(	final String leadId, 
											final String firstName, 
											final String lastName, 
											final String company, 
											final String eventId, 
											final String eventName, 
											final String email, 
											final String phone, 
											String jobTitle, 
											final int count, 
											String leadStatus, 
											final String userId,
											final String street,
											final String city,
											final String state,
											final String zip,
											final String country,
											String customer1, 
											String customer2, 
											String customer3, 
											String customer4, 
											String customer5, 
											String customer6, 
											String customer7, 
											String customer8, 
											String customer9)
		{

			LinearLayout singleRow = null;

			try {

				// leadStatus must parse as an int; if it doesn't, the exception comes before
				// either list is added to, so leads and eventNames stay aligned and the method
				// returns null.
				leads.add(	new LeadRecord(		""+leadId, userId, eventId, firstName, lastName, company, email, phone, "", 
						"", new PhotoAttachment(), new MemoAttachment(), 
						'O', 0, 0, Integer.parseInt(leadStatus),
						"", "", street, city, 
						state, zip, country, customer1, 
						customer2, customer3, customer4, 
						customer5, customer6, customer7, 
						customer8, customer9, "", "", new ArrayList<LeadAttachment>(),
						"", "0"));
				
				
				eventNames.add(eventName);
				
				// Without an inflater the lead is still recorded but no row is built, and null is
				// returned.
				if (layoutInflater == null) {
					return singleRow;
				}

				singleRow = (LinearLayout) layoutInflater.inflate(R.layout.new_row_leads_list, null);
				// The leadId tag lets showDeleteDialog find and remove this row with
				// findViewWithTag.
				singleRow.setTag(leadId);
				singleRow.setContentDescription(userId);
				final TextView txtSearchName = (TextView) singleRow.findViewById(R.id.txtSearchName);
				TextView txtCompanyName = (TextView) singleRow.findViewById(R.id.CompanyNameTextView);
				ImageView imgLeadStatus = (ImageView) singleRow.findViewById(R.id.imgLeadStatus);
				
				txtSearchName.setWidth(columnWidth);
				txtCompanyName.setWidth(columnWidth);
				if (firstName != null) {

					txtSearchName.setText(firstName + " " + lastName);
				}
				if (company != null) {

					txtCompanyName.setText(company);
				}

				// Status codes "0" to "8" each have their own icon; any other code gets the
				// current-customer icon.
				if (leadStatus.equals("0")) {

					imgLeadStatus.setBackgroundResource(R.drawable.other);
				} else if (leadStatus.equals("1")) {

					imgLeadStatus.setBackgroundResource(R.drawable.cold_new);
				}else if(leadStatus.equals("2")){

					imgLeadStatus.setBackgroundResource(R.drawable.contact__1_);
				}else if(leadStatus.equals("3")){
					
					imgLeadStatus.setBackgroundResource(R.drawable.contact_future1);
				}else if(leadStatus.equals("4")){

					imgLeadStatus.setBackgroundResource(R.drawable.icons8_hot_60);
				}else if(leadStatus.equals("5")){

					imgLeadStatus.setBackgroundResource(R.drawable.not_contacted);
				}else if(leadStatus.equals("6")){
					
					imgLeadStatus.setBackgroundResource(R.drawable.qualified1);
				}else if(leadStatus.equals("7")){
					
					imgLeadStatus.setBackgroundResource(R.drawable.warm1);
				}else if(leadStatus.equals("8")){
					
					imgLeadStatus.setBackgroundResource(R.drawable.customer_new);
				}
				else 
				{
					
					imgLeadStatus.setBackgroundResource(R.drawable.current_customer);
				}

				singleRow.setFocusable(true);
				
				singleRow.setOnFocusChangeListener(new OnFocusChangeListener() {

					@SuppressLint("WrongConstant")
					public void onFocusChange(View v, boolean hasFocus) {

						try {
							
							// The selection is written to AppConstants on focus loss too, so it
							// names the last row whose focus changed.
							AppConstants.selectedLeadUserId=userId;
							AppConstants.selectedLeadName=firstName+" "+lastName;
							AppConstants.selectedLeadId =leadId ;
			                // Every row's highlight is cleared before this one is highlighted, so
			                // only one row looks selected.
			                resetRowBackgrounds();
			                
			                if(hasFocus)
			                {

			                	v.setBackgroundResource(R.drawable.list_blue_bg);//Sets Highlighted Background on Select of the Lead
		                		
			                	SearchClass.this.selectedEventId = SearchClass.this.eventId = eventId;
			                	SearchClass.this.eventName = eventName;

			                	leadEmail = email;
			                	SearchClass.this.leadId = leadId;
			                	SearchClass.this.lastName = lastName;
			                	SearchClass.this.firstName = firstName;
			                	SearchClass.this.phone = phone;
			                	SearchClass.this.company = company;
			                	SearchClass.this.city = city;
			                	SearchClass.this.zip = zip;
			                	SearchClass.this.country = country;
			                	SearchClass.this.state = state;
			                	SearchClass.this.street = street;

								// count must be a valid index into leadStatusNames; if it isn't,
								// the catch below skips the rest of the handler.
								String userIdForSpinner = leadStatusNames.get(count);

								// For the user's own lead, nothing more is done while the action
								// strip or browser bar is showing; for others, only a visible
								// browser bar stops it.
								if (userId.equalsIgnoreCase(AppUtils.userId))
								{
									if (actionStripLayout.getVisibility() != View.GONE
											|| actionBrowserLayout.getVisibility() != View.GONE) {
										return;
									}
								}
								else 
								{
									if (actionStripLayout.getVisibility() == View.GONE
											&& callImage.getVisibility() == View.GONE) {

										LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
												LayoutParams.WRAP_CONTENT);
										lp.setMargins(0, 0, 0, 0);
										
									}

									if (actionBrowserLayout.getVisibility() != View.GONE)
									{
										return;
									}
								}
								boolean online = AppUtils.instance.isNetworkAvailable();

			               }else
			               {
			            	   // On focus loss the plain background comes back and both action
			            	   // bars are hidden.
			            	   v.setBackgroundDrawable(AppUtils.eventRowBackground);

			            	   actionBrowserLayout.setVisibility(View.GONE);
			            	   actionStripLayout.setVisibility(View.GONE);
			               }
						}
						catch (Exception e) 
						{
							e.printStackTrace();
						}
					}
				});

				singleRow.setOnTouchListener(new OnTouchListener() {

					@SuppressLint("WrongConstant")
					public boolean onTouch(View v, MotionEvent event) {

						try 
						{
							
							AppConstants.selectedLeadUserId=userId;
							AppConstants.selectedLeadName=firstName+" "+lastName;
							AppConstants.selectedLeadId =leadId ;

							// Only the finger lift selects the lead; down and move events only
							// update the AppConstants selection.
							if (event.getAction() == MotionEvent.ACTION_UP) 
							{

								resetRowBackgrounds();
								v.setBackgroundResource(R.drawable.list_blue_bg);//Sets Highlighted Background on Select of the Lead
								
								SearchClass.this.eventId = SearchClass.this.selectedEventId = eventId;
			                	SearchClass.this.eventName = eventName;

								leadEmail = email;
								SearchClass.this.leadId = leadId;
								SearchClass.this.lastName = lastName;
								SearchClass.this.firstName = firstName;
								SearchClass.this.phone = phone;
								SearchClass.this.company = company;
								SearchClass.this.city = city;
								SearchClass.this.zip = zip;
								SearchClass.this.country = country;
								SearchClass.this.state = state;
								SearchClass.this.street = street;

								String userIdForSpinner = leadStatusNames.get(count);

								// The user's own leads show the edit, delete and email icons;
								// other users' leads hide them, so only the owner can change a
								// lead.
								if (userId.equalsIgnoreCase(AppUtils.userId)) {

									if (actionStripLayout.getVisibility() == View.GONE) {
										actionStripLayout.setVisibility(View.VISIBLE);

									}
										
										editImage.setVisibility(View.VISIBLE);
										deleteImage.setVisibility(View.VISIBLE);
										emailImage.setVisibility(View.VISIBLE);
									

									// The browser bar with the web lookups appears only while the
									// network is available.
									if (actionBrowserLayout.getVisibility() == View.GONE
											&& AppUtils.instance.isNetworkAvailable()) 
									{

										actionBrowserLayout.setVisibility(View.VISIBLE);

									}

								} else {

									if (actionStripLayout.getVisibility() == View.GONE) {
										actionStripLayout.setVisibility(View.VISIBLE);

									}
										editImage.setVisibility(View.GONE);
										deleteImage.setVisibility(View.GONE);
										
										emailImage.setVisibility(View.GONE);
									

									if (callImage.getVisibility() == View.GONE) {

										LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
												LayoutParams.WRAP_CONTENT);
										lp.setMargins(0, 0, 0, 0);
										
									}

									if (actionBrowserLayout.getVisibility() == View.GONE
											&& AppUtils.instance.isNetworkAvailable()) 
									{

										actionBrowserLayout.setVisibility(View.VISIBLE);

									}
								}
							}
							// Every touch is consumed, so the row's own click and focus handling
							// never sees it; false is returned only after an exception.
							return true;
						} catch (Exception e) {
							e.printStackTrace();
						}
						return false;
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			return singleRow;
		}

		

		/**
		 * Puts a single placeholder item in the event, status and user spinners and disables them,
		 * for when there is nothing to pick.
		 */
		public void showEmptyState()
		{
			try 
			{
				eventSpinner.setAdapter(new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_item,
								new String[] {getString(R.string.NoEventsTitle)}));
				eventSpinner.setEnabled(false);

				leadStatusSpinner.setAdapter(new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_item,
								new String[] {getString(R.string.NO_LEAD_STATUS_TITLE)}));
				leadStatusSpinner.setEnabled(false);

				userSpinner.setAdapter(new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_item,
								new String[] {"No User Found"}));
				userSpinner.setEnabled(false);
			} catch (Exception e) {

				e.printStackTrace();
			}
			
		}

		
		/**
		 * Shows or hides the children of the built rows in three modes: visibility 1 matches row
		 * tag, row id and child id; 0 matches tag and row id; any other value matches row id
		 * alone.
		 */
		public void setRowVisibility(int visibilityId, int position, int rowPosition, int visibility) {

			try {

				if (visibility == 1) {

					for (int i = 0; i < leadRowLayouts.length; i++) {

						for (int j = 0; j < leadRowLayouts[i].getChildCount(); j++) {

							// eventTags[position] is read for every child, so eventTags must be
							// set and position in range when mode 0 or 1 is used.
							if (leadRowLayouts[i].getTag().toString().equalsIgnoreCase(eventTags[position])
									&& leadRowLayouts[i].getId() == rowPosition
									&& leadRowLayouts[i].getChildAt(j).getId() == visibilityId) {

								// At each match child 1 is shown and child 0 hidden; children
								// checked after the match that don't match are still hidden by the
								// else branch.
								leadRowLayouts[i].getChildAt(j).setVisibility(View.VISIBLE);
								leadRowLayouts[i].getChildAt(1).setVisibility(View.VISIBLE);
								leadRowLayouts[i].getChildAt(0).setVisibility(View.GONE);
							} else {

								leadRowLayouts[i].getChildAt(j).setVisibility(View.GONE);
							}
						}

					}
				} else if (visibility == 0) {

					for (int i = 0; i < leadRowLayouts.length; i++) {

						for (int j = 0; j < leadRowLayouts[i].getChildCount(); j++) {

							if (leadRowLayouts[i].getTag().toString().equalsIgnoreCase(eventTags[position])
									&& leadRowLayouts[i].getId() == rowPosition) {

								leadRowLayouts[i].getChildAt(j).setVisibility(View.VISIBLE);
								leadRowLayouts[i].getChildAt(1).setVisibility(View.VISIBLE);
								leadRowLayouts[i].getChildAt(0).setVisibility(View.GONE);
							} else {

								leadRowLayouts[i].getChildAt(j).setVisibility(View.GONE);
							}
						}
					}
				}else{

					for (int i = 0; i < leadRowLayouts.length; i++) {

						for (int j = 0; j < leadRowLayouts[i].getChildCount(); j++) {

							if (leadRowLayouts[i].getId() == rowPosition) {

								leadRowLayouts[i].getChildAt(j).setVisibility(View.VISIBLE);
								leadRowLayouts[i].getChildAt(1).setVisibility(View.VISIBLE);
								leadRowLayouts[i].getChildAt(0).setVisibility(View.GONE);
							} else {

								leadRowLayouts[i].getChildAt(j).setVisibility(View.GONE);
							}
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		
		
		/**
		 * Finds the action strip views and gives each its click handler; every handler reads the
		 * lead fields that row selection has set.
		 */
		public void initViews() {

			try
			{
				View topBackButton = findViewById(R.id.imgTopBackButton);
				topBackButton.setOnTouchListener( new OnTouchListener() 
				{

					public boolean onTouch(View v, MotionEvent event) 
					{
						
						try
						{
							// Back from the top bar acts on finger lift, and returning false
							// leaves the event to the rest of the view.
							if(event.getAction()==MotionEvent.ACTION_UP)
							{
								System.gc();
								finish();
							}
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
						return false;
					}
				});

				eventSpinner = (Spinner) findViewById(R.id.spnEvent);
				callImage = (ImageView) findViewById(R.id.CallLeadImageView);
				smsImage = (ImageView) findViewById(R.id.SMSLeadImageView);
				emailImage = (ImageView) findViewById(R.id.EmailLeadImageView);
				deleteImage = (ImageView) findViewById(R.id.DeleteLeadImageView);
				editImage = (ImageView) findViewById(R.id.EditLeadImageView);
				linkedInLeadImage = (ImageView) findViewById(R.id.LinkedInImageView);
				leadStatusSpinner = (Spinner) findViewById(R.id.spnrLeadStatus);

				if (!hasTelephony) {

					// we are hidding call and sms icons and adjusting the layout manually
					callImage.setVisibility(View.GONE);
					smsImage.setVisibility(View.GONE);

					// With call and SMS hidden, the delete icon's margins are set to zero so the
					// strip closes up.
					LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					lp.setMargins(0, 0, 0, 0);
					deleteImage.setLayoutParams(lp);
				}
				actionStripLayout = (AbsoluteLayout) findViewById(R.id.ActionStripAbsoluteLayout);

				if (linkedInLeadImage != null) {

					linkedInLeadImage.setOnClickListener(new View.OnClickListener() 
					{
						public void onClick(View v) 
						{
							mainLayout.setVisibility(View.GONE);
							web.clearView();
							web.setVisibility(View.VISIBLE);
							webProgressDialog = new ProgressDialog(SearchClass.this);
							webProgressDialog.setTitle(getString(R.string.app_name));
							webProgressDialog.setMessage(getString(R.string.app_loading));
							webProgressDialog.show();

							Thread thread = new Thread(new Runnable()
							{
								public void run() 
								{
									try
									{
										// Looper.prepare gives this new thread a message queue,
										// which the LinkedIn lookup may need; each click starts a
										// new thread, so it is prepared only once.
										Looper.prepare();
										boolean sentRequest = loadLinkedInApps();
										// View and activity work goes back to the UI thread
										// through handler, because Android views may only be
										// touched there.
										handler.post(new Runnable()
										{
											public void run() 
											{
												try
												{
													
													webProgressDialog.dismiss();
													web.setVisibility(View.GONE);
													mainLayout.setVisibility(View.VISIBLE);
													// linkedInApp is only set when an app was found;
													// that is also the only case in which
													// loadLinkedInApps returns and this post happens.
													Intent intent = getPackageManager().getLaunchIntentForPackage(linkedInApp.packageName);
													startActivity(intent);
												}
												catch (Exception e)
												{
													e.printStackTrace();
												}
											}
										});
									}
									catch (Exception e)
									{
										e.printStackTrace();
									}
								}

							});
							thread.start();

						}
					});
				}

				if (callImage != null) {

					callImage.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {

							try {

								// The dialer is opened first, then PostCallTask runs on its own
								// thread behind the progress dialog.
								appUtils.dialPhone(phone);
								showProgress();
								Thread postCall = new Thread(new PostCallTask(SearchClass.this));
								postCall.start();
							} catch (Exception e) {

								e.printStackTrace();
							}
						}
					});
				}

				if (smsImage != null) {

					smsImage.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {

							try {

								appUtils.sendSms(phone);
							} catch (Exception e) {

								e.printStackTrace();
							}
						}
					});
				}

				if (emailImage != null) {

					emailImage.setOnClickListener(new SendButtonListener(SearchClass.this));
				}

				if (deleteImage != null) {

					deleteImage.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {

							try {
								
								// The delete prompt takes the lead id and name from the current
								// selection.
								showDeleteDialog(	getResources().getString(R.string.DeleteLeadTitle),
										getResources().getString(R.string.DeleteEventDialogMessage),leadId,firstName+" "+lastName);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}

				if (editImage != null) {

					editImage.setOnClickListener(new View.OnClickListener() {

						//Navigate To Edit Lead Activity 
						public void onClick(View v) {

							try {

								AppConstants.selectedPosition = String.valueOf(position);
								// Edit mode "2" together with the lead and event ids in the bundle
								// tell the edit screen which lead to load; reloadLeads makes the
								// list refresh afterwards.
								AppConstants.leadEditMode = "2";
								Bundle bundle = new Bundle();
								bundle.putString("EditLeadId", leadId);
								bundle.putString("EditEventId", eventId);
								bundle.putString("EditEventName", eventName);
								dismissProgressDialog(SearchClass.this);
								AppConstants.reloadLeads = true;
								appUtils.startActivityWithBundle(EditLeadActivity.class, bundle);

							} catch (Exception e) {

								e.printStackTrace();
							}

						}
					});
				}
				leadsListLayout = (LinearLayout) findViewById(R.id.LeadsListLinearLayout);
			}
			catch (Exception e) {

				e.printStackTrace();
			}

		}
		
		/**
		 * The dialog is shown before its content is replaced, because a ProgressDialog builds its
		 * own layout on first show and would overwrite a view set earlier.
		 */
		public final ProgressDialog showProgress() 
		{
			dialog.show();
			dialog.setContentView(R.layout.loding_layout);
			// The window background is changed through WindowUtils so that only the custom loading
			// layout is visible.
			WindowUtils.applyBackground(0, dialog.getWindow());
			return dialog;
		}
		
		/**
		 * Marks an email follow-up as done: it posts the selection kept in AppConstants to the
		 * backend when online, then always stores a ReminderRequest locally.
		 */
		public void completeFollowUpAction() throws JSONException {

			params = new ArrayList<NameValuePair>();

			params.add(new BasicNameValuePair("userId", AppUtils.userId));
			params.add(new BasicNameValuePair("eventId", AppConstants.currentEventId));
			params.add(new BasicNameValuePair("leadName", AppConstants.selectedLeadName));
			params.add(new BasicNameValuePair("subject", AppConstants.mailSubject));
			params.add(new BasicNameValuePair("toEmail", AppConstants.recipientEmail));
			params.add(new BasicNameValuePair("leadId", AppConstants.followUpLeadId));
			// notes is added through NameValuePairUtils with an empty value.
			NameValuePairUtils.addPair("notes", "", params);

			if (AppUtils.instance.isNetworkAvailable()) {

				boolean micSuccess = appUtils.isNetworkAvailable();
				if (micSuccess) {

					JSONObject followUpActionObject;
					String reponse = appUtils.webClient.postJson("https://www.app-backend.example/MLeads9.7.22/setFollowupActionCompleted.php",
							"setFollowupActionCompleted", params);
					JSONObject jsonObjectResult = new JSONObject(reponse);
					followUpActionObject = jsonObjectResult.optJSONObject("setFollowupActionCompleted");
					if (followUpActionObject != null) {

						// "YES" sets isSaved; any other status stores the server's error text,
						// which is "" when the response has no error field.
						if (followUpActionObject.optString("status").equals("YES")) {

							isSaved = true;
						} else if (followUpActionObject.optString("error") != null) {

							errorMessage = followUpActionObject.optString("error");
						}
					}
				}
			}
			
			Calendar cal = Calendar.getInstance();
			String month = "";
			// Only the month is zero-padded: month 3 becomes "03", but day 5 stays "5", so the
			// string reads year-03-5.
			if (cal.get(Calendar.MONTH) + 1 < 10) {
				month = "0" + (cal.get(Calendar.MONTH) + 1);

			} else {
				month = (cal.get(Calendar.MONTH) + 1) + "";

			}
			String modifiedDate = cal.get(Calendar.YEAR) + "-" + month + "-" + cal.get(Calendar.DAY_OF_MONTH);

			if (AppUtils.instance.isNetworkAvailable()) {

				// Online, the row is inserted without checking its id, so isSaved comes only from
				// the server reply.
				ReminderRequest reminderRequest = new ReminderRequest(
						AppUtils.currentTimeSeconds() + "", 
						AppUtils.userId, 
						AppConstants.currentEventId, 
						AppConstants.selectedLeadName, 
						AppConstants.mailSubject, 
						AppConstants.recipientEmail, 
						'N', 
						modifiedDate, 
						AppConstants.followUpMessage);

				dbHelper.open();
				dbHelper.insertFollowUpEmail(reminderRequest);

			} else {

				ReminderRequest reminderRequest = new ReminderRequest(
						AppUtils.currentTimeSeconds() + "",
						AppUtils.userId, 
						AppConstants.currentEventId,
						AppConstants.selectedLeadName,
						AppConstants.mailSubject, 
						AppConstants.recipientEmail, 
						'N',
						modifiedDate, 
						AppConstants.followUpMessage);

				dbHelper.open();
				// Offline, the local insert alone decides success: a row id above -1 sets isSaved.
				long row = dbHelper.insertFollowUpEmail(reminderRequest);
				if (row > -1) {

					isSaved = true;
				}

			}

		}
		
		

/**
 * Marks a phone follow-up as done: it stamps the call time, posts the selected lead's phone and
 * event when online, then always stores a call ReminderRequest locally.
 */
public void completeFollowUpPhone() throws JSONException {

	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	Date date = new Date();
	System.out.println(dateFormat.format(date));
	
	// The call time is kept in AppConstants as yyyy-MM-dd HH:mm:ss and sent as callDt.
	AppConstants.callDateTime = dateFormat.format(Calendar.getInstance().getTime());
	params = new ArrayList<NameValuePair>();
	params.add(new BasicNameValuePair("userId", AppUtils.userId));
	params.add(new BasicNameValuePair("eventId", eventId));
	params.add(new BasicNameValuePair("leadName", AppConstants.selectedLeadName));
	params.add(new BasicNameValuePair("phonenumber", phone));
	params.add(new BasicNameValuePair("callDt", AppConstants.callDateTime));
	params.add(new BasicNameValuePair("leadId", AppConstants.followUpLeadId));
	params.toString();
	if (AppUtils.instance.isNetworkAvailable()) {

		boolean micSuccess = appUtils.isNetworkAvailable();
		if (micSuccess) {
			JSONObject followUpActionObject;
			String response = appUtils.webClient.postJson("https://www.app-backend.example/MLeads9.7.22/setFollowupActionCompletedPhone.php",
					"setFollowupActionCompletedPhone", params);
			
			JSONObject jsonObjectResult = new JSONObject(response);
			jsonObjectResult.toString();
			// The phone endpoint's reply is read under the same setFollowupActionCompleted key as
			// the email one.
			followUpActionObject = jsonObjectResult.optJSONObject("setFollowupActionCompleted");
			if (followUpActionObject != null) {

				if (followUpActionObject.optString("status").equals("YES")) {

					isSaved = true;
				} else if (followUpActionObject.optString("error") != null) {

					errorMessage = followUpActionObject.optString("error");
				}
			}

		}

	}

	Calendar cal = Calendar.getInstance();
	String month = "";
	if (cal.get(Calendar.MONTH) + 1 < 10) {
		month = "0" + (cal.get(Calendar.MONTH) + 1);

	} else {
		month = (cal.get(Calendar.MONTH) + 1) + "";

	}
	String modifiedDate = cal.get(Calendar.YEAR) + "-" + month + "-" + cal.get(Calendar.DAY_OF_MONTH);

	if (AppUtils.instance.isNetworkAvailable()) {


		// Unlike the email record, this one takes the phone, call time, modified date, 'N' and
		// event name, in that order.
		ReminderRequest reminderRequest = new ReminderRequest(	
				AppUtils.currentTimeSeconds() + "",
				AppUtils.userId,
				eventId, 
				AppConstants.selectedLeadName, 
				phone, 
				AppConstants.callDateTime, 
				modifiedDate, 
				'N', 
				eventName);

		dbHelper.open();
		dbHelper.insertFollowUpCall(reminderRequest);

	} else {

		ReminderRequest reminderRequest = new ReminderRequest(
				AppUtils.currentTimeSeconds() + "",
				AppUtils.userId, 
				eventId, 
				AppConstants.selectedLeadName, 
				phone, 
				AppConstants.callDateTime, 
				modifiedDate, 
				'N', 
				eventName);

		dbHelper.open();
		// As with email, only the offline insert result can set isSaved in the local step.
		long row = dbHelper.insertFollowUpCall(reminderRequest);
		if (row > -1) {

			isSaved = true;
		}

	}
}

@Override
public void onConfigurationChanged(Configuration newConfig) {

	

	super.onConfigurationChanged(newConfig);
}

	@Override
	public void onResume() 
	{
		// A sent mail takes priority: the flag is cleared so the prompt appears only once, and no
		// reload starts on this resume.
		if (AppConstants.isMailSent) 
		{
			AppConstants.isMailSent = false;
			mainHandler.post(new Runnable() 
			{

				public void run() {
					try {
						// The prompt cannot be dismissed by back or outside touch. "Yes" starts
						// PostEmailFollowUpTask behind the progress dialog, and "No" only closes it.
						final Dialog dialog = new Dialog(SearchClass.this, R.style.dialog);
						dialog.setContentView(R.layout.popup);
						dialog.setCancelable(false);
						Button cancelBtn = (Button) dialog.findViewById(R.id.btnCancel);
						Button okBtn = (Button) dialog.findViewById(R.id.btnOk);
						okBtn.setText(getString(R.string.YesButtonLabel));
						cancelBtn.setText(getString(R.string.NoButtonLabel));

						TextView txtMessage = (TextView) dialog.findViewById(R.id.txtMessage);
						TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);

						txtMessage.setText(getResources().getString(R.string.FollowUPActionCompletedTitle));
						txtTitle.setText(getString(R.string.app_name));
						WindowManager.LayoutParams wlmp = dialog.getWindow().getAttributes();
						wlmp.gravity = Gravity.CENTER;
						wlmp.width = WindowManager.LayoutParams.WRAP_CONTENT;
						wlmp.height = WindowManager.LayoutParams.WRAP_CONTENT;
						dialog.getWindow().setAttributes(wlmp);// set layout to dialog
						dialog.show();

						cancelBtn.setOnClickListener(new View.OnClickListener() {
							public void onClick(View arg0) {

								dialog.dismiss();
							}
						});

						okBtn.setOnClickListener(new View.OnClickListener() {

							public void onClick(View arg0) {
								dialog.dismiss();
								showProgress();
								Thread post = new Thread(new PostEmailFollowUpTask(SearchClass.this));
								post.start();
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
		else 
		{
			if(AppConstants.reloadLeads)
			{
				// The flag is cleared before the thread starts, so later resumes don't reload
				// again unless something sets it.
				AppConstants.reloadLeads = false;
				if(dialog != null)
				{
					// showProgress is skipped if the dialog is already up, so it isn't shown a
					// second time.
					if(!dialog.isShowing())
					{
						showProgress();
					}
				}
				// ReloadTask runs on its own thread so the list is rebuilt without blocking the
				// UI.
				Thread postDelete = new Thread(new ReloadTask(SearchClass.this));
				postDelete.start();
			}
		}
		super.onResume();
	}

	/**
	 * Gives every child of every built row the same visibility; before any rows exist the
	 * exception is caught and nothing changes.
	 */
	public void resetEventRows(int visibility) {

		try 
		{
			for (int i = 0; i < leadRowLayouts.length; i++) 
			{

				for (int j = 0; j < leadRowLayouts[i].getChildCount(); j++) 
				{
					leadRowLayouts[i].getChildAt(j).setVisibility(visibility);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Restores the plain event-row background on each row's children from index 2 on; the first
	 * two children of each row keep theirs.
	 */
	public void resetRowBackgrounds() {

		try {
			if (leadRowLayouts != null && leadRowLayouts.length > 0) {
				for (int i = 0, til = leadRowLayouts.length; i < til; i++) 
				{
					if (leadRowLayouts[i] != null && leadRowLayouts[i].getChildCount() > 0) 
					{
						// j starts at 2 and jl holds the child count taken once at the start of
						// each row.
						for (int j = 2, jl = leadRowLayouts[i].getChildCount(); j < jl; j++) 
						{
							leadRowLayouts[i].getChildAt(j).setBackgroundDrawable(AppUtils.eventRowBackground);
						}
					}
				}
			}
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Fills the follow-up arrays from a getFollowUpMessageList reply: messages for the given event
	 * come first, then the default messages of event "1", then a "New Message" entry with id "1".
	 */
	public void parseFollowUpMessages(String response, String eventId) {

		String evntId = eventId;
		int count1 = 0;
		int count2 = 0;
		try {

			JSONObject json = new JSONObject(response);
			JSONObject object = json.optJSONObject("getFollowUpMessageList");

			if (object != null) {

				if (object.optString("status").equals("YES")) {

					JSONArray eventWisefollowUpArray;
					JSONArray evntIdArray = null;
					JSONArray tempFollowUpArray = null;
					// With a flat followUpMessageList neither group below is picked, so the arrays
					// are cleared and stay null.
					if (object.optJSONArray("followUpMessageList") != null) {

						eventWisefollowUpArray = object.optJSONArray("followUpMessageList");
					} else {

						eventWisefollowUpArray = object.optJSONArray("eventFollowUpMessageList");
						for (int i = 0; i < eventWisefollowUpArray.length(); i++) {

							// Each group is matched by the eventId of its first message; if the
							// given event is "1", the same group fills both the event and default
							// parts.
							if (eventWisefollowUpArray.optJSONObject(i).optJSONArray("followUpMessageList")
									.optJSONObject(0).optString("eventId").equals(evntId)) {

								evntIdArray = eventWisefollowUpArray.optJSONObject(i).optJSONArray("followUpMessageList");

							}

							if (eventWisefollowUpArray.optJSONObject(i).optJSONArray("followUpMessageList")
									.optJSONObject(0).optString("eventId").equals("1")) {

								tempFollowUpArray = eventWisefollowUpArray.optJSONObject(i).optJSONArray("followUpMessageList");
							}
						}
					}

					if (eventWisefollowUpArray != null) {
						followUpIds = null;
						followUpSubjects = null;
						followUpMessages = null;
						if(evntIdArray != null && tempFollowUpArray != null)
						{
							// Sized for both groups plus the closing entry: 2 event and 3 default
							// messages give 6 slots, filled 0-1, 2-4 and then "New Message" at 5.
							followUpIds = new String[evntIdArray.length() + tempFollowUpArray.length() + 1];
							followUpSubjects = new String[evntIdArray.length() + tempFollowUpArray.length() + 1];
							followUpMessages = new String[evntIdArray.length() + tempFollowUpArray.length() + 1];
							
							for (int i = 0; i < evntIdArray.length(); i++)
							{
								JSONObject subObject = evntIdArray.optJSONObject(i);
								// Entries whose eventId differs from the requested one leave their
								// slot null.
								if (subObject.optString("eventId").equals(eventId)) 
								{
									followUpIds[i] = subObject.optString("messageId");
									followUpSubjects[i] = subObject.optString("subject");
									followUpMessages[i] = subObject.optString("message");
								}
							}
							// the index into the default messages only advances on a match
							for (int i = evntIdArray.length(), j = 0; i < (evntIdArray.length() + tempFollowUpArray.length()); i++)
							{
								JSONObject subObject = tempFollowUpArray.optJSONObject(j);
								if (subObject.optString("eventId").equals("1"))
								{
									followUpIds[i] = subObject.optString("messageId");
									followUpSubjects[i] = subObject.optString("subject");
									followUpMessages[i] = subObject.optString("message");
									j++;
								}
								// count1 ends at the last index written to, so count1 + 1 is the
								// final slot.
								count1 = i;
							}
							followUpIds[count1 + 1] = "1";
							followUpSubjects[count1 + 1] = "New Message";
							followUpMessages[count1 + 1] = "";
						}
						else if(evntIdArray != null && tempFollowUpArray == null)
						{
							followUpIds = new String[evntIdArray.length() + 1];
							followUpSubjects = new String[evntIdArray.length() + 1];
							followUpMessages = new String[evntIdArray.length() + 1];
							for (int i = 0; i < evntIdArray.length(); i++) 
							{
								JSONObject subObject = evntIdArray.optJSONObject(i);
								if (subObject.optString("eventId").equals(eventId)) 
								{
									followUpIds[i] = subObject.optString("messageId");
									followUpSubjects[i] = subObject.optString("subject");
									followUpMessages[i] = subObject.optString("message");
								}
								// count2 ends at the last index, so the "New Message" entry goes
								// into the extra slot at the end.
								count2 = i;
							}
							followUpIds[count2 + 1] = "1";
							followUpSubjects[count2 + 1] = "New Message";
							followUpMessages[count2 + 1] = "";
						}
						else if(tempFollowUpArray != null && evntIdArray == null)
						{
							followUpIds = new String[tempFollowUpArray.length() + 1];
							followUpSubjects = new String[tempFollowUpArray.length() + 1];
							followUpMessages = new String[tempFollowUpArray.length() + 1];
							for (int i = 0; i < tempFollowUpArray.length(); i++) 
							{
								JSONObject subObject = tempFollowUpArray.optJSONObject(i);
								if (subObject.optString("eventId").equals("1")) 
								{
									followUpIds[i] = subObject.optString("messageId");
									followUpSubjects[i] = subObject.optString("subject");
									followUpMessages[i] = subObject.optString("message");
								}
								count2 = i;
							}
							followUpIds[count2 + 1] = "1";
							followUpSubjects[count2 + 1] = "New Message";
							followUpMessages[count2 + 1] = "";
						}
					}
				}
			}
		} catch (Exception exc) {

			exc.printStackTrace();
		}

	}

	
	/**
	 * Asks before deleting a lead; the prompt can't be dismissed by back or an outside touch, and
	 * "Yes" deletes the lead on the server when online and from the local database and files.
	 */
	public void showDeleteDialog(String title, String message,String leadId,String name)
	{
		
		try
		{
			final Dialog dialog=new Dialog(SearchClass.this,R.style.dialog);
			dialog.setContentView(R.layout.popup);
			dialog.setCancelable(false);
			Button cancelBtn=(Button)dialog.findViewById(R.id.btnCancel);
			Button okBtn=(Button)dialog.findViewById(R.id.btnOk);
			okBtn.setText(getString(R.string.YesButtonLabel));
			cancelBtn.setText(getString(R.string.NoButtonLabel));

			TextView txtMessage=(TextView)dialog.findViewById(R.id.txtMessage);
			TextView txtTitle=(TextView)dialog.findViewById(R.id.txtTitle);
			txtMessage.setText(message);
			txtTitle.setText(title);
			WindowManager.LayoutParams wlmp = dialog.getWindow().getAttributes();
			wlmp.gravity = Gravity.CENTER;
			wlmp.width=WindowManager.LayoutParams.WRAP_CONTENT;
			wlmp.height=WindowManager.LayoutParams.WRAP_CONTENT;
			dialog.getWindow().setAttributes(wlmp);//set layout to dialog
			dialog.show();

			cancelBtn.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View arg0)
				{

					dialog.dismiss();							
				}
			});

			okBtn.setOnClickListener(new View.OnClickListener() 
			{

				public void onClick(View arg0) 
				{
					dialog.dismiss();

					try 
					{
						ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("leadId", leadId));
						// The server delete runs only while online; a "YES" status removes the row
						// tagged with leadId from its parent.
						if (AppUtils.instance.isNetworkAvailable()) {

							if (appUtils.isNetworkAvailable()) {
								JSONObject objectReturned = new JSONObject(appUtils.webClient
										.postJson("https://www.app-backend.example/MLeads9.7.22/getDeleteLead.php", "deleteLead", params));

								JSONObject deletePendingObject = objectReturned.optJSONObject("getDeleteLead");
								if (deletePendingObject != null) 
								{

									if (deletePendingObject.optString("status").equals("YES")) {

										Toast.makeText(SearchClass.this,
												getResources().getString(R.string.delete_lead_success, name),
												Toast.LENGTH_LONG).show();

										((LinearLayout) leadsListLayout.findViewWithTag(leadId).getParent())
												.removeView(leadsListLayout.findViewWithTag(leadId));
									} else if (deletePendingObject.optString("error").length() > 0)
									{

										appUtils.showAlertDialog(getResources().getString(R.string.app_name),
												deletePendingObject.optString("error"));
									} else 
									{

										appUtils.showAlertDialog(getResources().getString(R.string.app_name),
												getResources().getString(R.string.delete_lead_failure,
														name));
									}
								}
							} else {

								appUtils.showInternetErrorDialog(AppUtils.noInternetMessage);
							}
						}
						// The local step checks the network again: online, the database row and
						// files are removed whatever the local result; offline, files and row go
						// only if the database delete succeeds.
						if (AppUtils.instance.isNetworkAvailable()) {
							dbHelper.open();
							boolean isSuccess = dbHelper.deleteLead(leadId);
							if (isSuccess) {
								Toast.makeText(SearchClass.this,
										getResources().getString(R.string.delete_lead_success, name), Toast.LENGTH_LONG)
										.show();
							}

							java.io.File deleteLeadMain = new java.io.File(leadFileDir + leadId);

							if (deleteLeadMain.exists()) {
								deleteLeadMain.delete();
							}
							// The voice memo is the lead id with "song.wav" appended, in the same
							// directory.
							java.io.File deleteVoiceMemo = new java.io.File(leadFileDir + leadId + "song.wav");

							if (deleteVoiceMemo.exists()) {
								deleteVoiceMemo.delete();
							}

						} else {

							dbHelper.open();
							boolean isSuccess = dbHelper.deleteLead(leadId);
							if (isSuccess) 
							{
								Toast.makeText(SearchClass.this,
										getResources().getString(R.string.delete_lead_success, name), Toast.LENGTH_LONG)
										.show();

								((LinearLayout) leadsListLayout.findViewWithTag(leadId).getParent())
										.removeView(leadsListLayout.findViewWithTag(leadId));

								java.io.File deleteLeadMain = new java.io.File(leadFileDir + leadId);

								if (deleteLeadMain.exists()) {
									deleteLeadMain.delete();
								}
								java.io.File deleteVoiceMemo = new java.io.File(leadFileDir + leadId + "song.wav");

								if (deleteVoiceMemo.exists()) {
									deleteVoiceMemo.delete();
								}
							}
						}
					} catch (Exception exception) {
						exception.printStackTrace();
					} finally {
						// dbHelper is closed here after every confirmed delete, including after an
						// exception.
						if (dbHelper != null) {
							dbHelper.close();
						}
					}
				
							
				}
			});
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		                               
	}
	
}
