/*
 * Records a voice memo from the microphone into a temporary file and plays back either that new
 * recording, an earlier temp1.wav, or the memo saved under the name passed in the launching
 * intent. The storage directory is chosen by Android version. Taps on the record and play areas
 * call toggleRecording and togglePlayback, and each one stops the other first, so recording and
 * playback are not left running together. isRecording and isPlaying track whether the recorder or
 * the player is live, and stopRecording and stopPlayback release them. Save stops both and returns
 * RESULT_OK without moving any file. Back stops recording and, unless viewpage.keepTempFiles is
 * set, deletes both temp files and returns RESULT_CANCELED.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.lead;

import crash.CrashHandler;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import java.io.File;
import java.io.IOException;

public class RecordVoiceMemoActivity extends Activity
{

    public ImageView recordImage, playImage;
    public LinearLayout recordLayout,playLayout;
    public static final int DEFAULT_VALUE = 0;
    /**
     * fileName holds the intent's base name with "song.wav" appended, or "Add" for a new memo.
     * Every storageDir choice ends with "/", so names are appended to it directly.
     */
    public String fileName, storageDir;
    public  String tempRecordName = "temp.wav", quickMode = "";

    public TextView eventSelectText = null;
    public AnimationDrawable recordAnimation = null;
    public AnimationDrawable playAnimation = null;
    public AppUtils appUtils = null;
    public MediaRecorder recorder = null;
    public MediaPlayer player = null;
    public boolean isRecording = false;
    public boolean isPlaying = false; // are we playing
    public boolean hasSavedFile = false; // has a saved recording
    public boolean hasTempRecording = false; // have you recorded something during this session
    public boolean hasTempFile1 = false; // temp1.wav exists from an earlier recording


    @Override
    @SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Thread.setDefaultUncaughtExceptionHandler replaces the process-wide handler, so from
        // here on an uncaught exception on any thread goes to CrashHandler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        try {
			setContentView(com.selvotor.mobileapps.mleadsenterprise.R.layout.record_voice);
			
    		// The VM policy only logs: a closeable resource that is garbage-collected without
    		// being closed is reported, and the app does not crash.
    		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
					.detectLeakedClosableObjects()
					.penaltyLog().build());
    		
    		// API 30 and later use a shared media folder, API 29 uses a path under the app's data
    		// directory, and older versions use the external storage root plus "Mleads/".
    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
    			storageDir = "/sdcard/Android/media/com.selvotor.mobileapps.mleadsenterprise/Mleads/";
                }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
    			storageDir = "/data/data/com.selvotor.mobileapps.mleadsenterprise/databases/Mleads/";
    		}else {
    			storageDir = Environment.getExternalStorageDirectory().getAbsolutePath()  + File.separator + "Mleads/";
    		}

    		Window window  = getWindow();
    		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
	        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	        window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_primary1)); // status bar color
		    new Handler();

			// The Application object is shared across screens, and its context field is pointed at
			// this activity.
			AppUtils appUtils = ((AppUtils) getApplication());
			this.appUtils = appUtils;
	        appUtils.context = this;
	        appUtils.getApplicationContext();
	        playImage=(ImageView)findViewById(R.id.imgPlayMemo);
	        recordImage = (ImageView)findViewById(R.id.imgRecordMemo);
    		Button buttonBack = (Button)findViewById(R.id.imgTopBackButton);
    		Button buttonSave = (Button)findViewById(R.id.SaveButton);
    		TextView titleText =(TextView)findViewById(R.id.txtVoiceMemo); // Adding title text
    		titleText.setText("Voice Memo");
    		eventSelectText =(TextView)findViewById(R.id.txtSelectEvent);
    		final Spinner spnEventList = findViewById(R.id.spnEvent);
	        recordLayout=(LinearLayout)findViewById(R.id.llRecordMemoImageView);
	        playLayout=(LinearLayout)findViewById(R.id.llPlayMemo);
			recordImage.setBackgroundResource(R.drawable.gyro_animation);
			recordAnimation = (AnimationDrawable) recordImage.getBackground();
			playImage.setBackgroundResource(R.drawable.stoping_animation);
			playAnimation = (AnimationDrawable) playImage.getBackground();


            try{
            	// If the extras are null or "FileName" is absent, the exception is caught below.
            	// That also skips the quick-mode visibility step, so the spinner stays as the
            	// layout defines it.
            	fileName = getIntent().getExtras().getString("FileName");
            	quickMode = getIntent().getExtras().getString("Quick");
				System.out.println("Alex Where : "+quickMode);
            	// Example: FileName "Lead42" becomes "Lead42song.wav" under storageDir, and
            	// hasSavedFile is set if that file exists. "Add" means a new memo, so there is
            	// nothing to look up.
            	if(!fileName.equals("Add"))
            	{
            		fileName = fileName+"song.wav";
            		System.out.println("Alex1:: File URL :  "+fileName);
            			
            		ensureStorageDir();
            		File myFile = new File(storageDir+fileName);
            		// temp1.wav is checked whatever fileName is. If it exists, playback prefers it
            		// over the saved memo.
            		File myFile1 = new File(storageDir +"temp1.wav");
            		if(myFile.exists())
            		{
            			hasSavedFile = true;
						System.out.println("Alex File Exists...");
            		}
            		
            		if(myFile1.exists())
            		{
            			hasTempFile1 = true;
            		}
               	}
            	else
            	{
            		ensureStorageDir();
            		hasSavedFile = false;
            	}
				// Only "Quick", in any letter case, shows the event spinner. Any other value hides
				// both the label and the spinner.
				if (quickMode.equalsIgnoreCase("Quick")) {
					spnEventList.setVisibility(View.VISIBLE);
				} else {
					eventSelectText.setVisibility(View.GONE);
					spnEventList.setVisibility(View.GONE);
				}
            }
            catch(Exception e)
            {
            	System.out.println("error in get Extra File : "+e);
            }
            
            // The handler acts only on ACTION_UP, so one tap toggles once. Returning true for
            // every event, ACTION_DOWN included, is what keeps the later ACTION_UP coming to this
            // view.
            playLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                	if(event.getAction()==MotionEvent.ACTION_UP)
                	togglePlayback();
                    return true;
                }
                
            });
            
            recordLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                	if(event.getAction()==MotionEvent.ACTION_UP)
                	toggleRecording();
                    return true;
                }
                
            });
            
			buttonBack.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View arg0) {
					onBackPressed();
				}
			});

			// Save only stops the recorder and player. It renames and deletes nothing, so the
			// files on disk stay as the recorder left them.
			buttonSave.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View arg0) {
					
						if (isRecording) {
							stopRecording();
							isRecording = false;
						}
						if (isPlaying) {
							isPlaying = false;
							stopPlayback();
						}
						setResult(RESULT_OK);
						finish();
				}
			});
            
        } catch (Exception e)
        {

            e.printStackTrace();
        }

    }
    public void togglePlayback()
    {
    	try
    	{
    	// The recording is stopped first so its file is closed before playback may read it. The
    	// static icon then replaces the animation, and recordAnimation is re-read from the new
    	// background.
    	if(isRecording)
    	{
    		stopRecording();
    		if (recordAnimation.isRunning()) {
    			recordAnimation.stop();
    			recordImage.setBackgroundResource(R.drawable.speak_icon_non_movement);
    			recordAnimation = (AnimationDrawable) recordImage.getBackground();
    		}
    		isRecording = false;
    	}
    	
    	if (!isPlaying)
		{
			// Source priority is this session's recording, then temp1.wav, then the saved memo.
			// For a new memo with nothing recorded the path is storageDir + "Add", which playAudio
			// cannot open, so it shows its toast.
			if (hasTempRecording)
				playAudio(storageDir + tempRecordName);
			else if (hasTempFile1)
				playAudio(storageDir + "temp1.wav");
			else
				playAudio(storageDir + fileName);
			// playAudio leaves a non-null player even when it fails, so the next tap's
			// stopPlayback still has a player to release.
			isPlaying = true;
		}
		else
		{
			isPlaying = false;
			stopPlayback();
			if (playAnimation.isRunning()) {
				playAnimation.stop();
			}
			playImage.setBackgroundResource(R.drawable.stoping_animation);
		}
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    }
    public void toggleRecording()
    {
    	try
    	{
    	// Playback is stopped and its player released before a recording starts.
    	if(isPlaying)
    	{
    	isPlaying = false;
		stopPlayback();
		if (playAnimation.isRunning()) {
			playAnimation.stop();
		}
		playImage.setBackgroundResource(R.drawable.stoping_animation);
    	}
    	
    	if(isRecording)
    	{
    		stopRecording();
    		if (recordAnimation.isRunning()) {
    			recordAnimation.stop();
    			recordImage.setBackgroundResource(R.drawable.speak_icon_non_movement);
    		}
    		isRecording = false;
    	}
    	else
    	{
    		// A fresh animation drawable is loaded because stopping a recording swaps the
    		// background for a static icon.
    		if (!recordAnimation.isRunning()) {
				recordImage.setBackgroundResource(R.drawable.gyro_animation);
				recordAnimation = (AnimationDrawable) recordImage.getBackground();
				recordAnimation.start();
			}
    		startRecording();
    		isRecording = true;
    	}
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    }
    
    /* play the given audio file */
    public final void playAudio(String fileUrl)
    {
    	// Each call creates a new MediaPlayer and overwrites player. Callers reach this only while
    	// isPlaying is false, when stopPlayback has already released and cleared the previous
    	// player.
    	player = new MediaPlayer();
    	
    	try
    	{
    		player.setDataSource(fileUrl);
    		// prepare() is synchronous, so the UI thread waits while the file is opened.
    		player.prepare();
    		player.start();
    	}
    	catch (Exception e)
    	{
    		Toast.makeText(RecordVoiceMemoActivity.this, "File not supported or No data to play", Toast.LENGTH_SHORT).show();
    	}

    	
    	// The listener is attached even when start failed. At the normal end of playback it clears
    	// isPlaying and releases the player, so the next tap starts playback again.
    	player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
    		public void onCompletion(MediaPlayer mp)
    		{
    			isPlaying = false;
    			stopPlayback();
    			if (playAnimation.isRunning()){
		    		playAnimation.stop();
    			}
    			playImage.setBackgroundResource(R.drawable.stoping_animation);
    		}
    	});
    }
    
    // record audio into a temp file
    public final void startRecording()
    {
    	recorder = new MediaRecorder();
    	recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
    	// The recorder writes an MPEG-4 container with AAC audio whatever extension tempRecordName
    	// has.
    	recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
    	recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
    	
    	// Every recording overwrites the same temp.wav in storageDir.
    	recorder.setOutputFile(storageDir + tempRecordName);
    	
    	// If prepare or start fails, the recorder is released and the exception is thrown on.
    	// toggleRecording catches the exception before isRecording is set.
    	try {recorder.prepare(); recorder.start();} catch (IOException | RuntimeException e) {recorder.release(); recorder = null; throw new RuntimeException(e);}
		// Both flags are set once the recorder has started, so playback uses the temp file from now
		// on.
		hasSavedFile = true;
		hasTempRecording = true;
    }
    
 // stop playing audio, mediaplayer holds system resources
    public final void stopPlayback()
    {player.release(); player = null;}

 // stop recording audio
    public final void stopRecording()
    {
    	// The null check lets this run when no recorder is live, for example after startRecording
    	// has released a recorder that failed to start.
    	if(null != recorder)
    	{
    		recorder.stop();
    		recorder.release();
    		recorder = null;
    	}
    }
    
    
    
