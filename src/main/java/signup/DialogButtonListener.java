package signup;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.modules.InAppPurchase;
import com.selvotor.mobileapps.mleadsenterprise.modules.registration.RegistrationActivity;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

/**
 * Buttons of registration's prompts: 0 Continue, 3 and 6 Later, 4 no thanks (on to the app);
 * 1 OK (closes); 2 Subscribe and 7 Upgrade/Renew (the purchase screen); 5 OK (sends the activation link again).
 */
public final class DialogButtonListener implements View.OnClickListener
{
	public final RegistrationActivity activity;
	public final Dialog dialog;
	public final int index;

	public DialogButtonListener(RegistrationActivity activity, Dialog dialog, int index)
	{
		this.activity = activity;
		this.dialog = dialog;
		this.index = index;
	}

	@Override
	public void onClick(View v)
	{
		RegistrationActivity a = activity;
		dialog.dismiss();
		switch (index)
		{
			case 0:
			case 3:
			case 4:
			case 6:
				BackgroundRunnable.openHome(a);
				break;
			case 2:
			case 7:
				a.startActivityForResult(new Intent(a, InAppPurchase.class), a.requestCode);
				break;
			case 5:
				a.checkActivationLink(AppUtils.userId);
				break;
			default:
				break;
		}
	}
}
