package handlers;

import android.app.Dialog;
import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.modules.followup.message.FollowupMessagesListActivity;

/** The buttons of the message list's information dialog: both close it. */
public class DialogClickListener implements View.OnClickListener {
	private final Dialog dialog;

	public DialogClickListener(FollowupMessagesListActivity activity, Dialog dialog, int button) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
