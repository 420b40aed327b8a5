/*
 * Index 0 closes the profile screen. Any other index saves the profile and reports the outcome
 * through showSaveResult, and an exception during the save is reported as a failed update.
 */
package helpers;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.selvotor.mobileapps.mleadsenterprise.R;
import com.selvotor.mobileapps.mleadsenterprise.modules.myprofile.MyProfile;
import com.selvotor.mobileapps.mleadsenterprise.utils.AppUtils;

import java.util.Arrays;
import java.util.List;

public class ProfileButtonListener implements View.OnClickListener {
	/** Validation results whose alert the screen has already shown. */
	static final List<String> SHOWN = Arrays.asList("firstname", "lastname", "email", "phone", "companyName", "address",
			"city", "state");
	public final MyProfile activity;
	public final int index;

	public ProfileButtonListener(MyProfile activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		if (index == 0) {
			activity.finish();
			return;
		}
		try {
			showSaveResult(activity, activity.appUtils, activity.saveProfile());
		} catch (Exception e) {
			showSaveResult(activity, activity.appUtils, null);
		}
	}

	/** Reports what a profile screen's save returned: "YES", "Not Valid", a validation code or the server's error. */
	public static void showSaveResult(Activity activity, AppUtils appUtils, String result) {
		String title = activity.getString(R.string.app_name);
		if ("YES".equals(result)) {
			// Success shows a toast and closes the screen; every other branch leaves the screen
			// open.
			Toast.makeText(activity, activity.getString(R.string.profile_update_success), Toast.LENGTH_LONG).show();
			activity.finish();
		} else if ("Not Valid".equals(result)) {
			appUtils.showAlertDialog(title, activity.getString(R.string.all_fields_are_mandatory));
		} else if ("phoneext".equals(result)) {
			appUtils.showAlertDialog(title, activity.getString(R.string.PhoneExtValidation));
		} else if ("website".equals(result) || "mobile".equals(result) || "Otherphone".equals(result) || "zipCode".equals(result)) {
			appUtils.showAlertDialog(title, activity.getString(R.string.profile_invalid_field, result));
		} else if (result == null || result.equals("")) {
			appUtils.showAlertDialog(title, activity.getString(R.string.profile_update_failure));
		} else if (!SHOWN.contains(result)) {
			appUtils.showAlertDialog(title, result);
		}
	}
}
