package signup;

import android.content.Intent;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.MyTutorialPage;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.HomeActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.registration.RegistrationActivity;

import ee.AppConstants;

/** Registration's worker: registers the form's user, signs the new account in, then goes on to the app. */
public final class BackgroundRunnable implements Runnable
{
	public final RegistrationActivity activity;
	public final int index;

	public BackgroundRunnable(RegistrationActivity activity, int index)
	{
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void run()
	{
		RegistrationActivity a = activity;
		String email = a.emailField.getText().toString().trim();
		String password = a.passwordField.getText().toString();
		boolean registered = a.registerUser(a.firstNameField.getText().toString().trim(), a.lastNameField.getText().toString().trim(),
				"", password, email, "", "", "", a.phoneField.getText().toString().trim());
		finishSignUp(a, registered, registered && a.loginUser(email, password));
	}

	/** On the UI thread: closes the loading dialog, then prompts or opens the app when signed in, or tells why not. */
	public static void finishSignUp(final RegistrationActivity a, final boolean registered, final boolean loggedIn)
	{
		a.handler.post(new Runnable()
		{
			public void run()
			{
				a.dismissProgressDialog();
				a.registrationInProgress = false;
				if (!registered)
				{
					a.appUtils.showAlertDialog(a.getString(R.string.app_name), a.errorMessage.equals("") ? a.getString(R.string.exists) : a.errorMessage);
				}
				else if (!loggedIn)
				{
					a.goBack(null);
				}
				else if (!RegistrationActivity.termsUpdateRequired)
				{
					prompt(a);
				}
			}
		});
	}

	/** As sign-in does: the account's activation, free trial or plan end is told first, else on to the app. */
	static void prompt(RegistrationActivity a)
	{
		if (AppConstants.activationStatus.equalsIgnoreCase("0"))
		{
			a.showConfirmDialog("", a.getString(R.string.activation_expire_dialog));
		}
		else if (AppConstants.activationStatus.equalsIgnoreCase("-1"))
		{
			a.showContinueDialog("", a.getString(R.string.activation_pending_dialog));
		}
		else if (AppConstants.subscriptionType.equals("Free Trial") && AppConstants.leadCountUsed >= Integer.parseInt(AppConstants.freeTrialLeadCount))
		{
			a.showRenewDialog("", a.getString(R.string.expireLeadCount));
		}
		else if (AppConstants.subscriptionType.equals("Free Trial"))
		{
			a.showSubscriptionDialog(a.getString(R.string.app_name_manifest),
					"Currently you are in free trial, to renew it press Subscribe, or to continue in free trial mode press Later");
		}
		else if (AppConstants.daysRemaining < 7)
		{
			a.showRenewDialog("", AppConstants.daysRemaining <= 0 ? a.getString(R.string.subscription_expired)
					: a.getString(R.string.subscription_expired_days, AppConstants.daysRemaining));
		}
		else
		{
			openHome(a);
		}
	}

	/** Starts the sync, then the start-up tutorial or the home screen, as sign-in does. */
	static void openHome(RegistrationActivity a)
	{
		a.startBackgroundTask(a);
		Intent intent;
		if ("1".equalsIgnoreCase(AppConstants.startupTutEnable))
		{
			intent = new Intent(a, MyTutorialPage.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			AppConstants.tutorialFlag = "N";
		}
		else
		{
			intent = new Intent(a, HomeActivity.class);
			intent.putExtra("value", "1");
		}
		a.startActivity(intent);
		a.finish();
	}
}
