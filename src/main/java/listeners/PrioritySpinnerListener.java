/*
 * Records the chosen priority on the edit-task activity as a string id.
 */
package listeners;

import android.view.View;
import android.widget.AdapterView;

import com.selvotor.mobileapps.mleadsenterprise.modules.task.EditTaskSchedule;

/** Priority spinner of the edit-task form: ids are 1-based in spinner order. */
public class PrioritySpinnerListener implements AdapterView.OnItemSelectedListener {
	private final EditTaskSchedule activity;

	public PrioritySpinnerListener(EditTaskSchedule activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 gives "1" and position 2 gives "3"; LoadTaskRunnable subtracts 1 to select
		// the spinner, so the mapping round-trips.
		activity.priorityId = String.valueOf(position + 1);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
