/*
 * Shows one note for adding, viewing or editing, taking the mode from the static noteMode that the
 * caller sets before starting it and prefilling the text from a "note" extra. Saving returns the
 * typed text to the caller as a "note" extra with RESULT_OK. An empty note and the back key both
 * return RESULT_OK with no data, so callers must test for the extra rather than the result code.
 * Six hint text views only bounce when tapped, and two helpers toggle a view's highlight, using
 * the view tag to mark it.
 */
package com.selvotor.mobileapps.mleadsenterprise;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selvotor.mobileapps.mleadsenterprise.modules.lead.EditLeadActivity;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import ui.ActionStripTouchListener;

public class NoteActivity extends Activity{

	public AppUtils appUtils = null;
	public Bundle intentExtras = null;
	/**
	 * Static, so it outlives each instance and keeps the last value written; a launcher has to set
	 * it every time before starting this activity, or the previous mode is reused.
	 */
	public static int noteMode = 0; // 0 = add, 3 = view, anything else = edit
	public EditText notesEditText = null;
	public Button saveButton;
	public TextView titleTextView = null;
	public String noteText = "";
	/**
	 * The one view selectView currently shows as highlighted, or null when there is none.
	 */
	public TextView selectedView = null;

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		try {
			super.onCreate(savedInstanceState);

			setContentView(R.layout.note_layout);
			appUtils = (AppUtils) this.getApplication();
			// Publishes this activity as the current context on the shared Application object.
			appUtils.context = NoteActivity.this;
			appUtils.getApplicationContext();

			Window window = getWindow();
			// Drawing system bar backgrounds and clearing translucent status let the color set
			// next show on the status bar.
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_primary1));

			TextView notes1 = findViewById(R.id.textView1);
			TextView notes2 = findViewById(R.id.textView2);
			TextView notes3 = findViewById(R.id.textView3);
			TextView notes4 = findViewById(R.id.textView4);
			TextView notes5 = findViewById(R.id.textView5);
			TextView notes6 = findViewById(R.id.textView6);


			notes1.setOnClickListener(view -> playBounceAnimation(notes1));
			notes2.setOnClickListener(view -> playBounceAnimation(notes2));
			notes3.setOnClickListener(view -> playBounceAnimation(notes3));
			notes4.setOnClickListener(view -> playBounceAnimation(notes4));
			notes5.setOnClickListener(view -> playBounceAnimation(notes5));
			notes6.setOnClickListener(view -> playBounceAnimation(notes6));

			findViewById(R.id.imgTopBackButton).setOnTouchListener(
					new ActionStripTouchListener(NoteActivity.this));


			saveButton = (Button) findViewById(R.id.SaveButton);
			titleTextView = (TextView) findViewById(R.id.NoteTitleTextView);

			// This is registered before notesEditText is looked up below. That works because the
			// field is only read when a touch arrives, after onCreate has finished.
			findViewById(R.id.SaveButton).setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					try {
						// Acts only when the finger lifts, so one tap saves once rather than on
						// both down and up.
						if(event.getAction() == android.view.MotionEvent.ACTION_UP) {
							Intent resultIntent = null;

							if(notesEditText.getText().toString() != null && !notesEditText.getText().toString().equals("")){
								resultIntent = new Intent();
								resultIntent.putExtra("note", notesEditText.getText().toString());
							}

							// resultIntent is still null for an empty note, so setResult sends no
							// data at all.
							setResult(RESULT_OK , resultIntent);
							finish();
						}
					}
					catch (Exception e) {

						e.printStackTrace();
					}

					// Returning false leaves the event unconsumed, so the button still gets its
					// normal pressed handling.
					return false;
				}
			});

			notesEditText = (EditText) findViewById(R.id.NotesEditText);
			appUtils.applyRegularFont(notesEditText);
			intentExtras = getIntent().getExtras();

			if(intentExtras != null && intentExtras.getString("note") != null) {

				notesEditText.setText(intentExtras.getString("note"));
			}
			if(noteMode == 0) { // Add Note mode

				titleTextView.setText(getString(R.string.addNoteTitle));
			}
			else if(noteMode == 3) { // View Note Mode

				titleTextView.setText(getResources().getString(R.string.view_note));
				notesEditText.setHint("");
				// View mode makes the field read-only and hides Save, so the only way out is back,
				// which returns no note.
				notesEditText.setFocusable(false);
				notesEditText.setEnabled(false);
				saveButton.setVisibility(View.INVISIBLE);
			}
			else // Edit Mode
			{

				titleTextView.setText(getString(R.string.editNoteTitle));
                notesEditText.setHint(getResources().getString(R.string.edit_your_note));
			}

			String lTcNote = EditLeadActivity.revenuePeriods;

		}
		catch (Exception e) {

			e.printStackTrace();
		}
	}

	public final void playBounceAnimation(View view) {
		Animation bounce = AnimationUtils.loadAnimation(this, R.anim.bounce);
		view.startAnimation(bounce);
	}

	/**
	 * Keeps at most one view highlighted. Tapping A highlights it; tapping B then reverts A and
	 * highlights B; tapping B again reverts B and clears both selectedView and B's tag.
	 */
	public final void selectView(TextView textView) {
		// Revert the background of the previously selected view
		if (selectedView != null && selectedView != textView) {
			selectedView.setBackgroundResource(R.drawable.hint_text);
		}

		// If the selected view is clicked again, deselect it
		if (selectedView == textView && selectedView.getTag() != null) {
			selectedView.setBackgroundResource(R.drawable.hint_text);
			selectedView.setTag(null);
			selectedView = null;
		} else {
			// Highlight the view and mark it as selected
			textView.setBackgroundResource(R.drawable.selected_background);
			selectedView = textView;
			selectedView.setTag(textView);
		}
	}

	/**
	 * Toggles a single view, using the type of its tag as the state. An Integer tag (the color
	 * just applied) means highlighted, so the next call restores the hint_text drawable and stores
	 * that drawable as the tag. The call after that sees a non-Integer tag and highlights again.
	 */
	public final void highlightView(TextView textView) {
		int selectedColor = ContextCompat.getColor(this, R.color.hint_text_clicked_color);
		Drawable drawable = ContextCompat.getDrawable(this, R.drawable.hint_text);
		Object unselectedColor = drawable;

		// If the clicked view is already highlighted, reset it to its original background
		if (textView.getTag() instanceof Integer) {
			textView.setBackgroundDrawable(drawable);
			textView.setTag(drawable);
		} else {
			// Otherwise, highlight the clicked view
			textView.setBackgroundColor(selectedColor);
			textView.setTag(selectedColor);
		}
	}

	@Override
	public void onDestroy() {

		try {
			super.onDestroy();

		}
		catch (Exception e) {

			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {

		setResult(RESULT_OK);
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Menu building is left to the shared AppUtils instance; its return value decides whether
		// a menu is shown.
		return appUtils.setupMenu(menu);
	}

}
