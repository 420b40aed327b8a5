/*
 * Copies one lead's JSON fields into public strings; optString gives an empty string for a missing
 * key, so none of the fields is ever null.
 */
package te;

import org.json.JSONObject;

/** One lead of a lead list, read from an EventsLeads entry of getEventWiseLeadList. */
public class LeadItem {
	public String leadId, firstName, lastName, companyName, phone, notes, city, country, source, status, statusUrl;
	public String leadCategory, leadType, leadDetail, leadKey, recordingCallId, recordingFileName, quickNoteId;
	public String owner, email, zip, state, address, recordId;

	public LeadItem(JSONObject lead) {
		leadId = lead.optString("leadId");
		firstName = lead.optString("firstName");
		lastName = lead.optString("lastName");
		companyName = lead.optString("company");
		phone = lead.optString("phone");
		notes = lead.optString("notes");
		city = lead.optString("city");
		country = lead.optString("country");
		source = lead.optString("source");
		status = lead.optString("lead_status");
		statusUrl = lead.optString("leadStatusUrl");
		leadCategory = lead.optString("addedLeadType");
		// Several fields share one source: leadType mirrors addedLeadType, and recordingCallId and
		// recordId both reuse created_timestamp.
		leadType = leadCategory;
		// Keeps the whole entry as serialized JSON text.
		leadDetail = lead.toString();
		leadKey = lead.optString("created_timestamp");
		recordingCallId = leadKey;
		recordingFileName = lead.optString("recordSoundUrl");
		// The quick note id is the lead id itself.
		quickNoteId = leadId;
		owner = lead.optString("user_id");
		email = lead.optString("email");
		zip = lead.optString("zip");
		state = lead.optString("state");
		address = lead.optString("street");
		recordId = leadKey;
	}
}
