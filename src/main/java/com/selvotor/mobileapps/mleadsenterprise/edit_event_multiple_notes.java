package com.selvotor.mobileapps.mleadsenterprise;

import com.selvotor.mobileapps.mleadsenterprise.modules.event.ViewEvent;

import org.apache.http.message.BasicNameValuePair;

/** The notes of one event (extra "Multiple_notes" = its id), one line each, from the server or, offline, the local copy. */
public class edit_event_multiple_notes extends edit_lead_multiple_notes {
	@Override
	public String loadNotes(String eventId) {
		return notesOf(ViewEvent.loadDetail(this, "https://www.crm-backend.example/service/getEventDetail.php", "eventDetail",
				db -> db.getEventDetail(eventId), new BasicNameValuePair("eventId", eventId))).replace("<br />", "\n");
	}
}
