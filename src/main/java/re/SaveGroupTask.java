/*
 * Saves a new group from the add-group form on a worker thread, with the date reformatted for
 * storage. The result of saveGroup is kept in pendingSync. The posted block clears isSaving and
 * closes the progress dialog. On success it sets groupsNeedRefresh, shows a banner and closes the
 * screen; otherwise it shows an alert with the activity's errorMessage.
 */
package re;

import android.os.Looper;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.groups.AddGroupActivity;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import ee.AppConstants;
import mh.MessageBanner;

public class SaveGroupTask implements Runnable {
	public final AddGroupActivity activity;
	public final int action;

	public SaveGroupTask(AddGroupActivity activity, int action) {
		this.activity = activity;
		this.action = action;
	}

	@Override
	public void run() {
		// The worker thread gets its own Looper; preparing a second one on the same thread throws.
		Looper.prepare();
		final AddGroupActivity a = activity;
		// name is read once and used both for the save and for the success banner.
		final String name = a.eventAutoComplete.getText().toString().trim();
		// the picker shows "MMM dd, yyyy"; the server and the local table keep "yyyy-MM-dd"
		a.pendingSync = a.saveGroup(name, a.sourceAutoComplete.getText().toString().trim(),
				AppUtils.reformatDate(a.dateEditText.getText().toString(), "yyyy-MM-dd", "MMM dd, yyyy"),
				a.purposeEditText.getText().toString().trim(), a.contactEditText.getText().toString().trim(),
				a.phoneEditText.getText().toString().trim(), a.noteText);
		a.handler.post(new Runnable() {

			@Override
			public void run() {
				// isSaving is cleared before the branch, so it is reset after both success and
				// failure.
				a.isSaving = false;
				a.dismissProgress();
				if (a.pendingSync) {
					AppConstants.groupsNeedRefresh = true;
					MessageBanner.show(a, a.getString(R.string.add_group_success, name), "SUCCESS", 80, 5000, null);
					a.finish();
				} else {
					a.appUtils.showAlertDialog(a.getString(R.string.app_name), a.getString(R.string.add_group_failure) + a.errorMessage);
				}
			}
		});
	}
}
