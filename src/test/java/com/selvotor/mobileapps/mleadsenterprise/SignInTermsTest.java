/*
 * Tests what follows a sign-in against the Store-backed server. Terms that changed must be
 * accepted in a web page before the login goes on, the manage-leads button opens a browser with a
 * token or reports an error, and a friend referral is stored unless it names the user's own email.
 * startedIntent polls for any started intent, including ones with no app component such as a
 * browser view; signedIn registers an account and asserts its sign-in reaches Home.
 */
package com.selvotor.mobileapps.mleadsenterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.selvotor.mobileapps.mleadsenterprise.modules.home.HomeActivity;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import server.Store;

public class SignInTermsTest extends AppTest {
	/** Lets the app's threads run until the screen starts any intent, the browser's too. */
	static Intent startedIntent(Activity screen) throws InterruptedException {
		// Up to 150 rounds of 100 ms, about 15 seconds; returns null if nothing was started.
		for (int i = 0; i < 150; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent intent = shadowOf(screen).getNextStartedActivity();
			if (intent != null) return intent;
			Thread.sleep(100);
		}
		return null;
	}

	static void signedIn(String email) throws InterruptedException {
		LoginTest.register(email, "secret99", 12);
		assertEquals(HomeActivity.class.getName(), nextScreen(LoginTest.signIn(email, "secret99")).getComponent().getClassName());
	}

	@Test
	public void updatedTermsAreAcceptedBeforeTheLoginGoesOn() throws Exception {
		LoginTest.register("terms@example.com", "secret99", 12);
		Map<String, String> account = Store.find("terms@example.com");
		// Active_terms_flag "0" on the stored account makes the sign-in open UpdatedTermsService
		// marked UpdateTerm.
		account.put("Active_terms_flag", "0");
		LoginActivity login = LoginTest.signIn("terms@example.com", "secret99");
		Intent terms = nextScreen(login);
		assertEquals(UpdatedTermsService.class.getName(), terms.getComponent().getClassName());
		assertEquals("UpdatedTermCondition", terms.getStringExtra("UpdateTerm"));

		UpdatedTermsService page = Robolectric.buildActivity(UpdatedTermsService.class, terms).setup().get();
		WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("https://www.crmportal.example/terms-conditions", shadowOf(web).getLastLoadedUrl());
		// The flag is set to accepted before the acceptance redirect, so the account already reads
		// as accepted when the page's result reaches the login.
		account.put("Active_terms_flag", "1");
		String accepted = "https://www.crmportal.example/acceptance_terms_webservices_redirect_link.php";
		shadowOf(web).getWebViewClient().onPageStarted(web, accepted, null);
		assertTrue(page.isFinishing());
		// The static termsUpdatePending must be cleared once the terms are accepted.
		assertFalse(LoginActivity.termsUpdatePending);
		assertEquals(accepted, shadowOf(page).getResultIntent().getStringExtra("myurl"));

		// The page's result intent is fed back as the login's activity result, which must carry
		// the sign-in on to Home.
		shadowOf(login).receiveResult(terms, Activity.RESULT_OK, shadowOf(page).getResultIntent());
		assertEquals(HomeActivity.class.getName(), nextScreen(login).getComponent().getClassName());
	}

	@Test
	public void leadsOnTheWebOpenWithTheServersToken() throws Exception {
		signedIn("web@example.com");
		ManageLeadsOnWeb screen = Robolectric.buildActivity(ManageLeadsOnWeb.class).setup().get();
		screen.findViewById(R.id.btnSite).performClick();
		Intent browser = startedIntent(screen);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// The browser URL is the lead list address with the server's token in the enc parameter.
		assertTrue(browser.getDataString().startsWith(AppUtils.leadListUrl + "?enc="));

		// A different remembered password makes the next token request fail, which must show
		// MANAGE_LEADS_ERROR as a toast.
		LoginActivity.lastPassword = "changed1";
		ManageLeadsOnWeb refused = Robolectric.buildActivity(ManageLeadsOnWeb.class).setup().get();
		refused.findViewById(R.id.btnSite).performClick();
		// Polls up to 100 times 100 ms for the first toast.
		for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		assertEquals(refused.getString(R.string.MANAGE_LEADS_ERROR), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFriendIsReferredButNotOneself() throws Exception {
		signedIn("host@example.com");
		ReferFriend own = Robolectric.buildActivity(ReferFriend.class).setup().get();
		((EditText) own.findViewById(R.id.edtF1Name)).setText("Me");
		((EditText) own.findViewById(R.id.edtF1Email)).setText("host@example.com");
		// Referring the signed-in email itself must be refused with the Refer_Own dialog.
		own.findViewById(R.id.SubmitButton).performClick();
		assertEquals(own.getString(R.string.Refer_Own), dialogMessage());

		ReferFriend refer = Robolectric.buildActivity(ReferFriend.class).setup().get();
		((EditText) refer.findViewById(R.id.edtF1Name)).setText("Cleo");
		((EditText) refer.findViewById(R.id.edtF1Email)).setText("cleo@example.com");
		refer.findViewById(R.id.SubmitButton).performClick();
		// The referral is sent in the background, so the referral table is polled for up to about
		// 10 seconds.
		for (int i = 0; i < 100 && Store.rows("referral").stream().noneMatch(r -> "cleo@example.com".equals(r.get("friend_email"))); i++) Thread.sleep(100);
		Map<String, String> row = Store.rows("referral").stream().filter(r -> "cleo@example.com".equals(r.get("friend_email"))).findFirst().get();
		assertEquals("host@example.com", row.get("user_email"));
		assertEquals("Ann Lee", row.get("user_name"));
		// Waits for the progress dialog to close so the screen's background work ends inside this
		// test.
		for (int i = 0; i < 100 && refer.progressDialog != null && refer.progressDialog.isShowing(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
	}
}
