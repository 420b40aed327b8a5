/*
 * Index 0 finishes the screen. Any other index gathers the checked drip items into dripId and, if
 * there are any, calls deleteDripEmail on a new thread. The result popup is posted to the
 * activity's handler.
 */
package te;

import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.StopDripEmailList;

/** StopDripEmailList's buttons: 0 = back, 1 = stop the checked drip campaigns. */
public class DripButtonClickListener implements View.OnClickListener {
	private final StopDripEmailList activity;
	private final int index;

	public DripButtonClickListener(StopDripEmailList activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		final StopDripEmailList a = activity;
		if (index == 0) {
			a.finish();
			return;
		}
		StringBuilder ids = new StringBuilder();
		// Each checked item id is cast to int and used as an index into dripItems, and the titles
		// are joined with commas. For example, checked ids 0 and 2 titled "Welcome" and "Promo"
		// give "Welcome,Promo".
		for (long id : a.leadListView.getCheckedItemIds()) {
			if (ids.length() > 0) {
				ids.append(",");
			}
			ids.append(a.dripItems.get((int) id).title);
		}
		a.dripId = ids.toString();
		// With nothing checked, a popup asks for a selection and no thread is started.
		if (a.dripId.equals("")) {
			a.showPopup(a.getString(R.string.app_name), "Please select a drip e-mail.", "");
			return;
		}
		a.showLoadingDialog();
		new Thread(new Runnable() {
			public void run() {
				final boolean stopped = a.deleteDripEmail();
				a.handler.post(new Runnable() {
					public void run() {
						a.dismissProgress();
						// dripId is passed along with the message in both outcomes.
						a.showPopup(a.getString(R.string.app_name), stopped ? "Drip e-mail stopped." : "Drip e-mail could not be stopped.", a.dripId);
					}
				});
			}
		}).start();
	}
}
