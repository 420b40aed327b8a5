/*
 * Builds a sign-up screen that is pre-filled from a social login and sends a free-trial
 * registration to a web service. onCreate reads the intent's "type" extra and fills firstName,
 * lastName and email in one of three ways: directly from extras, by starting a background profile
 * runnable, or through an AsyncTask that calls a profile URL. validateFields checks the typed
 * email, password and phone fields in a fixed order. registerUser posts those values plus the
 * shared name fields, and on success stores a local UserInfo row. Two separate progress dialogs
 * are used: loadingDialog by the profile runnables and progressDialog by the LinkedIn task.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.registration;

import crash.CrashHandler;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selvotor.mobileapps.mleadsenterprise.LoginActivity;
import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import de.BackOrTutorialTouchListener;
import de.WindowUtils;

import ee.UserInfo;

import database.DatabaseHelper;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import m4.BackClickListener;

import me.SyncOrProfileRunnable;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import we.FacebookProfileRunnable;
import we.ProfileCallback;
import we.ProfileUiUpdater;

/**
 * Its public fields are shared state. Background runnables and the inner task write the name
 * fields, and registerUser later reads them. The activity is passed as "this" into every helper it
 * constructs.
 */
public class Registration_Using_Open_source extends Activity {

    /**
     * Shown only by LinkedInProfileTask.onPreExecute and dismissed in its onPostExecute. It is
     * kept apart from loadingDialog.
     */
    public ProgressDialog progressDialog;
    public Intent loginIntent= null;
    /**
     * Start as empty strings so registerUser never sends null names when no profile source filled
     * them. The twitter, google and profile loaders overwrite them.
     */
    public String firstName = "" , lastName = "" , email = "";
    public Handler handler = null;
    public AppUtils appUtils= null;
    public DatabaseHelper dbHelper= null;
    public EditText pstPassword= null,pstConfirmPassword = null,pstEmail = null , pstRetypeEmail=null, pstPhoneNumber= null;
    public ProgressDialog loadingDialog;
    public boolean isBusy=false;
    /**
     * Set by registerUser to the server's "error" text or an exception string. It keeps its old
     * value when a failed response has no error text.
     */
    public String errMassage= "";
    public boolean dataLoaded = false;
    /**
     * Static, so it is shared by every instance and reassigned on each loadReferCode call.
     */
    public static SharedPreferences installPreferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installed before anything else so exceptions thrown later on any thread without their
        // own handler reach the crash handler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        setContentView(R.layout.registration_open);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        TextView txtTerms =  findViewById(R.id.txtTerms);

        txtTerms.setMovementMethod(LinkMovementMethod.getInstance());
        txtTerms.setText(Html.fromHtml("By Register here, you agree to our <br><a href=\"https://www.signup-portal.example/terms.php\"><b>Terms of Service</b></a>  and <a href=\"https://www.signup-portal.example/terms.php#terms_new\"><b>Privacy Policy.</b></a>"));


        Button RegisterButton = findViewById(R.id.RegistrationButton_open);
        RegisterButton.setOnClickListener(new BackClickListener(this));

