/*
 * Shows a bar chart of leads added over the last 30 days. Each onResume puts up a non-cancelable
 * loading dialog and starts a PercentileLoader on a new thread. loadLeadPercentile posts the user
 * id and stores the parsed reply in percentileJson. loadChart downloads a chart image built from
 * seven values and puts it in chartView, or shows a toast if it fails. The static helpers take the
 * activity as an argument so they can be called from outside it, and dismissProgress closes the
 * dialog that onResume opened.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.lead;

import crash.CrashHandler;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.event.EventsListActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.HomeActivity;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Objects;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import loader.PercentileLoader;

import ee.AppConstants;

import androidx.core.content.ContextCompat;

public class LeadsReport extends Activity {

    /********* App Utils Class Instance *********/
    public static AppUtils appUtils;
    /**
     * Receives the downloaded bitmap in loadChart; it stays empty if the download fails.
     */
    public ImageView chartView;
    /**
     * Null until the first onResume, and replaced on every resume; dismissProgress checks for null
     * for this reason.
     */
    public ProgressDialog progressDialog;
    public JSONObject leadJson = null;
    public String jsonTimestamp = null;
    public Handler handler = null;

    public String tempVal1 = null;
    public String tempVal2 = null;
    public String tempVal3 = null;
    public String tempVal4 = null;
    public String tempVal5 = null;
    public String tempVal6 = null;
    /**
     * Set only when the network is available and the reply parses. Otherwise it keeps whatever an
     * earlier resume stored, or null.
     */
    public JSONObject percentileJson = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installed as the default handler for every thread in the process, so it also covers the
        // loader thread started in onResume.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        setContentView(R.layout.leadsreportpie);

        Window window = this.getWindow();
        // setStatusBarColor only has an effect when the window draws the system bar backgrounds
        // and the status bar is not translucent, so both flags are set first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(ContextCompat.getColor(this,R.color.color_primary1));

        handler = new Handler();

        /********** Create MyApplication Class Object **********/
        appUtils = (AppUtils) getApplication();
        // appUtils is static and shared, and this points the application object's context at the
        // current screen.
        appUtils.context = this;
        appUtils.getApplicationContext();

        chartView = (ImageView) findViewById(R.id.imageView1);

        /********** Back Btn to Go back to the Home Dashboard **********/
        Button imgBtnTB = (Button) findViewById(R.id.imgTopBackButton);
        imgBtnTB.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(LeadsReport.this,
                        HomeActivity.class);
                // CLEAR_TOP reuses an existing HomeActivity and removes the activities above it;
                // finish then closes this screen too.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        /********** Starting Progress Bar Dialog **********/
        dismissProgress(LeadsReport.this);
        progressDialog = new ProgressDialog(LeadsReport.this);
        progressDialog = new ProgressDialog(LeadsReport.this);
        // The dialog cannot be cancelled, so it stays up until dismissProgress is called.
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The custom layout is set after show because ProgressDialog builds its own content when
        // it is first shown, which would replace a layout set earlier.
        progressDialog.setContentView(R.layout.loding_layout);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        /********** Create Thread For PercentileLoader Task **********/
        new Thread(new PercentileLoader(LeadsReport.this)).start();
        super.onResume();
    }

    /**
     * Makes a blocking network request, so it must run off the UI thread. Only JSONException is
     * caught, which covers a reply that is not valid JSON.
     */
    public void loadLeadPercentile() {
        try {
            /********** JSON Data For webClient **********/
            ArrayList<NameValuePair> postParameter = new ArrayList<NameValuePair>();
            postParameter.add(new BasicNameValuePair("userId", AppUtils.userId));
            postParameter.toString();
            /********** If Network is Available **********/
            if (appUtils.isNetworkAvailable() == true) {
                percentileJson = new JSONObject(
                        appUtils.webClient
                                .postJson("https://www.app-backend.example/MLeads9.7.22/LeadPersantileInLastMonth.php",
                                        "lead", postParameter));
            }
        } catch (JSONException s) {
            s.printStackTrace();
        }
    }

    /**
     * Builds a centred message dialog with only an OK button. The dialog cannot be cancelled, so
     * OK is the only way out. If building the dialog fails, the exception is printed and no dialog
     * appears.
     */
    public void showPopup(String header, String msg) {
        try {
            final Dialog dialog = new Dialog(LeadsReport.this, R.style.dialog);
            /********** Create a Message Dialog Box **********/
            dialog.setContentView(R.layout.popup);
            dialog.setCancelable(false);
            Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
            Button btnOK = (Button) dialog.findViewById(R.id.btnOk);
            TextView message = (TextView) dialog.findViewById(R.id.txtMessage);
            TextView heading = (TextView) dialog.findViewById(R.id.txtTitle);

            message.setText(msg);
            heading.setText(header);
            WindowManager.LayoutParams lWindowParams = dialog.getWindow().getAttributes();
            lWindowParams.gravity = Gravity.CENTER;
            lWindowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(lWindowParams);
            dialog.show();

            btnCancel.setVisibility(View.GONE);
            btnOK.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // popupShown is cleared before leaving, so the shared flag does not block
                    // later popups.
                    AppUtils.popupShown = false;
                    dialog.dismiss();
                    Intent i;
                    // Event mode goes back to the events list; otherwise the user goes to
                    // SearchClass. In both cases the activities above are cleared and this one
                    // finishes.
                    if (AppConstants.eventMode == true) {
                        i = new Intent(LeadsReport.this,
                                EventsListActivity.class);
                    } else {
                        i = new Intent(LeadsReport.this,
                                SearchClass.class);
                    }
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish();
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /********** Load Chart Image into ImageView **********/
    public static void loadChart(LeadsReport prntScrn, String A, String B, String C, String D, String E, String F, String G) {
        // A null activity fails here, before any network work starts.
        Objects.requireNonNull(prntScrn);
        InputStream test = null;
        Bitmap bmp = null;
        try {
                // The seven values are joined with commas into the chart data parameter without
                // encoding. For example, 10,20,5,0,3,7,1 becomes "t:10,20,5,0,3,7,1", so each
                // value must already be safe to put in a URL.
                URL url = new URL("http://chart.googleapis.com/chart?chxl=0:|A|B|C|D|E|F|G|H&chxp=0,11,23,35,47,58,70,82,94&chxr=0,5,100&chxs=0,676767,16.5,-0.5,lt,676767|1,676767,17.5,0,lt,676767&chxt=x,y&chbh=a,20,20&chs=460x430&cht=bvg&chco=3D7930&chds=0,95&chd=t:" + A + "," + B + "," + C + "," + D + "," + E + "," + F + "," + G + "&chdl=Leads&chdlp=t&chg=-1,0,0,0&chm=tCold,000000,0,0,13|tContacted,000000,0,1,13,1|tHot,000000,0,2,13,1|tQualified,000000,0,3,13,1|tOther,000000,0,4,14|tWarm,000000,0,5,12,1|tNot+Contacted,000000,0,6,12|tContact+in+Future,000000,0,7,12&chtt=Leads+added+in+last+30+days&chts=676767,16.5");
                URLConnection connection = url.openConnection();
                try {
                    HttpURLConnection httpConnection = (HttpURLConnection) connection;
                    httpConnection.setRequestMethod("GET");
                    httpConnection.connect();
                    // Only a 200 reply is read. Any other status leaves test null, which leads to
                    // the toast.
                    if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        test = httpConnection.getInputStream();
                    }
                } catch (Exception e) {
                    // Any failure while connecting leaves no stream to decode
                    test = null;
                }
                // The connection is closed here only when no stream was obtained. On success, the
                // stream is closed after decoding instead.
                if (test == null && connection instanceof HttpURLConnection) {
                    ((HttpURLConnection) connection).disconnect();
                }
                if (test != null) {
                    try {
                        // decodeStream returns null when the bytes are not a decodable image,
                        // which also leads to the toast.
                        bmp = BitmapFactory.decodeStream(test);
                        test.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (IOException e ) {
                e.printStackTrace();
            }

        // bmp is null after every failure path: a bad URL, a failed connection, a status other
        // than 200, or undecodable data.
        if (bmp == null) {
            Toast.makeText(prntScrn,
                    "Problem in loading 3D Pie Chart", Toast.LENGTH_LONG).show();
        } else {
            prntScrn.chartView.setImageBitmap(bmp);
        }
    }

    /********** Hide Progress Dialog **********/
    public static void dismissProgress(LeadsReport prntScrn) {
        // Safe to call before the first onResume, when there is no dialog yet.
        if (prntScrn.progressDialog != null) {
            if (prntScrn.progressDialog.isShowing()) {
                prntScrn.progressDialog.dismiss();
            }
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

}
