/*
 * Runs the home dashboard shown after login. onCreate applies the saved locale, may show a dialog
 * with today's task and meeting counts, opens the registered event once, binds views and
 * listeners, and starts background downloads of the logo and profile image. onResume refreshes the
 * free-trial counter, the network-dependent buttons, the image display and the add-options popup.
 * State is shared with other screens mainly through static fields of AppConstants and AppUtils and
 * through the application object cast to AppUtils. Images delivered to onActivityResult are saved
 * under storagePath and uploaded on a worker thread, and the activity then restarts itself; back
 * presses lead through a rate-app dialog or straight into logout.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.home;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import c.PathBuilder;

import com.selvotor.mobileapps.mleadsenterprise.LoginActivity;
import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.event.AddEventActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.event.EventsListActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.event.ViewEventRegister;
import com.selvotor.mobileapps.mleadsenterprise.modules.followup.action.FollowupActionsListActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.followup.message.AddFollowupMessageActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.followup.message.FollowupMessagesListActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.groups.AddGroupActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.groups.GroupsListActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.AddLeadFirstPageActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.LeadsReport;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.SearchClass;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.MyAccount;
import com.selvotor.mobileapps.mleadsenterprise.modules.myprofile.MyProfile;
import com.selvotor.mobileapps.mleadsenterprise.modules.reset.password.ResetPasswordActivity;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import ee.AppConstants;
import ee.UserInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import qb.StorageHelper;

import se.CancelImportListener;
import se.NoThanksButtonListener;
import se.DaysLeftRunnable;
import se.MeetingButtonListener;
import se.RequestDemoTask;
import se.SelectPicListener;
import se.SyncRunnable;
import se.TakePicListener;
import se.TaskButtonListener;
import se.UnregisterRunnable;

import logging.ErrorLogger;

import crash.CrashHandler;
import database.DatabaseHelper;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import de.WindowUtils;

/**
 * Listeners and runnables such as TaskButtonListener, RequestDemoTask and SyncRunnable are
 * constructed with this instance, and its fields are public.
 */
public class HomeActivity extends Activity{

	
	public AppUtils appUtils=null;
	 /**
	  * Set by the rate dialog's OK button. onResume calls logout on every resume while this is
	  * true.
	  */
	 public boolean logoutPending=false;
	 public boolean registrationPending=false;
	

		/**
		 * onResume switches these buttons' visibility by network state. reportsButton is the only
		 * one made visible, and only when a connection is present.
		 */
		public RelativeLayout passwordResetButton, reportsButton,
		syncButton, myLeadsWebButton,
		referFriendButton,videoProfileButton;
		
		 public LinearLayout accountLayout, freeTrialLayout,daysLeftLayout,addEventLayout;
		
		 public LinearLayout referLayout;
		/**
		 * Root folder for the per-user image files and the pipeline CSV. It is computed in the
		 * constructor, so it is fixed for the activity's lifetime, and per-user files sit under
		 * storagePath/userId/.
		 */
		public String 	storagePath;
		
		 /**
		  * Rebuilt on every onResume by appUtils.createOptionsPopup and null until the first
		  * resume. onBackPressed, onPause and optionClick use it directly, so they rely on
		  * onResume having run first.
		  */
		 public PopupWindow addMenuPopup;
		 /**
		  * Both are set to ImageLoader.getInstance() in onResume, and only when the network is
		  * available. uploadLogoImage clears cache entries through whiteLogoLoader for both image
		  * types.
		  */
		 public ImageLoader whiteLogoLoader= null;
		 public ImageLoader profileLoader= null;
		
		 public TextView daysLeftText, requestDemoText, TextHome;
		 
		 public ImageButton referLogoButton, referMleadLogoButton;
		 /**
		  * Built once in onCreate and passed to displayImage in onResume for the logo and the
		  * profile picture.
		  */
		 public DisplayImageOptions logoDisplayOptions,profileDisplayOptions;
		 /**
		  * Both Handlers are created in onCreate on the main thread. A runnable posted to them
		  * from a worker thread therefore runs on the UI thread, which is how onResume changes
		  * offlineRegisterPending from its helper threads.
		  */
		 public Handler mainHandler, postHandler;
		 public DatabaseHelper localDatabase;
		 public View commonLayout;
		 public boolean eventFlag=false;
		 /**
		  * connectivityManager is fetched once in onCreate. networkInfo is only a snapshot and is
		  * re-read in onCreate, onResume and at the end of logout, so between those points it may
		  * not match the current connection.
		  */
		 public ConnectivityManager connectivityManager;
		 
		 public NetworkInfo networkInfo;
		 public ImageView whiteLogoView, profileImageView;
		 /**
		  * Declared volatile so that a value written on one thread is seen by the main thread's
		  * next check in onClick. onClick sets it to true before starting the sync thread.
		  */
		 public volatile boolean syncing=false;
		
		 /**
		  * Holds the encryption value from the last successful fetchEncryptedCredentials call and
		  * stays empty until one succeeds.
		  */
		 public String encryptedCredentials = "";

		
		 /**
		  * Either white_label_logo or profile_image, set by the two image click listeners before
		  * showImageSourceDialog. It selects the dialog text, the local W_ or P_ file name and the
		  * upload type field, so it must be set before an image flow begins.
		  */
		 public String uploadType="";
		 
		 public UserInfo userProfile = null;
		 
		 /**
		  * Each call to showLoadingDialog replaces this reference with a new dialog.
		  * dismissLoadingDialog can therefore close only the most recent one.
		  */
		 public ProgressDialog loadingDialog;
		 
		 /**
		  * Set to true when a demo-request thread starts. While it is true, further taps on the
		  * demo text only show a wait toast.
		  */
		 public boolean demoRequestInProgress=false;
		 /**
		  * Filled by requestDemoOnServer when the server does not answer YES, with the server's
		  * error text or a fallback string resource.
		  */
		 public String demoError	="";
		 public boolean pendingFlag=false;
		 /**
		  * Static, so it survives the activity being recreated. ViewEventRegister is therefore
		  * opened at most once until the rate dialog's buttons reset this flag before logging out.
		  */
		 public static boolean eventRegisterShown=false;
		 /**
		  * Static flag, set to true in optionClick just before the add-lead screen starts.
		  */
		 public static boolean isActivityVisible=false;
		
		/**
		 * Runs before onCreate, when no Context is usable yet. It builds storagePath from
		 * StorageHelper's root plus the Mleads/ segment through PathBuilder.build, and sets the
		 * remaining fields to the same values their initializers already give.
		 */
		public HomeActivity(){
			StringBuilder builder = new StringBuilder();
			StorageHelper.appendStorageRoot(builder);
			storagePath = PathBuilder.build(builder, File.separator, "Mleads/");
			logoutPending=false;
			registrationPending=false;
			uploadType="";
			demoError="";
			whiteLogoLoader= null;
			profileLoader= null;
			eventFlag=false;
			appUtils=null;
			mainHandler = null;
			syncing=false;
			addMenuPopup = null;
			encryptedCredentials = "";
			userProfile = null;
			demoRequestInProgress=false;
			pendingFlag=false;
		}

		/**
		 * Static, taking the activity whose dialog it closes. It checks the dialog for null and
		 * for isShowing, so calling it before any dialog exists, or a second time, has no effect.
		 */
		public static void dismissLoadingDialog(HomeActivity activity) {
			ProgressDialog dialog = activity.loadingDialog;
			if (dialog != null && dialog.isShowing()) {
				activity.loadingDialog.dismiss();
			}
		}

