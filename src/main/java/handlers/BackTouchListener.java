package handlers;

import android.view.MotionEvent;
import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.modules.lead.Addresslead;

/** Addresslead's back icon: any touch closes the screen, leaving the event unconsumed. */
public class BackTouchListener implements View.OnTouchListener {
	private final Addresslead activity;

	public BackTouchListener(Addresslead activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.finish();
		return false;
	}
}
