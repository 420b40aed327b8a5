package com.selvotor.mobileapps.mleadsenterprise.modules.registration;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * LinkedIn sign-in page. It loads the page it is given; when LinkedIn redirects with an access
 * token, the token is kept in the "user_info" preferences under "accessToken" for the screen
 * that opened it, and this page closes.
 */
public class WebViewLinkedin extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				String token = Uri.parse(url.replace('#', '?')).getQueryParameter("access_token");
				if (token == null)
				{
					return false;
				}
				getSharedPreferences("user_info", MODE_PRIVATE).edit().putString("accessToken", token).apply();
				finish();
				return true;
			}
		});
		if (getIntent().getData() != null)
		{
			webView.loadUrl(getIntent().getDataString());
		}
	}
}
