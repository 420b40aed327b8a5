/*
 * Runs on a worker thread: sets the follow-up lead and current event, then lets SearchClass
 * complete the follow-up action; on the UI thread it closes the progress dialog and shows an alert
 * only when nothing was saved and an error message exists.
 */
package te;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.SearchClass;

import ee.AppConstants;

/** SearchClass's "follow-up done" answer: records the e-mail follow-up as completed, then reports a failure. */
public class PostEmailFollowUpTask implements Runnable {
	private final SearchClass activity;

	public PostEmailFollowUpTask(SearchClass activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		final SearchClass a = activity;
		a.isSaved = false;
		a.errorMessage = null;
		try {
			AppConstants.followUpLeadId = a.leadId;
			AppConstants.currentEventId = AppConstants.eventId;
			a.completeFollowUpAction();
		} catch (Exception e) {
			e.printStackTrace();
			// Prefers the exception's message and falls back to its full string form when there is
			// none.
			a.errorMessage = e.getMessage() != null ? e.getMessage() : e.toString();
		} finally {
			a.dbHelper.close();
		}
		a.handler.post(new Runnable() {
			@Override
			public void run() {
				SearchClass.dismissProgressDialog(a);
				if (!a.isSaved && a.errorMessage != null && !a.errorMessage.equals("")) {
					a.appUtils.showAlertDialog(a.getString(R.string.app_name), a.errorMessage);
				}
			}
		});
	}
}
