/*
 * Full-screen viewer for the bitmap held in the shared AppConstants.zoomBitmap, showing a
 * placeholder image when it is null. A close button finishes the activity, and a rotate button
 * turns the image a further quarter turn clockwise on each tap.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.lead;

import crash.CrashHandler;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.selvotor.mobileapps.mleadsenterprise.R;

import ee.AppConstants;

public class ZoomImage extends Activity {
    public ImageView imageView;
    public Button closeButton;
    public ImageButton rotateButton;
    /**
     * Holds the unrotated source; each rotation is built from it, so repeated taps never compound
     * resampling.
     */
    public Bitmap bitmap;
    public Matrix rotateMatrix = new Matrix();
    public int rotation = 0; // Track the rotation angle

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(ZoomImage.this));
        setContentView(R.layout.zoomimage);
        imageView = findViewById(R.id.imgZoom);
        closeButton = findViewById(R.id.imgTopBackButton);
        rotateButton = findViewById(R.id.btnRotate);

        if (AppConstants.zoomBitmap != null) {
            bitmap = AppConstants.zoomBitmap;
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageResource(R.drawable.noprofilephoto);
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rotateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bitmap != null) {
                    // The angle cycles 90, 180, 270, 0; after the fourth tap it is 0 and the
                    // original orientation shows again.
                    rotation = (rotation + 90) % 360; // Increment rotation by 90 degrees
                    rotateMatrix.setRotate(rotation, bitmap.getWidth() / 2, bitmap.getHeight() / 2);

                    // Bitmap.createBitmap sizes the output to the rotated bounds, so at 90 or 270
                    // degrees a 400x300 bitmap becomes 300x400; filtering smooths the resampled
                    // edges.
                    Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotateMatrix, true);
                    imageView.setImageBitmap(rotatedBitmap);
                }
            }
        });
    }
}
