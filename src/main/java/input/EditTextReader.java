/*
 * Returns an EditText's current contents as a String, untrimmed.
 */
package input;

import android.widget.EditText;

public class EditTextReader {
	public static String readText(EditText field) {
		return field.getText().toString();
	}
}
