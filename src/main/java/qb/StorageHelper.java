/*
 * Appends the absolute path of the device's primary external storage directory to the given
 * builder.
 */
package qb;

import android.os.Environment;

public class StorageHelper {
	public static void appendStorageRoot(StringBuilder builder) {
		builder.append(Environment.getExternalStorageDirectory().getAbsolutePath());
	}
}
