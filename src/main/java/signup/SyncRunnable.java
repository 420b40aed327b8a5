/*
 * Starts the app's sync thread after registration sign-in, unless one is already running, and then
 * clears the activity's isSavingUser flag.
 */
package signup;

import com.selvotor.mobileapps.mleadsenterprise.modules.registration.RegistrationActivity;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

/** Registration's background sync after sign-in. */
public final class SyncRunnable implements Runnable
{
	public final RegistrationActivity activity;
	/**
	 * The activity field supplies the sync task and the flag; caller is the activity handed to the
	 * sync thread.
	 */
	public final RegistrationActivity caller;
	public final int index;

	public SyncRunnable(RegistrationActivity activity, RegistrationActivity caller, int index)
	{
		this.activity = activity;
		this.caller = caller;
		this.index = index;
	}

	@Override
	public void run()
	{
		AppUtils.SyncTask syncTask = activity.appUtils.syncTask;
		// A missing task, or one already running, is left alone so a second sync is not started;
		// the flag below is cleared in every case.
		if (syncTask != null && !syncTask.running)
		{
			syncTask.startSyncThreadWithActivity(caller);
		}
		activity.isSavingUser = false;
	}
}
