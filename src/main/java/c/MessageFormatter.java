/*
 * Concatenates three strings, in order, into a new StringBuilder.
 */
package c;

public class MessageFormatter {
	public static StringBuilder start(String first, String second, String third) {
		return new StringBuilder(first).append(second).append(third);
	}
}
