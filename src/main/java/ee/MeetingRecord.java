/*
 * Holds one meeting row in two shapes: each constructor fills its own subset of fields and leaves
 * the rest null or zero. Both shapes set meetingId, userId, leadName, subject, the sync status and
 * the two timestamps. Code reading shape-specific fields must know which constructor produced the
 * instance.
 */
package ee;

public class MeetingRecord {
    /**
     * eTime2, title, eventPersonId, personId and finishDate are set by neither constructor and
     * stay null unless assigned directly.
     */
    public String meetingId, userId, leads, leadName, subject, location, meetingDate, notes, startTime, endTime, reminder,
            eventId, eventName, leadId, statusId, priorityId, startDate, endDate, eTime2, title, eventPersonId, personId,
            finishDate;
    public char syncStatus;
    public long createdTimestamp, updatedTimestamp;
    /**
     * Neither constructor sets type, so it starts at 0.
     */
    public int type;

    /**
     * Time-and-place shape: fills leads, location, meetingDate, notes, startTime, endTime and
     * reminder. reminder comes after the timestamps in the argument list, and the event, status
     * and date fields stay null.
     */
    public MeetingRecord(String meetingId, String userId, String leads, String leadName, String subject, String location,
                         String meetingDate, String notes, String startTime, String endTime, char syncStatus,
                         long createdTimestamp, long updatedTimestamp, String reminder) {
        this.meetingId = meetingId;
        this.userId = userId;
        this.leads = leads;
        this.leadName = leadName;
        this.subject = subject;
        this.location = location;
        this.meetingDate = meetingDate;
        this.notes = notes;
        this.startTime = startTime;
        this.endTime = endTime;
        this.syncStatus = syncStatus;
        this.createdTimestamp = createdTimestamp;
        this.updatedTimestamp = updatedTimestamp;
        this.reminder = reminder;
    }

    /**
     * Event-linked shape: fills eventId, eventName, leadId, statusId, priorityId, startDate and
     * endDate. leads, location, meetingDate, notes, the start and end times and reminder stay
     * null.
     */
    public MeetingRecord(String meetingId, String userId, String eventId, String eventName, String leadId,
                         String leadName, String subject, String statusId, String priorityId, String startDate,
                         String endDate, char syncStatus, long createdTimestamp, long updatedTimestamp) {
        this.meetingId = meetingId;
        this.userId = userId;
        this.eventId = eventId;
        this.eventName = eventName;
        this.leadId = leadId;
        this.leadName = leadName;
        this.subject = subject;
        this.statusId = statusId;
        this.priorityId = priorityId;
        this.startDate = startDate;
        this.endDate = endDate;
        this.syncStatus = syncStatus;
        this.createdTimestamp = createdTimestamp;
        this.updatedTimestamp = updatedTimestamp;
    }

    public void setSyncStatus(char syncStatus) { this.syncStatus = syncStatus; }
    public long getCreatedTimestamp() { return createdTimestamp; }
}
