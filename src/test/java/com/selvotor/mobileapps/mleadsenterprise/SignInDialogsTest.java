/*
 * Checks the message dialogs and screens LoginActivity shows after a sign-in, using accounts kept
 * in the Store. Covered are the free-trial offer and both its answers, the resend of an expired
 * activation link, a purchase that is never paid, and a prefilled login screen opening its linked
 * screens. shownDialog finds the app's message dialog by its txtMessage view, and startedScreen
 * reads the next started intent that names a component.
 */
package com.selvotor.mobileapps.mleadsenterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.selvotor.mobileapps.mleadsenterprise.modules.InAppPurchase;
import com.selvotor.mobileapps.mleadsenterprise.modules.forgot.password.ForgotPasswordActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.HomeActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.registration.RegistrationActivity;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import server.Store;

public class SignInDialogsTest extends AppTest {
	/**
	 * Compared word for word with the dialog message, so a change to that text in the app must be
	 * made here too.
	 */
	static final String FREE_TRIAL = "Currently you are in free trial, to renew it press Subscribe, or to continue in free trial mode press Later";

	static Dialog shownDialog() {
		// The first dialog still showing that has a txtMessage view, or null when there is none.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) if (dialog.isShowing() && dialog.findViewById(R.id.txtMessage) != null) return dialog;
		return null;
	}

	static Intent startedScreen(Activity screen) throws InterruptedException {
		// Starts from AppTest's next screen, then drains intents with no component from the shadow
		// until one names a class or none is left.
		Intent intent = nextScreen(screen);
		while (intent != null && intent.getComponent() == null) intent = shadowOf(screen).getNextStartedActivity();
		return intent;
	}

	@Test
	public void aFreeTrialUserIsOfferedASubscriptionAndToldWhenItFails() throws Exception {
		// An account registered this way is offered the free-trial dialog on sign-in.
		LoginTest.register("trial@example.com", "secret99", 0);
		LoginActivity login = LoginTest.signIn("trial@example.com", "secret99");
		assertEquals(FREE_TRIAL, dialogMessage());
		shownDialog().findViewById(R.id.btnOk).performClick();
		Intent purchase = SignInSocialTest.startedScreen(login);
		assertEquals(InAppPurchase.class.getName(), purchase.getComponent().getClassName());
		// A cancelled result from the purchase screen must leave the login showing the
		// subscription-failure message.
		shadowOf(login).receiveResult(purchase, Activity.RESULT_CANCELED, null);
		assertEquals(login.getString(R.string.subscriptFailure), dialogMessage());
	}

	@Test
	public void aFreeTrialUserWhoChoosesLaterReachesHome() throws Exception {
		LoginTest.register("later@example.com", "secret99", 0);
		LoginActivity login = LoginTest.signIn("later@example.com", "secret99");
		assertEquals(FREE_TRIAL, dialogMessage());
		// The user name is already saved while the offer shows, before either button is pressed.
		assertEquals("later@example.com", ((AppUtils) login.getApplication()).prefs.getString("userName", ""));
		shownDialog().findViewById(R.id.btnCancel).performClick();
		assertEquals(HomeActivity.class.getName(), startedScreen(login).getComponent().getClassName());
	}

	@Test
	public void anExpiredActivationSendsTheLinkAgain() throws Exception {
		LoginTest.register("inactive@example.com", "secret99", 12);
		// Setting ActivationStatus to "0" on the stored account makes the sign-in show the
		// expired-activation dialog.
		Store.find("inactive@example.com").put("ActivationStatus", "0");
		LoginActivity login = LoginTest.signIn("inactive@example.com", "secret99");
		assertEquals(login.getString(R.string.activation_expire_dialog), dialogMessage());
		shownDialog().findViewById(R.id.btnOk).performClick();
		// Each Store mail is an array of recipient then subject; OK must have sent the activation
		// mail to this account.
		assertTrue(Store.mails().stream().anyMatch(m -> m[0].equals("inactive@example.com") && m[1].equals("Activate your account")));
	}

	@Test
	public void aPurchaseTheStoreDoesNotPayForMarksNothingPaid() throws Exception {
		LoginTest.register("buyer@example.com", "secret99", 0);
		LoginTest.signIn("buyer@example.com", "secret99");
		assertEquals(FREE_TRIAL, dialogMessage());
		InAppPurchase shop = Robolectric.buildActivity(InAppPurchase.class).setup().get();
		// The purchase screen shows 50 leads left; pressing Purchase with no payment from the
		// store keeps the subscription as Free Trial and writes no purchase_report row for the
		// user.
		assertEquals("50 " + shop.getString(R.string.leads_left), ((TextView) shop.findViewById(R.id.leads_left)).getText().toString());
		shop.findViewById(R.id.purchasenow).performClick();
		Map<String, String> account = Store.find("buyer@example.com");
		assertEquals("Free Trial", account.get("subscription_type"));
		assertTrue(Store.rows("purchase_report").stream().noneMatch(r -> account.get("userId").equals(r.get("user_id"))));
	}

	@Test
	public void theLoginScreenFillsTheSavedAccountAndOpensItsOtherScreens() throws Exception {
		AppUtils app = (AppUtils) org.robolectric.RuntimeEnvironment.getApplication();
		// commit writes the preferences at once, before the login screen is built and reads them.
		app.prefsEditor.putBoolean("isAlreadyRegistered", true).putString("userName", "saved@example.com").putString("password", "secret99").commit();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("saved@example.com", ((EditText) login.findViewById(R.id.UsernameEditText)).getText().toString());
		// The three links are reached three ways: onClick called directly, a performClick, and
		// launchInfo with a null view.
		login.onClick(login.findViewById(R.id.RegistrationButton));
		assertEquals(RegistrationActivity.class.getName(), SignInSocialTest.startedScreen(login).getComponent().getClassName());
		login.findViewById(R.id.ForgotPasswordButton).performClick();
		assertEquals(ForgotPasswordActivity.class.getName(), SignInSocialTest.startedScreen(login).getComponent().getClassName());
		login.launchInfo(null);
		assertEquals(InfoActivity.class.getName(), SignInSocialTest.startedScreen(login).getComponent().getClassName());
	}
}
