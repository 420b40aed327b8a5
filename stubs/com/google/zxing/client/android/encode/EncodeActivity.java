// Stand-in for ZXing's encoder screen (action com.google.zxing.client.android.ENCODE; an AAR/app this build cannot use): shows the given text as a QR code drawn with zxing core.
package com.google.zxing.client.android.encode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public class EncodeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads ENCODE_DATA only as a Bundle keyed by ENCODE_TYPE; ZXing reads plain text as a
        // string extra, which here finishes at once.
        Bundle data = getIntent().getBundleExtra("ENCODE_DATA");
        String text = data != null ? data.getString(getIntent().getStringExtra("ENCODE_TYPE")) : null;
        if (text == null || text.isEmpty()) {
            finish();
            return;
        }
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
            Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.RGB_565);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            ImageView image = new ImageView(this);
            image.setImageBitmap(bitmap);
            setContentView(image);
        } catch (WriterException e) {
            finish();
        }
    }
}
