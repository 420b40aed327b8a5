/*
 * Removes one row at a given position from a team member screen's four parallel lists and
 * refreshes its adapter. It then shows a confirmation alert, which appears even when the position
 * was out of range and nothing was removed.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.home;

import com.selvotor.mobileapps.mleadsenterprise.R;

/** Removes a deleted team member's row and confirms the deletion. */
public class MemberDeletedRunnable implements Runnable {
	private final TeamMemberManagement a;
	private final int position;

	public MemberDeletedRunnable(TeamMemberManagement activity, int position) {
		this.a = activity;
		this.position = position;
	}

	@Override
	public void run() {
		// The range is checked against timeStampList only; the other three lists are assumed to be
		// the same length.
		if (position >= 0 && position < a.timeStampList.size()) {
			a.timeStampList.remove(position);
			a.memberListName.remove(position);
			a.lats.remove(position);
			a.longs.remove(position);
			if (a.adapter != null) {
				a.adapter.notifyDataSetChanged();
			}
		}
		a.apputils.showAlertDialog(a.getString(R.string.app_name), a.getString(R.string.teammember_deleted));
	}
}
