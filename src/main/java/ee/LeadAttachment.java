/*
 * Holds an attachment's metadata as strings and loads the file's bytes from filePath on demand.
 */
package ee;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class LeadAttachment {
    public String id, userId, leadId, type, eventId, email, name, url, flag, filePath, isDeleted, isSynced, isDownloaded;

    public String getFlag() { return flag; }
    /**
     * Returns the same flag field as getFlag.
     */
    public String getSyncMode() { return flag; }
    public String getCreatedTimeStamp() { return id; }
    public String getFileName() { return name; }

    /**
     * Reads the whole file into memory at once; an IOException, such as a missing file, returns
     * null instead of throwing.
     */
    public byte[] getFileData() {
        try {
            return Files.readAllBytes(new File(filePath).toPath());
        } catch (IOException e) {
            return null;
        }
    }
}
