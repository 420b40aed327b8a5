/*
 * Touch listener for the same two kinds of rows as RowFocusListener, and the home of the select
 * overloads that both listeners share. When the finger lifts, it selects the row through the
 * overload for the screen it was built with. Selecting resets the screen's row backgrounds and
 * paints this row blue. It then copies the row's keys into the screen's selection fields and shows
 * the action strip, whose edit and delete read those fields.
 */
package oe;

import android.view.MotionEvent;
import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.followup.action.Custom_Lead_Status_Listing;
import com.selvotor.mobileapps.mleadsenterprise.modules.followup.action.FollowupActionsListActivity;

public class RowTouchListener implements View.OnTouchListener {
	public final FollowupActionsListActivity activity;
	public final String actionId;
	public final String userId;
	public final String actionName;
	public final String actionCode;
	public final int index;
	public final Custom_Lead_Status_Listing listing;
	public final String image;

	public RowTouchListener(FollowupActionsListActivity activity, String actionId, String userId, String actionName, String actionCode, int index) {
		this.activity = activity;
		this.actionId = actionId;
		this.userId = userId;
		this.actionName = actionName;
		this.actionCode = actionCode;
		this.index = index;
		this.listing = null;
		this.image = null;
	}

	/**
	 * image may be null; select then falls back to the attachment stored in the loaded array.
	 */
	public RowTouchListener(Custom_Lead_Status_Listing listing, String statusId, String userId, String statusName, String image, String statusType, int index) {
		this.activity = null;
		this.listing = listing;
		this.actionId = statusId;
		this.userId = userId;
		this.actionName = statusName;
		this.image = image;
		this.actionCode = statusType;
		this.index = index;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_UP selects; down and move events are consumed with no effect.
		if (event.getAction() == MotionEvent.ACTION_UP && listing != null) {
			select(listing, v, actionId, actionName, image, actionCode, index);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			select(activity, v, actionId, userId, actionName, index);
		}
		// Returning true consumes every event of the gesture, so the view's own touch handling,
		// click included, does not run.
		return true;
	}

	/** Marks the row as the one the action strip's edit and delete work on. */
	static void select(FollowupActionsListActivity a, View row, String actionId, String userId, String actionName, int index) {
		// The reset comes before the highlight so it cannot overwrite this row's blue background.
		a.resetRowBackgrounds();
		row.setBackgroundResource(R.drawable.list_blue_bg);
		a.selectedActionId = actionId;
		a.selectedUserId = userId;
		a.selectedActionName = actionName;
		a.selectedIndex = index;
		a.actionStripLayout.setVisibility(View.VISIBLE);
	}

	/** Marks the status row as the one the action strip's edit and delete work on; a null image is read from the loaded list. */
	static void select(Custom_Lead_Status_Listing a, View row, String statusId, String statusName, String image, String statusType, int index) {
		a.resetRowBackgrounds();
		row.setBackgroundResource(R.drawable.list_blue_bg);
		a.leadStatusId = statusId;
		a.leadStatusName = statusName;
		// With a null image, leadStatusArray must already be loaded and hold an object at index;
		// the attachment string is read from that object.
		a.leadStatusImage = image != null ? image : a.leadStatusArray.optJSONObject(index).optString("attachment");
		a.leadStatusType = statusType;
		a.selectedIndex = index;
		a.actionStripLayout.setVisibility(View.VISIBLE);
	}
}
