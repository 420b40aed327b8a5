/*
 * Read-only screen that shows a video link's name, description and details, taken from the intent
 * extras EditVideoLinkName, EditVideoLinkDescription and EditVideolinkDetails.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.videoprofile;

import crash.CrashHandler;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.selvotor.mobileapps.mleadsenterprise.R;

import androidx.core.content.ContextCompat;

public class VideoDescription extends Activity
{
	public TextView nameView,descriptionView,linkDetailsView;
	public String name,description,linkDetails;
	public Bundle extras = null;

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Replaces the process-wide default handler for uncaught exceptions on every thread.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(VideoDescription.this));
		setContentView(R.layout.videodescription);
		Window w = getWindow();
		w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		// Clearing translucent status and drawing system bar backgrounds are both needed for the
		// status bar colour below to show.
		w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		w.setStatusBarColor(ContextCompat.getColor(VideoDescription.this, R.color.color_primary1));

		try
		{
			View back = findViewById(R.id.imgTopBackButton);
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});

			nameView = (TextView) findViewById(R.id.VideoName);
			descriptionView = (TextView) findViewById(R.id.VideoDescription);
			linkDetailsView = (TextView) findViewById(R.id.VideoLinkDetails);
			// With no extras, the three strings stay null and the views show empty text.
			if(getIntent().getExtras()!=null) {
				extras = getIntent().getExtras();
				extras.getString("EditLinkId");
				extras.getString("EditVideoLinkId");
				description = extras.getString("EditVideoLinkDescription");
				name = extras.getString("EditVideoLinkName");
				linkDetails = extras.getString("EditVideolinkDetails");

			}
		} catch (Exception e) {
			e.toString();
		}
		// These calls sit outside the try, after the views have been looked up inside it.
		nameView.setText(name);
		descriptionView.setText(description);
		linkDetailsView.setText(linkDetails);
	}
}
