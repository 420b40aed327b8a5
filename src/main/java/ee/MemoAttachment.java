/*
 * Holds one memo's id, file name and file path as public fields. The long constructor keeps only
 * those three of its arguments.
 */
package ee;

public class MemoAttachment {
    public String memoId, fileName, filePath;

    public MemoAttachment() {
    }

    public MemoAttachment(String memoId, String userId, String leadId, String fileName, String filePath, String x,
                          char syncStatus, long createdTimeStamp, long updatedTimeStamp) {
        this.memoId = memoId;
        this.fileName = fileName;
        this.filePath = filePath;
    }
}
