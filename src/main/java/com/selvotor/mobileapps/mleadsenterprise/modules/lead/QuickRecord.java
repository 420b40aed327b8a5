/*
 * Records a voice memo, plays recordings back, loads an event list in the background, and posts a
 * placeholder lead with the memo and any captured photo to a web service. onCreate picks the
 * storage folder by Android version, reads the FileName extra and sets the flags that decide which
 * audio file plays. Touch and click listeners from the handlers package get this activity plus an
 * index, and onResume starts an EventLoader thread behind a loading dialog. Shared state is the
 * public fields and the static AppConstants values. stopPlayback needs a player that playFile has
 * already created.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.lead;

import crash.CrashHandler;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import de.WindowUtils;
import ee.AppConstants;
import ee.LeadAttachment;
import qb.StorageHelper;
import handlers.ButtonClickListener;
import handlers.EventLoader;
import handlers.PlayCompletionHandler;
import handlers.TouchHandler;

/**
 * Fields are public so the separate listener and loader classes, which get this activity, can read
 * and change them.
 */
public class QuickRecord extends Activity {
	/**
	 * These are replaced whenever an image background is reset, because the drawable is read back
	 * with getBackground after each reset.
	 */
	public AnimationDrawable recordAnimation = null, playAnimation = null;
	public static String pendingMessage = "";
	public ImageView recordImage;
	public LinearLayout recordLayout, playLayout;
	public String folderPath, fileName;
	public int eventIndex=-1;
	public Spinner eventSpinner;
	
	public MediaRecorder recorder = null;
	public MediaPlayer mediaPlayer = null;

	public boolean isRecording = false;
	public boolean isPlaying = false;
	public boolean hasRecording = false;
	/**
	 * Set by startRecording; while true, togglePlayback plays the fresh take ahead of temp1.wav or
	 * the named file.
	 */
	public boolean usingTempRecording = false;
	/**
	 * Set in onCreate only when temp1.wav exists in the folder, making it the second choice for
	 * playback.
	 */
	public boolean hasTempPlayback = false;
	
	public ProgressDialog progressDialog;
	
	public boolean isSaving = false;
	
	/**
	 * The recorder writes to this name, while submitNewLead reads the literal "temp.wav", so both
	 * must change together.
	 */
	public String tempFileName = "temp.wav";

