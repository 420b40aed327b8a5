/*
 * Plain holder for an attendee group's text fields and details.
 */
package data;

import java.util.ArrayList;

public class AttendeeGroup {
	public String title, userId, name, sharedInfo, isLeadAdded;
	public ArrayList<AttendeeDetail> details;
}