		/**
		 * The first back press closes the options popup if it is open. Otherwise a user who has
		 * never rated gets the rate dialog, and one whose is_app_rated preference is true is
		 * logged out at once. The rate dialog's OK button sets that preference.
		 */
		@Override
	 public void onBackPressed() {
					if(addMenuPopup.isShowing()){
						addMenuPopup.dismiss();
					}
					else{
						if(!appUtils.prefs.getBoolean("is_app_rated", false))
							showRateAppDialog();
						else
							logout();
					}
		}
		
	

	
		@Override
	 public  void onCreate(Bundle savedInstanceState){	
			super.onCreate(savedInstanceState);
				// Installed before the rest of onCreate, so an exception later in setup already
				// reaches CrashHandler. The default handler covers every thread in the process
				// that has no handler of its own.
				Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
			 setContentView(R.layout.home_1);
			 SharedPreferences languagePreference;

			 String appLanguage;
			languagePreference=getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
		
			 try{
				
				// appLanguage holds the language code and appLanguage1 the country code. Only zh
				// is applied together with its country, so zh plus TW gives Locale("zh","TW");
				// other codes use the language alone, and an empty value falls back to en. Any
				// exception is printed and the rest of onCreate continues.
				appLanguage = languagePreference.getString("appLanguage", "");
				String countryCode = languagePreference.getString("appLanguage1", "");
			  if(!appLanguage.equals("")&&!appLanguage.equals(null)){
				if(appLanguage.equals("zh"))
				   setAppLocaleWithCountry(appLanguage,countryCode);
				else
				 setAppLocale(appLanguage);
				}
			  else
			  setAppLocale("en");
			}catch(Exception e){
					System.out.println(e);
				}
			 
			 // The company_logo drawable stands in for an empty URL, during loading and on
			 // failure. Images are cached in memory only, never on disk, and RGB_565 takes 2 bytes
			 // per pixel instead of the 4 of ARGB_8888.
			 DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
				builder.showImageForEmptyUri(R.drawable.company_logo);
				builder.showImageOnLoading(R.drawable.company_logo);
				builder.showImageOnFail(R.drawable.company_logo);
				builder.cacheInMemory(true);
				builder.cacheOnDisk(false);
				builder.resetViewBeforeLoading(true);
				builder.bitmapConfig(Bitmap.Config.RGB_565);
				logoDisplayOptions = builder.build();
				
				
				// Same settings as the logo options, but with the your_picture drawable as the
				// placeholder for the profile image.
				DisplayImageOptions.Builder builder1 = new DisplayImageOptions.Builder();
				builder1.showImageForEmptyUri(R.drawable.your_picture);
				builder1.showImageOnLoading(R.drawable.your_picture);
				builder1.showImageOnFail(R.drawable.your_picture);
				builder1.cacheInMemory(true);
				builder1.cacheOnDisk(false);
				builder1.resetViewBeforeLoading(true);
				builder1.bitmapConfig(Bitmap.Config.RGB_565);
				profileDisplayOptions = builder1.build();
		
				// The counts arrive as strings and appear in the button text as given. They are
				// then parsed to hide any button whose count is zero: with tasks "2" and meetings
				// "0", only the task button remains. A non-numeric count throws here after the
				// dialog is already on screen, and the catch below leaves both buttons visible.
				if(AppConstants.hasNotification.equalsIgnoreCase("y")){
					try{	
						final Dialog dialog;
						dialog=new Dialog(HomeActivity.this, R.style.dialog);
							
						dialog.setContentView(R.layout.pushnotification_layout);
						dialog.setCancelable(false);
						
						 final Button btnTask=(Button)dialog.findViewById(R.id.btn_task);
						 final Button btnMeeting=(Button)dialog.findViewById(R.id.btn_meeting);
						 final Button btnNoThanks=(Button)dialog.findViewById(R.id.btn_cancel_logo);
						 TextView title = (TextView)dialog.findViewById(R.id.notificationtitle);
						 ImageView anotherImage = (ImageView) findViewById(R.id.imageView1);
						 TextView dialogTitle = (TextView) findViewById(R.id.notificationtitle);
						 LinearLayout layout=(LinearLayout)findViewById(R.id.linearnotification);
						 LinearLayout secondlayout=(LinearLayout)findViewById(R.id.layout1);
					        	btnTask.setText("You Have " +AppConstants.hasTodayTask+" Task(s) Today");
					        	btnMeeting.setText("You Have " +AppConstants.hasTodayMeeting+" Meeting(s) Today");
						
						 WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
						 layoutParams.gravity = Gravity.CENTER;
						 layoutParams.width= WindowManager.LayoutParams.WRAP_CONTENT;
						 layoutParams.height= WindowManager.LayoutParams.WRAP_CONTENT;
						 dialog.getWindow().setAttributes(layoutParams);
						 dialog.show();
						 
						 // dialog.show() has already run at this point, so these visibility
						 // changes apply to a dialog that is on screen.
						 if(Integer.parseInt(AppConstants.hasTodayMeeting)>0){
							 btnMeeting.setVisibility(View.VISIBLE);
						 }
						 else
							 btnMeeting.setVisibility(View.GONE); 
								 if(Integer.parseInt(AppConstants.hasTodayTask)>0){
		        		  	          
		        	  btnTask.setVisibility(View.VISIBLE);
							  }
		        	              else
		        	            	  btnTask.setVisibility(View.GONE);
						 btnTask.setOnClickListener(new TaskButtonListener(HomeActivity.this, dialog));
						 btnMeeting.setOnClickListener(new MeetingButtonListener(HomeActivity.this, dialog));
						 btnNoThanks.setOnClickListener(new NoThanksButtonListener(HomeActivity.this, dialog));
												 
					}catch(Exception ex){
						ex.toString();
					}
				}
		   
		  // Runs only when a registered event id is present and the static flag is still false.
		  // The flag is set before the screen starts, so a recreated HomeActivity does not open
		  // the event again. selectedEventId is also set to the registered id before
		  // ViewEventRegister starts.
		  if(!AppConstants.registeredEventId.equalsIgnoreCase("")&& eventRegisterShown!=true){
			  eventRegisterShown=true;
			  AppConstants.selectedEventId = AppConstants.registeredEventId;
			  startActivity(new Intent(this,ViewEventRegister.class));
		  }
					
		  
							 
		 // The methods below open and close localDatabase around each use instead of keeping it
		 // open.
		 localDatabase = new DatabaseHelper(this);
		 commonLayout = findViewById(R.id.commonlayout);
		 final LinearLayout settingsButton = (LinearLayout)commonLayout.findViewById(R.id.SettingsButton);
		 RelativeLayout myProfileButton = (RelativeLayout)findViewById(R.id.MyProfileButton);
		 myLeadsWebButton = (RelativeLayout)findViewById(R.id.MyLeadsonWeb);
				passwordResetButton = (RelativeLayout)findViewById(R.id.PasswordResetButton);
				syncButton = (RelativeLayout)findViewById(R.id.SynchronizeToServerButton);
				referFriendButton=(RelativeLayout)findViewById(R.id.ReferFriendButton);
				RelativeLayout myQRCode = (RelativeLayout)findViewById(R.id.myqrcode);
				reportsButton = (RelativeLayout)findViewById(R.id.ReportsButton); 
				videoProfileButton =(RelativeLayout)findViewById(R.id.myvideoprofile);
				 accountLayout = (LinearLayout)commonLayout.findViewById(R.id.E_acc);
				RelativeLayout followUpActionButton = (RelativeLayout)findViewById(R.id.FollowUpActionButton);
				RelativeLayout eventsButton = (RelativeLayout)findViewById(R.id.EventsButton);
				 RelativeLayout myLeadsButton = (RelativeLayout)findViewById(R.id.MyLeadsButton);
				 RelativeLayout emailMsg = (RelativeLayout)findViewById(R.id.FollowUpMessagesButton);
				 connectivityManager = (ConnectivityManager) HomeActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
				 networkInfo = connectivityManager.getActiveNetworkInfo();
				 TextHome = (TextView) findViewById(R.id.TextHome);
				 TextView reports = (TextView)findViewById(R.id.txt_report);
				 TextView eEvent = (TextView)findViewById(R.id.lead_spinner_txt_event); 
				 TextView emailText = (TextView)findViewById(R.id.txt_email);
		        TextView leadText = (TextView)findViewById(R.id.txt_lead);
		        requestDemoText = (TextView)findViewById(R.id.txtRequestForDemo);
		         freeTrialLayout = (LinearLayout)findViewById(R.id.Lin_free_try);
		        daysLeftLayout = (LinearLayout)findViewById(R.id.Lin_days_left);
		        daysLeftText = (TextView)findViewById(R.id.txtDaysLeft);
		         whiteLogoView = (ImageView)findViewById(R.id.imgWhiteLogo);
		         profileImageView = (ImageView)findViewById(R.id.imgProfileImage);
		        referLayout = (LinearLayout)findViewById(R.id.Lin_reffer);
		        referLogoButton = (ImageButton)findViewById(R.id.btnrefLogo);
		        referMleadLogoButton = (ImageButton)findViewById(R.id.btnrefMleadLogo);
		        addEventLayout =(LinearLayout)commonLayout.findViewById(R.id.llEAdd);
				
		        networkInfo = connectivityManager.getActiveNetworkInfo();

			   try{
				   int width = AppConstants.screenWidth;
				   if(width>=800){
					   float f1 = getResources().getDisplayMetrics().densityDpi/ 160f;
					   int linHeight = (int) (40 *f1);
					   int actHeight = (int) (440 *f1);
					   int linMargin = (width - actHeight)/4;
					   LinearLayout.LayoutParams	 params1= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, linHeight,0);
					   params1.setMargins(0,linMargin, 0, 0);
					   params1.gravity=Gravity.CENTER;
					
				   }
					   // appUtils is the Application object, so it outlives this activity. Its
					   // context is pointed at the current HomeActivity here and again in every
					   // onResume. This assignment sits inside the try, after the screen-width
					   // block.
					   appUtils=(AppUtils)getApplication();
					   appUtils.context=HomeActivity.this;
					   appUtils.getApplicationContext();
					   
					   mainHandler = new Handler();
					   postHandler = new Handler();
					   
					   // Two AsyncTasks save the white-label logo (type W) and the profile image
					   // (type P) to local files. This is separate from the ImageLoader display in
					   // onResume, which reads the URLs directly.
					   new ImageDownloadTask(AppConstants.whiteLabelLogo, "W").execute();
					   new ImageDownloadTask(AppConstants.profileImage, "P").execute();
				
						        
				} catch (Exception e) {
					e.printStackTrace();
				}
				 
