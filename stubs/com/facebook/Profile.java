// Stand-in for the Facebook SDK's Profile (a sign-in service): with no current token there is no profile to fetch.
package com.facebook;

public class Profile {
	public static void fetchProfileForCurrentAccessToken() {
	}
}
