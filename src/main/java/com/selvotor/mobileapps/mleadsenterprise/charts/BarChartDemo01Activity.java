/*
 * Shows one of several lead, event and sponsor reports, chosen by the key extra of the starting
 * intent, and lets the user mail a saved image of it with a server-supplied email template. In
 * onCreate the report type picks one of three displays: a JavaScript-enabled WebView loading a
 * server report page, a summary panel filled by a ChartUpdateTask, or a chart image hosted in a
 * ChartFrameLayout. Slow work goes to ReportLoadTask, ReportFetchTask and ChartUpdateTask on plain
 * threads, each constructed with this activity. requestChartImage, captureChart,
 * fetchEmailTemplate and fetchSalesCycleData store their results in public fields such as
 * imageUrl, imageUri and templateResponse. sendTemplateEmail reads templateResponse to build the
 * email, so a template fetch must precede it; the sales cycle fetch writes the same field.
 */
package com.selvotor.mobileapps.mleadsenterprise.charts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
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

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.SponsorsClicks;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import de.WindowUtils;

import dialogs.DialogDismissListener;

import ee.AppConstants;

import reports.ReportFetchTask;
import reports.ReportLoadTask;

import androidx.core.content.ContextCompat;

import tasks.ChartUpdateTask;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import qb.StorageHelper;

import reports.ChartRequester;

import layouts.ChartFrameLayout;

/**
 * Every later method switches on reportType, set once in onCreate from the key extra, to choose
 * request parameters, the capture method and the email template.
 */
public class BarChartDemo01Activity extends Activity {


    /**
     * Created in onCreate on the main thread, so it is bound to the UI thread's looper.
     */
    public Handler handler = null;
    public LinearLayout mainLayout;
    /**
     * Built in code, not taken from the layout, and sized to fill its parent; it is placed inside
     * a ChartFrameLayout only in the default report branch, and captureChart draws it for every
     * report type that has no WebView or panel.
     */
    public ImageView chartImage;
    /**
     * Folder that holds myChart.png; onCreate chooses it by SDK level, and captureChart and
     * onDestroy build the file path from it.
     */
    public String saveDirectory;
    public TextView avgDaysText, convertCustomerText, noOfLeadsText;
    /**
     * Static, so every instance shares these values and they outlive the activity. onCreate clears
     * them and then assigns the intent extras; getStringExtra returns null for a missing extra, so
     * the caller must supply eventId, because the report branches call equalsIgnoreCase on it.
     */
    public static String eventId = "", eventName = "", eventLocation = "", eventDate = "", teamMemberName = "";
    public TextView label1Text, label2Text, label3Text;
    public AppUtils appUtils = null;
    public Button mailButton;
    /**
     * Not cancelable, so the user waits until dismissProgress closes it; showProgress and
     * dismissProgress are the only places that open and close it.
     */
    public ProgressDialog progressDialog;
    /**
     * imageUrl is set by requestChartImage to the server base path plus the imageURL field of the
     * response; sponsorId comes from the Id extra.
     */
    public String imageUrl = "", sponsorId = "";
    public ChartRequester chartRequester = null;
    /**
     * Value of the key extra; it must be present, because switching on a null String throws
     * NullPointerException.
     */
    public String reportType = "";
    public RelativeLayout tempLayout = null;
    public WebView reportWebView = null;

    public String defaultValue = "0";
    public String defaultLabel = "0";

    public float zoomLevel = 0, panOffset = 0;
    public String userId = "";
    /**
     * Written by fetchEmailTemplate and by fetchSalesCycleData. sendTemplateEmail then replaces it
     * with its nested getEmailTemplate object, so each send needs a fresh template fetch just
     * before it.
     */
    public JSONObject templateResponse = null, templateDetail = null;
    public String emailSubject = "", emailBody = "";
    /**
     * Keeps a second tap on the mail button from starting another send; OnClick sets it, and it is
     * cleared when sendTemplateEmail ends or when storage is missing.
     */
    public boolean sendingInProgress = false;
    /**
     * File URI of the last saved chart PNG. It is attached to the email only when it is not null,
     * and it keeps its earlier value when a capture fails.
     */
    public Uri imageUri = null;


