// Stand-in for the app's Twitter sign-in screen: Twitter's sign-in service cannot be reached here, so the sign-in ends at once, cancelled.
package com.selvotor.mobileapps.mleadsenterprise.modules.registration;

import android.app.Activity;
import android.os.Bundle;

public class Twitter_MainActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
