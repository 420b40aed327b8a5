/*
 * Exercises account creation from the registration screens: the plain form and its checks, the
 * Google, Facebook, LinkedIn and Twitter paths, and the prompts that follow sign-up. Each test
 * fills a form, mostly through form, submits it and reads the resulting alert with dialogMessage.
 * It then checks the account in the server's Store and, through localUser, in the device database.
 * text and localUser are also used by other test classes.
 */
package com.selvotor.mobileapps.mleadsenterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.selvotor.mobileapps.mleadsenterprise.modules.InAppPurchase;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.HomeActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.registration.RegistrationActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.registration.Registration_Using_Open_source;
import com.selvotor.mobileapps.mleadsenterprise.modules.registration.WebViewLinkedin;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import database.DatabaseHelper;
import ee.AppConstants;
import server.Store;

public class AccountSignUpTest extends AppTest {
	/**
	 * Formats a string resource through the application, so expected messages follow the app's own
	 * strings and format arguments.
	 */
	static String text(int id, Object... args) {
		return RuntimeEnvironment.getApplication().getString(id, args);
	}

	/**
	 * Builds the registration screen from the intent and fills it so every check would pass: the
	 * confirmation copies the password and the privacy box is ticked, leaving callers to break one
	 * field.
	 */
	static RegistrationActivity form(Intent intent, String first, String last, String email, String password, String phone) {
		RegistrationActivity reg = Robolectric.buildActivity(RegistrationActivity.class, intent).setup().get();
		reg.firstNameField.setText(first);
		reg.lastNameField.setText(last);
		reg.emailField.setText(email);
		reg.passwordField.setText(password);
		reg.confirmPasswordField.setText(password);
		reg.phoneField.setText(phone);
		reg.checkPrivacy.setChecked(true);
		return reg;
	}

	/**
	 * Reads the user row in the shape the app returns it, getUserDetail's JSON under userDetail
	 * then userInfoArr; the database is closed in finally even when parsing throws.
	 */
	static JSONObject localUser(Context context, String userId) throws Exception {
		DatabaseHelper db = new DatabaseHelper(context);
		db.open();
		try {
			return new JSONObject(db.getUserDetail(userId)).getJSONObject("userDetail").getJSONObject("userInfoArr");
		} finally {
			db.close();
		}
	}

