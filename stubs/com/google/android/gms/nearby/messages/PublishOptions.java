// Stand-in for Nearby Messages' PublishOptions.
package com.google.android.gms.nearby.messages;

public class PublishOptions {
	public static final PublishOptions DEFAULT = new PublishOptions(Strategy.DEFAULT, null);

	private final Strategy strategy;
	private final PublishCallback callback;

	public PublishOptions(Strategy strategy, PublishCallback callback) {
		this.strategy = strategy;
		this.callback = callback;
	}

	public Strategy getStrategy() {
		return strategy;
	}

	public PublishCallback getCallback() {
		return callback;
	}
}
