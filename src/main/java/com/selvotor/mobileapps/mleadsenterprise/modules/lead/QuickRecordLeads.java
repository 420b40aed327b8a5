/*
 * Lets a user record a voice memo, play it back, pick an event from a list fetched from the
 * server, and submit a minimal lead carrying that audio and any shared photo. onCreate chooses a
 * storage directory by API level and binds the views. It fetches events on a background thread and
 * fills the spinner on the main thread, then wires touch listeners that toggle recording and
 * playback. The two toggles share the recorder and player fields and the isRecording, isPlaying,
 * hasRecording and isNewRecording flags, and each one stops the other activity before acting.
 * saveLead uploads the lead and, on a "YES" status, keeps local copies named by the creation
 * timestamp; onBackPressed deletes the temp files and cancels.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.lead;

import crash.CrashHandler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import de.WindowUtils;

import ee.AppConstants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import qb.StorageHelper;

import te.ButtonClickListener;
import listeners.PlaybackCompletionListener;

public class QuickRecordLeads extends Activity {
	public static final int defaultInt = 0;

	public ImageView recordIcon;
	public ImageView playIcon = null;

	/**
	 * New recordings always go to saveDirectory plus tempFileName, overwriting the previous take;
	 * fileName comes from the "FileName" intent extra and is played only when nothing was recorded
	 * in this session.
	 */
	public String tempFileName = "temp.wav", saveDirectory, fileName;

	public Button backButton;

	public AnimationDrawable  recordAnimation = null;
	public AnimationDrawable  playAnimation = null;

	public Spinner eventSpinner;
	public TextView  voiceMemoText;
	public MediaRecorder recorder = null;
	public MediaPlayer player = null;
	public LinearLayout recordLayout;
	public LinearLayout playLayout;
	public String[] eventNames = null, eventIds = null;

	/**
	 * hasRecording gates the play button and isNewRecording chooses between the temp file and
	 * fileName; startRecording sets both to true and nothing shown resets them.
	 */
	public boolean isRecording = false, isPlaying = false, hasRecording = false, isNewRecording = false, isReady = false;
	public Button saveButton;


	public ProgressDialog loadingDialog;
	public ArrayAdapter<String> eventAdapter = null;

	/**
	 * Stays -1 until the spinner listener reports a position.
	 */
	public int selectedEventIndex = -1;

	public AppUtils appUtils = null;
	public Handler handler = null;
	public JSONObject getEventListResponse = null;
	public JSONArray getEventList = null;
	/**
	 * Built from the same JSON objects as eventNames and eventIds; if two events share a name,
	 * HashMap.put keeps the id of the later one.
	 */
	public HashMap<String, String> eventIdFromNameMap = null;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Installed first so that exceptions left uncaught on any thread in the process go to
		// CrashHandler.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		setContentView(R.layout.record_voice);

		  Window window = getWindow();

		        // draw the status bar background and clear FLAG_TRANSLUCENT_STATUS
		        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		        // finally change the color
		        window.setStatusBarColor(ContextCompat.getColor(this,R.color.color_primary1));


		// API 30 and newer write under the shared media directory.
		if (Build.VERSION.SDK_INT >= 30) {

			saveDirectory="/sdcard/Android/media/com.selvotor.mobileapps.mleadsenterprise/Mleads/";
		}
		// On API 29 the app's data folder is used; older versions build the path from
		// the storage root. Every path below is saveDirectory plus a bare name, so it must end
		// with a separator.
		else if (Build.VERSION.SDK_INT >= 29) {
			saveDirectory="/data/data/com.selvotor.mobileapps.mleadsenterprise/databases/Mleads/";

		} else {
			StringBuilder sb = new StringBuilder();
			StorageHelper.appendStorageRoot(sb);
			sb.append(File.separator);
			sb.append("Mleads/");
			saveDirectory = sb.toString();

		}
		// The cast needs the manifest's application class to be AppUtils, otherwise onCreate fails
		// with a ClassCastException.
		appUtils = (AppUtils)getApplication();
		appUtils.context = this;
		appUtils.getApplicationContext();
		handler = new Handler();
		voiceMemoText = (TextView) findViewById(R.id.txtVoiceMemo);
		playIcon = (ImageView) findViewById(R.id.imgPlayMemo);
		recordIcon = (ImageView) findViewById(R.id.imgRecordMemo);
		backButton = (Button) findViewById(R.id.imgTopBackButton);

		voiceMemoText.setText("Add Lead");
		saveButton = (Button) findViewById(R.id.SaveButton);
		eventSpinner = (Spinner) findViewById(R.id.spnEvent);
		recordLayout = (LinearLayout) findViewById(R.id.llRecordMemoImageView);
		playLayout = (LinearLayout) findViewById(R.id.llPlayMemo);
		recordIcon.setBackgroundResource(R.drawable.gyro_animation);
		// The cast holds only while gyro_animation is an animation drawable; the same applies to
		// stoping_animation below.
		recordAnimation = (AnimationDrawable) recordIcon.getBackground();
		playIcon.setBackgroundResource(R.drawable.stoping_animation);
		playAnimation = (AnimationDrawable) playIcon.getBackground();

		// getExtras() must return non-null, so the starting intent has to carry extras or onCreate
		// throws.
		fileName = getIntent().getExtras().getString("FileName");
		getIntent().getExtras().getString("Quick");

		eventSpinner.setVisibility(View.VISIBLE);
		try {
			// The dialog is shown before the thread starts and is dismissed in the finally block
			// of the posted runnable, so it closes whether or not parsing succeeds.
			loadingDialog = showLoadingDialog();

			// The event list is fetched on a background thread; the spinner is then filled by a
			// runnable posted to this activity's main looper, after all views are bound.
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The network call runs here, off the main thread; the runnable is posted only
					// after it returns, so it sees whatever fetchEventList stored in
					// getEventListResponse.
					fetchEventList();
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {

						// If the network is now unavailable or the fetch stored nothing, the
						// spinner is left empty and enabled, and only the finally block runs.
						if (appUtils.isNetworkAvailable()) {
							if (getEventListResponse != null) {
								getEventList = getEventListResponse.optJSONArray("eventList");
								if (getEventList != null) {
									// The arrays run in parallel: eventNames[i] and eventIds[i]
									// come from the same JSON object, so a spinner position maps
									// straight to an id.
									eventNames = new String[getEventList.length()];
									eventIds = new String[getEventList.length()];
									eventIdFromNameMap = new HashMap<>(getEventList.length());
									for (int i = 0; i < getEventList.length(); i++) {
										eventNames[i] = getEventList.optJSONObject(i).optString("eventName");
										eventIds[i] = getEventList.optJSONObject(i).optString("eventId");
										eventIdFromNameMap.put(getEventList.optJSONObject(i).optString("eventName"), getEventList.optJSONObject(i).optString("eventId"));

									}
									eventAdapter = new ArrayAdapter<>(QuickRecordLeads.this, R.layout.spinnerrow, R.id.weekofday, eventNames);
									eventSpinner.setAdapter(eventAdapter);
									// The loop does not break, so if several ids match
									// AppConstants.defaultEventId ignoring case, the last one is
									// selected; with no match the spinner keeps position 0.
									for (int i = 0; i < eventIds.length; i++) {
										if (eventIds[i].equalsIgnoreCase(AppConstants.defaultEventId)) {
											eventSpinner.setSelection(i);
										}
									}

									eventSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
										@Override
										public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
											try {
												selectedEventIndex = position;
											} catch (Exception e) {
												e.toString();
											}
										}

										@Override
										public void onNothingSelected(AdapterView<?> parent) {
										}
									});
								} else {
									// When the response has no "eventList" array, a single
									// placeholder entry is shown and the spinner is disabled.
									try {
										eventSpinner.setAdapter(new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_item, new String[]{getString(R.string.NoEventsTitle)}));
										eventSpinner.setEnabled(false);
									}catch(Exception ee)
									{ee.toString();}
								}
							}
						}

					} catch (Exception ee) {
						ee.toString();
					} finally {
						dismissLoadingDialog();
					}
				}
			});
				}
			}).start();
		}catch(Exception ex)
			{ex.toString();
			dismissLoadingDialog();}

		// Playback toggles on finger release; returning true consumes every event, so the view
		// keeps receiving the touch sequence through to ACTION_UP.
		playLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (!hasRecording) {
							Toast.makeText(QuickRecordLeads.this, "Nothing to Play", Toast.LENGTH_SHORT).show();
						} else {
							// setBackgroundResource replaces the drawable, so playAnimation is
							// fetched again before start() to point at the new animation.
							if (!playAnimation.isRunning()) {
								playIcon.setBackgroundResource(R.drawable.playing_animation);
								playAnimation = (AnimationDrawable) playIcon.getBackground();
								playAnimation.start();
							}

							togglePlayback();
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}

		});

		// Recording toggles on finger release, with the same consume-all return as the play area.
		recordLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						toggleRecording();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}

		});

		// Back and save share ButtonClickListener and are told apart only by the second argument,
		// 0 or 1.
		backButton.setOnClickListener(new ButtonClickListener(this, 0));

		saveButton.setOnClickListener(new ButtonClickListener(this, 1));

	}

	/**
	 * Does nothing when the dialog was never created or is already gone, for example after the
	 * user cancels it.
	 */
	public final void dismissLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}


	/**
	 * Posts userId and keeps only the "getEventList" object of the JSON reply; when offline, or on
	 * any network or parse exception, getEventListResponse keeps its previous value (null on first
	 * use).
	 */
	public void fetchEventList() {
		try {

			String wsURL = "https://leads.example/api/getEventList.php";
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("userId", AppUtils.userId));
			String wsResponseXML = null;
			if (appUtils.isNetworkAvailable()) {
				wsResponseXML = appUtils.webClient.postJson(wsURL, "eventList", params);
				getEventListResponse = new JSONObject(wsResponseXML).optJSONObject("getEventList");
			}
		} catch (Exception e) {
			e.toString();
		}

	}


	/**
	 * Sends a lead whose firstName is fixed to "Record Lead" and addedLeadType to "7", with most
	 * other fields empty. Returns true only when the server's addLead status is exactly "YES". It
	 * returns false when offline, on "Duplicate" (after a toast), on any other status, when
	 * addLead is missing, or on any exception.
	 */
	public boolean saveLead(String eventId) {

		try {

			String saveLeadURL = "https://leads.example/api/getAddLeadPost.php";

			ArrayList<NameValuePair> nameValuePairsList = new ArrayList<NameValuePair>();
			nameValuePairsList.add(new BasicNameValuePair("eventId", eventId));
			nameValuePairsList.add(new BasicNameValuePair("userId", AppUtils.userId));
			nameValuePairsList.add(new BasicNameValuePair("firstName", "Record Lead"));
			nameValuePairsList.add(new BasicNameValuePair("lastName", ""));
			nameValuePairsList.add(new BasicNameValuePair("company", ""));
			nameValuePairsList.add(new BasicNameValuePair("email", ""));
			nameValuePairsList.add(new BasicNameValuePair("phone", ""));
			nameValuePairsList.add(new BasicNameValuePair("phone_ext", ""));
			nameValuePairsList.add(new BasicNameValuePair("other_phone", ""));
			nameValuePairsList.add(new BasicNameValuePair("street", ""));
			nameValuePairsList.add(new BasicNameValuePair("city", ""));
			nameValuePairsList.add(new BasicNameValuePair("state", ""));
			nameValuePairsList.add(new BasicNameValuePair("country", ""));
			nameValuePairsList.add(new BasicNameValuePair("zip", ""));
			nameValuePairsList.add(new BasicNameValuePair("other_email", ""));
			nameValuePairsList.add(new BasicNameValuePair("lead_status", ""));
			nameValuePairsList.add(new BasicNameValuePair("addedLeadType", "7"));
			nameValuePairsList.add(new BasicNameValuePair("followUpActionList", ""));
			nameValuePairsList.add(new BasicNameValuePair("periods", ""));
			nameValuePairsList.add(new BasicNameValuePair("nextStepDate", ""));
			nameValuePairsList.add(new BasicNameValuePair("targerAmount", ""));
			nameValuePairsList.add(new BasicNameValuePair("tagetCloseDate", ""));
			nameValuePairsList.add(new BasicNameValuePair("targetFutureAmount", ""));
			nameValuePairsList.add(new BasicNameValuePair("probabilityClosePer", ""));
			// Seconds value used both as createdTimeStamp and as the base of the local file names:
			// for 1700000000 the photo is saved as saveDirectory + "1700000000" and the audio as
			// "1700000000song.wav".
			long addedLeadTS=AppUtils.currentTimeSeconds();
			nameValuePairsList.add(new BasicNameValuePair("createdTimeStamp", addedLeadTS + ""));
			nameValuePairsList.add(new BasicNameValuePair("updatedTimeStamp", "0"));
			nameValuePairsList.add(new BasicNameValuePair("notes", ""));
			nameValuePairsList.add(new BasicNameValuePair("job_title", ""));

			String photoNameToBeSent = null;
			String audioNameToBeSent = null;
			File file = null;
			byte photoFileBytes[] = null;
			byte audioFileBytes[] = null;


			// The photo is compressed at JPEG quality 100 for upload and at 85 for the local copy
			// below.
			if (AppConstants.photoBitmap != null) {
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				AppConstants.photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
				photoFileBytes = stream.toByteArray();
				photoNameToBeSent = "new.jpg";
			}

			// Audio is attached only if the temp recording exists; the literal matches the default
			// tempFileName.
			file = new File(saveDirectory + "temp.wav");
			if (file.exists()) {
				audioNameToBeSent = "new.wav";
				audioFileBytes = AppUtils.readFileBytes(file);

			}
			if (appUtils.isNetworkAvailable()) {

				nameValuePairsList.toString();

				String wsResponseXML = appUtils.webClient.postAddLeadWithRecordingsQuiet(saveLeadURL, nameValuePairsList, photoNameToBeSent, photoFileBytes, audioNameToBeSent, audioFileBytes, null);

				JSONObject addLeadResponse = new JSONObject(wsResponseXML);
				addLeadResponse.toString();
				JSONObject addLead = addLeadResponse.optJSONObject("addLead");
				if (addLead != null) {

					// The comparison is exact and case-sensitive.
					if (addLead.optString("status").equals("YES")) {
						try {
							 java.util.Date date = new java.util.Date();
                             String leadsForDate=DateFormat.format("yyyy-MM-dd", date).toString();
                                try {

                                    if (AppConstants.photoBitmap != null) {

                                        // The local photo has no extension; any existing file with
                                        // that name is deleted before writing.
                                        File photoFile = new File(saveDirectory + addedLeadTS);
                                          if (photoFile.exists()) {
                                              photoFile.delete();
                                          }
                                          FileOutputStream out = new FileOutputStream(photoFile);

                                          Bitmap bmp = AppConstants.photoBitmap;
                                          bmp.compress(Bitmap.CompressFormat.JPEG, 85, out);

                                          out.flush();
                                          out.close();

                                     }
                                         // Renaming moves the temp recording away, so a later save
                                         // in this activity finds no temp.wav and sends no audio;
                                         // the result of renameTo is not checked.
                                         if (new File(saveDirectory + "temp.wav").exists()) {
                                             new File(saveDirectory + "temp.wav")
                                                     .renameTo(new File(saveDirectory + addedLeadTS + "song.wav") );
                                         }

                                         File savedFile= new File(saveDirectory + "temp1.wav");
                                            if (savedFile.exists()) {
                                                savedFile.delete();
                                            }

                                    }
                                    catch (NullPointerException e1)
                                    {
                                    e1.toString();
                                    }
                                    catch (Exception e) {
                                        e.toString();
                                    }

						} catch (Exception e) {
						e.toString();
						}
						// the lead was added even if saving the local copies failed
						return true;

					} else if (addLead.optString("status").equals("Duplicate")) {
						Toast.makeText(this, "Duplicate Lead", Toast.LENGTH_LONG).show();
					} else {
						addLead.optString("error");

					}
				}
				return false;

			}

		} catch (Exception e) {
			e.toString();
		}

		return false;

	}


	/**
	 * An active recording is stopped first so its file is finalized before it can be played. Then
	 * the method either starts playback of the chosen file or stops it and restores the idle icon.
	 */
	public void togglePlayback() {
		try {
			if (isRecording) {
				stopRecording();
				if (recordAnimation.isRunning()) {
					recordAnimation.stop();
					recordIcon.setBackgroundResource(R.drawable.speak_icon_non_movement);
					recordAnimation = (AnimationDrawable) recordIcon.getBackground();
				}
				isRecording = false;
			}
			if (!isPlaying) {
				String strFile = "";
				// True after any startRecording in this session, so the fresh take wins over the
				// file named by the intent.
				if (isNewRecording) {
					strFile = saveDirectory + tempFileName;
				} else {
					strFile = saveDirectory + fileName;
				}

				this.startPlayback(strFile);
				// Set even when startPlayback only showed its failure toast, so the next tap takes
				// the stop branch and releases that player.
				isPlaying = true;
			} else {
				isPlaying = false;
				this.stopPlayback();
				if (playAnimation.isRunning()) {
					playAnimation.stop();
				}
				playIcon.setBackgroundResource(R.drawable.stoping_animation);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stops any playback, then flips between recording and idle. If startRecording throws, the
	 * catch prints it before the animation starts or isRecording is set, so the state stays idle.
	 */
	public void toggleRecording() {
		try {
			if (isPlaying) {
				isPlaying = false;
				this.stopPlayback();
				if (playAnimation.isRunning()) {
					playAnimation.stop();
				}
				playIcon.setBackgroundResource(R.drawable.stoping_animation);
			}
			if (isRecording) {
				this.stopRecording();

				if (recordAnimation.isRunning()) {
					recordAnimation.stop();
					recordIcon.setBackgroundResource(R.drawable.speak_icon_non_movement);
				}
				isRecording = false;
			} else {
				this.startRecording();
				if (!recordAnimation.isRunning()) {
					recordIcon.setBackgroundResource(R.drawable.gyro_animation);
					recordAnimation = (AnimationDrawable) recordIcon.getBackground();
					recordAnimation.start();
				}
				isRecording = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * setContentView comes after show() so the custom layout replaces the content ProgressDialog
	 * installs when first shown; setCancelable(true) lets the user dismiss it early.
	 */
	public final ProgressDialog showLoadingDialog() {
		loadingDialog = new ProgressDialog(this);
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setCancelable(true);
		loadingDialog.show();
		loadingDialog.setContentView(R.layout.loding_layout);

		WindowUtils.applyBackground(0, loadingDialog.getWindow());
		return loadingDialog;

	}

	/**
	 * A new player is created on each call and prepared synchronously. On failure only a toast
	 * appears, but player stays non-null, so stopPlayback can still release it.
	 */
	public final void startPlayback(String strFile) {
		player = new MediaPlayer();
		try {
			player.setDataSource(strFile);
			player.prepare();
			player.start();
		} catch (Exception e) {
			Toast.makeText(QuickRecordLeads.this, "File not supported or No data to play", Toast.LENGTH_SHORT).show();
		}

		// PlaybackCompletionListener receives this activity, so it can reach the playback state
		// when the clip ends.
		player.setOnCompletionListener(new PlaybackCompletionListener(this));
	}

	/**
	 * Records MPEG-4 container audio with AAC from the microphone into saveDirectory plus
	 * tempFileName. If prepare or start fails, the recorder is released and hasRecording and
	 * isNewRecording are left as they were.
	 */
	public final void startRecording() {
		File tempFile = new File(saveDirectory + tempFileName);

		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		recorder.setOutputFile(saveDirectory + tempFileName);

		try {
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			// the recorder is released and the failure passed on to the caller
			recorder.release();
			recorder = null;
			throw new IllegalStateException(e);
		}
		// Both flags are set once the recorder has started.
		hasRecording = true;
		isNewRecording = true;
	}

	/**
	 * Requires a non-null player; callers reach it only while isPlaying is true.
	 */
	public final void stopPlayback() {

		player.release();
		player = null;
	}

	/**
	 * MediaRecorder.stop() can throw a RuntimeException when too little audio was captured; in
	 * that case the release and reset below do not run.
	 */
	public final void stopRecording() {
		if (null != recorder) {
			recorder.stop();
			recorder.release();
			recorder = null;
		}
	}

	/**
	 * Discards the session's temp recordings and leaves without calling super, reporting
	 * RESULT_CANCELED.
	 */
	@Override
	public void onBackPressed() {
		if (isRecording) {
			stopRecording();
			isRecording = false;
		}
		File tempFile = new File(saveDirectory + tempFileName);
		File tempFile2 = new File(saveDirectory + "temp1.wav");
		if (tempFile.exists()) {
			tempFile.delete();
		}
		if (tempFile2.exists()) {
			tempFile2.delete();
		}
		// stopPlayback is called only while isPlaying, matching its non-null player requirement.
		if (isPlaying) {
			stopPlayback();
		}
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
	}

}
