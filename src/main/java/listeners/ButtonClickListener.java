/*
 * Handles buttons on two screens. Each constructor sets one activity and onClick calls that
 * activity's handler. Both save paths set a busy flag, show progress and save on a new thread. For
 * the preview screen the flag is cleared in the posted result; for the quick-lead screen it is
 * cleared by BackgroundTask case 1.
 */
package listeners;

import android.content.Intent;
import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.followup.message.FollowupMessagesListActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.followup.message.Preview_Followup_Template;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.ViewQuickLead;

import ee.AppConstants;

public class ButtonClickListener implements View.OnClickListener {
	private Preview_Followup_Template preview;
	private ViewQuickLead quickLead;
	private final int index;

	public ButtonClickListener(Preview_Followup_Template activity, int index) {
		this.preview = activity;
		this.index = index;
	}

	public ButtonClickListener(ViewQuickLead activity, int index) {
		this.quickLead = activity;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		if (preview != null) {
			onPreviewClick(preview);
		} else if (quickLead != null) {
			onQuickLeadClick(quickLead);
		}
	}

	/** 0 back, 1 asks to delete the quick-note lead, 2 saves it once the form is valid. */
	private void onQuickLeadClick(ViewQuickLead a) {
		if (index == 0) {
			a.onBackPressed();
		} else if (index == 1) {
			// The popup receives the type "lead" and the current lead id from AppConstants.
			a.showPopup(a.getString(R.string.DeleteLeadTitle), a.getString(R.string.DeleteEventDialogMessage), "lead", AppConstants.currentLeadId);
		} else if (index == 2 && !a.isBusy && a.validateForm()) {
			a.isBusy = true;
			a.showProgress();
			new Thread(new BackgroundTask(a, 1)).start();
		}
	}

	/**
	 * 0 saves the previewed template (a new one for save_type "add", else the edited one) and opens
	 * the template list; 1 goes back to the form.
	 */
	private void onPreviewClick(final Preview_Followup_Template a) {
		// Index 1 closes the preview; every other index saves.
		if (index == 1) {
			a.finish();
			return;
		}
		// The pending flag blocks a second save until the posted result clears it.
		if (a.pending) {
			return;
		}
		a.pending = true;
		a.showProgressDialog();
		new Thread(new Runnable() {
			public void run() {
				// With "add" written first, a null saveType falls through to the update call.
				final boolean ok = "add".equals(a.saveType)
						? a.addTemplate(a.eventId, a.subject, a.message, a.activeStatus, a.visibleStatus, a.preTag)
						: a.updateTemplate(a.messageId, a.eventId, a.subject, a.message, a.activeStatus, a.visibleStatus, a.preTag, a.syncType);
				a.handler.post(new Runnable() {
					public void run() {
						a.pending = false;
						Preview_Followup_Template.dismissProgress(a);
						if (ok) {
							a.finish();
							Intent intent = new Intent(a, FollowupMessagesListActivity.class);
							// CLEAR_TOP with NEW_TASK reuses an existing template list and drops
							// the screens above it.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
							a.startActivity(intent);
						} else {
							a.showMessageDialog(a.getString(R.string.app_name), a.errorMessage);
						}
					}
				});
			}
		}).start();
	}
}
