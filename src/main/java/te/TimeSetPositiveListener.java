/*
 * Writes the time picked in CustomFollowupActionCompleted's dialog into an EditText, then closes
 * the dialog.
 */
package te;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TimePicker;

import com.selvotor.mobileapps.mleadsenterprise.modules.lead.CustomFollowupActionCompleted;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** OK of CustomFollowupActionCompleted's time dialog: writes the picked time, as "hh:mm a", into the field. */
public final class TimeSetPositiveListener implements DialogInterface.OnClickListener {
	public final CustomFollowupActionCompleted activity;
	public final TimePicker picker;
	public final EditText target;

	public TimeSetPositiveListener(CustomFollowupActionCompleted activity, TimePicker picker, EditText target) {
		this.activity = activity;
		this.picker = picker;
		this.target = target;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Starts from the current moment and replaces only the hour and minute; the date and
		// seconds are not formatted, so they do not matter. A picker set to 14:05 gives "02:05
		// PM", and midnight gives "12:00 AM". Locale.US keeps the AM and PM markers in English on
		// any device.
		Calendar time = Calendar.getInstance();
		time.set(Calendar.HOUR_OF_DAY, picker.getCurrentHour());
		time.set(Calendar.MINUTE, picker.getCurrentMinute());
		target.setText(new SimpleDateFormat("hh:mm a", Locale.US).format(time.getTime()));
		dialog.dismiss();
	}
}
