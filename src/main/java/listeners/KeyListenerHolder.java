package listeners;

import android.view.KeyEvent;
import android.view.View;

/** Key listener of a date field filled only by its picker: D-pad keys and back pass through, every other key is consumed. */
public class KeyListenerHolder {
	public static final View.OnKeyListener DATE_KEY_LISTENER = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			int code = event.getKeyCode();
			return !(code == KeyEvent.KEYCODE_DPAD_CENTER || code == KeyEvent.KEYCODE_DPAD_UP || code == KeyEvent.KEYCODE_DPAD_DOWN
					|| code == KeyEvent.KEYCODE_DPAD_LEFT || code == KeyEvent.KEYCODE_DPAD_RIGHT || code == KeyEvent.KEYCODE_BACK);
		}
	};
}
