/*
 * Opens ViewSurvey with the event's "presurvey" value as a string extra. When event info has not
 * loaded yet, an empty string is sent instead, never null.
 */
package eventactions;

import android.content.Intent;
import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.modules.event.ViewEventRegister;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.ViewSurvey;

public class SurveyClickListener implements View.OnClickListener {
	public final ViewEventRegister activity;

	public SurveyClickListener(ViewEventRegister activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, ViewSurvey.class);
		intent.putExtra("presurvey", activity.eventInfo == null ? "" : activity.eventInfo.optString("presurvey"));
		activity.startActivity(intent);
	}
}
