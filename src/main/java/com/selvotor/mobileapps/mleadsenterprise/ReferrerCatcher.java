/*
 * Stores the "referrer" extra of an incoming broadcast under refer_code in the installPrefrences
 * preferences, but only when the intent's URI form contains "referrer=".
 */
package com.selvotor.mobileapps.mleadsenterprise;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class ReferrerCatcher extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		String referrer = intent.toURI();
		System.out.println("Robin Referrer Called......................: "+referrer);
		if(referrer != null && referrer.length() > 0)
		{
			int startIndex = referrer.indexOf("referrer=");
									
			if(startIndex > -1)
			{
				// Reads the plain, decoded "referrer" extra itself, e.g. "abc".
				String Referer = intent.getStringExtra("referrer");
				
				// Mode 0 is MODE_PRIVATE. commit writes synchronously, so the code is saved before
				// onReceive returns.
				SharedPreferences preferences = context.getSharedPreferences("installPrefrences", 0);			
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("refer_code", Referer);
				editor.commit();
			}
		}
		

	}

}
