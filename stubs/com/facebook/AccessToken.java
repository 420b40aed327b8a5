// Stand-in for the Facebook SDK's AccessToken (a sign-in service): no Facebook login succeeds here, so there is no current token.
package com.facebook;

public class AccessToken {
	private static AccessToken current;

	public static AccessToken getCurrentAccessToken() {
		return current;
	}
}
