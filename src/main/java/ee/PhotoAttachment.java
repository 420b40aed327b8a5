/*
 * Holds one photo's id, file name and file path as public fields. The long constructor stores only
 * those three of its ten arguments.
 */
package ee;

public class PhotoAttachment {
    public String photoId, fileName, filePath;

    public PhotoAttachment() {
    }

    public PhotoAttachment(String photoId, String userId, String leadId, String fileName, String filePath, String x,
                           String y, char syncStatus, long createdTimeStamp, long updatedTimeStamp) {
        this.photoId = photoId;
        this.fileName = fileName;
        this.filePath = filePath;
    }
}
