/*
 * Shares one key listener that lets only navigation and back keys through, which blocks typing
 * into the view it is attached to.
 */
package je;

import android.view.KeyEvent;
import android.view.View;

public class KeyListeners {
	public static final View.OnKeyListener dateKeyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Returning false leaves D-pad and back keys to normal handling. Returning true for
			// every other key consumes it, so no character reaches the field.
			switch (event.getKeyCode()) {
				case KeyEvent.KEYCODE_DPAD_CENTER:
				case KeyEvent.KEYCODE_DPAD_UP:
				case KeyEvent.KEYCODE_DPAD_DOWN:
				case KeyEvent.KEYCODE_DPAD_LEFT:
				case KeyEvent.KEYCODE_DPAD_RIGHT:
				case KeyEvent.KEYCODE_BACK:
					return false;
				default:
					return true;
			}
		}
	};
}
