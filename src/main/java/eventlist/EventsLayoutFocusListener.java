/*
 * A shared, stateless focus listener whose callback does nothing; the single INSTANCE serves every
 * view.
 */
package eventlist;

import android.view.View;

public final class EventsLayoutFocusListener implements View.OnFocusChangeListener {
	public static final EventsLayoutFocusListener INSTANCE = new EventsLayoutFocusListener();

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}
}
