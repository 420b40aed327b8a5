/*
 * Captures or loads one lead image, shows it, and passes it on either to the caller or to the OCR
 * screens. onCreate picks a storage folder by Android version and reads the intent extras to
 * choose between plain capture and OCR mode (forOcr). It then starts capture right away:
 * PhotoCaptureActivity under request code 10 when AppConstants.ocrCode is "1" in OCR mode, or
 * appUtils.launchCamera otherwise. onActivityResult decodes the returned picture and stores it in
 * the shared static AppConstants.capturedImage. It then returns the image path, opens
 * AddLeadActivity, or finishes. The done handler and the static flags in AddLeadActivity and
 * EditLeadActivity link this screen to the lead editors.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.lead;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import androidx.core.content.ContextCompat;

import ee.AppConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import crash.CrashHandler;

import ae.DialogDismissListener;

import de.BackOrTutorialTouchListener;
import de.WindowUtils;

import qb.StorageHelper;

public class CaptureImageActivity extends Activity {

    /**
     * Shows the captured bitmap, and is made visible in place of webView whenever a local image or
     * an OCR result is displayed.
     */
    public ImageView imageView = null;
    public WebView webView = null;
    /**
     * Created in onCreate on the main thread, so runnables posted to it from the download thread
     * run on the UI thread.
     */
    public Handler handler = null;
    public static final int INITIAL_VALUE = 0;
    public AppUtils appUtils = null;
    /**
     * Becomes true only when the launching intent carries ForOCR set to true. Together with
     * AppConstants.ocrCode "1" it selects the OCR path in onCreate, onActivityResult and done.
     */
    public boolean forOcr;
    /**
     * Folder that every image here is written to and read from. It ends with a separator because
     * file names are appended by plain string concatenation.
     */
    public String imageDirectory;
    /**
     * Path passed to AddLeadActivity or BusinessCardCorrection under OCR_IMAGE_PATH, and reset to
     * empty after each hand-off.
     */
    public String ocrImagePath = "";
    /**
     * Stays null until showLoadingDialog runs, which is why dismissProgressDialog checks it.
     */
    public ProgressDialog progressDialog;

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        Window window = this.getWindow();

        // Lets the window draw its own status bar background, so the colour set below shows
        // instead of a translucent bar.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_primary1));

        // Leaked streams and cursors are only logged, not treated as fatal.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .detectLeakedClosableObjects().penaltyLog().build());

        // Android 11 and later use a shared media folder, Android 10 a folder in the app's private
        // data directory, and older versions a Mleads folder under the root that StorageHelper
        // appends.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
        {
            imageDirectory = "/sdcard/Android/media/com.selvotor.mobileapps.mleadsenterprise/Mleads/";
        }
        else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            imageDirectory = "/data/data/com.selvotor.mobileapps.mleadsenterprise/databases/Mleads/";
        }
        else
        {
            StringBuilder sb = new StringBuilder();
            StorageHelper.appendStorageRoot(sb);
            sb.append(File.separator);
            sb.append("Mleads/");
            imageDirectory = sb.toString();
        }

        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        try {
            forOcr = false;
            setContentView(R.layout.capture_image);

            // Runtime permissions exist only from Android 6. requestCameraPermissions returns
            // before the user answers, so the capture started below does not wait for the result.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                int hasCameraPermission = checkSelfPermission(Manifest.permission.CAMERA);
                if (!(hasCameraPermission == PackageManager.PERMISSION_GRANTED)) {
                    requestCameraPermissions();
                }
            }

            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // The application object must be AppUtils; otherwise this cast throws, and the outer
            // catch skips the rest of the view setup.
            appUtils = (AppUtils) getApplication();
            handler = new Handler();
            imageView = findViewById(R.id.CapturedImageImageView);
            webView = (WebView) findViewById(R.id.CapturedImageWebView);
            TextView titleView = ((TextView) findViewById(R.id.txt_title_screen));
            // Either static flag means a plain lead photo is wanted. Otherwise the screen is
            // labelled for OCR and the save button becomes a scan button.
            if (AddLeadActivity.navigatedAway || EditLeadActivity.captureInProgress) {
                titleView.setText(getResources().getString(R.string.capture_image));
            } else {
                titleView.setText(getResources().getString(R.string.ocr_lead));
                ((Button) findViewById(R.id.SaveButton)).setText(getResources().getString(R.string.scan));
            }

            findViewById(R.id.imgTopBackButton).setOnTouchListener(new BackOrTutorialTouchListener(this));

            // Shows the image kept from an earlier capture, if any, until a new one replaces it.
            if (AppConstants.capturedImage!=null){imageView.setImageBitmap(AppConstants.capturedImage);}

            if (getIntent().getExtras() != null) {
                Bundle bundle = getIntent().getExtras();
                if (bundle.getString("CapturedImageURL") != null) {
                    if(bundle.getString("CapturedImageURL").indexOf("http://") == 0){
                        final String imageUrl = bundle.getString("CapturedImageURL");
                        // The image is fetched off the UI thread; handler sets it on the view.
                        new Thread(new Runnable() {
                            public void run() {
                                Drawable drawable;
                                try {
                                    Object content;
                                    try {
                                        // A failed fetch leaves content null. A result that is not
                                        // an InputStream makes the cast below throw, and the outer
                                        // catch then gives a null drawable.
                                        content = new URL(imageUrl).getContent();
                                    } catch (Exception e) {
                                        content = null;
                                    }
                                    drawable = Drawable.createFromStream((InputStream) content, "src");
                                    // Fall back to a placeholder when the image could not be decoded
                                    if (drawable == null) {
                                        drawable = appUtils.context.getResources().getDrawable(android.R.drawable.gallery_thumb);
                                    }
                                } catch (Exception e) {
                                    drawable = null;
                                }
                                final Drawable loaded = drawable;
                                // The view is updated through the main-thread handler, because
                                // views may only be changed on the UI thread.
                                handler.post(new Runnable() {
                                    public void run() {
                                        imageView.setImageDrawable(loaded);
                                    }
                                });
                            }
                        }).start();
                    }else{
                        webView.setVisibility(View.GONE);
                        imageView.setVisibility(View.VISIBLE);
                    }
                }

                // OCR mode also clears the image restored from AppConstants.capturedImage, so the
                // view starts empty.
                if (bundle.containsKey("ForOCR")) {
                    forOcr = bundle.getBoolean("ForOCR");
                    imageView.setImageBitmap(null);
                }

            }

            // Taps on the start-camera icon go to DialogDismissListener, which receives this
            // activity as both of its arguments.
            ImageView startCameraView = (ImageView) findViewById(R.id.StartCameraImageView);
            startCameraView.setOnClickListener(new DialogDismissListener(this, this));
            // Set only after the extras are read, because forOcr is known only then. In OCR mode,
            // tapping the image opens BusinessCardCropping.
            if (forOcr)
                imageView.setOnClickListener(v -> startActivity(new Intent(this, BusinessCardCropping.class)));

        } catch (Exception ex) {
            // Any failure above is printed and swallowed, so the capture launch below still runs.
            ex.printStackTrace();
        }

        // Removes the OCR output of an earlier run before a new capture writes that name again.
        File defaultFileName = new File(imageDirectory + "OCRYES.jpg");
        if (defaultFileName.exists())
            defaultFileName.delete();
        // OCR mode with ocrCode "1" uses PhotoCaptureActivity under request code 10. Every other
        // case goes through appUtils.launchCamera, and onActivityResult handles request code 20 by
        // reading AddLeadImage.jpg.
        if (AppConstants.ocrCode.equalsIgnoreCase("1")&&forOcr) {
            try
            {
                System.gc();
            }
            catch(Exception e)
            {
                System.out.println("Error in GC Call : " + e);
            }
            Intent intent = new Intent(CaptureImageActivity.this, PhotoCaptureActivity.class);
            startActivityForResult(intent, 10);
        }else {
            appUtils.launchCamera(this);
        }
    }

    /**
     * Does nothing when no dialog was created or it is already hidden, so it can be called at any
     * time.
     */
    public final void dismissProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }
    /**
     * Lists only the permissions not yet granted and makes a single request with code 100. When
     * everything is already granted, no prompt appears.
     */
    public final void requestCameraPermissions() {
        int hasCameraPermission = checkSelfPermission(Manifest.permission.CAMERA);
        int hasStoragePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> permissions = new ArrayList<>();
        if (!(hasCameraPermission == PackageManager.PERMISSION_GRANTED)) {
            permissions.add(Manifest.permission.CAMERA);
        }
        if (!(hasStoragePermission == PackageManager.PERMISSION_GRANTED)) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        // READ_EXTERNAL_STORAGE is added whenever write access is missing, using the same write
        // check.
        if (!(hasStoragePermission == PackageManager.PERMISSION_GRANTED)) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (!permissions.isEmpty()) {
            requestPermissions(permissions.toArray(new String[permissions.size()]), 100);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int grantResults[]) {
        // Only code 541 is examined here; every other request code is passed to the superclass.
        if (requestCode == 541){
            // Results are read but not acted on
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED){
                    String grantedPermission = permissions[i];
                }else if (grantResults[i] == PackageManager.PERMISSION_DENIED){
                    String deniedPermission = permissions[i];
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is built entirely by AppUtils, and its return value decides whether the menu is
        // shown.
        return appUtils.setupMenu(menu);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        try
        {
            System.out.println("On Activity Result Code : " + resultCode + "   :  OCR CODe : " + AppConstants.ocrCode
                    + " ,  Request Code : " + requestCode);
        // A resultCode of 1 equals Activity.RESULT_FIRST_USER and marks a custom result. RESULT_OK
        // (-1) and RESULT_CANCELED (0) are handled in the else branch.
        if (resultCode == 1) {
            // Result from the photo screen: the picture arrives as a content URI string in the URI
            // extra, and its file path is read from the MediaStore DATA column.
            if (requestCode == 10 && AppConstants.ocrCode.equalsIgnoreCase("1") && forOcr) {
                webView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                String str = "";
                Bitmap bitmap;
                if (intent.getStringExtra("URI") != null) {
                    Uri u = Uri.parse(intent.getStringExtra("URI"));
                    Cursor cursor;
                    String[] projection = {MediaStore.Images.Media.DATA};
                    cursor = getContentResolver().query(u, projection, null, null, null);
                    // An empty cursor leaves the path null.
                    if (cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex(projection[0]);
                        str = cursor.getString(columnIndex);
                    } else {
                        str = null;
                    }
                    cursor.close();
                }

                final File file = new File(str);


                try {
                    ExifInterface exif1 = new ExifInterface(file.getAbsolutePath());
                    // v defaults to 0, so a missing tag falls to the default case; orientation is
                    // read only for the log line.
                    int v = exif1.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
                    int orientation = exif1.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                    System.out.println("ORt: " + v + " ,  ORT2 : " + orientation);
                    Matrix matrix1 = new Matrix();
                    // Maps each EXIF orientation value to a matrix that turns the stored pixels
                    // upright: 6 rotates 90 degrees, 3 rotates 180 and 8 rotates -90. Values 2, 4,
                    // 5 and 7 add a horizontal mirror to undo flipped images, and 1 and unknown
                    // values keep the identity matrix. For example, a 4000x3000 photo tagged 6
                    // comes out 3000x4000.
                    switch (v) {
                        case 1:
                            break;
                        case 6:
                            matrix1.setRotate(90);
                            break;
                        case 3:
                            matrix1.setRotate(180);
                            break;
                        case 8:
                            matrix1.setRotate(-90);
                            break;
                        case 4:
                            matrix1.setRotate(180);
                            matrix1.postScale(-1, 1);
                            break;
                        case 5:
                            matrix1.setRotate(90);
                            matrix1.postScale(-1, 1);
                            break;
                        case 2:  // horizontal flip
                            matrix1.setScale(-1, 1);
                            break;
                        case 7:
                            matrix1.setRotate(-90);
                            matrix1.postScale(-1, 1);
                            break;
                        default:
                            break;
                    }
                    bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix1, true);
                    imageView.setImageBitmap(bitmap);
                    // Kept statically so later screens, and onCreate on the next launch, can show
                    // the same image.
                    AppConstants.capturedImage = bitmap;
                    System.out.println("Image Size : " + AppConstants.capturedImage.getByteCount());
                    // The corrected image is rewritten as a quality-100 JPEG under a fixed name.
                    // The source is then deleted through its content URI, but only if the source
                    // file exists.
                    File newFile = new File(imageDirectory + "OCRYES.jpg");

                    try {
                        FileOutputStream cue_fos = new FileOutputStream(newFile);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, cue_fos);
                        cue_fos.flush();
                        cue_fos.close();
                        if (file.exists()) {
                            getContentResolver().delete(Uri.parse(intent.getStringExtra("URI")), null, null);
                        }
                    } catch (FileNotFoundException e) {
                        System.out.println("fsrr : " + e);
                        e.printStackTrace();
                    } catch (IOException e) {
                        System.out.println("ffsdf : " + e);
                        e.printStackTrace();
                    }


                } catch (Exception e) {
                    System.out.println("852df : " + e);
                    e.printStackTrace();
                }

                intent.hasExtra("data");
                // The path is set even if the save above failed.
                ocrImagePath = imageDirectory + "OCRYES.jpg";
            } else if (requestCode == 20) {
                File destFile = new File(imageDirectory + "AddLeadImage.jpg");
                try {
                    BitmapFactory.Options o = new BitmapFactory.Options();
                    o.inJustDecodeBounds = true;
                    FileInputStream stream = new FileInputStream(destFile);
                    BitmapFactory.decodeStream(stream,null, o);
                    stream.close();
                    final int REQUIRED_SIZE = 1024;
                    int width_tmp = o.outWidth, height_tmp = o.outHeight;
                    int scale = 1;
                    // Halves both sides while both halves stay at least 1024. For example,
                    // 4000x3000 becomes 2000x1500 with scale 2, then stops because 2000/2 is 1000;
                    // 3000x2000 stays at scale 1 because 2000/2 is already 1000.
                    while (true) {
                        if (width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE) {
                            break;
                        }
                        width_tmp /= 2;
                        height_tmp /= 2;
                        scale *= 2;
                    }
                    BitmapFactory.Options o2 = new BitmapFactory.Options();
                    // The image is decoded at the power-of-two scale found above.
                    o2.inSampleSize = scale;
                    FileInputStream stream2 = new FileInputStream(destFile);
                    Bitmap bitmap = BitmapFactory.decodeStream(stream2, null, o2);
                    stream2.close();
                    AppConstants.capturedImage = bitmap;
                    imageView.setImageBitmap(bitmap);

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            // Outside OCR mode, the activity stays open here without finishing. In OCR mode, the
            // path goes to AddLeadActivity and the shared flag is cleared before the finish below.
            if (!AppConstants.ocrCode.equalsIgnoreCase("1") || !forOcr)
                return;
            Intent o = new Intent(CaptureImageActivity.this, AddLeadActivity.class);
            o.putExtra("OCR_IMAGE_PATH", ocrImagePath);
            startActivity(o);
            ocrImagePath = "";
            AddLeadActivity.navigatedAway = false;
        } else {
            // Reached for any result code other than 1. Only request 20 is handled; other requests
            // just finish below.
            if (requestCode == 20) {
                // On RESULT_OK the same scaled decode runs, and the path of AddLeadImage.jpg is
                // returned to the caller in CapturedImageURL. The return skips the shared finish
                // below, and a missing file also returns, leaving the activity open.
                if (resultCode == RESULT_OK) {
                    File destFile = new File(imageDirectory + "AddLeadImage.jpg");
                    try
                    {
                        final int REQUIRED_SIZE = 1024;
                        BitmapFactory.Options o = new BitmapFactory.Options();
                        o.inJustDecodeBounds = true;
                        FileInputStream stream = new FileInputStream(destFile);
                        BitmapFactory.decodeStream(stream,null, o);
                        stream.close();
                        int width_tmp = o.outWidth, height_tmp = o.outHeight;
                        int scale = 1;
                        while (true) {
                            if (width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE) {
                                break;
                            }
                            width_tmp /= 2;
                            height_tmp /= 2;
                            scale *= 2;
                        }
                        BitmapFactory.Options o2 = new BitmapFactory.Options();
                        o2.inSampleSize = scale;
                        FileInputStream stream2 = new FileInputStream(destFile);
                        Bitmap bitmap = BitmapFactory.decodeStream(stream2, null, o2);
                        stream2.close();
                        AppConstants.capturedImage = bitmap;
                        imageView.setImageBitmap(bitmap);
                        ocrImagePath = imageDirectory + "AddLeadImage.jpg";
                        Intent data = new Intent();
                        data.putExtra("CapturedImageURL", ocrImagePath);
                        setResult(RESULT_OK, data);
                        finish();
                        return;
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        return;
                    }
                } else {
                    // Any other result reports RESULT_CANCELED, and the activity then finishes
                    // below.
                    Intent data = new Intent();
                    setResult(RESULT_CANCELED, data);
                }
            }
        }
            finish();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows a yes/no popup that cannot be cancelled and is centred at its content size. No goes to
     * de.DialogDismissListener with the dialog and 25; Yes goes to the DialogDismissListener from
     * ae with this activity and the dialog. Any error while building it is discarded, and no
     * dialog appears.
     */
    public void showMessageDialog(String title, String text1) {
        try {
            Dialog onDialogDismiss = new Dialog(this, R.style.dialog);
            onDialogDismiss.setContentView(R.layout.popup);
            // The back key cannot close this dialog, so one of its two buttons must be pressed.
            onDialogDismiss.setCancelable(false);
            Button btnCancel = (Button) onDialogDismiss
                    .findViewById(R.id.btnCancel);
            Button btnOk = (Button) onDialogDismiss
                    .findViewById(R.id.btnOk);
            btnOk.setText(this.getString(R.string.YesButtonLabel));
            btnCancel.setText(this.getString(R.string.NoButtonLabel));


            TextView txtMessage = (TextView) onDialogDismiss
                    .findViewById(R.id.txtMessage);
            TextView tvTitle = (TextView) onDialogDismiss
                    .findViewById(R.id.txtTitle);
            txtMessage.setText(text1);
            tvTitle.setText(title);
            WindowManager.LayoutParams wmlp = onDialogDismiss.getWindow()
                    .getAttributes();
            wmlp.gravity = Gravity.CENTER;
            wmlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            onDialogDismiss.getWindow().setAttributes(wmlp);

            onDialogDismiss.show();
            btnCancel.setOnClickListener(new de.DialogDismissListener(onDialogDismiss, 25));
            btnOk.setOnClickListener(new DialogDismissListener(this, onDialogDismiss));

        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Replaces any earlier dialog reference. The user cannot cancel this dialog, so
     * dismissProgressDialog has to close it.
     */
    public final void showLoadingDialog() {

        progressDialog = new ProgressDialog(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The custom layout is set after show, because the dialog builds its default content when
        // first shown and would replace a layout set earlier.
        progressDialog.setContentView(R.layout.loding_layout);
        WindowUtils.applyBackground(0, progressDialog.getWindow());

    }

    /**
     * In OCR mode, opens BusinessCardCorrection with the current path and clears it; otherwise
     * reports RESULT_OK. The activity finishes in both cases.
     */
    public void done(View view) {
        try {
            if (AppConstants.ocrCode.equalsIgnoreCase("1") && forOcr) {
                Intent o = new Intent(CaptureImageActivity.this, BusinessCardCorrection.class);
                o.putExtra("OCR_IMAGE_PATH", ocrImagePath);
                startActivity(o);
                ocrImagePath = "";
                AddLeadActivity.navigatedAway = false;
            } else
                setResult(RESULT_OK);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
