/*
 * Runs on a worker thread: NewMessage first fetches the follow-up detail into its followUpDetail
 * field, then the form work is posted to the activity's handler so the views are touched on that
 * handler's thread. Kept attachments go into NewMessage's static lists, which the attachments
 * button later reads.
 */
package actions;

import android.text.Html;

import com.selvotor.mobileapps.mleadsenterprise.modules.lead.NewMessage;

import org.json.JSONArray;
import org.json.JSONObject;

/** Loads NewMessage's follow-up message (subject, text, attachments) off the UI thread and shows it. */
public class LoadingRunnable implements Runnable {
	private final NewMessage activity;
	private final int index;

	public LoadingRunnable(NewMessage activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void run() {
		final NewMessage a = activity;
		a.loadFollowUpMessage();
		a.handler.post(new Runnable() {
			public void run() {
				// Each level is read with opt calls, so a missing reply or key just skips filling
				// the form instead of throwing.
				JSONObject answer = a.followUpDetail == null ? null : a.followUpDetail.optJSONObject("getFollowUpMessageDetail");
				JSONObject detail = answer == null ? null : answer.optJSONObject("followUpMessageDetail");
				if (detail != null) {
					// Html.fromHtml turns the stored markup into plain text by dropping tags and
					// decoding entities.
					a.subjectEdit.setText(Html.fromHtml(detail.optString("subject")).toString());
					a.messageEdit.setText(Html.fromHtml(detail.optString("message")).toString());
					JSONArray attachments = detail.optJSONArray("attachments");
					for (int i = 0; attachments != null && i < attachments.length(); i++) {
						JSONObject attachment = attachments.optJSONObject(i);
						String fileName = attachment.optString("file_name");
						byte[] data = a.decodeAttachment(fileName, attachment.optString("attachment"));
						// An attachment that fails to decode is skipped. Each kept file adds
						// exactly one entry to all four lists, so index i matches across them.
						if (data != null) {
							NewMessage.attachmentNames.add(fileName);
							NewMessage.attachmentLabels.add(fileName);
							// Holds the size the server sent, or the decoded byte count when none
							// was sent.
							NewMessage.attachmentTypes.add(attachment.optString("size", String.valueOf(data.length)));
							NewMessage.attachmentData.add(data);
						}
					}
				}
				// Reached on every path, so progress closes even when no detail was found.
				a.hideProgress();
			}
		});
	}
}
