package com.selvotor.mobileapps.mleadsenterprise.modules.registration;

/** Registration's worker after a Google sign-up: signs the new account in, then goes on to the app. */
public final class GoogleSignUpRunnable implements Runnable
{
	public final RegistrationActivity activity;
	public final String email;
	public final String familyName;

	public GoogleSignUpRunnable(RegistrationActivity activity, String email, String familyName)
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