    /**
     * Converts eventDate from the month/day/year pattern to year-month-day, then starts
     * ReportLoadTask after showing the progress dialog. The conversion writes the static field in
     * place, so a later call sees the already converted form; a parse failure is only printed.
     */
    public final void mailChartImage() {
        try {
            // Nothing runs unless external storage is mounted; otherwise only a toast appears and
            // no thread starts.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                try {
                    if (!eventDate.equals("")) {
                        eventDate = AppUtils.reformatDate(eventDate.trim(), "MM/dd/yyyy", "yyyy-MM-dd");
                    }
                } catch (Exception e) {
                    System.out.println("Error rin date parsing MailChartImage : " + e);
                }
                try {
                    // The dialog is shown on the calling thread before the worker starts, so this
                    // method must be called from the UI thread.
                    showProgress();
                    // ReportLoadTask gets this activity and the code 2; OnClick starts the same
                    // class with 0.
                    Thread thread = new Thread(new ReportLoadTask(BarChartDemo01Activity.this, 2));
                    thread.start();
                } catch (Exception e) {
                    e.toString();
                }
            } else {
                Toast.makeText(BarChartDemo01Activity.this, "SdCard Not Found", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Sets up the window and the save folder, reads the report parameters from the intent, then
     * switches on reportType to pick the display; the application context is pointed at this
     * activity before anything else.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.chart_layout);
        handler = new Handler();
        // Casts the Application object to AppUtils, so the app must run with AppUtils as its
        // application class or this line throws ClassCastException; its context field is pointed
        // at this activity here and again in onResume.
        appUtils = (AppUtils) getApplication();
        appUtils.context = this;
        appUtils.getApplicationContext();

        Window window1 = this.getWindow();

        // Drawing system bar backgrounds must be enabled, and the translucent status flag cleared,
        // for setStatusBarColor to take visible effect.
        window1.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // clear FLAG_TRANSLUCENT_STATUS flag:
        window1.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // finally change the color
        window1.setStatusBarColor(ContextCompat.getColor(this, R.color.color_primary1));
        // Chooses the save folder by SDK level: Android 11 and later use a folder under the shared
        // media area, Android 10 uses a folder under the app's private databases directory, and
        // older releases use the StorageHelper root plus Mleads/.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            saveDirectory = "/sdcard/Android/media/com.selvotor.mobileapps.mleadsenterprise/Mleads/";
        } else {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q)
                saveDirectory = "/data/data/com.selvotor.mobileapps.mleadsenterprise/databases/Mleads/";
            else {
                StringBuilder pathBuilder = new StringBuilder();
                StorageHelper.appendStorageRoot(pathBuilder);
                // Concatenating the StringBuilder calls its toString, so the path is the storage
                // root, a separator, then Mleads/.
                saveDirectory = pathBuilder + File.separator + "Mleads/";
            }
        }
        chartImage = new ImageView(this);
        chartImage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        label1Text = (TextView) findViewById(R.id.txt1);
        label2Text = (TextView) findViewById(R.id.txt2);
        label3Text = (TextView) findViewById(R.id.txt3);
        mailButton = (Button) findViewById(R.id.MailButton);

        // Builds display options for the Universal Image Loader: one placeholder while loading,
        // another for an empty URI, memory and disk caching, exact scaling, RGB_565 (2 bytes per
        // pixel against 4 for ARGB_8888), EXIF orientation, and a 300 ms fade-in.
        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
        optionsBuilder.showImageOnLoading(R.drawable.icon);
        optionsBuilder.showImageForEmptyUri(R.drawable.icon2);
        optionsBuilder.cacheInMemory(true);
        optionsBuilder.cacheOnDisk(true);
        optionsBuilder.imageScaleType(ImageScaleType.EXACTLY);
        optionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
        optionsBuilder.considerExifParams(true);
        optionsBuilder.displayer(new FadeInBitmapDisplayer(300));
        optionsBuilder.build();

        chartRequester = new ChartRequester(this);
        // Reset before the intent reads below, which then replace each value with its extra, or
        // with null if that extra is missing.
        eventId = "";
        eventName = "";
        eventLocation = "";
        eventDate = "";

        teamMemberName = "";
        reportType = getIntent().getStringExtra("key");
        String title = getIntent().getStringExtra("title");
        sponsorId = getIntent().getStringExtra("Id");

        userId = getIntent().getStringExtra("u_id");
        String whichEvent = getIntent().getStringExtra("WhichEvent");
        eventId = getIntent().getStringExtra("eventId");
        eventDate = getIntent().getStringExtra("eventDate");
        eventLocation = getIntent().getStringExtra("eventLocation");

        teamMemberName = getIntent().getStringExtra("u_name");
        eventName = getIntent().getStringExtra("eventName");
        String yAxisLabel = getIntent().getStringExtra("Yaxisvalue");


        TextView textView = (TextView) findViewById(R.id.textView2);
        textView.setText(title);
        // The field and the local declared below look up the same view id, so both refer to the
        // same layout.
        this.mainLayout = (LinearLayout) findViewById(R.id.mainLayout);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        LinearLayout mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
        tempLayout = (RelativeLayout) findViewById(R.id.Rel_temp);


        reportWebView = (WebView) findViewById(R.id.webViewReport);

        String leadsReportUrl;
        // Five keys load a server report page into the WebView, two fill the summary panel through
        // a ChartUpdateTask, and any other key draws a chart image in mainLayout.
        switch (reportType) {
            case "leadsbarMurge":
                // The mail button stays hidden until onPageFinished, so mailing is offered only
                // once the page has loaded and capturePicture has content to draw.
                mailButton.setVisibility(View.INVISIBLE);
                this.mainLayout.setVisibility(View.GONE);
                tempLayout.setVisibility(View.GONE);
                reportWebView.setVisibility(View.VISIBLE);

                // An empty id or -1 is sent as the literal all.
                if (eventId.equalsIgnoreCase("") || eventId.equalsIgnoreCase("-1"))
                    eventId = "all";

                // Uri.encode percent-encodes each id, so an id such as "a b&c" goes out as
                // a%20b%26c and cannot split the query string.
                leadsReportUrl = "https://www.app-server.example/reports/leadsreport.php?eventId=" + Uri.encode(eventId) + "&userId=" + Uri.encode(userId) + "&loginUserId=" + Uri.encode(AppUtils.userId) + "&height=100%";

                System.out.println("URL: # & % Lead : " + leadsReportUrl);
                reportWebView.getSettings().setJavaScriptEnabled(true);
                reportWebView.loadUrl(leadsReportUrl);
                // onPageFinished can fire more than once, for example after redirects; each time
                // it only shows the mail button again.
                reportWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        mailButton.setVisibility(View.VISIBLE);
                    }
                });
                break;

            case "BarLeads_Attendees":
                mailButton.setVisibility(View.INVISIBLE);
                this.mainLayout.setVisibility(View.GONE);
                tempLayout.setVisibility(View.GONE);
                reportWebView.setVisibility(View.VISIBLE);


                if (eventId.equalsIgnoreCase("") || eventId.equalsIgnoreCase("-1"))
                    eventId = "all";

                // organizerId and loginUserId both carry the logged-in user id from AppUtils;
                // unlike the other pages, no userId and no height parameter are sent.
                leadsReportUrl = "https://www.app-server.example/reports/attendeereport.php?eventId=" + Uri.encode(eventId) + "&organizerId=" + Uri.encode(AppUtils.userId) + "&loginUserId=" + Uri.encode(AppUtils.userId);

                System.out.println("Attendee URL: " + leadsReportUrl);
                reportWebView.getSettings().setJavaScriptEnabled(true);
                reportWebView.loadUrl(leadsReportUrl);
                reportWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        mailButton.setVisibility(View.VISIBLE);
                    }
                });


                break;

            // Shows the summary panel. Its three count views are looked up only in the two panel
            // branches, so they stay null for every other report type.
            case "Sales_Cycle_Report":
                this.mainLayout.setVisibility(View.GONE);
                tempLayout.setVisibility(View.VISIBLE);
                reportWebView.setVisibility(View.GONE);

                noOfLeadsText = (TextView) findViewById(R.id.txtNoOFLeads);
                convertCustomerText = (TextView) findViewById(R.id.txtConvertCustomer);
                avgDaysText = (TextView) findViewById(R.id.txtAvgDays);

                // Only the first two labels are set here; the third keeps its layout text.
                label1Text.setText("Days Taken to Convert Lead to Customer");
                label2Text.setText("Leads Converted");

                try {
                    showProgress();
                    // The task gets the type string 1 here; the other panel branch passes 2.
                    Thread thread = new Thread(new ChartUpdateTask(BarChartDemo01Activity.this, "1"));
                    thread.start();

                } catch (Exception e) {
                    e.toString();
                }

                break;

            case "Convert_Customer_Report":
                this.mainLayout.setVisibility(View.GONE);
                tempLayout.setVisibility(View.VISIBLE);
                reportWebView.setVisibility(View.GONE);

                noOfLeadsText = (TextView) findViewById(R.id.txtNoOFLeads);
                convertCustomerText = (TextView) findViewById(R.id.txtConvertCustomer);
                avgDaysText = (TextView) findViewById(R.id.txtAvgDays);

                // Only the second and third labels are set here; the first keeps its layout text.
                label2Text.setText("Leads Converted");
                label3Text.setText("Average Expense to Convert ");

                try {
                    showProgress();
                    Thread thread = new Thread(new ChartUpdateTask(BarChartDemo01Activity.this, "2"));
                    thread.start();

                } catch (Exception e) {
                    e.toString();
                }

                break;

            // Uses the same page-loading pattern as the merged leads report with a different page,
            // and logs no URL.
            case "Product_Interest_Report":
                mailButton.setVisibility(View.INVISIBLE);
                this.mainLayout.setVisibility(View.GONE);
                tempLayout.setVisibility(View.GONE);
                reportWebView.setVisibility(View.VISIBLE);

                if (eventId.equalsIgnoreCase("") || eventId.equalsIgnoreCase("-1"))
                    eventId = "all";

                leadsReportUrl = "https://www.app-server.example/reports/leadbyproduct.php?eventId=" + Uri.encode(eventId) + "&userId=" + Uri.encode(userId) + "&loginUserId=" + Uri.encode(AppUtils.userId) + "&height=100%";

                reportWebView.getSettings().setJavaScriptEnabled(true);
                reportWebView.loadUrl(leadsReportUrl);
                reportWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        mailButton.setVisibility(View.VISIBLE);
                    }
                });
                break;

            case "Sponsors":
                mailButton.setVisibility(View.INVISIBLE);
                this.mainLayout.setVisibility(View.GONE);
                tempLayout.setVisibility(View.GONE);
                reportWebView.setVisibility(View.VISIBLE);

                // An explicit all is listed too, so it stays unchanged; the result is the same as
                // the two-value test in the other branches.
                if (eventId.equalsIgnoreCase("") || eventId.equalsIgnoreCase("-1") || eventId.equalsIgnoreCase("all"))
                    eventId = "all";

                // userId here is the logged-in user from AppUtils, not the u_id extra; sponsorId
                // comes from the Id extra.
                leadsReportUrl = "https://www.app-server.example/reports/sponsorclicks.php?eventId=" + Uri.encode(eventId) + "&userId=" + Uri.encode(AppUtils.userId) + "&sponsorId=" + Uri.encode(sponsorId) + "&height=100%&width=100%";

                System.out.println("Sponser URL : " + leadsReportUrl);
                reportWebView.getSettings().setJavaScriptEnabled(true);
                reportWebView.loadUrl(leadsReportUrl);
                reportWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        mailButton.setVisibility(View.VISIBLE);
                    }
                });
                break;

            // Loads the same sponsor-clicks page with the same parameters as Sponsors. Only
            // reportType differs, and that changes the email template chosen later.
            case "Sales_opportunity_by_leads":
                mailButton.setVisibility(View.INVISIBLE);
                this.mainLayout.setVisibility(View.GONE);
                tempLayout.setVisibility(View.GONE);
                reportWebView.setVisibility(View.VISIBLE);

                if (eventId.equalsIgnoreCase("") || eventId.equalsIgnoreCase("-1") || eventId.equalsIgnoreCase("all"))
                    eventId = "all";

                leadsReportUrl = "https://www.app-server.example/reports/sponsorclicks.php?eventId=" + Uri.encode(eventId) + "&userId=" + Uri.encode(AppUtils.userId) + "&sponsorId=" + Uri.encode(sponsorId) + "&height=100%&width=100%";

                System.out.println("Sponser URL : " + leadsReportUrl);
                reportWebView.getSettings().setJavaScriptEnabled(true);
                reportWebView.loadUrl(leadsReportUrl);
                reportWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        mailButton.setVisibility(View.VISIBLE);
                    }
                });
                break;

            // Any key not matched above, leadsbar included, shows mainLayout and hides the panel
            // and the WebView.
            default:
                this.mainLayout.setVisibility(View.VISIBLE);
                tempLayout.setVisibility(View.GONE);
                reportWebView.setVisibility(View.GONE);

                // post defers the task until after onCreate returns, so when it runs the frame
                // added below is already in place.
                mainLayout.post(new ChartUpdateTask(BarChartDemo01Activity.this, mainLayout));

                FrameLayout frame = new ChartFrameLayout(this);
                frame.addView(chartImage);
                // Clears whatever the layout file put in mainLayout, so the frame holding
                // chartImage becomes its only child.
                this.mainLayout.removeAllViews();
                this.mainLayout.addView(frame);
                break;
        }
    }


    /**
     * Points the shared application context back at this activity when it returns to the
     * foreground, because another screen may have replaced it while this one was in the
     * background.
     */
    @Override
    public void onResume() {
        appUtils.context = this;
        appUtils.getApplicationContext();
        super.onResume();
    }

    /**
     * Static entry point that only calls the private sendTemplateEmail. It must run on the UI
     * thread, since that method starts an activity and dismisses the dialog.
     */
    public static void onTemplateReady(BarChartDemo01Activity chartDemoActivity) {
        chartDemoActivity.sendTemplateEmail();
    }

    /**
     * Turns the fetched template into an email. It unwraps getEmailTemplate, and on status YES
     * fills the ###...### placeholders according to report type and
     * SponsorsClicks.selectedEventKey, then converts newlines to <br />, parses the body as HTML
     * and opens a chooser with the chart attached. Any other status shows the server's error text.
     * On every path the progress dialog is dismissed and the send guard cleared.
     */
    private void sendTemplateEmail() {
        try {
            if (templateResponse != null) {
                // Replaces the field with its nested object, so a second call without a new fetch
                // finds no getEmailTemplate key, gets null and sends nothing.
                templateResponse = templateResponse.optJSONObject("getEmailTemplate");
                if (templateResponse != null) {
                    // The status must be exactly YES, case included; any other value goes to the
                    // error branch.
                    if (templateResponse.optString("status").equals("YES")) {
                        templateDetail = templateResponse.optJSONObject("templateDetail");
                        // templateDetail is not checked for null; a YES response without it
                        // throws, the outer catch swallows the exception, and finally still
                        // dismisses the progress dialog.
                        emailSubject = templateDetail.optString("template_subject");
                        emailBody = templateDetail.optString("template_body");
                        // The first name is filled for every report type before the per-type
                        // switch; String.replace changes every occurrence, not just the first.
                        emailBody = emailBody.replace("###FIRST_NAME###", AppConstants.firstName);
                        switch (reportType) {
                            case "Sponsors":
                            case "Sales_opportunity_by_leads":
                            case "BarLeads_Attendees":
                                // These three reports fill event name, date and location as bare
                                // values; a ###TEAM_MEMBER_NAME### placeholder stays in the text.
                                emailSubject = emailSubject.replace("###EVENT_NAME###", eventName);
                                emailBody = emailBody.replace("###FIRST_NAME###", AppConstants.firstName);
                                emailBody = emailBody.replace("###EVENT_NAME###", eventName);
                                emailBody = emailBody.replace("###EVENT_DATE###", eventDate);
                                emailBody = emailBody.replace("###EVENT_LOCATION###", eventLocation);
                                break;

                            case "Sales_Cycle_Report":
                            case "Convert_Customer_Report":
                            case "Product_Interest_Report":
                                emailSubject = emailSubject.replace("###EVENT_NAME###", eventName);
                                emailBody = emailBody.replace("###FIRST_NAME###", AppConstants.firstName);

                                // Panel and product reports add a prefix chosen by the key,
                                // compared ignoring case: E gives Event labels, G gives Group
                                // labels, and A writes Name : All and blanks the date, location
                                // and team member. Any other key leaves every placeholder except
                                // the first name.
                                if (SponsorsClicks.selectedEventKey.equalsIgnoreCase("E")) {
                                    emailBody = emailBody.replace("###EVENT_NAME###", "Event Name : " + eventName);
                                    emailBody = emailBody.replace("###EVENT_DATE###", "Event Data : " + eventDate);
                                    emailBody = emailBody.replace("###EVENT_LOCATION###", "Event Location : " + eventLocation);
                                    emailBody = emailBody.replace("###TEAM_MEMBER_NAME###", "Team Member Name : " + teamMemberName);
                                } else if (SponsorsClicks.selectedEventKey.equalsIgnoreCase("G")) {
                                    emailBody = emailBody.replace("###EVENT_NAME###", "Group Name : " + eventName);
                                    emailBody = emailBody.replace("###EVENT_DATE###", "Group Data : " + eventDate);
                                    emailBody = emailBody.replace("###EVENT_LOCATION###", "Group Location : " + eventLocation);
                                    emailBody = emailBody.replace("###TEAM_MEMBER_NAME###", "Team Member Name : " + teamMemberName);
                                } else if (SponsorsClicks.selectedEventKey.equalsIgnoreCase("A")) {
                                    emailBody = emailBody.replace("###EVENT_NAME###", "Name : All");
                                    emailBody = emailBody.replace("###EVENT_DATE###", "");
                                    emailBody = emailBody.replace("###EVENT_LOCATION###", "");
                                    emailBody = emailBody.replace("###TEAM_MEMBER_NAME###", "");
                                }

                                break;

                            default:
                                // Reports not listed above switch on the key with case-sensitive
                                // matching. G fills the GROUP_ placeholders and fills LEAD_SOURCE
                                // from eventLocation. For A or any other key only the first name
                                // is replaced and the subject is left as the template gave it.
                                switch (SponsorsClicks.selectedEventKey) {
                                    case "E":
                                        emailSubject = emailSubject.replace("###EVENT_NAME###", eventName);
                                        emailBody = emailBody.replace("###FIRST_NAME###", AppConstants.firstName);
                                        emailBody = emailBody.replace("###EVENT_NAME###", eventName);
                                        emailBody = emailBody.replace("###EVENT_DATE###", eventDate);
                                        emailBody = emailBody.replace("###EVENT_LOCATION###", eventLocation);
                                        emailBody = emailBody.replace("###TEAM_MEMBER_NAME###", teamMemberName);
                                        break;
                                    case "G":
                                        emailSubject = emailSubject.replace("###GROUP_NAME###", eventName);
                                        emailBody = emailBody.replace("###FIRST_NAME###", AppConstants.firstName);
                                        emailBody = emailBody.replace("###GROUP_NAME###", eventName);
                                        emailBody = emailBody.replace("###GROUP_DATE###", eventDate);
                                        emailBody = emailBody.replace("###LEAD_SOURCE###", eventLocation);
                                        emailBody = emailBody.replace("###TEAM_MEMBER_NAME###", teamMemberName);
                                        break;
                                }

                                break;
                        }

                        // replaceAll takes a regex, and \n matches a newline, so "line1" newline
                        // "line2" becomes line1<br />line2; Html.fromHtml then turns each <br />
                        // back into a line break in the spanned text.
                        emailBody = emailBody.replaceAll("\n", "<br />");
                        System.out.println("To Email ID : " + AppConstants.userEmail);
                        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                        // ACTION_SENDTO with a bare "mailto:" limits matching apps to email
                        // clients.
                        emailIntent.setData(Uri.parse("mailto:"));
                        // EXTRA_EMAIL must be a String array; the only recipient is the user's own
                        // address from AppConstants.
                        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{AppConstants.userEmail});
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
                        // Both branches put the same HTML-parsed body.
                        if (reportType.equalsIgnoreCase("BarLeads_Attendees"))

                            emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(emailBody));
                        else
                            emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(emailBody));


                        // The attachment is added only after captureChart has saved a file;
                        // without one the mail goes out as text only.
                        if (imageUri != null) {
                            emailIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                        }

                        // 10000 is the request code that onActivityResult compares against.
                        startActivityForResult(Intent.createChooser(emailIntent, "Send mail"), 10000);

                    } else {
                        templateResponse.optString("error");
                        appUtils.showAlertDialog(getResources().getString(R.string.app_name), templateResponse.optString("error"));
                    }
                }
            }
            sendingInProgress = false;
        } catch (Exception e) {
            e.toString();
        } finally {
            // Runs on every path, including exceptions and a missing response, so the dialog never
            // stays open and the mail button works again.
            dismissProgress();
            sendingInProgress = false;
        }
    }


    /**
     * Dispatches taps by view id. The back button closes the screen. The mail button starts the
     * mail flow unless the subscription has expired or a send is already running.
     */
    @SuppressLint("NonConstantResourceId")
    public void OnClick(View view) {
        switch (view.getId()) {

            case R.id.imgTopBackButton:
                finish();
                break;

            case R.id.MailButton:
                if (AppUtils.subscriptionExpired) {
                    appUtils.showAlertDialog(getResources().getString(R.string.app_name), "Your Subscription is Expired. Please renew your subscription from settings page.");
                } else {

                    // A second tap during a send returns without effect; the flag is cleared by
                    // sendTemplateEmail or by the storage check below.
                    if (sendingInProgress)
                        return;
                    sendingInProgress = true;
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        try {
                            showProgress();
                            // Starts ReportLoadTask with code 0 after the progress dialog is up.
                            Thread thread = new Thread(new ReportLoadTask(BarChartDemo01Activity.this, 0));
                            thread.start();
                        } catch (Exception e) {
                            e.toString();
                        }
                    } else {
                        Toast.makeText(BarChartDemo01Activity.this, "SdCard Not Found", Toast.LENGTH_LONG).show();
                        // Cleared here because no worker will run to clear it.
                        sendingInProgress = false;
                        return;
                    }


                }
                break;
        }
    }

    /**
     * Checks isShowing first, so a call when nothing is shown does nothing.
     */
    public final void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    /**
     * Shows progress, then runs ReportFetchTask with all six values on a new thread; because the
     * dialog is shown here, the call must come from the UI thread.
     */
    public void loadChartFromServer(final String userId, final String eventId, final String sponsorId, final String height, final String width, final String endPoint) {
        showProgress();
        Thread thread = new Thread(new ReportFetchTask(BarChartDemo01Activity.this, userId, eventId, sponsorId, height, width, endPoint));
        thread.start();
    }


    // Posts the report parameters to the given endpoint and shows the returned chart image
    public void requestChartImage(final String userId, final String eventId, final String sponsorId, final String height, final String width, final String endPoint) {

        try {

            final ArrayList<NameValuePair> postParameter = new ArrayList<NameValuePair>();
            // Event id 100 is sent as empty; any other value passes through unchanged.
            final String tempEventId = eventId.equals("100") ? "" : eventId;
            String ipResponse1;
            JSONObject responseJson;

            // Each case builds its own parameters, posts them with a case-specific tag, and on
            // status Yes or NO builds imageUrl and posts a ReportLoadTask with a case-specific
            // code to the UI thread; the panel reports and unknown types do nothing.
            switch (reportType) {
                case "Sponsors":
                    postParameter.add(new BasicNameValuePair("loginUserId", AppUtils.userId));
                    postParameter.add(new BasicNameValuePair("sponsorId", sponsorId));
                    postParameter.add(new BasicNameValuePair("eventId", tempEventId));
                    postParameter.add(new BasicNameValuePair("width", width));
                    postParameter.add(new BasicNameValuePair("height", height));

                    System.out.println("Post Parameter : " + postParameter);

                    // When offline the method returns with no message and posts no task.
                    if (!appUtils.isNetworkAvailable())
                        return;
                    postParameter.toString();
                    ipResponse1 = appUtils.webClient.postJson("https://www.app-server.example/MLeads9.7.22/" + endPoint, "clickCount", postParameter);
                    // The response body is parsed as JSON; a body that is not JSON throws, and the
                    // outer catch swallows it.
                    responseJson = new JSONObject(ipResponse1);
                    responseJson.toString();
                    try {
                        // Yes is matched case-sensitively but NO ignoring case, and any other
                        // status posts nothing. When message is No, code 6 is queued before 11, so
                        // both run on the UI thread in that order.
                        if (responseJson.optString("status").equals("Yes")) {
                            imageUrl = responseJson.optString("imageURL");
                            // imageURL is relative, so the server base path is put in front of it.
                            imageUrl = "https://www.app-server.example/MLeads9.7.22/" + imageUrl;
                            System.out.println("Img URL : " + imageUrl);
                            if (responseJson.optString("message").equalsIgnoreCase("No")) {
                                runOnUiThread(new ReportLoadTask(BarChartDemo01Activity.this, 6));
                            }
                            runOnUiThread(new ReportLoadTask(BarChartDemo01Activity.this, 11));
                        } else if (responseJson.optString("status").equalsIgnoreCase("NO")) {
                            // The NO branch builds imageUrl the same way and then posts a
                            // different code.
                            imageUrl = responseJson.optString("imageURL");
                            imageUrl = "https://www.app-server.example/MLeads9.7.22/" + imageUrl;
                            System.out.println("Img URL : " + imageUrl);
                            runOnUiThread(new ReportLoadTask(BarChartDemo01Activity.this, 12));
                        }
                    } catch (Exception ex) {
                        System.out.println("Json Parsing Error : " + ex);
                    }
                    break;


                // Same request and response handling as Sponsors, with codes 13, 14 and 15 where
                // Sponsors uses 6, 11 and 12.
                case "Sales_opportunity_by_leads":
                    postParameter.add(new BasicNameValuePair("loginUserId", AppUtils.userId));
                    postParameter.add(new BasicNameValuePair("sponsorId", sponsorId));
                    postParameter.add(new BasicNameValuePair("eventId", tempEventId));
                    postParameter.add(new BasicNameValuePair("width", width));
                    postParameter.add(new BasicNameValuePair("height", height));

                    System.out.println("Post Parameter : " + postParameter);

                    if (!appUtils.isNetworkAvailable())
                        return;
                    postParameter.toString();
                    ipResponse1 = appUtils.webClient.postJson("https://www.app-server.example/MLeads9.7.22/" + endPoint, "clickCount", postParameter);
                    responseJson = new JSONObject(ipResponse1);
                    responseJson.toString();
                    try {
                        if (responseJson.optString("status").equals("Yes")) {
                            imageUrl = responseJson.optString("imageURL");
                            imageUrl = "https://www.app-server.example/MLeads9.7.22/" + imageUrl;
                            System.out.println("Img URL : " + imageUrl);
                            if (responseJson.optString("message").equalsIgnoreCase("No")) {
                                runOnUiThread(new ReportLoadTask(BarChartDemo01Activity.this, 13));
                            }
                            runOnUiThread(new ReportLoadTask(BarChartDemo01Activity.this, 14));
                        } else if (responseJson.optString("status").equalsIgnoreCase("NO")) {
                            imageUrl = responseJson.optString("imageURL");
                            imageUrl = "https://www.app-server.example/MLeads9.7.22/" + imageUrl;
                            System.out.println("Img URL : " + imageUrl);
                            runOnUiThread(new ReportLoadTask(BarChartDemo01Activity.this, 15));
                        }
                    } catch (Exception ex) {
                        System.out.println("Json Parsing Error : " + ex);
                    }

                    break;

                case "leadsbar":
                    // A userId of -1 also empties the event id: userId -1 with eventId 42 sends
                    // eventId as an empty string.
                    final String tempEventId1 = userId.equalsIgnoreCase("-1") ? "" : tempEventId;
                    postParameter.add(new BasicNameValuePair("loginUserId", AppUtils.userId));
                    postParameter.add(new BasicNameValuePair("userId", userId));
                    postParameter.add(new BasicNameValuePair("eventId", tempEventId1));
                    postParameter.add(new BasicNameValuePair("width", width));
                    postParameter.add(new BasicNameValuePair("height", height));
                    // The type is bar here; the merged report sends both.
                    postParameter.add(new BasicNameValuePair("type", "bar"));

                    System.out.println("Post Parameter : " + postParameter);

                    if (!appUtils.isNetworkAvailable())
                        return;
                    postParameter.toString();
                    ipResponse1 = appUtils.webClient.postJson("https://www.app-server.example/MLeads9.7.22/" + endPoint, "lead", postParameter);
                    responseJson = new JSONObject(ipResponse1);
                    responseJson.toString();
                    try {
                        if (responseJson.optString("status").equals("Yes")) {
                            imageUrl = responseJson.optString("imageURL");
                            imageUrl = "https://www.app-server.example/MLeads9.7.22/" + imageUrl;
                            System.out.println("Img URL : " + imageUrl);
                            runOnUiThread(new ReportLoadTask(BarChartDemo01Activity.this, 16));
                        } else if (responseJson.optString("status").equalsIgnoreCase("NO")) {
                            imageUrl = responseJson.optString("imageURL");
                            imageUrl = "https://www.app-server.example/MLeads9.7.22/" + imageUrl;
                            System.out.println("Img URL : " + imageUrl);
                            runOnUiThread(new ReportLoadTask(BarChartDemo01Activity.this, 17));
                        }
                    } catch (Exception ex) {
                        System.out.println("Json Parsing Error : " + ex);
                    }

                    break;

                // Same as leadsbar except for type both and codes 18 and 19.
                case "leadsbarMurge":
                    final String tempEventId3 = userId.equalsIgnoreCase("-1") ? "" : tempEventId;
                    postParameter.add(new BasicNameValuePair("loginUserId", AppUtils.userId));
                    postParameter.add(new BasicNameValuePair("userId", userId));
                    postParameter.add(new BasicNameValuePair("eventId", tempEventId3));
                    postParameter.add(new BasicNameValuePair("width", width));
                    postParameter.add(new BasicNameValuePair("height", height));
                    postParameter.add(new BasicNameValuePair("type", "both"));


                    System.out.println("Post Parameter : " + postParameter);

                    if (!appUtils.isNetworkAvailable())
                        return;
                    postParameter.toString();
                    ipResponse1 = appUtils.webClient.postJson("https://www.app-server.example/MLeads9.7.22/" + endPoint, "lead", postParameter);
                    responseJson = new JSONObject(ipResponse1);
                    responseJson.toString();
                    try {
                        if (responseJson.optString("status").equals("Yes")) {
                            imageUrl = responseJson.optString("imageURL");
                            imageUrl = "https://www.app-server.example/MLeads9.7.22/" + imageUrl;
                            System.out.println("Img URL : " + imageUrl);
                            runOnUiThread(new ReportLoadTask(BarChartDemo01Activity.this, 18));
                        } else if (responseJson.optString("status").equalsIgnoreCase("NO")) {
                            imageUrl = responseJson.optString("imageURL");
                            imageUrl = "https://www.app-server.example/MLeads9.7.22/" + imageUrl;
                            System.out.println("Img URL : " + imageUrl);
                            runOnUiThread(new ReportLoadTask(BarChartDemo01Activity.this, 19));
                        }
                    } catch (Exception ex) {
                        System.out.println("Json Parsing Error : " + ex);
                    }

                    break;

                case "BarLeads_Attendees":
                    // This report uses the names organizer_id and event_id and the leadCount tag,
                    // and ignores the userId and sponsorId parameters.
                    postParameter.add(new BasicNameValuePair("organizer_id", AppUtils.userId));
                    postParameter.add(new BasicNameValuePair("event_id", tempEventId));
                    postParameter.add(new BasicNameValuePair("width", width));
                    postParameter.add(new BasicNameValuePair("height", height));

                    System.out.println("Post Parameter : " + postParameter);

                    if (!appUtils.isNetworkAvailable())
                        return;
                    postParameter.toString();
                    ipResponse1 = appUtils.webClient.postJson("https://www.app-server.example/MLeads9.7.22/" + endPoint, "leadCount", postParameter);
                    responseJson = new JSONObject(ipResponse1);
                    responseJson.toString();
                    try {
                        if (responseJson.optString("status").equals("Yes")) {
                            imageUrl = responseJson.optString("imageURL");
                            imageUrl = "https://www.app-server.example/MLeads9.7.22/" + imageUrl;
                            System.out.println("Img URL : " + imageUrl);
                            runOnUiThread(new ReportLoadTask(BarChartDemo01Activity.this, 7));
                        } else if (responseJson.optString("status").equalsIgnoreCase("NO")) {
                            imageUrl = responseJson.optString("imageURL");
                            imageUrl = "https://www.app-server.example/MLeads9.7.22/" + imageUrl;
                            System.out.println("Img URL : " + imageUrl);
                            runOnUiThread(new ReportLoadTask(BarChartDemo01Activity.this, 8));
                        }
                    } catch (Exception ex) {
                        System.out.println("Json Parsing Error : " + ex);
                    }

                    break;

                case "Product_Interest_Report":
                    // An empty id becomes -1, so passing 100 gives an empty value, which then
                    // becomes -1; passing 100 and passing an empty id both post -1.
                    final String tempEventId2 = tempEventId.equalsIgnoreCase("") ? "-1" : tempEventId;
                    postParameter.add(new BasicNameValuePair("userId", userId));
                    postParameter.add(new BasicNameValuePair("eventId", tempEventId2));
                    postParameter.add(new BasicNameValuePair("width", width));
                    postParameter.add(new BasicNameValuePair("height", height));

                    System.out.println("Post Parameter : " + postParameter);

                    if (!appUtils.isNetworkAvailable())
                        return;
                    postParameter.toString();
                    ipResponse1 = appUtils.webClient.postJson("https://www.app-server.example/MLeads9.7.22/" + endPoint, "lead", postParameter);
                    responseJson = new JSONObject(ipResponse1);
                    responseJson.toString();
                    try {
                        if (responseJson.optString("status").equals("Yes")) {
                            imageUrl = responseJson.optString("imageURL");
                            imageUrl = "https://www.app-server.example/MLeads9.7.22/" + imageUrl;
                            System.out.println("Img URL : " + imageUrl);
                            runOnUiThread(new ReportLoadTask(BarChartDemo01Activity.this, 9));
                        } else if (responseJson.optString("status").equalsIgnoreCase("NO")) {
                            imageUrl = responseJson.optString("imageURL");
                            imageUrl = "https://www.app-server.example/MLeads9.7.22/" + imageUrl;
                            System.out.println("Img URL : " + imageUrl);
                            runOnUiThread(new ReportLoadTask(BarChartDemo01Activity.this, 10));
                        }
                    } catch (Exception ex) {
                        System.out.println("Json Parsing Error : " + ex);
                    }

                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            e.toString();
        }
    }


    /**
     * Renders the current report to a bitmap, saves it as myChart.png in saveDirectory, and points
     * imageUri at that file. Panel reports snapshot the whole window, web reports draw the
     * WebView's picture and write it directly, and other reports draw chartImage. Failures are
     * printed or swallowed and leave imageUri at its earlier value.
     */
    public void captureChart() {
        try {
            Bitmap tempBitmap = null;
            if (reportType.equals("Sales_Cycle_Report") || reportType.equals("Convert_Customer_Report")) {
                // getRootView returns the window's top view, so the snapshot covers the whole
                // screen, not only the panel.
                View rootView = findViewById(R.id.Rel_temp).getRootView();
                rootView.setDrawingCacheEnabled(true);
                // The cache is copied before drawing caching is disabled, because disabling it
                // frees the cached bitmap.
                tempBitmap = Bitmap.createBitmap(rootView.getDrawingCache());
                rootView.setDrawingCacheEnabled(false);
            } else {
                if (reportType.equals("Product_Interest_Report") || reportType.equals("leadsbarMurge") || reportType.equals("Sponsors") || reportType.equals("BarLeads_Attendees") || reportType.equals("Sales_opportunity_by_leads")) {
                    // capturePicture records the full page content, not just the visible area. A
                    // page with zero width or height makes createBitmap throw, and the outer catch
                    // swallows that.
                    Picture picture = reportWebView.capturePicture();
                    Bitmap webBitmap = Bitmap.createBitmap(picture
                            .getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(webBitmap);
                    picture.draw(canvas);
                    try {

                        File dir = new File(saveDirectory);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        // Any old file is deleted and a new one created, so the new image fully
                        // replaces the previous one.
                        File tempFile = new File(saveDirectory + File.separator + "myChart" + ".png");
                        if (tempFile.exists()) {
                            tempFile.delete();
                        }
                        tempFile.createNewFile();
                        FileOutputStream fos = new FileOutputStream(tempFile);
                        // PNG is lossless, so the quality value 60 does not change the output.
                        webBitmap.compress(Bitmap.CompressFormat.PNG, 60, fos);
                        fos.close();
                        // imageUri is set only if the write left a file; tempBitmap stays null in
                        // this branch, so the shared write below is skipped.
                        tempFile = new File(saveDirectory + File.separator + "myChart" + ".png");
                        if (tempFile.exists()) {
                            imageUri = Uri.fromFile(tempFile);

                            System.out.println("FIle URL : " + imageUri);
                        }
                    } catch (Exception e) {
                        // Some error while writing bitmap to file
                        e.printStackTrace();
                    }
                } else {
                    // Measures with the layout-param sizes as AT_MOST specs, then lays the view
                    // out at its current on-screen width and height, which fixes the size of the
                    // drawing cache.
                    int w = android.view.View.MeasureSpec.makeMeasureSpec(chartImage.getLayoutParams().width, android.view.View.MeasureSpec.AT_MOST);
                    int h = android.view.View.MeasureSpec.makeMeasureSpec(chartImage.getLayoutParams().height, android.view.View.MeasureSpec.AT_MOST);

                    this.chartImage.measure(w, h);
                    int width = this.chartImage.getWidth();
                    int height = this.chartImage.getHeight();

                    this.chartImage.setDrawingCacheEnabled(true);

                    this.chartImage.layout(0, 0, width, height);
                    Bitmap drawingCache = this.chartImage.getDrawingCache();
                    // The cache is null when the view has zero size, for example when it is not on
                    // screen; then no bitmap is made and no file is written.
                    if (drawingCache != null) {
                        tempBitmap = Bitmap.createBitmap(drawingCache);
                        this.chartImage.setDrawingCacheEnabled(false);

                    }
                }
            }

            // Encodes into a byte buffer, then writes it to the same myChart.png path that the web
            // branch uses.
            if (tempBitmap != null) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                tempBitmap.compress(Bitmap.CompressFormat.PNG, 60, stream);
                File dir = new File(saveDirectory);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File tempFile = new File(saveDirectory + File.separator + "myChart" + ".png");
                if (tempFile.exists()) {
                    tempFile.delete();
                }
                tempFile.createNewFile();
                FileOutputStream fos = new FileOutputStream(tempFile);
                fos.write(stream.toByteArray());
                fos.close();
                tempFile = new File(saveDirectory + File.separator + "myChart" + ".png");
                if (tempFile.exists()) {
                    imageUri = Uri.fromFile(tempFile);

                    System.out.println("FIle URL : " + imageUri);
                }
            }
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Posts userId, eventId and the given type to the sales cycle endpoint and stores the parsed
     * response in templateResponse, the same field the email flow reads. An empty eventId becomes
     * -1 and is written back to the static field. Offline or failing calls leave templateResponse
     * unchanged, and false is returned on every path.
     */
    public boolean fetchSalesCycleData(String which_event) {
        try {
            final ArrayList<NameValuePair> postParameter = new ArrayList<NameValuePair>();
            if (eventId.equalsIgnoreCase(""))
                eventId = "-1";
            postParameter.add(new BasicNameValuePair("userId", userId));
            postParameter.add(new BasicNameValuePair("eventId", eventId));
            postParameter.add(new BasicNameValuePair("type", which_event));

            System.out.println("Parameter : " + postParameter);

            if (appUtils.isNetworkAvailable()) {
                String ipResponse1 = appUtils.webClient.postJson("https://www.app-server.example/MLeads9.7.22/salesCycleReport.php", "lead", postParameter);
                templateResponse = new JSONObject(ipResponse1);
                System.out.println("Sales Cycle Response : " + templateResponse.toString());

            }
        } catch (Exception e) {
            e.toString();
        }
        return false;
    }

    /**
     * Picks a template code from reportType, or from selectedEventKey E, G or A for chart-image
     * reports, adds the user id and an empty video_id, and stores the parsed response in
     * templateResponse for sendTemplateEmail. Offline or failing calls leave the previous response
     * in place; false is returned on every path.
     */
    public boolean fetchEmailTemplate() {
        try {
            final ArrayList<NameValuePair> postParameter = new ArrayList<NameValuePair>();

            System.out.println("Sam Template For : " + SponsorsClicks.selectedEventKey);
            switch (reportType) {
                case "Sponsors":
                    postParameter.add(new BasicNameValuePair("template_code", "SPONSORS_REPORT"));
                    break;
                case "Sales_opportunity_by_leads":
                    postParameter.add(new BasicNameValuePair("template_code", "SALES_OPPORTUNITY_BY_LEADS"));
                    break;
                case "BarLeads_Attendees":
                    postParameter.add(new BasicNameValuePair("template_code", "LEADS_BY_ATTENDEE_REPORT"));
                    break;
                case "Sales_Cycle_Report":
                    postParameter.add(new BasicNameValuePair("template_code", "SALES_CYCLE_REPORT_MOBILE"));
                    break;
                case "Convert_Customer_Report":
                    postParameter.add(new BasicNameValuePair("template_code", "CONVERT_LEAD_TO_CUSTOMER_REPORT_MOBILE"));
                    break;
                case "Product_Interest_Report":
                    postParameter.add(new BasicNameValuePair("template_code", "PRODUCT_INEREST_BY_PERCENTAGE_MOBILE"));
                    break;

                default:
                    // The key is matched case-sensitively; any other value sends no template_code,
                    // and a null key throws into the catch.
                    switch (SponsorsClicks.selectedEventKey) {
                        case "E":
                            postParameter.add(new BasicNameValuePair("template_code", "#_OF_LEADS_BY_EVENT"));
                            break;

                        case "G":
                            postParameter.add(new BasicNameValuePair("template_code", "#_OF_LEADS_BY_GROUP"));
                            break;

                        case "A":
                            postParameter.add(new BasicNameValuePair("template_code", "#_OF_LEADS_BY_ALL"));
                            break;

                    }
                    break;


            }


            // The logged-in id from AppUtils, not the u_id extra held in the instance field.
            postParameter.add(new BasicNameValuePair("userId", AppUtils.userId));
            postParameter.add(new BasicNameValuePair("video_id", ""));

            if (appUtils.isNetworkAvailable()) {
                String ipResponse1 = appUtils.webClient.postJson("https://www.app-server.example/MLeads9.7.22/getEmailTemplate.php", "getEmailTemplate", postParameter);
                templateResponse = new JSONObject(ipResponse1);

            }
        } catch (Exception e) {
            e.toString();
        }
        return false;
    }



    /**
     * Shows the custom popup with only an OK button, centered and sized to its content. It is not
     * cancelable, so only the DialogDismissListener on OK closes it.
     */
    public void showMessageDialog(String head, String msg) {
        try {

            final Dialog dialog = new Dialog(this, R.style.dialog);

            dialog.setContentView(R.layout.popup);
            dialog.setCancelable(false);
            Button btnCancel, btnOK;
            btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
            btnOK = (Button) dialog.findViewById(R.id.btnOk);
            TextView txtBoxmsg = (TextView) dialog.findViewById(R.id.txtMessage);
            TextView txtBoxTilte = (TextView) dialog.findViewById(R.id.txtTitle);

            txtBoxmsg.setText(msg);
            txtBoxTilte.setText(head);

            // The window attributes are edited on a copy and only take effect once set back with
            // setAttributes.
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.gravity = Gravity.CENTER;
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;


            dialog.getWindow().setAttributes(params);
            dialog.show();
            btnCancel.setVisibility(View.GONE);


            btnOK.setOnClickListener(new DialogDismissListener(this, dialog));


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The dialog is shown first and its content is then replaced with the loading layout, after
     * which WindowUtils.applyBackground is applied to its window with the argument 0.
     */
    public final void showProgress() {
        progressDialog.show();
        progressDialog.setContentView(R.layout.loding_layout);
        WindowUtils.applyBackground(0, progressDialog.getWindow());
    }

    /**
     * The chooser is started with request code 10000, so the failure popup appears only for
     * results with some other request code; resultCode is not checked.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 10000)
            showMessageDialog("Confirmation", "Sorry, email cannot be sent successfully, please try again");

    }

    /**
     * Deletes myChart.png before the activity is torn down, so a saved chart does not outlast the
     * screen.
     */
    @Override
    public void onDestroy() {
        File tempFile = new File(saveDirectory + File.separator + "myChart" + ".png");
        if (tempFile.exists()) {
            tempFile.delete();
        }
        super.onDestroy();
    }

}
