/*
 * Focus listener for a group's lead rows. Gaining focus sets the blue list background, and losing
 * focus restores the shared AppUtils.eventRowBackground drawable. The constructor takes the lead's
 * details but keeps only the activity, so the highlight is the same whichever lead the row shows.
 */
package re;

import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.groups.LeadsListGroupActivity;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

/** Highlights a lead row of a group while it has focus. */
public class LeadFocusListener implements View.OnFocusChangeListener {
	public final LeadsListGroupActivity a;

	public LeadFocusListener(LeadsListGroupActivity a, String email, String phone, String title, String leadId, String lastName,
			String firstName, String company, String cName, String qualification, String noteSource, String notesTime,
			String companyName, String recordingDate, String recordingDuration) {
		this.a = a;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			v.setBackgroundResource(R.drawable.list_blue_bg);
		} else {
			v.setBackground(AppUtils.eventRowBackground);
		}
	}
}