		  try{
				AppConstants.subscriptionType.equalsIgnoreCase("Free Trial");
			}catch (Exception e) {
				e.printStackTrace();
			}

				 // Without a network an alert is shown. With one, the in-progress flag is set
				 // before the RequestDemoTask thread starts, so quick repeated taps give only the
				 // wait toast and never start a second request.
				 requestDemoText.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(appUtils.isNetworkAvailable()) {
								try{
									if(!demoRequestInProgress) {
										demoRequestInProgress = true;
										showLoadingDialog();		
										final Runnable r = new RequestDemoTask(HomeActivity.this);
										 new Thread(r).start();
									} else {
										Toast.makeText(HomeActivity.this, HomeActivity.this.getString(R.string.wait_while_save_message), Toast.LENGTH_LONG).show();
									}
								} catch (Exception exp) {
									exp.toString();
								}
							}
							else{
								appUtils.showAlertDialog(getResources().getString(R.string.app_name),
										getResources().getString(R.string.network_not_msg));
							}
						}
					});
				 
				 
				 settingsButton.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							startActivity(new Intent(HomeActivity.this, Settings.class));
						}
					});
				 
				 accountLayout.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(HomeActivity.this, MyAccount.class);
							startActivity(intent);
						}
					});
			    
				 // Online, this shows the loading dialog and runs DaysLeftRunnable on a new
				 // thread. Offline, it shows the same network alert as the demo request.
				 daysLeftLayout.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(appUtils.isNetworkAvailable()) {
								try{
									if(appUtils.isNetworkAvailable()) {
										try{	
											showLoadingDialog();
											final Runnable r = new DaysLeftRunnable(HomeActivity.this);
											 new Thread(r).start();
										}catch(Exception ex){
											ex.toString();
										}
									}
									else{
										String msgInfo = AppUtils.noInternetMessage;
										appUtils.showInternetErrorDialog(msgInfo);
									}
								}catch (Exception e) {
									e.printStackTrace();
								}
							}
							else{
								appUtils.showAlertDialog(getResources().getString(R.string.app_name),
										getResources().getString(R.string.network_not_msg));
							}
						}
					});
				 referLayout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
					}
				});
				 // The share text is one string resource, then a referral link keyed by
				 // AppUtils.userId, then a second string resource. It is sent as text/plain
				 // through a chooser, and any failure to start the chooser is passed to
				 // ErrorLogger.
				 referMleadLogoButton.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							String shareBodyText = "" ;
							
							StringBuilder builder = new StringBuilder();
							
							builder.append(getString(R.string.reffer_body_Normal_text1));
							builder.append("https://www.crmhost.example/refer_middle_page.php?refer_key="+AppUtils.userId);
							builder.append(getString(R.string.reffer_body_Normal_text2));
							
							shareBodyText = builder.toString();
							try {
								Intent intent = new Intent(Intent.ACTION_SEND);
								intent.setType("text/plain");
								intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.reffer_subject_text));
								intent.putExtra(Intent.EXTRA_TEXT, shareBodyText);
								startActivity(Intent.createChooser(intent, "Share using"));

							} catch (Exception e) {
								ErrorLogger.log("Error in share165 : ",e ,System.out ); 
							}

						}
					});
				 referLogoButton.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
						}
					});
	}

	/**
	 * The CSV name is built from AppUtils.userId before that field is set to null, so the order of
	 * these two lines matters; with userId 42 the name part is 42_PipeLine. The file is deleted
	 * only when pipeline export is enabled and the file exists.
	 */
	public void logout(){
			String filename = AppUtils.userId+"_PipeLine";
			AppUtils.userId = null;
	         if(AppConstants.pipelineExportEnabled){
			File myFile = new File(PathBuilder.build(new StringBuilder().append(storagePath).append("/"), filename, ".csv"));
			
			if(myFile.exists())
				myFile.delete();
	         }
			
			 // Online, the loading dialog is shown and the isAlreadyUserLogin flag is cleared and
			 // committed before UnregisterRunnable starts, so a later logout takes the else branch
			 // and does not start it again. Offline, the user goes straight to LoginActivity with
			 // no dialog. In both direct cases, CLEAR_TOP plus finish() removes this screen.
			 if(appUtils.isNetworkAvailable()){
					showLoadingDialog();	

					try{
						boolean isAlReadyRegistered =  appUtils.prefs.getBoolean("isAlreadyUserLogin",false);
						
						if(isAlReadyRegistered){

							
							appUtils.prefsEditor.putBoolean("isAlreadyUserLogin", false);
							appUtils.prefsEditor.commit();

							System.out.println("First in UnRegisterDevice");
							final Runnable r = new UnregisterRunnable(HomeActivity.this);
							 new Thread(r).start();	 
							
						}
						else{
							dismissLoadingDialog(HomeActivity.this);
							Intent actLogin=new Intent(HomeActivity.this,LoginActivity.class);
							actLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(actLogin);
							HomeActivity.this.finish();
						}
					}catch (Exception e) {
						ErrorLogger.log("Error in Check Device Registration : ",e ,System.out ); 		 
					}					
			 }
			 else{ 
				Intent actLogin=new Intent(HomeActivity.this,LoginActivity.class);
				actLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(actLogin);
				HomeActivity.this.finish();
				
			 }

			 // Refreshes the snapshot after the logout steps.
			 networkInfo = connectivityManager.getActiveNetworkInfo();
		}

		/**
		 * Chooses an activity by the id of the clicked view. Most targets start through
		 * appUtils.startActivityInNewTask, and any exception is printed instead of being rethrown.
		 */
		public void onClick(View v) {
			try {
				switch (v.getId()) {
				case R.id.EventsButton:
					appUtils.startActivityInNewTask(EventsListActivity.class);
					break;
				case R.id.FollowUpActionButton:
					appUtils.startActivityInNewTask(FollowupActionsListActivity.class);
					break;
				case R.id.FollowUpMessagesButton:
					appUtils.startActivityInNewTask(FollowupMessagesListActivity.class);
					break;
				case R.id.GroupButton:
					appUtils.startActivityInNewTask(GroupsListActivity.class);
					break;
				// Resets the list page to 0, the selected lead to -1 and the search text to empty
				// before SearchClass starts, so the lead list opens fresh, not at the previous
				// position.
				case R.id.MyLeadsButton:
					AppConstants.leadListPage = 0;
					AppConstants.selectedLeadIndex = -1;
					AppConstants.leadSearchText = "";
					appUtils.startActivityInNewTask(SearchClass.class);
					break;
				case R.id.PasswordResetButton:
					appUtils.startActivityInNewTask(ResetPasswordActivity.class);
					break;
				case R.id.ReportsButton:
					appUtils.startActivityInNewTask(ReportButtons.class);
					break;
				case R.id.LeadsReportButton:
					appUtils.startActivityInNewTask(LeadsReport.class);
					break;
				case R.id.MyProfileButton:
					appUtils.startActivityInNewTask(MyProfile.class);
					break;
				case R.id.SynchronizeToServerButton:
					try {
						// only one sync may run at a time
						if (AppConstants.syncEnabled && !syncing) {
							syncing = true;
							new Thread(new SyncRunnable(this)).start();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		
		/**
		 * Each branch dismisses the options popup first, so the popup must already have been
		 * created by onResume.
		 */
		public void optionClick(View v) {   
			int view = v.getId();

			switch (view) {

			case R.id.AddLeadsButton:
				addMenuPopup.dismiss();
				// When offline, defaultLeadType is forced to 5 unless it is 3, which is left
				// unchanged. With the network available, the value is not touched.
				if(!appUtils.isNetworkAvailable() && AppConstants.defaultLeadType != 3) {
					AppConstants.defaultLeadType = 5; 
				}
				
				Intent actAddFirst = new Intent(HomeActivity.this, AddLeadFirstPageActivity.class);
				isActivityVisible = true;
				startActivity(actAddFirst);				
				break;

			
			case R.id.add_event:

				addMenuPopup.dismiss();
				try{
					// openedFromHome is set to true before AddEventActivity starts. The add-group
					// branch below does the same for AddGroupActivity.
					AppConstants.openedFromHome = true;
					appUtils.startActivityInNewTask(AddEventActivity.class);		
					
				}catch (Exception e) {
					e.toString();
				}
					break;
			case R.id.add_emailTemp:

				addMenuPopup.dismiss();
				Intent actAddFollowupMessage = new Intent(HomeActivity.this, AddFollowupMessageActivity.class);
				startActivity(actAddFollowupMessage);
					break;
			case R.id.add_Group:
					
					addMenuPopup.dismiss();
					try{
								AppConstants.openedFromHome = true;
								appUtils.startActivityInNewTask(AddGroupActivity.class);		
								
		
						 }catch(Exception ex){
							ex.toString();
				}
					break;

			}	
		}
		
	
		
		
		/**
		 * Refreshes the screen each time it comes to the front. It reapplies appUtils.context, the
		 * free-trial counter, pending logout, the popup, network-dependent buttons, images and
		 * click listeners, and calls super.onResume() only at the very end.
		 */
		@Override
	 public  void onResume(){
				
				appUtils.context=HomeActivity.this;
				appUtils.getApplicationContext();

				
					// With a limit of 25 and 10 leads used, the text reads 15 leads left and the
					// subscription stays active. At exactly 25 the text shows 0 and
					// subscriptionExpired becomes true. Above the limit neither branch runs, so
					// the text and the expired flag keep their earlier values.
					if(AppConstants.subscriptionType.equalsIgnoreCase("Free Trial")){
						int usedCount = Integer.parseInt(AppConstants.leadCountString);
						
						if(usedCount < Integer.parseInt(AppConstants.freeTrialLeadCount)){
							AppUtils.subscriptionExpired = false;
							int leftCount = Integer.parseInt(AppConstants.freeTrialLeadCount) - usedCount;
							daysLeftText.setText(leftCount+" "+getString(R.string.leads_left));
							TextHome.setVisibility(View.GONE);
							freeTrialLayout.setVisibility(View.VISIBLE);

						} else if(usedCount == Integer.parseInt(AppConstants.freeTrialLeadCount)){
							AppUtils.subscriptionExpired = true;
							daysLeftText.setText("0"+" "+getString(R.string.leads_left));
							TextHome.setVisibility(View.GONE);
							freeTrialLayout.setVisibility(View.VISIBLE);
						}
						
						
					}
					else{
						TextHome.setVisibility(View.VISIBLE);
						freeTrialLayout.setVisibility(View.GONE);
					}
					
					// Runs logout again on every resume while the flag set by the rate dialog
					// stays true.
					if(logoutPending==true)
						logout(); 
					// A new popup is created on every resume, so the add button's listener always
					// toggles the current instance.
					addMenuPopup = appUtils.createOptionsPopup(HomeActivity.this);
				  
				 networkInfo = connectivityManager.getActiveNetworkInfo();
			
				 // With a connection, only reports is shown. If an offline registration was
				 // pending, a short-lived thread posts to postHandler, so the flag is cleared on
				 // the main thread, not on the helper thread.
				 if(networkInfo!=null && networkInfo.isConnectedOrConnecting()){

					 reportsButton.setVisibility(View.VISIBLE);
					 passwordResetButton.setVisibility(View.GONE);
					 syncButton.setVisibility(View.GONE);
					 myLeadsWebButton.setVisibility(View.GONE);
					 referFriendButton.setVisibility(View.GONE);
					 videoProfileButton.setVisibility(View.GONE);
					 
					 if(AppConstants.offlineRegisterPending) {


						 Thread thread = new Thread(new Runnable() {

								@Override
								public void run() {
									postHandler.post(new Runnable() {
										
										@Override
										public void run() {
											AppConstants.offlineRegisterPending = false;
										}
									});
								}
							});
						 thread.start();
					 }


				 }
				 else{
					 reportsButton.setVisibility(View.GONE);
					 passwordResetButton.setVisibility(View.GONE);
					 syncButton.setVisibility(View.GONE); 
					 myLeadsWebButton.setVisibility(View.GONE);
					 referFriendButton.setVisibility(View.GONE);
					 
					 // Without a connection, the flag is set when appUtils also reports no
					 // network. If appUtils still reports a network while networkInfo says
					 // otherwise, any pending flag is cleared through postHandler instead.
					 if(!appUtils.isNetworkAvailable()) {
						 AppConstants.offlineRegisterPending = true;
						 Thread thread = new Thread(new Runnable() {
							
							@Override
							public void run() {
								postHandler.post(new Runnable() {
									
									@Override
									public void run() {
									}
								});
							}
						});
						 thread.start();
					 } else if(AppConstants.offlineRegisterPending) {

						 Thread thread = new Thread(new Runnable() {

								@Override
								public void run() {
									postHandler.post(new Runnable() {
										
										@Override
										public void run() {
											AppConstants.offlineRegisterPending = false;
										}
									});
								}
							});
						 thread.start();
					 }
				 }
					
					 
					// Online, the shared ImageLoader is initialised with the default configuration
					// and loads the logo URL with the placeholder options. Offline, the same
					// string is parsed as a Uri and handed to setImageURI. Any failure is logged,
					// and the screen stays usable.
					try{

						if(appUtils.isNetworkAvailable()) {
							whiteLogoLoader = ImageLoader.getInstance();
								ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(HomeActivity.this);
								whiteLogoLoader.init(config);
							
							System.out.println("White Logo URL : "+AppConstants.whiteLabelLogo);
								whiteLogoLoader.displayImage(AppConstants.whiteLabelLogo, whiteLogoView,logoDisplayOptions);
								
						} else {
							whiteLogoView.setImageURI(Uri.parse(AppConstants.whiteLabelLogo));
						}
						
						
						
					} catch (Exception ex) {
						ErrorLogger.log("Error in white logo Downloading..... ",ex ,System.out ); 
					}

					
					
					try{

						if(appUtils.isNetworkAvailable()) {
							profileLoader = ImageLoader.getInstance();
							ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(HomeActivity.this);
							profileLoader.init(config);
							
							System.out.println("Profile URL : "+AppConstants.profileImage);
							profileLoader.displayImage(AppConstants.profileImage, profileImageView,profileDisplayOptions);
								
								
						} else {	
							
							profileImageView.setImageURI(Uri.parse(AppConstants.profileImage));
	
						}
						
						
						
					} catch (Exception ex) {
						ErrorLogger.log("Error in white logo Downloading..... ",ex ,System.out ); 
					}
				
					// Taps on either image do something only online. uploadType is set first,
					// because the chooser dialog, the saved file name and the upload all read it.
					whiteLogoView.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(appUtils.isNetworkAvailable()) {
								uploadType = "white_label_logo";
								showImageSourceDialog(HomeActivity.this);
							}
							
						}
					});
					
					profileImageView.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(appUtils.isNetworkAvailable()) {
								uploadType = "profile_image";
								showImageSourceDialog(HomeActivity.this);
							}
						}
					});
					
					// An expired subscription gets an alert. Otherwise the popup is toggled and
					// anchored at half of the add layout's right edge and at its vertical centre:
					// for a rect with right 720, top 40 and bottom 120, it opens at x 360, y 80.
					// Each resume sets a new listener over the old one.
					addEventLayout.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(AppUtils.subscriptionExpired) {
								appUtils.showAlertDialog(getResources().getString(R.string.app_name),
										getResources().getString(R.string.subscription_expire_msg));
							} else {
								if(addMenuPopup != null) {
									
									Rect rect = appUtils.getViewRect(addEventLayout);
									
									if(addMenuPopup.isShowing()) {
										addMenuPopup.dismiss();
									} else {
										addMenuPopup.showAtLocation((View)findViewById(R.id.llEAdd), Gravity.TOP|Gravity.LEFT, rect.right/2, rect.centerY());
									}
								}
							}
						}
					});
			 	
					super.onResume();
		}



		/**
		 * The popup is dismissed here so it does not stay attached to a window that is leaving the
		 * screen; this relies on onResume having created it.
		 */
		@Override
		public void onPause(){
			super.onPause();
			addMenuPopup.dismiss();
		}
				
		@Override
		public void onConfigurationChanged(final Configuration newConfig) 
		{       		    		
		        super.onConfigurationChanged(newConfig);
		}
		
		@Override
		public void onDestroy()
		{
			try{
	  	      super.onDestroy();      	
			}
			catch(Exception ex){
				ex.printStackTrace();
			}
		}			

		/**
		 * Three buttons. No-logout only closes the dialog. The later button resets
		 * eventRegisterShown and logs out. OK also records the rating and opens a store page.
		 */
		public void showRateAppDialog(){
			
		
				try{	
					final Dialog dialog;
					dialog=new Dialog(HomeActivity.this, R.style.dialog);
					
					dialog.setContentView(R.layout.logout_popup_ask);
					dialog.setCancelable(false);
					
					final Button cancelBtn=(Button)dialog.findViewById(R.id.btnCancel);
					final Button okBtn=(Button)dialog.findViewById(R.id.btnOk);
					final Button noLogoutBtn=(Button)dialog.findViewById(R.id.btnNoLogout);
					 okBtn.setText(getString(R.string.settingsrateapp));
					 cancelBtn.setText(getString(R.string.later_login));
					 
			        TextView txtMsg = (TextView)dialog.findViewById(R.id.txtMessage);
			        TextView txtTitle = (TextView)dialog.findViewById(R.id.txtTitle);
			        
			        txtMsg.setText(getResources().getString(R.string.rate_app_msg));
			        txtTitle.setText("");
			       
					 WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
					 layoutParams.gravity = Gravity.CENTER;
					 layoutParams.width= WindowManager.LayoutParams.WRAP_CONTENT;
					 layoutParams.height= WindowManager.LayoutParams.WRAP_CONTENT;
					 dialog.getWindow().setAttributes(layoutParams);
					 dialog.show();

					 
					 noLogoutBtn.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
					 
					 cancelBtn.setOnClickListener(new OnClickListener() {
						 
						 @Override
						 public void onClick(View v) {
							 dialog.dismiss();
							 eventRegisterShown=false;
								logout();
							}
					 });
					 
					 // is_app_rated is committed before logout runs, so future back presses skip
					 // this dialog. The store URL depends on AppUtils.modeCode: G, A and S each
					 // map to a fixed product page, and any other code gives an empty string,
					 // which is still passed to ACTION_VIEW.
					 okBtn.setOnClickListener(new OnClickListener() {
						 
						 @Override
						 public void onClick(View v) {
							 dialog.dismiss();
							 logoutPending=true;
							 eventRegisterShown=false;
							 appUtils.prefsEditor.putBoolean("is_app_rated", true);
							 appUtils.prefsEditor.commit();
								logout();
								String url;
								if(AppUtils.modeCode.equalsIgnoreCase("G")){
									url = "https://play.google.com/store/apps/details?id=com.selvotor.mobileapps.mleadsenterprise";
								}else if(AppUtils.modeCode.equalsIgnoreCase("A")){
									url = "http://www.amazon.com/Sample-Vendor-App/dp/B009RNXKDK";
								}else if(AppUtils.modeCode.equalsIgnoreCase("S")){
									url = "http://apps.samsung.com/mercury/topApps/topAppsDetail.as?productId=000000802534";
								}
								else{
									url ="";
								}
								Intent i = new Intent(Intent.ACTION_VIEW);
								i.setData(Uri.parse(url));
								startActivity(i);
							}
					 });

				}catch(Exception ex){
					ex.toString();
				}
		}


	/**
	 * Sends AppConstants.userEmail under the key string. It returns true only when the response
	 * status is YES, storing the encryption value in encryptedCredentials. With no network, a
	 * non-YES status or any exception, it returns false and leaves the field unchanged.
	 */
	public boolean fetchEncryptedCredentials() {
		boolean success = false;
		
		
		try {
			List<NameValuePair> input = new ArrayList<NameValuePair>();
			input.add(new BasicNameValuePair("string", AppConstants.userEmail));
			
			String webAPIResponse = null;
			if(appUtils.isNetworkAvailable()) {
				webAPIResponse = appUtils.webClient.postJson("https://www.crmhost.example/api/getEncryptedString.php", "encryptedUserNamePassword", input);
				
				JSONObject encryptionStringResponse = new JSONObject(webAPIResponse);
				
				if(encryptionStringResponse.optString("status").equals("YES")) {
					encryptedCredentials = encryptionStringResponse.optString("encryption");
					success = true;
				} else if(encryptionStringResponse.optString("error") != null) {
					encryptionStringResponse.optString("error").equals("");
				}

			}
		} catch (Exception e) {
			e.toString();
		}
		
		return success;
	}

	/**
	 * Posts the user id and device id and returns true only when the nested userLogin object
	 * reports status YES. No network leaves resp null, so the result is false; a malformed
	 * response also ends in false through the catch.
	 */
	public boolean unregisterDeviceOnServer(final String email, final String udid) {
		boolean success = false; 
		
		try {
			List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
			paramsList.add(new BasicNameValuePair("userID", email));
			paramsList.add(new BasicNameValuePair("udid", udid));
			System.out.println("Second Call Webservice in UnRegisterDevice");
			JSONObject resp = null;
			String webAPIRespone = null;
            
			if(appUtils.isNetworkAvailable()) {
				System.out.println("RegisterDevice Perameter : "+paramsList);
				webAPIRespone = appUtils.webClient.postJson("https://www.crmhost.example/api/getUnRegisterDevice.php", "getUnRegisterDevice", paramsList);
				
				resp = new JSONObject(webAPIRespone);
			}
		    
			if(resp != null) {
				JSONObject userObj = resp.optJSONObject("userLogin");
				if(userObj != null) {
					if(userObj.optString("status").equals("YES")) {
						success = true;
					}
				}
			}
		} catch (Exception exp) {
			exp.toString();
		} finally {
			// localDatabase is closed on every exit path, whether the request succeeded, failed or
			// threw.
			if(localDatabase != null) {
				localDatabase.close();
			}
		}
		
		return success;
	}
	
	
	/**
	 * Posts AppUtils.userId and returns true only when addrequest.status is YES. Any other status
	 * fills demoError. A missing addrequest object, no network or an exception returns false and
	 * leaves demoError unchanged.
	 */
	public boolean requestDemoOnServer() {
		boolean success = false;
		
		try {
			List<NameValuePair> input = new ArrayList<NameValuePair>();
			input.add(new BasicNameValuePair("userId", AppUtils.userId));
			
			String webAPIResponse = null;
			
			if(appUtils.isNetworkAvailable()) {
				webAPIResponse = appUtils.webClient.postJson("https://www.crmhost.example/api/addRequestDemo.php", "addrequest", input);
				
				JSONObject respObj = new JSONObject(webAPIResponse);
				JSONObject addRequestObj = null;
				
				if(respObj != null) {
					addRequestObj = respObj.optJSONObject("addrequest");
				}
				
				if(addRequestObj != null) {
					if(addRequestObj.optString("status").equals("YES")) {
						success = true;
					} else {
						// optString returns an empty string for a missing key. A missing or blank
						// error therefore both end in the request_demo_fail resource, and only
						// non-empty server text is shown as is.
						if(addRequestObj.optString("error") != null) {
							String error = addRequestObj.optString("error");
							if(!error.equals("")) {
								demoError = error;
							} else {
								demoError = getString(R.string.request_demo_fail);
							}
						} else {
							demoError = getString(R.string.request_demo_fail);
						}
					}
				}
			}
		} catch (Exception e) {
			e.toString();
		}
		
		return success;
	}
	
	
	/*****
	 * Set App Language
	 ******/
	
	public void setAppLocale(String localeCode){
		      // Replaces the locale in the shared Resources configuration, then persists the code
		      // under appLanguage and mirrors it into AppUtils.langType. Language codes without a
		      // country go through here.
		      Locale myLocale1 = new Locale(localeCode);
		      Resources res = getResources();
		      DisplayMetrics dm = res.getDisplayMetrics();
		      Configuration conf = res.getConfiguration();
		      conf.locale = myLocale1;
		      res.updateConfiguration(conf, dm);
		      SharedPreferences languagePreference=null;
		      
			languagePreference=getSharedPreferences("myPrefs",Context.MODE_PRIVATE);
			SharedPreferences.Editor editor3=languagePreference.edit();
					editor3.putString("appLanguage", localeCode);
					editor3.commit();
					AppUtils.langType = localeCode;
		}
	
	
	/**
	 * Like setAppLocale, but it also stores the country under appLanguage1. langType becomes the
	 * two codes joined with no separator, so zh and TW give zhTW.
	 */
	public void setAppLocaleWithCountry(String localeCode, String countryCode){
	      Locale myLocale1 = new Locale(localeCode,countryCode);
	      Resources res = getResources();
	      DisplayMetrics dm = res.getDisplayMetrics();
	      Configuration conf = res.getConfiguration();
	      conf.locale = myLocale1;
	      res.updateConfiguration(conf, dm);
	      SharedPreferences languagePreference=null;
	      
		languagePreference=getSharedPreferences("myPrefs",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor3=languagePreference.edit();
				editor3.putString("appLanguage", localeCode);
				editor3.putString("appLanguage1", countryCode);
				editor3.commit();
				AppUtils.langType = localeCode+countryCode;
					
					
	}
	

	
/******************************************  Show Loading Dilog On Server Request  ***********************/ 

public final ProgressDialog showLoadingDialog() {
		
		// A new dialog is made on every call, and no one can cancel it by tapping outside or
		// pressing back. The custom layout is set after show(), because ProgressDialog installs
		// its own content when first shown, which would replace a layout set earlier. The window
		// background is then made transparent through WindowUtils.
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setCancelable(false);
		loadingDialog.show();
		loadingDialog.setContentView(R.layout.loding_layout);
		WindowUtils.applyBackground(Color.TRANSPARENT, loadingDialog.getWindow());
		return loadingDialog;
	}

	

/**
 * Shows a one-button message dialog. An action of 1 also refreshes subscription data when OK is
 * pressed; any other action only closes the dialog. onActivityResult passes 1 for a successful
 * subscription web view and 0 for a cancelled one.
 */
public void showSubscriptionPopup(final String msg, final int action){
	try{	
		final Dialog dialog;
		dialog=new Dialog(HomeActivity.this, R.style.dialog);
		
		dialog.setContentView(R.layout.popup);
		dialog.setCancelable(false);
		
		 final Button cancelBtn=(Button)dialog.findViewById(R.id.btnCancel);
		 final Button okBtn=(Button)dialog.findViewById(R.id.btnOk);
		 
		 cancelBtn.setVisibility(View.GONE);
		 
        TextView txtMsg = (TextView)dialog.findViewById(R.id.txtMessage);
        TextView txtTitle = (TextView)dialog.findViewById(R.id.txtTitle);
        
        txtMsg.setText(msg);
        txtTitle.setText("");
        
        
		 WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
		 layoutParams.gravity = Gravity.CENTER;
		 layoutParams.width= WindowManager.LayoutParams.WRAP_CONTENT;
		 layoutParams.height= WindowManager.LayoutParams.WRAP_CONTENT;
		 dialog.getWindow().setAttributes(layoutParams);
		 dialog.show();
		 
		 
		 
		 
		 okBtn.setOnClickListener(new OnClickListener() {
			 
			 @Override
			 public void onClick(View v) {
				 dialog.dismiss();
				
				 // The refresh runs inside the click handler, so it runs on the UI thread. Data
				 // comes from the server when online and from localDatabase.getUserDetail when
				 // offline, and both are read as the same userDetail JSON shape.
				 if(action == 1){
					freeTrialLayout.setVisibility(View.GONE);
					TextHome.setVisibility(View.VISIBLE);

					try{
						JSONObject	userInfoObj = null;
						List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
						paramsList.add(new BasicNameValuePair("userId", AppUtils.userId));
						

						String webAPIResponse = null;
						JSONObject resp = null;
						if(appUtils.isNetworkAvailable()){
							webAPIResponse = appUtils.webClient.postJson("https://www.crmhost.example/api/getUserDetail.php", "userDetail", paramsList);
							resp = new JSONObject(webAPIResponse);
						}
						else{
							localDatabase.open();
							resp = new JSONObject(localDatabase.getUserDetail(AppUtils.userId));
						}

						if(resp != null) {
							userInfoObj = resp.optJSONObject("userDetail");
						}
						
						if(userInfoObj != null) {
							
							// userInfoObj now points at the inner userInfoArr. If that object is
							// missing, the next getString throws, and the catch below skips the
							// rest of the refresh.
							userInfoObj = userInfoObj.optJSONObject("userInfoArr");
							AppConstants.remainingDaysRaw = userInfoObj.getString("number_remaining_days");
							AppConstants.subscriptionType = userInfoObj.optString("subscription_type");

							JSONObject userDetailObj = resp.optJSONObject("userDetail");
							
							if(userDetailObj != null) {
								
								userInfoObj = userDetailObj.optJSONObject("userInfoArr");
								AppConstants.remainingDaysRaw = userInfoObj.getString("number_remaining_days");
								AppConstants.subscriptionType = userInfoObj.optString("subscription_type");
								
					        	appUtils.prefsEditor.putString("storedNUmbersDays", AppConstants.remainingDaysRaw);
								AppConstants.remainingDaysSnapshot = userInfoObj.getString("number_remaining_days");
								
								// The remaining-days string is turned into a whole number. 12.6
								// gives 13, 12.5 gives 12, and 12.50 gives 13, because the digits
								// after the point are compared as one integer, so 50 is more than
								// 5.
								if(!TextUtils.isEmpty(AppConstants.remainingDaysRaw)){
									String[] splitString = null;
									splitString = AppConstants.remainingDaysRaw.split("\\.");
									
									
									if(splitString != null && splitString.length == 2) {
										
										for (int i = 0; i < splitString.length; i++) {
											String st = splitString[i];
											
										}

										// round up when the fractional part is greater than five
										boolean isPointDigitGreaterThanFive = false;
										
										if(!TextUtils.isEmpty(splitString[1])) {
											if(Long.valueOf(splitString[1]) > 5l) {
												isPointDigitGreaterThanFive = true;
											} else {
												isPointDigitGreaterThanFive = false;
											}
										}
										
										
										if(!TextUtils.isEmpty(splitString[0])) {
											if(!isPointDigitGreaterThanFive) {
												
												AppConstants.noOfDaysRemaining=Integer.valueOf(splitString[0]);
											} else {
												AppConstants.noOfDaysRemaining=((Integer.valueOf(splitString[0]))+1);
											}
										} 
									} else {
										// A value without a point, such as 7, is parsed directly.
										// A value with two or more points, such as 1.2.3, makes
										// parseInt throw, and the catch below ends the refresh
										// before anything is stored.
										AppConstants.noOfDaysRemaining=Integer.parseInt(AppConstants.remainingDaysRaw);
									}
					           }
							
								// The whole-day count is written under NoOfDaysRemaining in
								// myPrefs and committed at once.
								SharedPreferences sharedPreferences=getSharedPreferences("myPrefs",Context.MODE_PRIVATE);
								SharedPreferences.Editor editor=sharedPreferences.edit();
								editor.putInt("NoOfDaysRemaining", AppConstants.noOfDaysRemaining);
								
								editor.commit();
							}
				        	appUtils.prefsEditor.putString("storedNUmbersDays", AppConstants.remainingDaysRaw);
							AppConstants.remainingDaysSnapshot = userInfoObj.getString("number_remaining_days");
							
							if(!TextUtils.isEmpty(AppConstants.remainingDaysRaw)){
								String[] splitString = null;
								splitString = AppConstants.remainingDaysRaw.split("\\.");
								
								
								if(splitString != null && splitString.length == 2) {
									
									for (int i = 0; i < splitString.length; i++) {
										String st = splitString[i];
										
									}

									boolean isPointDigitGreaterThanFive = false;
									
									if(!TextUtils.isEmpty(splitString[1])) {
										if(Long.valueOf(splitString[1]) > 5l) {
											isPointDigitGreaterThanFive = true;
										} else {
											isPointDigitGreaterThanFive = false;
										}
									}
									
									
									if(!TextUtils.isEmpty(splitString[0])) {
										if(!isPointDigitGreaterThanFive) {
											
											AppConstants.noOfDaysRemaining=Integer.valueOf(splitString[0]);
										} else {
											AppConstants.noOfDaysRemaining=((Integer.valueOf(splitString[0]))+1);
										}
									} 
								} else {
									AppConstants.noOfDaysRemaining=Integer.parseInt(AppConstants.remainingDaysRaw);
								}
				           }
						
							SharedPreferences sharedPreferences=getSharedPreferences("myPrefs",Context.MODE_PRIVATE);
							SharedPreferences.Editor editor=sharedPreferences.edit();
							editor.putInt("NoOfDaysRemaining", AppConstants.noOfDaysRemaining);
							
							editor.commit();
							
						}
						
							// The profile is rebuilt only when online. ActivationPendingTime,
							// ActivationStatus and leadcount are read with getString, so if any of
							// them is missing a JSONException skips the database write; every
							// other field falls back through optString or optLong to empty or
							// zero.
							if(appUtils.isNetworkAvailable()){
								
								if(userInfoObj != null) {
									String userIdNew = userInfoObj.optString("userId");
									userProfile = new UserInfo(
											userInfoObj.optString("userId"), 
											"",
											"",
											userInfoObj.optString("firstName"),
											userInfoObj.optString("lastName"),
											userInfoObj.optString("email"),
											userInfoObj.optString("userType"),
											userInfoObj.optString("companyName"),
											userInfoObj.optString("city"),
											userInfoObj.optString("mobilePhone"),
											userInfoObj.optString("securityQuesId"),
											userInfoObj.optString("zipCode"),
											userInfoObj.optString("state"),
											userInfoObj.optString("securityQues"),
											userInfoObj.optString("address"),
											userInfoObj.optString("country"),
											
											userInfoObj.optString("phoneNumber"),
											userInfoObj.optString("hearFrom"),
											userInfoObj.optString("securityAnswer"),
											userInfoObj.optString("companyWebSite"),
											userInfoObj.optString("reportsTo"),
											'O', 
											userInfoObj.optLong("createdTimeStamp"),
											userInfoObj.optLong("updatedTimeStamp"), 
											"Android",
											userInfoObj.optString("industryId"), 
											userInfoObj.optString("create_date"),
											userInfoObj.optString("event_organizer_type"),
											userInfoObj.optString("other_phone"), 
											userInfoObj.optString("phone_ext"), 
											userInfoObj.optString("number_remaining_days"),
											userInfoObj.optString("optIn"),
											userInfoObj.optString("other_email"), 
											userInfoObj.optString("currency_id"), 
											userInfoObj.optString("white_label_logo"),
											userInfoObj.optString("profileImage"),
											userInfoObj.optInt("default_lead_type"),
											userInfoObj.optString("AddedUserFor"),
											userInfoObj.optString("registerType"),
											userInfoObj.optString("ispeech_library"),
											userInfoObj.optString("hierarchy"),
											userInfoObj.optString("signature"),
											userInfoObj.optString("GoogleSpeechAPIKey"),
											userInfoObj.optString("remainingBadgeCount"),
											userInfoObj.optString("export_allowed"),
											userInfoObj.optString("subscription_type"),
											userInfoObj.optString("remainingScanCount"),
											userInfoObj.getString("ActivationPendingTime"),
											userInfoObj.getString("ActivationStatus"),
											userInfoObj.getString("leadcount"),
											userInfoObj.optString("facebookprofile"),
											userInfoObj.optString("linkdinprofile"),
											userInfoObj.optString("twitterprofile"),
											userInfoObj.optString("whatsupprofile")
										);
									
									localDatabase.open();
									
									// The user row is updated when localDatabase already has one
									// for this profile and inserted otherwise, so repeated
									// refreshes do not add duplicate rows.
									boolean isAlReadyRegistered =  appUtils.prefs.getBoolean("isAlreadyRegistered",false);
									if(localDatabase.userExists(userProfile)) {
										localDatabase.updateUser(userProfile);
									} else {
										isAlReadyRegistered =  appUtils.prefs.getBoolean("isAlreadyRegistered",false);
										localDatabase.insertUser(userProfile);
									}
								}
								
							}
							
						} catch (Exception e) {
							e.toString();
						} finally {
							// Closes the database in both the online and offline paths, including
							// after an exception.
							if(localDatabase != null) {
								localDatabase.close();
							}
						}
					 
				 }
					
			}
			
		 });

	}catch(Exception ex){
		ex.toString();
	}
	
}

/***************************************************************************************** Images Upload***************************************************************/

public void uploadImageAndRestart(final Bitmap bitmap){
	
	// Shows the loading dialog on the calling thread, then uploads and restarts on a new thread.
	// The activity restarts even when offline or when the upload fails.
	try{
		
		System.out.println("upload called...");
		showLoadingDialog();
		
		final Runnable r = new Runnable() {
		
			@Override
			public void run() {
				try{
				      // Gives this worker thread a message queue, which Android requires before
				      // anything on the thread creates a Handler.
				      Looper.prepare();
				      
				      if(appUtils.isNetworkAvailable()) {
					      uploadLogoImage(bitmap, uploadType);
				      }
				      // Starting a new HomeActivity and finishing this one sends the new instance
				      // through onCreate and onResume. Those then display the URL that
				      // uploadLogoImage has just written into AppConstants.
				      Intent actHome = new Intent(HomeActivity.this, HomeActivity.class);
				      startActivity(actHome);
				      HomeActivity.this.finish();
				      
				}catch(Exception ex){
					ex.toString();
				}
			}
		};
		Thread thread = new Thread(r);
		thread.start();
	}catch(Exception ex){
		ex.toString();
	}

}


	public boolean uploadLogoImage(Bitmap bitmap, String type){
		
		try {
			List<NameValuePair> paramsList = new ArrayList<NameValuePair>();

			paramsList.add(new BasicNameValuePair("userId", AppUtils.userId));
			
			// The type field depends on the uploadType field, not on the parameter:
			// white_label_logo sends W and anything else sends P. The parameter type becomes the
			// image's field name in the multipart request. uploadImageAndRestart passes uploadType
			// for both, so they agree.
			if(uploadType.equals("white_label_logo")){
				paramsList.add(new BasicNameValuePair("type", "W"));
			} else {
				paramsList.add(new BasicNameValuePair("type", "P"));
			}
			
			String webAPIResponse = null;
			JSONObject jsonObj;
			JSONObject uploadLogoObj = null;
			
			
			byte[] logoByte = null;
			if(bitmap!=null){
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				// The bitmap is sent as JPEG at quality 100. A null bitmap only prints a message,
				// and a null byte array is then passed to the upload call.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
				logoByte = stream.toByteArray();
			}else
				 System.out.println("Dev Bitmap is Null...");
			
			
			if(appUtils.isNetworkAvailable()) {
				
				
				webAPIResponse = appUtils.webClient.postImageWithFieldName("https://www.crmhost.example/api/getUploadLogo.php", paramsList, type, logoByte);
				jsonObj = new JSONObject(webAPIResponse);
				
				System.out.println("Response : "+jsonObj );
				
				uploadLogoObj = jsonObj.optJSONObject("addLogo");
				
					// If the response has no addLogo object, this line throws, and the exception
					// is logged by the catch below.
					String status = uploadLogoObj.optString("status");
					if(status.equalsIgnoreCase("YES")) {
						
						
						if(uploadType.equalsIgnoreCase("white_label_logo")){
							
							// On success, the disk and memory cache entries for the returned file
							// URL are removed. Only after
							// that is the AppConstants URL switched, so the next display uses the
							// new image. Both branches go through whiteLogoLoader.
							File file = whiteLogoLoader.getDiskCache().get(uploadLogoObj.optString("file_url"));
							if (file.exists()) {
								file.delete();
							}
						
							String fileUrl = uploadLogoObj.optString("file_url");
							MemoryCacheUtils.removeFromCache(fileUrl, whiteLogoLoader.getMemoryCache());
							
                            AppConstants.whiteLabelLogo = uploadLogoObj.optString("file_url");
							
							System.out.println("White Logo url set : "+AppConstants.whiteLabelLogo);
						} else {
								
								File file = whiteLogoLoader.getDiskCache().get(uploadLogoObj.optString("file_url"));
								if (file.exists()) {
									file.delete();
								}
							
								String fileUrl = uploadLogoObj.optString("file_url");
								MemoryCacheUtils.removeFromCache(fileUrl, whiteLogoLoader.getMemoryCache());
							
                            AppConstants.profileImage = uploadLogoObj.optString("file_url");
							System.out.println("Profile url set : "+AppConstants.profileImage);
							
						}
						
						return true;

					}

			}
		} catch (Exception ex) {
			ErrorLogger.log("Error in : ",ex ,System.out ); 
		}
		return true;
	}


	/*********************************************************** Create Folder  name Mleads*********************************/
	
	public final void createAppFolder() {
		// Shared, checking and mounted states all count as usable. If the directory
		// storagePath/userId does not exist, it is created with any missing parents; otherwise a
		// short toast reports that storage is not ready.
		boolean sdReadable=Environment.getExternalStorageState().equals(
				Environment.MEDIA_SHARED)
				|| Environment.getExternalStorageState().equals(
						Environment.MEDIA_CHECKING)
				|| Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED);
		   if (sdReadable) {
			
			File folder = new File (storagePath+"/"+AppUtils.userId);
			
				try {
					if (!folder.isDirectory()) { 
						folder.mkdirs();
					} 	
				} catch (Exception e) {
				} 
		  } else {
			  Toast.makeText(HomeActivity.this, "SD card is not Ready", Toast.LENGTH_SHORT).show();
			 
		  } 

	}


	/**
	 * Downloads one image to storagePath/userId/W_userId.jpg or P_userId.jpg, so with userId 42
	 * and type W the file is W_42.jpg in folder 42. It then records the file's path in
	 * localDatabase with the same type. Gallery and camera results write to these same file names.
	 */
	public class ImageDownloadTask extends AsyncTask<Void, Void, Void> {
		
		public String imageUrl = "";
		public String imageType = "";
		public ImageDownloadTask(String imageLink, String type) {
			imageUrl = imageLink;
			imageType = type;
		}
		
		@Override
		public Void doInBackground(Void... params) {
			
			URL url = null;
			try {
				url = new URL(imageUrl);
				HttpURLConnection c = (HttpURLConnection) url.openConnection();
		          c.setRequestMethod("GET");
		          c.setDoOutput(false);
		          c.connect();
		          File file = null;
				// The per-user folder is created before the output stream opens, because
				// FileOutputStream fails when the parent directory is missing.
				createAppFolder();
		          if(imageType.equalsIgnoreCase("W")) {
		        	   file = new File(storagePath +"/"+AppUtils.userId+"/W_"+AppUtils.userId+".jpg");
		          } else {
		        	   file = new File(storagePath +"/"+AppUtils.userId+"/P_"+AppUtils.userId+".jpg");
		          }
		          
      
		          
		          FileOutputStream fos = new FileOutputStream(file);

		          InputStream is = null;
		          try {
		          is = c.getInputStream();
		          int totalSize = c.getContentLength();
		          byte[] buffer = new byte[1024];
		          int len1 = 0;
		          // Copies the body in 1 KB chunks until read signals the end of the stream.
		          while ((len1 = is.read(buffer)) > 0) {
		            fos.write(buffer, 0, len1);
		          }
		          } finally {
		            fos.close();
		            if (is != null) {
		              is.close();
		            }
		            c.disconnect();
		          }
		          
		          // The path is recorded only after the whole body has been written, so the
		          // database never points at a file that was not fully downloaded.
		          localDatabase.open();
		    	  localDatabase.saveImagePath(AppUtils.userId, file.getAbsolutePath(), imageType);
		    	  localDatabase.close();
		          
		          } catch (MalformedURLException e) {
		          e.printStackTrace();
		        } catch (IOException e) {
		          e.printStackTrace();
		        }
			
  
	        return null;
		}
	}

