/*
 * Signs users in through the real registration and login screens, backed by Store. register
 * creates an account once per email and can mark it paid; signIn fills the login form and taps
 * Login. The tests check where each attempt leads, and other test classes build their signed-in
 * users on these two helpers.
 */
package com.selvotor.mobileapps.mleadsenterprise;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.selvotor.mobileapps.mleadsenterprise.modules.home.HomeActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.registration.RegistrationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.Store;

public class LoginTest extends AppTest {
	/** Registers as the sign-up form does, on a plan of so many months (0: the free trial); a rerun finds the account made. */
	static void register(String email, String password, int paidMonths) {
		// Store.find gives the account row or null; for a known email a rerun's password and plan
		// are not applied.
		if (Store.find(email) != null) return;
		RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
		// registerUser must return true, or the test fails here.
		assertTrue(registration.registerUser("Ann", "Lee", "", password, email, "blue", "1", "2", "5550100"));
		// The paid months go on the stored account by its userId; 0 keeps the free trial.
		if (paidMonths > 0) Store.markPaid(Store.find(email).get("userId"), paidMonths);
	}

	/** Types the user name and password on the login screen and taps Login. */
	static LoginActivity signIn(String email, String typedPassword) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.usernameField.setText(email);
		login.passwordField.setText(typedPassword);
		// onClick is called directly with the Login button, so no touch event is involved.
		login.onClick(login.findViewById(R.id.LoginButton1));
		return login;
	}

	@Test
	public void aRegisteredUserSignsInAndReachesHome() throws Exception {
		register("ann@example.com", "secret99", 12);
		LoginActivity login = signIn("ann@example.com", "secret99");
		assertEquals(HomeActivity.class.getName(), nextScreen(login).getComponent().getClassName());
	}

	@Test
	public void aWrongPasswordGetsTheAppsOwnMessage() throws Exception {
		register("bob@example.com", "secret99", 0);
		signIn("bob@example.com", "wrong-one");
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.login_failure), dialogMessage());
	}

	@Test
	public void storageGrantedWhenAskedLetsTheLoginScreenGoOnToItsFolder() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Building the screen asks for read storage first.
		assertArrayEquals(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, shadowOf(login).getLastRequestedPermission().requestedPermissions);
		// Granted on the shadow application before the callback, so any permission check the
		// screen makes in it finds the grant.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		login.onRequestPermissionsResult(541, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
		// After the grant the screen moves on to ask for write storage.
		assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, shadowOf(login).getLastRequestedPermission().requestedPermissions);
	}
}
