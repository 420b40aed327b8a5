/*
 * Holds no state and ignores every focus change, so one shared INSTANCE is enough.
 */
package groupactions;

import android.view.View;

public final class GroupFocusListener implements View.OnFocusChangeListener {
	public static final GroupFocusListener INSTANCE = new GroupFocusListener();

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}
}
