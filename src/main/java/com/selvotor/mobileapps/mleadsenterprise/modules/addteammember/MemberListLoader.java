/*
 * Background task started from onCreate: it fetches the member list through the activity, then
 * posts MemberListUpdater to the activity's main-thread handler to fill the spinner.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.addteammember;

import android.os.Looper;

public class MemberListLoader implements Runnable
{

	public final AddTeamMember activity;

	public MemberListLoader(AddTeamMember activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		try
		{
			Looper.prepare();
			activity.loadMemberList();
		 	activity.handler.post(new MemberListUpdater(this));
		}
		catch(Exception exception)
		{
			exception.toString();
		}
		finally
		{
			activity.dismissProgress();
		}
	}
}
