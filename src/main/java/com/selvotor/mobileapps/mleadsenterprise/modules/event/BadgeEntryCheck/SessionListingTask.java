/*
 * Calls fetchSessions on the running thread, which leaves the reply in SessionListing.response,
 * then posts the parsing to the activity's handler. Each day in data becomes one SessionGroup in
 * days. Each of its sessions becomes a SessionItem added both to that group and to the flat
 * sessionItems list. setupDayFilter and dismissLoading then run on the UI thread.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.event.BadgeEntryCheck;

import org.json.JSONObject;

/**
 * Fetches the event's sessions, then groups them by day on the UI thread:
 * getSessionListing.status "YES", data[] = {date, sessions[] = {title, description, sessionstart, sessionend, speaker}}.
 */
public class SessionListingTask implements Runnable {
	public final SessionListing a;

	public SessionListingTask(SessionListing a) {
		this.a = a;
	}

	@Override
	public void run() {
		a.fetchSessions();
		a.handler.post(new Runnable() {

			@Override
			public void run() {
				try {
					// days is emptied first so a reload replaces the groups.
					a.days.clear();
					a.detailResponse = a.response != null ? a.response.optJSONObject("getSessionListing") : null;
					if (a.detailResponse != null && a.detailResponse.optString("status").equals("YES")) {
						a.sessions = a.detailResponse.optJSONArray("data");
						for (int i = 0; a.sessions != null && i < a.sessions.length(); i++) {
							JSONObject day = a.sessions.optJSONObject(i);
							a.currentGroup = a.new SessionGroup();
							a.currentGroup.name = day.optString("date");
							a.sessionList = day.optJSONArray("sessions");
							for (int j = 0; a.sessionList != null && j < a.sessionList.length(); j++) {
								JSONObject session = a.sessionList.optJSONObject(j);
								SessionListing.SessionItem item = a.new SessionItem();
								item.title = session.optString("title");
								item.description = session.optString("description");
								item.startTime = session.optString("sessionstart");
								item.endTime = session.optString("sessionend");
								item.speaker = session.optString("speaker");
								a.currentGroup.items.add(item);
								a.sessionItems.add(item);
							}
							a.days.add(a.currentGroup);
						}
					}
					// Runs even when the status is not YES, so the day filter is then built from
					// an empty days list.
					a.setupDayFilter();
				} catch (Exception e) {
					e.toString();
				} finally {
					// In finally, so the loading indicator closes even when a malformed entry
					// throws.
					SessionListing.dismissLoading(a);
				}
			}
		});
	}
}
