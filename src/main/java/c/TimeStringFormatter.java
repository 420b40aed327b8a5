/*
 * Joins three strings in order; a null argument becomes the text null.
 */
package c;

public class TimeStringFormatter {
	public static String join(String first, String second, String third) {
		return first + second + third;
	}
}
