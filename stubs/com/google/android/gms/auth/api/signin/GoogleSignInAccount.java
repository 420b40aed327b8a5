// Stand-in for Play services' GoogleSignInAccount (a sign-in service): a signed-in Google account, of which there is none here.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
	private String email;
	private String givenName;
	private String familyName;

	public String getEmail() {
		return email;
	}

	public String getGivenName() {
		return givenName;
	}

	public String getFamilyName() {
		return familyName;
	}
}
