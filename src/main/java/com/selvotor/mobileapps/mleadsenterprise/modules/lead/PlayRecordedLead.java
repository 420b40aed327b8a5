/*
 * Downloads one recorded lead audio file from the URL passed in the "FileName" intent extra, saves
 * it as song.wav in a storage directory picked by API level, and lets the user play and stop it.
 * onCreate sets storagePath and the views, then starts DownloadRecordingTask, which shows a
 * blocking loading dialog, copies the HTTP body to disk on a worker thread, and reports failure
 * with a toast. togglePlayback uses the playing flag to switch between playFile and releasePlayer.
 * Every file path is storagePath plus "song.wav", so storagePath must be set before any download
 * or playback. Leaving through back deletes the file and opens SearchClass.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.lead;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import ee.AppConstants;
import crash.CrashHandler;
import dialogs.ConfirmClickListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import de.DialogDismissListener;
import listeners.LeadClickListener;
import listeners.PlaybackCompletionListener;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import qb.StorageHelper;
import touch.PlayMemoTouchListener;

public class PlayRecordedLead extends Activity {

    public static final int DEFAULT_FLAG = 0;
    /**
     * Shared with the inner download task: created in onPreExecute and dismissed in onPostExecute.
     */
    public ProgressDialog progressDialog;
    public String fileName;
    /**
     * Always ends with a separator because file paths are built by plain string concatenation,
     * e.g. storagePath + "song.wav".
     */
    public String storagePath;
    public AnimationDrawable memoAnimation = null;
    /**
     * Null while no player is held; releasePlayer puts it back to null after releasing.
     */
    public MediaPlayer mediaPlayer = null;
    /**
     * True after togglePlayback has started playback and until it stops it; onBackPressed uses it
     * to decide whether a player must be released.
     */
    public boolean playing = false;
    public LinearLayout recordMemoLayout;
    public LinearLayout playMemoLayout;
    public LinearLayout separatorLayout;
    public ImageView playImage = null;
    public AppUtils appUtils = null;

    @Override
    @SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_voice);

        // Installed as the default handler for every thread in the process, so it also covers the
        // download task's worker thread.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        Window window = this.getWindow();

// clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

// add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

