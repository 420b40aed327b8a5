/*
 * Shows the tutorial screen: onCreate styles the nine text views and wires the buttons. Navigation
 * on Next, Settings and back depends on the static AppConstants.tutorialFlag, where "N" leads on
 * to the tutorial page or login and "S" returns to Settings. The video button shows a progress
 * dialog, fetches the video link on a worker thread, then posts back through the main-thread
 * handler to open the link and dismiss the dialog. The checkbox keeps
 * AppConstants.tutorialDisabled in step with the "keytuto" preference, stored inverted.
 */
package com.selvotor.mobileapps.mleadsenterprise;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.selvotor.mobileapps.mleadsenterprise.modules.MyTutorialPage;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.Settings;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import androidx.core.content.ContextCompat;

import ee.AppConstants;


import org.json.JSONObject;

public class MleadsTutorial extends Activity {

  /**
   * View fields below are assigned in onCreate and are null until then.
   */
  public Button videoLinkButton = null;
  public Button moreInfoButton = null;
  public TextView detailText8 = null;
  public TextView detailText7 = null;
  public TextView detailText6 = null;
  public TextView detailText5 = null;
  public TextView detailText4 = null;
  public TextView detailText3 = null;
  public TextView detailText2 = null;
  public TextView detailText = null;
  public TextView titleText = null;

  public Button nextButton = null;

  /**
   * Replaced on each video-button click; dismissProgress closes the latest one.
   */
  public ProgressDialog progressDialog;
  public static final int DEFAULT_FLAG = 0;

  /**
   * Created in onCreate on the main thread, so runnables posted from the worker thread run on the
   * UI thread.
   */
  public Handler handler = null;
  public AppUtils appUtils = null;
  public CheckBox tutorialCheckBox = null;

  /**
   * The null and isShowing checks make this a no-op when no dialog was created or it is already
   * closed.
   */
  public static void dismissProgress(MleadsTutorial mleadsTutorial) {
    if (mleadsTutorial.progressDialog != null && mleadsTutorial.progressDialog.isShowing()) {
      mleadsTutorial.progressDialog.dismiss();
    }
  }


  public Button settingsButton = null;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.mleadstutorial);

    // Prevent the layout from being hidden by the status bar
    Window window = getWindow();

// clear FLAG_TRANSLUCENT_STATUS flag:
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

