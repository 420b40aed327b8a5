// Stand-in for Play services' GoogleSignIn (a sign-in service): no Google account can sign in here, so a sign-in ends cancelled and none is stored.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
	private static final int SIGN_IN_CANCELLED = 12501;

	public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
		return new Task<>(null, new ApiException(SIGN_IN_CANCELLED));
	}

	public static GoogleSignInAccount getLastSignedInAccount(Context context) {
		return null;
	}
}
