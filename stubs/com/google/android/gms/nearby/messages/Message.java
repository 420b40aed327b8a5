// Stand-in for Nearby Messages' Message: a byte payload.
package com.google.android.gms.nearby.messages;

public class Message {
	private final byte[] content;

	public Message(byte[] content) {
		this.content = content;
	}

	public byte[] getContent() {
		return content;
	}
}
