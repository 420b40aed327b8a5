/*
 * Resets the playback state of the recording screen that built it once its player reaches the end.
 * The constructors accept only PlayRecordedLead or QuickRecordLeads, so owner is always one of the
 * two and the else branch's cast holds.
 */
package listeners;

import android.media.MediaPlayer;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.PlayRecordedLead;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.QuickRecordLeads;

/** End of a recording's playback: releases the player and shows the play icon at rest again. */
public class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
	private final Object owner;

	public PlaybackCompletionListener(PlayRecordedLead activity) {
		this.owner = activity;
	}

	public PlaybackCompletionListener(QuickRecordLeads activity) {
		this.owner = activity;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Both branches keep one order: clear the playing flag, release the player, stop the
		// animation only if running, then show the resting drawable.
		if (owner instanceof PlayRecordedLead) {
			PlayRecordedLead a = (PlayRecordedLead) owner;
			a.playing = false;
			a.releasePlayer();
			if (a.memoAnimation.isRunning()) {
				a.memoAnimation.stop();
			}
			a.playImage.setBackgroundResource(R.drawable.stoping_animation);
		} else {
			QuickRecordLeads a = (QuickRecordLeads) owner;
			a.isPlaying = false;
			a.stopPlayback();
			if (a.playAnimation.isRunning()) {
				a.playAnimation.stop();
			}
			a.playIcon.setBackgroundResource(R.drawable.stoping_animation);
		}
	}
}
