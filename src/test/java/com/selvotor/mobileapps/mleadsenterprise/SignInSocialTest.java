/*
 * Tests LoginActivity's Google, LinkedIn, Facebook and Twitter sign-ins, plus the OAuth web page
 * on its own. Each test builds a fresh login screen, fires one provider, and reads what it started
 * from Robolectric's record of started activities; settle gives the app's background work time to
 * post back. AppConstants.loggedInEmail is static, so it is cleared after every test to keep one
 * test's LinkedIn email out of the next.
 */
package com.selvotor.mobileapps.mleadsenterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.example.gmailauth.WebViewActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.HomeActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.registration.Twitter_MainActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.registration.WebViewLinkedin;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import ee.AppConstants;

public class SignInSocialTest extends AppTest {
	@After
	public void forgetLinkedIn() {
		AppConstants.loggedInEmail = "";
	}

	static LoginActivity loginScreen() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	/** The next of the app's screens started, passing over the system's permission request. */
	static Intent startedScreen(Activity screen) {
		// Reads the recorded intents in order, skipping those without a component, and returns
		// null once the record is empty.
		for (Intent intent; (intent = shadowOf(screen).getNextStartedActivity()) != null; ) {
			if (intent.getComponent() != null) return intent;
		}
		return null;
	}

	static void settle() throws InterruptedException {
		// Ten rounds of idling with 100 ms sleeps give background work about one second.
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
	}

	@Test
	public void aGoogleSignInWithNoAccountLeavesTheLoginScreen() throws Exception {
		LoginActivity login = loginScreen();
		login.GoogleClick(null);
		Intent page = startedScreen(login);
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getDataString().startsWith("https://accounts.google.com/o/oauth2/auth"));
		// Hands back a redirect as the OAuth page would; with no account behind it, the login must
		// start no further screen.
		shadowOf(login).receiveResult(page, Activity.RESULT_OK, new Intent().putExtra("myurl", "http://localhost/mleadsSvn/googleconnect.php?code=x"));
		settle();
		assertNull(startedScreen(login));
	}

	@Test
	public void theOAuthPageHandsBackTheRedirect() {
		Intent intent = new Intent(Intent.ACTION_VIEW).setData(android.net.Uri.parse("https://accounts.google.com/o/oauth2/auth"));
		intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), WebViewActivity.class);
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		// The page's WebView is taken as the first child of the content frame.
		WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		String redirect = "http://localhost/mleadsSvn/googleconnect.php?code=4/abc";
		// Starting to load the redirect URL must finish the page with RESULT_OK and the URL in its
		// myurl extra.
		shadowOf(web).getWebViewClient().onPageStarted(web, redirect, null);
		assertTrue(page.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
		assertEquals(redirect, shadowOf(page).getResultIntent().getStringExtra("myurl"));
	}

	@Test
	public void linkedInOpensItsPageThenSignsInWithTheEmailItGave() throws Exception {
		LoginActivity first = loginScreen();
		// With no LinkedIn email known, the button opens the LinkedIn web page.
		first.findViewById(R.id.btnLinkedIn).performClick();
		assertEquals(WebViewLinkedin.class.getName(), startedScreen(first).getComponent().getClassName());

		LoginTest.register("linked@example.com", "secret99", 12);
		// With loggedInEmail naming a registered account, the button signs that account in and
		// goes to Home, storing the remaining days and scan count in myPrefs as AppConstants holds
		// them.
		AppConstants.loggedInEmail = "linked@example.com";
		LoginActivity login = loginScreen();
		login.findViewById(R.id.btnLinkedIn).performClick();
		assertEquals(HomeActivity.class.getName(), nextScreen(login).getComponent().getClassName());
		SharedPreferences prefs = login.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
		assertEquals(AppConstants.daysRemaining, prefs.getInt("NoOfDaysRemaining", -1));
		assertEquals(AppConstants.remainingScanCount, prefs.getInt("OCRNumber", -1));
	}

	@Test
	public void aCancelledFacebookSignInIsReported() throws Exception {
		LoginActivity login = loginScreen();
		// A Facebook attempt that ends without a login must show this toast and start no screen.
		login.GoFacebook(null);
		settle();
		assertEquals("Your Login is cancel", ShadowToast.getTextOfLatestToast());
		assertNull(startedScreen(login));
	}

	@Test
	public void aCancelledTwitterSignInLeavesTheLoginScreen() throws Exception {
		LoginActivity login = loginScreen();
		login.TwitterClick(null);
		Intent twitter = startedScreen(login);
		assertEquals(Twitter_MainActivity.class.getName(), twitter.getComponent().getClassName());
		// A cancelled Twitter result must keep the user on the login screen.
		shadowOf(login).receiveResult(twitter, Activity.RESULT_CANCELED, null);
		settle();
		assertNull(startedScreen(login));
	}
}
