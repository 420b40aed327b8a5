/*
 * Shows the list of custom lead statuses and lets the user open, add, edit or delete them.
 * onCreate finds the views, attaches the listeners and hides the add and delete controls for users
 * without full access. Each onResume clears the list, shows a blocking progress dialog and starts
 * a LoadingRunnable on a new thread. loadStatusList fills responseJson from the web service when
 * the network is up and from the database copy otherwise. addActionRow appends one row per status,
 * and dismissProgress closes the dialog.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.followup.action;

import crash.CrashHandler;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selvotor.mobileapps.mleadsenterprise.LoginActivity;
import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.Settings;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import ui.ActionStripTouchListener;
import de.DialogDismissListener;

import database.DatabaseHelper;

import java.util.ArrayList;

import me.ConfirmClickListener;

import oe.ActivityClickListener;
import oe.LoadingRunnable;
import oe.RowFocusListener;
import oe.RowTouchListener;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import sc.ImageLoader;

import x3.DebugLogger;

public class Custom_Lead_Status_Listing extends Activity {

	/**
	 * responseJson holds the last parsed status-list reply, whether it came from the web service
	 * or from the cached database string.
	 */
	public JSONObject responseJson = null, leadStatusJson;
	public JSONArray leadStatusArray = null;
	public ProgressDialog progressDialog;
	public Handler handler = null;
	public AppUtils appUtils = null;
	public DatabaseHelper dbHelper = null;
	public String  leadStatusName = null, leadStatusId = null;
	public String leadStatusType = null, leadStatusImage = null;
	public String searchText = "";
	public int selectedIndex = -1;
	/**
	 * DEFAULT_CODE (0) is the mode code this class passes to ActivityClickListener,
	 * LoadingRunnable and ImageLoader.
	 */
	public static final int DEFAULT_CODE = 0;
	public LayoutInflater layoutInflater = null;
	public LinearLayout actionStripLayout = null;
	public ImageView deleteImage = null, editImage = null;
	public LinearLayout actionsListLayout = null;
	public TextView productHeadingText = null;
	public Button addActionButton = null;
	public ImageLoader imageLoader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Replaces the process-wide uncaught-exception handler before any layout work, so crashes
		// during setup also reach CrashHandler.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		setContentView(R.layout.followup_action_list);

		/*
		 * Apply the color of the status bar to your activity
		 * */
		Window window = this.getWindow();
		// The flag that draws system bar backgrounds must be on and translucent status must be
		// off, or setStatusBarColor has no effect.
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_primary1));

		try {
			// Needs AppUtils to be the manifest's application class; if the cast fails, the catch
			// below skips the rest of the setup.
			appUtils = (AppUtils)getApplication();
			// appUtils.context is set here and again in onResume, so it points at this screen
			// after the user returns from another one.
			appUtils.context = this;
			appUtils.getApplicationContext();

			dbHelper = new DatabaseHelper(this);


			handler = new Handler();
			imageLoader = new ImageLoader(this);

			layoutInflater = getLayoutInflater();

			addActionButton = (Button)findViewById(R.id.AddFollowupActionButton);
			actionStripLayout = (LinearLayout)findViewById(R.id.ActionStripAbsoluteLayout);
			deleteImage = (ImageView)findViewById(R.id.DeleteFollowupActionImageView);
			editImage = (ImageView)findViewById(R.id.EditFollowupActionImageView);
			actionsListLayout = (LinearLayout)findViewById(R.id.FollowupActionsListLinearLayout);

			((TextView)findViewById(R.id.txt_title)).setText(getString(R.string.custom_lead_status_lable));

			productHeadingText = (TextView)findViewById(R.id.txtProductHeading);
			productHeadingText.setText(getResources().getString(R.string.add_your_company_product_or_services));
			// The heading text is set but the view stays hidden on this screen.
			productHeadingText.setVisibility(View.GONE);

			// This runs after the strip and the two images are looked up, because
			// setupClickListeners attaches listeners to them.
			setupClickListeners();

			// The role check is case-insensitive. Users without full access cannot add or delete,
			// and the edit icon is swapped for a view icon.
			if (!AppUtils.fullAccessRole.equalsIgnoreCase(AppUtils.userType)){
				addActionButton.setVisibility(View.INVISIBLE);
				editImage.setImageResource(R.drawable.neweightview);
				deleteImage.setVisibility(View.INVISIBLE);
			}

			// Code 0 marks the add button, apart from codes 1 to 3 used in setupClickListeners.
			addActionButton.setOnClickListener(new ActivityClickListener(this, DEFAULT_CODE));

		}
		catch(Exception e) {
			e.toString();
		}
	}

	@Override
	public void onResume() {
		appUtils.context = this;
		appUtils.getApplicationContext();

		// The rows are cleared before each reload so that returning to this screen does not append
		// a second copy of the list.
		actionsListLayout.removeAllViews();

		progressDialog = new ProgressDialog(this);
		progressDialog = new ProgressDialog(this);
		// The dialog cannot be cancelled, so it stays up until dismissProgress is called.
		progressDialog.setCancelable(false);
		progressDialog.show();
		// The custom loading layout is set after show(), once the dialog's window exists, and the
		// window background is made transparent around it.
		progressDialog.setContentView(R.layout.loding_layout);
		progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// The load runs on its own thread so that network and database work stay off the UI
		// thread.
		new Thread(new LoadingRunnable(this, DEFAULT_CODE)).start();

     	super.onResume();
	}

	@SuppressWarnings("deprecation")
	@SuppressLint({ "InflateParams", "WrongConstant", "ClickableViewAccessibility" })
	public void addActionRow(final String ActionName, final String ActionId,
							 final String status, final String image, final int index, final String dummy) {

		/*
		* Add one custom lead status row to the listing
		* */
		DebugLogger.log("Name : ",status,System.out);
		RelativeLayout row = null;
	
		try {
			
			/*
			* Open SQLite database connection
			* */
			dbHelper.open();
			dbHelper.open();
			
			/*
			 * Add the row to the listing layout
			 * */
			if (layoutInflater != null) {
				// The row is inflated with no parent. It takes its layout parameters when addView
				// attaches it.
				row = (RelativeLayout)layoutInflater.inflate(R.layout.followup_action_list_row_new, null);
				TextView actionNameTextView = (TextView)row.findViewById(R.id.ActionNameTextView);
				ImageView statusImage = (ImageView) row.findViewById(R.id.imgCustomLeadStatusImage);
				statusImage.setVisibility(View.VISIBLE);
				if (actionNameTextView != null)
					actionNameTextView.setText(status);

				// An empty image string hides the icon with INVISIBLE, not GONE, so the icon keeps
				// its space and the row text stays aligned.
				if (!image.equalsIgnoreCase("")) {
					System.out.println("Image URL : " + image);
					if (image.startsWith("http")) {
						// A remote image is cached under "status_id.jpg". For example, status
						// "Hot" with id "7" gives "Hot_7.jpg".
						imageLoader.load(image, status + "_" + ActionId + ".jpg", this, statusImage, DEFAULT_CODE);
					}else{
						// Any other value is treated as a local URI, such as the file URI that
						// EditCustomLeadStatus stores after saving an image.
						statusImage.setImageURI(Uri.parse(image));
					}
				} else {
					statusImage.setVisibility(View.INVISIBLE);
				}

				// The tag lets other code match a row view back to its status id.
				row.setTag(ActionId);
				row.setFocusable(true);
				row.setOnFocusChangeListener(new RowFocusListener(this, ActionId, dummy, status, ActionName, index));
				row.setOnTouchListener(new RowTouchListener(this, ActionId, dummy, status, image, ActionName, index));
			}
			
			// If layoutInflater is null, row is still null here; the call throws, the catch
			// handles it, and nothing is added.
			actionsListLayout.addView(row);
		} catch(Exception e) {
			e.toString();
		}
	}

	/**
	 * Does nothing when no dialog was created or it is already closed, so repeat calls have no
	 * effect.
	 */
	public final void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}
	/**
	 * Needs a logged-in user id. Online it posts userId to the status-list service; offline it
	 * parses the cached JSON string from the database. Bad JSON, an empty cache or a failed call
	 * ends in the catch, which puts a "no items" message into the list.
	 */
	public void loadStatusList() {
		/*
		* Parse the response & populate the json object
		* */
		try {
			/*
			 * Create the post data
			 * */
			ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
			// A null or empty user id counts as no session, and the user is sent to the login
			// screen.
			if((AppUtils.userId != null) && !AppUtils.userId.equals("")) {
				postParameters.add(new BasicNameValuePair("userId", AppUtils.userId));
				if (appUtils.isNetworkAvailable()) {
					/*
					* Make HTTP client call
					* */
					responseJson = new JSONObject(appUtils.webClient.postJson("https://www.crm-backend.example/api/getCustomLeadStatusList.php", "getCustomLeadStatusList", postParameters));
				} else {
					/*
					* Open SQLite database connection
					* */
					dbHelper.open();

					/*
					* Get the JSOn string from database
					* */
					responseJson = new JSONObject(dbHelper.getLeadStatusJson());
					System.out.println("Custom Lead Status Response  : " + responseJson);
				}
			}else
			{
				Intent startAct = new Intent(Custom_Lead_Status_Listing.this, LoginActivity.class);
				// NEW_TASK together with CLEAR_TASK empties the back stack, so Back cannot return
				// to this screen after logging out.
				startAct.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startAct.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(startAct);
				finish();
			}

			} catch(Exception e) {
				appUtils.addStyledTextView(R.string.NoCustomProductFoundLabel, Color.BLACK, 2, 700,
						Gravity.CENTER, 20, actionsListLayout, Custom_Lead_Status_Listing.this);
				e.toString();
			}
			finally {
			// The finally block closes the database on every path, including the online path where
			// this method never opened it.
			if(dbHelper != null)
				dbHelper.close();
		}
	}
	
	@SuppressLint("ClickableViewAccessibility")
	public void setupClickListeners() {
		/*
		* Set the click listeners to all the controls of this View
		* */
		try {
			((Button)findViewById(R.id.imgTopBackButton)).setOnClickListener(new ActivityClickListener(this, 1));
			
			actionStripLayout.setOnTouchListener(new ActionStripTouchListener(this));
			
			// The images are null-checked so that a layout without these controls still gets the
			// other listeners.
			if (deleteImage != null)
				deleteImage.setOnClickListener(new ActivityClickListener(this, 2));
			if (editImage != null)
				editImage.setOnClickListener(new ActivityClickListener(this, 3));
		} catch(Exception e) {
			e.toString();
		}
	}
	
	/**
	 * Sets every row back to the shared AppUtils.rowDrawable background. A null or empty list is
	 * left as it is.
	 */
	public void resetRowBackgrounds() {
		try {
			if(actionsListLayout != null && (actionsListLayout.getChildCount() > 0)) {
	        	int rowCount = actionsListLayout.getChildCount();
	        	
	        	for(int i = 0; i < rowCount; i++) {
	        		actionsListLayout.getChildAt(i).setBackgroundDrawable(AppUtils.rowDrawable);
	        	}
	        }
		} catch(Exception e) {
			e.toString();
		}
	}
	
	/**
	 * Shows a Yes/No popup that cannot be cancelled, so only its buttons close it. No is handled
	 * by DialogDismissListener with code 5, and Yes by ConfirmClickListener, which receives the
	 * status id and name.
	 */
	public void showConfirmDialog(String title, String message, String actionId, String actionName) {
		/*
		* Show the confirmation dialog
		* */
		try {
			Dialog dialog = new Dialog(this, R.style.dialog);
			dialog.setContentView(R.layout.popup);
			dialog.setCancelable(false);

			Button buttonCancel = (Button)dialog.findViewById(R.id.btnCancel);
			Button buttonOK = (Button)dialog.findViewById(R.id.btnOk);
			buttonOK.setText(this.getString(R.string.YesButtonLabel));
			buttonCancel.setText(this.getString(R.string.NoButtonLabel));

			TextView textViewMessage = (TextView)dialog.findViewById(R.id.txtMessage);
			TextView dHeader = (TextView)dialog.findViewById(R.id.txtTitle);

			textViewMessage.setText(message);
			dHeader.setText(title);

			// The dialog is centred and sized to its content instead of the theme's default size.
			WindowManager.LayoutParams windowManager = dialog.getWindow().getAttributes();
			windowManager.gravity = Gravity.CENTER;
			windowManager.width = WindowManager.LayoutParams.WRAP_CONTENT;
			windowManager.height = WindowManager.LayoutParams.WRAP_CONTENT;
			dialog.getWindow().setAttributes(windowManager);
			dialog.show();
			buttonCancel.setOnClickListener(new DialogDismissListener(dialog, 5));
			buttonOK.setOnClickListener(new ConfirmClickListener(this, dialog, actionId, actionName));
		} catch(Exception e) {
			e.toString();
		}
	}
	
	/**
	 * Both this and onBackPressed open Settings and finish this screen, whichever screen opened
	 * it.
	 */
	public void goBack(View view) {
		/*
		* Move back to the last activity
		* */
		try {
			Intent activity = new Intent(this, Settings.class);
			startActivity(activity);
			finish();
		}catch(Exception e) {
			e.toString();
		}
	}

	@Override
	public void onBackPressed() {
		Intent activity = new Intent(this, Settings.class);
		startActivity(activity);
		finish();
	}

	/*
	 * Memory management methods
	 * */
	@Override
	public void onTrimMemory(int level) {
		// Only defers to the framework; no caches are released here.
		super.onTrimMemory(level);
	}

}
