/*
 * When playback ends, returns QuickRecord to idle: it clears isPlaying, calls stopPlayback, stops
 * the play animation only if it is running and swaps in the stopping drawable.
 */
package handlers;

import android.media.MediaPlayer;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.QuickRecord;

public class PlayCompletionHandler implements MediaPlayer.OnCompletionListener {
	public final QuickRecord activity;

	public PlayCompletionHandler(QuickRecord activity) {
		this.activity = activity;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		activity.isPlaying = false;
		activity.stopPlayback();
		if (activity.playAnimation.isRunning()) {
			activity.playAnimation.stop();
		}
		activity.playImage.setBackgroundResource(R.drawable.stoping_animation);
	}
}
