/*
 * Prints message followed directly by error's string form, unseparated, as one line.
 */
package logging;

import java.io.PrintStream;

public class ErrorLogger {
	public static void log(String message, Throwable error, PrintStream out) {
		out.println(message + error);
	}
}
