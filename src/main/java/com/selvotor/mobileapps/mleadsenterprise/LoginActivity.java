package com.selvotor.mobileapps.mleadsenterprise;

import crash.CrashHandler;
import af.PermissionHelper;
import af.PermissionRunnable;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.ProcessLifecycleOwner;

import c.PathBuilder;

import com.example.gmailauth.WebViewActivity;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.Profile;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.auth.FirebaseAuth;
import com.selvotor.mobileapps.mleadsenterprise.modules.MyTutorialPage;
import com.selvotor.mobileapps.mleadsenterprise.modules.forgot.password.ForgotPasswordActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.HomeActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.registration.RegistrationActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.registration.Registration_Using_Open_source;
import com.selvotor.mobileapps.mleadsenterprise.modules.registration.Twitter_MainActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.registration.WebViewLinkedin;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import d5.RationaleHandlers;

import de.ActionRunnable;
import de.CheckedChangeListener;
import de.DialogClickListener;
import de.DialogDismissListener;
import de.GraphRequestCallback;
import de.LoginRunnable;
import de.PermissionCallback;
import de.SocialLoginRunnable;
import de.WindowUtils;

import ee.AppConstants;
import ee.UserInfo;

import database.DatabaseHelper;

import hf.DirectoryResult;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Objects;

import javax.net.ssl.HttpsURLConnection;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

import logging.ErrorLogger;

import m4.BackClickListener;

import mh.MessageBanner;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import qb.StorageHelper;

import uc.PopupClickListener;

import vd.PermissionRequest;

import y3.DeniedHandlers;

/**
 * The activity is also a LifecycleObserver and is added to ProcessLifecycleOwner in onCreate,
 * before super.onCreate runs, so it is registered against the lifetime of the whole app process
 * rather than against this screen alone.
 */
public class LoginActivity extends AppCompatActivity implements LifecycleObserver {
    /**
     * Static switch that the routing variants test right after their network check. When true they
     * go on to the activation, terms and subscription checks; when false they show a
     * device-mismatch action or a failure message instead. Because it is static, its value carries
     * over between instances of this screen for the life of the process.
     */
    public static boolean offlineLoginAllowed;
    /**
     * User name passed to the most recent login call whose response had status YES; for the social
     * logins this is the first value the caller supplied.
     */
    public static String lastUserName;
    /**
     * Second argument of the most recent login call that got status YES: the typed password for
     * loginWithCredentials, or the second social value for the social variants.
     */
    public static String lastPassword;
    /**
     * Set to true when a successful login reports an Active_terms_flag of "0" and opens the terms
     * screen with request code 4; every routing variant returns without any dialog or navigation
     * while it is true. Flag "1" clears it after fetchUserDetails has run, and any other flag
     * value leaves it unchanged.
     */
    public static boolean termsUpdatePending;
    /**
     * Facebook callback registry created in onCreate. The SDK button's login callback is
     * registered on it, and onActivityResult feeds results into it only when
     * facebookLoginRequested is set and the request code is not 4.
     */
    public CallbackManager callbackManager;
    public String lastMessage;
    public String lastStatus;
    public Button loginButton;
    public LoginButton facebookLoginButton;
    public LinearLayout extraLayout;
    /**
     * Connectivity snapshot taken once in onCreate and not refreshed in this class; onResume uses
     * it, treating null the same as a network that is not connected.
     */
    public NetworkInfo networkInfo;
    /**
     * The single loading dialog of the screen. showLoadingDialog builds one only while this is
     * null, and dismissProgress nulls it after dismissing, so each login attempt gets a fresh
     * dialog and overlapping calls to showLoadingDialog do not stack a second one.
     */
    public ProgressDialog progressDialog;
    public Handler uiHandler;
    /**
     * Runtime-permission helper built in onCreate. onStart and createMleadsDirectory start
     * requests through it, and onRequestPermissionsResult hands the grant results for request code
     * 541 back to it.
     */
    public PermissionHelper permissionHelper;
    public Button linkedInButton;
    /**
     * LinkedIn OAuth token read from the "user_info" preferences in onCreate. LinkedInProfileTask
     * sends it as a Bearer header on both LinkedIn calls; the field keeps the value even though
     * the preference file is cleared right after the task is started.
     */
    public String accessToken;
    /**
     * Set by GoFacebook before it clicks the SDK button. onActivityResult forwards activity
     * results to callbackManager only while this is true, so results reach the Facebook SDK only
     * after a Facebook login has been started through GoFacebook.
     */
    public boolean facebookLoginRequested = false;
    /**
     * Reset to "" at the start of each login method and set to the server status only when that
     * status is "UDID NOT MATCH" in any letter case; the routing variants compare it ignoring case
     * to pick their device-mismatch action.
     */
    public String loginStatus = "";
    /**
     * Blocks a second Google web sign-in while one is open. GoogleClick sets it and onResume
     * clears it, so coming back to this screen by any route enables the Google button again.
     */
    public boolean googleSignInPending = false;
    public TextInputEditText usernameField = null;
    public TextInputEditText passwordField = null;
    public Button registrationButton = null;
    /**
     * Request code used for Twitter_MainActivity; onActivityResult matches its result against this
     * value.
     */
    public int twitterRequestCode = 102;
    /**
     * Request code whose result onActivityResult turns into the subscription success or failure
     * popup.
     */
    public int webViewRequestCode = 104;
    public Handler backgroundHandler = null;
    public AppUtils appUtils = null;
    public DatabaseHelper localDatabase = null;
    /**
     * Starts at 5 and is replaced by the local database's count on every offline login attempt.
     * The offline failure path of the routing shows the first-time-online notice when it is 0 and
     * the plain login-failure message for any other value.
     */
    public int failedLoginCount = 5;
    /**
     * Volatile because it may be written and read on different threads. startBackgroundSync sets
     * it before starting the sync thread, and while it is true further startBackgroundSync calls
     * start nothing.
     */
    public volatile boolean syncInProgress = false;
    /**
     * Stays 1 until a login gets status YES with a user type other than "E", which sets it to 2.
     * The first routing variant then shows the enterprise-client text instead of the generic
     * failure; the other variants show nothing for 2. The login methods do not reset it between
     * attempts.
     */
    public int accountType = 1;
    public boolean tourDone = false;
    /**
     * Last profile built by fetchUserDetails from an online response; that method then writes it
     * to the local database as an update or an insert, depending on userExists.
     */
    public UserInfo pendingUserRecord = null;
    public TextView forgotPasswordView = null;
    /**
     * Email endpoint handed to fetchLinkedInEmail; the projection asks for the handle of each
     * element, so the response carries the address under elements[0]."handle~".emailAddress.
     */
    public String linkedInEmailUrl;

    /**
     * Sets the LinkedIn email endpoint; every other field starts from its declared default, such
     * as failedLoginCount 5, accountType 1 and the request codes 102 and 104.
     */
    public LoginActivity() {
        new ArrayList<>();
        linkedInEmailUrl = "https://api.linkedin.com/v2/emailAddress?q=members&projection=(elements*(handle~))";
    }

    /**
     * Background job that, given at least one argument, reads the LinkedIn profile and then the
     * email with the stored token; fetchLinkedInEmail ends the chain by posting
     * startLinkedInConnect to the UI thread. The argument values are not read: both requests go to
     * fixed endpoints.
     */
    @SuppressLint("StaticFieldLeak")
    public class LinkedInProfileTask extends AsyncTask<String, Void, LinkedInProfileData> {
        public LinkedInProfileTask() {
        }

        /**
         * Runs the two calls in this order because the profile call stores the localized first
         * name in AppConstants.linkedInName, which the email call then passes to
         * startLinkedInConnect. Any exception from either call is printed and turns into a null
         * result. An empty argument array returns null without sending any request.
         */
        @Override
        protected LinkedInProfileData doInBackground(String... urls) {
            if (urls.length > 0) {
                try {
                    LinkedInProfileData profileData = new LinkedInProfileData();
                    fetchLinkedInJson("https://api.linkedin.com/v2/me?projection=(id,firstName,lastName,profilePicture(displayImage~:playableStreams))",
                            accessToken, profileData);
                    fetchLinkedInEmail(LoginActivity.this, linkedInEmailUrl, accessToken, profileData);
                    return profileData;
                } catch (Exception e) {
                    e.printStackTrace();
                    e.toString();
                }
            }
            return null;
        }