        try {

            appUtils = (AppUtils) getApplication();
            // Gives the application object a reference to this activity, which it can use for
            // dialogs such as showAlertDialog.
            appUtils.context = this;
            appUtils.getApplicationContext();
            dbHelper=new DatabaseHelper(this);
            handler= new Handler();
            // The refer code is loaded first so AppUtils.referCode is ready before any
            // registration request builds its parameters.
            loadReferCode();
            // Must run before the switch below, because the google case writes into pstEmail. If
            // initViews failed, pstEmail stays null and the resulting exception is caught by the
            // inner catch.
            initViews();
            try {
                Intent intent = getIntent();
                String type = intent.getStringExtra("type");
                // Switching on a String throws NullPointerException when the "type" extra is
                // missing. The inner catch then prints it and the screen stays unfilled. An
                // unknown type matches no case and leaves the names empty.
                switch (type) {
                    case "facebook":
                        String fbToken = intent.getStringExtra("facebook_token");
                        try {
                            // The loading dialog is shown on the UI thread before the worker
                            // starts, so the profile fetch runs behind a non-cancelable spinner.
                            showLoadingDialog();
                            Thread thread= new Thread(new FacebookProfileRunnable(this, fbToken));
                            thread .start();
                        } catch (Exception e) {
                            e.toString();
                        }
                        break;
                    case "twitter":
                        // Twitter supplies only a display name, so it goes wholly into firstName
                        // and the other fields are cleared.
                        firstName = intent.getStringExtra("name");
                        lastName = "";
                        email = "";
                        break;
                    case "linkedin":
                        Bundle bundle = getIntent().getExtras();
                        String token = bundle.getString("linkedin_token");
                        try {
                            showLoadingDialog();
                            Thread thread= new Thread(new SyncOrProfileRunnable(this, token));
                            thread .start();
                        } catch (Exception e) {
                            e.toString();
                        }
                        break;
                    case "google":
                        String fname = intent.getStringExtra("first_name");
                        String lname = intent.getStringExtra("last_name");
                        String email = intent.getStringExtra("email");

                        // Each missing extra becomes "". For example, first_name "Ann" with no
                        // last_name or email gives firstName "Ann", lastName "" and an empty email
                        // box.
                        firstName = fname;
                        if (fname == null) {
                            fname = "";
                        }
                        if (lname == null) {
                            lname = "";
                        }
                        if (email == null) {
                            email = "";
                        }
                        firstName = fname;
                        lastName = lname;
                        // The qualified name is needed because the local variable email shadows
                        // the field.
                        Registration_Using_Open_source.this.email = email;

                        pstEmail.setText(Registration_Using_Open_source.this.email);
                        break;

                }
            } catch (Exception e) {
                System.out.println("getIntent Error : " + e);
            }
        }catch(Exception e){
            e.toString();
        }
    }
    /**
     * Runs a blocking HTTP GET against the Graph API on the calling thread, then hands UI work to
     * ProfileUiUpdater through runOnUiThread. It does nothing when appUtils reports no network.
     */
    public void loadFacebookProfile(String access_token) {
        try {
            if (appUtils.isNetworkAvailable()) {
                String url = "https://graph.facebook.com/me?fields=id,name,first_name,last_name,email&access_token=" + access_token;
                String jsonMessage;
                try {
                    jsonMessage = EntityUtils.toString(new DefaultHttpClient().execute(new HttpGet(url)).getEntity());
                } catch (Exception e) {
                    e.toString();
                    // On a failed request the body becomes "". The JSONObject constructor then
                    // throws on empty text, which the outer catch swallows, so the name fields
                    // keep their previous values.
                    jsonMessage = "";
                }
                JSONObject jsonObject = new JSONObject(jsonMessage);
                // optString returns "" for absent keys, so a profile without email sets email to
                // "" rather than leaving the old value.
                firstName = jsonObject.optString("first_name");
                lastName = jsonObject.optString("last_name");
                email = jsonObject.optString("email");
                runOnUiThread(
                        new ProfileUiUpdater(this, 0)
                );
            }
        } catch(Exception e){
            e.toString();
        }

    }


    /**
     * The request is only made when a "linkedin_token" is already stored in the "user_info"
     * preferences. The URL itself uses the access_token argument, not the stored value.
     */
    public void loadLinkedInProfile(String access_token){
        SharedPreferences sharedPreferences = getSharedPreferences("user_info", 0);
        String id = sharedPreferences.getString("linkedin_token", null);
        if (id != null) {
            String url = "https://api.linkedin.com/v1/people/~?oauth2_access_token=" + access_token + "&format=json";
            new LinkedInProfileTask(null).execute(url);
        }
    }
    /**
     * Does nothing when showLoadingDialog was never called or the dialog is already gone, so it
     * can be called more than once.
     */
    public final void hideLoadingDialog() {
        if(loadingDialog!=null){
            if(loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }

    }

    public void loadReferCode()
    {
        try
        {
            // Mode 0 is Context.MODE_PRIVATE.
            installPreferences = getSharedPreferences("installPrefrences", 0);
            // Cleared first so that, if reading preferences throws, the refer code is "" and not a
            // value from an earlier screen.
            AppUtils.referCode = "";
            // When no "refer_code" was saved, the empty default is sent as the refer_code
            // parameter.
            AppUtils.referCode = installPreferences.getString("refer_code", "");
        }
        catch(Exception e)
        {
            System.out.println("Error in get ReferCode : " + e);
        }

    }

    @SuppressLint("ClickableViewAccessibility")
    public void initViews()
    {
        try
        {
            View backButton= findViewById(R.id.imgTopBackButton);

            // The touch listener receives this activity, so it can act on the screen from outside
            // the class.
            backButton.setOnTouchListener(new BackOrTutorialTouchListener(this));
            pstPassword= findViewById(R.id.PasswordEditText);
            pstConfirmPassword=findViewById(R.id.ConfirmPasswordEditText);
            pstEmail = findViewById(R.id.EmailEditText);
            pstRetypeEmail = findViewById(R.id.retype_emailid);
            pstPhoneNumber = findViewById(R.id.PhoneNumberEditText);

            // Masks both password boxes in code, regardless of the layout's input type.
            pstPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            pstConfirmPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            View topHeader = findViewById(R.id.textView1);
            View fldLabelSample = findViewById(R.id.textView8);
            View textView = findViewById(R.id.organizerlabel);
            appUtils.applyBoldFont(topHeader);
            appUtils.applyBoldFont(fldLabelSample);
            appUtils.applyBoldFont(textView);
            appUtils.applyRegularFont(pstPassword);
            appUtils.applyRegularFont(pstConfirmPassword);
            appUtils.applyRegularFont(pstEmail);
            appUtils.applyRegularFont(pstRetypeEmail);
            appUtils.applyRegularFont(pstPhoneNumber);
        }
        catch(Exception ex)
        {
            ex.toString();

        }
    }

    /**
     * Checks fields in order: email, retype email, password, confirm password, match, then phone.
     * It stops at the first failure, focusing that field and showing an alert. A null field is
     * skipped, and any exception makes it return false.
     */
    public boolean validateFields()
    {
        boolean valide_fields = false;
        try{
            System.out.println("valide fields");
            valide_fields = true;

            if(pstEmail != null)
            {
                boolean validEmail = false;
                // The empty test trims, but isValidEmail receives the untrimmed text, so leading
                // or trailing spaces reach the email validator.
                if (pstEmail.getText().toString().trim().equals(""))
                {

                    pstEmail.requestFocus();
                    appUtils.showAlertDialog(getString(R.string.app_name),getString(R.string.EmailHint));
                    return false;
                }
                else
                {
                    validEmail = AppUtils.isValidEmail(pstEmail.getText().toString());
                    if(!validEmail)
                    {
                        // An invalid address is erased so the user retypes it from scratch.
                        pstEmail.setText("");
                        pstEmail.requestFocus();
                        appUtils.showAlertDialog(getString(R.string.app_name),getString(R.string.EmailInvalidHint));
                        return false;
                    }
                }
            }

            if(pstRetypeEmail != null)
            {
                if (pstRetypeEmail.getText().toString().trim().equals(""))
                {
                    pstRetypeEmail.requestFocus();
                    appUtils.showAlertDialog(getString(R.string.app_name),getString(R.string.RetypeEmailHint));
                    return false;
                }
                else if(!(pstRetypeEmail.getText().toString().trim().equals(pstEmail.getText().toString().trim()))){
                    pstRetypeEmail.requestFocus();
                    appUtils.showAlertDialog(getString(R.string.app_name),getString(R.string.RetypeEmailNotMatchHint));
                    return false;
                }
            }
            if(pstPassword != null)
            {
                boolean validPswd = false;
                if (pstPassword.getText().toString().trim().equals(""))
                {
                    pstPassword.requestFocus();
                    appUtils.showAlertDialog(getString(R.string.app_name),getString(R.string.LoginPasswordHint));
                    return false;
                }
                else if(pstPassword.getText().toString().length()<6){
                    pstPassword.requestFocus();

                    appUtils.showAlertDialog(getString(R.string.app_name),getString(R.string.ValidPasswordHint));
                    return false;

                }
                else
                {   // check for password contain digit or not
                    boolean isValid= false;
                    // One digit anywhere is enough. "abc123" passes, "abcdefg" fails here, and
                    // "ab1" already failed the length check.
                    for(char c : pstPassword.getText().toString().toCharArray())
                    {
                        if(Character.isDigit(c))
                        {
                            isValid=  true;
                            break;

                        }
                    }
                    if(!isValid){
                        pstPassword.requestFocus();
                        appUtils.showAlertDialog(getString(R.string.app_name),getString(R.string.PASSWORD_MUST_VALIDATION));
                        return false;
                    }
                }
            }
            if(pstConfirmPassword != null)
            {
                if (pstConfirmPassword.getText().toString().trim().equals(""))
                {
                    pstConfirmPassword.requestFocus();
                    appUtils.showAlertDialog(getString(R.string.app_name),getString(R.string.ConfirmPasswordHint));
                    return false;
                }

            }
            if(pstPassword != null && pstConfirmPassword != null)
            {
                if(!pstPassword.getText().toString().equals("") && !pstConfirmPassword.getText().toString().equals(""))
                {
                    // Compared exactly, without trimming, so a trailing space in only one box
                    // counts as a mismatch. Focus goes to the first password box, not the confirm
                    // box.
                    if(!pstConfirmPassword.getText().toString().equals(pstPassword.getText().toString()))
                    {
                        pstPassword.getText().toString();
                        pstConfirmPassword.getText().toString();
                        pstPassword.requestFocus();
                        appUtils.showAlertDialog(getString(R.string.app_name),getString(R.string.BothPasswordNotMatchHint));
                        return false;
                    }
                }
            }
            if(pstPhoneNumber != null)
            {
                boolean validPhone = false;
                // Only emptiness is checked, so any non-blank text is accepted as a phone number.
                if (pstPhoneNumber.getText().toString().trim().equals(""))
                {
                    pstPhoneNumber.requestFocus();
                    appUtils.showAlertDialog(getString(R.string.app_name),getString(R.string.PhoneNumberHint));
                    return false;
                }

            }

        }catch(Exception e)
        {
            e.toString();
            valide_fields = false;
        }
        return valide_fields;
    }
    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Fetches a profile URL in the background and, on the UI thread, copies its name fields into
     * the activity. The callback constructor argument is not stored.
     */
    public class LinkedInProfileTask extends AsyncTask <String, Object, JSONObject>{

        public LinkedInProfileTask(ProfileCallback callback) {
        }

        @Override
        public JSONObject doInBackground(String... URL) {

            JSONObject jsonObject = null;
            // With no URL given, the task returns null and onPostExecute only dismisses the
            // dialog.
            if(URL.length > 0){
                String profileURL = URL[0];
                HttpClient httpClient = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet(profileURL);
                httpGet.setHeader("x-li-format", "json");
                try {
                    HttpResponse httpResponse = httpClient.execute(httpGet);
                    // Any status other than 200, an I/O failure or unparsable JSON all produce a
                    // null result.
                    if(httpResponse != null && httpResponse.getStatusLine().getStatusCode() == 200) {
                        String data = EntityUtils.toString(httpResponse.getEntity());
                        jsonObject = new JSONObject(data);
                    }
                } catch (IOException ex) {
                    ex.getLocalizedMessage();
                } catch (JSONException e) {
                    e.getLocalizedMessage();
                }
            }
            return jsonObject;
        }


        @Override
        public void onPostExecute(JSONObject profile) {

            // Dismissed before parsing, so the spinner closes even when the profile is null or
            // incomplete.
            if(progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (profile != null) {

                String headline         = null;

                try {
                    // getString throws on a missing key and the fields are assigned in order. A
                    // response lacking "lastName" therefore updates firstName but leaves lastName
                    // as it was.
                    firstName   = profile.getString("firstName");
                    lastName    = profile.getString("lastName");
                    headline    = profile.getString("headline");

                    String profileInformation = String.format("Welcome %1$s %2$s, You are a %3$s",
                            firstName, lastName, headline);
                } catch (JSONException ex) {
                    ex.getLocalizedMessage();
                }
            }
        }

        @Override
        public void onPreExecute() {

            // Indeterminate dialog with an empty title, created on the UI thread before
            // doInBackground starts.
            progressDialog = ProgressDialog.show(Registration_Using_Open_source.this, "", "loading......", true);

        }
    }

    /**
     * Builds the form parameters, posts them through appUtils.webClient, and reads the nested
     * "registerFreeEnterpriserUser" object. It returns true only when that object's status is
     * "YES". Names come from the shared fields, while email and phone come from the arguments.
     */
    public boolean registerUser(String confirmPassword, String email, String strPhoneNumber)
    {
        boolean isRegistered = false;
        try
        {
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date date = new Date();
            System.out.println(dateFormat.format(date));
            Calendar cal = Calendar.getInstance();
            // Today's date in yyyy-MM-dd form, stored on the local user row.
            String strserverdate = dateFormat.format(cal.getTime());


            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("refer_code",AppUtils.referCode));
            nameValuePairs.add(new BasicNameValuePair("userName",""));
            nameValuePairs.add(new BasicNameValuePair("firstName",firstName));
            nameValuePairs.add(new BasicNameValuePair("lastName",lastName));
            // Only the SHA-512 hex digest of the password is sent and stored locally. The plain
            // text stays in the caller.
            String strhashpass= AppUtils.sha512Hex(confirmPassword);
            nameValuePairs.add(new BasicNameValuePair("password",strhashpass));
            nameValuePairs.add(new BasicNameValuePair("email",email));
            nameValuePairs.add(new BasicNameValuePair("securityAnswer",""));
            nameValuePairs.add(new BasicNameValuePair("securityQuesId",""));
            nameValuePairs.add(new BasicNameValuePair("industryId",""));
            nameValuePairs.add(new BasicNameValuePair("registerType","E"));
            nameValuePairs.add(new BasicNameValuePair("termsCondition","1"));
            nameValuePairs.add(new BasicNameValuePair("hearFrom",""));
            nameValuePairs.add(new BasicNameValuePair("mobilePlatform","Android"));
            // The location fields are sent with null values. How a null value is encoded depends
            // on webClient.postJson.
            nameValuePairs.add(new BasicNameValuePair("country", null));
            nameValuePairs.add(new BasicNameValuePair("ip",null));
            nameValuePairs.add(new BasicNameValuePair("city", null));
            nameValuePairs.add(new BasicNameValuePair("state", null));
            nameValuePairs.add(new BasicNameValuePair("optIn","1"));
            nameValuePairs.add(new BasicNameValuePair("zipCode","360575"));
            nameValuePairs.add(new BasicNameValuePair("subscriptionType","Free Trial"));
            nameValuePairs.add(new BasicNameValuePair("phoneNumber",strPhoneNumber));
            nameValuePairs.add(new BasicNameValuePair("event_organizer_type","1"));
            nameValuePairs.toString();
            String strServerUrl="https://www.signup-portal.example/service9.7.22/registerFreeTrialEnterpriseUser.php";
            String responceData = appUtils.webClient.postJson(strServerUrl, "registerFreeEnterpriserUser", nameValuePairs);
            JSONObject jsonObject = new JSONObject(responceData);
            jsonObject.toString();
            // optJSONObject returns null when the wrapper key is missing or not an object. In that
            // case neither branch runs and the method returns false without changing errMassage.
            JSONObject jsonObject2 = jsonObject.optJSONObject("registerFreeEnterpriserUser");

            if(jsonObject2 != null)
            {
                if(jsonObject2.optString("status").equals("YES"))
                {
                    // the server accepted the registration; the local insert does not change the result
                    isRegistered = true;
                    String userId = jsonObject2.optString("userId");
                    // A non-numeric userId throws NumberFormatException after isRegistered is
                    // already true. The catch below then leaves errMassage alone, and the method
                    // still returns true with no local row.
                    int userID = Integer.parseInt(userId);
                    // Most profile columns are blank. The id is passed both as text and as an int,
                    // together with the hashed password, the names, the email, the platform and
                    // today's date.
                    UserInfo userinfo = new UserInfo(userId, "", strhashpass, firstName, lastName, email, "", "", "", "", "", "", "", "", "", "", "", "", "",
                            "", "", 'N', userID, 0L, "Android", "", strserverdate, "", "", "", "", "", "", "", "", "", 5, "",
                            "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "");

                    dbHelper.open();
                    long i;
                    i = dbHelper.insertUser(userinfo);
                }
                else
                {
                    // optString never returns null, so this branch only records a non-empty server
                    // error. Otherwise the previous errMassage stays.
                    if(jsonObject2.optString("error") != null && !jsonObject2.optString("error").equals(""))
                    {
                        errMassage = jsonObject2.optString("error");
                    }
                }
            }
        }
        catch(Exception e)
        {
            // Only failures that happen before acceptance overwrite errMassage with the exception
            // text.
            if (!isRegistered) {
                errMassage = e.toString();
            }
        }
        finally
        {
            // Runs on every path, including when the request failed before dbHelper.open was
            // reached.
            dbHelper.close();
        }
        return isRegistered;
    }
    /**
     * Shows a centered, non-cancelable message with only the OK button. Its OK action always
     * leaves for the login screen, whatever the message was.
     */
    public void showErrorPopup(String title,String errorMgs)
    {
        try {
            Dialog dialog = new Dialog(this, R.style.dialog);

            dialog.setContentView(R.layout.popup);
            dialog.setCancelable(false);

            Button btn = dialog.findViewById(R.id.btnOk);
            Button btn2 = dialog.findViewById(R.id.btnCancel);

            TextView txtOverView = dialog.findViewById(R.id.txtMessage);
            TextView txtSessionTitle = dialog.findViewById(R.id.txtTitle);
            txtOverView.setText(errorMgs);
            txtSessionTitle.setText(title);

            WindowManager.LayoutParams lparams = dialog.getWindow().getAttributes();
            lparams.gravity = Gravity.CENTER;
            lparams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lparams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(lparams);
            dialog.show();

            // The cancel button is hidden, and setCancelable(false) ignores back presses, so OK is
            // the only way out.
            btn2.setVisibility(View.GONE);

            btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // FLAG_ACTIVITY_NEW_TASK is set because the intent is built from the base
                    // context. This activity finishes before the login screen starts.
                    loginIntent = new Intent(getBaseContext(), LoginActivity.class);
                    loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    finish();
                    startActivity(loginIntent);

                }
            });
        }catch(Exception e){
            e.toString();
        }

    }
    @SuppressLint("ResourceType")
    public final void showLoadingDialog() {
        loadingDialog = new ProgressDialog(this);
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        loadingDialog.setContentView(R.layout.loding_layout);
        // Passes the dialog's window to WindowUtils with the argument 0.
        WindowUtils.applyBackground(0, loadingDialog.getWindow());
    }
}
