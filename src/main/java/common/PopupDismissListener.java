package common;

import android.widget.PopupWindow;

import com.selvotor.mobileapps.mleadsenterprise.modules.followup.message.FollowupMessagesListActivity;

/** Called when the message list's add menu closes; nothing is left to restore. */
public class PopupDismissListener implements PopupWindow.OnDismissListener {
	public PopupDismissListener(FollowupMessagesListActivity activity) {
	}

	@Override
	public void onDismiss() {
	}
}
