package ne;

import java.util.ArrayList;

/** One session from a badge check, with the attendees' tickets for it. */
public class SessionInfo {
	public String description;
	public ArrayList<TicketInfo> tickets = new ArrayList<TicketInfo>();
}