        /**
         * Performs an authenticated GET and joins the body lines without separators before parsing
         * the result as JSON. Connection errors, HTTP error statuses (getInputStream throws
         * IOException for them) and malformed JSON are thrown to the caller. Missing name fields
         * are caught here instead, leaving AppConstants.linkedInName at its earlier value.
         */
        public void fetchLinkedInJson(String url, String accessToken, LinkedInProfileData profileData) throws IOException, JSONException {
            HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Authorization", "Bearer " + accessToken);
            connection.setRequestProperty("cache-control", "no-cache");
            connection.setRequestProperty("X-Restli-Protocol-Version", "2.0.0");
            StringBuilder response = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }
            } finally {
                // try-with-resources closes the reader before this finally block runs, so the
                // connection is disconnected after the stream, and also when reading fails.
                connection.disconnect();
            }
            JSONObject jsonResponse = new JSONObject(response.toString());
            jsonResponse.toString();
            try {
                // The localized name map is keyed by language and country joined with an
                // underscore: a preferredLocale with language "en" and country "US" selects the
                // key "en_US". A locale whose key is absent from the map throws here and is caught
                // below.
                String countryCode = jsonResponse.getJSONObject("firstName").getJSONObject("preferredLocale").getString("country");
                String localeKey = jsonResponse.getJSONObject("firstName").getJSONObject("preferredLocale").getString("language") + "_" + countryCode;
                String firstName = jsonResponse.getJSONObject("firstName").getJSONObject("localized").getString(localeKey);
                jsonResponse.getJSONObject("lastName").getJSONObject("localized").getString(localeKey);
                jsonResponse.getString("id");
                // Only the first name is kept; it becomes the second argument of
                // startLinkedInConnect once the email is known.
                ee.AppConstants.linkedInName = firstName;
            } catch (JSONException e) {
                e.printStackTrace();
                e.toString();
            }
        }
    }

    /**
     * Empty placeholder passed through both LinkedIn calls and returned by doInBackground; every
     * fetched value goes to static AppConstants fields instead.
     */
    public static class LinkedInProfileData {
    }

    /**
     * Dismisses and forgets the loading dialog only when it is showing. A dialog that exists but
     * is not showing stays referenced, so showLoadingDialog will not build a new one until this
     * method runs while it is visible.
     */
    public final void dismissProgress() {
        ProgressDialog progressDialog = this.progressDialog;
        if (progressDialog != null && progressDialog.isShowing()) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }

    /**
     * Returns the wall-clock time the given number of days from now. The cast to long comes before
     * the multiplication so larger spans do not overflow int: 30 days is 2,592,000,000 ms, above
     * the int limit of 2,147,483,647. Zero gives about the current time and a negative count gives
     * a time in the past.
     */
    public final long trialEndMillis(int days) {
        return System.currentTimeMillis() + ((long) days) * 24 * 60 * 60 * 1000;
    }

    /**
     * Static entry points that let helper classes holding a LoginActivity reach the private
     * routing methods; each one only forwards to its own variant.
     */
    public static void postRouteFirst(LoginActivity loginActivity) {
        loginActivity.routeLoginResult();
    }

    public static void postRouteAlt(LoginActivity loginActivity) {
        loginActivity.routeLoginResultAlt();
    }

    public static void postRouteThird(LoginActivity loginActivity) {
        loginActivity.routeLoginResultThird();
    }

    public static void postRouteFourth(LoginActivity loginActivity) {
        loginActivity.routeLoginResultFourth();
    }

    /**
     * Decides what follows a login attempt. With a network and offlineLoginAllowed it checks, in
     * order: activation status "0" (expiry dialog), "-1" (expiry or pending dialog by
     * ActivationPendingTime), a pending terms update (silent return), a used-up free trial, a free
     * trial with leads left, and any other subscription (counters reset and sync). With a network
     * but the switch off it shows a device-mismatch action or a failure message. Without a network
     * it checks the activation states, then the offline day allowance.
     */
    private void routeLoginResult() {
        try {
            if (this.appUtils.isNetworkAvailable()) {
                if (offlineLoginAllowed) {
                    SharedPreferences preferences = getSharedPreferences("myPrefs", MODE_PRIVATE);
                    // Activation status is compared as text ignoring case; "0" leads straight to
                    // the expiry dialog, whatever the subscription data says.
                    if (ee.AppConstants.activationStatus.equalsIgnoreCase("0")) {
                        showExpiredDialog("", getResources().getString(R.string.activation_expire_dialog));
                    } else if (ee.AppConstants.activationStatus.equalsIgnoreCase("-1")) {
                        Calendar calendar = GregorianCalendar.getInstance();
                        calendar.setTime(new Date());
                        // ActivationPendingTime must be in yyyy-MM-dd HH:mm:ss form, read in the
                        // device's default time zone. Any other text throws ParseException, which
                        // the outer catch swallows, so no dialog appears and only the loading
                        // dialog is dismissed. A time already passed shows the expiry dialog; a
                        // time still ahead shows the pending one.
                        Date date2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(ee.AppConstants.activationPendingTime);
                        if (calendar.getTime().after(date2)) {
                            showExpiredDialog("", getResources().getString(R.string.activation_expire_dialog));
                        } else {
                            showPendingDialog("", getResources().getString(R.string.activation_pending_dialog));
                        }
                    } else if (termsUpdatePending) {
                        // Returning inside the try still runs the finally block, so the loading
                        // dialog closes while the terms screen opened by the login method is in
                        // front.
                        return;
                    } else if (ee.AppConstants.leadCountUsed >= Integer.parseInt(ee.AppConstants.freeTrialLeadCount) && ee.AppConstants.subscriptionType.equals("Free Trial")) {
                        AppUtils.subscriptionExpired = true;
                        showRenewDialog("", getResources().getString(R.string.expireLeadCount));
                    } else if (ee.AppConstants.leadCountUsed < Integer.parseInt(ee.AppConstants.freeTrialLeadCount) && ee.AppConstants.subscriptionType.equals("Free Trial")) {
                        AppUtils.subscriptionExpired = false;
                        // The "dont" preference decides whether the free-trial prompt appears:
                        // true skips showSubscriptionDialog and goes straight to resetting
                        // counters, saving credentials and syncing; false or absent shows the
                        // prompt instead.
                        boolean hide = preferences.getBoolean("dont", false);
                        if (hide) {
                            ee.AppConstants.pendingUploadCount = 0;
                            ee.AppConstants.failedUploadCount = 0;
                            ee.AppConstants.syncEnabled = true;
                            // saveSyncPreference writes "key" as the opposite of "check";
                            // startBackgroundSync, called after it, writes "key" as false again
                            // whenever it actually starts a sync, so with a network the final
                            // stored value is false.
                            saveSyncPreference();
                            getSharedPreferences("myPrefs", MODE_PRIVATE).edit();
                            if (ee.AppConstants.startupTutEnable.equalsIgnoreCase("1")) {
                                Intent intent = new Intent(LoginActivity.this, MyTutorialPage.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                ee.AppConstants.tutorialFlag = "N";
                                ee.AppConstants.dashboardOpened = false;
                            } else {
                                Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                                intent.putExtra("value", "1");
                                ee.AppConstants.dashboardOpened = true;
                            }

                            String usernametx = Objects.requireNonNull(usernameField.getText()).toString();
                            String StorerdUserName = appUtils.prefs.getString("userName", "");
                            String Pass = Objects.requireNonNull(passwordField.getText()).toString();
                            String StorerdPassword = appUtils.prefs.getString("password", "");
                            // When the typed user name or password differs from the saved pair,
                            // both are saved together with isAlreadyRegistered, which onStart
                            // reads on later visits to refill the fields and reveal the
                            // registration button. commit writes synchronously before the sync
                            // thread starts.
                            if (!usernameField.getText().toString().equals(appUtils.prefs.getString("userName", "")) ||
                                    !passwordField.getText().toString().equals(appUtils.prefs.getString("password", ""))) {
                                appUtils.prefsEditor.putBoolean("isAlreadyRegistered", true);
                                appUtils.prefsEditor.putString("userName", usernameField.getText().toString());
                                appUtils.prefsEditor.putString("password", passwordField.getText().toString());
                                appUtils.prefsEditor.commit();
                            }

                            // startBackgroundSync starts nothing without a network or while
                            // syncInProgress is already true.
                            startBackgroundSync(this);
                        } else {
                            showSubscriptionDialog(getResources().getString(R.string.app_name_manifest),
                                    "Currently you are in free trial, to renew it press Subscribe, or to continue in free trial mode press Later");
                        }
                        // The digit check guards parseInt: a non-numeric type such as "Free Trial"
                        // becomes 0, which matches none of 1, 3, 6 or 12, so the day checks below
                        // are skipped for it.
                        int intSubType = ee.AppConstants.subscriptionType.matches("\\d+") ? Integer.parseInt(ee.AppConstants.subscriptionType) : 0;
                        if (intSubType == 1 || intSubType == 3 || intSubType == 6 || intSubType == 12) {
                            // Day thresholds for a numeric plan: 0 or fewer days shows the expired
                            // dialog, 1 to 6 days shows the days-left dialog with the count, and 7
                            // or more resets the counters and starts a sync. For example, 5
                            // remaining days gives the days-left message formatted with 5.
                            if (ee.AppConstants.daysRemaining <= 0) {
                                showRenewDialog("", getResources().getString(R.string.subscription_expired));
                            } else if (ee.AppConstants.daysRemaining < 7) {
                                showRenewDialog("", getResources().getString(R.string.subscription_expired_days, ee.AppConstants.daysRemaining));
                            } else if (ee.AppConstants.daysRemaining >= 0) {
                                ee.AppConstants.pendingUploadCount = 0;
                                ee.AppConstants.failedUploadCount = 0;
                                ee.AppConstants.syncEnabled = true;
                                saveSyncPreference();
                                getSharedPreferences("myPrefs", MODE_PRIVATE);
                                if (ee.AppConstants.startupTutEnable.equalsIgnoreCase("1")) {
                                    Intent intent = new Intent(LoginActivity.this, MyTutorialPage.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    ee.AppConstants.tutorialFlag = "N";
                                    ee.AppConstants.dashboardOpened = false;
                                } else {
                                    Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                    intent.putExtra("value", "1");
                                    ee.AppConstants.dashboardOpened = true;
                                }

                                startBackgroundSync(this);
                            } else {
                                AppUtils.subscriptionExpired = true;
                                showRenewDialog("", getResources().getString(R.string.subscription_expired));
                            }
                        }
                        // Runs after whichever free-trial or plan outcome was chosen above, so the
                        // entered credentials are remembered even when the user was sent to a
                        // renewal dialog.
                        if (!Objects.requireNonNull(usernameField.getText()).toString().equals(appUtils.prefs.getString("userName", "")) ||
                                !passwordField.getText().toString().equals(appUtils.prefs.getString("password", ""))) {
                            appUtils.prefsEditor.putBoolean("isAlreadyRegistered", true);
                            appUtils.prefsEditor.putString("userName", usernameField.getText().toString());
                            appUtils.prefsEditor.putString("password", passwordField.getText().toString());
                            appUtils.prefsEditor.commit();
                        }
                    } else {
                        // Every login that is not a free trial, including numeric plans, ends
                        // here: counters are reset and a sync starts, whether or not the
                        // credentials had to be saved first.
                        ee.AppConstants.pendingUploadCount = 0;
                        ee.AppConstants.failedUploadCount = 0;
                        ee.AppConstants.syncEnabled = true;
                        saveSyncPreference();
                        getSharedPreferences("myPrefs", MODE_PRIVATE);
                        if (ee.AppConstants.startupTutEnable.equalsIgnoreCase("1")) {
                            Intent intent = new Intent(LoginActivity.this, MyTutorialPage.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            ee.AppConstants.tutorialFlag = "N";
                            ee.AppConstants.dashboardOpened = false;
                        } else {
                            Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            intent.putExtra("value", "1");
                            ee.AppConstants.dashboardOpened = true;
                        }
                        if (Objects.requireNonNull(usernameField.getText()).toString().equals(appUtils.prefs.getString("userName", "")) &&
                                Objects.requireNonNull(passwordField.getText()).toString().equals(appUtils.prefs.getString("password", ""))) {
                            startBackgroundSync(this);
                        } else {
                            appUtils.prefsEditor.putBoolean("isAlreadyRegistered", true);
                            appUtils.prefsEditor.putString("userName", usernameField.getText().toString());
                            appUtils.prefsEditor.putString("password", Objects.requireNonNull(passwordField.getText()).toString());
                            appUtils.prefsEditor.commit();
                            startBackgroundSync(this);
                        }
                    }
                } else if (loginStatus.equalsIgnoreCase("UDID NOT MATCH")) {
                    // A device-id mismatch reported by the login call hands action code 8 to
                    // ActionRunnable on the UI thread.
                    runOnUiThread(new ActionRunnable(LoginActivity.this, 8));
                } else if (accountType == 1) {
                    // With the default accountType of 1 the generic failure text is shown; a value
                    // of 2, set when the server returned a user type other than "E", shows the
                    // enterprise-client text instead.
                    appUtils.showAlertDialog(getResources().getString(R.string.app_name), getResources().getString(R.string.login_failure));
                } else {
                    appUtils.showAlertDialog(getResources().getString(R.string.app_name), getResources().getString(R.string.enterpriseclient));
                }
            } else {
                // Offline path: the same activation statuses are checked first, and then the day
                // allowance measured from the last online login.
                if (offlineLoginAllowed) {
                    if (ee.AppConstants.activationStatus.equalsIgnoreCase("0")) {
                        showExpiredDialog("", getResources().getString(R.string.activation_expire_dialog));
                    } else if (ee.AppConstants.activationStatus.equalsIgnoreCase("-1")) {
                        Calendar calendar = GregorianCalendar.getInstance();
                        calendar.setTime(new Date());

                        // Offline, the pending-time test runs the other way round from the online
                        // path: a pending time already passed shows the pending dialog, and a time
                        // still ahead lets the login continue to counters reset and credential
                        // saving.
                        Date date2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(ee.AppConstants.activationPendingTime);

                        if (calendar.getTime().after(date2)) {
                            showPendingDialog("", getResources().getString(R.string.activation_pending_dialog));
                        } else {
                            ee.AppConstants.pendingUploadCount = 0;
                            ee.AppConstants.failedUploadCount = 0;
                            ee.AppConstants.syncEnabled = true;
                            saveSyncPreference();
                            getSharedPreferences("myPrefs", MODE_PRIVATE);
                            if (ee.AppConstants.startupTutEnable.equalsIgnoreCase("1")) {
                                Intent intent = new Intent(LoginActivity.this, MyTutorialPage.class);
                                ee.AppConstants.tutorialFlag = "N";
                                ee.AppConstants.dashboardOpened = false;
                            } else {
                                Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("value", "1");
                                ee.AppConstants.dashboardOpened = true;
                            }
                            if (!usernameField.getText().toString().equals(appUtils.prefs.getString("userName", "")) ||
                                    !passwordField.getText().toString().equals(appUtils.prefs.getString("password", ""))) {
                                appUtils.prefsEditor.putBoolean("isAlreadyRegistered", true);
                                appUtils.prefsEditor.putString("userName", usernameField.getText().toString());
                                appUtils.prefsEditor.putString("password", passwordField.getText().toString());
                                appUtils.prefsEditor.commit();
                            }
                            // The network is tested again inside this offline branch; a sync
                            // starts only if a connection has appeared since the method began,
                            // otherwise the no-internet error is shown.
                            if (!appUtils.isNetworkAvailable()) {
                                appUtils.showErrorDialog(AppUtils.noInternetMessage);
                            } else {
                                startBackgroundSync(this);
                            }
                        }
                    } else {
                        // Offline allowance: the days since the last online login are compared
                        // with the NoOfDaysRemaining value stored by fetchUserDetails. With the
                        // last online login 10 days ago and 30 days stored, the margin is 20 and
                        // the user goes on; with 15 stored the margin is 5 and the renewal warning
                        // appears; with 8 stored, 8 is below 10 and the expired dialog appears.
                        Calendar calendar = GregorianCalendar.getInstance();
                        calendar.setTime(new Date());
                        String todayDate = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());

                        SharedPreferences pref = getSharedPreferences("myPrefs", MODE_PRIVATE);
                        int storedNumberOfDays = pref.getInt("NoOfDaysRemaining", 0);
                        // With no saved lastOnlineLoginDate the default is today's date, so the
                        // elapsed count is 0 and only the stored allowance decides.
                        String storedLoginDate = appUtils.prefs.getString("lastOnlineLoginDate", todayDate);
                        Calendar cal = GregorianCalendar.getInstance();
                        cal.setTime(new Date());
                        cal.toString();
                        Calendar calendar1 = Calendar.getInstance();
                        // The stored date parses to local midnight, so elapsed time counts from
                        // the start of that day: 18 hours later gives 0 days and 36 hours later
                        // gives 1.
                        Date date1 = new SimpleDateFormat("yyyy-MM-dd").parse(storedLoginDate);
                        calendar1.setTime(date1);
                        long milliseconds1 = calendar1.getTimeInMillis();
                        long milliseconds2 = cal.getTimeInMillis();
                        float diff = milliseconds2 - milliseconds1;
                        // Overwrites the shared daysRemaining with the elapsed day count; dividing
                        // by 86,400,000 and casting to int truncates toward zero, and later
                        // readers of daysRemaining see the elapsed days.
                        ee.AppConstants.daysRemaining = (int) (diff / (24 * 60 * 60 * 1000));
                        System.out.println("ConstantData.userSubscriptionIntDate  === " + ee.AppConstants.daysRemaining);
                        int intDate = ee.AppConstants.daysRemaining;
                        int offlineintDate = ee.AppConstants.daysRemaining;

                        if (storedNumberOfDays < offlineintDate) {
                            showRenewDialog(getResources().getString(R.string.app_name_manifest), getResources().getString(R.string.subscription_expired));
                        } else {
                            int diff1 = storedNumberOfDays - offlineintDate;
                            if (diff1 < 7) {
                                // The days-left message is formatted with daysRemaining, which at
                                // this point holds the elapsed day count just computed.
                                showRenewDialog(getResources().getString(R.string.app_name_manifest),
                                        getResources().getString(R.string.subscription_expired_days, ee.AppConstants.daysRemaining));
                            } else {
                                // Go to dash board intent
                                getSharedPreferences("myPrefs", MODE_PRIVATE);
                                Intent intent;
                                if (ee.AppConstants.startupTutEnable.equalsIgnoreCase("1")) {
                                    intent = new Intent(LoginActivity.this, MyTutorialPage.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    ee.AppConstants.tutorialFlag = "N";
                                } else {
                                    intent = new Intent(LoginActivity.this, HomeActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtra("value", "2");
                                }
                                // finish() only schedules the close, so the startActivity call and
                                // the credential writes after it still run on this instance.
                                finish();
                                startActivity(intent);
                                if (!usernameField.getText().toString().equals(appUtils.prefs.getString("userName", "")) ||
                                        !passwordField.getText().toString().equals(appUtils.prefs.getString("password", ""))) {
                                    appUtils.prefsEditor.putBoolean("isAlreadyRegistered", true);
                                    appUtils.prefsEditor.putString("userName", usernameField.getText().toString());
                                    appUtils.prefsEditor.putString("password", passwordField.getText().toString());
                                    appUtils.prefsEditor.commit();
                                }
                                finish();
                            }
                        }
                    }
                } else if (failedLoginCount == 0) {
                    // Offline with the switch off: a failed-login count of 0 from the local
                    // database shows the first-time-online notice; any other count, including the
                    // default 5 when no offline lookup has replaced it, shows the login failure.
                    appUtils.showAlertDialog(getResources().getString(R.string.app_name), getResources().getString(R.string.first_time_online_authenticaton_info));
                } else {
                    appUtils.showAlertDialog(getResources().getString(R.string.app_name), getResources().getString(R.string.login_failure));
                }
            }
        } catch (Exception e) {
            // Parse, number-format and null-pointer failures from any branch land here and end the
            // method without a message; finally still dismisses the loading dialog.
            e.toString();
        } finally {
            dismissProgress();
        }
    }

    /**
     * Same decisions as routeLoginResult with these differences: a used-up free trial returns at
     * once, the plan type is parsed without a digit check, the non-positive day checks consult
     * trialEndMillis, a non-"E" account with accountType 2 gets no message, the device-mismatch
     * action code is 9, and the offline allowance success clears all of myPrefs before moving on.
     */
    private void routeLoginResultAlt() {
        try {
            if (this.appUtils.isNetworkAvailable()) {
                if (offlineLoginAllowed) {
                    SharedPreferences preferences = getSharedPreferences("myPrefs", MODE_PRIVATE);
                    if (ee.AppConstants.activationStatus.equalsIgnoreCase("0")) {
                        showExpiredDialog("", getResources().getString(R.string.activation_expire_dialog));
                    } else if (ee.AppConstants.activationStatus.equalsIgnoreCase("-1")) {
                        Calendar calendar = GregorianCalendar.getInstance();
                        calendar.setTime(new Date());
                        Date date2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(ee.AppConstants.activationPendingTime);
                        if (calendar.getTime().after(date2)) {
                            showExpiredDialog("", getResources().getString(R.string.activation_expire_dialog));
                        } else {
                            showPendingDialog("", getResources().getString(R.string.activation_pending_dialog));
                        }
                    } else if (termsUpdatePending) {
                        return;
                    } else {
                        if (ee.AppConstants.leadCountUsed >= Integer.parseInt(ee.AppConstants.freeTrialLeadCount) && ee.AppConstants.subscriptionType.equals("Free Trial")) {
                            AppUtils.subscriptionExpired = true;
                            showRenewDialog("", getResources().getString(R.string.expireLeadCount));
                            return;
                        } else if (!(ee.AppConstants.leadCountUsed < Integer.parseInt(ee.AppConstants.freeTrialLeadCount) && ee.AppConstants.subscriptionType.equals("Free Trial"))) {
                            // The negated test selects every case that is not a free trial with
                            // leads left; since a used-up trial has already returned above, this
                            // means any subscription type other than "Free Trial".
                            ee.AppConstants.pendingUploadCount = 0;
                            ee.AppConstants.failedUploadCount = 0;
                            ee.AppConstants.syncEnabled = true;
                            saveSyncPreference();
                            getSharedPreferences("myPrefs", MODE_PRIVATE);
                            if (ee.AppConstants.startupTutEnable.equalsIgnoreCase("1")) {
                                Intent intent = new Intent(LoginActivity.this, MyTutorialPage.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                ee.AppConstants.tutorialFlag = "N";
                                ee.AppConstants.dashboardOpened = false;
                            } else {
                                Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.putExtra("value", "1");
                                ee.AppConstants.dashboardOpened = true;
                            }

                            if (Objects.requireNonNull(usernameField.getText()).toString().equals(appUtils.prefs.getString("userName", "")) &&
                                    Objects.requireNonNull(passwordField.getText()).toString().equals(appUtils.prefs.getString("password", ""))) {
                                startBackgroundSync(this);
                            } else {
                                appUtils.prefsEditor.putBoolean("isAlreadyRegistered", true);
                                appUtils.prefsEditor.putString("userName", usernameField.getText().toString());
                                appUtils.prefsEditor.putString("password", Objects.requireNonNull(passwordField.getText()).toString());
                                appUtils.prefsEditor.commit();
                                startBackgroundSync(this);
                            }
                            return;
                        } else {
                            AppUtils.subscriptionExpired = false;
                            boolean hide = preferences.getBoolean("dont", false);
                            if (hide) {
                                ee.AppConstants.pendingUploadCount = 0;
                                ee.AppConstants.failedUploadCount = 0;
                                ee.AppConstants.syncEnabled = true;
                                saveSyncPreference();
                                getSharedPreferences("myPrefs", MODE_PRIVATE).edit();
                                if (ee.AppConstants.startupTutEnable.equalsIgnoreCase("1")) {
                                    Intent intent = new Intent(LoginActivity.this, MyTutorialPage.class);
                                    ee.AppConstants.tutorialFlag = "N";
                                    ee.AppConstants.dashboardOpened = false;
                                } else {
                                    Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                                    intent.putExtra("value", "1");
                                    ee.AppConstants.dashboardOpened = true;
                                }

                                String usernametx = Objects.requireNonNull(usernameField.getText()).toString();
                                String StorerdUserName = appUtils.prefs.getString("userName", "");
                                String Pass = Objects.requireNonNull(passwordField.getText()).toString();
                                String StorerdPassword = appUtils.prefs.getString("password", "");
                                if (!usernameField.getText().toString().equals(appUtils.prefs.getString("userName", "")) ||
                                        !passwordField.getText().toString().equals(appUtils.prefs.getString("password", ""))) {
                                    appUtils.prefsEditor.putBoolean("isAlreadyRegistered", true);
                                    appUtils.prefsEditor.putString("userName", usernameField.getText().toString());
                                    appUtils.prefsEditor.putString("password", passwordField.getText().toString());
                                    appUtils.prefsEditor.commit();
                                }
                                startBackgroundSync(this);
                            } else {
                                showSubscriptionDialog(getResources().getString(R.string.app_name_manifest), "Currently you are in free trial, to renew it press Subscribe, or to continue in free trial mode press Later");
                            }
                            // Without a digit check, a non-numeric subscriptionType, such as the
                            // "Free Trial" value that leads into this branch, makes parseInt throw
                            // after the prompt or sync above has already been triggered. The catch
                            // then ends the method and skips the credential save below, while
                            // finally still dismisses the loading dialog.
                            int intSubType = Integer.parseInt(ee.AppConstants.subscriptionType);
                            if (intSubType == 1 || intSubType == 3 || intSubType == 6 || intSubType == 12) {
                                if (ee.AppConstants.daysRemaining <= 0) {
                                    // Compares the current time with the current time plus
                                    // daysRemaining days, each clock read separately. A negative
                                    // count lies in the past, so the expired dialog shows; a count
                                    // of 0 yields a time no earlier than the first read, so the
                                    // test fails and the days-left dialog with 0 follows.
                                    if (System.currentTimeMillis() > trialEndMillis(ee.AppConstants.daysRemaining)) {
                                        showRenewDialog("", getResources().getString(R.string.subscription_expired));
                                    } else if (ee.AppConstants.daysRemaining < 7) {
                                        showRenewDialog("", getResources().getString(R.string.subscription_expired_days, ee.AppConstants.daysRemaining));
                                    } else if (ee.AppConstants.daysRemaining >= 0) {
                                        ee.AppConstants.pendingUploadCount = 0;
                                        ee.AppConstants.failedUploadCount = 0;
                                        ee.AppConstants.syncEnabled = true;
                                        saveSyncPreference();
                                        getSharedPreferences("myPrefs", MODE_PRIVATE);
                                        if (ee.AppConstants.startupTutEnable.equalsIgnoreCase("1")) {
                                            Intent intent = new Intent(LoginActivity.this, MyTutorialPage.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            ee.AppConstants.tutorialFlag = "N";
                                            ee.AppConstants.dashboardOpened = false;
                                        } else {
                                            Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            intent.putExtra("value", "1");
                                            ee.AppConstants.dashboardOpened = true;
                                        }
                                        startBackgroundSync(this);
                                    } else {
                                        AppUtils.subscriptionExpired = true;
                                        showRenewDialog("", getResources().getString(R.string.subscription_expired));
                                    }
                                }
                            }

                            if (!Objects.requireNonNull(usernameField.getText()).toString().equals(appUtils.prefs.getString("userName", "")) ||
                                    !passwordField.getText().toString().equals(appUtils.prefs.getString("password", ""))) {
                                appUtils.prefsEditor.putBoolean("isAlreadyRegistered", true);
                                appUtils.prefsEditor.putString("userName", usernameField.getText().toString());
                                appUtils.prefsEditor.putString("password", passwordField.getText().toString());
                                appUtils.prefsEditor.commit();
                            }
                            return;
                        }
                    }
                } else if (loginStatus.equalsIgnoreCase("UDID NOT MATCH")) {
                    runOnUiThread(new ActionRunnable(LoginActivity.this, 9));
                    return;
                } else if (accountType != 1) {
                    // A non-"E" account (accountType 2) returns silently in this variant; only
                    // accountType 1 gets the failure message.
                    return;
                } else {
                    appUtils.showAlertDialog(getResources().getString(R.string.app_name), getResources().getString(R.string.login_failure));
                    return;
                }
            } else if (offlineLoginAllowed) {
                if (ee.AppConstants.activationStatus.equalsIgnoreCase("0")) {
                    showExpiredDialog("", getResources().getString(R.string.activation_expire_dialog));
                } else if (ee.AppConstants.activationStatus.equalsIgnoreCase("-1")) {
                    Calendar calendar = GregorianCalendar.getInstance();
                    calendar.setTime(new Date());
                    Date date2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(ee.AppConstants.activationPendingTime);
                    if (calendar.getTime().after(date2)) {
                        showPendingDialog("", getResources().getString(R.string.activation_pending_dialog));
                    } else {
                        ee.AppConstants.pendingUploadCount = 0;
                        ee.AppConstants.failedUploadCount = 0;
                        ee.AppConstants.syncEnabled = true;
                        saveSyncPreference();

                        getSharedPreferences("myPrefs", MODE_PRIVATE);
                        if (ee.AppConstants.startupTutEnable.equalsIgnoreCase("1")) {
                            Intent intent = new Intent(LoginActivity.this, MyTutorialPage.class);
                            ee.AppConstants.tutorialFlag = "N";
                            ee.AppConstants.dashboardOpened = false;
                        } else {
                            Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                            intent.putExtra("value", "1");
                            ee.AppConstants.dashboardOpened = true;
                        }
                        if (!usernameField.getText().toString().equals(appUtils.prefs.getString("userName", "")) ||
                                !passwordField.getText().toString().equals(appUtils.prefs.getString("password", ""))) {
                            appUtils.prefsEditor.putBoolean("isAlreadyRegistered", true);
                            appUtils.prefsEditor.putString("userName", usernameField.getText().toString());
                            appUtils.prefsEditor.putString("password", passwordField.getText().toString());
                            appUtils.prefsEditor.commit();
                        }
                        if (!appUtils.isNetworkAvailable()) {
                            appUtils.showErrorDialog(AppUtils.noInternetMessage);
                        } else {
                            startBackgroundSync(this);
                        }
                    }
                } else {
                    Calendar calendar = GregorianCalendar.getInstance();
                    calendar.setTime(new Date());
                    String todayDate = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());

                    SharedPreferences pref = getSharedPreferences("myPrefs", MODE_PRIVATE);
                    int storedNumberOfDays = pref.getInt("NoOfDaysRemaining", 0);
                    String storedLoginDate = appUtils.prefs.getString("lastOnlineLoginDate", todayDate);
                    Calendar cal = GregorianCalendar.getInstance();
                    cal.setTime(new Date());
                    cal.toString();
                    Calendar calendar1 = Calendar.getInstance();
                    Date date1 = new SimpleDateFormat("yyyy-MM-dd").parse(storedLoginDate);
                    calendar1.setTime(date1);
                    long milliseconds1 = calendar1.getTimeInMillis();
                    long milliseconds2 = cal.getTimeInMillis();
                    float diff = milliseconds2 - milliseconds1;
                    ee.AppConstants.daysRemaining = (int) (diff / (24 * 60 * 60 * 1000));
                    System.out.println("ConstantData.userSubscriptionIntDate  === " + ee.AppConstants.daysRemaining);
                    int intDate = ee.AppConstants.daysRemaining;
                    int offlineintDate = ee.AppConstants.daysRemaining;
                    // The early returns keep the credential save and navigation below from running
                    // when a renewal dialog is shown; finally still dismisses the loading dialog.
                    if (storedNumberOfDays < offlineintDate) {
                        showRenewDialog(getResources().getString(R.string.app_name_manifest), getResources().getString(R.string.subscription_expired));
                        return;
                    }
                    int diff1 = storedNumberOfDays - offlineintDate;
                    if (diff1 < 7) {
                        showRenewDialog(getResources().getString(R.string.app_name_manifest),
                                getResources().getString(R.string.subscription_expired_days, ee.AppConstants.daysRemaining));
                        return;
                    }
                    SharedPreferences pref1 = getSharedPreferences("myPrefs", MODE_PRIVATE);
                    // Clears every key in myPrefs, including the NoOfDaysRemaining allowance just
                    // read, "dont", "check" and current_user_id, before opening the next screen.
                    // The next offline check then reads an allowance of 0, the getInt default,
                    // until fetchUserDetails stores a new one.
                    pref1.edit().clear().apply();
                    Intent intent;
                    if (ee.AppConstants.startupTutEnable.equalsIgnoreCase("1")) {
                        intent = new Intent(LoginActivity.this, MyTutorialPage.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        ee.AppConstants.tutorialFlag = "N";
                    } else {
                        intent = new Intent(LoginActivity.this, HomeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("value", "2");
                    }
                    finish();
                    startActivity(intent);
                    if (!usernameField.getText().toString().equals(appUtils.prefs.getString("userName", "")) ||
                            !passwordField.getText().toString().equals(appUtils.prefs.getString("password", ""))) {
                        appUtils.prefsEditor.putBoolean("isAlreadyRegistered", true);
                        appUtils.prefsEditor.putString("userName", usernameField.getText().toString());
                        appUtils.prefsEditor.putString("password", passwordField.getText().toString());
                        appUtils.prefsEditor.commit();
                    }
                    finish();
                    return;
                }
            } else if (failedLoginCount == 0) {
                appUtils.showAlertDialog(getResources().getString(R.string.app_name), getResources().getString(R.string.first_time_online_authenticaton_info));
            } else {
                appUtils.showAlertDialog(getResources().getString(R.string.app_name), getResources().getString(R.string.login_failure));
            }
        } catch (Exception e) {
            e.toString();
        } finally {
            dismissProgress();
        }
    }

    /**
     * Another copy of the routing with these differences: the device-mismatch action code is 14, a
     * non-"E" account gets no message, the plan type is parsed without a digit check, among
     * non-positive day counts a negative one shows the expired dialog while 0 shows the days-left
     * dialog, and the offline allowance success clears myPrefs before navigation.
     */
    private void routeLoginResultThird() {
        try {
            if (this.appUtils.isNetworkAvailable()) {
                if (offlineLoginAllowed) {
                    SharedPreferences preferences = getSharedPreferences("myPrefs", MODE_PRIVATE);
                    if (ee.AppConstants.activationStatus.equalsIgnoreCase("0")) {
                        showExpiredDialog("", getResources().getString(R.string.activation_expire_dialog));
                    } else if (ee.AppConstants.activationStatus.equalsIgnoreCase("-1")) {
                        Calendar calendar = GregorianCalendar.getInstance();
                        calendar.setTime(new Date());
                        Date date2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(ee.AppConstants.activationPendingTime);
                        if (calendar.getTime().after(date2)) {
                            showExpiredDialog("", getResources().getString(R.string.activation_expire_dialog));
                        } else {
                            showPendingDialog("", getResources().getString(R.string.activation_pending_dialog));
                        }
                    } else if (termsUpdatePending) {
                        return;
                    } else if (ee.AppConstants.leadCountUsed >= Integer.parseInt(ee.AppConstants.freeTrialLeadCount) && ee.AppConstants.subscriptionType.equals("Free Trial")) {
                        AppUtils.subscriptionExpired = true;
                        showRenewDialog("", getResources().getString(R.string.expireLeadCount));
                    } else if (!(ee.AppConstants.leadCountUsed < Integer.parseInt(ee.AppConstants.freeTrialLeadCount) && ee.AppConstants.subscriptionType.equals("Free Trial"))) {
                        ee.AppConstants.pendingUploadCount = 0;
                        ee.AppConstants.failedUploadCount = 0;
                        ee.AppConstants.syncEnabled = true;
                        saveSyncPreference();

                        getSharedPreferences("myPrefs", MODE_PRIVATE);
                        if (ee.AppConstants.startupTutEnable.equalsIgnoreCase("1")) {
                            Intent intent = new Intent(LoginActivity.this, MyTutorialPage.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            ee.AppConstants.tutorialFlag = "N";
                            ee.AppConstants.dashboardOpened = false;
                        } else {
                            Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("value", "1");
                            ee.AppConstants.dashboardOpened = true;
                        }

                        if (Objects.requireNonNull(usernameField.getText()).toString().equals(appUtils.prefs.getString("userName", "")) &&
                                Objects.requireNonNull(passwordField.getText()).toString().equals(appUtils.prefs.getString("password", ""))) {
                            startBackgroundSync(this);
                        } else {
                            appUtils.prefsEditor.putBoolean("isAlreadyRegistered", true);
                            appUtils.prefsEditor.putString("userName", usernameField.getText().toString());
                            appUtils.prefsEditor.putString("password", Objects.requireNonNull(passwordField.getText()).toString());
                            appUtils.prefsEditor.commit();
                            startBackgroundSync(this);
                        }
                    } else {
                        AppUtils.subscriptionExpired = false;
                        boolean hide = preferences.getBoolean("dont", false);
                        if (hide) {
                            ee.AppConstants.pendingUploadCount = 0;
                            ee.AppConstants.failedUploadCount = 0;
                            ee.AppConstants.syncEnabled = true;
                            saveSyncPreference();
                            getSharedPreferences("myPrefs", MODE_PRIVATE).edit();
                            if (ee.AppConstants.startupTutEnable.equalsIgnoreCase("1")) {
                                Intent intent = new Intent(LoginActivity.this, MyTutorialPage.class);
                                ee.AppConstants.tutorialFlag = "N";
                                ee.AppConstants.dashboardOpened = false;
                            } else {
                                Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                                intent.putExtra("value", "1");
                                ee.AppConstants.dashboardOpened = true;
                            }

                            String usernametx = Objects.requireNonNull(usernameField.getText()).toString();
                            String StorerdUserName = appUtils.prefs.getString("userName", "");
                            String Pass = Objects.requireNonNull(passwordField.getText()).toString();
                            String StorerdPassword = appUtils.prefs.getString("password", "");
                            if (!usernameField.getText().toString().equals(appUtils.prefs.getString("userName", "")) ||
                                    !passwordField.getText().toString().equals(appUtils.prefs.getString("password", ""))) {
                                appUtils.prefsEditor.putBoolean("isAlreadyRegistered", true);
                                appUtils.prefsEditor.putString("userName", usernameField.getText().toString());
                                appUtils.prefsEditor.putString("password", passwordField.getText().toString());
                                appUtils.prefsEditor.commit();
                            }
                            startBackgroundSync(this);
                        } else {
                            showSubscriptionDialog(getResources().getString(R.string.app_name_manifest), "Currently you are in free trial, to renew it press Subscribe, or to continue in free trial mode press Later");
                        }
                        int intSubType = Integer.parseInt(ee.AppConstants.subscriptionType);
                        if (intSubType == 1 || intSubType == 3 || intSubType == 6 || intSubType == 12) {
                            if (ee.AppConstants.daysRemaining <= 0) {
                                if (System.currentTimeMillis() > trialEndMillis(ee.AppConstants.daysRemaining)) {
                                    showRenewDialog("", getResources().getString(R.string.subscription_expired));
                                } else if (ee.AppConstants.daysRemaining >= 7) {
                                    if (ee.AppConstants.daysRemaining >= 0) {
                                        ee.AppConstants.pendingUploadCount = 0;
                                        ee.AppConstants.failedUploadCount = 0;
                                        ee.AppConstants.syncEnabled = true;
                                        saveSyncPreference();

                                        getSharedPreferences("myPrefs", MODE_PRIVATE);
                                        if (ee.AppConstants.startupTutEnable.equalsIgnoreCase("1")) {
                                            Intent intent = new Intent(LoginActivity.this, MyTutorialPage.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            ee.AppConstants.tutorialFlag = "N";
                                            ee.AppConstants.dashboardOpened = false;
                                        } else {
                                            Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            intent.putExtra("value", "1");
                                            ee.AppConstants.dashboardOpened = true;
                                        }

                                        startBackgroundSync(this);
                                    }
                                } else {
                                    showRenewDialog("", getResources().getString(R.string.subscription_expired_days, ee.AppConstants.daysRemaining));
                                }
                            } else {
                                AppUtils.subscriptionExpired = true;
                                showRenewDialog("", getResources().getString(R.string.subscription_expired));
                            }
                        }
                        if (!Objects.requireNonNull(usernameField.getText()).toString().equals(appUtils.prefs.getString("userName", "")) ||
                                !passwordField.getText().toString().equals(appUtils.prefs.getString("password", ""))) {
                            appUtils.prefsEditor.putBoolean("isAlreadyRegistered", true);
                            appUtils.prefsEditor.putString("userName", usernameField.getText().toString());
                            appUtils.prefsEditor.putString("password", passwordField.getText().toString());
                            appUtils.prefsEditor.commit();
                        }
                    }
                } else if (loginStatus.equalsIgnoreCase("UDID NOT MATCH")) {
                    // Action code 14 is what this variant hands to ActionRunnable for a device
                    // mismatch.
                    runOnUiThread(new ActionRunnable(LoginActivity.this, 14));
                } else if (accountType == 1) {
                    appUtils.showAlertDialog(getResources().getString(R.string.app_name), getResources().getString(R.string.login_failure));
                }
            } else {
                if (offlineLoginAllowed) {
                    if (ee.AppConstants.activationStatus.equalsIgnoreCase("0")) {
                        showExpiredDialog("", getResources().getString(R.string.activation_expire_dialog));
                    } else if (ee.AppConstants.activationStatus.equalsIgnoreCase("-1")) {
                        Calendar calendar = GregorianCalendar.getInstance();
                        calendar.setTime(new Date());
                        Date date2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(ee.AppConstants.activationPendingTime);
                        if (calendar.getTime().after(date2)) {
                            showPendingDialog("", getResources().getString(R.string.activation_pending_dialog));
                        } else {
                            ee.AppConstants.pendingUploadCount = 0;
                            ee.AppConstants.failedUploadCount = 0;
                            ee.AppConstants.syncEnabled = true;
                            saveSyncPreference();

                            getSharedPreferences("myPrefs", MODE_PRIVATE);
                            if (ee.AppConstants.startupTutEnable.equalsIgnoreCase("1")) {
                                Intent intent = new Intent(LoginActivity.this, MyTutorialPage.class);
                                ee.AppConstants.tutorialFlag = "N";
                                ee.AppConstants.dashboardOpened = false;
                            } else {
                                Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                                intent.putExtra("value", "1");
                                ee.AppConstants.dashboardOpened = true;
                            }
                            if (!usernameField.getText().toString().equals(appUtils.prefs.getString("userName", "")) ||
                                    !passwordField.getText().toString().equals(appUtils.prefs.getString("password", ""))) {
                                appUtils.prefsEditor.putBoolean("isAlreadyRegistered", true);
                                appUtils.prefsEditor.putString("userName", usernameField.getText().toString());
                                appUtils.prefsEditor.putString("password", passwordField.getText().toString());
                                appUtils.prefsEditor.commit();
                            }
                            if (!appUtils.isNetworkAvailable()) {
                                appUtils.showErrorDialog(AppUtils.noInternetMessage);
                            } else {
                                startBackgroundSync(this);
                            }
                        }
                    } else {
                        Calendar calendar = GregorianCalendar.getInstance();
                        calendar.setTime(new Date());
                        String todayDate = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
                        SharedPreferences pref34 = getSharedPreferences("myPrefs", MODE_PRIVATE);
                        int storedNumberOfDays = pref34.getInt("NoOfDaysRemaining", 0);
                        String storedLoginDate = appUtils.prefs.getString("lastOnlineLoginDate", todayDate);
                        Calendar cal = GregorianCalendar.getInstance();
                        cal.setTime(new Date());
                        cal.toString();
                        Calendar calendar1 = Calendar.getInstance();
                        Date date1 = new SimpleDateFormat("yyyy-MM-dd").parse(storedLoginDate);
                        calendar1.setTime(date1);
                        long milliseconds1 = calendar1.getTimeInMillis();
                        long milliseconds2 = cal.getTimeInMillis();
                        float diff = milliseconds2 - milliseconds1;
                        ee.AppConstants.daysRemaining = (int) (diff / (24 * 60 * 60 * 1000));
                        System.out.println("ConstantData.userSubscriptionIntDate  === " + ee.AppConstants.daysRemaining);
                        int intDate = ee.AppConstants.daysRemaining;
                        int offlineintDate = ee.AppConstants.daysRemaining;

                        if (storedNumberOfDays < offlineintDate) {
                            showRenewDialog(getResources().getString(R.string.app_name_manifest), getResources().getString(R.string.subscription_expired));
                        } else {
                            int diff1 = storedNumberOfDays - offlineintDate;
                            // With a margin of 7 or more days, myPrefs is cleared in full before
                            // navigation, so the stored allowance, "dont" and "check" are gone
                            // until the next online detail fetch.
                            if (diff1 < 7) {
                                showRenewDialog(getResources().getString(R.string.app_name_manifest),
                                        getResources().getString(R.string.subscription_expired_days, ee.AppConstants.daysRemaining));
                            } else {
                                // Go to dash board intent
                                getSharedPreferences("myPrefs", MODE_PRIVATE).edit().clear().apply();
                                Intent intent;
                                if (ee.AppConstants.startupTutEnable.equalsIgnoreCase("1")) {
                                    intent = new Intent(LoginActivity.this, MyTutorialPage.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    ee.AppConstants.tutorialFlag = "N";
                                } else {
                                    intent = new Intent(LoginActivity.this, HomeActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtra("value", "2");
                                }

                                finish();
                                startActivity(intent);
                                if (!usernameField.getText().toString().equals(appUtils.prefs.getString("userName", "")) ||
                                        !passwordField.getText().toString().equals(appUtils.prefs.getString("password", ""))) {
                                    appUtils.prefsEditor.putBoolean("isAlreadyRegistered", true);
                                    appUtils.prefsEditor.putString("userName", usernameField.getText().toString());
                                    appUtils.prefsEditor.putString("password", passwordField.getText().toString());
                                    appUtils.prefsEditor.commit();
                                }

                                finish();
                            }
                        }
                    }
                } else if (failedLoginCount == 0) {
                    appUtils.showAlertDialog(getResources().getString(R.string.app_name), getResources().getString(R.string.first_time_online_authenticaton_info));
                } else {
                    appUtils.showAlertDialog(getResources().getString(R.string.app_name), getResources().getString(R.string.login_failure));
                }
            }
        } catch (Exception e) {
            e.toString();
        } finally {
            dismissProgress();
        }
    }

    /**
     * Routing copy closest to routeLoginResultThird: the device-mismatch code is 12, a non-"E"
     * account gets no message, the plan type is parsed without a digit check, and the non-positive
     * day checks follow routeLoginResultAlt, where a negative count is expired and 0 shows the
     * days-left dialog. The offline allowance success also clears myPrefs.
     */
    private void routeLoginResultFourth() {
        try {
            if (this.appUtils.isNetworkAvailable()) {
                if (offlineLoginAllowed) {
                    SharedPreferences preferences = getSharedPreferences("myPrefs", MODE_PRIVATE);
                    if (ee.AppConstants.activationStatus.equalsIgnoreCase("0")) {
                        showExpiredDialog("", getResources().getString(R.string.activation_expire_dialog));
                    } else if (ee.AppConstants.activationStatus.equalsIgnoreCase("-1")) {
                        Calendar calendar = GregorianCalendar.getInstance();
                        calendar.setTime(new Date());
                        Date date2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(ee.AppConstants.activationPendingTime);
                        if (calendar.getTime().after(date2)) {
                            showExpiredDialog("", getResources().getString(R.string.activation_expire_dialog));
                        } else {
                            showPendingDialog("", getResources().getString(R.string.activation_pending_dialog));
                        }
                    } else if (LoginActivity.termsUpdatePending) {
                        // Read through the class name here, but it is the same static flag the
                        // other variants test.
                        return;
                    } else if (ee.AppConstants.leadCountUsed >= Integer.parseInt(ee.AppConstants.freeTrialLeadCount) && ee.AppConstants.subscriptionType.equals("Free Trial")) {
                        AppUtils.subscriptionExpired = true;
                        showRenewDialog("", getResources().getString(R.string.expireLeadCount));
                    } else if (!(ee.AppConstants.leadCountUsed < Integer.parseInt(ee.AppConstants.freeTrialLeadCount) && ee.AppConstants.subscriptionType.equals("Free Trial"))) {
                        ee.AppConstants.pendingUploadCount = 0;
                        ee.AppConstants.failedUploadCount = 0;
                        ee.AppConstants.syncEnabled = true;
                        saveSyncPreference();

                        getSharedPreferences("myPrefs", MODE_PRIVATE);
                        if (ee.AppConstants.startupTutEnable.equalsIgnoreCase("1")) {
                            Intent intent = new Intent(LoginActivity.this, MyTutorialPage.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            ee.AppConstants.tutorialFlag = "N";
                            ee.AppConstants.dashboardOpened = false;
                        } else {
                            Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("value", "1");
                            ee.AppConstants.dashboardOpened = true;
                        }

                        if (Objects.requireNonNull(usernameField.getText()).toString().equals(appUtils.prefs.getString("userName", "")) &&
                                Objects.requireNonNull(passwordField.getText()).toString().equals(appUtils.prefs.getString("password", ""))) {
                            startBackgroundSync(this);
                        } else {
                            appUtils.prefsEditor.putBoolean("isAlreadyRegistered", true);
                            appUtils.prefsEditor.putString("userName", usernameField.getText().toString());
                            appUtils.prefsEditor.putString("password", Objects.requireNonNull(passwordField.getText()).toString());
                            appUtils.prefsEditor.commit();
                            startBackgroundSync(this);
                        }
                    } else {
                        AppUtils.subscriptionExpired = false;
                        boolean hide = preferences.getBoolean("dont", false);
                        if (hide) {
                            ee.AppConstants.pendingUploadCount = 0;
                            ee.AppConstants.failedUploadCount = 0;
                            ee.AppConstants.syncEnabled = true;
                            saveSyncPreference();
                            getSharedPreferences("myPrefs", MODE_PRIVATE).edit();
                            if (ee.AppConstants.startupTutEnable.equalsIgnoreCase("1")) {
                                Intent intent = new Intent(LoginActivity.this, MyTutorialPage.class);
                                ee.AppConstants.tutorialFlag = "N";
                                ee.AppConstants.dashboardOpened = false;
                            } else {
                                Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                                intent.putExtra("value", "1");
                                ee.AppConstants.dashboardOpened = true;
                            }

                            String usernametx = Objects.requireNonNull(usernameField.getText()).toString();
                            String StorerdUserName = appUtils.prefs.getString("userName", "");
                            String Pass = Objects.requireNonNull(passwordField.getText()).toString();
                            String StorerdPassword = appUtils.prefs.getString("password", "");
                            if (!usernameField.getText().toString().equals(appUtils.prefs.getString("userName", "")) ||
                                    !passwordField.getText().toString().equals(appUtils.prefs.getString("password", ""))) {
                                appUtils.prefsEditor.putBoolean("isAlreadyRegistered", true);
                                appUtils.prefsEditor.putString("userName", usernameField.getText().toString());
                                appUtils.prefsEditor.putString("password", passwordField.getText().toString());
                                appUtils.prefsEditor.commit();
                            }
                            startBackgroundSync(this);
                        } else {
                            showSubscriptionDialog(getResources().getString(R.string.app_name_manifest), "Currently you are in free trial, to renew it press Subscribe, or to continue in free trial mode press Later");
                        }
                        int intSubType = Integer.parseInt(ee.AppConstants.subscriptionType);
                        if (intSubType == 1 || intSubType == 3 || intSubType == 6 || intSubType == 12) {
                            if (ee.AppConstants.daysRemaining <= 0) {
                                if (System.currentTimeMillis() > trialEndMillis(ee.AppConstants.daysRemaining)) {
                                    showRenewDialog("", getResources().getString(R.string.subscription_expired));
                                } else if (ee.AppConstants.daysRemaining < 7) {
                                    showRenewDialog("", getResources().getString(R.string.subscription_expired_days, ee.AppConstants.daysRemaining));
                                } else if (ee.AppConstants.daysRemaining >= 0) {
                                    ee.AppConstants.pendingUploadCount = 0;
                                    ee.AppConstants.failedUploadCount = 0;
                                    ee.AppConstants.syncEnabled = true;
                                    saveSyncPreference();
                                    getSharedPreferences("myPrefs", MODE_PRIVATE);
                                    if (ee.AppConstants.startupTutEnable.equalsIgnoreCase("1")) {
                                        Intent intent = new Intent(LoginActivity.this, MyTutorialPage.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        ee.AppConstants.tutorialFlag = "N";
                                        ee.AppConstants.dashboardOpened = false;
                                    } else {
                                        Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.putExtra("value", "1");
                                        ee.AppConstants.dashboardOpened = true;
                                    }

                                    startBackgroundSync(this);
                                } else {
                                    AppUtils.subscriptionExpired = true;
                                    showRenewDialog("", getResources().getString(R.string.subscription_expired));
                                }
                            }
                        }
                        if (!Objects.requireNonNull(usernameField.getText()).toString().equals(appUtils.prefs.getString("userName", "")) ||
                                !passwordField.getText().toString().equals(appUtils.prefs.getString("password", ""))) {
                            appUtils.prefsEditor.putBoolean("isAlreadyRegistered", true);
                            appUtils.prefsEditor.putString("userName", usernameField.getText().toString());
                            appUtils.prefsEditor.putString("password", passwordField.getText().toString());
                            appUtils.prefsEditor.commit();
                        }
                    }
                } else if (loginStatus.equalsIgnoreCase("UDID NOT MATCH")) {
                    // Action code 12 is what this variant hands to ActionRunnable on the UI thread
                    // for a device mismatch.
                    runOnUiThread(new ActionRunnable(LoginActivity.this, 12));
                } else if (accountType == 1) {
                    appUtils.showAlertDialog(getResources().getString(R.string.app_name), getResources().getString(R.string.login_failure));
                }
            } else {
                if (offlineLoginAllowed) {
                    if (ee.AppConstants.activationStatus.equalsIgnoreCase("0")) {
                        showExpiredDialog("", getResources().getString(R.string.activation_expire_dialog));
                    } else if (ee.AppConstants.activationStatus.equalsIgnoreCase("-1")) {
                        Calendar calendar = GregorianCalendar.getInstance();
                        calendar.setTime(new Date());
                        Date date2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(ee.AppConstants.activationPendingTime);
                        if (calendar.getTime().after(date2)) {
                            showPendingDialog("", getResources().getString(R.string.activation_pending_dialog));
                        } else {
                            ee.AppConstants.pendingUploadCount = 0;
                            ee.AppConstants.failedUploadCount = 0;
                            ee.AppConstants.syncEnabled = true;
                            saveSyncPreference();
                            getSharedPreferences("myPrefs", MODE_PRIVATE);
                            if (ee.AppConstants.startupTutEnable.equalsIgnoreCase("1")) {
                                Intent intent = new Intent(LoginActivity.this, MyTutorialPage.class);
                                ee.AppConstants.tutorialFlag = "N";
                                ee.AppConstants.dashboardOpened = false;
                            } else {
                                Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                                intent.putExtra("value", "1");
                                ee.AppConstants.dashboardOpened = true;
                            }
                            if (!usernameField.getText().toString().equals(appUtils.prefs.getString("userName", "")) ||
                                    !passwordField.getText().toString().equals(appUtils.prefs.getString("password", ""))) {
                                appUtils.prefsEditor.putBoolean("isAlreadyRegistered", true);
                                appUtils.prefsEditor.putString("userName", usernameField.getText().toString());
                                appUtils.prefsEditor.putString("password", passwordField.getText().toString());
                                appUtils.prefsEditor.commit();
                            }
                            if (!appUtils.isNetworkAvailable()) {
                                appUtils.showErrorDialog(AppUtils.noInternetMessage);
                            } else {
                                startBackgroundSync(this);
                            }
                        }
                    } else {
                        Calendar calendar = GregorianCalendar.getInstance();
                        calendar.setTime(new Date());
                        String todayDate = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
                        SharedPreferences pref = getSharedPreferences("myPrefs", MODE_PRIVATE);
                        int storedNumberOfDays = pref.getInt("NoOfDaysRemaining", 0);
                        String storedLoginDate = appUtils.prefs.getString("lastOnlineLoginDate", todayDate);
                        Calendar cal = GregorianCalendar.getInstance();
                        cal.setTime(new Date());
                        cal.toString();
                        Calendar calendar1 = Calendar.getInstance();
                        Date date1 = new SimpleDateFormat("yyyy-MM-dd").parse(storedLoginDate);
                        calendar1.setTime(date1);
                        long milliseconds1 = calendar1.getTimeInMillis();
                        long milliseconds2 = cal.getTimeInMillis();
                        float diff = milliseconds2 - milliseconds1;
                        ee.AppConstants.daysRemaining = (int) (diff / (24 * 60 * 60 * 1000));
                        System.out.println("ConstantData.userSubscriptionIntDate  === " + ee.AppConstants.daysRemaining);
                        int intDate = ee.AppConstants.daysRemaining;
                        int offlineintDate = ee.AppConstants.daysRemaining;
                        if (storedNumberOfDays < offlineintDate) {
                            showRenewDialog(getResources().getString(R.string.app_name_manifest), getResources().getString(R.string.subscription_expired));
                        } else {
                            int diff1 = storedNumberOfDays - offlineintDate;
                            if (diff1 < 7) {
                                showRenewDialog(getResources().getString(R.string.app_name_manifest),
                                        getResources().getString(R.string.subscription_expired_days, ee.AppConstants.daysRemaining));
                            } else {
                                // Go to dash board intent
                                SharedPreferences pref1 = getSharedPreferences("myPrefs", MODE_PRIVATE);
                                // Clearing myPrefs before navigation drops the stored allowance
                                // and preference flags, exactly as the other clearing variants do.
                                pref1.edit().clear().apply();
                                Intent intent;
                                if (ee.AppConstants.startupTutEnable.equalsIgnoreCase("1")) {
                                    intent = new Intent(LoginActivity.this, MyTutorialPage.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    ee.AppConstants.tutorialFlag = "N";
                                } else {
                                    intent = new Intent(LoginActivity.this, HomeActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtra("value", "2");
                                }

                                finish();
                                startActivity(intent);
                                if (!usernameField.getText().toString().equals(appUtils.prefs.getString("userName", "")) ||
                                        !passwordField.getText().toString().equals(appUtils.prefs.getString("password", ""))) {
                                    appUtils.prefsEditor.putBoolean("isAlreadyRegistered", true);
                                    appUtils.prefsEditor.putString("userName", usernameField.getText().toString());
                                    appUtils.prefsEditor.putString("password", passwordField.getText().toString());
                                    appUtils.prefsEditor.commit();
                                }

                                finish();
                            }
                        }
                    }
                } else if (failedLoginCount == 0) {
                    appUtils.showAlertDialog(getResources().getString(R.string.app_name), getResources().getString(R.string.first_time_online_authenticaton_info));
                } else {
                    appUtils.showAlertDialog(getResources().getString(R.string.app_name), getResources().getString(R.string.login_failure));
                }
            }
        } catch (Exception e) {
            e.toString();
        } finally {
            dismissProgress();
        }
    }

    /**
     * Sets facebookLoginRequested first so onActivityResult forwards the SDK result to
     * callbackManager, then performClick runs the click listener installed on the SDK button in
     * onCreate, which starts the Facebook login. The pressed-state toggles with invalidate only
     * redraw the button as if it had been tapped. Without a network only the no-internet error
     * appears.
     */
    public void GoFacebook(View view) {
        if (this.appUtils.isNetworkAvailable()) {
            this.facebookLoginRequested = true;
            this.facebookLoginButton.performClick();
            this.facebookLoginButton.setPressed(true);
            this.facebookLoginButton.invalidate();
            this.facebookLoginButton.setPressed(false);
            this.facebookLoginButton.invalidate();
        } else {
            this.appUtils.showErrorDialog(AppUtils.noInternetMessage);
        }
    }

    /**
     * Opens Google's OAuth consent page in WebViewActivity for result 113, asking for an
     * authorization code. googleSignInPending stops repeated taps from opening a second page until
     * onResume clears it; a failure while starting is logged through ErrorLogger and leaves the
     * flag set.
     */
    public void GoogleClick(View view) {
        if (this.appUtils.isNetworkAvailable()) {
            if (!this.googleSignInPending) {
                if (this.appUtils.isNetworkAvailable()) {
                    try {
                        googleSignInPending = true;
                        System.out.println("URL : https://accounts.google.com/o/oauth2/auth?response_type=code&client_id=YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com&redirect_uri=http://localhost/mleadsSvn/googleconnect.php&scope=https://www.googleapis.com/auth/userinfo.email+https://www.googleapis.com/auth/userinfo.profile+https://www.google.com/reader/api/0/subscription+https://www.googleapis.com/auth/contacts.readonly&data-requestvisibleactions=http://schemas.google.com/AddActivity");
                        Intent i = new Intent(this, WebViewActivity.class);
                        i.setData(Uri.parse("https://accounts.google.com/o/oauth2/auth?response_type=code&client_id=YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com&redirect_uri=http://localhost/mleadsSvn/googleconnect.php&scope=https://www.googleapis.com/auth/userinfo.email+https://www.googleapis.com/auth/userinfo.profile+https://www.google.com/reader/api/0/subscription+https://www.googleapis.com/auth/contacts.readonly&data-requestvisibleactions=http://schemas.google.com/AddActivity"));
                        startActivityForResult(i, 113);
                    } catch (Exception e) {
                        ErrorLogger.log("GoogleClick Error in getRequest Token : ", e, System.out);
                    }
                } else {
                    MessageBanner.show(this, "Please ensure that you are connected to the internet", "INFO", 80, 5000, null);
                }
            }
        } else {
            this.appUtils.showErrorDialog(AppUtils.noInternetMessage);
        }
    }

    /**
     * Reveals the registration button; onStart does the same for users marked isAlreadyRegistered
     * in the preferences.
     */
    public void Register(View view) {
        this.findViewById(R.id.RegistrationButton).setVisibility(View.VISIBLE);
    }

    /**
     * Starts the Twitter flow and waits for its result under twitterRequestCode.
     */
    public void TwitterClick(View view) {
        System.out.println("Twitter Click...");
        Intent i = new Intent(this, Twitter_MainActivity.class);
        startActivityForResult(i, twitterRequestCode);
    }

    /**
     * Tests the result against several independent conditions in turn, so more than one can act on
     * the same result: Twitter registration, the Google sign-in intent for 9001, any cached Google
     * account, the subscription web view, and then either the terms screen (code 4) or, for every
     * other code, the Facebook callback manager when a Facebook login was requested.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 0 && data != null) {
            Uri uri = data.getData();
            if (uri != null && uri.toString().startsWith("https://www.crm-host.example/linkedinconnect.php")) {
                uri.getQueryParameter("access_token");
            }
        }

        System.out.println("My Data Dev : " + data);
        System.out.println("My Data Dev : " + resultCode);
        System.out.println("My Data Dev : " + requestCode);

        // Only RESULT_OK with an Intent opens Registration_Using_Open_source, with type "twitter"
        // and the name extra returned by the Twitter screen.
        if (requestCode == twitterRequestCode && resultCode == Activity.RESULT_OK && data != null) {
            startActivity(new Intent(this, Registration_Using_Open_source.class).putExtra("type", "twitter").putExtra("name", data.getStringExtra("name")));
        }
        if (requestCode == 9001) {
            // Reading the task result for request 9001 only brings an ApiException to the log; the
            // account used below comes from GoogleSignIn's cached last sign-in instead.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                task.getResult(ApiException.class);
            } catch (ApiException e) {
                e.printStackTrace();
            }
        }
        // Runs for every request code: whenever the Google client has a cached account, the
        // loading dialog appears and SocialLoginRunnable starts in mode 0 with that account's
        // values.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        if (account != null) {
            // The account email is stored as googleAccountId and the given name as
            // googleAccountEmail, and the two are passed to SocialLoginRunnable in that order.
            String personName = account.getEmail();
            String personEmail = account.getGivenName();
            ee.AppConstants.googleAccountId = personName;
            ee.AppConstants.googleAccountEmail = personEmail;

            String personName1 = ee.AppConstants.googleAccountId;
            String personEmail1 = ee.AppConstants.googleAccountEmail;
            try {
                showLoadingDialog();
                Thread t = new Thread(new SocialLoginRunnable(LoginActivity.this, personName1, personEmail1, 0));
                t.start();
            } catch (Exception ex) {
                ex.toString();
            }
        }

        if (requestCode == this.webViewRequestCode) {
            // A cancel or a missing Intent shows the failure popup with location 0, RESULT_OK with
            // data shows the success popup with location 1, and any other result code shows
            // nothing.
            if (resultCode == Activity.RESULT_CANCELED || data == null) {
                System.out.println("WebView Failure Closed...");
                showSubscriptionMessage(getResources().getString(R.string.subscriptFailure), 0);
            } else if (resultCode == Activity.RESULT_OK) {
                System.out.println("WebView Success Closed...");
                showSubscriptionMessage(getResources().getString(R.string.subscriptSuccess), 1);
            }
        }
        if (requestCode == 4) {
            // After the terms screen, a RESULT_OK or a null Intent retries the login through
            // startLoginCheck, but only when UpdatedTermsService.termsStatus equals
            // "TERMS_CONDITION"; without a network the error dialog appears instead.
            if ((resultCode == Activity.RESULT_OK || data == null) && "TERMS_CONDITION".equals(UpdatedTermsService.termsStatus)) {
                if (this.appUtils.isNetworkAvailable()) {
                    startLoginCheck();
                } else
                    appUtils.showErrorDialog(AppUtils.noInternetMessage);
            }
        } else if (facebookLoginRequested) {
            // Reached for every request code other than 4 while facebookLoginRequested is true,
            // not only for Facebook's own codes.
            callbackManager.onActivityResult(requestCode, resultCode, data);
            System.out.println("data : " + data);
            System.out.println("resultCode : " + resultCode);
            System.out.println("requestCode : " + requestCode);
        }
    }

    /**
     * The Facebook SDK is initialized and app events activated before super.onCreate and
     * setContentView, because the layout holds the SDK's LoginButton. Everything after the
     * signature loop runs in one try block, so an exception there leaves later fields such as
     * localDatabase, backgroundHandler and the click listeners unset.
     */
    @SuppressLint("NewApi") @Override
    public void onCreate(Bundle savedInstanceState) {
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        FacebookSdk.sdkInitialize(this);
        Application application = getApplication();
        AppEventsLogger.activateApp(application, null);
        super.onCreate(savedInstanceState);
        permissionHelper = new PermissionHelper(this);

        // Replaces the default uncaught-exception handler of every thread in the process with a
        // CrashHandler built with this activity.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        setContentView(R.layout.login_new);
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);

            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String something = new String(Base64.encode(md.digest(), 0));
            }

        } catch (Exception e) {
        }
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when no network is active; onResume treats that
            // null like a disconnected network.
            networkInfo = connectivityManager.getActiveNetworkInfo();

            extraLayout = this.findViewById(R.id.LinearLayoutExtra);
            // The cast requires the app's application class to be AppUtils; otherwise
            // ClassCastException lands in the catch and the screen is left without its listeners.
            appUtils = (AppUtils) getApplication();
            // AppUtils keeps this activity as its context; registerReceiver here and
            // unregisterReceiver in onDestroy both go through that context.
            appUtils.context = this;
            appUtils.getApplicationContext();
            uiHandler = new Handler();
            Objects.requireNonNull(appUtils);
            IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
            // Storing the receiver on AppUtils lets onStart skip registering a second one and lets
            // onDestroy find it to unregister.
            NWChangeReceiver receiver = appUtils.networkReceiver = new NWChangeReceiver();
            appUtils.context.registerReceiver(receiver, filter);
            appUtils.getUdid();

            WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // Stores the default display's width and height in pixels in static AppConstants
            // fields.
            AppConstants.screenWidth = display.getWidth();
            AppConstants.screenHeight = display.getHeight();
            usernameField = (TextInputEditText) this.findViewById(R.id.UsernameEditText);
            passwordField = (TextInputEditText) this.findViewById(R.id.PasswordEditText);
            registrationButton = (Button) this.findViewById(R.id.RegistrationButton);
            forgotPasswordView = (TextView) this.findViewById(R.id.ForgotPasswordButton);
            loginButton = (Button) this.findViewById(R.id.LoginButton1);

            linkedInButton = (Button) findViewById(R.id.btnLinkedIn);
            // A token left in the "user_info" preferences starts LinkedInProfileTask once and is
            // then wiped together with every other key in that file, so the fetch does not repeat
            // on the next onCreate.
            SharedPreferences sharedPreferences = getSharedPreferences("user_info", MODE_PRIVATE);
            // Check if the access token is available in the shared preferences
            accessToken = sharedPreferences.getString("accessToken", null);

            // If the access token is available, fetch the LinkedIn profile
            if (accessToken != null) {
                // This URL only satisfies the task's non-empty argument check; the task sends the
                // token as a header to its own fixed URLs.
                String profileUrl = "https://api.linkedin.com/v2/me?projection=(id,firstName,lastName,profilePicture(displayImage~:playableStreams))" + "?oauth2_access_token=" + accessToken;

                new LinkedInProfileTask().execute(profileUrl);

                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.clear();
                editor.apply();
            }
            // Must exist before the Facebook button's click listener registers its login callback
            // on it.
            callbackManager = new CallbackManagerImpl();

            facebookLoginButton = (LoginButton) this.findViewById(R.id.login_button);
            facebookLoginButton.setReadPermissions(Arrays.asList("email"));

            FirebaseAuth.getInstance();

            final Animation anim = AnimationUtils.loadAnimation(this, R.anim.bounce);
            // With a LinkedIn email already known from an earlier fetch, a tap goes straight to
            // startLinkedInConnect with that email and the stored name; otherwise WebViewLinkedin
            // opens with the profile endpoint as its data. Without a network only the error dialog
            // appears.
            linkedInButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    linkedInButton.startAnimation(anim);
                    if (appUtils.isNetworkAvailable()) {
                        if (ee.AppConstants.loggedInEmail != null && !ee.AppConstants.loggedInEmail.isEmpty()) {
                            startLinkedInConnect(ee.AppConstants.loggedInEmail, ee.AppConstants.linkedInName);
                        } else {
                            final String LINKED = "https://api.linkedin.com/v2/me?projection=(id,firstName,lastName,profilePicture(displayImage~:playableStreams))";

                            Intent intent = new Intent(LoginActivity.this, WebViewLinkedin.class);
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(LINKED));

                            startActivity(intent);
                        }
                    } else {
                        appUtils.showErrorDialog(AppUtils.noInternetMessage);
                    }
                }
            });
            final Animation animation = AnimationUtils.loadAnimation(this, R.anim.bounce);
            // Each tap starts a login with public_profile and email permissions through
            // LoginManager and registers the result callback on callbackManager; results reach
            // that callback only through onActivityResult, which forwards them while
            // facebookLoginRequested is true.
            facebookLoginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    facebookLoginButton.startAnimation(animation);
                    LoginManager.getInstance().logInWithReadPermissions(LoginActivity.this, Arrays.asList("public_profile", "email"));

                    facebookLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                        @Override
                        public void onCancel() {
                            MessageBanner.show(LoginActivity.this, "Your Login is cancel", "INFO", 80, 5000, null);
                        }

                        @Override
                        public void onError(FacebookException exception) {
                            MessageBanner.show(LoginActivity.this, "Error with Facebook Login", "FAILED", 80, 5000, null);
                        }

                        // On success a Graph "me" request for id, name, link, email and picture
                        // runs asynchronously and its response goes to GraphRequestCallback;
                        // fetchProfileForCurrentAccessToken refreshes the SDK's cached Profile at
                        // the same time.
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            // Graph API call after login
                            if (AccessToken.getCurrentAccessToken() != null) {
                                AccessToken token = AccessToken.getCurrentAccessToken();
                                GraphRequestCallback graphCallback = new GraphRequestCallback(LoginActivity.this);
                                GraphRequest request = GraphRequest.newMeRequest(token, graphCallback);
                                Bundle parameters = new Bundle();
                                parameters.putString("fields", "id,name,link,email,picture");
                                request.setParameters(parameters);
                                request.executeAsync();
                            }
                            Profile.fetchProfileForCurrentAccessToken();
                        }
                    });
                }
            });
            forgotPasswordView.setOnClickListener(new BackClickListener(this));
            // Created near the end of the try block, so an earlier failure leaves it null;
            // fetchUserDetails and the login methods test it for null before closing it.
            localDatabase = new DatabaseHelper(this);
            backgroundHandler = new Handler();
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * super.onDestroy runs first and the body is guarded, so an unregister of a receiver that is
     * not registered, which throws IllegalArgumentException, is swallowed. dismissProgress closes
     * the loading dialog if it is still showing, so it does not outlive the activity.
     */
    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
            AppUtils utils = this.appUtils;
            NWChangeReceiver receiver = utils.networkReceiver;
            if (receiver != null) {
                utils.context.unregisterReceiver(receiver);
            }
            this.dismissProgress();
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Runs on every return to the screen: registers the connectivity receiver again when AppUtils
     * holds none, starts a permission request when the summed check results differ from 0, and
     * refills the login fields either from the extras of a registration hand-off or from the saved
     * preferences.
     */
    @Override
    public void onStart() {
        super.onStart();
        Objects.requireNonNull(appUtils);
        if (appUtils.networkReceiver == null) {
            IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
            NWChangeReceiver receiver = appUtils.networkReceiver = new NWChangeReceiver();
            appUtils.context.registerReceiver(receiver, filter);
        }

        // Sum of the check results of all requested permissions, starting from -1
        PermissionHelper helper = this.permissionHelper;
        // collectionSizeOrDefault sizes the result list from the permission collection, or uses 10
        // when it is not a Collection.
        Iterable permissions = helper.permissions;
        ArrayList<Integer> results = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(permissions, 10));
        Iterator iterator = permissions.iterator();
        while (iterator.hasNext()) {
            String permission = (String) iterator.next();
            int result = 0;
            // Runtime permission checks exist only from API 23, so on older systems each
            // permission counts as 0, the value of PERMISSION_GRANTED.
            if (Build.VERSION.SDK_INT >= 23) {
                result = helper.activity.checkSelfPermission(permission);
            }
            results.add(result);
        }
        int grantSum = -1;
        for (Number number : results) {
            grantSum += number.intValue();
        }
        if (grantSum != 0) {
            PermissionHelper requestHelper = this.permissionHelper;
            // The request uses the default rationale and denial handlers and reports through
            // PermissionCallback with code 0; PermissionRunnable carries the helper and the
            // callback into the start call.
            PermissionCallback callback = new PermissionCallback(LoginActivity.this, 0);
            PermissionRequest request = requestHelper.permissionRequest;
            request.rationaleHandler = RationaleHandlers.DEFAULT;
            request.deniedHandler = DeniedHandlers.DEFAULT;
            request.start(new PermissionRunnable(requestHelper, callback, 0));
        }

        Intent intent = getIntent();
        // A launch carrying isRegistered fills the fields from non-empty username and password
        // extras and removes the saved credential keys and isAlreadyRegistered from the
        // preferences. The activity's Intent stays the same, so every onStart of this instance
        // takes this branch again.
        if (intent.getBooleanExtra("isRegistered", false)) {
            String username = intent.getStringExtra("username");
            String password = intent.getStringExtra("password");
            if (username != null && !username.isEmpty()) {
                usernameField.setText(username);
            }
            if (password != null && !password.isEmpty()) {
                passwordField.setText(password);
            }
            SharedPreferences.Editor deleteIsRegistered = appUtils.prefs.edit();
            deleteIsRegistered.remove("isAlreadyRegistered");
            deleteIsRegistered.remove("userName");
            deleteIsRegistered.remove("password");
            deleteIsRegistered.apply();
        } else {
            // Without the extra, a stored isAlreadyRegistered shows the registration button and
            // the extra layout and puts the saved user name and password back into the fields.
            boolean isAlreadyRegistered = appUtils.prefs.getBoolean("isAlreadyRegistered", false);
            if (isAlreadyRegistered) {
                this.findViewById(R.id.RegistrationButton).setVisibility(View.VISIBLE);
                extraLayout.setVisibility(View.VISIBLE);
                String s = appUtils.prefs.getString("userName", "");
                usernameField.setText(s);
                passwordField.setText(appUtils.prefs.getString("password", ""));
            }
        }
    }

    /**
     * Clears googleSignInPending so the Google button works again after returning from the web
     * view. The connection notice only runs when the onCreate snapshot showed no connection: if a
     * network is available now, connectionAlertShown is set and ActionRunnable code 0 runs on a
     * new thread; if still offline, code 1 runs only after a notice was shown before.
     */
    @Override
    public void onResume() {
        googleSignInPending = false;
        if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
            boolean checkInternetAvailability = appUtils.isNetworkAvailable();
            if (checkInternetAvailability) {
                AppConstants.connectionAlertShown = true;
                new Thread(new ActionRunnable(LoginActivity.this, 0)).start();

            } else if (AppConstants.connectionAlertShown) {
                new Thread(new ActionRunnable(LoginActivity.this, 1)).start();
            }
        }

        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
    }

    /**
     * Routes the back key to onBackPressed, which finishes this activity, and consumes the event;
     * other keys keep their default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.onBackPressed();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * finish closes only this screen; whatever activity lies below it in the task becomes visible.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Shared click handler for the login and registration buttons, told apart by view id. Login
     * restyles the button and calls startLoginCheck, which validates the fields, shows the loading
     * dialog and hands off to a worker thread; registration restyles its button and opens
     * RegistrationActivity with CLEAR_TOP. Any exception is swallowed.
     */
    @SuppressLint("NonConstantResourceId")
    public void onClick(View view) {
        try {
            int id = view.getId();
            if (id == R.id.LoginButton1) {
                loginButton.setBackgroundResource(R.drawable.rounded_corner_bordercolor_btn);
                loginButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark1));
                if (this.appUtils.isNetworkAvailable()) {
                    SharedPreferences pref = getSharedPreferences("myPrefs", MODE_PRIVATE);
                    startLoginCheck();
                } else {
                    appUtils.showErrorDialog(AppUtils.noInternetMessage);
                }
            } else if (id == R.id.RegistrationButton) {
                registrationButton.setBackgroundResource(R.drawable.rounded_corner_bordercolor_btn);
                registrationButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark1));
                Intent intent = new Intent(LoginActivity.this, RegistrationActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.toString();
        }

    }

    /**
     * Results for request code 541 are passed as the grant array to permissionHelper, which
     * matches them to its own pending request; every other code goes to the default handling.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 541) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    String permission = permissions[i];
                } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    String permission = permissions[i];
                }
            }
            permissionHelper.onRequestPermissionsResult(grantResults);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        if (grantResults.length > 0 && requestCode == 101) {
            int firstResult = grantResults[0];
        }
    }

    /**
     * Loads the user's profile, plan and quota data, online from the user-detail endpoint or
     * offline from the local database, and copies the userInfoArr fields into AppConstants and
     * into the myPrefs counters that the routing reads. The same userInfoArr is read twice, the
     * inner pass adding activation, address, signature and quota fields. Any key missing for
     * getString throws JSONException, which stops the method quietly and skips the local database
     * write.
     */
    public void fetchUserDetails() {
        try {
            ArrayList<NameValuePair> al = new ArrayList<>();
            al.add(new BasicNameValuePair("userId", AppUtils.userId));
            StringBuilder sb;

            JSONObject jsonData;
            if (this.appUtils.isNetworkAvailable()) {
                String json = appUtils.webClient.postJson("https://www.crm-host.example/MLeads9.7.22/getUserDetail.php", "userDetail",
                        al);
                jsonData = new JSONObject(json);
                sb = new StringBuilder();
                sb.append("online mode  :- ");
            } else {
                // Offline, the stored detail string for AppUtils.userId must be JSON with the same
                // userDetail wrapper as the server response; the database is closed in the finally
                // block.
                this.localDatabase.open();
                String json = this.localDatabase.getUserDetail(AppUtils.userId);
                jsonData = new JSONObject(json);
                sb = new StringBuilder();
                sb.append("offline mode  :- ");
            }
            sb.append(jsonData);

            // optJSONObject gives null for a missing wrapper, which sets json to null and skips
            // every field copy and the database write; a wrapper without userInfoArr makes the
            // first getString throw instead.
            JSONObject jMainObj = jsonData.optJSONObject("userDetail");
            JSONObject json;
            if (jMainObj != null) {
                json = jMainObj.optJSONObject("userInfoArr");
                AppConstants.primaryEmail = json.getString("email");

                AppConstants.firstName = json.getString("firstName");
                AppConstants.lastName = json.getString("lastName");
                AppConstants.fullName = json.getString("firstName") + " " + json.getString("lastName");
                AppConstants.userEmail = json.getString("email");
                Editable passtx = passwordField.getText();
                Objects.requireNonNull(passtx).toString();
                int scanCount = AppConstants.remainingScanCount;
                AppConstants.pendingSignatureText = "";
                AppConstants.companyName = json.getString("companyName");
                AppConstants.jobTitle = json.getString("jobtitle");
                AppConstants.companyWebsite = json.getString("companyWebSite");
                AppConstants.phoneNumber = json.getString("phoneNumber");
                AppConstants.otherPhone = json.getString("other_phone");
                AppConstants.phoneExt = json.getString("phone_ext");
                AppConstants.address = json.getString("address");
                AppConstants.city = json.getString("city");
                AppConstants.state = json.getString("state");
                AppConstants.country = json.getString("country");
                AppConstants.zipCode = json.getString("zipCode");
                AppConstants.currencyId = json.getString("currency_id");
                AppConstants.startupTutEnable = json.optString("startupTutEnable");
                AppConstants.eventTutEnable = json.optString("eventTutEnable");
                AppConstants.hasNotification = json.optString("hasnotification");
                AppConstants.hasTodayTask = json.optString("hastodaytask");
                AppConstants.hasTodayMeeting = json.optString("hastodaymeeting");
                AppConstants.leadCountString = json.getString("leadcount");

                System.out.println("SubscriptionLeadCount :: " + AppConstants.leadCountString);
                AppConstants.remainingDaysString = json.getString("number_remaining_days");
                AppConstants.emailCounts = json.getString("Emailcounts");
                AppConstants.subscriptionType = json.optString("subscription_type");
                // The trial lead count is kept as text; the routing methods and showRenewDialog
                // parse it each time they compare it with the used lead count.
                AppConstants.freeTrialLeadCount = json.getString("FreeTrial_LeadCount");

                // default_lead_type is optional: an empty or missing value keeps the previous
                // defaultLeadType, while a non-numeric value throws and ends the method.
                if (!json.optString("default_lead_type").equalsIgnoreCase("")) {
                    AppConstants.defaultLeadType = Integer.parseInt(json.optString("default_lead_type"));
                }

                // The same userDetail wrapper is read a second time; this pass also copies the
                // activation status and pending time that the routing methods test first.
                JSONObject jMainObj2 = jsonData.optJSONObject("userDetail");
                if (jMainObj2 != null) {

                    JSONObject json2 = jMainObj2.optJSONObject("userInfoArr");

                    AppConstants.primaryEmail = json2.getString("email");
                    AppConstants.firstName = json2.getString("firstName");
                    AppConstants.lastName = json2.getString("lastName");
                    AppConstants.fullName = json2.getString("firstName") + " " + json2.getString("lastName");
                    AppConstants.userEmail = json2.getString("email");

                    String subscriptionText = passwordField.getText().toString();
                    AppConstants.pendingSignatureText = "";
                    AppConstants.companyName = json2.getString("companyName");
                    AppConstants.jobTitle = json2.getString("jobtitle");
                    AppConstants.companyWebsite = json2.getString("companyWebSite");
                    AppConstants.phoneNumber = json2.getString("phoneNumber");
                    AppConstants.otherPhone = json2.getString("other_phone");
                    AppConstants.phoneExt = json2.getString("phone_ext");
                    AppConstants.address = json2.getString("address");
                    AppConstants.city = json2.getString("city");
                    AppConstants.state = json2.getString("state");
                    AppConstants.country = json2.getString("country");
                    AppConstants.zipCode = json2.getString("zipCode");
                    AppConstants.currencyId = json2.getString("currency_id");
                    AppConstants.addedUserFor = json2.getString("AddedUserFor");
                    AppConstants.activationPendingTime = json2.getString("ActivationPendingTime");
                    AppConstants.activationStatus = json2.getString("ActivationStatus");

                    AppConstants.registeredEventIdCopy = AppConstants.registeredEventId = json2.optString("RegisteredEventid");

                    AppConstants.leadCountString = json2.getString("leadcount");
                    AppConstants.remainingDaysString = json2.getString("number_remaining_days");
                    AppConstants.subscriptionType = json2.optString("subscription_type");
                    if (!json2.optString("default_lead_type").equalsIgnoreCase("")) {
                        AppConstants.defaultLeadType = Integer.parseInt(json2.optString("default_lead_type"));
                    }
                    AppConstants.addressLine = json2.getString("address");
                    // fullAddress starts with a comma and a space, followed by city, state,
                    // country and zip each joined with ", ", so it reads as a tail appended to
                    // addressLine.
                    AppConstants.fullAddress = ", " + json2.getString("city") + ", " + json2.getString("state") + ", " + json2.getString("country") + ", " + json2.getString("zipCode");

                    // Commas inside the street address become spaces, so joining addressLine with
                    // fullAddress leaves commas only as field separators.
                    if (AppConstants.addressLine.contains(",")) {
                        AppConstants.addressLine = AppConstants.addressLine.replace(",", " ");
                    }

                    // The signature is kept twice, as plain text through Html.fromHtml and as the
                    // raw markup; when the plain text comes out empty, both are rebuilt from name,
                    // job title, company, website and phone separated by <Br /> tags.
                    AppConstants.signatureText = Html.fromHtml(json2.getString("signature")).toString();
                    AppConstants.signatureHtml = json2.optString("signature");
                    if (AppConstants.signatureText.equalsIgnoreCase("")) {
                        AppConstants.signatureText = Html.fromHtml(
                                "<Br />" + AppConstants.fullName + ", " + AppConstants.jobTitle + "<Br />" + AppConstants.companyName + "<Br />" + AppConstants.companyWebsite
                                        + "<Br />" + AppConstants.phoneNumber + "<Br />").toString();

                        AppConstants.signatureHtml = "<Br />" + AppConstants.fullName + ", " + AppConstants.jobTitle + "<Br />" + AppConstants.companyName + "<Br />"
                                + AppConstants.companyWebsite + "<Br />" + AppConstants.phoneNumber + "<Br />";
                    }
                    System.out.println("Signature : " + AppConstants.signatureText);
                    AppConstants.whiteLabelLogo = json2.optString("white_label_logo");
                    AppConstants.profileImage = json2.optString("profileImage");
                    AppConstants.hierarchy = json2.optString("hierarchy");
                    AppConstants.reportsTo = json2.optString("reportsTo");

                    // These puts go to the shared AppUtils editor without a commit; they are
                    // written when the calling login method commits that editor after
                    // fetchUserDetails returns.
                    SharedPreferences.Editor leadPrefs = appUtils.prefsEditor;
                    leadPrefs.putString("storedNUmbersDays", AppConstants.remainingDaysString);
                    AppConstants.remainingDaysRaw = json2.getString("number_remaining_days");

                    SharedPreferences.Editor leadCounts = appUtils.prefsEditor;
                    leadCounts.putString("storedLeadCount", AppConstants.leadCountString);
                    json2.getString("leadcount");

                    // remainingDaysString may carry a fractional part: "12.7" splits into "12" and
                    // "7", and 7 above 5 rounds up to 13, while "12.3" stays 12. The fraction
                    // digits are compared as a whole number, so "12.50" becomes 13 and "12.05"
                    // stays 12. A plain "12" also sets leadCountUsed from leadcount; with a
                    // fraction, leadCountUsed keeps its earlier value.
                    if (!TextUtils.isEmpty(AppConstants.remainingDaysString)) {
                        String[] splitOfDays = AppConstants.remainingDaysString.split("\\.");
                        if (splitOfDays != null) {
                            if (splitOfDays.length == 2) {

                                for (int i = 0; i < splitOfDays.length; i++) {
                                    String subDays = splitOfDays[i];

                                    System.out.println("Subscription Sub Days :: " + splitOfDays[i]);
                                }
                                boolean roundOfDays = (!TextUtils.isEmpty(splitOfDays[1]) && Long.parseLong(splitOfDays[1]) > 5);
                                if (!TextUtils.isEmpty(splitOfDays[0])) {
                                    if (roundOfDays) {
                                        AppConstants.daysRemaining = Integer.parseInt(splitOfDays[0]) + 1;
                                    } else {
                                        AppConstants.daysRemaining = Integer.parseInt(splitOfDays[0]);
                                    }
                                }


                            } else {
                                AppConstants.daysRemaining = Integer.parseInt(AppConstants.remainingDaysString);
                                System.out.println("UserSubscription Int date :: " + AppConstants.daysRemaining);

                                AppConstants.leadCountUsed = Integer.parseInt(AppConstants.leadCountString);
                                System.out.println("UserSubscription Int Lead Count :: " + AppConstants.leadCountUsed);
                            }
                        } else {
                            AppConstants.daysRemaining = Integer.parseInt(AppConstants.remainingDaysString);
                            System.out.println("UserSubscription Int date :: " + AppConstants.daysRemaining);

                            AppConstants.leadCountUsed = Integer.parseInt(AppConstants.leadCountString);
                            System.out.println("UserSubscription Int Lead Count :: " + AppConstants.leadCountUsed);
                        }
                    }
                    // NoOfDaysRemaining is the allowance that the offline routing compares with
                    // the days elapsed since the last online login.
                    SharedPreferences subPrefs = getSharedPreferences("myPrefs", MODE_PRIVATE);
                    SharedPreferences.Editor subDays = subPrefs.edit();
                    subDays.putInt("NoOfDaysRemaining", AppConstants.daysRemaining);
                    subDays.apply();

                    subPrefs = getSharedPreferences("myPrefs", MODE_PRIVATE);
                    SharedPreferences.Editor pendingCount = subPrefs.edit();
                    pendingCount.putInt("NoofLeadCountRemain", AppConstants.leadCountUsed);
                    pendingCount.apply();
                    AppConstants.eventOrganizerType = json2.getString("event_organizer_type");

                    // Quota counts must be integer strings; anything else throws
                    // NumberFormatException and ends the method before the local record is
                    // written.
                    AppConstants.remainingScanCount = Integer.parseInt(json2.getString("remainingScanCount"));
                    AppConstants.remainingBadgeCount = Integer.parseInt(json2.getString("remainingBadgeCount"));
                    int remainingScanCount = AppConstants.remainingScanCount;
                    subPrefs = getSharedPreferences("myPrefs", MODE_PRIVATE);
                    SharedPreferences.Editor scanCounts = subPrefs.edit();
                    scanCounts.putInt("OCRNumber", AppConstants.remainingScanCount);
                    scanCounts.putInt("OCRBadgeCountNumber", AppConstants.remainingBadgeCount);
                    scanCounts.apply();

                }

                // Back in the first pass, the address, signature and quota fields are read again
                // from the same object, so the inner pass's values are written again unchanged;
                // allowed_lead_type is only read here.
                AppConstants.addressLine = json.getString("address");
                AppConstants.fullAddress = ", " + json.getString("city") + ", " + json.getString("state") + ", " + json.getString("country") + ", " + json.getString("zipCode");
                if (AppConstants.addressLine.contains(",")) {
                    AppConstants.addressLine = AppConstants.addressLine.replace(",", " ");
                    int remainingScanCount = AppConstants.remainingScanCount;
                }
                AppConstants.signatureText = Html.fromHtml(json.getString("signature")).toString();
                if (AppConstants.signatureText.equalsIgnoreCase("")) {

                    AppConstants.signatureText = Html.fromHtml(
                            "<Br />" + AppConstants.fullName + ", " + AppConstants.jobTitle + "<Br />" + AppConstants.companyName + "<Br />" + AppConstants.companyWebsite
                                    + "<Br />" + AppConstants.phoneNumber + "<Br />").toString();
                }
                System.out.println("Signature : " + AppConstants.signatureText);
                AppConstants.allowedLeadType = json.optString("allowed_lead_type");
                AppConstants.whiteLabelLogo = json.optString("white_label_logo");
                AppConstants.profileImage = json.optString("profileImage");
                AppConstants.hierarchy = json.optString("hierarchy");
                AppConstants.reportsTo = json.optString("reportsTo");
                int remainingScanCount = AppConstants.remainingScanCount;


                SharedPreferences.Editor leadPrefs = appUtils.prefsEditor;
                leadPrefs.putString("storedNUmbersDays", AppConstants.remainingDaysString);
                AppConstants.remainingDaysRaw = json.getString("number_remaining_days");

                SharedPreferences.Editor leadCounts = appUtils.prefsEditor;
                leadCounts.putString("storedLeadCount", AppConstants.leadCountString);
                json.getString("leadcount");
                if (!TextUtils.isEmpty(AppConstants.remainingDaysString)) {
                    String[] splitOfDays = AppConstants.remainingDaysString.split("\\.");
                    if (splitOfDays != null) {
                        if (splitOfDays.length == 2) {
                            for (String subDays : splitOfDays) {
                            }
                            boolean roundOfDays = (!TextUtils.isEmpty(splitOfDays[1]) && Long.parseLong(splitOfDays[1]) > 5);
                            if (!TextUtils.isEmpty(splitOfDays[0])) {
                                if (roundOfDays) {
                                    AppConstants.daysRemaining = Integer.parseInt(splitOfDays[0]) + 1;
                                } else {
                                    AppConstants.daysRemaining = Integer.parseInt(splitOfDays[0]);
                                }
                            }
                        } else {
                            AppConstants.daysRemaining = Integer.parseInt(AppConstants.remainingDaysString);
                            AppConstants.leadCountUsed = Integer.parseInt(AppConstants.leadCountString);
                        }
                    } else {
                        AppConstants.daysRemaining = Integer.parseInt(AppConstants.remainingDaysString);
                        AppConstants.leadCountUsed = Integer.parseInt(AppConstants.leadCountString);
                    }
                }
                SharedPreferences subPrefs1 = getSharedPreferences("myPrefs", MODE_PRIVATE);
                SharedPreferences.Editor subDays2 = subPrefs1.edit();
                subDays2.putInt("NoOfDaysRemaining", AppConstants.daysRemaining);
                subDays2.apply();

                SharedPreferences subPrefs2 = getSharedPreferences("myPrefs", MODE_PRIVATE);
                SharedPreferences.Editor pendingCount2 = subPrefs2.edit();
                pendingCount2.putInt("NoofLeadCountRemain", AppConstants.leadCountUsed);
                pendingCount2.apply();
                AppConstants.eventOrganizerType = json.getString("event_organizer_type");

                AppConstants.remainingScanCount = Integer.parseInt(json.getString("remainingScanCount"));
                AppConstants.remainingBadgeCount = Integer.parseInt(json.getString("remainingBadgeCount"));
                int remainingScanCount2 = AppConstants.remainingScanCount;
                SharedPreferences subPrefs3 = getSharedPreferences("myPrefs", MODE_PRIVATE);
                SharedPreferences.Editor scanCounts2 = subPrefs3.edit();
                scanCounts2.putInt("OCRNumber", AppConstants.remainingScanCount);
                scanCounts2.putInt("OCRBadgeCountNumber", AppConstants.remainingBadgeCount);
                scanCounts2.apply();
            } else {
                json = null;
            }

            // Only online results that had a userInfoArr become a local record. The password is
            // stored as AppUtils.sha512Hex of the typed text, the record is tagged with 'O' and
            // "Android", and userExists decides between an update and an insert.
            if (this.appUtils.isNetworkAvailable() && json != null) {

                json.optString("userId");
                this.pendingUserRecord = new UserInfo(json.optString("userId"), "", AppUtils.sha512Hex(this.passwordField.getText().toString()), json.optString("firstName"),
                        json.optString("lastName"), json.optString("email"), json.optString("userType"), json.optString("companyName"),
                        json.optString("city"), json.optString("mobilePhone"), json.optString("securityQuesId"), json.optString("zipCode"),
                        json.optString("state"), json.optString("securityQues"), json.optString("address"), json.optString("country"),
                        json.optString("phoneNumber"), json.optString("hearFrom"), json.optString("securityAnswer"), json.optString("companyWebSite"),
                        json.optString("reportsTo"), 'O', json.optLong("createdTimeStamp"), json.optLong("updatedTimeStamp"), "Android", json.optString("industryId"),
                        json.optString("create_date"), json.optString("event_organizer_type"), json.optString("other_phone"), json.optString("phone_ext"),
                        json.optString("number_remaining_days"), json.optString("optIn"), json.optString("other_email"),
                        json.optString("currency_id"), json.optString("white_label_logo"), json.optString("profileImage"),
                        json.optInt("default_lead_type"), json.optString("AddedUserFor"), json.optString("registerType"),
                        json.optString("ispeech_library"), json.optString("hierarchy"), json.optString("signature"),
                        json.optString("GoogleSpeechAPIKey"), json.optString("remainingBadgeCount"), json.optString("export_allowed"),
                        json.optString("subscription_type"), json.optString("remainingScanCount"), json.getString("ActivationPendingTime"),
                        json.getString("ActivationStatus"), json.getString("leadcount"), json.optString("facebookprofile"), json.optString("linkdinprofile"), json.optString("twitterprofile"), json.optString("whatsupprofile"));
                this.localDatabase.open();
                boolean exists = this.localDatabase.userExists(this.pendingUserRecord);
                if (exists) {
                    this.localDatabase.updateUser(this.pendingUserRecord);
                } else {
                    this.localDatabase.insertUser(this.pendingUserRecord);
                }
            }
        } catch (Exception e) {
            e.toString();
        } finally {
            // The database is closed on every path, including the online one that did not open it
            // above.
            if (this.localDatabase != null) {
                this.localDatabase.close();
            }

        }

    }

    /**
     * Signs in with a social identity. Online it posts the user name, device type and device id to
     * the social login endpoint and records today's date as lastOnlineLoginDate; offline it
     * queries the local database with AppUtils.sha512Hex of the second argument and reads the
     * failed-login count. It returns true only for status YES with user type "E"; other outcomes
     * and any exception return false.
     */
    public boolean loginWithSocialAccount(final String gmailUserName, final String gmailUserEmail) {
        this.loginStatus = "";
        boolean successflag = false;
        try {
            ArrayList al = new ArrayList();
            al.add(new BasicNameValuePair("userName", gmailUserName));
            al.add(new BasicNameValuePair("deviceType", "Android"));
            al.add(new BasicNameValuePair("udid", this.appUtils.getUdid()));
            JSONObject obj;
            if (this.appUtils.isNetworkAvailable()) {
                System.out.println("Login Parameter : " + al);
                String json = this.appUtils.webClient.postJson("https://www.crm-host.example/MLeads9.7.22/getLoginSocial.php", "userLogin",
                        al);
                obj = new JSONObject(json);
                obj.toString();
                Calendar cal = GregorianCalendar.getInstance();
                cal.setTime(new Date());
                String loginDate = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
                int remainingScanCount = AppConstants.remainingScanCount;
                // lastOnlineLoginDate is only put on the shared editor here; it reaches storage
                // with the commit that follows a successful login.
                this.appUtils.prefsEditor.putString("lastOnlineLoginDate", loginDate);
            } else {
                this.localDatabase.open();
                String json = this.localDatabase.offlineLogin(gmailUserName, AppUtils.sha512Hex(gmailUserEmail));
                obj = new JSONObject(json);
                obj.toString();
                this.failedLoginCount = this.localDatabase.getFailedLoginCount();
            }

            JSONObject jMainObj = obj.optJSONObject("userLogin");
            if (jMainObj != null) {
                if (jMainObj.optString("status").equals("YES")) {
                    AppUtils.userId = jMainObj.optString("userId");
                    AppUtils.userType = jMainObj.optString("userType");
                    AppConstants.activeTermsFlag = jMainObj.optString("Active_terms_flag");
                    AppConstants.termsLink = jMainObj.optString("LINK");
                    System.out.println("active terms flag for updated terms of services ::" + AppConstants.activeTermsFlag);
                    // Terms flag "0" opens UpdatedTermsService for request 4 and sets
                    // termsUpdatePending, so routing holds back until onActivityResult retries the
                    // login; "1" loads the profile through fetchUserDetails first. Any other value
                    // does neither, leaving the profile fields from an earlier run.
                    if ((AppConstants.activeTermsFlag.equals("0"))) {
                        termsUpdatePending = true;
                        Intent updatedTermService = new Intent(this, UpdatedTermsService.class);
                        updatedTermService.putExtra("UpdatedTerm", AppConstants.termsLink);
                        updatedTermService.putExtra("UpdateTerm", "UpdatedTermCondition");
                        updatedTermService.setData(Uri.parse(AppConstants.termsLink));
                        startActivityForResult(updatedTermService, 4);

                    } else if ((AppConstants.activeTermsFlag.equals("1"))) {

                        fetchUserDetails();
                        termsUpdatePending = false;
                    }
                    // The user id and the logged-in flag go both to myPrefs and to the AppUtils
                    // preferences; the commit on the AppUtils editor also persists whatever
                    // fetchUserDetails and the online branch put on it.
                    SharedPreferences pref = getSharedPreferences("myPrefs", MODE_PRIVATE);
                    SharedPreferences.Editor pref1 = pref.edit();
                    pref1.putString("current_user_id", AppUtils.userId);
                    pref1.putBoolean("isAlreadyUserLogin", true);
                    pref1.apply();

                    this.appUtils.prefsEditor.putString("current_user_id", AppUtils.userId);
                    this.appUtils.prefsEditor.putBoolean("isAlreadyUserLogin", true);
                    this.appUtils.prefsEditor.commit();
                    LoginActivity.lastUserName = gmailUserName;
                    LoginActivity.lastPassword = gmailUserEmail;
                    // matches treats "E" as a regular expression over the whole string, so only
                    // exactly "E" succeeds; a type such as "e" or "EX" sets accountType to 2
                    // instead.
                    if (AppUtils.userType.matches("E")) {
                        successflag = true;
                    } else {
                        this.accountType = 2;
                    }
                } else if (jMainObj.optString("status").equalsIgnoreCase("UDID NOT MATCH")) {
                    this.loginStatus = jMainObj.optString("status");
                }
            }
        } catch (Exception e) {
            e.toString();
        } finally {
            if (this.localDatabase != null) {
                this.localDatabase.close();
            }

        }

        return successflag;
    }

    /**
     * Credential login with the same response handling as loginWithSocialAccount, but it sends the
     * password as AppUtils.sha512Hex of the typed text to the credential endpoint, and offline it
     * checks the same hash against the local database. It returns true only for status YES with
     * user type "E".
     */
    public boolean loginWithCredentials(final String userName, final String password) {
        this.loginStatus = "";
        boolean loginSuccessFlag = false;

        try {
            ArrayList al = new ArrayList();
            al.add(new BasicNameValuePair("userName", userName));
            al.add(new BasicNameValuePair("password", AppUtils.sha512Hex(password)));
            al.add(new BasicNameValuePair("deviceType", "Android"));
            al.add(new BasicNameValuePair("udid", this.appUtils.getUdid()));
            JSONObject obj;
            if (this.appUtils.isNetworkAvailable()) {

                System.out.println("Login Parameter : " + userName);
                String json = this.appUtils.webClient.postJson("https://www.crm-host.example/MLeads9.7.22/getLogin.php", "userLogin",
                        al);
                obj = new JSONObject(json);
                obj.toString();
                Calendar cal = GregorianCalendar.getInstance();
                cal.setTime(new Date());
                String loginDate = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
                int remainingScanCount = AppConstants.remainingScanCount;
                this.appUtils.prefsEditor.putString("lastOnlineLoginDate", loginDate);
            } else {
                this.localDatabase.open();
                String json = this.localDatabase.offlineLogin(userName, AppUtils.sha512Hex(password));
                obj = new JSONObject(json);
                obj.toString();
                this.failedLoginCount = this.localDatabase.getFailedLoginCount();
            }

            JSONObject jMainObj = obj.optJSONObject("userLogin");
            if (jMainObj != null) {
                if (jMainObj.optString("status").equals("YES")) {
                    AppUtils.userId = jMainObj.optString("userId");
                    AppUtils.userType = jMainObj.optString("userType");
                    AppConstants.activeTermsFlag = jMainObj.optString("Active_terms_flag");
                    AppConstants.termsLink = jMainObj.optString("LINK");
                    System.out.println("active terms flag for updated terms of services ::" + AppConstants.activeTermsFlag);
                    if ((AppConstants.activeTermsFlag.equals("0"))) {
                        termsUpdatePending = true;
                        Intent updatedTermService = new Intent(this, UpdatedTermsService.class);
                        updatedTermService.putExtra("UpdatedTerm", AppConstants.termsLink);
                        updatedTermService.putExtra("UpdateTerm", "UpdatedTermCondition");
                        updatedTermService.setData(Uri.parse(AppConstants.termsLink));
                        startActivityForResult(updatedTermService, 4);
                    } else if ((AppConstants.activeTermsFlag.equals("1"))) {
                        fetchUserDetails();
                        termsUpdatePending = false;
                    }
                    SharedPreferences pref = getSharedPreferences("myPrefs", MODE_PRIVATE);
                    SharedPreferences.Editor pref1 = pref.edit();
                    pref1.putString("current_user_id", AppUtils.userId);
                    pref1.putBoolean("isAlreadyUserLogin", true);
                    pref1.apply();
                    this.appUtils.prefsEditor.putString("current_user_id", AppUtils.userId);
                    this.appUtils.prefsEditor.putBoolean("isAlreadyUserLogin", true);
                    this.appUtils.prefsEditor.commit();
                    LoginActivity.lastUserName = userName;
                    LoginActivity.lastPassword = password;
                    if (AppUtils.userType.matches("E")) {
                        loginSuccessFlag = true;
                    } else {
                        this.accountType = 2;
                    }
                } else if (jMainObj.optString("status").equalsIgnoreCase("UDID NOT MATCH")) {
                    this.loginStatus = jMainObj.optString("status");
                }
            }
        } catch (Exception e) {
            e.toString();
        } finally {
            if (this.localDatabase != null) {
                this.localDatabase.close();
            }

        }

        return loginSuccessFlag;
    }

    /**
     * Behaves the same as loginWithSocialAccount: same endpoint, parameters, terms handling,
     * preference writes and return rule.
     */
    public boolean loginWithSocialAccountAlt(final String gmailUserName, final String gmailUserEmail) {
        this.loginStatus = "";
        boolean successflag = false;
        try {
            ArrayList al = new ArrayList();
            al.add(new BasicNameValuePair("userName", gmailUserName));
            al.add(new BasicNameValuePair("deviceType", "Android"));
            al.add(new BasicNameValuePair("udid", this.appUtils.getUdid()));
            JSONObject obj;
            if (this.appUtils.isNetworkAvailable()) {

                System.out.println("Login Parameter : " + al);
                String json = this.appUtils.webClient.postJson("https://www.crm-host.example/MLeads9.7.22/getLoginSocial.php", "userLogin",
                        al);
                obj = new JSONObject(json);
                obj.toString();
                Calendar cal = GregorianCalendar.getInstance();
                cal.setTime(new Date());
                String loginDate = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
                int remainingScanCount = AppConstants.remainingScanCount;
                this.appUtils.prefsEditor.putString("lastOnlineLoginDate", loginDate);
            } else {
                this.localDatabase.open();
                String json = this.localDatabase.offlineLogin(gmailUserName, AppUtils.sha512Hex(gmailUserEmail));
                obj = new JSONObject(json);
                obj.toString();
                this.failedLoginCount = this.localDatabase.getFailedLoginCount();
            }

            JSONObject jMainObj = obj.optJSONObject("userLogin");
            if (jMainObj != null) {
                if (jMainObj.optString("status").equals("YES")) {
                    AppUtils.userId = jMainObj.optString("userId");
                    AppUtils.userType = jMainObj.optString("userType");
                    AppConstants.activeTermsFlag = jMainObj.optString("Active_terms_flag");
                    AppConstants.termsLink = jMainObj.optString("LINK");
                    System.out.println("active terms flag for updated terms of services ::" + AppConstants.activeTermsFlag);
                    if ((AppConstants.activeTermsFlag.equals("0"))) {
                        termsUpdatePending = true;
                        Intent updatedTermService = new Intent(this, UpdatedTermsService.class);
                        updatedTermService.putExtra("UpdatedTerm", AppConstants.termsLink);
                        updatedTermService.putExtra("UpdateTerm", "UpdatedTermCondition");
                        updatedTermService.setData(Uri.parse(AppConstants.termsLink));
                        startActivityForResult(updatedTermService, 4);

                    } else if ((AppConstants.activeTermsFlag.equals("1"))) {
                        fetchUserDetails();
                        termsUpdatePending = false;
                    }
                    SharedPreferences pref = getSharedPreferences("myPrefs", MODE_PRIVATE);
                    SharedPreferences.Editor pref1 = pref.edit();
                    pref1.putString("current_user_id", AppUtils.userId);
                    pref1.putBoolean("isAlreadyUserLogin", true);
                    pref1.apply();

                    this.appUtils.prefsEditor.putString("current_user_id", AppUtils.userId);
                    this.appUtils.prefsEditor.putBoolean("isAlreadyUserLogin", true);
                    this.appUtils.prefsEditor.commit();
                    LoginActivity.lastUserName = gmailUserName;
                    LoginActivity.lastPassword = gmailUserEmail;
                    if (AppUtils.userType.matches("E")) {
                        successflag = true;
                    } else {
                        this.accountType = 2;
                    }
                } else if (jMainObj.optString("status").equalsIgnoreCase("UDID NOT MATCH")) {
                    this.loginStatus = jMainObj.optString("status");
                }
            }
        } catch (Exception e) {
            e.toString();
        } finally {
            if (this.localDatabase != null) {
                this.localDatabase.close();
            }

        }

        return successflag;
    }

    /**
     * Opens InfoActivity; any failure to start it is swallowed.
     */
    public void launchInfo(View view) {
        try {
            Intent intent = new Intent(this, InfoActivity.class);
            startActivity(intent);
        } catch (Exception e) {
            e.toString();
        }

    }

    /**
     * Starts ForgotPasswordActivity through AppUtils.startActivityInNewTask rather than through
     * this activity.
     */
    public void requestForgetPassword(View view) {
        try {
            this.appUtils.startActivityInNewTask(ForgotPasswordActivity.class);
        } catch (Exception e) {
            e.toString();
        }

    }

    /**
     * Builds the non-cancelable free-trial prompt from the loginsubscription layout. The view with
     * id btnOk is labelled Subscribe and reports code 5, btnCancel is labelled Later and reports
     * code 6, and btnRate keeps its layout text and reports code 7, all through
     * DialogClickListener with this dialog. The checkbox reports through CheckedChangeListener.
     */
    public void showSubscriptionDialog(String title, String name) {
        try {
            final Dialog dialog = new Dialog(this, R.style.dialog);
            dialog.setContentView(R.layout.loginsubscription);
            dialog.setCancelable(false);
            Button btnNext = (Button) dialog.findViewById(R.id.btnRate);
            Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
            Button btnRate = (Button) dialog.findViewById(R.id.btnOk);
            CheckBox chkDontNotify = (CheckBox) dialog.findViewById(R.id.dontshow);
            TextView txtName = (TextView) dialog.findViewById(R.id.txtMessage);
            TextView txtHeader = (TextView) dialog.findViewById(R.id.txtTitle);
            txtName.setText(name);
            txtHeader.setText(title);

            // Dialog creates its window in the constructor, so the attributes can be changed here:
            // the popup is centered and sized to its content.
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.gravity = Gravity.CENTER;
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(lp);

            btnCancel.setText(this.getString(R.string.later_login));
            btnRate.setText(this.getString(R.string.subscribe));
            dialog.show();
            chkDontNotify.setOnCheckedChangeListener(new CheckedChangeListener(LoginActivity.this));
            btnRate.setOnClickListener(new DialogClickListener(LoginActivity.this, dialog, 5));
            btnCancel.setOnClickListener(new DialogClickListener(LoginActivity.this, dialog, 6));
            btnNext.setOnClickListener(new DialogClickListener(LoginActivity.this, dialog, 7));
        } catch (Exception e) {
            e.toString();
        }

    }

    /**
     * Shows the activation-expired popup. With a network the OK button reports code 4 to
     * DialogClickListener; without one OK is hidden, leaving only Cancel, which closes the dialog
     * through DialogDismissListener.
     */
    public void showExpiredDialog(String title, String name) {
        try {
            final Dialog dialog = new Dialog(this, R.style.dialog);
            dialog.setContentView(R.layout.popup);
            dialog.setCancelable(false);
            Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
            Button btnRate = (Button) dialog.findViewById(R.id.btnOk);
            TextView txtName = (TextView) dialog.findViewById(R.id.txtMessage);
            TextView txtHeader = (TextView) dialog.findViewById(R.id.txtTitle);
            txtName.setText(name);
            txtHeader.setText(title);

            btnCancel.setText(this.getResources().getString(R.string.button_cancel));
            if (appUtils.isNetworkAvailable()) {
                btnRate.setText(this.getResources().getString(R.string.button_Ok));
            } else {
                btnRate.setVisibility(View.GONE);
                txtName.setText(name);

            }

            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.gravity = Gravity.CENTER;
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(lp);

            dialog.show();
            btnCancel.setOnClickListener(new DialogDismissListener(dialog, 0));
            btnRate.setOnClickListener(new DialogClickListener(LoginActivity.this, dialog, 4));

        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Pending-activation popup: the Continue button reports code 2 and OK reports code 3 to
     * DialogClickListener; the dialog cannot be dismissed with the back key.
     */
    public void showPendingDialog(String title, String name) {
        try {
            final Dialog dialog = new Dialog(this, R.style.dialog);
            dialog.setContentView(R.layout.popup);
            dialog.setCancelable(false);
            Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
            Button btnRate = (Button) dialog.findViewById(R.id.btnOk);
            TextView txtName = (TextView) dialog.findViewById(R.id.txtMessage);
            TextView txtHeader = (TextView) dialog.findViewById(R.id.txtTitle);
            txtName.setText(name);
            txtHeader.setText(title);

            btnCancel.setText(this.getResources().getString(R.string.Continue));
            btnRate.setText(this.getResources().getString(R.string.button_Ok));

            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.gravity = Gravity.CENTER;
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(lp);

            dialog.show();

            btnCancel.setOnClickListener(new DialogClickListener(LoginActivity.this, dialog, 2));
            btnRate.setOnClickListener(new DialogClickListener(LoginActivity.this, dialog, 3));
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Picks the action label from the same lead-limit test the routing uses: a "Free Trial" with
     * leadCountUsed at or above the trial count shows Upgrade, anything else Renew. Later reports
     * code 0 and the action button code 1. A non-numeric trial count throws inside the test, and
     * the catch means no dialog appears at all.
     */
    public void showRenewDialog(String title, String name) {
        try {
            final Dialog dialog = new Dialog(this, R.style.dialog);
            dialog.setContentView(R.layout.popup);
            dialog.setCancelable(false);
            Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
            Button btnRate = (Button) dialog.findViewById(R.id.btnOk);
            TextView txtName = (TextView) dialog.findViewById(R.id.txtMessage);
            TextView txtHeader = (TextView) dialog.findViewById(R.id.txtTitle);
            txtName.setText(name);
            txtHeader.setText(title);

            if ((ee.AppConstants.leadCountUsed >= Integer.parseInt(ee.AppConstants.freeTrialLeadCount))
                    && (ee.AppConstants.subscriptionType.equals("Free Trial"))) {
                btnCancel.setText(this.getResources().getString(R.string.later_login));
                btnRate.setText(this.getResources().getString(R.string.upgrade));
            } else {
                btnCancel.setText(this.getResources().getString(R.string.later_login));
                btnRate.setText(this.getResources().getString(R.string.renew));
            }

            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.gravity = Gravity.CENTER;
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(lp);

            dialog.show();
            btnCancel.setOnClickListener(new DialogClickListener(LoginActivity.this, dialog, 0));
            btnRate.setOnClickListener(new DialogClickListener(LoginActivity.this, dialog, 1));

        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Creates and shows the loading dialog only when none is referenced. setContentView comes
     * after show, once ProgressDialog has built its own layout, so the custom loading layout
     * replaces it; the dialog cannot be cancelled by the user and is closed by dismissProgress.
     */
    public final void showLoadingDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.show();
            progressDialog.setContentView(R.layout.loding_layout);
            WindowUtils.applyBackground(0, progressDialog.getWindow());
        }
    }

    /**
     * Entry point of a credential login: checks the network, validates the fields, shows the
     * loading dialog and starts ActionRunnable with code 2 on a new thread. A validation failure
     * shows its own alert and starts nothing.
     */
    @SuppressLint("LongLogTag")
    public void startLoginCheck() {
        try {
            if (this.appUtils.isNetworkAvailable()) {
                if (this.validateInputs()) {
                    this.showLoadingDialog();
                    (new Thread(new ActionRunnable(LoginActivity.this, 2))).start();
                }
            } else {
                this.appUtils.showErrorDialog(AppUtils.noInternetMessage);
            }
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Shows the loading dialog and starts SocialLoginRunnable in mode 1 on a new thread. Because
     * it creates a dialog it must run on the UI thread: the LinkedIn click listener calls it there
     * directly and fetchLinkedInEmail posts it with runOnUiThread.
     */
    @SuppressLint("LongLogTag")
    public void startLinkedInConnect(String gmailUserName, String gmailUserEmail) {
        try {
            this.showLoadingDialog();
            Thread t = new Thread(new SocialLoginRunnable(this, gmailUserName, gmailUserEmail, 1));
            t.start();
        } catch (Exception ex) {
            ex.toString();
        }
    }

    /**
     * Returns false after focusing the field and showing a hint when the user name is blank after
     * trimming, the password is blank after trimming, or the password has fewer than 6 characters,
     * spaces counted. For example "abc12" fails on length, while "  abcd" passes with 6. A null
     * field skips its checks, and an exception while checking falls through to true.
     */
    public boolean validateInputs() {
        try {
            if (this.usernameField != null) {
                Editable userName = this.usernameField.getText();
                Objects.requireNonNull(userName);
                if (userName.toString().trim().equals("")) {
                    this.usernameField.requestFocus();
                    this.appUtils.showAlertDialog(this.getResources().getString(R.string.app_name), this.getResources().getString(R.string.LoginUsernameHint));
                    return false;
                }

                Objects.requireNonNull(this.usernameField.getText().toString());
                if (this.usernameField.getText().toString().equals("")) {
                    this.usernameField.requestFocus();
                    this.appUtils.showAlertDialog(this.getResources().getString(R.string.app_name), this.getResources().getString(R.string.LoginUsernameHint));
                    return false;
                }

                String username = this.usernameField.getText().toString();
            }

            if (this.passwordField != null) {
                Editable password = this.passwordField.getText();
                Objects.requireNonNull(password);
                if (password.toString().trim().equals("")) {
                    this.passwordField.requestFocus();
                    this.appUtils.showAlertDialog(this.getResources().getString(R.string.app_name), this.getResources().getString(R.string.LoginPasswordHint));
                    return false;
                }

                Objects.requireNonNull(this.passwordField.getText().toString());
                if (this.passwordField.getText().toString().length() < 6) {
                    this.passwordField.requestFocus();
                    this.appUtils.showAlertDialog(this.getResources().getString(R.string.app_name), this.getResources().getString(R.string.ValidPasswordHint));
                    return false;
                }
            }
        } catch (Exception e) {
            e.toString();
        }
        return true;
    }

    /**
     * Posts the user email to the encryption endpoint and returns true only when the response
     * status is YES; any other status, an exception or an offline call returns false. Offline it
     * shows the no-internet error once, remembered in AppConstants.offlineWarningShown.
     */
    public boolean checkLicenseOnline() {
        boolean acceptance = true;
        try {
            ArrayList<NameValuePair> al = new ArrayList<>();
            al.add(new BasicNameValuePair("string", AppConstants.userEmail));
            if (this.appUtils.isNetworkAvailable()) {
                String json = this.appUtils.webClient.postJson("https://www.crm-host.example/MLeads9.7.22/getEncryptedString.php", "encryptedUserNamePassword", al);
                JSONObject jsonData = new JSONObject(json);
                if (jsonData.optString("status").equals("YES")) {
                    String encryptedCode = jsonData.optString("encryption");
                    return acceptance;
                }
                String errorMessage1 = jsonData.optString("error");
                String errorMessage2 = jsonData.optString("error");
            } else if (!AppConstants.offlineWarningShown) {
                this.appUtils.showErrorDialog(AppUtils.noInternetMessage);
                AppConstants.offlineWarningShown = true;
            }
        } catch (Exception e) {
            e.toString();
        }
        return false;
    }

    /**
     * Returns true only when the getActivationLink object in the response has status YES; a
     * response without that object throws a NullPointerException that the catch turns into false.
     * It shares the once-only offline warning with checkLicenseOnline.
     */
    public boolean checkActivationLink(String userid) {
        boolean acceptance = false;
        try {
            ArrayList<NameValuePair> al = new ArrayList<>();
            al.add(new BasicNameValuePair("userId", userid));
            if (this.appUtils.isNetworkAvailable()) {
                String json = this.appUtils.webClient.postJson("https://www.crm-host.example/MLeads9.7.22/getActivationLink.php", "getActivationLink", al);
                JSONObject jsonData = new JSONObject(json);
                System.out.println();

                JSONObject jMainObj = jsonData.optJSONObject(("getActivationLink"));
                String status = jMainObj.optString("status");
                if (status.equals("YES")) {
                    acceptance = true;
                }
            } else if (!AppConstants.offlineWarningShown) {
                this.appUtils.showErrorDialog(AppUtils.noInternetMessage);
                AppConstants.offlineWarningShown = true;
            }
        } catch (Exception e) {
            e.toString();
        }
        return acceptance;
    }

    /**
     * Sets syncInProgress before starting the thread, so a later call made while the flag is true
     * starts nothing. After starting LoginRunnable it writes "key" as false in myPrefs, replacing
     * what saveSyncPreference wrote earlier in the routing.
     */
    public void startBackgroundSync(AppCompatActivity activity) {
        try {
            if (this.appUtils.isNetworkAvailable() && !this.syncInProgress) {
                this.syncInProgress = true;
                Thread t = new Thread(new LoginRunnable(this, activity, 0));
                t.start();
                SharedPreferences pref = this.getSharedPreferences("myPrefs", MODE_PRIVATE);
                pref.edit().putBoolean("key", false).apply();
            }
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Writes isUserAppTourLogin to the default shared preferences file, not to myPrefs, so
     * clearing myPrefs in the routing leaves it in place.
     */
    public void markAppTourLogin() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putBoolean("isUserAppTourLogin", true);
        editor.apply();
    }

    /**
     * One-button popup: Cancel is hidden and OK passes the dialog and the location to
     * PopupClickListener; onActivityResult uses location 0 for a failed and 1 for a successful
     * subscription.
     */
    public void showSubscriptionMessage(String name, int location) {
        try {
            final Dialog dialog = new Dialog(this, R.style.dialog);
            dialog.setContentView(R.layout.popup);
            dialog.setCancelable(false);
            Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
            Button btnRate = (Button) dialog.findViewById(R.id.btnOk);
            btnCancel.setVisibility(View.GONE);
            TextView txtName = (TextView) dialog.findViewById(R.id.txtMessage);
            TextView txtHeader = (TextView) dialog.findViewById(R.id.txtTitle);
            txtName.setText(name);
            txtHeader.setText("");

            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.gravity = Gravity.CENTER;
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(lp);
            dialog.show();

            btnRate.setOnClickListener(new PopupClickListener(LoginActivity.this, dialog, location));

        } catch (Exception ex) {
            ex.toString();
        }
    }

    /**
     * Writes "key" as the opposite of "check" in myPrefs: "check" true stores false, and "check"
     * false or missing stores true. Any error is swallowed and leaves "key" unchanged.
     */
    public final void saveSyncPreference() {
        try {
            SharedPreferences pref = getSharedPreferences("myPrefs", MODE_PRIVATE);
            boolean isEnabled = pref.getBoolean("check", false);
            int remainingScanCount = AppConstants.remainingScanCount;

            SharedPreferences.Editor pref1;
            if (isEnabled) {
                pref1 = getSharedPreferences("myPrefs", MODE_PRIVATE).edit();
                pref1.putBoolean("key", false);
            } else {
                pref1 = getSharedPreferences("myPrefs", MODE_PRIVATE).edit();
                pref1.putBoolean("key", true);
            }
            pref1.apply();

        } catch (Exception ex) {
            ex.toString();
        }
    }

    /**
     * Makes sure the app's media directory exists and returns null on every path. On API 30 and
     * above the path is fixed under the app-specific media area; below that it is built from the
     * storage root. From API 23 it first needs both storage permissions and, if either is missing,
     * requests them with PermissionCallback code 1 and returns without touching the disk.
     */
    public static DirectoryResult createMleadsDirectory(LoginActivity activity) {
        String mleadsPath;
        if (Build.VERSION.SDK_INT >= 30) {
            mleadsPath = "/sdcard/Android/media/com.selvotor.mobileapps.mleadsenterprise/Mleads";
        } else {
            StringBuilder builder = new StringBuilder();
            StorageHelper.appendStorageRoot(builder);
            mleadsPath = PathBuilder.build(builder, File.separator, "Mleads/");
        }

        if (Build.VERSION.SDK_INT >= 23) {
            PermissionHelper permissionHelper = activity.permissionHelper;
            String[] strArr = new String[2];
            strArr[0] = "android.permission.READ_EXTERNAL_STORAGE";
            strArr[1] = "android.permission.WRITE_EXTERNAL_STORAGE";
            // The helper maps the two permission names to its own form and compares them with its
            // granted set; the method goes on only when both are present.
            if (!permissionHelper.grantedPermissions.containsAll(permissionHelper.mapPermissions(ArraysKt.toList(strArr)))) {
                PermissionCallback permissionCallback = new PermissionCallback(activity, 1);

                activity.permissionHelper.request(new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, permissionCallback);

                return null;
            }

            Boolean valueOf = Boolean.valueOf(Environment.getExternalStorageState().equals("mounted"));

            if (valueOf) {
                File file = new File(mleadsPath);

                if (file.exists()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // setExecutable(true, false) asks for execute permission for all users where
                    // the file system allows it; the outcome is only printed.
                    boolean canExecute = file.setExecutable(true, false);
                    System.out.println(canExecute ? "Operation succeeded" : "Operation failed");
                } else {
                    System.out.println("File does not exist");
                }

                if (file.exists()) {
                    file.setExecutable(true);
                    file.setReadable(true);
                    file.setWritable(true);
                }

                // An existing path returns at once; otherwise mkdirs creates it along with any
                // missing parent directories, and its boolean result is not checked.
                if (file.exists()) {
                    return null;
                }
                file.mkdirs();
                file.mkdirs();
                return null;
            }
        } else {
            Boolean valueOf = Boolean.valueOf(Environment.getExternalStorageState().equals("mounted"));

            if (valueOf) {
                File file = new File(mleadsPath);

                if (file.exists()) {
                    file.setExecutable(true);
                }

                if (file.exists()) {
                    return null;
                }
                file.mkdirs();
                return null;
            }
        }
        // Reached only when external storage is not mounted, on either API path.
        Toast.makeText(activity, "SD card not found", Toast.LENGTH_LONG).show();

        return null;
    }

    /**
     * Reads the primary email from elements[0]."handle~".emailAddress of the LinkedIn response,
     * stores it as loggedInEmail and posts startLinkedInConnect to the UI thread with that email
     * and the name stored by the profile call. An empty elements array or a missing key throws
     * JSONException to LinkedInProfileTask, which then returns null without starting a login.
     */
    public static void fetchLinkedInEmail(LoginActivity loginActivity, String url, String accessToken, LinkedInProfileData profileData) throws IOException, JSONException {
        HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("GET");

        // Include the Authorization header with the access token
        connection.setRequestProperty("Authorization", "Bearer " + accessToken);
        connection.setRequestProperty("cache-control", "no-cache");
        connection.setRequestProperty("X-Restli-Protocol-Version", "2.0.0");

        StringBuilder response = new StringBuilder();
        // try-with-resources closes the reader before the finally block disconnects; an HTTP error
        // status makes getInputStream throw an IOException that propagates to the caller.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
            String line;
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }
        } finally {
            connection.disconnect();
        }

        JSONObject jsonResponse = new JSONObject(response.toString());
        JSONArray emailElements = jsonResponse.getJSONArray("elements");
        JSONObject firstElement = emailElements.getJSONObject(0);
        JSONObject handle = firstElement.getJSONObject("handle~");
        String email = handle.getString("emailAddress");

        ee.AppConstants.loggedInEmail = email;

        // Posting to the UI thread is needed because startLinkedInConnect shows the loading
        // dialog, while this method runs on the task's background thread.
        loginActivity.runOnUiThread(() -> loginActivity.startLinkedInConnect(ee.AppConstants.loggedInEmail, ee.AppConstants.linkedInName));
    }

}
