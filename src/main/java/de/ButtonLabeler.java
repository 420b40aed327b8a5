/*
 * Sets a button's text from a string resource id, resolved through the activity's resources.
 */
package de;

import android.app.Activity;
import android.widget.Button;

public class ButtonLabeler {
	public static void applyLabel(Activity activity, int textId, Button button) {
		button.setText(activity.getResources().getString(textId));
	}
}
