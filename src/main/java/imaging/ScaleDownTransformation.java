/*
 * A Picasso transformation that shrinks a bitmap to fit a width-by-height box without distorting
 * it, and never enlarges it.
 */
package imaging;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/** Scales an image down, keeping its proportions, so that it fits within width x height. */
public class ScaleDownTransformation implements Transformation {
	public final int width, height;

	public ScaleDownTransformation(int width, int height) {
		this.width = width;
		this.height = height;
	}

	@Override
	public Bitmap transform(Bitmap source) {
		// The smaller ratio wins so both sides fit. For example, a 2000x1000 source in a 500x500
		// box gives min(0.25, 0.5) = 0.25, so the result is 500x250.
		float scale = Math.min((float) width / source.getWidth(), (float) height / source.getHeight());
		if (scale >= 1f) {
			return source;
		}
		Bitmap scaled = Bitmap.createScaledBitmap(source, Math.max(1, Math.round(source.getWidth() * scale)),
				Math.max(1, Math.round(source.getHeight() * scale)), true);
		// The source is recycled only when a separate bitmap was produced.
		if (scaled != source) {
			source.recycle();
		}
		return scaled;
	}

	@Override
	public String key() {
		return "size(" + width + "x" + height + ")";
	}
}
