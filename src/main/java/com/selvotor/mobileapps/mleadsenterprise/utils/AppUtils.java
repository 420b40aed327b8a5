/*
 * Sets up the app's process-wide state at startup and offers helpers that other screens reach
 * through the static instance field. onCreate picks storage folders by platform level, turns on
 * crash reporting, starts analytics, loads preferences, builds the SyncTask and WebServiceClient,
 * copies bundled assets into storageDir, fills the MIME table and registers a connectivity
 * receiver. Any member that reads context, prefs, webClient or storageDir needs onCreate to have
 * run first. SyncTask reads pending rows through DatabaseHelper and hands them to
 * WebServiceClient, which sends URL-encoded or hand-written multipart/form-data requests and
 * returns the reply text; rows are cleared or marked only when that reply carries status "YES".
 * The remaining members are dialog, intent, validation, date, hashing, file and download helpers,
 * plus static flags shared across the app.
 */
package com.selvotor.mobileapps.mleadsenterprise.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Process;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.selvotor.mobileapps.mleadsenterprise.AnalyticsTracker;
import com.selvotor.mobileapps.mleadsenterprise.InfoActivity;
import com.selvotor.mobileapps.mleadsenterprise.NWChangeReceiver;
import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.UserManual;

import ee.AppConstants;
import ee.FollowupMessage;
import ee.LeadAttachment;

import database.DatabaseHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

import me.SyncOrProfileRunnable;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import se.OcrScanTask;

/**
 * As an Application subclass it is created once per process by the framework, which calls
 * attachBaseContext and then onCreate on it. onCreate stores it in the static instance field.
 * Static helpers such as getSetting dereference instance.prefs, so they fail with a
 * NullPointerException if called before onCreate has run.
 */
public class AppUtils extends MultiDexApplication {

	public static final String TAG = "AppUtils";
	/**
	 * Folder that receives camera output. It is set in onCreate and ends in a separator in every
	 * branch, because launchCamera appends "AddLeadImage.jpg" to it directly.
	 */
	public String mediaDir;

	//----------------Common Variable----------------------//
	public static AppUtils instance;
	/**
	 * Built in onCreate; every network call made by SyncTask goes through this one client.
	 */
	public WebServiceClient webClient = null;
	public NotificationManager notificationManager = null;
	public Context context = null;
	/**
	 * Built in onCreate after context and webClient, because its constructor opens a
	 * DatabaseHelper on the application context.
	 */
	public SyncTask syncTask = null;
	/**
	 * Default shared preferences of the app. getSetting reads them through instance.prefs, and
	 * onCreate reads the stored language from them.
	 */
	public SharedPreferences prefs=null;
	/**
	 * One editor shared by all callers. Changes written through it persist only when a caller
	 * commits or applies them.
	 */
	public SharedPreferences.Editor prefsEditor = null;

	public static String primaryText="";
	public static String secondaryText="";
	/**
	 * Root folder for copied assets, lead images and audio, downloaded images and files. Every
	 * branch of onCreate ends it in "/". Callers that add File.separator produce a doubled slash,
	 * which resolves to the same folder.
	 */
	public String storageDir;

	/**
	 * Decoded once in onCreate from a platform drawable, so every user of it shares one Bitmap.
	 */
	public static Bitmap galleryThumb=null;
	/**
	 * Taken from a one-off inflation of events_list_row in onCreate, so every user of this field
	 * shares that single Drawable.
	 */
	public static Drawable eventRowBackground=null;
	public static Drawable rowDrawable=null;
	public static String modeCode="G";
	public static String deviceId="";
	public static String userId="";
	public static boolean featureFlag=false;
	public static boolean enabledFlag=true;
	public static boolean activeFlag=false;
	public static String selectedText="";
	public static String leadListUrl="https://www.leads-portal.example/leadlist.php";

	public static ArrayList<String> sharedList=new ArrayList<String>();
	/**
	 * Together with receiverRegistered, guards the connectivity receiver: onCreate registers it at
	 * most once, and onTerminate unregisters it only while the flag is true.
	 */
	public static NWChangeReceiver networkReceiver=null;
	public static boolean receiverRegistered=false;

	public static boolean checkedFlag = false;
	public NWChangeReceiver networkChangeReceiver=null;

	public static boolean allowedFlag=true;
	/**
	 * Filled from string resources in onCreate, so the text follows the device language at process
	 * start.
	 */
	public static String internetErrorMessage="";
	public static String noInternetMessage="";
	/**
	 * Starts as "en" and is replaced in onCreate by the stored "LangType" preference. getSetting
	 * falls back to it when its key is missing.
	 */
	public static String langType="en";
	/**
	 * Same text as the preference key that onCreate reads the language from.
	 */
	public static final String logmode="LangType";
	public static boolean busyFlag=false;
	public static String statusText="";

	public static String userType;
	public static String fullAccessRole="E";
	public static String referCode="";
	public static boolean subscriptionExpired=false;
	public static boolean appTourLogin=false;
	public static boolean showHint=true;
	public static boolean showTaskHints=true;
	public static boolean dialogShowing=false;
	public static boolean popupShown=false;
	public static boolean isLeadsScreenOpen=false;
	public static boolean searchMode=false;
	public static boolean onlineOnly=false;
	public static boolean restrictedMode=false;
	public static boolean offlineMode=false;

	// File extension to MIME type lookup used for multipart uploads
	public final HashMap<String, String> mimeTypes = new HashMap<String, String>();

	/**
	 * Evaluated once when the class loads, so it follows the external storage root at that moment,
	 * not the per-version folders that onCreate chooses.
	 */
	public static final String tempDir = Environment.getExternalStorageDirectory() + "/.mLeads" + "/temp";

	/**
	 * The order of steps matters: storage paths come before copyAssetsToStorage and
	 * createDirectory, prefs come before the language read, and context is set before SyncTask,
	 * notificationManager and the dialog helpers use it.
	 */
	@Override
	@SuppressLint({"UseCompatLoadingForDrawables", "InflateParams"})
	public void onCreate()
	{
		try
		{
			// Every setup step shares one try. An exception at any point is thrown on, so a failed
			// setup stops the app at its start instead of leaving instance, webClient, prefs and
			// the receiver unset.
			super.onCreate();
			getApplicationContext();
			// Leaked closeable objects are only logged by this VM policy; they do not crash the
			// app.
			StrictMode.VmPolicy policy = new StrictMode.VmPolicy.Builder()
					.detectLeakedClosableObjects()
					.penaltyLog()
					.build();
			StrictMode.setVmPolicy(policy);

			// Crashlytics is looked up through the default FirebaseApp's component registry. When
			// it is absent, requireNonNull throws a NullPointerException with the given message,
			// and the outer catch turns that into a failed start.
			FirebaseCrashlytics crashlytics = FirebaseApp.getInstance().get(FirebaseCrashlytics.class);
			Objects.requireNonNull(crashlytics, "FirebaseCrashlytics component is not present.");
			crashlytics.setCrashlyticsCollectionEnabled(true);

			// Example: on level 30 or above, both folders are the same fixed path under
			// Android/media. On level 29, mediaDir is the app's external DCIM folder and
			// storageDir sits under the app's data folder. Below 29, both are "Mleads/" under the
			// external storage root.
			int version = Build.VERSION.SDK_INT;

			if (version >= 30) {
				//Android 11
				mediaDir = "/sdcard/Android/media/com.selvotor.mobileapps.mleadsenterprise/Mleads/";
				storageDir = "/sdcard/Android/media/com.selvotor.mobileapps.mleadsenterprise/Mleads/";
			} else if (version >= 29) {
				mediaDir = getExternalFilesDir(Environment.DIRECTORY_DCIM).getPath() + File.separator;
				storageDir = "/data/data/com.selvotor.mobileapps.mleadsenterprise/databases/Mleads/";
			} else {
				mediaDir = Environment.getExternalStorageDirectory().
						getAbsolutePath() + File.separator + "Mleads/";
				storageDir = Environment.getExternalStorageDirectory().
						getAbsolutePath() + File.separator + "Mleads/";
			}

			instance =this;
			// The first block creates the one AnalyticsTracker and throws if one already exists in
			// this process. The second block reads it back and throws if it is still null.
			synchronized (AnalyticsTracker.class) {
				if (AnalyticsTracker.instance != null) {
					throw new IllegalStateException("Extra call to initialize analytics trackers");
				}
				AnalyticsTracker.instance = new AnalyticsTracker(this);
			}
			AnalyticsTracker tracker;
			synchronized (AnalyticsTracker.class) {
				tracker = AnalyticsTracker.instance;
				if (tracker == null) {
					throw new IllegalStateException("Call initialize() before getInstance()");
				}
			}
			// The tracker for the APP scope is requested here, and the returned value is not kept.
			tracker.getTracker(AnalyticsTracker.TrackerScope.APP);

			// Application.onCreate runs on the main thread, whose thread id equals the process id,
			// so both calls set the same thread to nice value -20. That is the most favourable
			// value in Linux scheduling.
			Process.setThreadPriority(Process.myTid(), -20);
			Process.setThreadPriority(Process.myPid(), -20);

			int threadId = Process.myTid();
			int processId = Process.myPid();

			// The priorities are read back only to be printed.
			int threadPriority = Process.getThreadPriority(threadId);
			int processPriority = Process.getThreadPriority(processId);

			System.out.println("Alex Thread Priority  :  "+threadPriority);
			System.out.println("Alex Process Priority  :  "+processPriority);
			noInternetMessage=getResources().getString(R.string.no_internet);
			internetErrorMessage = getResources().getString(R.string.internet_error);
			// The result is discarded, but a non-numeric jpeg_compression_ratio resource throws
			// NumberFormatException here and stops startup through the outer catch.
			Integer.parseInt(getApplicationContext().getString(R.string.jpeg_compression_ratio));
			webClient = new WebServiceClient();
			context = getApplicationContext();
			// The row layout is inflated with no parent only so its background drawable can be
			// taken.
			LayoutInflater inflater=(LayoutInflater)context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
			View theView=inflater.inflate(R.layout.events_list_row,null);
			eventRowBackground=theView.getBackground();
			getResources().getDrawable(R.drawable.white_bg_aerrow);
			rowDrawable=getResources().getDrawable(R.drawable.row_4);
			// The result is ignored. The call's effect is to install a permit-all StrictMode
			// thread policy on the main thread, so later network calls made on that thread do not
			// raise NetworkOnMainThreadException.
			isNetworkAvailable();
			prefs= PreferenceManager.getDefaultSharedPreferences(context);
			prefsEditor = prefs.edit();
			// The saved language wins over the "en" default; the default applies only when the key
			// is missing.
			langType=prefs.getString("LangType", langType);
			syncTask = new SyncTask();
			notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

			galleryThumb = BitmapFactory.decodeResource(this.getResources(), android.R.drawable.gallery_thumb);
			// Every top-level asset is copied into storageDir on each start, replacing files of
			// the same name.
			copyAssetsToStorage();

			// Keys are lowercase and include the dot, matching how getMimeType builds its lookup
			// key. When a key is put twice, the later value replaces the earlier, so ".mp2" maps
			// to "audio/mpeg".
			mimeTypes.put(".caf","audio/x-caf");
			mimeTypes.put(".afl","video/animaflex");
			mimeTypes.put(".aif","audio/aiff");
			mimeTypes.put(".aifc","audio/aiff");
			mimeTypes.put(".aiff","audio/aiff");
			mimeTypes.put(".aip","text/x-audiosoft-intra");
			mimeTypes.put(".art","image/x-jg");
			mimeTypes.put(".asf","video/x-ms-asf");
			mimeTypes.put(".asm","text/x-asm");
			mimeTypes.put(".asp","text/asp");
			mimeTypes.put(".asx","video/x-ms-asf");
			mimeTypes.put(".au","audio/basic");
			mimeTypes.put(".avi","video/avi");
			mimeTypes.put(".avs","video/avs-video");
			mimeTypes.put(".bm","image/bmp");
			mimeTypes.put(".bmp","image/bmp");
			mimeTypes.put(".c","text/plain");
			mimeTypes.put(".c++","text/plain");
			mimeTypes.put(".cc","text/plain");
			mimeTypes.put(".com","text/plain");
			mimeTypes.put(".conf","text/plain");
			mimeTypes.put(".cpp","text/x-c");
			mimeTypes.put(".csh","text/x-script.csh");
			mimeTypes.put(".css","text/css");
			mimeTypes.put(".cxx","text/plain");
			mimeTypes.put(".def","text/plain");
			mimeTypes.put(".dif","video/x-dv");
			mimeTypes.put(".dl","video/dl");
			mimeTypes.put(".dv","video/x-dv");
			mimeTypes.put(".dwg","image/vnd.dwg");
			mimeTypes.put(".dxf","image/vnd.dwg");
			mimeTypes.put(".el","text/x-script.elisp");
			mimeTypes.put(".fif","image/fif");
			mimeTypes.put(".fli","video/fli");
			mimeTypes.put(".flo","image/florian");
			mimeTypes.put(".fpx","image/vnd.fpx");
			mimeTypes.put(".gif","image/gif");
			mimeTypes.put(".hh","text/plain");
			mimeTypes.put(".ico","image/x-icon");
			mimeTypes.put(".jpe","image/jpeg");
			mimeTypes.put(".jpeg","image/jpeg");
			mimeTypes.put(".jpg","image/jpeg");
			mimeTypes.put(".m","text/plain");
			mimeTypes.put(".m1v","video/mpeg");
			mimeTypes.put(".m2a","audio/mpeg");
			mimeTypes.put(".m2v","video/mpeg");
			mimeTypes.put(".m3u","audio/x-mpequrl");
			mimeTypes.put(".mid","audio/midi");
			mimeTypes.put(".mod","audio/mod");
			mimeTypes.put(".mov","video/quicktime");
			mimeTypes.put(".mp2","video/mpeg");
			mimeTypes.put(".mp2","audio/mpeg");
			mimeTypes.put(".mp3","audio/mpeg3");
			mimeTypes.put(".mpa","audio/mpeg");
			mimeTypes.put(".mpg","audio/mpeg");
			mimeTypes.put(".nif","image/x-niff");
			mimeTypes.put(".niff","image/x-niff");
			mimeTypes.put(".pdf","application/pdf");
			mimeTypes.put(".png", "image/png");
			mimeTypes.put(".ppt","application/x-mspowerpoint");
			mimeTypes.put(".psd","application/octet-stream");
			mimeTypes.put(".qif","image/x-quicktime");
			mimeTypes.put(".rgb","image/x-rgb");
			mimeTypes.put(".s3m","audio/s3m");
			mimeTypes.put(".sid","audio/x-psid");
			mimeTypes.put(".svf","image/vnd.dwg");
			mimeTypes.put(".text","text/plain");
			mimeTypes.put(".txt","text/plain");
			mimeTypes.put(".wav","audio.wav");
			mimeTypes.put(".word","application/msword");
			mimeTypes.put(".xif","image/vnd.xiff");
			mimeTypes.put(".xlm", "application/excel");
			mimeTypes.put(".xls","application/vnd.ms-excel");
			mimeTypes.put(".z","application/x-compress");
			mimeTypes.put(".zip","application/x-compressed");
			mimeTypes.put(".csv","text/csv");
			mimeTypes.put(".mp4","video/mpeg4");

			createDirectory(storageDir);
			networkReceiver =new NWChangeReceiver();
			System.out.println("GTM Network Broadcast Register...");
			// The static flag keeps a second onCreate in the same process from registering the
			// receiver twice.
			if(!receiverRegistered){
				registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
				receiverRegistered=true;
			}

		}
		catch(Exception e)
		{
			throw new RuntimeException(e);
		}

	}


