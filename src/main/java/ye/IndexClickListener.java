/*
 * Handles the add-task form's buttons. The time button opens a 12-hour picker seeded from the
 * stored HH:mm reminder time, then writes back both the HH:mm value and an hh:mm a display text.
 * Save validates the form and refuses a second save while one is running. It reads the form on the
 * UI thread, saves on a new thread, and returns to the UI through the activity's handler.
 */
package ye;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TimePicker;
import android.widget.Toast;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.task.AddTaskSchedule;

import ee.AppConstants;

import java.text.SimpleDateFormat;

/** The add-task buttons: 0 reminder date, 1 reminder time, 2 back, 3 save. */
public class IndexClickListener implements View.OnClickListener {
	private final AddTaskSchedule activity;
	private final int index;

	public IndexClickListener(AddTaskSchedule activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		// Any other index does nothing.
		switch (index) {
			case 0:
				activity.showDatePicker(activity.reminderDateEdit, 1);
				break;
			case 1:
				showReminderTimePicker(activity);
				break;
			case 2:
				activity.onBackPressed();
				break;
			case 3:
				save(activity);
				break;
		}
	}

	private static void showReminderTimePicker(final AddTaskSchedule a) {
		View view = LayoutInflater.from(a).inflate(R.layout.time, null);
		final TimePicker picker = view.findViewById(R.id.TimePicker01);
		// The picker shows AM/PM, but getCurrentHour still returns 0 to 23, which is what the
		// HH:mm field stores.
		picker.setIs24HourView(false);
		String time = a.reminderTimeEdit.getText().toString();
		// An empty reminder time starts the picker at 09:00.
		if (time.equals("")) {
			picker.setCurrentHour(9);
			picker.setCurrentMinute(0);
		} else {
			// The stored text must look like H:mm or HH:mm. Without ':', indexOf gives -1 and
			// substring throws; non-digits throw NumberFormatException.
			picker.setCurrentHour(Integer.parseInt(time.substring(0, time.indexOf(":"))));
			picker.setCurrentMinute(Integer.parseInt(time.substring(time.indexOf(":") + 1)));
		}
		new AlertDialog.Builder(a).setView(view)
				.setPositiveButton(a.getString(R.string.button_ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// %02d pads both parts: hour 7 and minute 5 give "07:05".
						String hhmm = String.format("%02d:%02d", picker.getCurrentHour(), picker.getCurrentMinute());
						a.reminderTimeEdit.setText(hhmm);
						try {
							// Reformats the time for display, e.g. "19:30" becomes "07:30 PM"
							// under an English default locale. If parsing fails, only the display
							// field stays unchanged.
							a.reminderTimeDisplayEdit.setText(new SimpleDateFormat("hh:mm a").format(new SimpleDateFormat("HH:mm").parse(hhmm)));
						} catch (Exception e) {
							e.printStackTrace();
						}
						dialog.dismiss();
					}
				})
				.setNegativeButton(a.getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	private static void save(final AddTaskSchedule a) {
		// An invalid form returns before the busy flag is checked.
		if (!a.validateForm()) {
			return;
		}
		// isSaving is raised here and lowered in the posted result, so a second tap during a save
		// shows the wait toast instead of starting another save.
		if (a.isSaving) {
			Toast.makeText(a, a.getString(R.string.wait_while_save_message), Toast.LENGTH_LONG).show();
			return;
		}
		a.isSaving = true;
		a.showLoadingDialog();
		// All field values are read here on the UI thread, before the worker starts, so the worker
		// never touches the views.
		final String subject = a.subjectEdit.getText().toString().trim();
		final String startDate = a.startDateEdit.getText().toString();
		final String endDate = a.endDateEdit.getText().toString();
		final String reminderDate = a.reminderDateEdit.getText().toString();
		final String reminderTime = a.reminderTimeEdit.getText().toString();
		// Group tasks are filed under the selected lead group's id and name; other tasks go under
		// the current event.
		final String eventId = AppConstants.isGroupEventTask ? AppConstants.leadGroupId : AppConstants.eventId;
		final String eventName = AppConstants.isGroupEventTask ? AppConstants.selectedGroupName : AppConstants.eventName;
		// reminderTitle is set before saving, whether or not the save succeeds.
		AppConstants.reminderTitle = subject;
		new Thread(new Runnable() {
			public void run() {
				final boolean saved = a.saveTask(eventId, eventName, AppConstants.selectedLeadId, AppConstants.selectedFullName,
						subject, startDate, endDate, reminderDate, reminderTime, "");
				// The result goes back through the activity's handler, which shows the toast or
				// dialog and finishes the screen.
				a.handler.post(new Runnable() {
					public void run() {
						a.isSaving = false;
						AddTaskSchedule.dismissProgress(a);
						if (saved) {
							Toast.makeText(a, a.getString(R.string.save_task_success, subject), Toast.LENGTH_LONG).show();
							// These app-wide flags are left for other screens to read after this
							// one finishes.
							AppConstants.refreshTaskList = true;
							AppConstants.isTaskScreenOpen = false;
							a.finish();
						} else {
							// An empty errorMessage falls back to the generic failure text, which
							// names the subject.
							a.appUtils.showAlertDialog(a.getString(R.string.app_name), a.errorMessage.equals("")
									? a.getString(R.string.save_task_failure, subject) : a.errorMessage);
						}
					}
				});
			}
		}).start();
	}
}
