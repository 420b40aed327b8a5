/*
 * Shows a full-screen camera preview, takes one photo, saves it to the device media store and
 * returns its URI to the caller. The SurfaceHolder callbacks own the camera's lifetime:
 * surfaceCreated opens camera 0 and starts the preview in the screen's orientation, surfaceChanged
 * restarts it, and surfaceDestroyed stops and releases it. onClick asks for autofocus, and its
 * callback takes the picture; the JPEG then reaches onPictureTaken, which scales it to a width of
 * 980, rotates wide shots taken in portrait and saves the result. The result carries the saved
 * image's URI string under "URI", and when saving fails the activity finishes without a result.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.lead;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.selvotor.mobileapps.mleadsenterprise.R;

import te.CaptureClickListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PhotoCaptureActivity extends Activity implements OnClickListener, SurfaceHolder.Callback, Camera.PictureCallback {
    public static final int ZERO_VALUE = 0;
    public SurfaceView surfaceView;
    public SurfaceHolder surfaceHolder;
    public Camera camera;
    public Uri imageUri;
    public ImageView captureButton, infoButton, cameraBackButton;

    /**
     * The focus result is ignored, so the picture is taken even when focusing fails. Only the JPEG
     * callback is given, which makes this activity's onPictureTaken receive the data.
     */
    public Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            PhotoCaptureActivity.this.camera.takePicture(null, null, null, PhotoCaptureActivity.this);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.view_camera);
        Window window = this.getWindow();
        //clear FLAG_TRANSLUCENT_STATUS flag:
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_primary1));
        // For the whole process, closeable objects that are never closed get logged instead of
        // passing silently.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedClosableObjects().penaltyLog().build());

        surfaceView = (SurfaceView) findViewById(R.id.CameraView);
        surfaceHolder = surfaceView.getHolder();
        // deprecated setting
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.addCallback(this);
        surfaceView.setFocusable(true);
        surfaceView.setFocusableInTouchMode(true);
        surfaceView.setClickable(true);

        captureButton = (ImageView) findViewById(R.id.imgCamera);
        infoButton = (ImageView) findViewById(R.id.imgInfoButton);
        cameraBackButton = (ImageView) findViewById(R.id.imgBackButton);
        // All three buttons share one listener class, told apart by the index 0, 1 or 2.
        captureButton.setOnClickListener(new CaptureClickListener(this,0));
        infoButton.setOnClickListener(new CaptureClickListener(this,1));
        cameraBackButton.setOnClickListener(new CaptureClickListener(this,2));
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        try {
            // A camera kept from an earlier surface is released first, since Camera.open throws
            // while the device is still held.
            if (camera != null) {
                camera.release();
                camera = null;
            }
            camera = Camera.open(0);
        } catch (Exception e) {
            getString(R.string.app_name);
            e.printStackTrace();
            finish();
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            // Any orientation other than landscape counts as portrait and rotates the preview 90
            // degrees to match the screen.
            if (this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                parameters.set("orientation", "portrait");
                camera.setDisplayOrientation(90);
            } else {
                parameters.set("orientation", "landscape");
                camera.setDisplayOrientation(0);
            }

            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            camera.setParameters(parameters);
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (IOException iOException) {
            camera.release();
            camera = null;
            iOException.getMessage();
        }
    }

    @Override
    public void onClick(View view) {
        if (camera != null) {
            camera.autoFocus(autoFocusCallback);
        }
    }


    @Override
    public void onPictureTaken(byte[] data, Camera arg1) {
        Bitmap rawBitmap = null;
        try {
            rawBitmap = BitmapFactory.decodeByteArray(data, ZERO_VALUE, data.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // The decoded picture is re-encoded at JPEG quality 100 and decoded again before scaling.
        rawBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        byte[] bytearr = stream.toByteArray();
        Bitmap compressedBitmap = BitmapFactory.decodeByteArray(bytearr, ZERO_VALUE, bytearr.length);

        float aspectRatio = (float) compressedBitmap.getWidth() / (float) compressedBitmap.getHeight();
        int bitmapWidth = 980;

        int bitmapHeight = 980;
        if (aspectRatio > 0) {
            // The width is fixed at 980 and the height follows the aspect ratio: a 4000x3000
            // picture gives 1.333, so a height of 735 and a 980x735 result.
            bitmapHeight = (int) (bitmapWidth / aspectRatio);
        } else {
            bitmapWidth = (int) (bitmapHeight * aspectRatio);
        }

        Bitmap scaledBitmap = Bitmap.createScaledBitmap(compressedBitmap, bitmapWidth, bitmapHeight, true);

        Matrix matrix = new Matrix();

        // A picture wider than tall is rotated 90 degrees to stand upright, as the preview is,
        // except when the screen is in landscape, where the sensor's picture already stands upright.
        if (rawBitmap.getWidth() > rawBitmap.getHeight()
                && this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            matrix.postRotate(90);
            scaledBitmap = Bitmap.createBitmap(scaledBitmap, ZERO_VALUE, ZERO_VALUE, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
        }
        // insertImage returns the new image's content URI as a string, or null when the store
        // rejects it.
        String path = MediaStore.Images.Media.insertImage(getContentResolver(), scaledBitmap, "", "");

        rawBitmap.recycle();
        if (path == null) {
            finish();
            return;
        }
        imageUri = Uri.parse(path);

        System.out.println("Image URL: " + imageUri.toString());
        Intent picturePathIntent = new Intent();
        picturePathIntent.putExtra("URI", imageUri.toString());
        // Result code 1 equals RESULT_FIRST_USER, not RESULT_OK, so the caller must check for 1.
        setResult(1, picturePathIntent);
        finish();
    }

    @Override
    public void surfaceChanged(SurfaceHolder paramSurfaceHolder, int paramInt1, int paramInt2, int paramInt3) {
        if (camera == null) {
            return;
        }
        // A size or format change of the surface restarts the preview; with no camera there is
        // nothing to restart.
        camera.startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder arg0) {
        if (camera == null) {
            return;
        }
        camera.stopPreview();
        camera.release();
    }
}
