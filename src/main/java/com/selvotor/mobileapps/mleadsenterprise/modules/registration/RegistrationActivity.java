/*
 * Runs Android sign-up for a new account through a validated form, and also through Google,
 * Facebook and LinkedIn paths that either prefill the form or register the user directly. Form
 * registration and the Google path show a blocking progress dialog and pass this activity to
 * runnables on new threads. The public network methods (loginUser, registerUser,
 * fetchEncryptedCredentials, checkActivationLink, loadUserDetails) post name-value pairs through
 * appUtils.webClient and return only after the reply arrives, or read the local DatabaseHelper
 * when offline. They copy results into static fields of AppConstants and AppUtils and into the
 * "myPrefs" shared preferences, which are shared state for the rest of the app. The flags
 * registrationInProgress and isSavingUser keep the same background work from being started twice.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.registration;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginManager;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.auth.FirebaseAuth;
import com.selvotor.mobileapps.mleadsenterprise.LoginActivity;
import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.UpdatedTermsService;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import de.DialogDismissListener;
import de.NameValuePairUtils;
import de.WindowUtils;

import helpers.BackTouchListener;
import helpers.CheckedChangeListener;

import ee.UserInfo;
import ee.AppConstants;

import database.DatabaseHelper;

import crash.CrashHandler;
import logging.ErrorLogger;
import listeners.RegisterClickListener;
import signup.ButtonClickListener;
import signup.DialogButtonListener;
import signup.BackgroundRunnable;
import signup.SyncRunnable;
import signup.FacebookProfileCallback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provides function for Registration and link to WebPage.
 */
public class RegistrationActivity extends Activity
{
    /**
     * Static, like the three fields that follow, so any value stored here is shared by every
     * instance of this activity and lasts for the life of the process, not of one screen.
     */
    public static String currentUserId = "";

    /** A reference to shared preferences. */
    public static SharedPreferences installPrefs;
    public static boolean status;
    /**
     * Set by loginUser: true when the server's active terms flag is "0" and the updated terms
     * screen has been launched, false when the flag is "1", and left untouched for any other flag
     * value.
     */
    public static boolean termsUpdateRequired;
    /**
     * Blocking spinner created by showLoadingDialog and hidden by dismissProgressDialog, which
     * onDestroy also calls.
     */
    public ProgressDialog progressDialog;
    /**
     * Spinner of the LinkedIn profile task, shown in FetchProfileTask.onPreExecute and dismissed
     * in its onPostExecute, independent of progressDialog.
     */
    public ProgressDialog profileLoadingDialog;
    public Button linkedInButton;
    /**
     * Created in onCreate before any Facebook login can start. onActivityResult forwards every
     * result to it, which is how the callback registered on the Facebook login button receives the
     * login outcome.
     */
    public CallbackManager callbackManager;
    public LoginButton login_button2;
    /**
     * Status value parsed from the Google-path registration reply in onActivityResult and compared
     * there with "YES". Being a field, it keeps an earlier value if a later parse fails before
     * assignment.
     */
    public String registerStatus;
    public String addressLine;
    public String locationLine;
    /**
     * LinkedIn token read once from the "user_info" preferences in onCreate. Both LinkedIn
     * requests then use it as their bearer credential.
     */
    public String LinkedinaccessToken;
    public AppCompatCheckBox checkPrivacy;
    /**
     * The projection asks for the member's email handle. fetchLinkedInEmail reads the first
     * element of "elements", its "handle~" object, and from that the "emailAddress" string.
     */
    public String emailLookupUrl = "https://api.linkedin.com/v2/emailAddress?q=members&projection=(elements*(handle~))";
    public Intent pendingIntent = null;
    public TextInputEditText firstNameField = null;
    public TextInputEditText lastNameField = null;
    public TextInputEditText passwordField = null;
    public TextInputEditText confirmPasswordField = null;
    public TextInputEditText emailField = null;
    public TextInputEditText phoneField = null;
    /**
     * Set in register just before the background registration starts, so later valid taps show a
     * wait message instead of starting a second run. Nothing in this class sets it back to false.
     */
    public boolean registrationInProgress = false;
    public Handler handler = null;
    public AppUtils appUtils = null;

    /** A reference to local database. */
    public DatabaseHelper localDatabase = null;

    /** Stores the error message. */
    public String errorMessage = "";

    /** A flag indicating whether record is read or not. */
    public boolean isBusy = false;
    /**
     * volatile so that a write made on one thread is seen by reads on other threads.
     * startBackgroundTask checks it and sets it to true before starting the sync thread.
     */
    public volatile boolean isSavingUser = false;

    /** The message for the login status. */
    public String loginStatus = "";
    public boolean loginInProgress = false;
    /**
     * Last user record built from server details in loadUserDetails and then written to the local
     * database.
     */
    public UserInfo userRecord = null;
    public int requestCode = 104;
    /**
     * Overwritten with the local failed-login count after an offline login attempt in loginUser.
     */
    public int recordCount = 5;
    /**
     * Filled by fetchEncryptedCredentials from the "encryption" field when the server reports
     * status YES. It stays at its previous value otherwise.
     */
    public String encryptedCredentials = "";

    /**
     * Sends a blocking GET with the LinkedIn token as bearer credential, a no-cache header and the
     * Rest.li protocol version header, then reads the whole body into one string. It stores the
     * first element's email address in AppConstants.linkedInEmail. Network and parse failures
     * propagate as IOException or JSONException, and so does a reply with a missing or empty
     * elements array; the stored email is then left as it was. It must run off the main thread, as
     * it does from FetchProfileTask.doInBackground.
     */
    public static void fetchLinkedInEmail(RegistrationActivity activity, String emailLookupUrl, String LinkedinaccessToken, ProfileHolder accountHolder)
            throws IOException, JSONException {
        URL aurl = new URL(emailLookupUrl);
        HttpsURLConnection conn = (HttpsURLConnection) aurl.openConnection();
        conn.setRequestMethod("GET");
        conn.setRequestProperty("Authorization", "Bearer " + LinkedinaccessToken);
        conn.setRequestProperty("cache-control", "no-cache");
        conn.setRequestProperty("X-Restli-Protocol-Version", "2.0.0");

        // getInputStream throws IOException when the server answers with an error status, so a
        // rejected token reaches the caller as an exception rather than as an error body.
        BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
        StringBuilder result = new StringBuilder();
        String line;

        // Lines are joined without separators. JSON cannot hold a raw line break inside a string
        // value, so removing line breaks only drops whitespace between tokens.
        while ((line = reader.readLine()) != null) {
            result.append(line);
        }
        JSONObject json = new JSONObject(result.toString());
        AppConstants.linkedInEmail = json.getJSONArray("elements").getJSONObject(0).getJSONObject("handle~").getString("emailAddress");
    }

    /**
     * Checks the form in a fixed order: first name, last name, email, password, confirm password,
     * phone, password match, then the privacy checkbox. At the first failure it focuses a field,
     * shows an alert with a message specific to that check through appUtils, and returns false.
     * Any field that initViews left null skips its own checks.
     */
    public boolean validateInputs()
    {
        try
        {
            // check if first name input is valid
            if (firstNameField != null)
            {
                // The text is trimmed first, so input made only of spaces counts as empty and gets
                // the empty-field message rather than the character-check message below.
                if(firstNameField.getText().toString().trim().equals(""))
                {
                    firstNameField.requestFocus();
                    appUtils.showAlertDialog(getString(R.string.app_name),getString(R.string.FirstNameHint));

                    return false;
                }
                else if (!AppUtils.lacksSpaceBeforeQuote(firstNameField.getText().toString()))
                {
                    firstNameField.requestFocus();
                    appUtils.showAlertDialog(getString(R.string.app_name),getString(R.string.FirstNameAlphabetHint));

                    return false;
                }
            }

            // check if last name input is valid
            if (lastNameField != null)
            {
                if(lastNameField.getText().toString().trim().equals(""))
                {
                    lastNameField.requestFocus();
                    appUtils.showAlertDialog(getString(R.string.app_name),getString(R.string.LastNameHint));

                    return false;
                }
                else if (!AppUtils.lacksSpaceBeforeQuote(lastNameField.getText().toString()))
                {
                    lastNameField.requestFocus();
                    appUtils.showAlertDialog(getString(R.string.app_name),getString(R.string.LastNameAlphabetHint));

                    return false;
                }
            }

            // check if email input is valid
            if (emailField != null)
            {
                if(emailField.getText().toString().trim().equals(""))
                {
                    emailField.requestFocus();
                    appUtils.showAlertDialog(getString(R.string.app_name),getString(R.string.EmailHint));

                    return false;
                }

                else if (!AppUtils.isValidEmail(emailField.getText().toString()))
                {
                    // A malformed address is cleared before the alert, so the user retypes it from
                    // scratch. An address of only spaces was already caught by the empty check
                    // above and is not cleared.
                    emailField.setText("");
                    emailField.requestFocus();
                    appUtils.showAlertDialog(getString(R.string.app_name),getString(R.string.EmailInvalidHint));

                    return false;
                }
            }

            // check if password input is valid
            if (passwordField != null)
            {
                if(passwordField.getText().toString().trim().equals(""))
                {
                    passwordField.requestFocus();
                    appUtils.showAlertDialog(getString(R.string.app_name),getString(R.string.LoginPasswordHint));

                    return false;
                }
                else if (passwordField.getText().toString().length() < 6)
                {
                    // Length is counted on the untrimmed text. Example: "abc12" has 5 characters
                    // and fails here, while " abc12" has 6 and passes this step.
                    passwordField.requestFocus();
                    appUtils.showAlertDialog(getString(R.string.app_name),getString(R.string.ValidPasswordHint));

                    return false;
                }
                else if (passwordField.getText().toString() != null && passwordField.getText().toString().equals("") == false)
                {
                    // the password must contain at least one digit
                    boolean flag = false;
                    // Reached only with at least six characters. The loop stops at the first digit
                    // it finds, so "secret" fails with the digit message and "secret1" passes.
                    char[] digits = passwordField.getText().toString().toCharArray();

                    for (char digit : digits) {
                        if (Character.isDigit(digit)) {
                            flag = true;
                            break;
                        }
                    }

                    if (flag == false) {
                        passwordField.requestFocus();
                        appUtils.showAlertDialog(getString(R.string.app_name),getString(R.string.PASSWORD_MUST_VALIDATION));

                        return false;
                    }
                }
            }

            // check if confirm password input is valid
            if (confirmPasswordField != null)
            {
                // Only emptiness is checked here. Equality with the password is checked after the
                // phone field.
                if(confirmPasswordField.getText().toString().trim().equals(""))
                {
                    confirmPasswordField.requestFocus();
                    appUtils.showAlertDialog(getString(R.string.app_name),getString(R.string.ConfirmPasswordHint));

                    return false;
                }
            }

            // check if phone number input is valid
            if (phoneField != null)
            {
                if(phoneField.getText().toString().trim().equals(""))
                {
                    phoneField.requestFocus();
                    appUtils.showAlertDialog(getString(R.string.app_name),getString(R.string.PhoneNumberHint));

                    return false;
                }
            }

            // At this point every present field has passed its own check, so both texts are
            // non-empty. The comparison is exact and case-sensitive: "Abc123" and "abc123" do not
            // match, and neither do "abc123" and "abc123 ".
            if (passwordField != null && confirmPasswordField != null)
            {
                if(!passwordField.getText().toString().equals("") && !confirmPasswordField.getText().toString().equals(""))
                {
                    if (!confirmPasswordField.getText().toString().equals(passwordField.getText().toString()))
                    {
                        confirmPasswordField.getText().toString();
                        passwordField.getText().toString();
                        passwordField.requestFocus();
                        appUtils.showAlertDialog(getString(R.string.app_name),getString(R.string.BothPasswordNotMatchHint));

                        return false;
                    }
                }
            }

            // The privacy checkbox comes last, so its alert appears only once every text field is
            // acceptable.
            if (!checkPrivacy.isChecked()) {
                lastNameField.requestFocus();
                appUtils.showAlertDialog(getString(R.string.app_name),getString(R.string.checkprivacy));

                return false;
            }
        }
        catch (Exception exoption)
        {
            exoption.toString();
        }

        return true;
    }

