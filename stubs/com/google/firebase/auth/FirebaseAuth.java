// Stand-in for Firebase's FirebaseAuth (a sign-in service): the default instance, with no user signed in.
package com.google.firebase.auth;

public class FirebaseAuth {
	private static final FirebaseAuth DEFAULT = new FirebaseAuth();

	public static FirebaseAuth getInstance() {
		return DEFAULT;
	}
}
