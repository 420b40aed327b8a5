/*
 * Routes each NewMessage button to a single action chosen by the index given at construction, so
 * one listener class can serve several buttons. An index other than 0 to 3 does nothing.
 */
package actions;

import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.NewMessage;

/** NewMessage's buttons: 0 and 1 send, 2 goes back, 3 lists the message's attachments. */
public class ActivityClickListener implements View.OnClickListener {
	private final NewMessage activity;
	private final int index;

	public ActivityClickListener(NewMessage activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		switch (index) {
		case 0:
		case 1:
			activity.sendMessage();
			break;
		case 2:
			activity.onBackPressed();
			break;
		case 3:
			// attachmentLabels is static on NewMessage, so every instance shares it. The labels
			// are joined one per line, and a fixed text is shown when the list is empty.
			activity.appUtils.showAlertDialog(activity.getString(R.string.app_name), NewMessage.attachmentLabels.isEmpty()
					? "No attachment" : android.text.TextUtils.join("\n", NewMessage.attachmentLabels));
			break;
		}
	}
}
