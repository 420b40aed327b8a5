/*
 * On a click, toggles the event screen's options popup between shown and dismissed. When
 * AppUtils.subscriptionExpired is set, it shows the subscription alert instead and leaves the
 * popup untouched.
 */
package eventactions;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.event.ViewEventRegister;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import eventlist.OptionItemListener;

public class AddClickListener implements View.OnClickListener {
	public final ViewEventRegister activity;

	public AddClickListener(ViewEventRegister activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (AppUtils.subscriptionExpired) {
			activity.appUtils.showAlertDialog(activity.getString(R.string.app_name), activity.getString(R.string.subscription_expire_msg));
		} else if (activity.optionsPopup.isShowing()) {
			activity.optionsPopup.dismiss();
		} else {
			// OptionItemListener.attach runs on every show, just before showAtLocation, and never
			// on dismiss.
			OptionItemListener.attach(activity, activity.optionsPopup);
			Rect rect = activity.appUtils.getViewRect(v);
			// Places the popup's top-left at half the view's right edge and at its vertical
			// centre, taken from the rect that getViewRect returns. For example, right 400, top
			// 100 and bottom 160 give x 200 and y 130.
			activity.optionsPopup.showAtLocation(v, Gravity.TOP | Gravity.LEFT, rect.right / 2, rect.centerY());
		}
	}
}
