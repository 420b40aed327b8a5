/*
 * Back closes the screen. Send trims both fields into the activity's feedback fields and passes
 * them to sendFeedback.
 */
package se;

import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.FeedBack;

/** FeedBack's buttons: 0 back, 1 send the subject and message. */
public class FeedBackClickListener implements View.OnClickListener {
	private final FeedBack a;
	private final int index;

	public FeedBackClickListener(FeedBack activity, int index) {
		this.a = activity;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		if (index == 0) {
			a.onBackPressed();
			return;
		}
		a.feedbackSubject = a.subjectEdit.getText().toString().trim();
		a.feedbackBody = a.messageEdit.getText().toString().trim();
		// Blank input after trimming, such as only spaces, shows the required-fields alert and
		// sends nothing.
		if (a.feedbackSubject.equals("") || a.feedbackBody.equals("")) {
			a.appUtils.showAlertDialog(a.getString(R.string.app_name), a.getString(R.string.feedback_fields_required));
		} else if (a.sendFeedback(a.feedbackSubject, a.feedbackBody)) {
			// Fields are cleared only after a successful send, so a failed send keeps the text for
			// another try.
			a.subjectEdit.setText("");
			a.messageEdit.setText("");
		}
	}
}
