/*
 * Acts on EditLeadActivity's touch targets by fixed index. Indexes 0 and 1 check follow-ups and
 * products from text, 2 opens the note editor, and 3 opens the attachment template screen; any
 * other index does nothing.
 */
package te;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.NoteActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.EditLeadActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.addLeadsAttachmentTemplate;

public class TouchListener implements View.OnTouchListener {
	private final EditLeadActivity activity;
	private final int index;

	public TouchListener(EditLeadActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Every event is consumed, but only the finger lifting acts, so one tap triggers the
		// action once.
		if(event.getAction() != MotionEvent.ACTION_UP)
			return true;
		EditLeadActivity a = activity;
		switch(index) {
			case 0:
				a.checkFollowUpsFromText();
				break;
			case 1:
				a.checkProductsFromText();
				break;
			case 2: {
				// noteMode is set before NoteActivity starts, and the current notes travel in the
				// note extra. The result comes back to EditLeadActivity under request code 4.
				NoteActivity.noteMode = 1;
				Intent intent = new Intent(a, NoteActivity.class);
				intent.putExtra("note", a.leadNotes);
				a.startActivityForResult(intent, 4);
				break;
			}
			case 3:
				a.startActivity(new Intent(a, addLeadsAttachmentTemplate.class));
				break;
		}
		return true;
	}
}
