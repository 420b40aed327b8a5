/*
 * Fetches ActionCompleted's follow-up JSON, which nests users, then each user's events, then each
 * event's action types, then their rows. A single pass builds four lists: every user, the events
 * and distinct action types of the users being shown, and the rows that match the selected user,
 * event and followUpId. The lists are then handed to the activity on the UI thread. There it fills
 * the user, event and action spinners in that order, stopping early with an empty state when there
 * are no users or no events.
 */
package u4;

import android.widget.ArrayAdapter;

import com.selvotor.mobileapps.mleadsenterprise.modules.lead.ActionCompleted;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import ee.FilterUserItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** Loads ActionCompleted's users, events, action types and rows, then fills its spinners and list. */
public final class FollowUpLoader implements Runnable {

	public final ActionCompleted activity;
	public final String userId, eventId, followUpId, source;

	public FollowUpLoader(ActionCompleted activity, String userId, String eventId, String followUpId, String source) {
		this.activity = activity;
		this.userId = userId;
		this.eventId = eventId;
		this.followUpId = followUpId;
		this.source = source;
	}

	@Override
	public void run() {
		final ActionCompleted a = activity;
		JSONObject json = a.fetchFollowUpJson(userId, eventId, followUpId);
		// A null answer shows the error state and skips everything else.
		if (json == null) {
			a.showFollowUpsError();
			return;
		}
		final ArrayList<FilterUserItem> users = new ArrayList<>();
		final ArrayList<FilterUserItem.EventItem> events = new ArrayList<>();
		final ArrayList<FilterUserItem.FollowUpItem> followUps = new ArrayList<>();
		final ArrayList<FilterUserItem.FollowUpRow> rows = new ArrayList<>();
		JSONObject list = json.optJSONObject("getAllCustomActionFollowUpList");
		JSONArray byUser = list == null ? null : list.optJSONArray("getFollowupActionCompletedList");
		for (int u = 0; byUser != null && u < byUser.length(); u++) {
			JSONObject userEntry = byUser.optJSONObject(u);
			JSONObject user = userEntry.optJSONObject("userDetail");
			String uid = user == null ? "" : user.optString("userId");
			if (user != null) {
				// Every user is added to the spinner list, including users whose events are
				// skipped below.
				users.add(new FilterUserItem(uid, (user.optString("firstName") + " " + user.optString("lastName")).trim()));
			}
			String shownUser = ActionCompleted.selectedUserId.equals("") ? AppUtils.userId : ActionCompleted.selectedUserId;
			// With a single user entry, its events are always read; with several entries, only the
			// shown user's are read. For example, with entries for ids 3 and 7, nothing selected
			// and AppUtils.userId 7, only user 7's events are read.
			if (byUser.length() > 1 && !uid.equals(shownUser)) {
				continue;
			}
			JSONArray byEvent = userEntry.optJSONArray("EventWiseFollowups");
			for (int e = 0; byEvent != null && e < byEvent.length(); e++) {
				JSONObject eventEntry = byEvent.optJSONObject(e);
				JSONObject event = eventEntry.optJSONObject("EventDetail");
				String evId = event == null ? "" : event.optString("event_id");
				if (event != null) {
					events.add(new FilterUserItem.EventItem(evId, event.optString("event_name")));
				}
				// A null or empty selectedEventId lets rows from every event through.
				boolean shownEvent = ActionCompleted.selectedEventId == null || ActionCompleted.selectedEventId.equals("") || ActionCompleted.selectedEventId.equals(evId);
				JSONArray byAction = eventEntry.optJSONArray("followupActionList");
				for (int f = 0; byAction != null && f < byAction.length(); f++) {
					JSONObject action = byAction.optJSONObject(f);
					String actionId = action.optString("followupActionId");
					boolean known = false;
					// A linear scan, so each action type appears once in the spinner even when
					// several events share it.
					for (FilterUserItem.FollowUpItem item : followUps) {
						known |= item.id.equals(actionId);
					}
					if (!known) {
						followUps.add(new FilterUserItem.FollowUpItem(actionId, action.optString("followupActionName")));
					}
					// Rows come only from the selected action type in a shown event. A null
					// followUpId matches nothing, so the row list stays empty.
					if (!shownEvent || !actionId.equals(followUpId)) {
						continue;
					}
					JSONArray items = action.optJSONArray("followupActionList");
					for (int r = 0; items != null && r < items.length(); r++) {
						JSONObject item = items.optJSONObject(r);
						FilterUserItem.FollowUpRow row = new FilterUserItem.FollowUpRow();
						row.id = item.optString("id");
						row.userId = item.optString("userId");
						row.actionType = actionId;
						row.actionName = action.optString("followupActionName");
						row.leadName = item.optString("leadName");
						row.subject = item.optString("subject");
						row.notes = item.optString("notes");
						row.toEmail = item.optString("toEmail");
						// A row without phoneNumber takes toEmail instead, and all three dates
						// come from sentDt.
						row.phoneNumber = item.optString("phoneNumber", row.toEmail);
						row.sendType = item.optString("sendType");
						row.status = item.optString("status");
						row.callDate = row.emailDate = row.commentDate = item.optString("sentDt");
						row.time = item.optString("time");
						row.commentText = item.optString("comment");
						rows.add(row);
					}
				}
			}
		}
		// All activity fields and views change here on the UI thread, after parsing has finished.
		a.runOnUiThread(new Runnable() {
			public void run() {
				a.linkedInOAuthHelper = users;
				a.events = events;
				a.followUps = followUps;
				a.followUpsListRows = rows;
				if (users.isEmpty()) {
					a.showNoUsers();
					return;
				}
				a.isSpinnerdefaultSelectionCheck = true;
				a.spnrUser.setAdapter(new ArrayAdapter<>(a, android.R.layout.simple_spinner_item, users));
				a.spnrUser.setSelection(a.getCurrentUserPosition());
				a.spnrUser.setOnItemSelectedListener(a.userListener);
				if (events.isEmpty()) {
					a.hideLoadingDialog();
					a.showNoEvents();
					return;
				}
				int eventPosition = a.getCurrentEventPosition();
				// getCurrentEventPosition must return an index inside events, or get throws.
				a.eventName = events.get(eventPosition).name;
				a.spnEvent.setAdapter(new ArrayAdapter<>(a, android.R.layout.simple_spinner_item, events));
				a.spnEvent.setSelection(eventPosition);
				a.spnEvent.setOnItemSelectedListener(a.eventListener);
				a.followUpSpinnerPosition = 0;
				// Without a match the position stays 0. With action ids [a, b, c] and followUpId
				// b, it becomes 1.
				for (int i = 0; i < followUps.size(); i++) {
					if (followUps.get(i).id.equals(followUpId)) {
						a.followUpSpinnerPosition = i;
					}
				}
				// followUpName is left unchanged when there are no action types, since index 0
				// would not exist.
				if (!followUps.isEmpty()) {
					a.followUpName = followUps.get(a.followUpSpinnerPosition).name;
				}
				a.spnrLeadStatus.setAdapter(new ArrayAdapter<>(a, android.R.layout.simple_spinner_item, followUps));
				a.spnrLeadStatus.setSelection(a.followUpSpinnerPosition);
				a.spnrLeadStatus.setOnItemSelectedListener(a.followUpListener);
				a.populateFollowUpList();
				a.hideLoadingDialog();
			}
		});
	}
}
