/*
 * Holds one lead-status entry with its title, image URL, sync status, creation time and display
 * order. It can be built empty and filled by setters, or built in one constructor call.
 */
package ee;

public class LeadStatusRecord {
    public String id, statusId, title, userId, imageUrl;
    public char syncStatus;
    public long createdTimeStamp;
    public int order;

    /**
     * Leaves the strings null, createdTimeStamp and order at 0, and syncStatus as the zero char.
     */
    public LeadStatusRecord() {
    }

    public LeadStatusRecord(String id, String statusId, String title, String userId, String imageUrl, char syncStatus,
                            long createdTimeStamp, int order) {
        this.id = id;
        this.statusId = statusId;
        this.title = title;
        this.userId = userId;
        this.imageUrl = imageUrl;
        this.syncStatus = syncStatus;
        this.createdTimeStamp = createdTimeStamp;
        this.order = order;
    }

    public void setId(String id) { this.id = id; }
    public void setStatusId(String statusId) { this.statusId = statusId; }
    public void setTitle(String title) { this.title = title; }
    public void setUserId(String userId) { this.userId = userId; }
    /**
     * Despite its name, it writes imageUrl. syncStatus, createdTimeStamp and order have no
     * setters.
     */
    public void setAttachment(String imageUrl) { this.imageUrl = imageUrl; }
}
