/*
 * Sets a TextView's text to the string resource textId, looked up through the activity's
 * resources.
 */
package de;

import android.app.Activity;
import android.widget.TextView;

public class TextLabeler {
	public static void applyText(Activity activity, int textId, TextView view) {
		view.setText(activity.getResources().getString(textId));
	}
}
