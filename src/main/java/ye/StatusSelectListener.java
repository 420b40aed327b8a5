/*
 * Keeps statusId in step with the spinner: position 0 becomes "1" and position 4 becomes "5".
 * onNothingSelected leaves statusId untouched, so the last choice is kept.
 */
package ye;

import android.view.View;
import android.widget.AdapterView;

import com.selvotor.mobileapps.mleadsenterprise.modules.task.AddTaskSchedule;

/** Status spinner: ids are 1-based in the order of AddTaskSchedule.statusOptions. */
public class StatusSelectListener implements AdapterView.OnItemSelectedListener {
	private final AddTaskSchedule activity;

	public StatusSelectListener(AddTaskSchedule activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		activity.statusId = String.valueOf(position + 1);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
