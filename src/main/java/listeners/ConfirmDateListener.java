package listeners;

import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.EditText;

import com.selvotor.mobileapps.mleadsenterprise.modules.task.EditTaskSchedule;

import java.text.SimpleDateFormat;

/**
 * Confirms a picked date into its field as MM/dd/yyyy. For the end date (mode 2), a reminder date
 * after the new end date is cleared.
 */
public class ConfirmDateListener implements DialogInterface.OnClickListener {
	private final EditTaskSchedule activity;
	private final int mode;
	private final DatePicker picker;
	private final EditText field;

	public ConfirmDateListener(EditTaskSchedule activity, int mode, DatePicker picker, EditText field) {
		this.activity = activity;
		this.mode = mode;
		this.picker = picker;
		this.field = field;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		field.setText((picker.getMonth() + 1) + "/" + picker.getDayOfMonth() + "/" + picker.getYear());
		if (mode == 2) {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
				if (sdf.parse(activity.edtReminderDate.getText().toString()).after(sdf.parse(field.getText().toString()))) {
					activity.edtReminderDate.setText("");
				}
			} catch (Exception e) {
				e.toString();
			}
		}
		dialog.dismiss();
	}
}
