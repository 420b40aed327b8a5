/*
 * Calls goBack on a finger lift but returns false, leaving every event unconsumed. The lift
 * therefore arrives only if the view itself takes the down event, as a clickable view does.
 */
package helpers;

import android.view.MotionEvent;
import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.modules.registration.RegistrationActivity;

/** Registration's top back button: back to the sign-in screen. */
public final class BackTouchListener implements View.OnTouchListener
{
	public final RegistrationActivity activity;

	public BackTouchListener(RegistrationActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_UP)
		{
			activity.goBack(v);
		}
		return false;
	}
}