	/**
	 * The platform calls onTerminate only in emulated process environments, not on devices. On a
	 * device the receiver therefore stays registered until the process ends.
	 */
	@Override
	public void onTerminate() {

		try {
			System.out.println("GTM Network Broadcast UN-Register...");
			// Unregisters only a receiver that was registered, then clears the flag. If
			// unregisterReceiver throws, super.onTerminate is skipped and the exception is
			// dropped.
			if(networkReceiver!=null && receiverRegistered) {
				unregisterReceiver(networkReceiver);
				receiverRegistered=false;
			}
			super.onTerminate();
		}
		catch(Exception e)
		{
			e.toString();
		}

	}

	/**
	 * An inner class, so it uses the enclosing app's webClient, storageDir, context and
	 * isNetworkAvailable. It keeps one DatabaseHelper for its whole life, and each sync method
	 * opens and closes it.
	 */
	public class SyncTask
	{
		/**
		 * Readable by callers to avoid starting another pass. syncAll always clears it when it
		 * ends, and the start methods clear it only when the thread cannot be created or started.
		 */
		public boolean running=false;
		public DatabaseHelper database = null;

		/**
		 * If DatabaseHelper construction throws, database stays null. Each sync method then fails
		 * at database.open(), catches the exception and returns its default result.
		 */
		public SyncTask()
		{
			try {
				this.database = new DatabaseHelper(getApplicationContext());
			} catch (Exception e) {
				e.toString();
			}
		}
		/**
		 * The pass runs on a new thread with OcrScanTask, which receives this SyncTask.
		 */
		public void startSyncThread()
		{
			try {
				// marked before the thread starts, so a second network notice starts no second pass
				running=true;
				new Thread( new OcrScanTask(this)).start();
			} catch(Exception e) {
				running=false;
				e.toString();
			}
		}

		/**
		 * Same as startSyncThread, except that the thread runs SyncOrProfileRunnable, which is
		 * also given the activity.
		 */
		public void startSyncThreadWithActivity(Activity activity)
		{
			try {
				// marked before the thread starts, so a second network notice starts no second pass
				running=true;
				new Thread( new SyncOrProfileRunnable(this,activity)).start();
			} catch(Exception e) {
				running=false;
				e.toString();
			}
		}

		/** One sync pass: the templates' attachments first (getSync then sends their texts and marks them sent), then the fresh records and the leads' attachments. */
		public void syncAll()
		{
			// Set here as well so a direct call counts as running. The finally clears it even if a
			// step throws, so a failed pass never leaves it true.
			running=true;
			try {
				// Each step opens and closes the database itself and catches its own exceptions. A
				// failure in one step does not stop the next, and their results are not used here.
				syncFollowupMessages();
				syncFreshRecords();
				syncLeadAttachments();
			} finally {
				running=false;
			}
		}


		/**
		 * Posts the fresh-record text under the form field "freshRecords" and returns the raw
		 * reply. Returns null when offline, and the empty string when the post itself fails.
		 */
		public String syncFreshRecords()
		{
			String status=null;

			try
			{
				database.open();

				ArrayList<NameValuePair> obj = new ArrayList<>();
				// Add database values to a Name, Value pair
				String freshDbRecords = database.getFreshRecords();
				obj.add(new BasicNameValuePair("freshRecords",freshDbRecords));

				obj.toString();

				// When offline, nothing is sent, status stays null and no records are cleared.
				if(isNetworkAvailable())
				{
					status = webClient.postJson("https://www.leads-portal.example/MLeads9.7.22/getSync.php", "freshRecords", obj);
					// For a reply {"getSyncRecords":{"status":"YES"}}, the records with status 'D'
					// are read and cleared. Any other status, a missing key or a non-JSON reply
					// leaves the database unchanged.
					try {
						JSONObject jsonObject = new JSONObject(status);
						JSONObject getSyncRecords = jsonObject.getJSONObject("getSyncRecords");
						String statusUpdate = getSyncRecords.optString("status");

						if (statusUpdate.equals("YES")) {
							database.clearSyncedRecords(database.getRecordsByStatus('D'));
						}
					} catch (Exception e) {
						System.out.println("WError in Attachment Old : " + e);
					}
				}
			}
			catch(Exception e)
			{
				e.toString();
			}
			finally
			{
				// The database is closed even when open or the post failed. The check skips close
				// only when the constructor left database null.
				if (database != null)
				{
					database.close();
				}
			}
			return status;
		}



		/**
		 * Sends the follow-up messages stored with codes 'N' and 'U' in one multipart request. The
		 * reply is returned unchecked, so this method never changes the database.
		 */
		public String syncFollowupMessages()
		{
			String status=null;

			try
			{
				database.open();
				ArrayList<FollowupMessage> obj2 = database.getFollowupMessages('N');
				ArrayList<FollowupMessage> obj3 = database.getFollowupMessages('U');
				if(isNetworkAvailable())
				{
					// postFollowupMultipart returns null on connection errors or a non-200 reply,
					// and that null is passed straight back to the caller.
					status = webClient.postFollowupMultipart("https://www.leads-portal.example/MLeads9.7.22/getSyncFollowupMessagePost.php", obj2, obj3);
				}
			}
			catch(Exception e)
			{
				e.toString();
			}
			finally
			{
				if (database != null)
				{
					database.close();
				}
			}
			return status;
		}

		/**
		 * Uploads each lead's stored image, audio and pending attachments, one request per lead.
		 * The reply texts are joined into the returned string; Java's += turns a null reply into
		 * the text "null".
		 */
		public String syncLeadAttachments()
		{
			String response="";
			ArrayList<LeadAttachment> attachmentList = new ArrayList<>();
			try
			{
				database.open();
				AppUtils.LeadIdentity[] leadIdSet = database.getLeadIdentities();
				// A null identity list sends nothing and returns the empty string.
				if(leadIdSet != null)
				{
					for(LeadIdentity leadIdentity : leadIdSet)
					{
						attachmentList.clear();
						ArrayList<NameValuePair> m_listUrlParams = new ArrayList<NameValuePair>();
						m_listUrlParams.add(new BasicNameValuePair("userId",leadIdentity.userId));
						m_listUrlParams.add(new BasicNameValuePair("leadId",leadIdentity.leadId));
						// A fresh list is fetched for each lead, and markAttachmentsSynced later
						// gets exactly the list that was sent for that lead.
						attachmentList = database.getLeadAttachments(context,leadIdentity.leadId);

						System.out.println("Lead Attachment List : "+attachmentList);

						// Lead image
						Bitmap img=BitmapFactory.decodeFile(storageDir+File.separator+ leadIdentity.leadId);
						byte[] dataBytes=null;
						if(img!=null)
						{
							final ByteArrayOutputStream bos = new ByteArrayOutputStream();
							// The image is re-encoded as JPEG at quality 100, so the upload holds
							// freshly encoded bytes, not the stored file's bytes.
							img.compress(Bitmap.CompressFormat.JPEG, 100, bos);
							dataBytes = bos.toByteArray();
						}

						// for Audio
						File audioFile=new File(storageDir+File.separator+leadIdentity.leadId + "song.wav");
						byte[] audioBytes =null;
						if(audioFile.exists())
						{
							// readFileBytes throws on a short read. That exception reaches the
							// outer catch, which ends the loop for every remaining lead, not just
							// this one.
							audioBytes=readFileBytes(audioFile);
						}
						// Connectivity is checked for each lead, so a connection lost partway
						// through skips the remaining uploads without an error.
						if(isNetworkAvailable())
						{
							String resData = webClient.postAddLeadWithRecordingsQuiet("https://www.leads-portal.example/MLeads9.7.22/getLeadSync.php", m_listUrlParams, "new.jpg", dataBytes, "new.wav", audioBytes, attachmentList);
							response+=resData;
							try {
								// A null or non-JSON reply fails here and is caught, leaving this
								// lead's attachments unmarked so the next pass sends them again.
								JSONObject jsonObject = new JSONObject(resData);
								JSONObject getSyncRecords = jsonObject.getJSONObject("getLeadSyncRecords");
								String status = getSyncRecords.optString("status");

								if (status.equals("YES")) {
									database.markAttachmentsSynced(attachmentList);
								}
							}catch (Exception e){
								System.out.println("WError in Attachment Old : "+e);
							}

						}
					}
				}
			}
			catch(Exception e)
			{
				e.toString();
			}
			finally
			{
				if (database != null)
				{
					database.close();
				}
			}
			System.out.println("==>Alex lead Attachment Final Response : " + response);
			return response;
		}

	}


	/**
	 * Each method opens its own connection and, unless its own note says otherwise, returns the
	 * reply body on HTTP 200 and null on failure. In the multipart bodies,
	 * DataOutputStream.writeBytes keeps only the low byte of each character, so text written that
	 * way arrives intact only within Latin-1.
	 */
	public class WebServiceClient
	{
		public WebServiceClient() {
			try {
				BasicHttpParams connParams = new BasicHttpParams();
				HttpConnectionParams.setTcpNoDelay(connParams, true);
			} catch(Exception e) {
				e.toString();
			}
		}

