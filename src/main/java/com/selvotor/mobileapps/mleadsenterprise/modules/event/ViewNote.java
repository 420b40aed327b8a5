/*
 * Shows a note in an editable field, prefilled from the "note" string extra, with the save button
 * made invisible. Releasing a touch on the back control sets RESULT_OK with no data and finishes,
 * so the text is not passed back to the caller.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.event;

import crash.CrashHandler;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

public class ViewNote extends Activity {
	public AppUtils appUtils = null;
	public Bundle intentExtras = null;
	public EditText notesEditText = null;
	public TextView noteTitleText = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The whole setup runs in one try. A failure part way through only prints the stack trace,
		// leaving later views unbound and appUtils possibly null.
		try {
			super.onCreate(savedInstanceState);

			Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
			setContentView(R.layout.note_layout);

			// Set Status Bar Color

			Window window = this.getWindow();

			// clear FLAG_TRANSLUCENT_STATUS flag:
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_primary1));

			appUtils = ((AppUtils)this.getApplication());
			appUtils.context = this;
			appUtils.getApplicationContext();

			// Hide Save Button

			((Button)findViewById(R.id.SaveButton)).setVisibility(View.INVISIBLE);

			// Set up listener
			findViewById(R.id.imgTopBackButton).setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					try {
						if(event.getAction() == MotionEvent.ACTION_UP){
							setResult(RESULT_OK);
							ViewNote.this.finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return false;
				}
			});

			noteTitleText = (TextView) findViewById(R.id.NoteTitleTextView);
			appUtils.applyBoldFont(noteTitleText);
			noteTitleText.setText(getString(R.string.addNoteTitle));
			notesEditText = (EditText)findViewById(R.id.NotesEditText);
			// The bold typeface is loaded from assets each time the activity is created.
			Typeface t = Typeface.createFromAsset(getAssets(), "DroidSans-Bold.ttf");
			notesEditText.setTypeface(t);

			intentExtras = getIntent().getExtras();

			// Both the extras bundle and the note string may be missing. In either case the field
			// keeps its layout default.
			if(intentExtras != null){
				if(intentExtras.getString("note") != null){
					notesEditText.setText(intentExtras.getString("note"));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Setup the options menu
		return this.appUtils.setupMenu(menu);
	}

	@Override
	public void onDestroy(){
		try {
			super.onDestroy();


		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
