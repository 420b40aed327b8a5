/*
 * Opens the badge category list for the selected event. It first copies
 * AppConstants.selectedEventId into AppConstants.eventId, so that id is in place before the next
 * screen starts.
 */
package eventactions;

import android.content.Intent;
import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.modules.B_Social.Badge_Catagory_List;
import com.selvotor.mobileapps.mleadsenterprise.modules.event.ViewEventRegister;

import ee.AppConstants;

public class AttendeesClickListener implements View.OnClickListener {
	public final ViewEventRegister activity;

	public AttendeesClickListener(ViewEventRegister activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		AppConstants.eventId = AppConstants.selectedEventId;
		activity.startActivity(new Intent(activity, Badge_Catagory_List.class));
	}
}
