/*
 * Installs the app crash handler as the default uncaught-exception handler on creation and
 * inspects URIs delivered through onNewIntent. An intent whose data starts with the fixed prefix
 * has its oauth_verifier query parameter stored in oauthVerifier; any other intent goes to the
 * superclass.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.lead;

import crash.CrashHandler;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

public class YahooScreen extends Activity {

	public String oauthVerifier;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(
				YahooScreen.this));
		throw new RuntimeException("Stub!");
        }
	  
	  
	  @Override
	  public void onNewIntent(Intent intent)
	  {
	    Toast.makeText(getApplicationContext(), "OnNewIntent - It works!", Toast.LENGTH_LONG).show();

	    Uri data = intent.getData();
	    if (data != null && data.toString().startsWith("https://app.example/"))
	    {
	      oauthVerifier = data.getQueryParameter("oauth_verifier");
	      throw null;
	    }
	    else
	    {
	      super.onNewIntent(intent);
	    }
	  }

}
