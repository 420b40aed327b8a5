package te;

import android.view.MotionEvent;
import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.modules.lead.OpportunityList;

/** OpportunityList's action strip keeps the touches that land on it, so they do not reach the rows below. */
public class ActionStripTouchListener implements View.OnTouchListener {
	public ActionStripTouchListener(OpportunityList activity) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
