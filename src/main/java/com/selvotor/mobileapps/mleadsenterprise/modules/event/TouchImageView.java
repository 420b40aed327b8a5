/*
 * Draws its drawable through one Matrix. fitImage resets it to a centered fit whenever the
 * drawable or view size changes, pinches post scales about the focus point, and one-finger drags
 * post translations. zoom tracks scale relative to that fit, which is what the pinch clamp checks.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.event;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that fits its picture to the view, zooms it with a pinch (1x to 4x) and pans it with
 * one finger.
 */
public class TouchImageView extends ImageView {
	private static final float MAX_ZOOM = 4f;
	private final Matrix matrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private float zoom = 1f;
	private float lastX, lastY;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Clamps each step so zoom stays between 1 and 4. At zoom 3 a factor of 1.5 is cut
				// to 4/3, giving 4; at zoom 1.2 a factor of 0.5 is raised to 1/1.2, giving 1.
				float factor = Math.max(1f / zoom, Math.min(detector.getScaleFactor(), MAX_ZOOM / zoom));
				zoom *= factor;
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				setImageMatrix(matrix);
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	private void fitImage() {
		Drawable drawable = getDrawable();
		// matrix is still null while ImageView's constructor runs, and that constructor can set a
		// drawable from XML. An unmeasured view or a drawable with no intrinsic width also skips
		// the fit.
		if (matrix == null || drawable == null || getWidth() == 0 || drawable.getIntrinsicWidth() <= 0) {
			return;
		}
		float dw = drawable.getIntrinsicWidth(), dh = drawable.getIntrinsicHeight();
		// A 500x500 image in a 1000x800 view gets scale min(2, 1.6) = 1.6, so it becomes 800x800,
		// shifted 100 right and 0 down to center it.
		float scale = Math.min(getWidth() / dw, getHeight() / dh);
		zoom = 1f;
		matrix.setScale(scale, scale);
		matrix.postTranslate((getWidth() - dw * scale) / 2, (getHeight() - dh * scale) / 2);
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastX = event.getX();
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// No pan during a pinch or while two fingers are down. The last point is still
				// updated so the next drag starts without a jump.
				if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
					matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
					setImageMatrix(matrix);
				}
				lastX = event.getX();
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// When one of two fingers lifts, tracking moves to the other (index 1 if pointer 0
				// lifted, else 0), so the pan continues from where that finger is.
				lastX = event.getX(event.getActionIndex() == 0 ? 1 : 0);
				lastY = event.getY(event.getActionIndex() == 0 ? 1 : 0);
				break;
		}
		// Returning true keeps this view receiving the rest of each gesture after ACTION_DOWN.
		return true;
	}
}
