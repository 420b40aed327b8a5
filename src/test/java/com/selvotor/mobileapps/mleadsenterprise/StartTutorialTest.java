/*
 * Robolectric tests for the tutorial and help screens: the startup tutorial after login, the
 * tutorial info page with its video link and opt-out checkbox, the quick-tip list, and the upgrade
 * prompt. addRow seeds rows into the in-memory server Store that these screens load from.
 * idleUntil pumps the main looper while a screen loads. Tests change static tutorial and mode
 * values, and the reset after each test puts them back so the next test starts from the same
 * state.
 */
package com.selvotor.mobileapps.mleadsenterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.selvotor.mobileapps.mleadsenterprise.modules.MyTutorialPage;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.HomeActivity;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

import ee.AppConstants;
import server.Store;

public class StartTutorialTest extends AppTest {
	@After
	public void resetTutorialState() {
		AppConstants.tutorialFlag = "";
		AppConstants.tutorialDisabled = false;
		AppUtils.modeCode = "G";
	}

	static void addRow(String table, String... keysAndValues) {
		Map<String, String> row = new java.util.LinkedHashMap<>();
		// Arguments are read as key-value pairs, so an odd count throws
		// ArrayIndexOutOfBoundsException at the last key; the LinkedHashMap keeps the columns in
		// the given order.
		for (int i = 0; i < keysAndValues.length; i += 2) row.put(keysAndValues[i], keysAndValues[i + 1]);
		Store.rows(table).add(row);
	}

	static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
		// Gives up silently after 150 rounds of 100 ms, about 15 seconds, and leaves the caller's
		// assertion to report the failure.
		for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
	}

	@Test
	public void theStartupTutorialIsShownOnceAfterLogin() throws Exception {
		LoginTest.register("tour@example.com", "secret99", 12);
		// With startupTutEnable at "1", signing in opens the tutorial instead of the home screen;
		// finishing the tutorial must set it back to "0" on the server.
		Store.find("tour@example.com").put("startupTutEnable", "1");
		addRow("tutorial", "tuttype", "startup", "type", "mdpi", "imageUrl", "https://www.app-server.example/tut/1.png");
		addRow("tutorial", "tuttype", "startup", "type", "mdpi", "imageUrl", "https://www.app-server.example/tut/2.png");
		addRow("tutorial", "tuttype", "eventregister", "type", "mdpi", "imageUrl", "https://www.app-server.example/tut/e.png");
		Intent tutorial = nextScreen(LoginTest.signIn("tour@example.com", "secret99"));
		assertEquals(MyTutorialPage.class.getName(), tutorial.getComponent().getClassName());

		MyTutorialPage page = Robolectric.buildActivity(MyTutorialPage.class, tutorial).setup().get();
		idleUntil(() -> page.viewPager.getAdapter() != null);
		assertEquals(3, page.viewPager.getAdapter().getCount());
		page.nextButton.performClick();
		// Two clicks from page 0 reach index 2, the last page, where the get-started button must
		// be visible.
		page.nextButton.performClick();
		assertEquals(2, page.viewPager.getCurrentItem());
		assertEquals(View.VISIBLE, page.getStartedButton.getVisibility());
		page.getStartedButton.performClick();
		// Get started shows a progress dialog, then opens the home screen, and the server flag has
		// been reset by that point.
		assertTrue(page.progressDialog.isShowing());
		assertEquals(HomeActivity.class.getName(), nextScreen(page).getComponent().getClassName());
		assertEquals("0", Store.find("tour@example.com").get("startupTutEnable"));
	}

	@Test
	public void theTutorialInfoPageOpensTheVideoAndCanBeTurnedOff() throws Exception {
		// With tutorialFlag set to "S", the info page hides its next button.
		AppConstants.tutorialFlag = "S";
		addRow("help_video", "links", "https://www.portal.example/videos/how-it-works");
		MleadsTutorial info = Robolectric.buildActivity(MleadsTutorial.class).setup().get();
		assertEquals(View.GONE, info.findViewById(R.id.btnNext).getVisibility());
		info.findViewById(R.id.bntVideoLink).performClick();
		Intent video = SignInTermsTest.startedIntent(info);
		assertEquals("https://www.portal.example/videos/how-it-works", video.getDataString());

		((CheckBox) info.findViewById(R.id.checkboxTutorial)).setChecked(true);
		// Ticking the box sets tutorialDisabled and stores false under keytuto in the myPrefs
		// preferences.
		assertTrue(AppConstants.tutorialDisabled);
		assertFalse(info.getSharedPreferences("myPrefs", 0).getBoolean("keytuto", true));
	}

	@Test
	public void quickTipsAreListedForASignedInUserAndPlayOnTap() throws Exception {
		SignInTermsTest.signedIn("tips@example.com");
		addRow("quick_tip", "title", "Scan a card", "videoLink", "https://www.portal.example/videos/scan");
		UserManual manual = Robolectric.buildActivity(UserManual.class).setup().get();
		ListView list = manual.findViewById(R.id.list_quick_tips);
		// The list has no adapter until the tips arrive, so the test pumps the looper until one is
		// set.
		idleUntil(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(View.GONE, manual.noVideoText.getVisibility());
		// The row view is built straight from the adapter, so its button can be clicked without
		// laying out the list.
		list.getAdapter().getView(0, null, list).findViewById(R.id.btnRow).performClick();
		assertEquals("https://www.portal.example/videos/scan", shadowOf(manual).getNextStartedActivity().getDataString());
	}

	@Test
	public void quickTipsWithoutASignedInUserGoBackToLogin() throws Exception {
		// With an empty userId, the manual sends the user back to the login screen instead of
		// listing tips.
		AppUtils.userId = "";
		UserManual manual = Robolectric.buildActivity(UserManual.class).setup().get();
		assertEquals(LoginActivity.class.getName(), nextScreen(manual).getComponent().getClassName());
	}

	@Test
	public void theUpgradePromptRatesInTheStoreOrGoesToLogin() throws Exception {
		// Mode code "A" makes sign-in show the free-trial dialog, whose rate button finishes the
		// login screen and opens the upgrade prompt.
		AppUtils.modeCode = "A";
		LoginTest.register("rater@example.com", "secret99", 0);
		LoginActivity login = LoginTest.signIn("rater@example.com", "secret99");
		assertEquals(SignInDialogsTest.FREE_TRIAL, dialogMessage());
		SignInDialogsTest.shownDialog().findViewById(R.id.btnRate).performClick();
		assertTrue(login.isFinishing());
		UpgradeEnterprise prompt = HomeTest.open(UpgradeEnterprise.class, login);
		prompt.findViewById(R.id.butnRate).performClick();
		// Rate opens a store web page; skip then finishes the prompt and opens the login screen.
		assertTrue(shadowOf(prompt).getNextStartedActivity().getDataString().startsWith("http://www.amazon.com/"));
		prompt.findViewById(R.id.butnSkip).performClick();
		assertTrue(prompt.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(prompt).getNextStartedActivity().getComponent().getClassName());
	}
}