		/**
		 * Posts the parameters as one JSON value under the given parameter name, URL-encoded.
		 */
		public String postJson(String urlToConnect, String paramName, List<NameValuePair> parameter)
		{
			System.out.println("URL Call : " + urlToConnect + "  ,  " + paramName + "  ,  " + parameter);
			// Returns "" rather than null when the request fails, so callers that parse the result
			// must handle an empty string.
			String responseText = "";
			HttpClient httpClient = null;
			ArrayList<NameValuePair> postParams;
			// Pairs become one JSON object, and a null value becomes JSON null. The first value
			// shaped like a JSON object replaces the whole payload: for
			// [("a","1"),("b","{\"x\":2}")] the posted text is {"x":2}.
			if (urlToConnect != null && parameter != null)
			{
				postParams = new ArrayList<>();
				String jsonText;
				try
				{
					JSONObject jsonObject = new JSONObject();
					String nestedJson = null;
					for (NameValuePair nvp : parameter)
					{
						if (nvp.getValue() == null)
						{
							jsonObject.put(nvp.getName(), JSONObject.NULL);
							continue;
						}
						// A value that is itself a JSON object is sent on its own
						if (nvp.getValue().indexOf("{") == 0
								&& nvp.getValue().lastIndexOf("}") == nvp.getValue().length() - 1)
						{
							jsonObject.put(nvp.getName(), new JSONObject(nvp.getValue()));
							nestedJson = nvp.getValue();
							break;
						}
						jsonObject.put(nvp.getName(), nvp.getValue());
					}
					jsonText = nestedJson != null ? nestedJson : jsonObject.toString();
				}
				catch (Exception e)
				{
					e.toString();
					// If a value looks like an object but does not parse, the field is posted with
					// a null text.
					jsonText = null;
				}
				postParams.add(new BasicNameValuePair(paramName, jsonText));
			}
			else
			{
				// With a null URL or list, there are no form parameters. The request then fails
				// inside the next try, and the method returns "".
				postParams = null;
			}
			try
			{
				httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(urlToConnect);
				// The form is encoded as UTF-8, so non-Latin text in the JSON is kept.
				httpPost.setEntity(new UrlEncodedFormEntity(postParams, "utf-8"));
				responseText = EntityUtils.toString(httpClient.execute(httpPost).getEntity());
				System.out.println("Response : " + responseText);
			}
			catch (Exception e)
			{
				e.toString();
			}
			finally
			{
				httpClient.getConnectionManager().closeExpiredConnections();
			}
			System.out.println("else Response : " + responseText);
			return responseText;
		}

		/**
		 * Posts a single URL-encoded name/value pair.
		 */
		public String postUrlEncoded(String urlToConnect, String paramName, String paramValue)
		{
			System.out.println("URL Call : " + urlToConnect + "  ,  " + paramName + "  ,  " + paramValue);
			String responseText = "";
			HttpClient httpClient = null;
			ArrayList<NameValuePair> postParams;
			// A null value leaves postParams null, so building the entity fails in the try and the
			// method returns "".
			if (paramValue != null)
			{
				postParams = new ArrayList<>();
				postParams.add(new BasicNameValuePair(paramName, paramValue));
			}
			else
			{
				postParams = null;
			}
			try
			{
				httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(urlToConnect);
				// Without a charset argument, UrlEncodedFormEntity encodes the form as ISO-8859-1,
				// unlike postJson, so text outside that set cannot pass through unchanged.
				httpPost.setEntity(new UrlEncodedFormEntity(postParams));
				responseText = EntityUtils.toString(httpClient.execute(httpPost).getEntity());
				System.out.println("Response : " + responseText);
			}
			catch (Exception e)
			{
				e.toString();
			}
			finally
			{
				httpClient.getConnectionManager().closeExpiredConnections();
			}
			System.out.println("else Response : " + responseText);
			return responseText;
		}

		/**
		 * Writes one list's parts in order, without the closing boundary, which the caller adds.
		 * For m=0 of type 'N' with two attachments the field names are createdTimeStamp[0],
		 * attachmentCount[0], file_name[0][0] and [0][1], size[0][0] and [0][1], then the binary
		 * attachmentFileContainer parts.
		 */
		public final void writeFollowupParts(ArrayList<FollowupMessage> messages, char messageType, String boundary, DataOutputStream dos)
		{
			String head;
			int count = messages.size();
			try
			{
				for(int m = 0; m < count; m++)
				{
					head = "";

					// The first field carries message.key, named createdTimeStamp for 'N' or
					// messageId for 'U'. Any other type code gives an empty field name.
					if (messageType == 'N')
					{
						head = "followup_message["+messageType+"][createdTimeStamp]["+m+"]";
					}
					else if (messageType == 'U')
					{
						head = "followup_message["+messageType+"][messageId]["+m+"]";
					}
					dos.writeBytes("--"+boundary+"\r\n");
					dos.writeBytes("Content-Disposition: form-data; name=\""+head+"\"\r\n");
					dos.writeBytes("Content-Type: text/plain\r\n");
					dos.writeBytes("\r\n");
					dos.writeBytes(messages.get(m).key);
					dos.writeBytes("\r\n");

					head = "followup_message["+messageType+"][attachmentCount]["+m+"]";

					dos.writeBytes("--"+boundary+"\r\n");
					dos.writeBytes("Content-Disposition: form-data; name=\""+head+"\"\r\n");
					dos.writeBytes("Content-Type: text/plain\r\n");
					dos.writeBytes("\r\n");
					dos.writeBytes(messages.get(m).attachmentCount);
					dos.writeBytes("\r\n");

					// The count text drives the three loops below, so it must parse as an integer
					// no larger than the attachment list. Otherwise the exception is caught, and
					// the rest of this list is not written.
					int attachmentCount = Integer.parseInt(messages.get(m).attachmentCount);

					for (int i=0; i<attachmentCount; i++)
					{
						String fileName = messages.get(m).attachments.get(i).fileName;

						head = "followup_message["+messageType+"][file_name]["+m+"]["+i+"]";

						dos.writeBytes("--"+boundary+"\r\n");
						dos.writeBytes("Content-Disposition: form-data; name=\""+head+"\"\r\n");
						dos.writeBytes("Content-Type: text/plain\r\n");
						dos.writeBytes("\r\n");
						dos.writeBytes(fileName);
						dos.writeBytes("\r\n");
					}

					// For Size
					for (int i=0; i<attachmentCount; i++)
					{
						String fileNameSize = messages.get(m).attachments.get(i).fileSize;

						head = "followup_message["+messageType+"][size]["+m+"]["+i+"]";

						dos.writeBytes("--" + boundary + "\r\n");
						dos.writeBytes("Content-Disposition: form-data; name=\"" + head + "\"\r\n");
						dos.writeBytes("Content-Type: text/plain\r\n");
						dos.writeBytes("\r\n");
						dos.writeBytes(fileNameSize);
						dos.writeBytes("\r\n");
					}

					String mimeType = "";

					for (int i=0; i<attachmentCount; i++)
					{
						String fileName = messages.get(m).attachments.get(i).fileName;
						byte[] attachment = messages.get(m).attachments.get(i).fileBytes;

						// When getMimeType returns null (unknown extension) or "" (no extension),
						// the part is sent as application/octet-stream.
						mimeType = getMimeType(fileName);
						head="attachment["+messageType+"][attachmentFileContainer]["+m+"]["+i+"]";
						dos.writeBytes("--"+boundary+"\r\n");
						dos.writeBytes("Content-Disposition: form-data; name=\""+head+"\"; filename=\""+fileName+"\"\r\n");

						if(!TextUtils.isEmpty(mimeType))
						{
							dos.writeBytes("Content-Type: " + mimeType + "\r\n");
						}
						else
						{
							dos.writeBytes("Content-Type: application/octet-stream\r\n");
						}
						dos.writeBytes("Content-Transfer-Encoding: binary\r\n");
						dos.writeBytes("\r\n");
						dos.write(attachment);
						dos.writeBytes("\r\n");
					}
				}
			}
			catch(Exception e)
			{
				e.toString();
			}
		}

		/**
		 * For multipart post to webservice with image/files as parameters
		 *
		 * @param urlToConnect
		 * @param newMessages
		 * @param oldMessages
		 * @return
		 */
		public String postFollowupMultipart(String urlToConnect, ArrayList newMessages, ArrayList oldMessages)
		{
			// The boundary includes the current time in milliseconds, so it differs between
			// requests and is unlikely to appear inside file data.
			String boundary =  "*****" + System.currentTimeMillis() + "*****";
			StringBuffer response = null;
			HttpURLConnection conn = null;

			try {
				URL url = new URL(urlToConnect);
				conn = (HttpURLConnection) url.openConnection();
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Connection", "Keep-Alive");
				conn.setRequestProperty("User-Agent", "Android Multipart HTTP Client 1.0");
				conn.setRequestProperty("Content-Type", "multipart/form-data;boundary="+boundary);

				DataOutputStream dos = new DataOutputStream(conn.getOutputStream());

				// write new messages
				if(newMessages != null && newMessages.size() > 0)
				{
					writeFollowupParts(newMessages, 'N', boundary, dos);
				}

				// write old messages
				if(oldMessages != null && oldMessages.size() > 0)
				{
					writeFollowupParts(oldMessages, 'U', boundary, dos);
				}

				dos.writeBytes("--"+boundary+"--\r\n");

				dos.flush();
				dos.close();

				conn.toString();

				// The reply lines are joined without separators, so a reply "a\nb" comes back as
				// "ab". Non-200 replies give null.
				if(conn.getResponseCode() == HttpURLConnection.HTTP_OK)
				{
					InputStream is = conn.getInputStream();
					response = new StringBuffer();
					String line;
					BufferedReader br = new BufferedReader(new InputStreamReader(is));
					while ((line = br.readLine()) != null) {
						response.append(line);
					}
					br.close();
				}

			} catch(SocketException | UnknownHostException e) {
				e.toString();
				return null;
			} catch(Exception e) {
				e.toString();
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}

			if(response != null)
			{
				return response.toString();
			}
			return null;
		}

		/**
		 * This is used to get JSON from a given URL and http type with no parameters
		 *
		 * @param url
		 * @return
		 */

		public JSONObject getJsonFromUrl(String url) {

			InputStream iStream = null;
			String result = "";
			JSONObject jArray = null;
			StringBuilder sb = null;

			try {

				// defaultHttpClient
				HttpClient httpClient = new DefaultHttpClient();
				// The request is a POST with no body, not a GET.
				HttpPost httpPost = new HttpPost(url);

				// Making POST request
				HttpResponse httpResponse = httpClient.execute(httpPost);
				HttpEntity httpEntity = httpResponse.getEntity();
				iStream = httpEntity.getContent();

			} catch (Exception e) {
				e.toString();
			}

			try {

				// The reply is decoded as ISO-8859-1 and each line gets "\n" back. If the request
				// failed, iStream is null, reading fails, and result stays "".
				BufferedReader reader = new BufferedReader(new InputStreamReader(iStream,StandardCharsets.ISO_8859_1), 8);
				sb = new StringBuilder();
				String line = "";

				while ((line = reader.readLine()) != null)
					sb.append(line).append("\n");

				iStream.close();
				result = sb.toString();
			} catch (Exception e) {
				e.toString();
				result = "";
			}

			try {

				// new JSONObject("") throws JSONException, so any failure above ends with null
				// being returned.
				jArray = new JSONObject(result);

			} catch (JSONException e) {
				e.toString();
			}
			return jArray;
		}

