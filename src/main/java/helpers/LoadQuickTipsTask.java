/*
 * Fetches the quick tip list on the running thread and turns the JSON into QuickTip objects. It
 * then posts to the activity's handler to bind the list, toggle the empty message and close the
 * progress dialog. Only caseId 0 does anything.
 */
package helpers;

import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.UserManual;

import java.util.ArrayList;

import org.json.JSONObject;

public final class LoadQuickTipsTask implements Runnable {
	private final int caseId;
	private final Object owner;

	public LoadQuickTipsTask(UserManual activity, int caseId) {
		this.caseId = caseId;
		this.owner = activity;
	}

	@Override
	public void run() {
		switch (caseId) {
			case 0: {
				final UserManual activity = (UserManual) owner;
				activity.loadQuickTips();
				final ArrayList<UserManual.QuickTip> tips = new ArrayList<UserManual.QuickTip>();
				try {
					JSONObject videoList = activity.quickTipsJson == null ? null
							: activity.quickTipsJson.optJSONObject("getQuickTipVideoList");
					// A missing object, or a status other than YES in any letter case, leaves
					// quickTipsArray null; that gives an empty list and shows noVideoText.
					activity.quickTipsArray = videoList == null || !videoList.optString("status").equalsIgnoreCase("YES") ? null
							: videoList.optJSONArray("videoList");
					for (int i = 0; activity.quickTipsArray != null && i < activity.quickTipsArray.length(); i++) {
						JSONObject tip = activity.quickTipsArray.getJSONObject(i);
						UserManual.QuickTip quickTip = new UserManual.QuickTip();
						quickTip.title = tip.optString("title");
						quickTip.videoLink = tip.optString("videoLink");
						tips.add(quickTip);
					}
				} catch (Exception e) {
					// A bad entry ends parsing, but the tips read before it are still shown.
					e.toString();
				}
				// Posted whether or not parsing succeeded, so the progress dialog is always
				// closed.
				activity.handler.post(() -> {
					activity.quickTips = tips;
					activity.quickTipsList.setAdapter(activity.new QuickTipAdapter(activity, activity.quickTips));
					activity.noVideoText.setVisibility(activity.quickTips.isEmpty() ? View.VISIBLE : View.GONE);
					activity.dismissProgress();
				});
				return;
			}
			default:
				return;
		}
	}
}
