/*
 * Serves QuickRecord's play and record buttons. On a finger lift it animates the button, then
 * action 0 toggles playback and any other value toggles recording. Every event is consumed, and
 * exceptions from the toggles are swallowed.
 */
package handlers;

import android.graphics.drawable.AnimationDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Toast;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.QuickRecord;

public class TouchHandler implements View.OnTouchListener {
	public final QuickRecord activity;
	public final Animation animation;
	public final int action;

	public TouchHandler(QuickRecord activity, Animation animation, int action) {
		this.activity = activity;
		this.animation = animation;
		this.action = action;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		QuickRecord a = activity;
		try {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				v.startAnimation(animation);
				if (action == 0) {
					if (!a.hasRecording) {
						Toast.makeText(a, "Nothing to Play", Toast.LENGTH_SHORT).show();
					} else {
						// The animation starts only when idle, so a repeat tap does not restart
						// it. The drawable is read again because setBackgroundResource installs a
						// new instance.
						if (!a.playAnimation.isRunning()) {
							a.playImage.setBackgroundResource(R.drawable.playing_animation);
							a.playAnimation = (AnimationDrawable) a.playImage.getBackground();
							a.playAnimation.start();
						}
						a.togglePlayback();
					}
				} else {
					a.toggleRecording();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
}
