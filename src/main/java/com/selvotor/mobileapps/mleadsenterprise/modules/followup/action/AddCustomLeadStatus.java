/*
 * Lets the user create a custom lead status from a name and a picture, and stores it on the server
 * and in the local database. onCreate starts PhotoBit as a bundled default image and hands the
 * back button, save button and picture view to ClickListener with codes 0, 1 and 2.
 * onActivityResult replaces PhotoBit with a downsampled image, either from a picked content URI
 * (request 10) or from a fixed file in the external "Mleads" folder (request 20). validateInput
 * checks the name and PhotoBit. saveStatus uploads PhotoBit as JPEG bytes when a network is
 * available, writes a PNG copy to the same folder, and inserts a local row flagged 'O' after a
 * server "YES" or 'N' when offline. showProgress and dismissProgress share the dialog field.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.followup.action;

import crash.CrashHandler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import de.WindowUtils;

import ee.LeadStatusRecord;

import database.DatabaseHelper;

import listener.ClickListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AddCustomLeadStatus extends Activity {
    /**
     * Starts as a bundled default drawable, so validateInput passes before any pick.
     * BitmapFactory.decodeStream returns null for a file it cannot decode, so a failed pick in
     * onActivityResult leaves this null, and validateInput then rejects the save.
     */
    public Bitmap PhotoBit=null;
    public EditText EdtLeadStatusName;
    public ImageView StatusPic;
    public Button SaveButton,AddLeadTop_BackButton;
    public boolean uploading=false,pending=false;
    public static final int ZERO = 0;
    /**
     * Filled only by saveStatus, from a server "Duplicate" reply, a non-empty server error, or an
     * exception string. Nothing here resets it, so it can still hold the text from an earlier
     * attempt.
     */
    public String errormesssage="";
    /**
     * Holds the JPEG bytes of PhotoBit from the latest saveStatus call. When PhotoBit is null it
     * keeps its earlier value, or stays null, in which case the size print in saveStatus throws
     * and the save returns false.
     */
    public byte[] b = null;
    public ProgressDialog dialog;
    public AppUtils appState = null;
    public Handler uiHandler = null;
    public DatabaseHelper m_Db = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the uncaught-exception handler for the whole process, not only for this
        // activity, each time the screen is created.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        setContentView(R.layout.addcustomleadstatus);

        Window window = this.getWindow();
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set and translucent status cleared, or the
        // setStatusBarColor call has no visible effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_primary1));

        appState = ((AppUtils) this.getApplication());
        // Records this activity as the application object's current context before any appState
        // call below.
        appState.context = this;
        appState.getApplicationContext();
        uiHandler = new Handler();
        m_Db = new DatabaseHelper(this);
        StatusPic=(ImageView) findViewById(R.id.imgStatusImage);
        EdtLeadStatusName=(EditText) findViewById(R.id.edtStatusName);
        SaveButton =(Button)findViewById(R.id.SaveButton);
        AddLeadTop_BackButton =(Button)findViewById(R.id.imgTopBackButton);
        // Decoded here so PhotoBit is never null before the user picks a picture.
        PhotoBit =BitmapFactory.decodeResource(getResources(), R.drawable.icon2final);
        // All three views share ClickListener and differ only by this code: 0 for back, 1 for save
        // and 2 for the picture.
        AddLeadTop_BackButton.setOnClickListener(new ClickListener(AddCustomLeadStatus.this, 0));
        SaveButton.setOnClickListener(new ClickListener(AddCustomLeadStatus.this, 1));
        StatusPic.setOnClickListener(new ClickListener(AddCustomLeadStatus.this, 2));

    }

    /**
     * Returns false after showing an alert when the name is empty, when the name fails
     * AppUtils.lacksSpaceBeforeQuote, or when PhotoBit is null. The name checks are skipped if the
     * field is null. Exceptions are swallowed and the method returns true.
     */
    public boolean validateInput() {
        try {
            if (EdtLeadStatusName!=null) {
                // The text is not trimmed, so a name of only spaces passes this emptiness check.
                if (EdtLeadStatusName.getText().toString().equals("")) {
                    EdtLeadStatusName.requestFocus();
                    appState.showAlertDialog(getString(R.string.app_name), getString(R.string.AddCustomLeadStatussHint));
                    return false;
                }
                EdtLeadStatusName.getText().toString();
                if (!AppUtils.lacksSpaceBeforeQuote(EdtLeadStatusName.getText()
                        .toString())) {
                    EdtLeadStatusName.requestFocus();
                    appState.showAlertDialog(getString(R.string.app_name),
                            getString(R.string.no_special_char));
                    return false;
                }
            }
            // Checked even when the name field is null, so a missing picture is always reported.
            if(PhotoBit==null) {
                appState.showAlertDialog(getString(R.string.app_name), getResources().getString(R.string.add_image_for_lead_status));
                return false;
            }

        } catch (Exception e) {e.toString();}
        return true;
    }

  /**
   * Online, the result is true only when the server replies "YES". A local 'O' row is inserted
   * only on that reply. Offline, the result is true when the local insert returns more
   * than -1. Exceptions are logged, kept in errormesssage, and leave the result as set so far.
   */
  public boolean saveStatus(String status){
        boolean result = false;
        try {
             // The upload uses JPEG at quality 100. The local copy written further down is a
             // separate PNG encoding of the same bitmap.
             if (PhotoBit!= null) {
                 ByteArrayOutputStream baos = new ByteArrayOutputStream();
                 PhotoBit.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                 b = baos.toByteArray();
             }
            System.out.println("Size of Image Data : "+b.length);
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("userId", AppUtils.userId));
            params.add(new BasicNameValuePair("leadStatus", status));
            // The same seconds value serves as statusId, as both id strings of the local record,
            // as the upload file name and as the PNG name. For example, time 1234 gives "1234.jpg"
            // and "Lead_Status_1234.png".
            long time = AppUtils.currentTimeSeconds();
            params.add(new BasicNameValuePair("statusId", "" + time));
            params.add(new BasicNameValuePair("type", "A"));

            if (appState.isNetworkAvailable()) {
                String response = appState.webClient.postWebServiceImage(
                        "https://www.crmserver.example/api/manageCustomLeadStatus.php", params, time + ".jpg",
                        b);
                JSONObject jObj = new JSONObject(response);
                JSONObject json = jObj.optJSONObject("customLeadStatus");
                // optString yields an empty string for a missing key, so a reply without "status"
                // sets neither result nor errormesssage unless it carries a non-empty "error".
                if (json != null) {
                    if (json.optString("status").equals("YES")) {
                        result = true;
                    } else if (json.optString("status").equals(
                            "Duplicate")) {errormesssage ="Duplicate";
                    } else if (json.optString("error") != null&& !json.optString("error").equals("")) {
                        errormesssage = json.optString("error");
                    }
                }

            }
            //store the image in File System and save its url in DB

            File imagesFolder=null, image=null;
            // The PNG copy is written whatever the server replied, including after a rejection or
            // when offline.
            if (PhotoBit != null) {
                imagesFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                        + File.separator
                        + "Mleads");
                if(!imagesFolder.exists()){
                    imagesFolder.mkdirs();
                }
                image = new File(imagesFolder, "Lead_Status_"+time + ".png");
                FileOutputStream fileOut = new FileOutputStream(image);
                PhotoBit.compress(Bitmap.CompressFormat.PNG, 100, fileOut);
                fileOut.flush();
                fileOut.close();
            }
            // The database stays open across getNextOrder and the insert. The finally block closes
            // it on every path, including exceptions thrown before this open.
            this.m_Db.open();
            int max = m_Db.getNextOrder();
            if (appState.isNetworkAvailable()) {
                this.m_Db.open();
                // The image URI is the local PNG file, or an empty string when no picture was
                // written.
                LeadStatusRecord newData = new LeadStatusRecord(time+"", time+"",status, AppUtils.userId,
                        image != null ? String.valueOf(Uri.fromFile(image)) : "",
                        'O', time,max);

                // Online, the row is inserted only after a "YES" reply. Its insert result is not
                // checked, so result stays true even if the insert fails.
                if (result)
                    this.m_Db.insertLeadStatus(newData);
            } else {
                this.m_Db.open();
                LeadStatusRecord newData = new LeadStatusRecord(time+"", time+"",status, AppUtils.userId,
                        image != null ? String.valueOf(Uri.fromFile(image)) : "",
                       'N', time,max);


                // Offline, success depends only on the local insert returning a non-negative
                // value.
                if (m_Db.insertLeadStatus(newData) > -1)
                    result = true;
            }

            System.out.println("Robin URL of Image : "+Uri.fromFile(image));

        } catch (Exception e) {e.printStackTrace(); errormesssage = e.toString();}
        finally {
            this.m_Db.close();
        }
        return result;
    }

    /**
     * The dialog is not cancelable, so it stays until dismissProgress is called. It is stored in
     * the field so dismissProgress can find it.
     */
    public final ProgressDialog showProgress() {
        dialog = new ProgressDialog(AddCustomLeadStatus.this);
        dialog.setCancelable(false);
        dialog.show();
        dialog.setContentView(R.layout.loding_layout);
        WindowUtils.applyBackground(ZERO, dialog.getWindow());
        return dialog;
    }

    /**
     * Does nothing when no dialog was created or it is already hidden, so extra calls are
     * harmless.
     */
    public static void dismissProgress(AddCustomLeadStatus sync) {
        if (sync.dialog != null && sync.dialog.isShowing()) {
            sync.dialog.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent imageReturnedIntent) {
        // Cancelled or failed picks are ignored, and PhotoBit and the preview keep their current
        // image.
        if (resultCode == Activity.RESULT_OK) {
        try {
            // Request 10 resolves the picked URI to a file path through the content resolver, then
            // decodes that file.
            if (requestCode==10) {
                    System.out.println("Robin take from Gallery ");
                    Uri selectedImage = imageReturnedIntent.getData();
                    // The audio DATA constant is the shared "_data" media column, so the query
                    // returns the file path of the picked item.
                    String[] filePathColumn = {MediaStore.Audio.Media.DATA};
                    Cursor cursor = this.getContentResolver().query(
                            selectedImage, filePathColumn, null, null, null);
                    String picturePath;
                    try {
                        // Only the first row is read. The finally block closes the cursor even
                        // when reading the path throws.
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        picturePath = cursor.getString(columnIndex);
                    } finally {
                        cursor.close();
                    }
                    final File image = new File(picturePath);
                    try {
                        BitmapFactory.Options o = new BitmapFactory.Options();
                        // With inJustDecodeBounds set, this pass fills only outWidth and
                        // outHeight, without allocating pixels.
                        o.inJustDecodeBounds = true;
                        FileInputStream stream1 = new FileInputStream(image);
                        BitmapFactory.decodeStream(stream1, null, o);
                        stream1.close();
                        //The new size we want to scale to
                        final int REQUIRED_SIZE = 1024;
                        //Find the correct scale value. It should be the power of 2.
                        int width_tmp = o.outWidth, height_tmp = o.outHeight;
                        int scale = 1;
                        while (true) {
                            // Halving stops as soon as either side would drop below 1024. For
                            // example, 4000x3000 gives 2000x1500 with scale 2, then stops because
                            // 1000 < 1024. An 800x600 image keeps scale 1.
                            if (width_tmp / 2 < REQUIRED_SIZE
                                    || height_tmp / 2 < REQUIRED_SIZE) {
                                break;
                            }
                            width_tmp /= 2;
                            height_tmp /= 2;
                            scale *= 2;
                        }
                        //Decode with inSampleSize
                        BitmapFactory.Options o2 = new BitmapFactory.Options();
                        // The computed power-of-two scale is used as the subsample.
                        o2.inSampleSize = scale;
                        FileInputStream stream2 = new FileInputStream(image);
                        // With inSampleSize 2, each side is decoded at half size, so the 4000x3000
                        // example arrives as about 2000x1500.
                        Bitmap bitmap = BitmapFactory.decodeStream(stream2, null, o2);
                        stream2.close();
                        PhotoBit = bitmap;
                    } catch (FileNotFoundException e) {return;}
                    // onActivityResult already runs on the main thread, so runOnUiThread runs this
                    // immediately.
                    runOnUiThread(new Runnable() {public void run() {StatusPic.setImageBitmap(PhotoBit);} });

            } else if (requestCode == 20) {
                   try {
                       // Request 20 reads a fixed file, Mleads/AddLeadImage.jpg in external
                       // storage, and decodes it with the same 1024 power-of-two downsampling as
                       // request 10.
                       final File image = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                               + File.separator + "Mleads"
                               + "/AddLeadImage.jpg");
                       try {
                           //decode image size
                           BitmapFactory.Options o = new BitmapFactory.Options();
                           o.inJustDecodeBounds = true;
                           FileInputStream stream1 = new FileInputStream(image);
                           BitmapFactory.decodeStream(stream1, null, o);
                           stream1.close();
                           //The new size we want to scale to
                           final int REQUIRED_SIZE = 1024;
                           //Find the correct scale value. It should be the power of 2.
                           int width_tmp = o.outWidth, height_tmp = o.outHeight;
                           int scale = 1;
                           while (true) {
                               if (width_tmp / 2 < REQUIRED_SIZE
                                       || height_tmp / 2 < REQUIRED_SIZE) {
                                   break;
                               }
                               width_tmp /= 2;
                               height_tmp /= 2;
                               scale *= 2;
                           }
                           //Decode with inSampleSize
                           BitmapFactory.Options o2 = new BitmapFactory.Options();
                           o2.inSampleSize = scale;
                           FileInputStream stream2 = new FileInputStream(image);
                           Bitmap bitmap = BitmapFactory.decodeStream(stream2, null, o2);
                           stream2.close();
                           PhotoBit = bitmap;
                       } catch (FileNotFoundException e) {return;}
                       runOnUiThread(new Runnable() {
                           public void run() {
                               StatusPic.setImageBitmap(PhotoBit);
                           }
                       });
                   } catch (Exception e) {e.printStackTrace();}
              }
          } catch (Exception e) {e.printStackTrace();}
        }
    }

    @Override
    public void onBackPressed() {
        // Back never returns to the previous screen. It closes this one and opens the lead status
        // listing through appState.
        finish();
        appState.startActivityInNewTask(Custom_Lead_Status_Listing.class);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }
}
