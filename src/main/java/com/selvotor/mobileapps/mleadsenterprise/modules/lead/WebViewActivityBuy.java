/*
 * Hosts one JavaScript-enabled WebView that opens the URL given as the launching intent's data and
 * reports back to the caller based on where navigation goes. As each page starts loading, its URL
 * becomes the title and is checked against a fixed list of page-name substrings. The first match
 * sets RESULT_OK or RESULT_CANCELED, puts the URL in the "myurl" extra and closes the activity;
 * any other URL keeps browsing. Load progress drives the window's progress indicator.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.lead;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.content.ContextCompat;

import com.selvotor.mobileapps.mleadsenterprise.R;

public class WebViewActivityBuy extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before setContentView, which comes later in this
		// method; this feature backs the setProgress calls below.
		requestWindowFeature(Window.FEATURE_PROGRESS);
		
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_primary1));
		
		WebView webView = new WebView(this);
		
		final Activity activity = this;
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
 
		setContentView(webView);
 
		Intent intent = getIntent();
 
		// Without a data URI nothing is loaded and the WebView stays blank.
		if (intent.getData() != null)
		{
			webView.loadUrl(intent.getDataString());
		}
 
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress)
			{
				// Activity.setProgress takes 0 to 10000, so the WebView's 0–100 percent is scaled
				// by 100: 45 becomes 4500.
				activity.setProgress(progress * 100);
			}
		});
 
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, final String url, Bitmap favicon)
			{
				
				activity.setTitle(url);
				
				System.out.println("Alex URL : "+url);
 
				// Checks run in order and the first contained substring wins, so a URL containing
				// both "dashboard.php" and "index.php" takes the dashboard branch and returns
				// RESULT_CANCELED.
				if (url.contains("subscriptionthankyou.php"))
				{
					Intent myIntent = new Intent();
 
					System.out.println("Alex my-activity : "+url);
					myIntent.putExtra("myurl", url);
					WebViewActivityBuy.this.setResult(Activity.RESULT_OK,myIntent);
 
				}
				
				else if(url.contains("cancelmobile.php"))
				{
					
					Intent myIntent = new Intent();

					System.out.println("Alex my-activity : "+url);
					myIntent.putExtra("myurl", url);
					WebViewActivityBuy.this.setResult(Activity.RESULT_CANCELED,myIntent);
					
				}
				else if(url.contains("thankyou_mobile.php"))
				{
					Intent myIntent = new Intent();

					System.out.println("Alex my-activity : "+url);
					myIntent.putExtra("myurl", url);
					WebViewActivityBuy.this.setResult(Activity.RESULT_OK,myIntent);
					
				}
				
				else if(url.contains("myProfile.php"))
				{
					Intent myIntent = new Intent();

					System.out.println("Alex my-activity : "+url);
					myIntent.putExtra("myurl", url);
					WebViewActivityBuy.this.setResult(Activity.RESULT_OK,myIntent);
					
				}
				
				else if(url.contains("dashboard.php"))
				{
					Intent myIntent = new Intent();

					System.out.println("Alex my-activity : "+url);
					myIntent.putExtra("myurl", url);
					WebViewActivityBuy.this.setResult(Activity.RESULT_CANCELED,myIntent);
					
				}
					
				else if(url.contains("commonsuccessnow.php"))
				{
					Intent myIntent = new Intent();

					System.out.println("Alex my-activity : "+url);
					myIntent.putExtra("myurl", url);
					WebViewActivityBuy.this.setResult(Activity.RESULT_OK,myIntent);
					
				}
				else if(url.contains("index.php"))
				{
					Intent myIntent = new Intent();

					System.out.println("Alex my-activity : "+url);
					myIntent.putExtra("myurl", url);
					WebViewActivityBuy.this.setResult(Activity.RESULT_CANCELED,myIntent);
					
				}
				else
				{
					// Any other page keeps the activity open
					return;
				}
				
				// Reached only after a branch has set a result, so the caller receives that result
				// and URL when the activity closes.
				finish();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
			}
			
		});
	}
	
	@Override
	public void onBackPressed() {
		
		// No result is set here, so the caller gets Activity's default RESULT_CANCELED with no
		// data.
		finish();
	}
}
