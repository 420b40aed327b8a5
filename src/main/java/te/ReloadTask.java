/*
 * Splits the load in two: run fetches the lead and status lists on a worker thread, from the
 * server when online or the local database when not, and counts the leads; the step it posts to
 * the handler then either reports the failure or calls showLeads. After a load that built rows,
 * this same object listens to all three spinners, so every selection reruns applyFilter.
 */
package te;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.SearchClass;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import ee.AppConstants;

/**
 * SearchClass's loader: fetches the user's and team members' leads grouped by user and event, and
 * the lead statuses, then fills the user, event and status spinners and one block of rows per
 * user and event. The spinners show the blocks and rows that match their selection.
 */
public class ReloadTask implements Runnable, AdapterView.OnItemSelectedListener {
	private final SearchClass activity;
	/**
	 * userNames matches activity.userIds by position, and eventIds matches eventLabels, with entry
	 * 0 of both event lists standing for all events with an empty id.
	 */
	private final ArrayList<String> userNames = new ArrayList<String>();
	private final ArrayList<String> eventLabels = new ArrayList<String>();
	private final ArrayList<String> eventIds = new ArrayList<String>();

	public ReloadTask(SearchClass activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		final SearchClass a = activity;
		JSONObject leadList = null;
		JSONObject statusJson = null;
		boolean failed = false;
		try {
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("userId", AppUtils.userId));
			if (a.appUtils.isNetworkAvailable()) {
				leadList = new JSONObject(a.appUtils.webClient.postJson("https://www.app-backend.example/MLeads9.7.22/getLeadList.php", "leadList", params));
				statusJson = new JSONObject(a.appUtils.webClient.postJson("https://www.app-backend.example/MLeads9.7.22/getCustomLeadStatusList.php", "getCustomLeadStatusList", params));
			} else {
				a.dbHelper.open();
				statusJson = new JSONObject(a.dbHelper.getLeadStatusJson());
				leadList = new JSONObject(a.dbHelper.getUserLeadListJson());
			}
		} catch (Exception e) {
			e.printStackTrace();
			failed = true;
		} finally {
			// The database is closed on every path, even online when it was never opened.
			a.dbHelper.close();
		}
		final int total = SearchClass.countEventLeads(a, leadList);
		final boolean loadFailed = failed;
		// Either level of the status answer missing leaves statuses null, and showLeads then
		// offers only the all-status entry.
		final JSONArray statuses = statusJson == null || statusJson.optJSONObject("getCustomLeadStatus") == null ? null
				: statusJson.optJSONObject("getCustomLeadStatus").optJSONArray("getCustomLeadStatusList");
		a.handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					// A failure that still counted leads goes on to show them; only a failure with
					// zero leads shows the toast.
					if (loadFailed && total == 0) {
						Toast.makeText(a, "Unable to load leads", Toast.LENGTH_LONG).show();
					} else {
						showLeads(total, statuses);
					}
				} catch (Exception e) {
					// Errors while building views are only logged, so the progress dialog below is
					// still closed.
					e.printStackTrace();
				}
				SearchClass.dismissProgressDialog(a);
			}
		});
	}

	/**
	 * Clears the activity's lists and layout, then rebuilds them. Status entry 0 is the all-status
	 * choice with an empty id, so a status's spinner position equals its index in leadStatusIds.
	 */
	private void showLeads(int total, JSONArray statuses) {
		SearchClass a = activity;
		a.leadsListLayout.removeAllViews();
		a.leads.clear();
		a.eventNames.clear();
		a.leadStatusNames.clear();
		a.leadStatusIds.clear();
		a.userIds.clear();
		a.actionStripLayout.setVisibility(View.GONE);
		a.actionBrowserLayout.setVisibility(View.GONE);
		a.leadStatusNames.add(a.getString(R.string.lead_status_all));
		a.leadStatusIds.add("");
		for (int i = 0; statuses != null && i < statuses.length(); i++) {
			a.leadStatusIds.add(statuses.optJSONObject(i).optString("statusId"));
			a.leadStatusNames.add(statuses.optJSONObject(i).optString("leadStatus"));
		}
		a.statusTags = a.leadStatusIds.toArray(new String[0]);
		// With no leads the status lists are still filled, but no blocks or spinner adapters are
		// built.
		if (total == 0) {
			a.showEmptyState();
			return;
		}
		eventLabels.add(a.getString(R.string.event_all));
		eventIds.add("");
		ArrayList<LinearLayout> blocks = new ArrayList<LinearLayout>();
		int rowCount = 0;
		for (int i = 0; i < a.eventLeadArray.length(); i++) {
			JSONObject user = a.eventLeadArray.optJSONObject(i);
			JSONObject detail = user.optJSONObject("userDetailArr");
			String userName = detail == null ? "" : detail.optString("first_name") + " " + detail.optString("last_name");
			// Every user gets a userIds slot, even without detail or events, which keeps block ids
			// in step with user spinner positions.
			a.userIds.add(detail == null ? "" : detail.optString("userId"));
			userNames.add(userName);
			JSONArray events = user.optJSONArray("eventWiseLeadArr");
			for (int j = 0; events != null && j < events.length(); j++) {
				JSONObject event = events.optJSONObject(j);
				String eventId = event.optString("event_Id");
				String eventName = event.optString("eventName");
				// Events are de-duplicated by id across users, and an empty id gets no spinner
				// entry; e.g. two users at the same event give one event label.
				if (!eventId.equals("") && !eventIds.contains(eventId)) {
					eventIds.add(eventId);
					eventLabels.add(eventName);
				}
				LinearLayout block = new LinearLayout(a);
				block.setOrientation(LinearLayout.VERTICAL);
				// Tagged with its event id and given the user's position as its id; applyFilter
				// matches on both.
				block.setTag(eventId);
				block.setId(i);
				// The two headers take children 0 and 1, so lead rows start at child 2.
				block.addView(header(userName));
				block.addView(header(eventName));
				JSONArray leadArray = event.optJSONArray("leadList");
				for (int k = 0; leadArray != null && k < leadArray.length(); k++) {
					JSONObject lead = leadArray.optJSONObject(k);
					String status = lead.optString("lead_status").equals("") ? "0" : lead.optString("lead_status");
					// A blank status is read as 0, and a status not found in leadStatusIds gives
					// -1, clamped to index 0, the all-status position.
					int statusIndex = Math.max(0, a.leadStatusIds.indexOf(status));
					LinearLayout row = a.buildLeadRow(lead.optString("leadId"), lead.optString("firstName"), lead.optString("lastName"),
							lead.optString("company"), eventId, eventName, lead.optString("email"), lead.optString("phone"),
							lead.optString("jobTitle"), statusIndex, status, lead.optString("userId", a.userIds.get(i)),
							lead.optString("street"), lead.optString("city"), lead.optString("state"), lead.optString("zip"),
							lead.optString("country"), lead.optString("customer1"), lead.optString("customer2"), lead.optString("customer3"),
							lead.optString("customer4"), lead.optString("customer5"), lead.optString("customer6"),
							lead.optString("customer7"), lead.optString("customer8"), lead.optString("customer9"));
					if (row != null) {
						// The row's id holds its status index, which applyFilter compares with the
						// status spinner's position.
						row.setId(statusIndex);
						block.addView(row);
						rowCount++;
					}
				}
				blocks.add(block);
				a.leadsListLayout.addView(block);
			}
		}
		a.leadRowLayouts = blocks.toArray(new LinearLayout[0]);
		a.eventTags = eventIds.toArray(new String[0]);
		// The default event is entry 1, the first real event found, or empty when there is none.
		AppConstants.defaultEventId = eventIds.size() > 1 ? eventIds.get(1) : "";
		// Blocks can hold no rows when every buildLeadRow call returned null; then the empty state
		// is shown and no spinner adapters are set.
		if (rowCount == 0) {
			a.showEmptyState();
			return;
		}
		a.userAdapter = new ArrayAdapter<String>(a, R.layout.spinnerrow, R.id.weekofday, userNames);
		a.eventAdapter = new ArrayAdapter<String>(a, R.layout.spinnerrow, R.id.weekofday, eventLabels);
		a.statusAdapter = new ArrayAdapter<String>(a, R.layout.spinnerrow, R.id.weekofday, a.leadStatusNames);
		a.userSpinner.setAdapter(a.userAdapter);
		a.eventSpinner.setAdapter(a.eventAdapter);
		a.leadStatusSpinner.setAdapter(a.statusAdapter);
		// Selects the entry whose id equals AppUtils.userId, or the first user when it is not in
		// the list.
		a.userSpinner.setSelection(Math.max(0, a.userIds.indexOf(AppUtils.userId)));
		a.userSpinner.setOnItemSelectedListener(this);
		a.eventSpinner.setOnItemSelectedListener(this);
		a.leadStatusSpinner.setOnItemSelectedListener(this);
		applyFilter(a);
	}

	private TextView header(String text) {
		TextView view = new TextView(activity);
		view.setText(text);
		return view;
	}

	/**
	 * Shows the blocks of the selected user and event ("all" = every event) and, in them, the rows of the selected status
	 * whose name or company holds the search text; with none left, the app's no-leads label.
	 */
	public static void applyFilter(SearchClass a) {
		// A spinner with no selection reports a negative position, which is clamped to 0.
		int user = Math.max(0, a.userSpinner.getSelectedItemPosition());
		a.position = Math.max(0, a.eventSpinner.getSelectedItemPosition());
		int status = Math.max(0, a.leadStatusSpinner.getSelectedItemPosition());
		String search = AppConstants.leadSearchText == null ? "" : AppConstants.leadSearchText.toLowerCase();
		AppConstants.allEventsSelected = a.position == 0;
		// userIds is indexed by user spinner position, which lines up because userNames and
		// userIds were filled in the same loop.
		SearchClass.selectedUserId = a.userIds.get(user);
		a.actionStripLayout.setVisibility(View.GONE);
		a.actionBrowserLayout.setVisibility(View.GONE);
		int shownRows = 0;
		for (LinearLayout block : a.leadRowLayouts) {
			// Shown when its id equals the user position and, unless all events is chosen, its tag
			// equals the selected event id; e.g. user 1 at event position 2 shows only user 1's
			// blocks tagged eventTags[2].
			boolean shown = block.getId() == user && (a.position == 0 || a.eventTags[a.position].equals(block.getTag()));
			block.setVisibility(shown ? View.VISIBLE : View.GONE);
			for (int j = 2; j < block.getChildCount(); j++) {
				View row = block.getChildAt(j);
				// Name and company text are lower-cased like the search text, so matching ignores
				// case.
				String text = (((TextView) row.findViewById(R.id.txtSearchName)).getText() + " "
						+ ((TextView) row.findViewById(R.id.CompanyNameTextView)).getText()).toLowerCase();
				// Status position 0 passes every row, and an empty search text matches every row.
				boolean rowShown = (status == 0 || row.getId() == status) && text.contains(search);
				row.setVisibility(rowShown ? View.VISIBLE : View.GONE);
				// Only rows inside a shown block count toward the no-leads check.
				shownRows += shown && rowShown ? 1 : 0;
			}
		}
		// Removes any earlier no-leads label, found by its tag, so repeated filtering never stacks
		// labels.
		a.leadsListLayout.removeView(a.leadsListLayout.findViewWithTag(R.string.NoLeadsFoundLabel));
		if (shownRows == 0) {
			a.appUtils.addStyledTextView(R.string.NoLeadsFoundLabel, Color.BLACK, 2, 80, Gravity.CENTER, 20, a.leadsListLayout, a);
			// The label just added is the layout's last child; tagging it lets the next call find
			// and remove it.
			a.leadsListLayout.getChildAt(a.leadsListLayout.getChildCount() - 1).setTag(R.string.NoLeadsFoundLabel);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Any of the three spinners triggers the same full refilter, whichever one changed.
		applyFilter(activity);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
