/*
 * Mutable record of one follow-up action, and the constructor copies each argument unchanged.
 * DatabaseHelper writes name to the action column and numericId to createdTimeStamp.
 */
package data;

public class FollowUpActionRecord {
    public String id, userId, name;
    public char syncStatus;
    public long numericId, updatedTimestamp;

    public FollowUpActionRecord(String id, String userId, String name, char syncStatus, long numericId,
                                long updatedTimestamp) {
        this.id = id;
        this.userId = userId;
        this.name = name;
        this.syncStatus = syncStatus;
        this.numericId = numericId;
        this.updatedTimestamp = updatedTimestamp;
    }
}