// finally change the color
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_primary1));
        // A policy built with no detections set, so no VM-level StrictMode violations are reported
        // from here on.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        // On API 30 and above the file goes under the app's media folder on shared storage, on API
        // 29 under the app's databases folder, and below that under the root that StorageHelper
        // appends plus a separator and "Mleads/".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            storagePath = "/sdcard/Android/media/com.selvotor.mobileapps.mleadsenterprise/Mleads/";
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            storagePath = "/data/data/com.selvotor.mobileapps.mleadsenterprise/databases/Mleads/";
        } else {
            StringBuilder builder = new StringBuilder();
            StorageHelper.appendStorageRoot(builder);
            storagePath = builder.append(File.separator).append("Mleads/").toString();
        }
        // Keeps the screen on while this activity is visible, which covers both the download and
        // the playback.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The cast only works when the application class is AppUtils; this activity is then stored
        // as its current context.
        appUtils = (AppUtils) getApplication();
        appUtils.context = this;
        appUtils.getApplicationContext();

        final TextView txtVoiceMemo = (TextView) findViewById(R.id.txtVoiceMemo);
        playImage = (ImageView) findViewById(R.id.imgPlayMemo);
        txtVoiceMemo.setText(this.getResources().getString(R.string.review_quick_record_lead));
        LinearLayout llEvent = (LinearLayout) findViewById(R.id.llEvent);
        llEvent.setVisibility(View.GONE);
        Button backButton = (Button) findViewById(R.id.imgTopBackButton);
        Button delete = (Button) findViewById(R.id.SaveButton);
        delete.setText("Delete");
        separatorLayout = (LinearLayout) findViewById(R.id.llSeparator);
        recordMemoLayout = (LinearLayout) findViewById(R.id.llRecordMemoImageView);
        playMemoLayout = (LinearLayout) findViewById(R.id.llPlayMemo);
        recordMemoLayout.setVisibility(View.GONE);
        separatorLayout.setVisibility(View.GONE);

        // The background is set before it is read, so memoAnimation refers to the stopping
        // animation drawable.
        playImage.setBackgroundResource(R.drawable.stoping_animation);
        memoAnimation = (AnimationDrawable) playImage.getBackground();
        // The delete button is shown only when the static userType equals fullAccessRole, ignoring
        // case; its listener is attached in either case.
        if (AppUtils.fullAccessRole.equalsIgnoreCase(AppUtils.userType)) {
            delete.setVisibility(View.VISIBLE);
        } else {
            delete.setVisibility(View.GONE);
        }
        delete.setOnClickListener(new LeadClickListener(this, 0));

        // The extra holds the URL that is downloaded. An empty value skips the download, and a
        // missing extra only shows a toast.
        if (getIntent().hasExtra("FileName")) {
            fileName = getIntent().getStringExtra("FileName");
            System.out.println("Get Sound Url fileName: " + fileName);
            if (!fileName.equals("")) {
                // execute returns at once; the file is written later on a worker thread while the
                // loading dialog blocks the screen.
                new DownloadRecordingTask(fileName, "song.wav").execute();
                File soundFile = new File(storagePath + "song.wav");
                if (soundFile.exists()) {

                }
            }
        } else {
            Toast.makeText(this, "Sorry link to download video", Toast.LENGTH_LONG).show();
        }
        playMemoLayout.setOnTouchListener(new PlayMemoTouchListener(this));
        backButton.setOnClickListener(new LeadClickListener(this, 1));
    }

    /**
     * Takes its URL and output file name from the constructor, so the varargs passed to
     * doInBackground are not read. The pre and post steps run on the UI thread and the copy runs
     * on a worker thread.
     */
    @SuppressLint("StaticFieldLeak")
    public class DownloadRecordingTask extends AsyncTask<String, String, Boolean> {

        public final String url;
        public final String outputName;

        public DownloadRecordingTask(String url, String outputName) {
            this.url = url;
            this.outputName = outputName;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(PlayRecordedLead.this);
            progressDialog = new ProgressDialog(PlayRecordedLead.this);
            // Not cancelable, so the user cannot reach the screen until onPostExecute dismisses
            // the dialog.
            progressDialog.setCancelable(false);
            progressDialog.show();
            // The layout is set after show because the dialog installs its own default content
            // when it is first created, which would replace a layout set earlier.
            progressDialog.setContentView(R.layout.loding_layout);
            progressDialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
        }

        @Override
        public Boolean doInBackground(String... aurl) {
            System.out.println("In Download : imgURL : " + this.url
                    + "  ,  Image : " + this.outputName);

            int count;
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpGet getRequest = new HttpGet(url);
                HttpResponse response = httpClient.execute(getRequest);
                HttpEntity entity = response.getEntity();
                // getContentLength returns -1 when the length is unknown, and the int cast
                // truncates lengths above Integer.MAX_VALUE.
                int soundLength = (int) entity.getContentLength();
                try (InputStream input = entity.getContent()) {
                    System.out.println("Downloading soundLength size:" + soundLength);
                    File filepath = new File(storagePath);
                    // mkdir creates only the last directory level. If it fails, the
                    // FileOutputStream constructor throws and the catch block handles it.
                    if (!filepath.exists()) {
                        filepath.mkdir();
                    }
                    File file = new File(filepath, outputName);
                    try (OutputStream output = new FileOutputStream(file)) {
                        // an empty or unknown content length would otherwise stall or break the copy
                        byte[] data = new byte[soundLength > 0 ? soundLength : 8192];

                        // read returns -1 at the end of the stream, which ends the loop; each
                        // chunk is written with its exact byte count.
                        while (0 <= (count = input.read(data, 0, data.length))) {
                            output.write(data, 0, count);
                        }
                    }
                }
                // Reached only after the try-with-resources blocks have closed both streams.
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, including a failed request or a failed write, removes the partial
                // file so no truncated audio stays on disk.
                new File(storagePath, outputName).delete();
            }

            return false;
        }

        @Override
        public void onPostExecute(Boolean result) {
            // Checked first because the dialog may already be gone, for example if the activity
            // window was closed.
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            if (result == null || !result) {
                Toast.makeText(PlayRecordedLead.this, "Unable to download the recording", Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Starting plays the fixed song.wav path. Stopping releases the player, stops the animation
     * and restores the stopping background.
     */
    public void togglePlayback() {
        try {
            if (!playing) {
                playFile(storagePath + "song.wav");
                playing = true;
            } else {
                playing = false;
                releasePlayer();
                if (memoAnimation.isRunning()) {
                    memoAnimation.stop();
                }
                playImage.setBackgroundResource(R.drawable.stoping_animation);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a popup with the given title and message and Yes/No labels. No is wired to
     * DialogDismissListener; Yes hands status and fristName to ConfirmClickListener. Any exception
     * here is swallowed.
     */
    public void showConfirmDialog(final String title, String message, String status, String fristName) {
        try {
            final Dialog dialog = new Dialog(this, R.style.dialog);
            dialog.setContentView(R.layout.popup);
            dialog.setCancelable(false);

            Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
            Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
            btnOk.setText(getString(R.string.YesButtonLabel));
            btnCancel.setText(getString(R.string.NoButtonLabel));
            TextView txtMessage = (TextView) dialog.findViewById(R.id.txtMessage);
            TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);
            txtMessage.setText(message);
            txtTitle.setText(title);

            // Centers the dialog and sizes it to its content; the changed attributes only take
            // effect once they are written back with setAttributes.
            WindowManager.LayoutParams param = dialog.getWindow()
                    .getAttributes();
            param.gravity = Gravity.CENTER;
            param.width = WindowManager.LayoutParams.WRAP_CONTENT;
            param.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(param);

            dialog.show();
            btnCancel.setOnClickListener(new DialogDismissListener(dialog, 5));
            btnOk.setOnClickListener(new ConfirmClickListener(this, dialog, status, fristName));
        } catch (Exception ex) {
            ex.toString();
        }
    }

    /**
     * Creates a new player on each call and prepares it synchronously on the calling thread. On
     * failure it only shows a toast; the player stays assigned and still gets the completion
     * listener.
     */
    public final void playFile(String path) {
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {

            Toast.makeText(this, "File not supported or No data to play", Toast.LENGTH_SHORT).show();
        }
        mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
    }

    /**
     * Needs a non-null mediaPlayer: onDestroy checks for null first, and onBackPressed relies on
     * the playing flag.
     */
    public final void releasePlayer() {
        mediaPlayer.release();
        mediaPlayer = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Request code 541 walks the grant results in step with the permissions array; every other
        // code goes to the superclass.
        switch (requestCode) {
            case 541: {
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        String permission = permissions[i];

                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        String permission = permissions[i];
                    }
                }
            }
            break;
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * Deletes the downloaded file, releases an active player, sets RESULT_CANCELED, then opens
     * SearchClass and finishes this activity.
     */
    @Override
    public void onBackPressed() {
        File soundFile = new File(storagePath + "song.wav");
        if (soundFile.exists()) {
            soundFile.delete();
        }
        if (playing) {
            releasePlayer();
        }
        this.setResult(Activity.RESULT_CANCELED);
        Intent intent = new Intent(this, SearchClass.class);
        startActivity(intent);
        this.finish();
    }

    @Override
    public void onDestroy() {
        // After onBackPressed has already released the player, mediaPlayer is null, so this check
        // prevents a second release.
        if (mediaPlayer != null) {
            releasePlayer();
        }
        playing = false;
        super.onDestroy();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }
}
