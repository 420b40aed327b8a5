/*
 * Shows an image file, whose path comes from the "filename" intent extra, inside a WebView by
 * wrapping the file's URI in a minimal HTML page. onCreate sets the status bar colour, the title,
 * the WebView settings and a loading dialog that cannot be cancelled, then starts a thread that
 * builds the HTML and hands it to the UI thread through runOnUiThread. That thread then waits ten
 * seconds and dismisses the dialog. The back button deletes the file and finishes. onDestroy
 * dismisses the dialog and interrupts the thread, which ends the wait early.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.event;

import crash.CrashHandler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.selvotor.mobileapps.mleadsenterprise.R;

import androidx.core.content.ContextCompat;

import java.io.File;

public class NewAgenda extends Activity {
    public String filePath;

    public WebView webView;

    public Button backButton;

    public ProgressDialog progressDialog;

    private Thread loaderThread;

    public TextView titleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        setContentView(R.layout.faq);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(ContextCompat.getColor(NewAgenda.this,R.color.color_primary1));

        webView = (WebView)findViewById(R.id.webView1);

        backButton = (Button) findViewById(R.id.imgTopBackButton);

        titleView = (TextView)findViewById(R.id.title);
        Typeface tf = Typeface.createFromAsset(getAssets(),"DroidSans.ttf");
        titleView.setTypeface(tf);
        titleView.setText(getResources().getString(R.string.view_agenda));

        Bundle b = getIntent().getExtras();
        if (b != null) {
            // filePath stays null when the intent has no extras; the loader thread's new
            // File(null) then throws NullPointerException, which its catch absorbs, so nothing is
            // loaded.
            filePath = b.getString("filename");
        }


        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Deletes the file named by the extra before leaving, so the viewed file does not
                // remain on storage; the boolean result of delete() is ignored.
                File file = new File(filePath);
                file.delete();
                finish();
            }
        });

        webView = (WebView) findViewById(R.id.webView1);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Overview mode together with a wide viewport makes the page open zoomed out, so a large
        // image first appears fitted to the screen width.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        progressDialog = new ProgressDialog(this);
        progressDialog = new ProgressDialog(NewAgenda.this);
        progressDialog.setCancelable(false);
        // The custom layout is set after show() so that it replaces the dialog's built-in layout,
        // which is created when the dialog is shown.
        progressDialog.show();
        progressDialog.setContentView(R.layout.loding_layout);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Thread newthread = new Thread(){
            @Override
            public void run() {
                try {

                    File file = new File(filePath);
                    Uri pdfpath = null;
                    file.toString();
                    if(file.exists()){
                        pdfpath = Uri.fromFile(file);
                    }
                    final String str = "<html><head></head><body><img src=\""+ pdfpath + "\"></body></html>";
                    // WebView calls must be made on the UI thread, so only building the HTML
                    // string happens on this worker thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadDataWithBaseURL("", str, "text/html", "utf-8", "");
                        }
                    });

                } catch (Exception e) {
                    e.getMessage();
                }finally {
                    // keep the loading dialog up for a while before dismissing it
                    try {
                        // The dialog stays up for ten seconds however fast the page loads; an
                        // interrupt from onDestroy ends the sleep early, and the dismiss below
                        // still runs.
                        Thread.sleep(10000);
                    } catch (InterruptedException e) {
                        e.toString();
                    }
                }
                progressDialog.dismiss();
            }
        };
        loaderThread = newthread;
        newthread.start();

    }

    @Override
    protected void onDestroy() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (loaderThread != null) {
            loaderThread.interrupt();
        }
        super.onDestroy();
    }
}
