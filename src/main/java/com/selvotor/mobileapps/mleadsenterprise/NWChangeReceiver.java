package com.selvotor.mobileapps.mleadsenterprise;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

/**
 * Starts a sync of the pending local records when the connection comes back.
 */
public class NWChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		AppUtils appUtils = AppUtils.instance;
		if (appUtils != null && appUtils.syncTask != null && !appUtils.syncTask.running
				&& appUtils.isNetworkAvailable()) {
			appUtils.syncTask.startSyncThread();
		}
	}
}
