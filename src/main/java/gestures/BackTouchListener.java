/*
 * Closes the account screen when a touch on its back control is released; returning false leaves
 * every touch unconsumed for the view's own handling.
 */
package gestures;

import android.view.MotionEvent;
import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.modules.lead.MyAccount;

public class BackTouchListener implements View.OnTouchListener {
	public final MyAccount activity;

	public BackTouchListener(MyAccount activity) {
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
