/*
 * Click handler for the forgot-password screen's buttons. Index 2 only swaps the new-password
 * layout for the email layout. Every other index validates the email, checks the network and sends
 * the reset request on a new thread, then posts the outcome to the activity's handler. isBusy
 * blocks a second request while one is running.
 */
package qe;

import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.forgot.password.ForgotPasswordActivity;

/** Click actions of the forgot-password screen: 0 send, 1 submit email, 2 next, 3 request password. */
public final class PageClickListener implements View.OnClickListener
{
	public final ForgotPasswordActivity activity;
	public final int index;

	public PageClickListener(ForgotPasswordActivity activity, int index)
	{
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void onClick(View v)
	{
		final ForgotPasswordActivity a = activity;
		if (index == 2)
		{
			a.newPasswordLayout.setVisibility(View.GONE);
			a.emailLayout.setVisibility(View.VISIBLE);
			return;
		}
		// An invalid email, or a request already running, ends the click with no message.
		if (!a.validateEmail() || a.isBusy)
		{
			return;
		}
		if (!a.appUtils.isNetworkAvailable())
		{
			a.showPopup();
			return;
		}
		// isBusy is set on the UI thread before the thread starts and cleared only in the posted
		// block, so taps in between are ignored.
		a.isBusy = true;
		a.showLoadingDialog();
		final String email = a.editTextemailId.getText().toString().trim();
		new Thread(new Runnable()
		{
			public void run()
			{
				final boolean sent = a.requestPasswordReset(email);
				a.handler.post(new Runnable()
				{
					public void run()
					{
						a.dismissProgress();
						a.isBusy = false;
						if (sent)
						{
							a.appUtils.showDialogThenFinish(a.getString(R.string.app_name), a.getString(R.string.forgot_password_success), a);
						}
						else
						{
							// On failure the alert shows the activity's errorMessage.
							a.appUtils.showAlertDialog(a.getString(R.string.app_name), a.errorMessage);
						}
					}
				});
			}
		}).start();
	}
}
