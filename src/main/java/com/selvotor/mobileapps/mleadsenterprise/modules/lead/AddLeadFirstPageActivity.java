/*
 * Shows the lead-capture options as tiles and runs the voice-entry flow that fills the lead
 * fields. Most of the work happens in onResume. When HomeActivity.isActivityVisible is set and
 * AppConstants.defaultLeadType is nonzero, it clears that flag and opens the screen for that lead
 * type. Otherwise it builds the tiles, ordered and shown according to the
 * AppConstants.allowedLeadType CSV, and gives each tile a LeadTypeClickListener. For voice entry,
 * startSpeechRecognition creates a recognizer that reports back to this class, and onResults moves
 * recognitionMode from name to phone to email, storing the values in AppConstants.
 * onActivityResult turns a picked gallery image into an upright bitmap and a file path, then hands
 * both on to AddLeadActivity.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.lead;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvotor.mobileapps.mleadsenterprise.LoginActivity;
import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.HomeActivity;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import crash.CrashHandler;

import b.MessageBuilder;

import de.AddNoteClickListener;
import de.CancelClickListener;
import de.DialogDismissListener;
import de.WindowUtils;

import ee.AppConstants;

import androidx.core.content.ContextCompat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import se.DialogOkClickListener;

import te.DialogClickListener;
import te.LeadTypeClickListener;
import te.OptionClickListener;

import logging.ErrorLogger;

import x3.DebugLogger;

/**
 * Deprecation warnings are silenced for the whole class, which uses ProgressDialog and the
 * org.apache.http name-value pair types.
 */
