package ui;

import android.content.Context;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

/** Puts a drawable resource on an image view. */
public class ImageDrawableSetter {
	public static void setImageDrawable(Context context, int drawableId, ImageView view) {
		view.setImageDrawable(ContextCompat.getDrawable(context, drawableId));
	}
}
