/*
 * An Activity that collects a lead's name, phone and email (local part plus domain), where each
 * field can be filled by voice through Android's SpeechRecognizer, with this Activity as the
 * RecognitionListener. restartRecognition creates a fresh recognizer and shows a loading dialog.
 * onReadyForSpeech swaps that dialog for a speak dialog. onResults writes the top match into the
 * input chosen by fieldMode, while errors and empty results open a retry popup. The flags
 * resultFound and speakDialogShown are shared by these callbacks so that each listening attempt
 * shows at most one speak dialog and one retry popup. The continue button stores the typed values
 * in AppConstants, then either prompts for a missing field or opens AddLeadActivity.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.lead;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import ae.DialogDismissListener;

import crash.CrashHandler;

import de.WindowUtils;

import ee.AppConstants;

import java.util.ArrayList;

import te.ButtonClickListener;
import te.ImageClickListener;
import te.PermissionDialogListener;

public class SpeakLeadPage extends Activity implements RecognitionListener{
    /**
     * Built by restartRecognition. onResults reuses it to resume listening on the same recognizer
     * when a result bundle carries no list.
     */
    public Intent recognizerIntent;
    /**
     * Set only between restartRecognition and the next result, error or destroy. Every callback
     * checks it for null, so events that arrive after teardown are ignored.
     */
    public SpeechRecognizer speechRecognizer = null;
    /**
     * Shown by onReadyForSpeech while the user talks. dismissSpeakDialog also clears
     * speakDialogShown when it closes this dialog.
     */
    public Dialog speakDialog = null;
    /**
     * The retry popup from showRetryDialog. It is closed when a new session becomes ready or when
     * a result is used.
     */
    public Dialog popupDialog = null;
    public ProgressDialog loadingDialog;
    public ArrayList<String> resultList = new ArrayList<String>();
    /**
     * Cleared when an attempt starts (restart, ready, resume). It is set once a match is used or a
     * retry popup is shown, so no further retry popup is stacked for the same attempt.
     */
    public boolean resultFound = false;
    /**
     * Guards onReadyForSpeech so that a repeated ready callback builds only one speak dialog.
     */
    public boolean speakDialogShown = false;
    public static final int defaultFlag = 0;
    /**
     * Chooses where recognised text goes: 1 name, 2 email local part, 3 phone, 4 email domain. A
     * value of 0 writes nothing. showStartDialog uses the same value to pick its prompt.
     */
    public int fieldMode = defaultFlag;
    /**
     * The last parsed speech value for each field. Each one is overwritten every time a result
     * arrives for its mode.
     */
    public String spokenName = "";
    public String spokenPhone = "";
    public String spokenEmail= "";
    public String spokenDomain = "";
    public ImageView namePlusImg, emailSpeakImg, phonePlusImg, domainSpeakImg;
    public TextView nameLabel, emailLabel, phoneLabel;
    public EditText nameInput, emailInput, phoneInput, domainInput;
    public AppUtils appUtils = null;

    /**
     * Sets the layout and status bar colour, asks for the microphone permission when it is
     * missing, binds the views and attaches the click listeners. Speech recognition is not started
     * here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installed as the default handler for every thread in the process. Each creation of this
        // Activity replaces the previous handler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(SpeakLeadPage.this));
        setContentView(R.layout.addlead_speak);

        // clear FLAG_TRANSLUCENT_STATUS flag:
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // finally change the color
        getWindow().setStatusBarColor(ContextCompat.getColor(this,R.color.color_primary1));
        // The Application object is cast to AppUtils, so the app must declare AppUtils as its
        // application class or this line throws ClassCastException.
        appUtils = (AppUtils) getApplication();
        boolean recordAudioPermission = checkSelfPermission(Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;

        // The permission request codes are 541 and 100. Only 541 has its own case in
        // onRequestPermissionsResult; 100 falls through to the superclass.
        if(!recordAudioPermission){
            if (shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) {
                if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    if (!shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(SpeakLeadPage.this,R.style.AlertDialogCustom));
                        builder.setCancelable(true);
                        builder.setTitle("Permission necessary");
                        builder.setMessage("Storage Permission is needed for sending Image.");
                        builder.setPositiveButton(android.R.string.yes, new PermissionDialogListener(this));
                        builder.create().show();
                    } else {
                        requestPermissions(new String[] { Manifest.permission.RECORD_AUDIO}, 541);
                    }
                }
                else {
                    Toast.makeText(SpeakLeadPage.this, "Write External Storage permission allows us to do store images. Please allow this permission in App Settings.", Toast.LENGTH_LONG).show();
                }
            } else {
                // This is the first-time path: the system suggests no rationale, so the permission
                // is requested directly.
                requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 100);
            }
        }

        // The shared application object's context now points at this Activity. Any other Activity
        // that assigns it, such as StopDripEmailList, overwrites it.
        appUtils.context = SpeakLeadPage.this;
        appUtils.getApplicationContext();

        // The name and phone rows reuse one included layout. Their inner views therefore share ids
        // and must be looked up inside the include_name or include_phone container.
        namePlusImg = (ImageView)findViewById(R.id.include_name).findViewById(R.id.plus_img);
        emailSpeakImg = (ImageView) findViewById(R.id.img_speak_email);
        domainSpeakImg =(ImageView)findViewById(R.id.img_speak_domain);
        phonePlusImg =(ImageView)findViewById(R.id.include_phone).findViewById(R.id.plus_img);

        nameLabel =(TextView)findViewById(R.id.include_name).findViewById(R.id.detaillabel_txt);
        emailLabel =(TextView)findViewById(R.id.txt_emailspeak);
        TextView txt_emaildomain =(TextView)findViewById(R.id.txt_emaildomain_speak);
        phoneLabel =(TextView)findViewById(R.id.include_phone).findViewById(R.id.detaillabel_txt);

        nameInput =(EditText)findViewById(R.id.include_name).findViewById(R.id.detailinput_txt);
        emailInput =(EditText)findViewById(R.id.edtEmailSpeak);
        domainInput =(EditText)findViewById(R.id.edtEmail_Domain);
        phoneInput =(EditText)findViewById(R.id.include_phone).findViewById(R.id.detailinput_txt);
        // setRawInputType switches the keyboard to phone entry without changing how the text is
        // transformed or displayed.
        phoneInput.setRawInputType(InputType.TYPE_CLASS_PHONE);

        nameLabel.setText(getResources().getString(R.string.first_name));
        emailLabel.setText(getResources().getString(R.string.email));
        phoneLabel.setText(getResources().getString(R.string.PhoneLabel));

        // One bounce animation instance is shared by all four speak icons. Each icon passes its
        // own index, 0 to 3, to ImageClickListener.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.bounce);

        View backButton = findViewById(R.id.imgTopBackButton);

        backButton.setOnClickListener(new ButtonClickListener(SpeakLeadPage.this, 0));

        namePlusImg.setOnClickListener(new ImageClickListener(this,animation,0));
        emailSpeakImg.setOnClickListener(new ImageClickListener(this,animation,1));
        domainSpeakImg.setOnClickListener(new ImageClickListener(this,animation,2));
        phonePlusImg.setOnClickListener(new ImageClickListener(this,animation,3));
    }

    /**
     *  This Method contains all the View events
     */

    @SuppressLint("NonConstantResourceId")
    public void OptionClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_btn:
                finish();
                break;

            case R.id.continue_btn:
                boolean valid = true;
                AppConstants.leadEmail="";
                AppConstants.leadEmail = emailInput.getText().toString().trim()+"@"+domainInput.getText().toString().trim();
                if(AppConstants.leadEmail.equals("@")){
                    AppConstants.leadEmail = "";
                }
                try{
                    if(AppConstants.leadEmail != null){
                        if(!AppConstants.leadEmail.equals("") && AppConstants.leadEmail != null){
                            if(!AppUtils.isValidEmail(AppConstants.leadEmail)){
                                valid = false;
                                appUtils.showAlertDialog(getString(R.string.app_name), getString(R.string.EmailInvalidHint));
                            }
                        } else {
                            valid = false;
                            appUtils.showAlertDialog(getString(R.string.app_name), getString(R.string.EmailHint));
                        }

                    }
                }catch(Exception e){
                    e.printStackTrace();
                    // If validation throws, the flow continues as though the email had passed.
                    valid = true;
                }
                if(!valid){
                    break;
                } else {
                    // Name and phone are stored as typed, without trimming, and the phone may be
                    // empty. An empty name sets fieldMode 1 and opens the voice prompt instead of
                    // moving on.
                    AppConstants.leadName = nameInput.getText().toString();
                    AppConstants.leadPhone = phoneInput.getText().toString();
                    if(TextUtils.isEmpty(AppConstants.leadName)){
                        fieldMode = 1;
                        showStartDialog();
                    } else if(TextUtils.isEmpty(AppConstants.leadEmail)){
                        fieldMode = 2;
                        showStartDialog();
                    } else{
                        // The values travel to AddLeadActivity through the static AppConstants
                        // fields, not through intent extras. CLEAR_TOP finishes any activities
                        // above an existing AddLeadActivity in the task.
                        Intent i = new Intent(SpeakLeadPage.this, AddLeadActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        finish();
                    }
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Stopping, cancelling and then destroying releases the recognition service. Nulling the
        // field afterwards makes any late callback skip its work.
        if(speechRecognizer != null) {
            speechRecognizer.stopListening();
            speechRecognizer.cancel();
            speechRecognizer.destroy();
        }
        speechRecognizer = null;
        super.onDestroy();
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onBufferReceived(byte[] arg0) {
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onError(int errorCode) {
        // The recognizer is discarded on every error, and stopListening is called only when
        // recognition is reported as available. If this attempt has not yet shown a popup or used
        // a result, the retry popup opens and the flag is set. Otherwise recognition restarts at
        // once with a new recognizer.
        if(speechRecognizer != null) {
            dismissSpeakDialog();
            if(SpeechRecognizer.isRecognitionAvailable(this)) {
                speechRecognizer.stopListening();
            }
            speechRecognizer.cancel();
            speechRecognizer.destroy();
            speechRecognizer = null;
            dismissLoadingDialog();
            if(!resultFound) {
                showRetryDialog(errorCode);
                resultFound = true;
            } else {
                restartRecognition();
            }
        }
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }

    @Override
    public void onPartialResults(Bundle partialResult) {
        if(speechRecognizer != null) {
            ArrayList<String> matches = partialResult.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            if (matches != null) {
                matches.toString();
                Toast.makeText(this, "No recognition result matched", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onReadyForSpeech(Bundle arg0) {
        // Replaces the loading dialog with a centred, wrap-content, non-cancelable speak dialog.
        // Its Done and Cancel buttons pass codes 3 and 4 to ButtonClickListener.
        if(!speakDialogShown && speechRecognizer != null) {
            dismissLoadingDialog();
            try {
                // A new attempt begins here. Clearing the flag lets a later error or no-match show
                // exactly one retry popup.
                resultFound = false;
                speakDialogShown = true;
                // Closes any retry popup from the previous attempt so that only the speak dialog
                // is on screen.
                if(popupDialog != null) {
                    popupDialog.dismiss();
                }
                speakDialog = new Dialog(this, R.style.dialog);
                speakDialog.setContentView(R.layout.speak_progress_dialog);
                speakDialog.setCancelable(false);
                final Button doneBtn, cancelBtn;
                cancelBtn = (Button) speakDialog.findViewById(R.id.cancelBtn);
                doneBtn = (Button) speakDialog.findViewById(R.id.doneBtn);
                WindowManager.LayoutParams dialogWindow = speakDialog.getWindow().getAttributes();
                dialogWindow.gravity = Gravity.CENTER;
                dialogWindow.width = WindowManager.LayoutParams.WRAP_CONTENT;
                dialogWindow.height = WindowManager.LayoutParams.WRAP_CONTENT;
                speakDialog.getWindow().setAttributes(dialogWindow);
                speakDialog.show();
                doneBtn.setOnClickListener(new ButtonClickListener(this, 3));
                cancelBtn.setOnClickListener(new ButtonClickListener(this, 4));
            } catch (Exception e) {
                e.toString();
            }
        }
    }

    @Override
    public void onResults(Bundle results) {
        // The first entry of the result list is taken as the best match. The recognizer is
        // destroyed before any field is updated, so each session fills at most one field, and
        // another restartRecognition is needed to speak again.
        if(speechRecognizer != null) {

            // Clears the previous list object before the field is pointed at the new list from the
            // bundle.
            if (resultList != null) {
                resultList.clear();
            }

            resultList = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

            if (resultList != null) {
                if (resultList.size() > 0) {
                    new StringBuilder().append(resultList).append("\n");
                    if (speechRecognizer != null) {
                        speechRecognizer.stopListening();
                        speechRecognizer.cancel();
                        speechRecognizer.destroy();
                        speechRecognizer = null;
                        if(resultList != null) {
                            resultList.toString();
                        }
                    }
                    try {
                        if (resultList != null && resultList.size() > 0) {
                            String result = resultList.get(0);
                            resultFound = true;
                            if(popupDialog != null) {
                                popupDialog.dismiss();
                            }
                            switch (fieldMode) {
                                case 0:
                                    break;
                                // For the name, spaces are removed and characters are kept up to
                                // the first digit. "John Smith 42" becomes "JohnSmith42" and then
                                // "JohnSmith". If the text starts with a digit the name is empty,
                                // so the speak dialog stays open and the input is unchanged.
                                case 1:
                                    String str_entname = resultList.get(0).replaceAll(" ", "");
                                    spokenName = "";
                                    for (int cnt = 0; cnt < str_entname.length(); cnt++) {
                                        if (!Character.isDigit(str_entname.charAt(cnt))) {
                                            spokenName = spokenName + str_entname.charAt(cnt);
                                        } else {
                                            break;
                                        }
                                    }
                                    if (TextUtils.isEmpty(spokenName)) {
                                        break;
                                    }
                                    dismissSpeakDialog();
                                    dismissLoadingDialog();
                                    nameInput.setText(spokenName);
                                    break;
                                // For the email local part, spaces are removed and the whole text
                                // is kept, so "john doe" becomes "johndoe". The dialogs close
                                // before the empty check, so an empty match closes them without
                                // touching the input.
                                case 2:
                                    dismissSpeakDialog();
                                    dismissLoadingDialog();
                                    String str_entmail = resultList.get(0).replaceAll(" ", "");
                                    spokenEmail = str_entmail;
                                    if (TextUtils.isEmpty(spokenEmail)) {
                                        break;
                                    }
                                    dismissSpeakDialog();
                                    dismissLoadingDialog();
                                    emailInput.setText(spokenEmail);
                                    break;
                                // For the phone, spaces are removed and digits are kept up to the
                                // first non-digit. "555 123 4567" becomes "5551234567", while
                                // "call 555" gives "" because 'c' comes first, which leaves the
                                // input unchanged and the speak dialog open.
                                case 3:
                                    String str_entphone = resultList.get(0).replaceAll(" ", "");
                                    spokenPhone = "";
                                    for (int cnt = 0; cnt < str_entphone.length(); cnt++) {
                                        if (Character.isDigit(str_entphone.charAt(cnt))) {
                                            spokenPhone = spokenPhone + str_entphone.charAt(cnt);

                                        } else {
                                            break;
                                        }
                                    }

                                    if (TextUtils.isEmpty(spokenPhone)) {
                                        break;
                                    }

                                    dismissSpeakDialog();
                                    dismissLoadingDialog();

                                    phoneInput.setText(spokenPhone);
                                    break;
                                // The domain follows the same rule as the email local part, but
                                // writes into the domain input.
                                case 4:
                                    dismissSpeakDialog();
                                    dismissLoadingDialog();
                                    String str_emailDomain = resultList.get(0).replaceAll(" ", "");
                                    spokenDomain = str_emailDomain;
                                    if (TextUtils.isEmpty(spokenDomain)) {
                                        break;
                                    }
                                    dismissSpeakDialog();
                                    dismissLoadingDialog();
                                    domainInput.setText(spokenDomain);
                                    break;
                            }
                        }
                        else {
                            dismissLoadingDialog();
                            if(!resultFound) {
                                showRetryDialog(SpeechRecognizer.ERROR_NO_MATCH);
                                resultFound = true;
                            }
                        }
                    } catch (Exception ex) {
                        ex.toString();
                    }
                } else {
                    // An empty list is treated as no-match and shows the retry popup once per
                    // attempt. This branch does not destroy the recognizer.
                    dismissLoadingDialog();
                    if(!resultFound) {
                        showRetryDialog(SpeechRecognizer.ERROR_NO_MATCH);
                        resultFound = true;
                    }
                }
            } else {
                // When the bundle has no result list at all, listening resumes on the same
                // recognizer with the saved intent, and the dialogs are left as they are.
                if(recognizerIntent != null) {
                    speechRecognizer.stopListening();
                    speechRecognizer.startListening(recognizerIntent);
                }
            }
        }
    }

    @Override
    public void onRmsChanged(float rmsdB) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only request code 541 is handled here. Every other code, including 100, goes to the
        // superclass.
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

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        // Resets the per-attempt flag and closes dialogs left open when the Activity returns. The
        // recognizer is not stopped, so a running session keeps delivering callbacks.
        resultFound = false;
        dismissSpeakDialog();
        dismissLoadingDialog();
        super.onResume();
    }

    /**
     * speakDialogShown is reset only when the dialog was actually showing.
     */
    public final void dismissSpeakDialog() {
        if(speakDialog != null) {
            if(speakDialog.isShowing()) {
                speakDialog.dismiss();
                speakDialogShown = false;
            }
        }
    }

    /**
     * Tears down any old recognizer, then creates a new one with the free-form language model,
     * starts listening and shows the loading dialog until onReadyForSpeech replaces it. If
     * anything here throws, a toast asks the user to try again.
     */
    public final void restartRecognition() {
        try {
            resultFound = false;
            resultList.clear();
            dismissLoadingDialog();
            if(speechRecognizer != null) {
                speechRecognizer.stopListening();
                speechRecognizer.cancel();
                speechRecognizer.destroy();
            }
            speechRecognizer = null;
            recognizerIntent = null;
            speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
            if(speechRecognizer != null) {
                // The listener is attached before startListening, so the first callbacks of the
                // session reach this Activity.
                speechRecognizer.setRecognitionListener(this);
                recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                        RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                recognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, "com.selvotor.mobileapps.mleadsenterprise.modules.lead");
                speechRecognizer.startListening(recognizerIntent);
                // Recognizer callbacks run on the main thread after this method returns, so the
                // loading dialog is already showing when onReadyForSpeech or onError tries to
                // dismiss it.
                showLoadingDialog();
            }
        } catch (Exception ex) {
            ex.toString();
            Toast.makeText(this, "Speech recognition service could not connect to server. Please try again.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Closes the speak and loading dialogs, then builds a non-cancelable popup whose Ok button
     * reads "speak again". Ok and Cancel pass codes 1 and 2 to ButtonClickListener.
     */
    public final void showRetryDialog(int errorCode) {
        String msgTitle = getResources().getString(R.string.no_recognition_result_matched);
        dismissSpeakDialog();
        dismissLoadingDialog();
        popupDialog = new Dialog(this, R.style.dialog);
        popupDialog.setContentView(R.layout.popup);
        popupDialog.setCancelable(false);
        final Button btnCancel, btnOk;
        TextView txtMessage, txtTitle;
        txtMessage=(TextView)popupDialog.findViewById(R.id.txtMessage);
        txtTitle=(TextView)popupDialog.findViewById(R.id.txtTitle);
        txtMessage.setText(getResources().getString(R.string.please_speak_again));
        txtMessage.setTextSize(20f);
        txtTitle.setText(msgTitle);
        btnCancel = (Button) popupDialog.findViewById(R.id.btnCancel);
        btnOk = (Button) popupDialog.findViewById(R.id.btnOk);
        btnOk.setText(getResources().getString(R.string.speak_again));
        WindowManager.LayoutParams dialogWindow = popupDialog.getWindow().getAttributes();
        dialogWindow.gravity = Gravity.CENTER;
        dialogWindow.width = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.height = WindowManager.LayoutParams.WRAP_CONTENT;
        popupDialog.getWindow().setAttributes(dialogWindow);
        popupDialog.show();
        btnOk.setOnClickListener(new ButtonClickListener(this, 1));
        btnCancel.setOnClickListener(new ButtonClickListener(this, 2));
    }

    public final void showLoadingDialog() {
        // Closes any earlier progress dialog before the field is replaced, so no showing dialog
        // loses its reference.
        dismissLoadingDialog();
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        // The custom layout is set after show(), because ProgressDialog builds its default content
        // when it is first shown, and that would replace content set earlier.
        loadingDialog.setContentView(R.layout.loding_layout);
        WindowUtils.applyBackground(0, loadingDialog.getWindow());
    }

    public final void dismissLoadingDialog() {
        if(loadingDialog != null) {
            if(loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * Shows a prompt whose message follows fieldMode; mode 0 leaves the message empty. The title
     * is always the speak-lead string.
     */
    public final void showStartDialog() {
        try {
            dismissLoadingDialog();
            String msgTitle = getResources().getString(R.string.speak_lead);
            String msg = "";
            switch (fieldMode) {
                case 0:
                    break;
                case 1:
                    msg = getResources().getString(R.string.speakleadtitle_name);
                    break;
                case 2:
                    msg = getResources().getString(R.string.speakleadtitle_mail);
                    break;
                case 3:
                    msg = getResources().getString(R.string.speakleadtitle_phone);
                    break;
                case 4:
                    msg = getResources().getString(R.string.speakleadtitle_mail_domain);
                    break;
            }

            String startcontent = getResources().getString(R.string.speakleadtitle_name);
            final Dialog dialog = new Dialog(this, R.style.dialog);
            dialog.setContentView(R.layout.popup);
            dialog.setCancelable(false);
            final Button btnCancel, btnStart;
            TextView txtMessage, txtTitle;
            btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
            btnStart = (Button) dialog.findViewById(R.id.btnOk);
            btnStart.setText(getResources().getString(R.string.start));
            txtMessage= dialog.findViewById(R.id.txtMessage);
            txtTitle= dialog.findViewById(R.id.txtTitle);
            txtMessage.setText(msg);
            txtMessage.setTextSize(15f);
            txtTitle.setText(msgTitle);
            WindowManager.LayoutParams dialogWindow = dialog.getWindow().getAttributes();
            dialogWindow.gravity = Gravity.CENTER;
            dialogWindow.width = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(dialogWindow);
            dialog.show();
            // Two different classes share the simple name DialogDismissListener. Start gets the
            // imported one with this Activity and the dialog, while Cancel gets the de package's
            // one with the dialog and 8.
            btnStart.setOnClickListener(new DialogDismissListener(this, dialog));
            btnCancel.setOnClickListener(new de.DialogDismissListener(dialog, 8));
        } catch (Exception ex) {
            ex.toString();
        }
    }
    /**
     * Only delegates to the superclass. The recognizer and dialogs are not released here.
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }
}
