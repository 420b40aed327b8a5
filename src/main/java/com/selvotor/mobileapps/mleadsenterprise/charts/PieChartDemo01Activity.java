/*
 * Displays one report chart and lets the user email it. The "key" extra picks the mode: "sales"
 * and "pipeline" load a server page into a WebView, while any other type shows an ImageView inside
 * a ChartFrameLayout that ChartUpdateTask fills once the layout is ready. The mail button and
 * prepareAndSendChart show the progress dialog and start ActionRunnable on a new thread.
 * saveChartImage writes myChart.png under storageDir and sets imageUri, while fetchEmailTemplate
 * and fetchReportData make blocking posts that fill emailTemplate and imageUrl and pass UI
 * follow-ups back through runOnUiThread. The worker runnables receive the activity itself, so its
 * public fields are the state shared between them and the UI thread, and onDestroy deletes the
 * saved PNG.
 */
package com.selvotor.mobileapps.mleadsenterprise.charts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.BarChart;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;


import layouts.ChartUpdateTask;

import reports.ChartRequester;

import de.WindowUtils;

import layouts.ChartFrameLayout;

import workers.ActionRunnable;
import workers.LoadImageRunnable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Silences warnings for the deprecated APIs used below, such as ProgressDialog, FILL_PARENT, the
 * drawing cache and WebView.capturePicture.
 */
@SuppressWarnings("deprecation")
public class PieChartDemo01Activity extends Activity {

    public static final int DEFAULT_CODE = 0;
    public LinearLayout mainLayout;
    public RelativeLayout tempLayout;
    public ChartRequester reportHelper = null;
    public String imageUrl = "";
    public JSONObject emailTemplate = null;
    public JSONObject responseJson = null;
    public String statusText = "", messageText = "";
    public ProgressDialog progressDialog;
    public WebView reportWebView = null;
    public String eventId = "", eventName = "", eventLocation = "", eventDate = "";
    public String userName = "", userId = "";
    /**
     * Kept as strings because fetchReportData posts them directly as the form values "width" and
     * "height"; both default to "0".
     */
    public String chartHeight = "0", chartWidth = "0";
    public float zoomLevel = 0f, chartPadding = 0f;
    public ImageView chartImage;
    public Button mailButton;
    public String reportType = "";
    /**
     * Set only by saveChartImage, and only when myChart.png exists after writing; it stays null
     * until then and otherwise keeps its previous value.
     */
    public Uri imageUri = null;
    public AppUtils appUtils = null;
    /**
     * Created in onCreate on the main thread, so the no-argument constructor binds it to the main
     * looper.
     */
    public Handler uiHandler = null;

    /**
     * Always ends with a separator, so appending "myChart.png" gives the full file path without a
     * join.
     */
    public String storageDir;

