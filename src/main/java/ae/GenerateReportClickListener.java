/*
 * Builds one Intent for BarChartDemo01Activity from the selections held on SponsorsClicks, then
 * starts it. Each null selection is replaced with an empty string, so every extra carries a value.
 * The chart key is derived from the screen the report page was opened from.
 */
package ae;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.charts.BarChartDemo01Activity;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.SponsorsClicks;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import se.TeamMembersLoadTask;

/** SponsorsClicks' Generate: opens the chosen report for the picked user, event and sponsor. */
public class GenerateReportClickListener implements View.OnClickListener {
	private final SponsorsClicks a;
	private final Animation animation;

	public GenerateReportClickListener(SponsorsClicks activity, Animation animation) {
		this.a = activity;
		this.animation = animation;
	}

	@Override
	public void onClick(View v) {
		v.startAnimation(animation);
		String from = a.sourceScreen == null ? "" : a.sourceScreen;
		// Two source names are mapped to chart keys, ignoring case: BarLeadsMurge becomes
		// leadsbarMurge and BarLeads becomes leadsbar. Any other source, such as Clicks, passes
		// unchanged, and a null source gives an empty key.
		String key = from.equalsIgnoreCase("BarLeadsMurge") ? "leadsbarMurge" : from.equalsIgnoreCase("BarLeads") ? "leadsbar" : from;
		// A visible user spinner means a team member can be picked. In that case the id comes from
		// TeamMembersLoadTask for the selected index; otherwise the signed-in user's id is sent.
		boolean byUser = a.userSpinner.getVisibility() == View.VISIBLE;
		Intent intent = new Intent(a, BarChartDemo01Activity.class);
		intent.putExtra("key", key);
		// The title extra copies whatever the page title view currently shows.
		intent.putExtra("title", ((TextView) a.findViewById(R.id.txt_pg_title)).getText().toString());
		intent.putExtra("Id", a.selectedSponsor == null ? "" : a.selectedSponsor);
		intent.putExtra("u_id", byUser ? TeamMembersLoadTask.memberId(a, a.selectedUserIndex) : AppUtils.userId);
		intent.putExtra("u_name", a.selectedUserName == null ? "" : a.selectedUserName);
		intent.putExtra("eventId", a.selectedEventId == null ? "" : a.selectedEventId);
		intent.putExtra("eventName", a.selectedEventName == null ? "" : a.selectedEventName);
		intent.putExtra("eventDate", a.selectedEventDate == null ? "" : a.selectedEventDate);
		intent.putExtra("eventLocation", a.selectedEventLocation == null ? "" : a.selectedEventLocation);
		intent.putExtra("WhichEvent", SponsorsClicks.selectedEventKey);
		intent.putExtra("Yaxisvalue", "");
		a.startActivity(intent);
	}
}
