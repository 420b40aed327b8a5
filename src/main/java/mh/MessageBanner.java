/*
 * Shows message as a toast at the given gravity on the UI thread, so any thread may call it;
 * durations over 2000 ms give LENGTH_LONG.
 */
package mh;

import android.app.Activity;
import android.graphics.Typeface;
import android.widget.Toast;

public class MessageBanner {
	public static void show(Activity activity, String message, String style, int gravity, long duration, Typeface font) {
		activity.runOnUiThread(() -> {
			Toast toast = Toast.makeText(activity, message, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
			toast.setGravity(gravity, 0, 0);
			toast.show();
		});
	}
}
