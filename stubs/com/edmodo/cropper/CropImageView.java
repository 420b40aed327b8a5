// Stand-in for the edmodo cropper's CropImageView (an AAR): shows the bitmap with a crop frame the user drags by its nearest edge, and crops to it.
package com.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Each drag moves one edge, and a fixed aspect ratio holds only when the frame is reset to the
 * largest fit on a new ratio, bitmap or layout, not while dragging, unlike the edmodo cropper,
 * which also drags corners and the whole frame and keeps the ratio.
 */
public class CropImageView extends ImageView {
    private final Paint paint = new Paint();
    private final RectF frame = new RectF();
    private Bitmap bitmap;
    private boolean fixedAspectRatio;
    private int aspectX = 1, aspectY = 1;
    private int edge = -1;

    public CropImageView(Context context) { this(context, null); }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.WHITE);
    }

    public void setFixedAspectRatio(boolean fixed) { fixedAspectRatio = fixed; resetFrame(); }

    public void setAspectRatio(int x, int y) { aspectX = x; aspectY = y; resetFrame(); }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
        resetFrame();
    }

    public Bitmap getCroppedImage() {
        if (bitmap == null) return null;
        RectF r = imageRect(), src = new RectF(frame);
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        src.offset(-getPaddingLeft(), -getPaddingTop());
        inverse.mapRect(src);
        if (frame.isEmpty() || r.isEmpty()) return bitmap;
        int left = Math.max(0, (int) src.left), top = Math.max(0, (int) src.top);
        int w = Math.min(bitmap.getWidth() - left, (int) src.width()), h = Math.min(bitmap.getHeight() - top, (int) src.height());
        return w > 0 && h > 0 ? Bitmap.createBitmap(bitmap, left, top, w, h) : bitmap;
    }

    private RectF imageRect() {
        RectF r = new RectF();
        if (bitmap != null) {
            r.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            getImageMatrix().mapRect(r);
            r.offset(getPaddingLeft(), getPaddingTop());
        }
        return r;
    }

    private void resetFrame() {
        RectF r = imageRect();
        frame.set(r);
        if (fixedAspectRatio && aspectX > 0 && aspectY > 0 && !r.isEmpty()) {
            float h = r.width() * aspectY / aspectX;
            if (h > r.height()) frame.inset((r.width() - r.height() * aspectX / aspectY) / 2, 0);
            else frame.inset(0, (r.height() - h) / 2);
        }
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) resetFrame();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float x = e.getX(), y = e.getY();
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            float[] d = {Math.abs(x - frame.left), Math.abs(y - frame.top), Math.abs(x - frame.right), Math.abs(y - frame.bottom)};
            edge = 0;
            for (int i = 1; i < 4; i++) if (d[i] < d[edge]) edge = i;
        } else if (e.getAction() == MotionEvent.ACTION_MOVE && edge >= 0) {
            RectF r = imageRect();
            x = Math.max(r.left, Math.min(r.right, x));
            y = Math.max(r.top, Math.min(r.bottom, y));
            if (edge == 0 && x < frame.right - 20) frame.left = x;
            if (edge == 1 && y < frame.bottom - 20) frame.top = y;
            if (edge == 2 && x > frame.left + 20) frame.right = x;
            if (edge == 3 && y > frame.top + 20) frame.bottom = y;
            invalidate();
        } else if (e.getAction() == MotionEvent.ACTION_UP) {
            edge = -1;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!frame.isEmpty()) canvas.drawRect(frame, paint);
    }
}
