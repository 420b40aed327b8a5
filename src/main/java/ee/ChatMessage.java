/*
 * Public string fields for one chat entry, with no constructor or behavior.
 */
package ee;

public class ChatMessage {
    public String attendeeId, fullName, date, type, media, profileImage, fullImage;
}
