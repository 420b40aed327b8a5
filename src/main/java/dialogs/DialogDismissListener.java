/*
 * Sends a tap to one of four close-or-toggle actions, chosen by which constructor built the
 * listener. A plain Dialog is dismissed. For the groups and events lists, the tap toggles that
 * screen's options popup beside the anchor view, unless the shared static
 * AppUtils.subscriptionExpired is set, in which case it shows an alert. For NearbyShare, the
 * tapped view is animated and the activity finishes. The list branches depend on each screen's own
 * popup and appUtils fields.
 */
package dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.event.EventsListActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.groups.GroupsListActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.NearbyShare;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import eventlist.OptionItemListener;

public class DialogDismissListener implements View.OnClickListener {
	/**
	 * Each constructor fills exactly one of nearbyShare, eventsList, groupsList or dialog; onClick
	 * tests them in sequence, so only that one branch acts.
	 */
	private NearbyShare nearbyShare;
	private Animation animation;
	private EventsListActivity eventsList;
	private View anchor;
	private GroupsListActivity groupsList;
	private Dialog dialog;

	public DialogDismissListener(NearbyShare activity, Animation animation) {
		this.nearbyShare = activity;
		this.animation = animation;
	}

	public DialogDismissListener(EventsListActivity activity, View anchor) {
		this.eventsList = activity;
		this.anchor = anchor;
	}

	public DialogDismissListener(Activity activity, Dialog dialog) {
		this.dialog = dialog;
	}

	public DialogDismissListener(GroupsListActivity activity, View anchor) {
		this.groupsList = activity;
		this.anchor = anchor;
	}

	@Override
	public void onClick(View v) {
		if(dialog != null) {
			dialog.dismiss();
		}
		if(groupsList != null) {
			// An expired subscription blocks both opening and closing the popup; only the alert
			// appears.
			if(AppUtils.subscriptionExpired) {
				groupsList.appUtils.showAlertDialog(groupsList.getString(R.string.app_name), groupsList.getString(R.string.subscription_expire_msg));
			} else if(groupsList.popupWindow.isShowing()) {
				groupsList.popupWindow.dismiss();
			} else {
				OptionItemListener.attach(groupsList, groupsList.popupWindow);
				Rect rect = groupsList.appUtils.getViewRect(anchor);
				// With a rect of right 301, top 100 and bottom 200, the popup's top-left is placed
				// at x 150 (integer half of right) and y 150 (centerY), measured from the window's
				// top-left.
				groupsList.popupWindow.showAtLocation(anchor, Gravity.TOP|Gravity.LEFT, rect.right/2, rect.centerY());
			}
		}
		if(eventsList != null) {
			if(AppUtils.subscriptionExpired) {
				eventsList.appUtils.showAlertDialog(eventsList.getString(R.string.app_name), eventsList.getString(R.string.subscription_expire_msg));
			} else if(eventsList.pwindo.isShowing()) {
				eventsList.pwindo.dismiss();
			} else {
				OptionItemListener.attach(eventsList, eventsList.pwindo);
				Rect rect = eventsList.appUtils.getViewRect(anchor);
				eventsList.pwindo.showAtLocation(anchor, Gravity.TOP|Gravity.LEFT, rect.right/2, rect.centerY());
			}
		}
		if(nearbyShare != null) {
			v.startAnimation(animation);
			// startAnimation does not block, so finish() is called right away without waiting for
			// the animation to end.
			nearbyShare.finish();
		}
	}
}
