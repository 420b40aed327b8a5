/*
 * Shows one custom lead status for editing, or for viewing only when the user lacks full access.
 * onCreate reads the status id, name, image URL and sync status from the intent and fills the
 * fields. onActivityResult decodes a gallery pick (request 10) or a camera file (request 20) into
 * selectedBitmap. saveStatus turns that bitmap into JPEG bytes, uploads them with the name when
 * online, writes a PNG copy to external storage and stores the record locally. The record is
 * flagged 'O' when online and 'U' when offline.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.followup.action;

import crash.CrashHandler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.Settings;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import ee.LeadStatusRecord;

import database.DatabaseHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import oe.EditClickListener;
import oe.ImageUpdateRunnable;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import sc.ImageLoader;

public class EditCustomLeadStatus extends Activity {

	/**
	 * Set only by onActivityResult. Null means no new image, so saveStatus uploads no bytes and
	 * writes no PNG file.
	 */
	public Bitmap selectedBitmap = null;
	public ImageView statusImage;
	public EditText statusNameEdit;
	public String syncStatus;
	/**
	 * JPEG encoding of selectedBitmap built in saveStatus. It stays null when no new image was
	 * picked.
	 */
	public byte[] imageBytes;
	public boolean imageChanged = false, isSaving = false;
	/**
	 * saveStatus sets this to "Duplicate" or to the server's error text. It stays empty when no
	 * error is reported.
	 */
	public String errorMessage = "";
	public TextView titleText,iconLabelText;
	public ProgressDialog progressDialog;
	public Button saveButton;
	public AppUtils appUtils = null;
	public DatabaseHelper dbHelper = null;
	public Handler handler = null;
	/**
	 * imageUrl starts empty so that, without extras, populateFields loads no image.
	 */
	public String statusId = null, statusName = null, imageUrl = "";
	public ImageLoader imageLoader;
	public static final int DEFAULT_CODE = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Installed before any layout work, so crashes during setup also reach CrashHandler.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		setContentView(R.layout.addcustomleadstatus);

		/*
		 * Apply the color of the status bar to your activity
		 * */
		Window window = this.getWindow();
		// Translucent status must be off and system bar backgrounds drawn for the status bar
		// colour to apply.
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_primary1));

		appUtils = (AppUtils)getApplication();
		appUtils.context = this;
		appUtils.getApplicationContext();

		handler = new Handler();

		dbHelper = new DatabaseHelper(this);

		titleText = (TextView)findViewById(R.id.textView1);
		titleText.setText(getResources().getString(R.string.edit_custom_lead_status));
		iconLabelText = (TextView)findViewById(R.id.textView2);
		iconLabelText.setText(getResources().getString(R.string.edit_status_icon));

		// Users without full access get viewing titles; onResume also locks the name field and
		// hides the save button.
		if (!AppUtils.fullAccessRole.equalsIgnoreCase(AppUtils.userType)){
			titleText.setText(getResources().getString(R.string.view_custom_lead_status));
			iconLabelText.setText(getResources().getString(R.string.status_icon));
		}
		imageLoader = new ImageLoader(this);

		statusImage = (ImageView)findViewById(R.id.imgStatusImage);
		statusNameEdit = (EditText)findViewById(R.id.edtStatusName);
		saveButton = (Button)findViewById(R.id.SaveButton);

		((Button)findViewById(R.id.imgTopBackButton)).setOnClickListener(new EditClickListener(this, DEFAULT_CODE));
		saveButton.setOnClickListener(new EditClickListener(this, 1));
		statusImage.setOnClickListener(new EditClickListener(this, 2));

		try {
			// With no extras, every status field stays at its default and the form stays blank.
			if (getIntent().getExtras() != null) {
				Bundle extras = getIntent().getExtras();
				statusId = extras.getString("EditFollowupActionId");
				statusName = extras.getString("EditFollowupActionName");
				imageUrl = extras.getString("ImgURL");
				syncStatus = extras.getString("SYNC_STATUS");

				// populateFields reads the fields assigned just above, so it must run after them.
				populateFields();
			}
		} catch (Exception e) {

		}
	}

	public final void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}

	/**
	 * Returns false and shows an alert when the name is empty or when
	 * AppUtils.lacksSpaceBeforeQuote rejects it. Otherwise it returns true, including when the
	 * field is missing or an exception is caught. Only "" counts as empty, so a name of spaces
	 * passes.
	 */
	public boolean validateInput() {
		/*
		* Validate the input parameters they should not be invalid
		* */
		try {
			if (statusNameEdit != null) {
				if (statusNameEdit.getText().toString().equals("")) {
					statusNameEdit.requestFocus();
					appUtils.showAlertDialog(getString(R.string.app_name), getString(R.string.AddCustomLeadStatussHint));
					return false;
				} else {
					statusNameEdit.getText().toString();
					if (!AppUtils.lacksSpaceBeforeQuote(statusNameEdit.getText().toString())) {
						statusNameEdit.requestFocus();
						appUtils.showAlertDialog(getString(R.string.app_name), getString(R.string.no_special_char));
						return false;
					}
				}
			}
		} catch(Exception e) {
			e.toString();
		}
			
		return true;
	}
	
	public boolean saveStatus(String leadStatus) {
		boolean status = false;
		File file = null;

		/*
		* Save the edited lead status details
		* */
		try {
			if (selectedBitmap != null) {
				try {
					//handle the lead image for uploading it.
					ByteArrayOutputStream jpegStream = new ByteArrayOutputStream();
					// Encodes the bitmap as JPEG at quality 100, then copies it through a
					// 1024-byte buffer. imageBytes ends up equal to the bytes in jpegStream.
					selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, jpegStream);
					InputStream iStream = new java.io.ByteArrayInputStream(jpegStream.toByteArray());
					ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
					int bufferSize = 1024;
					byte[] buffer = new byte[bufferSize];
					int len = 0;
					while ((len = iStream.read(buffer)) != -1) {
						byteBuffer.write(buffer, 0, len);
					}
					imageBytes = byteBuffer.toByteArray();
				} catch (java.io.FileNotFoundException e2) {
					e2.printStackTrace();
					Toast.makeText(this, "File not found", Toast.LENGTH_SHORT).show();
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(this, "Error reading file", Toast.LENGTH_SHORT).show();
				}
			}
			ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
			postParameters.add(new BasicNameValuePair("userId", AppUtils.userId));
			postParameters.add(new BasicNameValuePair("leadStatus", leadStatus));
			postParameters.add(new BasicNameValuePair("statusId", statusId + ""));
			// Every request from this screen sends the fixed type "U" together with the user id,
			// the name and the status id.
			postParameters.add(new BasicNameValuePair("type", "U"));

			if (appUtils.isNetworkAvailable()) {
				// The upload names the image file after the current time in seconds plus ".jpg".
				JSONObject productJson = new JSONObject(appUtils.webClient.postWebServiceImage("https://www.crm-backend.example/api/manageCustomLeadStatus.php", postParameters, AppUtils.currentTimeSeconds() + ".jpg", imageBytes));
				JSONObject statusJson = productJson.optJSONObject("customLeadStatus");

				// Success needs a "customLeadStatus" object whose status is "YES". "Duplicate" and
				// a non-empty error text set errorMessage. A missing object leaves status false
				// and errorMessage as it was.
				if (statusJson != null) {
					if (statusJson.optString("status").equals("YES")) {
						status = true;
					} else if(statusJson.optString("status").equals("Duplicate")){
						errorMessage = "Duplicate";
					} else {
						statusJson.optString("error");
						if (!statusJson.optString("error").equals("")) {
							errorMessage = statusJson.optString("error");
						}
					}
				}
			}
			// The PNG copy is saved as Mleads/Lead_Status_<id>.png on external storage, online or
			// not. Its file URI goes into the local record, and the listing shows it through
			// setImageURI.
			if (selectedBitmap != null) {
				String targetDirPath = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + File.separator + "Mleads";
				File targetDirectory = new File(targetDirPath);
				if (!targetDirectory.exists()) {
					targetDirectory.mkdirs();
				}
				file = new File(targetDirectory, "Lead_Status_" + statusId + ".png");
				FileOutputStream out = new FileOutputStream(file);
				selectedBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.flush();
				out.close();
			}
			/*
			 * Store the status in the local database, flagged 'O' when online and 'U' when offline
			 * */
			if (appUtils.isNetworkAvailable()) {
				dbHelper.open();
				LeadStatusRecord status_record = new LeadStatusRecord(statusId + "", statusId + "", leadStatus, AppUtils.userId, (file != null ? String.valueOf(Uri.fromFile(file)) : ""), 'O', Long.parseLong(statusId), 0);
				dbHelper.saveLeadStatus(status_record);
			} else {
				dbHelper.open();
				LeadStatusRecord status_record = new LeadStatusRecord(statusId + "", statusId + "", leadStatus, AppUtils.userId, (file != null ? String.valueOf(Uri.fromFile(file)) : ""), 'U', Long.parseLong(statusId), 0);
				status = dbHelper.saveLeadStatus(status_record);
			}
		} catch(Exception e) {
			e.toString();
		} finally {
			// The finally block closes the database even when an earlier exception meant it was
			// never opened.
			dbHelper.close();
		}
		
		return status;
	}

	/**
	 * A non-empty URL starting with "http" goes through imageLoader, cached as "name_id.jpg"; any
	 * other non-empty value is treated as a local URI. The name is filled in before syncStatus is
	 * read, so a null or empty syncStatus throws only after that.
	 */
	public void populateFields() {
		/*
		* Display data for edit
		* */
		try {
			if (!imageUrl.equalsIgnoreCase("")){
				if (imageUrl.startsWith("http")) {
					imageLoader.load(imageUrl, statusName + "_" + statusId + ".jpg", this,statusImage , DEFAULT_CODE);
				}else{
					statusImage.setImageURI(Uri.parse(imageUrl));
				}
			}
			statusNameEdit.setText(statusName);

			switch(syncStatus.charAt(0)) {
				case 'd':
					break;
				
				case 'I':
					break;
				
				case 'N':
					break;
			
				case 'U':
					break;
			}

			if (Long.parseLong(statusId) > 0);
		}catch(Exception e) {
			e.toString();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// -1 is Activity.RESULT_OK. Cancelled picks change nothing.
			if (resultCode == -1) {
				if (requestCode == 10) {
					System.out.println("Robin take from Gallery ");
					//Gallery Option Start
					Uri selectedImage = data.getData();
					// The gallery result is turned into a file path through the MediaStore DATA
					// column of the returned URI.
					String[] filePathColumn = {MediaStore.Images.Media.DATA};

					Cursor cursor = getContentResolver().query(selectedImage,
							filePathColumn, null, null, null);
					String picturePath;
					try {
						cursor.moveToFirst();

						int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
						picturePath = cursor.getString(columnIndex);
					} finally {
						// The cursor is closed even when reading the path fails.
						cursor.close();
					}
					// decodeFile returns null for an unreadable file. selectedBitmap then becomes
					// null, which saveStatus treats as no new image.
					Bitmap bitmapImage = BitmapFactory.decodeFile(picturePath);
					if (bitmapImage == null)
						{
							System.out.println("Bitmap Null");
						}

					selectedBitmap = bitmapImage;
					// The image update is posted to the UI thread with code 0 here and code 1 on
					// the camera path.
					runOnUiThread(new ImageUpdateRunnable(this, 0));
				} else if (requestCode == 20) {
					// Camera results are read from the fixed file Mleads/AddLeadImage.jpg on
					// external storage.
					File pictureFile = new File(Environment.getExternalStorageDirectory()
							.getAbsolutePath() + File.separator + "Mleads/AddLeadImage.jpg");
					InputStream imageStream = null;
					try {
						//Image Compression Algorithm
						BitmapFactory.Options options = new BitmapFactory.Options();
						// A bounds-only decode reads the size without allocating pixels.
						options.inJustDecodeBounds = true;
						imageStream = new FileInputStream(pictureFile);
						Bitmap bitmap = BitmapFactory.decodeStream(imageStream, null, options);
						imageStream.close();

						int width = options.outWidth;
						int height = options.outHeight;
						int scale = 1;

						// Halving needs both halves to stay at least 1024. For example, 5000x2000
						// stops at once, because 1000 < 1024, and keeps scale 1.
						while (width / 2 >= 1024 && height / 2 >= 1024) {
							width /= 2;
							height /= 2;
							scale *= 2;
						}

						// New options turn inJustDecodeBounds off again, so this pass decodes
						// pixels.
						options = new BitmapFactory.Options();
						// Decode at the power-of-two scale found above: a 4000x3000 photo decodes
						// to 2000x1500, and smaller photos keep their full size.
						options.inSampleSize = scale;
						imageStream = new FileInputStream(pictureFile);
						Bitmap selectedBitmap1 = BitmapFactory.decodeStream(imageStream, null, options);
						imageStream.close();

						selectedBitmap = selectedBitmap1;
						runOnUiThread(new ImageUpdateRunnable(this, 1));
					} catch (FileNotFoundException e1) {

					}
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		Intent activity = new Intent(this, Settings.class);
		startActivity(activity);
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The view-only lock is applied in onResume so it holds every time the screen comes back.
		if(!AppUtils.fullAccessRole.equalsIgnoreCase(AppUtils.userType)){
			statusNameEdit.setFocusable(false);
			saveButton.setVisibility(View.INVISIBLE);
		}
	}
	/*
	 * Memory management methods
	 * */
	@Override
	public void onTrimMemory(int level) {
		// Only defers to the framework; no bitmap is released here.
		super.onTrimMemory(level);
	}
}