@SuppressWarnings("deprecation")
public class AddLeadFirstPageActivity extends Activity implements
		RecognitionListener {

	/**
	 * In this mode onResults has no matching case, so a result only releases the recognizer and
	 * fills no lead field.
	 */
	public static final int DEFAULT_MODE = 0;
	/**
	 * The three voice-entry steps run in this order. In onResults, LAST_NAME_MODE extracts a name,
	 * FIRST_NAME_MODE extracts a phone number and MAIL_MODE confirms an email.
	 */
	private final static int LAST_NAME_MODE = 1,
			FIRST_NAME_MODE = 2, MAIL_MODE = 3;
	/**
	 * Holds AppConstants.allowedLeadType split on commas. Its length sets the container weight
	 * sum, and each entry picks a tile to show. An empty CSV gives one empty entry, not zero
	 * entries.
	 */
	public String[] selectedOptions = null;
	/**
	 * The tile views are looked up only in the tile-building branch of onResume. They stay null
	 * when onResume jumps straight to a default lead type.
	 */
	public LinearLayout nearbyShareLayout, qrLayout, typeLayout, snapShotLayout, ocrLayout,
			speakLayout, containerLayout, noteLayout, leadRetrievalLayout,recordLayout;
	/**
	 * spokenLastName and spokenPhone are rebuilt by the two extract methods on each call.
	 * leadCountFromAddLead comes from the launching intent and is only logged.
	 */
	public String spokenLastName = "", spokenPhone = "", leadCountFromAddLead ;
	public String spokenEmail = "";
	/**
	 * Non-null only between startSpeechRecognition and the release in onResults, onError or
	 * onDestroy. Every recognizer callback checks it first, so events that arrive after a release
	 * are ignored.
	 */
	public SpeechRecognizer speechRecognizer = null;
	/**
	 * Kept so that onResults can restart listening with the same settings when a results bundle
	 * carries no list.
	 */
	public Intent recognizerIntent;
	/**
	 * speakProgressDialog is shown while the user speaks, and retryDialog offers another attempt.
	 * Both are fields so that later callbacks can dismiss them.
	 */
	public Dialog speakProgressDialog = null, retryDialog = null;

	/**
	 * The bundle's list replaces this in onResults, so it can become null there.
	 * startSpeechRecognition clears it only when it is non-null.
	 */
	public ArrayList<String> speechResults = new ArrayList<String>();
	/**
	 * recognitionResultFound makes the no-match dialog appear at most once per attempt;
	 * onReadyForSpeech, startSpeechRecognition and onResume reset it. speakDialogShowing stops a
	 * repeated onReadyForSpeech from stacking a second speak dialog.
	 */
	public boolean recognitionResultFound = false, speakDialogShowing = false;
	public AlertDialog.Builder emailDialogBuilder;
	/**
	 * Filled from the "encryption" field by requestEncryptedCredentials, but only when the reply's
	 * status is "YES".
	 */
	public String encryptedCredentials = "";

	public AppUtils appUtils;
	public Handler handler = null;
	public boolean isActive = false;
	/**
	 * Selects how onResults treats the next recognized phrase and which prompt showSpeakPrompt
	 * shows.
	 */
	public int recognitionMode = DEFAULT_MODE;
	/**
	 * Only one progress dialog at a time: showProgressDialog dismisses the current one before it
	 * creates another.
	 */
	public ProgressDialog progressDialog;

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onActivityResult(int, int,
	 * android.content.Intent)
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled. Cancelled picks and unknown request codes, such as
		// the 35 sent from the record path in onResume, fall through with no effect.
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK)
			switch (requestCode) {
			// With non-null data the user is sent to LoginActivity and this screen finishes. With
			// null data only a toast is shown and the user stays here.
			case 0:
				try {
					if (data == null) {

						Toast.makeText(
								AddLeadFirstPageActivity.this,
								getString(R.string.wait_while_not_payment),
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(AddLeadFirstPageActivity.this,
								getString(R.string.wait_while_payment),
								Toast.LENGTH_SHORT).show();
						startActivity(new Intent(
								AddLeadFirstPageActivity.this,
								LoginActivity.class));
						AddLeadFirstPageActivity.this.finish();

					}

				} catch (Exception e) {
					ErrorLogger.log("Error in onActivity Result : ", e,
							System.out);

				}
				break;

			// The result data carries a content URI. The real file path is read from the
			// MediaStore DATA column. If data is null, the outer catch logs the failure and
			// AddLeadActivity is not started.
			case 2:
				try {

					Uri selectedImage = data.getData(); // get image file
														// directory;
					String[] filePathColumn = { MediaStore.Images.Media.DATA };

					// The finally block closes the cursor even when moving to the first row or
					// reading the column throws.
					Cursor cursor = getContentResolver().query(selectedImage,
							filePathColumn, null, null, null);
					String picturePath;
					try {
						cursor.moveToFirst();

						int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
						picturePath = cursor.getString(columnIndex);
					} finally {
						cursor.close();
					}

					// An empty or null path skips all image work, yet AddLeadActivity below is
					// still started with that path.
					if (!TextUtils.isEmpty(picturePath)) {
						File f = new File(picturePath);

						// The file is decoded, compressed to JPEG at quality 100 and decoded
						// again. capturedImage therefore holds a bitmap even if the EXIF step
						// below fails.
						Bitmap bitmapNew = BitmapFactory.decodeFile(f
								.getAbsolutePath());
						ByteArrayOutputStream out = null;
						byte[] imageData = null;
						try {
							out = new ByteArrayOutputStream();
							bitmapNew.compress(Bitmap.CompressFormat.JPEG, 100,
									out);
							imageData = out.toByteArray();

						} catch (Exception e) {
							System.out.println("error in compress fiel : " + e);
						}

						bitmapNew = BitmapFactory.decodeByteArray(imageData, 0,
								imageData.length);

						AppConstants.capturedImage = bitmapNew;

						try {

							// Reads the EXIF orientation tag. A missing tag gives 0, which takes
							// the default case, so the matrix stays identity and the pixels are
							// unchanged.
							ExifInterface ei = new ExifInterface(f.getAbsolutePath());

							int orientation = ei.getAttributeInt(
									"Orientation", 0);

							// Read with a default of 1 and only printed, next to the value above.
							int ort2 = ei.getAttributeInt("Orientation", 1);

							System.out.println("ORt: " + orientation
									+ " ,  ORT2 : " + ort2);

							Matrix matrix = new Matrix();

							// EXIF orientation values
							switch (orientation) {
							// The cases follow the standard EXIF orientation values 2 to 8. Value
							// 1, like a missing tag, needs no change.
							case 2:
								// flip horizontal
								matrix.setScale(-1, 1);
								break;
							case 3:
								// rotate 180
								matrix.setRotate(180);
								break;
							// A 180-degree turn followed by a horizontal mirror adds up to a
							// vertical flip.
							case 4:
								// flip vertical
								matrix.setRotate(180);
								matrix.postScale(-1, 1);
								break;
							case 5:
								// transpose
								matrix.setRotate(90);
								matrix.postScale(-1, 1);
								break;
							// Value 6 stores the image turned on its side. Rotating by 90 turns,
							// for example, a 4000x3000 bitmap into 3000x4000.
							case 6:
								// rotate 90
								matrix.setRotate(90);
								break;
							case 7:
								// transverse
								matrix.setRotate(-90);
								matrix.postScale(-1, 1);
								break;
							case 8:
								// rotate 270
								matrix.setRotate(-90);
								break;
							default:
								break;
							}

							int bitmapWidth = bitmapNew.getWidth();
							int bitmapHeight = bitmapNew.getHeight();

							// Applies the matrix to the whole bitmap with filtering on. With an
							// identity matrix the result has the same width and height as the
							// input.
							Bitmap bitmap1 = Bitmap.createBitmap(bitmapNew, 0,
									0, bitmapWidth, bitmapHeight, matrix, true);

							// Replaces the unrotated bitmap set earlier, so later screens get the
							// upright version.
							AppConstants.capturedImage = bitmap1;

							try {

								// The rotated image goes to the app's own OCRYES.jpg, which is handed
								// on in place of the picked file; the picked file stays as it was. A
								// JPEG written by Bitmap.compress carries no orientation tag, so
								// reading it again leaves the pixels as they are.
								f = new File(appUtils.storageDir + "OCRYES.jpg");
								FileOutputStream out1 = new FileOutputStream(f);

								bitmap1.compress(Bitmap.CompressFormat.JPEG,
										100, out1);
								out1.flush();
								out1.close();
								// The path changes only after the write succeeds. If the write
								// fails, the picked file's original path is passed on instead.
								picturePath = f.getPath();
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}

						} catch (Exception e) {

							e.printStackTrace();
						}

					}

					// The path travels in the "OCR_IMAGE_PATH" extra, and the bitmap in
					// AppConstants.capturedImage.
					Intent intent = new Intent(
							AddLeadFirstPageActivity.this,
							com.selvotor.mobileapps.mleadsenterprise.modules.lead.AddLeadActivity.class);
					intent.putExtra("OCR_IMAGE_PATH", picturePath);
					startActivity(intent);

				} catch (Exception e) {
					ErrorLogger.log("Error in onActivity Result : ", e,
							System.out);
				}
				break;

			}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Installs a default uncaught-exception handler for every thread in the process. It
		// replaces whatever handler was there before.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));

		System.out.println("SVN Test");

		// setStatusBarColor takes effect only when the window draws the system bar backgrounds and
		// the translucent-status flag is off, so both flags are set first.
		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.setStatusBarColor(ContextCompat.getColor(AddLeadFirstPageActivity.this,
				R.color.color_primary1));

		// In this process, leaked closeables (streams or cursors that are never closed) are
		// logged, not treated as fatal.
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
				.detectLeakedClosableObjects()
				.penaltyLog()
				.build());

		String rootFolder;

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R
				&& Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {

			rootFolder = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + File.separator;

		}

		// No layout is set here. onResume calls setContentView on every resume and sets up
		// appUtils again in its tile-building branch.
		handler = new Handler();

		appUtils = (AppUtils) getApplication();
		appUtils.context = AddLeadFirstPageActivity.this;
		appUtils.getApplicationContext();

	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.speech.RecognitionListener#onBeginningOfSpeech()
	 */
	@Override
	public void onBeginningOfSpeech() {
	}

	@Override
	public void onBufferReceived(byte[] buffer) {
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.speech.RecognitionListener#onEndOfSpeech()
	 */
	@Override
	public void onEndOfSpeech() {
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.speech.RecognitionListener#onError(int)
	 */
	@Override
	public void onError(int bundle) {

		// The null check ignores errors that arrive after the recognizer has already been
		// released.
		if (speechRecognizer != null) {
			dismissSpeakDialog();
			// stopListening is called only when the device reports recognition as available.
			// cancel and destroy are always called.
			if (SpeechRecognizer.isRecognitionAvailable(this))
				speechRecognizer.stopListening();

			speechRecognizer.cancel();
			speechRecognizer.destroy();
			speechRecognizer = null;
			dismissProgressDialog();
			// On the first error of an attempt, the retry dialog is shown with the error code and
			// the flag is set. If the flag is already set, recognition restarts at once instead.
			if (!recognitionResultFound) {
				showNoMatchDialog(bundle);
				recognitionResultFound = true;
			} else {
				startSpeechRecognition();
			}
		}

	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.speech.RecognitionListener#onEvent(int, android.os.Bundle)
	 */
	@Override
	public void onEvent(int eventType, Bundle params) {

	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.speech.RecognitionListener#onPartialResults(android.os.Bundle)
	 */
	@Override
	public void onPartialResults(Bundle partialResults) {
		// The recognizer sends partial results only when the intent sets EXTRA_PARTIAL_RESULTS,
		// and startSpeechRecognition does not set it.
		if (speechRecognizer != null) {
			String str = "";
			ArrayList<String> matches = partialResults
					.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
			if (matches != null) {
				str = matches.toString();

				Toast.makeText(this, "No recognition result matched", Toast.LENGTH_LONG).show();
			}
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * android.speech.RecognitionListener#onReadyForSpeech(android.os.Bundle)
	 */
	@Override
	public void onReadyForSpeech(Bundle params) {

		// Both checks must pass: a speak dialog must not already be up, and the recognizer must
		// still be live. Otherwise the callback does nothing.
		if (!speakDialogShowing && speechRecognizer != null) {
			dismissProgressDialog();
			try {
				// A new listening session begins here, so the once-per-attempt no-match guard is
				// reset.
				recognitionResultFound = false;
				speakDialogShowing = true;
				// A retry dialog from the previous attempt is closed before the speak dialog takes
				// its place.
				if (retryDialog != null)
					retryDialog.dismiss();
				speakProgressDialog = new Dialog(this, R.style.dialog);

				speakProgressDialog.setContentView(R.layout.speak_progress_dialog);
				// The dialog cannot be closed with the back key, so it stays up until one of its
				// two buttons or a later callback dismisses it.
				speakProgressDialog.setCancelable(false);

				Button cancelBtn = (Button) speakProgressDialog
						.findViewById(R.id.cancelBtn);
				Button doneBtn = (Button) speakProgressDialog
						.findViewById(R.id.doneBtn);

				WindowManager.LayoutParams params1 = speakProgressDialog.getWindow()
						.getAttributes();
				params1.gravity = Gravity.CENTER;
				params1.width = WindowManager.LayoutParams.WRAP_CONTENT;
				params1.height = WindowManager.LayoutParams.WRAP_CONTENT;

				speakProgressDialog.getWindow().setAttributes(params1);
				speakProgressDialog.show();

				// Both buttons are handled by DialogClickListener with this activity. The index
				// passed in tells the two actions apart.
				doneBtn.setOnClickListener(new DialogClickListener(this, 3));

				cancelBtn.setOnClickListener(new DialogClickListener(this, 4));

			} catch (Exception e) {
				e.toString();
			}

		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.speech.RecognitionListener#onResults(android.os.Bundle)
	 */
	@Override
	public void onResults(Bundle results) {

		if (speechRecognizer != null) {
			// The old list is cleared before its reference is replaced by the bundle's list.
			if (speechResults != null)
				speechResults.clear();
			speechResults = results
					.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

			if (speechResults != null) {

				// An empty list does nothing: the recognizer is not released and no dialog
				// changes.
				if (speechResults.size() > 0) {
					// stop and release the recognizer once a result arrived
					if (speechRecognizer != null) {
						// The recognizer is released before the phrase is handled, so no further
						// callbacks can arrive while the prompts change. Each next step starts a
						// fresh recognizer.
						speechRecognizer.stopListening();
						speechRecognizer.cancel();
						speechRecognizer.destroy();
						speechRecognizer = null;

						if (speechResults != null)
							speechResults.toString();

					}

					try {

						if (speechResults != null && speechResults.size() > 0) {
							String str = speechResults.get(0);
							recognitionResultFound = true;
							if (retryDialog != null)
								retryDialog.dismiss();

							switch (recognitionMode) {

							// Example: "Ann Lee 5551234" stores "Ann Lee " as leadName, moves to
							// FIRST_NAME_MODE and prompts for the phone. The check reads
							// AppConstants.leadName, which the extract method leaves unchanged
							// when it finds nothing.
							case LAST_NAME_MODE:

								// extracting the name from the speech text.
								extractSpokenName(speechResults.get(0)
										.replaceAll("", ""));
								// When the check fails, the method returns with the speak dialog
								// still showing and recognitionMode unchanged.
								if (TextUtils.isEmpty(AppConstants.leadName))
									return;


								dismissSpeakDialog();
								dismissProgressDialog();

								recognitionMode = FIRST_NAME_MODE;
								showSpeakPrompt();

								break;

							// Spaces are removed first, so "555 123 4" becomes "5551234" before
							// the leading digits are collected. A phrase that starts with a word
							// stores no phone number.
							case FIRST_NAME_MODE:

								extractSpokenPhone(speechResults.get(0)
										.replaceAll(" ", ""));
								if (TextUtils.isEmpty(AppConstants.leadPhone))
									return;


								dismissSpeakDialog();
								dismissProgressDialog();

								// After the phone step, the next prompt asks for the email.
								recognitionMode = MAIL_MODE;
								showSpeakPrompt();

								break;

							// Spaces are removed so that a spoken address split into words is
							// joined. recognitionMode stays MAIL_MODE, so the step ends with the
							// confirmation dialog.
							case MAIL_MODE:
								dismissSpeakDialog();
								dismissProgressDialog();

								showEmailConfirmation(speechResults.get(0).replaceAll(
										" ", ""));

								break;
							}
						} else {

							dismissProgressDialog();
							if (recognitionResultFound)
								return;

							showNoMatchDialog(7);
							recognitionResultFound = true;

						}

					} catch (Exception e) {
						e.toString();
					}

				}
			} else {

				// A bundle with no results list restarts listening on the same recognizer, with
				// the saved intent.
				if (recognizerIntent != null) {
					speechRecognizer.stopListening();
					speechRecognizer.startListening(recognizerIntent);
				}
			}
		}

	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.speech.RecognitionListener#onRmsChanged(float)
	 */
	@Override
	public void onRmsChanged(float rmsdB) {
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume() {
        // Jumps straight to the preset lead type. isActivityVisible is cleared, so the next resume
        // builds the tile screen instead. The case numbers follow the same ids as allowedLeadType:
        // 1 nearby, 2 speak, 3 QR, 4 card scan, 5 type, 6 note, 7 record, 8 snapshot.
        if (HomeActivity.isActivityVisible == true && AppConstants.defaultLeadType != 0) {
			HomeActivity.isActivityVisible = false;
            setContentView(R.layout.new_addleadfirstpage);
            switch (AppConstants.defaultLeadType) {
                case 1:
                    Intent intent = new Intent(AddLeadFirstPageActivity.this, com.selvotor.mobileapps.mleadsenterprise.modules.lead.NearbyShare.class);
                    startActivity(intent);

                    break;
                case 2:
                    // The speak type is recorded as "1" when online and as "5" when offline.
                    // Offline, the user is sent to the typing screen in the else branch below.
                    if (appUtils.isNetworkAvailable()) {
                        AppConstants.addedLeadType = "1";
                    } else {
                        AppConstants.addedLeadType = "5";
                    }
                    Intent intent2;
                    if(appUtils.isNetworkAvailable()){
                        if (!appUtils.isNetworkAvailable()) {

                            Toast toast = Toast.makeText(
                                    AddLeadFirstPageActivity.this, "Internet connection is required to use this options.",
                                    Toast.LENGTH_LONG);
                            toast.show();
                        } else {

                            // The previous speak mode and lead fields are cleared, so the speaking
                            // screen starts empty.
                            AppConstants.speakMode = "1";
                            AppConstants.leadName = "";
                            AppConstants.leadPhone = "";
                            AppConstants.leadEmail = "";
                            // intent for speech recognition.
                            Intent intent1 = new Intent(
                                    RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

                            // If no installed activity handles ACTION_RECOGNIZE_SPEECH, only a
                            // toast is shown and nothing is launched.
                            List<ResolveInfo> list = getPackageManager()
                                    .queryIntentActivities(intent1, 0);

                            if (list.size() == 0) {
                                Toast.makeText(AddLeadFirstPageActivity.this,
                                        "Sorry, your device does not support Speech recognotion",
                                        Toast.LENGTH_SHORT).show();

                            }else {
                                intent2 = new Intent(AddLeadFirstPageActivity.this, com.selvotor.mobileapps.mleadsenterprise.modules.lead.SpeakLeadPage.class);
                                startActivity(intent2);
                            }

                        }
                    }else{
                        intent2 = new Intent(AddLeadFirstPageActivity.this, com.selvotor.mobileapps.mleadsenterprise.modules.lead.AddLeadActivity.class);
                        startActivity(intent2);
                    }

                    break;
                case 3:
                    AppConstants.addedLeadType = "2";
                    intent2 = new Intent(AddLeadFirstPageActivity.this, com.selvotor.mobileapps.mleadsenterprise.modules.lead.QRScanActivity.class);
                    startActivity(intent2);
                    break;

                case 4:
                    int localScanCount = this.getPreferences(android.content.Context.MODE_PRIVATE).getInt(
                            "text", 0);

                    // The in-memory scan count is used first. When it is zero or below, the
                    // "OCRNumber" value in the "myPrefs" preferences decides the next step.
                    if (AppConstants.ocrScanCount <= 0) {

                        SharedPreferences preferences = getSharedPreferences("myPrefs",
                                MODE_PRIVATE);
                        int ocrCount = preferences.getInt("OCRNumber", 0);

                        // With no scans left, the subscription dialog opens with option "1". Its
                        // message depends on a case-insensitive match of subscriptionType against
                        // "Free Trial".
                        if (ocrCount <= 0) {
                            String strMsg = "";
                            if (AppConstants.subscriptionType.equalsIgnoreCase("Free Trial")) {
                                strMsg = getResources().getString(
                                        R.string.scan_business_renewal_subscription);

                            } else {
                                strMsg = getResources().getString(
                                        R.string.purchasing_additional_business_card);
                            }

                            showSubscriptionDialog(
                                    getResources().getString(R.string.app_name_manifest),
                                    strMsg, "1");

                        } else {
                            // The stored count is copied into AppConstants so that later checks in
                            // this session can skip the preferences read.
                            AppConstants.ocrScanCount = preferences.getInt("OCRNumber", 0);
                            showImportDataDialog();

                        }

                    } else {
                        showImportDataDialog();
                    }
                    break;
                case 5:
                    intent2 = new Intent(AddLeadFirstPageActivity.this, com.selvotor.mobileapps.mleadsenterprise.modules.lead.AddLeadActivity.class);
                    AppConstants.addedLeadType = "5";
                    startActivity(intent2);
                    break;

                case 6:
                    intent2 = new Intent(AddLeadFirstPageActivity.this, com.selvotor.mobileapps.mleadsenterprise.modules.lead.LeadQuickNoteActivity.class);
                    startActivity(intent2);
                    break;
                case 7:
                    Intent recordIntent = new Intent(this, QuickRecord.class);
                    recordIntent.putExtra("FileName", "Add");
                    recordIntent.putExtra("Quick", "Quick");
                    // Request code 35 has no case in onActivityResult, so the recording screen's
                    // result is not used here.
                    startActivityForResult(recordIntent, 35);
                    break;
                case 8:
                    // Follows the same pattern as case 4, using badgeScanCount and the
                    // "OCRBadgeCountNumber" preference. When no scans are left, the subscription
                    // dialog opens with option "2".
                    if (AppConstants.badgeScanCount > 0) {

                        AppConstants.addedLeadType = "8";
                        intent2 = new Intent(AddLeadFirstPageActivity.this, SnapShot_Lead.class);
                        startActivity(intent2);
                    } else {

                        SharedPreferences preferences1 = getSharedPreferences("myPrefs",
                                MODE_PRIVATE);
                        int ocrBadgeCount = preferences1.getInt("OCRBadgeCountNumber", 0);

                        if (ocrBadgeCount <= 0) {
                            String strMsg = "";
                            if (AppConstants.subscriptionType.equalsIgnoreCase("Free Trial")) {
                                strMsg = getResources().getString(
                                        R.string.scan_badge_renewal_subscription);

                            } else {
                                strMsg = getResources().getString(
                                        R.string.purchasing_additional_badge_scan);
                            }

                            showSubscriptionDialog(
                                    getResources().getString(R.string.app_name_manifest),
                                    strMsg, "2");

                        } else {
                            AppConstants.addedLeadType = "8";
                            AppConstants.badgeScanCount = preferences1.getInt("OCRBadgeCountNumber", 0);
                            intent = new Intent(AddLeadFirstPageActivity.this, SnapShot_Lead.class);
                            startActivity(intent);

                        }

                    }
                    break;
            }
        } else {
            // Builds the tile screen again on each resume in this branch, because onCreate sets no
            // layout.
            setContentView(R.layout.new_addleadfirstpage);
            handler = new Handler();

            appUtils = (AppUtils) getApplication();
            appUtils.context = AddLeadFirstPageActivity.this;
            appUtils.getApplicationContext();

            int deviceDensity = appUtils.context.getResources().getDisplayMetrics().densityDpi;


            containerLayout = (LinearLayout) findViewById(R.id.linear2);
            leadRetrievalLayout = (LinearLayout) findViewById(R.id.linearLeadRetrival);
            speakLayout = (LinearLayout) findViewById(R.id.linear_speak);
            qrLayout = (LinearLayout) findViewById(R.id.linear_qr);
            typeLayout = (LinearLayout) findViewById(R.id.linear_type);
            ocrLayout = (LinearLayout) findViewById(R.id.linear_ocr);
            snapShotLayout = (LinearLayout) findViewById(R.id.linear_SnapShot);
            nearbyShareLayout = (LinearLayout) findViewById(R.id.linear_nearbyshare);
            recordLayout = (LinearLayout) findViewById(R.id.linear_record);
            noteLayout = (LinearLayout) findViewById(R.id.linear_note);

            TextView txt_title = (TextView) findViewById(R.id.txt_title);
            TextView txt_info = (TextView) findViewById(R.id.txt_info);
            TextView txt_speak = (TextView) findViewById(R.id.txt_speak);

            LinearLayout linear1 = (LinearLayout) findViewById(R.id.linear1);
            // linear1 shows only when no default lead type is configured. This branch is still
            // reached with a nonzero default once isActivityVisible is false.
            if (AppConstants.defaultLeadType == 0) {
                linear1.setVisibility(View.VISIBLE);
            } else {
                linear1.setVisibility(View.GONE);
            }
            Intent gIntent = getIntent();

            leadCountFromAddLead = gIntent.getStringExtra("LeadCountFromAddLead");

            PrintStream out = System.out;
            DebugLogger.log(
                    MessageBuilder.start("Lead Count on back of the add Lead Page::"), leadCountFromAddLead, out);

            // Example: "3,1" gives two entries. An empty CSV gives one empty entry, which fails to
            // parse below, so the weight sum becomes 1 and every tile stays hidden.
            selectedOptions = AppConstants.allowedLeadType.split(",");

            // Online, the tiles follow the CSV. Offline, only the typing and QR tiles are moved,
            // in the else branch at the end.
            if(appUtils.isNetworkAvailable()) {
                try {
                    if (!AppConstants.allowedLeadType.equalsIgnoreCase("")) {

                        String array[] = AppConstants.allowedLeadType.split(",");
                        for (int i = 0; i < array.length; i++) {
                            // Each id detaches its tile and appends it to leadRetrievalLayout, so
                            // the CSV order becomes the on-screen order. For example, "3,1" puts
                            // the QR tile before the Nearby tile. A non-numeric id throws to the
                            // catch below and stops the reordering at that entry.
                            switch (Integer.parseInt(array[i])) { // Order Of Arrangement

                                // Id 0 means all types. It appends all eight tiles in this fixed
                                // order: nearby, card scan, QR, speak, snapshot, note, record,
                                // type.
                                case 0:
                                    ((ViewGroup) nearbyShareLayout.getParent()).removeView(nearbyShareLayout);
                                    leadRetrievalLayout.addView(nearbyShareLayout);

                                    ((ViewGroup) ocrLayout.getParent()).removeView(ocrLayout);
                                    leadRetrievalLayout.addView(ocrLayout);


                                    ((ViewGroup) qrLayout.getParent()).removeView(qrLayout);
                                    leadRetrievalLayout.addView(qrLayout);

                                    ((ViewGroup) speakLayout.getParent()).removeView(speakLayout);
                                    leadRetrievalLayout.addView(speakLayout);


                                    ((ViewGroup) snapShotLayout.getParent()).removeView(snapShotLayout);
                                    leadRetrievalLayout.addView(snapShotLayout);

                                    ((ViewGroup) noteLayout.getParent()).removeView(noteLayout);
                                    leadRetrievalLayout.addView(noteLayout);

                                    ((ViewGroup) recordLayout.getParent()).removeView(recordLayout);
                                    leadRetrievalLayout.addView(recordLayout);

                                    ((ViewGroup) typeLayout.getParent()).removeView(typeLayout);
                                    leadRetrievalLayout.addView(typeLayout);
                                    break;

                                case 1:

                                    ((ViewGroup) nearbyShareLayout.getParent()).removeView(nearbyShareLayout);
                                    leadRetrievalLayout.addView(nearbyShareLayout);
                                    break;
                                case 2:

                                    ((ViewGroup) speakLayout.getParent()).removeView(speakLayout);
                                    leadRetrievalLayout.addView(speakLayout);
                                    break;
                                case 3:

                                    ((ViewGroup) qrLayout.getParent()).removeView(qrLayout);
                                    leadRetrievalLayout.addView(qrLayout);
                                    break;
                                case 4:

                                    ((ViewGroup) ocrLayout.getParent()).removeView(ocrLayout);
                                    leadRetrievalLayout.addView(ocrLayout);
                                    break;
                                case 5:

                                    ((ViewGroup) typeLayout.getParent()).removeView(typeLayout);
                                    leadRetrievalLayout.addView(typeLayout);
                                    break;
                                case 6:

                                    ((ViewGroup) noteLayout.getParent()).removeView(noteLayout);
                                    leadRetrievalLayout.addView(noteLayout);
                                    break;
                                case 7:
                                    ((ViewGroup) recordLayout.getParent()).removeView(recordLayout);
                                    leadRetrievalLayout.addView(recordLayout);
                                    break;
                                case 8:
                                    ((ViewGroup) snapShotLayout.getParent()).removeView(snapShotLayout);
                                    leadRetrievalLayout.addView(snapShotLayout);
                                    break;
                            } // inner switch ends
                        } // inner for loop ends

                    } // outer if ends
                } catch (Exception e) {
                    ErrorLogger.log("Error set Lead Retrival : ", e, System.out);
                }

                // The weight sum equals the number of CSV entries, for example 2 for "3,1".
                // Entries that are skipped below still count toward it.
                containerLayout.setWeightSum(selectedOptions.length);

                // Every tile is hidden first, so only the ids listed in the CSV become visible.
                nearbyShareLayout.setVisibility(View.GONE);
                snapShotLayout.setVisibility(View.GONE);
                speakLayout.setVisibility(View.GONE);
                qrLayout.setVisibility(View.GONE);
                recordLayout.setVisibility(View.GONE);
                noteLayout.setVisibility(View.GONE);
                ocrLayout.setVisibility(View.GONE);
                typeLayout.setVisibility(View.GONE);
                if (appUtils.isNetworkAvailable()) {
                    for (String selectedId : selectedOptions) {

                        try {

                            LinearLayout allLinearLayout;
                            switch (Integer.parseInt(selectedId)) {

                                // Id 0 sets the weight sum to 8 and shows seven tiles. It then
                                // falls through into case 5, so the type tile is shown as well,
                                // and all eight appear.
                                case 0:
                                    containerLayout.setWeightSum(8);

                                    nearbyShareLayout.setVisibility(View.VISIBLE);
                                    snapShotLayout.setVisibility(View.VISIBLE);
                                    speakLayout.setVisibility(View.VISIBLE);
                                    qrLayout.setVisibility(View.VISIBLE);
                                    recordLayout.setVisibility(View.VISIBLE);
                                    noteLayout.setVisibility(View.VISIBLE);
                                    ocrLayout.setVisibility(View.VISIBLE);
                                case 5:
                                    allLinearLayout = typeLayout;

                                    break;
                                case 1:
                                    allLinearLayout = nearbyShareLayout;

                                    break;
                                case 2:
                                    allLinearLayout = speakLayout;

                                    break;
                                case 3:
                                    allLinearLayout = qrLayout;

                                    break;
                                case 4:
                                    allLinearLayout = ocrLayout;

                                    break;
                                case 6:
                                    allLinearLayout = noteLayout;

                                    break;
                                case 7:
                                    allLinearLayout = recordLayout;

                                    break;
                                case 8:
                                    allLinearLayout = snapShotLayout;

                                    break;
                                // Numeric ids outside 0 to 8 are skipped without changing
                                // visibility.
                                default:

                                    continue;
                            }

                            allLinearLayout.setVisibility(View.VISIBLE);

                        } catch (NumberFormatException e) {

                        }
                    }

                } else {
                    // Reached only if the network drops between the two availability checks. The
                    // typing and QR tiles are shown with a weight sum of 2.
                    containerLayout.setWeightSum(2);
                    typeLayout.setVisibility(View.VISIBLE);
                    qrLayout.setVisibility(View.VISIBLE);
                }
            }else{

                // Offline, the typing tile and then the QR tile are appended to the retrieval
                // layout. No visibility is set here, so each keeps what the layout gives it.
                leadRetrievalLayout.setWeightSum(2);

                ((ViewGroup) typeLayout.getParent()).removeView(typeLayout);
                leadRetrievalLayout.addView(typeLayout);

                ((ViewGroup) qrLayout.getParent()).removeView(qrLayout);
                leadRetrievalLayout.addView(qrLayout);
            }



            // The top back button is handled by DialogClickListener with index 2.
            findViewById(R.id.imgTopBackButton).setOnClickListener(new DialogClickListener(this, 2));

            // Any OCR fields left from an earlier scan are cleared each time the tile screen is
            // built.
            AppConstants.ocrFirstName = "";
            AppConstants.ocrLastName = "";
            int localScanCount = AppConstants.ocrScanCount;
            AppConstants.ocrCompany = "";
            AppConstants.ocrEmail = "";
            AppConstants.ocrPhone = "";
            AppConstants.ocrJobTitle = "";

            // One bounce animation instance is shared by all the tile listeners.
            Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.bounce);


            // These listener indices are not the allowedLeadType ids. For example, the type tile
            // is index 0 here but id 5 in the CSV, so changes to either numbering must be kept
            // apart.
            typeLayout.setOnClickListener(new LeadTypeClickListener(this, myAnim, 0));
            speakLayout.setOnClickListener(new LeadTypeClickListener(this, myAnim, 1));
            noteLayout.setOnClickListener(new LeadTypeClickListener(this, myAnim, 2));
            recordLayout.setOnClickListener(new LeadTypeClickListener(this, myAnim, 3));
            qrLayout.setOnClickListener(new LeadTypeClickListener(this, myAnim, 4));
            ocrLayout.setOnClickListener(new LeadTypeClickListener(this, myAnim, 5));
            snapShotLayout.setOnClickListener(new LeadTypeClickListener(this, myAnim, 6));
            nearbyShareLayout.setOnClickListener(new LeadTypeClickListener(this, myAnim, 7));
            findViewById(R.id.linear_bump).setOnClickListener(new LeadTypeClickListener(this, myAnim, 8));


        }
        // Runs in both branches. Any speak or progress dialog left from before the screen was
        // paused is closed.
        recognitionResultFound = false;
        dismissSpeakDialog();
        dismissProgressDialog();

        // Android requires super.onResume to be called, and here it comes after all the setup.
        super.onResume();

	}

	/**
	 * Can be called when no dialog exists or none is showing; in that case it does nothing.
	 */
	public final void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * speakDialogShowing is cleared only when a showing dialog is dismissed. It stays set if the
	 * dialog was already closed some other way.
	 */
	public final void dismissSpeakDialog() {
		if (speakProgressDialog != null && speakProgressDialog.isShowing()) {
			speakProgressDialog.dismiss();
			speakDialogShowing = false;
		}
	}

	/**
	 * Returns false when offline without sending a request, false when the status is not "YES",
	 * and false on any failure, such as an unparseable reply. Only a "YES" status stores the
	 * "encryption" value and returns true. The POST runs on whichever thread calls this method.
	 */
	public boolean requestEncryptedCredentials() {
		boolean result = false;
		try {
			ArrayList<NameValuePair> parameter = new ArrayList<NameValuePair>();

			// The user's email is sent as the single "string" parameter.
			parameter.add(new BasicNameValuePair("string",
					AppConstants.userEmail));

			if (appUtils.isNetworkAvailable()) {

				String response = appUtils.webClient
						.postJson("https://service.example/v9.7.22/getEncryptedString.php",
								"encryptedUserNamePassword", parameter);

				JSONObject json = new JSONObject(response);
				String check = json.optString("status");

				if (check.equals("YES")) {

					encryptedCredentials = json.optString("encryption");
					result = true;

				} else {
					String errorMessage = json.optString("error");

					String applicationError = json.optString("error");
				}

			}

		} catch (Exception e) {
			e.toString();
		}

		return result;
	}

	/**
	 * A blank spoken email shows nothing. Otherwise a dialog that cannot be cancelled shows the
	 * text in an editable field, so the user can correct it before OK passes it to
	 * AddNoteClickListener.
	 */
	public void showEmailConfirmation(String spokenEmail) {

		// The parameter shadows this field, so the field is cleared here while the parameter
		// carries the text into the dialog.
		this.spokenEmail = "";

		if (!TextUtils.isEmpty(spokenEmail)) {

			emailDialogBuilder = new AlertDialog.Builder(
					AddLeadFirstPageActivity.this)
					.setTitle(getResources().getString(
							R.string.email_confirmation));

			EditText comment = new EditText(this);
			comment.setSingleLine();

			comment.setText(spokenEmail);

			emailDialogBuilder.setCancelable(false);
			emailDialogBuilder.setView(comment);
			emailDialogBuilder.setPositiveButton(
					getResources().getString(R.string.button_Ok),
					new AddNoteClickListener(this, comment));
			emailDialogBuilder.setNegativeButton(
					getResources().getString(R.string.button_cancel),
					CancelClickListener.instance);

			emailDialogBuilder.show();
		}
	}

	/**
	 * Keeps the characters before the first digit, whitespace included. For example, "Ann Lee
	 * 5551234" gives "Ann Lee ". Text that starts with a digit gives nothing and returns false,
	 * leaving AppConstants.leadName unchanged.
	 */
	public boolean extractSpokenName(String spokenText) {
		// Reset on each call, so a second call does not add on to the previous name.
		spokenLastName = "";

		for (int j = 0; j < spokenText.length(); j++) { // collect leading non-digit characters
			if (!Character.isDigit(spokenText.charAt(j))) { // whitespace is allowed
				spokenLastName = spokenLastName + spokenText.charAt(j);
			} else
				break;

		}

		if (!TextUtils.isEmpty(spokenLastName)) {
			AppConstants.leadName = spokenLastName;
			return true;
		} else

			return false;
	}

	/**
	 * Keeps the leading digits up to the first non-digit. For example, "5551234abc" gives
	 * "5551234". Text that starts with a non-digit returns false, leaving AppConstants.leadPhone
	 * unchanged.
	 */
	public boolean extractSpokenPhone(String spokenFirstNameText) {
		// Reset on each call, for the same reason as the name. Digits after the first non-digit
		// are dropped: "555x123" gives "555".
		spokenPhone = "";
		for (int j = 0; j < spokenFirstNameText.length(); j++) { // collect leading digits
			if (Character.isDigit(spokenFirstNameText.charAt(j))) {

				spokenPhone = spokenPhone + spokenFirstNameText.charAt(j);
			} else
				break;

		}

		if (!TextUtils.isEmpty(spokenPhone)) {
			AppConstants.leadPhone = spokenPhone;
			return true;
		} else
			return false;

	}

	/**
	 * Any previous recognizer is released before a new one is created, so at most one is ever
	 * listening. A progress dialog is shown until onReadyForSpeech closes it.
	 */
	public final void startSpeechRecognition() {
		try {

			recognitionResultFound = false;
			if (speechResults != null)
				speechResults.clear();
			// Dismiss progress bar...
			dismissProgressDialog();
			if (speechRecognizer != null) {
				speechRecognizer.stopListening();
				speechRecognizer.cancel();
				speechRecognizer.destroy();
			}
			speechRecognizer = null;
			recognizerIntent = null;
			// createSpeechRecognizer can return null. In that case nothing is started and no
			// progress dialog is shown.
			speechRecognizer = SpeechRecognizer
					.createSpeechRecognizer(AddLeadFirstPageActivity.this);
			if (speechRecognizer != null) {
				speechRecognizer.setRecognitionListener(this);

				// intent for speech recognition.
				recognizerIntent = new Intent(
						RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

				// The free-form model suits names and addresses better than web-search phrasing.
				// The calling-package extra names this app's package.
				recognizerIntent.putExtra(
						RecognizerIntent.EXTRA_LANGUAGE_MODEL,
						RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
				recognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE,
						"com.selvotor.mobileapps.mleadsenterprise.modules.lead");

				speechRecognizer.startListening(recognizerIntent);
				showProgressDialog();
			}
		} catch (Exception e) {
			// Any failure while creating or starting the recognizer ends in a short toast. The
			// user is not sent back to a prompt.
			e.toString();
			Toast.makeText(
					AddLeadFirstPageActivity.this,
					"Speech recognition service could not connect to server. Please try again.",
					Toast.LENGTH_SHORT).show();

		}
	}

	/**
	 * clickedOption is "1" from the card-scan path and "2" from the badge path in onResume. It is
	 * passed to DialogOkClickListener for the renew button.
	 */
	public void showSubscriptionDialog(String strTitle, String StrMsg,
			final String clickedOption) {

		try {
			final Dialog dialog = new Dialog(AddLeadFirstPageActivity.this,
					R.style.dialog);

			dialog.setContentView(R.layout.popup);

			// The dialog cannot be cancelled, so it closes only through its two buttons.
			dialog.setCancelable(false);

			Button buttonCancel, buttonOK;
			buttonCancel = (Button) dialog.findViewById(R.id.btnCancel);
			buttonOK = (Button) dialog.findViewById(R.id.btnOk);
			buttonCancel.setText(getResources().getString(
					R.string.later_login));
			buttonOK.setText(getResources().getString(R.string.renew));

			TextView txtMessage = (TextView) dialog
					.findViewById(R.id.txtMessage), txtTitle = (TextView) dialog
					.findViewById(R.id.txtTitle);

			txtMessage.setText(StrMsg);
			txtTitle.setText(strTitle);

			WindowManager.LayoutParams layoutParams = dialog.getWindow()
					.getAttributes();
			layoutParams.gravity = Gravity.CENTER;
			layoutParams.width = LayoutParams.WRAP_CONTENT;
			layoutParams.height = LayoutParams.WRAP_CONTENT;

			dialog.getWindow().setAttributes(layoutParams);

			dialog.show();

			buttonOK.setOnClickListener(new DialogOkClickListener(
					AddLeadFirstPageActivity.this, dialog, clickedOption));

			// The "later" button only dismisses the dialog, through DialogDismissListener with
			// index 23.
			buttonCancel.setOnClickListener(new DialogDismissListener(dialog,
					23));

		} catch (Exception e) {
			System.out.println("erorr ub dialog subscription : " + e);
			e.printStackTrace();

		}

	}

	/**
	 * Stored in retryDialog so that onReadyForSpeech and onResults can close it once listening
	 * resumes or a result arrives. "Speak again" and cancel go to DialogClickListener with indices
	 * 0 and 1.
	 */
	public final void showNoMatchDialog(int errorCode) {

		String errorMessage = getResources().getString(
				R.string.no_recognition_result_matched);

		// Dismiss progress dialog and show speech input dialog.
		dismissSpeakDialog();
		dismissProgressDialog();

		retryDialog = new Dialog(AddLeadFirstPageActivity.this, R.style.dialog);

		retryDialog.setContentView(R.layout.popup);
		retryDialog.setCancelable(false);

		TextView txtMessage = (TextView) retryDialog
				.findViewById(R.id.txtMessage), txtTitle = (TextView) retryDialog
				.findViewById(R.id.txtTitle);

		txtMessage.setText(getResources().getString(
				R.string.please_speak_again));
		// A larger text size is used only in this dialog's message; showSpeakPrompt uses 15.
		txtMessage.setTextSize(20);
		txtTitle.setText(errorMessage);

		Button buttonCancel, buttonOK;
		buttonCancel = (Button) retryDialog.findViewById(R.id.btnCancel);
		buttonOK = (Button) retryDialog.findViewById(R.id.btnOk);

		buttonOK.setText(getResources().getString(R.string.speak_again));

		LayoutParams params = retryDialog.getWindow().getAttributes();
		params.gravity = Gravity.CENTER;
		params.width = LayoutParams.WRAP_CONTENT;
		params.height = LayoutParams.WRAP_CONTENT;

		retryDialog.getWindow().setAttributes(params);
		retryDialog.show();

		buttonOK.setOnClickListener(new DialogClickListener(this, 0));

		buttonCancel.setOnClickListener(new DialogClickListener(this, 1));

	}

	/**
	 * Reuses the import-popup layout for the card-scan choice: the four importer buttons are
	 * hidden, and the OK and cancel buttons are relabelled "take picture" and "select picture".
	 */
	public final void showImportDataDialog() {

		try {

			final Dialog dialog = new Dialog(AddLeadFirstPageActivity.this,
					R.style.dialog);

			dialog.setContentView(R.layout.importdatapopup);
			dialog.setCancelable(false);

			Button buttonCancel, buttonOK, buttonGmailImporting, buttonYahooImporting, buttonAweberImporting, buttonHubspotImporting, buttoncancelImporting;
			buttonCancel = (Button) dialog.findViewById(R.id.btnCancel);
			buttonOK = (Button) dialog.findViewById(R.id.btnOk);
			buttonGmailImporting = (Button) dialog.findViewById(R.id.btnGmail_importing);
			buttonYahooImporting = (Button) dialog.findViewById(R.id.btnYahoo_importing);
			buttoncancelImporting = (Button) dialog.findViewById(R.id.btnCancel_importing);
			buttonAweberImporting = (Button) dialog.findViewById(R.id.btnAweber_importing);
			buttonHubspotImporting = (Button) dialog.findViewById(R.id.btnHubspot_import);

			buttonGmailImporting.setVisibility(View.GONE);
			buttonYahooImporting.setVisibility(View.GONE);
			buttonAweberImporting.setVisibility(View.GONE);
			buttonHubspotImporting.setVisibility(View.GONE);

			buttonOK.setText(getResources().getString(R.string.take_pic));
			buttonCancel.setText(getResources().getString(R.string.select_pic));

			TextView txtMessage = (TextView) dialog
							.findViewById(R.id.txtMessage),
					txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);

			txtMessage.setText(getResources().getString(R.string.select_option));
			txtTitle.setText(getResources().getString(R.string.app_name_manifest));

			WindowManager.LayoutParams layoutParams = dialog.getWindow()
					.getAttributes();
			layoutParams.gravity = Gravity.CENTER;
			layoutParams.width = LayoutParams.WRAP_CONTENT;
			layoutParams.height = LayoutParams.WRAP_CONTENT;

			dialog.getWindow().setAttributes(layoutParams);
			dialog.show();

			// Both picture choices go to OptionClickListener with this dialog, as index 1 and
			// index 2.
			buttonOK.setOnClickListener(new OptionClickListener(
					AddLeadFirstPageActivity.this, dialog, 1));

			buttonCancel.setOnClickListener(new OptionClickListener(
					AddLeadFirstPageActivity.this, dialog, 2));

			// The separate cancel button in this layout only dismisses the dialog, with index 24.
			buttoncancelImporting.setOnClickListener(new DialogDismissListener(dialog,
					24));

		} catch (Exception e) {

			e.toString();

		}

	}

	/**
	 * Only one progress dialog exists at a time, because the current one is dismissed first.
	 */
	public final void showProgressDialog() {
		dismissProgressDialog();
		progressDialog = new ProgressDialog(AddLeadFirstPageActivity.this);
		progressDialog.setCancelable(false);
		progressDialog.show();
		// The custom layout is set after show, because ProgressDialog installs its own content
		// when it is first created. Setting the layout before show would be overwritten.
		progressDialog.setContentView(R.layout.loding_layout);

		WindowUtils.applyBackground(0, progressDialog.getWindow());

	}

	/**
	 * The message follows recognitionMode. DEFAULT_MODE matches no case and gives an empty
	 * message. "Start" goes to OptionClickListener with index 0, and cancel only dismisses the
	 * dialog.
	 */
	public final void showSpeakPrompt() {
		try {
			dismissProgressDialog();
			String titleString = getResources().getString(R.string.speak);
			String messageString = "";
			switch (recognitionMode) {
			case FIRST_NAME_MODE:
				messageString = getResources().getString(
						R.string.speakleadtitle_phone);
				break;
			case LAST_NAME_MODE:
				messageString = getResources().getString(
						R.string.speakleadtitle_name);
				break;
			case MAIL_MODE:
				messageString = getResources().getString(
						R.string.speakleadtitle_mail);
				break;
			}

			getResources().getString(R.string.speakleadtitle_name);

			final Dialog dialog = new Dialog(AddLeadFirstPageActivity.this,
					R.style.dialog);

			dialog.setContentView(R.layout.popup);
			dialog.setCancelable(false);

			Button buttonCancel1, buttonOK;
			buttonCancel1 = (Button) dialog.findViewById(R.id.btnCancel);
			buttonOK = (Button) dialog.findViewById(R.id.btnOk);

			buttonOK.setText(getResources().getString(R.string.start));

			TextView txtMessage = (TextView) dialog
					.findViewById(R.id.txtMessage), txtTitle = (TextView) dialog
					.findViewById(R.id.txtTitle);

			txtMessage.setText(messageString);
			txtMessage.setTextSize(15);
			txtTitle.setText(titleString);

			WindowManager.LayoutParams params = dialog.getWindow()
					.getAttributes();
			params.gravity = Gravity.CENTER;
			params.width = LayoutParams.WRAP_CONTENT;
			params.height = LayoutParams.WRAP_CONTENT;

			dialog.getWindow().setAttributes(params);
			dialog.show();

			buttonOK.setOnClickListener(new OptionClickListener(
					AddLeadFirstPageActivity.this, dialog, 0));

			buttonCancel1.setOnClickListener(new DialogDismissListener(dialog,
					22));

		} catch (Exception e) {
			e.toString();

		}

	}

	@Override
	public void onBackPressed() {
		try {

			// Back sets the exiting flag in AppConstants and finishes this screen directly,
			// without calling super.onBackPressed.
			AppConstants.appExiting = true;
			System.gc();
			AddLeadFirstPageActivity.this.finish();

		} catch (Exception e) {
			e.toString();
		}

	}

	@Override
	public void onDestroy() {
		// The recognizer is released here as well, because the activity can be destroyed while a
		// session is still open.
		if (speechRecognizer != null) {
			speechRecognizer.stopListening();
			speechRecognizer.cancel();
			speechRecognizer.destroy();
		}

		speechRecognizer = null;
		super.onDestroy();
	}

	@Override
	public void onTrimMemory(int level) {
		// Adds nothing to the default handling of memory-trim levels.
		super.onTrimMemory(level);
	}
}
