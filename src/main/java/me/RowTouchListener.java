/*
 * Captures one lead's identifying fields when the row is built. When a tap on the row ends, it
 * copies them into static AppConstants fields and starts viewpage with no extras, so the lead
 * reaches that screen only through those statics.
 */
package me;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.event.LeadsListActivity2;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.viewpage;

import ee.AppConstants;

/** A tap on a lead row: marks the row, hands the lead over through AppConstants and opens its detail. */
public class RowTouchListener implements View.OnTouchListener {
	public final LeadsListActivity2 a;
	public final String leadCategory, phone, leadId, lastName, firstName, companyName;

	public RowTouchListener(LeadsListActivity2 a, String leadCategory, String categoryDetail, String email, String phone,
			String title, String leadId, String lastName, String firstName, String company, String cName,
			String qualification, String noteSource, String notesTime, String companyName, String recordingDate,
			String recordingDuration, String rowId) {
		this.a = a;
		this.leadCategory = leadCategory;
		this.phone = phone;
		this.leadId = leadId;
		this.lastName = lastName;
		this.firstName = firstName;
		this.companyName = companyName;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only finger-up acts; because true is returned for every event, the row's own click
		// handling never runs.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			v.setBackgroundResource(R.drawable.leads_selector);
			// Both selectedLeadId and currentLeadId get this lead's id, and selectedLeadDetail is
			// reset to empty so no detail from an earlier lead carries over.
			AppConstants.selectedLeadId = leadId;
			AppConstants.currentLeadId = leadId;
			AppConstants.selectedLeadType = leadCategory;
			AppConstants.selectedLeadDetail = "";
			AppConstants.selectedFirstName = firstName;
			AppConstants.selectedLastName = lastName;
			AppConstants.selectedCompanyName = companyName;
			AppConstants.selectedPhone = phone;
			// The statics are written before the start so the new screen sees this lead; a later
			// tap on another row overwrites them.
			a.startActivity(new Intent(a, viewpage.class));
		}
		return true;
	}
}
