/*
 * One click handler serves two screens. The two constructors accept only SpeakLeadPage or
 * QuickRecordLeads, and onClick picks the handler by the owner's runtime type. For
 * QuickRecordLeads, action 0 goes back. Any other action stops recording and playback, then saves
 * the lead for the selected event on a new thread. For SpeakLeadPage, the action finishes the
 * screen, retries, closes the popup, stops listening or releases the recognizer.
 */
package te;

import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.QuickRecordLeads;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.SpeakLeadPage;

/** The button handler each screen passes itself to, with the index of the button. */
public class ButtonClickListener implements View.OnClickListener {
	public final Object owner;
	public final int action;

	public ButtonClickListener(SpeakLeadPage owner, int action) {
		this.owner = owner;
		this.action = action;
	}

	public ButtonClickListener(QuickRecordLeads owner, int action) {
		this.owner = owner;
		this.action = action;
	}

	@Override
	public void onClick(View v) {
		if (owner instanceof SpeakLeadPage) {
			speakLead((SpeakLeadPage) owner);
		} else if (owner instanceof QuickRecordLeads) {
			quickRecord((QuickRecordLeads) owner);
		}
	}

	private void quickRecord(final QuickRecordLeads a) {
		if (action == 0) {
			a.onBackPressed();
			return;
		}
		if (a.isRecording) {
			a.stopRecording();
		}
		if (a.isPlaying) {
			a.stopPlayback();
		}
		// The save runs only for a valid index into eventIds. For example, -1 or eventIds.length
		// returns before the loading dialog opens, so there is nothing to dismiss.
		if (a.eventIds == null || a.selectedEventIndex < 0 || a.selectedEventIndex >= a.eventIds.length) {
			return;
		}
		final String eventId = a.eventIds[a.selectedEventIndex];
		a.showLoadingDialog();
		new Thread(new Runnable() {
			public void run() {
				// Gives the new thread a Looper before saveLead runs on it.
				android.os.Looper.prepare();
				final boolean saved = a.saveLead(eventId);
				a.handler.post(new Runnable() {
					public void run() {
						a.dismissLoadingDialog();
						// On failure the dialog closes and the screen stays open; no message is
						// shown here.
						if (saved) {
							android.widget.Toast.makeText(a, a.getString(R.string.add_lead_success), android.widget.Toast.LENGTH_LONG).show();
							// The result is set before finish, so the calling activity receives
							// RESULT_OK.
							a.setResult(android.app.Activity.RESULT_OK);
							a.finish();
						}
					}
				});
			}
		}).start();
	}

	private void speakLead(SpeakLeadPage a) {
		switch (action) {
		case 0:
			a.finish();
			break;
		case 1:
			a.popupDialog.dismiss();
			a.restartRecognition();
			break;
		case 2:
			a.popupDialog.dismiss();
			break;
		case 3:
			// done: the recognizer stops listening and delivers what it heard to onResults
			if (a.speechRecognizer != null) {
				a.speechRecognizer.stopListening();
			}
			break;
		case 4:
			// Cancels, destroys and nulls the recognizer, so the null checks in cases 3 and 4 skip
			// it afterwards.
			a.dismissSpeakDialog();
			if (a.speechRecognizer != null) {
				a.speechRecognizer.cancel();
				a.speechRecognizer.destroy();
				a.speechRecognizer = null;
			}
			break;
		default:
			break;
		}
	}
}
