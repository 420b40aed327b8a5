/*
 * Holds one event as public strings, plus a one-character sync status and created/updated
 * timestamps, all filled by a single constructor.
 */
package ee;

public class EventRecord {
    public String id, userId, eventName, location, city, state, country, eventDate, eventEndDate, isPrivate, purpose,
            contactPerson, phone, notes, type, otherPhone, phoneExt;
    public char syncStatus;
    public long createdTimeStamp, updatedTimeStamp;

    /**
     * Arguments are positional and mostly Strings, so swapping two still compiles. Note that type,
     * otherPhone and phoneExt come after the two timestamps rather than alongside the other
     * strings.
     */
    public EventRecord(String id, String userId, String eventName, String location, String city, String state,
                       String country, String eventDate, String eventEndDate, String isPrivate, String purpose,
                       String contactPerson, String phone, String notes, char syncStatus, long createdTimeStamp,
                       long updatedTimeStamp, String type, String otherPhone, String phoneExt) {
        this.id = id;
        this.userId = userId;
        this.eventName = eventName;
        this.location = location;
        this.city = city;
        this.state = state;
        this.country = country;
        this.eventDate = eventDate;
        this.eventEndDate = eventEndDate;
        this.isPrivate = isPrivate;
        this.purpose = purpose;
        this.contactPerson = contactPerson;
        this.phone = phone;
        this.notes = notes;
        this.syncStatus = syncStatus;
        this.createdTimeStamp = createdTimeStamp;
        this.updatedTimeStamp = updatedTimeStamp;
        this.type = type;
        this.otherPhone = otherPhone;
        this.phoneExt = phoneExt;
    }
}