    /* Receives the results of the Facebook login and the Google sign-in and registers the signed-in Google account. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Every result is handed to the Facebook callback manager first, whatever the request
        // code, before any Google handling.
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode,
                resultCode, data);
        System.out.println("My Data Sam : "+data);
        System.out.println("My Data Sam : "+resultCode);
        System.out.println("My Data Sam : "+requestCode);


        // For request code 9001 the Google account is taken from the returned intent. An
        // ApiException from a failed or cancelled sign-in is printed, and processing continues
        // with the lookup below.
        if (requestCode == 9001) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                task.getResult(
                        ApiException.class);
                System.out.println("Token: " + task.getResult());
            } catch (ApiException e) {
                e.printStackTrace();
            }
        }

        // The last signed-in Google account is read for any request code, not only 9001. So
        // whenever a Google account is already signed in on the device, the registration below
        // runs for results from other screens as well.
        GoogleSignInAccount acct = GoogleSignIn.getLastSignedInAccount(RegistrationActivity.this);

        //claim all the data neccessary from user
        if (acct != null) {
            String personEmail = acct.getEmail();
            String personGivenName = acct.getGivenName();
            String personFamilyName = acct.getFamilyName();

            // Only email, first name and last name are sent. The last name goes through
            // NameValuePairUtils.addPair rather than a direct add.
            final ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            nameValuePairs.add(new BasicNameValuePair("email", personEmail));
            nameValuePairs.add(new BasicNameValuePair("firstName", personGivenName));
            NameValuePairUtils.addPair("lastName", personFamilyName, nameValuePairs);

            // Without a network connection nothing further happens and no message is shown.
            if(appUtils.isNetworkAvailable())
            {
                try
                {
                    String registerUrl = "https://www.service.example/MLeads9.7.22/registerFreeTrialEnterpriseUser.php";
                    // postJson returns the reply body directly, so the request completes on the
                    // thread that delivers this result, the activity's main thread.
                    JSONObject getRegisterUserData = new JSONObject(appUtils.webClient.postJson(registerUrl, "registerFreeEnterpriserUser", nameValuePairs));

                    getRegisterUserData.toString();

                    // The value under "registerFreeEnterpriserUser" is itself JSON text, so it is
                    // parsed again below before its status is read.
                    String getRegisterUser = getRegisterUserData.optString("registerFreeEnterpriserUser");

                    Map<String, String> map = new HashMap<String, String>();
                    try {
                        JSONObject jObject = new JSONObject(getRegisterUser);
                        Iterator<?> keys = jObject.keys();

                        String key = (String) keys.next();
                        // If this parse throws, registerStatus keeps whatever an earlier response
                        // left in it, and the YES comparison below uses that value.
                        registerStatus = new JSONObject(getRegisterUser).getString("status");

                        registerStatus = new JSONObject(registerStatus).toString();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // A YES status hands off to finishAccountCreation with the Google email and
                    // family name. Any other status stores errorMessage and shows the "exists"
                    // alert.
                    if ("YES".equals(registerStatus))
                    {
                        finishAccountCreation(personEmail,personFamilyName);
                    }
                    else
                    {
                        errorMessage = "Email " + personEmail +" Email already exists";
                        appUtils.showAlertDialog(getResources().getString(R.string.app_name),getResources().getString(R.string.exists));
                    }

                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Allows to bring up the Registration Page
     */
    @SuppressLint("MissingInflatedId")
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Installed first so that uncaught exceptions from the rest of setup, and later from
        // threads without their own handler, reach CrashHandler.
        Thread.setDefaultUncaughtExceptionHandler(
                new CrashHandler(this)
        );

        setContentView(R.layout.register);

        Window window = getWindow();
        // Drawing system bar backgrounds has to be enabled and the translucent status flag cleared
        // before setStatusBarColor has a visible effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(ContextCompat.getColor(this,R.color.color_primary1));

        TextView txt_agree_term = (TextView) findViewById(R.id.txtTerms);

        final Button registerButton = (Button) findViewById(R.id.RegistrationButton);
        linkedInButton = (Button)findViewById(R.id.btnLinked1);
        login_button2 = (LoginButton) findViewById(R.id.login_button1);

        // The Facebook button itself asks for the email permission. The click handler below
        // separately starts a LoginManager login with public_profile.
        login_button2.setReadPermissions(Arrays.asList("email"));

        //Set hyperlink to the TextView
        txt_agree_term.setMovementMethod(LinkMovementMethod.getInstance());

