// Stand-in for ZXing's embedded CaptureActivity (an AAR; the camera is a device): decodes the camera stand-in's frame with zxing core and returns "resultString" and "resultType".
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

public class CaptureActivity extends Activity {
    /** What the camera sees: a picture holding the code, or null when there is none. */
    public static Bitmap frame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = null;
        if (frame != null) {
            int width = frame.getWidth();
            int height = frame.getHeight();
            int[] pixels = new int[width * height];
            frame.getPixels(pixels, 0, width, 0, 0, width, height);
            try {
                Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
                data = new Intent();
                data.putExtra("resultString", result.getText());
                data.putExtra("resultType", result.getBarcodeFormat().name());
            } catch (NotFoundException e) {
                data = null;
            }
        }
        setResult(data == null ? RESULT_CANCELED : RESULT_OK, data);
        finish();
    }
}
