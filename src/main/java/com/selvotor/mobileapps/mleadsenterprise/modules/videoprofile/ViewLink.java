/*
 * Opens the link in VideoProfile.videoUrl, choosing once in onCreate, by substring checks, between
 * an embedded web player, a VideoView or an external app. Back first leaves the web player's
 * full-screen view, and the activity finishes as soon as it is stopped.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.videoprofile;

import crash.CrashHandler;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.core.content.ContextCompat;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import videolinks.EmbeddedWebView;

/*
 * Plays the link in VideoProfile.videoUrl: YouTube pages in an embedded web
 * view, media files in a VideoView, anything else through an external viewer.
 */
public class ViewLink extends Activity {

	public Button backButton = null;
	public EmbeddedWebView webPlayer;
	public VideoView videoView;

	/**
	 * While the web player shows a full-screen custom view, back hides that view and steps the
	 * player back instead of leaving, consuming the key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webPlayer != null) {
			boolean fullScreen = webPlayer.customView != null;
			if (fullScreen) {
				webPlayer.chromeClient.onHideCustomView();
				webPlayer.goBack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() 
	{
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(
				ViewLink.this));

		setContentView(R.layout.viewlink);
		Window window = this.getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.setStatusBarColor(ContextCompat.getColor(this,R.color.color_primary1));
		backButton = (Button) findViewById(R.id.imgTopBackButton);
		videoView=(VideoView)findViewById(R.id.videoView1);
		AppUtils appUtils = ((AppUtils)getApplication());
		appUtils.applyBoldFont(findViewById(R.id.txtVoiceMemo));

		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) 
			{
				finish();
			}
		});

		// The checks run in order on substrings anywhere in the URL, so a YouTube address that
		// also contains .mp4 still goes to the web player; a null videoUrl throws here.
		if(VideoProfile.videoUrl.contains("youtube")){

			webPlayer = new EmbeddedWebView(this);
			// A recreated activity restores the player from the saved state instead of loading the
			// URL again.
			if (savedInstanceState != null) {
				webPlayer.restoreState(savedInstanceState);
			} else {
				webPlayer.loadUrl(VideoProfile.videoUrl);
			}	    
			// Replaces the whole viewlink layout, so its back button is no longer on screen.
			setContentView(webPlayer.getLayout());
		}else if(VideoProfile.videoUrl.contains(".mp4")||VideoProfile.videoUrl.contains(".wav")||VideoProfile.videoUrl.contains(".3gp")||VideoProfile.videoUrl.contains(".wavp")){

			videoView.setVideoURI(Uri.parse(VideoProfile.videoUrl));
			videoView.setMediaController(new MediaController(this));
			videoView.requestFocus();
			videoView.start();
		}else {
			// Hands the URL to whichever app handles ACTION_VIEW; if none can, startActivity
			// throws ActivityNotFoundException.
			Intent intent=new Intent("android.intent.action.VIEW",Uri.parse(VideoProfile.videoUrl));
			startActivity(intent);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Finishes whenever the screen is fully hidden, for example behind an external viewer, so
	 * returning lands on the previous screen.
	 */
	@Override
	public void onStop() {
		super.onStop();
		finish();
	}
}
