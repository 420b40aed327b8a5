/*
 * Compares an edit field's current text with a string, case-sensitively.
 */
package validation;

import android.widget.EditText;

public class ValidationUtils {
	public static boolean textEquals(EditText field, String text) {
		return field.getText().toString().equals(text);
	}
}
