/*
 * A click plays the activity's bounce animation on the given field, then makes it the selected
 * field. The same field is used whichever view was actually clicked.
 */
package callbacks;

import android.view.View;
import android.widget.TextView;

import com.selvotor.mobileapps.mleadsenterprise.modules.lead.LeadQuickNoteActivity;

public class FieldClickListener implements View.OnClickListener {
	private final LeadQuickNoteActivity activity;
	private final TextView field;
	private final int index;

	public FieldClickListener(LeadQuickNoteActivity activity, TextView field, int index) {
		this.activity = activity;
		this.field = field;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		activity.bounceView(field);
		activity.selectField(field);
	}
}
