/*
 * Mirrors a row's check box into the list view's checked state, then records the tapped row's item
 * and whether any row is checked on the StopDripEmailList activity, reached through the adapter's
 * context.
 */
package uc;

import android.view.View;
import android.widget.CheckBox;

import com.selvotor.mobileapps.mleadsenterprise.modules.lead.StopDripEmailList;

/** The check box of a StopDripEmailList row: checks or unchecks that row of the list. */
public class CheckBoxClickListener implements View.OnClickListener {
	private final StopDripEmailList.LeadAdapter adapter;
	private final CheckBox checkBox;
	private final int position;

	public CheckBoxClickListener(StopDripEmailList.LeadAdapter adapter, CheckBox checkBox, int position) {
		this.adapter = adapter;
		this.checkBox = checkBox;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		StopDripEmailList a = (StopDripEmailList) adapter.context;
		a.leadListView.setItemChecked(position, checkBox.isChecked());
		a.selectedItem = adapter.getItem(position);
		// Stays true while at least one row is checked, so unchecking the last row clears it.
		a.selectionMade = a.leadListView.getCheckedItemCount() > 0;
	}
}
