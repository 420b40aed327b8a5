/*
 * Copies each spinner choice into the activity's priorityId as the text of the position plus one,
 * so position 2 gives "3". When nothing is selected, the previous id stays.
 */
package ye;

import android.view.View;
import android.widget.AdapterView;

import com.selvotor.mobileapps.mleadsenterprise.modules.task.AddTaskSchedule;

/** Priority spinner: ids are 1-based in the order of AddTaskSchedule.priorityOptions. */
public class PrioritySelectListener implements AdapterView.OnItemSelectedListener {
	private final AddTaskSchedule activity;

	public PrioritySelectListener(AddTaskSchedule activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		activity.priorityId = String.valueOf(position + 1);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
