package ui;

import android.content.Context;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/** Gives a text view a colour resource. */
public class TextColorSetter {
	public static void setTextColor(Context context, int colorId, TextView view) {
		view.setTextColor(ContextCompat.getColor(context, colorId));
	}
}
