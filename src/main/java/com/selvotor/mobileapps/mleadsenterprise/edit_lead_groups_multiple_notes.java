package com.selvotor.mobileapps.mleadsenterprise;

import com.selvotor.mobileapps.mleadsenterprise.modules.event.ViewEvent;

import org.apache.http.message.BasicNameValuePair;

/** The notes of one lead group (extra "Multiple_notes" = its id), one line each, from the server or, offline, the local copy. */
public class edit_lead_groups_multiple_notes extends edit_lead_multiple_notes {
	@Override
	public String loadNotes(String groupId) {
		return notesOf(ViewEvent.loadDetail(this, "https://api.backend.example/service/getLeadGroupDetail.php", "leadGroupDetail",
				db -> db.getLeadGroupDetail(groupId), new BasicNameValuePair("leadGroupId", groupId))).replace("<br />", "\n");
	}
}
