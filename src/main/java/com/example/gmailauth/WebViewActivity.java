/*
 * Runs an OAuth sign-in inside a fresh WebView and hands the outcome on. After wiping cache,
 * history and cookies, it loads either the address in the launching intent or a fixed authorize
 * URL. Page-triggered navigations go through the installed client, which delegates to
 * authCallback; a callback URL carrying a code starts SearchClass with that code and closes this
 * screen. Any page whose start URL matches one of several listed prefixes is returned to the
 * caller as the "myurl" extra with RESULT_OK, and the activity finishes.
 */
package com.example.gmailauth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selvotor.mobileapps.mleadsenterprise.modules.lead.SearchClass;

import x3.DebugLogger;

public class WebViewActivity extends Activity {
    public static final int ZERO = 0;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(2);
        WebView myWebView = new WebView(this);
        // Clearing cache, history and every cookie before anything loads means each sign-in starts
        // with no saved session, so the user must enter credentials again.
        myWebView.clearCache(true);
        myWebView.clearHistory();
        // Cookie removal runs asynchronously; the empty callback ignores whether any cookies were
        // actually removed.
        CookieManager.getInstance().removeAllCookies(removed -> { });
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.getSettings().setDomStorageEnabled(true);
        myWebView.getSettings().setUserAgentString("Mozilla/5.0 Google");
        setContentView(myWebView);
        Intent intent = getIntent();
        Uri data = intent.getData();
        // The intent's data URI takes the place of the built-in authorize URL loaded further down;
        // both branches test the same null check, so exactly one initial load is started.
        if(data!=null){
            myWebView.loadUrl(intent.getDataString());
        }
        final WebViewClient authCallback = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                // The test looks for "?code=", so it matches only when code is the first query
                // parameter; a callback such as "...?state=a&code=b" fails it, loads normally and
                // is then caught by the callback-prefix check in onPageStarted.
                if (url.contains("https://www.crmportal.example/HubSpot/AuthCallback.php") && url.contains("?code=")) {
                    int zero = 0;
                    String code = Uri.parse(url).getQueryParameter("code");
                    // getQueryParameter returns null when the parameter is missing; then nothing
                    // is started, but true is still returned, so the load is blocked and this
                    // activity stays open.
                    if (code != null) {
                        Intent loginIntent = new Intent(WebViewActivity.this, SearchClass.class);
                        loginIntent.putExtra("auth_code", code); // Pass authorization code
                        startActivity(loginIntent);
                        finish(); // Close the current activity
                    }
                    return true; // Prevent WebView from loading further
                }
                return false; // Load the URL
            }
        };
        if (data == null) myWebView.loadUrl("https://app.hubspot.com/oauth/authorize?client_id=YOUR_CLIENT_ID&redirect_uri=https://www.crmportal.example/HubSpot/AuthCallback.php&scope=crm.export%20crm.objects.contacts.write%20crm.import%20oauth%20crm.objects.companies.write%20crm.objects.companies.read%20crm.objects.contacts.read");
        myWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Scales WebView's 0–100 progress to the 0–10000 range that Activity.setProgress
                // takes, so 50 becomes 5000.
                setProgress(progress * 100);
            }
        });
        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // WebView consults this only for navigations the page itself triggers, such as
                // redirects, not for this activity's own loadUrl calls.
                return authCallback.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap facIcon) {
                setTitle(url);
                // Each prefix check is a separate if, not an else-if chain, so a URL under the
                // localhost calendar path matches this block and the last one, setting the same
                // result and calling finish twice.
                if (url.startsWith("http://localhost")) {
                    Intent i = new Intent();
                    DebugLogger.log("Alex my-activity : ", url, System.out);
                    i.putExtra("myurl", url);
                    setResult(Activity.RESULT_OK, i);
                    finish();
                }
                if (url.startsWith("https://localhost")) {
                    Intent i = new Intent();
                    DebugLogger.log("Alex my-activity : ", url, System.out);
                    i.putExtra("myurl", url);
                    setResult(Activity.RESULT_OK, i);
                    finish();
                }
                if (url.startsWith("http://my-activity")) {
                    Intent i = new Intent();
                    DebugLogger.log("Alex my-activity : ", url, System.out);
                    i.putExtra("myurl", url);
                    setResult(Activity.RESULT_OK, i);
                    finish();
                }
                if (url.startsWith("http://staging.example/app_live/")) {
                    Intent i = new Intent();
                    DebugLogger.log("Alex my-activity : ", url, System.out);
                    i.putExtra("myurl", url);
                    setResult(Activity.RESULT_OK, i);
                    finish();
                }
                if (url.startsWith("https://staging.example/")) {
                    Intent i = new Intent();
                    DebugLogger.log("Alex my-activity : ", url, System.out);
                    i.putExtra("myurl", url);
                    setResult(Activity.RESULT_OK, i);
                    finish();
                }
                // Catches callback pages that got as far as loading, for instance those whose code
                // is not the first parameter, and returns the full URL to the caller instead of
                // starting SearchClass.
                if (url.startsWith("https://www.crmportal.example/HubSpot/AuthCallback.php")) {
                    Intent i = new Intent();
                    DebugLogger.log("Alex my-activity : ", url, System.out);
                    i.putExtra("myurl", url);
                    setResult(Activity.RESULT_OK, i);
                    finish();
                }
                if (url.startsWith("http://localhost/calendar/demo.php")) {
                    Intent i = new Intent();
                    DebugLogger.log("Alex my-activity : ", url, System.out);
                    i.putExtra("myurl", url);
                    setResult(Activity.RESULT_OK, i);
                    finish();
                }
            }
        });
    }
}