	@Test
	public void theSignUpFormFromLoginMakesTheAccountSignsInOffersTheTrialsPlanAndLaterOpensHome() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.RegistrationButton).performClick();
		Intent intent = nextScreen(login);
		assertEquals(RegistrationActivity.class.getName(), intent.getComponent().getClassName());
		RegistrationActivity reg = form(intent, "Cy", "Moss", "cy@account.example", "secret99", "5550111");
		reg.findViewById(R.id.RegistrationButton).performClick();
		// Sign-up leads straight to the free-trial offer, and cancelling that offer must still
		// open home.
		assertEquals(SignInDialogsTest.FREE_TRIAL, dialogMessage());
		SignInDialogsTest.shownDialog().findViewById(R.id.btnCancel).performClick();
		assertEquals(HomeActivity.class.getName(), nextScreen(reg).getComponent().getClassName());
		Map<String, String> u = Store.find("cy@account.example");
		assertEquals(AppUtils.sha512Hex("secret99"), u.get("password"));
		assertEquals("Moss", u.get("lastName"));
		assertEquals("5550111", u.get("phoneNumber"));
		// The app is now signed in as the new account, and the full name joins first and last name
		// with a space, e.g. "Cy Moss".
		assertEquals(u.get("userId"), AppUtils.userId);
		assertEquals("Cy Moss", AppConstants.fullName);
		assertEquals("cy@account.example", localUser(reg, u.get("userId")).getString("email"));
	}

	@Test
	public void theFormsRulesAndTheServicesRefusalGetTheAppsOwnMessages() throws Exception {
		LoginTest.register("taken@account.example", "secret99", 0);
		// Each row is first name, last name, email, password and the expected message; a fresh
		// form per row keeps one row's input out of the next.
		String[][] cases = {
				{"", "Moss", "a@account.example", "secret99", text(R.string.FirstNameHint)},
				{"Cy", "Moss", "not-an-email", "secret99", text(R.string.EmailInvalidHint)},
				{"Cy", "Moss", "b@account.example", "secret", text(R.string.PASSWORD_MUST_VALIDATION)},
				{"Cy", "Moss", "b@account.example", "abc1", text(R.string.ValidPasswordHint)},
				{"Cy", "Moss", "taken@account.example", "secret99", "Email taken@account.example already exists"}};
		for (String[] c : cases) {
			ShadowDialog.reset();
			// An intent with no extras leaves the form blank apart from what form fills in.
			RegistrationActivity reg = form(new Intent(), c[0], c[1], c[2], c[3], "5550111");
			reg.findViewById(R.id.RegistrationButton).performClick();
			assertEquals(c[4], dialogMessage());
		}
		ShadowDialog.reset();
		RegistrationActivity reg = form(new Intent(), "Cy", "Moss", "c@account.example", "secret99", "5550111");
		// Only the confirmation differs, and the same form is then reused for the privacy check.
		reg.confirmPasswordField.setText("secret98");
		reg.findViewById(R.id.RegistrationButton).performClick();
		assertEquals(text(R.string.BothPasswordNotMatchHint), dialogMessage());
		ShadowDialog.reset();
		reg.confirmPasswordField.setText("secret99");
		reg.checkPrivacy.setChecked(false);
		reg.findViewById(R.id.RegistrationButton).performClick();
		assertEquals(text(R.string.checkprivacy), dialogMessage());
		// None of the refused attempts may have created the account on the server.
		assertNull(Store.find("c@account.example"));
	}

	@Test
	public void aGoogleSignInThatEndsWithNoAccountRegistersNothing() throws Exception {
		RegistrationActivity reg = form(new Intent(), "", "", "", "", "");
		int users = Store.users().size();
		// A cancelled result for request code 9001 must add no user and show no dialog.
		reg.onActivityResult(9001, Activity.RESULT_CANCELED, new Intent());
		// Idling the main looper first runs anything the result posted.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(users, Store.users().size());
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
	}

	@Test
	public void aCancelledFacebookLoginSaysSoAndItsAnswerFillsTheFormThatRegisters() throws Exception {
		RegistrationActivity reg = form(new Intent(), "", "", "", "", "");
		reg.findViewById(R.id.login_button1).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// With no real Facebook session the click ends in the cancel toast.
		assertEquals("Your Login is cancel", ShadowToast.getTextOfLatestToast());
		// An intent carrying the facebook key with names and email pre-fills the form; password,
		// phone and privacy are still entered by hand before it registers.
		Intent answer = new Intent().putExtra("facebook", "facebookData").putExtra("first_name", "Dee").putExtra("last_name", "Fox")
				.putExtra("email", "dee@account.example");
		RegistrationActivity filled = Robolectric.buildActivity(RegistrationActivity.class, answer).setup().get();
		assertEquals("Dee", filled.firstNameField.getText().toString());
		filled.passwordField.setText("secret99");
		filled.confirmPasswordField.setText("secret99");
		filled.phoneField.setText("5550112");
		filled.checkPrivacy.setChecked(true);
		filled.findViewById(R.id.RegistrationButton).performClick();
		assertEquals(SignInDialogsTest.FREE_TRIAL, dialogMessage());
		assertEquals("Fox", Store.find("dee@account.example").get("lastName"));
	}

	@Test
	public void linkedInOpensItsSignInPageAndItsTokenLetsTheFetchedNameAndEmailRegister() throws Exception {
		RegistrationActivity reg = form(new Intent(), "", "", "", "", "");
		reg.findViewById(R.id.btnLinked1).performClick();
		Intent page = nextScreen(reg);
		assertEquals(WebViewLinkedin.class.getName(), page.getComponent().getClassName());
		// The sign-in page is opened with LinkedIn's profile API address as its data.
		assertTrue(page.getDataString().startsWith("https://api.linkedin.com/v2/me"));
		// With an access token stored and AppConstants.firstName and linkedInEmail set, the newly
		// built screen takes its name and email from them.
		RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().putString("accessToken", "t1").commit();
		AppConstants.firstName = "Eve";
		AppConstants.linkedInEmail = "eve@account.example";
		RegistrationActivity back = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
		// Building the screen removes the stored token.
		assertNull(back.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("accessToken", null));
		back.lastNameField.setText("Gray");
		back.passwordField.setText("secret99");
		back.confirmPasswordField.setText("secret99");
		back.phoneField.setText("5550113");
		back.checkPrivacy.setChecked(true);
		back.findViewById(R.id.RegistrationButton).performClick();
		assertEquals(SignInDialogsTest.FREE_TRIAL, dialogMessage());
		assertEquals("Eve", Store.find("eve@account.example").get("firstName"));
	}

	@Test
	public void aSocialSignUpFinishesOnItsOwnFormAndGoesBackToLogin() throws Exception {
		LoginActivity login = SignInSocialTest.loginScreen();
		// TwitterClick starts a screen; answering it with a name makes the login screen start the
		// open-source registration form, whose intent is used twice below.
		login.TwitterClick(null);
		shadowOf(login).receiveResult(SignInSocialTest.startedScreen(login), Activity.RESULT_OK, new Intent().putExtra("name", "Flo"));
		Intent intent = SignInSocialTest.startedScreen(login);
		Registration_Using_Open_source open = Robolectric.buildActivity(Registration_Using_Open_source.class, intent).setup().get();
		open.pstEmail.setText("flo@account.example");
		open.pstRetypeEmail.setText("flo@account.example");
		open.pstPassword.setText("secret99");
		open.pstConfirmPassword.setText("secret99");
		open.pstPhoneNumber.setText("5550114");
		open.findViewById(R.id.RegistrationButton_open).performClick();
		assertEquals(text(R.string.registered), dialogMessage());
		Map<String, String> u = Store.find("flo@account.example");
		assertEquals("Flo", u.get("firstName"));
		assertEquals("flo@account.example", localUser(open, u.get("userId")).getString("email"));
		assertEquals(AppUtils.sha512Hex("secret99"), localUser(open, u.get("userId")).getString("password"));
		// OK is pressed on each dialog still showing, after which the form returns to login.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing()) d.findViewById(R.id.btnOk).performClick();
		}
		assertEquals(LoginActivity.class.getName(), nextScreen(open).getComponent().getClassName());
		ShadowDialog.reset();
		// A second form on the same intent checks that the retyped email must match the first.
		Registration_Using_Open_source again = Robolectric.buildActivity(Registration_Using_Open_source.class, intent).setup().get();
		again.pstEmail.setText("flo@account.example");
		again.pstRetypeEmail.setText("flo@other.example.com");
		again.findViewById(R.id.RegistrationButton_open).performClick();
		assertEquals(text(R.string.RetypeEmailNotMatchHint), dialogMessage());
	}

	@Test
	public void thePromptsAfterSignUpLeadToThePurchaseOrSendTheExpiredActivationAgain() throws Exception {
		RegistrationActivity reg = form(new Intent(), "Gil", "Ames", "gus@signup.example", "secret99", "5550115");
		reg.findViewById(R.id.RegistrationButton).performClick();
		assertEquals(SignInDialogsTest.FREE_TRIAL, dialogMessage());
		// OK on the free-trial offer opens the purchase screen instead of home.
		SignInDialogsTest.shownDialog().findViewById(R.id.btnOk).performClick();
		assertEquals(InAppPurchase.class.getName(), nextScreen(reg).getComponent().getClassName());
		LoginTest.register("hap@signup.example", "secret99", 0);
		// With ActivationStatus set to "0", finishing a sign-up for this existing email shows the
		// activation-expired dialog.
		Store.find("hap@signup.example").put("ActivationStatus", "0");
		RegistrationActivity google = form(new Intent(), "", "", "", "", "");
		google.finishAccountCreation("hap@signup.example", "Lee");
		assertEquals(text(R.string.activation_expire_dialog), dialogMessage());
		SignInDialogsTest.shownDialog().findViewById(R.id.btnOk).performClick();
		// Its OK resends the activation mail, found by recipient in the first element and subject
		// in the second.
		assertTrue(Store.mails().stream().anyMatch(m -> m[0].equals("hap@signup.example") && m[1].equals("Activate your account")));
	}

	@Test
	public void backFromSignUpReturnsToLogin() throws Exception {
		RegistrationActivity reg = form(new Intent(), "", "", "", "", "");
		// Tapping the top back button finishes sign-up and opens login.
		GroupsTest.tap(reg.findViewById(R.id.imgTopBackButton));
		assertEquals(LoginActivity.class.getName(), nextScreen(reg).getComponent().getClassName());
		assertTrue(reg.isFinishing());
	}
}
