/*
 * Routes PhotoCaptureActivity's buttons by index. Index 0 forwards the click to the activity's own
 * onClick, 1 shows the capture hint as a long toast and 2 finishes the screen; any other index
 * does nothing.
 */
package te;

import android.view.View;
import android.widget.Toast;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.PhotoCaptureActivity;

public class CaptureClickListener implements View.OnClickListener {
	private final PhotoCaptureActivity activity;
	private final int index;

	public CaptureClickListener(PhotoCaptureActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		switch (index) {
			case 0:
				activity.onClick(v);
				break;
			case 1:
				Toast.makeText(activity, activity.getString(R.string.capture_card_hint), Toast.LENGTH_LONG).show();
				break;
			case 2:
				activity.finish();
				break;
		}
	}
}
