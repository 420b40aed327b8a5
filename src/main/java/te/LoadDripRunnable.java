/*
 * Runs on a worker thread: asks StopDripEmailList to load its drip list, keeps the
 * getDripEmailList answer and takes its dripEmailList array only when status is YES. The list view
 * is then rebuilt on the UI thread through the activity's handler.
 */
package te;

import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.StopDripEmailList;

import org.json.JSONArray;
import org.json.JSONObject;

/** Loads StopDripEmailList's drip campaigns off the UI thread, then shows them. */
public class LoadDripRunnable implements Runnable {
	private final StopDripEmailList activity;
	private final int index;

	public LoadDripRunnable(StopDripEmailList activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void run() {
		final StopDripEmailList a = activity;
		a.loadDripList();
		JSONObject answer = a.dripListJson == null ? null : a.dripListJson.optJSONObject("getDripEmailList");
		a.lastResponse = answer;
		// A missing answer or any status other than YES leaves leadArray null, which the UI step
		// shows as an empty list.
		a.leadArray = answer == null || !answer.optString("status").equals("YES") ? null : answer.optJSONArray("dripEmailList");
		a.handler.post(new Runnable() {
			public void run() {
				a.dripItems.clear();
				JSONArray drips = a.leadArray;
				for (int i = 0; drips != null && i < drips.length(); i++) {
					JSONObject drip = drips.optJSONObject(i);
					StopDripEmailList.DripItem item = new StopDripEmailList.DripItem();
					item.title = drip.optString("drip_id");
					item.name = drip.optString("subject");
					a.dripItems.add(item);
				}
				a.leadListView.setAdapter(a.new LeadAdapter(a, a.dripItems, R.layout.multi_leadsel_rowlayout));
				// The empty text shows only when no drips were added, and the progress dialog is
				// closed in both cases.
				a.emptyText.setVisibility(a.dripItems.isEmpty() ? View.VISIBLE : View.GONE);
				a.dismissProgress();
			}
		});
	}
}