// finally change the color
    window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_primary1));
    // set status bar color ends

    tutorialCheckBox = findViewById(R.id.checkboxTutorial);
    moreInfoButton = findViewById(R.id.btnMoreInfo);
    nextButton = findViewById(R.id.btnNext);

    videoLinkButton = findViewById(R.id.bntVideoLink);


    settingsButton = findViewById(R.id.btnSettings);
    appUtils = ((AppUtils) getApplication());
    appUtils.context = this;
    appUtils.getApplicationContext();
    // A Handler made with no arguments binds to the current thread's Looper, here the main one.
    handler = new Handler();
    titleText = (TextView) findViewById(R.id.txt_title);
    detailText = (TextView) findViewById(R.id.textDetail);
    detailText2 = (TextView) findViewById(R.id.textDetail2);
    detailText3 = (TextView) findViewById(R.id.textDetail3);
    detailText4 = (TextView) findViewById(R.id.textDetail4);
    detailText5 = (TextView) findViewById(R.id.textDetail5);
    detailText6 = (TextView) findViewById(R.id.textDetail6);
    detailText7 = (TextView) findViewById(R.id.textDetail7);
    detailText8 = (TextView) findViewById(R.id.textDetail8);

    appUtils.applyRegularFont(titleText);
    appUtils.applyBoldFont(detailText);
    appUtils.applyRegularFont(detailText2);
    appUtils.applyRegularFont(detailText3);
    appUtils.applyRegularFont(detailText4);
    appUtils.applyRegularFont(detailText5);
    appUtils.applyRegularFont(detailText6);
    appUtils.applyRegularFont(detailText7);
    appUtils.applyRegularFont(detailText8);

    // Once the checkbox has been ticked it sets tutorialDisabled, so later openings of this screen
    // hide the checkbox.
    if (AppConstants.tutorialDisabled) {
      tutorialCheckBox.setVisibility(View.GONE);
    } else {
      tutorialCheckBox.setVisibility(View.VISIBLE);
    }
    // Comparison ignores case; under "S" the Next button is hidden, leaving Settings and back as
    // ways out.
    if (AppConstants.tutorialFlag.equalsIgnoreCase("S")) {
      nextButton.setVisibility(View.GONE);
    } else {
      nextButton.setVisibility(View.VISIBLE);
    }

    settingsButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        final Intent intent = new Intent(MleadsTutorial.this, Settings.class);
        // CLEAR_TOP drops any activities stacked above an existing Settings instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        finish();
        startActivity(intent);
      }
    });

    nextButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Navigation is the same whether or not the network is up: "N" opens MyTutorialPage with
        // CLEAR_TOP, "S" opens Settings, and any other flag returns early so this screen stays
        // open.
        if (appUtils.isNetworkAvailable()) {
          if (AppConstants.tutorialFlag.equalsIgnoreCase("N")) {
            final Intent intent = new Intent(MleadsTutorial.this, MyTutorialPage.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
          } else if (AppConstants.tutorialFlag.equalsIgnoreCase("S")) {

            final Intent intent = new Intent(MleadsTutorial.this, Settings.class);
            startActivity(intent);
          } else {
            return;
          }
        } else {
          if (AppConstants.tutorialFlag.equalsIgnoreCase("N")) {
            final Intent intent = new Intent(MleadsTutorial.this, MyTutorialPage.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
          } else if (AppConstants.tutorialFlag.equalsIgnoreCase("S")) {

            final Intent intent = new Intent(MleadsTutorial.this, Settings.class);
            startActivity(intent);
          } else {
            return;
          }
        }
        // Reached only after an "N" or "S" navigation has been started.
        finish();
      }
    });

    videoLinkButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        // Stored in the field so dismissProgress can reach it from the posted runnable; setting it
        // non-cancelable keeps it up until that runnable finishes.
        progressDialog = new ProgressDialog(MleadsTutorial.this);
        progressDialog.setCancelable(false);
        progressDialog.show();
        progressDialog.setContentView(R.layout.loding_layout);
        // ColorDrawable(0) is a fully transparent colour, so only loding_layout shows, with no
        // dialog frame.
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        // The network fetch runs on a separate thread; only the handler-posted part touches the
        // UI.
        Thread t = new Thread(new Runnable() {
          public void run() {
            try {
              Looper.prepare();
              // Stored in the field so the posted runnable can read it; the post happens after
              // this assignment.
              videoLink = fetchVideoLink();

              handler.post(new Runnable() {
                @Override
                public void run() {
                  try {
                    // An empty link, which fetchVideoLink returns on any failure, opens nothing
                    // and just closes the dialog.
                    if (!TextUtils.isEmpty(videoLink)) {
                      Intent signUpIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(videoLink));
                      final Bundle extras = new Bundle();
                      extras.putBoolean("new_window", true);
                      signUpIntent.putExtras(extras);
                      startActivity(signUpIntent);
                    }
                  } catch (Exception e) {
                    e.printStackTrace();
                  } finally {
                    // In finally so the dialog closes even when startActivity throws, for example
                    // when no app handles the link.
                    dismissProgress(MleadsTutorial.this);
                  }
                }
              });
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        });
        t.start();
      }
    });

    moreInfoButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Opens a fixed page on the portal in a browser; no network check or progress dialog is
        // involved.
        final Intent signUpIntent =
            new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.portal.example/howitworks.php"));
        final Bundle extras = new Bundle();
        extras.putBoolean("new_window", true);
        signUpIntent.putExtras(extras);
        startActivity(signUpIntent);
      }
    });

    tutorialCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Checked means the tutorial is switched off, stored as keytuto=false; unchecking stores
        // true. commit() writes synchronously before returning.
        if (isChecked) {
          AppConstants.tutorialDisabled = true;

          SharedPreferences sptutoNotification =
              getSharedPreferences("myPrefs", MODE_PRIVATE);
          SharedPreferences.Editor editor = sptutoNotification.edit();
          editor.putBoolean("keytuto", false);
          editor.commit();
        } else {
          AppConstants.tutorialDisabled = false;
          SharedPreferences sptutoNotification =
              getSharedPreferences("myPrefs", MODE_PRIVATE);
          SharedPreferences.Editor editor = sptutoNotification.edit();
          editor.putBoolean("keytuto", true);
          editor.commit();
        }
      }
    });

  }

  /**
   * Written by the worker thread in the video-button handler and read in the runnable it posts.
   */
  public String videoLink = "";

  /**
   * Expects a response shaped like {"video":{"status":"YES","links":"..."}}; status is compared
   * ignoring case, so "yes" also works. Returns "" for a null response, a missing "video" object,
   * any other status or an exception, and must run off the main thread because it does network
   * I/O.
   */
  public String fetchVideoLink() {

    // Local variable shadowing the field; the field only changes when the caller assigns this
    // return value.
    String videoLink = "";
    try {

      String baseUrl = "https://www.portal.example/api/9.7.22/getVideoLink.php";

      JSONObject obj = appUtils.webClient.getJsonFromUrl(baseUrl);
      if (obj != null) {

        JSONObject objData = obj.optJSONObject("video");

        if (objData != null) {
          String status = objData.optString("status");
          if (status.equalsIgnoreCase("YES")) {
            videoLink = objData.optString("links");
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return videoLink;
  }

  @Override
  public void onBackPressed() {
    Intent intent = null;

    // Back leads to LoginActivity under "N" and to Settings under "S"; any other flag value makes
    // back do nothing.
    if (AppConstants.tutorialFlag.equalsIgnoreCase("N")) {
      intent = new Intent(MleadsTutorial.this, LoginActivity.class);
    } else if (AppConstants.tutorialFlag.equalsIgnoreCase("S")) {
      intent = new Intent(MleadsTutorial.this, Settings.class);
    } else {
      return;
    }

    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    finish();
    startActivity(intent);
  }
}
