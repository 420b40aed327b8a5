/*
 * The fetch runs on whatever thread executes this runnable. The rebuild is then posted to the
 * activity's handler, so the list views change on that handler's thread.
 */
package callbacks;

import com.selvotor.mobileapps.mleadsenterprise.modules.lead.ReportsTaskListActivity;

/** Loads the report's tasks off the main thread, then shows them (flag 0: first load, 1: a filter change). */
public class DataLoadRunnable implements Runnable {
	private final ReportsTaskListActivity activity;
	private final String seniorId, juniorId, periodCode, statusCode;
	private final int flag;

	public DataLoadRunnable(ReportsTaskListActivity activity, String seniorId, String juniorId, String periodCode,
			String statusCode, int flag) {
		this.activity = activity;
		this.seniorId = seniorId;
		this.juniorId = juniorId;
		this.periodCode = periodCode;
		this.statusCode = statusCode;
		this.flag = flag;
	}

	@Override
	public void run() {
		final ReportsTaskListActivity a = activity;
		a.fetchTaskList(seniorId, juniorId, periodCode, statusCode);
		a.handler.post(new Runnable() {
			public void run() {
				// A first load (flag 0) always passes period "0". A filter change passes the
				// chosen periodCode, so flag 1 with "3" passes "3".
				ReportsTaskListActivity.reloadTasks(a, flag == 0 ? "0" : periodCode, juniorId);
			}
		});
	}
}
