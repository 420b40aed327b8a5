/*
 * Appends two strings to the builder passed in, changing it, and returns the result.
 */
package c;

public class PathBuilder {
	public static String build(StringBuilder builder, String first, String second) {
		return builder.append(first).append(second).toString();
	}
}
