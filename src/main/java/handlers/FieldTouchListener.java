/*
 * Opens the follow-up action chooser for index 0 or 2, and the product chooser for any other
 * index, when a touch on an add-lead field is released.
 */
package handlers;

import android.view.MotionEvent;
import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.modules.lead.AddLeadActivity;

public class FieldTouchListener implements View.OnTouchListener {
	private final AddLeadActivity activity;
	private final int index;

	public FieldTouchListener(AddLeadActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			AddLeadActivity a = activity;
			if (index == 0 || index == 2) {
				if (a.followUpChecked != null) {
					// A copy of the checked flags is kept before the dialog opens, so the
					// follow-up dialog's cancel can copy them back.
					a.followUpCheckedBackup = a.followUpChecked.clone();
					a.showFollowUpDialog();
				}
			} else if (a.productChecked != null) {
				a.productCheckedBackup = a.productChecked.clone();
				a.showProductDialog();
			}
		}
		return true;
	}
}
