package androidx.emoji2.text;

import com.selvotor.mobileapps.mleadsenterprise.modules.registration.RegistrationActivity;

/** Registration's worker after a Google sign-up: signs the new account in, then goes on to the app. */
public final class e_2 implements Runnable
{
	public final RegistrationActivity activity;
	public final String email;
	public final String familyName;

	public e_2(RegistrationActivity activity, String email, String familyName)
	{
		this.activity = activity;
		this.email = email;
		this.familyName = familyName;
	}

	@Override
	public void run()
	{
		signup.BackgroundRunnable.finishSignUp(activity, true, activity.loginUser(email, ""));
	}
}
