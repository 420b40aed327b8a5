/*
 * Turns a tap on a video row into a selection. When the finger lifts, select runs;
 * RowFocusListener uses the same method for focus.
 */
package videolinks;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.videoprofile.VideoProfile;

public class RowTouchListener implements View.OnTouchListener {
	public final VideoProfile activity;

	public RowTouchListener(VideoProfile activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			select(activity, v);
		}
		// Returning true consumes every touch event, so the row gets no click or long-click from
		// the system.
		return true;
	}

	/** Marks the row as the one the action strip's view, edit, details and delete work on. */
	static void select(VideoProfile a, View row) {
		// Other rows are reset first, so only this row shows list_blue_bg.
		a.resetRowBackgrounds();
		row.setBackgroundResource(R.drawable.list_blue_bg);
		// The row's tag must be the link's timestamp String; any other tag type throws
		// ClassCastException.
		a.timestamp = (String) row.getTag();
		a.linkName = ((TextView) row.findViewById(R.id.videoname)).getText().toString();
		a.link = ((TextView) row.findViewById(R.id.videolink)).getText().toString();
		a.description = ((TextView) row.findViewById(R.id.linkdescription)).getText().toString();
		a.dateTime = ((TextView) row.findViewById(R.id.linkdatetime)).getText().toString();
		// The link is also copied into the static videoUrl, which every VideoProfile shares.
		VideoProfile.videoUrl = a.link;
		a.actionStrip.setVisibility(View.VISIBLE);
	}
}