    @SuppressLint("SetTextI18n")
    @Override 
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chart_layout);

        uiHandler = new Handler();
        // The cast requires the application class to be AppUtils, otherwise onCreate fails with
        // ClassCastException; the shared object's context is then pointed at this activity.
        appUtils = (AppUtils) getApplication();
        appUtils.context = this;
        appUtils.getApplicationContext();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();

            // setStatusBarColor only takes effect when the window draws system bar backgrounds and
            // the translucent status flag is cleared, so both flags are set first.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_primary1));
        }

        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        // Picks the folder for myChart.png by SDK level: one fixed path from R upward, another for
        // Q only, and the external storage root plus "Mleads/" below Q.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            storageDir = "/sdcard/Android/media/com.selvotor.mobileapps.mleadsenterprise/Mleads/";
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            storageDir = "/data/data/com.selvotor.mobileapps.mleadsenterprise/databases/Mleads/";
        } else {
            storageDir = Environment.getExternalStorageDirectory() + File.separator + "Mleads/";
        }
        reportHelper = new ChartRequester(this);
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss the progress dialog while a worker thread
        // runs; it stays up until dismissProgress is called.
        progressDialog.setCancelable(false);
        chartImage = new ImageView(this);
        chartImage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        mailButton = findViewById(R.id.MailButton);
        // image display options; the built result is not used
        DisplayImageOptions.Builder options = new DisplayImageOptions.Builder();
        options.showImageOnLoading(R.drawable.icon);
        options.showImageForEmptyUri(R.drawable.icon2);
        options.cacheInMemory(true);
        options.cacheOnDisk(true);
        options.imageScaleType(ImageScaleType.EXACTLY);
        options.bitmapConfig(Bitmap.Config.RGB_565);
        options.considerExifParams(true);
        options.displayer(new FadeInBitmapDisplayer(300));
        options.build();

        TextView titleText = findViewById(R.id.textView2);
        // getStringExtra returns null for a missing extra instead of throwing, so reportType must
        // be present, as the equalsIgnoreCase calls below dereference it; the try blocks around
        // the other extras therefore leave null, not "", when an extra is absent.
        reportType = getIntent().getStringExtra("key");
        String title = getIntent().getStringExtra("title");
        getIntent().getStringExtra("Id");
        try {
            eventId = getIntent().getStringExtra("eventId");
        } catch (Exception e1) {
            eventId = "";
        }

        try {
            eventDate = getIntent().getStringExtra("eventDate");
            eventLocation = getIntent().getStringExtra("eventLocation");
        } catch (Exception e1) {
            eventDate = "";
        }

        userName = getIntent().getStringExtra("u_name");

        try {
            eventName = getIntent().getStringExtra("eventName");
        } catch (Exception e1) {
            eventName = "";
        }

        userId = getIntent().getStringExtra("u_id");
        // The title extra is shown first and then replaced with a fixed heading for the two web
        // report types.
        titleText.setText(title);
        if (reportType.equalsIgnoreCase("sales")) {
            titleText.setText("Sales Reports");
        }

        if (reportType.equalsIgnoreCase("pipeline")) {
            titleText.setText("Pipeline Sales reports");
        }

        mainLayout = findViewById(R.id.mainLayout);
        tempLayout = findViewById(R.id.Rel_temp);
        reportWebView = findViewById(R.id.webViewReport);
        tempLayout.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);

        if (reportType.equalsIgnoreCase("sales")) {
            // The mail button stays invisible until onPageFinished, so a mail request cannot start
            // before the page that saveChartImage captures has loaded.
            mailButton.setVisibility(View.INVISIBLE);
            mainLayout.setVisibility(View.GONE);
            tempLayout.setVisibility(View.GONE);
            reportWebView.setVisibility(View.VISIBLE);
            // An empty user id is sent as "-1"; for example, "" becomes "-1", and an existing "-1"
            // passes through unchanged.
            if (userId.equalsIgnoreCase("") || userId.equalsIgnoreCase("-1")) {
                userId = "-1";
            }

            System.out.println(" URL for SaleReport: https://www.reportserver.example/reports/salesreport.php?userId=" + userId + "&loginUserId=" + AppUtils.userId + "&height=" + "100%");
            reportWebView.getSettings().setJavaScriptEnabled(true);
            reportWebView.loadUrl("https://www.reportserver.example/reports/salesreport.php?userId=" + userId + "&loginUserId=" + AppUtils.userId + "&height=" + "100%");
            reportWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    mailButton.setVisibility(View.VISIBLE);
                }
            });
        } else if (reportType.equalsIgnoreCase("pipeline")) {
            // Same flow as the sales branch, but a different report page is loaded; the mail
            // button likewise waits for onPageFinished.
            mailButton.setVisibility(View.INVISIBLE);
            mainLayout.setVisibility(View.GONE);
            tempLayout.setVisibility(View.GONE);
            reportWebView.setVisibility(View.VISIBLE);
            if (userId.equalsIgnoreCase("") || userId.equalsIgnoreCase("-1")) {
                userId = "-1";
            }

            System.out.println(" URL for PieChart: https://www.reportserver.example/reports/reportpipelinesales.php?userId=" + userId + "&loginUserId=" + AppUtils.userId + "&height=" + "100%");
            reportWebView.getSettings().setJavaScriptEnabled(true);
            reportWebView.loadUrl("https://www.reportserver.example/reports/reportpipelinesales.php?userId=" + userId + "&loginUserId=" + AppUtils.userId + "&height=" + "100%");
            reportWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    mailButton.setVisibility(View.VISIBLE);
                }
            });
        } else {
            mainLayout.setVisibility(View.VISIBLE);
            tempLayout.setVisibility(View.GONE);
            reportWebView.setVisibility(View.GONE);
            LinearLayout viewLay = findViewById(R.id.mainLayout);
            // post queues ChartUpdateTask on the layout's UI message queue, so it runs after
            // onCreate returns instead of before the views are set up.
            viewLay.post(new ChartUpdateTask(this, viewLay));

            // Replaces any children of mainLayout with one ChartFrameLayout holding chartImage,
            // which is the view saveChartImage later captures.
            FrameLayout lo = new ChartFrameLayout(this);
            lo.addView(chartImage);
            mainLayout.removeAllViews();
            mainLayout.addView(lo);
        }
    }

    @Override
    public void onResume() {
        // Points the shared application object back at this activity when it returns to the
        // foreground, so its dialogs and calls use the visible activity.
        appUtils.context = this;
        appUtils.getApplicationContext();
        super.onResume();
    }

    @SuppressLint("NonConstantResourceId")
    public void OnClick(final View v) {
        if (v.getId() == R.id.MailButton) {
            // An expired subscription shows an alert and starts no worker thread.
            if (AppUtils.subscriptionExpired) {
                appUtils.showAlertDialog(getResources().getString(R.string.app_name), "Your Subscription is Expired. Please renew your subscription from settings page.");
            } else {
                // Mailing needs mounted external storage because the chart is written to a file
                // first; otherwise only a toast is shown.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    try {
                        showProgress();
                        Thread thread = new Thread(new ActionRunnable(this, 0));
                        thread.start();
                    } catch (Exception e) {
                        e.toString();
                    }
                } else {
                    Toast.makeText(this, "SdCard Not Found", Toast.LENGTH_LONG).show();
                }
            }
        } else if (v.getId() == R.id.imgTopBackButton) {
            // For "leadspie" the back button returns to BarChart by finishing this activity and
            // starting a new one; the two web types just finish, and any other type does nothing
            // on back.
            if (reportType.equalsIgnoreCase("leadspie")) {
                Intent intent = new Intent(this, BarChart.class);
                finish();
                startActivity(intent);
            }
            if (reportType.equalsIgnoreCase("sales") || reportType.equalsIgnoreCase("pipeline")) {
                finish();
            }
        }
    }

    /**
     * Converts eventDate from MM/dd/yyyy to yyyy-MM-dd when it is not empty, then starts
     * ActionRunnable with code 2 behind the progress dialog; a date that fails to parse is logged
     * and left as it was.
     */
    public final void prepareAndSendChart() {
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                try {
                    if (!eventDate.equals("")) {
                        eventDate = AppUtils.reformatDate(eventDate.trim(), "MM/dd/yyyy", "yyyy-MM-dd");
                    }
                } catch (Exception e) {
                    System.out.println("Error rin date parsing MailChartImage : " + e);
                }
                try {
                    showProgress();
                    Thread t = new Thread(new ActionRunnable(this, 2));
                    t.start();
                } catch (Exception e) {
                    e.toString();
                }
            } else {
                Toast.makeText(this, "SdCard Not Found", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Guarded so that calling it when the dialog is not showing does nothing, which makes repeated
     * calls from worker follow-ups harmless.
     */
    public final void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Shows progress and hands the five arguments to LoadImageRunnable on a new thread, so the
     * image load runs off the main thread.
     */
    public void loadReportImage(String userId, String eventId, String reportType, String chartWidth, String chartHeight) {
        showProgress();
        Thread thread = new Thread(new LoadImageRunnable(this, userId, eventId, reportType, chartWidth, chartHeight));
        thread.start();
    }

    /**
     * Blocks on a network post and routes every UI step through runOnUiThread, so it belongs on a
     * worker thread. The local responseJson hides the field of the same name, so the field is not
     * updated here.
     */
    public void fetchReportData(String userId, String eventId, String chartType) {

        JSONObject responseJson;
        try {
            ArrayList<NameValuePair> post = new ArrayList<>();
            // An eventId of "100" is posted as an empty eventId; for example, ("7", "100",
            // "leadspie") sends loginUserId, userId="7", width, height, eventId="" and type="pie".
            if (eventId.equals("100")) {
                eventId = "";
            }

            post.add(new BasicNameValuePair("loginUserId", AppUtils.userId));
            post.add(new BasicNameValuePair("userId", userId));
            post.add(new BasicNameValuePair("width", chartWidth));
            post.add(new BasicNameValuePair("height", chartHeight));

            if (chartType.equalsIgnoreCase("leadspie")) {
                post.add(new BasicNameValuePair("eventId", eventId));
                post.add(new BasicNameValuePair("type", "pie"));
            }

            if (chartType.equalsIgnoreCase("sales")) {
                post.add(new BasicNameValuePair("type", "sales"));
            }

            if (chartType.equalsIgnoreCase("pipeline")) {
                post.add(new BasicNameValuePair("type", "pipeline"));
            }

            System.out.println("Post Parameter : " + post);
            // With no network it returns at once, with no UI follow-up scheduled.
            if (!appUtils.isNetworkAvailable()) {
                return;
            }
            post.toString();
            responseJson = null;
            // "leadspie" posts to one endpoint and "sales" or "pipeline" to another; any other
            // chart type leaves responseJson null.
            if (chartType.equalsIgnoreCase("leadspie")) {
                responseJson = new JSONObject(appUtils.webClient.postJson("https://www.reportserver.example/MLeads9.7.22/LeadPersantileInLastMonth.php", "lead", post));
            }

            if (chartType.equalsIgnoreCase("sales") || chartType.equalsIgnoreCase("pipeline")) {
                responseJson = new JSONObject(appUtils.webClient.postJson("https://www.reportserver.example/MLeads9.7.22/LeadSalesAndPipelineReport.php", "lead", post));
            }
        } catch (Exception e) {
            e.toString();
            return;
        }

        try {
            // On status "Yes", the relative imageURL is prefixed with the server's fixed base
            // path; message "No" also queues code 3 on the UI thread before code 4.
            if (responseJson != null && responseJson.optString("status").equals("Yes")) {
                imageUrl = responseJson.optString("imageURL");
                if (responseJson.optString("message").equalsIgnoreCase("No")) {
                    runOnUiThread(new ActionRunnable(this, 3));
                }

                imageUrl = "https://www.reportserver.example/MLeads9.7.22/" + imageUrl;
                System.out.println("Img URL : " + imageUrl);

                runOnUiThread(new ActionRunnable(this, 4));

            } else {
                // Any other status, or a missing one, still builds imageUrl the same way but
                // queues code 5 instead of code 4.
                imageUrl = responseJson.optString("imageURL");
                imageUrl = "https://www.reportserver.example/MLeads9.7.22/" + imageUrl;
                System.out.println("Img URL : " + imageUrl);

                runOnUiThread(new ActionRunnable(this, 5));
            }
        } catch (Exception e) {
            try {
                System.out.println("Json Parsing Error : " + e);
            } catch (Exception ex) {
                ex.toString();
            }
        }
    }

    /**
     * Writes the current chart to storageDir + "myChart.png", replacing any older file, and sets
     * imageUri when the file exists afterwards.
     */
    public void saveChartImage() {
        try {
            // The comparison is case-sensitive here, unlike onCreate, so only the exact strings
            // "sales" and "pipeline" take the WebView branch.
            if (!reportType.equals("sales") && !reportType.equals("pipeline")) {
                int widthSpec = View.MeasureSpec.makeMeasureSpec(chartImage.getLayoutParams().width, View.MeasureSpec.AT_MOST);
                int heightSpec = View.MeasureSpec.makeMeasureSpec(chartImage.getLayoutParams().height, View.MeasureSpec.AT_MOST);
                chartImage.measure(widthSpec, heightSpec);
                int width = chartImage.getWidth();
                int height = chartImage.getHeight();
                try {
                    chartImage.setDrawingCacheEnabled(true);
                    chartImage.layout(0, 0, width, height);
                    Bitmap tBitmap = null;
                    Bitmap bmp = chartImage.getDrawingCache();
                    if (bmp != null) {
                        // The drawing cache is copied before it is disabled, because disabling the
                        // cache releases the bitmap it returned.
                        tBitmap = Bitmap.createBitmap(bmp);
                        chartImage.setDrawingCacheEnabled(false);
                    }
                    if (tBitmap != null) {
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        // PNG is lossless, so the quality argument is ignored and the whole image
                        // is kept.
                        tBitmap.compress(Bitmap.CompressFormat.PNG, 40, bytes);
                        File t = new File(storageDir);
                        // Creates the storage folder on first use so the file below can be
                        // created.
                        if (!t.exists()) {
                            t.mkdirs();
                        }

                        File f = new File(storageDir + "myChart.png");
                        // The old file is deleted and recreated so no bytes from a longer previous
                        // chart remain.
                        if (f.exists()) {
                            f.delete();
                        }

                        f.createNewFile();
                        FileOutputStream fo = new FileOutputStream(f);
                        fo.write(bytes.toByteArray());
                        fo.close();
                        File reportFile = new File(storageDir + "myChart.png");
                        if (reportFile.exists()) {
                            imageUri = Uri.fromFile(reportFile);
                        }
                    } else {
                        Toast.makeText(this, "Bitmap is null", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.toString();
                }
            } else {
                // save web view as image.
                Picture picture = reportWebView.capturePicture();
                // capturePicture records the whole page, not just the visible part, so the bitmap
                // matches the page size at 4 bytes per pixel; a 1080x5000 page takes about 21.6
                // MB.
                Bitmap b = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
                picture.draw(new Canvas(b));

                try {
                    File f = new File(storageDir + "myChart.png");
                    if (f.exists()) {
                        f.delete();
                    }

                    f.createNewFile();
                    FileOutputStream fos = new FileOutputStream(f);
                    b.compress(Bitmap.CompressFormat.PNG, 60, fos);
                    fos.close();
                    File reportFile = new File(storageDir + "myChart.png");
                    if (reportFile.exists()) {
                        imageUri = Uri.fromFile(reportFile);
                        System.out.println("FIle URL : " + imageUri);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Posts a template code chosen by report type, or for other types by BarChart.chartSelection,
     * and stores the parsed reply in emailTemplate; the result is passed through that field, and
     * the method returns false.
     */
    public boolean fetchEmailTemplate() {

        try {
            ArrayList<NameValuePair> post = new ArrayList<>();
            if (reportType.equalsIgnoreCase("sales")) {
                post.add(new BasicNameValuePair("template_code", "SALES_REPORT_MOBILE"));
            } else if (reportType.equalsIgnoreCase("pipeline")) {
                post.add(new BasicNameValuePair("template_code", "SALES_PIPELINE_REPORT_MOBILE"));
            } else {
                // Only "E", "G" and "A" add a template_code; any other value posts without one,
                // and a null selection throws inside the switch, so the catch leaves emailTemplate
                // unchanged.
                switch (BarChart.chartSelection) {
                    case "E":
                        post.add(new BasicNameValuePair("template_code", "%_LEADS_BY_EVENT"));
                        break;
                    case "G":
                        post.add(new BasicNameValuePair("template_code", "%_LEADS_BY_GROUP"));
                        break;
                    case "A":
                        post.add(new BasicNameValuePair("template_code", "%_OF_LEADS_BY_ALL"));
                        break;
                }
            }

            post.add(new BasicNameValuePair("userId", AppUtils.userId));
            // With no network, no request is made and emailTemplate keeps its previous value.
            post.add(new BasicNameValuePair("video_id", ""));
            if (appUtils.isNetworkAvailable()) {
                emailTemplate = new JSONObject(appUtils.webClient.postJson("https://www.reportserver.example/MLeads9.7.22/getEmailTemplate.php", "getEmailTemplate", post));
            }
        } catch (Exception e) {
            e.toString();
        }
        return false;
    }

    /**
     * Shows the shared popup layout with only the OK button, which dismisses it;
     * setCancelable(false) also stops the back key from closing it.
     */
    public void showMessageDialog(String title, String message) {

        try {
            final Dialog openDialog = new Dialog(this, R.style.dialog);
            openDialog.setContentView(R.layout.popup);
            openDialog.setCancelable(false);
            final Button cancelButton = openDialog.findViewById(R.id.btnCancel);
            final Button okButton = openDialog.findViewById(R.id.btnOk);
            // This local view hides the messageText string field of the same name.
            final TextView messageText = openDialog.findViewById(R.id.txtMessage);
            final TextView txtTitle = openDialog.findViewById(R.id.txtTitle);
            messageText.setText(message);
            txtTitle.setText(title);
            WindowManager.LayoutParams lp = openDialog.getWindow().getAttributes();
            lp.gravity = Gravity.CENTER;
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            openDialog.getWindow().setAttributes(lp);
            openDialog.show();
            cancelButton.setVisibility(View.GONE);
            okButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    openDialog.dismiss();
                }
            });
        } catch (Exception e) {
        }
    }

    public final void showProgress() {
        // setContentView comes after show, so the custom loading layout replaces the view that
        // ProgressDialog installs when it is first shown.
        progressDialog.show();
        progressDialog.setContentView(R.layout.loding_layout);
        WindowUtils.applyBackground(0, progressDialog.getWindow());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any request code other than 10000 is reported to the user as a failed email, whatever
        // the result code is.
        if (requestCode != 10000) {
            showMessageDialog("Confirmation", "Sorry, email cannot be sent successfully, please try again");
        }
    }

    @Override
    public void onDestroy() {
        // Removes the saved chart file so it does not stay in shared storage after the activity is
        // gone.
        File delFolder = new File(storageDir + "myChart.png");
        if (delFolder.exists()) {
            delFolder.delete();
        }

        super.onDestroy();
    }
}
