/*
 * Handles the buttons of the add-lead form's choice dialogs, chosen by index. Index 0 saves the
 * chosen follow-up actions, and 1 cancels by copying back the flags saved when the dialog opened.
 * Index 2 turns the checked products into the shown names and the stored ids.
 */
package handlers;

import android.content.DialogInterface;

import com.selvotor.mobileapps.mleadsenterprise.modules.lead.AddLeadActivity;

public class ChoiceDialogListener implements DialogInterface.OnClickListener {
	private final AddLeadActivity activity;
	private final int index;

	public ChoiceDialogListener(AddLeadActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AddLeadActivity a = activity;
		switch (index) {
			case 0:
				a.saveSelectedFollowUpActions();
				break;
			case 1:
				System.arraycopy(a.followUpCheckedBackup, 0, a.followUpChecked, 0, a.followUpChecked.length);
				dialog.dismiss();
				break;
			case 2:
				StringBuilder names = new StringBuilder();
				StringBuilder ids = new StringBuilder();
				// Names and ids are joined with commas in the same order. For example, checked
				// items 0 and 2 with names A and C give "A,C". With nothing checked, both texts
				// come out empty.
				for (int i = 0; i < a.productChecked.length; i++) {
					if (a.productChecked[i]) {
						if (names.length() > 0) {
							names.append(",");
							ids.append(",");
						}
						names.append(a.productNames[i]);
						ids.append(a.productIds[i]);
					}
				}
				a.productText = names.toString();
				a.productIdText = ids.toString();
				a.productTextView.setText(a.productText);
				break;
		}
	}
}
