/*
 * Reads the network state before loading, and that same flag later picks the reply that the posted
 * block parses. Each run rebuilds the list from scratch: leads is cleared, a new adapter is set,
 * and either the list view or the no-leads text is shown depending on whether any lead was added.
 */
package re;

import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.modules.groups.LeadsListGroupActivity;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import ee.AppConstants;

import org.json.JSONObject;

import te.LeadItem;
import te.LeadsAdapter;

/**
 * Loads the current group's leads, then fills the list on the UI thread: online from the server's
 * reply, offline from the local leads of that group (getEventWiseLeadList.eventInfoLeadList.EventsLeads[]).
 */
public class LeadsLoadTask implements Runnable {
	public final LeadsListGroupActivity a;

	public LeadsLoadTask(LeadsListGroupActivity a) {
		this.a = a;
	}

	@Override
	public void run() {
		// Read once here and captured by the posted block, so the choice between leadListResponse
		// and offlineLeadJson matches the state before loadLeadList ran.
		final boolean online = a.appUtils.isNetworkAvailable();
		LeadsListGroupActivity.loadLeadList(a, AppConstants.leadGroupId, AppUtils.userId);
		a.handler.post(new Runnable() {

			@Override
			public void run() {
				try {
					a.leads.clear();
					JSONObject list = online ? a.leadListResponse : a.offlineLeadJson;
					list = list != null ? list.optJSONObject("getEventWiseLeadList") : null;
					// status must be exactly "YES". optString returns an empty string for a
					// missing key, so a reply without status lists nothing.
					if (list != null && list.optString("status").equals("YES") && list.optJSONObject("eventInfoLeadList") != null) {
						a.leadsArray = list.optJSONObject("eventInfoLeadList").optJSONArray("EventsLeads");
						for (int i = 0; a.leadsArray != null && i < a.leadsArray.length(); i++) {
							JSONObject lead = a.leadsArray.optJSONObject(i);
							// Offline, a lead is kept only if its eventId equals the group id as
							// text; for example, group 12 keeps leads whose eventId is "12".
							// Online, every lead in the reply is kept.
							if (online || String.valueOf(AppConstants.leadGroupId).equals(lead.optString("eventId"))) {
								a.leads.add(new LeadItem(lead));
							}
						}
					}
					a.leadsAdapter = new LeadsAdapter(a, a.leads);
					a.leadsListView.setAdapter(a.leadsAdapter);
					a.leadsListView.setOnItemClickListener(a);
					a.leadsListView.setVisibility(a.leads.isEmpty() ? View.GONE : View.VISIBLE);
					a.noLeadsText.setVisibility(a.leads.isEmpty() ? View.VISIBLE : View.GONE);
				} catch (Exception e) {
					e.toString();
				} finally {
					// Being in finally, this closes the progress dialog whether or not building
					// the list throws.
					LeadsListGroupActivity.dismissProgress(a);
				}
			}
		});
	}
}
