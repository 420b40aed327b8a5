package ui;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.modules.lead.MultiLeadSelection_Activity;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.NewMessage;

import ee.AppConstants;

/** MultiLeadSelection_Activity's mail options: 0 send now, 1 send at a chosen time, 2 drip e-mail; each opens NewMessage for the checked leads. */
public class MailOptionClickListener implements View.OnClickListener {
	private static final String[] MODES = {"Now", "Future", "Drip"};
	private final MultiLeadSelection_Activity activity;
	private final Dialog dialog;
	private final int index;

	public MailOptionClickListener(MultiLeadSelection_Activity activity, Dialog dialog, int index) {
		this.activity = activity;
		this.dialog = dialog;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		AppConstants.sendMode = MODES[index];
		Intent intent = new Intent(activity, NewMessage.class);
		intent.putExtra("Leadsize", activity.selectedCount + "");
		activity.startActivity(intent);
		activity.finish();
	}
}
