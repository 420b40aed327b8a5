/*
 * Shows a web page in a WebView under a loading dialog, then routes Back according to a shared
 * static flag. onCreate colours the status bar and sets up the WebView with JavaScript, zoom, wide
 * viewport, no cache and a fixed user agent. It then shows a non-cancelable dialog and loads
 * either the fixed terms URL or the URL held in Settings.pendingPlan when that is non-empty. The
 * page-finished callback closes the dialog, and onBackPressed reads
 * RegistrationActivity.currentUserId to choose between plain finishing and returning to Settings.
 */
package com.selvotor.mobileapps.mleadsenterprise;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.selvotor.mobileapps.mleadsenterprise.modules.home.Settings;
import com.selvotor.mobileapps.mleadsenterprise.modules.registration.RegistrationActivity;

import androidx.core.content.ContextCompat;

import de.WindowUtils;
import navigation.BackClickListener;

public class TermsPrivacy extends Activity {
	public WebView webView;
	public ProgressDialog progressDialog;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.terms);
		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_primary1));
		webView = (WebView) findViewById(R.id.webView1);

		Button mImgTopBackButton_imageButton = (Button) findViewById(R.id.imgTopBackButton);
		mImgTopBackButton_imageButton.setOnClickListener(new BackClickListener(this));

		webView = (WebView) findViewById(R.id.webView1);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.setInitialScale(1);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// The anonymous subclass keeps TermsWebViewClient's in-view navigation and adds closing
		// the dialog; it runs after every finished page, including links followed inside the view.
		webView.setWebViewClient(new TermsWebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressDialog.dismiss();
			}
		});
		// Enable zooming
		webSettings.setBuiltInZoomControls(true);

		// Add these lines for scrollbars
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setScrollbarFadingEnabled(false); // Keep scrollbars visible

		// Disable caching
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		// Enable other essential settings
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);

		// Set a custom User-Agent
		String customUserAgent = "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/534.36 (KHTML, like Gecko) Chrome/13.0.766.0 Safari/534.36";
		webView.getSettings().setUserAgentString(customUserAgent);
		progressDialog = new ProgressDialog(TermsPrivacy.this);
		progressDialog = new ProgressDialog(TermsPrivacy.this);
		progressDialog.setCancelable(false);

		// The custom layout is set after show() because ProgressDialog builds its own content when
		// first shown, which would replace a layout set earlier.
		progressDialog.show();
		progressDialog.setContentView(R.layout.loding_layout);
        WindowUtils.applyBackground(0,progressDialog.getWindow());
		try {
			// An empty pendingPlan selects the fixed terms page; any other value is loaded as the
			// URL. A null pendingPlan throws here, and the catch below closes the dialog so the
			// screen is not left blocked.
			if (Settings.pendingPlan.equalsIgnoreCase(""))
				webView.loadUrl("https://www.crmportal.example/terms.php");
			else
				webView.loadUrl(Settings.pendingPlan);
		} catch (Exception e) {
			e.printStackTrace();
			progressDialog.dismiss();
		}
	}

	public void onBackPressed() {

		// For the three listed values the flag is reset to "" so a later visit takes the Settings
		// route, and the activity just finishes back to whatever lies below it.
		if(RegistrationActivity.currentUserId.equalsIgnoreCase("registerpage") || RegistrationActivity.currentUserId.equalsIgnoreCase("registerpageOpensource")
		|| RegistrationActivity.currentUserId.equalsIgnoreCase("addteammember")){
			RegistrationActivity.currentUserId ="";
			finish();
		}else{
			Intent i = new Intent(TermsPrivacy.this, Settings.class);
			// CLEAR_TOP makes an existing Settings instance in the back stack come forward with
			// the activities above it removed, instead of stacking a second copy.
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			finish();
			startActivity(i);
		}
	}

	public static final int DEFAULT_CODE = 0;

	/**
	 * Loads every link in the same WebView and returns true, so navigation is never handed to
	 * another app.
	 */
	public static class TermsWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
	}

}
