/*
 * Holds one description string in an attendee group's details.
 */
package data;

public class AttendeeDetail {
	public String description;
}
