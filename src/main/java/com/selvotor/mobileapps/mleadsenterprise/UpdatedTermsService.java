/*
 * Shows a page in a full-screen WebView and closes with a result once navigation reaches the
 * acceptance redirect link. onCreate loads the site root plus the "UpdatedTerm" extra only when
 * the "UpdateTerm" extra equals "UpdatedTermCondition", and reports load progress through the
 * window's progress feature. When a page whose URL contains the redirect file name starts loading,
 * it clears LoginActivity.termsUpdatePending, sets termsStatus and returns the URL as "myurl" with
 * RESULT_OK.
 */
package com.selvotor.mobileapps.mleadsenterprise;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import x3.DebugLogger;

public class UpdatedTermsService extends Activity {

	public static String termsStatus;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new LoginActivity();
		// Window features must be requested before setContentView; requesting one afterwards
		// throws.
		requestWindowFeature(Window.FEATURE_PROGRESS);
		WebView browser = new WebView(this);
		browser.getSettings().setJavaScriptEnabled(true);
		setContentView(browser);
		String url = getIntent().getStringExtra("UpdatedTerm");
		// A missing "UpdateTerm" extra gives null and this call throws; any other value leaves the
		// WebView empty.
		if (getIntent().getStringExtra("UpdateTerm")
				.equals("UpdatedTermCondition"))
			browser.loadUrl("https://www.crmportal.example/" + url);

		// -------- Event to Load page ---------
		browser.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {

				// WebChromeClient reports 0 to 100 while the window progress bar runs from 0 to
				// 10000, so 45 becomes 4500.
				UpdatedTermsService.this.setProgress(progress * 100);
			}
		});
		// -------- Event to Load page ---------
		browser.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
				if (url.contains("acceptance_terms_webservices_redirect_link.php")) {
				}
			}

			// Acting when the redirect starts, not when it finishes, returns the result without
			// waiting for the redirect page to load.
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				System.out.println("jordan URL : " + url);
				if (url.contains("acceptance_terms_webservices_redirect_link.php")) {
					LoginActivity.termsUpdatePending = false;
					Intent intent = new Intent();
					DebugLogger.log("Mleads url: ",url, System.out);
					intent.putExtra("myurl", url);
					UpdatedTermsService.this.setResult(RESULT_OK, intent);
					termsStatus = "TERMS_CONDITION";
					UpdatedTermsService.this.finish();
				}
			}
		});
	}
}
