/*
 * Handles the positive button of an add-note dialog shared by five screens; each constructor
 * records one owner screen together with the text field. For the group, follow-up, event and lead
 * screens, the trimmed text is appended to that screen's note list and blank text is dropped. For
 * the first lead page, the text goes into the shared lead e-mail constant and the add-lead screen
 * opens instead. The dialog is dismissed in every case.
 */
package de;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.selvotor.mobileapps.mleadsenterprise.modules.event.EditEventActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.groups.EditGroupActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.ActionCompletedNoteAdding;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.AddLeadActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.AddLeadFirstPageActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.EditLeadActivity;

import ee.AppConstants;

public class AddNoteClickListener implements DialogInterface.OnClickListener {
	private EditLeadActivity editLead;
	private AddLeadFirstPageActivity firstPage;
	private EditEventActivity editEvent;
	private ActionCompletedNoteAdding followupNotes;
	private EditGroupActivity editGroup;
	/**
	 * Each constructor sets exactly one owner field and leaves the others null, so onClick runs a
	 * single branch.
	 */
	private final EditText input;

	public AddNoteClickListener(EditLeadActivity activity, EditText input) {
		this.editLead = activity;
		this.input = input;
	}

	public AddNoteClickListener(AddLeadFirstPageActivity activity, EditText input) {
		this.firstPage = activity;
		this.input = input;
	}

	public AddNoteClickListener(EditEventActivity activity, EditText input) {
		this.editEvent = activity;
		this.input = input;
	}

	public AddNoteClickListener(ActionCompletedNoteAdding activity, EditText input) {
		this.followupNotes = activity;
		this.input = input;
	}

	public AddNoteClickListener(EditGroupActivity activity, EditText input) {
		this.editGroup = activity;
		this.input = input;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(editGroup != null) {
			String note = input.getText().toString().trim();
			if(!note.isEmpty()) {
				editGroup.listItems.add(note);
				editGroup.adapter.notifyDataSetChanged();
			}
		}
		if(followupNotes != null) {
			String note = input.getText().toString().trim();
			if(!note.isEmpty()) {
				followupNotes.noteList.add(note);
				followupNotes.adapter.notifyDataSetChanged();
			}
		}
		if(editEvent != null) {
			String note = input.getText().toString().trim();
			if(!note.isEmpty()) {
				editEvent.noteItems.add(note);
				editEvent.noteAdapter.notifyDataSetChanged();
			}
		}
		if(editLead != null) {
			String note = input.getText().toString().trim();
			if(!note.isEmpty()) {
				editLead.notesList.add(note);
				// leadNotes keeps the notes joined by newlines: with "a" already stored, adding
				// "b" gives "a\nb". An empty value takes the note alone, so it never starts with a
				// newline.
				editLead.leadNotes = editLead.leadNotes.isEmpty() ? note : editLead.leadNotes + "\n" + note;
			}
		}
		if(firstPage != null) {
			// Unlike the other branches, this one also stores empty text, and it sets the mode
			// fields before starting the add-lead screen.
			AppConstants.leadEmail = input.getText().toString().trim();
			AppConstants.speakMode = "1";
			firstPage.recognitionMode = AddLeadFirstPageActivity.DEFAULT_MODE;
			firstPage.startActivity(new Intent(firstPage, AddLeadActivity.class));
		}
		dialog.dismiss();
	}
}
