/*
 * Handles the confirm button of a delete prompt for a follow-up message. It deletes the message on
 * the server when online, deletes it and its attachments from the local database if the server
 * agreed or the device is offline, then updates the list on the main thread through the activity's
 * handler. A successful delete removes the row tagged with the message id and hides the action
 * strip. A failure shows an alert with the subject and the server's error.
 */
package common;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.followup.message.FollowupMessagesListActivity;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/** The Yes button of the message list's delete prompt: deletes the selected template. */
public class ConfirmClickListener implements View.OnClickListener {
	private final FollowupMessagesListActivity activity;
	private final Dialog dialog;
	private final String messageId;

	public ConfirmClickListener(FollowupMessagesListActivity activity, Dialog dialog, String messageId, String eventId) {
		this.activity = activity;
		this.dialog = dialog;
		this.messageId = messageId;
	}

	@Override
	public void onClick(View v) {
		// The dialog closes before the work starts, so a second tap cannot start a second delete.
		dialog.dismiss();
		final FollowupMessagesListActivity a = activity;
		// The subject is read when the button is tapped, on the main thread, and used only in the
		// failure message.
		final String subject = a.selectedMessageSubject;
		new Thread(new Runnable() {
			public void run() {
				boolean deleted = false;
				String error = "";
				try {
					// Starts as true, so when offline the message is deleted locally without
					// asking the server.
					boolean onServer = true;
					if (a.appUtils.isNetworkAvailable()) {
						ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("messageId", messageId));
						params.add(new BasicNameValuePair("userId", AppUtils.userId));
						JSONObject reply = new JSONObject(a.appUtils.webClient.postJson("https://app.example/v9.7.22/deleteFollowUpMessage.php", "deleteFollowUpMessage", params))
								.optJSONObject("deleteFollowUpMessage");
						// Only a "YES" status counts as deleted on the server; a missing reply or
						// any other status keeps the local rows.
						onServer = reply != null && reply.optString("status").equals("YES");
						if (reply != null) error = reply.optString("error");
					}
					if (onServer) {
						// The attachments are deleted before the message they belong to.
						a.dbHelper.open();
						a.dbHelper.deleteAttachments(messageId);
						a.dbHelper.deleteFollowup(messageId);
						deleted = true;
					}
				} catch (Exception e) {
					e.toString();
				} finally {
					// The database is closed in every case, including when the server call throws.
					a.dbHelper.close();
				}
				final boolean ok = deleted;
				final String message = error;
				a.handler.post(new Runnable() {
					public void run() {
						if (ok) {
							// Rows are tagged with their message id, so the row is found by that
							// tag and detached from its parent.
							View row = a.listLayout.findViewWithTag(messageId);
							if (row != null) {
								((ViewGroup) row.getParent()).removeView(row);
							}
							// Clears the selection and hides the strip of actions for the deleted
							// message.
							a.selectedMessageId = null;
							a.actionStripLayout.setVisibility(View.GONE);
						} else {
							a.appUtils.showAlertDialog(a.getString(R.string.app_name),
									a.getString(R.string.delete_followup_message_failure, subject) + " " + message);
						}
					}
				});
			}
		}).start();
	}
}
