/*
 * Register-button handler on the registration screen. For index 0 it first fills blank name and
 * e-mail fields from values saved in AppConstants during sign-in. Every index then calls register.
 */
package signup;

import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.modules.registration.RegistrationActivity;

import ee.AppConstants;

/** Registration's register button after a social sign-in: 0 LinkedIn (fills the name and e-mail it fetched), 1 Facebook. */
public final class ButtonClickListener implements View.OnClickListener
{
	public final RegistrationActivity activity;
	public final int index;

	public ButtonClickListener(RegistrationActivity activity, int index)
	{
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void onClick(View v)
	{
		if (index == 0)
		{
			// Only blank fields are filled, so anything the user typed is kept. A null saved value
			// leaves its field as it is.
			if (AppConstants.firstName != null && activity.firstNameField.getText().toString().trim().equals(""))
			{
				activity.firstNameField.setText(AppConstants.firstName);
			}
			if (AppConstants.linkedInEmail != null && activity.emailField.getText().toString().trim().equals(""))
			{
				activity.emailField.setText(AppConstants.linkedInEmail);
			}
		}
		activity.register(v);
	}
}
