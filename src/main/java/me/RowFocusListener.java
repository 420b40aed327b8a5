/*
 * Switches a lead row's background: the leads_selector drawable while the row has focus, and the
 * shared static AppUtils.eventRowBackground once focus leaves.
 */
package me;

import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.event.LeadsListActivity2;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

/** Highlights a lead row while it has focus. */
public class RowFocusListener implements View.OnFocusChangeListener {
	public final LeadsListActivity2 a;

	public RowFocusListener(LeadsListActivity2 a, String email, String phone, String title, String leadId, String lastName,
			String firstName, String company, String cName, String qualification, String noteSource, String notesTime,
			String companyName, String recordingDate, String recordingDuration) {
		this.a = a;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			v.setBackgroundResource(R.drawable.leads_selector);
		} else {
			// Unfocused rows use the static background, so changing AppUtils.eventRowBackground
			// changes what every row shows the next time it loses focus.
			v.setBackground(AppUtils.eventRowBackground);
		}
	}
}