        // Html.fromHtml turns the two anchors into link spans. The LinkMovementMethod set above is
        // what makes taps on them open the targets.
        txt_agree_term.setText(Html.fromHtml("I accept the <br>" + "<a href=\"https://www.service.example/terms-conditions\"><b>Terms of Use</b></a> and "
                + "<a href=\"https://www.service.example/privacy-policy\"><b>Privacy Policy.</b></a>"));
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.bounce);

        try
        {
            // set application utilities
            appUtils = (AppUtils) this.getApplication();
            // The Application object is cast to AppUtils, and this activity becomes its current
            // context before any of its helpers are used below.
            appUtils.context = RegistrationActivity.this;
            appUtils.getApplicationContext();
            localDatabase = new DatabaseHelper(this);
            handler = new Handler();

            // loadReferCode fills AppUtils.referCode for registerUser. initViews has to run before
            // the three setText calls, which would otherwise dereference null fields. Absent
            // given_name, family_name or email extras leave those fields empty.
            loadReferCode();
            initViews();
            firstNameField.setText(getIntent().getStringExtra("given_name"));
            lastNameField.setText(getIntent().getStringExtra("family_name"));
            emailField.setText(getIntent().getStringExtra("email"));
            FirebaseAuth.getInstance();

            // Created before any click can reach the Facebook listener, and before any result
            // arrives in onActivityResult, which dereferences it.
            callbackManager = new CallbackManagerImpl();

            // Default handler for the register button. The LinkedIn and Facebook branches further
            // down replace it with a ButtonClickListener in mode 0 or 1.
            registerButton.setOnClickListener(new RegisterClickListener(this, registerButton, animation));
            final Animation linkedin = AnimationUtils.loadAnimation(this, R.anim.bounce);
            // Opens the LinkedIn web sign-in screen only when online, passing the profile URL as
            // intent data. Offline it shows the shared no-internet dialog. The toast appears in
            // both cases.
            linkedInButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View clicked) {
                    linkedInButton.startAnimation(linkedin);
                    if(appUtils.isNetworkAvailable()) {
                        Intent i = new Intent(RegistrationActivity.this, WebViewLinkedin.class);
                        i.setAction(android.content.Intent.ACTION_VIEW);

                        //Start a Linkedin Activity by passing url
                        i.setData(Uri.parse("https://api.linkedin.com/v2/me?projection=(id,firstName,lastName,profilePicture(displayImage~:playableStreams))"));

                        startActivity(i);
                    }else {
                        appUtils.showErrorDialog(AppUtils.noInternetMessage);
                    }

                    Toast.makeText(appUtils, "Sign Up with LinkedIn", Toast.LENGTH_SHORT).show();
                }
            });

            //login for facebook
            final Animation facebook = AnimationUtils.loadAnimation(this, R.anim.bounce);

            // Each tap starts a Facebook login with public_profile and registers the result
            // callback on the button again, using the callbackManager that onActivityResult feeds.
            login_button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    login_button2.startAnimation(facebook);
                    LoginManager.getInstance().logInWithReadPermissions(RegistrationActivity.this,
                            Arrays.asList("public_profile"));
                    login_button2.registerCallback(callbackManager,
                            new FacebookCallback() {
                                @Override
                                public void onSuccess(Object loginResult) {
                                    // When a current token exists, a Graph "me" request for id,
                                    // name, link, email and picture runs asynchronously. Its reply
                                    // goes to a FacebookProfileCallback built with this activity.
                                    if (AccessToken.getCurrentAccessToken() != null) {
                                        // request the profile fields of the logged in Facebook user
                                        AccessToken token = AccessToken.getCurrentAccessToken();
                                        FacebookProfileCallback callback = new FacebookProfileCallback(RegistrationActivity.this);

                                        GraphRequest request_me = GraphRequest.newMeRequest(
                                                token, callback);
                                        Bundle parameters = new Bundle();
                                        parameters.putString("fields", "id,name,link,email,picture");
                                        request_me.setParameters(parameters);
                                        request_me.executeAsync();
                                    }
                                }

                                @Override
                                public void onCancel() {

                                    Toast.makeText(getApplicationContext(),
                                            "Your Login is cancel", Toast.LENGTH_LONG).show();

                                }

                                @Override
                                public void onError(FacebookException exception) {
                                    Toast.makeText(getApplicationContext(),
                                            "Error with Facebook Login",
                                            Toast.LENGTH_LONG).show();
                                }
                            });

                }

            });
            // A token stored under "accessToken" in the "user_info" preferences marks a return
            // from the LinkedIn sign-in flow.
            SharedPreferences pref = getSharedPreferences("user_info", MODE_PRIVATE);
            //method relate to linkedin login
            LinkedinaccessToken = pref.getString("accessToken", null);


            // The token is used once. The profile fetch starts, the whole "user_info" file is
            // cleared so a later launch does not repeat the fetch, the register button switches to
            // mode 0, and the Facebook check below is skipped.
            if (LinkedinaccessToken != null) {

                String url = "https://api.linkedin.com/v2/me?projection=(id,firstName,lastName,profilePicture(displayImage~:playableStreams))?oauth2_access_token="
                        + LinkedinaccessToken;
                // The URL argument only has to be present. FetchProfileTask builds its own request
                // URL and reads the token from the LinkedinaccessToken field.
                new FetchProfileTask().execute(url);
                SharedPreferences.Editor editor = pref.edit();
                editor.clear();
                editor.apply();
                registerButton.setOnClickListener(new ButtonClickListener(this, 0));
                return;
            }

            // Without a "facebook" extra, data is null and the equals call throws. The catch below
            // swallows it, and since this is the last step of onCreate, no other setup is skipped.
            String data  = getIntent().getStringExtra("facebook");
            // For a launch with Facebook data, the form is prefilled from the first_name,
            // last_name and email extras and the register button switches to mode 1.
            if(data.equals("facebookData")) {
                firstNameField.setText(getIntent().getStringExtra("first_name"));
                lastNameField.setText(getIntent().getStringExtra("last_name"));
                emailField.setText(getIntent().getStringExtra("email"));

                registerButton.setOnClickListener(new ButtonClickListener(this, 1));
                return;
            }
        }
        catch (Exception exoption)
        {

            exoption.toString();
        }
    }

    /**
     * Dismisses the progress dialog.
     */
    public final void dismissProgressDialog()
    {
        // Does nothing when no dialog was ever created or it is already hidden, so onDestroy can
        // call it without checks.
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
    }

    /**
     * Shows the blocking spinner on the calling thread, which therefore must be the UI thread. It
     * then passes this activity to a BackgroundRunnable in mode 0 on a new thread. Exceptions
     * while starting are swallowed, which can leave the spinner showing.
     */
    public void startRegistration()
    {
        try
        {
            showLoadingDialog();

            // execute Registration in Background new Thread
            new Thread(new BackgroundRunnable(this, 0)).start();
        }
        catch (Exception errorDetails)
        {
            errorDetails.toString();
        }
    }

    /**
     * Starts a SyncRunnable in mode 0 on a new thread only when online and no save is already
     * running. Offline or busy calls return without any message.
     */
    public void startBackgroundTask(RegistrationActivity registerActivity)
    {
        try
        {
            if (appUtils.isNetworkAvailable())
            {
                // check if currently processing another thread
                if (!isSavingUser)
                {
                    // Set before the thread starts, so a second call arriving meanwhile finds the
                    // flag and does nothing. The "key" flag in "myPrefs" is cleared right after
                    // the thread is started.
                    isSavingUser = true;

                    // start the background task thread
                    new Thread(new SyncRunnable(this, registerActivity, 0)).start();
                    RegistrationActivity.this.getSharedPreferences("myPrefs", MODE_PRIVATE).edit().putBoolean("key", false).apply();
                }
            }
        }
        catch (Exception exoption)
        {

            exoption.toString();
        }
    }

    /**
     * Fetch Encrypted Key from server.
     * @return boolean operation successful.
     */
    public boolean fetchEncryptedCredentials()
    {
        // Posts AppConstants.userEmail under the "string" parameter and blocks until the reply
        // arrives. Returns true only when the top-level status is "YES". Offline, or when the
        // request or parse throws, it returns false and encryptedCredentials keeps its previous
        // value.
        boolean result = false;

        try
        {
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            nameValuePairs.add(new BasicNameValuePair("string", AppConstants.userEmail));

            // this process is done only if it is online mode
            if (appUtils.isNetworkAvailable())
            {
                // fetch the encrypted credential from server
                JSONObject getEncryptedJson = new JSONObject(appUtils.webClient.postJson("https://www.service.example/MLeads9.7.22/getEncryptedString.php", "encryptedUserNamePassword", nameValuePairs));

                // The status is read with optString, so a reply without it yields an empty string
                // and takes the failure branch rather than throwing.
                if (getEncryptedJson.optString("status").equals("YES"))
                {
                    encryptedCredentials = getEncryptedJson.optString("encryption");

                    result = true;
                }
                else
                {
                    getEncryptedJson.optString("error");
                    getEncryptedJson.optString("error");
                }
            }
            else
            {
                // show no internet connection
                if (!AppConstants.noInternetShown)
                {
                    // AppConstants.noInternetShown is static. This dialog, and the matching one in
                    // checkActivationLink, therefore appears at most once until that flag is
                    // reset.
                    appUtils.showErrorDialog(AppUtils.noInternetMessage);

                    AppConstants.noInternetShown = true;
                }
            }
        }
        catch (Exception exoption)
        {

            exoption.toString();
        }

        return result;
    }

    /**
     * Loads refer code from preference.
     */
    public void loadReferCode()
    {
        try
        {
            // shared preference to fetch refer code
            installPrefs = getSharedPreferences("installPrefrences", MODE_PRIVATE);

            // Cleared before reading, so if reading the stored value throws, no earlier code is
            // left behind. An absent key also yields an empty code. registerUser later sends this
            // value as "refer_code".
            AppUtils.referCode = "";
            AppUtils.referCode = installPrefs.getString("refer_code", "");
        }
        catch (Exception e)
        {
            // Read failures are logged to standard output and do not interrupt onCreate.
            ErrorLogger.log("Error in get ReferCode : ", e, System.out);
        }
    }

    /**
     * Onclick listener that goes back to "LoginActivity".
     */
    public void goBack(View v)
    {
        try
        {
            // This activity finishes and LoginActivity is started in a new task through AppUtils.
            // onBackPressed, by contrast, only finishes.
            finish();

            // start "LoginActivity" page
            appUtils.startActivityInNewTask(LoginActivity.class);
        }
        catch (Exception exoption)
        {

            exoption.toString();
        }
    }

    /**
     * Checks if activation link exists.
     * @param userId Unique identifier of user login.
     * @return boolean operation successful.
     */
    public boolean checkActivationLink(String userId)
    {
        // Posts the user id and returns true only when the nested getActivationLink object reports
        // status "YES". Offline it shows the shared no-internet dialog once and returns false. A
        // reply without that nested object makes optJSONObject return null; the dereference
        // throws, and the catch turns it into false.
        boolean exists = false;

        try
        {
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            nameValuePairs.add(new BasicNameValuePair("userId", userId));

            // this process is done only if it is online mode
            if (appUtils.isNetworkAvailable())
            {
                JSONObject activationLinkJson = new JSONObject(appUtils.webClient.postJson("https://www.service.example/MLeads9.7.22/getActivationLink.php", "getActivationLink", nameValuePairs));
                System.out.println();

                // check if json is valid
                if (activationLinkJson.optJSONObject("getActivationLink").optString("status").equals("YES"))
                {
                    exists = true;
                }
            }
            else
            {
                // show no internet connection
                if (!AppConstants.noInternetShown)
                {
                    appUtils.showErrorDialog(AppUtils.noInternetMessage);

                    AppConstants.noInternetShown = true;
                }
            }
        }
        catch (Exception exoption)
        {

            exoption.toString();
        }

        return exists;
    }

    /**
     * Initializes all the views used in this activity.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void initViews()
    {
        try
        {
            // set the on touch listener for the back button
            findViewById(R.id.imgTopBackButton).setOnTouchListener(new BackTouchListener(this));

            // The casts expect the register layout's widget types. A mismatch throws
            // ClassCastException, the catch swallows it, and every later field stays null, so
            // validateInputs skips them.
            checkPrivacy = (AppCompatCheckBox) findViewById(R.id.checkPrivacy);
            firstNameField = (TextInputEditText) findViewById(R.id.FirstNameEditText);
            lastNameField = (TextInputEditText) findViewById(R.id.LastNameEditText);
            passwordField = (TextInputEditText) findViewById(R.id.PasswordEditText);
            confirmPasswordField = (TextInputEditText) findViewById(R.id.ConfirmPasswordEditText);
            phoneField = (TextInputEditText) findViewById(R.id.PhoneNumberEditText);
            emailField = (TextInputEditText) findViewById(R.id.EmailEditText);
            // The retype-email field is looked up only to receive the bold font. Its text is not
            // read by this class.
            TextInputEditText retypeEmailid = (TextInputEditText) findViewById(R.id.retype_emailid);

            // Both password boxes show masked characters whatever input type the layout declares.
            passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
            confirmPasswordField.setTransformationMethod(PasswordTransformationMethod.getInstance());

            appUtils.applyBoldFont(findViewById(R.id.textView1));
            appUtils.applyBoldFont(findViewById(R.id.textView8));
            appUtils.applyBoldFont(findViewById(R.id.organizerlabel));
            appUtils.applyBoldFont(firstNameField);
            appUtils.applyBoldFont(lastNameField);
            appUtils.applyBoldFont(passwordField);
            appUtils.applyBoldFont(confirmPasswordField);
            appUtils.applyBoldFont(phoneField);
            appUtils.applyBoldFont(emailField);
            appUtils.applyBoldFont(retypeEmailid);

        }
        catch (Exception exoption)
        {

            exoption.toString();
        }
    }

    /**
     * Login the user.
     * @param userName user name.
     * @param password password.
     * @return boolean operation successful.
     */
    public boolean loginUser(String userName, String password)
    {
        // clear the login status
        loginStatus = "";

        // Returns true only when the server or the local database reports status YES and the user
        // type is exactly "E". matches treats "E" as a whole-string pattern, so "e" or "EE" return
        // false. loginStatus is filled only for the "UDID NOT MATCH" status, in any letter case.
        boolean result = false;

        try
        {
            // store the parameters for user name and device
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            // On the online path only the user name, the platform and the device identifier from
            // AppUtils are sent. The password argument is used only by the offline lookup.
            nameValuePairs.add(new BasicNameValuePair("userName", userName));
            nameValuePairs.add(new BasicNameValuePair("deviceType", "Android"));
            nameValuePairs.add(new BasicNameValuePair("udid", appUtils.getUdid()));

            JSONObject loginUserJson = null;
            // check if the application is online or offline for processing
            if (appUtils.isNetworkAvailable())
            {
                System.out.println("Login Parameter : "+nameValuePairs);
                // login the user
                loginUserJson = new JSONObject(appUtils.webClient.postJson("https://www.service.example/MLeads9.7.22/getLoginSocial.php", "userLogin", nameValuePairs));


                loginUserJson.toString();

                // Today's date, formatted year-month-day, is put into appUtils.prefsEditor as
                // lastOnlineLoginDate. The commit further down that saves it runs only after a
                // successful login.
                Calendar c = GregorianCalendar.getInstance();
                c.setTime(new Date());

                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

                String formattedDate = df.format(c.getTime());

                appUtils.prefsEditor.putString("lastOnlineLoginDate", formattedDate);
            }
            else // if in offline mode
            {
                // open the database operation access
                localDatabase.open();

                // validate if the user is already present
                loginUserJson = new JSONObject(localDatabase.offlineLogin(userName, AppUtils.sha512Hex(password)));


                // Offline, the password is hashed with sha512Hex and matched locally. The returned
                // text is read with the same userLogin structure as a server reply, and
                // recordCount takes the local failed-login count.
                loginUserJson.toString();
                recordCount = localDatabase.getFailedLoginCount();
            }

            // check if json is valid
            JSONObject userLoginJson = loginUserJson.optJSONObject("userLogin");

            // A reply without a userLogin object leaves the result false and loginStatus empty.
            if (userLoginJson != null)
            {
                // check if login is successful
                if (userLoginJson.optString("status").equals("YES"))
                {
                    // get the user id
                    AppUtils.userId = userLoginJson.optString("userId");
                    // User id and type go into static AppUtils fields, where loadUserDetails and
                    // other screens read them.
                    AppUtils.userType = userLoginJson.optString("userType");

                    // Active_terms_flag chooses the next step. "0" opens the updated terms screen,
                    // "1" loads the user details now, and any other value does neither, leaving
                    // termsUpdateRequired unchanged.
                    AppConstants.activeTermsFlag = userLoginJson.optString("Active_terms_flag");
                    AppConstants.termsLink = userLoginJson.optString("LINK");

                    System.out.println("active terms flag for updated terms of services ::"+AppConstants.activeTermsFlag);

                    if(AppConstants.activeTermsFlag.equals("0"))
                    {
                        // the updated terms of service must be accepted first
                        termsUpdateRequired = true;
                        // The terms link goes both into two extras and into the intent data URI.
                        // The screen starts for a result with request code 4, which comes back
                        // through onActivityResult.
                        Intent intent = new Intent(RegistrationActivity.this, UpdatedTermsService.class);

                        intent.putExtra("UpdatedTerm", AppConstants.termsLink);
                        intent.putExtra("UpdateTerm", "UpdatedTermCondition");
                        intent.setData(Uri.parse(AppConstants.termsLink));

                        startActivityForResult(intent, 4);
                    }
                    else if(AppConstants.activeTermsFlag.equals("1"))
                    {
                        loadUserDetails();

                        termsUpdateRequired = false;
                    }
                    // The user id and logged-in flag are written twice: to "myPrefs"
                    // asynchronously with apply, and to appUtils.prefsEditor with a synchronous
                    // commit, which also saves the login date put in earlier.
                    SharedPreferences replacedPref = getSharedPreferences("myPrefs", MODE_PRIVATE);
                    SharedPreferences.Editor editor1 = replacedPref.edit();

                    editor1.putString("current_user_id",AppUtils.userId);
                    editor1.putBoolean("isAlreadyUserLogin",true);
                    editor1.apply();

                    appUtils.prefsEditor.putString("current_user_id", AppUtils.userId);
                    appUtils.prefsEditor.putBoolean("isAlreadyUserLogin",true);
                    appUtils.prefsEditor.commit();
                    // check if it is an event organizer
                    if (AppUtils.userType.matches("E"))
                    {
                        // A successful non-E login still stores the id, preferences and terms
                        // state above; only the return value differs.
                        result = true;
                    }
                }
                else if (userLoginJson.optString("status").equalsIgnoreCase("UDID NOT MATCH"))
                {
                    loginStatus = userLoginJson.optString("status");
                }
            }
        }
        catch (Exception exoption)
        {

            exoption.toString();
        }
        finally
        {
            // Runs on every path, after success, failure or an exception.
            if (localDatabase != null)
            {
                localDatabase.close();
            }
        }

        return result;
    }


    /**
     * Registers the new user.
     * @param firstName first name.
     * @param lastName last name.
     * @param userName user name.
     * @param password password.
     * @param email user email.
     * @param securityAnswer security answer.
     * @param securityQuestionId security question id.
     * @param industryId industry type id.
     * @param phoneNumber phone number.
     * @return boolean operation successful.
     */
    public boolean registerUser(String firstName, String lastName, String userName, String password, String email, String securityAnswer, String securityQuestionId, String industryId, String phoneNumber)
    {
        // Succeeds only online. Offline, registerUserJson stays null and false is returned with
        // errorMessage untouched. The password is hashed with sha512Hex both for sending and for
        // the local record. The userName argument is stored in the local record, while an empty
        // userName is sent to the server.
        boolean result = false;
        try
        {
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date currentDate = new Date();

            System.out.println(dateFormat.format(currentDate));
            // Today's date in year-month-day form, stored as the registration date of the local
            // record.
            String registrationDate = dateFormat.format(Calendar.getInstance().getTime());

            // store the registration parameters
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            // refer_code comes from AppUtils.referCode, filled by loadReferCode during onCreate.
            // The fixed values below, such as registerType E, termsCondition 1, optIn 1 and
            // subscriptionType Free Trial, are the same for every call.
            nameValuePairs.add(new BasicNameValuePair("refer_code", AppUtils.referCode));
            nameValuePairs.add(new BasicNameValuePair("userName", ""));
            nameValuePairs.add(new BasicNameValuePair("firstName", firstName));
            nameValuePairs.add(new BasicNameValuePair("lastName", lastName));
            nameValuePairs.add(new BasicNameValuePair("password", AppUtils.sha512Hex(password)));
            nameValuePairs.add(new BasicNameValuePair("email", email));
            nameValuePairs.add(new BasicNameValuePair("securityAnswer", securityAnswer));
            nameValuePairs.add(new BasicNameValuePair("securityQuesId", securityQuestionId));
            nameValuePairs.add(new BasicNameValuePair("industryId", industryId));
            nameValuePairs.add(new BasicNameValuePair("registerType", "E"));
            nameValuePairs.add(new BasicNameValuePair("termsCondition", "1"));
            nameValuePairs.add(new BasicNameValuePair("hearFrom", ""));
            nameValuePairs.add(new BasicNameValuePair("mobilePlatform", "Android"));
            nameValuePairs.add(new BasicNameValuePair("country", ""));
            // ip, city and state are added with null values.
            nameValuePairs.add(new BasicNameValuePair("ip", null));
            nameValuePairs.add(new BasicNameValuePair("city", null));
            nameValuePairs.add(new BasicNameValuePair("state", null));
            nameValuePairs.add(new BasicNameValuePair("optIn", "1"));
            nameValuePairs.add(new BasicNameValuePair("zipCode", "360575"));
            nameValuePairs.add(new BasicNameValuePair("subscriptionType", "Free Trial"));
            nameValuePairs.add(new BasicNameValuePair("phoneNumber", phoneNumber));
            nameValuePairs.add(new BasicNameValuePair("event_organizer_type", "1"));

            nameValuePairs.toString();

            JSONObject registerUserJson = null;
            // registration is only possible online
            if (appUtils.isNetworkAvailable())
            {
                // register the user
                registerUserJson = new JSONObject(appUtils.webClient.postJson("https://www.service.example/MLeads9.7.22/registerFreeTrialEnterpriseUser.php", "registerFreeEnterpriserUser", nameValuePairs));
            }

            // check if user has been added successfully
            if (registerUserJson != null)
            {
                // The reply's result sits under "registerFreeEnterpriserUser". If that key is
                // missing, the status read below throws and the catch leaves the result false.
                JSONObject userSyncJson = registerUserJson.optJSONObject("registerFreeEnterpriserUser");

                // check if it is success
                if (userSyncJson.optString("status").equals("YES"))
                {
                    result = true;

                    String userId = userSyncJson.optString("userId");
                    // The returned user id becomes the local id and, parsed as an int, the created
                    // timestamp. Example: "1234" gives 1234. A non-numeric id throws
                    // NumberFormatException, and no local row is inserted.
                    long createdTimeStamp = Integer.parseInt(userId);

                    // create the user information object
                    UserInfo user = new UserInfo(userId, userName, AppUtils.sha512Hex(password), firstName, lastName, email, "", "", "", "",
                            securityQuestionId, "", "", "", "", "", phoneNumber, "", securityAnswer, "", "", 'N',
                            createdTimeStamp, 0L, "Android", "", registrationDate, "0", "", "", "", "", "", "", "", "",
                            5, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "");

                    // add the user in the local database
                    localDatabase.open();

                    // The database is opened just before this insert and closed in the finally
                    // block.
                    localDatabase.insertUser(user);
                }
                else
                {
                    // set the error message

                    userSyncJson.optString("error");

                    // errorMessage changes only when the server sends a non-empty error; otherwise
                    // any earlier message stays.
                    if (!userSyncJson.optString("error").equals(""))
                    {

                        errorMessage = userSyncJson.optString("error");
                    }
                }
            }
        }
        catch (Exception exoption)
        {

            exoption.toString();
        }
        finally
        {
            localDatabase.close();
        }

        return result;
    }

    /**
     * Load user details.
     */
    public void loadUserDetails()
    {
        // Fetches the profile of AppUtils.userId from the server when online, or from the local
        // database otherwise, and copies it into many AppConstants fields and the "myPrefs"
        // preferences. Every key read with getString must exist. The first missing one throws
        // JSONException, the catch ends the method, and all later steps are skipped, including the
        // local database store. Keys read with optString fall back to an empty string instead.
        try
        {
            // store the parameters for user id
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            nameValuePairs.add(new BasicNameValuePair("userId", AppUtils.userId));

            // the json object
            JSONObject userJson = null;
            StringBuilder modeLog;

            if (appUtils.isNetworkAvailable())
            {
                // get the user details from the server
                userJson = new JSONObject(appUtils.webClient.postJson("https://www.service.example/MLeads9.7.22/getUserDetail.php", "userDetail", nameValuePairs));
                modeLog = new StringBuilder();
                modeLog.append("online mode  :- ");
            }
            else
            {
                // open the local database
                localDatabase.open();

                // The local database returns the same userDetail structure as the server, so the
                // parsing below serves both paths.
                userJson = new JSONObject(localDatabase.getUserDetail(AppUtils.userId));
                modeLog = new StringBuilder();
                modeLog.append("offline mode  :- ");
            }
            modeLog.append(userJson);

            JSONObject userInfoJson;
            // check if login is valid
            JSONObject userSubJson = userJson.optJSONObject("userDetail");
            // Without a userDetail object, userInfoJson is set to null and the database store at
            // the end is skipped.
            if (userSubJson != null)
            {
                // get the user information json
                userInfoJson = userSubJson.optJSONObject("userInfoArr");

                AppConstants.primaryEmail = userInfoJson.getString("email");
                AppConstants.firstName = userInfoJson.getString("firstName");
                AppConstants.lastName = userInfoJson.getString("lastName");
                // Joins first and last name with one space. Example: "A" and "B" give "A B". Both
                // are read with getString, so each must be present.
                AppConstants.fullName = userInfoJson.getString("firstName")+" "+userInfoJson.getString("lastName");

                AppConstants.userEmail = userInfoJson.getString("email");
                passwordField.getText().toString();
                AppConstants.pendingSignatureText = "";
                AppConstants.companyName = userInfoJson.getString("companyName");
                AppConstants.jobTitle = userInfoJson.getString("jobtitle");
                AppConstants.companyWebsite = userInfoJson.getString("companyWebSite");
                AppConstants.phoneNumber = userInfoJson.getString("phoneNumber");
                AppConstants.otherPhone = userInfoJson.getString("other_phone");
                AppConstants.phoneExt = userInfoJson.getString("phone_ext");
                AppConstants.address = userInfoJson.getString("address");
                AppConstants.city = userInfoJson.getString("city");
                AppConstants.state = userInfoJson.getString("state");
                AppConstants.country = userInfoJson.getString("country");
                AppConstants.zipCode = userInfoJson.getString("zipCode");
                AppConstants.currencyId = userInfoJson.getString("currency_id");

                AppConstants.startupTutEnable = userInfoJson.optString("startupTutEnable");
                AppConstants.eventTutEnable = userInfoJson.optString("eventTutEnable");
                AppConstants.hasNotification = userInfoJson.optString("hasnotification");
                AppConstants.hasTodayTask = userInfoJson.optString("hastodaytask");
                AppConstants.hasTodayMeeting = userInfoJson.optString("hastodaymeeting");


                AppConstants.leadCountString = userInfoJson.getString("leadcount");
                System.out.println("SubscriptionLeadCount :: " + AppConstants.leadCountString);
                AppConstants.remainingDaysString = userInfoJson.getString("number_remaining_days");
                AppConstants.subscriptionType = userInfoJson.optString("subscription_type");

                AppConstants.freeTrialLeadCount = userInfoJson.getString("FreeTrial_LeadCount");
                // default_lead_type is parsed only when non-empty. A non-numeric value throws and
                // stops the method at this point.
                if (!userInfoJson.optString("default_lead_type").equalsIgnoreCase(""))
                {
                    AppConstants.defaultLeadType = Integer.parseInt(userInfoJson.optString("default_lead_type"));
                }

                // check if login is valid
                JSONObject userSubJsonOne = userJson.optJSONObject("userDetail");
                // Reads the same userDetail object again, so userInfoJson points at the same data.
                // This block also stores the activation, registered event, signature HTML and
                // remaining scan and badge values, which the outer block does not.
                if (userSubJsonOne != null)
                {
                    // get the user information json
                    userInfoJson = userSubJsonOne.optJSONObject("userInfoArr");

                    AppConstants.primaryEmail = userInfoJson.getString("email");

                    AppConstants.firstName = userInfoJson.getString("firstName");
                    AppConstants.lastName = userInfoJson.getString("lastName");
                    AppConstants.fullName = userInfoJson.getString("firstName")+" "+userInfoJson.getString("lastName");

                    AppConstants.userEmail = userInfoJson.getString("email");
                    passwordField.getText().toString();
                    AppConstants.pendingSignatureText = "";
                    AppConstants.companyName = userInfoJson.getString("companyName");
                    AppConstants.jobTitle = userInfoJson.getString("jobtitle");
                    AppConstants.companyWebsite = userInfoJson.getString("companyWebSite");
                    AppConstants.phoneNumber = userInfoJson.getString("phoneNumber");
                    AppConstants.otherPhone = userInfoJson.getString("other_phone");
                    AppConstants.phoneExt = userInfoJson.getString("phone_ext");
                    AppConstants.address = userInfoJson.getString("address");
                    AppConstants.city = userInfoJson.getString("city");
                    AppConstants.state = userInfoJson.getString("state");
                    AppConstants.country = userInfoJson.getString("country");
                    AppConstants.zipCode = userInfoJson.getString("zipCode");
                    AppConstants.currencyId = userInfoJson.getString("currency_id");
                    AppConstants.addedUserFor = userInfoJson.getString("AddedUserFor");
                    AppConstants.activationPendingTime = userInfoJson.getString("ActivationPendingTime");
                    AppConstants.activationStatus = userInfoJson.getString("ActivationStatus");
                    // eventId and registeredEventId both receive RegisteredEventid, or an empty
                    // string if it is absent.
                    AppConstants.eventId = AppConstants.registeredEventId = userInfoJson.optString("RegisteredEventid");

                    AppConstants.leadCountString = userInfoJson.getString("leadcount");
                    AppConstants.remainingDaysString = userInfoJson.getString("number_remaining_days");
                    AppConstants.subscriptionType = userInfoJson.optString("subscription_type");
                    if (!userInfoJson.optString("default_lead_type").equalsIgnoreCase(""))
                    {
                        AppConstants.defaultLeadType = Integer.parseInt(userInfoJson.optString("default_lead_type"));
                    }

                    AppConstants.addressLine = userInfoJson.getString("address");
                    // fullAddress starts with a comma so it can follow the street line. Example:
                    // city A, state B, country C and zip D give ", A, B, C, D".
                    AppConstants.fullAddress = ", " + userInfoJson.getString("city") + ", " + userInfoJson.getString("state") + ", " + userInfoJson.getString("country") + ", " + userInfoJson.getString("zipCode");
                    // Commas in the street line become spaces. Example: "12, Main St" becomes "12
                    // Main St" with two spaces.
                    if (AppConstants.addressLine.contains(","))
                    {
                        AppConstants.addressLine = AppConstants.addressLine.replace(",", " ");
                    }

                    // Html.fromHtml strips the markup. If no visible text remains, as with
                    // "<p></p>", a default signature is built from name, job title, company,
                    // website and phone, with line breaks between them in the HTML copy.
                    AppConstants.signatureText = Html.fromHtml(userInfoJson.getString("signature")).toString();
                    AppConstants.signatureHtml = userInfoJson.optString("signature");
                    if (AppConstants.signatureText.equalsIgnoreCase(""))
                    {
                        // build a default signature from the profile
                        AppConstants.signatureText = Html.fromHtml("<Br />" + AppConstants.fullName  + ", " + AppConstants.jobTitle +  "<Br />" + AppConstants.companyName + "<Br />" + AppConstants.companyWebsite  + "<Br />" + AppConstants.phoneNumber + "<Br />").toString();
                        AppConstants.signatureHtml = "<Br />" + AppConstants.fullName  + ", " + AppConstants.jobTitle +  "<Br />" + AppConstants.companyName + "<Br />" + AppConstants.companyWebsite  + "<Br />" + AppConstants.phoneNumber + "<Br />";
                    }
                    System.out.println("Signature : "+AppConstants.signatureText);

                    AppConstants.whiteLabelLogo = userInfoJson.optString("white_label_logo");
                    AppConstants.profileImage = userInfoJson.optString("profileImage");
                    AppConstants.hierarchy = userInfoJson.optString("hierarchy");
                    AppConstants.reportsTo = userInfoJson.optString("reportsTo");

                    // These values only go into appUtils.prefsEditor. Nothing in this method
                    // commits or applies that editor.
                    appUtils.prefsEditor.putString("storedNUmbersDays", AppConstants.remainingDaysString);
                    AppConstants.remainingDaysRaw = userInfoJson.getString("number_remaining_days");
                    appUtils.prefsEditor.putString("storedLeadCount", AppConstants.leadCountString);
                    userInfoJson.getString("leadcount");


                    // remaining days may come as "days.fraction", round up above .5
                    if (!TextUtils.isEmpty(AppConstants.remainingDaysString)) {
                        // Example: "12.7" splits into "12" and "7". 7 is above 5, so daysRemaining
                        // becomes 13, while "12.5" gives 12. The fraction digits are compared as a
                        // whole number, so "12.50" gives 13 and "12.05" gives 12. A value with no
                        // dot takes the else branch, which parses it whole.
                        String mStringArray[] = AppConstants.remainingDaysString.split("\\.");

                        if (mStringArray != null) {
                            if (mStringArray.length == 2) {
                                for (int i = 0; i < mStringArray.length; i++) {
                                    System.out.println("Subscription Sub Days :: " + mStringArray[i]);
                                }

                                boolean roundUpInt = false;
                                if (!TextUtils.isEmpty(mStringArray[1])) {
                                    if (Long.parseLong(mStringArray[1]) > 5) {
                                        roundUpInt = true;
                                    }
                                }

                                if (!TextUtils.isEmpty(mStringArray[0])) {
                                    if (roundUpInt) {
                                        AppConstants.daysRemaining = Integer.parseInt(mStringArray[0]) + 1;
                                    } else {
                                        AppConstants.daysRemaining = Integer.parseInt(mStringArray[0]);
                                    }
                                }
                            }
                            else
                            {
                                // leadCountUsed is updated only on this no-fraction path. When the
                                // day count has a fractional part, it keeps its previous value.
                                AppConstants.daysRemaining = Integer.parseInt(AppConstants.remainingDaysString);
                                System.out.println("UserSubscription Int date :: " + AppConstants.daysRemaining);
                                AppConstants.leadCountUsed = Integer.parseInt(AppConstants.leadCountString);
                                System.out.println("UserSubscription Int Lead Count :: " + AppConstants.leadCountUsed);
                            }
                        }
                        else
                        {
                            AppConstants.daysRemaining = Integer.parseInt(AppConstants.remainingDaysString);
                            System.out.println("UserSubscription Int date :: " + AppConstants.daysRemaining);
                            AppConstants.leadCountUsed = Integer.parseInt(AppConstants.leadCountString);
                            System.out.println("UserSubscription Int Lead Count :: " + AppConstants.leadCountUsed);

                        }
                    }

                    //store remaining days and lead count in sharedPrefs
                    SharedPreferences replacedPref = getSharedPreferences("myPrefs", MODE_PRIVATE);
                    // daysRemaining and leadCountUsed are written to "myPrefs" through two
                    // separate apply calls on the same file.
                    SharedPreferences.Editor editor1 = replacedPref.edit();
                    editor1.putInt("NoOfDaysRemaining", AppConstants.daysRemaining);
                    editor1.apply();

                    SharedPreferences replacedPref1 = getSharedPreferences("myPrefs", MODE_PRIVATE);
                    SharedPreferences.Editor editor2 = replacedPref1.edit();
                    editor2.putInt("NoofLeadCountRemain", AppConstants.leadCountUsed);
                    editor2.apply();



                    AppConstants.eventOrganizerType = userInfoJson.getString("event_organizer_type");
                    // Scan and badge counts must be integer strings. Anything else throws
                    // NumberFormatException and ends the method before the local store.
                    AppConstants.remainingScanCount = Integer.parseInt(userInfoJson.getString("remainingScanCount"));
                    AppConstants.remainingBadgeCount = Integer.parseInt(userInfoJson.getString("remainingBadgeCount"));

                    //store OCRNumber and OCRBadgeCountNumber in sharedPrefs
                    SharedPreferences replacedPref2 = getSharedPreferences("myPrefs", MODE_PRIVATE);
                    SharedPreferences.Editor editor22 = replacedPref2.edit();
                    editor22.putInt("OCRNumber", AppConstants.remainingScanCount);
                    editor22.putInt("OCRBadgeCountNumber", AppConstants.remainingBadgeCount);
                    editor22.apply();
                }
                // After the inner block, the address, signature, day count, counters and
                // preference writes are computed again from the same userInfoJson, with the same
                // results. allowed_lead_type is read only here, and signatureHtml is not rebuilt
                // here.
                AppConstants.addressLine = userInfoJson.getString("address");
                AppConstants.fullAddress = ", " + userInfoJson.getString("city") + ", " + userInfoJson.getString("state") + ", " + userInfoJson.getString("country") + ", " + userInfoJson.getString("zipCode");
                if (AppConstants.addressLine.contains(","))
                {
                    AppConstants.addressLine = AppConstants.addressLine.replace(",", " ");
                }

                AppConstants.signatureText = Html.fromHtml(userInfoJson.getString("signature")).toString();
                if (AppConstants.signatureText.equalsIgnoreCase(""))
                {
                    AppConstants.signatureText = Html.fromHtml("<Br />" + AppConstants.fullName  + ", " + AppConstants.jobTitle +  "<Br />" + AppConstants.companyName + "<Br />" + AppConstants.companyWebsite  + "<Br />" + AppConstants.phoneNumber + "<Br />").toString();
                }
                System.out.println("Signature : "+AppConstants.signatureText);

                AppConstants.allowedLeadType = userInfoJson.optString("allowed_lead_type");
                AppConstants.whiteLabelLogo = userInfoJson.optString("white_label_logo");
                AppConstants.profileImage = userInfoJson.optString("profileImage");
                AppConstants.hierarchy = userInfoJson.optString("hierarchy");
                AppConstants.reportsTo = userInfoJson.optString("reportsTo");

                appUtils.prefsEditor.putString("storedNUmbersDays", AppConstants.remainingDaysString);
                AppConstants.remainingDaysRaw = userInfoJson.getString("number_remaining_days");
                appUtils.prefsEditor.putString("storedLeadCount", AppConstants.leadCountString);
                userInfoJson.getString("leadcount");

                if (!TextUtils.isEmpty(AppConstants.remainingDaysString)) {
                    // Same rounding as in the inner block. Example: "3.9" gives 4 and "3.2" gives
                    // 3.
                    String mStringArray[] = AppConstants.remainingDaysString.split("\\.");

                    if (mStringArray != null) {
                        if (mStringArray.length == 2) {
                            boolean roundUpInt = false;
                            if (!TextUtils.isEmpty(mStringArray[1])) {
                                if (Long.parseLong(mStringArray[1]) > 5) {
                                    roundUpInt = true;
                                }
                            }

                            if (!TextUtils.isEmpty(mStringArray[0])) {
                                if (roundUpInt) {
                                    AppConstants.daysRemaining = Integer.parseInt(mStringArray[0]) + 1;
                                } else {
                                    AppConstants.daysRemaining = Integer.parseInt(mStringArray[0]);
                                }
                            }
                        }
                        else
                        {
                            AppConstants.daysRemaining = Integer.parseInt(AppConstants.remainingDaysString);
                            AppConstants.leadCountUsed = Integer.parseInt(AppConstants.leadCountString);
                        }
                    }
                    else
                    {
                        AppConstants.daysRemaining = Integer.parseInt(AppConstants.remainingDaysString);
                        AppConstants.leadCountUsed = Integer.parseInt(AppConstants.leadCountString);
                    }
                }

                // store remaining days and lead count in sharedPrefs
                SharedPreferences replacedPref = getSharedPreferences("myPrefs", MODE_PRIVATE);
                SharedPreferences.Editor editor1 = replacedPref.edit();
                editor1.putInt("NoOfDaysRemaining",AppConstants.daysRemaining);
                editor1.apply();

                getSharedPreferences("myPrefs", MODE_PRIVATE);
                // editor2 comes from the same "myPrefs" file as editor1, so both values land in
                // that file.
                SharedPreferences.Editor editor2 = replacedPref.edit();
                editor2.putInt("NoofLeadCountRemain",AppConstants.leadCountUsed);
                editor2.apply();



                AppConstants.eventOrganizerType = userInfoJson.getString("event_organizer_type");
                AppConstants.remainingScanCount = Integer.parseInt(userInfoJson.getString("remainingScanCount"));
                AppConstants.remainingBadgeCount = Integer.parseInt(userInfoJson.getString("remainingBadgeCount"));

                // store OCRNumber and OCRBadgeCountNumber in sharedPrefs
                SharedPreferences replacedPref2 = getSharedPreferences("myPrefs", MODE_PRIVATE);
                SharedPreferences.Editor editor22 = replacedPref2.edit();
                editor22.putInt("OCRNumber",AppConstants.remainingScanCount);
                editor22.putInt("OCRBadgeCountNumber",AppConstants.remainingBadgeCount);
                editor22.apply();
            }
            else
            {
                userInfoJson = null;
            }

            // store the fetched user in the local database when online
            if (appUtils.isNetworkAvailable() && userInfoJson != null)
            {
                // Only server data reaches this point, because the condition requires a network.
                // Offline, the details were read from the local database and are not written back.
                userInfoJson.optString("userId");
                // The record stores the sha512Hex hash of the current password field text, so the
                // form field must still hold the password here. Fields the server omits fall back
                // to "" or 0 through the opt getters, but the four keys read with getString throw
                // if absent.
                userRecord = new UserInfo(userInfoJson.optString("userId"), "", AppUtils.sha512Hex(passwordField.getText().toString()), userInfoJson.optString("firstName"),
                        userInfoJson.optString("lastName"), userInfoJson.optString("email"), userInfoJson.optString("userType"),
                        userInfoJson.optString("companyName"), userInfoJson.optString("city"), userInfoJson.optString("mobilePhone"),
                        userInfoJson.optString("securityQuesId"), userInfoJson.optString("zipCode"), userInfoJson.optString("state"),
                        userInfoJson.optString("securityQues"), userInfoJson.optString("address"), userInfoJson.optString("country"),
                        userInfoJson.optString("phoneNumber"), userInfoJson.optString("hearFrom"), userInfoJson.optString("securityAnswer"),
                        userInfoJson.optString("companyWebSite"), userInfoJson.optString("reportsTo"), 'O',
                        userInfoJson.optLong("createdTimeStamp"), userInfoJson.optLong("updatedTimeStamp"), "Android",
                        userInfoJson.optString("industryId"), userInfoJson.optString("create_date"), userInfoJson.optString("event_organizer_type"),
                        userInfoJson.optString("other_phone"), userInfoJson.optString("phone_ext"), userInfoJson.optString("number_remaining_days"),
                        userInfoJson.optString("optIn"), userInfoJson.optString("other_email"), userInfoJson.optString("currency_id"),
                        userInfoJson.optString("white_label_logo"), userInfoJson.optString("profileImage"), userInfoJson.optInt("default_lead_type"),
                        userInfoJson.optString("AddedUserFor"), userInfoJson.optString("registerType"), userInfoJson.optString("ispeech_library"),
                        userInfoJson.optString("hierarchy"), userInfoJson.optString("signature"), userInfoJson.optString("GoogleSpeechAPIKey"),
                        userInfoJson.optString("remainingBadgeCount"), userInfoJson.optString("export_allowed"),
                        userInfoJson.optString("subscription_type"), userInfoJson.optString("remainingScanCount"),userInfoJson.getString("ActivationPendingTime"),
                        userInfoJson.getString("ActivationStatus"),userInfoJson.getString("leadcount"),userInfoJson.optString("facebookprofile"),userInfoJson.optString("linkdinprofile"),userInfoJson.optString("twitterprofile"),userInfoJson.optString("whatsupprofile"));

                // update the user details in the database
                localDatabase.open();

                appUtils.prefs.getBoolean("isAlreadyRegistered", false);

                // Updates the matching local row when one exists, and inserts a new row otherwise.
                if (localDatabase.userExists(userRecord))
                {
                    // update the local database
                    localDatabase.updateUser(userRecord);
                }
                else // if no records exist
                {
                    appUtils.prefs.getBoolean("isAlreadyRegistered", false);
                    // insert into the local database
                    long id = localDatabase.insertUser(userRecord);
                }
            }
        }
        catch (Exception exoption)
        {

            exoption.toString();
        }
        finally
        {
            // release the database handle
            if (localDatabase != null)
            {
                // Closes the handle whether the work above finished or an exception ended it.
                localDatabase.close();
            }
        }
    }

    /**
     * Shows the subscription dialog with later, subscribe and rate buttons.
     *
     * @param title Alert title.
     * @param message Message to be displayed.
     */
    public void showSubscriptionDialog(String title, String message)
    {
        try
        {
            // Builds a non-cancelable dialog from the loginsubscription layout with three buttons
            // and a don't-show checkbox. All three buttons share DialogButtonListener and differ
            // only in the code passed to it: 2 for subscribe, 3 for later and 4 for the rate
            // button. The rate button keeps its label from the layout.
            final Dialog dialog = new Dialog(this, R.style.dialog);
            dialog.setContentView(R.layout.loginsubscription);
            dialog.setCancelable(false);
            Button noThanks = (Button) dialog.findViewById(R.id.btnRate);
            Button cancelButton = (Button) dialog.findViewById(R.id.btnCancel);
            Button okButton = (Button) dialog.findViewById(R.id.btnOk);
            CheckBox notShowAgain = (CheckBox) dialog.findViewById(R.id.dontshow);


            TextView message1 = (TextView) dialog.findViewById(R.id.txtMessage);
            TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);
            message1.setText(message);
            txtTitle.setText(title);

            // Centers the dialog window and sizes it to its content rather than to the style's
            // default size.
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.gravity = Gravity.CENTER;
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(lp);

            cancelButton.setText(getString(R.string.later_login));
            okButton.setText(getString(R.string.subscribe));

            dialog.show();


            // CheckedChangeListener receives this activity and handles changes to the don't-show
            // checkbox.
            notShowAgain.setOnCheckedChangeListener(new CheckedChangeListener(this));


            okButton.setOnClickListener(new DialogButtonListener(this, dialog, 2));
            cancelButton.setOnClickListener(new DialogButtonListener(this, dialog, 3));
            noThanks.setOnClickListener(new DialogButtonListener(this, dialog, 4));
        }
        catch (Exception exoption)
        {

            exoption.toString();
        }
    }

    /**
     * Shows the alert dialog with an Ok button.
     *
     * @param title Alert title.
     * @param message Message to be displayed.
     * @param okString Alert Ok string.
     * @param cancelString Alert Cancel string.
     */
    public void showAlertDialog(String title, String message,String okString,String cancelString)
    {
        try
        {
            // Reuses the popup layout with its cancel button hidden, so only OK remains. okString
            // and cancelString are not displayed; they only go to the RegisterClickListener that
            // handles the OK tap.
            final Dialog dialog = new Dialog(this, R.style.dialog);
            dialog.setContentView(R.layout.popup);
            dialog.setCancelable(false);
            Button cancelButton = (Button) dialog.findViewById(R.id.btnCancel);
            Button okButton = (Button) dialog.findViewById(R.id.btnOk);

            TextView message1 = (TextView) dialog.findViewById(R.id.txtMessage);
            TextView txt_Title = (TextView) dialog.findViewById(R.id.txtTitle);
            message1.setText(message);
            txt_Title.setText(title);
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.gravity = Gravity.CENTER;
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(lp);

            dialog.show();

            cancelButton.setVisibility(View.GONE);

            okButton.setOnClickListener(new RegisterClickListener(this, okString, cancelString));

        }
        catch (Exception exception)
        {

            exception.toString();
        }
    }

    /**
     * Shows the alert dialog with given Ok and Cancel button.
     * @param title Alert title.
     * @param message Message to be displayed.
     */
    public void showConfirmDialog(String title, String message)
    {
        try
        {
            // Online, OK runs DialogButtonListener with code 5. Offline, OK is hidden, leaving
            // only cancel, which closes the dialog through DialogDismissListener.
            final Dialog dialog = new Dialog(this, R.style.dialog);
            dialog.setContentView(R.layout.popup);
            dialog.setCancelable(false);
            Button cancelButton = (Button) dialog.findViewById(R.id.btnCancel);
            Button okButton = (Button) dialog.findViewById(R.id.btnOk);

            TextView message1 = (TextView) dialog.findViewById(R.id.txtMessage);
            TextView txt_Title = (TextView) dialog.findViewById(R.id.txtTitle);
            message1.setText(message);
            txt_Title.setText(title);
            cancelButton.setText(getResources().getString(R.string.button_cancel));

            // The network is checked once, when the dialog is built; the OK button does not
            // reappear if a connection returns while the dialog is open.
            if (appUtils.isNetworkAvailable())
            {
                okButton.setText(getResources().getString(R.string.button_Ok));
            }
            else
            {
                okButton.setVisibility(View.GONE);
                message1.setText(message);
            }
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.gravity = Gravity.CENTER;
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(lp);

            dialog.show();


            cancelButton.setOnClickListener(new DialogDismissListener(dialog, 18));
            okButton.setOnClickListener(new DialogButtonListener(this, dialog, 5));

        }
        catch (Exception exception1)
        {

            exception1.toString();
        }
    }

    @Override
    public void onBackPressed()
    {
        // Finishes without calling the superclass method, so back simply closes this screen and,
        // unlike goBack, does not start LoginActivity.
        try
        {
            // finish this activity
            RegistrationActivity.this.finish();
        }
        catch (Exception exoption)
        {

            exoption.toString();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Menu creation is left to AppUtils.setupMenu, whose return value decides whether the menu
        // is shown.
        return appUtils.setupMenu(menu);
    }

    @Override
    public void onDestroy()
    {
        try
        {
            // The superclass call comes first. The progress dialog is then dismissed so that no
            // showing dialog outlives this activity's window.
            super.onDestroy();

            // dismiss the dialogue if visible
            dismissProgressDialog();
        }
        catch (Exception exoption)
        {

            exoption.toString();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    /**
     * Shows the alert dialog with Continue and Ok buttons.
     * @param title Alert title.
     * @param message Message to be displayed.
     */
    public void showContinueDialog(String title, String message)
    {
        try
        {
            // Same popup layout, with the cancel button relabeled Continue.
            final Dialog dialog = new Dialog(this, R.style.dialog);
            dialog.setContentView(R.layout.popup);
            dialog.setCancelable(false);
            Button cancelButton = (Button) dialog.findViewById(R.id.btnCancel);
            Button okButton = (Button) dialog.findViewById(R.id.btnOk);

            TextView message1 = (TextView) dialog.findViewById(R.id.txtMessage);
            TextView txt_Title = (TextView) dialog.findViewById(R.id.txtTitle);
            message1.setText(message);
            txt_Title.setText(title);
            cancelButton.setText(getResources().getString(R.string.Continue));
            okButton.setText(getResources().getString(R.string.button_Ok));
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.gravity = Gravity.CENTER;
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(lp);

            dialog.show();


            // Continue maps to DialogButtonListener code 0 and OK to code 1.
            cancelButton.setOnClickListener(new DialogButtonListener(this, dialog, 0));
            okButton.setOnClickListener(new DialogButtonListener(this, dialog, 1));
        }
        catch (Exception exception1)
        {

            exception1.toString();
        }
    }

    /**
     * Shows the dialog offering to upgrade or renew the subscription.
     *
     * @param title Alert title.
     * @param message Message to be displayed.
     */
    public void showRenewDialog(String title, String message)
    {
        try
        {
            // The OK label depends on the lead count. A "Free Trial" subscription whose used count
            // has reached freeTrialLeadCount is offered Upgrade; anyone else gets Renew. Example:
            // 50 used against a limit of "50" shows Upgrade, and 49 shows Renew. A non-numeric
            // freeTrialLeadCount throws before the dialog is shown.
            final Dialog dialog = new Dialog(this, R.style.dialog);
            dialog.setContentView(R.layout.popup);
            dialog.setCancelable(false);
            Button cancelButton = (Button) dialog.findViewById(R.id.btnCancel);
            Button okButton = (Button) dialog.findViewById(R.id.btnOk);

            TextView message1 = (TextView) dialog.findViewById(R.id.txtMessage);
            TextView txt_Title = (TextView) dialog.findViewById(R.id.txtTitle);
            message1.setText(message);
            txt_Title.setText(title);
            // free trial users who used up their leads are offered an upgrade
            if (AppConstants.leadCountUsed >= Integer.parseInt(AppConstants.freeTrialLeadCount) && AppConstants.subscriptionType.equals("Free Trial"))
            {
                cancelButton.setText(getResources().getString(R.string.later_login));
                okButton.setText(getResources().getString(R.string.upgrade));

            }
            else
            {
                cancelButton.setText(getResources().getString(R.string.later_login));
                okButton.setText(getResources().getString(R.string.renew));

            }
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.gravity = Gravity.CENTER;
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(lp);

            dialog.show();


            // Later maps to DialogButtonListener code 6, and the Upgrade or Renew button to code
            // 7, whichever label it shows.
            cancelButton.setOnClickListener(new DialogButtonListener(this, dialog, 6));
            okButton.setOnClickListener(new DialogButtonListener(this, dialog, 7));
        }
        catch (Exception exoption)
        {

            exoption.toString();
        }
    }

    /**
     * Creates a non-cancelable ProgressDialog and stores it in progressDialog, replacing any
     * earlier reference. It must run on the UI thread.
     */
    public final void showLoadingDialog()
    {
        progressDialog = new ProgressDialog(RegistrationActivity.this);
        progressDialog = new ProgressDialog(RegistrationActivity.this);

        progressDialog.setCancelable(false);

        progressDialog.show();


        // Set after show, because the dialog installs its default content while it is first shown
        // and would replace a layout set earlier. The window background is then adjusted through
        // WindowUtils.
        progressDialog.setContentView(R.layout.loding_layout);

        WindowUtils.applyBackground(0,progressDialog.getWindow());
    }

    /**
     * This method is performed when the register button is clicked.
     * Validates the input and starts the registration in the background.
     */
    public void register(View view)
    {
        try
        {
            // check if needed input is valid
            if (validateInputs())
            {

                // The flag is checked only after validation, so invalid input always gets its
                // alert. Once the flag is set, every later valid tap gets the wait toast instead.
                if (!registrationInProgress)
                {
                    // prevent multiple quick clicks on button bar buttons when saving is in progress
                    registrationInProgress = true;

                    // start the new Thread for storing information
                    startRegistration();
                }
                else
                {
                    // force the user to wait if save is in progress
                    Toast.makeText(this, getString(R.string.wait_while_save_message), Toast.LENGTH_LONG).show();
                }
            }
        }
        catch (Exception exoption)
        {

            exoption.toString();
        }
    }

    /**
     * Called from onActivityResult once the server accepts the Google registration. It shows the
     * success toast and the loading spinner on the UI thread, then runs a GoogleSignUpRunnable
     * with this activity, the email and the family name on a new thread.
     */
    @SuppressLint("LongLogTag")
    public void finishAccountCreation(String personEmail, String personFamilyName)
    {
        Toast.makeText(appUtils, "Your Account is Created Successfully", Toast.LENGTH_LONG).show();

        try
        {
            // show loading dialog
            showLoadingDialog();


            // execute Registration in Background new Thread
            new Thread(new GoogleSignUpRunnable(this, personEmail, personFamilyName)).start();
        }
        catch (Exception errorDetails)
        {

            errorDetails.toString();
        }
    }

    /**
     * Stores the "key" flag as the inverse of the "check" flag.
     */
    public final void toggleKeyFlag()
    {
        try
        {
            // Stores "key" as the opposite of "check". Example: check true stores key false, and
            // check false or absent stores key true. startBackgroundTask clears the same key in
            // the same "myPrefs" file.
            boolean checked = getSharedPreferences("myPrefs", MODE_PRIVATE).getBoolean("check", false);
            SharedPreferences.Editor editor;
            if (checked)
            {
                editor = getSharedPreferences("myPrefs", MODE_PRIVATE).edit();
                editor.putBoolean("key", false);
            }
            else
            {
                editor = getSharedPreferences("myPrefs", MODE_PRIVATE).edit();
                editor.putBoolean("key", true);
            }
            editor.apply();
        }
        catch (Exception exoption)
        {

            exoption.toString();
        }
    }

    /**
     * Loads the LinkedIn member's first name and email on a background thread, with a spinner
     * shown from onPreExecute to onPostExecute on the UI thread. Results land in AppConstants, not
     * in the returned ProfileHolder. The task returns the holder when both requests succeed, and
     * null when no URL argument was passed or either request throws.
     */
    @SuppressLint("StaticFieldLeak")
    public class FetchProfileTask extends AsyncTask<String, Void, ProfileHolder> {

        @Override
        public ProfileHolder doInBackground(String... params) {
            ProfileHolder accountHolder;
            // The two requests run in order, profile first and then email, so a failure in the
            // first skips the second.
            if (params.length > 0) {
                try {

                    accountHolder = new ProfileHolder();
                    fetchProfile("https://api.linkedin.com/v2/me?projection=(id,firstName,lastName,profilePicture(displayImage~:playableStreams))", LinkedinaccessToken, accountHolder);
                    fetchLinkedInEmail(RegistrationActivity.this, emailLookupUrl, LinkedinaccessToken, accountHolder);
                    return accountHolder;

                } catch (Exception e) {
                    e.printStackTrace();
                    e.toString();
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(ProfileHolder accountHolder) {
            // The spinner is dismissed whether or not the fetch succeeded; the returned holder is
            // not read here.
            if (profileLoadingDialog != null && profileLoadingDialog.isShowing()) {
                profileLoadingDialog.dismiss();
            }
        }

        @Override
        public void onPreExecute() {
            profileLoadingDialog = ProgressDialog.show(RegistrationActivity.this, "", "Loading..", true);
        }

        /**
         * This method uses given accessToken to get the profile from the server.
         *
         * @param url the URL to which request must be sent.
         * @param access_token the access token provided by Linked In
         * @param holder the holder of the profile.
         * @throws java.io.IOException
         * @throws org.json.JSONException
         */
        public void fetchProfile(String url, String access_token, ProfileHolder holder) throws IOException, JSONException {
            // Same request setup as fetchLinkedInEmail: a blocking GET with the bearer token, a
            // no-cache header and the Rest.li version header, with the body read into one string.
            URL aurl = new URL(url);
            HttpsURLConnection conn = (HttpsURLConnection) aurl.openConnection();
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Authorization", "Bearer "+access_token);
            conn.setRequestProperty("cache-control", "no-cache");
            conn.setRequestProperty("X-Restli-Protocol-Version", "2.0.0");

            BufferedReader reader = new BufferedReader(new
                    InputStreamReader(conn.getInputStream()));

            StringBuilder result = new StringBuilder();

            String line;

            while ((line = reader.readLine()) != null) {
                result.append(line);
            }
            JSONObject json = new JSONObject(result.toString());

            json.toString();
            // The localized name is keyed by language, underscore and country from
            // preferredLocale. Example: language "en" and country "US" give "en_US", and
            // firstName.localized["en_US"] becomes AppConstants.firstName. Only the first name is
            // stored. A missing key is printed and leaves the stored first name unchanged.
            try {
                // the localized name is keyed by "language_country"
                String vanityName = json.getJSONObject("firstName").getJSONObject("preferredLocale").getString("country");
                String vanityNameLast = json.getJSONObject("firstName").getJSONObject("preferredLocale").getString("language")
                        + "_" + vanityName;
                String vanityNameFirst = json.getJSONObject("firstName").getJSONObject("localized").getString(vanityNameLast);
                json.getJSONObject("lastName").getJSONObject("localized").getString(vanityNameLast);
                json.getString("id");
                AppConstants.firstName = vanityNameFirst;
            } catch (JSONException e) {
                e.printStackTrace();
                e.toString();
            }

        }
    }

    /**
     * Carries no data. A non-null instance returned by doInBackground only shows that both
     * requests completed.
     */
    public static class ProfileHolder {
    }
}
