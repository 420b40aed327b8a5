/*
 * Carries one reminder in either of two shapes, told apart by the type field: the first full
 * constructor sets type 0 and the second sets type 1.
 */
package ee;

public class ReminderRequest {
    public String id, userId, eventId, leadName, subject, toEmail, phone, callDateTime, date, message, eventName;
    public char syncStatus;
    public int type;

    /**
     * Sets only the kind. Every text field stays null, and syncStatus stays the char default,
     * until assigned.
     */
    public ReminderRequest(int type) {
        this.type = type;
    }

    public ReminderRequest(String id, String userId, String eventId, String leadName, String subject, String toEmail,
                           char syncStatus, String date, String message) {
        // Type 0 fills subject, toEmail and message, and leaves phone, callDateTime and eventName
        // null.
        this(0);
        this.id = id;
        this.userId = userId;
        this.eventId = eventId;
        this.leadName = leadName;
        this.subject = subject;
        this.toEmail = toEmail;
        this.syncStatus = syncStatus;
        this.date = date;
        this.message = message;
    }

    public ReminderRequest(String id, String userId, String eventId, String leadName, String phone, String callDateTime,
                           String date, char syncStatus, String eventName) {
        // Type 1 fills phone, callDateTime and eventName, and leaves subject, toEmail and message
        // null. The two overloads differ only by where the char sits: seventh here, eighth above.
        this(1);
        this.id = id;
        this.userId = userId;
        this.eventId = eventId;
        this.leadName = leadName;
        this.phone = phone;
        this.callDateTime = callDateTime;
        this.date = date;
        this.syncStatus = syncStatus;
        this.eventName = eventName;
    }
}
