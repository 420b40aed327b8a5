/*
 * On a finger lift, animates the stored view rather than the touched one, then opens the note
 * editor for index 0 or the attachment template screen for any other index. All events are
 * consumed.
 */
package handlers;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;

import com.selvotor.mobileapps.mleadsenterprise.NoteActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.AddLeadActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.addLeadsAttachmentTemplate;

public class NoteAttachmentTouchListener implements View.OnTouchListener {
	private final AddLeadActivity activity;
	private final View view;
	private final Animation animation;
	private final int index;

	public NoteAttachmentTouchListener(AddLeadActivity activity, View view, Animation animation, int index) {
		this.activity = activity;
		this.view = view;
		this.animation = animation;
		this.index = index;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			view.startAnimation(animation);
			if (index == 0) {
				// The static mode is set before the editor starts, and its result returns to
				// AddLeadActivity's onActivityResult under request code 3.
				NoteActivity.noteMode = 0;
				Intent intent = new Intent(activity, NoteActivity.class);
				intent.putExtra("note", activity.note);
				activity.startActivityForResult(intent, 3);
			} else {
				// Started without a result, so nothing comes back to this screen from it.
				activity.startActivity(new Intent(activity, addLeadsAttachmentTemplate.class));
			}
		}
		return true;
	}
}
