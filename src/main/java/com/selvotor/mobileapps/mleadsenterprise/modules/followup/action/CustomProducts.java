/*
 * Shows the user's custom products as rows in a list. It also wires add, edit, delete and back
 * actions to listener classes that receive this activity. On each resume the list is cleared, a
 * blocking loading dialog appears, and a ProductLoaderTask runs on its own thread. loadProducts
 * fills productResponse from the server when online or from the local database when offline.
 * addActionRow inflates one row per product, and highlightRows resets row backgrounds. Users whose
 * type does not match the full-access role see only the edit icon, shown with a different image,
 * and the back routes open Settings.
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


import com.selvotor.mobileapps.mleadsenterprise.LoginActivity;
import androidx.core.content.ContextCompat;
import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.Settings;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import ui.ActionStripTouchListener;
import de.DialogDismissListener;

import database.DatabaseHelper;

import dialogs.ConfirmClickListener;

import products.ActionClickListener;
import products.ProductLoaderTask;
import products.RowFocusListener;
import products.RowTouchListener;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class CustomProducts extends Activity{

	public JSONObject productResponse = null;
	public JSONArray productArray = null;
	public Handler handler = null;
	public AppUtils appUtils = null;
	public DatabaseHelper database = null;
	public JSONObject productObject;
	public String selectedProduct = null, selectedId = null;
	public String message = "";
	public int selectedIndex = -1;
	public static final int ZERO_VALUE = 0;
	public LayoutInflater layoutInflater = null;
	public LinearLayout actionStrip=null;
	public Button addButton;
	public ImageView deleteImage = null, editImage = null;
	public LinearLayout actionsList=null;
	public TextView headingText;
	public ProgressDialog progressDialog;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		// Installed before the layout and view lookups so that a crash during setup still reaches
		// CrashHandler.
		Thread.setDefaultUncaughtExceptionHandler((Thread.UncaughtExceptionHandler) (new CrashHandler(this)));
		setContentView(R.layout.followup_action_list);
		Window window = getWindow();

		//  below line is use to set the background color of status bar.
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

		//status bar color.
		window.setStatusBarColor(ContextCompat.getColor(CustomProducts.this, R.color.color_primary1));
		try {
			/*
			 * Initialization 
			 */
			// Global variable assignment for reusing anywhere, anytime
			appUtils = (AppUtils)getApplication();
			appUtils.context = this;
			appUtils.getApplicationContext();
			database = new DatabaseHelper(this);
			handler = new Handler();
			layoutInflater = getLayoutInflater();
			addButton = (Button)findViewById(R.id.AddFollowupActionButton);
			actionStrip = (LinearLayout)findViewById(R.id.ActionStripAbsoluteLayout);
			deleteImage = (ImageView)findViewById(R.id.DeleteFollowupActionImageView);
			editImage = (ImageView)findViewById(R.id.EditFollowupActionImageView);
			actionsList = (LinearLayout)findViewById(R.id.FollowupActionsListLinearLayout);
			TextView titleTextView = (TextView)findViewById(R.id.txt_title);
			titleTextView.setText(getString(R.string.custom_product_lable));
			headingText = (TextView)findViewById(R.id.txtProductHeading);
			headingText.setText(getResources().getString(R.string.add_your_company_product_or_services));
			
			// The product heading stays visible here because this screen reuses the follow-up
			// action list layout.
			headingText.setVisibility(View.VISIBLE);
			// Call function to setup activity
			setupListeners();

			// The role comparison ignores case. For other roles, the add button and delete icon
			// are hidden but keep their space. The edit icon stays and shows the neweightview
			// image.
			if (!AppUtils.fullAccessRole.equalsIgnoreCase(AppUtils.userType))
			{
				addButton.setVisibility(View.INVISIBLE);
				editImage.setImageResource(R.drawable.neweightview);
				deleteImage.setVisibility(View.INVISIBLE);
			}
			
			// Code 0 goes to the add button. setupListeners gives 1 to the back button, 2 to
			// delete and 3 to edit, so the code selects what ActionClickListener does for each
			// view.
			addButton.setOnClickListener(new ActionClickListener(CustomProducts.this, 0));
		} 
		catch (Exception e) 
		{
			e.toString();
		}
	}

	@Override
	public void onResume() 
	{
		appUtils.context=CustomProducts.this;
		appUtils.getApplicationContext();
		// Clearing the rows first means that returning to this screen reloads the list instead of
		// appending a second copy of it.
		actionsList.removeAllViews();
			progressDialog = new ProgressDialog(this);
			progressDialog = new ProgressDialog(this);
			// The loading dialog cannot be cancelled, so it stays until dismissProgress is called.
			progressDialog.setCancelable(false);
			progressDialog.show();
			progressDialog.setContentView(R.layout.loding_layout);
			progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			 // The 0 is the same code passed to the add button's ActionClickListener.
			 Thread thread=new Thread(new ProductLoaderTask(CustomProducts.this, 0));
			 thread.start();
		super.onResume();
	}

	// Adds a row for the given product to the list
	@SuppressLint({ "WrongConstant", "ClickableViewAccessibility", "InflateParams" })
	public void addActionRow(String productId, String id,final String actionName,final int position, String status)
	{
		System.out.println("Name : "+actionName);
		try 
		{
			database.open();
			
			database.open();
			// Rows can be added from background thread or UI thread
			if (layoutInflater != null)
			{
				RelativeLayout actionRow = (RelativeLayout)layoutInflater.inflate(R.layout.followup_action_list_row_new,  null);
				TextView actionNameTextView = (TextView)actionRow.findViewById(R.id.ActionNameTextView);
				if (actionNameTextView != null)
				{
					actionNameTextView.setText(actionName);
				}
				// The row's tag holds the product id so it can be found from the view. Both
				// listeners also receive the id, status, name and position, and the touch listener
				// additionally receives productId.
				actionRow.setTag(id);
				actionRow.setFocusable(true);
				actionRow.setOnFocusChangeListener(new RowFocusListener(CustomProducts.this, id, status, actionName, position));
				actionRow.setOnTouchListener(new RowTouchListener(CustomProducts.this, id, status, actionName, position,productId));
				// When layoutInflater is null, no row is added and no error is shown.
				actionsList.addView(actionRow);
			}
		} 
		catch (Exception e)
		{
			e.toString();
		}
	}
	

	
	public final void dismissProgress() 
	{
		if (progressDialog != null && progressDialog.isShowing()) 
		{
			progressDialog.dismiss();
		
		}
	}
	
	
	// function to loadProducts
    /*
    **  Called to load products from server, or from local
    *   database when no network is available
    */
	public void loadProducts() 
	{
		try
		{
			String jsonString = null;
			/*
			 * Building request parameters
			 */
			
			ArrayList <NameValuePair> params = new ArrayList <NameValuePair>();
			// An empty or null userId means no session. The user is sent to LoginActivity with
			// NEW_TASK and CLEAR_TASK, which removes this screen from the back stack, and the
			// activity finishes.
			if (AppUtils.userId != null && !AppUtils.userId.equals(""))
			{
				params.add(new BasicNameValuePair("userId", AppUtils.userId));
				/*
				 * Fetch JSON data from server
				 */
				if (appUtils.isNetworkAvailable())
				{
					jsonString = appUtils.webClient.postJson("https://app.backend.example/api/getProductList.php", "productList", params);
					
					// Only productResponse is set here; this method adds no rows itself.
					productResponse = (new JSONObject(jsonString)); 
				}
				else
				{
					database.open();
					// Offline, the product list comes from JSON stored in the local database
					// instead of the server.
					jsonString = database.getProductListJson();
					productResponse = (new JSONObject(jsonString)); 
					
					 System.out.println("Product Response  : "+productResponse);
				}
			}
			else
			{
				Intent intent = new Intent(CustomProducts.this, LoginActivity.class); 
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				finish();
			}
		} 
		catch (Exception e) 
		{
			// Any failure, such as a reply that is not valid JSON, adds a "no custom product" text
			// line to the list instead of rows.
			appUtils.addTextView(R.string.NoCustomProductFoundLabel, Color.BLACK, 0, 0, actionsList, CustomProducts.this);
			e.toString();
		}
		finally
		{
			// Runs on every path, including the online and login ones where the database was never
			// opened.
			if (database != null)
			{
				database.close();
			}
		}
	}
   
	// function to add event listeners to action row
	/*
	**  Called to setup listeners on views on activity
	*/
	@SuppressLint("ClickableViewAccessibility")
	public void setupListeners() 
	{
		try
		{
			// setup back button on top of view
			Button backButton = (Button)findViewById(R.id.imgTopBackButton);
			backButton.setOnClickListener(new ActionClickListener(CustomProducts.this, 1));
			
			// set of on touch listener on action strip
			actionStrip.setOnTouchListener(new ActionStripTouchListener(CustomProducts.this));
			
			if (deleteImage != null)
			{
				deleteImage.setOnClickListener(new ActionClickListener(CustomProducts.this, 2));
			}
			
			if (editImage != null)
			{
				editImage.setOnClickListener(new ActionClickListener(CustomProducts.this, 3));
			}
		} 
		catch (Exception e)
		{
			e.toString();
		}
	}
	
	
	// function highlights layout rows
	/*
	**  Called to highlight layout rows (setting grey background to layout rows)
	*/
	public void highlightRows() 
	{
		try
		{
			if (actionsList != null && actionsList.getChildCount() > 0)
			{
				int childNo = actionsList.getChildCount();
				for (int index = 0; index < childNo; index++)
				{
					// Every row gets the shared AppUtils.rowDrawable, which resets all rows to the
					// same background. Example: three rows means indices 0, 1 and 2 are all set.
					actionsList.getChildAt(index).setBackgroundDrawable(AppUtils.rowDrawable);
				}
			}
		} 
		catch (Exception e)
		{
			e.toString();
		}
	}
	
	
	/**
	 * Builds a non-cancelable, centered confirmation popup sized to its content. Yes passes
	 * product and number to ConfirmClickListener, and No closes the dialog through
	 * DialogDismissListener with code 4.
	 */
	public void showConfirmDialog(final String title,String message,final String product,final String number) 
	{
	    
	    try 
	    {
	        final Dialog dialog = new Dialog(this,R.style.dialog);
	        dialog.setContentView(R.layout.popup);
	        dialog.setCancelable(false);
	        Button buttonCancel = (Button) dialog.findViewById(R.id.btnCancel);
	        Button buttonOk = (Button) dialog.findViewById(R.id.btnOk);
	        buttonOk.setText(getString(R.string.YesButtonLabel));
	        buttonCancel.setText(getString(R.string.NoButtonLabel));
	        TextView messageTextView = (TextView) dialog.findViewById(R.id.txtMessage);
	        TextView titleTextView = (TextView) dialog.findViewById(R.id.txtTitle);
	        messageTextView.setText(message);
	        titleTextView.setText(title);
	        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
	        lp.gravity = Gravity.CENTER;
	        lp.width = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
	        lp.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
	        dialog.getWindow().setAttributes(lp);
	        dialog.show();
	        
	        buttonCancel.setOnClickListener(new DialogDismissListener(dialog, 4));
	        
	       
	        buttonOk.setOnClickListener(new ConfirmClickListener(CustomProducts.this, dialog, product, number));
	    } 
	    catch (Exception e) 
	    {
	        e.toString();
	    }
	}
	
	
	  public void goBack(View v)
	  {
		  try
		  {
                // Starting Settings and then finishing swaps this screen for Settings instead of
                // returning to whatever was below it.
                Intent intent=new Intent(CustomProducts.this,Settings.class);
			  startActivity(intent);
			  finish();
		  }
		  catch (Exception e) 
		  {
			e.toString();
		  }
		  
		 
	  }
	  

	  
	  @SuppressWarnings("deprecation")
	@Override
		public void onBackPressed() 
		{
               // The system back button takes the same route as goBack. super.onBackPressed is not
               // called, so the default back behaviour does not run.
               Intent intent=new Intent(CustomProducts.this,Settings.class);
             startActivity(intent);
             finish();
		}
	
	@Override
	public void onTrimMemory(int level) 
	{		
		super.onTrimMemory(level);
	}
}
