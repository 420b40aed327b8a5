/*
 * Runs off the UI thread. It samples connectivity once, loads the event's leads onto the activity,
 * then posts to uiHandler to rebuild the leads list and adapter from whichever JSON that sample
 * picks. The progress dialog is dismissed in the finally block, so it closes even when parsing
 * throws.
 */
package me;

import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.modules.event.LeadsListActivity2;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import ee.AppConstants;

import org.json.JSONArray;
import org.json.JSONObject;

import te.LeadItem;
import te.LeadsAdapter;

/**
 * Loads the current event's leads, then fills the list on the UI thread: online from the server's
 * reply, offline from the local leads of that event. Both have the shape
 * getEventWiseLeadList.status / eventInfoLeadList.EventsLeads[].
 */
public class LeadsLoaderRunnable implements Runnable {
	public final LeadsListActivity2 a;

	public LeadsLoaderRunnable(LeadsListActivity2 a) {
		this.a = a;
	}

	@Override
	public void run() {
		// Sampled once here, so the posted step uses this run's flag instead of checking the
		// network again.
		final boolean online = a.appUtils.isNetworkAvailable();
		LeadsListActivity2.loadLeadsForEvent(a, AppConstants.eventId, AppUtils.userId);
		a.uiHandler.post(new Runnable() {

			@Override
			public void run() {
				try {
					a.leads.clear();
					JSONObject list = (online ? a.leadsResponse : a.offlineLeads);
					list = list != null ? list.optJSONObject("getEventWiseLeadList") : null;
					// A null reply, a status other than YES, or a missing eventInfoLeadList leaves
					// leads empty, which hides the list and shows noLeadsText.
					if (list != null && list.optString("status").equals("YES") && list.optJSONObject("eventInfoLeadList") != null) {
						a.filteredLeads = list.optJSONObject("eventInfoLeadList").optJSONArray("EventsLeads");
						for (int i = 0; a.filteredLeads != null && i < a.filteredLeads.length(); i++) {
							JSONObject lead = a.filteredLeads.optJSONObject(i);
							// Offline rows are kept only when their eventId matches the current
							// event; online rows are taken as returned.
							if (online || AppConstants.eventId.equals(lead.optString("eventId"))) {
								a.leads.add(new LeadItem(lead));
							}
						}
					}
					// A new adapter is built on each run, and it is backed by the leads list that
					// was just refilled.
					a.adapter = new LeadsAdapter(a, a.leads);
					a.leadsListView.setAdapter(a.adapter);
					a.leadsListView.setOnItemClickListener(a);
					a.leadsListView.setVisibility(a.leads.isEmpty() ? View.GONE : View.VISIBLE);
					a.noLeadsText.setVisibility(a.leads.isEmpty() ? View.VISIBLE : View.GONE);
				} catch (Exception e) {
					e.toString();
				} finally {
					LeadsListActivity2.dismissProgress(a);
				}
			}
		});
	}
}
