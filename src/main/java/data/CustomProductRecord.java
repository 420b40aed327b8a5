/*
 * Mutable record of one custom product, and the constructor copies each argument as given.
 * DatabaseHelper stores name as product and numericId as createdTimeStamp.
 */
package data;

public class CustomProductRecord {
    public String id, userId, name;
    public char syncStatus;
    public long numericId, updatedTimestamp;

    public CustomProductRecord(String id, String userId, String name, char syncStatus, long numericId,
                               long updatedTimestamp) {
        this.id = id;
        this.userId = userId;
        this.name = name;
        this.syncStatus = syncStatus;
        this.numericId = numericId;
        this.updatedTimestamp = updatedTimestamp;
    }
}
