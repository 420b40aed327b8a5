// Stand-in for the RippleBackground library view: a plain layout whose ripple is a repeating fade of its children.
package com.skyfishjy.library;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RippleBackground extends RelativeLayout {
	private ObjectAnimator ripple;

	public RippleBackground(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startRippleAnimation() {
		if (ripple == null) {
			ripple = ObjectAnimator.ofFloat(this, "alpha", 1f, 0.6f);
			ripple.setDuration(1000);
			ripple.setRepeatCount(ValueAnimator.INFINITE);
			ripple.setRepeatMode(ValueAnimator.REVERSE);
		}
		if (!ripple.isRunning()) {
			ripple.start();
		}
	}

	public void stopRippleAnimation() {
		if (ripple != null) {
			ripple.cancel();
		}
		setAlpha(1f);
	}
}
