/*
 * Holds a follow-up message with its attachments. The constructor sets every field except key,
 * attachmentCount and attachments.
 */
package ee;

import java.util.ArrayList;

import data.FollowupAttachment;

public class FollowupMessage {
    public String messageId, userId, eventId, subject, message, activeStatus, isPrivate, emailPrefix, key, attachmentCount;
    public char syncStatus;
    public long createdTimeStamp, updatedTimeStamp;
    /**
     * Starts as an empty list rather than null, so attachments can be added right away.
     */
    public ArrayList<FollowupAttachment> attachments = new ArrayList<>();

    public FollowupMessage(String messageId, String userId, String eventId, String subject, String message,
                           String activeStatus, String isPrivate, String emailPrefix, char syncStatus,
                           long createdTimeStamp, long updatedTimeStamp) {
        this.messageId = messageId;
        this.userId = userId;
        this.eventId = eventId;
        this.subject = subject;
        this.message = message;
        this.activeStatus = activeStatus;
        this.isPrivate = isPrivate;
        this.emailPrefix = emailPrefix;
        this.syncStatus = syncStatus;
        this.createdTimeStamp = createdTimeStamp;
        this.updatedTimeStamp = updatedTimeStamp;
    }
}
