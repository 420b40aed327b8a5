/*
 * Receives the user's Facebook Graph profile, reads the e-mail and name, shows a loading dialog,
 * logs in on a new thread, and then routes on the UI thread.
 */
package de;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.selvotor.mobileapps.mleadsenterprise.LoginActivity;

import org.json.JSONObject;

public final class GraphRequestCallback implements GraphRequest.GraphJSONObjectCallback {
	private final LoginActivity activity;

	public GraphRequestCallback(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompleted(JSONObject object, GraphResponse response) {
		// A null object means no profile came back, so no dialog is shown and no login starts.
		if (object == null) {
			return;
		}
		final LoginActivity a = activity;
		final String email = object.optString("email");
		final String name = object.optString("name");
		a.showLoadingDialog();
		// The login call runs on its own thread, and its result goes into the static flag before
		// routing is posted back.
		new Thread(() -> {
			LoginActivity.offlineLoginAllowed = a.loginWithSocialAccount(email, name);
			a.runOnUiThread(() -> LoginActivity.postRouteFourth(a));
		}).start();
	}
}
