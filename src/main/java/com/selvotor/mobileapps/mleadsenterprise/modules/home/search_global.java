/*
 * An empty screen class that carries a static flag, fromGlobalSearch, which starts as false.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.home;

import android.app.Activity;

public class search_global extends Activity {
	public static boolean fromGlobalSearch = false;
}
