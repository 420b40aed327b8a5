/*
 * Loads the team members by calling loadTeamMembers in the calling thread, then posts the parsing
 * and spinner setup to uiHandler. The posted step reads teamMembers and keeps AddTeamMemberList
 * only when status is "YES". It builds one "first last" label per member; a missing or empty list
 * falls back to setNoUsersAdapter. Choosing an entry stores that member's created_timestamp in
 * selectedUserId.
 */
package tasks;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.selvotor.mobileapps.mleadsenterprise.modules.reset.password.ResetPasswordActivity;

import org.json.JSONObject;

/** Loads the team members of the reset-password screen and fills its user spinner on the UI thread. */
public final class LoadTeamMembersTask implements Runnable {

	public final ResetPasswordActivity activity;

	public LoadTeamMembersTask(ResetPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		final ResetPasswordActivity a = activity;
		a.loadTeamMembers();
		a.uiHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject result = a.teamMembers == null ? null : a.teamMembers.optJSONObject("AddTeamMember");
					// memberArray is reset here on each load, and the selection listener below
					// reads it later. A failed load sets it to null rather than keeping an older
					// list.
					a.memberArray = result != null && result.optString("status").equals("YES") ? result.optJSONArray("AddTeamMemberList") : null;
					if (a.memberArray != null && a.memberArray.length() > 0) {
						a.userNames = new String[a.memberArray.length()];
						for (int i = 0; i < a.memberArray.length(); i++) {
							JSONObject member = a.memberArray.optJSONObject(i);
							// optString turns a missing field into an empty string. For example,
							// first_name "Ana" with no last_name gives "Ana " with a trailing
							// space.
							a.userNames[i] = member.optString("first_name") + " " + member.optString("last_name");
						}
						a.userAdapter = new ArrayAdapter<String>(a, android.R.layout.simple_spinner_item, a.userNames);
						a.userSpinner.setAdapter(a.userAdapter);
						a.userSpinner.setEnabled(true);
						a.userSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
							@Override
							public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
								// Labels were built in memberArray order, so the spinner position
								// indexes both arrays. The member's created_timestamp, not the
								// name, becomes the selected id.
								a.selectedUserId = a.memberArray.optJSONObject(position).optString("created_timestamp");
							}

							@Override
							public void onNothingSelected(AdapterView<?> parent) {
							}
						});
					} else {
						a.setNoUsersAdapter();
					}
				} catch (Exception e) {
					e.toString();
				} finally {
					// This sits in finally, so the resume dialog closes even when parsing or
					// adapter setup throws.
					if (a.resumeDialog != null && a.resumeDialog.isShowing()) {
						a.resumeDialog.dismiss();
					}
				}
			}
		});
	}
}
