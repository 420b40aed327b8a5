/*
 * Drives the forgot-password and reset-password screens under Robolectric against the test server,
 * checking the dialog each step shows and what the server's Store and the device database then
 * hold. Accounts come from LoginTest.register and sessions from LoginTest.signIn. resetScreen
 * opens the reset screen once its user list has loaded, and type fills the three password fields
 * and submits them. Passwords are compared as AppUtils.sha512Hex hashes, never as typed text.
 */
package com.selvotor.mobileapps.mleadsenterprise;

import static com.selvotor.mobileapps.mleadsenterprise.AccountSignUpTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.selvotor.mobileapps.mleadsenterprise.modules.forgot.password.ForgotPasswordActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.reset.password.ResetPasswordActivity;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import server.Store;

public class AccountPasswordTest extends AppTest {
	@Test
	public void aResetMailIsAskedForFromTheLoginScreen() throws Exception {
		LoginTest.register("gil@account.example", "secret99", 0);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.ForgotPasswordButton).performClick();
		Intent intent = nextScreen(login);
		assertEquals(ForgotPasswordActivity.class.getName(), intent.getComponent().getClassName());
		ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class, intent).setup().get();
		((EditText) forgot.findViewById(R.id.ForgotPasswordEmailIDEditText)).setText("gil@account.example");
		forgot.findViewById(R.id.RequestPasswordButton).performClick();
		assertEquals(text(R.string.forgot_password_success), dialogMessage());
		// The newest recorded mail's first element is its recipient, so the request must have
		// reached the server for this address.
		List<String[]> mails = Store.mails();
		assertEquals("gil@account.example", mails.get(mails.size() - 1)[0]);
	}

	@Test
	public void aResetMailNeedsAKnownWellFormedAddress() throws Exception {
		ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
		EditText email = forgot.findViewById(R.id.ForgotPasswordEmailIDEditText);
		forgot.findViewById(R.id.buttonSubmitEmail).performClick();
		assertEquals(text(R.string.ForgotPasswordEmailIDHint), dialogMessage());
		// Clearing the shown-dialog list between steps makes dialogMessage report the new alert
		// rather than the one still open from the step before.
		ShadowDialog.reset();
		email.setText("nobody");
		forgot.findViewById(R.id.buttonSubmitEmail).performClick();
		assertEquals(text(R.string.invalidEmail_ForgetPasswordActivity), dialogMessage());
		// A malformed address is cleared from the field as well as refused.
		assertEquals("", email.getText().toString());
		ShadowDialog.reset();
		email.setText("nobody@account.example");
		forgot.findViewById(R.id.buttonSubmitEmail).performClick();
		// A well-formed address with no account gets the server's own refusal text.
		assertEquals("No account has the email nobody@account.example", dialogMessage());
	}

	static ResetPasswordActivity resetScreen() throws InterruptedException {
		ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
		// Polls up to 100 times, settling between checks, until the screen's user adapter exists;
		// the user spinner and selectedUserId are read only after that.
		for (int i = 0; i < 100 && reset.userAdapter == null; i++) GroupsTest.settle(1);
		return reset;
	}

	static void type(ResetPasswordActivity reset, String current, String fresh, String again) {
		((EditText) reset.findViewById(R.id.CurrentPasswordEditText)).setText(current);
		((EditText) reset.findViewById(R.id.NewPasswordEditText)).setText(fresh);
		((EditText) reset.findViewById(R.id.ReTypePasswordEditText)).setText(again);
		// Submits the way the screen's button would, with null as the clicked view.
		reset.resetPassword(null);
	}

	@Test
	public void anOwnPasswordIsChangedOnTheServiceAndOnTheDevice() throws Exception {
		LoginTest.register("hal@account.example", "secret99", 12);
		nextScreen(LoginTest.signIn("hal@account.example", "secret99"));
		String me = Store.find("hal@account.example").get("userId");
		ResetPasswordActivity reset = resetScreen();
		GroupsTest.settle(3);
		// Before any choice the spinner is on the signed-in user.
		assertEquals(me, reset.selectedUserId);
		type(reset, "secret99", "better77", "better77");
		assertEquals(text(R.string.your_password_changed), dialogMessage());
		assertEquals(AppUtils.sha512Hex("better77"), Store.find("hal@account.example").get("password"));
		// The new hash must be on both sides: the server record and the device's own copy of the
		// user.
		assertEquals(AppUtils.sha512Hex("better77"), AccountSignUpTest.localUser(reset, me).getString("password"));
		// Sign-in is then tried offline with the new password; finally turns offline mode back off
		// so later tests are not left without a network.
		FollowupActionTest.offline(true);
		try {
			assertTrue(Robolectric.buildActivity(LoginActivity.class).setup().get().loginWithCredentials("hal@account.example", "better77"));
		} finally {
			FollowupActionTest.offline(false);
		}
		// Confirming the success dialog leads back to the login screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
		assertEquals(LoginActivity.class.getName(), nextScreen(reset).getComponent().getClassName());
	}

	@Test
	public void aTeamMembersPasswordIsChangedWithoutTheirCurrentOne() throws Exception {
		LoginTest.register("ida@account.example", "secret99", 12);
		LoginTest.register("jon@account.example", "secret99", 0);
		nextScreen(LoginTest.signIn("ida@account.example", "secret99"));
		// Making jon report to the signed-in user puts him in the spinner as its second entry,
		// which is why index 1 selects him.
		Store.find("jon@account.example").put("reportsTo", AppUtils.userId);
		ResetPasswordActivity reset = resetScreen();
		Spinner users = reset.findViewById(R.id.spnUser);
		assertEquals(2, users.getCount());
		users.setSelection(1);
		GroupsTest.settle(3);
		// The current password is left empty and the change for the other user still succeeds.
		type(reset, "", "fresh55", "fresh55");
		assertEquals(text(R.string.password_changed), dialogMessage());
		assertEquals(AppUtils.sha512Hex("fresh55"), Store.find("jon@account.example").get("password"));
	}

	@Test
	public void aPasswordChangeNeedsTheRulesAndTheRightCurrentPassword() throws Exception {
		LoginTest.register("kai@account.example", "secret99", 12);
		nextScreen(LoginTest.signIn("kai@account.example", "secret99"));
		ResetPasswordActivity reset = resetScreen();
		GroupsTest.settle(3);
		// Each row is current, new and retyped password plus the expected message; each breaks
		// exactly one rule while the other fields would pass, e.g. "bett7" is five characters and
		// trips the length rule.
		String[][] cases = {
				{"", "better77", "better77", text(R.string.ResetPasswordCurrentPasswordHint)},
				{"secret99", "bett7", "bett7", "Password must be at least 6 charcters long"},
				{"secret99", "betterr", "betterr", text(R.string.PASSWORD_MUST_VALIDATION)},
				{"secret99", "better77", "better78", text(R.string.passwordDoesNotMatch)},
				{"wrong99", "better77", "better77", "Your current password is wrong"}};
		for (String[] c : cases) {
			ShadowDialog.reset();
			type(reset, c[0], c[1], c[2]);
			assertEquals(c[3], dialogMessage());
		}
		// After all five refusals the stored hash is still the original password's.
		assertTrue(AppUtils.sha512Hex("secret99").equals(Store.find("kai@account.example").get("password")));
	}
}
