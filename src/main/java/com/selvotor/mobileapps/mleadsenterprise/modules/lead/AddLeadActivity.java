/*
 * Runs the add-lead screen: onCreate clears leftover static state in AppConstants and in this
 * class, asks for runtime permissions, sets up image loading and binds the form, then shows a
 * loading dialog and starts a BackgroundTask thread. fetchEvents, fetchFollowUpActions,
 * fetchLeadStatuses and fetchProducts fill eventListJson, followUpJson, leadStatusJson and
 * productJson, either from web endpoints or, without a network, from DatabaseHelper. populateForm
 * turns those objects into spinner adapters and multi-choice arrays and always ends by dismissing
 * the loading dialog. Scanner text and images come back through onActivityResult and are parsed
 * into the edit texts and the AppConstants address fields. Saving goes through validateInput, an
 * isSaving guard and a new thread; saveLead posts the fields with an optional image or voice memo
 * and stores a LeadRecord locally, whether the device is online or offline.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.lead;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.zxing.client.android.CaptureActivity;
import com.selvotor.mobileapps.mleadsenterprise.LoginActivity;
import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import androidx.core.content.ContextCompat;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import ee.AppConstants;
import ee.LeadAttachment;
import ee.LeadRecord;
import ee.LeadStatusRecord;
import ee.PhotoAttachment;

import crash.CrashHandler;

import database.DatabaseHelper;

import datepicker.DateSetListener;

import de.DialogDismissListener;

import handlers.ActivityClickListener;
import handlers.AnimatedClickListener;
import handlers.BackgroundTask;
import handlers.ChoiceDialogListener;
import handlers.DialogButtonListener;
import handlers.FieldTouchListener;
import handlers.MultiChoiceListener;
import handlers.ScanClickListener;
import handlers.NoteAttachmentTouchListener;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import mh.MessageBanner;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import parsing.ParsedContact;

import vcardmodel.VCard;
import vcardmodel.VCardCollection;
import vcardmodel.VCardProperty;

import vcardparser.VCardParseException;
import vcardparser.VCardParser;

/**
 * Fields are public and several are static, so listener classes built with this activity can read
 * and write them directly. Static values also survive from one instance of the screen to the next,
 * except for the ones onCreate resets.
 */
public class AddLeadActivity extends Activity {
	/**
	 * Static flag cleared to false in both onCreate and onResume; being static, it is one value
	 * shared by every instance of the screen.
	 */
	public static boolean navigatedAway;
	/**
	 * Static index into eventNames and eventIds; -1 means no event is chosen, which validateInput
	 * rejects. onCreate does not reset it, so a value from an earlier visit survives and becomes
	 * the initial selection in populateForm's offline branch.
	 */
	public static int selectedEventPosition = -1;
	/**
	 * Set from the chosen LeadStatusRecord's id parsed as an int; when parsing fails, the previous
	 * static value remains.
	 */
	public static int selectedLeadStatusId;
	/**
	 * Static id of the last event chosen through the online-branch listener; an empty string means
	 * none. populateForm looks it up in eventIds to restore the selection when the list is
	 * rebuilt.
	 */
	public static String selectedEventId = "";
	/**
	 * Static lists cleared in onCreate; saveLead passes leadAttachments to the upload call and
	 * stores it in the LeadRecord, so anything added before saving travels with the lead.
	 */
	public static ArrayList<LeadAttachment> leadAttachments = new ArrayList<>();
	public static ArrayList<LeadAttachment> extraAttachments = new ArrayList<>();
	public static boolean surveyAnswered = false;
	/**
	 * Sent by saveLead as the survey_answers parameter and reset to an empty string in onCreate.
	 */
	public static String surveyAnswers = "";
	/**
	 * Static handle to the Application subclass, assigned in onCreate. Methods that check
	 * connectivity, post requests or show alerts dereference it, so they must not run before
	 * onCreate has set it.
	 */
	public static AppUtils appUtils = null;
	/**
	 * PNG bytes of the most recent image delivered to onActivityResult under request code 100 or
	 * 270; uploadImage writes them as the file part of its multipart body.
	 */
	public byte[] imageBytes;
	public ProgressDialog progressDialog;
	public TextInputEditText firstNameEditText;
	public TextInputEditText lastNameEditText;
	public TextInputEditText companyEditText;
	public String logText;
	public TextInputEditText emailEditText;
	/**
	 * Grows with every readLogFile call, and each call reparses the whole accumulated text, so the
	 * contents of an earlier file are parsed again together with the new ones.
	 */
	public StringBuilder logBuilder = new StringBuilder();
	public TextInputEditText phoneEditText;
	public TextInputEditText otherEmailEditText;
	public TextInputEditText jobTitleEditText;
	public TextInputEditText otherPhoneEditText;
	public TextInputEditText phoneExtEditText;
	public TextInputEditText takeActionByEditText;
	/**
	 * Chosen by API level in onCreate and ending in a separator, so saveLead can append "temp.wav"
	 * or a timestamped ".png" name directly.
	 */
	public String mediaDirectory;
	public DisplayImageOptions displayOptions;
	/**
	 * Final list shared by reference with each LeadStatusAdapter; populateForm clears and refills
	 * it in place, so the adapter always reads the current rows.
	 */
	public final ArrayList<LeadStatusRecord> leadStatusList = new ArrayList<>();
	public ImageLoader imageLoader = null;
	public Calendar calendar = null;
	public JSONObject followUpJson = null;
	public JSONObject productJson = null;
	public JSONObject leadStatusJson = null;
	public JSONObject addLeadResponse = null;
	/**
	 * Indexes of the group and event header rows in the event spinner, or -1 when there is none.
	 * The spinner adapters style and disable exactly these positions. If the list has several
	 * headers of one type, the last one's index is kept.
	 */
	public int groupPosition = -1;
	public int eventPosition = -1;
	/**
	 * Seconds timestamp recorded by submitLeadWithImage when it builds its request.
	 */
	public long createdTimestamp = -1L;
	public Spinner eventSpinner = null;
	public Spinner leadStatusSpinner = null;
	public String note = "";
	public String errorMessage = "";
	/**
	 * Guard against double submission: saveButtonTop and addLead set it before starting the save
	 * thread, and while it is true, further taps only show a wait banner.
	 */
	public boolean isSaving = false;
	public boolean isSubmitted = false;
	public TextView followUpActionTextView = null;
	public TextView productTextView = null;
	public ImageView captureImageView = null;
	public Handler handler = null;
	public DatabaseHelper database = null;
	/**
	 * Parallel arrays with one slot per eventList row, header rows included, so one spinner
	 * position indexes both. eventNameToId maps each name to its id, and a later duplicate name
	 * overwrites an earlier one.
	 */
	public String[] eventNames = null;
	public String[] eventIds = null;
	public HashMap<String, String> eventNameToId = null;
	/**
	 * Parallel follow-up arrays sharing one index, with master actions first and user actions
	 * after them. followUpChecked is handed to the multi-choice dialog, which toggles its entries
	 * in place.
	 */
	public String[] followUpActionNames = null;
	public String[] followUpActionIds = null;
	public String[] productNames = null;
	public String[] productIds = null;
	public boolean[] followUpChecked = null;
	public boolean[] followUpCheckedBackup = null;
	/**
	 * productChecked backs the product dialog. productCheckedBackup must be at least as long,
	 * because Cancel copies it back entry by entry to undo the toggles.
	 */
	public boolean[] productChecked = null;
	public boolean[] productCheckedBackup = null;
	public String followUpActionText = null;
	public String productText = null;
	/**
	 * Comma-joined product ids kept alongside productText; populateForm starts both as empty
	 * strings.
	 */
	public String productIdText = "";
	public String productTextBackup = "";
	/**
	 * Request 20 sets this from the "CapturedImageURL" extra, and request 10 sets it to the
	 * AddLeadImage.jpg file it writes.
	 */
	public File captureFile = null;
	public boolean isCaptureDone = false;
	/**
	 * Stays true until a recording result returns RESULT_OK under request 15. saveLead attaches
	 * temp.wav and deletes the temporary audio files only while it is false.
	 */
	public boolean recordingDiscarded = true;
	/**
	 * Scratch values shared by the card parsers. They persist between scans, and only parseVCard
	 * resets phone and email before parsing, so a field absent from a later card can keep an
	 * earlier card's value.
	 */
	public String parsedName = "";
	public String parsedEmail = "";
	public String parsedPhone = "";
	public String parsedCompany = "";
	public String parsedAddress = "";
	public String parsedNote = "";
	public JSONObject eventListJson = null;
	public JSONArray eventList = null;
	public JSONArray userActions = null;
	public JSONArray masterActions = null;
	public JSONArray productList = null;
	public JSONArray leadStatusArray = null;
	/**
	 * Values written back into the name, email, phone and company fields whenever a scan result
	 * yields nothing recognisable or parsing throws.
	 */
	public String originalFirstName = "";
	public String originalLastName = "";
	public String originalEmail = "";
	public String originalPhone = "";
	public String originalCompany = "";
	public String ocrStatus = null;
	public Bitmap pickedBitmap = null;
	/**
	 * Main-looper handler that runs the scan-mode message cycle in showLoading; dismissLoading
	 * removes every callback posted to it.
	 */
	public Handler loadingHandler = new Handler(Looper.getMainLooper());
	/**
	 * Counts message ticks and is read modulo the number of messages. It is never reset, so a
	 * later scan-mode dialog resumes the cycle where the earlier one stopped.
	 */
	public int loadingMessageIndex = 0;

	/**
	 * Reads a file from the app's private storage line by line, replacing each line ending with
	 * the platform separator, and appends the text plus a newline to logBuilder. It then parses
	 * the whole accumulated log as vCard data and copies the result into the AppConstants OCR and
	 * address fields through applyParsedContact. On Android the separator is "\n", so a file
	 * holding lines "A" and "B" adds "A\nB\n\n". Any exception, including a missing file, is
	 * appended to logBuilder as an "Error: " line instead of being thrown.
	 */
	public void readLogFile(String fileName) {
		try {
			StringBuffer datax = new StringBuffer();
			FileInputStream fis = openFileInput(fileName);
			InputStreamReader isr = new InputStreamReader(fis, StandardCharsets.UTF_8);
			BufferedReader buffreader = new BufferedReader(isr);
			while (true) {
				String readString = buffreader.readLine();
				if (readString == null) {
					break;
				}
				datax.append(readString);
				datax.append(System.getProperty("line.separator"));
			}
			// Closing the BufferedReader also closes the InputStreamReader and FileInputStream it
			// wraps.
			buffreader.close();
			String readable = datax.toString();
			logBuilder.append(readable + "\n");
			// The assignment inside the test stores the accumulated text in logText; an empty log
			// skips parsing.
			if (!TextUtils.isEmpty(logText = logBuilder.toString())) {
				applyParsedContact(parseVCardFields(logText));
			}
		} catch (Exception e) {
			logBuilder.append("Error: " + e.getMessage() + "\n");
		}
	}

