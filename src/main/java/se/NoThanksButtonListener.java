/*
 * The decline button of a home-screen dialog: it only dismisses that dialog, starting nothing and
 * changing no state.
 */
package se;

import android.app.Dialog;
import android.view.View;

import com.selvotor.mobileapps.mleadsenterprise.modules.home.HomeActivity;

public class NoThanksButtonListener implements View.OnClickListener {
	public final HomeActivity activity;
	public final Dialog dialog;

	public NoThanksButtonListener(HomeActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
