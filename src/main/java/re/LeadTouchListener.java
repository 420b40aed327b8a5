/*
 * When the finger lifts, resets the group's row backgrounds and highlights this lead row. It then
 * writes the lead's id, category, names, company and phone into AppConstants static fields and
 * opens a lead screen. Category "6" opens ViewQuickLead and any other value opens viewpage. Of the
 * constructor's many details, six are kept.
 */
package re;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.groups.LeadsListGroupActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.ViewQuickLead;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.viewpage;

import ee.AppConstants;

/** A tap on a lead row of a group: marks the row, hands the lead over through AppConstants and opens it. */
public class LeadTouchListener implements View.OnTouchListener {
	public final LeadsListGroupActivity a;
	public final String leadCategory, phone, leadId, lastName, firstName, companyName;

	public LeadTouchListener(LeadsListGroupActivity a, String leadCategory, String categoryDetail, String email, String phone,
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
		if (event.getAction() == MotionEvent.ACTION_UP) {
			a.resetRowBackgrounds();
			v.setBackgroundResource(R.drawable.list_blue_bg);
			// The same id goes into both selectedLeadId and currentLeadId.
			AppConstants.selectedLeadId = leadId;
			AppConstants.currentLeadId = leadId;
			AppConstants.selectedLeadType = leadCategory;
			// The detail is cleared rather than kept, so a detail set for an earlier lead does not
			// carry over to this one.
			AppConstants.selectedLeadDetail = "";
			AppConstants.selectedFirstName = firstName;
			AppConstants.selectedLastName = lastName;
			AppConstants.selectedCompanyName = companyName;
			AppConstants.selectedPhone = phone;
			// Calling equals on the literal "6" does not throw on a null category; a null category
			// opens viewpage.
			a.startActivity(new Intent(a, "6".equals(leadCategory) ? ViewQuickLead.class : viewpage.class));
		}
		// Returning true consumes every touch event on the row.
		return true;
	}
}
