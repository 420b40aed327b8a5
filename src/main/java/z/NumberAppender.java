/*
 * Appends number and then tail to the builder and returns its whole text.
 */
package z;

public class NumberAppender {
	public static String build(StringBuilder builder, int number, String tail) {
		return builder.append(number).append(tail).toString();
	}
}