	/**
	 * Steps run in this order: crash handler, window styling, media directory, permission request,
	 * static resets, image loader, then the application handle, database, loading dialog, view
	 * binding and background thread. appUtils and database are assigned and the views bound before
	 * the background task starts.
	 */
	@Override
	@SuppressLint("ClickableViewAccessibility")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Installs CrashHandler as the default handler for uncaught exceptions on every thread in
		// the process, including the background task threads started later.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		setContentView(R.layout.add_lead);
		Window window = getWindow();
		// The status bar colour only takes effect once the window draws system bar backgrounds and
		// is no longer translucent.
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_primary1));
		// This StrictMode policy only logs closeable objects that are garbage collected without
		// being closed; it never stops the app.
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedClosableObjects().penaltyLog().build());
		// There are three media paths: one for API 30 and above, one for API 29, and the external
		// storage root plus "Mleads/" for older devices.
		if (Build.VERSION.SDK_INT >= 30) {
			mediaDirectory = "/sdcard/Android/media/com.selvotor.mobileapps.mleadsenterprise/Mleads/";
		} else if (Build.VERSION.SDK_INT >= 29) {
			mediaDirectory = "/data/data/com.selvotor.mobileapps.mleadsenterprise/databases/Mleads/";
		} else {
			mediaDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Mleads/";
		}

		// On API 23 and above, only the permissions not yet granted are requested, together, under
		// request code 100; if all three are granted nothing is requested. The answer arrives in
		// onRequestPermissionsResult, which passes code 100 to the default implementation.
		if (Build.VERSION.SDK_INT >= 23) {
			int cameraPermission = checkSelfPermission(Manifest.permission.CAMERA);
			int externalStoragePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			int microphonePermission = checkSelfPermission(Manifest.permission.RECORD_AUDIO);
			List<String> permissionsList = new ArrayList<>();
			if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
				permissionsList.add(Manifest.permission.CAMERA);
			}
			if (externalStoragePermission != PackageManager.PERMISSION_GRANTED) {
				permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}
			if (microphonePermission != PackageManager.PERMISSION_GRANTED) {
				permissionsList.add(Manifest.permission.RECORD_AUDIO);
			}
			if (!permissionsList.isEmpty()) {
				requestPermissions(permissionsList.toArray(new String[0]), 100);
			}
		} else {
			checkSelfPermission(Manifest.permission.CAMERA);
		}

		// These statics outlive the activity, so values from a previous visit are cleared before
		// this one starts.
		navigatedAway = false;
		leadAttachments.clear();
		extraAttachments.clear();

		// ImageLoader is a process-wide singleton, and these options are used by LeadStatusAdapter
		// for status icons. They show a translucent placeholder colour while loading, for an empty
		// URI and on failure. Decoded images are cached in memory only, EXIF orientation is
		// honoured, and RGB_565 decoding uses two bytes per pixel instead of four.
		try {
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(this));
			DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
			builder.showImageOnLoading(R.color.red_transparent);
			builder.showImageForEmptyUri(R.color.red_transparent);
			builder.showImageOnFail(R.color.red_transparent);
			builder.cacheInMemory(true);
			builder.cacheOnDisk(false);
			builder.considerExifParams(true);
			builder.bitmapConfig(Bitmap.Config.RGB_565);
			displayOptions = builder.build();
		} catch (Exception e) {
			System.out.println("Error in  Downloading..... " + e);
		}

		// Address fields are kept only while businessCardScanFlag is "1"; any other value clears
		// them, so a new manual lead starts with an empty address.
		if (!AppConstants.businessCardScanFlag.equalsIgnoreCase("1")) {
			AppConstants.leadCity = "";
			AppConstants.leadCountry = "";
			AppConstants.leadState = "";
			AppConstants.leadStreet = "";
			AppConstants.leadZip = "";
		}
		// Survey and opportunity values live in statics that saveLead reads, so they are reset for
		// each new lead; probabilityClosePercent is not reset here.
		surveyAnswers = "";
		AppConstants.leadPending = false;
		AppConstants.opportunityName = "";
		AppConstants.nextStepDate = "";
		AppConstants.targetCloseDate = "";
		AppConstants.targetFutureAmount = "";
		AppConstants.targetAmount = "";
		AppConstants.periods = "";

		// All three scan buttons share the ScanClickListener singleton, so any difference in
		// behaviour between them has to come from the tapped view passed to onClick.
		Button btnScanQR = (Button) findViewById(R.id.btnScanQR);
		btnScanQR.setOnClickListener(ScanClickListener.INSTANCE);

		LinearLayout llOCR = (LinearLayout) findViewById(R.id.llOCR);
		Button btnBarCode = (Button) findViewById(R.id.btnBarCode);
		Button btnOCRCode = (Button) findViewById(R.id.btnOCRCode);
		// Without the feature flag the OCR row is hidden, but its buttons still get the listener.
		if (!AppUtils.featureFlag) {
			llOCR.setVisibility(View.GONE);
		}

		btnBarCode.setOnClickListener(ScanClickListener.INSTANCE);
		btnOCRCode.setOnClickListener(ScanClickListener.INSTANCE);

		try {
			// The application object is kept in the static appUtils and given this activity as its
			// context; onResume repeats the assignment each time the activity returns to the
			// foreground.
			AppUtils application = (AppUtils) getApplication();
			appUtils = application;
			application.context = this;
			application.getApplicationContext();
			database = new DatabaseHelper(this);
			handler = new Handler();
			// In scan mode, showLoading ignores this text and cycles its own messages, so the wait
			// message only appears in the plain dialog.
			String waitMessage = AppConstants.businessCardScanFlag.equalsIgnoreCase("1") ? "Please wait while scanning..."
					: getString(R.string.app_loading);
			showLoading(waitMessage);
			// Views are bound before the background thread starts, so the view fields are already
			// set when a later step such as populateForm uses them.
			bindViews();
			// BackgroundTask receives this activity and an integer code: 1 here, 0 from
			// saveButtonTop, 2 from addLead, and 3 or 4 after image results.
			new Thread(new BackgroundTask(this, 1)).start();
		} catch (Exception e) {
			e.toString();
		}
	}

	/**
	 * Clears navigatedAway and makes this activity the application's context again each time it
	 * comes back to the foreground.
	 */
	@Override
	public void onResume() {
		super.onResume();
		try {
			navigatedAway = false;
			AppUtils utils = appUtils;
			utils.context = this;
			utils.getApplicationContext();
		} catch (Exception e) {
			e.toString();
		}
	}

	/**
	 * Looks up every form view and wires listeners whose integer codes select an action inside the
	 * shared listener classes. It then applies one-shot flags from AppConstants. speakMode and
	 * launchScannerFlag are reset to "0" right after they are read, so each takes effect once;
	 * restoreFormFlag is left unchanged.
	 */
	@SuppressLint("ClickableViewAccessibility")
	public void bindViews() {
		try {
			findViewById(R.id.imgTopBackButton).setOnClickListener(new ActivityClickListener(this, 1));

			eventSpinner = (Spinner) findViewById(R.id.spnEvent);
			leadStatusSpinner = (Spinner) findViewById(R.id.spnrLeadStatus);
			jobTitleEditText = (TextInputEditText) findViewById(R.id.JobTitleEditText);
			otherPhoneEditText = (TextInputEditText) findViewById(R.id.Phone_other_EditText);
			phoneExtEditText = (TextInputEditText) findViewById(R.id.Phone_Extension_EditText);
			firstNameEditText = (TextInputEditText) findViewById(R.id.FirstNameEditText);
			otherEmailEditText = (TextInputEditText) findViewById(R.id.OtherEmailEditText);
			lastNameEditText = (TextInputEditText) findViewById(R.id.LastNameEditText);
			companyEditText = (TextInputEditText) findViewById(R.id.CompanyNameEditText);
			emailEditText = (TextInputEditText) findViewById(R.id.EmailEditText);
			phoneEditText = (TextInputEditText) findViewById(R.id.PhoneEditText);
			followUpActionTextView = (TextView) findViewById(R.id.FollowUpActionTextView);
			productTextView = (TextView) findViewById(R.id.ProductTextView);
			takeActionByEditText = (TextInputEditText) findViewById(R.id.takeactionby);

			Button addressButton = (Button) findViewById(R.id.AddressButtons);
			Button opportunityButton = (Button) findViewById(R.id.opportunitybutton);
			Button noteButton = (Button) findViewById(R.id.NotesButton);
			Button attachmentButton = (Button) findViewById(R.id.AttachmentButton);
			Button btnSurvey = (Button) findViewById(R.id.SurveyButton);

			TextView txtRecordVoice = (TextView) findViewById(R.id.txt_recordvoice);
			TextView txtLeadStatus = (TextView) findViewById(R.id.txt_leadstatus);
			TextView txtAddFollowUp = (TextView) findViewById(R.id.txt_addfollowup);
			TextView txtCapture = (TextView) findViewById(R.id.txt_capture);
			TextView txtSelectEvent = (TextView) findViewById(R.id.txtSelectEvent);
			TextView txtTitle = (TextView) findViewById(R.id.txt_title);

			// One bounce animation instance is shared by all the animated buttons.
			final Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.bounce);

			// The last argument differs per button: 0 for survey, 1 for address and 2 for
			// opportunity in AnimatedClickListener, and 0 for notes and 1 for attachments in
			// NoteAttachmentTouchListener.
			btnSurvey.setOnClickListener(new AnimatedClickListener(this, btnSurvey, myAnim, 0));
			noteButton.setOnTouchListener(new NoteAttachmentTouchListener(this, noteButton, myAnim, 0));
			attachmentButton.setOnTouchListener(new NoteAttachmentTouchListener(this, attachmentButton, myAnim, 1));
			// ActivityClickListener codes used in this class: 1 back button, 2 take-action-by
			// date, 3 image preview, 4 image capture, 5 voice memo, and 0 for the Yes button of
			// showConfirmDialog.
			takeActionByEditText.setOnClickListener(new ActivityClickListener(this, 2));
			addressButton.setOnClickListener(new AnimatedClickListener(this, addressButton, myAnim, 1));
			opportunityButton.setOnClickListener(new AnimatedClickListener(this, opportunityButton, myAnim, 2));

			captureImageView = (ImageView) findViewById(R.id.CaptureImageImageView);
			ImageView imgRecordMemo = (ImageView) findViewById(R.id.imgRecordMemo);
			ImageView imgCapture = (ImageView) findViewById(R.id.imgCapture);

			captureImageView.setOnClickListener(new ActivityClickListener(this, 3));
			imgCapture.setOnClickListener(new ActivityClickListener(this, 4));
			imgRecordMemo.setOnClickListener(new ActivityClickListener(this, 5));

			// Speech mode puts the whole spoken name into the first-name field and leaves the last
			// name empty.
			if (AppConstants.speakMode.equalsIgnoreCase("1")) {
				firstNameEditText.setText(AppConstants.leadName);
				phoneEditText.setText(AppConstants.leadPhone);
				emailEditText.setText(AppConstants.leadEmail);
			}
			AppConstants.speakMode = "0";

			// Request code 2 is handled at the end of onActivityResult, which reads the scanner's
			// resultString and resultType extras.
			if (AppConstants.launchScannerFlag.equalsIgnoreCase("1")) {
				try {
					startActivityForResult(new Intent(this, CaptureActivity.class), 2);
				} catch (Exception e) {
					e.getLocalizedMessage();
				}
			}
			AppConstants.launchScannerFlag = "0";

			// Restoring a saved form refills the text fields and also copies the saved address
			// parts into the lead address statics.
			if (AppConstants.restoreFormFlag.equalsIgnoreCase("1")) {
				firstNameEditText.setText(AppConstants.savedFirstName);
				phoneEditText.setText(AppConstants.savedPhone);
				emailEditText.setText(AppConstants.savedEmail);
				System.out.println("SetComp Name : " + AppConstants.savedCompany);
				lastNameEditText.setText(AppConstants.savedLastName);
				jobTitleEditText.setText(AppConstants.savedJobTitle);
				companyEditText.setText(AppConstants.savedCompany);
				otherPhoneEditText.setText(AppConstants.savedOtherPhone);
				phoneExtEditText.setText(AppConstants.savedPhoneExt);
				AppConstants.leadStreet = AppConstants.savedStreet;
				AppConstants.leadCity = AppConstants.savedCity;
				AppConstants.leadState = AppConstants.savedState;
				AppConstants.leadCountry = AppConstants.savedCountry;
				AppConstants.leadZip = AppConstants.savedZip;
			}
		} catch (Exception e) {
			e.toString();
		}
	}

	public AddLeadActivity() {
		Locale locale;
		new SimpleDateFormat("yyyy-MM-dd hh:mm:ss.SSS", locale = Locale.ENGLISH);
		new SimpleDateFormat("yyyy-MM-dd", locale);
	}

	/**
	 * Static entry point that lets code outside the class run the private populateForm.
	 * populateForm sets adapters and text on views, so it has to be called on the main thread.
	 */
	public static void runPopulateForm(AddLeadActivity activity) {
		activity.populateForm();
	}

	/**
	 * Encodes as JPEG at quality 100, which is still lossy compression; returns null if
	 * compression throws.
	 */
	public static byte[] compressBitmap(Bitmap bitmap) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			return baos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static boolean isValidEmail(String email) {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/**
	 * Both connectivity branches rebuild lead statuses, follow-up arrays and products. The online
	 * branch also fills the OCR fields in scan mode, restores the event by id or through
	 * selectNearestEvent, and tracks selectedEventId. The offline branch restores the event by
	 * stored position or selects the first non-header row. Product handling returns early, and the
	 * finally block dismisses the loading dialog on every path, including an exception that skips
	 * the remaining steps.
	 */
	private void populateForm() {
		try {
			// Connectivity is checked again here, separately from the fetch methods.
			if (appUtils.isNetworkAvailable()) {
				if (AppConstants.businessCardScanFlag.equalsIgnoreCase("1")) {
					// In scan mode both OCR name parts must be present; otherwise an error dialog
					// offers to return to the first add-lead page, and the name fields stay
					// unchanged. Each failed check below shows its own dialog, so several dialogs
					// can stack.
					if (!TextUtils.isEmpty(AppConstants.ocrFirstName) && !TextUtils.isEmpty(AppConstants.ocrLastName)) {
						firstNameEditText.setText(AppConstants.ocrFirstName);
						lastNameEditText.setText(AppConstants.ocrLastName);
					} else {
						showNameError();
					}

					if (!isValidEmail(AppConstants.ocrEmail)) {
						showEmailError();
					} else {
						emailEditText.setText(AppConstants.ocrEmail);
					}

					// The OCR phone needs at least ten characters, counting punctuation and
					// spaces: "555-0100" (8 characters) fails, while "+1 555 010 0100" passes.
					if (AppConstants.ocrPhone.length() < 10) {
						showPhoneError();
					} else {
						phoneEditText.setText(AppConstants.ocrPhone);
					}
					otherPhoneEditText.setText(AppConstants.ocrOtherPhone);
					phoneExtEditText.setText(AppConstants.ocrPhoneExt);
					jobTitleEditText.setText(AppConstants.ocrJobTitle);
					companyEditText.setText(AppConstants.ocrCompany);

					// When the static captured image is present, it is shown in the preview.
					Bitmap captured = AppConstants.capturedImage;
					if (captured != null) {
						captureImageView.setImageBitmap(captured);
					}
				}

				// If fetching failed, eventListJson is still null and the event spinner is left
				// untouched. A status other than "YES" shows an alert instead. A missing "status"
				// key throws, and the outer catch then skips every step after it.
				if (eventListJson != null) {
					if (eventListJson.getString("status").equalsIgnoreCase("YES")) {
						eventList = eventListJson.optJSONArray("eventList");
						if (eventList != null) {
							eventNames = new String[eventList.length()];
							eventIds = new String[eventList.length()];
							eventNameToId = new HashMap<>(eventList.length());
							for (int i = 0; i < eventList.length(); i++) {
								// Rows with both eventId and eventName empty are section headers:
								// type "E" becomes the event header and any other type the group
								// header. Rows [E-header, {id "7", name "Expo"}, G-header, {id
								// "9", name "Team"}] give eventPosition 0 and groupPosition 2.
								if (eventList.optJSONObject(i).optString("eventId").equals("")
										&& eventList.optJSONObject(i).optString("eventName").equals("")) {
									if (eventList.optJSONObject(i).optString("type").equals("E")) {
										eventIds[i] = "";
										eventNames[i] = "--- Event List ---";
										eventPosition = i;
									} else {
										eventIds[i] = "";
										eventNames[i] = "--- Group List ---";
										groupPosition = i;
									}
								} else {
									eventIds[i] = eventList.optJSONObject(i).optString("eventId");
									eventNames[i] = eventList.optJSONObject(i).optString("eventName");
								}
								// Header rows are also put in the map, under an empty name.
								eventNameToId.put(eventList.optJSONObject(i).optString("eventName"),
										eventList.optJSONObject(i).optString("eventId"));
							}
							// Dropdown rows are inflated fresh for every position, and header rows
							// get black 16sp text on a fixed background colour. Because
							// areAllItemsEnabled returns false, the list consults isEnabled, which
							// makes header rows unselectable.
							ArrayAdapter eventadapter = new ArrayAdapter<String>(this, R.layout.spinnerrow,
									R.id.weekofday, eventNames) {
								@Override
								@SuppressLint("InflateParams")
								public View getDropDownView(int position, View convertView, ViewGroup parent) {
									View row = LayoutInflater.from(AddLeadActivity.this).inflate(R.layout.spinnerrow, null);
									TextView tv = (TextView) row.findViewById(R.id.weekofday);
									tv.setText(AddLeadActivity.this.eventNames[position]);
									if (position == groupPosition || position == eventPosition) {
										tv.setTextColor(Color.BLACK);
										tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
										tv.setBackgroundColor(Color.parseColor("#60B4DA"));
									}
									return row;
								}

								@Override
								public boolean areAllItemsEnabled() {
									return false;
								}

								@Override
								public boolean isEnabled(int position) {
									return position != groupPosition && position != eventPosition;
								}
							};
							eventSpinner.setAdapter(eventadapter);

							// Restore the previously selected event by its id
							if (!selectedEventId.equalsIgnoreCase("")) {
								// Restores the saved id at its first case-insensitive match; if no
								// row has that id, selectedEventPosition keeps whatever value it
								// held before.
								for (int i = 0; i < eventIds.length; i++) {
									if (eventIds[i].equalsIgnoreCase(selectedEventId)) {
										selectedEventPosition = i;
										break;
									}
								}
							} else {
								selectedEventPosition = -1;
							}

							System.out.println("Selected Event ID : " + selectedEventId + ",  Selected Event POS : "
									+ selectedEventPosition);

							// When nothing was restored, selectNearestEvent chooses a row by date
							// and writes selectedEventPosition itself.
							if (selectedEventPosition == -1) {
								selectNearestEvent(eventList);
								eventSpinner.setSelection(selectedEventPosition);
							} else {
								eventSpinner.setSelection(selectedEventPosition);
							}
							// The listener stores both position and id, so a later rebuild of the
							// list can restore the choice by id even if the rows have moved.
							eventSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
								@Override
								public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
									try {
										selectedEventPosition = position;
										selectedEventId = AddLeadActivity.this.eventIds[position];
									} catch (Exception e) {
										e.toString();
									}
								}

								@Override
								public void onNothingSelected(AdapterView<?> adapterView) {
								}
							});
						} else {
							showNoEvents();
						}
					} else {
						showMessageDialog(getResources().getString(R.string.app_name_manifest),
								getResources().getString(R.string.add_lead_alert));
					}
				}

				// Clearing first stops repeated calls from appending the same statuses twice; a
				// fresh adapter is then set over the same list.
				leadStatusList.clear();

				if (leadStatusJson != null) {
					leadStatusArray = leadStatusJson.optJSONArray("getCustomLeadStatusList");
					if (leadStatusArray != null && leadStatusArray.length() > 0) {
						// optString yields an empty string for any key missing from a status row.
						for (int i = 0; i < leadStatusArray.length(); i++) {
							LeadStatusRecord parsed = new LeadStatusRecord();
							JSONObject temp = leadStatusArray.getJSONObject(i);
							parsed.setId(temp.optString("id"));
							parsed.setStatusId(temp.optString("statusId"));
							parsed.setTitle(temp.optString("leadStatus"));
							parsed.setUserId(temp.optString("userId"));
							parsed.setAttachment(temp.optString("attachment"));
							leadStatusList.add(parsed);
							System.out.println("ListCustomStatus : " + leadStatusList);
						}
					}
				} else {
					System.out.println("Product not Found");
				}

				LeadStatusAdapter leadAdapter = new LeadStatusAdapter(this, leadStatusList);
				leadStatusSpinner.setAdapter(leadAdapter);
				leadStatusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						try {
							// A non-numeric id throws NumberFormatException, caught here, and
							// selectedLeadStatusId keeps its previous value.
							selectedLeadStatusId = Integer.parseInt(AddLeadActivity.this.leadStatusList.get(position).id);
						} catch (Exception e) {
							e.toString();
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> adapterView) {
					}
				});

				if (followUpJson != null) {
					masterActions = followUpJson.optJSONArray("masterActionList");
					userActions = followUpJson.optJSONArray("userActionList");

					// The arrays are sized for master plus user actions: with 3 masters and 2 user
					// actions they have 5 slots, masters at 0–2 and user actions at 3–4, all
					// unchecked. Only master names go into the initial text, so masters "Call" and
					// "Email" produce "Call,Email," before trimming.
					if (masterActions != null && masterActions.length() > 0 || userActions != null && userActions.length() > 0) {
						followUpActionText = "";
						int actionCount = (masterActions != null ? masterActions.length() : 0) + (userActions != null ? userActions.length() : 0);
						followUpActionNames = new String[actionCount];
						followUpActionIds = new String[actionCount];
						followUpChecked = new boolean[actionCount];

						int count = 0;
						if (masterActions != null && masterActions.length() > 0) {
							for (int j = 0; j < masterActions.length(); j++) {
								followUpActionNames[count] = masterActions.optJSONObject(j).optString("action");
								followUpActionText = followUpActionText + followUpActionNames[count] + ",";
								followUpActionIds[count] = masterActions.optJSONObject(j).optString("actionId");
								followUpChecked[count] = false;
								count++;
							}
						}

						if (userActions != null && userActions.length() > 0) {
							for (int j = 0; j < userActions.length(); j++) {
								followUpActionNames[count] = userActions.optJSONObject(j).optString("action");
								followUpActionIds[count] = userActions.optJSONObject(j).optString("actionId");
								followUpChecked[count] = false;
								count++;
							}
						}

						// On an empty string lastIndexOf returns -1, which equals length - 1, so
						// it is the length check that prevents a substring on empty text.
						// Otherwise the single trailing comma is dropped.
						if (followUpActionText.lastIndexOf(',') == followUpActionText.length() - 1 && followUpActionText.length() > 0) {
							followUpActionText = followUpActionText.substring(0, followUpActionText.length() - 1);
						}
						followUpActionTextView.setText(followUpActionText);
						// FieldTouchListener codes differ by branch: 0 and 1 online, 2, 3 and 4
						// offline.
						followUpActionTextView.setOnTouchListener(new FieldTouchListener(this, 0));
					}
				}

				if (productJson != null) {
					productList = productJson.optJSONArray("userProductList");
					// An absent or empty product list ends the method here; the finally block
					// still dismisses the loading dialog.
					if (productList == null || productList.length() <= 0) {
						return;
					}
					// productText and productIdText start empty, and the loop below fills only the
					// arrays, so the product view starts blank and the trailing-comma trim is
					// skipped.
					productText = "";
					productIdText = "";

					productNames = new String[productList.length()];
					productIds = new String[productList.length()];
					productChecked = new boolean[productList.length()];

					for (int j = 0; j < productList.length(); j++) {
						productNames[j] = productList.optJSONObject(j).optString("product");
						productIds[j] = productList.optJSONObject(j).optString("productId");
						productChecked[j] = false;
					}

					if (productText.lastIndexOf(',') == productText.length() - 1 && productText.length() > 0) {
						productText = productText.substring(0, productText.length() - 1);
						productIdText = productIdText.substring(0, productIdText.length() - 1);
					}
					productTextView.setText(productText);
					productTextView.setOnTouchListener(new FieldTouchListener(this, 1));
					// Returning here skips the "Product not Found" print at the end.
					return;
				}
			} else {
				// The offline branch follows the same steps in a different order, lead statuses
				// first and events second.
				leadStatusList.clear();

				if (leadStatusJson != null) {
					leadStatusArray = leadStatusJson.optJSONArray("getCustomLeadStatusList");
					if (leadStatusArray != null && leadStatusArray.length() > 0) {
						for (int i = 0; i < leadStatusArray.length(); i++) {
							LeadStatusRecord parsed = new LeadStatusRecord();
							JSONObject temp = leadStatusArray.getJSONObject(i);
							parsed.setId(temp.optString("id"));
							parsed.setStatusId(temp.optString("statusId"));
							parsed.setTitle(temp.optString("leadStatus"));
							parsed.setUserId(temp.optString("userId"));
							parsed.setAttachment(temp.optString("attachment"));
							leadStatusList.add(parsed);
						}
					}
				} else {
					System.out.println("Product not Found");
				}

				LeadStatusAdapter leadStatusAdapter1 = new LeadStatusAdapter(this, leadStatusList);
				leadStatusSpinner.setAdapter(leadStatusAdapter1);
				leadStatusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						try {
							selectedLeadStatusId = Integer.parseInt(AddLeadActivity.this.leadStatusList.get(position).id);
						} catch (Exception e) {
							e.toString();
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> adapterView) {
					}
				});

				if (eventListJson != null) {
					if (eventListJson.getString("status").equalsIgnoreCase("YES")) {
						eventList = eventListJson.optJSONArray("eventList");
						if (eventList != null) {
							eventNames = new String[eventList.length()];
							eventIds = new String[eventList.length()];
							eventNameToId = new HashMap<>(eventList.length());

							for (int i = 0; i < eventList.length(); i++) {
								if (eventList.optJSONObject(i).optString("eventId").equals("")
										&& eventList.optJSONObject(i).optString("eventName").equals("")) {
									if (eventList.optJSONObject(i).optString("type").equals("E")) {
										eventIds[i] = "";
										eventNames[i] = "--- Event List ---";
										eventPosition = i;
									} else {
										eventIds[i] = "";
										eventNames[i] = "--- Group List ---";
										groupPosition = i;
									}
								} else {
									eventIds[i] = eventList.optJSONObject(i).optString("eventId");
									eventNames[i] = eventList.optJSONObject(i).optString("eventName");
								}
								eventNameToId.put(eventList.optJSONObject(i).optString("eventName"),
										eventList.optJSONObject(i).optString("eventId"));
							}

							ArrayAdapter eventAdapter1 = new ArrayAdapter<String>(this, R.layout.spinnerrow, R.id.weekofday,
									eventNames) {
								@Override
								@SuppressLint({"ResourceType", "InflateParams"})
								public View getDropDownView(int position, View convertView, ViewGroup parent) {
									View row = LayoutInflater.from(AddLeadActivity.this).inflate(R.layout.spinnerrow, null);
									TextView tv = (TextView) row.findViewById(R.id.weekofday);
									tv.setText(AddLeadActivity.this.eventNames[position]);
									if (position == groupPosition || position == eventPosition) {
										tv.setTextColor(Color.BLACK);
										tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
										tv.setBackgroundColor(Color.parseColor("#60B4DA"));
									}
									return row;
								}

								@Override
								public boolean areAllItemsEnabled() {
									return false;
								}

								@Override
								public boolean isEnabled(int position) {
									return position != groupPosition && position != eventPosition;
								}
							};
							eventSpinner.setAdapter(eventAdapter1);
							// Without a stored position, the first row that is not a header is
							// chosen; for [E-header, {id "7"}, ...] that is position 1. A stored
							// position from an earlier visit is reused as it is.
							if (selectedEventPosition == -1) {
								// Select the first real event, skipping header rows
								for (int i = 0; i < eventList.length(); i++) {
									if (!eventList.optJSONObject(i).optString("eventId").equals("")
											|| !eventList.optJSONObject(i).optString("eventName").equals("")) {
										eventSpinner.setSelection(i);
										selectedEventPosition = i;
										break;
									}
								}
							} else {
								eventSpinner.setSelection(selectedEventPosition);
							}

							// Unlike the online listener, this one updates only the position, so
							// selectedEventId keeps whatever value it had.
							eventSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
								@Override
								public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
									try {
										selectedEventPosition = position;
									} catch (Exception e) {
										e.toString();
									}
								}

								@Override
								public void onNothingSelected(AdapterView<?> adapterView) {
								}
							});
						} else {
							showNoEvents();
						}
					} else {
						// When the status is not "YES", the offline branch shows a different alert
						// text from the online one.
						showMessageDialog(getResources().getString(R.string.app_name_manifest),
								getResources().getString(R.string.add_lead_alert2));
					}
				}

				if (followUpJson != null) {
					masterActions = followUpJson.optJSONArray("masterActionList");
					userActions = followUpJson.optJSONArray("userActionList");

					if (masterActions != null && masterActions.length() > 0 || userActions != null && userActions.length() > 0) {
						followUpActionText = "";
						int actionCount = (masterActions != null ? masterActions.length() : 0) + (userActions != null ? userActions.length() : 0);
						followUpActionNames = new String[actionCount];
						followUpActionIds = new String[actionCount];
						followUpChecked = new boolean[actionCount];

						int count = 0;
						if (masterActions != null && masterActions.length() > 0) {
							for (int j = 0; j < masterActions.length(); j++) {
								followUpActionNames[count] = masterActions.optJSONObject(j).optString("action");
								followUpActionText = followUpActionText + followUpActionNames[count] + ",";
								followUpActionIds[count] = masterActions.optJSONObject(j).optString("actionId");
								followUpChecked[count] = false;
								count++;
							}
						}

						if (userActions != null && userActions.length() > 0) {
							for (int j = 0; j < userActions.length(); j++) {
								followUpActionNames[count] = userActions.optJSONObject(j).optString("action");
								followUpActionIds[count] = userActions.optJSONObject(j).optString("actionId");
								followUpChecked[count] = false;
								count++;
							}
						}

						if (followUpActionText.lastIndexOf(',') == followUpActionText.length() - 1 && followUpActionText.length() > 0) {
							followUpActionText = followUpActionText.substring(0, followUpActionText.length() - 1);
						}
						followUpActionTextView.setText(followUpActionText);
						followUpActionTextView.setOnTouchListener(new FieldTouchListener(this, 2));
						// productText can still be null here, because products are parsed
						// afterwards; a TextView shows null as empty text.
						productTextView.setText(productText);
						productTextView.setOnTouchListener(new FieldTouchListener(this, 3));
					}
				}

				if (productJson != null) {
					productList = productJson.optJSONArray("userProductList");
					if (productList == null || productList.length() <= 0) {
						return;
					}
					productText = "";
					productIdText = "";

					productNames = new String[productList.length()];
					productIds = new String[productList.length()];
					productChecked = new boolean[productList.length()];

					for (int j = 0; j < productList.length(); j++) {
						productNames[j] = productList.optJSONObject(j).optString("product");
						productIds[j] = productList.optJSONObject(j).optString("productId");
						productChecked[j] = false;
					}

					if (productText.lastIndexOf(',') == productText.length() - 1 && productText.length() > 0) {
						productText = productText.substring(0, productText.length() - 1);
						productIdText = productIdText.substring(0, productIdText.length() - 1);
					}
					productTextView.setText(productText);
					productTextView.setOnTouchListener(new FieldTouchListener(this, 4));
					return;
				}
			}
			// Reached only when productJson is null, because both product branches return
			// otherwise.
			System.out.println("Product not Found");
		} catch (Exception e) {
			e.toString();
		} finally {
			// Runs on every path, so the loading dialog opened in onCreate closes however
			// population ends.
			dismissLoading();
		}
	}

	/**
	 * Returns the characters of original that appear in allowableCharacters, keeping their order:
	 * keepChars("+1 (555) 010-9999", "0123456789") gives "15550109999". Each character is searched
	 * for in the allowed string, so the cost grows with both lengths.
	 */
	public static String keepChars(String original, String allowableCharacters) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < original.length(); i++) {
			char c = original.charAt(i);
			if (allowableCharacters.indexOf(c) > -1) {
				out.append(c);
			}
		}
		return out.toString();
	}

	/**
	 * Joins the names whose checked flag is true, stores the result in the "FollowupActions"
	 * preferences under "followUpActionList", and shows it in the text view. With names [Call,
	 * Email, Visit] and flags [true, false, true], the stored text is "Call,Visit". It needs the
	 * arrays built by populateForm, and apply() writes to disk asynchronously.
	 */
	public final void saveSelectedFollowUpActions() {
		SharedPreferences.Editor editor = getSharedPreferences("FollowupActions", 0).edit();
		StringBuilder selectedActions = new StringBuilder();
		for (int i = 0; i < followUpActionNames.length; i++) {
			if (followUpChecked[i]) {
				selectedActions.append(followUpActionNames[i]);
				selectedActions.append(",");
			}
		}
		// Drops the trailing comma; with nothing checked, the builder stays empty and the stored
		// value is "".
		if (selectedActions.length() > 0) {
			selectedActions.deleteCharAt(selectedActions.length() - 1);
		}
		editor.putString("followUpActionList", selectedActions.toString());
		editor.apply();
		followUpActionTextView.setText(selectedActions.toString());
	}

	/**
	 * Posts imageBytes to the OCR upload endpoint as a multipart/form-data body with boundary
	 * "*****". When the status is 200 it returns the response body with "\n" after each line; any
	 * other status or any exception yields an empty string. It performs blocking network I/O,
	 * which Android rejects on the main thread, so it must run on a background thread.
	 */
	public String uploadImage() {
		StringBuffer response = new StringBuffer();
		final String crlf = "\r\n";
		final String twoHyphens = "--";
		final String boundary = "*****";
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(
					"https://ocr.example/MLeadsOCR/MultiPartImage.aspx?FileName=image1.png").openConnection();
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			con.setRequestMethod("POST");
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Content-Type", "multipart/form-data;" + "boundary=" + boundary);

			DataOutputStream dataOutputStream = new DataOutputStream(con.getOutputStream());
			// With no image bytes, the request body is sent empty.
			if (imageBytes != null) {
				dataOutputStream.writeBytes(twoHyphens + boundary + crlf);
				dataOutputStream.writeBytes("Content-Disposition: form-data; name=\"imageUrl\";" + "filename=\""
						+ imageBytes + "\"" + crlf);
				dataOutputStream.writeBytes("Content-Type: image/png" + crlf);
				dataOutputStream.writeBytes("Content-Transfer-Encoding: binary" + crlf + crlf);
				dataOutputStream.write(imageBytes);
				dataOutputStream.writeBytes(crlf + twoHyphens + boundary + crlf);
			}

			dataOutputStream.flush();
			dataOutputStream.close();

			con.getResponseCode();
			// Only a 200 response has its body read; any other status leaves the result empty.
			if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream is = con.getInputStream();
				response = new StringBuffer();
				BufferedReader in = new BufferedReader(new InputStreamReader(is));
				String inputLine;
				while ((inputLine = in.readLine()) != null) {
					response.append(inputLine);
					response.append("\n");
				}
				in.close();
			}
			con.disconnect();
		} catch (Exception e) {
			e.toString();
		}
		response.toString();
		return response.toString();
	}

	/**
	 * Walks the view tree depth first and disables every TextView, which includes EditText and
	 * Button subclasses. Other ViewGroups are only descended into and are not disabled themselves.
	 */
	public final void disableTextViews(ViewGroup parent) {
		int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = parent.getChildAt(i);
			if (child instanceof TextView) {
				child.setEnabled(false);
			} else if (child instanceof ViewGroup) {
				disableTextViews((ViewGroup) child);
			}
		}
	}

	/**
	 * Shows the shared popup layout as an OK-only dialog. It cannot be cancelled with back or an
	 * outside tap, so the OK button (DialogButtonListener code 2) is the only way to close it. If
	 * building it throws, the exception is swallowed and no dialog appears.
	 */
	public void showMessageDialog(String title, String message) {
		try {
			final Dialog dialog = new Dialog(this, R.style.dialog);
			dialog.setContentView(R.layout.popup);
			dialog.setCancelable(false);
			final Button cancel = (Button) dialog.findViewById(R.id.btnCancel);
			final Button btnok = (Button) dialog.findViewById(R.id.btnOk);
			TextView txtMsg = (TextView) dialog.findViewById(R.id.txtMessage);
			TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);
			txtMsg.setText(message);
			txtTitle.setText(title);
			// The window attributes are read after setContentView and applied before show, which
			// centres the dialog and sizes it to its content.
			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			lp.gravity = Gravity.CENTER;
			lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			dialog.getWindow().setAttributes(lp);
			dialog.show();
			cancel.setVisibility(View.GONE);
			btnok.setOnClickListener(new DialogButtonListener(this, dialog, 2));
		} catch (Exception e) {
			e.toString();
		}
	}

	/**
	 * Uses the same popup layout relabelled Yes/No. No only dismisses through
	 * DialogDismissListener, while Yes hands control to ActivityClickListener with code 0.
	 * onBackPressed uses this dialog, so leaving by back always goes through it.
	 */
	public void showConfirmDialog(String title, String message) {
		try {
			final Dialog dialog = new Dialog(this, R.style.dialog);
			dialog.setContentView(R.layout.popup);
			dialog.setCancelable(false);
			final Button cancel = (Button) dialog.findViewById(R.id.btnCancel);
			final Button btnok = (Button) dialog.findViewById(R.id.btnOk);
			btnok.setText(getString(R.string.YesButtonLabel));
			cancel.setText(getString(R.string.NoButtonLabel));
			TextView txtMsg = (TextView) dialog.findViewById(R.id.txtMessage);
			TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);
			txtMsg.setText(message);
			txtTitle.setText(title);
			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			lp.gravity = Gravity.CENTER;
			lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			dialog.getWindow().setAttributes(lp);
			dialog.show();
			cancel.setOnClickListener(new DialogDismissListener(dialog, 20));
			btnok.setOnClickListener(new ActivityClickListener(this, 0));
		} catch (Exception e) {
			e.toString();
		}
	}

	/**
	 * Error dialog for a rejected OCR email: "Try Again" opens AddLeadFirstPageActivity and
	 * finishes this screen, while "Cancel" only closes the dialog and leaves the form editable.
	 */
	public final void showEmailError() {
		new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom))
				.setIcon(R.drawable.icon2)
				.setTitle("MLeads")
				.setView(R.layout.scancard_email_error)
				.setPositiveButton("Try Again", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						Intent i = new Intent(AddLeadActivity.this, AddLeadFirstPageActivity.class);
						AddLeadActivity.this.startActivity(i);
						AddLeadActivity.this.finish();
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				})
				.create()
				.show();
	}

	/**
	 * Offers the same choice as showEmailError when an OCR name part is missing, with its own
	 * layout.
	 */
	public final void showNameError() {
		new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom))
				.setIcon(R.drawable.icon2)
				.setTitle("MLeads")
				.setView(R.layout.scancard_name_error)
				.setPositiveButton("Try Again", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						Intent i = new Intent(AddLeadActivity.this, AddLeadFirstPageActivity.class);
						AddLeadActivity.this.startActivity(i);
						AddLeadActivity.this.finish();
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				})
				.create()
				.show();
	}

	/**
	 * Offers the same choice when the OCR phone is shorter than ten characters.
	 */
	public final void showPhoneError() {
		new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom))
				.setIcon(R.drawable.icon2)
				.setTitle("MLeads")
				.setView(R.layout.scancard_email_error)
				.setPositiveButton("Try Again", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						Intent i = new Intent(AddLeadActivity.this, AddLeadFirstPageActivity.class);
						AddLeadActivity.this.startActivity(i);
						AddLeadActivity.this.finish();
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				})
				.create()
				.show();
	}

	/**
	 * Any dialog still showing is closed first, so progressDialog always refers to the only one.
	 * In scan mode the dialog gets the Lottie layout and a runnable that reposts itself every 4000
	 * ms: messages change at 0, 4, 8, 12 and 16 seconds, and the first returns at 20 because index
	 * 5 modulo 5 is 0. The text argument is unused in that mode, and the cycle runs until
	 * dismissLoading clears the handler. Otherwise the plain loading layout shows the text.
	 */
	public final void showLoading(String text) {
		if (AppConstants.businessCardScanFlag.equalsIgnoreCase("1")) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = new ProgressDialog(this);
			progressDialog.setCancelable(false);
			progressDialog.show();
			// setContentView comes after show() because ProgressDialog builds its own content when
			// first shown and would replace a layout set earlier; the views are looked up
			// afterwards for the same reason.
			progressDialog.setContentView(R.layout.new_loading_layout);
			final LottieAnimationView animationView = (LottieAnimationView) progressDialog.findViewById(R.id.animationView);
			final TextView loadingText = (TextView) progressDialog.findViewById(R.id.loadingText);
			final String[] messages = {"Scanning the business card...", "Analyzing business card data...",
					"Processing scanned information...", "Extracting details...", "Finalizing the scan..."};
			// Cycles the scanning messages every four seconds until the loading is dismissed
			Runnable cycleMessages = new Runnable() {
				@Override
				public void run() {
					int index = AddLeadActivity.this.loadingMessageIndex % messages.length;
					animationView.setContentDescription(messages[index]);
					loadingText.setText(messages[index]);
					AddLeadActivity.this.loadingMessageIndex++;
					AddLeadActivity.this.loadingHandler.postDelayed(this, 4000L);
				}
			};
			loadingHandler.post(cycleMessages);
		} else {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = new ProgressDialog(this);
			progressDialog.setCancelable(false);
			progressDialog.setMessage(text);
			progressDialog.show();
			progressDialog.setContentView(R.layout.loding_layout);
		}
	}

	/**
	 * Plain loading dialog used for saving and image processing; it ignores businessCardScanFlag,
	 * so no message cycle runs.
	 */
	public final void showLoadingMessage(String text) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setMessage(text);
		progressDialog.show();
		progressDialog.setContentView(R.layout.loding_layout);
	}

	/**
	 * Same validate-then-guard flow as saveButtonTop, but it starts BackgroundTask with code 2.
	 * When validation fails nothing else happens, because validateInput has already shown its
	 * alert.
	 */
	public void addLead(View v) {
		try {
			if (validateInput()) {
				if (!isSaving) {
					isSaving = true;
					showLoadingMessage(getString(R.string.app_loading));
					// The save work runs on a new thread so network and database calls stay off
					// the main thread.
					new Thread(new BackgroundTask(this, 2)).start();
				} else {
					MessageBanner.show(this, getResources().getString(R.string.wait_while_save_message), "INFO",
							Gravity.BOTTOM, 5000, null);
				}
			}
		} catch (Exception es) {
			es.toString();
		}
	}

	/**
	 * Copies a ParsedContact into the AppConstants OCR and address fields, taking the first entry
	 * of each list and removing ';' characters. FN fills the first name, but a structured N value
	 * overrides it: for "Doe;Jane;;;", the first non-empty part "Doe" becomes the last name and
	 * the second, "Jane", the first name. An empty list leaves the existing value untouched.
	 */
	public final void applyParsedContact(ParsedContact f) {
		if (!TextUtils.isEmpty(f.fullName)) {
			AppConstants.ocrFirstName = f.fullName.replaceAll(";", "");
		}
		if (!TextUtils.isEmpty(f.structuredName)) {
			String[] returnvalue = f.structuredName.split(";");
			if (returnvalue != null) {
				boolean firstName = true;
				for (String val : returnvalue) {
					if (!TextUtils.isEmpty(val)) {
						if (firstName) {
							AppConstants.ocrLastName = val.replaceAll(";", "");
							firstName = false;
						} else {
							AppConstants.ocrFirstName = val.replaceAll(";", "");
							break;
						}
					}
				}
			}
		}
		if (((ArrayList) f.phones).size() > 0) {
			AppConstants.ocrPhone = ((String) ((ArrayList) f.phones).get(0)).replaceAll(";", "");
		}
		if (((ArrayList) f.emails).size() > 0) {
			AppConstants.ocrEmail = ((String) ((ArrayList) f.emails).get(0)).replaceAll(";", "");
		}
		if (((ArrayList) f.urls).size() > 0) {
			((String) ((ArrayList) f.urls).get(0)).replaceAll(";", "");
		}
		if (((ArrayList) f.organizations).size() > 0) {
			AppConstants.ocrCompany = ((String) ((ArrayList) f.organizations).get(0)).replaceAll(";", "");
		}
		if (((ArrayList) f.titles).size() > 0) {
			AppConstants.ocrJobTitle = ((String) ((ArrayList) f.titles).get(0)).replaceAll(";", "");
		}
		if (((ArrayList) f.addresses).size() > 0) {
			// Address parts are read from the end: country, zip, state, city, street
			String[] addresses = ((String) ((ArrayList) f.addresses).get(0)).split(";", -1);
			// A limit of -1 keeps empty trailing parts, so positions counted from the end stay
			// aligned. ";;12 Main St;Springfield;IL;62701;USA" splits into seven parts, giving
			// country "USA", zip "62701", state "IL", city "Springfield" and street "12 Main St".
			// Shorter values fill fewer fields and leave the others unchanged.
			int mLengthAddress = addresses.length;
			AppConstants.leadCountry = addresses[mLengthAddress - 1];
			if (mLengthAddress >= 2) {
				if (addresses[mLengthAddress - 2] != null) {
					AppConstants.leadZip = addresses[mLengthAddress - 2];
				}
			}
			if (mLengthAddress >= 3) {
				if (addresses[mLengthAddress - 3] != null) {
					AppConstants.leadState = addresses[mLengthAddress - 3];
				}
			}
			if (mLengthAddress >= 4) {
				if (addresses[mLengthAddress - 4] != null) {
					AppConstants.leadCity = addresses[mLengthAddress - 4];
				}
			}
			if (mLengthAddress >= 5) {
				if (addresses[mLengthAddress - 5] != null) {
					AppConstants.leadStreet = addresses[mLengthAddress - 5];
				}
			}
		}
		if (((ArrayList) f.notes).size() > 0) {
			String noteText = (String) ((ArrayList) f.notes).get(0);
		}
		if (((ArrayList) f.zipCodes).size() > 0) {
			String zipText = (String) ((ArrayList) f.zipCodes).get(0);
		}
	}

	/**
	 * True only for a non-empty string whose every character satisfies Character.isDigit; null and
	 * "" give false. "5550100" passes and "555 0100" fails, which is why callers remove spaces
	 * first. isDigit also accepts non-ASCII digits.
	 */
	public boolean isNumeric(String str) {
		if (str != null && str.length() != 0) {
			for (int i = 0; i < str.length(); i++) {
				if (!Character.isDigit(str.charAt(i))) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * followUpChecked is passed as the checked-items array, which the dialog updates in place as
	 * rows are toggled. OK and Cancel go to ChoiceDialogListener codes 0 and 1, and populateForm
	 * must have built the arrays first.
	 */
	public final void showFollowUpDialog() {
		AlertDialog.Builder a_builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom));
		a_builder.setTitle(R.string.FollowUpActionLabel)
				.setMultiChoiceItems(followUpActionNames, followUpChecked, new MultiChoiceListener(this, 0))
				.setPositiveButton(R.string.app_submit_ok, new ChoiceDialogListener(this, 0))
				.setNegativeButton(R.string.CancelButtonLabel, new ChoiceDialogListener(this, 1));
		a_builder.create().show();
	}

	/**
	 * Binds productChecked in place the same way, with OK going to ChoiceDialogListener code 2.
	 */
	public final void showProductDialog() {
		AlertDialog.Builder a_builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom));
		a_builder.setTitle(R.string.ProductSelectLabel)
				.setMultiChoiceItems(productNames, productChecked, new MultiChoiceListener(this, 1))
				.setPositiveButton(R.string.app_submit_ok, new ChoiceDialogListener(this, 2))
				.setNegativeButton(R.string.CancelButtonLabel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						try {
							// Restore the selection from before the dialog was opened
							for (int j = 0; j < productChecked.length; j++) {
								// Copying the backup back undoes every toggle made while the
								// dialog was open.
								productChecked[j] = productCheckedBackup[j];
							}
							dialogInterface.dismiss();
						} catch (Exception e) {
							e.toString();
						}
					}
				});
		a_builder.create().show();
	}

	/**
	 * Replaces the event adapter with a single "no events" row and disables the spinner;
	 * selectedEventPosition is not changed.
	 */
	public void showNoEvents() {
		try {
			String[] data = {getString(R.string.NoEventsTitle)};
			eventSpinner.setAdapter(new ArrayAdapter(getBaseContext(), android.R.layout.simple_spinner_item, data));
			eventSpinner.setEnabled(false);
		} catch (Exception e) {
			e.toString();
		}
	}

	/**
	 * Closes the dialog if one is showing and removes every pending callback on loadingHandler,
	 * which stops the scan-message cycle. With no dialog showing, it only clears the handler.
	 */
	public final void dismissLoading() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		loadingHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Checks fields in a fixed order and stops at the first failure, showing an alert and
	 * returning false. The order is: event chosen, first name present and accepted by
	 * AppUtils.lacksSpaceBeforeQuote, last name accepted if present, email present and valid,
	 * other email valid if present, other phone at most 20 characters, extension numeric with at
	 * most 5 characters. Invalid emails and over-long phone or extension values are also cleared.
	 * Any exception makes the whole check return false.
	 */
	public boolean validateInput() {
		try {
			if (eventSpinner != null) {
				// -1 means nothing is selected; header rows cannot be picked from the dropdown
				// because the adapter disables them.
				if (selectedEventPosition == -1) {
					eventSpinner.requestFocus();
					appUtils.showAlertDialog(getString(R.string.app_name), getString(R.string.EventNameHint));
					return false;
				} else if (eventSpinner.getAdapter().getItem(selectedEventPosition).toString() == null) {
					eventSpinner.requestFocus();
					appUtils.showAlertDialog(getString(R.string.app_name), getString(R.string.EventNameHint));
					return false;
				}
			}
			if (firstNameEditText != null) {
				// A blank first name is caught by the equals("") test.
				if (firstNameEditText.getText().toString().equals("") || firstNameEditText.getText().toString() == null) {
					firstNameEditText.requestFocus();
					appUtils.showAlertDialog(getString(R.string.app_name), getString(R.string.FirstNameHint));
					return false;
				} else if (!AppUtils.lacksSpaceBeforeQuote(firstNameEditText.getText().toString())) {
					firstNameEditText.requestFocus();
					appUtils.showAlertDialog(getString(R.string.app_name), getString(R.string.FirstNameAlphabetHint));
					return false;
				}
			}
			if (lastNameEditText != null) {
				// The last name is optional; only a non-empty value is checked.
				if (lastNameEditText.getText().toString() != null && !lastNameEditText.getText().toString().equals("")) {
					if (!AppUtils.lacksSpaceBeforeQuote(lastNameEditText.getText().toString())) {
						lastNameEditText.requestFocus();
						appUtils.showAlertDialog(getString(R.string.app_name), getString(R.string.LastNameAlphabetHint));
						return false;
					}
				}
			}

			if (emailEditText != null) {
				if (emailEditText.getText().toString().equals("") || emailEditText.getText().toString() == null) {
					emailEditText.requestFocus();
					appUtils.showAlertDialog(getString(R.string.app_name), getString(R.string.EmailHint));
					return false;
				} else if (!AppUtils.isValidEmail(emailEditText.getText().toString())) {
					emailEditText.setText("");
					emailEditText.requestFocus();
					appUtils.showAlertDialog(getString(R.string.app_name), getString(R.string.EmailInvalidHint));
					return false;
				}
			}

			if (otherEmailEditText != null) {
				// The other email is optional and checked only when it has non-whitespace text;
				// whitespace alone passes.
				if (otherEmailEditText.getText().toString().trim() != null && !otherEmailEditText.getText().toString().trim().equals("")) {
					if (otherEmailEditText != null && !AppUtils.isValidEmail(otherEmailEditText.getText().toString())) {
						otherEmailEditText.setText("");
						otherEmailEditText.requestFocus();
						appUtils.showAlertDialog(getString(R.string.app_name), getString(R.string.EmailInvalidHint));
						return false;
					}
				}
			}

			otherPhoneEditText.length();
			if (otherPhoneEditText != null) {
				if (otherPhoneEditText.getText().toString().trim() != null && !otherPhoneEditText.getText().toString().trim().equals("")) {
					// The 20-character limit applies to the untrimmed text.
					if (otherPhoneEditText.getText().toString().length() > 20) {
						otherPhoneEditText.setText("");
						otherPhoneEditText.requestFocus();
						appUtils.showAlertDialog(getString(R.string.app_name), getResources().getString(R.string.PhoneHint_New));
						return false;
					}
				}
			}

			phoneExtEditText.length();
			if (phoneExtEditText != null) {
				if (phoneExtEditText.getText().toString() != null && !phoneExtEditText.getText().toString().equals("")) {
					// "12345" passes, while "123456" or "12a" is cleared and rejected.
					if (!AppUtils.isNumeric(phoneExtEditText.getText().toString()) || phoneExtEditText.getText().toString().length() > 5) {
						phoneExtEditText.setText("");
						appUtils.showAlertDialog(getString(R.string.app_name), getResources().getString(R.string.PhoneExtValidation));
						return false;
					}
				}
			}
		} catch (Exception e) {
			e.toString();
			return false;
		}
		return true;
	}

	/**
	 * Online, posts the user id to the event-list endpoint and keeps the inner "getEventList"
	 * object; offline, reads the cached event JSON from the local database. A failure leaves
	 * eventListJson unchanged, which is null on a fresh screen, and populateForm then skips the
	 * event spinner. Its blocking network I/O means it must run off the main thread.
	 */
	public void fetchEvents() {
		try {
			ArrayList<NameValuePair> a_list = new ArrayList<>();
			a_list.add(new BasicNameValuePair("userId", AppUtils.userId));
			if (appUtils.isNetworkAvailable()) {
				eventListJson = new JSONObject(appUtils.webClient.postJson("https://api.example/MLeads9.7.22/getEventList.php",
						"eventList", a_list)).optJSONObject("getEventList");
			} else {
				database.open();
				JSONObject offlineResponse = new JSONObject(database.getEventListJson());
				eventListJson = offlineResponse.optJSONObject("getEventList");
				System.out.println("Offline res : " + offlineResponse);
			}
		} catch (Exception e) {
			e.toString();
		} finally {
			// The database is closed on both paths, including the online one, where it was not
			// opened here.
			if (database != null) {
				database.close();
			}
		}
	}

	/**
	 * Follows the same pattern for follow-up actions, unwrapping "getFollowUpActionList"; offline
	 * data comes from DatabaseHelper.readData.
	 */
	public void fetchFollowUpActions() {
		try {
			ArrayList<NameValuePair> a_list = new ArrayList<>();
			a_list.add(new BasicNameValuePair("userId", AppUtils.userId));
			if (appUtils.isNetworkAvailable()) {
				followUpJson = new JSONObject(appUtils.webClient.postJson(
						"https://api.example/MLeads9.7.22/getFollowUpActionList.php", "followUpActionList", a_list))
						.optJSONObject("getFollowUpActionList");
			} else {
				database.open();
				followUpJson = new JSONObject(database.readData()).optJSONObject("getFollowUpActionList");
			}
		} catch (Exception e) {
			e.toString();
		} finally {
			if (database != null) {
				database.close();
			}
		}
	}

	/**
	 * Needs a non-empty AppUtils.userId; without one, it opens LoginActivity in a new task that
	 * clears the existing one and finishes this screen. The response is unwrapped to its
	 * "getCustomLeadStatus" object in a second step, both online and offline.
	 */
	public void fetchLeadStatuses() {
		try {
			ArrayList<NameValuePair> a_list = new ArrayList<>();
			if (AppUtils.userId != null && !AppUtils.userId.equals("")) {
				a_list.add(new BasicNameValuePair("userId", AppUtils.userId));
				if (appUtils.isNetworkAvailable()) {
					leadStatusJson = new JSONObject(appUtils.webClient.postJson(
							"https://api.example/MLeads9.7.22/getCustomLeadStatusList.php", "getCustomLeadStatusList", a_list));
					leadStatusJson = leadStatusJson.optJSONObject("getCustomLeadStatus");
				} else {
					database.open();
					leadStatusJson = new JSONObject(database.getLeadStatusJson());
					leadStatusJson = leadStatusJson.optJSONObject("getCustomLeadStatus");
				}
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				finish();
			}
		} catch (Exception e) {
			e.toString();
		} finally {
			if (database != null) {
				database.close();
			}
		}
	}

	/**
	 * Uses the same user-id check and login redirect as fetchLeadStatuses, unwrapping
	 * "getProductList" from the response or from the cached copy.
	 */
	public void fetchProducts() {
		try {
			ArrayList<NameValuePair> a_list = new ArrayList<>();
			if (AppUtils.userId != null && !AppUtils.userId.equals("")) {
				a_list.add(new BasicNameValuePair("userId", AppUtils.userId));
				if (appUtils.isNetworkAvailable()) {
					productJson = new JSONObject(appUtils.webClient.postJson(
							"https://api.example/MLeads9.7.22/getProductList.php", "productList", a_list));
					productJson = productJson.optJSONObject("getProductList");
				} else {
					database.open();
					productJson = new JSONObject(database.getProductListJson());
					productJson = productJson.optJSONObject("getProductList");
				}
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				finish();
			}
		} catch (Exception e) {
			e.toString();
		} finally {
			if (database != null) {
				database.close();
			}
		}
	}

	// Picks the upcoming event closest to today, stopping at the first group entry
	public void selectNearestEvent(JSONArray events) {
		// Event dates use the pattern yyyy-MM-dd and parse to midnight in the default time zone.
		Date today = new Date();
		SimpleDateFormat sdnextstep = new SimpleDateFormat("yyyy-MM-dd");
		System.out.println("Current Date : " + today);
		int i = 0;
		boolean isZeroFound = false;
		// Long.MIN_VALUE means no future or same-day event has been found yet; isZeroFound records
		// that some dated row has been seen.
		long matchTemp = Long.MIN_VALUE;
		try {
			// The loop bound comes from the events argument, but rows are read from the eventList
			// field; populateForm passes that same array.
			for (; i < events.length(); i++) {
				// A "G" row ends the scan. If no dated row came before it, the row after the
				// header is selected, clamped to the last index: for [E-header, G-header, group],
				// the group at position 2 is chosen.
				if (eventList.optJSONObject(i).optString("type").equals("G")) {
					if (matchTemp == Long.MIN_VALUE && !isZeroFound) {
						i++;
						selectedEventPosition = Math.min(i, events.length() - 1);
					}
					return;
				}
				if (!eventList.optJSONObject(i).optString("eventDate").equals("")) {
					Date eventDate = sdnextstep.parse(eventList.optJSONObject(i).optString("eventDate"));
					// The first dated row becomes a fallback selection even if its date has
					// passed, so a list of only past events still gets one selected.
					if (matchTemp == Long.MIN_VALUE && !isZeroFound) {
						selectedEventPosition = i;
						isZeroFound = true;
					}
					// Past dates are skipped unless they fall on today's calendar day, compared
					// with the deprecated local-time day, month and year getters.
					if (!today.before(eventDate)) {
						Objects.requireNonNull(eventDate);
						if (today.getDate() != eventDate.getDate() || today.getMonth() != eventDate.getMonth()
								|| today.getYear() != eventDate.getYear()) {
							continue;
						}
					}
					// Whole hours between now and the event's midnight, truncated toward zero. At
					// 15:00, an event today gives -15 and one tomorrow gives 9, so today's event
					// beats any future one.
					long diffHours = (eventDate.getTime() - today.getTime()) / 3600000L;
					System.out.println("GTMM: Date : " + eventList.optJSONObject(i).optString("eventDate") + " , Diff : " + diffHours);
					// The first qualifying row sets the starting minimum; later rows replace it
					// only when strictly smaller, so a tie keeps the earlier row.
					if (matchTemp == Long.MIN_VALUE) {
						selectedEventPosition = i;
						matchTemp = diffHours;
					}
					if (diffHours < matchTemp) {
						selectedEventPosition = i;
						System.out.println("GTMM: Add Nearest : " + diffHours);
						matchTemp = diffHours;
					}
				}
			}
		} catch (Exception e) {
			System.out.println("errr in finding nearest Event Date : " + e);
		}
	}

	/**
	 * Fits the bitmap into a square of maxScaleDimension while keeping its aspect ratio, so the
	 * longer side becomes the maximum. With 400, a 1600×1200 image becomes 400×300 and a 1200×1600
	 * one 300×400; smaller images are scaled up. Filtering is on for smoother output.
	 */
	public Bitmap scaleBitmap(Bitmap bitmapImage, int maxScaleDimension) {
		float imageRatio = (float) bitmapImage.getWidth() / bitmapImage.getHeight();
		int finalWidth = maxScaleDimension;
		int finalHeight = maxScaleDimension;
		if (imageRatio > 1.0F) {
			finalHeight = (int) (finalWidth / imageRatio);
		} else {
			finalWidth = (int) (finalHeight * imageRatio);
		}
		return Bitmap.createScaledBitmap(bitmapImage, finalWidth, finalHeight, true);
	}

	/**
	 * Dispatches on request code, and each branch returns, so only one runs: 3 note text, 100
	 * bitmap from the "data" extra, 270 picked image URI, 20 captured image, 10 gallery file path,
	 * 15 voice recording, 2 scanner result. Any exception restores the original contact fields,
	 * with a no-data alert only for code 2.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// The note changes only for RESULT_OK with a non-null "note" extra.
			if (requestCode == 3) {
				if (resultCode == RESULT_OK && data != null && data.getStringExtra("note") != null) {
					note = data.getStringExtra("note");
				}
				return;
			}
			if (requestCode == 100) {
				if (resultCode != RESULT_OK) {
					return;
				}
				// The bitmap is kept twice: as PNG bytes in imageBytes for upload, and
				// round-tripped through JPEG into AppConstants.capturedImage for the preview and
				// for saveLead.
				Bitmap d = (Bitmap) data.getExtras().get("data");
				if (d != null) {
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					d.compress(Bitmap.CompressFormat.PNG, 100, stream);
					imageBytes = stream.toByteArray();
					byte[] composed = compressBitmap(d);
					Bitmap decoded = AppConstants.capturedImage = BitmapFactory.decodeByteArray(composed, 0, composed.length);
					captureImageView.setImageBitmap(decoded);
				}
				// The loading dialog and BackgroundTask code 3 start even when no bitmap came
				// back.
				showLoadingMessage(getResources().getString(R.string.app_loading));
				new Thread(new BackgroundTask(this, 3)).start();
				return;
			}
			if (requestCode == 270) {
				if (resultCode == RESULT_OK) {
					Uri targetUri;
					try {
						targetUri = data.getData();
					} catch (Exception e) {
						MessageBanner.show(this, "Unable to fetch Photo", "FAILED", Gravity.BOTTOM, 5000, null);
						targetUri = null;
					}
					try {
						ContentResolver cr = getContentResolver();
						BitmapFactory.Options options = new BitmapFactory.Options();
						// inSampleSize 4 decodes at a quarter of each dimension, so a 4000×3000
						// photo becomes 1000×750 in memory.
						options.inSampleSize = 4;
						options.inDither = false;
						options.inPurgeable = true;
						options.inInputShareable = true;
						// try-with-resources closes the stream even when decoding fails.
						try (InputStream pickedStream = cr.openInputStream(targetUri)) {
							pickedBitmap = BitmapFactory.decodeStream(pickedStream, null, options);
						} catch (Exception e) {
							MessageBanner.show(this, "Unable to fetch Photo", "FAILED", Gravity.BOTTOM, 5000, null);
						}
						cr.cancelSync(targetUri);
					} catch (Exception e) {
						MessageBanner.show(this, "Unable to fetch Photo", "FAILED", Gravity.BOTTOM, 5000, null);
					}
				} else if (resultCode == RESULT_CANCELED) {
					MessageBanner.show(this, "Unable to fetch Photo", "FAILED", Gravity.BOTTOM, 5000, null);
				}

				// pickedBitmap is a field, so when this pick fails, a bitmap from an earlier
				// successful pick is used again; BackgroundTask code 4 starts either way.
				if (pickedBitmap != null) {
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					pickedBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
					imageBytes = stream.toByteArray();
					captureImageView.setImageBitmap(pickedBitmap);
				}
				showLoadingMessage(getString(R.string.app_loading));
				new Thread(new BackgroundTask(this, 4)).start();
				return;
			}
			// For request 20 the image itself comes from AppConstants.capturedImage; the intent
			// only supplies its file path.
			if (requestCode == 20) {
				if (resultCode != RESULT_OK) {
					return;
				}
				if (data == null) {
					System.out.println("Data  Null");
					captureImageView.setVisibility(View.VISIBLE);
					if (AppConstants.capturedImage != null) {
						captureImageView.setImageBitmap(AppConstants.capturedImage);
						AppConstants.zoomBitmap = AppConstants.capturedImage;
						return;
					}
					Toast.makeText(this, "Bitmap object null and data null", Toast.LENGTH_LONG).show();
					return;
				}
				System.out.println("Data Not Null");
				captureImageView.setVisibility(View.VISIBLE);
				if (AppConstants.capturedImage != null) {
					captureImageView.setImageBitmap(AppConstants.capturedImage);
					AppConstants.zoomBitmap = AppConstants.capturedImage;
				}
				System.out.println("Data Not Null 1");
				String capturedImagePath = data.getExtras().getString("CapturedImageURL");
				System.out.println("Data Not Null 2 : " + capturedImagePath);
				captureFile = new File(capturedImagePath);
				System.out.println("Data Not Null 3");
				return;
			}
			if (requestCode == 10) {
				if (resultCode == RESULT_OK) {
					System.out.println("Debug take from Gallery ");
					Uri selectedImage = data.getData();
					// The file path is read through the MediaStore DATA column; the full file is
					// then decoded and scaled to at most 400 pixels per side.
					String[] filePathColumn = {MediaStore.Images.Media.DATA};
					Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
					cursor.moveToFirst();
					String picturePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
					cursor.close();
					Bitmap scaled = scaleBitmap(BitmapFactory.decodeFile(picturePath), 400);
					AppConstants.capturedImage = scaled;
					AppConstants.zoomBitmap = scaled;
					captureImageView.setVisibility(View.VISIBLE);
					captureImageView.setImageBitmap(AppConstants.capturedImage);
					// The scaled image is also written as JPEG to AddLeadImage.jpg, which saveLead
					// deletes after every save attempt.
					File file = captureFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
							+ File.separator + "Mleads/AddLeadImage.jpg");
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					scaled.compress(Bitmap.CompressFormat.JPEG, 100, baos);
					byte[] bytes = baos.toByteArray();
					FileOutputStream fos = new FileOutputStream(file);
					fos.write(bytes);
					fos.close();
					return;
				}
				System.out.println("Debug take from Gallery Result Cancel ");
				return;
			}
			// The recording result only sets recordingDiscarded; saveLead reads the audio from
			// temp.wav in mediaDirectory.
			if (requestCode == 15) {
				if (resultCode == RESULT_OK) {
					recordingDiscarded = false;
					return;
				}
				if (resultCode == RESULT_CANCELED) {
					recordingDiscarded = true;
				}
				return;
			}
			// From here on, only a successful scanner result with request code 2 is handled.
			if (requestCode != 2 || resultCode != RESULT_OK) {
				return;
			}

			String value = data.getExtras().getString("resultString");
			System.out.println("Debug QR Result : " + value);
			// DATA_MATRIX results are parsed by searching for tags directly; all other formats go
			// through the card parsers and the free-text fallbacks below.
			if (data.getExtras().getString("resultType").equalsIgnoreCase("DATA_MATRIX")) {
				if (value.contains("MECARD")) {
					parseMeCard(value);
					return;
				}
				if (value.contains("VCARD")) {
					if (value.contains("EMAIL:")) {
						String em = value.substring(value.indexOf("EMAIL:") + 6);
						em = em.substring(0, em.indexOf("\r\n"));
						if (em.contains("1310")) {
							emailEditText.setText(em.substring(0, em.indexOf("1310")));
							em.substring(em.indexOf("1310") + 4);
						} else {
							emailEditText.setText(em);
						}
					}

					// The name is split at the first space, else at ';', else at ','. The first
					// piece becomes the first name and the rest the last name, so "Jane Doe" gives
					// Jane and Doe.
					if (value.contains("\nN:")) {
						String formattedName = value.substring(value.indexOf("\nN:") + 3);
						formattedName = formattedName.substring(0, formattedName.indexOf("\r\n"));
						if (!formattedName.equals("")) {
							if (formattedName.contains(" ")) {
								firstNameEditText.setText(formattedName.substring(0, formattedName.indexOf(" ")));
								lastNameEditText.setText(formattedName.substring(formattedName.indexOf(" ") + 1));
							} else if (formattedName.contains(";")) {
								firstNameEditText.setText(formattedName.substring(0, formattedName.indexOf(";")));
								lastNameEditText.setText(formattedName.substring(formattedName.indexOf(";") + 1));
							} else if (formattedName.contains(",")) {
								firstNameEditText.setText(formattedName.substring(0, formattedName.indexOf(",")));
								lastNameEditText.setText(formattedName.substring(formattedName.indexOf(",") + 1));
							} else {
								firstNameEditText.setText(formattedName);
							}
						}
					}

					if (value.contains("TEL:")) {
						String p1 = value.substring(value.indexOf("TEL:") + 4);
						p1 = p1.substring(0, p1.indexOf("\r\n"));
						phoneEditText.setText(p1);
					}

					// forValue gives ORG priority: URL fills the company only when there is no ORG
					// tag.
					boolean forValue = false;
					if (value.contains("ORG:")) {
						String com = value.substring(value.indexOf("ORG:") + 4);
						com = com.substring(0, com.indexOf("\r\n"));
						companyEditText.setText(com);
						forValue = true;
					}
					if (value.contains("URL:") && !forValue) {
						String com = value.substring(value.indexOf("URL:") + 4);
						com = com.substring(0, com.indexOf("\r\n"));
						companyEditText.setText(com);
					}

					if (value.contains("ADR:")) {
						// The value starts seven characters after the start of "ADR:", skipping
						// the tag and the next three characters, and ends at the next ';'. Its
						// first word becomes the street and the remainder the city; a value with
						// no space or comma sets nothing.
						String ad = value.substring(value.indexOf("ADR:") + 7);
						ad = ad.substring(0, ad.indexOf(";"));
						if (!ad.equals("")) {
							if (ad.contains(" ")) {
								AppConstants.leadStreet = ad.substring(0, ad.indexOf(" "));
								ad = ad.substring(ad.indexOf(" ") + 1);
							} else if (ad.contains(";")) {
								AppConstants.leadStreet = ad.substring(0, ad.indexOf(";"));
								ad = ad.substring(ad.indexOf(";") + 1);
							} else if (ad.contains(",")) {
								AppConstants.leadStreet = ad.substring(0, ad.indexOf(","));
								ad = ad.substring(ad.indexOf(",") + 1);
							} else {
								return;
							}
							AppConstants.leadCity = ad;
						}
					}
					return;
				}

				// Other Data Matrix text is read as "TAG:value;" pairs, each value ending at the
				// next ';'.
				if (value.contains("EMAIL:")) {
					String em = value.substring(value.indexOf("EMAIL:") + 6);
					em = em.substring(0, em.indexOf(";"));
					emailEditText.setText(em);
				}

				// Here a comma-separated name is read last name first ("Doe,Jane" gives last name
				// Doe and first name Jane), while a space still puts the first name first.
				if (value.contains("N:")) {
					String formattedName = value.substring(value.indexOf("N:") + 2);
					formattedName = formattedName.substring(0, formattedName.indexOf(";"));
					if (!formattedName.equals("")) {
						if (formattedName.contains(" ")) {
							firstNameEditText.setText(formattedName.substring(0, formattedName.indexOf(" ")));
							lastNameEditText.setText(formattedName.substring(formattedName.indexOf(" ") + 1));
						} else if (formattedName.contains(";")) {
							lastNameEditText.setText(formattedName.substring(0, formattedName.indexOf(";")));
							firstNameEditText.setText(formattedName.substring(formattedName.indexOf(";") + 1));
						} else if (formattedName.contains(",")) {
							lastNameEditText.setText(formattedName.substring(0, formattedName.indexOf(",")));
							firstNameEditText.setText(formattedName.substring(formattedName.indexOf(",") + 1));
						} else {
							firstNameEditText.setText(formattedName);
						}
					}
				}

				boolean forValue = false;
				if (value.contains("ORG:")) {
					String com = value.substring(value.indexOf("ORG:") + 4);
					com = com.substring(0, com.indexOf(";"));
					companyEditText.setText(com);
					forValue = true;
				}
				if (value.contains("URL:") && !forValue) {
					String com = value.substring(value.indexOf("URL:") + 4);
					com = com.substring(0, com.indexOf(";"));
					companyEditText.setText(com);
				}

				if (value.contains("ADR:")) {
					String add = value.substring(value.indexOf("ADR:") + 7);
					add.substring(0, add.indexOf(";"));
				}
				return;
			}

			// The markers are tested case-sensitively in the order VCARD, MECARD, BIZCARD, and
			// only the first one present is parsed.
			boolean parsedSomething = false;
			if (value.contains("VCARD")) {
				parseVCard(value);
				parsedSomething = true;
			}
			if (value.contains("MECARD") && !parsedSomething) {
				parseMeCard(value);
				parsedSomething = true;
			}
			if (value.contains("BIZCARD") && !parsedSomething) {
				parseBizCard(value);
				parsedSomething = true;
			}

			if (!parsedSomething) {
				String[] valArray = value.split("\r\n");
				if (valArray[0].contains(" ")) {
					firstNameEditText.setText(valArray[0].substring(0, valArray[0].indexOf(" ")));
					lastNameEditText.setText(valArray[0].substring(valArray[0].indexOf(" ") + 1));
					parsedSomething = true;
				}
				for (int i = 0; i < valArray.length; i++) {
					if (valArray[i].contains("@")) {
						emailEditText.setText(valArray[i]);
						parsedSomething = true;
					} else if (valArray[i].contains("+") || isNumeric(valArray[i].replace(" ", ""))) {
						String splitPhone = keepChars(valArray[i], "0123456789");
						// Once there are 15 or more digits, only the last 15 are kept:
						// "12345678901234567" becomes "345678901234567".
						if (splitPhone.length() >= 15) {
							splitPhone = splitPhone.substring(splitPhone.length() - 15);
						}
						phoneEditText.setText(splitPhone);
						parsedSomething = true;
					} else if (valArray[i].contains("http://") || valArray[i].contains("www.")) {
						companyEditText.setText(valArray[i]);
						parsedSomething = true;
					}
				}
			}
			// Tried again with plain "\n" splitting only when the first pass recognised nothing.
			if (!parsedSomething) {
				String[] valArray = value.split("\n");
				if (valArray[0].contains(" ")) {
					firstNameEditText.setText(valArray[0].substring(0, valArray[0].indexOf(" ")));
					lastNameEditText.setText(valArray[0].substring(valArray[0].indexOf(" ") + 1));
					parsedSomething = true;
				}
				for (String part : valArray) {
					if (part.contains("@")) {
						emailEditText.setText(part);
						parsedSomething = true;
					} else if (part.contains("+") || isNumeric(part.replace(" ", ""))) {
						String splitPhone = keepChars(part, "0123456789");
						if (splitPhone.length() >= 15) {
							splitPhone = splitPhone.substring(splitPhone.length() - 15);
						}
						phoneEditText.setText(splitPhone);
						parsedSomething = true;
					} else if (part.contains("http://") || part.contains("www.")) {
						companyEditText.setText(part);
						parsedSomething = true;
					}
				}
			}

			// Labelled phone: the digits after the first ':' anywhere in the text, keeping the
			// last 15, so "Tel: +44 20 7946 0000" gives "442079460000".
			if (!parsedSomething) {
				if (value.contains("Ph:") || value.contains("P:") || value.contains("PH:") || value.contains("PHONE:")
						|| value.contains("Phone:") || value.contains("Tel:") || value.contains("TEL:")
						|| value.contains("tel:") || value.contains("M:") || value.contains("MO:")
						|| value.contains("Mobile:") || value.contains("mobile:")) {
					String phone = keepChars(value.substring(value.indexOf(":") + 1), "0123456789");
					if (phone.length() >= 15) {
						phone = phone.substring(phone.length() - 15);
					}
					phoneEditText.setText(phone);
					parsedSomething = true;
				}
			}
			if (!parsedSomething) {
				if (value.contains("mailto:") || value.contains("EMAIL:") || value.contains("Email:")
						|| value.contains("mail:") || value.contains("EmailTo:")) {
					emailEditText.setText(value.substring(value.indexOf(":") + 1));
					parsedSomething = true;
				}
			}
			// When nothing was recognised, the fields get the saved original values back and a
			// no-data alert is shown.
			if (!parsedSomething) {
				firstNameEditText.setText(originalFirstName);
				lastNameEditText.setText(originalLastName);
				phoneEditText.setText(originalPhone);
				emailEditText.setText(originalEmail);
				companyEditText.setText(originalCompany);
				appUtils.showAlertDialog(getString(R.string.app_name), getString(R.string.QRNoData));
			}
		} catch (Exception e) {
			e.getMessage();
			firstNameEditText.setText(originalFirstName);
			lastNameEditText.setText(originalLastName);
			phoneEditText.setText(originalPhone);
			emailEditText.setText(originalEmail);
			companyEditText.setText(originalCompany);
			if (requestCode == 2) {
				appUtils.showAlertDialog(getString(R.string.app_name), getString(R.string.QRNoData));
			}
		}
	}

	/**
	 * Back does not leave the screen directly; it asks through showConfirmDialog, and leaving
	 * happens from that dialog's Yes button.
	 */
	@Override
	public void onBackPressed() {
		showConfirmDialog(getResources().getString(R.string.thanksLabel), getResources().getString(R.string.back_alert));
	}

	/**
	 * Legacy managed-dialog hook: id 10 builds a DatePickerDialog that starts at the date in the
	 * take-action-by field, parsed by AppUtils.parseDateToCalendar with the "dd/MM/yyyy" and
	 * "dd-MM-yyyy" patterns, or at today when the field is empty. The chosen date goes to
	 * DateSetListener, and the starting calendar is kept in the calendar field. Any other id, or a
	 * failure while building, returns null.
	 */
	@Override
	public Dialog onCreateDialog(int id) {
		DatePickerDialog d = null;
		if (id == 10) {
			try {
				calendar = takeActionByEditText.getText().toString() != null && !takeActionByEditText.getText().toString().equals("")
						? AppUtils.parseDateToCalendar(takeActionByEditText.getText().toString(), "dd/MM/yyyy", "dd-MM-yyyy")
						: Calendar.getInstance();
				d = new DatePickerDialog(this, new DateSetListener(this), calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
			} catch (Exception e) {
				e.toString();
			}
		}
		return d;
	}

	/**
	 * Menu setup is delegated to the application object, whose return value decides whether the
	 * menu is shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return appUtils.setupMenu(menu);
	}

	/**
	 * Resets businessCardScanFlag so the next visit starts outside scan mode. dismissLoading runs
	 * last so no dialog or message cycle outlives the activity.
	 */
	@Override
	public void onDestroy() {
		try {
			AppConstants.businessCardScanFlag = "0";
			AppConstants.refreshLeadList = true;
			super.onDestroy();
			dismissLoading();
		} catch (Exception e) {
			e.toString();
		}
	}

	/**
	 * When the back key is pressed, both static image references are dropped and refreshLeadList
	 * is cleared before the default handling runs, regardless of the answer later given in the
	 * confirm dialog.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppConstants.refreshLeadList = false;
			AppConstants.zoomBitmap = null;
			AppConstants.capturedImage = null;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Only request code 541 is handled here; every other code, including 100 from onCreate, goes
	 * to the default implementation.
	 */
	@Override
	public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
		if (permsRequestCode == 541) {
			for (int i = 0; i < permissions.length; i++) {
				if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
					String accept = permissions[i];
				} else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
					String deny = permissions[i];
				}
			}
		} else {
			super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);
		}
	}

	@Override
	public void onTrimMemory(int nLevel) {
		super.onTrimMemory(nLevel);
	}

	/**
	 * Sends an add-lead request with every contact field empty, scantypes "businesscard", process
	 * "1", and the image at imagePath re-encoded as JPEG. When the response status is "YES", the
	 * "LeadDetail" fields are copied into the AppConstants OCR and address fields and true is
	 * returned. Offline, on any other status or on an exception, it returns false and those fields
	 * stay as they were. Opportunity values are always sent empty, and any that were null are set
	 * to "".
	 */
	public boolean submitLeadWithImage(String imagePath) {
		try {
			ArrayList<NameValuePair> a_list = new ArrayList<>();
			a_list.add(new BasicNameValuePair("eventId", "1399327389"));
			a_list.add(new BasicNameValuePair("userId", AppUtils.userId));
			a_list.add(new BasicNameValuePair("firstName", ""));
			a_list.add(new BasicNameValuePair("lastName", ""));
			a_list.add(new BasicNameValuePair("company", ""));
			a_list.add(new BasicNameValuePair("email", ""));
			a_list.add(new BasicNameValuePair("phone", ""));
			a_list.add(new BasicNameValuePair("phone_ext", ""));
			a_list.add(new BasicNameValuePair("other_phone", ""));
			a_list.add(new BasicNameValuePair("street", ""));
			a_list.add(new BasicNameValuePair("city", ""));
			a_list.add(new BasicNameValuePair("state", ""));
			a_list.add(new BasicNameValuePair("country", ""));
			a_list.add(new BasicNameValuePair("zip", ""));
			a_list.add(new BasicNameValuePair("other_email", ""));
			a_list.add(new BasicNameValuePair("endDt", ""));
			a_list.add(new BasicNameValuePair("lead_status", "0"));
			a_list.add(new BasicNameValuePair("addedLeadType", "3"));
			a_list.add(new BasicNameValuePair("scandevice", "android"));
			a_list.add(new BasicNameValuePair("scantypes", "businesscard"));
			a_list.add(new BasicNameValuePair("followUpActionList", ""));
			a_list.add(new BasicNameValuePair("product", ""));

			if (AppConstants.periods != null) {
				a_list.add(new BasicNameValuePair("periods", ""));
			} else {
				AppConstants.periods = "";
				a_list.add(new BasicNameValuePair("periods", ""));
			}
			if (AppConstants.nextStepDate != null) {
				a_list.add(new BasicNameValuePair("nextStepDate", ""));
			} else {
				AppConstants.nextStepDate = "";
				a_list.add(new BasicNameValuePair("nextStepDate", ""));
			}
			if (AppConstants.targetAmount != null) {
				a_list.add(new BasicNameValuePair("targerAmount", ""));
			} else {
				AppConstants.targetAmount = "";
				a_list.add(new BasicNameValuePair("targerAmount", ""));
			}
			if (AppConstants.targetCloseDate != null) {
				a_list.add(new BasicNameValuePair("tagetCloseDate", ""));
			} else {
				AppConstants.targetCloseDate = "";
				a_list.add(new BasicNameValuePair("tagetCloseDate", ""));
			}
			if (AppConstants.targetFutureAmount != null) {
				a_list.add(new BasicNameValuePair("targetFutureAmount", ""));
			} else {
				AppConstants.targetFutureAmount = "";
				a_list.add(new BasicNameValuePair("targetFutureAmount", ""));
			}
			if (AppConstants.probabilityClosePercent != null) {
				a_list.add(new BasicNameValuePair("probabilityClosePer", ""));
			} else {
				AppConstants.probabilityClosePercent = "";
				a_list.add(new BasicNameValuePair("probabilityClosePer", ""));
			}

			createdTimestamp = AppUtils.currentTimeSeconds();
			a_list.add(new BasicNameValuePair("createdTimeStamp", "" + createdTimestamp));
			a_list.add(new BasicNameValuePair("updatedTimeStamp", "0"));
			a_list.add(new BasicNameValuePair("process", "1"));
			a_list.add(new BasicNameValuePair("notes", ""));
			a_list.add(new BasicNameValuePair("job_title", ""));
			a_list.toString();

			// decodeFile returns null for a missing or unreadable file, and the request then
			// carries no image data.
			Bitmap bm = BitmapFactory.decodeFile(imagePath);
			byte[] imgdata;
			if (bm != null) {
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				bm.compress(Bitmap.CompressFormat.JPEG, 100, stream);
				imgdata = stream.toByteArray();
				if (imgdata == null) {
					System.out.println("Debug imagedata is Null");
				}
			} else {
				System.out.println("Debug Image Bitmap NULL");
				imgdata = null;
			}

			if (appUtils.isNetworkAvailable()) {
				addLeadResponse = new JSONObject(appUtils.webClient.postAddLeadWithRecordings(
						"https://api.example/MLeads9.7.22/getAddLeadPost.php", a_list, "tempImage.png", imgdata, "", null,
						new ArrayList<>()));
				System.out.println("GTM Response : " + addLeadResponse);
				if (addLeadResponse != null && addLeadResponse.optString("status").equalsIgnoreCase("YES")) {
					System.out.println("Reponse after OCR from Servcer : " + addLeadResponse);
					JSONObject m = addLeadResponse.optJSONObject("LeadDetail");
					AppConstants.ocrFirstName = m.optString("lead_firstname");
					AppConstants.ocrLastName = m.optString("lead_lastname");
					AppConstants.ocrEmail = m.optString("leadEmail");
					AppConstants.ocrPhone = m.optString("leadPhone");
					AppConstants.ocrPhoneExt = m.optString("phone_ext");
					AppConstants.ocrOtherPhone = m.optString("other_phone");
					AppConstants.ocrJobTitle = m.optString("leadJobTitle");
					AppConstants.ocrCompany = m.optString("lead_company");
					AppConstants.leadCity = m.optString("leadCity");
					AppConstants.leadCountry = m.optString("leadCountry");
					AppConstants.leadState = m.optString("leadState");
					AppConstants.leadStreet = m.optString("leadStreet");
					AppConstants.leadZip = m.optString("leadZip");
					return true;
				}
			}
		} catch (Exception e) {
			System.out.println("error i n : " + e);
		}
		return false;
	}

	/**
	 * Builds the lead parameters, picks at most one of image or voice memo, then saves online or
	 * offline according to connectivity at that moment, returning whether the save counts as
	 * successful. Online, an "addLead" status of "YES" marks success and also stores a local
	 * LeadRecord; "Duplicate" shows a banner and sets errorMessage; any other status copies the
	 * server error into errorMessage. Offline, a lead whose event and email already exist locally
	 * is refused with a banner; otherwise it is inserted. Temporary image files and capturedImage
	 * are cleared afterwards on every path.
	 */
	@SuppressLint("WrongConstant")
	public boolean saveLead(String eventId, String firstName, String lastName, String company, String email, String phone,
			String followUpActions, String notes, int leadStatus, String jobTitle, String city, String country,
			String state, String street, String zip, String otherPhone, String phoneExt, String otherEmail,
			String product) {
		boolean valuesInserted = false;
		long dateTime = -1L;
		try {
			ArrayList<NameValuePair> a_list = new ArrayList<>();
			a_list.add(new BasicNameValuePair("eventId", eventId));
			a_list.add(new BasicNameValuePair("userId", AppUtils.userId));
			a_list.add(new BasicNameValuePair("firstName", firstName));
			a_list.add(new BasicNameValuePair("lastName", lastName));
			a_list.add(new BasicNameValuePair("company", company));
			a_list.add(new BasicNameValuePair("email", email));
			a_list.add(new BasicNameValuePair("phone", phone));
			a_list.add(new BasicNameValuePair("phone_ext", phoneExt));
			a_list.add(new BasicNameValuePair("other_phone", otherPhone));
			a_list.add(new BasicNameValuePair("street", street));
			a_list.add(new BasicNameValuePair("city", city));
			a_list.add(new BasicNameValuePair("state", state));
			a_list.add(new BasicNameValuePair("country", country));
			a_list.add(new BasicNameValuePair("zip", zip));
			a_list.add(new BasicNameValuePair("other_email", otherEmail));
			// endDt is the raw text of the take-action-by field.
			String nextDate = takeActionByEditText.getText().toString();
			a_list.add(new BasicNameValuePair("endDt", nextDate));
			a_list.add(new BasicNameValuePair("lead_status", String.valueOf(leadStatus)));
			a_list.add(new BasicNameValuePair("survey_answers", surveyAnswers));
			a_list.add(new BasicNameValuePair("scandevice", "android"));
			a_list.add(new BasicNameValuePair("scantypes", "typelead"));

			AppConstants.lastLeadEmail = email;
			// The change from "3" to "5" is written back to AppConstants, so it persists for later
			// saves.
			if (AppConstants.addedLeadType.equalsIgnoreCase("3")) {
				AppConstants.addedLeadType = "5";
			}
			a_list.add(new BasicNameValuePair("addedLeadType", AppConstants.addedLeadType));
			a_list.add(new BasicNameValuePair("followUpActionList", followUpActions));
			a_list.add(new BasicNameValuePair("product", product));

			// Null statics are replaced by "" both in the request and in AppConstants, so the
			// LeadRecord built later never receives null for them.
			if (AppConstants.opportunityName != null) {
				a_list.add(new BasicNameValuePair("opportunity_name", AppConstants.opportunityName));
			} else {
				AppConstants.opportunityName = "";
				a_list.add(new BasicNameValuePair("opportunity_name", ""));
			}
			if (AppConstants.periods != null) {
				a_list.add(new BasicNameValuePair("periods", AppConstants.periods));
			} else {
				AppConstants.periods = "";
				a_list.add(new BasicNameValuePair("periods", ""));
			}
			if (AppConstants.nextStepDate != null) {
				a_list.add(new BasicNameValuePair("nextStepDate", AppConstants.nextStepDate));
			} else {
				AppConstants.nextStepDate = "";
				a_list.add(new BasicNameValuePair("nextStepDate", ""));
			}
			if (AppConstants.targetAmount != null) {
				a_list.add(new BasicNameValuePair("targerAmount", AppConstants.targetAmount));
			} else {
				AppConstants.targetAmount = "";
				a_list.add(new BasicNameValuePair("targerAmount", ""));
			}
			if (AppConstants.targetCloseDate != null) {
				a_list.add(new BasicNameValuePair("tagetCloseDate", AppConstants.targetCloseDate));
			} else {
				AppConstants.targetCloseDate = "";
				a_list.add(new BasicNameValuePair("tagetCloseDate", ""));
			}
			if (AppConstants.targetFutureAmount != null) {
				a_list.add(new BasicNameValuePair("targetFutureAmount", AppConstants.targetFutureAmount));
			} else {
				AppConstants.targetFutureAmount = "";
				a_list.add(new BasicNameValuePair("targetFutureAmount", ""));
			}
			if (AppConstants.probabilityClosePercent != null) {
				a_list.add(new BasicNameValuePair("probabilityClosePer", AppConstants.probabilityClosePercent));
			} else {
				AppConstants.probabilityClosePercent = "";
				a_list.add(new BasicNameValuePair("probabilityClosePer", ""));
			}

			// The seconds timestamp doubles as the local record id and as the base of the
			// temporary image file name.
			dateTime = AppUtils.currentTimeSeconds();
			a_list.add(new BasicNameValuePair("createdTimeStamp", "" + dateTime));
			a_list.add(new BasicNameValuePair("updatedTimeStamp", "0"));
			a_list.add(new BasicNameValuePair("process", "0"));
			// A null note is left out of the request; otherwise it is sent trimmed, while the
			// LeadRecord stores it untrimmed.
			if (notes != null) {
				a_list.add(new BasicNameValuePair("notes", notes.trim()));
			}
			a_list.add(new BasicNameValuePair("job_title", jobTitle));
			a_list.toString();

			byte[] imgdata = null;
			String imagefileName = null;
			byte[] audiodata = null;
			String audiofileName = null;

			// The captured image takes precedence over a recorded voice memo
			if (AppConstants.capturedImage != null) {
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				AppConstants.capturedImage.compress(Bitmap.CompressFormat.JPEG, 100, stream);
				imgdata = stream.toByteArray();
				imagefileName = "new.jpg";
			} else if (!recordingDiscarded) {
				File voiceFile = new File(mediaDirectory + "temp.wav");
				if (voiceFile.exists()) {
					audiodata = AppUtils.readFileBytes(voiceFile);
					audiofileName = "new.wav";
				}
			}
			Arrays.toString(audiodata);
			Arrays.toString(imgdata);

			if (appUtils.isNetworkAvailable()) {
				a_list.toString();
				String responseFromServer = appUtils.webClient.postAddLeadWithRecordings(
						"https://api.example/MLeads9.7.22/getAddLeadPost.php", a_list, imagefileName, imgdata,
						audiofileName, audiodata, leadAttachments);
				JSONObject receivedResponse = new JSONObject(responseFromServer);
				receivedResponse.toString();
				// A response without an "addLead" object leaves valuesInserted false and sets no
				// error message.
				JSONObject addedLeadObj = receivedResponse.optJSONObject("addLead");
				if (addedLeadObj != null) {
					if (addedLeadObj.optString("status").equals("YES")) {
						valuesInserted = true;
						// 'O' here and 'N' in the offline branch are the status letters stored
						// with the photo and lead records.
						PhotoAttachment photo = new PhotoAttachment("" + dateTime, AppUtils.userId,
								String.valueOf(dateTime), dateTime + ".png", mediaDirectory + dateTime + ".png", "", "",
								'O', AppUtils.currentTimeSeconds(), -1L);
						DateFormat.format("yyyy-MM-dd", new Date()).toString();
						LeadRecord record = new LeadRecord("" + dateTime, AppUtils.userId, eventId, firstName, lastName,
								company, email, phone, followUpActions, notes, photo, null, 'O', dateTime, 0L, leadStatus,
								"", "", street, city, state, country, zip, jobTitle, AppConstants.nextStepDate,
								AppConstants.periods, AppConstants.probabilityClosePercent, AppConstants.targetAmount,
								AppConstants.targetCloseDate, AppConstants.targetFutureAmount, otherPhone, phoneExt,
								AppConstants.addedLeadType, otherEmail, leadAttachments, product, "0");
						database.open();
						// Temporary media files are deleted only after the local insert returns a
						// row id rather than -1.
						if (database.insertLead(record) > -1L) {
							if (AppConstants.capturedImage != null) {
								File file = new File(mediaDirectory + dateTime + ".png");
								if (file.exists()) {
									file.delete();
								}
							}
							if (!recordingDiscarded) {
								File audioFile = new File(mediaDirectory + "temp.wav");
								if (audioFile.exists()) {
									audioFile.delete();
								}
								File audioFile2 = new File(mediaDirectory + "temp1.wav");
								if (audioFile2.exists()) {
									audioFile2.delete();
								}
							}
						}
					} else if (addedLeadObj.optString("status").equals("Duplicate")) {
						MessageBanner.show(this, "Duplicate Lead", "INFO", Gravity.BOTTOM, 5000, null);
						errorMessage = "Email " + email + " already exists.";
					} else {
						addedLeadObj.optString("error");
						errorMessage = addedLeadObj.optString("error");
					}
				}
			}

			// Connectivity is checked again instead of using an else, so this branch runs whenever
			// the network is unavailable at this point.
			if (!appUtils.isNetworkAvailable()) {
				DateFormat.format("yyyy-MM-dd", new Date()).toString();
				database.open();
				int duplicates = database.countLeads(eventId, email);
				PhotoAttachment photo = new PhotoAttachment("" + dateTime, AppUtils.userId, String.valueOf(dateTime),
						dateTime + ".png", mediaDirectory + dateTime + ".png", "", "", 'N',
						AppUtils.currentTimeSeconds(), -1L);
				// One or more local leads with the same event id and email block the insert; no
				// error message is set in that case.
				if (duplicates >= 1) {
					MessageBanner.show(this, "Duplicate Lead", "INFO", Gravity.BOTTOM, 5000, null);
				} else {
					LeadRecord record = new LeadRecord("" + dateTime, AppUtils.userId, eventId, firstName, lastName,
							company, email, phone, followUpActions, notes, photo, null, 'N', dateTime, 0L, leadStatus,
							"", "", street, city, state, country, zip, jobTitle, AppConstants.nextStepDate,
							AppConstants.periods, AppConstants.probabilityClosePercent, AppConstants.targetAmount,
							AppConstants.targetCloseDate, AppConstants.targetFutureAmount, otherPhone, phoneExt,
							AppConstants.addedLeadType, otherEmail, leadAttachments, product, "0");
					if (database.insertLead(record) > -1L) {
						if (AppConstants.capturedImage != null) {
							File file = new File(mediaDirectory + dateTime + ".png");
							if (file.exists()) {
								file.delete();
							}
						}
						if (!recordingDiscarded) {
							File audioFile = new File(mediaDirectory + "temp.wav");
							if (audioFile.exists()) {
								audioFile.delete();
							}
							File audioFile2 = new File(mediaDirectory + "temp1.wav");
							if (audioFile2.exists()) {
								audioFile2.delete();
							}
						}
						// An offline save counts as successful only when the feature flag is off.
						if (!AppUtils.featureFlag) {
							valuesInserted = true;
						}
					}
				}
			}

			// The same cleanup runs here and again in finally, so the files are removed whether or
			// not an exception interrupted the save.
			String separator = File.separator;
			File leadImageFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + separator
					+ "Mleads/AddLeadImage.jpg");
			if (leadImageFile.exists()) {
				leadImageFile.delete();
			}
			File ocrFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + separator
					+ "Mleads/OCRYES.jpg");
			if (ocrFile.exists()) {
				ocrFile.delete();
			}
			File tempImageFile = new File(mediaDirectory + dateTime + ".png");
			if (tempImageFile.exists()) {
				tempImageFile.delete();
			}
			AppConstants.capturedImage = null;
			AppConstants.zoomBitmap = null;
		} catch (Exception e) {
			e.toString();
		} finally {
			// The database is closed even when it was never opened, for example after a server
			// reply other than "YES".
			if (database != null) {
				database.close();
			}
			String separator = File.separator;
			File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + separator
					+ "Mleads/AddLeadImage.jpg");
			if (file.exists()) {
				file.delete();
			}
			File file2 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + separator
					+ "Mleads/OCRYES.jpg");
			if (file2.exists()) {
				file2.delete();
			}
			File file3 = new File(mediaDirectory + dateTime + ".png");
			if (file3.exists()) {
				file3.delete();
			}
		}
		// Cleared again after finally, so even a save that threw drops the captured image.
		AppConstants.capturedImage = null;
		return valuesInserted;
	}

	/**
	 * Validates, applies the isSaving guard, then starts BackgroundTask with code 0 on a new
	 * thread behind the loading dialog.
	 */
	public void saveButtonTop(View v) {
		try {
			if (validateInput()) {
				if (!isSaving) {
					isSaving = true;
					showLoadingMessage(getString(R.string.app_loading));
					new Thread(new BackgroundTask(this, 0)).start();
				} else {
					MessageBanner.show(this, getResources().getString(R.string.wait_while_save_message), "INFO",
							Gravity.BOTTOM, 5000, null);
				}
			}
		} catch (Exception e) {
			e.toString();
		}
	}

	public final void parseBizCard(String value) {
		for (String part : value.substring(value.indexOf("N")).split(";")) {
			String key = part.substring(0, part.indexOf(":"));
			String partValue = part.substring(part.indexOf(":") + 1);
			if (key.equals("N")) {
				parsedName = partValue;
			}
			if (key.contains("M")) {
				parsedPhone = partValue;
			}
			if (key.contains("E")) {
				parsedEmail = partValue;
			}
			if (key.contains("C")) {
				parsedCompany = partValue;
			}
			if (!parsedName.equals("")) {
				if (parsedName.contains(" ")) {
					firstNameEditText.setText(parsedName.substring(0, parsedName.indexOf(" ")));
					lastNameEditText.setText(parsedName.substring(parsedName.indexOf(" ") + 1));
				} else if (parsedName.contains(";")) {
					lastNameEditText.setText(parsedName.substring(0, parsedName.indexOf(";")));
					firstNameEditText.setText(parsedName.substring(parsedName.indexOf(";") + 1));
				} else if (!parsedName.contains(",")) {
					firstNameEditText.setText(parsedName);
				} else {
					lastNameEditText.setText(parsedName.substring(0, parsedName.indexOf(",")));
					firstNameEditText.setText(parsedName.substring(parsedName.indexOf(",") + 1));
				}
			}

			String phone = keepChars(parsedPhone, "0123456789");
			if (phone.length() >= 15) {
				phone = phone.substring(phone.length() - 15);
			}
			phoneEditText.setText(phone);
			emailEditText.setText(parsedEmail);
			companyEditText.setText(parsedCompany);
		}
	}

	/**
	 * Drops everything up to the first ':', which removes the "MECARD:" prefix, splits on ';' and
	 * reads each part as "KEY:value". split discards trailing empty strings, so the closing ";;"
	 * adds no parts. Keys N, FN or LN set the name, and keys containing TEL, EMAIL, ORG, ADR or
	 * NOTE set the matching value. The form is rewritten after every part. A part without ':'
	 * throws, and onActivityResult's catch restores the fields.
	 */
	public final void parseMeCard(String value) {
		System.out.println("gtm MECARD : " + value);
		for (String part : value.substring(value.indexOf(":") + 1).split(";")) {
			String key = part.substring(0, part.indexOf(":"));
			String partValue = part.substring(part.indexOf(":") + 1);
			if (key.equalsIgnoreCase("N") || key.equalsIgnoreCase("FN") || key.equalsIgnoreCase("LN")) {
				parsedName = partValue;
			}
			if (key.contains("TEL")) {
				parsedPhone = partValue;
			}
			if (key.contains("EMAIL")) {
				parsedEmail = partValue;
			}
			if (key.contains("ORG")) {
				parsedCompany = partValue;
			}
			key.contains("URL");
			if (key.contains("ADR")) {
				parsedAddress = partValue;
			}
			if (key.contains("NOTE")) {
				parsedNote = partValue;
			}

			if (!parsedName.equals("")) {
				if (parsedName.contains(" ")) {
					// In this parser, the first word of a space-separated name becomes the last
					// name: "Doe Jane" gives last name Doe and first name Jane.
					lastNameEditText.setText(parsedName.substring(0, parsedName.indexOf(" ")));
					firstNameEditText.getText().toString();
					firstNameEditText.setText(parsedName.substring(parsedName.indexOf(" ") + 1));
					lastNameEditText.getText().toString();
				} else if (parsedName.contains(";")) {
					lastNameEditText.setText(parsedName.substring(0, parsedName.indexOf(";")));
					lastNameEditText.getText().toString();
					firstNameEditText.setText(parsedName.substring(parsedName.indexOf(";") + 1));
					firstNameEditText.getText().toString();
				} else if (!parsedName.contains(",")) {
					firstNameEditText.setText(parsedName);
				} else {
					lastNameEditText.setText(parsedName.substring(0, parsedName.indexOf(",")));
					lastNameEditText.getText().toString();
					firstNameEditText.setText(parsedName.substring(parsedName.indexOf(",") + 1));
					firstNameEditText.getText().toString();
				}
			}

			// A phone value longer than 20 characters is dropped rather than truncated.
			if (parsedPhone.length() > 20) {
				phoneEditText.setText("");
				Objects.requireNonNull(parsedPhone);
			} else {
				phoneEditText.setText(parsedPhone);
			}

			emailEditText.setText(parsedEmail.trim());
			companyEditText.setText(parsedCompany);

			// A note of the form "title,company" fills the job title and company
			if (!TextUtils.isEmpty(parsedNote) && parsedNote.contains(",")) {
				// The first piece becomes the job title and the second the company, replacing the
				// ORG value: "Engineer,Acme" gives Engineer and Acme.
				List<String> noteParts = new ArrayList<>(Arrays.asList(parsedNote.split(",")));
				for (int i = 0; i < noteParts.size(); i++) {
					if (noteParts.get(i) != null || !TextUtils.isEmpty(noteParts.get(i))) {
						if (i == 0) {
							jobTitleEditText.setText(noteParts.get(0).trim());
						} else {
							companyEditText.setText(noteParts.get(1).trim());
						}
					}
				}
			}

			if (!parsedAddress.equals("")) {
				String delimiter;
				// The delimiter is tried in the order comma, space, semicolon; an address
				// containing none of them becomes the whole street.
				if (parsedAddress.contains(",")) {
					Objects.requireNonNull(parsedAddress);
					delimiter = ",";
				} else if (parsedAddress.contains(" ")) {
					delimiter = " ";
				} else if (parsedAddress.contains(";")) {
					delimiter = ";";
				} else {
					AppConstants.leadStreet = parsedAddress;
					continue;
				}
				String[] addParts = parsedAddress.split(delimiter);
				if (addParts.length <= 0) {
					continue;
				}
				int length = addParts.length;
				// The last four parts are city, state, zip and country; the rest forms the street
				int trailingParts;
				// "1 Main St,Springfield,IL,62701,USA" has five parts, so trailingParts is 4. The
				// street is "1 Main St, ", joined with ", " and keeping the trailing separator;
				// city is Springfield, state IL, zip 62701 and country USA. With two parts, the
				// first becomes the street and the second the country.
				if (length > 4) {
					trailingParts = 4;
				} else if (length > 3) {
					trailingParts = 3;
				} else if (length > 2) {
					trailingParts = 2;
				} else if (length > 1) {
					trailingParts = 1;
				} else {
					trailingParts = 0;
				}
				if (trailingParts > 0) {
					List<String> listVals = new ArrayList<>(length);
					for (int i = 0; i < length - trailingParts; i++) {
						listVals.add(addParts[i]);
					}
					StringBuilder sb = new StringBuilder();
					for (String ip : listVals) {
						sb.append(ip);
						sb.replace(0, 0, "");
						sb.append(", ");
					}
					AppConstants.leadStreet = sb.toString();
				}
				if (addParts.length > 4) {
					AppConstants.leadCity = addParts[addParts.length - 4];
				}
				if (addParts.length > 3) {
					AppConstants.leadState = addParts[addParts.length - 3];
				}
				if (addParts.length > 2) {
					AppConstants.leadZip = addParts[addParts.length - 2];
				}
				if (addParts.length <= 1) {
					continue;
				}
				AppConstants.leadCountry = addParts[addParts.length - 1];
			}
		}
	}

	/**
	 * Rebuilds the text with "\n" line endings, parses it with VCardParser, and scans every
	 * property of every card. The name comes from FN, N or LN, with the last match winning; phone
	 * and email keep the first value found, both being reset to "" first; ORG sets the company and
	 * stops a later URL from replacing it; the last ADR wins. The name and a digits-only phone of
	 * at most 15 digits go into the form, and the address is split into the AppConstants parts.
	 * Parse errors propagate to onActivityResult's catch.
	 */
	public void parseVCard(String value) throws IOException, VCardParseException {
		int index = 0;
		parsedPhone = "";
		parsedEmail = "";
		VCardParser parser = new VCardParser(0);
		VCardCollection vcardcollection = new VCardCollection();
		// String.getBytes and InputStreamReader use the platform default charset, which on Android
		// is UTF-8, matching the "UTF-8" given to the parser.
		BufferedReader bufReader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(value.getBytes())));
		String vcfString = "";
		while (true) {
			String line = bufReader.readLine();
			if (line == null) {
				break;
			}
			vcfString = vcfString + line + "\n";
		}
		bufReader.close();
		parser.parse(vcfString, "UTF-8", vcardcollection);
		System.out.println("Debug VCARD LIST : " + vcardcollection.cards);

		boolean orgFound = false;
		// offset counts positions back from the end of the address parts; it starts at 1 and
		// becomes 2 when the last part is the zip.
		int offset = 1;
		for (VCard vcard : vcardcollection.cards) {
			ArrayList properties = vcard.properties;
			System.out.println("Debug for : " + properties);
			for (VCardProperty vcardfields : (ArrayList<VCardProperty>) properties) {
				System.out.println("Debug for2 : " + vcardfields.toString());
				if (vcardfields.name.contains("FN") || vcardfields.name.equals("N")) {
					parsedName = vcardfields.value;
					System.out.println("Debug : firstname1 : " + parsedName);
				} else if (vcardfields.name.contains("LN")) {
					parsedName = vcardfields.value;
					System.out.println("Debug : firstname3 : " + parsedName);
				}
				if (vcardfields.name.contains("TEL") && parsedPhone.equals("")) {
					parsedPhone = vcardfields.value;
				}
				if (vcardfields.name.contains("EMAIL") && parsedEmail.equals("")) {
					parsedEmail = vcardfields.value;
				}
				if ("ORG".equals(vcardfields.name)) {
					parsedCompany = vcardfields.value;
					orgFound = true;
				}
				if ("URL".equals(vcardfields.name) && !orgFound) {
					parsedCompany = vcardfields.value;
				}
				if ("ADR".equals(vcardfields.name)) {
					parsedAddress = vcardfields.value;
				}
			}
			System.out.println();
		}

		if (!parsedName.equals("")) {
			// A space gives first name then last name, ';' gives last name then first, and ','
			// gives first then last: "Jane Doe" gives Jane and Doe, and "Doe;Jane" gives last name
			// Doe and first name Jane.
			if (parsedName.contains(" ")) {
				firstNameEditText.setText(parsedName.substring(0, parsedName.indexOf(" ")));
				firstNameEditText.getText().toString();
				lastNameEditText.setText(parsedName.substring(parsedName.indexOf(" ") + 1));
				lastNameEditText.getText().toString();
			} else if (parsedName.contains(";")) {
				lastNameEditText.setText(parsedName.substring(0, parsedName.indexOf(";")));
				lastNameEditText.getText().toString();
				firstNameEditText.setText(parsedName.substring(parsedName.indexOf(";") + 1));
				firstNameEditText.getText().toString();
			} else if (!parsedName.contains(",")) {
				firstNameEditText.setText(parsedName);
			} else {
				firstNameEditText.setText(parsedName.substring(0, parsedName.indexOf(",")));
				lastNameEditText.getText().toString();
				lastNameEditText.setText(parsedName.substring(parsedName.indexOf(",") + 1));
				firstNameEditText.getText().toString();
			}
		}

		String phone = keepChars(parsedPhone, "0123456789");
		if (phone.length() >= 15) {
			phone = phone.substring(phone.length() - 15);
		}
		phoneEditText.setText(phone);
		emailEditText.setText(parsedEmail);
		companyEditText.setText(parsedCompany);

		// Address parts are read from the end (zip, country, state, city); the rest forms the street
		int zipIndex = -1;
		// Trace for ';' parts [, , 12 Main St, Springfield, IL, 62701, USA], assuming only "62701"
		// passes isAlphanumericWithDigit. The zip is found at index 5 during the scan, country
		// takes index 6, the zip index is skipped, state takes 4 and city 3. The street is parts 0
		// to 2 joined with spaces, "  12 Main St ".
		if (parsedAddress.length() > 0) {
			StringBuilder sbString;
			if (parsedAddress.contains(";")) {
				String[] addParts = parsedAddress.split(";");
				if (addParts.length <= 0) {
					return;
				}
				if (AppUtils.isAlphanumericWithDigit(addParts[addParts.length - 1])) {
					AppConstants.leadZip = addParts[addParts.length - 1];
					offset = 2;
				} else {
					// When the last part is not the zip, the last part anywhere that passes the
					// check becomes the zip, and its index is remembered so the country, state and
					// city steps skip it.
					for (int i = 0; i < addParts.length; i++) {
						if (AppUtils.isAlphanumericWithDigit(addParts[i])) {
							AppConstants.leadZip = addParts[i];
							zipIndex = i;
						}
					}
				}
				// Each of these checks steps over the zip's position before the next field is
				// taken from the end.
				if (addParts.length - offset == zipIndex) {
					offset++;
				}
				if (addParts.length > offset) {
					AppConstants.leadCountry = addParts[addParts.length - offset];
					offset++;
				}
				if (addParts.length - offset == zipIndex) {
					offset++;
				}
				if (addParts.length > offset) {
					AppConstants.leadState = addParts[addParts.length - offset];
					offset++;
				}
				if (addParts.length - offset == zipIndex) {
					offset++;
				}
				if (addParts.length > offset) {
					AppConstants.leadCity = addParts[addParts.length - offset];
					offset++;
				}
				// If the parts run out before the street, the street keeps its earlier value.
				if (addParts.length < offset) {
					return;
				}
				sbString = new StringBuilder();
				if (addParts.length - offset != 0) {
					for (int i = 0; i <= addParts.length - offset; i++) {
						sbString.append(addParts[i]);
						sbString.append(" ");
					}
				} else {
					sbString.append(addParts[0]);
					sbString.append(" ");
				}
			} else if (parsedAddress.contains(",")) {
				// The comma branch works the same way: "12 Main St,Springfield,IL,USA,62701", with
				// the zip last and passing the check, gives zip 62701, country USA, state IL, city
				// Springfield and street "12 Main St ". Its street loop adds a space only after
				// the last street part.
				String[] addParts = parsedAddress.split(",");
				if (addParts.length <= 0) {
					return;
				}
				if (AppUtils.isAlphanumericWithDigit(addParts[addParts.length - 1])) {
					AppConstants.leadZip = addParts[addParts.length - 1];
					offset = 2;
				} else {
					for (int i = 0; i < addParts.length; i++) {
						if (AppUtils.isAlphanumericWithDigit(addParts[i])) {
							AppConstants.leadZip = addParts[i];
							zipIndex = i;
						}
					}
				}
				if (addParts.length - offset == zipIndex) {
					offset++;
				}
				if (addParts.length > offset) {
					AppConstants.leadCountry = addParts[addParts.length - offset];
					offset++;
				}
				if (addParts.length - offset == zipIndex) {
					offset++;
				}
				if (addParts.length > offset) {
					AppConstants.leadState = addParts[addParts.length - offset];
					offset++;
				}
				if (addParts.length - offset == zipIndex) {
					offset++;
				}
				if (addParts.length > offset) {
					AppConstants.leadCity = addParts[addParts.length - offset];
					offset++;
				}
				if (addParts.length < offset) {
					return;
				}
				sbString = new StringBuilder();
				if (addParts.length - offset != 0) {
					for (; index <= addParts.length - offset; index++) {
						if (addParts.length - (offset + 1) == index) {
							sbString.append(addParts[index]);
							sbString.append(" ");
						} else {
							sbString.append(addParts[index]);
						}
					}
				} else {
					sbString.append(addParts[0]);
					sbString.append(" ");
				}
			} else {
				// Without ';', ',' or a space, the address is not split and the street keeps its
				// earlier value.
				if (!parsedAddress.contains(" ")) {
					return;
				}
				String[] addParts = parsedAddress.split(" ");
				if (addParts.length <= 0) {
					return;
				}
				// This branch treats a purely numeric word as the zip, using AppUtils.isNumeric.
				if (AppUtils.isNumeric(addParts[addParts.length - 1])) {
					AppConstants.leadZip = addParts[addParts.length - 1];
					offset = 2;
				} else {
					for (int i = 0; i < addParts.length; i++) {
						if (AppUtils.isNumeric(addParts[i])) {
							AppConstants.leadZip = addParts[i];
							zipIndex = i;
						}
					}
				}
				if (addParts.length - offset == zipIndex) {
					offset++;
				}
				if (addParts.length > offset) {
					AppConstants.leadCountry = addParts[addParts.length - offset];
					offset++;
				}
				if (addParts.length - offset == zipIndex) {
					offset++;
				}
				if (addParts.length > offset) {
					AppConstants.leadState = addParts[addParts.length - offset];
					offset++;
				}
				if (addParts.length - offset == zipIndex) {
					offset++;
				}
				if (addParts.length > offset) {
					AppConstants.leadCity = addParts[addParts.length - offset];
					offset++;
				}
				if (addParts.length < offset) {
					return;
				}
				sbString = new StringBuilder();
				if (addParts.length - offset != 0) {
					for (; index <= addParts.length - offset; index++) {
						if (addParts.length - (offset + 1) == index) {
							sbString.append(addParts[index]);
							sbString.append(" ");
						} else {
							sbString.append(addParts[index]);
						}
					}
				} else {
					sbString.append(addParts[0]);
					sbString.append(" ");
				}
			}
			AppConstants.leadStreet = sbString.toString();
		}
	}

	/**
	 * Parses vCard text into a ParsedContact, matching property names exactly. FN and N keep the
	 * last value seen, and TEL, EMAIL, URL, ORG, TITLE, ADR and ZIP are collected in order. A
	 * parse or read error stops the scan and returns whatever was gathered so far, never null.
	 * readLogFile passes the result to applyParsedContact.
	 */
	public final ParsedContact parseVCardFields(String value) {
		ParsedContact parsed = new ParsedContact();
		VCardParser parser = new VCardParser(0);
		VCardCollection vcardcollection = new VCardCollection();
		try {
			parser.parse(value, "UTF-8", vcardcollection);
			for (VCard vcard : vcardcollection.cards) {
				for (VCardProperty vcardfields : vcard.properties) {
					if ("FN".equals(vcardfields.name)) {
						parsed.fullName = vcardfields.value;
						parsed.fullName.replaceAll(";", "");
					}
					if ("N".equals(vcardfields.name)) {
						parsed.structuredName = vcardfields.value;
					}
					if ("TEL".equals(vcardfields.name)) {
						((ArrayList) parsed.phones).add(vcardfields.value);
					}
					if ("EMAIL".equals(vcardfields.name)) {
						((ArrayList) parsed.emails).add(vcardfields.value);
					}
					if ("URL".equals(vcardfields.name)) {
						((ArrayList) parsed.urls).add(vcardfields.value);
					}
					if ("ORG".equals(vcardfields.name)) {
						((ArrayList) parsed.organizations).add(vcardfields.value);
					}
					if ("TITLE".equals(vcardfields.name)) {
						((ArrayList) parsed.titles).add(vcardfields.value);
					}
					if ("ADR".equals(vcardfields.name)) {
						((ArrayList) parsed.addresses).add(vcardfields.value);
					}
					"NOTE".equals(vcardfields.name);
					if ("ZIP".equals(vcardfields.name)) {
						((ArrayList) parsed.zipCodes).add(vcardfields.value);
					}
				}
			}
		} catch (VCardParseException e) {
			e.toString();
		} catch (IOException e) {
			e.toString();
		}
		return parsed;
	}

	/**
	 * Works only online: posts the user id and scan type, and when "decreaseScanCounter" reports
	 * "YES", decrements the OCR counter for type "ocr" (any case) or the badge counter for any
	 * other type, then saves the new value in "myPrefs". commit() writes synchronously, so like
	 * the network call it belongs on a background thread. Offline, or when the response lacks the
	 * expected keys, the counts stay unchanged.
	 */
	public final void decreaseScanCount(String scanType) {
		ArrayList<NameValuePair> a_list = new ArrayList<>();
		a_list.add(new BasicNameValuePair("userId", AppUtils.userId));
		a_list.add(new BasicNameValuePair("ScanType", scanType));
		if (appUtils.isNetworkAvailable()) {
			try {
				JSONObject getOCRObject = new JSONObject(appUtils.webClient.postJson(
						"https://api.example/MLeads9.7.22/getDecreaseScanCount.php", "decreaseScanCount", a_list));
				getOCRObject.toString();
				if (getOCRObject.getJSONObject("decreaseScanCounter").getString("status").equalsIgnoreCase("YES")) {
					SharedPreferences.Editor editor;
					String key;
					int count;
					if (scanType.equalsIgnoreCase("ocr")) {
						AppConstants.ocrScanCount--;
						editor = getSharedPreferences("myPrefs", MODE_PRIVATE).edit();
						key = "OCRNumber";
						count = AppConstants.ocrScanCount;
					} else {
						AppConstants.badgeScanCount--;
						editor = getSharedPreferences("myPrefs", MODE_PRIVATE).edit();
						key = "OCRBadgeCountNumber";
						count = AppConstants.badgeScanCount;
					}
					editor.putInt(key, count);
					editor.commit();
				}
			} catch (Exception e) {
				e.toString();
			}
		}
	}

	/**
	 * Adapter over the activity's leadStatusList; since populateForm refills that list in place,
	 * the adapter sees the new rows. As an inner class, it uses the activity's ImageLoader and
	 * display options for icons. getItemId returns 0 for every row, so the selected status is read
	 * from the record's id in the spinner listener instead.
	 */
	public class LeadStatusAdapter extends BaseAdapter {
		public Context context;
		public ArrayList<LeadStatusRecord> statusList;

		@Override
		@SuppressLint("ViewHolder")
		public View getView(int pos, View view, ViewGroup viewgroup) {
			// A new row is inflated on every call and convertView is not reused; inflating with a
			// null parent means the row's root layout parameters are not applied.
			View v = LayoutInflater.from(context).inflate(R.layout.lead_status_spinner_row, null);
			TextView name = (TextView) v.findViewById(R.id.nameSpinner);
			ImageView icon = (ImageView) v.findViewById(R.id.iconSpinner);
			name.setText(statusList.get(pos).title);
			// Rows with an image URL load their icon asynchronously through ImageLoader; the
			// others show the default icon.
			if (!statusList.get(pos).imageUrl.equalsIgnoreCase("")) {
				AddLeadActivity.this.imageLoader.displayImage(statusList.get(pos).imageUrl, icon, AddLeadActivity.this.displayOptions);
			} else {
				icon.setImageResource(R.drawable.icon2final);
			}
			return v;
		}

		public LeadStatusAdapter(Context context, ArrayList<LeadStatusRecord> statusList) {
			this.context = context;
			this.statusList = statusList;
		}

		@Override
		public int getCount() {
			return statusList.size();
		}

		@Override
		public Object getItem(int pos) {
			return statusList.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return 0L;
		}
	}
}
