/*
 * Handles clicks on the quick record screen: action 0 goes back, and action 1 stops any recording
 * or playback and saves the recording as a new lead on a worker thread.
 */
package handlers;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.QuickRecord;

public class ButtonClickListener implements View.OnClickListener {
	public final QuickRecord activity;
	public final int action;

	public ButtonClickListener(QuickRecord activity, int action) {
		this.activity = activity;
		this.action = action;
	}

	@Override
	public void onClick(View v) {
		final QuickRecord a = activity;
		switch (action) {
		case 0:
			a.onBackPressed();
			break;
		case 1:
			// isSaving blocks double taps; it is set before the work starts and cleared on the
			// handler once the save thread finishes.
			if (a.isSaving) {
				break;
			}
			a.isSaving = true;
			if (a.isRecording) {
				a.stopRecording();
				if (a.recordAnimation.isRunning()) {
					a.recordAnimation.stop();
					a.recordImage.setBackgroundResource(R.drawable.speak_icon_non_movement);
				}
				a.isRecording = false;
			}
			if (a.isPlaying) {
				a.isPlaying = false;
				a.stopPlayback();
				a.playImage.setBackgroundResource(R.drawable.stoping_animation);
			}
			// A picked event wins over the nearest one. An index of -1 or one past the end of
			// eventIds falls back to an empty event id.
			int index = a.eventIndex >= 0 ? a.eventIndex : a.nearestEventIndex;
			final String eventId = a.eventIds != null && index >= 0 && index < a.eventIds.length ? a.eventIds[index] : "";
			a.showLoading();
			new Thread(new Runnable() {
				public void run() {
					Looper.prepare();
					final boolean saved = a.submitNewLead(eventId);
					a.handler.post(new Runnable() {
						public void run() {
							a.dismissProgress();
							a.isSaving = false;
							if (saved) {
								// Only a successful save returns RESULT_OK and closes the screen;
								// on failure the screen stays open.
								a.setResult(Activity.RESULT_OK);
								a.finish();
							}
						}
					});
				}
			}).start();
			break;
		default:
			break;
		}
	}
}
