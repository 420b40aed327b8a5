package eventactions;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.modules.event.ViewEventRegister;

public class SurveyClickListener implements View.OnClickListener {
	public final ViewEventRegister activity;

	public SurveyClickListener(ViewEventRegister activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String url = activity.eventInfo == null ? "" : activity.eventInfo.optString("survey");
		if (!url.equals("")) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
	}
}
