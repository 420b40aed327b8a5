/*
 * Holds one file attached to a follow-up message: its raw bytes, size text and sync status. The
 * no-argument constructor leaves every field at its default, and the other copies each argument as
 * given.
 */
package data;

public class FollowupAttachment {
    public String attachmentId, userId, messageId, fileName, fileSize;
    public byte[] fileBytes;
    public char syncStatus;

    public FollowupAttachment() {
    }

    public FollowupAttachment(String attachmentId, String userId, String messageId, String fileName, byte[] fileBytes,
                              char syncStatus, String fileSize) {
        this.attachmentId = attachmentId;
        this.userId = userId;
        this.messageId = messageId;
        this.fileName = fileName;
        this.fileBytes = fileBytes;
        this.syncStatus = syncStatus;
        this.fileSize = fileSize;
    }
}