		public String postWebServiceImage(String urlToConnect, List<NameValuePair> parameter, String ImageName,byte[] imgByte){
			StringBuffer response = null;
			System.out.println("Webservice URL: "+urlToConnect+" ,  Parameter : "+parameter);
			try {
				URL url = new URL(urlToConnect);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Connection", "Keep-Alive");
				// Uses the fixed boundary "*****" with no time part, unlike the methods that build
				// a unique one.
				conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=*****");
				DataOutputStream dos = new DataOutputStream(conn.getOutputStream());

				// The image goes first under field name "file", labelled image/jpeg whatever
				// ImageName says.
				if(imgByte != null)
				{
					dos.writeBytes("--*****\r\n");
					dos.writeBytes("Content-Disposition: form-data; name=\"file\";filename=\""+ ImageName + "\"\r\n");
					dos.writeBytes("Content-Type: image/jpeg\r\n");
					dos.writeBytes("Content-Transfer-Encoding: binary\r\n");
					dos.writeBytes("\r\n");
					dos.write(imgByte);
					dos.writeBytes("\r\n"+"--*****"+"\r\n");
				}
				for(int i=0;i<parameter.size();i++)
				{
					NameValuePair nvp = parameter.get(i);
					dos.writeBytes("--*****\r\n");
					dos.writeBytes("Content-Disposition: form-data; name=\"" + nvp.getName() + "\"\r\n");
					dos.writeBytes("\r\n");
					// Parameter values are written as UTF-8 bytes, so non-Latin text survives
					// here; the names are still written with writeBytes.
					byte[] bytes = nvp.getValue().getBytes(StandardCharsets.UTF_8);
					dos.write(bytes, 0, bytes.length);
					dos.writeBytes("\r\n");
				}
				dos.flush();
				dos.close();

				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					InputStream is = conn.getInputStream();
					System.out.println("inputted: "+is.toString());
					response = new StringBuffer();
					String line;
					BufferedReader br = new BufferedReader(new InputStreamReader(is));
					while ((line = br.readLine()) != null) {
						System.out.println("gtm.."+line);
						response.append(line);
					}
				}else{
					System.out.println("Alex else error : ");
				}
			}catch (ConnectException e) {
				e.toString();
				return null;
			}catch (SocketException e) {
				e.toString();
				return null;
			} catch (UnknownHostException e)
			{
				e.toString();
				return null;
			} catch (Exception e) {
				e.toString();
			}
			if (response != null) {
				return response.toString();
			}
			return null;
		}

		/**
		 * Part order is: image as "imageUrl", audio as "recordSoundUrl", a fileCreatedTimeStampN
		 * text part for each selected attachment, the file parts, then the plain parameters. No
		 * connect or read timeout is set, so the platform defaults apply.
		 */
		public String postAddLeadWithRecordingsQuiet(String urlToConnect, List<NameValuePair> parameter, String ImageName, byte[] imgByte,String audioName,byte[] audioBytes, ArrayList<LeadAttachment> attachmentList)
		{
			StringBuffer response = null;
			System.out.println("Webservice URL: "+urlToConnect+" ,  Parameter : "+parameter);
			HttpURLConnection conn = null;
			try {
				URL url = new URL(urlToConnect);
				conn = (HttpURLConnection) url.openConnection();
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setUseCaches(false);

				conn.setRequestMethod("POST");
				conn.setRequestProperty("Connection", "Keep-Alive");
				conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=*****");
				DataOutputStream dos = new DataOutputStream(conn.getOutputStream());

				if(imgByte != null)
				{
					dos.writeBytes("--*****\r\n");
					dos.writeBytes("Content-Disposition: form-data; name=\"imageUrl\";filename=\""+ ImageName + "\"\r\n");
					dos.writeBytes("Content-Type: image/jpeg\r\n");
					dos.writeBytes("Content-Transfer-Encoding: binary\r\n"+"\r\n");
					dos.write(imgByte);
					dos.writeBytes("\r\n"+"--*****"+"\r\n");
				}

				if(audioBytes != null)
				{
					dos.writeBytes("--*****\r\n");
					dos.writeBytes("Content-Disposition: form-data; name=\"recordSoundUrl\";filename=\""+ audioName + "\"\r\n");
					dos.writeBytes("Content-Type: audio.wav\r\n");
					dos.writeBytes("Content-Transfer-Encoding: binary\r\n"+"\r\n");
					dos.write(audioBytes);

					dos.writeBytes("\r\n"+"--*****"+"\r\n");
				}

				// Only attachments with a positive sync mode are uploaded
				if(attachmentList != null)
				{
					ArrayList<LeadAttachment> selectedAttachments = new ArrayList<LeadAttachment>();
					for (int k=0; k<attachmentList.size(); k++)
					{
						// The sync mode must parse as an integer. A non-numeric value throws, the
						// general catch takes over, and the method returns null without sending
						// anything usable.
						int mode = Integer.parseInt(attachmentList.get(k).getSyncMode());
						if (mode > 0)
							selectedAttachments.add(attachmentList.get(k));
					}
					System.out.println("Only New data Added Size : "+selectedAttachments.size());
					if (selectedAttachments.size() > 0)
					{
						// Timestamps are numbered 1..n over all selected attachments in list
						// order.
						int sNo = 0;
						String fileNo="";
						for (int i=0; i<selectedAttachments.size(); i++)
						{
							sNo++;
							fileNo = "fileCreatedTimeStamp" + sNo;
							dos.writeBytes("--*****\r\n");
							dos.writeBytes("Content-Disposition: form-data; name=\"" + fileNo + "\"\r\n");
							dos.writeBytes("Content-Type: text/plain\r\n");
							dos.writeBytes("\r\n");
							dos.writeBytes(selectedAttachments.get(i).getCreatedTimeStamp());
							dos.writeBytes("\r\n");
						}
					}

					String fileQualifier = "file";
					String mimeType = "";

					if (selectedAttachments.size() > 0)
					{
						for (int i=0; i<selectedAttachments.size(); i++) {

							mimeType = getMimeType(selectedAttachments.get(i).getFileName());

							// Attachments whose extension is not in mimeTypes are left out, but
							// their timestamps were already sent. With selected files a.jpg, b.xyz
							// and c.pdf, the parts are fileCreatedTimeStamp1..3, file1 and file3.
							if(mimeType!=null && !mimeType.equals("")){
								int sNo = i+1;

								fileQualifier="file"+sNo;

								dos.writeBytes("--*****\r\n");
								dos.writeBytes("Content-Disposition: form-data; name=\""+fileQualifier+"\"; filename=\""+ selectedAttachments.get(i).getFileName()+ "\"\r\n");
								if(!TextUtils.isEmpty(mimeType))
								{
									dos.writeBytes("Content-Type: " + mimeType + "\r\n");
								}
								else
								{
									dos.writeBytes("Content-Type: application/octet-stream\r\n");
								}
								dos.writeBytes("Content-Transfer-Encoding: binary\r\n");
								dos.writeBytes("\r\n");
								dos.write(selectedAttachments.get(i).getFileData());
								dos.writeBytes("\r\n");
							}
						}
					}
				}

				// parameter must not be null. A null list throws here and the method returns null.
				for(int i=0;i<parameter.size();i++)
				{
					NameValuePair nvp = parameter.get(i);
					dos.writeBytes("--*****\r\n");
					System.out.println("Per Name: "+nvp.getName()+"  :  "+nvp.getValue());
					dos.writeBytes("Content-Disposition: form-data; name=\"" + nvp.getName() + "\"\r\n");
					dos.writeBytes("\r\n");
					byte[] bytes = nvp.getValue().getBytes(StandardCharsets.UTF_8);
					dos.write(bytes, 0, bytes.length);
					dos.writeBytes("\r\n");
				}

				dos.close();
				// getOutputStream has already connected, so this connect call is ignored.
				conn.connect();

				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					InputStream is = conn.getInputStream();
					System.out.println("inputted: "+is.toString());
					response = new StringBuffer();
					String line;
					BufferedReader br = new BufferedReader(new InputStreamReader(is));
					while ((line = br.readLine()) != null) {
						System.out.println("gtm.."+line);
						response.append(line);
					}
					br.close();
				}else{
					System.out.println("Alex else error : ");
					return null;
				}
			}
			catch (ConnectTimeoutException _ex)
			{
				_ex.toString();
				return null;
			}catch (ConnectException e) {
				e.toString();
				return null;
			}catch (SocketException e) {
				e.toString();
				return null;
			} catch (UnknownHostException e)
			{
				e.toString();
				return null;
			} catch (Exception e) {
				e.toString();
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
			if (response != null) {
				return response.toString();
			}
			return null;
		}

