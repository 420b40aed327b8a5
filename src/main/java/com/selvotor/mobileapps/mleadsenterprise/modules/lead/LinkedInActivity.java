/*
 * Launches an installed app labelled LinkedIn, or else falls into an OAuth flow. A worker thread
 * scans the installed packages. If a match is found, the app is launched on the UI thread. If none
 * is found, a request token is fetched and an exception is thrown, which the worker shows in an
 * alert. The WebView client hides the loading dialog when a page finishes and intercepts the
 * callback URL. It passes the oauth_verifier to oauthService, which is set only on the not-found
 * path, and reports the result through a dialog that finishes the activity.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.lead;

import crash.CrashHandler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.code.linkedinapi.client.oauth.LinkedInOAuthService;
import com.google.code.linkedinapi.client.oauth.LinkedInOAuthServiceFactory;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import ee.AppConstants;

import java.util.ArrayList;
import java.util.List;

public class LinkedInActivity extends Activity {
    public ProgressDialog progressDialog;

    /**
     * The label and package name of one installed app; both start as empty strings.
     */
    public static class AppEntry {
        public String label = "";
        public String packageName = "";
    }

    /**
     * Set only when a matching app is found, and read by the worker to build the launch intent.
     */
    public AppEntry linkedInApp;
    /**
     * Created only in findLinkedInApp's not-found branch. If a callback arrives without it, the
     * resulting exception is caught and shown in the error dialog.
     */
    public LinkedInOAuthService oauthService;
    public String email = "", firstName = "",lastName="";
    public AppUtils appUtils = null;

    /**
     * Scans every installed package and keeps the first one whose label is LinkedIn, ignoring
     * case. It returns false on a match and throws otherwise, so it never returns true.
     */
    public boolean findLinkedInApp() {

        List<AppEntry> appList = new ArrayList<AppEntry>();
        List<PackageInfo> packages = getPackageManager()
                .getInstalledPackages(0);
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);
            // Packages without a versionName are skipped before their label is loaded.
            if (packageInfo.versionName == null) {
                continue;
            }
            AppEntry newInfo = new AppEntry();
            newInfo.label = packageInfo.applicationInfo.loadLabel(
                    getPackageManager()).toString();
            newInfo.packageName = packageInfo.packageName;
            // The comparison ignores case, and with several matches the first in package-manager
            // order wins.
            if (newInfo.label.equalsIgnoreCase("LinkedIn")) {
                appList.add(newInfo);
            }
        }
        if (appList.size() <= 0) {
            // The request token uses the x-oauth-linkedin callback scheme that
            // shouldOverrideUrlLoading watches for.
            oauthService = LinkedInOAuthServiceFactory.getInstance().createLinkedInOAuthService(AppConstants.linkedInApiKey,
                    AppConstants.linkedInApiSecret);
            oauthService
                    .getOAuthRequestToken("x-oauth-linkedin://callback");
            // No request token handling follows; the caller reports the failure
            throw new NullPointerException();
        } else {
            linkedInApp = appList.get(0);
            return false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Covers uncaught exceptions on every thread, including the worker started below.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        setContentView(R.layout.linkedin);
        new Handler();
        try {
            appUtils = (AppUtils) getApplication();
            appUtils.context = this;
            appUtils.getApplicationContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stays up until the first page finishes loading, or until onDestroy runs.
        progressDialog = new ProgressDialog(LinkedInActivity.this);
        progressDialog = new ProgressDialog(LinkedInActivity.this);
        progressDialog.setCancelable(false);
        progressDialog.show();
        progressDialog.setContentView(R.layout.loding_layout);
        progressDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        // getStringExtra returns null when an extra is missing, which replaces the empty defaults.
        email = getIntent().getStringExtra("Email");
        firstName = getIntent().getStringExtra("Fname");
        lastName= getIntent().getStringExtra("Lname");
        WebView webView = (WebView) findViewById(R.id.web);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any URL containing the scheme text is treated as the callback. The verifier is
                // null if the query parameter is missing.
                if (url.contains("x-oauth-linkedin")) {
                    Uri uri = Uri.parse(url);
                    String verifier = uri.getQueryParameter("oauth_verifier");
                    try {
                        oauthService.getOAuthAccessToken(null, verifier);
                        // No access token handling follows; reported as an error below
                        throw new NullPointerException();
                    } catch (Exception e) {
                        appUtils.showDialogThenFinish("Error", e.toString(),
                                LinkedInActivity.this);
                    }
                }
                // The superclass returns false, so the WebView still loads the URL after it has
                // been handled.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        // The app is looked for on a worker thread, as without it a request token is asked for over
        // the network; starting it, or the alert titled with the app name on any failure, runs on
        // the UI thread.
        new Thread(new Runnable() {
            public void run() {
                try {
                    findLinkedInApp();
                    final Intent intent = getPackageManager()
                            .getLaunchIntentForPackage(linkedInApp.packageName);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            startActivity(intent);
                        }
                    });
                } catch (final Exception e) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            appUtils.showAlertDialog(getResources().getString(R.string.app_name),e.toString());
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        // Closing the dialog before the activity is destroyed keeps its window from outliving the
        // activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

}
