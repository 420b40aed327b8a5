// Stand-in for Nearby Messages' SubscribeOptions.
package com.google.android.gms.nearby.messages;

public class SubscribeOptions {
	private final Strategy strategy;
	private final MessageFilter filter;
	private final SubscribeCallback callback;

	public SubscribeOptions(Strategy strategy, MessageFilter filter, SubscribeCallback callback) {
		this.strategy = strategy;
		this.filter = filter;
		this.callback = callback;
	}

	public Strategy getStrategy() {
		return strategy;
	}

	public SubscribeCallback getCallback() {
		return callback;
	}
}
