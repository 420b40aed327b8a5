/*
 * Shows the signed-in user's profile summary and lets the user replace the profile picture or the
 * white-label logo. onCreate chooses mediaDirectory by SDK level, loads the picture from
 * AppConstants.profileImage, shows the name and job title, and starts a ProfileTaskRunnable on a
 * new thread behind a non-cancelable loader. Four rows open the personal, address, business and
 * social-link screens. Picture results arrive in onActivityResult, where a bitmap is decoded,
 * sometimes saved as a JPEG under mediaDirectory/userId, and handed to uploadBitmap, which shows
 * the loader and starts a LogoUploadRunnable. uploadLogo posts the JPEG bytes and, on success,
 * stores the returned URL in AppConstants, with logoType choosing between the logo and the profile
 * picture throughout.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.myprofile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import androidx.appcompat.app.AppCompatActivity;

import tasks.LogoUploadRunnable;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import qb.StorageHelper;

import profile.ProfileClickListener;
import profile.ProfileTaskRunnable;

import logging.ErrorLogger;

import imaging.ScaleDownTransformation;

import de.WindowUtils;

import ee.AppConstants;

import androidx.core.content.ContextCompat;

import database.DatabaseHelper;

import c.PathBuilder;

public class My_new_profile_info extends AppCompatActivity {
    /**
     * Passed to ProfileTaskRunnable when onCreate starts the first background load; uploadLogo
     * passes 1 instead after a successful profile upload.
     */
    public static final int INITIAL_STATE = 0;
    /**
     * Side of a square with about as many pixels as a 1024x768 image (786432 pixels).
     */
    public int maxImageDimension = (int)(Math.ceil(Math.sqrt(786432)));
    /**
     * Created in onCreate, so it is null before the activity is created.
     */
    public Handler uiHandler;

    public TextView addressInfoView, businessInfoView, socialLinkView, personalInfoView;

    public CircleImageView profileImage;
    public AppUtils appUtils = null;
    public ProgressDialog loadingDialog;
    /**
     * Only the exact value "white_label_logo" selects the logo path (type "W", file prefix W_,
     * AppConstants.whiteLabelLogo); any other value, including this initial empty string, selects
     * the profile picture path (type "P", prefix P_).
     */
    public String logoType = "";

    /**
     * Assigned in onCreate and ends in "Mleads/", so the later joins with "/" give a doubled
     * slash, which java.io.File collapses when it normalizes the path.
     */
    public String mediaDirectory;

    /**
     * Builds mediaDirectory/userId and creates it, with any missing parents, only when it is not
     * already a directory; with no usable storage it shows a toast and creates nothing.
     */
    public final void ensureDirectoryExists() {

        boolean bool_SDCARD_available;

        String state = Environment.getExternalStorageState();

        // Shared, checking and mounted all count as available; any other state, for example
        // removed or unmounted, goes to the toast branch.
        if (Environment.MEDIA_SHARED.equals(state)) {
            bool_SDCARD_available = true;
        } else if (Environment.MEDIA_CHECKING.equals(state)) {
            bool_SDCARD_available = true;
        } else if (Environment.MEDIA_MOUNTED.equals(state)) {
            bool_SDCARD_available = true;
        } else {
            bool_SDCARD_available = false;
        }


        // Both photo branches of onActivityResult call this before writing P_ or W_ files into the
        // user folder.
        if (bool_SDCARD_available) {
            // media directory will be created only once when it is not created earlier
            File mediaStorageDir = new File(mediaDirectory + "/" + AppUtils.userId);

            try {
                if (!mediaStorageDir.isDirectory()) {
                    mediaStorageDir.mkdirs();
                }
            } catch (Exception e) {
                String s = e.toString();
            }

        } else {
            Toast.makeText(this, "SD card is not Ready", Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressLint("MissingInflatedId")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_new_profile_info);


        personalInfoView = findViewById(R.id.personal_info);
        addressInfoView = findViewById(R.id.Address_info);
        businessInfoView = findViewById(R.id.Business_info);
        socialLinkView = findViewById(R.id.social_link);

        Button BackButton = (Button) findViewById(R.id.BackButton2656);
        TextView tvUserName = (TextView) findViewById(R.id.tvUserName);
        profileImage = (CircleImageView) findViewById(R.id.imgProfile);

        ImageView cameraimgProfile = (ImageView) findViewById(R.id.imageView225);
        TextView tvjoblt = findViewById(R.id.job_title);

        // set status bar color
        Window window = My_new_profile_info.this.getWindow();
        {
            // Drawing the system bar backgrounds must be enabled, and the translucent flag
            // cleared, for setStatusBarColor to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(ContextCompat.getColor(My_new_profile_info.this, R.color.color_primary1));

        // API 30 and up uses the media folder, API 29 uses a folder under the app's databases
        // directory, and older builds use StorageHelper's root plus a separator plus "Mleads/".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            mediaDirectory = "/sdcard/Android/media/com.selvotor.mobileapps.mleadsenterprise/Mleads/";
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            mediaDirectory = "/data/data/com.selvotor.mobileapps.mleadsenterprise/databases/Mleads/";
        } else {
            StringBuilder builder = new StringBuilder();
            StorageHelper.appendStorageRoot(builder);
            mediaDirectory = PathBuilder.build(builder, File.separator, "Mleads/");
        }

        // The integer tells the shared listener which control fired: 0 for the back button, 1 for
        // the camera icon.
        BackButton.setOnClickListener(new ProfileClickListener(this, 0));

        cameraimgProfile.setOnClickListener(new ProfileClickListener(this, 1));
        try {
            String imgUrl = AppConstants.profileImage;
            // The image is scaled down by the transformation, then resized to 887 x 887 and
            // center-cropped for the circular view; NO_CACHE skips the memory cache lookup, so a
            // reload fetches the current image at that URL.
            RequestCreator requestCreator = Picasso.with(this).load(imgUrl);
            requestCreator.transform(new ScaleDownTransformation(1024, 768));

            requestCreator.resize(maxImageDimension, maxImageDimension);
            requestCreator.centerCrop();
            requestCreator.placeholder(R.drawable.logo1);
            requestCreator.error(R.drawable.logo1);
            requestCreator.memoryPolicy(MemoryPolicy.NO_CACHE);
            requestCreator.into(profileImage, null);
        } catch (Exception e) {
            // If building the request throws, for example on an empty URL string, the bundled logo
            // is shown instead.
            e.printStackTrace();
            Picasso.with(this).load(R.drawable.logo1).into(profileImage, null);
        }

        try {
            tvUserName.setText(AppConstants.fullName);
            tvjoblt.setText(AppConstants.jobTitle);

        } catch (Exception e) {
            e.printStackTrace();
            tvUserName.setText(AppConstants.fullName);
            tvjoblt.setText(AppConstants.jobTitle);
        }


        // Points the shared application object at this activity before any background work starts,
        // so the helpers reached through appUtils use this activity as their context.
        appUtils = (AppUtils) getApplication();
        appUtils.context = My_new_profile_info.this;
        appUtils.getApplicationContext();
        new DatabaseHelper(My_new_profile_info.this);
        uiHandler = new Handler();

        // The loader cannot be cancelled by the user, so it stays on screen until dismissLoader is
        // called.
        showLoader();
        new Thread(new ProfileTaskRunnable(this, INITIAL_STATE)).start();


        // Each row starts its detail activity; a one-element array makes startActivities behave
        // like startActivity.
        personalInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent perInfoIntent = new Intent(My_new_profile_info.this, My_new_personal_info.class);
                startActivities(new Intent[]{perInfoIntent});
            }
        });
        addressInfoView.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {

                Intent addressInfoIntent = new Intent(My_new_profile_info.this, My_new_address_info.class);
                startActivities(new Intent[]{addressInfoIntent});
            }
        });

        businessInfoView.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {

                Intent businessInfoIntent = new Intent(My_new_profile_info.this, My_new_business_info.class);
                startActivities(new Intent[]{businessInfoIntent});
            }
        });
        socialLinkView.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {

                Intent socialLinkIntent = new Intent(My_new_profile_info.this, My_new_social_link_info.class);
                startActivities(new Intent[]{socialLinkIntent});
            }
        });

    }

    /**
     * Does nothing when no dialog has been created yet or the current one is already hidden.
     */
    public final void dismissLoader() {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    @SuppressLint("StaticFieldLeak")
    public void fetchAccessToken(String code) {

        code = code.replace("", "");
        // Keeps the text after the last "code=" and URL-decodes it, so "...&code=ab%2Fc" yields
        // "ab/c"; without "code=", lastIndexOf gives -1 and substring throws, which the 223 branch
        // of onActivityResult catches.
        String test2 = code.substring(code.lastIndexOf("code="));
        test2 = test2.replace("code=", "");
        code = test2;
        code = URLDecoder.decode(code);
        String finalCode = code;
        try {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("code", finalCode));
            params.add(new BasicNameValuePair("grant_type", "authorization_code"));
            params.add(new BasicNameValuePair("redirect_uri", "http://localhost/Mleads9.6-calendar/demo.php"));
        } catch (Exception e) {
            ErrorLogger.log("ErrorParameter", e, System.out);
        }
        new AsyncTask<Void, Void, Void>() {

            @SuppressLint("StaticFieldLeak")
            ProgressDialog progressDialog = null;

            @Override
            protected void onPreExecute() {
                progressDialog = ProgressDialog.show(My_new_profile_info.this, "", getResources().getString(R.string.wait_while_loading));
                super.onPreExecute();
            }

            @SuppressLint("StaticFieldLeak")
            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                progressDialog.dismiss();
                super.onPostExecute(result);
            }
        }.execute();
    }

    /**
     * Compresses the bitmap to JPEG at quality 80 and posts it with userId, type and path only
     * when the network is available; a null bitmap sends null bytes. Returns true on every path,
     * so the outcome shows only in AppConstants and the screen refresh.
     */
    public boolean uploadLogo(Bitmap b, String path) {

        try {
            List<NameValuePair> parameters = new ArrayList<>();
            parameters.add(new BasicNameValuePair("userId", AppUtils.userId));
            if (logoType.equals("white_label_logo")) {
                parameters.add(new BasicNameValuePair("type", "W"));
            } else {
                parameters.add(new BasicNameValuePair("type", "P"));
            }

            byte[] byteArray = null;

            if (b != null) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();

                b.compress(Bitmap.CompressFormat.JPEG, 80, stream);

                byteArray = stream.toByteArray();
            } else {
                System.out.println("Alex Bitmap is Null...");
            }


            if (appUtils.isNetworkAvailable()) {
                String response = appUtils.webClient.postWebServiceImage("https://www.app-backend.example/api9.7.22/getUploadLogo.php", parameters, path, byteArray);

                JSONObject json = new JSONObject(response);
                System.out.println("Response : " + json);
                // If "addLogo" is missing, optJSONObject gives null, the status check throws, and
                // the catch logs it, leaving AppConstants unchanged.
                JSONObject resultJson = json.optJSONObject("addLogo");
                if (resultJson.optString("status").equalsIgnoreCase("YES")) {
                    // A profile upload also schedules ProfileTaskRunnable(this, 1) on the UI
                    // thread, while a logo upload only stores its URL.
                    if (logoType.equalsIgnoreCase("white_label_logo")) {
                        AppConstants.whiteLabelLogo = resultJson.optString("file_url");
                        System.out.println("White Logo url set : " + AppConstants.whiteLabelLogo);
                    } else {
                        AppConstants.profileImage = resultJson.optString("file_url");
                        runOnUiThread(new ProfileTaskRunnable(this, 1));
                        System.out.println("Profile url set : " + AppConstants.profileImage);
                    }
                }

            }
        } catch (Exception exception) {
            ErrorLogger.log("Error in : ", exception, System.out);
        }

        return true;
    }

    /**
     * Each call builds a new dialog and replaces the field; setContentView runs after show() so
     * loding_layout replaces the default progress content.
     */
    public final void showLoader() {
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        loadingDialog.setContentView(R.layout.loding_layout);
        WindowUtils.applyBackground(0, loadingDialog.getWindow());

    }

    /**
     * The bitmap may be null, as the crop branch can pass it; the loader is shown before the
     * worker thread starts.
     */
    public void uploadBitmap(Bitmap b) {
        try {
            System.out.println("upload called...");
            showLoader();
            final Bitmap finalB = b;
            new Thread(new LogoUploadRunnable(this, finalB)).start();
        } catch (Exception e) {
            String s = e.toString();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed picker results are ignored entirely.
        if (resultCode == Activity.RESULT_OK) {
            try {
                String picturepath;
                InputStream inputStream;
                Bitmap photo = null;

                // Gallery pick: the MediaStore DATA column gives the file path, the image is
                // decoded at full size, a JPEG copy is saved, and the upload happens after the
                // if-chain.
                if (requestCode == 10) {

                    System.out.println("Alex take from Gallery ");
                    // get intent data
                    Intent i = data;

                    // Get the Image URI
                    Uri selectedImage = i.getData();

                    // Column holding the file path
                    String[] filePath = {MediaStore.Images.Media.DATA};

                    // Get the cursor
                    Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);

                    // Reads only the first row of the query result.
                    c.moveToFirst();

                    int columnIndex = c.getColumnIndex(filePath[0]);

                    picturepath = c.getString(columnIndex);

                    c.close();

                    photo = BitmapFactory.decodeFile(picturepath);

                    ensureDirectoryExists();
                    File unEncryptedLeadPhoto = null;

                    // For userId "42" and a profile picture this gives mediaDirectory +
                    // "/42/P_42.jpg"; a later pick overwrites the same file.
                    if (logoType.equals("white_label_logo")) {
                        unEncryptedLeadPhoto = new File(mediaDirectory + "/" + AppUtils.userId + "/W_" + AppUtils.userId + ".jpg");
                    } else {
                        unEncryptedLeadPhoto = new File(mediaDirectory + "/" + AppUtils.userId + "/P_" + AppUtils.userId + ".jpg");
                    }
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    photo.compress(Bitmap.CompressFormat.JPEG, 80, stream);

                    byte[] data2 = stream.toByteArray();
                    FileOutputStream fos = new FileOutputStream(unEncryptedLeadPhoto);
                    fos.write(data2);


                } else if (requestCode == 20) {

                    // Camera capture: reads AddLeadImage.jpg from the mediaDirectory root in two
                    // passes, first only the bounds, then a subsampled decode.
                    File f = new File(mediaDirectory + "AddLeadImage.jpg");

                    try {
                        BitmapFactory.Options o = new BitmapFactory.Options();
                        o.inJustDecodeBounds = true;
                        inputStream = new FileInputStream(f);
                        BitmapFactory.decodeStream(inputStream, null, o);
                        inputStream.close();

                        final int REQUIRED_SIZE = 1024;

                        int width_tmp = o.outWidth, height_tmp = o.outHeight;
                        int scale = 1;
                        // Halves both sides while both halves stay at least 1024; a 4000 x 3000
                        // photo stops at 2000 x 1500 with scale 2, and a 1600 x 1200 photo keeps
                        // scale 1.
                        while (true) {
                            if (width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE) {
                                break;
                            }
                            width_tmp /= 2;
                            height_tmp /= 2;
                            scale *= 2;
                        }

                        BitmapFactory.Options o2 = new BitmapFactory.Options();
                        // inSampleSize of 2 decodes at half width and half height, a quarter of
                        // the pixels.
                        o2.inSampleSize = scale;
                        inputStream = new FileInputStream(f);
                        photo = BitmapFactory.decodeStream(inputStream, null, o2);
                        inputStream.close();

                        ensureDirectoryExists();
                        File unEncryptedLeadPhoto = null;

                        if (logoType.equals("white_label_logo")) {
                            unEncryptedLeadPhoto = new File(mediaDirectory + "/" + AppUtils.userId + "/W_" + AppUtils.userId + ".jpg");
                        } else {
                            unEncryptedLeadPhoto = new File(mediaDirectory + "/" + AppUtils.userId + "/P_" + AppUtils.userId + ".jpg");
                        }
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        photo.compress(Bitmap.CompressFormat.JPEG, 80, stream);

                        byte[] data2 = stream.toByteArray();
                        FileOutputStream fos = new FileOutputStream(unEncryptedLeadPhoto);
                        fos.write(data2);

                        // Uploads here and returns, so the shared upload after the if-chain does
                        // not run a second time.
                        uploadBitmap(photo);
                        return;

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        return;
                    }
                } else if (requestCode == 223) {
                    if (data == null) {
                        return;
                    }
                    String test = data.getStringExtra("myurl");
                    try {
                        fetchAccessToken(test);
                    } catch (Exception e) {

                        System.out.println("alex error on Resume : " + e);
                    }
                    return;


                } else if (requestCode == 11) {
                    Bundle extras = data.getExtras();
                    System.out.println("after Crop data");
                    photo = (Bitmap) extras.getParcelable("data");
                    if (photo == null) {
                        System.out.println("Bitmap Null");
                    }

                } else {
                    // Any other request code returns without uploading.
                    return;
                }
                // Shared upload for the gallery (10) and crop (11) branches.
                uploadBitmap(photo);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onBackPressed() {
        // Finishes the activity directly instead of relying on the default back handling.
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Menu contents come from the shared appUtils, which onCreate has already set.
        return appUtils.setupMenu(menu);
    }
}