@Override
public void onActivityResult(int requestCode, int resultCode, Intent data) {

	try {

		// Result codes come first, then request codes. OK handles 10, 20, 11 and 0, and CANCELED
		// handles only 0. Any exception in either branch is printed and swallowed.
		switch (resultCode) {

		case Activity.RESULT_OK:
			if (requestCode == 10) {
				System.out.println("Dev take from Gallery ");
			    // The content URI is mapped to a file path through the DATA column and decoded at
			    // full size. The image is saved as JPEG at quality 100 under the W_ or P_ name and
			    // then uploaded. A null cursor or path throws, and the outer catch handles it.
			    Uri selectedImageUri = data.getData();
			    String[] projection = { MediaStore.MediaColumns.DATA };
			    Cursor cursor = getContentResolver().query(selectedImageUri, projection, null, null,
			                     null);
			    cursor.moveToFirst();

			    int column_index = cursor.getColumnIndex(projection[0]);
			    String picturePath = cursor.getString(column_index);
			    cursor.close();
			    Bitmap bm = BitmapFactory.decodeFile(picturePath);
			    createAppFolder();
				File logoFile = null;
				FileOutputStream fileOutPutStream = null;
				logoFile = new File(storagePath+"/"+AppUtils.userId+"/"+(uploadType.equals("white_label_logo")?("W_"+AppUtils.userId+".jpg"):"P_"+AppUtils.userId+".jpg"));
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				bm.compress(Bitmap.CompressFormat.JPEG, 100, stream);
				byte[] byte_arr = stream.toByteArray();
				fileOutPutStream = new FileOutputStream(logoFile);
				fileOutPutStream.write(byte_arr);
				fileOutPutStream.close();
				
				uploadImageAndRestart(bm);
				
			} else if (requestCode == 20) {

				
				// The capture is read from the fixed path Mleads/AddLeadImage.jpg under the
				// external storage directory.
				File imgFile  = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+"Mleads/AddLeadImage.jpg");
				
				try {
				 
				    //decode the given file into a Bitmap instance
				    BitmapFactory.Options o = new BitmapFactory.Options();
					// This first pass reads only the image dimensions into o, without allocating
					// pixel memory.
					o.inJustDecodeBounds=true;
					FileInputStream fis = new FileInputStream(imgFile);
					BitmapFactory.decodeStream(fis,null,o);
					fis.close();
					
					int REQUIRED_SIZE = 1024;
					int width_tmp=o.outWidth, height_tmp=o.outHeight;
					int scale=1;
					
					// The image is halved only while both halves stay at 1024 or more. For
					// 3000x2000, half the height would be 1000, so the loop stops at once and
					// scale stays 1.
					while(true)
					{
						if (width_tmp/2 < REQUIRED_SIZE || height_tmp/2 < REQUIRED_SIZE)
						  break;
						width_tmp/=2;
						height_tmp/=2;
						scale*=2;
					 }
					
					BitmapFactory.Options o2 = new BitmapFactory.Options();
					// scale is a power of two, so a 4000x3000 photo comes out at 2000x1500.
					o2.inSampleSize=scale;
					
					FileInputStream fis2 = new FileInputStream(imgFile);
					Bitmap imageRecreated = BitmapFactory.decodeStream(fis2, null, o2);
					fis2.close();
					
					createAppFolder();
					File logoFile = null;
					 
					FileOutputStream fileOutPutStream = null;
					logoFile = new File(storagePath+"/"+AppUtils.userId+"/"+(uploadType.equals("white_label_logo")?("W_"+AppUtils.userId+".jpg"):"P_"+AppUtils.userId+".jpg"));
					
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					// Camera images are saved at quality 80, where gallery images use 100. The
					// reduced bitmap is what gets uploaded.
					imageRecreated.compress(Bitmap.CompressFormat.JPEG, 80, stream);
					byte[] byte_arr = stream.toByteArray();
					
					fileOutPutStream = new FileOutputStream(logoFile);
					fileOutPutStream.write(byte_arr);
					fileOutPutStream.close();
				
					
					uploadImageAndRestart(imageRecreated);
					
				} catch(FileNotFoundException e) {
				    
				} 
				
			} else if (requestCode == 11) {

				// The bitmap comes from the data extra. A null value is only printed and is still
				// passed to uploadImageAndRestart.
				Bundle extras = data.getExtras();
				System.out.println("after Crop data");
				Bitmap bitmap = (Bitmap) extras.getParcelable("data");
				if(bitmap == null ){
					System.out.println("Bitmap Null");
				}
				uploadImageAndRestart(bitmap);
				
			} else if (requestCode == 0) {

				
				System.out.println("Webview Success Closed...");

				// A successful result for request code 0 shows the success popup with action 1,
				// which refreshes subscription data when OK is pressed.
				showSubscriptionPopup(getResources().getString(R.string.subscriptSuccess), 1);
				
				
			}
			
		break;
		case Activity.RESULT_CANCELED:
			if (requestCode == 0) {
				System.out.println("Webview Failure Closed...");
				// A cancelled code 0 shows the failure message with action 0, so OK only closes
				// the dialog.
				showSubscriptionPopup(getResources().getString(R.string.subscriptFailure), 0);
			}
			

			break;
		}
		
	}catch(Exception ex){
		ex.printStackTrace();
	}

	
}
	
	/**
     * Dialog to choose the image source for the logo or profile picture
     */
    public static void showImageSourceDialog(HomeActivity activity){  
    	// Reuses the import layout, hiding its three import buttons and relabelling the two photo
    	// buttons as take picture and select picture. The message depends on activity.uploadType,
    	// so the caller must set it first. The dialog cannot be cancelled from outside, so it
    	// closes only through the listeners, which each receive it.
    	try {  	
    		final Dialog dialog;
			dialog=new Dialog(activity, R.style.dialog);
			
			dialog.setContentView(R.layout.importdatapopup);
			dialog.setCancelable(false);
			
			 final Button cancelPhotoBtn=(Button)dialog.findViewById(R.id.btnCancel);
			 final Button okPhotoBtn=(Button)dialog.findViewById(R.id.btnOk);
			 final Button googleBtn=(Button)dialog.findViewById(R.id.btnGmail_importing);
			 final Button yahooBtn=(Button)dialog.findViewById(R.id.btnYahoo_importing);
			 final Button cancelBtn=(Button)dialog.findViewById(R.id.btnCancel_importing);
			 final Button aweberBtn=(Button)dialog.findViewById(R.id.btnAweber_importing);
			 googleBtn.setVisibility(View.GONE);
			 yahooBtn.setVisibility(View.GONE);
			 aweberBtn.setVisibility(View.GONE);
			 aweberBtn.setVisibility(View.GONE);
			 okPhotoBtn.setText(activity.getResources().getString(R.string.take_pic));
			 cancelPhotoBtn.setText(activity.getResources().getString(R.string.select_pic));
			 
	        TextView txtMsg = (TextView)dialog.findViewById(R.id.txtMessage);
	        TextView txtTitle = (TextView)dialog.findViewById(R.id.txtTitle);
	        txtMsg.setText(activity.uploadType.equals("profile_image")?(activity.getResources().getString(R.string.upload_pro_pic)):activity.getResources().getString(R.string.upload_company_logo));
	        txtTitle.setText(activity.getResources().getString(R.string.app_name_manifest));
	        
	        
			 WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
			 
			 layoutParams.gravity = Gravity.CENTER;
			 layoutParams.width= WindowManager.LayoutParams.WRAP_CONTENT;
			 layoutParams.height= WindowManager.LayoutParams.WRAP_CONTENT;
			 dialog.getWindow().setAttributes(layoutParams);
			 
			 dialog.show();
			 okPhotoBtn.setOnClickListener(new TakePicListener(activity,dialog));
			 cancelPhotoBtn.setOnClickListener(new SelectPicListener(activity,dialog));
			 cancelBtn.setOnClickListener(new CancelImportListener(activity, dialog));
		} catch (Exception ex) {
			ex.toString();
		}
	
    }
	
}