	/**
	 * Creates folderPath when storage is shared, checking or mounted, and shows a toast otherwise.
	 * It depends on onCreate having set folderPath first, and it ignores the result of mkdirs.
	 */
	public final void ensureFolder() {
		boolean mExternalStorageAvailable = false;

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_SHARED)
				|| Environment.getExternalStorageState().equals(
						Environment.MEDIA_CHECKING)
				|| Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
			mExternalStorageAvailable = true;
		}

		if (mExternalStorageAvailable) {
			File f = new File(folderPath);
			try {
				if (!f.isDirectory()) {

					f.mkdirs();
				}

			} catch (Exception e) {

				e.printStackTrace();

			}
		} else {
			Toast.makeText(this, "SD card is not Ready", Toast.LENGTH_SHORT)
					.show();
		}

	}


	public int lastIndex = -1;
	
	public ImageView playImage = null;
	@Override
	@SuppressLint("ClickableViewAccessibility") @SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Installed again on each creation, so the newest activity instance is the one the crash
		// handler holds.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));

		setContentView(R.layout.record_voice);
		
		Window window = getWindow();
	    window.addFlags(LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
	    window.clearFlags(LayoutParams.FLAG_TRANSLUCENT_STATUS);
	    window.setStatusBarColor(ContextCompat.getColor(QuickRecord.this,R.color.color_primary1));
			
		// Android R and later use a media folder, Q uses a databases folder, and older versions
		// use the StorageHelper root plus Mleads. Every branch ends with a separator, so file
		// names are appended directly.
		int versionAndroid = Build.VERSION.SDK_INT;
		if(versionAndroid>= Build.VERSION_CODES.R){
			folderPath = "/sdcard/Android/media/com.selvotor.mobileapps.mleadsenterprise/Mleads/";
        } else if (versionAndroid >= Build.VERSION_CODES.Q){
            folderPath = "/data/data/com.selvotor.mobileapps.mleadsenterprise/databases/Mleads/";
        }else {
            StringBuilder pathBuilder = new StringBuilder();
            StorageHelper.appendStorageRoot(pathBuilder);
            folderPath = pathBuilder.append(File.separator).append("Mleads/").toString();
        }
		
		// The application object must be an AppUtils, or this cast throws ClassCastException.
		appUtils = (AppUtils)getApplication();
		appUtils.context = QuickRecord.this;
		appUtils.getApplicationContext();
		
		// Created on the UI thread so background work can post results back to it.
		handler = new Handler();

		TextView voiceMemoText = (TextView) findViewById(R.id.txtVoiceMemo);
		playImage = (ImageView) findViewById(R.id.imgPlayMemo);
		recordImage = (ImageView) findViewById(R.id.imgRecordMemo);
		
		Button backButton = (Button) findViewById(R.id.imgTopBackButton);
		voiceMemoText.setText(getResources().getString(R.string.add_lead));	

		Button saveButton = (Button) findViewById(R.id.SaveButton);
		
		
		eventSpinner = (Spinner) findViewById(R.id.spnEvent);
		
		recordLayout = (LinearLayout) findViewById(R.id.llRecordMemoImageView);
		playLayout = (LinearLayout) findViewById(R.id.llPlayMemo);

		recordImage.setBackgroundResource(R.drawable.gyro_animation);
		recordAnimation = (AnimationDrawable) recordImage.getBackground();

		playImage.setBackgroundResource(R.drawable.stoping_animation);
		playAnimation = (AnimationDrawable) playImage.getBackground();

		// The extras must exist and hold FileName, or the next lines throw NullPointerException.
		// "Add" means a new lead with no earlier audio. Any other value is a prefix, so "1700"
		// becomes "1700song.wav".
		Bundle extras = getIntent().getExtras();
		fileName = extras.getString("FileName");

		extras.getString("Quick");

		if (!fileName.equals("Add")) {
			fileName = fileName + "song.wav";
			ensureFolder();

			File recorderFile = new File(folderPath + fileName);

			if (recorderFile.exists()) {
				hasRecording = true;
			}

			if(new File(folderPath + "temp1.wav").exists())
				hasTempPlayback=true;

		} else {
			 ensureFolder();
			 hasRecording=false;
		}

		// Each layout gets its own animation object, so the two bounces run independently.
		final Animation myAnim = AnimationUtils.loadAnimation(this,
				R.anim.bounce);
		playLayout.setOnTouchListener(new TouchHandler(this,myAnim,0));
		
		final Animation myAnim2 = AnimationUtils.loadAnimation(this,
				R.anim.bounce);
		recordLayout.setOnTouchListener(new TouchHandler(this,myAnim2,1));
		

		
		backButton.setOnClickListener(new ButtonClickListener(this,0));
		saveButton.setOnClickListener(new ButtonClickListener(this,1));
	}

	/**
	 * Each resume shows a new loading dialog and starts a new loader thread. dismissProgress is
	 * the matching close call.
	 */
	@Override
	public void onResume() {
		eventSpinner.setVisibility(View.VISIBLE);
		try{
			showLoading();
		Thread nThread = new Thread(new EventLoader(this,0));
		nThread.start();
		}catch(Exception e){e.printStackTrace();}
		super.onResume();
	}
	
	/**
	 * Fills the spinner with a single no-events entry and disables it so no event can be chosen.
	 * It touches views, so it must run on the UI thread.
	 */
	public void showNoEvents(){
		String[] items;
		try{
			items= new String[] { getString(R.string.NoEventsTitle) };
			
			ArrayAdapter a = new ArrayAdapter(getBaseContext(),
					android.R.layout.simple_spinner_item, items);
			
			eventSpinner.setAdapter(a);
			
			eventSpinner.setEnabled(false);
		}catch(Exception e){
			e.toString();
		}
	}
	
	/**
	 * Returns quietly when no dialog was ever created or it is already hidden.
	 */
	public final void dismissProgress(){
		if(progressDialog==null)
			return;
		if(progressDialog.isShowing()==true)
			{
			progressDialog.dismiss();
			}
		
	}

	/**
	 * Holds the getEventList object from the last successful fetch. A failed or skipped fetch
	 * leaves the earlier value in place.
	 */
	public JSONObject eventListJson = null;
	public JSONArray eventList = null;
	public int nearestEventIndex =-1;
	
	public AppUtils appUtils = null;
	public Handler handler = null;
	public String[] eventIds = null, eventNames = null;
	
	public HashMap<String, String> eventMap = null;
	
	/**
	 * Makes a network call, so it must run off the main thread. It returns true only when the
	 * status field equals YES, ignoring case. With no network it judges from whatever
	 * eventListJson an earlier call left.
	 */
	public boolean hasEvents(){
		boolean result=false;
		ArrayList<NameValuePair> servicePostData = null;
		
		try { 
			servicePostData = new ArrayList<NameValuePair>();
			servicePostData.add(new BasicNameValuePair("userId", AppUtils.userId));
			
			JSONObject obj = null;
			if(appUtils.isNetworkAvailable()){
				String eventListString = appUtils.webClient.postJson(
						"https://crm.example/api/getEventList.php", "eventList", servicePostData);
				obj = new JSONObject(eventListString);
				eventListJson = obj.optJSONObject("getEventList");
			} 
		} catch (Exception e) { e.toString(); }
		
		try {
			result = eventListJson != null && eventListJson.getString("status").equalsIgnoreCase("YES");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	/**
	 * Scanning stops at the first entry whose type is "G". The first dated entry becomes the
	 * default index. Among entries dated today or later, the smallest hour difference wins.
	 * Example at 10:00 on the 5th with dates 4th, 6th and 8th: index 0 is the default, the 6th
	 * gives 14 hours, the 8th gives 62, so index 1 wins. A parse failure ends the scan and keeps
	 * whatever index was already set.
	 */
	public void findNearestEvent(JSONArray eventList){
		
		Date today = new Date();
		// Long.MIN_VALUE marks that no future or same-day difference has been recorded yet.
		long minDiff=Long.MIN_VALUE;
		
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try{
			// The count comes from the given array, the entries from the loaded event list
			int nEvents = eventList.length();
			boolean wasSet=false;
			for(int j=0;j<nEvents;j++){
				if(this.eventList.optJSONObject(j).optString("type").equals("G"))
					break;
				if(!this.eventList.optJSONObject(j).optString("eventDate").equals("")){
					Date eventDate = format.parse(this.eventList.optJSONObject(j).optString("eventDate"));
					if(minDiff==Long.MIN_VALUE && !wasSet){
						nearestEventIndex=j;
						wasSet=true;
					}
					// The same-day test is needed because a parsed date is midnight, which is
					// before the current time. A same-day event therefore gets a negative
					// difference and beats every future one.
					if(today.before(eventDate) || (today.getDate()==eventDate.getDate() && today.getMonth()== eventDate.getMonth() && today.getYear()== eventDate.getYear())){
						// Integer division truncates toward zero, so -10.5 hours becomes -10.
						long diff = (eventDate.getTime()-today.getTime())/(60*60*1000);
						System.out.println("GIMME: Date : "+this.eventList.optJSONObject(j).optString("eventDate")+" , Diff : "+diff);
						if(minDiff==Long.MIN_VALUE){
							nearestEventIndex = j;
							minDiff=diff;
						}
						if(diff<minDiff){
							nearestEventIndex = j;
							System.out.println("GIMME: Add Nearest : "+diff);
							minDiff=diff;
						}
					}
				}
			}
		}catch(Exception e){
			System.out.println("error in finding nearest Event Date : "+e);
		}

	}

	/**
	 * Builds a lead named Record Lead with empty contact fields and ids as the event. It makes a
	 * blocking network call and returns true only on status YES. It returns false for a missing
	 * addLead object, a Duplicate status, any other status, no network, or an exception.
	 */
	public boolean submitNewLead(String ids) {
		
		ArrayList<LeadAttachment> servicePostData = new ArrayList<LeadAttachment>();
		boolean resultVal = true;
		try {

			ArrayList<NameValuePair> leadPostData = new ArrayList<NameValuePair>();
			leadPostData.add(new BasicNameValuePair("eventId", ids));
			leadPostData.add(new BasicNameValuePair("userId", AppUtils.userId));
			leadPostData.add(new BasicNameValuePair("firstName", "Record"));
			leadPostData.add(new BasicNameValuePair("lastName", "Lead"));
			leadPostData.add(new BasicNameValuePair("company", ""));
			leadPostData.add(new BasicNameValuePair("email", ""));
			leadPostData.add(new BasicNameValuePair("phone", ""));
			leadPostData.add(new BasicNameValuePair("phone_ext", ""));
			leadPostData.add(new BasicNameValuePair("other_phone", ""));
			leadPostData.add(new BasicNameValuePair("street", ""));
			leadPostData.add(new BasicNameValuePair("city", ""));
			leadPostData.add(new BasicNameValuePair("state", ""));
			leadPostData.add(new BasicNameValuePair("country", ""));
			leadPostData.add(new BasicNameValuePair("zip", ""));
			leadPostData.add(new BasicNameValuePair("other_email", ""));
			leadPostData.add(new BasicNameValuePair("lead_status", "0"));
			leadPostData.add(new BasicNameValuePair("addedLeadType", "7"));
			leadPostData.add(new BasicNameValuePair("followUpActionList", ""));
			leadPostData.add(new BasicNameValuePair("periods", ""));
			leadPostData.add(new BasicNameValuePair("nextStepDate", ""));
			leadPostData.add(new BasicNameValuePair("targerAmount", ""));
			leadPostData.add(new BasicNameValuePair("tagetCloseDate", ""));
			leadPostData.add(new BasicNameValuePair("targetFutureAmount", ""));
			leadPostData.add(new BasicNameValuePair("probabilityClosePer", ""));

			
			// This one value is both createdTimeStamp and the base name for the local photo and
			// audio copies made after success.
			long timestamp = AppUtils.currentTimeSeconds();
			
			leadPostData.add(new BasicNameValuePair("createdTimeStamp", timestamp + ""));
			leadPostData.add(new BasicNameValuePair("updatedTimeStamp", "0"));

			leadPostData.add(new BasicNameValuePair("notes", ""));
			leadPostData.add(new BasicNameValuePair("job_title", ""));
			leadPostData.add(new BasicNameValuePair("scandevice", "android"));
			leadPostData.add(new BasicNameValuePair("scantypes", "quickrecord"));

			byte[] imageInByte = null, soundInByte = null;
			String photoFile = null, leadSoundFile = null;

			// The shared captured bitmap is compressed at quality 100 for upload and at 85 for the
			// local copy.
			if (AppConstants.capturedImage != null) {
				ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
				AppConstants.capturedImage.compress(Bitmap.CompressFormat.JPEG, 100,
						byteArrayBitmapStream);
				imageInByte = byteArrayBitmapStream.toByteArray();
				photoFile = "new.jpg";
			}

			// When temp.wav is missing, the audio name and bytes stay null and the lead is posted
			// without audio.
			File file = new File(folderPath + "temp.wav");
			if (file.exists()) {
				soundInByte = AppUtils.readFileBytes(file);
				leadSoundFile = "new.wav";
			}

			int length = soundInByte == null ? 0 : soundInByte.length;
			System.out.println("Recording Length : " + length);

			JSONObject obje = null;
			if (appUtils.isNetworkAvailable()) {
				leadPostData.toString();
				String leadListString = appUtils.webClient
						.postAddLeadWithRecordingsQuiet("https://crm.example/api/getAddLeadPost.php", leadPostData, photoFile,
								imageInByte, leadSoundFile, soundInByte,
								servicePostData);
				obje = new JSONObject(leadListString);
				obje.toString();
				obje = obje.optJSONObject("addLead");
				if (obje == null)
					return false;
				if(obje.optString("status").equals("YES")){
					try {
						Toast.makeText(getBaseContext(), getResources().getString(R.string.add_lead_success), Toast.LENGTH_LONG).show();
						
						System.out.println("Lead Count On the Add Lead Page :: " + AppConstants.leadCountText);
						// leadCountText must be numeric, so "12" becomes "13". A non-numeric value
						// throws into the inner catch, which skips the file moves below, yet the
						// method still returns true.
						AppConstants.leadCount = Integer.parseInt(AppConstants.leadCountText);
						AppConstants.leadCount++;
						System.out.println("After Increment the Lead Count On the Add Lead Page :: " + AppConstants.leadCount);
						
						AppConstants.leadCountText = String.valueOf(AppConstants.leadCount);
						
						DateFormat.format("yyyy-MM-dd", new Date())
								.toString();

						if (AppConstants.capturedImage != null) {
							// The local photo is named by the timestamp alone, with no extension.
							File f = new File(folderPath + timestamp);
							if (f.exists())
								f.delete();
							FileOutputStream out = new FileOutputStream(f);
							AppConstants.capturedImage.compress(Bitmap.CompressFormat.JPEG,
									85, out);
							out.flush();
							out.close();
						}

						// The take is renamed to timestamp plus "song.wav", the same pattern
						// onCreate builds from a FileName prefix.
						if (new File(folderPath + "temp.wav").exists())
							new File(folderPath + "temp.wav").renameTo(new File(
									folderPath + timestamp + "song.wav"));
						
						// Deleting temp1.wav keeps later launches from setting hasTempPlayback.
						File tempFile = new File(folderPath + "temp1.wav");
						if(tempFile.exists())
							tempFile.delete();

					} catch (Exception e) {
						e.toString();
					}
					return true;
					}
				else if(obje.optString("status").equals("Duplicate"))
				{
					    Toast.makeText(QuickRecord.this, "Duplicate Lead", Toast.LENGTH_LONG).show();
						resultVal = false;
				}
				else
				{
					obje.optString("error");
						resultVal = false;
				}
			} else {
				resultVal = false;
			}
		} catch (Exception e) {
			e.toString();
			resultVal = false;
		}
		return resultVal;

	}
	
	/**
	 * Any running recording is stopped first. Then either playback starts from the fresh take,
	 * temp1.wav, or the named file, in that order, or the current playback stops. isPlaying
	 * becomes true even when playFile only showed its error toast. The next call then releases the
	 * player that playFile always assigns.
	 */
	public void togglePlayback() {
		try {
			if (isRecording) {
				stopRecording();
				if (recordAnimation.isRunning()) {
					recordAnimation.stop();
					recordImage
							.setBackgroundResource(R.drawable.speak_icon_non_movement);
					recordAnimation = (AnimationDrawable) recordImage
							.getBackground();
				}
				isRecording = false;
			}

			if (!isPlaying) {
				String playFile;
				if (usingTempRecording == true)
					playFile = folderPath + tempFileName;
				else if (hasTempPlayback == true) {
					System.out.println("Playing from sd card");
					playFile = folderPath + "temp1.wav";
				} else {
					System.out.println("Not from sd card");
					playFile = folderPath + fileName;
				}
				playFile(playFile);
				isPlaying = true;
			} else {
				isPlaying = false;
				stopPlayback();
				if (playAnimation.isRunning()) {
					playAnimation.stop();
				}
				// Resetting the background puts the stop animation back on its first frame.
				playImage.setBackgroundResource(R.drawable.stoping_animation);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Playback is stopped first so the player and recorder are never active together. Each call
	 * then flips recording on or off.
	 */
	public void toggleRecording() {
		try {
			if (isPlaying == true) {
				isPlaying = false;
				stopPlayback();
				if (playAnimation.isRunning()) {
					playAnimation.stop();
				}
				playImage.setBackgroundResource(R.drawable.stoping_animation);
			}
			if (isRecording) {
				stopRecording();
				if (recordAnimation.isRunning()) {
					// recordAnimation is not reassigned here, so it still points to the stopped
					// drawable. The next start sees it not running and loads a fresh animation.
					recordAnimation.stop();
					recordImage
							.setBackgroundResource(R.drawable.speak_icon_non_movement);
				}
				isRecording = false;

			} else {
				if (!recordAnimation.isRunning()) {
					recordImage.setBackgroundResource(R.drawable.gyro_animation);
					recordAnimation = (AnimationDrawable) recordImage
							.getBackground();
					recordAnimation.start();
				}

				startRecording();
				isRecording = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each call creates a new dialog and replaces the field's reference, so dismissProgress only
	 * reaches the latest one. It is cancelable, so Back can close it.
	 */
	public final void showLoading() {
		progressDialog = new ProgressDialog(this);
		progressDialog = new ProgressDialog(QuickRecord.this);
		progressDialog.setCancelable(true);
		progressDialog.show();
		progressDialog.setContentView(R.layout.loding_layout);
		Window window = progressDialog.getWindow();
		WindowUtils.applyBackground(0,window);
	}
	
	/**
	 * mediaPlayer is assigned before the try, so it is non-null even if preparing fails. That lets
	 * a later stopPlayback release it.
	 */
	public final void playFile(String file) {
		mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(file);
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (Exception e) {
			Toast.makeText(this, "File not supported or No data to play",
					Toast.LENGTH_SHORT).show();
		}

		mediaPlayer.setOnCompletionListener(new PlayCompletionHandler(this));

	}
	
	/**
	 * The player and recorder are released before finishing, and the shared backPressed flag is
	 * set for other screens to read.
	 */
	@Override
	public void onBackPressed() {

		try {
			if (isPlaying == true)
				stopPlayback();
			if (isRecording == true) {
				isRecording = false;
				stopRecording();
			}
			AppConstants.backPressed = true;
			System.gc();
			finish();
		} catch (Exception e) {
			e.toString();
		}
	}
	
	/**
	 * Each take overwrites folderPath plus tempFileName. If prepare or start fails, the recorder
	 * is released and the error is rethrown. The flags are set only after a successful start.
	 */
	public final void startRecording() {
				    recorder = new MediaRecorder();
					recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
					recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
					recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
					recorder.setOutputFile(folderPath + tempFileName);
					try {
						recorder.prepare();
						recorder.start();
					} catch (IOException | RuntimeException e) {
						recorder.release();
						recorder = null;
						throw new RuntimeException(e);
					}
					hasRecording = true;
					usingTempRecording = true;
	}

	/**
	 * Needs a non-null mediaPlayer; callers check isPlaying before calling it.
	 */
	public final void stopPlayback() {
		mediaPlayer.release();
		mediaPlayer = null;
	}

	/**
	 * The null check lets this run more than once without error, for example from onBackPressed
	 * after a toggle.
	 */
	public final void stopRecording() {
		if (recorder != null) {
			recorder.stop();
			recorder.release();
			recorder = null;
		}
	}
	
	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
	}
}
