/*
 * Fetches the encrypted credentials through HomeActivity. Then, on the main handler, it closes the
 * loading dialog and either opens the subscription web page keyed by them or shows the
 * subscription failure alert.
 */
package se;

import android.content.Intent;
import android.net.Uri;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.home.HomeActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.WebViewActivityBuy;

public class DaysLeftRunnable implements Runnable {
	public final HomeActivity activity;

	public DaysLeftRunnable(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		final boolean fetched = activity.fetchEncryptedCredentials();
		activity.mainHandler.post(new Runnable() {

			@Override
			public void run() {
				HomeActivity.dismissLoadingDialog(activity);
				if (fetched) {
					// request code 0: onActivityResult shows the subscription result
					Intent intent = new Intent(activity, WebViewActivityBuy.class);
					// Uri.encode escapes the credential string so characters such as & or = in it
					// can't end or split the key parameter.
					intent.setData(Uri.parse("https://www.crmhost.example/subscription.php?key=" + Uri.encode(activity.encryptedCredentials)));
					activity.startActivityForResult(intent, 0);
				} else {
					activity.appUtils.showAlertDialog(activity.getString(R.string.app_name), activity.getString(R.string.subscriptFailure));
				}
			}
		});
	}
}
