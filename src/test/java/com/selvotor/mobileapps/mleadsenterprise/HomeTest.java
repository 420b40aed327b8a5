/*
 * Robolectric tests that drive the home screen's visible paths: the trial banner and lead count,
 * the tiles, the add menu, back with the rating prompt, settings, the referral share, the logo
 * photo upload and offline taps. Each test gets its screen from home(), which registers and signs
 * in a fresh email through LoginTest and then builds the activity from the intent the login screen
 * started. open() does the same for any later screen. Server-side effects are checked as rows in
 * Store, and screen state is checked through static fields on AppConstants, AppUtils and Settings.
 * Tests that change such a static set it back at their end so the value does not carry into other
 * tests.
 */
package com.selvotor.mobileapps.mleadsenterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.modules.event.AddEventActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.event.EventsListActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.FeedBack;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.HomeActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.ReportButtons;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.Settings;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import com.selvotor.mobileapps.mleadsenterprise.modules.lead.WebViewActivityBuy;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import ee.AppConstants;
import server.Store;

public class HomeTest extends AppTest {
	/** Registers, signs in as the login screen does (a trial user taps "Later") and opens the home screen it leads to. */
	static HomeActivity home(String email, int paidMonths) throws Exception {
		// Every account here shares one password. paidMonths is handed to registration, and 0 is
		// treated below as a trial account.
		LoginTest.register(email, "secret99", paidMonths);
		LoginActivity login = LoginTest.signIn(email, "secret99");
		// A trial sign-in shows a dialog that must be answered before the next screen is started.
		// dialogMessage() is called first and its text is ignored, then the latest dialog's cancel
		// button (the "Later" choice) is pressed.
		if (paidMonths == 0) {
			dialogMessage();
			ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
		}
		Intent intent = nextScreen(login);
		// Checking the target class here makes a sign-in that led elsewhere fail at this point,
		// not later as a missing field on the wrong activity.
		assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
		// setup() runs the create, start and resume steps, so the view fields the tests read are
		// bound before the screen is returned.
		return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
	}

	/** Opens the screen an activity started, as Android would. */
	static <T extends Activity> T open(Class<T> type, Activity from) throws Exception {
		Intent intent = nextScreen(from);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void aTrialUserSeesTheLeadsLeftAndTheTilesOpenTheirScreens() throws Exception {
		HomeActivity home = home("home1@example.com", 0);
		assertEquals(View.VISIBLE, home.freeTrialLayout.getVisibility());
		// A fresh trial account with no leads yet is expected to show "50" followed by the
		// localized leads-left text.
		assertEquals("50 " + home.getString(R.string.leads_left), home.daysLeftText.getText().toString());
		// onClick is called directly with the tile view, not through performClick.
		home.onClick(home.findViewById(R.id.EventsButton));
		assertEquals(EventsListActivity.class.getName(), nextScreen(home).getComponent().getClassName());
		assertEquals(View.VISIBLE, home.reportsButton.getVisibility());
		home.onClick(home.reportsButton);
		assertEquals(ReportButtons.class.getName(), nextScreen(home).getComponent().getClassName());
	}

	@Test
	public void theAddMenuOpensTheAddEventScreen() throws Exception {
		HomeActivity home = home("home2@example.com", 12);
		home.findViewById(R.id.llEAdd).performClick();
		assertTrue(home.addMenuPopup.isShowing());
		home.addMenuPopup.getContentView().findViewById(R.id.add_event).performClick();
		assertFalse(home.addMenuPopup.isShowing());
		assertTrue(AppConstants.openedFromHome);
		assertEquals(AddEventActivity.class.getName(), nextScreen(home).getComponent().getClassName());
	}

	@Test
	public void aTrialWithAllItsLeadsUsedGetsTheExpiryMessageInsteadOfTheAddMenu() throws Exception {
		HomeActivity home = home("home3@example.com", 0);
		// Making the lead count equal the trial allowance marks every trial lead as used. onResume
		// is called so the screen reads the new count before the add tap.
		AppConstants.leadCountString = AppConstants.freeTrialLeadCount;
		home.onResume();
		home.findViewById(R.id.llEAdd).performClick();
		assertFalse(home.addMenuPopup.isShowing());
		assertEquals(home.getString(R.string.subscription_expire_msg), dialogMessage());
		// The expiry path leaves this static set, so it is cleared for the tests that follow.
		AppUtils.subscriptionExpired = false;
	}

	@Test
	public void backAsksForARatingThenLaterLogsOutAndFreesTheDevice() throws Exception {
		// The device id must be set before sign-in so the account stores a non-empty "_udid". The
		// logout at the end must then clear it back to "".
		android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "device-4");
		HomeActivity home = home("home4@example.com", 12);
		assertFalse(Store.find("home4@example.com").getOrDefault("_udid", "").isEmpty());
		home.onBackPressed();
		assertEquals(home.getString(R.string.rate_app_msg), dialogMessage());
		// btnCancel is the "Later" answer to the rating prompt. It leads back to LoginActivity and
		// finishes home.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
		assertEquals(LoginActivity.class.getName(), nextScreen(home).getComponent().getClassName());
		assertEquals("", Store.find("home4@example.com").getOrDefault("_udid", ""));
		assertTrue(home.isFinishing());
	}

