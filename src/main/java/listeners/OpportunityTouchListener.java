/*
 * Handles touches on three views of the opportunity screen, choosing the action by the index given
 * at construction.
 */
package listeners;

import android.view.MotionEvent;
import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.modules.lead.Opportunity;

import ee.AppConstants;

/** Opportunity's touches: 0 back icon (leaves add/edit mode and closes), 1 closing date picker, 2 next step date picker. */
public class OpportunityTouchListener implements View.OnTouchListener {
	private final Opportunity activity;
	private final int index;

	public OpportunityTouchListener(Opportunity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		try {
			// Index 0 acts on any touch action, such as the first down; the pickers wait for
			// ACTION_UP.
			if (index == 0) {
				AppConstants.isEditOpportunity = false;
				activity.finish();
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				activity.showDialog(index == 1 ? 10 : 20);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returning false leaves the touch unconsumed, so the view still handles it.
		return false;
	}
}
