/*
 * Opens an attachment URL in a WebView, and reacts to downloads the page starts. Image downloads
 * are loaded into the same WebView. Anything else is queued with DownloadManager into the public
 * Downloads folder under a sanitised name, while a spinner shows. The completion broadcast is
 * matched against downloadId; on a match the spinner closes, addLeadsAttachmentTemplate opens and
 * this screen finishes. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.lead;

import crash.CrashHandler;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import com.selvotor.mobileapps.mleadsenterprise.R;

import de.WindowUtils;

import androidx.core.content.ContextCompat;

import java.io.File;

public class View_Attachment_File extends Activity {

	public Button doneButton;
	public WebView webView;
	public ProgressDialog progressDialog;

	/**
	 * Only the most recent enqueue is tracked. Completion of an earlier download no longer matches
	 * in the receiver.
	 */
	public long downloadId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		setContentView(R.layout.view_attachment_file);

		Window window = getWindow();

		// clear FLAG_TRANSLUCENT_STATUS flag:
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

		// finally change the color
		window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_primary1));

		doneButton = (Button) findViewById(R.id.doneButton);

		String path = getIntent().getStringExtra("fileURL");
		// The name is reduced to its last path segment before being used as the download
		// destination. It is null if the extra is missing.
		String fName = baseFileName(getIntent().getStringExtra("fileName"));
		webView = (WebView) findViewById(R.id.webView_view_file);
		webView.setBackgroundColor(Color.WHITE);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setDisplayZoomControls(false);		
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setAllowContentAccess(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setSupportZoom(true);
		// Registered before any download can be queued, so no completion broadcast is missed. It
		// is paired with the unregister call in onDestroy.
		registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		webView.setDownloadListener(new DownloadListener() 
		{						
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType,
					long contentLength) 
			{
				// A null MIME type counts as non-image and goes to DownloadManager.
				if(mimeType != null && mimeType.startsWith("image")) 
				{
					webView.loadUrl(url);
				} else 
				{
					// A fresh dialog replaces the field on every download, and the receiver checks
					// this latest one.
					progressDialog = new ProgressDialog(View_Attachment_File.this);
					progressDialog.setMessage("Downloading File...");
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					WindowUtils.applyBackground(0, progressDialog.getWindow());
					progressDialog.setCancelable(false);
					progressDialog.show();
					DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

					request.allowScanningByMediaScanner();
					request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
					request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fName);
					DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
					downloadId = dm.enqueue(request);
				}
			}
		});


		doneButton.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				finish();				
			}
		});


		// Finishing a page load also dismisses the download spinner. The receiver only navigates
		// while that spinner is still showing.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {

				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		});

		webView.loadUrl(path);

	}

	/**
	 * Turns backslashes into slashes and keeps the last segment, so "a\\b\\report.pdf" becomes
	 * "report.pdf". An empty result, ".", or "..", as from "" or "dir/..", becomes "download".
	 */
	private static String baseFileName(String name) {
		if (name == null) {
			return null;
		}
		String base = new File(name.replace('\\', '/')).getName();
		if (base.isEmpty() || base.equals(".") || base.equals("..")) {
			return "download";
		}
		return base;
	}

	public BroadcastReceiver downloadReceiver = new BroadcastReceiver()
	{	
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			//check if the broadcast message is for our Enqueued download
			long referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

			// -1 is the value used when the extra is absent, so broadcasts for other downloads are
			// ignored.
			if(referenceId == downloadId) 
			{
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
					Intent i = new Intent(View_Attachment_File.this, addLeadsAttachmentTemplate.class);
					startActivity(i);
					finish();
					Toast.makeText(View_Attachment_File.this, "download file successful..", Toast.LENGTH_SHORT).show();

				}
			}
		}
	};
	/**
	 * Must balance the registerReceiver in onCreate. Android throws if a receiver that was never
	 * registered is unregistered.
	 */
	@Override 
	public void onDestroy() 
	{
		super.onDestroy();
		unregisterReceiver(downloadReceiver);
	}

}
