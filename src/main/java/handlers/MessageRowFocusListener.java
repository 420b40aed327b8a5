package handlers;

import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.followup.message.FollowupMessagesListActivity;

/** Selects a message template row when it gains focus. */
public class MessageRowFocusListener implements View.OnFocusChangeListener {
	private final FollowupMessagesListActivity activity;
	private final String eventId;
	private final String messageId;
	private final String subject;

	public MessageRowFocusListener(FollowupMessagesListActivity activity, String eventId, String messageId, String subject,
			String employeeName, String eventName, String timestamp) {
		this.activity = activity;
		this.eventId = eventId;
		this.messageId = messageId;
		this.subject = subject;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			selectRow(activity, v, eventId, messageId, subject);
		}
	}

	/**
	 * Clears the other rows' highlight, highlights this one, keeps its ids for the action strip and
	 * shows the strip.
	 */
	public static void selectRow(FollowupMessagesListActivity a, View row, String eventId, String messageId, String subject) {
		a.resetBackgrounds();
		row.setBackgroundResource(R.drawable.list_blue_bg);
		a.selectedEventId = eventId;
		a.selectedMessageId = messageId;
		a.selectedMessageSubject = subject;
		a.actionStripLayout.setVisibility(View.VISIBLE);
	}
}
