/*
 * Handles the MyAccount menu taps. Each tap first plays the given animation on the tapped view,
 * then acts by action code: 0 opens reset password, 1 the profile, 2 the video profile, 3 shows
 * the user's QR contact card and 4 nearby sharing. Any other code only animates.
 */
package listeners;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;

import com.selvotor.mobileapps.mleadsenterprise.modules.lead.MyAccount;
import com.selvotor.mobileapps.mleadsenterprise.modules.lead.NearbyShare;
import com.selvotor.mobileapps.mleadsenterprise.modules.myprofile.My_new_profile_info;
import com.selvotor.mobileapps.mleadsenterprise.modules.reset.password.ResetPasswordActivity;
import com.selvotor.mobileapps.mleadsenterprise.modules.videoprofile.VideoProfile;

import ee.AppConstants;

public class AnimatedClickListener implements View.OnClickListener {
	public final MyAccount activity;
	public final Animation animation;
	public final int action;

	public AnimatedClickListener(MyAccount activity, Animation animation, int action) {
		this.activity = activity;
		this.animation = animation;
		this.action = action;
	}

	@Override
	public void onClick(View v) {
		// The animation runs on the tapped view while the next screen is launched, not before it.
		v.startAnimation(animation);
		switch (action) {
		case 0:
			activity.startActivity(new Intent(activity, ResetPasswordActivity.class));
			break;
		case 1:
			activity.startActivity(new Intent(activity, My_new_profile_info.class));
			break;
		case 2:
			activity.startActivity(new Intent(activity, VideoProfile.class));
			break;
		case 3:
			// the user's own contact card as a QR code, drawn by the ZXing encoder
			try {
				// This is an implicit intent, so it opens whichever installed app handles the
				// ZXing ENCODE action. With no such app, startActivity throws and the catch below
				// ends the tap.
				Intent intent = new Intent("com.google.zxing.client.android.ENCODE");
				intent.putExtra("ENCODE_TYPE", "TEXT_TYPE");
				// The MECARD text follows the pattern N:last,first;TEL:...;EMAIL:...;; built from
				// the static AppConstants values. A null value appears as the text null.
				intent.putExtra("ENCODE_DATA", "MECARD:N:" + AppConstants.lastName + "," + AppConstants.firstName
						+ ";TEL:" + AppConstants.phoneNumber + ";EMAIL:" + AppConstants.userEmail + ";;");
				activity.startActivity(intent);
			} catch (Exception e) {
				e.toString();
			}
			break;
		case 4:
			activity.startActivity(new Intent(activity, NearbyShare.class));
			break;
		default:
			break;
		}
	}
}
