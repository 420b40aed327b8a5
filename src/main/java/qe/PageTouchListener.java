/*
 * Closes the forgot-password screen when the finger lifts on either back control, whatever the
 * index.
 */
package qe;

import android.view.MotionEvent;
import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.modules.forgot.password.ForgotPasswordActivity;

/** Back controls of the forgot-password screen (0 BackButton2, 1 imgTopBackButton): close the screen. */
public final class PageTouchListener implements View.OnTouchListener
{
	public final ForgotPasswordActivity activity;
	public final int index;

	public PageTouchListener(ForgotPasswordActivity activity, int index)
	{
		this.activity = activity;
		this.index = index;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_UP)
		{
			activity.finish();
		}
		// Returning false leaves the event unconsumed, so the view's own touch handling still runs
		// after this listener.
		return false;
	}
}
