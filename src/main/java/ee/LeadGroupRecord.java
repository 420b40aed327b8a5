/*
 * Holds one lead group with its descriptive strings, privacy flag, one-character sync status and
 * created/updated times, all set by one constructor.
 */
package ee;

public class LeadGroupRecord {
    public String id, userId, name, leadSource, leadGroupDate, purpose, contactPerson, phone, notes, isPrivate, type;
    public char syncStatus;
    public long createdTime, updatedTime;

    /**
     * type is taken last, after the two timestamps, unlike the other strings; swapping positional
     * String arguments by mistake still compiles.
     */
    public LeadGroupRecord(String id, String userId, String name, String leadSource, String leadGroupDate, String purpose,
                           String contactPerson, String phone, String notes, String isPrivate, char syncStatus,
                           long createdTime, long updatedTime, String type) {
        this.id = id;
        this.userId = userId;
        this.name = name;
        this.leadSource = leadSource;
        this.leadGroupDate = leadGroupDate;
        this.purpose = purpose;
        this.contactPerson = contactPerson;
        this.phone = phone;
        this.notes = notes;
        this.isPrivate = isPrivate;
        this.syncStatus = syncStatus;
        this.createdTime = createdTime;
        this.updatedTime = updatedTime;
        this.type = type;
    }
}