		/**
		 * Same parts as postAddLeadWithRecordingsQuiet, except that no audio part is written,
		 * attachmentList must not be null, and timeouts get their own reply text.
		 */
		public String postAddLeadWithRecordings(String urlToConnect, List<NameValuePair> parameter, String ImageName, byte[] imgByte,String audioName,byte[] audioBytes, ArrayList<LeadAttachment> attachmentList)
		{

			StringBuffer response = null;
			System.out.println("Webservice URL: "+urlToConnect+" ,  Parameter : "+parameter);
			try {
				URL url = new URL(urlToConnect);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setUseCaches(false);

				// Connect and read each wait at most 25000 ms. HttpURLConnection reports either
				// timeout as SocketTimeoutException, caught below.
				conn.setConnectTimeout(25000);
				conn.setReadTimeout(25000);

				conn.setRequestMethod("POST");
				conn.setRequestProperty("Connection", "Keep-Alive");
				conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=*****");
				DataOutputStream dos = new DataOutputStream(conn.getOutputStream());

				if(imgByte != null)
				{
					dos.writeBytes("--*****\r\n");
					dos.writeBytes("Content-Disposition: form-data; name=\"imageUrl\";filename=\""+ ImageName + "\"\r\n");
					dos.writeBytes("Content-Type: image/jpeg\r\n");
					dos.writeBytes("Content-Transfer-Encoding: binary\r\n"+"\r\n");
					dos.write(imgByte);
					dos.writeBytes("\r\n"+"--*****"+"\r\n");
				}

				// Only attachments with a positive sync mode are uploaded
				ArrayList<LeadAttachment> selectedAttachments = new ArrayList<>();
				for (int k=0; k<attachmentList.size(); k++)
				{
					int mode = Integer.parseInt(attachmentList.get(k).getSyncMode());
					if (mode > 0)
						selectedAttachments.add(attachmentList.get(k));
				}
				System.out.println("Only New data Added Size : "+selectedAttachments.size());
				if (selectedAttachments.size() > 0)
				{
					int sNo = 0;
					String fileNo="";
					for (int i=0; i<selectedAttachments.size(); i++)
					{
						sNo++;
						fileNo = "fileCreatedTimeStamp" + sNo;
						dos.writeBytes("--*****\r\n");
						dos.writeBytes("Content-Disposition: form-data; name=\"" + fileNo + "\"\r\n");
						dos.writeBytes("Content-Type: text/plain\r\n");
						dos.writeBytes("\r\n");
						dos.writeBytes(selectedAttachments.get(i).getCreatedTimeStamp());
						dos.writeBytes("\r\n");
					}
				}

				String fileQualifier = "file";
				String mimeType = "";

				if (selectedAttachments.size() > 0)
				{
					for (int i=0; i<selectedAttachments.size(); i++) {

						mimeType = getMimeType(selectedAttachments.get(i).getFileName());

						if(mimeType!=null && !mimeType.equals("")){
							int sNo = i+1;

							fileQualifier="file"+sNo;

							dos.writeBytes("--*****\r\n");
							dos.writeBytes("Content-Disposition: form-data; name=\""+fileQualifier+"\"; filename=\""+ selectedAttachments.get(i).getFileName()+ "\"\r\n");
							if(!TextUtils.isEmpty(mimeType))
							{
								dos.writeBytes("Content-Type: " + mimeType + "\r\n");
							}
							else
							{
								dos.writeBytes("Content-Type: application/octet-stream\r\n");
							}
							dos.writeBytes("Content-Transfer-Encoding: binary\r\n");
							dos.writeBytes("\r\n");
							dos.write(selectedAttachments.get(i).getFileData());
							dos.writeBytes("\r\n");
						}
					}
				}

				for(int i=0;i<parameter.size();i++)
				{
					NameValuePair nvp = parameter.get(i);
					dos.writeBytes("--*****\r\n");
					System.out.println("Per Name: "+nvp.getName()+"  :  "+nvp.getValue());
					dos.writeBytes("Content-Disposition: form-data; name=\"" + nvp.getName() + "\"\r\n");
					dos.writeBytes("\r\n");
					byte[] bytes = nvp.getValue().getBytes(StandardCharsets.UTF_8);
					dos.write(bytes, 0, bytes.length);
					dos.writeBytes("\r\n");
				}

				dos.flush();
				dos.close();

				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					InputStream is = conn.getInputStream();
					System.out.println("inputted: "+is.toString());
					response = new StringBuffer();
					String line;
					BufferedReader br = new BufferedReader(new InputStreamReader(is));
					while ((line = br.readLine()) != null) {
						System.out.println("gtm.."+line);
						response.append(line);
					}
				}else{
					// Both a 500 and any other non-200 code return null; the codes are only read
					// for logging.
					if(conn.getResponseCode() == 500){
						conn.getResponseCode();
						System.out.println("Alex else error : Internal server error ");
					}else {
						String.valueOf(conn.getResponseCode());
					}

					return null;
				}
			}
			catch (ConnectTimeoutException _ex)
			{
				_ex.toString();
				// On a timeout, this fixed text is returned instead of null, so callers can tell a
				// timeout from other failures, which return null.
				return "{ addLead: {  status: \"Time Out\" } }";
			}catch (SocketTimeoutException e) {
				e.printStackTrace();
				e.toString();
				return "{ addLead: {  status: \"Time Out\" } }";
			}catch (ConnectException e) {
				e.toString();
				return null;
			}catch (SocketException e) {
				e.toString();
				return null;
			} catch (UnknownHostException e)
			{
				e.toString();
				return null;
			} catch (Exception e) {
				e.toString();
			}
			if (response != null) {
				return response.toString();
			}
			return null;
		}

		/**
		 * Sends the parameters first, then only the first CSV as field "file", always labelled
		 * text/csv; later entries in both lists are not sent. A non-empty csvByte with an empty
		 * filenames list throws, and the method returns null.
		 */
		public String postCsvMultipart(String urlToConnect, List<NameValuePair> parameter,ArrayList<String> filenames, ArrayList<byte[]> csvByte)
		{
			StringBuffer response = null;
			String boundary =  "*****" + System.currentTimeMillis() + "*****";

			try
			{
				URL url = new URL(urlToConnect);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Connection", "Keep-Alive");
				conn.setRequestProperty("User-Agent", "Android Multipart HTTP Client 1.0");
				conn.setRequestProperty("Content-Type", "multipart/form-data;boundary="+boundary);
				DataOutputStream dos = new DataOutputStream(conn.getOutputStream());

				for(int i=0;i<parameter.size();i++)
				{
					NameValuePair nvp = parameter.get(i);
					dos.writeBytes("--"+boundary+"\r\n");
					dos.writeBytes("Content-Disposition: form-data; name=\"" + nvp.getName() + "\"\r\n\r\n");
					// Values go through writeBytes, so only Latin-1 text arrives intact.
					dos.writeBytes(nvp.getValue());
					dos.writeBytes("\r\n");
				}

				String fqm ="file";

				if(csvByte !=  null && csvByte.size()>0)
				{
					getMimeType(filenames.get(0));
					dos.writeBytes("--"+boundary+"\r\n");
					dos.writeBytes("Content-Disposition: form-data; name=\""+fqm+"\"; filename=\""+filenames.get(0)+"\"\r\n");
					dos.writeBytes("Content-Type: text/csv\r\n");
					dos.writeBytes("Content-Transfer-Encoding: binary\r\n");
					dos.writeBytes("\r\n");
					dos.write(csvByte.get(0));
					dos.writeBytes("\r\n");
				}

				dos.writeBytes("--"+boundary+"--\r\n");

				dos.flush();
				dos.close();

				conn.toString();

				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				{
					return null;
				}

				InputStream is = conn.getInputStream();
				response = new StringBuffer();
				String line;
				BufferedReader br = new BufferedReader(new InputStreamReader(is));
				while ((line = br.readLine()) != null)
				{
					response.append(line);
				}

			}
			catch (SocketException | UnknownHostException e)
			{
				e.toString();
				return null;
			}
			catch (Exception e)
			{
				e.toString();
			}
			if (response != null)
			{
				return response.toString();
			}
			return null;
		}

		/**
		 * Field layout: each parameter, then size[i], file_name[i] and attachmentFileContainer[i].
		 * fileName must have at least as many entries as fileByte, because part i takes its name
		 * and MIME type from fileName.get(i).
		 */
		public String postMultipartWithFiles(String urlToConnect, List<NameValuePair> parameter, ArrayList<String> fileName, ArrayList<String> size, ArrayList<byte[]> fileByte )
		{
			System.out.println("Alex URL : "+urlToConnect+" , Para : "+parameter);
			StringBuffer response = null;
			String boundary =  "*****" + System.currentTimeMillis() + "*****";

			try {
				URL url = new URL(urlToConnect);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Connection", "Keep-Alive");
				conn.setRequestProperty("User-Agent", "Android Multipart HTTP Client 1.0");
				conn.setRequestProperty("Content-Type", "multipart/form-data;boundary="+boundary);
				DataOutputStream dos = new DataOutputStream(conn.getOutputStream());

				for(int i=0;i<parameter.size();i++)
				{
					NameValuePair nvp = parameter.get(i);
					dos.writeBytes("--"+boundary+"\r\n");
					dos.writeBytes("Content-Disposition: form-data; name=\"" + nvp.getName() + "\"\r\n\r\n");
					dos.writeBytes(nvp.getValue());
					dos.writeBytes("\r\n");
				}

				// For Size
				if(size!=null){
					int fileSize=size.size();
					if(fileSize>0){
						String sizeName;
						for (int i=0; i<fileSize; i++)
						{
							sizeName="size"+"["+i+"]";

							dos.writeBytes("--"+boundary+"\r\n");
							dos.writeBytes("Content-Disposition: form-data; name=\"" + sizeName + "\"\r\n");
							dos.writeBytes("Content-Type: text/plain\r\n");
							dos.writeBytes("\r\n");
							dos.writeBytes(size.get(i));
							dos.writeBytes("\r\n");
						}
					}
				}


				// for file name

				if(fileName!=null){
					int fileSize=fileName.size();
					if(fileSize>0){
						String fName;
						for (int i=0; i<fileSize; i++)
						{
							fName="file_name"+"["+i+"]";

							dos.writeBytes("--"+boundary+"\r\n");
							dos.writeBytes("Content-Disposition: form-data; name=\"" + fName + "\"\r\n");
							dos.writeBytes("Content-Type: text/plain\r\n");
							dos.writeBytes("\r\n");
							dos.writeBytes(fileName.get(i));
							dos.writeBytes("\r\n");
						}
					}
				}

				// For attachment file
				String mimeType ="";
				if(fileByte !=  null)
				{
					int fileSize=fileByte.size();
					if(fileSize>0){
						String fqmN;
						for (int i=0; i<fileSize; i++)
						{
							// The MIME type comes from the file name's extension. With
							// ["a.pdf","b.xyz"], a.pdf is sent as application/pdf and b.xyz as
							// application/octet-stream.
							mimeType = getMimeType(fileName.get(i));
							fqmN= "attachmentFileContainer"+"["+(i)+"]";

							dos.writeBytes("--"+boundary+"\r\n");
							dos.writeBytes("Content-Disposition: form-data; name=\""+fqmN+"\"; filename=\""+ fileName.get(i) + "\"\r\n");

							if(!TextUtils.isEmpty(mimeType))
							{
								dos.writeBytes("Content-Type: " + mimeType + "\r\n");
							}
							else
							{
								dos.writeBytes("Content-Type: application/octet-stream\r\n");
							}
							dos.writeBytes("Content-Transfer-Encoding: binary\r\n");
							dos.writeBytes("\r\n");
							dos.write(fileByte.get(i));
							dos.writeBytes("\r\n");

						}
					}

				}

				dos.writeBytes("--"+boundary+"--\r\n");

				dos.flush();
				dos.close();

				conn.toString();

				// A non-200 reply returns null before any body is read.
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				{
					return null;
				}

				InputStream is = conn.getInputStream();
				response = new StringBuffer();
				String line;
				BufferedReader br = new BufferedReader(new InputStreamReader(is));
				while ((line = br.readLine()) != null)
				{
					response.append(line);
				}

			}
			catch (SocketException e) {
				e.toString();
				return null;
			} catch (UnknownHostException e)
			{
				e.toString();
				return null;
			}
			catch (Exception e)
			{
				e.toString();
			}
			if (response!=null)
			{
				return response.toString();
			}
			return null;
		}

		/**
		 * Builds the same fields and parts as postMultipartWithFiles, with the same list-length
		 * rule, and also prints the reply.
		 */
		public String postMultipartWithAttachments(String urlToConnect, List<NameValuePair> parameter, ArrayList<String> fileName, ArrayList<String> size, ArrayList<byte[]> fileByte)
		{
			System.out.println("Alex URL : "+urlToConnect+" , Para : "+parameter);
			StringBuffer response = null;
			String boundary =  "*****" + System.currentTimeMillis() + "*****";

			try
			{
				URL url = new URL(urlToConnect);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Connection", "Keep-Alive");
				conn.setRequestProperty("User-Agent", "Android Multipart HTTP Client 1.0");
				conn.setRequestProperty("Content-Type", "multipart/form-data;boundary="+boundary);
				DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
				for(int i=0;i<parameter.size();i++)
				{
					NameValuePair nvp = parameter.get(i);
					dos.writeBytes("--"+boundary+"\r\n");
					dos.writeBytes("Content-Disposition: form-data; name=\"" + nvp.getName() + "\"\r\n\r\n");
					dos.writeBytes(nvp.getValue());
					dos.writeBytes("\r\n");
				}

				// For Size
				if(size!=null){
					int fileSize=size.size();
					if(fileSize>0){
						String sizeName;
						for (int i=0; i<fileSize; i++)
						{
							sizeName="size"+"["+i+"]";

							dos.writeBytes("--"+boundary+"\r\n");
							dos.writeBytes("Content-Disposition: form-data; name=\"" + sizeName + "\"\r\n");
							dos.writeBytes("Content-Type: text/plain\r\n");
							dos.writeBytes("\r\n");
							dos.writeBytes(size.get(i));
							dos.writeBytes("\r\n");
						}
					}
				}


				// for file name

				if(fileName!=null){
					int fileSize=fileName.size();
					if(fileSize>0){
						String fName;
						for (int i=0; i<fileSize; i++)
						{
							fName="file_name"+"["+i+"]";

							dos.writeBytes("--"+boundary+"\r\n");
							dos.writeBytes("Content-Disposition: form-data; name=\"" + fName + "\"\r\n");
							dos.writeBytes("Content-Type: text/plain\r\n");
							dos.writeBytes("\r\n");
							dos.writeBytes(fileName.get(i));
							dos.writeBytes("\r\n");
						}
					}
				}

				// For attachment file
				String mimeType ="";
				if(fileByte !=  null)
				{
					int fileSize=fileByte.size();
					if(fileSize>0){
						String fqmN;
						for (int i=0; i<fileSize; i++)
						{
							mimeType = getMimeType(fileName.get(i));
							fqmN= "attachmentFileContainer"+"["+(i)+"]";

							dos.writeBytes("--"+boundary+"\r\n");
							dos.writeBytes("Content-Disposition: form-data; name=\""+fqmN+"\"; filename=\""+ fileName.get(i) + "\"\r\n");

							if(!TextUtils.isEmpty(mimeType))
							{
								dos.writeBytes("Content-Type: " + mimeType + "\r\n");
							}
							else
							{
								dos.writeBytes("Content-Type: application/octet-stream\r\n");
							}
							dos.writeBytes("Content-Transfer-Encoding: binary\r\n");
							dos.writeBytes("\r\n");
							dos.write(fileByte.get(i));
							dos.writeBytes("\r\n");

						}
					}

				}

				dos.writeBytes("--"+boundary+"--\r\n");

				dos.flush();
				dos.close();

				conn.toString();

				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				{
					return null;
				}

				InputStream is = conn.getInputStream();
				response = new StringBuffer();
				String line;
				BufferedReader br = new BufferedReader(new InputStreamReader(is));
				while ((line = br.readLine()) != null)
				{
					response.append(line);
				}
				System.out.println("Response in Multipart : "+response);

			}
			catch (SocketException e) {
				e.toString();
				return null;
			} catch (UnknownHostException e)
			{
				e.toString();
				return null;
			} catch (Exception e)
			{
				e.toString();
			}
			if (response!= null)
			{
				return response.toString();
			}
			return null;
		}

		/**
		 * Multipart post with an optional JPEG whose field name and file name come from imageName.
		 */
		public String postImageWithFieldName(String urlToConnect, List<NameValuePair> parameter, String imageName, byte[] imgByte)
		{
			System.out.println("Webservice URL: "+urlToConnect);
			StringBuffer response = null;
			try {
				URL url = new URL(urlToConnect);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Connection", "Keep-Alive");
				conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=*****");
				DataOutputStream dos = new DataOutputStream(conn.getOutputStream());

				if(imgByte != null)
				{
					dos.writeBytes("--*****\r\n");
					// imageName names both the field and the file: for "profile", the part is
					// name="profile" with filename="profile.jpg".
					dos.writeBytes("Content-Disposition: form-data; name=\""+ imageName + "\";filename=\""+ imageName + ".jpg\"\r\n");
					dos.writeBytes("Content-Type: image/jpeg\r\n");
					dos.writeBytes("Content-Transfer-Encoding: binary\r\n\r\n");
					dos.write(imgByte);
					dos.writeBytes("\r\n--*****\r\n");
				}

				for(int i=0;i<parameter.size();i++)
				{
					NameValuePair nvp = parameter.get(i);
					dos.writeBytes("--*****\r\n");
					dos.writeBytes("Content-Disposition: form-data; name=\"" + nvp.getName() + "\"\r\n\r\n");
					dos.writeBytes(nvp.getValue());
					dos.writeBytes("\r\n");
				}
				dos.flush();
				dos.close();

				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					InputStream is = conn.getInputStream();
					System.out.println("inputted: "+is.toString());
					response = new StringBuffer();
					String line;
					BufferedReader br = new BufferedReader(new InputStreamReader(is));
					while ((line = br.readLine()) != null) {
						System.out.println("gtm.."+line);
						response.append(line);
					}
				}else{
					System.out.println("Alex else error : ");
				}
			}catch (ConnectException e) {
				e.toString();
				return null;
			}catch (SocketException e) {
				e.toString();
				return null;
			} catch (UnknownHostException e)
			{
				e.toString();
				return null;
			} catch (Exception e) {
				e.toString();
			}
			if (response != null) {
				return response.toString();
			}
			return null;
		}

		/**
		 * The file is sent only when mediaType equals "M" in any case and fileByte is not null; it
		 * goes as field "media", labelled image/jpeg whatever fileName says. A null mediaType
		 * throws, and the method returns null.
		 */
		public String postMediaMultipart(String urlToConnect, List<NameValuePair> parameter,String fileName,byte[] fileByte,String mediaType)
		{
			System.out.println("Webservice URL: "+urlToConnect+" ,  Parameter : "+parameter);
			StringBuffer response = null;
			try {
				URL url = new URL(urlToConnect);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Connection", "Keep-Alive");
				conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=*****");
				DataOutputStream dos = new DataOutputStream(conn.getOutputStream());

				if(mediaType.equalsIgnoreCase("M") && fileByte != null)
				{
					dos.writeBytes("--*****\r\n");
					dos.writeBytes("Content-Disposition: form-data; name=\"media\";filename=\""+ fileName + "\"\r\n");
					dos.writeBytes("Content-Type: image/jpeg\r\n");
					dos.writeBytes("Content-Transfer-Encoding: binary\r\n");
					dos.writeBytes("\r\n");
					dos.write(fileByte);
					dos.writeBytes("\r\n"+"--*****"+"\r\n");
				}

				for(int i=0;i<parameter.size();i++)
				{
					NameValuePair nvp = parameter.get(i);
					// Skips only a pair named "media" with an empty value, so a form field cannot
					// duplicate the file part. A "media" pair with a value is still sent.
					if(!nvp.getName().equalsIgnoreCase("media") || !nvp.getValue().equalsIgnoreCase(""))
					{
						dos.writeBytes("--*****\r\n");
						dos.writeBytes("Content-Disposition: form-data; name=\"" + nvp.getName() + "\"\r\n\r\n");
						dos.writeBytes(nvp.getValue());
						dos.writeBytes("\r\n");
					}
				}
				dos.flush();
				dos.close();

				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					InputStream is = conn.getInputStream();
					System.out.println("inputted: "+is.toString());
					response = new StringBuffer();
					String line;
					BufferedReader br = new BufferedReader(new InputStreamReader(is));
					while ((line = br.readLine()) != null) {
						System.out.println("gtm.."+line);
						response.append(line);
					}
				}else{
					System.out.println("Alex else error : ");
				}
			}catch (ConnectException e) {
				e.toString();
				return null;
			}catch (SocketException e) {
				e.toString();
				return null;
			} catch (UnknownHostException e)
			{
				e.toString();
				return null;
			} catch (Exception e) {
				e.toString();
			}
			if (response != null) {
				return response.toString();
			}
			return null;
		}

		/**
		 * Splits at the last dot followed by non-dot characters: "report.final.pdf" gives ".pdf",
		 * which maps to application/pdf. The lookup is case sensitive, so ".PDF" finds nothing and
		 * returns null.
		 */
		public final String getMimeType(final String fileName)
		{
			String type = null;
			try
			{
				String[] charRemover = fileName.split("\\.(?=[^\\.]+$)");
				// With no usable extension ("name" or "name."), the split returns one element.
				// Reading index 1 then throws, and the catch returns "". A null name returns ""
				// the same way.
				if (!TextUtils.isEmpty(charRemover[1]))
				{
					String extension = "."+charRemover[1];
					type = mimeTypes.get(extension);
				}
			} catch (Exception e)
			{
				System.out.println("MIME Type not Found");
				type="";
			}
			return type;
		}
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the Application, not
	 * from an activity.
	 */
	public void startActivityInNewTask(Class actClass){
		try {
			Intent intent = new Intent(this, actClass);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			startActivity(intent);
		}catch(Exception e){
			e.toString();
		}
	}
	public void startActivityWithBundle(Class actClass, Bundle bundle){
		try {
			Intent intent = new Intent(this, actClass);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtras(bundle);
			startActivity(intent);
		}catch(Exception e){
			e.toString();
		}
	}

	/**
	 * Started from the given activity, so that activity's onActivityResult receives requestCode. A
	 * null bundle just sends no extras.
	 */
	public void startActivityForResultWithBundle(Class actClass, Activity activity,Bundle bundle, int requestCode){
		try {
			Intent intent = new Intent(activity, actClass);
			if(bundle != null)
			{
				intent.putExtras(bundle);
			}

			activity.startActivityForResult(intent, requestCode);
		}catch(Exception e){
			e.toString();
		}
	}

	/**
	 * Opens the info screen when next is 1, otherwise the user manual.
	 */
	public void openInfoOrManual(int next){
		// The intent is built on the context field, so onCreate must have run first.
		Intent intent;
		if(next==1){
			intent = new Intent(context, InfoActivity.class);
		}else{
			intent = new Intent(context, UserManual.class);
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * Screen coordinates of the view: a view at (100,200) sized 50x30 gives left 100, top 200,
	 * right 150, bottom 230. A null view gives null.
	 */
	public Rect getViewRect(View v) {
		int [] pos = new int[2];
		Rect rect = null;

		if (v == null) return null;
		try {
			v.getLocationOnScreen(pos);
		} catch (NullPointerException e) {
			return rect;
		}

		rect = new Rect();
		rect.left = pos[0];
		rect.top = pos[1];
		rect.right = rect.left + v.getWidth();
		rect.bottom = rect.top + v.getHeight();

		return rect;
	}

	public void createDirectory(String dirPath)
	{
		/*if the SD card is not ready, quit*/
		if (isExternalStorageReady())
		{
			File folder = new File(dirPath);
			try {
				// mkdirs also creates missing parent folders. Its result is not checked, so a
				// failure is silent. When storage is not ready, nothing happens.
				if (!folder.exists() || !folder.isDirectory()){
					folder.mkdirs();
				}
			} catch(Exception e)
			{
				e.toString();
			}
		}
	}


	// Checks whether external storage is shared, being checked or mounted
	public boolean isExternalStorageReady()
	{
		if (Environment.MEDIA_SHARED.equals(Environment.getExternalStorageState()) ||
				Environment.MEDIA_CHECKING.equals(Environment.getExternalStorageState())||
				Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
		{
			return true;
		}
		return false;
	}

	public boolean setupMenu(Menu menu)
	{
		try
		{
			// Inflates app_menu, which must hold at least two items. Item 0 opens InfoActivity and
			// item 1 opens UserManual. If either is missing, the exception is caught and the
			// method returns false.
			MenuInflater inflater = new MenuInflater(context);
			inflater.inflate(R.menu.app_menu, menu);
			menu.getItem(0).setIcon(R.drawable.info);
			menu.getItem(0).setOnMenuItemClickListener(item -> {
				startActivityInNewTask(InfoActivity.class);
				return true;
			});
			menu.getItem(1).setIcon(R.drawable.help);
			menu.getItem(1).setOnMenuItemClickListener(item -> {
				startActivityInNewTask(UserManual.class);
				return true;
			});
			return true;
		}catch(Exception e){
			e.toString();
		}
		return false;
	}

	public PopupWindow createOptionsPopup(Context context){

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = inflater.inflate(R.layout.optionlayout, null, false);

		popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int popupWidth = popupView.getMeasuredHeight() ;
		int popupHeight = popupView.getMeasuredWidth() ;
		// The popup is created not focusable, so it does not take key input from the window
		// beneath.
		final PopupWindow popup = new PopupWindow( popupView, popupHeight, popupWidth, false);

		return popup;
	}
	/**
	 * Reads the contents of a File in the form of byte array.
	 *
	 * @param file
	 *            - the target File from which byte array has to be read
	 * @return a byte array representing the contents of target file
	 */
	public byte[] readFileBytesSafely(File file)
	{
		// Unlike readFileBytes, this never throws. A missing file returns null, a file over
		// Integer.MAX_VALUE bytes returns null, and a short read returns the full-size array with
		// its unread tail left as zeros.
		byte[] bytes = null;
		try
		{
			InputStream is = new FileInputStream(file);

			// Get the size of the file
			long length = file.length();

			// You cannot create an byte array whose length is more than Integer.MAX_VALUE
			if (length > Integer.MAX_VALUE)
			{
				file.getName();
				is.close();
				return null;
			}

			// Create the byte array to hold the data
			bytes = new byte[(int)length];

			// Read in the bytes
			int offset = 0;
			int numRead = 0;

			while(offset < bytes.length && (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0)
			{
				offset += numRead;
			}

			if(offset < bytes.length)
			{
				file.getName();
			}

			if(offset < bytes.length)
			{
				file.getName();
			}

			// Close the input stream and return bytes
			is.close();
		}
		catch(Exception e)
		{
			e.getMessage();
		}
		return bytes;
	}

	@SuppressLint("UseCompatLoadingForColorStateLists")
	public void showAlertDialog(String title, String message)
	{
		try
		{
			// The popup layout is shown centred at its content size. Unlike the other dialogs
			// here, it is cancelable and uses the regular font for its title and message.
			final Dialog dialog = new Dialog(context,R.style. dialog);
			dialog.setContentView(R.layout.popup);
			dialog.setCancelable(true);
			Button cancel = (Button) dialog.findViewById(R.id.btnCancel);
			Button ok = (Button) dialog.findViewById(R.id.btnOk);
			TextView txtMessage = (TextView) dialog.findViewById(R.id.txtMessage);
			TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);

			applyRegularFont(txtTitle);
			applyRegularFont(txtMessage);
			// set the custom dialog components - text, image and button

			txtMessage.setText(message);
			txtTitle.setText(title);

			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			lp.gravity = Gravity.CENTER;
			lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
			lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			dialog.getWindow().setAttributes(lp);
			dialog.show();
			cancel.setVisibility(View.GONE);
			dialog.setOnDismissListener(dialogInterface -> {
			});

			ok.setOnClickListener(v -> dialog.dismiss());
		}catch(Exception e){
			e.toString();
		}
	}


	public void showDialogThenFinish(String title, String message, Activity act)
	{
		try
		{
			// Built on the screen it finishes, so it shows in that screen whatever context holds.
			final Dialog dialog = new Dialog(act,R.style. dialog);
			dialog.setContentView(R.layout.popup);
			// Not cancelable, so the OK button is the only way out, and it both dismisses the
			// dialog and finishes the screen.
			dialog.setCancelable(false);
			Button cancel = (Button) dialog.findViewById(R.id.btnCancel);
			Button ok = (Button) dialog.findViewById(R.id.btnOk);
			TextView txtMessage = (TextView) dialog.findViewById(R.id.txtMessage);
			TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);

			// set the custom dialog components - text, image and button

			txtMessage.setText(message);
			txtTitle.setText(title);

			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			lp.gravity = Gravity.CENTER;
			lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
			lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			dialog.getWindow().setAttributes(lp);
			dialog.show();
			cancel.setVisibility(View.GONE);

			ok.setOnClickListener(v -> {
				dialog.dismiss();
				act.finish();
			});
		}catch(Exception e){
			e.toString();
		}
	}

	public void showDialogOk(String title, String message)
	{
		try
		{
			final Dialog dialog = new Dialog(context,R.style. dialog);
			dialog.setContentView(R.layout.popup);
			// Not cancelable; the message is whatever the caller passes, and OK only dismisses.
			dialog.setCancelable(false);
			Button cancel = (Button) dialog.findViewById(R.id.btnCancel);
			Button ok = (Button) dialog.findViewById(R.id.btnOk);
			TextView txtMessage = (TextView) dialog.findViewById(R.id.txtMessage);
			TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);

			// set the custom dialog components - text, image and button

			txtMessage.setText(message);
			txtTitle.setText(title);

			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			lp.gravity = Gravity.CENTER;
			lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
			lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			dialog.getWindow().setAttributes(lp);
			dialog.show();
			cancel.setVisibility(View.GONE);

			ok.setOnClickListener(v -> dialog.dismiss());
		}catch(Exception e){
			e.toString();
		}
	}
	public void showInternetErrorDialog(String title)
	{
		try
		{
			final Dialog dialog = new Dialog(context,R.style. dialog);
			dialog.setContentView(R.layout.popup);
			dialog.setCancelable(false);
			Button cancel = (Button) dialog.findViewById(R.id.btnCancel);
			Button ok = (Button) dialog.findViewById(R.id.btnOk);
			TextView txtMessage = (TextView) dialog.findViewById(R.id.txtMessage);
			TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);

			// set the custom dialog components - text, image and button

			txtMessage.setText(R.string.InternetError);
			txtTitle.setText(title);

			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			lp.gravity = Gravity.CENTER;
			lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
			lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			dialog.getWindow().setAttributes(lp);
			dialog.show();
			cancel.setVisibility(View.GONE);

			ok.setOnClickListener(v -> dialog.dismiss());
		}catch(Exception e){
			e.toString();
		}
	}
	public void showErrorDialog(String title)
	{
		try
		{
			final Dialog dialog = new Dialog(context,R.style. dialog);
			dialog.setContentView(R.layout.popup);
			dialog.setCancelable(false);
			Button cancel = (Button) dialog.findViewById(R.id.btnCancel);
			Button ok = (Button) dialog.findViewById(R.id.btnOk);
			TextView txtMessage = (TextView) dialog.findViewById(R.id.txtMessage);
			TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);

			// set the custom dialog components - text, image and button

			txtMessage.setText(R.string.InternetError);
			txtTitle.setText(title);

			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			lp.gravity = Gravity.CENTER;
			lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
			lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			dialog.getWindow().setAttributes(lp);
			dialog.show();
			cancel.setVisibility(View.GONE);

			ok.setOnClickListener(v -> dialog.dismiss());
		}catch(Exception e){
			e.toString();
		}
	}


	public void showCustomDialog(String title, String message)
	{
		try
		{
			// Same popup as showDialogOk, with caller text, hidden cancel button and no cancel on
			// back or outside touch.
			final Dialog dialog = new Dialog(context,R.style. dialog);
			dialog.setContentView(R.layout.popup);
			dialog.setCancelable(false);
			Button cancel = (Button) dialog.findViewById(R.id.btnCancel);
			Button ok = (Button) dialog.findViewById(R.id.btnOk);
			TextView txtMessage = (TextView) dialog.findViewById(R.id.txtMessage);
			TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);

			// set the custom dialog components - text, image and button

			txtMessage.setText(message);
			txtTitle.setText(title);

			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			lp.gravity = Gravity.CENTER;
			lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
			lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			dialog.getWindow().setAttributes(lp);
			dialog.show();
			cancel.setVisibility(View.GONE);

			ok.setOnClickListener(v -> dialog.dismiss());
		}catch(Exception e){
			e.toString();
		}
	}

	@Override
	public void attachBaseContext(Context base) {
		// MultiDex is installed right after the base context is attached, before onCreate runs.
		super.attachBaseContext(base);
		MultiDex.install(this);
	}

	public void applyRegularFont(View v)
	{
		// The font is loaded from the assets on every call. Views that are not TextViews,
		// including those of other types passed by mistake, are left unchanged; Buttons count as
		// TextViews.
		Typeface myFont = Typeface.createFromAsset(context.getAssets(), "CaviarDreams.ttf");
		if (v instanceof TextView)
		{
			TextView tv = (TextView) v;
			tv.setTypeface(myFont);
		}
	}

	public void applyBoldFont(View v)
	{
		Typeface myFont = Typeface.createFromAsset(context.getAssets(), "CaviarDreams_Bold.ttf");
		if (v instanceof TextView)
		{
			TextView tv = (TextView) v;
			tv.setTypeface(myFont);
		}
	}

	public void addTextView(int text, int bgColor, int topMargin, int leftMargin, LinearLayout parentView, Activity act)
	{
		try
		{
			// text is a string resource id. The view fills the parent's width and is added after
			// the existing children.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(topMargin, leftMargin, 0, 0);
			layoutParams.gravity = Gravity.CENTER;

			TextView textView = new TextView(act);
			textView.setText(text);
			textView.setTextColor(bgColor);
			textView.setGravity(Gravity.CENTER);

			parentView.addView(textView, layoutParams);

		} catch (Exception e) {
			e.toString();
		}
	}

	public void addTruncatedTextView(String text, float size, int bgColor, int topMargin, int leftMargin,LinearLayout parentView, int scErrBoxAerrow, Activity act)
	{
		try
		{
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(topMargin, leftMargin, 0, 0);
			TextView textView = new TextView(act);
			textView.setGravity(Gravity.CENTER);
			// Text longer than 35 characters is cut to its first 35 before display; a 40-character
			// text shows only characters 1 to 35. A null text throws, is caught, and nothing is
			// added.
			String dispValue = (text.length() > 35) ? text.substring(0, 35) : text;
			textView.setText(dispValue);
			textView.setEllipsize(TextUtils.TruncateAt.END);
			textView.setTextSize(size);
			textView.setTextColor(bgColor);
			textView.setPadding(10, 0, 0, 0);
			textView.setBackgroundResource(scErrBoxAerrow);
			textView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
			parentView.addView(textView, layoutParams);
		}
		catch (Exception e)
		{
			e.toString();
		}
	}

	public void addStyledTextView(int text, int bgColor, int topMargin, int leftMargin, int gravity, int textSize, LinearLayout parentView, Activity act)
	{
		try
		{
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(topMargin, leftMargin, 0, 0);
			layoutParams.gravity = gravity;
			TextView textView = new TextView(act);
			textView.setText(text);
			textView.setTextColor(bgColor);
			textView.setGravity(Gravity.CENTER);
			// The size is read in scaled pixels, so it follows the user's font-size setting.
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,textSize);
			textView.setTypeface(null, Typeface.BOLD);
			parentView.addView(textView, layoutParams);
		}
		catch (Exception e)
		{
			e.toString();
		}
	}

	public void dialPhone(String phoneNumber)
	{
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date();
		System.out.println(dateFormat.format(date));
		Calendar cal = Calendar.getInstance();
		// The dial moment is stored, formatted as yyyy-MM-dd HH:mm:ss, in AppConstants before the
		// dialer opens.
		AppConstants.dialTimeStamp  =  dateFormat.format(cal.getTime());

		try
		{
			String uri = "tel:" + phoneNumber;
			// ACTION_DIAL opens the dialer with the number filled in but does not place the call.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(uri));
			context.startActivity(intent);
		}
		catch (Exception e)
		{
			e.toString();
		}
	}

	public void sendSms(String phoneNumber)
	{
		Intent smsIntent = null;
		try {
			// The smsto: URI opens a messaging app addressed to the number.
			smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumber));
			smsIntent.putExtra(Intent.EXTRA_PHONE_NUMBER, phoneNumber);
			context.startActivity(smsIntent);
		}
		catch (Exception e)
		{
			e.toString();
		}
	}

	/** The language setting stored under key, as the mode "ENG", "ESP" or "FR". */
	public static String getSetting(String key)
	{
		// Maps a stored value by its prefix: "es-MX" gives "ESP", "fr" gives "FR", and anything
		// else, such as "de", gives "ENG". A missing key falls back to langType.
		String lang = instance.prefs.getString(key, langType);
		return lang.startsWith("es") ? "ESP" : lang.startsWith("fr") ? "FR" : "ENG";
	}

	public String getCurrentUserId()
	{
		String userId = "";

		// Reads from the separate "myPrefs" file, not the default preferences held in prefs, and
		// returns "" when no id is stored.
		SharedPreferences sharedPrefs = getSharedPreferences("myPrefs", MODE_PRIVATE);
		userId = sharedPrefs.getString("current_user_id", "");

		return userId;
	}

	public void cancelNotification()
	{
		try
		{
			// Cancels the notification posted with this id. If notificationManager was not set,
			// the exception is caught.
			notificationManager.cancel(21213);
		}
		catch (Exception e)
		{
			e.toString();
		}
	}

	/**
	 * Provides status whether device currently has internet connection or not
	 *
	 * @return
	 */

	public boolean isNetworkAvailable() {

		// Every call also installs a permit-all thread policy on the calling thread, which is what
		// lets network calls run on that thread afterwards.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll()
				.build();
		StrictMode.setThreadPolicy(policy);

		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNInfo = cm.getActiveNetworkInfo();


		// A network that is still connecting already counts as available.
		boolean isNetworkAvailableFlag = (wifiNInfo != null && wifiNInfo
				.isConnectedOrConnecting());

		return isNetworkAvailableFlag;
	}

	/**
	 * One lead's identifiers. syncLeadAttachments sends both as form fields and uses leadId to
	 * name the lead's image and audio files.
	 */
	public static class LeadIdentity
	{
		public String leadId = null;
		public String userId = null;

		public LeadIdentity(String lId, String uId)
		{
			try
			{
				this.leadId = lId;
				this.userId = uId;
			} catch (Exception e) {
				e.toString();
			}
		}
	}

	public static boolean lacksSpaceBeforeQuote(String inputString)
	{
		System.out.println("contains : \" " + inputString);
		// True only when no space is followed by a double quote: 'say "hi"' gives false, and
		// 'say"hi"' gives true.
		return !inputString.contains(" \"");
	}

	public static boolean isNumeric(String inputString)
	{
		// Zero digits are allowed, so "" and "   " pass. "  12 " passes and "1 2" fails.
		String numPtn = "^\\s*([0-9]*)\\s*$";
		return matchesRegex(numPtn, inputString);
	}

	public static boolean isAlphanumericWithDigit(String inputString)
	{
		String stringPatt = "^\\s*([0-9a-zA-Z ]*)\\s*$";
		boolean isAlphanumeric = matchesRegex(stringPatt, inputString);
		// The length counts spaces and must be 3 to 9 inclusive, with at least one digit: "ab12"
		// passes, "abc" fails for lack of a digit, and "ab" fails for length.
		boolean isBetweenRange = (inputString.length()>2 && inputString.length()<10)?true:false;
		boolean containsNumber = (inputString.matches(".*\\d.*"))?true:false;

		return (isAlphanumeric && isBetweenRange && containsNumber);
	}

	public static boolean isPhoneNumber(String inputString)
	{
		// Digits, spaces, plus, dot, parentheses and hyphen only, with an empty string passing:
		// "+12 34-56" passes and "12a" fails.
		String phnPtn = "^\\s*([0-9 +.()-]*)\\s*$";
		return matchesRegex(phnPtn, inputString);
	}

	public static boolean isValidEmail(String inputString)
	{
		// Exactly one "@" with at least one allowed character on each side; no dot is required
		// after it, so "a@b" passes.
		return inputString.matches("^[A-Za-z0-9+_.-]+@[A-Za-z0-9.-]+$");
	}

	public static long currentTimeSeconds() {
		// Integer division drops the remainder, so 1500 ms gives 1.
		return (System.currentTimeMillis() / 1000);
	}

	// Reformat existing date string from existing to specified format
	public static String reformatDate(String existingDate, String reqdFormat, String existingFormat)
	{
		try
		{
			SimpleDateFormat iFormat = new SimpleDateFormat(existingFormat);
			SimpleDateFormat oFormat = new SimpleDateFormat(reqdFormat);
			// If the input does not parse with existingFormat, the original text is returned
			// unchanged.
			Date prevDate = iFormat.parse(existingDate);
			existingDate = oFormat.format(prevDate);
		} catch(Exception e) {
			e.toString();
		}
		return existingDate;
	}


	public static boolean isValidDateFormat(String format)
	{
		boolean isValidDate = false;
		try
		{
			// The SimpleDateFormat constructor throws for unknown pattern letters, so "yyyy-MM-dd"
			// gives true, "qq" gives false, and null gives false.
			new SimpleDateFormat(format);
			isValidDate = true;
		} catch(Exception e) {
			isValidDate = false;
			e.toString();
		}
		return isValidDate;
	}

	public static boolean matchesRegex(String pattern, String inputString)
	{
		// The whole input must match, letter case is ignored, and the pattern is compiled on every
		// call.
		return Pattern.compile(pattern, Pattern.CASE_INSENSITIVE).matcher(inputString).matches();
	}

	public static Calendar parseDateToCalendar(String oldDate, String oldDateFormat, String newDateFormat)
	{
		Calendar dateCal = null;
		try
		{
			SimpleDateFormat iFormat = new SimpleDateFormat(oldDateFormat);
			SimpleDateFormat oFormat = new SimpleDateFormat(newDateFormat);

			// The date is formatted with the new pattern and parsed back, so any field that
			// pattern lacks is dropped. With "dd/MM/yyyy", the time becomes midnight. Any failure
			// returns null.
			Date prevDate = iFormat.parse(oldDate);
			oldDate = oFormat.format(prevDate);

			dateCal = Calendar.getInstance();
			dateCal.setTime(oFormat.parse(oldDate));
		}
		catch (Exception e)
		{
			e.toString();
		}
		return dateCal;
	}

	public static byte[] readFileBytes(File file) throws IOException
	{
		byte[] bytes = null;
		InputStream is = new FileInputStream(file);

		// Get the size of the file
		long length = file.length();

		// You cannot create an array whose length is more than Integer.MAX_VALUE
		if (length > Integer.MAX_VALUE)
		{
			// Files larger than Integer.MAX_VALUE bytes give null instead of an exception.
			return null;
		}

		bytes = new byte[(int)length];

		// Read in the bytes
		int offset = 0;
		int numRead = 0;

		while(offset < bytes.length && (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0)
		{
			offset += numRead;
		}

		// Ensure all the bytes have been read in
		if(offset < bytes.length)
		{
			throw new IOException("Could not completely read file " + file.getName());
		}

		// Close the input stream and return bytes
		is.close();
		return bytes;
	}

	public static void writeBytesToFile(File destFile, byte[] bytes)
	{
		BufferedOutputStream bos = null;
		try
		{
			// Any existing file is overwritten. Errors are swallowed, and the finally still
			// flushes and closes whatever was opened.
			bos = new BufferedOutputStream(new FileOutputStream(destFile));
			bos.write(bytes);
		}
		catch(Exception e)
		{
			e.getMessage();
		}
		finally
		{
			if(bos != null)
			{
				try
				{
					bos.flush();
					bos.close();
				}
				catch(Exception e)
				{
				}
			}
		}
	}

	public static String sha512Hex(String original) throws NoSuchAlgorithmException {

		MessageDigest md = MessageDigest.getInstance("SHA-512");
		// ISO-8859-1 gives one byte per character, so original.length() covers the whole encoded
		// input. Characters outside that set are replaced before hashing.
		md.update(original.getBytes(StandardCharsets.ISO_8859_1), 0, original.length());
		byte[] mb = md.digest();
		String out = "";

		for (byte temp : mb) {
			// Each of the 64 digest bytes becomes two lowercase hex digits, giving 128 characters.
			// The byte 0xAF gives "af", and the mask drops the sign bits that come from widening
			// to int.
			int firstHex = temp >>> 4 & 0x0F;
			int secondHex = 0x0F & temp;
			for (int i=0; i<2; i++) {
				if (i==0) { out += (char)(firstHex > 9 ? (firstHex-10+'a') : (firstHex + '0')); }
				else { out += (char)(secondHex > 9 ? (secondHex-10+'a') : (secondHex + '0')); }
			}
		}
		return out;
	}

	public void launchCamera(Activity act){
		try{
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File imgFile = new File(mediaDir + "AddLeadImage.jpg");

			// getUriForFile throws for a file outside the paths configured for this authority. The
			// catch then ends the call without opening the camera.
			Uri theImage = FileProvider.getUriForFile(context,
					"com.selvotor.mobileapps.mleadsenterprise.fileProvider", imgFile);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,theImage);
			// The photo is written to mediaDir/AddLeadImage.jpg, and the calling activity receives
			// the result with request code 20.
			act.startActivityForResult(intent, 20);

		} catch(Exception ex) {
			ex.toString();
		}
	}

	/**
	 * To copy any files from assets folder to Mleads Folder
	 */
	public final void copyAssetsToStorage()
	{
		AssetManager assetManager = this.getAssets();
		String[] files = null;
		try
		{
			// Lists only top-level asset names. A name that is a folder fails to open, and that
			// entry is skipped by the catch inside the loop.
			files = assetManager.list("");
			createDirectory(storageDir);

		} catch (IOException e) {
			e.getMessage();
		}

		for (String filename : files) {

			InputStream inputStream;
			OutputStream outputStream;
			try {
				inputStream = assetManager.open(filename);
				outputStream = new FileOutputStream(storageDir + File.separator + filename);
				// Copies in 1 KB chunks, and the target file is replaced on every call.
				byte[] buffer = new byte[1024];
				int read;
				while ((read = inputStream.read(buffer)) != -1) {
					outputStream.write(buffer, 0, read);
				}
				inputStream.close();
				outputStream.flush();
				outputStream.close();

			} catch (Exception e) {
				e.getMessage();
			}
		}

	}

	public boolean copySampleFile(String requestFor)
	{
		InputStream inputStream = null;
		String sampleFileName = "";

		// "Leads" and "Attendees" in any case pick a sample file. Any other value leaves the name
		// empty, opening the asset fails, and nothing is copied.
		if (requestFor.equalsIgnoreCase("Leads"))
		{
			sampleFileName = "ImportLead_sample.csv";
		}
		else if (requestFor.equalsIgnoreCase("Attendees"))
		{
			sampleFileName = "Import_Attendees_Sample.csv";
		}

		if(isExternalStorageReady())
		{
			try
			{
				inputStream = this.getAssets().open(sampleFileName);
				createDirectory(storageDir);
				// Try to create a handle to target file

				File file = new File(storageDir + File.separator + sampleFileName);

				// Any old copy is deleted first, so the file is always rewritten from the asset.
				if (file.exists())
				{
					file.delete();
				}

				if (!file.exists())
				{
					// Create the new file
					file.createNewFile();

					BufferedInputStream bis = new BufferedInputStream(inputStream);
					ByteArrayBuffer baf = new ByteArrayBuffer(5000);
					int current = 0;

					while((current = bis.read()) != -1)
					{
						baf.append((byte)current);
					}

					FileOutputStream fos = new FileOutputStream(file);
					fos.write(baf.toByteArray());
					fos.flush();
					fos.close();
				}
			}
			catch (Exception e)
			{
				e.toString();
			}
			finally
			{
				if (inputStream != null)
				{
					try
					{
						inputStream.close();
					}
					catch (IOException e)
					{
						e.toString();
					}
				}
			}
		}
		else
		{
			Toast.makeText(context, "SD card is not ready", Toast.LENGTH_SHORT).show();
		}
		// Returns false on every path, so callers cannot learn from it whether the copy succeeded.
		return false;
	}

	@SuppressLint("HardwareIds")
	public String getUdid() {

		// Also stored in the static deviceId field, so later readers see the last value fetched.
		deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		System.out.println("Device ID: "+deviceId);
		return deviceId;
	}
	public Bitmap downloadBitmap(String myImageURL) {

		HttpResponse httpResponse;
		HttpEntity entity;
		Bitmap myBitmap = null;
		HttpClient httpclient = null;

		try {
			// An empty or null URL returns null without a request. The status code is not checked,
			// so an error body that does not decode as an image also gives null.
			if (!TextUtils.isEmpty(myImageURL)) {
				httpclient = new DefaultHttpClient();
				HttpGet get = new HttpGet(myImageURL);

				httpResponse = httpclient.execute(get);
				if (httpResponse != null) {
					entity = httpResponse.getEntity();

					InputStream inputStream = entity.getContent();

					myBitmap = BitmapFactory.decodeStream(inputStream);
					inputStream.close();
				}
			}
		} catch (Exception e) {
			e.toString();
		} finally {
			if (httpclient != null) {
				// The client's connection manager is shut down on every path where a client was
				// created.
				httpclient.getConnectionManager().shutdown();
			}
		}

		return myBitmap;
	}

	public Bitmap downloadAndSaveBitmap(String myImageURL, String imageName) {

		final String imgPath = storageDir;
		HttpResponse httpResponse;
		InputStream inputStream = null;
		HttpEntity entity;
		Bitmap myBitmap = null;

		try {
			// The text "null" in any case is treated like an empty URL, and nothing is fetched.
			if (!myImageURL.equalsIgnoreCase("") && !myImageURL.equalsIgnoreCase("null"))
			{

				createDirectory(storageDir);
				HttpClient httpclient = new DefaultHttpClient();
				HttpGet get = new HttpGet(myImageURL);

				httpResponse = httpclient.execute(get);
				if (httpResponse != null) {
					entity = httpResponse.getEntity();
					inputStream = entity.getContent();

					final BitmapFactory.Options opts = new BitmapFactory.Options();
					// Decodes at a quarter of each side: an 800x600 image comes back as 200x150.
					opts.inSampleSize = 4;
					opts.inDither = false;
					opts.inPurgeable = true;
					opts.inInputShareable = true;

					myBitmap = BitmapFactory.decodeStream(inputStream, null, opts);

					File file = new File(imgPath + File.separator + imageName);
					if (file.exists()) {
						file.delete();
					}

					if (!file.exists()) {
						FileOutputStream outputStream = new FileOutputStream(file);

						//Use the compress method of the BitMap class to transfer image to filestream
						int quality = 90; // (between 0-100)
						// The file is written as PNG, which ignores the quality value. If decoding
						// failed, myBitmap is null, compress throws, the catch takes over, and
						// null is returned.
						myBitmap.compress(Bitmap.CompressFormat.PNG, quality, outputStream);
						outputStream.close();
					}
				}
			}
		} catch (Exception e) {
			e.toString();
		}
		return myBitmap;
	}

	public void downloadAndSaveFile(String myImageURL, String fileName)
	{
		HttpResponse httpResponse;
		InputStream inputStream;
		HttpEntity entity;

		try
		{
			if (!myImageURL.equalsIgnoreCase("") && !myImageURL.equalsIgnoreCase("null"))
			{
				createDirectory(storageDir);
				HttpClient httpclient = new DefaultHttpClient();
				HttpGet get = new HttpGet(myImageURL);

				httpResponse = httpclient.execute(get);
				if(httpResponse != null)
				{
					entity = httpResponse.getEntity();
					inputStream = entity.getContent();

					// The name is appended without a separator, which works because storageDir
					// ends in "/" in every onCreate branch.
					File file = new File(storageDir + fileName);
					if(file.exists())
					{
						file.delete();
					}
					if(!file.exists())
					{
						BufferedInputStream bis = new BufferedInputStream(inputStream);

						ByteArrayBuffer baf = new ByteArrayBuffer(5000);
						int current = 0;

						// The whole body is read into memory one byte at a time before the file is
						// written, and the buffer grows past its starting 5000 bytes as needed.
						while((current = bis.read()) != -1)
						{
							baf.append((byte)current);
						}
						FileOutputStream fos = new FileOutputStream(file);
						fos.write(baf.toByteArray());
						fos.flush();
						fos.close();
					}
				}
			}
		}
		catch(Exception e)
		{
			e.toString();
		}
	}
}
