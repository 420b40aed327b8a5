/*
 * Runs a forgot-password screen: onCreate casts the application object to AppUtils, points its
 * context at this activity and fills the view fields through initViews. It then wires the buttons
 * to PageClickListener instances with indexes 0 to 3 and the back button to a PageTouchListener.
 * initViews shows only the email panel. validateEmail checks the typed address before a request,
 * and requestPasswordReset posts it to the server, leaving any server error in errorMessage.
 * showLoadingDialog and dismissProgress share the progressDialog field, and onDestroy dismisses
 * that dialog when the screen goes away.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.forgot.password;

import crash.CrashHandler;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import de.WindowUtils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import qe.CheckedChangeListener;
import qe.PageClickListener;
import qe.PageTouchListener;

public class ForgotPasswordActivity extends Activity
{
	
	
	
	/**
	 * Passed to WindowUtils.applyBackground when the loading dialog is styled.
	 */
	public static final int DEFAULT_STATE = 0;
	public LinearLayout newPasswordLayout=null;
	public TextView titleView = null;
	public LinearLayout emailLayout=null;
	public TextView lableforgetpw = null;
	public Button backButton = null;
	public Button sendButton = null;
	public Button nextButton= null;
	/**
	 * Cleared at the start of each requestPasswordReset call and filled with the server's "error"
	 * text when the status is not "YES".
	 */
	public String errorMessage = "";
	public RadioGroup rg=null;
	public ProgressDialog progressDialog;
	public EditText editTextemailId = null;
	public boolean isBusy = false;
	public Handler handler = null;
	
	
	/**
	 * The application object, shared across screens; its context field is re-pointed at this
	 * activity in onCreate.
	 */
	public AppUtils appUtils = null;
	public boolean isSecurityMode = false;
	@SuppressLint("ClickableViewAccessibility") @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
    	// Replaces the process-wide uncaught-exception handler with a CrashHandler bound to this
    	// activity, each time the screen is created.
    	Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        setContentView(R.layout.forgot_password);
        try 
        {
        	appUtils = (AppUtils) getApplication();
        	appUtils.context = ForgotPasswordActivity.this;
        	appUtils.getApplicationContext();
        	handler = new Handler();
            // initViews fills the view fields that the listener wiring below dereferences, so it
            // has to run before them.
            initViews();
		} 
        catch (Exception e) 
        {
			e.printStackTrace();
		}
        // The header image set up in initViews gets a PageTouchListener with index 1, so the two
        // back controls share a listener class but differ by index.
        backButton.setOnTouchListener(new PageTouchListener(this, 0));
        
        // Each PageClickListener gets this activity plus its own index: 0 for sendButton, 1 for
        // the submit-email button, 2 for nextButton and 3 for the request-password button.
        sendButton.setOnClickListener(new PageClickListener(this, 0));
        
        Button btnSubmitEmail=(Button)findViewById(R.id.buttonSubmitEmail);
        btnSubmitEmail.setOnClickListener(new PageClickListener(this, 1));
        
        
        // One shared listener instance serves the radio group, so no per-activity state is
        // attached to it.
        rg.setOnCheckedChangeListener(CheckedChangeListener.INSTANCE);
        
        nextButton.setOnClickListener(new PageClickListener(this, 2));
        Spinner spnrsecurity= (Spinner)findViewById(R.id.spnrSecurity);
        final LinearLayout llAnswer= (LinearLayout)findViewById(R.id.llAnswer);
        final LinearLayout llSecQues= (LinearLayout)findViewById(R.id.llSecQues);
        Button RequestPasswordButton = (Button)findViewById(R.id.RequestPasswordButton);
        RequestPasswordButton.setOnClickListener(new PageClickListener(this, 3));
       
    }
    /**
     * progressDialog stays null until showLoadingDialog runs, and the isShowing test means a
     * second call does nothing.
     */
    public final void dismissProgress()
    {
		if(progressDialog !=null)
		{
			if(progressDialog.isShowing())
			{
				progressDialog.dismiss();
			}
		}
	}
	
	/**
	 * Shows a non-cancelable no-internet dialog; Cancel is hidden, so OK is the only way out, and
	 * it closes the dialog and finishes the whole activity.
	 */
	public void showPopup()
     {
     	try
     	{
     		final Dialog c=new Dialog(ForgotPasswordActivity.this, R.style.dialog);
     		c.setContentView(R.layout.popup);
     		c.setCancelable(false);
     		Button btnCancel = (Button)c.findViewById(R.id.btnCancel);
     		Button btnOk = (Button)c.findViewById(R.id.btnOk);
     		TextView txtMsg=(TextView) c.findViewById(R.id.txtMessage);
     		TextView txtTitle=(TextView) c.findViewById(R.id.txtTitle);
     		txtMsg.setText(AppUtils.noInternetMessage);
     		txtTitle.setText(AppUtils.internetErrorMessage);
     		// The window is centred and wrapped to its content.
     		WindowManager.LayoutParams layoutParams = c.getWindow().getAttributes();
     		layoutParams.gravity= Gravity.CENTER;
     		layoutParams.width=WindowManager.LayoutParams.WRAP_CONTENT;
     		layoutParams.height=WindowManager.LayoutParams.WRAP_CONTENT;
     		c.getWindow().setAttributes(layoutParams);
     		c.show();
     		btnCancel.setVisibility(View.GONE);
     		btnOk.setOnClickListener(new View.OnClickListener() 
     		{
     			@Override
     			public void onClick(View v) 
     			{
     				c.dismiss();
     				finish();
     			}
     		});
     	}
     	catch(Exception e)
     	{
     		e.printStackTrace();
     	}
     }
	
	/**
	 * Finishes the activity directly instead of calling the superclass.
	 */
	@Override
	public void onBackPressed() 
	{
		try
		{
			finish();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
		
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
	}	

	@Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return appUtils.setupMenu(menu);
    }
	
	/**
	 * Returns false after focusing the box and showing an alert when the text is empty or rejected
	 * by AppUtils.isValidEmail. A rejected address is also cleared. When the email field is null,
	 * the method returns true.
	 */
	public boolean validateEmail() 
	{
		try
		{
			if(editTextemailId != null)
			{
				if (editTextemailId.getText().toString().equals(""))
				{
					editTextemailId.requestFocus();
					appUtils.showAlertDialog(getString(R.string.app_name),getString(R.string.ForgotPasswordEmailIDHint));
					return false;
				}
				else
				{
					String email = editTextemailId.getText().toString();
					if (!AppUtils.isValidEmail(editTextemailId.getText().toString())) 
					{
						editTextemailId.setText("");
						editTextemailId.requestFocus();
						appUtils.showAlertDialog(getString(R.string.app_name),getString(R.string.invalidEmail_ForgetPasswordActivity));
						return false;
					}

				}
			}

			}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return true;
	}

    /**
     * Back presses are routed to onBackPressed and reported as handled, so super never sees them.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
        if (keyCode == KeyEvent.KEYCODE_BACK) 
        {
        	onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() 
    {
    	try
    	{
	    	super.onDestroy();
	        dismissProgress();
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    }
	
    @SuppressLint("ClickableViewAccessibility") public void initViews() 
	{
		try
		{
			rg = (RadioGroup) findViewById(R.id.widget1);
			RadioButton rb = (RadioButton) findViewById(R.id.radioButton1);
			RadioButton rb1 = (RadioButton) findViewById(R.id.radioButton2);
			nextButton = (Button) findViewById(R.id.button1);
			backButton = (Button)findViewById(R.id.BackButton2);
			newPasswordLayout = (LinearLayout)findViewById(R.id.LinearNew);
			emailLayout= (LinearLayout)findViewById(R.id.LinearEmail);
			sendButton = (Button)findViewById(R.id.button2);
			titleView = (TextView) findViewById(R.id.title);
			lableforgetpw = (TextView) findViewById(R.id.lableforgetpw);
			appUtils.applyRegularFont(lableforgetpw);
			// The title is set twice; the final text is ForgotPasswordLabel_title from the last
			// line of this block.
			titleView.setText(R.string.cantsccess);
			findViewById(R.id.imgTopBackButton).setOnTouchListener(new PageTouchListener(this, 1));
			editTextemailId= (EditText) findViewById(R.id.ForgotPasswordEmailIDEditText);
			// Only the email panel stays visible; the new-password panel and the label start
			// hidden.
			newPasswordLayout.setVisibility(View.GONE);
			lableforgetpw.setVisibility(View.GONE);
			emailLayout.setVisibility(View.VISIBLE);
			titleView.setText(R.string.ForgotPasswordLabel_title);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		
		
		
		
	}

	/**
	 * Returns true for every key, so no key-up event reaches the superclass.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) 
    {
        switch (event.getKeyCode()) 
        {
            case KeyEvent.KEYCODE_BACK:
            {
                return true;
            }
        }
        return true;
    }
	
	/**
	 * Posts the email with an empty securityAnswer and returns true only when the JSON "status" is
	 * "YES". It returns false when offline (errorMessage stays empty), when the server answers
	 * otherwise (errorMessage takes "error"), or when the call or parse throws.
	 */
	public boolean requestPasswordReset(String email)
	{
		errorMessage = "";
		try
		{
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("email", email));
			params.add(new BasicNameValuePair("securityAnswer", ""));
			if(appUtils.isNetworkAvailable())
			{
				String json = appUtils.webClient.postJson("https://www.backend.example/api/getForgotPasswordEmail.php", "getForgotPasswordEmail", params);
			 	JSONObject jsObject =  new JSONObject(json);
				if(jsObject.optString("status").equals("YES"))
				{
					return true;
				}
				else
				{
					errorMessage = jsObject.optString("error");
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return false;
		
	}
 
	/**
	 * Creates a non-cancelable dialog and sets the custom layout after show, because a
	 * ProgressDialog builds its own content the first time it is shown and would replace a layout
	 * set earlier.
	 */
	public final void showLoadingDialog() 
	{
		progressDialog = new ProgressDialog(this);
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.show();
		progressDialog.setContentView(R.layout.loding_layout);
		WindowUtils.applyBackground(DEFAULT_STATE, progressDialog.getWindow());
	}
	
}
