/*
 * Sends NewMessage's mail on a worker thread and posts the outcome to the activity's handler. The
 * constructor decides the mode: the first sets drip and stores its initialDate argument as the
 * interval for sendDripEmail, the second sends a single mail. Their parameter orders differ, so
 * each caller must match the one it means.
 */
package actions;

import android.os.Looper;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.NewMessage;

import ee.AppConstants;

/** NewMessage's send, off the UI thread: a drip campaign, or a mail now or at a future date. */
public class SendRunnable implements Runnable {
	private final NewMessage activity;
	private final boolean drip;
	private final String eventId, userId, sdate, edate, interval, subject, body;
	private final StringBuilder leadIds;

	public SendRunnable(NewMessage activity, String userId, StringBuilder leadIds, String sdate, String edate, String initialDate,
			String subject, String body, String eventId) {
		this.activity = activity;
		this.drip = true;
		this.userId = userId;
		this.leadIds = leadIds;
		this.sdate = sdate;
		this.edate = edate;
		this.interval = initialDate;
		this.subject = subject;
		this.body = body;
		this.eventId = eventId;
	}

	public SendRunnable(NewMessage activity, String eventId, String userId, StringBuilder leadIds, String sdate, String subject,
			String body, String edate, String interval) {
		this.activity = activity;
		this.drip = false;
		this.eventId = eventId;
		this.userId = userId;
		this.leadIds = leadIds;
		this.sdate = sdate;
		this.subject = subject;
		this.body = body;
		this.edate = edate;
		this.interval = interval;
	}

	@Override
	public void run() {
		// Looper.prepare attaches a Looper to the current thread, and a second call on the same
		// thread throws. Each run therefore needs a thread of its own.
		Looper.prepare();
		final NewMessage a = activity;
		final boolean sent = drip
				? a.sendDripEmail(userId, leadIds, sdate, edate, interval, subject, body, AppConstants.messageId, eventId)
				: a.sendEmailLead(eventId, leadIds, sdate, "Future".equalsIgnoreCase(AppConstants.sendMode) ? "F" : "C", subject, body, AppConstants.messageId);
		a.handler.post(new Runnable() {
			public void run() {
				a.hideProgress();
				if (sent) {
					a.finish();
				} else if (!a.statusMessage.equals("")) {
					a.showMessageDialog(a.getString(R.string.app_name), a.statusMessage);
				}
			}
		});
	}
}
