/*
 * Selects an OpportunityList row on touch by passing the row's id and subject to
 * RowFocusChangeListener.select, the same routine that focus uses.
 */
package te;

import android.view.MotionEvent;
import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.modules.lead.OpportunityList;

/** An OpportunityList row: a touch selects it (see RowFocusChangeListener.select). */
public class RowTouchListener implements View.OnTouchListener {
	private final OpportunityList activity;
	private final String uniqueId, subject;

	public RowTouchListener(OpportunityList activity, String uniqueId, String date, String subject, String notes, String status,
			String startTime, String endTime, String endDate) {
		this.activity = activity;
		this.uniqueId = uniqueId;
		this.subject = subject;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_UP selects the row, but returning true for every event consumes the whole
		// gesture.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			RowFocusChangeListener.select(activity, v, uniqueId, subject);
		}
		return true;
	}
}
