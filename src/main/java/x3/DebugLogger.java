/*
 * Prints the label and the value together on one line, with no separator.
 */
package x3;

import java.io.PrintStream;

public class DebugLogger {
	public static void log(CharSequence label, Object value, PrintStream out) {
		out.println(label.toString() + value);
	}
}
