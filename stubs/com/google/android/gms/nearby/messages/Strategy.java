// Stand-in for Nearby Messages' Strategy: how long a message is published.
package com.google.android.gms.nearby.messages;

public class Strategy {
	public static final Strategy DEFAULT = new Strategy(2, 0, 300, 0, false, -1, 3, 0);

	private final int ttlSeconds;

	public Strategy(int version, int discoveryMode, int ttlSeconds, int distanceType, boolean isBleBeaconStrategy,
			int discoveryMedium, int backgroundScanMode, int useContext) {
		this.ttlSeconds = ttlSeconds;
	}

	public int getTtlSeconds() {
		return ttlSeconds;
	}
}
