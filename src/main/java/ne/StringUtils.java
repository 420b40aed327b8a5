/*
 * Substring starting offset characters past the separator; for example ("a=b", "=", 1) gives "b".
 */
package ne;

import android.text.TextUtils;

public class StringUtils {
	public static String substringAfter(String text, String separator, int offset) {
		return text.substring(text.indexOf(separator) + offset);
	}

	public static boolean isEmpty(String text) {
		return TextUtils.isEmpty(text);
	}
}
