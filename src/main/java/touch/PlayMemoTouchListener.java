/*
 * Drives PlayRecordedLead's play area. On release, it starts the playing animation if that
 * animation is not already running, then toggles playback.
 */
package touch;

import android.graphics.drawable.AnimationDrawable;
import android.view.MotionEvent;
import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.PlayRecordedLead;

/** PlayRecordedLead's play area: on release, starts the playing animation and plays or stops the recording. */
public class PlayMemoTouchListener implements View.OnTouchListener {
	private final PlayRecordedLead activity;

	public PlayMemoTouchListener(PlayRecordedLead activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			PlayRecordedLead a = activity;
			// memoAnimation must already be set before the first touch, because it is read here. A
			// new drawable is taken from the background only when the old one is idle, so a
			// running animation is never restarted.
			if (!a.memoAnimation.isRunning()) {
				a.playImage.setBackgroundResource(R.drawable.playing_animation);
				a.memoAnimation = (AnimationDrawable) a.playImage.getBackground();
				a.memoAnimation.start();
			}
			a.togglePlayback();
		}
		return true;
	}
}
