/*
 * Replaces a window's background with a solid ColorDrawable in the given ARGB color.
 */
package de;

import android.graphics.drawable.ColorDrawable;
import android.view.Window;

public class WindowUtils {
	public static void applyBackground(int color, Window window) {
		window.setBackgroundDrawable(new ColorDrawable(color));
	}
}
