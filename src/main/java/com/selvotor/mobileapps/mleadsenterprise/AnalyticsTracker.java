package com.selvotor.mobileapps.mleadsenterprise;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds one analytics tracker per scope for the process. AppUtils creates the single instance at
 * start.
 */
public final class AnalyticsTracker {

	public enum TrackerScope {
		APP
	}

	public static AnalyticsTracker instance;

	private final Context context;
	private final Map<TrackerScope, String> trackers = new HashMap<TrackerScope, String>();

	public AnalyticsTracker(Context context) {
		this.context = context.getApplicationContext();
	}

	public synchronized String getTracker(TrackerScope scope) {
		if (!trackers.containsKey(scope)) {
			trackers.put(scope, context.getPackageName() + "/" + scope.name().toLowerCase());
		}
		return trackers.get(scope);
	}
}
