/*
 * Routes each edit-meeting control to its action by the index fixed at construction. The time and
 * date pickers write formatted text into the activity's fields. The leads button opens SelectLeads
 * with the current AppConstants.selectedLeads. Save validates the form, runs the update on a
 * worker thread and posts the result back through the activity's handler. The activity's
 * mCandidateEditing flag blocks a second save while one is running: it is set before the thread
 * starts and cleared only on the main thread once the update returns.
 */
package ue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;
import android.widget.Toast;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.event.SelectLeads;
import com.selvotor.mobileapps.mleadsenterprise.modules.meeting.EditMeetingSchedule;

import ee.AppConstants;

import java.util.Calendar;

import mh.MessageBanner;

/**
 * The edit-meeting controls: 0 start time, 1 end time, 2 alarm time, 3 leads, 4 save, 5 date.
 */
public class ActionClickListener implements View.OnClickListener {
	private final EditMeetingSchedule activity;
	private final int index;

	public ActionClickListener(EditMeetingSchedule activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		final EditMeetingSchedule a = activity;
		switch (index) {
			case 0:
				a.showTimePicker(a.startTimeField, 1);
				break;
			case 1:
				// The end time needs a start time first; an empty start field shows the validation
				// alert instead of the picker.
				if (a.startTimeField.getText().toString().equals("")) {
					a.appUtils.showAlertDialog(a.getString(R.string.app_name), a.getString(R.string.TIME_VALIDATION_START_TIME));
				} else {
					a.showTimePicker(a.endTimeField, 2);
				}
				break;
			case 2:
				showAlarmPicker(a);
				break;
			case 3:
				Intent intent = new Intent(a, SelectLeads.class);
				intent.putExtra("leadid", AppConstants.selectedLeads);
				intent.putExtra("Where", "Meeting");
				// Request code 100 identifies this lead selection when its result comes back to
				// the activity.
				a.startActivityForResult(intent, 100);
				break;
			case 4:
				save(a);
				break;
			case 5:
				showDatePicker(a);
				break;
		}
	}

	private static void showAlarmPicker(final EditMeetingSchedule a) {
		View view = LayoutInflater.from(a).inflate(R.layout.time, null);
		final TimePicker picker = view.findViewById(R.id.TimePicker01);
		picker.setIs24HourView(false);
		Calendar now = Calendar.getInstance();
		// The alarm picker opens at the current time, shown in 12-hour form.
		picker.setCurrentHour(now.get(Calendar.HOUR_OF_DAY));
		picker.setCurrentMinute(now.get(Calendar.MINUTE));
		new AlertDialog.Builder(a).setView(view)
				.setPositiveButton(a.getString(R.string.button_ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The value is stored as zero-padded 24-hour text whatever the display
						// mode, so 3:05 PM becomes "15:05", and it goes into both the reminder and
						// the alarm field.
						String time = String.format("%02d:%02d", picker.getCurrentHour(), picker.getCurrentMinute());
						a.reminderField.setText(time);
						a.alarmTimeField.setText(time);
						dialog.dismiss();
					}
				})
				.setNegativeButton(a.getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	private static void showDatePicker(final EditMeetingSchedule a) {
		View view = LayoutInflater.from(a).inflate(R.layout.date, null);
		final DatePicker picker = view.findViewById(R.id.DatePicker01);
		a.disableTextViews(picker);
		Calendar today = Calendar.getInstance();
		// Today's date is the lower bound that the change listener enforces.
		final int minYear = today.get(Calendar.YEAR), minMonth = today.get(Calendar.MONTH), minDay = today.get(Calendar.DAY_OF_MONTH);
		picker.init(minYear, minMonth, minDay, new DatePicker.OnDateChangedListener() {
			public void onDateChanged(DatePicker view, int year, int month, int day) {
				// A year before today is pushed back to today by re-initialising the picker with
				// this same listener, so it keeps guarding later changes.
				if (year < minYear) {
					picker.init(minYear, minMonth, minDay, this);
				} else if (year == minYear && month < minMonth) {
					picker.init(minYear, minMonth, day, this);
				} else if (year == minYear && month == minMonth && day < minDay) {
					picker.init(minYear, minMonth, minDay, this);
				}
			}
		});
		new AlertDialog.Builder(a).setView(view)
				.setPositiveButton(a.getString(R.string.confirm), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// getMonth is zero-based, hence the +1: month index 2, day 5, year Y is
						// written "03/05/Y", in month/day/year order.
						a.dateField.setText(String.format("%02d/%02d/%d", picker.getMonth() + 1, picker.getDayOfMonth(), picker.getYear()));
						dialog.dismiss();
					}
				})
				.setNegativeButton(a.getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	private static void save(final EditMeetingSchedule a) {
		// Invalid input stops here, before the in-progress flag or the loading dialog are touched.
		if (!a.validateInputs()) {
			return;
		}
		// A save that is already under way only shows the wait message.
		if (a.mCandidateEditing) {
			Toast.makeText(a, a.getString(R.string.wait_while_save_message), Toast.LENGTH_LONG).show();
			return;
		}
		a.mCandidateEditing = true;
		a.showLoadingDialog();
		// Field text is read on the main thread before the worker starts, so the thread only uses
		// these copied strings.
		final String subject = a.subjectField.getText().toString().trim();
		final String location = a.locationField.getText().toString().trim();
		final String date = a.dateField.getText().toString();
		final String start = a.startTimeField.getText().toString();
		final String end = a.endTimeField.getText().toString();
		final String reminder = a.reminderField.getText().toString();
		new Thread(new Runnable() {
			public void run() {
				// The network update runs off the main thread, and its result is carried back
				// through mHandler.
				final boolean saved = a.updateMeeting(AppConstants.selectedLeads, a.meetingId, subject, location, date, start, end,
						a.note, reminder);
				a.mHandler.post(new Runnable() {
					public void run() {
						// The flag and the dialog are cleared on both outcomes, so a failed save
						// can be tried again.
						a.mCandidateEditing = false;
						a.dismissProgress();
						if (saved) {
							MessageBanner.show(a, a.getString(R.string.save_meeting_success, subject), "SUCCESS", Gravity.BOTTOM, 5000, null);
							// The list is marked for reload before this screen closes.
							AppConstants.refreshMeetingList = true;
							AppConstants.meetingScreenActive = false;
							a.finish();
						} else {
							a.appUtils.showAlertDialog(a.getString(R.string.app_name), a.getString(R.string.save_meeting_failure, subject));
						}
					}
				});
			}
		}).start();
	}
}
