// Stand-in for Nearby Messages' MessageFilter.
package com.google.android.gms.nearby.messages;

public class MessageFilter {
	public static final MessageFilter INCLUDE_ALL_MY_TYPES = new MessageFilter();
}
