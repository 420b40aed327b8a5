/*
 * Handles a choice from a note's option dialog on either the event or the group edit screen. The
 * constructor used sets a or group and leaves the other null, and onClick takes the context, list
 * and adapter from whichever is set. Choice 0 opens an edit dialog prefilled with the note and
 * writes back the trimmed text if it is not empty. Any other choice removes the note. Both paths
 * change the list in place and notify the adapter.
 */
package notes;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.selvotor.mobileapps.mleadsenterprise.NoteAdapter;
import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.event.EditEventActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.groups.EditGroupActivity;

import android.app.Activity;

import java.util.ArrayList;

import de.CancelClickListener;

/** "Edit" / "Delete" on one note of the edit screen's note list. */
public class NoteOptionsListener implements DialogInterface.OnClickListener {
	public final EditEventActivity a;
	public final int position;
	public final EditGroupActivity group;

	public NoteOptionsListener(EditEventActivity a, int position, int unused) {
		this.a = a;
		this.position = position;
		this.group = null;
	}

	public NoteOptionsListener(EditGroupActivity group, int position, int unused) {
		this.a = null;
		this.position = position;
		this.group = group;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// group takes precedence; the event screen is used only when group is null.
		final Activity context = group != null ? group : a;
		final ArrayList<String> items = group != null ? group.listItems : a.noteItems;
		final NoteAdapter adapter = group != null ? group.adapter : a.noteAdapter;
		if (which == 0) {
			View dialogView = LayoutInflater.from(context).inflate(R.layout.add_note_dialog, null);
			final EditText input = (EditText) dialogView.findViewById(R.id.editTextNote);
			input.setText(items.get(position));
			new MaterialAlertDialogBuilder(context).setTitle("Edit Note").setView(dialogView)
					.setPositiveButton("Save", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface d, int w) {
							String note = input.getText().toString().trim();
							// A blank edit is dropped, and the old note stays.
							if (!note.isEmpty()) {
								items.set(position, note);
								adapter.notifyDataSetChanged();
							}
						}
					}).setNegativeButton("Cancel", CancelClickListener.instance).show();
		} else {
			// position was fixed at construction, so it must still point at the same note;
			// removing it shifts the later notes down by one.
			items.remove(position);
			adapter.notifyDataSetChanged();
		}
	}
}
