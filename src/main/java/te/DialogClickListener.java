/*
 * Handles AddLeadFirstPageActivity's speech buttons by index. 0 closes the retry dialog and
 * restarts recognition, 1 only closes it and 2 goes back. 3 stops listening, and 4 closes the
 * speak dialog and releases the recognizer.
 */
package te;

import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.modules.lead.AddLeadFirstPageActivity;

public class DialogClickListener implements View.OnClickListener {
	private final AddLeadFirstPageActivity activity;
	private final int index;

	public DialogClickListener(AddLeadFirstPageActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		AddLeadFirstPageActivity a = activity;
		switch (index) {
			case 0:
				a.retryDialog.dismiss();
				a.startSpeechRecognition();
				break;
			case 1:
				a.retryDialog.dismiss();
				break;
			case 2:
				a.onBackPressed();
				break;
			case 3:
				if (a.speechRecognizer != null)
					a.speechRecognizer.stopListening();
				break;
			case 4:
				a.dismissSpeakDialog();
				if (a.speechRecognizer != null) {
					a.speechRecognizer.cancel();
					a.speechRecognizer.destroy();
					// Nulling the reference makes the null check in case 3 skip a recognizer that
					// has been destroyed.
					a.speechRecognizer = null;
				}
				break;
		}
	}
}
