/*
 * Focus listener for rows on two screens: followup actions and custom lead statuses. Each
 * constructor leaves the other screen's field null. onFocusChange tests listing to choose the
 * matching RowTouchListener.select overload, so gaining focus selects a row the same way a tap
 * does. Losing focus does nothing.
 */
package oe;

import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.modules.followup.action.Custom_Lead_Status_Listing;
import com.selvotor.mobileapps.mleadsenterprise.modules.followup.action.FollowupActionsListActivity;

public class RowFocusListener implements View.OnFocusChangeListener {
	public final FollowupActionsListActivity activity;
	public final String actionId;
	public final String userId;
	public final String actionName;
	public final String actionCode;
	public final int index;
	public final Custom_Lead_Status_Listing listing;

	public RowFocusListener(FollowupActionsListActivity activity, String actionId, String userId, String actionName, String actionCode, int index) {
		this.activity = activity;
		this.actionId = actionId;
		this.userId = userId;
		this.actionName = actionName;
		this.actionCode = actionCode;
		this.index = index;
		this.listing = null;
	}

	/**
	 * For status rows, statusId, statusName and statusType are stored in the action fields. The
	 * status branch of onFocusChange passes on only the id, name and type.
	 */
	public RowFocusListener(Custom_Lead_Status_Listing listing, String statusId, String userId, String statusName, String statusType, int index) {
		this.activity = null;
		this.listing = listing;
		this.actionId = statusId;
		this.userId = userId;
		this.actionName = statusName;
		this.actionCode = statusType;
		this.index = index;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus && listing != null) {
			// The image is passed as null, so select reads the attachment from the listing's
			// loaded array at index.
			RowTouchListener.select(listing, v, actionId, actionName, null, actionCode, index);
		} else if (hasFocus) {
			RowTouchListener.select(activity, v, actionId, userId, actionName, index);
		}
	}
}
