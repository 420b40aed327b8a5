/*
 * Opens the date or time picker of the demo request form when a touch on its field ends.
 */
package se;

import android.view.MotionEvent;
import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.modules.home.Request_For_Demo;

/** Opens the demo form's pickers on touch: 0 the date picker, 1 the time picker. */
public final class PickerTouchListener implements View.OnTouchListener {

	public final Request_For_Demo activity;
	public final int index;

	public PickerTouchListener(Request_For_Demo activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// Any index other than 0 opens the time picker.
			if (index == 0) {
				activity.showDatePicker(activity.dateField, 1);
			} else {
				activity.showTimePicker(activity.timeField, 1);
			}
		}
		// Returning true consumes every touch, so the field's own handling doesn't run and only
		// the lift opens a picker.
		return true;
	}
}
