/*
 * Applies the choices from EditLeadActivity's multi-choice dialogs when their button is pressed.
 * Index 1 joins the checked follow-up actions, shows them and saves them in the FollowupActions
 * preferences. Index 3 joins the checked product names and their ids side by side. Any other index
 * only dismisses the dialog.
 */
package te;

import android.content.DialogInterface;

import com.selvotor.mobileapps.mleadsenterprise.modules.lead.EditLeadActivity;

public class DialogButtonListener implements DialogInterface.OnClickListener {
	private final EditLeadActivity activity;
	private final int index;

	public DialogButtonListener(EditLeadActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		EditLeadActivity a = activity;
		switch(index) {
			case 1: {
				StringBuilder text = new StringBuilder();
				// followUpChecked must be at least as long as followUpActions. For example,
				// actions A, B, C with A and C checked give "A,C", and none checked give "".
				for(int i = 0; i < a.followUpActions.length; i++) {
					if(a.followUpChecked[i])
						text.append(text.length() > 0 ? "," : "").append(a.followUpActions[i]);
				}
				a.followUpText = text.toString();
				a.txtFollowUpActions.setText(a.followUpText);
				// The same comma-joined string is written with apply, which saves it without
				// blocking the click.
				a.getSharedPreferences("FollowupActions", 0).edit().putString("followUpActionList", a.followUpText).apply();
				break;
			}
			case 3: {
				StringBuilder names = new StringBuilder();
				StringBuilder ids = new StringBuilder();
				for(int i = 0; i < a.productNames.length; i++) {
					if(a.productChecked[i]) {
						names.append(names.length() > 0 ? "," : "").append(a.productNames[i]);
						// Names and ids are appended in the same pass, so the nth name in
						// productText matches the nth id in productIdText.
						ids.append(ids.length() > 0 ? "," : "").append(a.productIds[i]);
					}
				}
				a.productText = names.toString();
				a.productIdText = ids.toString();
				a.txtProducts.setText(a.productText);
				break;
			}
			default:
				dialog.dismiss();
				break;
		}
	}
}
