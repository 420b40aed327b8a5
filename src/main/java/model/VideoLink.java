/*
 * Plain record of one video link with public mutable fields. The constructor takes status and both
 * timestamps before name and description, unlike the field order, so callers must follow the
 * parameter order.
 */
package model;

public class VideoLink {
    public String id, userId, serverId, dateTime, link, name, description;
    public char status;
    public long createTimestamp, modifyTimestamp;

    public VideoLink(String id, String userId, String serverId, String dateTime, String link, char status,
                     long createTimestamp, long modifyTimestamp, String name, String description) {
        this.id = id;
        this.userId = userId;
        this.serverId = serverId;
        this.dateTime = dateTime;
        this.link = link;
        this.status = status;
        this.createTimestamp = createTimestamp;
        this.modifyTimestamp = modifyTimestamp;
        this.name = name;
        this.description = description;
    }
}
