/*
 * Selects a video row when it gains focus, for example from a keyboard, using the same
 * RowTouchListener.select that a tap uses. Losing focus changes nothing.
 */
package videolinks;

import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.modules.videoprofile.VideoProfile;

public class RowFocusListener implements View.OnFocusChangeListener {
	public final VideoProfile activity;

	public RowFocusListener(VideoProfile activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			RowTouchListener.select(activity, v);
		}
	}
}
