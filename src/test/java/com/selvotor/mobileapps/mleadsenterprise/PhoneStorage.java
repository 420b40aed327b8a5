package com.selvotor.mobileapps.mleadsenterprise;

import android.os.Environment;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

/** The phone's storage, as the host gives it (robolectric.properties): mounted, its shared storage at /sdcard. */
@Implements(Environment.class)
public class PhoneStorage extends ShadowEnvironment {
	@Implementation
	protected static String getExternalStorageState() {
		return Environment.MEDIA_MOUNTED;
	}

	@Implementation
	protected static File getExternalStorageDirectory() {
		return new File("/sdcard");
	}
}