@Override
public void onBackPressed()
{
	// Recording is stopped before the temp files are deleted, so the recorder is no longer writing
	// temp.wav.
	if (isRecording) {
		stopRecording();
		isRecording = false;
	}
// When viewpage.keepTempFiles is set, nothing is deleted and no result is set here, so the caller
// gets the activity's default result.
if (viewpage.keepTempFiles) {}
else {
	File deleteFile = new File(storageDir + tempRecordName);
	File deleteFile1 = new File(storageDir + "temp1.wav");
	if (deleteFile.exists())
		deleteFile.delete();
	if (deleteFile1.exists())
		deleteFile1.delete();
	setResult(RESULT_CANCELED);
}
	if (isPlaying) {
		stopPlayback();
	}
	finish();
}
  /**
   * Shared, checking and mounted states all count as ready. mkdirs creates any missing parent
   * folders, a failure to create them is silently ignored, and only a not-ready state shows a
   * toast.
   */
  public final void ensureStorageDir() {
        boolean _CheckSD = Environment.getExternalStorageState().equals(Environment.MEDIA_SHARED)
                || Environment.getExternalStorageState().equals(Environment.MEDIA_CHECKING)
                || Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (_CheckSD) {
            final File _Dir = new File(storageDir);
            try {
                if (!_Dir.isDirectory())
                    _Dir.mkdirs();
            } catch (Exception e) {
            }
        } else {
            Toast.makeText(this, "SD card is not Ready", Toast.LENGTH_SHORT).show();
        }
    }
}