	@Test
	public void settingsOpensFromHomeSwitchesTabsAndLeadsToFeedback() throws Exception {
		HomeActivity home = home("home5@example.com", 12);
		home.findViewById(R.id.SettingsButton).performClick();
		Settings settings = open(Settings.class, home);
		settings.findViewById(R.id.btnMore).performClick();
		assertEquals(View.VISIBLE, settings.findViewById(R.id.Lin_More_Info).getVisibility());
		assertEquals(View.GONE, settings.findViewById(R.id.Lin_System_Option).getVisibility());
		settings.findViewById(R.id.textfeedback).performClick();
		assertEquals(FeedBack.class.getName(), nextScreen(settings).getComponent().getClassName());
		// btnMore changed the static selected tab, so it is reset to 0 for later Settings tests.
		Settings.selectedPanel = 0;
	}

	@Test
	public void theTrialBannerLeadsToTheSubscriptionPageAndOnlyAPaidPlanEndsTheTrial() throws Exception {
		HomeActivity home = home("home6@example.com", 0);
		// The id is read before the purchase flow so the server row can be marked paid under the
		// same user.
		String userId = AppUtils.userId;
		home.daysLeftLayout.performClick();
		Intent page = nextScreen(home);
		assertEquals(WebViewActivityBuy.class.getName(), page.getComponent().getClassName());
		// The purchase page URL carries the user's key as a "key=" query parameter.
		assertTrue(page.getDataString().contains("key="));
		// A cancelled purchase result must show the failure message and leave the trial banner and
		// the "Free Trial" type in place.
		shadowOf(home).receiveResult(page, Activity.RESULT_CANCELED, null);
		assertEquals(home.getString(R.string.subscriptFailure), dialogMessage());
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
		assertEquals(View.VISIBLE, home.freeTrialLayout.getVisibility());
		assertEquals("Free Trial", AppConstants.subscriptionType);

		// The server is marked paid before RESULT_OK is delivered, so the refresh that follows
		// reads a 12-month plan.
		Store.markPaid(userId, 12);
		shadowOf(home).receiveResult(page, Activity.RESULT_OK, new Intent());
		assertEquals(home.getString(R.string.subscriptSuccess), dialogMessage());
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
		assertEquals("12", AppConstants.subscriptionType);
		// The remaining days are counted from today to the same date 12 months on. That is 365, or
		// 366 when a 29 February falls in the span.
		assertEquals(String.valueOf(ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.now().plusMonths(12))), AppConstants.remainingDaysSnapshot);
		assertEquals(View.GONE, home.freeTrialLayout.getVisibility());
		assertEquals(View.VISIBLE, home.TextHome.getVisibility());
	}

	@Test
	public void theReferralLinkIsSharedWithTheUsersKey() throws Exception {
		HomeActivity home = home("home7@example.com", 12);
		home.referMleadLogoButton.performClick();
		// The share goes out through a chooser, and the real ACTION_SEND intent is carried inside
		// it as EXTRA_INTENT.
		Intent chooser = shadowOf(home).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("refer_key=" + AppUtils.userId));
	}

	@Test
	public void aPhotoTakenForTheLogoIsUploadedAndHomeReopens() throws Exception {
		// External storage is reported as mounted so the logo flow can use the external storage
		// directory for the photo.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		HomeActivity home = home("home8@example.com", 12);
		home.whiteLogoView.performClick();
		assertEquals(home.getString(R.string.upload_company_logo), dialogMessage());
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
		Intent camera = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The test writes a 64×48 JPEG to Mleads/AddLeadImage.jpg before delivering the camera
		// result, standing in for the photo the camera app would save there.
		File photo = new File(Environment.getExternalStorageDirectory(), "Mleads/AddLeadImage.jpg");
		photo.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(home).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals(HomeActivity.class.getName(), nextScreen(home).getComponent().getClassName());
		String url = Store.find("home8@example.com").get("white_label_logo");
		// The URL is passed as the failure message so a mismatch shows what was actually stored.
		assertTrue(url, url.contains("/W_" + AppUtils.userId));
		assertEquals(url, AppConstants.whiteLabelLogo);
	}

	@Test
	public void ratingTheAppOpensTheStorePageAndLogsOut() throws Exception {
		HomeActivity home = home("home9@example.com", 12);
		home.onBackPressed();
		dialogMessage();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
		Intent store = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// "OK" on the rating prompt opens a Play Store page, then returns to login and stores
		// is_app_rated as true.
		assertTrue(store.getDataString().startsWith("https://play.google.com/"));
		assertEquals(LoginActivity.class.getName(), nextScreen(home).getComponent().getClassName());
		assertTrue(home.appUtils.prefs.getBoolean("is_app_rated", false));
	}

	@Test
	public void offlineTheDemoAndUpgradeTapsOnlySayThereIsNoNetwork() throws Exception {
		HomeActivity home = home("home10@example.com", 0);
		ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is reported as disconnected Wi-Fi, so the screen's network check
		// fails for both taps.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		// The demo-request count is taken before the taps so the final check can prove that no row
		// was added.
		int demos = Store.rows("demo_request").size();
		while (shadowOf(home).getNextStartedActivity() != null) {
			// the sign-in's own storage-permission request, started before home opened
		}
		home.requestDemoText.performClick();
		assertEquals(home.getString(R.string.network_not_msg), dialogMessage());
		// Every shown dialog is dismissed so the second tap's message is not confused with the
		// first one.
		ShadowDialog.getShownDialogs().forEach(android.app.Dialog::dismiss);
		home.daysLeftLayout.performClick();
		assertEquals(home.getString(R.string.network_not_msg), dialogMessage());
		// Neither tap may start a screen while offline, and the earlier drain ensures no older
		// start is left to be seen here.
		assertEquals(null, shadowOf(home).getNextStartedActivity());
		assertEquals(demos, Store.rows("demo_request").size());
	}
}
