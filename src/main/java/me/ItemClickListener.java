/*
 * Sends a list row tap to the right screen by the owner's type. For ActionCompleted it copies the
 * tapped follow-up row's fields into intent extras and opens the note screen. For
 * StopDripEmailList it records the selection on the activity and passes the drip title through the
 * static AppConstants.dripId before opening the message view. position indexes the owner's backing
 * list directly, so that list must stay in the same order as the adapter's rows.
 */
package me;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.selvotor.mobileapps.mleadsenterprise.modules.lead.ActionCompleted;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.ActionCompletedNoteAdding;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.StopDripEmailList;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.View_Drip_Message;

import ee.AppConstants;
import ee.FilterUserItem;

/** The row tap of each list screen that passes itself in: a follow-up opens its note, a drip e-mail its detail. */
public final class ItemClickListener implements AdapterView.OnItemClickListener {
	/**
	 * Typed as Object so one listener can serve both screens; each constructor sets it to one of
	 * the two screen types.
	 */
	public final Object owner;

	public ItemClickListener(ActionCompleted owner) {
		this.owner = owner;
	}

	public ItemClickListener(StopDripEmailList owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (owner instanceof ActionCompleted) {
			ActionCompleted a = (ActionCompleted) owner;
			FilterUserItem.FollowUpRow row = a.followUpsListRows.get(position);
			Intent intent = new Intent(a, ActionCompletedNoteAdding.class);
			// The receiving screen has to read these exact keys, including their mixed spellings.
			intent.putExtra("user_id", row.userId);
			intent.putExtra("followup_action_id", row.actionType);
			intent.putExtra("followup_action_Name", row.actionName);
			intent.putExtra("followup_id", row.id);
			intent.putExtra("date", row.callDate);
			intent.putExtra("notes", row.notes);
			intent.putExtra("stpencom", row.status);
			intent.putExtra("statusfolo", row.sendType);
			intent.putExtra("time", row.time);
			a.startActivity(intent);
		} else if (owner instanceof StopDripEmailList) {
			StopDripEmailList a = (StopDripEmailList) owner;
			a.selectedItem = a.dripItems.get(position);
			// The checked count follows the list's choice mode; with nothing checked,
			// selectionMade becomes false.
			a.selectionMade = a.leadListView.getCheckedItemCount() > 0;
			// The title is passed through a static instead of an extra, so View_Drip_Message sees
			// whichever title was stored last.
			AppConstants.dripId = a.selectedItem.title;
			a.startActivity(new Intent(a, View_Drip_Message.class));
		}
	}
}
