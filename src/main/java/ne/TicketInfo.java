package ne;

/** One attendee ticket from a badge check. */
public class TicketInfo {
	public String ticketId, firstName, lastName;
	public int registered;
	public boolean checked;

	@Override
	public String toString() {
		return firstName + " " + lastName;
	}
}
