/*
 * Shows the splash screen. It first starts SplashAndExpenseRunnable on a separate thread, then
 * applies the saved app language, plays the slide-in animation and reads login flags from the
 * preferences held by AppUtils. The chosen language is stored in "myPrefs" and copied into
 * AppUtils.langType.
 */
package com.selvotor.mobileapps.mleadsenterprise;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

/**
 * Splash Screen while Launching the Application
 */
@SuppressLint("CustomSplashScreen")
public class SplashActivity extends AppCompatActivity {
	
	public static final int startupState;
	static {
		startupState = 0;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		// Started before any setup below, so it runs alongside the language and animation work
		// rather than after it.
		Thread statusBarThread = new Thread(new SplashAndExpenseRunnable(this));
		statusBarThread.start();

		try {
			AppUtils appUtils = (AppUtils) this.getApplication();
			appUtils.context = SplashActivity.this;
			appUtils.getApplicationContext();
			//Locale
			SharedPreferences sharedPreferences = getSharedPreferences("myPrefs", Context.MODE_PRIVATE);

			// Has its own catch, so a language failure still lets the animation and login checks
			// run.
			try {
				String appLanguage = sharedPreferences.getString("appLanguage", "");
				String appLanguage1 = sharedPreferences.getString("appLanguage1", "");
				// On first launch no language is saved, so English is applied and saved, and later
				// launches take the last branch with "en". Only "zh" also uses the saved country:
				// with appLanguage1 "TW" the locale is zh_TW and langType becomes "zhTW".
				if (appLanguage.equals("")) {
					setLanguage("en");
				} else if (appLanguage.equals("zh")) {
					setLanguageWithCountry(appLanguage, appLanguage1);
				} else {
					setLanguage(appLanguage);
				}
			}
			catch (Exception e){

				System.out.println(e);
			}

			LinearLayout splashLayout = (LinearLayout) findViewById(R.id.llSplash);
			Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_in);
			splashLayout.startAnimation(anim);
			
			// The device id is fetched only for a user already marked as logged in.
			if (appUtils.prefs.getBoolean("isAlreadyUserLogin", false)) {

				appUtils.getUdid();
			}

			AppUtils.appTourLogin = appUtils.prefs.getBoolean("isUserAppTourLogin", false);
		} catch (Exception e) {
			System.out.println("Splash Error : " + e);
			e.printStackTrace();
		}
	
	}

	
	/**
	 * Replaces the locale on this activity's Resources and saves the language code; the saved
	 * country key is left as it was.
	 */
	public void setLanguage(String languageCode) {

		Locale locale = new Locale(languageCode);
		Resources resources = getResources();
		DisplayMetrics displayMetrics = resources.getDisplayMetrics();
		Configuration configuration = resources.getConfiguration();
		configuration.locale = locale;
		resources.updateConfiguration(configuration, displayMetrics);

		SharedPreferences sharedPreferences = getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("appLanguage", languageCode);
		editor.apply();
		AppUtils.langType = languageCode;
	}

	/**
	 * Works like setLanguage but also saves the country and sets langType to the language and
	 * country joined with no separator.
	 */
	public void setLanguageWithCountry(String languageCode, String country) {
		Locale locale = new Locale(languageCode, country);
		Resources resources = getResources();
		DisplayMetrics displayMetrics = resources.getDisplayMetrics();
		Configuration configuration = resources.getConfiguration();
		configuration.locale = locale;
		resources.updateConfiguration(configuration, displayMetrics);

		SharedPreferences sharedPreferences = getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("appLanguage", languageCode);
		editor.putString("appLanguage1", country);
		editor.apply();

		AppUtils.langType = languageCode + country;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

}
