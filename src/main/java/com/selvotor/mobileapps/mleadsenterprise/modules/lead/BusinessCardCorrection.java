/*
 * Lets the user correct the fields of a scanned card lead by dragging word chips into edit fields,
 * then saves the lead. onCreate takes one of two paths. When viewpage.leadType is "8", it fills
 * the fields and a note from the AppConstants scanned values. Otherwise it shows a progress dialog
 * and starts OcrScanTask on a new thread, passing it this activity. sendAddLead posts a card
 * image, copies the LeadDetail reply into AppConstants and the fields, and hands the note to
 * addWordChips, which turns each word into a chip that onTouch and onDrag move into an EditText.
 * addLead copies the fields into AppConstants and, for type "8", validates them before starting
 * UpdateLeadTask with this activity, while updateLead posts the edited fields and stores the lead
 * locally; the background tasks share this state through the public fields.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.lead;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import crash.CrashHandler;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import de.WindowUtils;
import ee.AppConstants;
import ee.LeadRecord;

import androidx.core.content.ContextCompat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import input.EditTextReader;

import qb.StorageHelper;

import se.OcrScanTask;

import te.UpdateLeadTask;
import te.CityClickListener;
import te.CountryClickListener;
import te.FieldClickListener;
import te.StateClickListener;
import te.StreetClickListener;
import te.ZipClickListener;

import database.DatabaseHelper;

public class BusinessCardCorrection extends Activity implements View.OnTouchListener, View.OnDragListener {

	/**
	 * Note text whose words become chips; it is static, so it keeps its value across instances of
	 * this screen and is set again by onCreate and sendAddLead.
	 */
	public static String extraNote = "";

	public EditText companyEditText;

	public EditText jobTitleEditText;

	public EditText emailEditText;

	public EditText phoneEditText;

	public EditText cityEditText;

	public EditText stateEditText;

	public EditText streetEditText;

	public EditText countryEditText;

	public EditText zipEditText;

	public Button cancelImgBtn;

	public Button firstNameImgBtn;

	public Button lastNameImgBtn;

	public Button companyImgBtn;

	public Button jobTitleImgBtn, emailImgBtn, phoneImgBtn;

	public Button streetImgBtn, cityImgBtn, stateImgBtn,
			countryImgBtn, zipImgBtn;

	/**
	 * Words of the last note split by addWordChips; the UI-thread runnable reads this field, not a
	 * local copy, so a later call replaces what a pending runnable sees.
	 */
	public String[] words;

	public ProgressDialog progressDialog;

	/**
	 * Folder that updateLead joins with AppConstants.leadId to make the path of the stored card
	 * image; chosen in onCreate by SDK level.
	 */
	public String storageDir;

	/**
	 * JPEG bytes of AppConstants.cardBitmap built in updateLead; it is only reassigned when that
	 * bitmap is not null.
	 */
	public byte[] imageBytes;

	/**
	 * The two containers that addWordChips fills alternately with chips.
	 */
	public LinearLayout leftColumn, rightColumn;

	public TextView currentTextView;

	public TextView txtTitle;

	public EditText firstNameEditText;

	public EditText lastNameEditText;

	/**
	 * Count of chips placed so far; its parity picks the column for the next chip and addWordChips
	 * resets it to 0.
	 */
	public int wordCount = 0;

	public String scanText = "";

	public String errorMessage = "";

	/**
	 * Creation time in seconds sent by sendAddLead; it stays -1 until that method runs.
	 */
	public long timeStamp = -1;

	public AppUtils applicationClass = null;

	public Handler handler = null;

	public DatabaseHelper leadDb = null;

	public JSONObject jsObject = null;

	/**
	 * Set when an update thread is started, so a second tap on save shows a message instead of
	 * starting another upload.
	 */
	public boolean isSaving = false;

	public boolean isCanceled = false;

	public boolean isOverwrite = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The crash handler is installed before any view work, so an exception while the layout is
		// built is also routed to it.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		setContentView(R.layout.business_card_correction);

		Window window = this.getWindow();
		// Lets the window draw the status bar background and drops translucency, so the status bar
		// color set next takes effect.
		window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.setStatusBarColor(ContextCompat.getColor(BusinessCardCorrection.this,R.color.color_primary1));

		// Picks the image folder by SDK level: 30 and up, exactly 29, and below 29 each get a
		// different base; the last case builds the path from StorageHelper's root plus a separator
		// and "Mleads/".
		if (Build.VERSION.SDK_INT >= 30){

			storageDir= "/sdcard/Android/media/com.selvotor.mobileapps.mleadsenterprise/Mleads/";
		} else if (Build.VERSION.SDK_INT >= 29){

			storageDir = "/data/data/com.selvotor.mobileapps.mleadsenterprise/databases/Mleads/";
		} else {
			StringBuilder builder = new StringBuilder();
			StorageHelper.appendStorageRoot(builder);
			storageDir = builder.append(File.separator).append("Mleads/").toString();
		}

		leftColumn = (LinearLayout) findViewById(R.id.Lin_Non_Parsing);

		rightColumn = (LinearLayout) findViewById(R.id.Lin_Non_Parsing_part_2);

		cancelImgBtn = (Button) findViewById(R.id.imgTopBackButton);

		firstNameImgBtn = (Button) findViewById(R.id.btnfn);

		lastNameImgBtn = (Button) findViewById(R.id.btnln);
		companyImgBtn = (Button) findViewById(R.id.btncompany);
		jobTitleImgBtn = (Button) findViewById(R.id.btnJobTtl);
		emailImgBtn = (Button) findViewById(R.id.btnEmail);
		phoneImgBtn = (Button) findViewById(R.id.btnPhone);
		streetImgBtn = (Button) findViewById(R.id.btnStreet);
		cityImgBtn = (Button) findViewById(R.id.btnCity);
		stateImgBtn = (Button) findViewById(R.id.btnState);
		countryImgBtn = (Button) findViewById(R.id.btnCountry);
		zipImgBtn = (Button) findViewById(R.id.btnZip);

		Button saveButton = (Button) findViewById(R.id.SaveButton);

		txtTitle = (TextView) findViewById(R.id.txt_title);

		firstNameEditText = (EditText) findViewById(R.id.edtFirstName);

		lastNameEditText = (EditText) findViewById(R.id.edtLastName);
		companyEditText = (EditText) findViewById(R.id.edtCompany);
		jobTitleEditText = (EditText) findViewById(R.id.edtJobTitle);
		emailEditText = (EditText) findViewById(R.id.edtEmail);
		phoneEditText = (EditText) findViewById(R.id.edtPhone);
		streetEditText = (EditText) findViewById(R.id.edtStreet);
		cityEditText = (EditText) findViewById(R.id.edtCity);
		stateEditText = (EditText) findViewById(R.id.edtState);
		countryEditText = (EditText) findViewById(R.id.edtCountry);
		zipEditText = (EditText) findViewById(R.id.edtZip);

		// Every editable field accepts drops; onDrag decides per field how the dropped word is
		// written.
		firstNameEditText.setOnDragListener(this);
		lastNameEditText.setOnDragListener(this);
		companyEditText.setOnDragListener(this);
		jobTitleEditText.setOnDragListener(this);
		emailEditText.setOnDragListener(this);
		phoneEditText.setOnDragListener(this);
		streetEditText.setOnDragListener(this);
		cityEditText.setOnDragListener(this);
		stateEditText.setOnDragListener(this);
		countryEditText.setOnDragListener(this);
		zipEditText.setOnDragListener(this);

		System.out.println("Lead Type : " + viewpage.leadType);
		
		// Type "8" fills the fields from values already scanned and needs no network; every other
		// type scans first. The country field is not filled here because there is no scanned
		// country value.
		if (viewpage.leadType.equalsIgnoreCase("8")) {
			txtTitle.setText("Map Data");
			
			// The application object gets this activity as its context, presumably so its alert
			// dialogs can attach to this screen.
			applicationClass = (AppUtils) getApplication();

			applicationClass.context = this;

			applicationClass.getApplicationContext();
			leadDb = new DatabaseHelper(this);

			handler = new Handler();
			
			firstNameEditText.setText(AppConstants.scannedFirstName);
			lastNameEditText.setText(AppConstants.scannedLastName);
			emailEditText.setText(AppConstants.scannedEmail);
			phoneEditText.setText(AppConstants.scannedPhone);
			jobTitleEditText.setText(AppConstants.scannedJobTitle);
			companyEditText.setText(AppConstants.scannedCompany);
			cityEditText.setText(AppConstants.scannedCity);
			streetEditText.setText(AppConstants.scannedStreet);
			stateEditText.setText(AppConstants.scannedState);
			zipEditText.setText(AppConstants.scannedZip);
			
			extraNote = AppConstants.scannedNote;
			// The regex matches two or more whitespace characters followed by the literal
			// characters "/g", since Java has no trailing flag syntax.
			extraNote = extraNote.replaceAll("\\s{2,}/g", " ");
			System.out.println("Extra Note 1: " + extraNote);
			// Chips are built from the cleaned note so the user can drag words into fields.
			addWordChips(extraNote);
			
		} else {
			
			try {
				applicationClass = (AppUtils) getApplication();

				applicationClass.context = this;

				applicationClass.getApplicationContext();
				leadDb = new DatabaseHelper(this);

				handler = new Handler();
				
				getResources().getString(R.string.wait_while_scanning);
				// The dialog is shown before the scan thread starts; dismissProgress is the
				// matching call that hides it.
				showProgressDialog();
				new Thread(new OcrScanTask(BusinessCardCorrection.this)).start();

			} catch (Exception e) {
				e.toString();
			}
		}
		// The cancel button and the first six fields share one listener class, told apart by the
		// index 0 to 6; the five address buttons each have their own class.
		cancelImgBtn.setOnClickListener(new FieldClickListener(
				BusinessCardCorrection.this, 0));

		firstNameImgBtn.setOnClickListener(new FieldClickListener(
				BusinessCardCorrection.this, 1));

		lastNameImgBtn.setOnClickListener(new FieldClickListener(
				BusinessCardCorrection.this, 2));
		companyImgBtn.setOnClickListener(new FieldClickListener(
				BusinessCardCorrection.this, 3));
		jobTitleImgBtn.setOnClickListener(new FieldClickListener(
				BusinessCardCorrection.this, 4));
		emailImgBtn.setOnClickListener(new FieldClickListener(
				BusinessCardCorrection.this, 5));
		phoneImgBtn.setOnClickListener(new FieldClickListener(
				BusinessCardCorrection.this, 6));
		streetImgBtn.setOnClickListener(new StreetClickListener(
				BusinessCardCorrection.this));
		cityImgBtn.setOnClickListener(new CityClickListener(
				BusinessCardCorrection.this));
		stateImgBtn.setOnClickListener(new StateClickListener(
				BusinessCardCorrection.this));
		countryImgBtn.setOnClickListener(new CountryClickListener(
				BusinessCardCorrection.this));
		zipImgBtn.setOnClickListener(new ZipClickListener(
				BusinessCardCorrection.this));

	}

	/**
	 * Handles the save action. It copies every field into the shared AppConstants values first, so
	 * both branches see the edited text. Country is always cleared here rather than read from its
	 * field.
	 */
	public void addLead(View view) {

		AppConstants.ocrFirstName = EditTextReader.readText(firstNameEditText);
		AppConstants.ocrLastName = EditTextReader.readText(lastNameEditText);

		AppConstants.ocrEmail = EditTextReader.readText(emailEditText);
		AppConstants.ocrPhone = EditTextReader.readText(phoneEditText);

		AppConstants.ocrJobTitle = EditTextReader.readText(jobTitleEditText);

		AppConstants.ocrCompany = EditTextReader.readText(companyEditText);
		AppConstants.leadCity = EditTextReader.readText(cityEditText);
		AppConstants.leadCountry = "";
		AppConstants.leadState = EditTextReader.readText(stateEditText);
		AppConstants.leadStreet = EditTextReader.readText(streetEditText);
		AppConstants.leadZip = EditTextReader.readText(zipEditText);

		AppConstants.addedLeadType = "1";

		// Only type "8" is validated and uploaded from this screen; other types carry the copied
		// values over to AddLeadActivity and close this one.
		if (viewpage.leadType.equalsIgnoreCase("8")) {
			try {
				if (validateInputs()) {
					
					// Guards against starting a second update thread while one is running;
					// isSaving is never cleared in this method.
					if (!isSaving) {
						isSaving = true;
						getResources().getString(R.string.wait_while_loading);
						showProgressDialog();

						new Thread(new UpdateLeadTask(BusinessCardCorrection.this)).start();
					} else {
						Toast.makeText(
								BusinessCardCorrection.this,
								getString(R.string.wait_while_save_message),
								Toast.LENGTH_LONG).show();
					}
				}

			} catch (Exception e) {
				e.toString();
			}
		} else {

			Intent intent = new Intent(BusinessCardCorrection.this,
					AddLeadActivity.class);
			startActivity(intent);
			finish();
		}
	}

	public final void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Checks fields in a fixed order: first name, last name, email, phone. It stops at the first
	 * failure, focuses that field and shows an alert. First name and email are required; last name
	 * and phone are only checked when not empty. Any exception during the checks counts as valid.
	 */
	public boolean validateInputs() {
		try {
			if (firstNameEditText != null) {
				if (firstNameEditText.getText().toString().equals("")
						|| firstNameEditText != null
						&& firstNameEditText.getText().toString() == null) {
					firstNameEditText.requestFocus();
					applicationClass.showAlertDialog(getString(R.string.app_name),
							getString(R.string.FirstNameHint));
					return false;
				}
				if (!AppUtils.lacksSpaceBeforeQuote(firstNameEditText.getText().toString())) {
					firstNameEditText.requestFocus();
					applicationClass.showAlertDialog(getString(R.string.app_name),
							getString(R.string.FirstNameAlphabetHint));
					return false;
				}
			}
			if (lastNameEditText != null) {
				if (lastNameEditText.getText().toString() != null
						&& !lastNameEditText.getText().toString().equals(""))
					if (!AppUtils.lacksSpaceBeforeQuote(lastNameEditText.getText()
							.toString())) {
						lastNameEditText.requestFocus();
						applicationClass.showAlertDialog(getString(R.string.app_name),
								getString(R.string.LastNameAlphabetHint));
						return false;
					}
			}
			if (emailEditText != null) {
				if (emailEditText.getText().toString().equals("")
						|| emailEditText != null
						&& emailEditText.getText().toString() == null) {
					emailEditText.requestFocus();
					applicationClass.showAlertDialog(getString(R.string.app_name),
							getString(R.string.EmailHint));
					return false;
				}
				// An invalid email is cleared as well as focused, so the user retypes it.
				if (!AppUtils.isValidEmail(emailEditText.getText().toString())) {
					emailEditText.setText("");
					emailEditText.requestFocus();
					applicationClass.showAlertDialog(getString(R.string.app_name),
							getString(R.string.EmailInvalidHint));
					return false;
				}
			}
			if (phoneEditText != null) {
				if (phoneEditText.getText().toString().trim() != null
						&& !phoneEditText.getText().toString().trim().equals("")) {
					// A phone is accepted if it matches either format and has at most 20 characters
					if (!(AppUtils
							.isPhoneNumber(phoneEditText.getText().toString()) && phoneEditText
							.getText().toString().length() <= 20)
							&& !(AppUtils.isNumeric(phoneEditText.getText()
									.toString()) && phoneEditText.getText()
									.toString().length() <= 20)) {
						// A rejected phone is cleared before the alert, the same way as an invalid
						// email.
						phoneEditText.setText("");
						phoneEditText.requestFocus();
						applicationClass.showAlertDialog(
								getString(R.string.app_name),
								getResources()
										.getString(R.string.PhoneHint_New));
						return false;
					}
				}
			}

		} catch (Exception e) {
			e.toString();
			// An exception is treated as passing validation, so the save still proceeds.
			return true;
		}
		return true;
	}

	/**
	 * Uploads a card image as a new lead with empty contact fields and addedLeadType "3". It fills
	 * the fields from the reply's LeadDetail and returns true only when the reply status is "YES",
	 * case-insensitive. It returns false with no network, on any other status, or on any
	 * exception, including a missing LeadDetail.
	 */
	public boolean sendAddLead(String imagePath) {
		ArrayList<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

		try {
			nameValuePair.add(new BasicNameValuePair("eventId", "1399327389"));
			nameValuePair.add(new BasicNameValuePair("userId",
					AppUtils.userId));

			nameValuePair.add(new BasicNameValuePair("firstName", ""));

			nameValuePair.add(new BasicNameValuePair("lastName", ""));
			nameValuePair.add(new BasicNameValuePair("company", ""));
			nameValuePair.add(new BasicNameValuePair("email", ""));
			
			nameValuePair.add(new BasicNameValuePair("phone", ""));
			
			nameValuePair.add(new BasicNameValuePair("phone_ext", ""));
			nameValuePair.add(new BasicNameValuePair("other_phone", ""));
			nameValuePair.add(new BasicNameValuePair("street", ""));
			nameValuePair.add(new BasicNameValuePair("city", ""));
			nameValuePair.add(new BasicNameValuePair("state", ""));
			nameValuePair.add(new BasicNameValuePair("country", ""));
			nameValuePair.add(new BasicNameValuePair("zip", ""));
			nameValuePair.add(new BasicNameValuePair("other_email", ""));
			nameValuePair.add(new BasicNameValuePair("endDt", ""));
			nameValuePair.add(new BasicNameValuePair("lead_status", "0"));
			nameValuePair.add(new BasicNameValuePair("addedLeadType", "3"));

			nameValuePair.add(new BasicNameValuePair("followUpActionList", ""));

			nameValuePair.add(new BasicNameValuePair("product", ""));

				// Each of these optional AppConstants values is sent as an empty string either
				// way. A null value is also set to "" so later readers find a string, not null.
				if (AppConstants.periods != null) {
					nameValuePair.add(new BasicNameValuePair("periods", ""));
				} else {
					AppConstants.periods = "";
					nameValuePair.add(new BasicNameValuePair("periods",
							AppConstants.periods));
				}

				if (AppConstants.nextStepDate != null) {
					nameValuePair
							.add(new BasicNameValuePair("nextStepDate", ""));
				} else {
					AppConstants.nextStepDate = "";
					nameValuePair.add(new BasicNameValuePair("nextStepDate",
							AppConstants.nextStepDate));
				}

				if (AppConstants.targetAmount != null) {
					nameValuePair
							.add(new BasicNameValuePair("targerAmount", ""));
				} else {
					AppConstants.targetAmount = "";
					nameValuePair.add(new BasicNameValuePair("targerAmount",
							AppConstants.targetAmount));
				}
				if (AppConstants.targetCloseDate != null) {
					nameValuePair.add(new BasicNameValuePair("tagetCloseDate",
							""));
				} else {
					AppConstants.targetCloseDate = "";
					nameValuePair.add(new BasicNameValuePair("tagetCloseDate",
							AppConstants.targetCloseDate));
				}
				if (AppConstants.targetFutureAmount != null) {
					nameValuePair.add(new BasicNameValuePair(
							"targetFutureAmount", ""));
				} else {
					AppConstants.targetFutureAmount = "";
					nameValuePair.add(new BasicNameValuePair(
							"targetFutureAmount",
							AppConstants.targetFutureAmount));
				}
				if (AppConstants.probabilityClosePer != null) {
					nameValuePair.add(new BasicNameValuePair(
							"probabilityClosePer", ""));
				} else {
					AppConstants.probabilityClosePer = "";
					nameValuePair.add(new BasicNameValuePair(
							"probabilityClosePer",
							AppConstants.probabilityClosePer));
				}

			// The same seconds value is sent as createdTimeStamp and names the uploaded image,
			// e.g. 1700000000 gives "1700000000.jpg".
			timeStamp = AppUtils.currentTimeSeconds();
			nameValuePair
					.add(new BasicNameValuePair("createdTimeStamp", "" + timeStamp));
			nameValuePair
					.add(new BasicNameValuePair("updatedTimeStamp", "0"));
			nameValuePair.add(new BasicNameValuePair("process", "1"));
			nameValuePair.add(new BasicNameValuePair("notes", ""));

			nameValuePair.add(new BasicNameValuePair("job_title", ""));

			String nameValueResp = "" + nameValuePair;

			// The file at imagePath is decoded and re-encoded as JPEG at quality 100. If it cannot
			// be decoded, the post goes out with null image data.
			Bitmap bitmap = BitmapFactory.decodeFile(imagePath);

			byte[] imageData;

			if (bitmap != null) {
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
				imageData = stream.toByteArray();
				if (imageData == null) {
					System.out.println("Aldo imagedata is Null");
				}
			} else {
				System.out.println("Aldo Image Bitmap NULL");
				imageData = null;
			}
			if (applicationClass.isNetworkAvailable()) {

				String url = "https://www.crm-backend.example/api9.7.22/getAddLeadPost.php";

				String result = applicationClass.webClient
						.postAddLeadWithRecordings(url, nameValuePair,
								timeStamp + ".jpg",
								 imageData,"",null,new ArrayList<>());
				// A reply that is not valid JSON throws here and ends in the catch, so the method
				// returns false.
				jsObject = new JSONObject(result);
				String addLeadResp = "add lead response ==  " + jsObject;
				System.out.println("GTM Response : " + jsObject);

				if (jsObject != null && jsObject != null) {
					if (jsObject.optString("status").equalsIgnoreCase("YES")) {

						System.out.println("Reponse after OCR from Servcer : "
								+ jsObject);
						
						JSONObject leadDetail = jsObject
								.optJSONObject("LeadDetail");

						AppConstants.ocrFirstName = leadDetail
								.optString("lead_firstname");
						AppConstants.ocrLastName = leadDetail
								.optString("lead_lastname");
						AppConstants.ocrEmail = leadDetail
								.optString("leadEmail");
						AppConstants.ocrPhone = leadDetail
								.optString("leadPhone");
						AppConstants.ocrJobTitle = leadDetail
								.optString("leadJobTitle");
						AppConstants.ocrCompany = leadDetail
								.optString("lead_company");
						AppConstants.leadCity = leadDetail
								.optString("leadCity");
						AppConstants.leadCountry = leadDetail
								.optString("leadCountry");
						AppConstants.leadState = leadDetail
								.optString("leadState");
						AppConstants.leadStreet = leadDetail
								.optString("leadStreet");
						AppConstants.leadZip = leadDetail.optString("leadZip");

						// The reply values are written to the EditTexts on the UI thread, since
						// views may only be changed there.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								firstNameEditText.setText(AppConstants.ocrFirstName);

								lastNameEditText.setText(AppConstants.ocrLastName);
								emailEditText.setText(AppConstants.ocrEmail);
								phoneEditText.setText(AppConstants.ocrPhone);

								jobTitleEditText
										.setText(AppConstants.ocrJobTitle);

								companyEditText.setText(AppConstants.ocrCompany);
								cityEditText.setText(AppConstants.leadCity);
								streetEditText.setText(AppConstants.leadStreet);
								stateEditText.setText(AppConstants.leadState);
								zipEditText.setText(AppConstants.leadZip);

							}
						});

						// The reply's note replaces extraNote and is split into chips, in addition
						// to any chips already shown.
						extraNote = leadDetail.optString("leadNote");
						extraNote = extraNote.replaceAll("\\s{2,}/g", " ");
						System.out.println("Extra Note 1: " + extraNote);
						addWordChips(extraNote);
						return true;
					}
				}
			}
		} catch (Exception e) {
			System.out.println("error i n : " + e);
		}
		return false;
	}

	/**
	 * Posts the edited fields as an update of AppConstants.leadId with addedLeadType "5". On
	 * status "YES" in the reply's updateLead object, it saves a LeadRecord to the local database
	 * and writes the card bitmap to disk. It returns false with no network, on another status or a
	 * missing updateLead object, and otherwise when the method ends in the catch.
	 */
	public boolean updateLead() {

		boolean updated = false;

		try {

			ArrayList<NameValuePair> nameValuePair1 = new ArrayList<NameValuePair>();

			nameValuePair1.add(new BasicNameValuePair("leadId",
					AppConstants.leadId));
			nameValuePair1.add(new BasicNameValuePair("eventId",
					AppConstants.eventId));

			long newUpdatedTime = AppUtils.currentTimeSeconds();

			nameValuePair1.add(new BasicNameValuePair("userId", AppUtils.userId));

			String fileExtension = null;

			// With no card bitmap the file name stays null, so the post names no new image.
			if (AppConstants.cardBitmap != null) {
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				AppConstants.cardBitmap.compress(Bitmap.CompressFormat.JPEG,
						100, stream);
				imageBytes = stream.toByteArray();
				fileExtension = "new.jpg";
			}

			nameValuePair1.add(new BasicNameValuePair("firstName",
					firstNameEditText.getText().toString().trim()));
			nameValuePair1.add(new BasicNameValuePair("lastName",
					lastNameEditText.getText().toString().trim()));

			nameValuePair1.add(new BasicNameValuePair("company",
					companyEditText.getText().toString().trim()));
			nameValuePair1.add(new BasicNameValuePair("email",
					emailEditText.getText().toString().trim()));
			nameValuePair1.add(new BasicNameValuePair("phone", phoneEditText
					.getText().toString().trim()));

			nameValuePair1.add(new BasicNameValuePair("phone_ext", ""));
			nameValuePair1.add(new BasicNameValuePair("other_phone", ""));

			nameValuePair1.add(new BasicNameValuePair("lead_status", ""));

			nameValuePair1.add(new BasicNameValuePair("followUpActionList", ""));

			nameValuePair1.add(new BasicNameValuePair("product", ""));

			nameValuePair1.add(new BasicNameValuePair("street", streetEditText
					.getText().toString().trim()));
			nameValuePair1.add(new BasicNameValuePair("city", cityEditText
					.getText().toString().trim()));
			nameValuePair1.add(new BasicNameValuePair("state", stateEditText
					.getText().toString().trim()));
			nameValuePair1.add(new BasicNameValuePair("country", countryEditText
					.getText().toString().trim()));
			nameValuePair1.add(new BasicNameValuePair("zip", zipEditText
					.getText().toString().trim()));

			nameValuePair1.add(new BasicNameValuePair("other_email", ""));

			nameValuePair1.add(new BasicNameValuePair("targerAmount", ""));
			nameValuePair1.add(new BasicNameValuePair("periods", ""));
			nameValuePair1.add(new BasicNameValuePair("targetFutureAmount", ""));
			nameValuePair1.add(new BasicNameValuePair("tagetCloseDate", ""));

			nameValuePair1.add(new BasicNameValuePair("probabilityClosePer", ""));
			nameValuePair1.add(new BasicNameValuePair("nextStepDate", ""));

			nameValuePair1.add(new BasicNameValuePair("job_title",
					jobTitleEditText.getText().toString().trim()));
			nameValuePair1.add(new BasicNameValuePair("addedLeadType", "5"));
			nameValuePair1.add(new BasicNameValuePair("attachmentIds", ""));

			// Notes come from the scanned note in AppConstants, not from the chips, and are left
			// out when that value is null.
			String extraNoteTxt = AppConstants.scannedNote;
			if (extraNoteTxt != null)
				nameValuePair1.add(new BasicNameValuePair("notes", extraNoteTxt));

			// createdTimeStamp is sent as the lead id string, while updatedTimeStamp is the
			// current time in seconds.
			nameValuePair1.add(new BasicNameValuePair("createdTimeStamp",
					AppConstants.leadId));

			nameValuePair1.add(new BasicNameValuePair("updatedTimeStamp", ""
					+ newUpdatedTime));

			// The attachment list is reset to empty before the upload, so this update sends no
			// attachments and the stored record gets an empty list.
			AddLeadActivity.leadAttachments = new ArrayList<>();

			if (applicationClass.isNetworkAvailable()) {

				String updateLeadResp = "" + nameValuePair1;
				String url = "https://www.crm-backend.example/api9.7.22/updateLeadPost.php";
				String result = applicationClass.webClient
						.postAddLeadWithRecordings(url, nameValuePair1,
								fileExtension,imageBytes,null,null,
								AddLeadActivity.leadAttachments);

				// The reply must be a JSON object; otherwise the parse throws and the method ends
				// in the catch.
				final JSONObject mainObject = new JSONObject(result);


				JSONObject updObject = mainObject.optJSONObject("updateLead");

					if (updObject != null) {
						if (updObject.optString("status").equals("YES")) {

						updated = true;
						LeadRecord leadData = new LeadRecord();
						leadData.setEventId(AppConstants.eventId);
						leadData.setFirstName(firstNameEditText.getText()
								.toString().trim());
						leadData.setLastName(lastNameEditText.getText().toString()
								.trim());
						leadData.setEmail(emailEditText.getText().toString()
								.trim());
						leadData.setPhone(phoneEditText.getText().toString()
								.trim());
						leadData.setPhoneExt("");
						leadData.setNotes(AppConstants.scannedNote);
						leadData.setCompany(companyEditText.getText()
								.toString().trim());
						// The record is marked with sync status 'O' and the new update time before
						// it is written locally.
						leadData.setSyncStatus('O');
						leadData.setUpdatedTime(newUpdatedTime);
						// Long.parseLong throws when AppConstants.leadId is not a decimal number,
						// which ends in the catch.
						leadData.setLeadId(Long.parseLong(AppConstants.leadId));
						leadData.setLeadStatus(Integer.parseInt("0"));
						leadData.setStreet(streetEditText.getText().toString()
								.trim());
						leadData.setCity(cityEditText.getText().toString()
								.trim());
						leadData.setState(stateEditText.getText().toString()
								.trim());
						leadData.setCountry(countryEditText.getText()
								.toString().trim());
						leadData.setZip(zipEditText.getText().toString()
								.trim());
						leadData.setTargetAmount("");
						leadData.setPeriods("");
						leadData.setFutureAmount("");
						leadData.setCloseDate("");
						leadData.setProbability("");
						leadData.setNextStepDate("");
						leadData.setJobTitle(jobTitleEditText.getText().toString()
								.trim());
						leadData.setOtherEmail("");
						leadData.setProduct("");
						leadData.setFollowUpActions("");
						leadData.setAttachments(AddLeadActivity.leadAttachments);
						leadData.setOtherPhone("");

						leadDb.open();
						if (leadDb.saveLeadRecord(leadData,applicationClass.isNetworkAvailable())) {
							boolean syncFlag = AppConstants.syncEnabled;
						}

						// Replace the stored card image of this lead with the current one
						if (AppConstants.cardBitmap != null) {
							// The path is storageDir followed directly by the lead id; any file
							// already there is deleted first, and the bitmap is then written there
							// as a JPEG at quality 100.
							File dir = new File(storageDir + AppConstants.leadId);
							if (dir.exists()) {
								dir.delete();
							}

							OutputStream fout = new FileOutputStream(dir);
							AppConstants.cardBitmap
									.compress(Bitmap.CompressFormat.JPEG,
											100, fout);
							fout.flush();
							fout.close();
						}

						updated = true;
						} else {
						if (updObject.optString("error") != null) {
							// The server's error text is kept in errorMessage for the caller to
							// show.
							errorMessage = updObject.optString("error");
						}
						updated = false;
					}
					} else {
					updated = false;
				}
				
			} else {
				updated = false;
			}

		} catch (Exception e) {
			e.toString();
		} finally {
			// The database is closed on every path, including when the method fails before open is
			// reached.
			if (leadDb != null) {
				leadDb.close();
			}
		}
		return updated;
	}

	/**
	 * Turns a note into chips. HTML tags are stripped, newlines become spaces and the text is
	 * split on single spaces. Empty pieces from runs of spaces are skipped. For example "ACME Corp
	 * Sales" gives three chips: ACME and Sales in the right column, Corp in the left. Existing
	 * chips are not removed first.
	 */
	public void addWordChips(String containChips) {
		try {
			wordCount = 0;

			String html = containChips;
			// Html.fromHtml turns entities and tags into plain text, so markup never shows up as
			// chip words.
			html = Html.fromHtml(html).toString();
			html = html.replace("\n", " ");

			html = html.replaceAll("\\s{2,}/g", " ");
			System.out.println("Extra Note 2: " + html);
			words = html.split(" ");
			// Views are added on the UI thread because this method can be called from a background
			// thread, as it is by sendAddLead's callers.
			BusinessCardCorrection.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {

					// Each word becomes a draggable chip, placed alternately in the two columns
					for (int i = 0; i < words.length; i++) {

						// Only non-blank pieces become chips, so each chip has at least one
						// character, which onDrag relies on when it capitalizes the first letter.
						if (!words[i].trim().equalsIgnoreCase("")) {
							currentTextView = new TextView(
									BusinessCardCorrection.this);
							currentTextView.setText(words[i]);
							currentTextView.setTextColor(Color
									.parseColor("#000000"));
							currentTextView.setPadding(10, 6, 15, 6);
							LinearLayout.LayoutParams al = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							al.setMargins(10, 7, 10, 7);

							currentTextView.setLayoutParams(al);

							currentTextView
									.setBackgroundResource(R.drawable.dotted_btn);
							currentTextView
									.setCompoundDrawablesWithIntrinsicBounds(0,
											0, R.drawable.scan_data_drop_btn,
											0);
							// Touching a chip starts its drag through onTouch.
							currentTextView
									.setOnTouchListener(BusinessCardCorrection.this);

							// An even count puts the chip in the right column and an odd count in
							// the left, so the first chip always goes right.
							if (wordCount % 2 != 0) {
								System.out.println("ODD i= " + i);
								leftColumn.addView(currentTextView);
							} else {
								System.out.println("Even i= " + i);
								rightColumn.addView(currentTextView);
							}
							wordCount++;
						}
					}
				}
			});
		} catch (Exception e) {
			System.out.println("error in : " + e);
		}
	}

	@SuppressLint("LongLogTag")
	public final void decreaseScanCount(String ocrORbadge) {
		ArrayList<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		nameValuePair.add(new BasicNameValuePair("userId",
				AppUtils.userId));
		nameValuePair.add(new BasicNameValuePair("ScanType", ocrORbadge));
		if (applicationClass.isNetworkAvailable()) {
			try {
				String url = "https://www.crm-backend.example/api9.7.22/getDecreaseScanCount.php";

				String jsonString = applicationClass.webClient
						.postJson(url,"decreaseScanCount",nameValuePair);
				JSONObject jsonObject = new JSONObject(jsonString);
				jsonObject.toString();
				JSONObject counterObject = jsonObject
						.getJSONObject("decreaseScanCounter");
				// getJSONObject and getString throw when a key is missing, so a partial reply
				// leaves both counters unchanged.
				if (counterObject.getString("status").equalsIgnoreCase("YES")) {

					if (ocrORbadge.equalsIgnoreCase("ocr")) {
						AppConstants.ocrScanCount = AppConstants.ocrScanCount - 1;
						SharedPreferences preferences = getSharedPreferences(
								"myPrefs", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = preferences.edit();
						editor.putInt("OCRNumber", AppConstants.ocrScanCount);
						// commit writes the preferences synchronously, so the new count is stored
						// before the method returns.
						editor.commit();
					} else {
						AppConstants.ocrBadgeCount = AppConstants.ocrBadgeCount - 1;
						SharedPreferences preferences = getSharedPreferences(
								"myPrefs", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = preferences.edit();
						editor.putInt("OCRBadgeCountNumber",
								AppConstants.ocrBadgeCount);
						editor.commit();
					}

				}

			} catch (Exception e) {
				e.toString();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Creates a new non-cancelable dialog, shows it, then sets its custom loading layout and
	 * window background. It replaces progressDialog, so dismissProgress only hides the newest one.
	 */
	public final ProgressDialog showProgressDialog() {

		progressDialog = new ProgressDialog(BusinessCardCorrection.this);
		progressDialog = new ProgressDialog(BusinessCardCorrection.this);
		progressDialog.setCancelable(false);
		progressDialog.show();
		progressDialog.setContentView(R.layout.loding_layout);

		WindowUtils.applyBackground(0, progressDialog.getWindow());

		return progressDialog;

	}

	@Override
	public boolean onDrag(View view, DragEvent dragEvent) {

		String Dragstr;

		int dragEvent1 = dragEvent.getAction();
		switch (dragEvent1) {
		case DragEvent.ACTION_DRAG_STARTED:

			break;
		case DragEvent.ACTION_DRAG_ENTERED: {
			view.toString();
		}
			break;
		case DragEvent.ACTION_DRAG_EXITED: {
			view.toString();
		}

			break;
		case DragEvent.ACTION_DROP:

			// The local state is the chip view that onTouch passed to startDrag. A drag of text
			// from a field or from another app carries no chip and is ignored.
			if (!(dragEvent.getLocalState() instanceof TextView)) {
				break;
			}
			View v1 = (View) dragEvent.getLocalState();

			Dragstr = ((TextView) v1).getText().toString();

			// The word is changed to an initial capital with the rest lower case, e.g. "aCME"
			// becomes "Acme".
			Dragstr = Dragstr.substring(0, 1).toUpperCase()
					+ Dragstr.substring(1).toLowerCase();

			// E-mail is set in lower case, zip in upper case, other fields get the word appended
			EditText edt = ((EditText) view);
			if (edt.getId() == R.id.edtEmail) {
				Dragstr = Dragstr.toLowerCase();
				edt.setText(Dragstr);
			} else if (edt.getId() == R.id.edtZip) {
				// A zip chip such as "ab1" becomes "Ab1" above and then "AB1" here.
				Dragstr = Dragstr.toUpperCase();
				edt.setText(Dragstr);
			} else {
				if (edt.getText().toString().trim().equalsIgnoreCase("")) {
					edt.setText(Dragstr);
				} else {
					// A non-empty field gets the word after one space, e.g. "New" plus "york"
					// gives "New York".
					edt.setText(edt.getText().toString().trim() + " " + Dragstr);
				}
			}

			// The chip is shown again after the drop, so a word can be used for more than one
			// field.
			v1.setVisibility(View.VISIBLE);
			break;
		case DragEvent.ACTION_DRAG_ENDED:
			// Shows the chip again when a drag ends anywhere, including outside any field, since
			// onTouch hid it when the drag began.
			if (dragEvent.getLocalState() instanceof View) {
				((View) dragEvent.getLocalState()).setVisibility(View.VISIBLE);
			}
			break;
		}
		return true;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motion) {
		if (motion.getAction() == MotionEvent.ACTION_DOWN) {
			View.DragShadowBuilder shadow = new View.DragShadowBuilder(view);
			view.startDrag(null, shadow, view, 0);
			view.setVisibility(View.INVISIBLE);
			return true;
		} else {
			return false;
		}
	}

}
