/*
 * Robolectric tests for the first run: the splash screen opens the app tour unless the
 * isUserAppTourLogin preference is true. In the tour, the next button pages to the last slide,
 * where a done button appears and opens the login screen.
 */
package com.selvotor.mobileapps.mleadsenterprise;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;
import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.modules.AppTourActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTest {
	@Test
	public void firstRunShowsTheTourThenTheLogin() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(AppTourActivity.class.getName(), nextScreen(splash).getComponent().getClassName());

		AppTourActivity tour = Robolectric.buildActivity(AppTourActivity.class).setup().get();
		tour.nextButton.performClick();
		assertEquals(1, tour.pager.getCurrentItem());
		// Starting from slide 1, this loop makes slideCount - 2 more clicks to reach the last
		// slide; with four slides that is two clicks, ending on index 3.
		for (int i = 1; i < tour.slideCount - 1; i++) tour.nextButton.performClick();
		assertEquals(View.VISIBLE, tour.doneButton.getVisibility());
		tour.doneButton.performClick();
		assertEquals(LoginActivity.class.getName(), nextScreen(tour).getComponent().getClassName());
	}

	@Test
	public void afterTheTourTheSplashOpensTheLogin() throws Exception {
		// commit writes synchronously, so the splash built on the next line already reads the flag
		// as true.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("isUserAppTourLogin", true).commit();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(LoginActivity.class.getName(), nextScreen(splash).getComponent().getClassName());
	}
}
