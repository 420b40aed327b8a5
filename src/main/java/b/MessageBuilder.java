/*
 * Wraps text in a new StringBuilder that callers keep appending to.
 */
package b;

public class MessageBuilder {
	public static StringBuilder start(String text) {
		return new StringBuilder(text);
	}
}
