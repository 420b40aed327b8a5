/*
 * Touch handler shared by four screens that acts only when the finger lifts, choosing its action
 * by the owner's runtime type. Registration returns to login and the image capture screen closes.
 * The meeting and task views hide their tutorial image and record in preferences that it was seen.
 * It returns false every time, so the touch is never reported as consumed.
 */
package de;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.LoginActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.CaptureImageActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.ViewMeetingActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.ViewTaskActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.registration.Registration_Using_Open_source;

public final class BackOrTutorialTouchListener implements View.OnTouchListener {
	private final Object owner;

	public BackOrTutorialTouchListener(Registration_Using_Open_source owner) {
		this.owner = owner;
	}

	public BackOrTutorialTouchListener(CaptureImageActivity owner) {
		this.owner = owner;
	}

	public BackOrTutorialTouchListener(ViewMeetingActivity owner) {
		this.owner = owner;
	}

	public BackOrTutorialTouchListener(ViewTaskActivity owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() != MotionEvent.ACTION_UP) {
			return false;
		}
		if (owner instanceof Registration_Using_Open_source) {
			Registration_Using_Open_source a = (Registration_Using_Open_source) owner;
			// The login intent is kept on the activity's field and started just after finish(),
			// with FLAG_ACTIVITY_NEW_TASK on an intent built from the base context.
			a.loginIntent = new Intent(a.getBaseContext(), LoginActivity.class);
			a.loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			a.finish();
			a.startActivity(a.loginIntent);
		} else if (owner instanceof CaptureImageActivity) {
			((CaptureImageActivity) owner).finish();
		} else if (owner instanceof ViewMeetingActivity) {
			ViewMeetingActivity a = (ViewMeetingActivity) owner;
			a.imgTut.setVisibility(View.GONE);
			// The seen flag is stored as the string "false", not a boolean, so whatever reads it
			// must compare strings.
			a.prefs.edit().putString("isMeetingFirstTime", "false").apply();
		} else if (owner instanceof ViewTaskActivity) {
			ViewTaskActivity a = (ViewTaskActivity) owner;
			a.tutorialImage.setVisibility(View.GONE);
			a.prefs.edit().putString("isTaskViewFirstTime", "false").apply();
		}
		return false;
	}
}
