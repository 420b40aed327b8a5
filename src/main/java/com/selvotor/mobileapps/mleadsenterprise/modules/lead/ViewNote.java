/*
 * Shows a note on a screen whose title and editability depend on the static editMode, which
 * onCreate reads, so it must be set before the activity starts. onCreate sets the header to add,
 * edit or view mode, fills the text field from the "note" extra when present, and keeps the save
 * button hidden. Touching the top back button finishes with result -1.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.lead;

import crash.CrashHandler;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import androidx.core.content.ContextCompat;

public class ViewNote extends Activity  {

	public EditText notesEditText = null;
	public Bundle extras = null;
	/**
	 * Static, so every instance shares it; it defaults to 0, so an unset mode shows the add-note
	 * title. Values other than 0 and 1 make the field read-only.
	 */
	public static int editMode;
	public AppUtils appUtils = null;
 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		 
		// Any failure here, including one in super.onCreate, is printed and leaves the screen only
		// partly set up.
		try
		{
			super.onCreate(savedInstanceState);
			//Bug Tracker
			Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(ViewNote.this));
			setContentView(R.layout.note_layout); 

			//Change status bar color
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_primary1));

			appUtils = (AppUtils) getApplication();
			appUtils.context = this;
			appUtils.getApplicationContext(); 
			Handler handler = new Handler();  
			final Button saveButton=(Button) findViewById(R.id.SaveButton);
			// INVISIBLE hides the button but keeps its layout space, so this screen offers no save
			// action.
			saveButton.setVisibility(View.INVISIBLE);

			findViewById(R.id.imgTopBackButton).setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					try
					{

						// Finishes only on ACTION_UP, with -1 (Activity.RESULT_OK) as the result.
						// Returning false leaves the touch unconsumed.
						if (event.getAction() == MotionEvent.ACTION_UP)
						{
							setResult(-1);
							ViewNote.this.finish();
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}

					return false;
				}
			});

			TextView head=(TextView)findViewById(R.id.NoteTitleTextView);
			notesEditText = (EditText) findViewById(R.id.NotesEditText); 
			switch (editMode)
			{
				case 0:
					head.setText(this.getString(R.string.addNoteTitle));
					notesEditText.setEnabled(true);
					break;
					
				case 1:
					head.setText(this.getString(R.string.editNoteTitle));  
					notesEditText.setEnabled(true);
					break;

				default:
					head.setText(this.getResources().getString(R.string.view_note));
					notesEditText.setEnabled(false); 
					break;	
			}

			// The note text comes only from the "note" extra; without extras or that key, the
			// field keeps whatever the layout gives it.
			extras = getIntent().getExtras();
			if(extras!=null)
			{  
				if(extras.getString("note")!=null)
				{
					notesEditText.setText((extras.getString("note")));
				}	
			}

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
 
	
		
	@Override
	public boolean onCreateOptionsMenu(Menu inMenu)
	{  
		// Menu setup is delegated to the application object assigned in onCreate.
		return appUtils.setupMenu(inMenu);
	}
	@Override
	public void onDestroy() 
	{
		try
		{
			super.onDestroy(); 
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
 
	@Override
	public  void	onTrimMemory(int level)
	
	{
		super.onTrimMemory(level);
	}

 
	
}
