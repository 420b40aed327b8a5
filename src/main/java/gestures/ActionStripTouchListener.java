package gestures;

import android.view.MotionEvent;
import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.modules.lead.MyAccount;

public class ActionStripTouchListener implements View.OnTouchListener {
	public final MyAccount activity;

	public ActionStripTouchListener(MyAccount activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			activity.finish();
		}
		return false;
	}
}
