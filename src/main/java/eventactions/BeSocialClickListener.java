/*
 * Opens B_Chat for the selected event. AppConstants.eventId is set from selectedEventId before the
 * start, and the Intent carries the extra "showAttendee".
 */
package eventactions;

import android.content.Intent;
import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.modules.B_Social.B_Chat;
import com.selvotor.mobileapps.mleadsenterprise.modules.event.ViewEventRegister;

import ee.AppConstants;

public class BeSocialClickListener implements View.OnClickListener {
	public final ViewEventRegister activity;

	public BeSocialClickListener(ViewEventRegister activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		AppConstants.eventId = AppConstants.selectedEventId;
		Intent intent = new Intent(activity, B_Chat.class);
		// The value is the String "1", not an int, so the receiving screen must read it with
		// getStringExtra.
		intent.putExtra("showAttendee", "1");
		activity.startActivity(intent);
	}
}
