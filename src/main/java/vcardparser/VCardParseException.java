package vcardparser;

/** Thrown by VCardParser for text that holds no complete vCard or a line it cannot read. */
public class VCardParseException extends Exception {
	public VCardParseException(String message) {
		super(message);
	}
}
