/*
 * On a finger lift, applies the same selection as a focused row through
 * MessageRowFocusListener.selectRow, then also records editedFrom, which the focus path leaves
 * alone. Every event is consumed, so the lift arrives.
 */
package handlers;

import android.view.MotionEvent;
import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.modules.followup.message.FollowupMessagesListActivity;

/** Selects a message template row when it is tapped. */
public class MessageRowTouchListener implements View.OnTouchListener {
	private final FollowupMessagesListActivity activity;
	private final String eventId;
	private final String messageId;
	private final String subject;
	private final String editedFrom;

	public MessageRowTouchListener(FollowupMessagesListActivity activity, String eventId, String messageId, String subject,
			String employeeName, String eventName, String editedFrom, String timestamp) {
		this.activity = activity;
		this.eventId = eventId;
		this.messageId = messageId;
		this.subject = subject;
		this.editedFrom = editedFrom;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			MessageRowFocusListener.selectRow(activity, v, eventId, messageId, subject);
			// Set after selectRow, so the tapped row's editedFrom replaces the previous row's
			// value.
			activity.editedFrom = editedFrom;
		}
		return true;
	}
}
