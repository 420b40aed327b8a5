/*
 * Opens a tapped survey's link in whichever app handles a view intent for it.
 */
package listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.selvotor.mobileapps.mleadsenterprise.modules.lead.ViewSurvey;

/** A tapped survey of ViewSurvey: opens its link. */
public class SurveyItemClickListener implements AdapterView.OnItemClickListener {
	private final ViewSurvey activity;

	public SurveyItemClickListener(ViewSurvey activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped position indexes surveyItems directly, so that list must match the adapter's
		// order; each item is a map read by its "link" key.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.surveyItems.get(position).get("link"))));
	}
}
