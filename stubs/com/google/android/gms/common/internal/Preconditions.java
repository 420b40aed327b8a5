// Stand-in for Play services' Preconditions (argument checks).
package com.google.android.gms.common.internal;

public final class Preconditions {
	private Preconditions() {
	}

	public static void checkArgument(boolean expression, String errorMessage, Object... errorMessageArgs) {
		if (!expression) {
			throw new IllegalArgumentException(String.format(errorMessage, errorMessageArgs));
		}
	}
}
