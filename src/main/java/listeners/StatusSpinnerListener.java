/*
 * Records the chosen task status on the edit-task activity as a string id.
 */
package listeners;

import android.view.View;
import android.widget.AdapterView;

import com.selvotor.mobileapps.mleadsenterprise.modules.task.EditTaskSchedule;

/** Status spinner of the edit-task form: ids are 1-based in spinner order. */
public class StatusSpinnerListener implements AdapterView.OnItemSelectedListener {
	private final EditTaskSchedule activity;

	public StatusSpinnerListener(EditTaskSchedule activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 gives "1"; LoadTaskRunnable selects position id - 1, so status "3" shows
		// position 2 and reselecting it gives "3" again.
		activity.statusId = String.valueOf(position + 1);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
