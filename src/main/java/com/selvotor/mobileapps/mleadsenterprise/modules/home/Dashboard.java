/*
 * Shows a web dashboard inside a WebView, loading one page whose query carries the current user
 * id. onCreate sets the status bar color, registers this activity as app.context, configures the
 * WebView and loads the page once. DashboardWebClient keeps every navigation inside the view and
 * ties a progress dialog to page loads. Back finishes the screen, and onDestroy gives app.context
 * back to the application context.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import de.WindowUtils;
import androidx.core.content.ContextCompat;

import navigation.BackClickListener;

	/**
	 * Only the inner DashboardWebClient creates and dismisses progressDialog.
	 */
	public class Dashboard extends Activity {
		public WebView webView;
		public Button backButton;
		public ProgressDialog progressDialog;
		public static final int DEFAULT_VALUE = 0;
		public AppUtils app = null;
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.terms);
			
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_primary1));
				
			app = (AppUtils)this.getApplication();
			app.context = this;
			app.getApplicationContext();
			
			webView = (WebView)findViewById(R.id.webView1);
			backButton = (Button)findViewById(R.id.imgTopBackButton);
			TextView TitleText = (TextView)findViewById(R.id.txtTitle);
			TitleText.setText(R.string.dashboard_Title);
			backButton.setOnClickListener(new BackClickListener(this));
			
			webView = (WebView)findViewById(R.id.webView1);
			
			webView.getSettings().setJavaScriptEnabled(true);
			// Together with overview mode and the wide viewport set below, the smallest initial
			// scale lets the page open zoomed out to the screen width.
			webView.setInitialScale(1);
			webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

			webView.setWebViewClient(new WebViewClient());
			WebSettings mWebSettings = webView.getSettings();
	        mWebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
	        mWebSettings.setDomStorageEnabled(true);
	        mWebSettings.setDatabaseEnabled(true);
	        mWebSettings.setJavaScriptEnabled(true);
	        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
	        webView.setDrawingCacheEnabled(true);
	        webView.setDrawingCacheQuality(WebView.DRAWING_CACHE_QUALITY_HIGH);
	        webView.getSettings().setBuiltInZoomControls(false);
	        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
	        webView.setScrollbarFadingEnabled(false);
	        // Pages are fetched from the network without the cache, so each visit shows current
	        // data.
	        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
	        webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
	        webView.getSettings().setLoadWithOverviewMode(true); 
	        webView.getSettings().setUseWideViewPort(true);
	        // Replaces the plain WebViewClient set above; only this last client is active.
	        webView.setWebViewClient(new DashboardWebClient());
	        webView.setVerticalScrollBarEnabled(true);
	        webView.setHorizontalScrollBarEnabled(true);
	        webView.setWebChromeClient(new WebChromeClient());
	        webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
	        // Replaces the WebView's default user agent with a fixed string, so the server sees
	        // the same agent on every device.
	        webView.getSettings().setUserAgentString("Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/534.36 (KHTML, like Gecko) Chrome/13.0.766.0 Safari/534.36");
	        try{
	        	String userId = AppUtils.userId;
	        	// Falls back to the stored id and caches it in the static field: an empty
	        	// AppUtils.userId becomes app.getCurrentUserId, which then goes into the query
	        	// string.
	        	if(userId==null || userId.equals("")) {
	        		userId = app.getCurrentUserId();
	        		AppUtils.userId = userId;
	        	}
				webView.loadUrl("https://www.portal.example/dashboardmobile.php?userId="+AppUtils.userId);
	        } catch(Exception aerGs) {
	        	
	        } 
		}	
		@Override
		protected void onDestroy() {
			if(app != null && app.context == this) {
				app.context = app.getApplicationContext();
			}
			super.onDestroy();
		}
		/**
		 * Back closes the screen directly rather than stepping back through the WebView's history.
		 */
		@Override
		public void onBackPressed() {
			finish();
		}
		public class DashboardWebClient extends WebViewClient {
		    @Override
		    public void onPageFinished(WebView view, String url) {
		        super.onPageFinished(view, url);
		        // Dismisses the dialog from the latest onPageStarted; back can already have closed
		        // it, hence the isShowing check.
		        if(progressDialog!=null && progressDialog.isShowing()){
		        	progressDialog.dismiss();
		        }
		    }
		    @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
		    @Override
		    public void onPageStarted(WebView view, String url, Bitmap favicon) {
		        super.onPageStarted(view, url, favicon);
		        // A new dialog is created on every page start, including redirects. Any earlier
		        // dialog is dismissed first, so onPageFinished only needs to dismiss the latest
		        // one. It is cancelable, so back can close it.
		        if(progressDialog!=null && progressDialog.isShowing()){
		        	progressDialog.dismiss();
		        }
		        progressDialog = new ProgressDialog(Dashboard.this);			
		   		 progressDialog.setCancelable(true);
		   		 progressDialog.show();
		   		 progressDialog.setContentView(R.layout.loding_layout);
		         Window window = progressDialog.getWindow();
		         WindowUtils.applyBackground(DEFAULT_VALUE, window);
		    }
		}
	}
