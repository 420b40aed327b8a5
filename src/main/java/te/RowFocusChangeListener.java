/*
 * Highlights one OpportunityList row as the selected opportunity when the row gains focus. The
 * static select is also called by RowTouchListener, so touch and focus pick rows the same way. The
 * chosen id and subject go into static AppConstants fields, so whichever row was selected last, by
 * either path, is the one every reader of those fields sees.
 */
package te;

import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.OpportunityList;

import ee.AppConstants;

/** An OpportunityList row: gaining focus selects it. */
public class RowFocusChangeListener implements View.OnFocusChangeListener {
	private final OpportunityList activity;
	private final String uniqueId, subject;

	public RowFocusChangeListener(OpportunityList activity, String uniqueId, String date, String subject, String notes, String status,
			String startTime, String endTime, String endDate) {
		this.activity = activity;
		this.uniqueId = uniqueId;
		this.subject = subject;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Losing focus does nothing here, so the highlight and the stored ids stay as they were.
		if (hasFocus) {
			select(activity, v, uniqueId, subject);
		}
	}

	/** Highlights the row, remembers the opportunity and shows the action strip. */
	static void select(OpportunityList activity, View row, String uniqueId, String subject) {
		activity.clearRowBackgrounds();
		row.setBackgroundResource(R.drawable.list_blue_bg);
		AppConstants.selectedOpportunityId = uniqueId;
		AppConstants.selectedOpportunityName = subject;
		activity.actionStrip.setVisibility(View.VISIBLE);
	}
}
