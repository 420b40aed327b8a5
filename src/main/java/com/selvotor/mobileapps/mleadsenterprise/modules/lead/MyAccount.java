/*
 * Shows the account menu screen. onCreate sets the layout and status bar colour, stores this
 * activity as the application's current context and gives each menu row a bounce-animated click
 * listener, telling each listener by an index which action to run. onResume rebuilds an options
 * popup and shows the password-reset row only while the network is available. onPause dismisses
 * that popup, and onDestroy hands the shared context back to the application context.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.lead;

import crash.CrashHandler;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;


import database.DatabaseHelper;
import gestures.BackTouchListener;
import listeners.AnimatedClickListener;

public class MyAccount extends Activity {
	
	public Button backButton;
	public static final int NO_VALUE = 0;
	public AppUtils appUtils = null;
	public DatabaseHelper localStore;
	public String userName = "";
	public String userEmail = "";
	public String userPhone = "";
	public String userCompany = "";
	public String userAddress = "";
	public String userCity = "";
	public String userState = "";
	public String userCountry = "";
	public String userZipCode = "";
	public RelativeLayout passwordResetButton;
	public RelativeLayout myProfileButton;
	public RelativeLayout myVideoProfileButton;
	public RelativeLayout myQrCodeButton;
	public RelativeLayout myNfcButton;
	public PopupWindow optionsPopup = null;
	public NetworkInfo activeNetworkInfo;
	public ConnectivityManager connectivityManager;
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Installed before the layout is set so that a crash during the rest of setup reaches the
		// crash handler; the default handler is process-wide, not limited to this screen.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		setContentView(R.layout.new_accountuser);
		Window window = this.getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_primary1));
		Handler handler = new Handler();
		
		backButton = (Button)findViewById(R.id.account_BackButton);
		myProfileButton = (RelativeLayout) findViewById(R.id.MyProfileButton);
		passwordResetButton = (RelativeLayout) findViewById(R.id.PasswordResetButton);
		myQrCodeButton = (RelativeLayout) findViewById(R.id.myqrcode);
		myVideoProfileButton = (RelativeLayout) findViewById(R.id.myvideoprofile);
		myNfcButton = (RelativeLayout) findViewById(R.id.mynfc);
		
		appUtils = (AppUtils)getApplication();
		// Stores this activity as the context held on the shared application object; onDestroy
		// resets it so the field is not left pointing at a finished activity.
		appUtils.context = this;
		appUtils.getApplicationContext();
		localStore = new DatabaseHelper(MyAccount.this);
		
		final TextView title = (TextView)findViewById(R.id.textView1);
		final TextView resetPwd = (TextView)findViewById(R.id.txt_re_password);
		final TextView videoPro = (TextView)findViewById(R.id.txt_video);
		final TextView qrCode = (TextView)findViewById(R.id.txt_qr);
		final TextView myProfile = (TextView)findViewById(R.id.txt_myprofile);

		connectivityManager = (ConnectivityManager)this.getSystemService(CONNECTIVITY_SERVICE);
		activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

		activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

		backButton.findViewById(R.id.account_BackButton).setOnTouchListener(new BackTouchListener(this));
		
		// the last argument tells the listener which button's action to run
		Animation myAnim = AnimationUtils.loadAnimation(MyAccount.this, R.anim.bounce);
		passwordResetButton.setOnClickListener(new AnimatedClickListener(MyAccount.this, myAnim, 0));
		
		// Each row loads its own Animation instance from the same resource, so one row's bounce
		// shares no state with another's.
		Animation myAnim1 = AnimationUtils.loadAnimation(MyAccount.this, R.anim.bounce);
		myProfileButton.setOnClickListener(new AnimatedClickListener(MyAccount.this, myAnim1, 1));
		
		Animation myAnim2 = AnimationUtils.loadAnimation(MyAccount.this, R.anim.bounce);
		myVideoProfileButton.setOnClickListener(new AnimatedClickListener(MyAccount.this, myAnim2, 2));
		
		Animation myAnim3 = AnimationUtils.loadAnimation(MyAccount.this, R.anim.bounce);
		myQrCodeButton.setOnClickListener(new AnimatedClickListener(MyAccount.this, myAnim3, 3));


		
		Animation myAnim4 = AnimationUtils.loadAnimation(MyAccount.this, R.anim.bounce);
		myNfcButton.setOnClickListener(new AnimatedClickListener(MyAccount.this, myAnim4, 4));
	}
	
	@Override
	public void onResume() {
		// The popup is rebuilt on every resume. measure(0, 0) passes the unspecified measure spec
		// for both sides, so the popup takes the natural size its layout asks for; it is created
		// non-focusable and not shown here.
		optionsPopup = null;
		LayoutInflater popupInflater = (LayoutInflater)this.getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
		View popupView = popupInflater.inflate(R.layout.optionlayout, null, false);
		popupView.measure(0, 0);
		int height = popupView.getMeasuredHeight();
		int width = popupView.getMeasuredWidth();
		optionsPopup = new PopupWindow(popupView, width, height, false);
		activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

		// Checked on each resume rather than once, so the password-reset row follows the
		// connection: GONE, taking no space, while offline, and visible again once the network
		// returns.
		if (appUtils.isNetworkAvailable()) {
			passwordResetButton.setVisibility(View.VISIBLE);
		} else {

			passwordResetButton.setVisibility(View.GONE);
		}
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onPause() {
		super.onPause();
		// onResume always runs before onPause in the activity lifecycle, so optionsPopup has been
		// set by the time it is dismissed.
		optionsPopup.dismiss();
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
	}

	@Override
	protected void onDestroy() {
		// The shared context is reset only if it still points at this activity; if another screen
		// has registered itself since, its entry is left alone.
		if (appUtils != null && appUtils.context == this) {
			appUtils.context = appUtils.getApplicationContext();
		}
		super.onDestroy();
	}
}
