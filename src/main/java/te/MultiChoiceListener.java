/*
 * Records each tick in one of EditLeadActivity's multi-choice dialogs: index 0 writes the
 * follow-up flags, any other index the product flags, at the clicked item's position.
 */
package te;

import android.content.DialogInterface;

import com.selvotor.mobileapps.mleadsenterprise.modules.lead.EditLeadActivity;

public class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
	private final EditLeadActivity activity;
	private final int index;

	public MultiChoiceListener(EditLeadActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		if(index == 0)
			activity.followUpChecked[which] = isChecked;
		else
			activity.productChecked[which] = isChecked;
	}
}
