/*
 * Closes the edit-task date dialog it is attached to without writing any date.
 */
package listeners;

import android.content.DialogInterface;

import com.selvotor.mobileapps.mleadsenterprise.modules.task.EditTaskSchedule;

/** Cancel of the edit-task date picker. */
public class CancelDialogListener implements DialogInterface.OnClickListener {
	private final EditTaskSchedule activity;

	public CancelDialogListener(EditTaskSchedule activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// No field is touched, so the previous date stays.
		dialog.dismiss();
	}
}
