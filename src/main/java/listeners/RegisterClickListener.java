/*
 * Serves two roles, chosen by whether a button was given.
 */
package listeners;

import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;

import com.selvotor.mobileapps.mleadsenterprise.modules.registration.RegistrationActivity;

/** Registration's register button (bounces, then registers) and the OK of its alert (back to sign-in). */
public final class RegisterClickListener implements View.OnClickListener
{
	public final RegistrationActivity activity;
	public final Button button;
	public final Animation animation;

	public RegisterClickListener(RegistrationActivity activity, Button button, Animation animation)
	{
		this.activity = activity;
		this.button = button;
		this.animation = animation;
	}

	public RegisterClickListener(RegistrationActivity activity, String okString, String cancelString)
	{
		// The Button cast picks the three-argument constructor, since plain nulls would be
		// ambiguous against this one; the two strings are not kept.
		this(activity, (Button) null, null);
	}

	@Override
	public void onClick(View v)
	{
		if (button == null)
		{
			activity.goBack(v);
			return;
		}
		// startAnimation returns at once, so registration starts while the bounce plays.
		button.startAnimation(animation);
		activity.register(v);
	}
}
