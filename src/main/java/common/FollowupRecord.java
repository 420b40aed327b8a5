package common;

/** One follow-up row of Followup_For_Lead. */
public class FollowupRecord {
	public String leadName = "", sendDate = "", ticketPersonName = "";
	public String primaryDate = "", secondaryDate = "", fallbackDate = "";
}
